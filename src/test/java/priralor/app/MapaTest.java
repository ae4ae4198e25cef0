/*
 * Checks the map button. The row's shown address is sent as a query to ServidorWSA's geocoding
 * path through the paused executor, and the coordinates in the reply start FrmMapa. esperar after
 * each press runs that queued request and delivers its result; without it, siguiente would still
 * be null.
 */
package priralor.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The map: the row's shown address geocoded by the stand-in, then FrmMapa.
 */
public class MapaTest extends PruebaRuta {

    @Test
    public void abreElMapaConLasCoordenadasDeLaDireccionDEN() {
        lanzar(7,false);
        pulsar(0,R.id.btnMapa);
        esperar();
        Intent intent=siguiente();
        // Latitude and longitude come from the server's postal-code table. The direccion and
        // cliente extras are built by the app; they are not copied from the reply's
        // formatted_address, which has a different form.
        assertEquals(40.4250,intent.getDoubleExtra("latitud",0),1e-9);
        assertEquals(-3.6838,intent.getDoubleExtra("longitud",0),1e-9);
        assertEquals("CL Mayor 5,Madrid,España,28001",intent.getStringExtra("direccion"));
        assertEquals("(C01) Jose Perez SL",intent.getStringExtra("cliente"));
        FrmMapa frm=Robolectric.buildActivity(FrmMapa.class,intent).setup().get();
        assertEquals("(C01) Jose Perez SL\nCL Mayor 5,Madrid,España,28001\nLatitud 40.425\nLongitud -3.6838",
                ((TextView)frm.findViewById(R.id.tvDatos)).getText().toString());
    }

    @Test
    public void direccionDIF_faltanDatosYSinResultado() {
        // Row 3 loses its DIF town, and row 1 gets a postal code that is missing from the server's
        // table. Row 2 has no DEN address, so it is geocoded from DIF.
        docs.get(3).setPcDIFPob("");
        docs.get(1).setPcDENCod("99999");
        lanzar(7,false);
        pulsar(2,R.id.btnMapa);
        esperar();
        assertEquals(37.3891,siguiente().getDoubleExtra("latitud",0),1e-9);
        pulsar(3,R.id.tvCambiaDir);
        pulsar(3,R.id.btnMapa);
        esperar();
        // An incomplete address is refused before any request is sent, and a ZERO_RESULTS reply
        // gives the second warning. Neither case starts FrmMapa.
        assertEquals("No se puede cargar la dirección del cliente debido a que faltan datos.",mensajeAviso());
        assertEquals(null,siguiente());
        pulsar(1,R.id.btnMapa);
        esperar();
        assertEquals("No se ha podido localizar la dirección del cliente.",mensajeAviso());
        assertEquals(null,siguiente());
    }

    @Test
    public void reglasDeLaConsulta() {
        docs.get(1).setPcDENSig("XX");
        docs.get(1).setPcDENDom("Gran Via anyType{}");
        lanzar(7,false);
        for (int i=0;i<3;i++){
            pulsar(i,R.id.btnMapa);
            esperar();
        }
        // Each query holds the expanded street kind, the street with underscores for spaces, the
        // postal code, the town and the province. The unknown kind XX is dropped with no leading
        // underscore. Removing anyType{} leaves a trailing space, and that space becomes the
        // double underscore in Gran_Via__5.
        assertEquals("Calle_Mayor_5_28001,Madrid,Madrid",servidor.consultas.get(0));
        assertEquals("Gran_Via__5_28001,Madrid,Madrid",servidor.consultas.get(1));
        assertEquals("Avenida_Constitucion_12_41001,Sevilla,Sevilla",servidor.consultas.get(2));
    }
}
