/*
 * Shows a list of gamification activities in a RecyclerView using three row layouts, chosen by
 * each record's tipoView: 1 is the user's own badge, 2 is a new friendship and 3 is a friend's
 * badge. getItemViewType returns tipoView, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder casts the holder by the same tipoView. The two must agree for the
 * casts to hold. Images load through Glide: badges and friend avatars from a URL, and the user's
 * own avatar from the first MisDatos row in local SQLite. The adapter-wide fields tipo and
 * habilitar change how friendship rows and the share button look.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServicePerfilAmigo;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ActividadRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //Muestra las Actividades de usuario, ya sea de amigos o de uno mismo
    private static final int ACTIVIDAD_VIEW_UNO = 1, ACTIVIDAD_VIEW_DOS = 2, ACTIVIDAD_VIEW_TRES = 3;
    /**
     * Held by reference, not copied. getItemCount and getItemViewType treat null as empty, but
     * onBindViewHolder calls get directly on it.
     */
    private List<ActividadGamificacion> actividadGamificacionList;
    /**
     * Used for Glide, resources, SQLite reads, stored preferences and local broadcasts. It must
     * stay valid while the adapter is in use.
     */
    public Context mContext;
    /**
     * Read only for view type 2. A value of 1 shows "Tu y" with one avatar; any other value shows
     * the friend's tappable name and both avatars.
     */
    public int tipo;
    /**
     * Passed as ruta with tipo 2 to setImgGlideAvatar, whose tipo 2 branch does not read ruta. The
     * user's picture comes from SQLite instead.
     */
    public String imgYo;
    /**
     * A value of 0 hides the share button on type 1 rows; any other value leaves it as the layout
     * defines it.
     */
    public int habilitar;
//******************************************************************************************************************************************
    public static class ActividadViewUno extends RecyclerView.ViewHolder{
        //Muestra logros o Actividades de uno mismo
        protected ImageView imgInsignia;
        protected TextView txtTitulo, txtDescripcion, txtFecha;
        protected android.widget.Button btnCompartir;

        /**
         * Views are looked up once per holder, so binding a recycled row does not repeat
         * findViewById.
         */
        public ActividadViewUno(View itemView)
        {
            super(itemView);
            imgInsignia = (ImageView) itemView.findViewById(R.id.imgInsignia);
            txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo);
            txtDescripcion = (TextView) itemView.findViewById(R.id.txtDescripcion);
            txtFecha = (TextView) itemView.findViewById(R.id.txtFecha);
            btnCompartir = (android.widget.Button) itemView.findViewById(R.id.btnCompartir);

            // On API 16 and up, the font is read from assets again for every new holder. Only the
            // text views get it, with the title in bold.
            if (Build.VERSION.SDK_INT >= 16)
            {
                Typeface tipoLetra = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/productsans.ttf");
                txtTitulo.setTypeface(tipoLetra, Typeface.BOLD);
                txtDescripcion.setTypeface(tipoLetra, Typeface.NORMAL);
                txtFecha.setTypeface(tipoLetra, Typeface.NORMAL);
            }
        }
    }
//******************************************************************************************************************************************
    public static class ActividadViewDos extends RecyclerView.ViewHolder{
        //Muestra mensajes entre tus amigos,ya sea de amigos nuevos o si obtuvieron el primer lugar
        protected ImageView imgInsignia;
        /**
         * imgPerfil1 shows the friend. imgPerfil2 shows the user, or the friend when tipo is 1.
         */
        protected CircleImageView imgPerfil2, imgPerfil1;
        protected TextView txtTitulo, txtAmigo, txtYo, txtFecha;
        public ActividadViewDos(View itemView) {
            super(itemView);
            imgInsignia = (ImageView) itemView.findViewById(R.id.imgInsignia);
            imgPerfil2 = (CircleImageView) itemView.findViewById(R.id.imgPerfil2);
            imgPerfil1 = (CircleImageView) itemView.findViewById(R.id.imgPerfil1);
            txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo);
            txtAmigo = (TextView) itemView.findViewById(R.id.txtAmigo);
            txtYo = (TextView) itemView.findViewById(R.id.txtYo);
            txtFecha = (TextView) itemView.findViewById(R.id.txtFecha);

            // Same font setup as ActividadViewUno, applied to the four text views of this row.
            if (Build.VERSION.SDK_INT >= 16)
            {
                Typeface tipoLetra = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/productsans.ttf");
                txtTitulo.setTypeface(tipoLetra, Typeface.BOLD);
                txtAmigo.setTypeface(tipoLetra, Typeface.NORMAL);
                txtYo.setTypeface(tipoLetra, Typeface.NORMAL);
                txtFecha.setTypeface(tipoLetra, Typeface.NORMAL);
            }
        }
    }
//******************************************************************************************************************************************
    public static class ActividadViewTres extends RecyclerView.ViewHolder{
        //Muestra las actividades de tus amigos pero solo cunado alguno de ellos obtiene una insignia
        protected ImageView imgInsignia;
        protected CircleImageView imgPerfil;
        protected TextView txtTitulo, txtDescripcion, txtFecha;
        public ActividadViewTres(View itemView) {
            super(itemView);
            imgInsignia = (ImageView) itemView.findViewById(R.id.imgInsignia);
            imgPerfil = (CircleImageView) itemView.findViewById(R.id.imgPerfil);
            txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo);
            txtDescripcion = (TextView) itemView.findViewById(R.id.txtDescripcion);
            txtFecha = (TextView) itemView.findViewById(R.id.txtFecha);
            // Same font setup, applied to the title, description and date.
            if (Build.VERSION.SDK_INT >= 16)
            {
                Typeface tipoLetra = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/productsans.ttf");
                txtTitulo.setTypeface(tipoLetra, Typeface.BOLD);
                txtDescripcion.setTypeface(tipoLetra, Typeface.NORMAL);
                txtFecha.setTypeface(tipoLetra, Typeface.NORMAL);
            }
        }
    }
//******************************************************************************************************************************************
    public ActividadRVAdapter(List<ActividadGamificacion> actividadGamificacionList, Context mContext, int tipo, String imgYo, int habilitar)
    {
        // Because the list is shared rather than copied, any later change to it needs a notify
        // call on this adapter before the RecyclerView shows it.
        this.actividadGamificacionList = actividadGamificacionList;
        this.mContext = mContext;
        this.tipo = tipo;
        this.imgYo = imgYo;
        this.habilitar = habilitar;
    }
//******************************************************************************************************************************************
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //A partir del tipo de vista retornamos el viewHolder a mostrar
        switch (viewType)
        {
            // The case values match tipoView values 1 to 3, which getItemViewType returns
            // unchanged.
            case ACTIVIDAD_VIEW_UNO:
                    View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_gam_actividad_uno, parent, false);
                    return new ActividadViewUno(v1);
            case ACTIVIDAD_VIEW_DOS:
                    View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_gam_actividad_dos, parent, false);
                    return new ActividadViewDos(v2);
            case ACTIVIDAD_VIEW_TRES:
                    View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_gam_actividad_tres, parent, false);
                    return new ActividadViewTres(v3);
        }
        // Any viewType other than 1, 2 or 3, including 0 from getItemViewType, returns an empty
        // holder.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }
//******************************************************************************************************************************************
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        //Segun el tipo de registro ya con el holder del recyclerview definimos los datos del view
        final ActividadGamificacion actividadGamificacion = actividadGamificacionList.get(position);
        // A null record is left unbound. getItemViewType returns 0 for it, so its holder is the
        // blank view.
        if(actividadGamificacion !=null)
        {
            switch (actividadGamificacion.tipoView)
            {
                case ACTIVIDAD_VIEW_UNO:
                                // variable3 must not be null, since isEmpty is called on it. When
                                // it is empty, the text uses variable1 (badge) and variable2
                                // (points). Otherwise it also uses variable4 (subject) and
                                // variable5 (grade). For example, variable3 "x", variable4 "Math"
                                // and variable5 "9" give "...acreditaste la materia: Math con una
                                // calificación de 9...".
                                if(actividadGamificacion.variable3.isEmpty())
                                    ((ActividadViewUno)holder).txtDescripcion.setText(Html.fromHtml("¡Felicidades! has obtenido la insignia <b><font color='#29b6f6'>" + actividadGamificacion.variable1 + "</font></b> y has obtenido <b><font color='#29b6f6'>" + actividadGamificacion.variable2 + "</font></b> puntos."));
                                else
                                    ((ActividadViewUno)holder).txtDescripcion.setText(Html.fromHtml("¡Felicidades! has obtenido la insignia <b><font color='#29b6f6'>" + actividadGamificacion.variable1 + "</font></b> debido a que acreditaste la materia: <b><font color='#29b6f6'>" + actividadGamificacion.variable4 + "</font></b> con una calificación de <b><font color='#29b6f6'>" + actividadGamificacion.variable5 + "</font></b> y has obtenido <b><font color='#29b6f6'>" + actividadGamificacion.variable2 + "</font></b> puntos."));

                                ((ActividadViewUno)holder).txtFecha.setText(actividadGamificacion.fechaLarga);

                                // Badge images load from their URL with the original data cached
                                // on disk and no fade animation.
                                setImgGlideInsignia(((ActividadViewUno)holder).imgInsignia,actividadGamificacion.imagen);

                                // The check depends only on the adapter-wide habilitar, so every
                                // type 1 row gets the same result.
                                if(habilitar == 0)
                                    ((ActividadViewUno)holder).btnCompartir.setVisibility(View.GONE);

                                ((ActividadViewUno)holder).btnCompartir.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sent only within this process through
                                        // LocalBroadcastManager, to receivers registered for this
                                        // action. The url carries the stored user and the record
                                        // id; for example, id 57 ends in "&actividad=57".
                                        Intent intent = new Intent("shareActInsigFacebook");
                                        intent.putExtra("url", "http://portal-web.example/gamificacion/testing/shareFacebook.php?usuario=" + Preferences.LoadSharedPreferencesUser(mContext) + "&actividad=" + actividadGamificacion.id);
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    }
                                });
                // Without this break, binding would fall into the type 2 case and fail on the cast
                // to ActividadViewDos.
                break;
                case ACTIVIDAD_VIEW_DOS:

                            if (tipo == 1) //Solo muestra el icono de tu perfil, porque en amigos agregados no tiene un amigo
                            {
                                ((ActividadViewDos)holder).txtAmigo.setText("               Tu y");
                                // With tipo 1, the friend's image goes in the imgPerfil2 slot and
                                // imgPerfil1 is hidden.
                                setImgGlideAvatar(((ActividadViewDos) holder).imgPerfil2, actividadGamificacion.imagenAmigo, 1);
                                ((ActividadViewDos)holder).imgPerfil1.setVisibility(View.GONE);
                            }
                            else
                            {
                                ((ActividadViewDos)holder).imgPerfil1.setVisibility(View.VISIBLE);

                                ((ActividadViewDos)holder).txtAmigo.setText(actividadGamificacion.nombreAmigo + " y");
                                ((ActividadViewDos) holder).txtAmigo.setTextColor(mContext.getResources().getColor(R.color.gam_texto3));
                                ((ActividadViewDos) holder).txtAmigo.setPaintFlags(((ActividadViewDos) holder).txtAmigo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                                // tipo 2 makes setImgGlideAvatar load the user's own picture from
                                // SQLite; the imgYo value is not read.
                                setImgGlideAvatar(((ActividadViewDos) holder).imgPerfil2, imgYo, 2);
                                setImgGlideAvatar(((ActividadViewDos) holder).imgPerfil1, actividadGamificacion.imagenAmigo, 1);
                                ((ActividadViewDos)holder).txtAmigo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the friend's profile using this record's
                                        // matricula.
                                        WebServicePerfilAmigo.verPerfil(mContext,actividadGamificacion.matricula);

                                    }
                                });
                            }
                            ((ActividadViewDos)holder).txtYo.setText(Html.fromHtml("<b>" + actividadGamificacion.variable2 + "</b> ahora son amigos."));
                            ((ActividadViewDos)holder).txtFecha.setText(actividadGamificacion.fechaLarga);
                            // The badge image is loaded for every type 2 row, whatever the value
                            // of tipo.
                            setImgGlideInsignia(((ActividadViewDos)holder).imgInsignia,actividadGamificacion.imagen);
                break;
                case ACTIVIDAD_VIEW_TRES:
                            ((ActividadViewTres)holder).txtDescripcion.setText(Html.fromHtml(actividadGamificacion.nombreAmigo + " ha obtenido la insignia <b><font color='#29b6f6'>" + actividadGamificacion.variable1 + "</font></b> y ha obtenido <b><font color='#29b6f6'>" + actividadGamificacion.variable2 + "</font></b> puntos."));
                            ((ActividadViewTres)holder).txtFecha.setText(actividadGamificacion.fechaLarga);
                            // Both images come straight from URLs: the badge and the friend's
                            // avatar, the latter with tipo 1.
                            setImgGlideInsignia(((ActividadViewTres) holder).imgInsignia, actividadGamificacion.imagen);
                            setImgGlideAvatar(((ActividadViewTres) holder).imgPerfil, actividadGamificacion.imagenAmigo, 1);
                break;
            }

        }
    }
//******************************************************************************************************************************************
    void setImgGlideInsignia(ImageView img, String ruta)
    {
        //Setea imagen de ruta web al glide y mostrar la imagen en el IamgeView
        Glide.with(mContext)
                .load(ruta)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }
//******************************************************************************************************************************************
    void setImgGlideAvatar(CircleImageView img, String ruta, int tipo)
    {
        //Setea imagen directo de SQlite al glide y mostrar la imagen en el CircleImageView
        if(tipo == 2) //Tipo 1 es imagen amigo, tipo 2 es imagen propia
        {
            // Only the first MisDatos row is used, both for the gender check and for the picture.
            List<MisDatos> misDatosList = SQLite.returnMisDatos(mContext);
            String fechaActualizacion = SQLite.selectFechaActualizacion(mContext);
            // Defaults to the male drawable; this stays when there are no rows.
            Drawable defaultImage = mContext.getResources().getDrawable(R.drawable.datoshombre);

            if(!misDatosList.isEmpty())
            {
                // Only "H" selects the male picture. Any other gender value selects the female
                // one.
                if (misDatosList.get(0).genero.equals("H"))
                     defaultImage = mContext.getResources().getDrawable(R.drawable.datoshombre);
                else
                    defaultImage = mContext.getResources().getDrawable(R.drawable.datosmujer);
            }

            if(misDatosList != null && !misDatosList.isEmpty())
            {
                //El ramdom genera un numero aleatorio en la firma para volver a cargar la imagen del perfil
                int ramdom = (int) ((Math.random() * 1000 + 1));
                // ramdom is in 1..1000, so the signature changes on most binds; for example, date
                // "D" and ramdom 417 give key "D417". Glide then misses its cache and reloads the
                // picture, scaled to 640x820, with the gender image as placeholder.
                Glide.with(mContext).load(misDatosList.get(0).imagen).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultImage).dontAnimate().fitCenter()
                        .signature(new StringSignature(fechaActualizacion+ramdom)).override(640, 820).into(img);
            }
        }else{
            // Friend avatars (tipo 1) load by URL, cached as source data.
            Glide.with(mContext)
                    .load(ruta)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(img);
        }
    }
//******************************************************************************************************************************************
    @Override
    public int getItemCount()
    {
        //Obtenemos el numero de elementos en el data set del adaptaer
        return actividadGamificacionList == null ? 0 : actividadGamificacionList.size();
    }
//******************************************************************************************************************************************
    @Override
    public int getItemViewType(int position)
    {
        //Obtenemos el tipo de view basado en la posición del item.
        if (actividadGamificacionList != null)
        {
            // position comes from RecyclerView, so it is within 0..getItemCount()-1.
            ActividadGamificacion actividadgamificacion = actividadGamificacionList.get(position);
            if (actividadgamificacion != null)
                return actividadgamificacion.tipoView;
        }
        // Returned for a null list or a null record. onCreateViewHolder has no case 0 and gives a
        // blank view for it.
        return 0;
    }
}
