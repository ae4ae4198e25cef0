/*
 * Drives the buttons that send SOAP calls to ServidorWSA, then reads back what the server recorded
 * in its incidencias and quitados lists. Each press that reaches the server needs esperar to run
 * the queued AsyncTask and its result before the notice can be read. Removal needs a second
 * esperar after the notice is accepted, because the removal call only starts then.
 */
package priralor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs that call the web services, against the server stand-in: incidents, removal (with the
 * pending removal), email and DialogoAviso.
 */
public class ServiciosWebTest extends PruebaRuta {

    @Test
    public void grabaIncidenciasAutomaticaYConTexto() {
        lanzar(7,false);
        // On Sí, row 0 is saved at once with the default incident 1. The server answers "3" only
        // when the client and piDev match a document on the truck. The coordinates sent are the
        // GPS fix set in Ruta.
        pulsar(0,R.id.btnIncidencia);
        ShadowDialog.getLatestDialog().findViewById(R.id.btSi).performClick();
        esperar();
        assertEquals("Incidencia grabada correctamente",mensajeAviso());
        Map<String,String> loInci=servidor.incidencias.get(0);
        assertEquals("Cliente cerrado",loInci.get("pcTexto"));
        assertEquals("40.4168",loInci.get("pdLatitud"));
        assertEquals("-3.7038",loInci.get("pdLongitud"));

        pulsar(2,R.id.btnIncidencia);
        Dialog dialogo=ShadowDialog.getLatestDialog();
        ((Spinner)dialogo.findViewById(R.id.spInci)).setSelection(1);
        esperar();
        EditText etTexto=dialogo.findViewById(R.id.etTexto);
        assertEquals("Otra incidencia",etTexto.getText().toString());
        etTexto.setText("Puerta rota");
        dialogo.findViewById(R.id.btSi).performClick();
        esperar();
        assertEquals("Puerta rota",servidor.incidencias.get(1).get("pcTexto"));
        assertEquals("C02",servidor.incidencias.get(1).get("pcCli"));
    }

    @Test
    public void camionDesconocidoYServidorCaido() {
        // docs still holds truck 7's documents, so the rows exist, but the Intent names truck 99.
        // The server holds no route for 99, so it answers "1" and records nothing.
        lanzar(99,false);
        pulsar(0,R.id.btnIncidencia);
        ShadowDialog.getLatestDialog().findViewById(R.id.btSi).performClick();
        esperar();
        assertEquals("El medio de reparto indicado no existe.",mensajeAviso());

        // With the server stopped the request cannot connect, and the app shows a notice titled
        // ERROR. incidencias stays empty across both calls.
        servidor.parar();
        pulsar(0,R.id.btnIncidencia);
        ShadowDialog.getLatestDialog().findViewById(R.id.btSi).performClick();
        esperar();
        assertEquals("ERROR",shadowOf(aviso()).getTitle().toString());
        assertTrue(servidor.incidencias.isEmpty());
    }

    @Test
    public void quitarDocumento_trasLaIncidencia() {
        lanzar(7,true);
        // Removal first records an incident. Only accepting its notice starts the LogQuitaDoc
        // call, which drops the row from the list and from the server's route.
        pulsar(1,R.id.btnBorraDoc);
        ShadowDialog.getLatestDialog().findViewById(R.id.btSi).performClick();
        esperar();
        assertEquals("Incidencia grabada correctamente",mensajeAviso());
        aceptarAviso();
        esperar();
        assertEquals(3,filas());
        assertEquals("C",servidor.quitados.get(0).get("pcOperacion"));
        assertEquals("2001",servidor.quitados.get(0).get("pcNum"));

        pulsar(0,R.id.btnBorraDoc);
        ShadowDialog.getLatestDialog().findViewById(R.id.btSi).performClick();
        esperar();
        aceptarAviso();
        esperar();
        // Row 1 was sent with operation C and row 0 with D. After two removals the server's route
        // for truck 7 holds two documents, so documentos now returns the shrunken list.
        assertEquals("D",servidor.quitados.get(1).get("pcOperacion"));
        assertEquals(2,filas());
        assertEquals("3001  (2 Lins.)",texto(0,R.id.tvDoc));
        assertEquals(2,servidor.documentos(7).size());
    }

    @Test
    public void quitarDocumentoNoParametrado() {
        lanzar(7,false);
        // With quitaDoc false the button only warns. Accepting and waiting records no incident and
        // removes no row.
        pulsar(0,R.id.btnBorraDoc);
        assertEquals("Quitar documento de reparto no parametrado.",mensajeAviso());
        aceptarAviso();
        esperar();
        assertEquals(4,filas());
        assertTrue(servidor.incidencias.isEmpty());
    }

    @Test
    public void enviarPorEmailElPDFDeCadaTipo() throws Exception {
        lanzar(7,false);
        // Each case gives a row, its document number and the title the server writes into that
        // PDF. Row 3's document asks for the N variant, so its title gains /N.
        String[][] pcCasos={{"0","1001","Documento A A-1001"},{"2","3001","Documento F F-3001"},{"3","4001","Documento F/N F-4001"}};
        Intent intent=null;
        for (String[] pcCaso : pcCasos){
            pulsar(Integer.parseInt(pcCaso[0]),R.id.btnEmail);
            esperar();
            intent=siguiente();
            File loPDF=new File(activity.getExternalFilesDir(null),"MiBaseDeDatos/PDF/" + pcCaso[1] + ".pdf");
            assertEquals(loPDF.getAbsolutePath(),intent.getStringExtra("PDF"));
            // ISO-8859-1 maps each byte to one char, matching the charset the server uses for the
            // PDF.
            String pcPDF=new String(Files.readAllBytes(loPDF.toPath()),StandardCharsets.ISO_8859_1);
            assertTrue(pcPDF,pcPDF.startsWith("%PDF") && pcPDF.contains(pcCaso[2]));
        }
        ActivityController<FrmEnvioEmail> frm=Robolectric.buildActivity(FrmEnvioEmail.class,intent).setup();
        frm.get().findViewById(R.id.btnEnviar).performClick();
        // FrmEnvioEmail starts a chooser whose EXTRA_INTENT holds the ACTION_SEND. The last loop
        // case left 4001 as both the subject and the attachment.
        Intent envio=shadowOf(frm.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND,envio.getAction());
        assertEquals("application/pdf",envio.getType());
        assertEquals("4001",envio.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/4001.pdf"));
        // Destroying the activity deletes the PDF file it was given.
        frm.pause().stop().destroy();
        assertFalse(new File(intent.getStringExtra("PDF")).exists());
    }

    @Test
    public void dialogoAvisoSiQuitaNoDeja() {
        lanzar(7,false);
        // Called directly with position 1, DialogoAviso removes the document even though the list
        // was launched with quitaDoc false. Pressing No leaves all four rows.
        adaptador().DialogoAviso("Quitar","¿Quitar el documento 2001?","",true,false,false,1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btNo).performClick();
        esperar();
        assertEquals(4,filas());
        adaptador().DialogoAviso("Quitar","¿Quitar el documento 2001?","",true,false,false,1);
        Dialog dialogo=ShadowDialog.getLatestDialog();
        // The accept layout is hidden in this dialog. Pressing Sí closes it and removes 2001.
        assertEquals(View.GONE,dialogo.findViewById(R.id.lyBtAcep).getVisibility());
        dialogo.findViewById(R.id.btSi).performClick();
        esperar();
        assertFalse(dialogo.isShowing());
        assertEquals(3,filas());
        assertEquals("2001",servidor.quitados.get(0).get("pcNum"));
    }
}
