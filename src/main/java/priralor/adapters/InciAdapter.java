/*
 * Spinner adapter over the incident list, in which both the closed spinner and its drop-down rows
 * show each incident's code and text.
 */
package priralor.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import priralor.beans.Incidencia;

/**
 * The incidents' spinner: one line an incident, its code and text.
 */
public class InciAdapter extends ArrayAdapter<Incidencia> {

    public InciAdapter(Activity a, ArrayList<Incidencia> lista) {
        // Both platform layouts are a single TextView, which is what lets pintar cast the row view
        // directly.
        super(a, android.R.layout.simple_spinner_item, lista);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return pintar(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return pintar(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Overwrites the text that ArrayAdapter set from toString(): code 12 with the text "Ausente"
     * shows "12 - Ausente".
     */
    private View pintar(int position, View vi) {
        ((TextView) vi).setText(getItem(position).getPiCodigo() + " - " + getItem(position).getPcTexto());
        return vi;
    }
}
