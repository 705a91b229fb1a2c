/*
 * Static helpers that give the app its user feedback: toasts for errors and empty results,
 * AlertDialogs that open downloaded files or end an expired session, system notifications built
 * from push data, and custom-layout dialogs for course enrolment and the gamification screens
 * (badge unlocks, level-ups, coin balance, friend search and profiles). Dialog methods build their
 * views from the Context they receive and show them at once, which needs an Activity context on
 * the main thread. Work behind buttons is handed off: enrolment buttons start web-service calls
 * with a blocking progress dialog, while avatar purchase, level-up and sharing go out as local
 * broadcasts for registered receivers. dialogDesbloquearInsignia returns its shown dialog, and
 * dialogSubirNivel shows a dialog handed to it once its animation ends. Shared state is limited to
 * the static paging counters used by dialogBalanceMonedas and the adapters and view type used by
 * dialogVerPerfil, which each new dialog overwrites.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jrummyapps.android.animations.Technique;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAprendizajeExtracurricular;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAsesor;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceInsignias;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;
import com.torvirex.campus.uveg.uveg.Presenters.activity.LoginMainActivity;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.ItemOneFragmentActividad;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance state and is used only through static members. The static fields below are
 * shared by every caller, so only one coin-balance pager and one profile dialog's adapters are
 * tracked at a time.
 */
public class Messages {


    /**
     * View type passed to ActividadRVAdapter. dialogVerPerfil sets it to 1 on open and on the
     * activity tab, and to 2 on the badge tab; being static, the last dialog to touch it wins.
     */
    public static int tipoView;
    /**
     * 1-based index of the first record on the current page of the coin balance dialog. It moves
     * by suma on each press of Anterior or Siguiente.
     */
    public static int inicio;
    /**
     * Index of the last record requested for the current page. After forward paging it can pass
     * total, for example 15 with 12 records, and the label then prints total in its place.
     */
    public static int fin;
    /**
     * Number of balance records, captured once when dialogBalanceMonedas opens; the pager compares
     * inicio and fin against it to enable or disable its buttons.
     */
    public static int total;
    /**
     * Page step, set to 5 when the balance dialog opens, matching the literal 5 used in that
     * dialog's enable and disable checks.
     */
    public static int suma;
    /**
     * Adapter currently built by dialogVerPerfil for the activity tab. It is replaced on each fill
     * and set back to null when that dialog is dismissed, as it is before the first profile
     * dialog.
     */
    public static ActividadRVAdapter actividadRVAdapter;
    /**
     * Adapter built by dialogVerPerfil for the badge tab; like the activity adapter it is null
     * until that tab is filled and again after the dialog is dismissed.
     */
    public static InsigniasObtenidasRVAdapter insigniasObtenidasRVAdapter;
    /**
     * Current page slice of balance records returned by BalanceMonedas.cargarBalance. It is
     * reassigned on every page change, and a new adapter is built around each slice instead of
     * updating the old one.
     */
    public static List<BalanceMonedas> balanceMonedasListPagina = new ArrayList<>();

    /**
     * Toast helpers like this one show a fixed Spanish message at once. Toast.makeText needs a
     * thread with a Looper, so they are meant to be called from the main thread or another Looper
     * thread.
     */
    public static void ShowNoLoadPreferences(Context context) {
        Toast.makeText(context, "Error al cargar las preferencias", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoSavePreferences(Context context) {
        Toast.makeText(context, "Error al guardar las preferencias", Toast.LENGTH_LONG).show();


    }

    public static void showNoActualizarAsesor(Context context) {
        Toast.makeText(context, "Error al actualizar la informaci\u00f3n", Toast.LENGTH_LONG).show();
    }

    /**
     * division is appended as given; through Java string concatenation a null value prints as the
     * word null.
     */
    public static void showNoInfoDisponible(Context context, String division) {
        Toast.makeText(context, "No hay informaci\u00f3n disponible para: " + division, Toast.LENGTH_LONG).show();
    }

    public static void ShowFaltaUsuario(Context context) {
        Toast.makeText(context, "Ingrese su usuario.", Toast.LENGTH_LONG).show();


    }

    public static void ShowFaltaPass(Context context) {
        Toast.makeText(context, "Ingrese su contrase\u00f1a.", Toast.LENGTH_LONG).show();


    }

    /**
     * Shared fallback for the open-file and data-update dialogs below, which call it whenever
     * starting the next activity throws.
     */
    public static void ShowErrorOpenFile(Context context) {
        Toast.makeText(context, "No se ha encontrado ninguna aplicaci\u00f3n para abrir el archivo.", Toast.LENGTH_LONG).show();
    }

    public static void ShowNoEscolares(Context context) {
        Toast.makeText(context, "No se encontr\u00f3 informaci\u00f3n de datos escolares", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoConection(Context context) {
        Toast.makeText(context, "No hay Conexi\u00f3n a Internet", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoAceptarTerminos(Context context) {
        Toast.makeText(context, "Debe aceptar los t\u00e9rminos y condiciones para poder continuar.", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoSaveSQLite(Context context) {
        Toast.makeText(context, "Error SQLite", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoSaldos(Context context) {
        Toast.makeText(context, "No se encontraron saldos", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoCargos(Context context) {
        Toast.makeText(context, "No se encontraron cargos", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoBancos(Context context) {
        Toast.makeText(context, "No se encontraron bancos", Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorSelectFile(Context context) {
        Toast.makeText(context, "Error al cargar el archivo", Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorExtensionFile(Context context) {
        Toast.makeText(context, "El archivo no es PDF", Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorFileMaxSize(Context context) {
        Toast.makeText(context, "El archivo supera el tama\u00f1o m\u00e1ximo 1MB", Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorFileImage(Context context) {
        Toast.makeText(context, "No se cargo la imagen", Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorImage(Context context) {
        Toast.makeText(context, "Error al cargar la imagen.", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoAbonos(Context context) {
        Toast.makeText(context, "No se encontraron abonos", Toast.LENGTH_LONG).show();


    }

    public static void ShowPendienteAcreditar(Context context) {
        Toast.makeText(context, "Materia pendiente por acreditar", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoKardex(Context context) {
        Toast.makeText(context, "No se encontr\u00f3 informaci\u00f3n de kardex", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoHistorial(Context context) {
        Toast.makeText(context, "No se encontr\u00f3 informaci\u00f3n de historial acad\u00e9mico", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoExpediente(Context context) {
        Toast.makeText(context, "No se encontr\u00f3 informaci\u00f3n de expediente digital", Toast.LENGTH_LONG).show();


    }


    public static void ShowNoCalendario(Context context) {
        Toast.makeText(context, "No se encontr\u00f3 informaci\u00f3n en el calendario", Toast.LENGTH_LONG).show();


    }

    public static void ShowNoDatos(Context context) {
        Toast.makeText(context, "No se encontr\u00f3 informaci\u00f3n del alumno", Toast.LENGTH_LONG).show();


    }

    /**
     * Unlike most helpers here, uses the short duration and centres the toast vertically with zero
     * offsets.
     */
    public static void ShowNoValidUserLDAP(Context context) {
        Toast toast = Toast.makeText(context, "Usuario / Contrase\u00f1a incorrecto :(", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();

    }

    /**
     * Same centred placement as the plain login failure, but with the long duration, since the
     * message is much longer.
     */
    public static void ShowNoValidUserLDAPFace(Context context) {
        Toast toast = Toast.makeText(context, "Se requiere que tu correo electr\u00f3nico de Facebook coincida con tu correo electr\u00f3nico personal registrado en EduNova.", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();

    }

    /**
     * Also writes an error line to the log before the toast shows, so connection failures leave a
     * trace even if the toast is missed.
     */
    public static void ShowErrorInternet(Context context) {
        Toast toast = Toast.makeText(context, "Verifique su conexi\u00f3n a Internet", Toast.LENGTH_LONG);
        Log.e("message", "Verifique su conexion: ");
        toast.show();

    }

    public static void ShowEnrolamientoCorrecto(Context context) {
        Toast.makeText(context, "Enrolamiento Correcto", Toast.LENGTH_LONG).show();


    }

    public static void ShowEnrolamientoImCorrecto(Context context) {
        Toast.makeText(context, "Hubo un problema para realizar el enrolamiento", Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorJSON(Context context) {
        Toast.makeText(context, "Error al consultar informaci\u00f3n", Toast.LENGTH_LONG).show();


    }

    public static void showNoPlataformas(Context context) {
        Toast.makeText(context, "No se encontraron plataformas", Toast.LENGTH_LONG).show();
    }

    public static void ShowErrorJSONHistorial(Context context) {
        Toast.makeText(context, "No se encontr\u00f3 informaci\u00f3n de Historial Acad\u00e9mico", Toast.LENGTH_LONG).show();


    }

    public static void errorPermiso(Context context) {
        Toast.makeText(context, "La app necesita permiso de almacenamiento, de el permiso de Almacen en Ajustes-Aplicaciones Campus Virtual EduNova", Toast.LENGTH_LONG).show();


    }

    /**
     * error is concatenated raw; ShowCheckLDAP passes an exception message, and
     * Throwable.getMessage() may be null, which then reads as Error: null.
     */
    public static void ShowErrorEspecifico(Context context, String error) {
        Toast.makeText(context, "Error: " + error, Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorEnrolarIdiomas(Context context) {
        Toast.makeText(context, "Error en el enrolamiento a Centro de Idiomas", Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorDescripcionVacia(Context context) {
        Toast.makeText(context, "Ingrese una descripci\u00f3n", Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorBuscarAmigo(Context context) {
        Toast.makeText(context, "Escribe al menos tres caracteres para realizar la b\u00fasqueda.", Toast.LENGTH_LONG).show();


    }

    public static void ShowErrorDescripcionMuyLarga(Context context) {
        Toast.makeText(context, "M\u00e1ximo 200 caracteres", Toast.LENGTH_LONG).show();


    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available. No active network, where getActiveNetworkInfo() gives null, returns false without
     * touching the other checks thanks to the short-circuit &&.
     */
    public static boolean checkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;

        } else {
            return false;


        }
    }

    /**
     * Offers to open a downloaded file as a PDF. The dialog is not cancelable, so back or an
     * outside tap do nothing and the user must choose Aceptar or Cancelar.
     */
    public static void ShowOpenFile(final Context context, final String ruta, final String nombre) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle("\u00a1Descarga Completa!");
        builder.setMessage("\u00bfDeseas abrir el archivo " + nombre + "?");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.info);
        builder.setPositiveButton("Aceptar", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                try {
                    // Dismissed first so the dialog is already gone if startActivity throws and
                    // the error toast is shown instead.
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The path is joined with a literal slash: ruta /sdcard/Download and nombre
                    // a.pdf give /sdcard/Download/a.pdf, sent with ACTION_VIEW and application/pdf
                    // so any installed viewer can claim it; any exception ends in
                    // ShowErrorOpenFile rather than a crash.
                    intent.setDataAndType(
                            Uri.fromFile(new File (ruta + "/" + nombre)), "application/pdf");
                    context.startActivity(intent);
                } catch (Exception e) {
                    ShowErrorOpenFile(context);

                }
            }
        });
        builder.setNegativeButton("Cancelar", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss(); // Cierra el cuadro de diálogo
            }
        });


        builder.show();
    }


    /**
     * Forces a logout when the password no longer validates for the session. Its single
     * non-cancelable button wipes local data and returns to login, so this dialog offers no way to
     * stay in the session.
     */
    public static void ShowCheckLDAP(final Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle("\u00a1Atenci\u00f3n!");
        builder.setMessage("La contrase\u00f1a ya no es v\u00e1lida para esta sesi\u00f3n.");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.info);
        builder.setPositiveButton("Aceptar", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    // Cleanup runs before navigation: the SQLite store and shared preferences are
                    // deleted and all of the app's notifications cancelled, and only then does the
                    // login screen start.
                    SQLite.DeleteSQLite(context);
                    Preferences.DeleteSharedPreferences(context);
                    NotificationManager n = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
                    n.cancelAll();
                    Intent i = new Intent(context, LoginMainActivity.class);
                    // NEW_TASK with CLEAR_TASK discards the whole back stack, so Back from the
                    // login screen cannot return to screens of the ended session; NEW_TASK also
                    // lets a non-Activity context start it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                } catch (Exception e) {
                    // A failure in any cleanup step skips the remaining steps, navigation
                    // included, and only shows the exception text.
                    ShowErrorEspecifico(context, e.getMessage());

                }
            }
        });


        builder.show();
    }

    public static void ShowOpenFileImage(final Context context, final String ruta, final String nombre) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle("\u00a1Descarga Completa!");
        builder.setMessage("\u00bfDeseas abrir el archivo " + nombre + "?");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.info);
        builder.setPositiveButton("Aceptar", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            Uri.fromFile(new File (ruta + "/" + nombre)), "image/*");
                    context.startActivity(intent);
                } catch (Exception e) {
                    ShowErrorOpenFile(context);

                }
            }
        });
        builder.setNegativeButton("Cancelar", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss(); // Cierra el cuadro de diálogo
            }
        });


        builder.show();
    }

    /**
     * msg acts as a status code: exactly 100 selects the success text, and any other value, 0 or
     * 200 included, shows the failure text. The only button just dismisses.
     */
    public static void ShowExitoSubirDocumento(final Context context, int msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle("\u00a1Aviso!");
        if (msg == 100)
            builder.setMessage("Se ha subido el archivo con \u00e9xito.");
        else
            builder.setMessage("Error al subir el archivo");

        builder.setCancelable(false);
        builder.setIcon(R.drawable.info);
        builder.setPositiveButton("Aceptar", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.show();
    }

    /**
     * After acknowledgement opens InicioTabsMenu with a plain intent and no flags, so the launch
     * follows that activity's manifest launch mode; a failing launch shows the generic open-file
     * toast.
     */
    public static void ShowExitoActDatos(final Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle("\u00a1Aviso!");
        builder.setMessage("Se ha actualizado la informaci\u00f3n con \u00e9xito.");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.info);
        builder.setPositiveButton("Aceptar", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    Intent intent = new Intent(context, InicioTabsMenu.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    ShowErrorOpenFile(context);

                }
            }
        });


        builder.show();
    }


    /**
     * Custom-layout notice that the app is unavailable for a role: user fills the name field and
     * rol is embedded in the sentence. Not cancelable, so Aceptar is the only way out.
     */
    public static void ShowNoDisponible(final Context context, final String user, final String rol) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_no_disponible, null);
        builder.setView(view);
        builder.setCancelable(false);

        TextView txtNombre = (TextView) view.findViewById(R.id.textViewNom);
        TextView txtRol = (TextView) view.findViewById(R.id.textViewRol);
        Button btn_aceptar = (Button) view.findViewById(R.id.btn_aceptar);

        txtNombre.setText(user);
        txtRol.setText("Actualmente la aplicaci\u00f3n no se encuentra disponible para " + rol + ".");
        // builder.show() both displays the dialog and returns it; the button listener is attached
        // afterwards and captures that reference to dismiss it, the pattern every custom dialog
        // below follows.
        final AlertDialog alerta = builder.show();
        btn_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("deded", "ede");
                alerta.dismiss();
            }
        });


    }

    /**
     * Variant whose MIME type comes from ext: only the exact lowercase pdf selects
     * application/pdf, while any other value such as PDF, png or an empty string falls back to
     * image/jpg. A null ext throws inside the try and ends in the open-file error toast.
     */
    public static void ShowOpenFile2(final Context context, final String ruta, final String nombre, final String ext) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle("\u00a1Descarga Completa!");
        builder.setMessage("\u00bfDeseas abrir el archivo " + nombre + "?");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.info);
        builder.setPositiveButton("Aceptar", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();

                    if (ext.equals("pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(
                                Uri.fromFile(new File (ruta + "/" + nombre)), "application/pdf");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(
                                Uri.fromFile(new File (ruta + "/" + nombre)), "image/jpg");
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    ShowErrorOpenFile(context);

                }
            }
        });
        builder.setNegativeButton("Cancelar", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss(); // Cierra el cuadro de diálogo
            }
        });


        builder.show();
    }


    /**
     * Posts a greeting notification after login, with the name looked up in SQLite for mat and
     * placed in the title as Hola name :).
     */
    public static void SendSaludo(Context context, String mat) {
        String nombre = SQLite.selectNombre(context, mat);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        Intent i = new Intent(context, LoginMainActivity.class);
        // Request code 5 with FLAG_ONE_SHOT: tapping opens the login activity once, after which
        // the PendingIntent is used up.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 5,
                i, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder nf = new NotificationCompat.Builder(context);
        nf.setCategory(android.app.Notification.CATEGORY_PROMO);
        nf.setContentTitle("Hola " + nombre + " :)");
        nf.setContentText("Se inici\u00f3 sesi\u00f3n correctamente");
        nf.setSmallIcon(R.mipmap.mensaje);
        nf.setColor(Color.parseColor("#03a9f4"));
        nf.setLargeIcon(bm);
        nf.setAutoCancel(true);
        nf.setVisibility(android.app.Notification.VISIBILITY_PUBLIC);
        nf.setContentIntent(contentIntent);
        nf.setPriority(Notification.PRIORITY_HIGH);

        Notification notificacion = nf.build();
        // Sound and vibration defaults are OR-ed into the built Notification after build(), adding
        // to whatever the builder set instead of replacing it.
        notificacion.defaults |= Notification.DEFAULT_SOUND;
        notificacion.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager nm = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
        // Fixed id 1, so each new greeting replaces the previous one instead of stacking.
        nm.notify(1, notificacion);

    }

    /**
     * Turns a push payload into a notification. idnotificacion must parse as an int, which then
     * serves as both the notification id and the PendingIntent request code, so a repeated id
     * replaces the earlier notification. A non-numeric id such as abc is logged and nothing is
     * posted.
     */
    public static void sendNotification(final Context c,
                                        final String title, final String message, final String confirmacion, final String usuario, final String idnotificacion) {

        int idNotif;
        try {
            idNotif = Integer.parseInt(idnotificacion);
        } catch (NumberFormatException exception) {
            Log.d("Mensajes", "numberFormatException");
            return;
        }
        android.graphics.Bitmap bm = BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher);

        // Tapping opens InicioTabsMenu with action msg and a fixed extra; NEW_TASK lets the launch
        // work when c is not an Activity.
        Intent intent = new Intent(c, InicioTabsMenu.class);
        intent.setAction("msg");
        intent.putExtra("msg", "asd");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT makes the body tap usable a single time.
        PendingIntent contentIntent = PendingIntent.getActivity(c, idNotif,
                intent, PendingIntent.FLAG_ONE_SHOT);

        // Only the exact string true adds the Confirmar and Rechazar buttons; TRUE or 1 take the
        // plain branch.
        if (confirmacion.equals("true")) {
            // Both button intents go to NotificationButtonReceiver with the same extras and the
            // same request code idNotif, but their actions differ (Confirmar and Rechaza), which
            // keeps them two distinct PendingIntents instead of one overwriting the other.
            // FLAG_UPDATE_CURRENT refreshes the extras if a matching PendingIntent already exists.
            Intent intentConfirmar = new Intent(c, NotificationButtonReceiver.class);
            // atomicID carries the parsed int and idnotif the original string, so the receiver
            // gets both forms of the same id.
            intentConfirmar.putExtra("atomicID", idNotif);
            intentConfirmar.putExtra("idnotif", idnotificacion);
            intentConfirmar.putExtra("usuario", usuario);
            intentConfirmar.putExtra("titulo", title);
            intentConfirmar.setAction("Confirmar");
            PendingIntent pendingConfirmar = PendingIntent.getBroadcast(c, idNotif, intentConfirmar, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent intentRechazar = new Intent(c, NotificationButtonReceiver.class);
            intentRechazar.putExtra("atomicID", idNotif);
            intentRechazar.putExtra("idnotif", idnotificacion);
            intentRechazar.putExtra("usuario", usuario);
            intentRechazar.putExtra("titulo", title);
            intentRechazar.setAction("Rechaza");
            PendingIntent pendingRechazar = PendingIntent.getBroadcast(c, idNotif, intentRechazar, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Action actionConfirmar = new NotificationCompat.Action(R.drawable.ic_check_black_24dp, "Confirmar", pendingConfirmar);
            NotificationCompat.Action actionRechazar = new NotificationCompat.Action(R.drawable.delete, "Rechazar", pendingRechazar);

            // setOngoing keeps the confirmable notification from being swiped away, so it stays
            // until an action or code removes it; auto-cancel still clears it when its body is
            // tapped.
            NotificationCompat.Builder mNotificacion = new NotificationCompat.Builder(c)
                    .setSmallIcon(R.drawable.mensaje)
                    .setColor(Color.parseColor("#03a9f4"))
                    .setLargeIcon(bm)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(uri)
                    .setOngoing(true)
                    .addAction(actionConfirmar)
                    .addAction(actionRechazar)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(contentIntent);
            NotificationManager mNotifyMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(idNotif, mNotificacion.build());

        } else {
            // Plain branch: same icon, colour, sound and tap target, but no action buttons and not
            // ongoing, so the user can swipe it away.
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mNotificacion = new NotificationCompat.Builder(c)
                    .setSmallIcon(R.drawable.mensaje)
                    .setColor(Color.parseColor("#03a9f4"))
                    .setLargeIcon(bm)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(uri)
                    .setContentIntent(contentIntent);
            NotificationManager mNotifyMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(idNotif, mNotificacion.build());

        }

    }

    /**
     * Like sendNotification but with a picture: the image at urlImagen is downloaded first and the
     * notification is posted only from the success callback, so a failed download posts nothing.
     * Each call creates its own Volley queue, stopped from either callback once its single request
     * has answered.
     */
    public static void sendBigNotification(final Context context, final String titulo, final String contenido, final String urlImagen, final String confirmacion, final String usuario, final String idnotificacion, final String amigoSolicita) {

        Log.d("bajar imagen", "si");
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        // The trailing arguments cap the decoded bitmap at 800 by 800 pixels with the default
        // bitmap config (null); without a scale type the request keeps the aspect ratio, keeping
        // the big-picture bitmap small.
        ImageRequest imageRequest = new ImageRequest(urlImagen, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                requestQueue.stop();
                // Everything from here sits in one try: a non-numeric idnotificacion or any
                // builder failure is only logged, and no notification appears.
                try {
                    // Built with the platform Notification.Builder and BigPictureStyle rather than
                    // NotificationCompat; the downloaded bitmap fills the expanded view, with
                    // titulo and contenido as its title and summary.
                    Notification.BigPictureStyle bpStyle = new Notification.BigPictureStyle();
                    bpStyle.setBigContentTitle(titulo);
                    bpStyle.setSummaryText(contenido);
                    bpStyle.bigPicture(response);

                    Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

                    Notification notificacion;
                    int idNotif = Integer.parseInt(idnotificacion);
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    if (confirmacion.equals("true")) {
                        Intent intent = new Intent(context, InicioTabsMenu.class);
                        intent.setAction("msg");
                        intent.putExtra("msg", "asd");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, idNotif, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Intent i1 = new Intent(context, NotificationButtonReceiver.class);
                        i1.putExtra("atomicID", idNotif);
                        i1.putExtra("idnotif", idnotificacion);
                        i1.putExtra("usuario", usuario);
                        i1.putExtra("titulo", titulo);
                        // Friend requests are recognised by this exact title; the requester's user
                        // is then attached under a different key for each button, usuarioAmigo on
                        // confirm and usuarioRechazar on reject.
                        if (titulo.equals("Nueva Solicitud de amistad")) {
                            i1.putExtra("usuarioAmigo", amigoSolicita);
                        }
                        i1.setAction("Confirmar");
                        PendingIntent intentConfirmar = PendingIntent.getBroadcast(context, idNotif, i1, PendingIntent.FLAG_UPDATE_CURRENT);

                        Intent i2 = new Intent(context, NotificationButtonReceiver.class);
                        i2.putExtra("atomicID", idNotif);
                        i2.putExtra("idnotif", idnotificacion);
                        i2.putExtra("usuario", usuario);
                        i2.putExtra("titulo", titulo);
                        if (titulo.equals("Nueva Solicitud de amistad")) {
                            i2.putExtra("usuarioRechazar", amigoSolicita);
                        }
                        i2.setAction("Rechaza");
                        PendingIntent intentRechazar = PendingIntent.getBroadcast(context, idNotif, i2, PendingIntent.FLAG_UPDATE_CURRENT);

                        // The second action is labelled Cancelar but fires the Rechaza broadcast;
                        // the notification is ongoing, so it cannot be swiped away.
                        notificacion = new Notification.Builder(context)
                                .setContentTitle(titulo)
                                .setContentText(contenido)
                                .setSmallIcon(R.drawable.mensaje)
                                .setLargeIcon(bm)
                                .setStyle(bpStyle)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentIntent(contentIntent)
                                .addAction(R.drawable.ic_paloma, "Confirmar", intentConfirmar)
                                .addAction(R.drawable.ic_cruz, "Cancelar", intentRechazar)
                                .setOngoing(true)
                                .setSound(uri)
                                .build();
                    } else {
                        // Without confirmation, tapping opens InicioTabsMenu with action Confirmar
                        // and no extras; this content intent uses FLAG_UPDATE_CURRENT, not the
                        // one-shot flag of sendNotification.
                        Intent intent = new Intent(context, InicioTabsMenu.class);
                        intent.setAction("Confirmar");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, idNotif, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        notificacion = new Notification.Builder(context)
                                .setContentTitle(titulo)
                                .setContentText(contenido)
                                .setContentIntent(contentIntent)
                                .setSmallIcon(R.drawable.mensaje)
                                .setLargeIcon(bm)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setStyle(bpStyle)
                                .setSound(uri)
                                .build();
                    }


                    NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.notify(idNotif, notificacion);

                } catch (Exception e) {
                    Log.d("error al:", "cargar imagen");


                }
            }
        }, 800, 800, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the queue is stopped and only a Volley debug line is written.
                VolleyLog.d("Error.Response", error.getMessage());
                requestQueue.stop();
            }
        });


        requestQueue.add(imageRequest);
    }

    /**
     * First step of language enrolment. cursoId 1 to 4 choose the course label; any other id
     * leaves the layout's own text. Confirming closes this dialog, shows a non-cancelable progress
     * dialog and passes it, with the stored student data and the id as a string, to
     * WebServiceAsesor; nothing here closes that progress dialog.
     */
    public static void ShowPasoUnoEnrolarIdiomas(final Context context, final int cursoId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_idiomas_uno, null);
        builder.setView(view);
        builder.setCancelable(false);

        TextView txtIdioma = (TextView) view.findViewById(R.id.txtIdioma);
        if (cursoId == 1) {
            txtIdioma.setText("Ingl\u00e9s, 100% gratuito");
        } else if (cursoId == 2) {
            txtIdioma.setText("Japon\u00e9s, 100% gratuito");
        } else if (cursoId == 3) {
            txtIdioma.setText("Franc\u00e9s, 100% gratuito");
        } else if (cursoId == 4) {
            txtIdioma.setText("Alem\u00e1n, 100% gratuito");
        }

        Button btnEnrolar = (Button) view.findViewById(R.id.btnEnrolar);
        Button btnCancelar = (Button) view.findViewById(R.id.btnCancelar);
        final AlertDialog alerta = builder.show();

        btnEnrolar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Espere...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                WebServiceAsesor.WebServiceAulasAlumnoEnrolar(context, Preferences.getDatosAlumnoIdiomas(context), String.valueOf(cursoId), progressDialog);
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });
    }

    /**
     * Success step: greets the stored student by nombres and loads a fixed banner through Glide
     * with SOURCE caching, which keeps the original download on disk. The stored student must be
     * present, since its fields are read directly.
     */
    public static void ShowPasoDosEnrolarIdiomas(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        UsuarioIdiomas usuarioIdiomas = Preferences.getDatosAlumnoIdiomas(context);
        View view = inflater.inflate(R.layout.dialog_idiomas_dos, null);
        builder.setView(view);
        builder.setCancelable(false);

        Button btnCerrar = (Button) view.findViewById(R.id.btnCerrar);
        TextView txtNombre = (TextView) view.findViewById(R.id.txtNombre);
        ImageView imgIdioma2 = (ImageView) view.findViewById(R.id.imgIdioma2);

        Glide.with(context).load("http://sii.school.example/campusmovil/resources/images/idiomas/idiomas_bco_2.jpg")
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgIdioma2);

        txtNombre.setText("\u00a1Felicidades " + usuarioIdiomas.nombres + "!,");
        final AlertDialog alerta = builder.show();

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });
    }

    /**
     * Confirmation for an extracurricular course: shows the name and costo with a dollar sign in
     * front, exactly as passed, so 150.00 reads $150.00. Confirming shows a blocking progress
     * dialog and forwards course, image URL and programaEstudioId to WebServiceEnrolarCursosEc
     * with the stored student data.
     */
    public static void ShowPasoUnoEnrolarCursosEc(final Context context, final String curso, final String costo, final String urlImagen, final String programaEstudioId) {
        Log.d("Adam", "test");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_cursos_ec_uno, null);
        builder.setView(view);
        builder.setCancelable(false);

        TextView txtCurso = (TextView) view.findViewById(R.id.txtCurso);
        TextView txtCosto = (TextView) view.findViewById(R.id.txtCosto);
        Button btnEnrolar = (Button) view.findViewById(R.id.btnEnrolar);
        Button btnCancelar = (Button) view.findViewById(R.id.btnCancelar);

        txtCurso.setText(curso);
        txtCosto.setText("$" + costo);
        final AlertDialog alerta = builder.show();

        btnEnrolar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Espere...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                WebServiceAprendizajeExtracurricular.WebServiceEnrolarCursosEc(context, Preferences.getDatosAlumnoIdiomas(context), progressDialog, curso, urlImagen, programaEstudioId);
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });
    }

    /**
     * Reuses the step-one layout but fills only the course name, so the cost field keeps its
     * layout default; confirmation goes to WebServiceEnrolarCursosEc2 along with indice.
     */
    public static void ShowPasoTresEnrolarCursosEc(final Context context, final String curso, final String costo, final String urlImagen, final String programaEstudioId, final int indice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_cursos_ec_uno, null);
        builder.setView(view);
        builder.setCancelable(false);

        TextView txtCurso = (TextView) view.findViewById(R.id.txtCurso);
        Button btnEnrolar = (Button) view.findViewById(R.id.btnEnrolar);
        Button btnCancelar = (Button) view.findViewById(R.id.btnCancelar);

        txtCurso.setText(curso);
        final AlertDialog alerta = builder.show();

        btnEnrolar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Espere...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                WebServiceAprendizajeExtracurricular.WebServiceEnrolarCursosEc2(context, Preferences.getDatosAlumnoIdiomas(context), progressDialog, curso, urlImagen, programaEstudioId, indice);
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });
    }

    /**
     * Congratulation step with the course image from imagenUrl. Closing also finishes the host
     * activity, so context must be an Activity; any other Context makes the cast throw
     * ClassCastException on the click.
     */
    public static void ShowPasoDosEnrolarCursosEc(final Context context, final String curso, final String imagenUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_cursos_ec_dos, null);
        builder.setView(view);
        builder.setCancelable(false);

        TextView txtNombre = (TextView) view.findViewById(R.id.txtNombre);
        ImageView imgCursoDosGif = (ImageView) view.findViewById(R.id.imgCursoDosGif);
        Button btnCancelar = (Button) view.findViewById(R.id.btnCancelar);

        Glide.with(context).load(imagenUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgCursoDosGif);

        txtNombre.setText("\u00a1Felicidades!, has quedado Inscrito en el curso " + curso + "!");
        final AlertDialog alerta = builder.show();

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Purchase confirmation for an avatar. costo, monedas and monedasRestantes are only printed,
     * with the remainder arriving precomputed. Buying dismisses the dialog and sends a local
     * comprarAvatar broadcast with idAvatar, leaving the purchase to whichever
     * LocalBroadcastManager receiver is registered for that action.
     */
    public static void dialogComprarAvatar(final Context mContext, String imgUrlAvatar, String nombre, String descripcion, int costo, int monedas, int monedasRestantes, final int idAvatar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_comprar_avatar, null);
        builder.setView(view);
        builder.setCancelable(false);

        Button btnCerrar = (Button) view.findViewById(R.id.btnCerrar);
        Button btnComprarAvatar = (Button) view.findViewById(R.id.btnComprarAvatar);
        TextView txtTexto = (TextView) view.findViewById(R.id.txtTexto);
        TextView txtAvatarTitulo = (TextView) view.findViewById(R.id.txtAvatarTitulo);
        TextView txtPregunta = (TextView) view.findViewById(R.id.txtPregunta);
        TextView txtAvatar = (TextView) view.findViewById(R.id.txtAvatar);
        TextView txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
        TextView txtTextCosto = (TextView) view.findViewById(R.id.txtTextCosto);
        TextView txtMonedasCosto = (TextView) view.findViewById(R.id.txtMonedasCosto);
        TextView txtTextTusMonedas = (TextView) view.findViewById(R.id.txtTextTusMonedas);
        TextView txtTusMonedas = (TextView) view.findViewById(R.id.txtTusMonedas);
        TextView txtTextMonedasRestantes = (TextView) view.findViewById(R.id.txtTextMonedasRestantes);
        TextView txtTusMonedasRestantes = (TextView) view.findViewById(R.id.txtTusMonedasRestantes);

        ImageView imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);

        // The bundled font is applied only on API 16 and up, leaving the layout's fonts below
        // that; Typeface.createFromAsset throws if the asset cannot be found. The later dialogs
        // repeat this check.
        if (Build.VERSION.SDK_INT >= 16) {
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtTexto.setTypeface(typeface, Typeface.BOLD);
            txtAvatarTitulo.setTypeface(typeface, Typeface.NORMAL);
            txtPregunta.setTypeface(typeface, Typeface.NORMAL);
            txtAvatar.setTypeface(typeface, Typeface.BOLD);
            txtDescripcion.setTypeface(typeface, Typeface.NORMAL);
            txtTextCosto.setTypeface(typeface, Typeface.NORMAL);
            txtMonedasCosto.setTypeface(typeface, Typeface.NORMAL);
            txtTextTusMonedas.setTypeface(typeface, Typeface.NORMAL);
            txtTusMonedas.setTypeface(typeface, Typeface.NORMAL);
            txtTextMonedasRestantes.setTypeface(typeface, Typeface.NORMAL);
            txtTusMonedasRestantes.setTypeface(typeface, Typeface.NORMAL);
        }


        Glide.with(mContext).load(imgUrlAvatar).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imgAvatar);

        txtAvatar.setText(nombre);
        // Html.fromHtml turns the markup into styled text, so only the name appears bold and blue
        // within the label.
        txtAvatarTitulo.setText(Html.fromHtml("Avatar: <b><font color='#29b6f6'>" + nombre + "</font></b>"));
        txtDescripcion.setText(descripcion);
        txtMonedasCosto.setText(String.valueOf(costo) + " Monedas");
        txtTusMonedas.setText(String.valueOf(monedas) + " Monedas");
        txtTusMonedasRestantes.setText(String.valueOf(monedasRestantes) + " Monedas");
        txtPregunta.setText(Html.fromHtml("\u00bfDeseas comprar el avatar " + nombre + " por <b>" + costo + "</b> monedas EduNova?"));

        final AlertDialog alerta = builder.show();

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });
        btnComprarAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
                Intent intent = new Intent("comprarAvatar");
                intent.putExtra("idAvatar", idAvatar);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }

    /**
     * Shows a freshly unlocked badge and returns the dialog already on screen. It loads profile,
     * level, badge and coin images, fills progress and score texts from insigniaDesbloqueada,
     * optionally animates a level-up, and wires read-more, share and close. contador governs
     * chaining: while it is below 3, closing asks WebServiceInsignias for the next badge.
     */
    public static AlertDialog dialogDesbloquearInsignia(final Context mContext, String nombre, String imgUrlPerfil, final InsigniaDesbloqueada insigniaDesbloqueada, final int contador) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_desbloquear_insignia, null);
        builder.setView(view);
        builder.setCancelable(false);

        final ProgressBar progressBarAvance = (ProgressBar) view.findViewById(R.id.progressBarAvance);

        ImageView imgPerfil = (ImageView) view.findViewById(R.id.imgPerfil);
        final ImageView imgNivel = (ImageView) view.findViewById(R.id.imgNivel);
        ImageView imgInsignia = (ImageView) view.findViewById(R.id.imgInsignia);
        ImageView imgMoneda = (ImageView) view.findViewById(R.id.imgMoneda);
        Button btnCerrar = (Button) view.findViewById(R.id.btnCerrar);
        Button btnCompartir = (Button) view.findViewById(R.id.btnCompartir);

        TextView txtTexto = (TextView) view.findViewById(R.id.txtTexto);
        TextView txtNombre = (TextView) view.findViewById(R.id.txtNombre);
        final TextView txtNivel = (TextView) view.findViewById(R.id.txtNivel);
        final TextView txtPuntos = (TextView) view.findViewById(R.id.txtPuntos);
        TextView txtTexto2 = (TextView) view.findViewById(R.id.txtTexto2);
        TextView txtInsignia = (TextView) view.findViewById(R.id.txtInsignia);
        TextView txtSaberMas = (TextView) view.findViewById(R.id.txtSaberMas);
        TextView txtDescripcion1 = (TextView) view.findViewById(R.id.txtDescripcion1);
        TextView txtDescripcion2 = (TextView) view.findViewById(R.id.txtDescripcion2);
        TextView txtPuntosGanados = (TextView) view.findViewById(R.id.txtPuntosGanados);
        TextView txtCosto = (TextView) view.findViewById(R.id.txtCosto);

        LinearLayout layoutAnim1 = (LinearLayout) view.findViewById(R.id.layoutAnim1);
        LinearLayout layoutMain = (LinearLayout) view.findViewById(R.id.layoutMain);
        LinearLayout layoutColor = (LinearLayout) view.findViewById(R.id.layoutColor);

        ImageView imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);

        if (Build.VERSION.SDK_INT >= 16) {
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtTexto.setTypeface(typeface, Typeface.BOLD);
            txtNombre.setTypeface(typeface, Typeface.BOLD);
            txtNivel.setTypeface(typeface, Typeface.NORMAL);
            txtPuntos.setTypeface(typeface, Typeface.NORMAL);
            txtTexto2.setTypeface(typeface, Typeface.NORMAL);
            txtInsignia.setTypeface(typeface, Typeface.BOLD);
            txtSaberMas.setTypeface(typeface, Typeface.NORMAL);
            txtDescripcion1.setTypeface(typeface, Typeface.ITALIC);
            txtDescripcion2.setTypeface(typeface, Typeface.NORMAL);
            txtPuntosGanados.setTypeface(typeface, Typeface.NORMAL);
            txtCosto.setTypeface(typeface, Typeface.NORMAL);
        }

        setImgGlide(mContext, imgPerfil, imgUrlPerfil);
        String imgNivel1 = insigniaDesbloqueada.imgNivel;
        setImgGlide(mContext, imgNivel, imgNivel1);
        setImgGlide(mContext, imgInsignia, insigniaDesbloqueada.imagen);
        setImgGlide(mContext, imgMoneda, insigniaDesbloqueada.imgMoneda);
        // colorFondo must be a string Color.parseColor accepts, such as #RRGGBB or a colour name;
        // anything else throws IllegalArgumentException before the dialog is shown.
        layoutColor.setBackgroundColor(Color.parseColor(insigniaDesbloqueada.colorFondo));

        // incremento1 is truncated to int, so 72.9 shows as 72; the bar's maximum comes from the
        // layout.
        int progreso = (int) insigniaDesbloqueada.incremento1;
        progressBarAvance.setProgress(progreso);
        progressBarAvance.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.google3), PorterDuff.Mode.SRC_IN);


        txtNombre.setText(nombre);
        txtNivel.setText("Nivel " + String.valueOf(insigniaDesbloqueada.level));
        // puntajeFinal is first shown against the old maxPuntos; if the level goes up, the same
        // score is shown again against newMaxPuntos.
        txtPuntos.setText(insigniaDesbloqueada.puntajeFinal + "/" + insigniaDesbloqueada.maxPuntos + " puntos");
        txtPuntosGanados.setText("+" + String.valueOf(insigniaDesbloqueada.puntos) + " puntos");
        txtCosto.setText("+" + String.valueOf(insigniaDesbloqueada.monedas));

        txtInsignia.setText(insigniaDesbloqueada.nombre);
        txtDescripcion1.setText(insigniaDesbloqueada.descripcion);
        // Only subject medals get the second description, naming the subject (variable4) and the
        // grade (variable5); for other badges it is blanked.
        if (insigniaDesbloqueada.medallaMateria) {
            txtDescripcion2.setText(Html.fromHtml("Acreditaste la materia: <b><font color='#29b6f6'>" + insigniaDesbloqueada.variable4 + "</font></b> con una calificaci\u00f3n de <b><font color='#29b6f6'>" + insigniaDesbloqueada.variable5 + "</font></b>."));
        } else {
            txtDescripcion2.setText("");
        }


        final AlertDialog alerta = builder.show();

        // Level-up sequence timed from when show() returns: at 1000 ms the level image, number,
        // maximum points and bar (incremento2) switch to the new level, and 1300 ms later, 2300 ms
        // in total, a local subirNivel broadcast goes out. new Handler() binds to the calling
        // thread's Looper, so this runs on the main thread.
        if (insigniaDesbloqueada.subeNivel) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setImgGlide(mContext, imgNivel, insigniaDesbloqueada.imgNivelNuevo);
                    txtNivel.setText("Nivel " + String.valueOf(insigniaDesbloqueada.newLevel));
                    txtPuntos.setText(insigniaDesbloqueada.puntajeFinal + "/" + insigniaDesbloqueada.newMaxPuntos + " puntos");
                    progressBarAvance.setProgress((int) insigniaDesbloqueada.incremento2);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent("subirNivel");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }, 1300);
                }
            }, 1000);

        }

        // Read more opens saberMasUrl in a Custom Tab with the app colours and slide animations; a
        // null or empty URL makes the tap do nothing.
        txtSaberMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (insigniaDesbloqueada.saberMasUrl != null && !insigniaDesbloqueada.saberMasUrl.isEmpty()) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(mContext.getResources().getColor(R.color.colorPrimary));
                    builder.setSecondaryToolbarColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    builder.setStartAnimations(mContext, R.anim.slide_in_right, R.anim.slide_out_left);
                    builder.setExitAnimations(mContext, R.anim.slide_in_left, R.anim.slide_out_right);
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(mContext, Uri.parse(insigniaDesbloqueada.saberMasUrl));
                }
            }
        });

        // Button look only: with another medal pending and contador below 3 it reads Confirmar in
        // the accent colour, otherwise Cerrar in grey. Lollipop and later tint the background to
        // keep the button shape; older versions replace the background with a flat colour.
        if (insigniaDesbloqueada.siguienteMedalla && contador < 3) {
            btnCerrar.setText("Confirmar");
            btnCerrar.setTextColor(mContext.getResources().getColor(R.color.gam_blanco));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnCerrar.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.google1)));
            } else {
                btnCerrar.setBackgroundColor(mContext.getResources().getColor(R.color.google1));
            }
        } else {
            btnCerrar.setText("Cerrar");
            btnCerrar.setTextColor(mContext.getResources().getColor(R.color.gam_texto1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnCerrar.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.gam_gris1)));
            } else {
                btnCerrar.setBackgroundColor(mContext.getResources().getColor(R.color.gam_gris1));
            }
        }

        // The click rule is looser than the label rule: whenever contador is below 3, even with no
        // next medal, closing increments ItemOneFragmentActividad.contador and calls
        // WebServiceInsignias.muestraInsignia again. At contador 3 or more closing only dismisses.
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
                if (contador < 3) {
                    ItemOneFragmentActividad.contador++;
                    WebServiceInsignias.muestraInsignia(mContext);
                }
            }
        });
        // Sharing keeps the dialog open and sends a local shareActInsigFacebook broadcast whose
        // url carries the stored user and the badge id, leaving the share itself to the registered
        // receiver.
        btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("shareActInsigFacebook");
                intent.putExtra("url", "http://campus.school.example/gamificacion/testing/shareFacebook.php?usuario=" + Preferences.LoadSharedPreferencesUser(mContext) + "&id_insignia=" + insigniaDesbloqueada.id);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });

        // Posted to layoutMain so the badge sound and the flip and tada animations start on a
        // later main-loop pass, once the dialog's views are attached and laid out.
        layoutMain.post(new Runnable() {
            public void run() {
                playAudioInsignia(mContext);
                playAnimation(imgInsignia, 1);
                playAnimation(layoutAnim1, 2);
            }
        });

        return alerta;
    }

    /**
     * Level-up overlay: paints color behind a Lottie animation given as raw JSON text in
     * animacion, plays a random level-up sound, and 7000 ms later dismisses itself and shows
     * alertDialog. It is not cancelable, so the user waits the full seven seconds.
     */
    public static void dialogSubirNivel(final Context mContext, final AlertDialog alertDialog, final String animacion, final String color) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_subir_nivel, null);
        builder.setView(view);
        builder.setCancelable(false);

        TextView txtTexto = (TextView) view.findViewById(R.id.txtTexto);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutMain);
        RelativeLayout layoutColor = (RelativeLayout) view.findViewById(R.id.layoutColor);
        final LottieAnimationView animationView = (LottieAnimationView) view.findViewById(R.id.animation_view1);

        if (Build.VERSION.SDK_INT >= 16) {
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtTexto.setTypeface(typeface, Typeface.BOLD);
        }

        layoutColor.setBackgroundColor(Color.parseColor(color));

        final AlertDialog alerta = builder.show();
        Window window = alerta.getWindow();
        // Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed, so the overlay appears
        // without the usual grey backdrop.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Started from a post on the layout so the animation view is attached first; the 7000 ms
        // timer starts when this runnable runs, not when show() returned.
        layout.post(new Runnable() {
            public void run() {
                animationView.setAnimationFromJson(animacion);
                animationView.playAnimation();
                playAudioSubirNivel(mContext);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        alerta.dismiss();
                        alertDialog.show();
                    }
                }, 7000);
            }
        });
    }

    /**
     * Shows one badge's history: name, descripcion2, points per award as +N, times obtained and
     * total points. Cancelable by back or outside tap. The list adapter is attached only when
     * there is at least one entry; with none, the RecyclerView has no adapter and stays empty.
     */
    public static void dialogHistorialInsignia(final Context mContext, HistorialInsignias historialInsignias) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_historial_insignia, null);
        builder.setView(view);
        builder.setCancelable(true);

        Button btnCerrar = (Button) view.findViewById(R.id.btnCerrar);

        ImageView imgInsignia = (ImageView) view.findViewById(R.id.imgInsignia);

        TextView txtTexto = (TextView) view.findViewById(R.id.txtTexto);
        TextView txtInsignia = (TextView) view.findViewById(R.id.txtInsignia);
        TextView txtTituloInsignia = (TextView) view.findViewById(R.id.txtTituloInsignia);
        TextView txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
        TextView txtTextPuntos = (TextView) view.findViewById(R.id.txtTextPuntos);
        TextView txtPuntos = (TextView) view.findViewById(R.id.txtPuntos);
        TextView txtTextVeces = (TextView) view.findViewById(R.id.txtTextVeces);
        TextView txtVeces = (TextView) view.findViewById(R.id.txtVeces);
        TextView txtTextTotalPuntos = (TextView) view.findViewById(R.id.txtTextTotalPuntos);
        TextView txtTotalPuntos = (TextView) view.findViewById(R.id.txtTotalPuntos);

        RecyclerView recyclerViewHistorialInsignia = (RecyclerView) view.findViewById(R.id.recyclerViewHistorialInsignia);

        if (Build.VERSION.SDK_INT >= 16) {
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtTexto.setTypeface(typeface, Typeface.BOLD);
            txtInsignia.setTypeface(typeface, Typeface.BOLD);
            txtTituloInsignia.setTypeface(typeface, Typeface.NORMAL);
            txtDescripcion.setTypeface(typeface, Typeface.NORMAL);
            txtTextPuntos.setTypeface(typeface, Typeface.NORMAL);
            txtPuntos.setTypeface(typeface, Typeface.NORMAL);
            txtTextVeces.setTypeface(typeface, Typeface.NORMAL);
            txtVeces.setTypeface(typeface, Typeface.NORMAL);
            txtTextTotalPuntos.setTypeface(typeface, Typeface.NORMAL);
            txtTotalPuntos.setTypeface(typeface, Typeface.NORMAL);
        }


        txtTituloInsignia.setText(Html.fromHtml("Insignia: <b><font color='#29b6f6'>" + historialInsignias.nombre + "</font></b>"));
        txtInsignia.setText(historialInsignias.nombre);
        txtDescripcion.setText(historialInsignias.descripcion2);
        txtPuntos.setText("+" + String.valueOf(historialInsignias.valoracion));
        txtVeces.setText(String.valueOf(historialInsignias.vecesObtenida));
        txtTotalPuntos.setText(String.valueOf(historialInsignias.totalPuntos) + " Puntos");

        Glide.with(mContext).load(historialInsignias.imagen).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imgInsignia);

        if (historialInsignias.historialInsigniasList.size() > 0) {
            HistorialInsigniasRVAdapter historialInsigniasRVAdapter = new HistorialInsigniasRVAdapter(historialInsignias.historialInsigniasList, mContext);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

            recyclerViewHistorialInsignia.setNestedScrollingEnabled(false);
            recyclerViewHistorialInsignia.setLayoutManager(linearLayoutManager);
            recyclerViewHistorialInsignia.setAdapter(historialInsigniasRVAdapter);
            historialInsigniasRVAdapter.notifyDataSetChanged();
        }

        final AlertDialog alerta = builder.show();

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });
    }

    /**
     * Coin balance with a paged list of movements, five per page. Paging lives in the static
     * inicio, fin, total and suma, so opening this dialog resets any earlier paging. Each change
     * slices the full list with BalanceMonedas.cargarBalance(list, inicio, fin) and swaps in a new
     * adapter. With 12 records: opens at 1 a 5, Siguiente gives 6 a 10 and enables Anterior,
     * Siguiente again gives 11 a 12 and disables itself.
     */
    public static void dialogBalanceMonedas(final Context mContext, final BalanceMonedas balanceMonedas) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_balance_monedas, null);
        builder.setView(view);
        builder.setCancelable(true);

        Button btnCerrar = (Button) view.findViewById(R.id.btnCerrar);
        final Button btnAnterior = (Button) view.findViewById(R.id.btnAnterior);
        final Button btnSiguiente = (Button) view.findViewById(R.id.btnSiguiente);

        ImageView imgMoneda = (ImageView) view.findViewById(R.id.imgMoneda);

        TextView txtMoneda = (TextView) view.findViewById(R.id.txtMoneda);
        TextView txtTitulo = (TextView) view.findViewById(R.id.txtTitulo);
        TextView txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
        TextView txtTextMonedas1 = (TextView) view.findViewById(R.id.txtTextMonedas1);
        TextView txtTextMonedas2 = (TextView) view.findViewById(R.id.txtTextMonedas2);
        TextView txtMonedas1 = (TextView) view.findViewById(R.id.txtMonedas1);
        TextView txtMonedas2 = (TextView) view.findViewById(R.id.txtMonedas2);
        TextView txtTextNumero = (TextView) view.findViewById(R.id.txtTextNumero);
        TextView txtTextTipo = (TextView) view.findViewById(R.id.txtTextTipo);
        TextView txtTextDescripcion = (TextView) view.findViewById(R.id.txtTextDescripcion);
        TextView txtTextValor = (TextView) view.findViewById(R.id.txtTextValor);
        TextView txtTextFecha = (TextView) view.findViewById(R.id.txtTextFecha);
        final TextView txtVer = (TextView) view.findViewById(R.id.txtVer);

        RecyclerView recyclerViewBalanceMonedas = (RecyclerView) view.findViewById(R.id.recyclerViewBalanceMonedas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewBalanceMonedas.setNestedScrollingEnabled(false);
        recyclerViewBalanceMonedas.setLayoutManager(linearLayoutManager);

        if (Build.VERSION.SDK_INT >= 16) {
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtMoneda.setTypeface(typeface, Typeface.BOLD);
            txtTitulo.setTypeface(typeface, Typeface.BOLD);
            txtDescripcion.setTypeface(typeface, Typeface.NORMAL);
            txtTextMonedas1.setTypeface(typeface, Typeface.NORMAL);
            txtTextMonedas2.setTypeface(typeface, Typeface.NORMAL);
            txtMonedas1.setTypeface(typeface, Typeface.NORMAL);
            txtMonedas2.setTypeface(typeface, Typeface.NORMAL);
            txtTextNumero.setTypeface(typeface, Typeface.BOLD);
            txtTextTipo.setTypeface(typeface, Typeface.BOLD);
            txtTextDescripcion.setTypeface(typeface, Typeface.BOLD);
            txtTextValor.setTypeface(typeface, Typeface.BOLD);
            txtTextFecha.setTypeface(typeface, Typeface.BOLD);
            txtVer.setTypeface(typeface, Typeface.NORMAL);
        }


        txtMonedas1.setText(String.valueOf(balanceMonedas.monedasTotalesObtenidas) + " monedas EduNova");
        txtMonedas2.setText(String.valueOf(balanceMonedas.monedasActuales) + " monedas EduNova");

        Glide.with(mContext).load(balanceMonedas.imagen).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imgMoneda);

        final AlertDialog alerta = builder.show();

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });


        // Paging state: pages of "suma" records, starting at record 1
        inicio = 1;
        suma = 5;
        // total is read once here, so later changes to balanceMonedasList do not update the pager.
        total = balanceMonedas.balanceMonedasList.size();

        // The first page ends at total when there are 5 or fewer records, else at 5: 3 records
        // give 1 to 3, 12 give 1 to 5.
        if (total <= 5) {
            fin = total;
        } else {
            fin = 5;
        }

        balanceMonedasListPagina = BalanceMonedas.cargarBalance(balanceMonedas.balanceMonedasList, inicio, fin);

        BalanceMonedasRVAdapter balanceMonedasRVAdapter = new BalanceMonedasRVAdapter(balanceMonedasListPagina, mContext);

        recyclerViewBalanceMonedas.setAdapter(balanceMonedasRVAdapter);
        balanceMonedasRVAdapter.notifyDataSetChanged();

        View.OnClickListener onAnterior = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps back one page, for example from 11 and 15 to 6 and 10, then to 1 and 5.
                // Anterior is disabled only when inicio falls below 5, which happens back at 1;
                // since fin is always inicio plus 4 here, a backward step leaves fin below total
                // and Siguiente is re-enabled.
                inicio = inicio - suma;
                fin = fin - suma;
                balanceMonedasListPagina = BalanceMonedas.cargarBalance(balanceMonedas.balanceMonedasList, inicio, fin);

                BalanceMonedasRVAdapter balanceMonedasRVAdapter = new BalanceMonedasRVAdapter(balanceMonedasListPagina, mContext);


                recyclerViewBalanceMonedas.setAdapter(balanceMonedasRVAdapter);
                balanceMonedasRVAdapter.notifyDataSetChanged();

                // Backward pages print fin as is, because any earlier page is a full page of five.
                txtVer.setText(String.valueOf(inicio) + " a " + String.valueOf(fin) + " de " + String.valueOf(total) + " registros");

                if (inicio < 5) {
                    btnAnterior.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnAnterior.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.gam_gris2)));
                    } else {
                        btnAnterior.setBackgroundColor(mContext.getResources().getColor(R.color.gam_gris2));
                    }
                }

                if (fin <= total) {
                    btnSiguiente.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.google2)));
                    } else {
                        btnSiguiente.setBackgroundColor(mContext.getResources().getColor(R.color.google2));
                    }
                }
            }
        };
        btnAnterior.setOnClickListener(onAnterior);


        View.OnClickListener onSiguiente = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Advances one page: 1 and 5 become 6 and 10. Once fin reaches or passes total,
                // Siguiente is disabled and the label caps the end at total, so inicio 11 and fin
                // 15 with 12 records reads 11 a 12 de 12, while cargarBalance still receives 15.
                inicio = inicio + suma;
                fin = fin + suma;
                if (fin >= total) {
                    btnSiguiente.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.gam_gris2)));
                    } else {
                        btnSiguiente.setBackgroundColor(mContext.getResources().getColor(R.color.gam_gris2));
                    }
                    txtVer.setText(String.valueOf(inicio) + " a " + String.valueOf(total) + " de " + String.valueOf(total) + " registros");
                } else {
                    txtVer.setText(String.valueOf(inicio) + " a " + String.valueOf(fin) + " de " + String.valueOf(total) + " registros");
                }
                balanceMonedasListPagina = BalanceMonedas.cargarBalance(balanceMonedas.balanceMonedasList, inicio, fin);

                BalanceMonedasRVAdapter balanceMonedasRVAdapter = new BalanceMonedasRVAdapter(balanceMonedasListPagina, mContext);

                recyclerViewBalanceMonedas.setAdapter(balanceMonedasRVAdapter);
                balanceMonedasRVAdapter.notifyDataSetChanged();


                // inicio above 5 means at least the second page, so Anterior becomes usable.
                if (inicio > 5) {
                    btnAnterior.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnAnterior.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.google2)));
                    } else {
                        btnAnterior.setBackgroundColor(mContext.getResources().getColor(R.color.google2));
                    }
                }


            }
        };
        btnSiguiente.setOnClickListener(onSiguiente);


        // Initial button state: with 5 or fewer records both buttons are disabled and greyed
        // because everything fits on one page; otherwise only Siguiente starts enabled.
        if (total <= 5) {
            btnAnterior.setEnabled(false);
            btnSiguiente.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnAnterior.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.gam_gris2)));
                btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.gam_gris2)));
            } else {
                btnAnterior.setBackgroundColor(mContext.getResources().getColor(R.color.gam_gris2));
                btnSiguiente.setBackgroundColor(mContext.getResources().getColor(R.color.gam_gris2));
            }
        } else {
            btnAnterior.setEnabled(false);
            btnSiguiente.setEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnAnterior.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.gam_gris2)));
                btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.google2)));
            } else {
                btnAnterior.setBackgroundColor(mContext.getResources().getColor(R.color.gam_gris2));
                btnSiguiente.setBackgroundColor(mContext.getResources().getColor(R.color.google2));
            }
        }
        // Initial label, for example 1 a 5 de 12; with no records it reads 1 a 0 de 0.
        txtVer.setText(String.valueOf(inicio) + " a " + String.valueOf(fin) + " de " + String.valueOf(total) + " registros");

    }


    /**
     * Lists friend search results from amigos.amigosList under a count header, so 4 results read 4
     * Alumnos encontrados and an empty list shows 0 with no rows. The adapter is attached after
     * show(), and the list fills once it is set.
     */
    public static void dialogBuscarAmigos(final Context mContext, final Amigos amigos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_buscar_amigos, null);
        builder.setView(view);
        builder.setCancelable(true);

        Button btnCerrar = (Button) view.findViewById(R.id.btnCerrar);
        TextView txtTexto = (TextView) view.findViewById(R.id.txtTexto);
        TextView txtAlumnosEncontrados = (TextView) view.findViewById(R.id.txtAlumnosEncontrados);
        RecyclerView recyclerViewBuscarAmigos = (RecyclerView) view.findViewById(R.id.recyclerViewBuscarAmigos);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewBuscarAmigos.setNestedScrollingEnabled(false);
        recyclerViewBuscarAmigos.setLayoutManager(linearLayoutManager);

        if (Build.VERSION.SDK_INT >= 16) {
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtTexto.setTypeface(typeface, Typeface.BOLD);
            txtAlumnosEncontrados.setTypeface(typeface, Typeface.NORMAL);
        }


        txtAlumnosEncontrados.setText(String.valueOf(amigos.amigosList.size()) + " Alumnos encontrados");

        final AlertDialog alerta = builder.show();

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });

        BuscarAmigosRVAdapter buscarAmigosRVAdapter = new BuscarAmigosRVAdapter(amigos.amigosList, mContext);

        recyclerViewBuscarAmigos.setAdapter(buscarAmigosRVAdapter);
        buscarAmigosRVAdapter.notifyDataSetChanged();
    }


    /**
     * Friend profile with two tabs sharing one RecyclerView. Header values come from the
     * amigosPerfil argument; the activity tab reads the profile stored by
     * Preferences.getPerfilAmigo, while the badge tab is gated on that stored profile but lists
     * the argument's insigniasList. Switching tabs changes the layout manager, the static
     * tipoView, label weight and colour, and the underline colours.
     */
    public static void dialogVerPerfil(final Context mContext, final AmigosPerfil amigosPerfil) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_ver_perfil, null);
        builder.setView(view);
        builder.setCancelable(true);

        Button btnCerrar = (Button) view.findViewById(R.id.btnCerrar);

        TextView txtNombre = (TextView) view.findViewById(R.id.txtNombre);
        TextView txtNivel = (TextView) view.findViewById(R.id.txtNivel);
        TextView txtPuntos = (TextView) view.findViewById(R.id.txtPuntos);
        TextView txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
        TextView editDescripcion = (TextView) view.findViewById(R.id.editDescripcion);
        TextView txtMonedas = (TextView) view.findViewById(R.id.txtMonedas);
        TextView txtTextMonedas = (TextView) view.findViewById(R.id.txtTextMonedas);
        TextView txtInsignias = (TextView) view.findViewById(R.id.txtInsignias);
        TextView txtTextInsignias = (TextView) view.findViewById(R.id.txtTextInsignias);
        TextView txtAvatar = (TextView) view.findViewById(R.id.txtAvatar);
        TextView txtTextAvatar = (TextView) view.findViewById(R.id.txtTextAvatar);

        TextView txtActividad = (TextView) view.findViewById(R.id.txtActividad);
        TextView txtInsignia = (TextView) view.findViewById(R.id.txtInsignia);
        TextView txtNoActividad = (TextView) view.findViewById(R.id.txtNoActividad);

        final ProgressBar progressBarAvance = (ProgressBar) view.findViewById(R.id.progressBarAvance);

        CircleImageView imgPerfil = (CircleImageView) view.findViewById(R.id.imgPerfil);
        ImageView imgNivel = (ImageView) view.findViewById(R.id.imgNivel);
        ImageView imgMonedas = (ImageView) view.findViewById(R.id.imgMonedas);
        ImageView imgInsignias = (ImageView) view.findViewById(R.id.imgInsignias);
        ImageView imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);

        LinearLayout linearActividad = (LinearLayout) view.findViewById(R.id.linearActividad);
        LinearLayout linearInsignias = (LinearLayout) view.findViewById(R.id.linearInsignias);

        final ProgressBar progressBarCargarActividad = (ProgressBar) view.findViewById(R.id.progressBarCargarActividad);
        final View viewLineActividad = (View) view.findViewById(R.id.viewLineActividad);
        final View viewLineInsignia = (View) view.findViewById(R.id.viewLineInsignia);

        final RecyclerView recyclerViewActividadInsignias = (RecyclerView) view.findViewById(R.id.recyclerViewActividadInsignias);
        // The font is loaded regardless of API level because the tab listeners apply it on every
        // switch, whereas the initial styling below runs only on API 16 and up.
        final Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");

        if (Build.VERSION.SDK_INT >= 16) {
            txtNombre.setTypeface(font, Typeface.BOLD);
            txtNivel.setTypeface(font, Typeface.NORMAL);
            txtPuntos.setTypeface(font, Typeface.NORMAL);
            txtDescripcion.setTypeface(font, Typeface.NORMAL);
            editDescripcion.setTypeface(font, Typeface.NORMAL);
            txtMonedas.setTypeface(font, Typeface.BOLD);
            txtTextMonedas.setTypeface(font, Typeface.NORMAL);
            txtInsignias.setTypeface(font, Typeface.BOLD);
            txtTextInsignias.setTypeface(font, Typeface.NORMAL);
            txtAvatar.setTypeface(font, Typeface.BOLD);
            txtTextAvatar.setTypeface(font, Typeface.NORMAL);

            txtActividad.setTypeface(font, Typeface.BOLD);
            txtInsignia.setTypeface(font, Typeface.NORMAL);
            txtNoActividad.setTypeface(font, Typeface.NORMAL);
        }

        setImgGlide(mContext, imgPerfil, amigosPerfil.amigoImg);
        setImgGlide(mContext, imgAvatar, amigosPerfil.avatarImg);
        setImgGlide(mContext, imgNivel, amigosPerfil.imgNivel);
        setImgGlide(mContext, imgInsignias, amigosPerfil.imgInsignias);
        setImgGlide(mContext, imgMonedas, amigosPerfil.imgMonedas);

        txtNombre.setText(amigosPerfil.amigoNombre);
        txtNivel.setText("Nivel " + String.valueOf(amigosPerfil.nivel));
        txtPuntos.setText(String.valueOf(amigosPerfil.puntosObtenidos) + "/" + amigosPerfil.puntosMaximos + " puntos");

        editDescripcion.setText(amigosPerfil.biografia);
        txtMonedas.setText(String.valueOf(amigosPerfil.monedas));
        txtInsignias.setText(String.valueOf(amigosPerfil.insignias));
        txtAvatar.setText(String.valueOf(amigosPerfil.avatarNombre));

        // avanceNivel is truncated to int for the bar, so 49.8 shows as 49.
        int progreso = (int) amigosPerfil.avanceNivel;

        progressBarAvance.setProgress(progreso);
        progressBarAvance.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.google3), PorterDuff.Mode.SRC_IN);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewActividadInsignias.setNestedScrollingEnabled(false);
        recyclerViewActividadInsignias.setLayoutManager(linearLayoutManager);

        // The dialog opens on the activity tab, so tipoView is 1 before the first adapter is
        // built.
        tipoView = 1;

        View.OnClickListener onActividad;
        linearActividad.setOnClickListener(onActividad = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new vertical LinearLayoutManager is set on each tap because the badge tab may
                // have replaced it with a grid.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                recyclerViewActividadInsignias.setNestedScrollingEnabled(false);
                recyclerViewActividadInsignias.setLayoutManager(linearLayoutManager);
                tipoView = 1;
                txtActividad.setTypeface(font, Typeface.BOLD);
                txtInsignia.setTypeface(font, Typeface.NORMAL);
                txtActividad.setTextColor(mContext.getResources().getColor(R.color.gam_texto1));
                txtInsignia.setTextColor(mContext.getResources().getColor(R.color.gam_gris4));
                viewLineActividad.setBackgroundColor(mContext.getResources().getColor(R.color.google1));
                viewLineInsignia.setBackgroundColor(mContext.getResources().getColor(R.color.gam_gris2));
                // The stored profile is read again on every tap; if none is stored the tab
                // switches visually but the previous adapter and the loading bar stay as they
                // were.
                AmigosPerfil amigosPerfil1 = Preferences.getPerfilAmigo(mContext);
                if (amigosPerfil1 != null) {
                    if (amigosPerfil1.actividadGamificacionList.size() == 0) {
                        txtNoActividad.setVisibility(View.VISIBLE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                    } else {
                        txtNoActividad.setVisibility(View.GONE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                        actividadRVAdapter = new ActividadRVAdapter(amigosPerfil1.actividadGamificacionList, mContext, tipoView, "", 0);
                        recyclerViewActividadInsignias.setAdapter(actividadRVAdapter);
                        actividadRVAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


        linearInsignias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Badge tab: two-column grid and tipoView 2.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                recyclerViewActividadInsignias.setNestedScrollingEnabled(false);
                recyclerViewActividadInsignias.setLayoutManager(gridLayoutManager);
                tipoView = 2;
                txtActividad.setTypeface(font, Typeface.NORMAL);
                txtInsignia.setTypeface(font, Typeface.BOLD);
                txtInsignia.setTextColor(mContext.getResources().getColor(R.color.gam_texto1));
                txtActividad.setTextColor(mContext.getResources().getColor(R.color.gam_gris4));
                viewLineActividad.setBackgroundColor(mContext.getResources().getColor(R.color.gam_gris2));
                viewLineInsignia.setBackgroundColor(mContext.getResources().getColor(R.color.google2));

                AmigosPerfil amigosPerfil1 = Preferences.getPerfilAmigo(mContext);
                if (amigosPerfil1 != null) {
                    // Emptiness and the list shown come from the argument's insigniasList, not
                    // from the stored profile that gates this block.
                    if (amigosPerfil.insigniasList.size() == 0) {
                        txtNoActividad.setVisibility(View.VISIBLE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                    } else {
                        txtNoActividad.setVisibility(View.GONE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                        insigniasObtenidasRVAdapter = new InsigniasObtenidasRVAdapter(amigosPerfil.insigniasList, mContext, 0);
                        recyclerViewActividadInsignias.setAdapter(insigniasObtenidasRVAdapter);
                        insigniasObtenidasRVAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Initial fill of the activity tab, the same logic as its tap handler; the loading bar is
        // hidden in both branches and stays as laid out when no profile is stored.
        AmigosPerfil amigosPerfil1 = Preferences.getPerfilAmigo(mContext);
        if (amigosPerfil1 != null) {
            if (amigosPerfil1.actividadGamificacionList.size() == 0) {
                txtNoActividad.setVisibility(View.VISIBLE);
                progressBarCargarActividad.setVisibility(View.GONE);
            } else {
                txtNoActividad.setVisibility(View.GONE);
                progressBarCargarActividad.setVisibility(View.GONE);
                actividadRVAdapter = new ActividadRVAdapter(amigosPerfil1.actividadGamificacionList, mContext, tipoView, "", 0);
                recyclerViewActividadInsignias.setAdapter(actividadRVAdapter);
                actividadRVAdapter.notifyDataSetChanged();
            }
        }


        final AlertDialog alerta = builder.show();
        // Dismissing clears both static adapters, so after the dialog closes they no longer
        // reference its lists and are null again.
        alerta.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actividadRVAdapter = null;
                insigniasObtenidasRVAdapter = null;
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });
    }

    /**
     * Shared Glide loader: DiskCacheStrategy.ALL keeps both the source and the resized image on
     * disk, and dontAnimate skips the fade so images appear at once. Glide.with(context) ties the
     * request to that context's lifecycle.
     */
    public static void setImgGlide(Context mContext, ImageView img, String url) {
        Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(img);
    }

    /**
     * Plays the bundled badge sound by building an android.resource URI from the package name and
     * the raw resource id, then playing it as a Ringtone.
     */
    public static void playAudioInsignia(Context mContext) {
        Uri notification = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.insignia);
        Ringtone r = RingtoneManager.getRingtone(mContext, notification);
        r.play();
    }

    /**
     * Picks one of three bundled level-up sounds at random: Math.random() lies in [0, 1), so
     * random * 3 + 1 lies in [1, 4) and the cast gives 1, 2 or 3; for example 0.7 gives 3.1 and
     * audio3. The audio1 URI set first stays as the fallback.
     */
    public static void playAudioSubirNivel(Context mContext) {
        Uri notification = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.audio1);
        int random = (int) (Math.random() * 3 + 1);
        Log.d("RANDOM", String.valueOf(random));
        switch (random) {
            case 1:
                notification = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.audio1);
                break;
            case 2:
                notification = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.audio2);
                break;
            case 3:
                notification = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.audio3);
                break;
        }

        Ringtone r = RingtoneManager.getRingtone(mContext, notification);
        r.play();
    }

    /**
     * tipo 1 flips the view in around the Y axis and 2 plays a tada shake; any other value does
     * nothing. The animation acts on the view's current size and position, so callers start it
     * after layout.
     */
    public static void playAnimation(View view, int tipo) {
        switch (tipo) {
            case 1:
                Technique.FLIP_IN_Y.getComposer().playOn(view);
                break;
            case 2:
                Technique.TADA.getComposer().playOn(view);
                break;

        }
    }
}
