/*
 * Binds each delivery document in listaDocs to a list row and turns the row's buttons into
 * actions: dialing a phone, showing observations, recording an incident, removing the document,
 * fetching its PDF for email, and locating its address on a map. Removal, incident recording and
 * PDF fetching go through web-service tasks that report back to this adapter's Final* callbacks.
 * Each of those calls first shows the shared progress dialog, and the callbacks dismiss it.
 * Buttons store their row in piseleccionado before starting work, because the callbacks and the
 * Hilo geocoding task later read that index to find the document. Removal is chained: the remove
 * button flags plBorraDoc and opens the incident dialog, and the removal itself only runs when the
 * resulting Aviso notice is accepted.
 */
package priralor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import priralor.WebService.WSLeeDocPDF;
import priralor.WebService.WSLogGrabaInci;
import priralor.WebService.WSLogQuitaDoc;
import priralor.app.FrmDocumentos;
import priralor.app.FrmEnvioEmail;
import priralor.app.FrmMapa;
import priralor.app.FrmModiCli;
import priralor.app.FrmVerDocumento;
import priralor.app.R;
import priralor.beans.Documento;
import priralor.beans.Incidencia;
import priralor.beans.MdShared;
import priralor.uti.ServicioGPS;

/**
 * Each web-service task is given this adapter as its respuestaWS, so the three AsyncResponse
 * interfaces are how results come back here.
 */
public class DocAdapter extends BaseAdapter implements WSLogQuitaDoc.AsyncResponse, WSLogGrabaInci.AsyncResponse, WSLeeDocPDF.AsyncResponse
{

    /**
     * Holds the geocoding reply. Hilo fills it in the background, and onPostExecute reads it on
     * the main thread.
     */
    private JSONObject jsonObject;
    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list reference, so row positions
     * index the caller's list directly.
     */
    private ArrayList<Documento> listaDocs=new ArrayList<Documento>();
    /**
     * Feeds the incident spinner. DialogoInci indexes it by the spinner's selected position.
     */
    private ArrayList<Incidencia> listaIncidencias;
    private ArrayList<Incidencia> listaIncidenciasCab;
    /**
     * piseleccionado stays -1 until a row button sets it, and the async callbacks use it to index
     * listaDocs, so it must be set before a task starts. piDocSelecc holds the row waiting for
     * removal; Aviso consumes it and resets it to -1.
     */
    private int piseleccionado=-1,piDocSelecc=-1;
    SwipeLayout slPrueba;
    private ListView lvDocs;

    /**
     * Only one progress dialog is tracked. Each web call replaces it, and the matching callback
     * dismisses whichever one is current.
     */
    private ProgressDialog progress;
    /**
     * Only one custom dialog is tracked. Every dialog method dismisses the previous one before
     * building a new one.
     */
    private Dialog customDialog;
    /**
     * When false, every bound row hides its incident button.
     */
    private boolean   plHayIncidencias ;
    /**
     * CargaDireccion sets this on Hilo's background thread. doInBackground and onPostExecute then
     * use it to skip the lookup and show the missing-data notice instead.
     */
    private boolean plFaltanDatos=false;
    private boolean plDEN=false;
    /**
     * The phone and removal fields are overwritten on every getView call, so they hold the views of
     * the row bound most recently. tvCambiaDir holds the address toggle of the row whose map was
     * asked for last.
     */
    private TextView  tvTelefono1,tvTelefono2,tvTelefono3,tvTelefono4,tvCambiaDir,tvBorraDoc;
    /**
     * leeParametros refreshes these from SharedPreferences before each web call. Empresa and
     * delegacion go through Integer.parseInt at the call sites, so an empty or non-numeric stored
     * value throws NumberFormatException there.
     */
    private String  pcShURL,pcShEmpresa,pcShDelegacion;
    private RadioButton rbtCob;
    private boolean plResult=true;
    private int piCamion,piRepartidor;
    /**
     * pcFechaRep is sent with document removal; pcFechaReparto is sent with incident recording.
     */
    private String  pcFechaRep,pcFechaReparto;
    /**
     * plQuitaDoc enables the remove button. plBorraDoc marks that the current incident dialog was
     * opened by a removal, so the next accepted Aviso performs BorrarDoc.
     */
    private boolean plQuitaDoc,plBorraDoc=false;
    private File loFilePDF;
    SharedPreferences prefe;
    /**
     * Created only when DialogoAviso runs with lParada, and used to break out of its nested loop.
     */
    private Handler handler;
    

    /**
     * Only stores references; no list copy is made and nothing is loaded here.
     */
    public DocAdapter(Activity a, ArrayList<Documento> list, String FechaRepa, int iCamion, boolean plHayInciden, ArrayList<Incidencia> listaInci,int piRepartidor,String cFechaReparto,boolean plQuitaDoc)
    {
        this.activity=a;
        this.listaDocs=list;
        this.pcFechaRep=FechaRepa;
        this.piCamion=iCamion;
        this.plHayIncidencias=plHayInciden;
        this.listaIncidencias=listaInci;
        this.piRepartidor=piRepartidor;
        this.pcFechaReparto=cFechaReparto;
        this.plQuitaDoc=plQuitaDoc;
    }

    @Override
    public int getCount() {
        return listaDocs.size();
    }

    @Override
    public Object getItem(int position) {
        return listaDocs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds the document at position to a recycled or new row. Views are looked up on every call,
     * and every listener captures the final position, so a click always acts on the document that
     * was bound here. Any exception while binding, such as a day string shorter than seven
     * characters or a time shorter than four, is caught and shown as a toast, and the partly bound
     * view is still returned.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        try{
            // A recycled view keeps the previous row's state, which is why most branches below set
            // both the visible and the gone case explicitly.
            if (vi==null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                vi=inflater.inflate(R.layout.item_lvdocu, null);
            }
            LinearLayout lyTelefono1=vi.findViewById(R.id.lyTelefono1);
            LinearLayout lyTelefono2=vi.findViewById(R.id.lyTelefono2);
            LinearLayout lyTelefono3=vi.findViewById(R.id.lyTelefono3);
            LinearLayout lyTelefono4=vi.findViewById(R.id.lyTelefono4);
            final TextView tvDoc=vi.findViewById(R.id.tvDoc);
            TextView tvImp=vi.findViewById(R.id.tvImp);
            TextView tvClie=vi.findViewById(R.id.tvCod);
            TextView tvNomF=vi.findViewById(R.id.tvNomF);
            TextView tvNomC=vi.findViewById(R.id.tvNomC);
            TextView tvDireccion1=vi.findViewById(R.id.tvDireccion1);
            final TextView tvDireccion2=vi.findViewById(R.id.tvDireccion2);
            final TextView tvDireccion3=vi.findViewById(R.id.tvDireccion3);
            TextView btnMapa=vi.findViewById(R.id.btnMapa);
            TextView btnObs=vi.findViewById(R.id.btnObs);
            TextView btnCobrar=vi.findViewById(R.id.btnCobrar);
            TextView btnInci=vi.findViewById(R.id.btnIncidencia);
            TextView btnEmail=vi.findViewById(R.id.btnEmail);
            TextView btnPdf=vi.findViewById(R.id.btnPDF);
            TextView btnModCli=vi.findViewById(R.id.btnModCli);
            final TextView btnMod=vi.findViewById(R.id.btnModificar);

            if (plHayIncidencias==false){
                btnInci.setVisibility(View.GONE);
            }
            // The phone views are stored in the adapter fields as well as used for this row.
            tvTelefono1=vi.findViewById(R.id.tvTelefono1);
            tvTelefono2=vi.findViewById(R.id.tvTelefono2);
            tvTelefono3=vi.findViewById(R.id.tvTelefono3);
            tvTelefono4=vi.findViewById(R.id.tvTelefono4);
            // This local shadows the field of the same name. The toggle listener below and the map
            // button capture this row's view.
            final TextView tvCambiaDir=vi.findViewById(R.id.tvCambiaDir);
            tvBorraDoc=vi.findViewById(R.id.btnBorraDoc);
            TextView tvContacto=vi.findViewById(R.id.tvNomContacto);

            final TextView tvL=vi.findViewById(R.id.tvL);
            final TextView tvM=vi.findViewById(R.id.tvM);
            final TextView tvX=vi.findViewById(R.id.tvX);
            final TextView tvJ=vi.findViewById(R.id.tvJ);
            final TextView tvV=vi.findViewById(R.id.tvV);
            final TextView tvS=vi.findViewById(R.id.tvS);
            final TextView tvD=vi.findViewById(R.id.tvD);

            final TextView tvL2=vi.findViewById(R.id.tvL2);
            final TextView tvM2=vi.findViewById(R.id.tvM2);
            final TextView tvX2=vi.findViewById(R.id.tvX2);
            final TextView tvJ2=vi.findViewById(R.id.tvJ2);
            final TextView tvV2=vi.findViewById(R.id.tvV2);
            final TextView tvS2=vi.findViewById(R.id.tvS2);
            final TextView tvD2=vi.findViewById(R.id.tvD2);

            final TextView tvManIni=vi.findViewById(R.id.tvManIni);
            final TextView tvManFin=vi.findViewById(R.id.tvManFin);
            final TextView tvTarIni=vi.findViewById(R.id.tvTarIni);
            final TextView tvTarFin=vi.findViewById(R.id.tvTarFin);

            // Un carácter por día de la semana (L..D): días de cierre y días de reparto
            String cDiasC=listaDocs.get(position).getPcDiasC();
            String cDiasR=listaDocs.get(position).getPcDiasR();

            // A '1' at index i (0 = L through 6 = D) paints that day red and any other character
            // paints it green. For example, "0000011" gives L to V green and S and D red.
            if (!cDiasC.substring(0,1).equals("1")){
                tvL.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvL.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasC.substring(1,2).equals("1")){
                tvM.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvM.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasC.substring(2,3).equals("1")){
                tvX.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvX.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasC.substring(3,4).equals("1")){
                tvJ.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvJ.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasC.substring(4,5).equals("1")){
                tvV.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvV.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasC.substring(5,6).equals("1")){
                tvS.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvS.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasC.substring(6,7).equals("1")){
                tvD.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvD.setBackgroundResource(R.drawable.degradado_rojo);
            }


            // The delivery days use the opposite rule: only a '0' paints red. For example,
            // "1111100" leaves S and D red.
            if (!cDiasR.substring(0,1).equals("0")){
                tvL2.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvL2.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasR.substring(1,2).equals("0")){
                tvM2.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvM2.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasR.substring(2,3).equals("0")){
                tvX2.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvX2.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasR.substring(3,4).equals("0")){
                tvJ2.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvJ2.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasR.substring(4,5).equals("0")){
                tvV2.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvV2.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasR.substring(5,6).equals("0")){
                tvS2.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvS2.setBackgroundResource(R.drawable.degradado_rojo);
            }
            if (!cDiasR.substring(6,7).equals("0")){
                tvD2.setBackgroundResource(R.drawable.degradado_verde);
            }else{
                tvD2.setBackgroundResource(R.drawable.degradado_rojo);
            }

            // Times are stored as HHMM after trimming, so "0830" is shown as "08:30". A value
            // shorter than four characters throws and ends the binding.
            tvManIni.setText("Mñ: " + listaDocs.get(position).getPcManIN().trim().substring(0,2) + ":" +listaDocs.get(position).getPcManIN().trim().substring(2,4));
            tvManFin.setText(listaDocs.get(position).getPcManFI().trim().substring(0,2) + ":" +listaDocs.get(position).getPcManFI().trim().substring(2,4));
            tvTarIni.setText("Td: " + listaDocs.get(position).getPcTarIN().trim().substring(0,2)+":"+listaDocs.get(position).getPcTarIN().trim().substring(2,4));
            tvTarFin.setText(listaDocs.get(position).getPcTarFI().trim().substring(0,2)+":"+listaDocs.get(position).getPcTarFI().trim().substring(2,4));

            // Null, an empty string and "anyType{}" are all treated as having no contact.
            if (listaDocs.get(position).getPcContacto()!=null){
                if (listaDocs.get(position).getPcContacto().equals("")||listaDocs.get(position).getPcContacto().equals("anyType{}")){
                    tvContacto.setText("(No vinculado)");
                }else{
                    tvContacto.setText(listaDocs.get(position).getPcContacto());
                }
            }else{
                tvContacto.setText("(No vinculado)");
            }
            // Phone 1's row always stays visible with a placeholder. Phones 2 to 4 hide their
            // whole row when they have no value.
            if (listaDocs.get(position).getPcTelf1()!=null){
                if (listaDocs.get(position).getPcTelf1().equals("") ||listaDocs.get(position).getPcTelf1().trim().equals("anyType{}") ){
                    tvTelefono1.setText("Sin telefono");
                }else{
                    tvTelefono1.setText(listaDocs.get(position).getPcTelf1());
                }
            }else{
                tvTelefono1.setText("Sin telefono");
            }

            if (listaDocs.get(position).getPcTelf2()!=null){
                if (listaDocs.get(position).getPcTelf2().equals("")||listaDocs.get(position).getPcTelf2().trim().equals("anyType{}") ){
                    tvTelefono2.setText("Sin telefono");
                    lyTelefono2.setVisibility(View.GONE);
                }else{
                    tvTelefono2.setText(listaDocs.get(position).getPcTelf2());
                    lyTelefono2.setVisibility(View.VISIBLE);
                }
            }else{
                tvTelefono2.setText("Sin telefono");
                lyTelefono2.setVisibility(View.GONE);
            }

            if (listaDocs.get(position).getPcTelfE1()!=null){
                if (listaDocs.get(position).getPcTelfE1().equals("")||listaDocs.get(position).getPcTelfE1().trim().equals("anyType{}")){
                    tvTelefono3.setText("Sin telefono");
                    lyTelefono3.setVisibility(View.GONE);
                }else{
                    tvTelefono3.setText(listaDocs.get(position).getPcTelfE1());
                    lyTelefono3.setVisibility(View.VISIBLE);
                }
            }else{
                tvTelefono3.setText("Sin telefono");
                lyTelefono3.setVisibility(View.GONE);
            }

            if (listaDocs.get(position).getPcTelfE2()!=null){
                if (listaDocs.get(position).getPcTelfE2().equals("")||listaDocs.get(position).getPcTelfE2().trim().equals("anyType{}")){
                    tvTelefono4.setText("Sin telefono");
                    lyTelefono4.setVisibility(View.GONE);
                }else{
                    tvTelefono4.setText(listaDocs.get(position).getPcTelfE2());
                    lyTelefono4.setVisibility(View.VISIBLE);
                }
            }else{
                tvTelefono4.setText("Sin telefono");
                lyTelefono4.setVisibility(View.GONE);
            }
            // The tag records which address is on screen: "DE" for the DEN fields and "DF" for the
            // DIF fields. The block at the address check below overwrites it for the initial
            // state.
            tvCambiaDir.setTag("DE");

            // Each tap swaps the address. If the DIF address is showing ("DF"), it shows DEN and
            // sets "DE"; otherwise it shows DIF. The background is set to the drawable for the
            // address the next tap will show.
            tvCambiaDir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvCambiaDir.getTag().equals("DF")){
                        tvCambiaDir.setTag("DE");

                        v.setBackgroundResource(R.drawable.efecto_df);
                        tvDireccion1.setText(listaDocs.get(position).getPcDENSig() + "/ " + listaDocs.get(position).getPcDENDom() + ", "+ listaDocs.get(position).getPcDENNum());
                        tvDireccion2.setText(listaDocs.get(position).getPcDENCod() + " - " +listaDocs.get(position).getPcDENPob());
                        tvDireccion3.setText(listaDocs.get(position).getPcDENPro());
                    }else{
                        tvCambiaDir.setTag("DF");
                        v.setBackgroundResource(R.drawable.efecto_de);
                        tvDireccion1.setText(listaDocs.get(position).getPcDIFSig() + "/ " + listaDocs.get(position).getPcDIFDom() + ", "+ listaDocs.get(position).getPcDIFNum());
                        tvDireccion2.setText(listaDocs.get(position).getPcDIFCod() + " - " +listaDocs.get(position).getPcDIFPob());
                        tvDireccion3.setText(listaDocs.get(position).getPcDIFPro());

                    }
                }
            });

            // If any of the six DEN parts, including the number, is empty or "anyType{}", the row
            // starts on the DIF address. Otherwise it starts on DEN. The tag and background are
            // set to match, so the toggle continues from the right state.
            if (listaDocs.get(position).getPcDENSig().equals("")||listaDocs.get(position).getPcDENSig().equals("anyType{}")||
                    listaDocs.get(position).getPcDENDom().equals("")||listaDocs.get(position).getPcDENDom().equals("anyType{}")||
                    listaDocs.get(position).getPcDENNum().equals("")||listaDocs.get(position).getPcDENNum().equals("anyType{}")||
                    listaDocs.get(position).getPcDENPob().equals("")||listaDocs.get(position).getPcDENPob().equals("anyType{}")||
                    listaDocs.get(position).getPcDENPro().equals("")||listaDocs.get(position).getPcDENPro().equals("anyType{}")||
                    listaDocs.get(position).getPcDENCod().equals("")||listaDocs.get(position).getPcDENCod().equals("anyType{}")){
                tvDireccion1.setText(listaDocs.get(position).getPcDIFSig() + "/ " + listaDocs.get(position).getPcDIFDom() + ", "+ listaDocs.get(position).getPcDIFNum());
                tvDireccion2.setText(listaDocs.get(position).getPcDIFCod() + " - " +listaDocs.get(position).getPcDIFPob());
                tvDireccion3.setText(listaDocs.get(position).getPcDIFPro());
                tvCambiaDir.setTag("DF");
                tvCambiaDir.setBackgroundResource(R.drawable.efecto_de);
            }else{
                tvDireccion1.setText(listaDocs.get(position).getPcDENSig() + "/ " + listaDocs.get(position).getPcDENDom() + ", "+ listaDocs.get(position).getPcDENNum());
                tvDireccion2.setText(listaDocs.get(position).getPcDENCod() + " - " +listaDocs.get(position).getPcDENPob());
                tvDireccion3.setText(listaDocs.get(position).getPcDENPro());
                tvCambiaDir.setTag("DE");
                tvCambiaDir.setBackgroundResource(R.drawable.efecto_df);
            }


            // Type "P" shows the bare number. Other types append the line count; for example, 5
            // lines gives the number followed by "  (5 Lins.)".
            if(listaDocs.get(position).getPcTip().equalsIgnoreCase("P")){
                tvDoc.setText(listaDocs.get(position).getPcNum());
            }else{
                tvDoc.setText(listaDocs.get(position).getPcNum()+ "  (" +listaDocs.get(position).getPiLins() +  " Lins.)");
            }
            tvNomF.setText(listaDocs.get(position).getPcNoC());
            tvNomC.setText("(" + listaDocs.get(position).getPcNoF() +")");
            tvImp.setText(String.valueOf(listaDocs.get(position).getPdImp()) + " €" );
            // The client code is followed by getPiDev padded to three digits, so 7 is shown as
            // "/007".
            tvClie.setText(listaDocs.get(position).getPcCli() +"/" + String.format(Locale.getDefault(), "%03d", listaDocs.get(position).getPiDev()));
            // Hidden by default and shown again further down only for non-P documents whose
            // isPlTieneCob is true.
            btnCobrar.setVisibility(View.GONE);

            // The position and this row's toggle are stored before Hilo starts, because Hilo reads
            // piseleccionado and the tvCambiaDir field to build the address.
            btnMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    piseleccionado=position;
                    DocAdapter.this.tvCambiaDir=tvCambiaDir;
                    new Hilo().execute();
                }
            });
            btnObs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogoObservaciones("Observaciones " + listaDocs.get(position).getPcNum(),listaDocs.get(position));
                }
            });

            // The observations button is shown when at least one of the three observation fields
            // has content other than empty or "anyType{}".
            if (listaDocs.get(position).getPcObservacion1().equals("") || listaDocs.get(position).getPcObservacion1().equals("anyType{}")){
                if (listaDocs.get(position).getPcObservacion2().equals("") || listaDocs.get(position).getPcObservacion2().equals("anyType{}")){
                    if (listaDocs.get(position).getPcObservacion3().equals("") || listaDocs.get(position).getPcObservacion3().equals("anyType{}")){
                        btnObs.setVisibility(View.GONE);
                    }else{
                        btnObs.setVisibility(View.VISIBLE);
                    }
                }else{
                    btnObs.setVisibility(View.VISIBLE);
                }
            }else{
                btnObs.setVisibility(View.VISIBLE);
            }

            // The address toggle is shown only when the two addresses differ, as judged by
            // CompruebaDirecciones.
            if (!CompruebaDirecciones(listaDocs.get(position))){
                tvCambiaDir.setVisibility(View.VISIBLE);
            }else{
                tvCambiaDir.setVisibility(View.GONE);
            }

            // Dials only when the phone has real content, so tapping a placeholder does nothing.
            // The same check guards the other three phone rows.
            lyTelefono1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listaDocs.get(position).getPcTelf1()!=null && !listaDocs.get(position).getPcTelf1().equals("")
                            && !listaDocs.get(position).getPcTelf1().trim().equals("anyType{}") ) {
                        llamar(listaDocs.get(position).getPcTelf1().trim());
                    }
                }
            });
            lyTelefono2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listaDocs.get(position).getPcTelf2()!=null && !listaDocs.get(position).getPcTelf2().equals("")
                            && !listaDocs.get(position).getPcTelf2().trim().equals("anyType{}") ){
                        llamar(listaDocs.get(position).getPcTelf2().trim());
                    }
                }
            });

            lyTelefono3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listaDocs.get(position).getPcTelfE1()!=null && !listaDocs.get(position).getPcTelfE1().equals("")
                            && !listaDocs.get(position).getPcTelfE1().trim().equals("anyType{}") ) {
                        llamar(listaDocs.get(position).getPcTelfE1().trim());
                    }
                }
            });

            lyTelefono4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listaDocs.get(position).getPcTelfE2()!=null && !listaDocs.get(position).getPcTelfE2().equals("")
                            && !listaDocs.get(position).getPcTelfE2().trim().equals("anyType{}") ){
                        llamar(listaDocs.get(position).getPcTelfE2().trim());
                    }
                }
            });

            // Removal reuses the incident flow by clicking this row's incident button. BorrarDoc
            // does not run here; it runs when the notice that follows the incident recording is
            // accepted in Aviso. Cancelling the incident dialog clears plBorraDoc, so the removal
            // is dropped.
            tvBorraDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (plQuitaDoc){
                        plBorraDoc=true;
                        piDocSelecc = position;
                        btnInci.performClick();
                    }else{
                        Aviso("AVISO","Quitar documento de reparto no parametrado.");
                    }

                }
            });

            btnInci.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    piseleccionado=position;
                    DialogoInci(listaDocs.get(position));
                }
            });

            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    piseleccionado=position;
                    EnviarEmail(listaDocs.get(position));
                }
            });
            btnPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    piseleccionado=position;
                    VerDocumento(listaDocs.get(position));
                }
            });
            // Both client editing and document modification require MdShared.TestVersion to pass;
            // otherwise only a notice is shown.
            btnModCli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MdShared.TestVersion(activity.getApplicationContext())){
                        piseleccionado=position;
                        ModiCli(piseleccionado);
                    }else{
                        Aviso("AVISO","Proceso incompatible con versión Progress 10.2.\nPongase en contacto con Northwind.");
                    }

                }
            });
            btnMod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MdShared.TestVersion(activity.getApplicationContext())){
                        piseleccionado=position;
                        FrmDocumentos.RecargaMod(activity,listaDocs.get(position));
                    }else{
                        Aviso("AVISO","Proceso incompatible con versión Progress 10.2.\nPongase en contacto con Northwind.");
                    }

                }
            });

            // The row background depends on the document type: P rows use degradado_cob and others
            // use degradado_docs. The collection check below may override it.
            if(listaDocs.get(position).getPcTip().equalsIgnoreCase("P")){
                vi.setBackgroundResource(R.drawable.degradado_cob);
            }else{
                vi.setBackgroundResource(R.drawable.degradado_docs);
                if (listaDocs.get(position).isPlTieneCob()){
                    btnCobrar.setVisibility(View.VISIBLE);
                    btnCobrar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FrmDocumentos.filtrarCobros(listaDocs.get(position).getPcCli().trim());
                        }
                    });
                }
            }

            // A row counts as collected when it is a P document with a non-zero getPdCob, or a
            // non-P document with isPlVisitado. A collected row gets the collected background, and
            // its amount shows the collected figure in parentheses.
            if(listaDocs.get(position).getPcTip().equalsIgnoreCase("P")) {
                if (listaDocs.get(position).getPdCob()!=0) {
                    vi.setBackgroundResource(R.drawable.degradado_cobrados);
                    tvImp.setText(String.valueOf(listaDocs.get(position).getPdImp()) + "  (" + String.valueOf(listaDocs.get(position).getPdCob()) + ")  €");
                }
            }else{
                if (listaDocs.get(position).isPlVisitado()) {
                    vi.setBackgroundResource(R.drawable.degradado_cobrados);
                    tvImp.setText(String.valueOf(listaDocs.get(position).getPdImp()) + "  (" + String.valueOf(listaDocs.get(position).getPdCob()) + ")  €");
                }
            }


        }catch (Exception e){
            Toast.makeText(activity,""+e,Toast.LENGTH_SHORT).show();
            System.out.println(e.getMessage());
        }

        return vi;
    }

    /**
     * Opens a dialog that cannot be cancelled and lists the non-empty observations, each followed
     * by a newline except the third. Only Aceptar closes it.
     */
    public void DialogoObservaciones(String cTitu,Documento oDoc){
        if (customDialog!=null) customDialog.dismiss();
        customDialog=new Dialog(activity, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_observaciones);
        TextView tvTitu=customDialog.findViewById(R.id.tvTitulo);
        tvTitu.setText(cTitu);

        Button btAceptar=customDialog.findViewById(R.id.btAceptar);
        btAceptar.setBackgroundResource(R.drawable.degradado_verde);
        LinearLayout linearLayout2= customDialog.findViewById(R.id.linearLayout2);
        linearLayout2.setBackgroundResource(R.drawable.degradado_verde);
        EditText etObservaciones=customDialog.findViewById(R.id.etObservaciones);

        if (oDoc.getPcObservacion1().equals("") || oDoc.getPcObservacion1().equals("anyType{}")){

        }else{
            etObservaciones.setText(oDoc.getPcObservacion1() +"\n");
        }
        if (oDoc.getPcObservacion2().equals("") || oDoc.getPcObservacion2().equals("anyType{}")){

        }else{
            etObservaciones.setText(etObservaciones.getText().toString() + oDoc.getPcObservacion2() + "\n");
        }
        if (oDoc.getPcObservacion3().equals("") || oDoc.getPcObservacion3().equals("anyType{}")){

        }else{
            etObservaciones.setText(etObservaciones.getText().toString() + oDoc.getPcObservacion3());
        }

        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        customDialog.show();
    }

    /**
     * lYesNo selects the Yes/No pair or the single accept button; Yes removes document iDoc. When
     * lParada is true the caller is held in a nested Looper.loop until one of the buttons is
     * pressed; any other exception from a dispatched message is thrown on to the caller.
     */
    public void DialogoAviso(String cTitu, String cMensaje, String cMensaje2, boolean lYesNo, boolean lParada,boolean lSalida,final int iDoc ){
        if (customDialog!=null) customDialog.dismiss();
        if (lParada){
            // Handler(Callback) binds to the calling thread's Looper. The only message it ever
            // receives throws a plain RuntimeException, which is what ends the nested loop started
            // below.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            });
        }
        customDialog=new Dialog(activity, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_comun);
        TextView tvTitu=customDialog.findViewById(R.id.tvTitulo);
        tvTitu.setText(cTitu);
        TextView tvMensa=customDialog.findViewById(R.id.tvMsj1);
        tvMensa.setText(cMensaje);

        TextView tvMensa2=customDialog.findViewById(R.id.tvMsj2);
        tvMensa2.setText(cMensaje2);

        LinearLayout lybtYN=customDialog.findViewById(R.id.lyBtYN);
        LinearLayout lybtAcep=customDialog.findViewById(R.id.lyBtAcep);
        Button btNo=customDialog.findViewById(R.id.btNo);
        Button btSi=customDialog.findViewById(R.id.btSi);
        Button btAceptar=customDialog.findViewById(R.id.btAceptar);
        btNo.setBackgroundResource(R.drawable.degradado_verde);
        btSi.setBackgroundResource(R.drawable.degradado_verde);
        btAceptar.setBackgroundResource(R.drawable.degradado_verde);
        LinearLayout linearLayout2= customDialog.findViewById(R.id.linearLayout2);
        linearLayout2.setBackgroundResource(R.drawable.degradado_verde);

        if (!lYesNo){
            lybtYN.setVisibility(View.GONE);
            lybtAcep.setVisibility(View.VISIBLE);
        }else{
            lybtYN.setVisibility(View.VISIBLE);
            lybtAcep.setVisibility(View.GONE);
        }
        // No, Yes and Aceptar each dismiss the dialog and then, when lParada is set, post the
        // message that releases the waiting caller.
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plResult=false;
                customDialog.dismiss();
                if (lParada) handler.sendEmptyMessage(0);
            }
        });
        btSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // piseleccionado must point at iDoc before BorrarDoc starts, because
                // FinalCorrectoBorrarDoc passes that index on.
                piseleccionado=iDoc;
                BorrarDoc(listaDocs.get(iDoc));
                if (lParada) handler.sendEmptyMessage(0);
            }
        });
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                if (lParada) handler.sendEmptyMessage(0);
            }
        });

        customDialog.show();

        // Bucle modal: se interrumpe con la RuntimeException lanzada por el handler
        if (lParada){
            try {
                Looper.loop();
            }catch (RuntimeException e2){
                if (e2.getClass()!=RuntimeException.class) throw e2;
            }
        }

    }


    /**
     * Shows a dialog with the incident spinner and a text field. Choosing an incident that is not
     * automatic shows the text field filled with that incident's default text. Choosing an
     * automatic one hides the field and clears it.
     */
    public void DialogoInci(final Documento oDoc){

        if (customDialog!=null) customDialog.dismiss();
        customDialog=new Dialog(activity, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_busqueda);

        final Spinner spInci=customDialog.findViewById(R.id.spInci);
        final EditText etTexto=customDialog.findViewById(R.id.etTexto);

        Button btCancelar=customDialog.findViewById(R.id.btNo);
        Button btAceptar=customDialog.findViewById(R.id.btSi);

        InciAdapter adapInc = new InciAdapter(activity,listaIncidencias);
        spInci.setAdapter(adapInc);
        spInci.setSelection(0);

        spInci.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listaIncidencias.get(position).isPlAutomatico()==false){
                    etTexto.setVisibility(View.VISIBLE);
                    etTexto.setText(listaIncidencias.get(position).getPcTexto());
                }else{
                    etTexto.setVisibility(View.GONE);
                    etTexto.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Collects the incidents whose getPcTipo is "C" into listaIncidenciasCab, rebuilding it on
        // each dialog opening.
        listaIncidenciasCab = new ArrayList<>();
        for (int i=0;i<listaIncidencias.size();i++){
            if (listaIncidencias.get(i).getPcTipo().equals("C")) listaIncidenciasCab.add(listaIncidencias.get(i));
        }

        // Clearing plBorraDoc here means a removal started from the remove button is abandoned
        // when the incident dialog is cancelled.
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plResult=false;
                plBorraDoc=false;
                customDialog.dismiss();
            }
        });
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if the spinner has no selection, for example when listaIncidencias
                // is empty.
                if (spInci.getSelectedItemPosition()<0) return;
                customDialog.dismiss();
                Incidencia oInci= listaIncidencias.get(spInci.getSelectedItemPosition());
                // There are three cases. An automatic incident with empty text is recorded. A
                // non-automatic incident is recorded with whatever text was typed, even if empty.
                // An automatic incident with text sets the field error instead of recording.
                if ( (oInci.isPlAutomatico()==true) && etTexto.getText().toString().trim().equals("")==true ){
                    GrabarIncidencia(oDoc,oInci,etTexto.getText().toString().trim());
                }else{
                    if (oInci.isPlAutomatico()==false){
                        GrabarIncidencia(oDoc,oInci,etTexto.getText().toString().trim());
                    }else{
                        etTexto.setError("Debe de introducir una descripción");
                    }
                }

            }
        });
        customDialog.show();
    }


    /**
     * Sends the incident to WSLogGrabaInci together with the truck, driver, incident code,
     * getPiDev, delivery date, type, sign, client and the current GPS longitude and latitude; the
     * remaining arguments are zeros and empty strings. For automatic incidents the incident's own
     * text replaces cTexto. The reply arrives in FinalCorrectoGrabaInc or FinalErrorGrabaInc.
     */
    private void GrabarIncidencia(Documento oDoc,Incidencia oInci,String cTexto) {

        ServicioGPS gps = new ServicioGPS(activity);

        progress = new ProgressDialog(activity);
        progress.setTitle("Conectando Web Service");
        progress.setMessage("Por favor espere.......");
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.show();
        leeParametros();
        if (oInci.isPlAutomatico()) cTexto=oInci.getPcTexto();

        WSLogGrabaInci wsRD=new WSLogGrabaInci(pcShURL,activity,
                Integer.parseInt(pcShEmpresa),Integer.parseInt(pcShDelegacion),
                piCamion,piRepartidor,oInci.getPiCodigo(),oDoc.getPiDev(),
                pcFechaReparto,cTexto,oInci.getPcTipo(),oInci.getPcSigno(),
                oDoc.getPcCli(),0,0,
                gps.getLongitude(),gps.getLatitude(),0,
                "",0,0,0,"");
        wsRD.respuestaWS=this;
         wsRD.execute();
    }

    /**
     * Returns true only when all six address parts match after trimming, ignoring case. The
     * non-short-circuit & evaluates every comparison, so a null part in any field throws even if
     * an earlier pair already differs.
     */
    private boolean CompruebaDirecciones(Documento oDoc){
        boolean lMismaDir=false;
        if ((oDoc.getPcDENSig().trim().equalsIgnoreCase(oDoc.getPcDIFSig().trim()) &
                (oDoc.getPcDENDom().trim().equalsIgnoreCase(oDoc.getPcDIFDom().trim())) &
                    (oDoc.getPcDENNum().trim().equalsIgnoreCase(oDoc.getPcDIFNum().trim())) &
                        (oDoc.getPcDENPob().trim().equalsIgnoreCase(oDoc.getPcDIFPob().trim())) &
                            (oDoc.getPcDENPro().trim().equalsIgnoreCase(oDoc.getPcDIFPro().trim())) &
                                (oDoc.getPcDENCod().trim().equalsIgnoreCase(oDoc.getPcDIFCod().trim())))) lMismaDir=true;
        return lMismaDir;
    }

    /**
     * Requests removal of the document through WSLogQuitaDoc, with operation "C" for a trimmed
     * type "P" and "D" for any other type. The progress dialog is shown after the task is started,
     * and FinalCorrectoBorrarDoc or FinalErrorBorrarDoc dismisses it.
     */
    private void BorrarDoc(Documento doc){
        String cOperacion;
        if (doc.getPcTip().trim().equals("P")){
            cOperacion="C";
        }else{
            cOperacion="D";
        }

        leeParametros();

        WSLogQuitaDoc wsRD = new WSLogQuitaDoc(pcShURL,activity,Integer.parseInt(pcShEmpresa),
                Integer.parseInt(pcShDelegacion),piCamion,doc.getPiDin(),doc.getPiEje(),
                doc.getPiCen(),doc.getPiTer(),doc.getPiVto(),doc.getPiDev(),doc.getPiRut(),
                doc.getPiOrd(),cOperacion,doc.getPcTip(),doc.getPcCli(),doc.getPcSer(),
                doc.getPcNum(),pcFechaRep,doc.getPdNum());
        wsRD.respuestaWS=this;
        wsRD.execute();

        progress = new ProgressDialog(activity);
        progress.setTitle("Conectando Web Service");
        progress.setMessage("Por favor espere.......");
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.show();
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    private void llamar(String phoneNo) {
        String dial = "tel:" + phoneNo;
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(dial)));
    }
    private void leeParametros(){
        try{
            SharedPreferences prefe;
            prefe=activity.getSharedPreferences("parametros", Context.MODE_PRIVATE);
            pcShURL="http://" +prefe.getString("urlExterna","") + ":" + prefe.getString("puertoWS","")+prefe.getString("nombreWS","/wsa/wsa1");
            pcShEmpresa=prefe.getString("empresa", "");
            pcShDelegacion=prefe.getString("delegacion","");
        }catch(Exception e){
            Toast.makeText(activity,"leeParametros() " +e.getMessage(),Toast.LENGTH_LONG).show();
            System.out.println(e.getMessage());
        }
    }

    /**
     * piseleccionado was set by whichever path started the removal: the Yes button in DialogoAviso
     * or the accept button in Aviso.
     */
    @Override
    public void FinalCorrectoBorrarDoc(String pcRes) {
        progress.dismiss();
        FrmDocumentos.QuitaDoc(piseleccionado,activity);
    }

    @Override
    public void FinalErrorBorrarDoc(String cMensaje) {
        progress.dismiss();
        Aviso("ERROR",cMensaje);
    }
    /**
     * Result codes "0" to "3" map to fixed messages, and any other code leaves the message empty.
     * Because the notice goes through Aviso, accepting it performs a pending removal whatever the
     * code was.
     */
    @Override
    public void FinalCorrectoGrabaInc(String pcRes) {
        progress.dismiss();
        String cRespuesta="";
        switch (pcRes){
            case "0":
                cRespuesta="No se ha podido ejecutar la instrucción";
                break;
            case "1":
                cRespuesta="El medio de reparto indicado no existe.";
                break;
            case  "2":
                cRespuesta="No se ha podido encontrar el documento";
                break;
            case "3":
                cRespuesta="Incidencia grabada correctamente";
                break;
        }
        Aviso("Teradelivery",cRespuesta);
    }

    @Override
    public void FinalErrorGrabaInc(String cMensaje) {
        progress.dismiss();
        Aviso("ERROR",cMensaje);
    }


    /**
     * Saves the returned PDF under the app's external files directory in MiBaseDeDatos/PDF, named
     * after the document number at piseleccionado, so a later fetch for the same number overwrites
     * the file.
     */
    @Override
    public void FinalCorrectoPDF(String pcWSPDF) {
        progress.dismiss();
        File dir = new File(activity.getExternalFilesDir(null) + "/MiBaseDeDatos/PDF/");
        if (!dir.exists()) {
            System.out.println("creando directorio: " + "MiBaseDeDatos");
            dir.mkdirs();
        }

        loFilePDF = new File(activity.getExternalFilesDir(null) + "/MiBaseDeDatos/PDF/" + listaDocs.get(piseleccionado).getPcNum() + ".pdf");
        // FileOutputStream creates or empties the file before decoding. If the payload is not
        // valid basic base64, where line breaks are also rejected, the file is deleted and the
        // email screen does not open.
        try (FileOutputStream fos = new FileOutputStream(loFilePDF)) {
            byte[] bytesPDF = Base64.getDecoder().decode(pcWSPDF);

            fos.write(bytesPDF);
            System.out.println("PDF File Saved");

        } catch (Exception e) {
            e.printStackTrace();
            loFilePDF.delete();
        }

        // The email screen opens only if the file survived decoding. It receives the file path,
        // the document and "borrar" set to true.
        if (loFilePDF.exists()){
            Intent i=new Intent(activity, FrmEnvioEmail.class);
            Bundle bundle = new Bundle();

            bundle.putString("PDF",loFilePDF.getAbsolutePath());
            bundle.putParcelable("Documento",listaDocs.get(piseleccionado));
            bundle.putBoolean("borrar",true);
            i.putExtras(bundle);
            activity.startActivity(i);
        }

    }

    /**
     * Only the progress dialog is dismissed; no message is shown for this failure.
     */
    @Override
    public void FinalErrorPDF(String cMensaje) {
        progress.dismiss();
    }




    /**
     * Shows a simple notice that cannot be cancelled; a blank title is replaced by a fixed
     * default. Its Aceptar button is also where a removal started by the remove button is
     * completed: when plBorraDoc is set, it removes the document at piDocSelecc and then clears
     * both flags. Every Aviso shown while the flag is set acts as that trigger.
     */
    public void Aviso(String cTitu,String cMensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (cTitu.trim().equals("")){
            builder.setTitle("Teradroid (Northwind)");
        }else{
            builder.setTitle(cTitu);
        }
        builder.setMessage(cMensaje);
        builder.setCancelable(false);
        builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                dialog.dismiss();
                if (plBorraDoc==true){
                    piseleccionado=piDocSelecc;
                    BorrarDoc(listaDocs.get(piDocSelecc));
                    plBorraDoc=false;
                    piDocSelecc=-1;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the geocoding query from the address selected by the tvCambiaDir field's tag. If the
     * sign, street, town, province or postcode is empty or "anyType{}", it sets plFaltanDatos and
     * returns "". Known street-type codes become words, and unknown codes add nothing. For
     * example, CL, "MAYOR", "5", "28001", "MADRID", "MADRID" gives
     * "Calle_MAYOR_5_28001,MADRID,MADRID".
     */
    private String CargaDireccion(Documento oDoc) {

        plFaltanDatos=false;
        String cDireccion="";

        if (tvCambiaDir.getTag().equals("DE")) {
            if (oDoc.getPcDENSig().equals("") ||oDoc.getPcDENSig().equals("anyType{}") ||
                            (oDoc.getPcDENDom().equals("")||oDoc.getPcDENDom().equals("anyType{}")) ||
                                    (oDoc.getPcDENPob().equals("")||oDoc.getPcDENPob().equals("anyType{}")) ||
                                            (oDoc.getPcDENPro().equals("")||oDoc.getPcDENPro().equals("anyType{}")) ||
                                                    (oDoc.getPcDENCod().equals("")||oDoc.getPcDENCod().equals("anyType{}")) ) {
                plFaltanDatos=true;
            }else{

                if (oDoc.getPcDENSig().equalsIgnoreCase("CL")) {
                    cDireccion = cDireccion + "Calle_";
                }else if (oDoc.getPcDENSig().equalsIgnoreCase("PZ")) {
                    cDireccion = cDireccion + "Plaza_";
                }else if (oDoc.getPcDENSig().equalsIgnoreCase("AV")) {
                    cDireccion = cDireccion + "Avenida_";
                }else if (oDoc.getPcDENSig().equalsIgnoreCase("PG")) {
                    cDireccion = cDireccion + "Poligono_";
                }else if (oDoc.getPcDENSig().equalsIgnoreCase("TR")) {
                    cDireccion = cDireccion + "Travesia_";
                }else if (oDoc.getPcDENSig().equalsIgnoreCase("CR")) {
                    cDireccion = cDireccion + "Carretera_";
                }else if (oDoc.getPcDENSig().equalsIgnoreCase("PS")) {
                    cDireccion = cDireccion + "Paseo_";
                }else if (oDoc.getPcDENSig().equalsIgnoreCase("CM")) {
                    cDireccion = cDireccion + "Camino_";
                }else if (oDoc.getPcDENSig().equalsIgnoreCase("AT")) {
                    cDireccion = cDireccion + "Autopista_";
                }else if (oDoc.getPcDENSig().equalsIgnoreCase("GL")) {
                    cDireccion = cDireccion + "Glorieta_";
                }

                cDireccion = cDireccion + oDoc.getPcDENDom() + "_";
                cDireccion = cDireccion + oDoc.getPcDENNum() + "_";
                cDireccion = cDireccion + oDoc.getPcDENCod() + ",";
                cDireccion = cDireccion + oDoc.getPcDENPob() + ",";
                cDireccion = cDireccion + oDoc.getPcDENPro();

                // Spaces become underscores, so street names with several words stay joined in the
                // query.
                cDireccion = cDireccion.replace(" ", "_");
            }
        }else{
            if (oDoc.getPcDIFSig().equals("") ||oDoc.getPcDIFSig().equals("anyType{}") ||
                            oDoc.getPcDIFDom().equals("")||oDoc.getPcDIFDom().equals("anyType{}") ||
                                    oDoc.getPcDIFPob().equals("")||oDoc.getPcDIFPob().equals("anyType{}") ||
                                            oDoc.getPcDIFPro().equals("")||oDoc.getPcDIFPro().equals("anyType{}") ||
                                                    oDoc.getPcDIFCod().equals("")||oDoc.getPcDIFCod().equals("anyType{}") ) {

                plFaltanDatos=true;
            }else{
                if (oDoc.getPcDIFSig().equalsIgnoreCase("CL")) {
                    cDireccion = cDireccion + "Calle_";
                }else if (oDoc.getPcDIFSig().equalsIgnoreCase("PZ")) {
                    cDireccion = cDireccion + "Plaza_";
                }else if (oDoc.getPcDIFSig().equalsIgnoreCase("AV")) {
                    cDireccion = cDireccion + "Avenida_";
                }else if (oDoc.getPcDIFSig().equalsIgnoreCase("PG")) {
                    cDireccion = cDireccion + "Poligono_";
                }else if (oDoc.getPcDIFSig().equalsIgnoreCase("TR")) {
                    cDireccion = cDireccion + "Travesia_";
                }else if (oDoc.getPcDIFSig().equalsIgnoreCase("CR")) {
                    cDireccion = cDireccion + "Carretera_";
                }else if (oDoc.getPcDIFSig().equalsIgnoreCase("PS")) {
                    cDireccion = cDireccion + "Paseo_";
                }else if (oDoc.getPcDIFSig().equalsIgnoreCase("CM")) {
                    cDireccion = cDireccion + "Camino_";
                }else if (oDoc.getPcDIFSig().equalsIgnoreCase("AT")) {
                    cDireccion = cDireccion + "Autopista_";
                }else if (oDoc.getPcDIFSig().equalsIgnoreCase("GL")) {
                    cDireccion = cDireccion + "Glorieta_";
                }
                cDireccion = cDireccion + oDoc.getPcDIFDom() + "_";
                cDireccion = cDireccion + oDoc.getPcDIFNum() + "_";
                cDireccion = cDireccion + oDoc.getPcDIFCod() + ",";
                cDireccion = cDireccion + oDoc.getPcDIFPob() + ",";
                cDireccion = cDireccion + oDoc.getPcDIFPro();
                cDireccion = cDireccion.replace(" ", "_");
            }
        }
        // The number is not part of the completeness check, so a "anyType{}" value in it is
        // removed here rather than blocking the lookup.
        return cDireccion.replace("anyType{}","");
    }

    /**
     * Opens the map screen with the coordinates, a readable address and a client label such as
     * "(C01) Name". The address follows the same DEN-completeness rule as the initial row binding,
     * not the toggle, and its format is "Sig Dom Num,Pob,España,Cod".
     */
    private void CargaUbicacion(double[] coordenadas,Documento oDoc) {
        Intent intent = new Intent (activity, FrmMapa.class );
        Bundle bundle = new Bundle ();
        String cDireccion;

        bundle.putDouble("latitud",coordenadas[0]);
        bundle.putDouble("longitud",coordenadas[1]);

        if (oDoc.getPcDENSig().equals("") ||oDoc.getPcDENSig().equals("anyType{}") ||
                oDoc.getPcDENDom().equals("")||oDoc.getPcDENDom().equals("anyType{}") ||
                oDoc.getPcDENNum().equals("") ||oDoc.getPcDENNum().equals("anyType{}") ||
                oDoc.getPcDENPob().equals("")||oDoc.getPcDENPob().equals("anyType{}") ||
                oDoc.getPcDENPro().equals("")||oDoc.getPcDENPro().equals("anyType{}") ||
                oDoc.getPcDENCod().equals("")||oDoc.getPcDENCod().equals("anyType{}") ) {
            cDireccion=(oDoc.getPcDIFSig() + " " + oDoc.getPcDIFDom() + " " + oDoc.getPcDIFNum() + "," + oDoc.getPcDIFPob() + ",España," +oDoc.getPcDIFCod());
        }else{
            cDireccion=(oDoc.getPcDENSig() + " " + oDoc.getPcDENDom() + " " + oDoc.getPcDENNum() + "," + oDoc.getPcDENPob() + ",España," +oDoc.getPcDENCod());
        }
        bundle.putString("direccion",cDireccion);

        bundle.putString("cliente","(" + oDoc.getPcCli().trim() + ") " + oDoc.getPcNoF());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Reads results[0].geometry.location.lat and .lng into a two-element array (latitude first).
     * It returns null when the "results" key is missing, the array is empty or the JSON does not
     * have the expected shape; onPostExecute turns null into an error notice.
     */
    protected double[] getCoordenadas(JSONObject result) {
        double[] latlong=new double[2];

        if (result.has("results")) {
            try {
                JSONArray array = result.getJSONArray("results");

                if (array.length() > 0) {
                    JSONObject place = array.getJSONObject(0);

                    JSONObject geometry = place.getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");
                    latlong[0] = location.getDouble("lat");
                    latlong[1] = location.getDouble("lng");
                    return latlong;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Passes the whole document as a Parcelable under the key "documento".
     */
    private void VerDocumento(Documento oDoc){
        Intent intent=new Intent(activity, FrmVerDocumento.class);
        Bundle bundle=new Bundle();
        bundle.putParcelable("documento",oDoc);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Passes the client's phones, day strings and time windows unchanged, so the edit screen
     * receives the same raw formats the row decodes.
     */
    private void ModiCli(int position){
        Intent intent=new Intent(activity, FrmModiCli.class);
        Bundle bundle=new Bundle();
        bundle.putString("pcCli",listaDocs.get(position).getPcCli());
        bundle.putInt("piDe",listaDocs.get(position).getPiDev());
        bundle.putString("tlf1",listaDocs.get(position).getPcTelf1());
        bundle.putString("tlf2",listaDocs.get(position).getPcTelf2());
        bundle.putString("diasC",listaDocs.get(position).getPcDiasC());
        bundle.putString("diasR",listaDocs.get(position).getPcDiasR());
        bundle.putString("manI",listaDocs.get(position).getPcManIN());
        bundle.putString("manF",listaDocs.get(position).getPcManFI());
        bundle.putString("tarI",listaDocs.get(position).getPcTarIN());
        bundle.putString("tarF",listaDocs.get(position).getPcTarFI());

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Requests the document's PDF through WSLeeDocPDF; FinalCorrectoPDF handles the reply. Type
     * "A" fills only the *Alb arguments, and "F" fills only the unsuffixed ones. "N" is sent as
     * type "F" with cPro "N". Any other type sends an empty cTipo, cPro "F" and all-zero numbers.
     */
    private void EnviarEmail(Documento oDoc){
        String cSer = "", cSerAlb="", cTipo = "", cNum = "";
        int iCen = 0, iCenAlb = 0, iTer = 0, iTerAlb = 0, iEje = 0, iEjeAlb = 0;
        float dNum = 0, dNumAlb = 0;

        leeParametros();

        progress = new ProgressDialog(activity);
        progress.setTitle("Conectando Web Service");
        progress.setMessage("Por favor espere.......");
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.show();
        String cPro="F";
        // A null getPcTip makes this switch throw NullPointerException after the progress dialog
        // is already showing.
        switch (oDoc.getPcTip()) {
            case "A":
                cTipo = "A";
                iCen = 0;
                iTer = 0;
                cSer = "";
                iEje = 0;
                dNum = 0;

                iCenAlb = oDoc.getPiCen();
                iTerAlb = oDoc.getPiTer();
                iEjeAlb = oDoc.getPiEje();
                cSerAlb = oDoc.getPcSer();
                dNumAlb = oDoc.getPdNum();
                cNum = oDoc.getPcNum();

                break;
            case "F":
                cTipo = "F";
                iCen = oDoc.getPiCen();
                iTer = oDoc.getPiTer();
                cSer = oDoc.getPcSer();
                iEje = oDoc.getPiEje();
                dNum = oDoc.getPdNum();

                iCenAlb = 0;
                iTerAlb = 0;
                iEjeAlb = 0;
                cSerAlb = "";
                dNumAlb = 0;
                cNum = oDoc.getPcNum();

                break;
            case "N":
                cTipo = "F";
                cPro = "N";
                iCen = oDoc.getPiCen();
                iTer = oDoc.getPiTer();
                cSer = oDoc.getPcSer();
                iEje = oDoc.getPiEje();
                dNum = oDoc.getPdNum();

                iCenAlb = 0;
                iTerAlb = 0;
                iEjeAlb = 0;
                cSerAlb = "";
                dNumAlb = 0;
                cNum = oDoc.getPcNum();

                break;

        }

        WSLeeDocPDF wsRD = new WSLeeDocPDF(pcShURL,activity,cTipo,cPro, Integer.parseInt(pcShEmpresa),
                Integer.parseInt(pcShDelegacion),oDoc.getPcCli(),oDoc.getPiDin(),oDoc.getPiAge(),
                oDoc.getPcFechaDoc(), iEje,cSer, iCen, iTer, dNum,iEjeAlb,cSerAlb,iCenAlb,iTerAlb,dNumAlb,cNum);
        wsRD.respuestaWS=this;
        wsRD.execute();
    }

    /**
     * Performs the geocoding lookup off the main thread for the document at piseleccionado.
     */
    private class Hilo extends AsyncTask<String,Integer,Integer>
    {
        @Override
        protected Integer doInBackground(String... params)
        {
            StringBuilder stringBuilder =new StringBuilder();
            // CargaDireccion runs here, on the background thread, and sets plFaltanDatos before it
            // is checked below.
            String pcAPI= MdShared.URL_GEOLOCALIZA + MdShared.API_GEOLOCALIZA+"&address="+ CargaDireccion(listaDocs.get(piseleccionado));

            if (plFaltanDatos==false){
                try {
                    HttpGet httpGet = new HttpGet(pcAPI);
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse response;

                    response = client.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    InputStream stream = entity.getContent();
                    int b;
                    BufferedReader br= new BufferedReader(new InputStreamReader(stream,"UTF-8"));

                    // The reply is read one character at a time into stringBuilder. A network
                    // error is swallowed and leaves the builder empty.
                    while ((b = br.read()) != -1) {
                        stringBuilder.append((char) b);
                    }
                    br.close();
                    client.getConnectionManager().shutdown();

                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }

                // Reset before parsing, so a failed parse, including the empty text left by a
                // network error, leaves an empty object, not the previous lookup's result.
                // getCoordenadas then returns null and the error notice is shown.
                jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(stringBuilder.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The result is not used; onPostExecute reads only the adapter's fields.
            return null;
        }

        @Override protected void onPreExecute() {
        }
        /**
         * Runs on the main thread. plFaltanDatos, set in the background by CargaDireccion, decides
         * between the lookup and the missing-data notice; a lookup with no coordinates shows a
         * notice instead of the map.
         */
        @Override protected void onPostExecute(Integer resultado) {
            if (plFaltanDatos==false){
                double[] latlong;
                latlong=getCoordenadas(jsonObject);
                if (latlong==null){
                    Aviso("ERROR","No se ha podido localizar la dirección del cliente.");
                }else{
                    CargaUbicacion(latlong,listaDocs.get(piseleccionado));
                }
            }else{
                Aviso("ERROR","No se puede cargar la dirección del cliente debido a que faltan datos.");
            }
        }
    }
}
