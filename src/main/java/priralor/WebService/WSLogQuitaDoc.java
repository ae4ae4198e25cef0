/*
 * Sends LogQuitaDoc with the document's keys and the route date, then gives the answer or pcError
 * to respuestaWS on the main thread.
 */
package priralor.WebService;

import android.app.Activity;

/**
 * Web service LogQuitaDoc: takes a document off the truck's route; operation "C" for a collection
 * (type P), "D" for any other document.
 */
public class WSLogQuitaDoc extends ServicioSOAP {

    public interface AsyncResponse {
        void FinalCorrectoBorrarDoc(String pcRes);
        void FinalErrorBorrarDoc(String cMensaje);
    }

    /**
     * Must be set before execute(), because it is called without a null check.
     */
    public AsyncResponse respuestaWS;

    public WSLogQuitaDoc(String pcURL, Activity activity, int piEmpresa, int piDelegacion, int piCamion, int piDin,
                         int piEje, int piCen, int piTer, int piVto, int piDev, int piRut, int piOrd, String pcOperacion,
                         String pcTip, String pcCli, String pcSer, String pcNum, String pcFechaRepa, float pdNum) {
        // pcOperacion here is just one more SOAP parameter, the "C" or "D" value, while
        // "LogQuitaDoc" is the operation element that wraps all of them.
        super(pcURL,"LogQuitaDoc","piEmpresa",piEmpresa,"piDelegacion",piDelegacion,"piCamion",piCamion,
                "piDin",piDin,"piEje",piEje,"piCen",piCen,"piTer",piTer,"piVto",piVto,"piDev",piDev,"piRut",piRut,
                "piOrd",piOrd,"pcOperacion",pcOperacion,"pcTip",pcTip,"pcCli",pcCli,"pcSer",pcSer,"pcNum",pcNum,
                "pcFechaRepa",pcFechaRepa,"pdNum",pdNum);
    }

    @Override
    protected void onPostExecute(String pcRes) {
        if (pcRes!=null){
            respuestaWS.FinalCorrectoBorrarDoc(pcRes);
        }else{
            respuestaWS.FinalErrorBorrarDoc(pcError);
        }
    }
}
