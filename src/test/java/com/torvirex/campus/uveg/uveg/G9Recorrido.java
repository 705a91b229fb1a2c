package com.torvirex.campus.uveg.uveg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torvirex.campus.uveg.uveg.Presenters.activity.CursosTiendita;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Scratch walk-through of J24-J28 (not kept). */
public class G9Recorrido extends CampusTestBase {

    @Test
    public void recorrido() {
        for (String[] u : new String[][]{{"20190001", "Uveg-2026"}, {"20190003", "Educo-2026"}}) {
            System.out.println("===== " + u[0]);
            ActivityController<InicioTabsMenu> c = Robolectric.buildActivity(InicioTabsMenu.class, loginAs(u[0], u[1])).setup();
            InicioTabsMenu tabs = c.get();
            ((TabLayout) tabs.findViewById(R.id.tabsMenu)).getTabAt(1).select();
            idle(2500);
            dump(tabs.findViewById(R.id.contenedorTabs));
            RecyclerView disponibles = tabs.findViewById(R.id.recyclerViewAulasAlumno);
            if (disponibles.getAdapter() != null && disponibles.getAdapter().getItemCount() > 0) {
                fila(disponibles, 1).findViewById(R.id.btnEnrolar).performClick();
                System.out.println("dialog: " + ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtIdioma)).getText());
                ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnEnrolar).performClick();
                idle(2500);
                System.out.println("after language enrol, toast=" + ShadowToast.getTextOfLatestToast());
                dump(tabs.findViewById(R.id.contenedorTabs));
            }
            RecyclerView cursosEc = tabs.findViewById(R.id.recyclerViewCursosEc);
            fila(cursosEc, 0).findViewById(R.id.btnEnrolarCursoEc).performClick();
            Intent intent = shadowOf(tabs).getNextStartedActivity();
            System.out.println("store card starts " + intent.getComponent().getShortClassName());
            c.pause();
            ActivityController<CursosTiendita> t = Robolectric.buildActivity(CursosTiendita.class, intent).setup();
            RecyclerView lista = t.get().findViewById(R.id.recyclerViewCursosEc);
            fila(lista, 0);
            dump(t.get().findViewById(android.R.id.content));
            fila(lista, 0).findViewById(R.id.btnEnrolarCursoEc).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnEnrolar).performClick();
            idle(2500);
            System.out.println("after store enrol, toast=" + ShadowToast.getTextOfLatestToast());
            fila(lista, 0);
            dump(t.get().findViewById(android.R.id.content));
            t.pause().stop().destroy();
            c.resume();
            ((TabLayout) tabs.findViewById(R.id.tabsMenu)).getTabAt(0).select();
            ((TabLayout) tabs.findViewById(R.id.tabsMenu)).getTabAt(1).select();
            idle(2500);
            dump(tabs.findViewById(R.id.contenedorTabs));
            c.pause().stop().destroy();
        }
    }

    private View fila(RecyclerView rv, int posicion) {
        rv.scrollToPosition(posicion);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(posicion).itemView;
    }

    private void dump(View v) {
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.AT_MOST));
        v.getRootView().layout(0, 0, 1080, v.getRootView().getMeasuredHeight());
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        System.out.println("SCREEN: " + sb);
    }

    private void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
