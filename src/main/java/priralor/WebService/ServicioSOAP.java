/*
 * Builds a SOAP 1.1 envelope from the operation and the name/value pairs, posts it to pcURL on the
 * AsyncTask worker thread, and takes the faultstring or the result element from the reply by
 * regular expression. Only doInBackground writes pcError. AsyncTask runs onPostExecute after it,
 * on the main thread, and there the subclasses read pcError when the result is null.
 */
package priralor.WebService;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One SOAP 1.1 call to the Progress web-services adapter at pcURL, off the main thread: operation
 * pcOperacion, one element a parameter (name, value pairs). doInBackground gives the result text,
 * or null with pcError holding the fault's or the exception's message; the subclasses hand either
 * on to their AsyncResponse in onPostExecute, on the main thread.
 */
abstract class ServicioSOAP extends AsyncTask<Void,Void,String> {

    private final String pcURL,pcOperacion;
    /**
     * Names sit at even indexes and values at odd ones; an odd count throws in doInBackground
     * before anything is sent.
     */
    private final Object[] loParametros;
    protected String pcError;

    ServicioSOAP(String pcURL, String pcOperacion, Object... loParametros) {
        this.pcURL=pcURL;
        this.pcOperacion=pcOperacion;
        this.loParametros=loParametros;
    }

    @Override
    protected String doInBackground(Void... params) {
        StringBuilder sb=new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + pcOperacion + " xmlns=\"urn:reparto\">");
        // Each pair becomes one element, in call order: ("piEmpresa", 3) gives
        // <piEmpresa>3</piEmpresa>, and a null value becomes the text "null".
        for (int i=0;i<loParametros.length;i+=2){
            sb.append("<").append(loParametros[i]).append(">").append(escapar(String.valueOf(loParametros[i+1])))
                    .append("</").append(loParametros[i]).append(">");
        }
        sb.append("</").append(pcOperacion).append("></soap:Body></soap:Envelope>");
        try {
            HttpPost httpPost=new HttpPost(pcURL);
            httpPost.setHeader("Content-Type","text/xml; charset=utf-8");
            httpPost.setHeader("SOAPAction","\"\"");
            httpPost.setEntity(new StringEntity(sb.toString(),"UTF-8"));
            HttpResponse response=new DefaultHttpClient().execute(httpPost);
            String pcRespuesta=EntityUtils.toString(response.getEntity(),"UTF-8");
            // The fault is checked before the result, so a reply with both counts as an error. The
            // optional prefix accepts namespaced tags, DOTALL lets the text span lines, and the
            // lazy group stops at the first closing tag.
            Matcher m=Pattern.compile("<(?:\\w+:)?faultstring>(.*?)</(?:\\w+:)?faultstring>",Pattern.DOTALL).matcher(pcRespuesta);
            if (m.find()){
                pcError=desescapar(m.group(1));
                return null;
            }
            m=Pattern.compile("<(?:\\w+:)?result>(.*?)</(?:\\w+:)?result>",Pattern.DOTALL).matcher(pcRespuesta);
            if (m.find()) return desescapar(m.group(1));
            // Neither element was found, for example in an HTML error page, so the HTTP status
            // goes into the message.
            pcError="Respuesta no válida del servidor (" + response.getStatusLine().getStatusCode() + ")";
        }catch (Exception e){
            pcError=""+e.getMessage();
        }
        return null;
    }

    /**
     * The ampersand is replaced first, so the entities made for < and > aren't escaped again:
     * "a<b&c" gives "a&lt;b&amp;c".
     */
    private static String escapar(String pcTexto) {
        return pcTexto.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
    }

    private static String desescapar(String pcTexto) {
        // &amp; is undone last, so "&amp;lt;" yields the text "&lt;" and not "<".
        return pcTexto.replace("&lt;","<").replace("&gt;",">").replace("&quot;","\"").replace("&apos;","'").replace("&amp;","&");
    }
}
