/*
 * Sends the LeeDocPDF call with twenty named parameters, then hands the base64 text or pcError to
 * respuestaWS on the main thread.
 */
package priralor.WebService;

import android.app.Activity;

/**
 * Web service LeeDocPDF: the document's PDF as base64. Delivery notes (type "A") are named by the
 * *Alb fields, invoices by the others.
 */
public class WSLeeDocPDF extends ServicioSOAP {

    public interface AsyncResponse {
        void FinalCorrectoPDF(String pcWSPDF);
        void FinalErrorPDF(String cMensaje);
    }

    /**
     * Must be set before execute(), because onPostExecute calls it with no null check.
     */
    public AsyncResponse respuestaWS;

    public WSLeeDocPDF(String pcURL, Activity activity, String pcTipo, String pcPro, int piEmpresa, int piDelegacion,
                       String pcCli, int piDin, int piAge, String pcFechaDoc, int piEje, String pcSer, int piCen,
                       int piTer, float pdNum, int piEjeAlb, String pcSerAlb, int piCenAlb, int piTerAlb,
                       float pdNumAlb, String pcNum) {
        // The names given here become the element names, in this order. Numbers go through
        // String.valueOf, so pdNum 4001f is sent as "4001.0" and piEje 3 as "3".
        super(pcURL,"LeeDocPDF","pcTipo",pcTipo,"pcPro",pcPro,"piEmpresa",piEmpresa,"piDelegacion",piDelegacion,
                "pcCli",pcCli,"piDin",piDin,"piAge",piAge,"pcFechaDoc",pcFechaDoc,"piEje",piEje,"pcSer",pcSer,
                "piCen",piCen,"piTer",piTer,"pdNum",pdNum,"piEjeAlb",piEjeAlb,"pcSerAlb",pcSerAlb,"piCenAlb",piCenAlb,
                "piTerAlb",piTerAlb,"pdNumAlb",pdNumAlb,"pcNum",pcNum);
    }

    @Override
    protected void onPostExecute(String pcRes) {
        if (pcRes!=null){
            respuestaWS.FinalCorrectoPDF(pcRes);
        }else{
            respuestaWS.FinalErrorPDF(pcError);
        }
    }
}
