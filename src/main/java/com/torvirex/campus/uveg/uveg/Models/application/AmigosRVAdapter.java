/*
 * Binds a list of Amigos to RecyclerView rows, and the mode passed as tipoV decides which fields
 * each row shows, how its two buttons are labelled and what they do. Going by the labels, mode 1
 * is a friend (view profile, remove), 2 is a request to approve or reject, 3 is a person to send a
 * request to, and 4 is a request that can be cancelled. A click either sends a local broadcast for
 * a receiver elsewhere to handle, or clears the static ItemFourFragmentAmigos.canClick flag and
 * calls a WebServiceAmigos method with the row's matricula. Images load through Glide and fonts
 * come from the app's assets.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceAmigos;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.ItemFourFragmentAmigos;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AmigosRVAdapter extends RecyclerView.Adapter<AmigosRVAdapter.CustomViewHolder>{

    /**
     * Held by reference, not copied; getItemCount reads its size live, so a caller changing this
     * list must also notify the adapter before RecyclerView redraws.
     */
    private List<Amigos> amigosList;
    /**
     * Used by Glide, by LocalBroadcastManager and, through the inner view holder, to load the font
     * asset, so it has to be set before any holder is created.
     */
    private Context mContext;
    /**
     * Fixed for the adapter's life; a value other than 1 to 4 matches no branch, so rows keep the
     * layout's default labels and visibility and clicks do nothing.
     */
    private int tipoView;

    public AmigosRVAdapter(List<Amigos> amigosList, Context context, int tipoV) {
        this.amigosList = amigosList;
        this.mContext = context;
        this.tipoView = tipoV;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the row root's layout_ attributes are not applied, and RecyclerView
        // gives the row default layout params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_gam_misamigos, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {
        Log.d("item", String.valueOf(i));
        // Final so the click listeners below capture this position's item; they are set again on
        // every bind, which replaces the listeners from the holder's earlier item.
        final Amigos amigos = amigosList.get(i);
        // All four images load on every bind, whatever the mode; only the profile photo goes into
        // the CircleImageView.
        setImgGlideInsignia(customViewHolder.imgInsignias, amigos.imgInsignias);
        setImgGlideInsignia(customViewHolder.imgNivel, amigos.imgNivel);
        setImgGlideInsignia(customViewHolder.imgAvatar, amigos.avatarImagen);
        setImgGlidePerfil(customViewHolder.imgPerfil, amigos.imagenAmigo);
        if(this.tipoView == 1){
            customViewHolder.txtNombre.setText(amigos.nombreCompleto);
            customViewHolder.txtProgramaEstudio.setText(amigos.programaEstudio);
            customViewHolder.txtMatricula.setText("Matrícula: " + amigos.matricula);
            customViewHolder.txtDescripcion.setText(amigos.descripcion);
            customViewHolder.btnPerfilAprobar.setText("Ver Perfil");
            customViewHolder.btnEliminarRechazar.setText("Eliminar Amistad");
            // A level of 3 is shown as "Nv. 3", and the badge count is shown as a bare number.
            customViewHolder.txtNivel.setText("Nv. " + String.valueOf(amigos.nivel));
            customViewHolder.txtInsignias.setText(String.valueOf(amigos.insignias));
            customViewHolder.txtAvatar.setText(amigos.avatarNombre);
            // Mode 1 shows the description and hides the date; the other modes do the opposite,
            // except mode 3, which hides both.
            customViewHolder.txtFecha.setVisibility(View.GONE);
            customViewHolder.txtDescripcion.setVisibility(View.VISIBLE);
            customViewHolder.btnEliminarRechazar.setVisibility(View.VISIBLE);
        }else if(this.tipoView == 2){
            customViewHolder.txtNombre.setText(amigos.nombreCompleto);
            customViewHolder.txtProgramaEstudio.setText(amigos.programaEstudio);
            customViewHolder.txtMatricula.setText("Matrícula: " + amigos.matricula);
            customViewHolder.txtNivel.setText("Nv. " + String.valueOf(amigos.nivel));
            customViewHolder.txtInsignias.setText(String.valueOf(amigos.insignias));
            customViewHolder.txtAvatar.setText(amigos.avatarNombre);

            customViewHolder.txtDescripcion.setVisibility(View.GONE);
            customViewHolder.btnEliminarRechazar.setVisibility(View.VISIBLE);
            customViewHolder.txtFecha.setVisibility(View.VISIBLE);
            customViewHolder.txtFecha.setText(amigos.fechaRegistro);
            customViewHolder.btnPerfilAprobar.setText("Aprobar Amistad");
            customViewHolder.btnEliminarRechazar.setText("Rechazar Amistad");

        }else if(this.tipoView == 3){
            customViewHolder.txtNombre.setText(amigos.nombreCompleto);
            customViewHolder.txtProgramaEstudio.setText(amigos.programaEstudio);
            customViewHolder.txtMatricula.setText("Matrícula: " + amigos.matricula);
            customViewHolder.txtNivel.setText("Nv. " + String.valueOf(amigos.nivel));
            customViewHolder.txtInsignias.setText(String.valueOf(amigos.insignias));
            customViewHolder.txtAvatar.setText(amigos.avatarNombre);

            customViewHolder.txtDescripcion.setVisibility(View.GONE);
            customViewHolder.btnPerfilAprobar.setText("Solicitar Amistad");
            customViewHolder.btnEliminarRechazar.setVisibility(View.GONE);
            customViewHolder.txtFecha.setVisibility(View.GONE);

        }else if(this.tipoView == 4){
            customViewHolder.txtNombre.setText(amigos.nombreCompleto);
            customViewHolder.txtProgramaEstudio.setText(amigos.programaEstudio);
            customViewHolder.txtMatricula.setText("Matrícula: " + amigos.matricula);
            customViewHolder.txtNivel.setText("Nv. " + String.valueOf(amigos.nivel));
            customViewHolder.txtInsignias.setText(String.valueOf(amigos.insignias));
            customViewHolder.txtAvatar.setText(amigos.avatarNombre);

            customViewHolder.txtDescripcion.setVisibility(View.GONE);
            customViewHolder.btnPerfilAprobar.setVisibility(View.GONE);
            customViewHolder.btnEliminarRechazar.setVisibility(View.VISIBLE);
            customViewHolder.txtFecha.setVisibility(View.VISIBLE);
            customViewHolder.txtFecha.setText(amigos.fechaRegistro);
            customViewHolder.btnEliminarRechazar.setText("Cancelar Solicitud");

        }

        // Mode 4 has no branch here because this button is hidden in that mode.
        customViewHolder.btnPerfilAprobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tipoView == 1){
                    // Mode 1 does no network call here: it broadcasts "dialogWsPerfil" with the
                    // matricula under "amigo", and a receiver registered for that action within
                    // the app process takes it from there.
                    Intent intent = new Intent("dialogWsPerfil");
                    intent.putExtra("amigo", amigos.matricula);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }else if(tipoView == 2){
                    // canClick is static, so this single write affects every row and every reader
                    // of ItemFourFragmentAmigos.
                    ItemFourFragmentAmigos.canClick = false;
                    WebServiceAmigos.aprobarAmistad(mContext,  amigos.matricula);
                }else if(tipoView == 3) {
                    ItemFourFragmentAmigos.canClick = false;
                    WebServiceAmigos.solicitudAmistad(mContext,  amigos.matricula);
                }

            }
        });

        // Mode 3 has no branch here because this button is hidden in that mode.
        customViewHolder.btnEliminarRechazar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tipoView == 1){
                    ItemFourFragmentAmigos.canClick = false;
                    // Removal is not requested here: the name, matricula and mode go out under
                    // "dialogAmigos" for the listening receiver, even though canClick has already
                    // been cleared.
                    Intent intent = new Intent("dialogAmigos");
                    intent.putExtra("nombreEliminar", amigos.nombreCompleto);
                    intent.putExtra("usuarioEliminar", amigos.matricula);
                    intent.putExtra("tipoView", tipoView);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }else if(tipoView == 2){
                    ItemFourFragmentAmigos.canClick = false;
                    WebServiceAmigos.rechazarAmistad(mContext, amigos.matricula);
                }else if(tipoView == 4){
                    ItemFourFragmentAmigos.canClick = false;
                    WebServiceAmigos.cancelarSolicitudAmistad(mContext, amigos.matricula);
                }
            }
        });

    }

    /**
     * Glide ties the request to mContext's lifecycle; dontAnimate skips the fade, so a recycled
     * row swaps its image at once, and SOURCE keeps the downloaded original in the disk cache.
     */
    void setImgGlideInsignia (ImageView img, String ruta){
        Glide.with(mContext)
                .load(ruta)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }

    /**
     * Same chain as setImgGlideInsignia, taking a CircleImageView (an ImageView subclass) for the
     * round profile photo.
     */
    void setImgGlidePerfil (CircleImageView img, String ruta){
        Glide.with(mContext)
                .load(ruta)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }

    @Override
    public int getItemCount() {
        // Reads the current size each time, so amigosList must not be null.
        return amigosList.size();
    }

    /**
     * Not static, so each holder can reach the outer adapter's mContext for the font asset.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected CircleImageView imgPerfil;
        protected ImageView imgNivel;
        protected ImageView imgAvatar;
        protected ImageView imgInsignias;

        protected TextView txtNombre;
        protected TextView txtProgramaEstudio;
        protected TextView txtMatricula;
        protected TextView txtDescripcion;
        protected TextView txtNivel;
        protected TextView txtInsignias;
        protected TextView txtAvatar;
        protected TextView txtFecha;

        protected Button btnPerfilAprobar;
        protected Button btnEliminarRechazar;


        public CustomViewHolder(View view) {
            super(view);

            // The lookups run once per holder rather than on each bind; an id missing from
            // recyclerview_gam_misamigos leaves the field null, and binding then throws
            // NullPointerException.
            this.imgPerfil = (CircleImageView) view.findViewById(R.id.imgPerfil);
            this.imgNivel   = (ImageView) view.findViewById(R.id.imgNivel);
            this.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            this.imgInsignias    = (ImageView) view.findViewById(R.id.imgInsignias);

            this.txtNombre    = (TextView) view.findViewById(R.id.txtNombre);
            this.txtProgramaEstudio  = (TextView) view.findViewById(R.id.txtProgramaEstudio);
            this.txtMatricula  = (TextView) view.findViewById(R.id.txtMatricula);
            this.txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
            this.txtNivel    = (TextView) view.findViewById(R.id.txtNivel);
            this.txtInsignias = (TextView) view.findViewById(R.id.txtInsignias);
            this.txtAvatar = (TextView) view.findViewById(R.id.txtAvatar);
            this.txtFecha = (TextView) view.findViewById(R.id.txtFecha);

            this.btnPerfilAprobar    = (Button) view.findViewById(R.id.btnPerfilAprobar);
            this.btnEliminarRechazar = (Button) view.findViewById(R.id.btnEliminarRechazar);

            // The font file is read again for every holder created. The name is bold, the other
            // texts are normal, and the buttons keep the layout's font.
            if (android.os.Build.VERSION.SDK_INT>=16) {
                Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
                this.txtNombre.setTypeface(tf, Typeface.BOLD);
                this.txtProgramaEstudio.setTypeface(tf, Typeface.NORMAL);
                this.txtMatricula.setTypeface(tf, Typeface.NORMAL);
                this.txtDescripcion.setTypeface(tf, Typeface.NORMAL);
                this.txtNivel.setTypeface(tf, Typeface.NORMAL);
                this.txtInsignias.setTypeface(tf, Typeface.NORMAL);
                this.txtAvatar.setTypeface(tf, Typeface.NORMAL);
                this.txtFecha.setTypeface(tf, Typeface.NORMAL);
            }

        }
    }
}
