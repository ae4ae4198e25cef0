/*
 * Checks how FrmDocumentos fills the rows of truck 7's route and how those rows respond to
 * presses: their texts, backgrounds and hidden parts, the address toggle, and the activities and
 * dialogs their buttons open. A test may first change a Documento in docs and then call lanzar, so
 * the change is already in the Intent when the list is built. After that, texto, vista and fondo
 * read the laid-out rows, and pulsar clicks a view and runs whatever it posted. siguiente pops the
 * next started Intent, so a null after a press means that press started nothing new.
 */
package priralor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priralor.beans.Documento;

/**
 * The route list's own jobs and the rules of its rows.
 */
public class ListaTest extends PruebaRuta {

    @Test
    public void muestraCadaDocumentoDeLaRuta() {
        // Nothing in docs is changed here, so every value asserted comes from truck 7's rows as
        // ServidorWSA loads them, and that route holds exactly four documents.
        lanzar(7,true);
        assertEquals(4,filas());
        assertEquals("1001  (4 Lins.)",texto(0,R.id.tvDoc));
        assertEquals("C01/007",texto(0,R.id.tvCod));
        assertEquals("Bar Pepe",texto(0,R.id.tvNomF));
        assertEquals("(Jose Perez SL)",texto(0,R.id.tvNomC));
        assertEquals("120.5 €",texto(0,R.id.tvImp));
        assertEquals("Pepe",texto(0,R.id.tvNomContacto));
        assertEquals("915550101",texto(0,R.id.tvTelefono2));
        assertEquals(View.GONE,vista(0,R.id.lyTelefono3).getVisibility());
        assertEquals(View.GONE,vista(0,R.id.lyTelefono4).getVisibility());
        assertEquals("Mñ: 09:00",texto(0,R.id.tvManIni));
        assertEquals("19:00",texto(0,R.id.tvTarFin));
        assertEquals("CL/ Mayor, 5",texto(0,R.id.tvDireccion1));
        assertEquals("28001 - Madrid",texto(0,R.id.tvDireccion2));
        assertEquals(View.VISIBLE,vista(0,R.id.btnObs).getVisibility());
        assertEquals(View.VISIBLE,vista(0,R.id.btnCobrar).getVisibility());
        assertEquals(View.VISIBLE,vista(0,R.id.btnIncidencia).getVisibility());
        assertEquals("2001",texto(1,R.id.tvDoc));
        assertEquals(R.drawable.degradado_cob,fondo(fila(1)));
    }

    @Test
    public void filaQueNoSePuedeMostrar_avisaConLaExcepcionYSeMuestraHastaDondeLlego() {
        // A two-character closing-days string makes the adapter throw
        // StringIndexOutOfBoundsException while painting row 0, and the toast shows the exception
        // text. The asserts show that the day box tvS was already painted red, while the morning
        // hours and the document number stayed empty. So the adapter paints the day boxes before
        // those texts, and the row is left half filled rather than dropped.
        docs.get(0).setPcDiasR("11");
        lanzar(7,false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.lang.StringIndexOutOfBoundsException"));
        assertEquals(R.drawable.degradado_rojo,fondo(vista(0,R.id.tvS)));
        assertEquals("",texto(0,R.id.tvManIni));
        assertEquals("",texto(0,R.id.tvDoc));
    }

    @Test
    public void reglasDeLasFilas() {
        // Giving row 1 a collected amount of 50 switches it to degradado_cobrados and shows the
        // total followed by the collected part in brackets. It also hides that row's collect
        // button. Row 3 gets the same background and amount format from its own data, with nothing
        // changed here.
        docs.get(1).setPdCob(50);
        lanzar(7,false);
        // closing days: "1" is red; delivery days: "0" is red
        assertEquals(R.drawable.degradado_verde,fondo(vista(0,R.id.tvV)));
        assertEquals(R.drawable.degradado_rojo,fondo(vista(0,R.id.tvS)));
        assertEquals(R.drawable.degradado_verde,fondo(vista(0,R.id.tvV2)));
        assertEquals(R.drawable.degradado_rojo,fondo(vista(0,R.id.tvS2)));
        // "" and "anyType{}" are no value
        assertEquals("(No vinculado)",texto(2,R.id.tvNomContacto));
        assertEquals(View.GONE,vista(2,R.id.lyTelefono2).getVisibility());
        assertEquals(View.GONE,vista(1,R.id.btnObs).getVisibility());
        // no DEN address: DIF shown, toggle shown; same addresses: toggle hidden
        assertEquals("AV/ Constitucion, 12",texto(2,R.id.tvDireccion1));
        assertEquals("DF",vista(2,R.id.tvCambiaDir).getTag());
        assertEquals(View.VISIBLE,vista(2,R.id.tvCambiaDir).getVisibility());
        assertEquals(View.GONE,vista(0,R.id.tvCambiaDir).getVisibility());
        // backgrounds and amounts: document, collected P, visited document
        assertEquals(R.drawable.degradado_docs,fondo(fila(0)));
        assertEquals(R.drawable.degradado_cobrados,fondo(fila(1)));
        assertEquals("80.0  (50.0)  €",texto(1,R.id.tvImp));
        assertEquals(View.GONE,vista(1,R.id.btnCobrar).getVisibility());
        assertEquals(R.drawable.degradado_cobrados,fondo(fila(3)));
        assertEquals("60.0  (30.0)  €",texto(3,R.id.tvImp));
    }

    @Test
    public void elBotonDeDireccionAlternaEntreDENyDIF() {
        lanzar(7,false);
        // Each press swaps both address lines and switches the toggle's drawable between efecto_de
        // and efecto_df, so the second press shows the other address again.
        pulsar(3,R.id.tvCambiaDir);
        assertEquals("CL/ Alfonso I, 20",texto(3,R.id.tvDireccion1));
        assertEquals("50003 - Zaragoza",texto(3,R.id.tvDireccion2));
        assertEquals(R.drawable.efecto_de,fondo(vista(3,R.id.tvCambiaDir)));
        pulsar(3,R.id.tvCambiaDir);
        assertEquals("PZ/ Espana, 1",texto(3,R.id.tvDireccion1));
        assertEquals(R.drawable.efecto_df,fondo(vista(3,R.id.tvCambiaDir)));
    }

    @Test
    public void observacionesUnidas() {
        // Observation 2 holds the no-value marker, so the dialog joins only observations 1 and 3
        // with a newline. Its title is "Observaciones" followed by the document number.
        docs.get(0).setPcObservacion2("anyType{}");
        docs.get(0).setPcObservacion3("Cerrado los lunes");
        lanzar(7,false);
        pulsar(0,R.id.btnObs);
        assertEquals("Observaciones 1001",((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals("Entregar por la puerta trasera\nCerrado los lunes",
                ((EditText)ShadowDialog.getLatestDialog().findViewById(R.id.etObservaciones)).getText().toString());
    }

    @Test
    public void llamaAlTelefonoPulsado() {
        lanzar(7,false);
        // Pressing a phone layout sends ACTION_DIAL with a tel: URI of that number, which opens
        // the dialler instead of placing the call.
        pulsar(0,R.id.lyTelefono2);
        Intent intent=siguiente();
        assertEquals(Intent.ACTION_DIAL,intent.getAction());
        assertEquals("tel:915550101",intent.getDataString());
    }

    @Test
    public void verDocumento() {
        lanzar(7,false);
        // The PDF button starts FrmVerDocumento. Building that activity from the same Intent
        // checks that the document arrived with its type and series, number, client name and
        // amount.
        pulsar(2,R.id.btnPDF);
        Intent intent=siguiente();
        assertEquals(FrmVerDocumento.class.getName(),intent.getComponent().getClassName());
        FrmVerDocumento frm=Robolectric.buildActivity(FrmVerDocumento.class,intent).setup().get();
        String pcDatos=((TextView)frm.findViewById(R.id.tvDatos)).getText().toString();
        assertTrue(pcDatos,pcDatos.contains("Documento F F-3001") && pcDatos.contains("Frutas Lola") && pcDatos.contains("45.3"));
    }

    @Test
    public void modificarCliente_soloFueraDeProgress102() {
        lanzar(7,false);
        // Row 2 belongs to client C02. FrmModiCli lays its fields out as EditTexts inside
        // lyCampos, and the asserts read the sixth and tenth by position, so reordering those
        // fields breaks this test.
        pulsar(2,R.id.btnModCli);
        Intent intent=siguiente();
        assertEquals("C02",intent.getStringExtra("pcCli"));
        FrmModiCli frm=Robolectric.buildActivity(FrmModiCli.class,intent).setup().get();
        LinearLayout lyCampos=frm.findViewById(R.id.lyCampos);
        assertEquals("954000111",((EditText)lyCampos.getChildAt(5)).getText().toString());
        assertEquals("1000000",((EditText)lyCampos.getChildAt(9)).getText().toString());

        // With versionProgress set to 10.2 the same button only shows the warning. siguiente gives
        // null because the earlier Intent was already popped and no new one was started.
        version102();
        pulsar(2,R.id.btnModCli);
        assertTrue(mensajeAviso().startsWith("Proceso incompatible con versión Progress 10.2."));
        assertEquals(null,siguiente());
    }

    @Test
    public void modificarDocumento_soloFueraDeProgress102() {
        lanzar(7,false);
        // The modify button passes the whole Documento as the parcelable extra "documento", and
        // row 3's is number 4001.
        pulsar(3,R.id.btnModificar);
        Documento oDoc=siguiente().getParcelableExtra("documento");
        assertEquals("4001",oDoc.getPcNum());

        version102();
        pulsar(3,R.id.btnModificar);
        assertTrue(mensajeAviso().startsWith("Proceso incompatible con versión Progress 10.2."));
        assertEquals(null,siguiente());
    }

    @Test
    public void cobrarDejaSoloLosCobrosDelCliente() {
        lanzar(7,false);
        // Collecting from row 0 reloads the list with only that client's collection document,
        // which was row 1 before the press.
        pulsar(0,R.id.btnCobrar);
        assertEquals(1,filas());
        assertEquals("2001",texto(0,R.id.tvDoc));
    }

    @Test
    public void avisoConTituloPorDefecto() {
        lanzar(7,false);
        // A title of one space is replaced by a non-blank default, while a real title and message
        // are shown as given.
        adaptador().Aviso(" ","Sin título");
        assertFalse(shadowOf(aviso()).getTitle().toString().trim().isEmpty());
        adaptador().Aviso("AVISO","Con título");
        assertEquals("AVISO",shadowOf(aviso()).getTitle().toString());
        assertEquals("Con título",mensajeAviso());
    }

    private void version102() {
        // Overwrites the "11.7" that Ruta.arrancar stored. commit writes synchronously, so the
        // next press already reads 10.2.
        activity.getSharedPreferences("parametros",0).edit().putString("versionProgress","10.2").commit();
    }
}
