/*
 * arrancar must run before FrmDocumentos is built, because it writes the server's port into the
 * preferences and the geocoding URL that the app reads. documentos turns the server's rows of text
 * into Documento beans by reflection. intent wraps those beans with a fixed list of three
 * incidents and the truck number. Both RunApp and PruebaRuta use the same three calls in that
 * order.
 */
package priralor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import priralor.beans.Documento;
import priralor.beans.Incidencia;
import priralor.beans.MdShared;
import wsa.ServidorWSA;

/**
 * The host's part, for the start and the tests: the server stand-in on a free port, the
 * "parametros" preferences and the geocoding setting pointing at it, a GPS fix, and the Intent that
 * starts FrmDocumentos with a truck's route as the server holds it.
 */
class Ruta {

    static ServidorWSA arrancar() throws IOException {
        // Port 0 lets the system pick a free port, and getPuerto reads back the one chosen so it
        // can be stored below.
        ServidorWSA servidor=new ServidorWSA(0);
        Context context=RuntimeEnvironment.getApplication();
        // nombreWS matches the only SOAP path the server answers. versionProgress 11.7 keeps the
        // version-gated buttons working unless a test overwrites it.
        context.getSharedPreferences("parametros",Context.MODE_PRIVATE).edit().putString("urlExterna","127.0.0.1")
                .putString("puertoWS",""+servidor.getPuerto()).putString("nombreWS","/wsa/wsa1").putString("empresa","1")
                .putString("delegacion","1").putString("versionProgress","11.7").commit();
        // This is a static field, so every later geocoding request in the process goes to this
        // server's port until another arrancar sets it again.
        MdShared.URL_GEOLOCALIZA="http://127.0.0.1:" + servidor.getPuerto() + "/maps/api/geocode/json?";
        Location loGPS=new Location(LocationManager.GPS_PROVIDER);
        loGPS.setLatitude(40.4168);
        loGPS.setLongitude(-3.7038);
        // Incidents read this last known fix, and ServiciosWebTest expects the same latitude and
        // longitude in the request.
        shadowOf((LocationManager)context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER,loGPS);
        return servidor;
    }

    // The truck's documents, each field set through Documento's setter of the same name.
    static ArrayList<Documento> documentos(ServidorWSA servidor, int piCamion) throws Exception {
        ArrayList<Documento> lista=new ArrayList<>();
        for (Map<String,String> loCampos : servidor.documentos(piCamion)){
            Documento oDoc=new Documento();
            for (Method m : Documento.class.getMethods()){
                // The field name comes from lowercasing the fourth letter of the method name, e.g.
                // setPcDiasR gives pcDiasR. Only setters whose field is a column of the map are
                // called.
                String pcCampo=m.getName().length()>3 ? m.getName().substring(3,4).toLowerCase()+m.getName().substring(4) : "";
                if (!m.getName().startsWith("set") || !loCampos.containsKey(pcCampo)) continue;
                String pcValor=loCampos.get(pcCampo);
                Class<?> tipo=m.getParameterTypes()[0];
                // int, float, double and boolean parameters are parsed from the text, and any
                // other type receives the String as it is. An empty value for a numeric setter
                // throws NumberFormatException out of documentos.
                m.invoke(oDoc,tipo==int.class ? Integer.valueOf(pcValor) : tipo==float.class ? Float.valueOf(pcValor)
                        : tipo==double.class ? Double.valueOf(pcValor) : tipo==boolean.class ? Boolean.valueOf(pcValor) : pcValor);
            }
            lista.add(oDoc);
        }
        return lista;
    }

    static Intent intent(ArrayList<Documento> documentos, int piCamion, boolean plQuitaDoc) {
        ArrayList<Incidencia> incidencias=new ArrayList<>();
        // Incidents 1 and 3 are automatic and 2 is not. The incident tests save 1 as the default
        // and pick 2 from the spinner to type their own text.
        incidencias.add(incidencia(1,"Cliente cerrado","D",true));
        incidencias.add(incidencia(2,"Otra incidencia","D",false));
        incidencias.add(incidencia(3,"Avería del camión","C",true));
        return new Intent(RuntimeEnvironment.getApplication(),FrmDocumentos.class).putExtra("documentos",documentos)
                .putExtra("incidencias",incidencias).putExtra("fechaRepa","16/12/2026").putExtra("fechaReparto","16/12/2026")
                .putExtra("camion",piCamion).putExtra("repartidor",4).putExtra("quitaDoc",plQuitaDoc);
    }

    private static Incidencia incidencia(int piCodigo, String pcTexto, String pcTipo, boolean plAutomatico) {
        Incidencia oInci=new Incidencia();
        oInci.setPiCodigo(piCodigo);
        oInci.setPcTexto(pcTexto);
        oInci.setPcTipo(pcTipo);
        oInci.setPcSigno("-");
        oInci.setPlAutomatico(plAutomatico);
        return oInci;
    }
}
