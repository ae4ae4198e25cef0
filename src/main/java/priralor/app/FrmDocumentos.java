/*
 * Builds the route screen from the Intent and keeps the list and its adapter in static fields. The
 * static methods use those fields to remove, filter or open documents, so they need onCreate to
 * have run first.
 */
package priralor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import priralor.adapters.DocAdapter;
import priralor.beans.Documento;
import priralor.beans.Incidencia;

/**
 * The route list, the app's start. Whoever starts it hands the route in the Intent's extras:
 * "documentos", "incidencias", "fechaRepa", "fechaReparto", "camion", "repartidor" and "quitaDoc".
 */
public class FrmDocumentos extends Activity {

    // The list on screen, shared with DocAdapter (which keeps the same list, not a copy).
    private static ArrayList<Documento> listaDocs;
    private static DocAdapter adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_documentos);
        Intent intent=getIntent();
        listaDocs=intent.getParcelableArrayListExtra("documentos");
        ArrayList<Incidencia> incidencias=intent.getParcelableArrayListExtra("incidencias");
        // Missing extras become empty lists, so the adapter never gets null.
        if (listaDocs==null) listaDocs=new ArrayList<>();
        if (incidencias==null) incidencias=new ArrayList<>();
        // The incidents flag is true only when the list has at least one entry. Missing camion and
        // repartidor default to 0, and a missing quitaDoc to false.
        adaptador=new DocAdapter(this,listaDocs,intent.getStringExtra("fechaRepa"),intent.getIntExtra("camion",0),
                !incidencias.isEmpty(),incidencias,intent.getIntExtra("repartidor",0),
                intent.getStringExtra("fechaReparto"),intent.getBooleanExtra("quitaDoc",false));
        ((ListView)findViewById(R.id.lvDocs)).setAdapter(adaptador);
    }

    /**
     * Takes row piPosicion out of the list once the server has taken it off the route.
     */
    public static void QuitaDoc(int piPosicion, Activity activity){
        // Rows after piPosicion move up one: removing row 0 makes the old row 1 the new row 0. An
        // index outside the list throws.
        listaDocs.remove(piPosicion);
        adaptador.notifyDataSetChanged();
    }

    /**
     * Leaves in the list only the collections (type "P") of client pcCli.
     */
    public static void filtrarCobros(String pcCli){
        // Only the stored client code is trimmed, so pcCli must arrive trimmed: a stored " 123 "
        // matches "123" but not " 123". The type test ignores case, so "p" also stays.
        listaDocs.removeIf(doc -> !(doc.getPcTip().equalsIgnoreCase("P") && doc.getPcCli().trim().equals(pcCli)));
        adaptador.notifyDataSetChanged();
    }

    /**
     * Opens the document to be modified.
     */
    public static void RecargaMod(Activity activity, Documento oDoc){
        // The key "documento" is the one that FrmVerDocumento reads.
        Intent intent=new Intent(activity, FrmVerDocumento.class);
        intent.putExtra("documento",oDoc);
        activity.startActivity(intent);
    }
}
