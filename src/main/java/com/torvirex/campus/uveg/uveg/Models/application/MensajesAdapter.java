/*
 * Turns a list of Mensaje records into RecyclerView rows with a title, date, optional link, body
 * and image, and lets the user confirm, reject or delete each message. getItemViewType derives a
 * type from 1 to 4 out of the imagen and confirmacion fields, and onBindViewHolder uses that type
 * to decide which image and answer buttons appear. Three specific titles move the text into a
 * second set of views with a circular image. Confirm, reject and delete each open a yes/no dialog.
 * On yes, the handler updates the server log or SQLite, changes the shared list in place, and
 * cancels the system notification whose id is idnotificacion parsed as an int.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Models.utils.DeviceInfo;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceConfirma;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceAmigos;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Every row is inflated from the same layout whatever its view type; the type only changes which
 * views are visible during binding.
 */
public class MensajesAdapter extends RecyclerView.Adapter<MensajesAdapter.MyHolder>
{
    /**
     * Held by reference, since the constructor assigns the caller's list directly. The adapter
     * writes tipoConfirmacion into its items and removes items on delete, so the caller's list
     * sees those changes.
     */
    public List<Mensaje> mensajes;
    /**
     * Root view searched for R.id.textView2 once the last message is deleted. It is not the
     * ViewGroup argument of onCreateViewHolder, which shadows this name there.
     */
    private View parent;

    public MensajesAdapter(List<Mensaje> m, View parent)
    {
        this.mensajes = m;
        this.parent= parent;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params from the XML apply.
        View vista = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notificacion_adapter_prueba, parent, false);
        MyHolder holder = new MyHolder(vista,this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // obtenemos los datos del mensaje dependiendo de
        // la posicion que se encuentre en la lista de mensajes
        final String usuario= mensajes.get(position).usuario;
        final String titulo = mensajes.get(position).titulo;
        String fecha = mensajes.get(position).fecha;
        String enlace = mensajes.get(position).enlace;
        String mensaje = mensajes.get(position).mensaje;
        String imagen= mensajes.get(position).imagen;
        // Highlight background that marks the button matching the saved answer, while the other
        // button is made transparent.
        final int color= Color.parseColor("#0288d1");
        // Final so the dialog listeners can capture it; it is parsed to an int when the system
        // notification is cancelled.
        final String idnotificacion= mensajes.get(position).idnotificacion;

        // Kept on the holder; the delete handler instead reads the id from the list at the
        // captured position.
        holder.id= mensajes.get(position).id;

        //se llenan los txtbox con los datos respectivos al mensaje
        holder.txttitulo.setText(titulo);
        holder.txtfecha.setText(fecha);
        //evalua si hay enlace para mostrar el enlace en el txtbox
        if(enlace!=null && !"".equals(enlace) && !enlace.equals("null")){
            holder.enlace.setVisibility(View.VISIBLE);
            holder.enlace.setText(enlace);
        }else{
            holder.enlace.setVisibility(View.GONE);
        }
        holder.txtContenido.setText(mensaje);
        // Rows are recycled, so the buttons and image are first reset to visible because an
        // earlier binding may have hidden them. The checks below hide them again where needed.
        holder.yes.setVisibility(View.VISIBLE);
        holder.no.setVisibility(View.VISIBLE);
        holder.imgView.setVisibility(View.VISIBLE);

        //evalua que tipo de vista le dara al mensaje, si solo tendra texto o tambien imagen
        int tipo = getItemViewType(position);
        // Types 1 and 2 have no image, so imgView is hidden.
        if (tipo == 1 || tipo == 2){
            holder.imgView.setVisibility(View.GONE);
        }

        // Titles other than the friend request, accepted request and badge titles use the primary
        // views and hide the second set. Hiding the other set in each branch keeps a recycled row
        // from showing text from both.
        if(!titulo.equals("Nueva Solicitud de amistad") && !titulo.equals("Solicitud de amistad aceptada") && !titulo.equals("¡Felicidades! Has ganado la Insignia")){
            holder.imgView2.setVisibility(View.GONE);
            holder.txttitulo2.setVisibility(View.GONE);
            holder.txtContenido2.setVisibility(View.GONE);
            holder.txtfecha2.setVisibility(View.GONE);

            holder.txttitulo.setVisibility(View.VISIBLE);
            holder.txtContenido.setVisibility(View.VISIBLE);
            holder.txtfecha.setVisibility(View.VISIBLE);
            // imgView is shown again only for types other than 1 and 2, keeping the hide above.
            if (tipo != 1 && tipo != 2) {
                holder.imgView.setVisibility(View.VISIBLE);
            }
        }else{
            holder.txttitulo.setVisibility(View.GONE);

            holder.txttitulo2.setText(titulo);
            holder.txtContenido2.setText(mensaje);
            holder.txtContenido.setVisibility(View.GONE);

            holder.txtfecha2.setText(fecha);
            holder.txtfecha.setVisibility(View.GONE);

            // imgView is hidden here whatever the type, so for these three titles the picture goes
            // into imgView2.
            holder.imgView.setVisibility(View.GONE);

        /*Agregar imagen si es que la hay*/
            if(imagen!=null && !imagen.isEmpty() && holder.imgView2!=null){
                Glide.with(holder.imgView2.getContext())
                        .load(imagen)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.ic_action_name)
                        .dontAnimate()
                        .into(holder.imgView2);
            }else{
                Glide.clear(holder.imgView2);
                holder.imgView2.setImageDrawable(null);
            }
        }

        /*Evaluamos que tipo de mensaje se mostrara, si un mensaje normal, de difusion, un difusion con imagen, etc*/
        if (tipo != 3 && tipo != 1) {
            /*Evaluamos que tipo de confirmacion es guardado los mensajes para pintar la respuesta guardada en la bd*/
            if ("confirma".equals(mensajes.get(position).tipoConfirmacion)) {

                // A friend request that already has an answer is locked so it cannot be answered
                // twice. Other confirmable messages are explicitly enabled.
                holder.yes.setEnabled(!titulo.equals("Nueva Solicitud de amistad"));
                holder.no.setEnabled(!titulo.equals("Nueva Solicitud de amistad"));

                // The saved answer is shown by filling the chosen button with the highlight colour
                // and clearing the other one.
                holder.yes.setBackgroundColor(color);
                holder.no.setBackgroundColor(Color.TRANSPARENT);
            } else if ("rechaza".equals(mensajes.get(position).tipoConfirmacion)) {

                holder.yes.setEnabled(!titulo.equals("Nueva Solicitud de amistad"));
                holder.no.setEnabled(!titulo.equals("Nueva Solicitud de amistad"));

                holder.yes.setBackgroundColor(Color.TRANSPARENT);
                holder.no.setBackgroundColor(color);
            } else {
                // No saved answer, or a value other than confirma and rechaza: both buttons are
                // enabled and left unhighlighted.
                holder.yes.setEnabled(true);
                holder.no.setEnabled(true);
                holder.yes.setBackgroundColor(Color.TRANSPARENT);
                holder.no.setBackgroundColor(Color.TRANSPARENT);
            }

            // Listeners are attached again on every bind and capture this call's position, holder
            // and final fields, so a recycled holder gets listeners for the message it now shows.
            holder.yes.setOnClickListener(new View.OnClickListener()
            {
                /*
                * Confirma mensaje
                * */
                @Override
                public void onClick(final View v)
                {
                    // The dialog opens only when Messages.checkConnectivity returns true;
                    // otherwise the tap does nothing.
                    if(Messages.checkConnectivity(v.getContext())) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebServiceConfirma.updateLog(v.getContext(), usuario, idnotificacion, "confirma");

                                /*En caso de que sea una solicitud de amistad, se envia la aprobacion*/
                                if(titulo.equals("Nueva Solicitud de amistad")){
                                    // usuarioAmigo is read from the list when the user taps yes,
                                    // at the position captured during binding.
                                    WebServiceAmigos.aprobarAmistadNotificacion(v.getContext(), mensajes.get(position).usuarioAmigo);
                                }

                                holder.yes.setBackgroundColor(color);
                                holder.no.setBackgroundColor(Color.TRANSPARENT);

                                holder.yes.setEnabled(false);
                                holder.no.setEnabled(false);

                                // The in-memory item is updated as well as SQLite, so the next
                                // bind of this row shows the saved answer and locks a friend
                                // request without a reload.
                                mensajes.get(position).tipoConfirmacion = "confirma";
                                SQLite.UpdateConfirmacion(v.getContext(), mensajes.get(position).idnotificacion, mensajes.get(position).tipoConfirmacion);
                                NotificationManager notificationManager = (NotificationManager) v.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                //cancela la notificacion
                                try {
                                    // Integer.parseInt throws for a non-numeric id and the empty
                                    // catch then skips the cancel. For example "15" cancels
                                    // notification 15, while "abc" cancels nothing.
                                    notificationManager.cancel(Integer.parseInt(idnotificacion));
                                } catch (Exception ex) {

                                }
                            }
                        };

                        // The negative button does nothing; the dialog just closes.
                        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle("Confirmación").setMessage("¿Deseas enviar tu respuesta?")
                                .setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener2).setIcon(R.drawable.info)
                                .show();

                    }
                }
            });
            holder.no.setOnClickListener(new View.OnClickListener()
            {
                /*
                 * Rechaza mensaje
                 * */
                @Override
                public void onClick(final View v)
                {
                    if(Messages.checkConnectivity(v.getContext())) {

                        DeviceInfo.getTipoDispositivo(v.getContext());
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebServiceConfirma.updateLog(v.getContext(), usuario, idnotificacion, "rechaza");

                                 /*En caso de que sea una solicitud de amistad, se envia el rechazo*/
                                 if(titulo.equals("Nueva Solicitud de amistad")){
                                    WebServiceAmigos.rechazarAmistadNotificacion(v.getContext(), mensajes.get(position).usuarioAmigo);
                                }

                                try {
                                    mensajes.get(position).tipoConfirmacion = "rechaza";
                                } catch (Exception ex) {

                                }

                                // Reject mirrors confirm, but the no button is highlighted instead
                                // of yes, and the list item is updated before SQLite rather than
                                // after the button changes.
                                SQLite.UpdateConfirmacion(v.getContext(), mensajes.get(position).idnotificacion, mensajes.get(position).tipoConfirmacion);
                                holder.yes.setBackgroundColor(Color.TRANSPARENT);
                                holder.no.setBackgroundColor(color);

                                holder.yes.setEnabled(false);
                                holder.no.setEnabled(false);
                                // As in the confirm handler, a non-numeric idnotificacion is
                                // ignored here. By then the server log, the friend request reply
                                // and SQLite are already updated.
                                NotificationManager notificationManager = (NotificationManager) v.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                //cancela la notificacion
                                try {
                                    notificationManager.cancel(Integer.parseInt(idnotificacion));
                                } catch (Exception ex) {

                                }
                            }
                        };

                        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        // The second setIcon call replaces the first, so this dialog also shows
                        // R.drawable.info.
                        builder.setTitle("Confimación").setIcon(R.drawable.ic_action_name).setMessage("¿Deseas enviar tu respuesta?")
                                .setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener2).setIcon(R.drawable.info)
                                .show();

                    }
                }
            });
        }else{
            // Types 1 and 3 get no answer buttons; any listeners a recycled holder got from an
            // earlier bind remain on the hidden buttons.
            holder.yes.setVisibility(View.GONE);
            holder.no.setVisibility(View.GONE);
        }

        /*Agregar imagen si es que la hay*/
        if(imagen!=null && !imagen.isEmpty() && holder.imgView!=null){
            Glide.with(holder.imgView.getContext())
                    .load(imagen)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.ic_action_name)
                    .dontAnimate()
                    .into(holder.imgView);
        }else{
            Glide.clear(holder.imgView);
            holder.imgView.setImageDrawable(null);
        }

        holder.btnEliminar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception in this block, for example a stale position, is swallowed.
                        // Nothing is deleted past the point of failure and no error is shown. A
                        // non-numeric idnotificacion only skips the notification cancel.
                        try {
                            // The id is read from the list at click time, not from holder.id. An
                            // empty id skips the cancel, the SQLite delete and the removal.
                            String id = mensajes.get(position).id;
                            if (!"".equals(id)) {
                                NotificationManager notificationManager = (NotificationManager) v.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                //cancela la notificacion
                                try {
                                    notificationManager.cancel(Integer.parseInt(idnotificacion));
                                } catch (Exception ex) {

                                }

                                // Order matters: the SQLite row is deleted before the item leaves
                                // the list, and the empty-list text is set before the refresh.
                                SQLite.DeleteMessage(v.getContext(), id);
                                mensajes.remove(position);
                                if(mensajes.size() == 0){
                                    TextView textView = (TextView) parent.findViewById(R.id.textView2);
                                    textView.setText("No hay mensajes");
                                }
                                // notifyDataSetChanged rebinds every row, which also gives each
                                // remaining row listeners that capture its new position.
                                notifyDataSetChanged();
                            }
                        } catch (Exception ex) {

                        }
                    }
                };

                DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("Eliminar mensaje").setMessage("¿Deseas eliminar este mensaje?")
                        .setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener2).setIcon(R.drawable.info)
                        .show();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Type comes from imagen and the confirmacion string. A non-empty image with "true" gives
        // 4, a non-empty image with "false" gives 3, an empty but non-null image with "true" gives
        // 2, and anything else gives 1. For example, a null image with "true" falls through to 1,
        // and so does a non-empty image with a null confirmacion.
        String imagen = mensajes.get(position).imagen;
        String tipo = mensajes.get(position).confirmacion;
        String tipo2 = mensajes.get(position).titulo;

        if(imagen != null && !imagen.isEmpty() && tipo != null && tipo.equals("true")){
            return 4; //Mensaje de difusion con imagen
        }else if(imagen != null &&  !imagen.isEmpty() && tipo != null && tipo.equals("false")){
            return 3; //Mensaje con imagen sin confirmacion
        } else if(imagen != null &&  imagen.isEmpty() && tipo != null && tipo.equals("true")) {
            return 2; //Mensaje de difusion solo texto
        } else {
            return 1; //Mensaje de solo texto
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current size, so a removal in the delete handler shows once
        // notifyDataSetChanged is called.
        return mensajes.size();
    }

    /*Holder con las vistas de cada mensaje*/
    public static class MyHolder extends RecyclerView.ViewHolder{
        /**
         * Two sets of title, body and date views exist: the plain set and the set ending in 2 used
         * for the three special titles, with imgView2 as that set's circular image.
         */
        View itemView;
        TextView txttitulo, txttitulo2,txtContenido, txtContenido2, enlace, txtfecha,txtfecha2;
        CircleImageView imgView2;
        ImageView imgView;
        public Button yes, no;
        ImageButton btnEliminar;
        String id;

        /**
         * Looks up every child view once, so binding does not call findViewById for each row. The
         * casts expect the layout's ids to hold these widget types.
         */
        public MyHolder(View itemView, MensajesAdapter mensajesAdapter) {
            super(itemView);
            this.itemView = itemView;
            txttitulo = (TextView) itemView.findViewById(R.id.titulo);
            txttitulo2 = (TextView) itemView.findViewById(R.id.titulo2);
            txtContenido = (TextView) itemView.findViewById(R.id.contenido);
            txtContenido2 = (TextView) itemView.findViewById(R.id.contenido2);
            txtfecha = (TextView) itemView.findViewById(R.id.fecha);
            txtfecha2 = (TextView) itemView.findViewById(R.id.fecha2);
            enlace = (TextView) itemView.findViewById(R.id.enlace);
            imgView = (ImageView) itemView.findViewById(R.id.img);
            imgView2 = (CircleImageView) itemView.findViewById(R.id.img2);
            yes = (Button) itemView.findViewById(R.id.btnConfirma);
            no = (Button) itemView.findViewById(R.id.btnRechaza);
            btnEliminar = (ImageButton) itemView.findViewById(R.id.btnEliminar);
        }
    }
}
