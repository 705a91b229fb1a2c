/*
 * Shows found students in a RecyclerView, with one button to send a friend request and one to
 * cancel it. Each bind fills the name, program, level and badge text, loads four images through
 * Glide, and sets the request button from the row's enviado flag. Clicking either button calls
 * WebServiceAmigos with the row's matricula and flips enviado on the shared Amigos object. It then
 * calls notifyDataSetChanged so every row is rebound from its flag. The inner holder reads the
 * adapter's mContext in its constructor to load a font, which works because the adapter
 * constructor sets it before any holder is made.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceAmigos;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BuscarAmigosRVAdapter extends RecyclerView.Adapter<BuscarAmigosRVAdapter.CustomViewHolder> {
    private List<Amigos> amigosList;
    /**
     * Kept as given, not reduced to the application context. Glide, the color resources and both
     * web service calls use it.
     */
    private Context mContext;

    public BuscarAmigosRVAdapter(List<Amigos> amigosList, Context context) {
        this.amigosList = amigosList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_gam_buscar_amigos, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
        Log.d("item", String.valueOf(position));
        // The final reference lets the click listeners below change this same Amigos object after
        // the bind returns.
        final Amigos amigos = amigosList.get(position);

        customViewHolder.txtNombre.setText(amigos.nombreCompleto);
        customViewHolder.txtProgramaEstudio.setText(amigos.programaEstudio);
        customViewHolder.txtMatricula.setText("Matrícula: " + amigos.matricula);
        customViewHolder.txtDescripcion.setText(amigos.descripcion);
        // Level and badge count are ints turned to text with String.valueOf, and the level gets an
        // "Nv. " prefix.
        customViewHolder.txtNivel.setText("Nv. " + String.valueOf(amigos.nivel));
        customViewHolder.txtInsignias.setText(String.valueOf(amigos.insignias));
        customViewHolder.txtAvatar.setText(amigos.avatarNombre);
        // Badge, level and avatar images go to plain ImageViews and the profile picture goes to
        // the circular view, each loaded from its string.
        setImgGlideInsignia(customViewHolder.imgInsignias, amigos.imgInsignias);
        setImgGlideInsignia(customViewHolder.imgNivel, amigos.imgNivel);
        setImgGlideInsignia(customViewHolder.imgAvatar, amigos.avatarImagen);
        setImgGlidePerfil(customViewHolder.imgPerfil, amigos.imagenAmigo);

        // enviado 0 means no request has been sent: the button is enabled with ic_mas and a
        // google1 tint, and cancel is hidden. 1 means sent: the button is disabled with ic_paloma
        // and a google4 tint, and cancel is shown. Any other value leaves the recycled holder's
        // previous button state.
        if(amigos.enviado==0){
            customViewHolder.btnSolicitarAmistad.setText("Solicitar Amistad");
            customViewHolder.btnSolicitarAmistad.setEnabled(true);
            customViewHolder.btnCancelarSolicitud.setVisibility(View.GONE);
            customViewHolder.btnSolicitarAmistad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mas,0,0,0);
            // Background tint lists exist only from Lollipop on, so older devices get a flat
            // background color instead.
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
                customViewHolder.btnSolicitarAmistad.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.google1)));
            }else {
                customViewHolder.btnSolicitarAmistad.setBackgroundColor(mContext.getResources().getColor(R.color.google1));
            }


        }
        else if(amigos.enviado==1){
            customViewHolder.btnCancelarSolicitud.setVisibility(View.VISIBLE);
            customViewHolder.btnSolicitarAmistad.setText("Solicitud Enviada");
            customViewHolder.btnSolicitarAmistad.setEnabled(false);
            customViewHolder.btnSolicitarAmistad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paloma,0,0,0);
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
                customViewHolder.btnSolicitarAmistad.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.google4)));
            }else {
                customViewHolder.btnSolicitarAmistad.setBackgroundColor(mContext.getResources().getColor(R.color.google4));
            }

        }

        // Updates both buttons at once, sends the request for this matricula, then marks the row
        // as sent. notifyDataSetChanged rebinds all rows, so the text, icon and tint follow the
        // new enviado value.
        customViewHolder.btnSolicitarAmistad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customViewHolder.btnSolicitarAmistad.setEnabled(false);
                customViewHolder.btnCancelarSolicitud.setVisibility(View.VISIBLE);
                WebServiceAmigos.solicitudBuscarAmistad(mContext,amigos.matricula);
                amigos.enviado = 1;
                notifyDataSetChanged();
            }
        });


        // Mirror of the request click: it calls cancelarSolicitudBuscarAmistad for this matricula,
        // sets enviado back to 0 and rebinds all rows.
        customViewHolder.btnCancelarSolicitud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customViewHolder.btnSolicitarAmistad.setEnabled(true);
                customViewHolder.btnCancelarSolicitud.setVisibility(View.GONE);
                WebServiceAmigos.cancelarSolicitudBuscarAmistad(mContext,amigos.matricula);
                amigos.enviado = 0;
                notifyDataSetChanged();

            }
        });

    }

    /**
     * Loads without Glide's fade animation and caches the source data on disk. setImgGlidePerfil
     * does the same for the circular profile view.
     */
    void setImgGlideInsignia (ImageView imageView, String img){
        Glide.with(mContext).load(img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    void setImgGlidePerfil (CircleImageView imageView, String img){
        Glide.with(mContext).load(img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    @Override
    public int getItemCount() {
        // amigosList must not be null, because its size is read without a check.
        return amigosList.size();
    }

    /**
     * Non-static, so it can read the adapter's mContext when it loads the font.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected CircleImageView imgPerfil;
        protected ImageView imgNivel;
        protected ImageView imgInsignias;
        protected ImageView imgAvatar;
        protected TextView txtNombre;
        protected TextView txtProgramaEstudio;
        protected TextView txtMatricula;
        protected TextView txtDescripcion;
        protected TextView txtNivel;
        protected TextView txtInsignias;
        protected TextView txtAvatar;
        protected Button btnSolicitarAmistad;
        protected Button btnCancelarSolicitud;

        public CustomViewHolder(View itemView) {
            super(itemView);
            imgPerfil = (CircleImageView) itemView.findViewById(R.id.imgPerfil);
            imgNivel = (ImageView) itemView.findViewById(R.id.imgNivel);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgInsignias = (ImageView) itemView.findViewById(R.id.imgInsignias);
            txtNombre = (TextView) itemView.findViewById(R.id.txtNombre);
            txtProgramaEstudio = (TextView) itemView.findViewById(R.id.txtProgramaEstudio);
            txtMatricula = (TextView) itemView.findViewById(R.id.txtMatricula);
            txtDescripcion = (TextView) itemView.findViewById(R.id.txtDescripcion);
            txtNivel = (TextView) itemView.findViewById(R.id.txtNivel);
            txtInsignias = (TextView) itemView.findViewById(R.id.txtInsignias);
            txtAvatar = (TextView) itemView.findViewById(R.id.txtAvatar);
            btnSolicitarAmistad = (Button) itemView.findViewById(R.id.btnSolicitarAmistad);
            btnCancelarSolicitud = (Button) itemView.findViewById(R.id.btnCancelarSolicitud);

            // The font is loaded from assets for each holder on Jelly Bean or later. Only the name
            // is bold, and the two buttons keep their default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
                        "fonts/productsans.ttf");


                txtNombre.setTypeface(typeface,Typeface.BOLD);
                txtProgramaEstudio.setTypeface(typeface,Typeface.NORMAL);
                txtMatricula.setTypeface(typeface,Typeface.NORMAL);
                txtDescripcion.setTypeface(typeface,Typeface.NORMAL);
                txtNivel.setTypeface(typeface,Typeface.NORMAL);
                txtInsignias.setTypeface(typeface,Typeface.NORMAL);
                txtAvatar.setTypeface(typeface,Typeface.NORMAL);



            }

        }
    }

}
