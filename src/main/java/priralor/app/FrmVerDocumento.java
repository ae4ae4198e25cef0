/*
 * Shows one document's type, series, number, date, client, names, amount and line count as text.
 */
package priralor.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import priralor.beans.Documento;

/**
 * Shows the document of the "documento" extra.
 */
public class FrmVerDocumento extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_ver_documento);
        // Reads the "documento" key that FrmDocumentos.RecargaMod puts. The amount is joined
        // unformatted, so 12.5 shows as "12.5 €", not "12.50 €".
        Documento oDoc=getIntent().getParcelableExtra("documento");
        ((TextView)findViewById(R.id.tvDatos)).setText("Documento " + oDoc.getPcTip() + " " + oDoc.getPcSer() + "-"
                + oDoc.getPcNum() + "\nFecha " + oDoc.getPcFechaDoc() + "\nCliente " + oDoc.getPcCli() + "/"
                + oDoc.getPiDev() + "\n" + oDoc.getPcNoC() + "\n" + oDoc.getPcNoF() + "\nImporte " + oDoc.getPdImp()
                + " €\nLíneas " + oDoc.getPiLins());
    }
}
