/*
 * Shows a ranking list in a RecyclerView with four row layouts, chosen per row by the item's view
 * field. getItemViewType returns that field, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills only types 2 and 4 with position, name, points, level, badges
 * and two Glide-loaded images. Types 1 and 3 get a holder but take no data from the item. Every
 * holder constructor reads the static mContext to load its font, so an adapter must be constructed
 * before any holder is created.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RankingRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static because the nested holder classes read it when they load the font. It holds the
     * application context, so every adapter shares the same one.
     */
    public static Context mContext;
    private List<Ranking> rankingList;

    /**
     * The list is kept by reference, so later changes to it show up after the usual notify calls.
     */
    public RankingRVAdapter(List<Ranking> rankingList, Context context) {
        this.rankingList = rankingList;
        this.mContext = context.getApplicationContext();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list yields type 0, which onCreateViewHolder turns into an empty placeholder row.
        if (rankingList != null) {
            Ranking objectItem = rankingList.get(position);
            if (objectItem != null) {
                // The returned number drives both onCreateViewHolder and the cast in
                // onBindViewHolder; for example an item with view 4 gets RankingViewCuatro and the
                // recyclerview_gam_ranking_cuatro layout.
                return objectItem.view;
            }
        } else {
            return 0;
        }

        // Reached when the item itself is null, which also gives the empty placeholder.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than 1 to 4, which then gets an empty holder.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_gam_ranking_uno, viewGroup, false);
                viewHolder = new RankingViewUno(view);
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_gam_ranking_dos, viewGroup, false);
                viewHolder = new RankingViewDos(view);
                break;
            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_gam_ranking_tres, viewGroup, false);
                viewHolder = new RankingViewTres(view);
                break;
            case 4:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_gam_ranking_cuatro, viewGroup, false);
                viewHolder = new RankingViewCuatro(view);
                break;
        }

        // ViewHolder is abstract, so an anonymous subclass wraps a bare View; unknown types then
        // render as an empty row and the adapter never returns null.
        return viewHolder != null ? viewHolder : new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int postion) {
        // The casts below assume the holder was created for the same view value, which holds
        // because getItemViewType reads this same field for this position.
        Ranking objectItem = rankingList.get(postion);
        if (objectItem != null) {
            switch (objectItem.view) {
                case 1:
                    break;
                case 2:
                    // One-digit positions get a leading space, so position 7 shows as " 7" and
                    // position 12 as "12".
                    if (objectItem.posicion > 9) {
                        ((RankingViewDos) viewHolder).txtNumero.setText(String.valueOf(objectItem.posicion));
                    }
                    else {
                        ((RankingViewDos) viewHolder).txtNumero.setText(" " + String.valueOf(objectItem.posicion));
                    }
                    ((RankingViewDos) viewHolder).txtNombre.setText(objectItem.nombre);
                    ((RankingViewDos) viewHolder).txtPuntos.setText(String.valueOf(objectItem.puntos));
                    ((RankingViewDos) viewHolder).txtNivel.setText(String.valueOf(objectItem.nivel));
                    ((RankingViewDos) viewHolder).txtInsignias.setText(String.valueOf(objectItem.insignias));
                    // The avatar and the profile photo go through separate loaders into different
                    // views: a plain ImageView and a CircleImageView.
                    setImgGlideAvatar(((RankingViewDos) viewHolder).imgAvatar, objectItem.avatar);
                    setImgGlidePerfil(((RankingViewDos) viewHolder).imgPerfil, objectItem.foto);
                    break;
                case 3:
                    break;
                case 4:
                    // Same padding as type 2, applied to the type 4 holder, whose views have the
                    // same IDs.
                    if (objectItem.posicion > 9) {
                        ((RankingViewCuatro) viewHolder).txtNumero.setText(String.valueOf(objectItem.posicion));
                    }
                    else {
                        ((RankingViewCuatro) viewHolder).txtNumero.setText(" " + String.valueOf(objectItem.posicion));
                    }
                    ((RankingViewCuatro) viewHolder).txtNombre.setText(objectItem.nombre);
                    ((RankingViewCuatro) viewHolder).txtPuntos.setText(String.valueOf(objectItem.puntos));
                    ((RankingViewCuatro) viewHolder).txtNivel.setText(String.valueOf(objectItem.nivel));
                    ((RankingViewCuatro) viewHolder).txtInsignias.setText(String.valueOf(objectItem.insignias));
                    setImgGlideAvatar(((RankingViewCuatro) viewHolder).imgAvatar, objectItem.avatar);
                    setImgGlidePerfil(((RankingViewCuatro) viewHolder).imgPerfil, objectItem.foto);
                    break;
            }
        }
    }

    /**
     * Loads without a crossfade and caches the source image on disk. It uses the context of the
     * holder's own view.
     */
    void setImgGlideAvatar(ImageView imgAvatar, String avatar) {
        Glide.with(imgAvatar.getContext())
                .load(avatar)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imgAvatar);
    }

    /**
     * Same Glide chain as setImgGlideAvatar, used for the profile photo URL in the foto field.
     */
    void setImgGlidePerfil(ImageView imgPerfil, String image) {
        Glide.with(imgPerfil.getContext())
                .load(image)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imgPerfil);
    }


    @Override
    public int getItemCount() {
        // Matches the null guard in getItemViewType, so a null list shows no rows instead of
        // throwing.
        return rankingList == null ? 0 : rankingList.size();
    }

    /**
     * Holder for type 1; it only looks up and styles its six text views, and onBindViewHolder
     * never writes to them.
     */
    public static class RankingViewUno extends RecyclerView.ViewHolder {
        protected TextView txtTextNumero;
        protected TextView txtTextNombre;
        protected TextView txtTextFoto;
        protected TextView txtTextPuntos;
        protected TextView txtTextNivel;
        protected TextView txtTextInsignias;

        public RankingViewUno(View view) {
            super(view);

            txtTextNumero = view.findViewById(R.id.txtTextNumero);
            txtTextNombre = view.findViewById(R.id.txtTextNombre);
            txtTextFoto = view.findViewById(R.id.txtTextFoto);
            txtTextPuntos = view.findViewById(R.id.txtTextPuntos);
            txtTextNivel = view.findViewById(R.id.txtTextNivel);
            txtTextInsignias = view.findViewById(R.id.txtTextInsignias);

            // On devices below Jelly Bean the layout's own typeface is kept.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                // The font is read from assets each time a holder is built, through the static
                // mContext, which is null until an adapter constructor has run.
                Typeface type = Typeface.createFromAsset(mContext.getAssets(),"fonts/productsans.ttf");
                txtTextNumero.setTypeface(type, Typeface.BOLD);
                txtTextNombre.setTypeface(type, Typeface.BOLD);
                txtTextFoto.setTypeface(type, Typeface.BOLD);
                txtTextPuntos.setTypeface(type, Typeface.BOLD);
                txtTextNivel.setTypeface(type, Typeface.BOLD);
                txtTextInsignias.setTypeface(type, Typeface.BOLD);
            }

        }
    }

    /**
     * Holder for type 2; its text is set to the regular style, while type 1 uses bold.
     */
    public static class RankingViewDos extends RecyclerView.ViewHolder {
        protected ImageView imgAvatar;
        protected CircleImageView imgPerfil;
        protected TextView txtNumero;
        protected TextView txtNombre;
        protected TextView txtPuntos;
        protected TextView txtNivel;
        protected TextView txtInsignias;

        public RankingViewDos(View view) {
            super(view);

            // These IDs are shared with RankingViewCuatro, so both layouts must define all seven
            // views or the font setup below throws.
            imgAvatar = view.findViewById(R.id.imgAvatar);
            imgPerfil = view.findViewById(R.id.imgPerfil);
            txtNumero = view.findViewById(R.id.txtNumero);
            txtNombre = view.findViewById(R.id.txtNombre);
            txtPuntos = view.findViewById(R.id.txtPuntos);
            txtNivel = view.findViewById(R.id.txtNivel);
            txtInsignias = view.findViewById(R.id.txtInsignias);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                Typeface type = Typeface.createFromAsset(mContext.getAssets(),"fonts/productsans.ttf");
                txtNombre.setTypeface(type, Typeface.NORMAL);
                txtNumero.setTypeface(type, Typeface.NORMAL);
                txtPuntos.setTypeface(type, Typeface.NORMAL);
                txtNivel.setTypeface(type, Typeface.NORMAL);
                txtInsignias.setTypeface(type, Typeface.NORMAL);
            }
        }
    }

    /**
     * Holder for type 3 with a single text view, styled here and never bound.
     */
    public static class RankingViewTres extends RecyclerView.ViewHolder {
        protected TextView txt;

        public RankingViewTres(View view) {
            super(view);

            txt = view.findViewById(R.id.txt);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                Typeface type = Typeface.createFromAsset(mContext.getAssets(),"fonts/productsans.ttf");
                txt.setTypeface(type, Typeface.NORMAL);
            }
        }
    }

    /**
     * Holder for type 4, built exactly like RankingViewDos but over the
     * recyclerview_gam_ranking_cuatro layout.
     */
    public static class RankingViewCuatro extends RecyclerView.ViewHolder {
        protected ImageView imgAvatar;
        protected CircleImageView imgPerfil;
        protected TextView txtNumero;
        protected TextView txtNombre;
        protected TextView txtPuntos;
        protected TextView txtNivel;
        protected TextView txtInsignias;

        public RankingViewCuatro(View view) {
            super(view);

            imgAvatar = view.findViewById(R.id.imgAvatar);
            imgPerfil = view.findViewById(R.id.imgPerfil);
            txtNumero = view.findViewById(R.id.txtNumero);
            txtNombre = view.findViewById(R.id.txtNombre);
            txtPuntos = view.findViewById(R.id.txtPuntos);
            txtNivel = view.findViewById(R.id.txtNivel);
            txtInsignias = view.findViewById(R.id.txtInsignias);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                Typeface type = Typeface.createFromAsset(mContext.getAssets(),"fonts/productsans.ttf");
                txtNombre.setTypeface(type, Typeface.NORMAL);
                txtNumero.setTypeface(type, Typeface.NORMAL);
                txtPuntos.setTypeface(type, Typeface.NORMAL);
                txtNivel.setTypeface(type, Typeface.NORMAL);
                txtInsignias.setTypeface(type, Typeface.NORMAL);
            }
        }
    }
}
