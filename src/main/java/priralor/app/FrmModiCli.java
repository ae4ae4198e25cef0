/*
 * Builds one label and one edit field for each client value in the extras, in a fixed order,
 * inside lyCampos.
 */
package priralor.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The client's data, in fields that can be edited.
 */
public class FrmModiCli extends Activity {

    /**
     * Runs parallel to pcEtiquetas, with entry i of each belonging together, so both arrays must
     * keep the same length and order.
     */
    private static final String[] pcClaves={"pcCli","piDe","tlf1","tlf2","diasC","diasR","manI","manF","tarI","tarF"};
    private static final String[] pcEtiquetas={"Cliente","Dirección de entrega","Teléfono 1","Teléfono 2",
            "Días de cierre","Días de reparto","Mañana desde","Mañana hasta","Tarde desde","Tarde hasta"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_modi_cli);
        LinearLayout lyCampos=findViewById(R.id.lyCampos);
        Bundle bundle=getIntent().getExtras();
        for (int i=0;i<pcClaves.length;i++){
            TextView tvEtiqueta=new TextView(this);
            tvEtiqueta.setText(pcEtiquetas[i]);
            EditText etCampo=new EditText(this);
            // bundle.get accepts any type, so an int 2 shows as "2", and a missing key shows as
            // "null".
            etCampo.setText(String.valueOf(bundle.get(pcClaves[i])));
            lyCampos.addView(tvEtiqueta);
            lyCampos.addView(etCampo);
        }
    }
}
