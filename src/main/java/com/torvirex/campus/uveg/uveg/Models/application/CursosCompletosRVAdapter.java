/*
 * Shows each reengineered course as a row holding a strip of numbered unit buttons and a container
 * where a FragmentReingenieria for the chosen unit is placed. On bind, the row gets a fresh
 * container whose view id is kept per position in a static map, the first unit's fragment is put
 * into it without a back-stack entry, and one button per unit is built with the first highlighted.
 * A tap moves the highlight, which the strip remembers in its tag, and replaces the container's
 * fragment with the tapped unit, serialized to JSON with Gson, adding a back-stack entry. The
 * Context must be an AppCompatActivity, since its fragment manager runs every transaction.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentReingenieria;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class CursosCompletosRVAdapter extends RecyclerView.Adapter<CursosCompletosRVAdapter.CustomViewHolder> {

    /**
     * Cast to AppCompatActivity for every fragment transaction, so any other Context fails with
     * ClassCastException once a course has units.
     */
    private Context mContext;
    /**
     * Each course's nombre and unidades are read on bind, and unidades is read again on every tap,
     * so the list must still hold the same courses at that time.
     */
    private List<CursoReing> cursosList;

    private Bundle bundle;
    /**
     * The highlighted button being updated. Each row keeps its own highlighted button in the tag
     * of its tab container.
     */
    private Button buttonTemp;
    /**
     * The container id of each position, kept across binds and adapters, so replace() swaps out the
     * earlier fragment and Back still finds its container.
     */
    private static final SparseIntArray contenedorIds = new SparseIntArray();

    public CursosCompletosRVAdapter(Context context, List<CursoReing> cursosreing) {
        this.mContext = context;
        this.cursosList = cursosreing;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_cursos_reing, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    /**
     * Overwritten on every bind; each row's own container stays reachable through its holder's
     * contenido view.
     */
    LinearLayout childLayout;



    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        Log.d("itemadanSILLO", String.valueOf(i));

        Preferences.getDatosCursosReing(mContext);

        // The order of this list sets the button numbers: unit j gets the label "Unidad j+1".
        final List<UnidadesReing> unidades = cursosList.get(i).unidades;


        // A container from an earlier bind of this holder is removed before the new one is added.
        customViewHolder.contenido.removeAllViews();
        // The host layout is vertical, fills the row's width and wraps its height around the
        // fragment.
        childLayout = new LinearLayout(mContext);
        childLayout.setOrientation(LinearLayout.VERTICAL);
        // Every row gets its own id, the same on every bind of its position, so replace() targets
        // this row's container.
        if (contenedorIds.get(i) == 0) {
            // SparseIntArray.get returns 0 for a missing key and generateViewId returns ids of 1
            // or more, so 0 means no id yet; for example, the first bind of position 2 stores a
            // new id and every later bind of position 2 reuses it.
            contenedorIds.put(i, ViewCompat.generateViewId());
        }
        final int containerId = contenedorIds.get(i);
        childLayout.setId(containerId);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        childLayout.setLayoutParams(parms);

        customViewHolder.contenido.addView(childLayout);

        // The first unit's fragment is loaded on bind; a course with no units loads none.
        if (!unidades.isEmpty()) {
            UnidadesReing unidad = unidades.get(0);
            bundle = new Bundle();
            Gson gson = new Gson();

            // The fragment receives the unit as a JSON string under "unidad", not as an object, so
            // UnidadesReing must stay serializable by Gson.
            String unidadgson = gson.toJson(unidad);

            bundle.putString("unidad", unidadgson);

            Fragment fragment = new FragmentReingenieria();
            fragment.setArguments(bundle);
            // commit() is asynchronous, so the fragment appears after bind returns; replace
            // removes any fragment already held in the same container id.
            FragmentTransaction transaccion = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
            transaccion.replace(containerId, fragment);
            // Only unit clicks push onto the back stack; the fragment loaded on bind does not.
            transaccion.commit();
        }


        if (cursosList.get(i).nombre.equals("Recuperación")){

            customViewHolder.todo.setVisibility(View.GONE);

        }else{

            customViewHolder.todo.setVisibility(View.VISIBLE);


            // Buttons from an earlier bind of this holder are cleared before new ones are added.
            customViewHolder.contenedor.removeAllViews();
            for (int j = 0; j < unidades.size(); j++) {

                final UnidadesReing unidades1 = unidades.get(j);

                bundle = new Bundle();
                Gson gson1 = new Gson();

                String unidadgson1 = gson1.toJson(unidades1);



                bundle.putString("unidad", unidadgson1);

                final Button myButton = new Button(mContext);


                // The first button starts highlighted to match the first unit's fragment loaded
                // above, and it is stored in the strip's tag so a later tap can unhighlight it.
                if (j == 0){

                    myButton.setBackgroundColor(Color.parseColor("#2962ff"));
                    myButton.setTextColor(Color.parseColor("#ffffff"));

                    buttonTemp = myButton;
                    customViewHolder.contenedor.setTag(myButton);
                }else{

                    myButton.setBackgroundColor(Color.parseColor("#e8eaf6"));
                    myButton.setTextColor(Color.parseColor("#000000"));
                }

                // The tap handler parses the unit number back out of this label; for example
                // "Unidad 3" gives 3 and then list index 2, so changing the text format breaks
                // that lookup.
                myButton.setText("Unidad " + (j + 1));
                // The tag holds the row position, which the tap handler sends to the fragment as
                // "nivel".
                myButton.setTag(i);
                myButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The strip's tag names the button that is currently highlighted; it is
                        // reset to the plain colors before the tapped button takes its place in
                        // the tag.
                        buttonTemp = (Button) ((View) view.getParent()).getTag();
                        buttonTemp.setBackgroundColor(Color.parseColor("#e8eaf6"));
                        buttonTemp.setTextColor(Color.parseColor("#000000"));

                        buttonTemp = (Button)view;
                        ((View) view.getParent()).setTag(buttonTemp);

                        buttonTemp.setBackgroundColor(Color.parseColor("#2962ff"));
                        buttonTemp.setTextColor(Color.parseColor("#ffffff"));


                        // The units are read again at tap time, by the position captured at bind.
                        List<UnidadesReing> units = cursosList.get(i).unidades;

                        String nivel = myButton.getText().toString().replace("Unidad ", "");
                        int id = (int) myButton.getTag();

                        // Integer.parseInt only works while the label is "Unidad " followed by
                        // digits; the number minus one is the list index.
                        UnidadesReing units1 = units.get(Integer.parseInt(nivel) - 1);
                        bundle = new Bundle();
                        Gson gson2 = new Gson();

                        String unidadgson2 = gson2.toJson(units1);



                        bundle.putInt("nivel", id);
                        bundle.putString("unidad", unidadgson2);

                        Fragment fragment = new FragmentReingenieria();
                        fragment.setArguments(bundle);
                        FragmentTransaction transaccion = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                        // This is the same container id as the fragment loaded at bind, so the
                        // tapped unit replaces the one shown; with the back-stack entry, Back
                        // restores the previous unit in that container.
                        transaccion.replace(containerId, fragment);
                        transaccion.addToBackStack(null);
                        transaccion.commit();

                    }
                });

                // A weight of 1 on every button makes the buttons share the strip's width equally.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                customViewHolder.contenedor.addView(myButton, param);
            }
        }

    }

    @Override
    public int getItemCount() {
        return cursosList.size();
    }

    /**
     * Finds the tab area, the button strip and the fragment host once, when the holder is created.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout todo;
        protected LinearLayout contenedor;
        protected LinearLayout contenido;

        public CustomViewHolder(View view) {
            super(view);
            this.todo = (LinearLayout) view.findViewById(R.id.holi);
            this.contenedor = (LinearLayout) view.findViewById(R.id.tabschidas);
            this.contenido = (LinearLayout) view.findViewById(R.id.fragment_container);
        }
    }
}
