/*
 * Shows the terms screen and keeps the usuario and contrasena extras it was started with. When the
 * user leaves through back or the up arrow, it starts the login screen in a new task and passes
 * both extras on.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvirex.campus.uveg.uveg.R;

public class TerminosActivity extends AppCompatActivity {

    private String usuario, contrasena;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If either extra is absent it stays null and is forwarded as null; the log line then
        // prints "null".
        usuario = getIntent().getStringExtra("usuario");
        contrasena = getIntent().getStringExtra("contrasena");

        Log.d("d2",String.valueOf(usuario));

    }

    @Override
    public void onBackPressed() {
        // Back does not call super. Instead the login screen starts in a new task that replaces
        // this one, carrying the saved extras.
        Intent intent = new Intent(this, LoginMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("usuario", usuario);
        intent.putExtra("contrasena", contrasena);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("ddiedeij", "dede");
        // The up arrow does the same as back, then still falls through to the default item
        // handling.
        if (item.getItemId()==android.R.id.home){
            Intent intent = new Intent(this, LoginMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("usuario", usuario);
            intent.putExtra("contrasena", contrasena);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
