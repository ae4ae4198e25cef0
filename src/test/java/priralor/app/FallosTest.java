/*
 * Robolectric tests of the route screen, each one checking a single row or dialog behaviour of
 * DocAdapter, using the set-up and helpers that PruebaRuta provides.
 */
package priralor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * DocAdapter's mended slips, one test each.
 */
public class FallosTest extends PruebaRuta {

    /**
     * With two documents dropped and the next two swapped, toggling the address on row 0 must
     * change only row 0. After toggling it back, row 0's map button must geocode row 0's own
     * address.
     */
    @Test
    public void elCambioDeDireccionYElMapaUsanElBotonDeSuFila() {
        docs.subList(0,2).clear();
        Collections.swap(docs,0,1);
        lanzar(7,false);
        pulsar(0,R.id.tvCambiaDir);
        assertEquals("CL/ Alfonso I, 20",texto(0,R.id.tvDireccion1));
        assertEquals("AV/ Constitucion, 12",texto(1,R.id.tvDireccion1));
        pulsar(0,R.id.tvCambiaDir);
        pulsar(0,R.id.btnMapa);
        esperar();
        assertEquals("Plaza_Espana_1_50001,Zaragoza,Zaragoza",servidor.consultas.get(0));
    }

    /**
     * Row 0 first shows no second phone. After QuitaDoc the next document moves into that reused
     * row, and its phone lines must become visible.
     */
    @Test
    public void unaFilaReutilizadaMuestraLosTelefonosQueTiene() {
        docs.subList(0,2).clear();
        lanzar(7,false);
        assertEquals(View.GONE,vista(0,R.id.lyTelefono2).getVisibility());
        FrmDocumentos.QuitaDoc(0,activity);
        assertEquals("4001  (3 Lins.)",texto(0,R.id.tvDoc));
        assertEquals(View.VISIBLE,vista(0,R.id.lyTelefono2).getVisibility());
        assertEquals(View.VISIBLE,vista(0,R.id.lyTelefono3).getVisibility());
    }

    /**
     * A leading space in the afternoon end hour must be trimmed before the hour is shown as HH:MM.
     */
    @Test
    public void laHoraFinalDeLaTardeSeRecortaComoLasDemas() {
        docs.get(0).setPcTarFI(" 1900");
        lanzar(7,false);
        assertEquals("19:00",texto(0,R.id.tvTarFin));
    }

    /**
     * A plain warning hides the yes/no buttons, and Aceptar must close it.
     */
    @Test
    public void aceptarCierraElDialogoDeAviso() {
        lanzar(7,false);
        adaptador().DialogoAviso("AVISO","Ruta cerrada","",false,false,false,0);
        Dialog dialogo=ShadowDialog.getLatestDialog();
        assertEquals(View.GONE,dialogo.findViewById(R.id.lyBtYN).getVisibility());
        dialogo.findViewById(R.id.btAceptar).performClick();
        assertFalse(dialogo.isShowing());
    }

    /**
     * Answering No in the remove dialog, and then a warning, must leave all four rows and send no
     * removal.
     */
    @Test
    public void cancelarLaIncidenciaAnulaElQuitarDocumento() {
        lanzar(7,true);
        pulsar(1,R.id.btnBorraDoc);
        ShadowDialog.getLatestDialog().findViewById(R.id.btNo).performClick();
        adaptador().Aviso("ERROR","No se puede cargar la dirección del cliente debido a que faltan datos.");
        aceptarAviso();
        esperar();
        assertEquals(4,filas());
        assertTrue(servidor.quitados.isEmpty());
    }

    /**
     * Without incidents, Sí must leave the remove dialog open. Answering No afterwards must still
     * leave four rows and record no incident.
     */
    @Test
    public void sinIncidenciasAceptarNoCierraElDialogoDeQuitar() {
        Intent intent=Ruta.intent(docs,7,true);
        intent.removeExtra("incidencias");
        lanzar(intent);
        pulsar(1,R.id.btnBorraDoc);
        Dialog dialogo=ShadowDialog.getLatestDialog();
        dialogo.findViewById(R.id.btSi).performClick();
        assertTrue(dialogo.isShowing());
        dialogo.findViewById(R.id.btNo).performClick();
        esperar();
        assertEquals(4,filas());
        assertTrue(servidor.incidencias.isEmpty());
    }
}
