/*
 * Runs its own test method through JUnitCore, so the Robolectric runner supplies the Android
 * environment, and main exits with 1 when that method fails. The method starts ServidorWSA and
 * launches FrmDocumentos for truck 7 with quitaDoc true. It then prints each row's visible texts
 * and draws the whole window into a PNG.
 */
package priralor.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import wsa.ServidorWSA;

/**
 * The start (mvn -q test-compile exec:java): Robolectric is the host that launches FrmDocumentos
 * with truck 7's route of the server stand-in, prints each row's shown texts and saves a screenshot
 * as target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    public static void main(String[] args) {
        // runClasses returns after the test has run, and any failure traces are printed before the
        // exit status is set.
        Result resultado=JUnitCore.runClasses(RunApp.class);
        resultado.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void arrancar() throws Exception {
        ServidorWSA servidor=Ruta.arrancar();
        FrmDocumentos activity=Robolectric.buildActivity(FrmDocumentos.class,
                Ruta.intent(Ruta.documentos(servidor,7),7,true)).setup().get();
        ListView lvDocs=activity.findViewById(R.id.lvDocs);
        for (int i=0;i<lvDocs.getAdapter().getCount();i++){
            // getView with a null convertView inflates a fresh row for each index, so rows beyond
            // the laid-out part of the screen are printed too.
            System.out.println("Fila " + i + ": " + textos(lvDocs.getAdapter().getView(i,null,lvDocs)));
        }
        View decor=activity.getWindow().getDecorView();
        // GraphicsMode NATIVE makes this Canvas render real pixels, so the PNG shows the drawn
        // layout.
        Bitmap bitmap=Bitmap.createBitmap(decor.getWidth(),decor.getHeight(),Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File loPNG=new File("target/pantalla.png");
        try (FileOutputStream fos=new FileOutputStream(loPNG)) {
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
        }
        System.out.println("Captura de pantalla: " + loPNG.getAbsolutePath());
        // The server is stopped only when every step before it succeeds. An exception skips this
        // line, and the server then ends with the JVM when main calls System.exit.
        servidor.parar();
    }

    // The texts of the visible TextViews, in layout order.
    private static String textos(View vi) {
        // A view that is not VISIBLE cuts off its whole subtree. Buttons and EditTexts are
        // TextViews, so their labels are printed with the same " | " separator.
        if (vi.getVisibility()!=View.VISIBLE) return "";
        if (vi instanceof TextView) return ((TextView)vi).getText() + " | ";
        StringBuilder sb=new StringBuilder();
        if (vi instanceof ViewGroup){
            for (int i=0;i<((ViewGroup)vi).getChildCount();i++) sb.append(textos(((ViewGroup)vi).getChildAt(i)));
        }
        return sb.toString();
    }
}
