/*
 * Carries one incident between screens as a Parcelable: its code, text, type, sign and whether it
 * is automatic. InciAdapter shows the code and the text in the spinner.
 */
package priralor.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An incident that the driver can record. An automatic one (plAutomatico) is sent with its own text.
 */
public class Incidencia implements Parcelable {

    /**
     * These start empty, so an incident built with the setters returns empty text, not null, for
     * fields never set.
     */
    private String pcTexto="",pcTipo="",pcSigno="";
    private int piCodigo;
    private boolean plAutomatico;

    public Incidencia() {
    }

    /**
     * Reads in the order that writeToParcel writes: the code first, then the three strings, then
     * the flag as an int, where only 1 means true.
     */
    protected Incidencia(Parcel in) {
        piCodigo=in.readInt();
        pcTexto=in.readString();
        pcTipo=in.readString();
        pcSigno=in.readString();
        plAutomatico=in.readInt()==1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the constructor's order, so adding a field means adding it at the same place
        // in both methods.
        dest.writeInt(piCodigo);
        dest.writeString(pcTexto);
        dest.writeString(pcTipo);
        dest.writeString(pcSigno);
        dest.writeInt(plAutomatico?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this up by name when FrmDocumentos reads the "incidencias" list.
     */
    public static final Creator<Incidencia> CREATOR = new Creator<Incidencia>() {
        @Override
        public Incidencia createFromParcel(Parcel in) {
            return new Incidencia(in);
        }
        @Override
        public Incidencia[] newArray(int size) {
            return new Incidencia[size];
        }
    };

    public int getPiCodigo() { return piCodigo; }
    public void setPiCodigo(int piCodigo) { this.piCodigo=piCodigo; }
    public String getPcTexto() { return pcTexto; }
    public void setPcTexto(String pcTexto) { this.pcTexto=pcTexto; }
    public String getPcTipo() { return pcTipo; }
    public void setPcTipo(String pcTipo) { this.pcTipo=pcTipo; }
    public String getPcSigno() { return pcSigno; }
    public void setPcSigno(String pcSigno) { this.pcSigno=pcSigno; }
    public boolean isPlAutomatico() { return plAutomatico; }
    public void setPlAutomatico(boolean plAutomatico) { this.plAutomatico=plAutomatico; }
}
