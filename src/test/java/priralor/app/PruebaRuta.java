/*
 * Before each test the base class pauses AsyncTasks, starts ServidorWSA with the preferences aimed
 * at it and loads truck 7's documents into docs; after each test it stops the server. A test must
 * call lanzar before any row helper, because lvDocs is only set there. docs can still be edited
 * before lanzar, since the Intent is built from it at that point. The row helpers idle the main
 * looper first, so posted layout passes and list refreshes have already run when a row is read.
 */
package priralor.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import priralor.adapters.DocAdapter;
import priralor.beans.Documento;
import wsa.ServidorWSA;

/**
 * What the tests share: the stand-in server and truck 7's route as the start sets them up,
 * FrmDocumentos launched with them on a screen tall enough for every row, and the web-service calls
 * run when the test says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="h2000dp")
public abstract class PruebaRuta {

    protected ServidorWSA servidor;
    protected ArrayList<Documento> docs;
    protected FrmDocumentos activity;
    private ListView lvDocs;
    /**
     * AsyncTasks wait here until esperar runs them, so a test can check a dialog before the call
     * it started has answered.
     */
    private PausedExecutorService ejecutor;

    @Before
    public void arrancar() throws Exception {
        ejecutor=new PausedExecutorService();
        // The override must happen before the activity is built, so every AsyncTask the activity
        // starts goes to the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(ejecutor);
        servidor=Ruta.arrancar();
        docs=Ruta.documentos(servidor,7);
    }

    @After
    public void parar() {
        servidor.parar();
    }

    protected void lanzar(int piCamion, boolean plQuitaDoc) {
        lanzar(Ruta.intent(docs,piCamion,plQuitaDoc));
    }

    protected void lanzar(Intent intent) {
        activity=Robolectric.buildActivity(FrmDocumentos.class,intent).setup().get();
        lvDocs=activity.findViewById(R.id.lvDocs);
    }

    protected DocAdapter adaptador() {
        return (DocAdapter)lvDocs.getAdapter();
    }

    protected int filas() {
        shadowOf(getMainLooper()).idle();
        // ListView only creates child views for the rows it lays out, so this counts shown rows.
        // The tall h2000dp screen makes that every row.
        return lvDocs.getChildCount();
    }

    protected View fila(int piFila) {
        shadowOf(getMainLooper()).idle();
        return lvDocs.getChildAt(piFila);
    }

    protected View vista(int piFila, int piId) {
        return fila(piFila).findViewById(piId);
    }

    protected String texto(int piFila, int piId) {
        return ((TextView)vista(piFila,piId)).getText().toString();
    }

    protected void pulsar(int piFila, int piId) {
        vista(piFila,piId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    // Runs the web-service and geocoding calls waiting, then their results on the main thread.
    protected void esperar() {
        ejecutor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    protected AlertDialog aviso() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String mensajeAviso() {
        return shadowOf(aviso()).getMessage().toString();
    }

    /**
     * The notice dialogs are accepted through their neutral button, and idling afterwards runs
     * whatever the press posted.
     */
    protected void aceptarAviso() {
        aviso().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so each started activity is seen once,
     * and null means none is left.
     */
    protected Intent siguiente() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the drawable resource id the background was created from, so it can be compared
     * against R.drawable values.
     */
    protected int fondo(View vi) {
        return shadowOf(vi.getBackground()).getCreatedFromResId();
    }
}
