/*
 * Shows the document and the PDF's name and size, and lets the user share the file through a
 * chooser of apps that take application/pdf. The file is removed in onDestroy only when asked.
 */
package priralor.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import priralor.beans.Documento;

/**
 * Sends the document's PDF ("PDF" extra, a file path) by email. With "borrar" the file is deleted
 * when the screen finishes.
 */
public class FrmEnvioEmail extends Activity {

    private File loFilePDF;
    private boolean plBorrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_envio_email);
        Bundle bundle=getIntent().getExtras();
        // The key here is "Documento", with a capital letter, unlike the "documento" that
        // FrmVerDocumento reads. The "PDF" extra must be present, since new File(null) throws.
        final Documento oDoc=bundle.getParcelable("Documento");
        // If no file exists at this path, the size shown below reads 0 bytes.
        loFilePDF=new File(bundle.getString("PDF"));
        plBorrar=bundle.getBoolean("borrar");
        ((TextView)findViewById(R.id.tvDatos)).setText("Documento " + oDoc.getPcNum() + "\nCliente (" + oDoc.getPcCli()
                + ") " + oDoc.getPcNoF() + "\n" + loFilePDF.getName() + " (" + loFilePDF.length() + " bytes)");
        findViewById(R.id.btnEnviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_SUBJECT,oDoc.getPcNum());
                intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(loFilePDF));
                startActivity(Intent.createChooser(intent,"Enviar documento"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs when the screen finishes, not when the chooser opens, so the file still exists
        // while the mail app is in front.
        if (plBorrar) loFilePDF.delete();
    }
}
