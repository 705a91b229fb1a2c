package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Report dates of the language-centre detail; each row shows the date as year and month name
 * (compuesto), while the screen sends the full date (completo) to the service.
 */
public class SpinnerDetalleCentroAdapter extends ArrayAdapter<FechaReporte> {

    public SpinnerDetalleCentroAdapter(Context context, int resource, List<FechaReporte> fechas) {
        super(context, resource, fechas);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).compuesto);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).compuesto);
        return view;
    }
}
