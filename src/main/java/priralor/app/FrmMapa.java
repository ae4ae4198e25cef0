/*
 * Writes the client, the address and the coordinates from the extras into one text view.
 */
package priralor.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The client's place: no map renderer is available here, so it shows the client, the address and
 * the coordinates that it was given.
 */
public class FrmMapa extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_mapa);
        // Missing extras don't stop the screen: getDouble gives 0.0, and a missing string shows as
        // "null".
        Bundle bundle=getIntent().getExtras();
        ((TextView)findViewById(R.id.tvDatos)).setText(bundle.getString("cliente") + "\n" + bundle.getString("direccion")
                + "\nLatitud " + bundle.getDouble("latitud") + "\nLongitud " + bundle.getDouble("longitud"));
    }
}
