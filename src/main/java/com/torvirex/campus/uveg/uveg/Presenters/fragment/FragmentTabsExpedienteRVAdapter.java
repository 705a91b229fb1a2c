/*
 * Adapts a list of Expediente records to digital-file rows, each showing the document name, its
 * status text, a status image and an action button. The numeric status decides the row's look and
 * its action: statuses 5, 4 and 1 offer an upload, while 3 and 2 offer a download. A click first
 * checks connectivity. It then either broadcasts a local intent so a receiver can handle the
 * upload or download, or, below API 23, queues the download itself with the system DownloadManager
 * into the public Downloads folder. The download fields are shared by all rows and are rewritten
 * on each click.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.torvirex.campus.uveg.uveg.Models.application.Expediente;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class FragmentTabsExpedienteRVAdapter extends RecyclerView.Adapter<FragmentTabsExpedienteRVAdapter.CustomViewHolder>{

    /**
     * Scratch state for the latest pre-API-23 download click. The file name, link, parsed Uri and
     * manager are overwritten on each such click and shared by every row.
     */
    private String userDocument, url;
    private Uri uri;
    private DownloadManager downloadmanager;
    private String ruta;
    /**
     * Used only to hold the connectivity result between setting it and reading it back in the
     * click handler.
     */
    private Usuario usuario = new Usuario();
    private List<Expediente> expedienteList;

    public FragmentTabsExpedienteRVAdapter(List<Expediente> expediente) {
        this.expedienteList = expediente;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_expediente_digital_recyclerview,null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        Log.d("item", String.valueOf(position));
        // The action views are hidden first because holders are recycled. The status branches
        // below turn them back on, so a status outside 1 to 5 leaves the action hidden.
        holder.img_descargar.setVisibility(View.GONE);
        holder.txt_txt_descargar.setVisibility(View.GONE);
        holder.txt_documento.setText(expedienteList.get(position).documento);
        // Status 5 draws exp_opcional and is the only status that greys the name (#9e9e9e); the
        // others color it blue. Statuses 5, 4 and 1 all show an upload button tinted with
        // colorPrimary.
        if(expedienteList.get(position).documentoEstatusNum == 5) {
            Glide.with(holder.img_documento.getContext()).
                    load(R.drawable.exp_opcional).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    dontAnimate().
                    into(holder.img_documento);
            holder.txt_documento.setTextColor(Color.parseColor("#9e9e9e"));
            holder.img_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setText("Subir Documento");
            holder.img_descargar.setImageResource(R.mipmap.subir);
            holder.img_descargar.setColorFilter(ContextCompat.getColor(holder.img_descargar.getContext(), R.color.colorPrimary));
        }
        else if(expedienteList.get(position).documentoEstatusNum == 4) {
            Glide.with(holder.img_documento.getContext()).
                    load(R.drawable.exp_rechazado).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    dontAnimate().
                    into(holder.img_documento);
            holder.txt_documento.setTextColor(Color.parseColor("#2196f3"));
            holder.img_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setText("Subir Documento");
            holder.img_descargar.setImageResource(R.mipmap.subir);
            holder.img_descargar.setColorFilter(ContextCompat.getColor(holder.img_descargar.getContext(), R.color.colorPrimary));
        }
        else if (expedienteList.get(position).documentoEstatusNum == 3) {
            Glide.with(holder.img_documento.getContext()).
                    load(R.drawable.exp_revisado).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    dontAnimate().
                    into(holder.img_documento);
            holder.img_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setText("Descargar Documento");
            holder.img_descargar.setImageResource(R.mipmap.descargar);
            holder.txt_documento.setTextColor(Color.parseColor("#2196f3"));
            holder.img_descargar.setColorFilter(ContextCompat.getColor(holder.img_descargar.getContext(), R.color.cal_verde));
        }
        else if (expedienteList.get(position).documentoEstatusNum == 2) {
            Glide.with(holder.img_documento.getContext()).
                    load(R.drawable.exp_revision).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    dontAnimate().
                    into(holder.img_documento);
            holder.txt_documento.setTextColor(Color.parseColor("#2196f3"));
            holder.img_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setText("Descargar Documento");
            holder.img_descargar.setImageResource(R.mipmap.descargar);
            holder.img_descargar.setColorFilter(ContextCompat.getColor(holder.img_descargar.getContext(), R.color.cal_verde));
        }
        else if (expedienteList.get(position).documentoEstatusNum == 1) {
            Glide.with(holder.img_documento.getContext()).
                    load(R.drawable.exp_pendiente).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    dontAnimate().
                    into(holder.img_documento);
            holder.txt_documento.setTextColor(Color.parseColor("#2196f3"));
            holder.img_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setVisibility(View.VISIBLE);
            holder.txt_txt_descargar.setText("Subir Documento");
            holder.img_descargar.setImageResource(R.mipmap.subir);
            holder.img_descargar.setColorFilter(ContextCompat.getColor(holder.img_descargar.getContext(), R.color.colorPrimary));
        }
        holder.txt_estatus.setText(expedienteList.get(position).documentoEstatus);
        // Each bind replaces the previous listener, so the position captured here is the one from
        // this bind.
        holder.img_descargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {

                    // Connectivity is checked at click time, not at bind time. Without a
                    // connection, only the no-connection message is shown, and nothing is
                    // broadcast or queued.
                    usuario.setConnect(Messages.checkConnectivity(v.getContext()));
                    if(usuario.getConnect()){
                        // Uses the same statuses that received the upload button above (5, 4 and
                        // 1), so the button's label matches its action. Every other status takes
                        // the download path.
                        if(expedienteList.get(position).documentoEstatusNum == 5 || expedienteList.get(position).documentoEstatusNum == 4 || expedienteList.get(position).documentoEstatusNum == 1) {
                            Log.d("expeID;", String.valueOf(expedienteList.get(position).expedienteID));
                            // The upload itself is left to any receiver listening for the local
                            // action documento. That receiver gets the record's expedienteID and
                            // the row position, both as strings.
                            Intent intent = new Intent("documento");
                            intent.putExtra("expedienteID", String.valueOf(expedienteList.get(position).expedienteID));
                            intent.putExtra("itemExpediente", String.valueOf(position));
                            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                        }
                        else {
                            Intent intentDescarga;

                            // On API 23 and above, the adapter only broadcasts
                            // descargarMarshmallow with the document name, link and extension, and
                            // the receiver performs the download.
                            if(Build.VERSION.SDK_INT > 22) {
                                intentDescarga = new Intent("descargarMarshmallow");
                                intentDescarga.putExtra("docM", expedienteList.get(position).documento);
                                intentDescarga.putExtra("enlaceM", expedienteList.get(position).enlaceDescarga);
                                intentDescarga.putExtra("extM", expedienteList.get(position).expedienteExtension);
                                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intentDescarga);
                            }
                            else {
                                // Below API 23, the download is queued directly from here through
                                // the system DownloadManager.
                                downloadmanager = (DownloadManager) v.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                String letra = getLetra(expedienteList.get(position).documento);
                                // The saved file name is the value from
                                // Preferences.LoadSharedPreferencesUser, an underscore, the
                                // document's upper-case initials, a dot and the extension. For a
                                // document named Acta De Nacimiento with extension pdf, the name
                                // ends in _ADN.pdf.
                                userDocument = Preferences.LoadSharedPreferencesUser(v.getContext()) + "_" + letra + "." + expedienteList.get(position).expedienteExtension;
                                url = expedienteList.get(position).enlaceDescarga;
                                Log.d("url:", url);
                                uri = Uri.parse(url);
                                // The chosen file name and extension are broadcast as
                                // documentoNombre before the request is queued, so a listener
                                // learns which file to expect.
                                intentDescarga = new Intent("documentoNombre");
                                intentDescarga.putExtra("Nombre", userDocument);
                                intentDescarga.putExtra("Ext", expedienteList.get(position).expedienteExtension);
                                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intentDescarga);

                                // The file is saved in the public Downloads folder under the same
                                // name used as the notification title. The notification stays
                                // visible after the download completes.
                                DownloadManager.Request request = new DownloadManager.Request(uri)
                                        .setTitle(userDocument)
                                        .setDescription("Descargando...")
                                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument)
                                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                downloadmanager.enqueue(request);
                                Snackbar.make(v, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                    else {
                        Messages.ShowNoConection(v.getContext());
                    }
                } catch (Exception ex) {
                    Log.d("Error", "al descargar archivo");
                    Snackbar.make(v, "¡No se pudo descargar el documento!", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    // Builds an abbreviation from the upper-case letters of the document name
    public String getLetra(String str)
    {
        // Each upper-case character is appended with a trailing space, and then all whitespace is
        // stripped. For Acta De Nacimiento the loop builds "A D N " and the method returns ADN. A
        // name with no upper-case letters yields an empty string.
        String res = "";
        char[] a = str.toCharArray();
        for(int i = 0; i<str.length(); i++)
            res += (Character.isUpperCase(a[i])) ? a[i] + " " : "";
        return res.replaceAll("\\s","");
    }

    @Override
    public int getItemCount() {
        return expedienteList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder{
        protected ImageView img_documento;
        protected TextView txt_documento;
        protected TextView txt_estatus;
        protected ImageView img_descargar;
        protected TextView txt_txt_descargar;

        public CustomViewHolder(View view) {
            super(view);
            img_documento = (ImageView)view.findViewById(R.id.img_documento);
            txt_documento = (TextView)view.findViewById(R.id.txt_documento);
            txt_estatus = (TextView)view.findViewById(R.id.txt_estatus);
            // The action image is bound to the id img_descarga and its caption to textView13. Both
            // are toggled together in onBindViewHolder.
            img_descargar = (ImageView)view.findViewById(R.id.img_descarga);
            txt_txt_descargar = (TextView)view.findViewById(R.id.textView13);
        }
    }
}
