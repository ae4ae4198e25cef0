/*
 * Sends LogGrabaInci with the incident, the document's keys and the coordinates, then gives the
 * server's answer or pcError to respuestaWS on the main thread.
 */
package priralor.WebService;

import android.app.Activity;

/**
 * Web service LogGrabaInci: records an incident of the route with the GPS position. The answer is a
 * code: "0" request not run, "1" unknown truck, "2" document not found, "3" recorded.
 */
public class WSLogGrabaInci extends ServicioSOAP {

    public interface AsyncResponse {
        void FinalCorrectoGrabaInc(String pcRes);
        void FinalErrorGrabaInc(String cMensaje);
    }

    /**
     * Set it before execute(), because onPostExecute calls it without a null check.
     */
    public AsyncResponse respuestaWS;

    public WSLogGrabaInci(String pcURL, Activity activity, int piEmpresa, int piDelegacion, int piCamion,
                          int piRepartidor, int piIncidencia, int piDev, String pcFechaReparto, String pcTexto,
                          String pcTipo, String pcSigno, String pcCli, int piDin, int piAge, double pdLongitud,
                          double pdLatitud, int piEje, String pcSer, int piCen, int piTer, float pdNum, String pcNum) {
        // Longitude is sent before latitude. The doubles go as String.valueOf text, so -0.88 is
        // sent as "-0.88".
        super(pcURL,"LogGrabaInci","piEmpresa",piEmpresa,"piDelegacion",piDelegacion,"piCamion",piCamion,
                "piRepartidor",piRepartidor,"piIncidencia",piIncidencia,"piDev",piDev,"pcFechaReparto",pcFechaReparto,
                "pcTexto",pcTexto,"pcTipo",pcTipo,"pcSigno",pcSigno,"pcCli",pcCli,"piDin",piDin,"piAge",piAge,
                "pdLongitud",pdLongitud,"pdLatitud",pdLatitud,"piEje",piEje,"pcSer",pcSer,"piCen",piCen,"piTer",piTer,
                "pdNum",pdNum,"pcNum",pcNum);
    }

    @Override
    protected void onPostExecute(String pcRes) {
        // Every code the server returns, "0" included, arrives as success; only a SOAP fault, an
        // unreadable reply or an exception reaches FinalErrorGrabaInc.
        if (pcRes!=null){
            respuestaWS.FinalCorrectoGrabaInc(pcRes);
        }else{
            respuestaWS.FinalErrorGrabaInc(pcError);
        }
    }
}
