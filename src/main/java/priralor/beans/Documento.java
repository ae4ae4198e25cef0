/*
 * Carries one route document between screens as a Parcelable. The Parcel constructor and
 * writeToParcel move every field as a flat sequence without names, and CREATOR rebuilds instances
 * from it. FrmDocumentos uses this when it reads the "documentos" list, and so does any screen
 * given a single document. Fields start as empty strings and zeros, so an object made with the
 * no-argument constructor returns empty strings, not null, for fields never set. The getters and
 * setters store and return values as given, with no checks or trimming.
 */
package priralor.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery document of the route: identity, client, amounts, contact, the DEN and DIF addresses,
 * closing (pcDiasC) and delivery (pcDiasR) weekday strips, HHMM hours and observations.
 */
public class Documento implements Parcelable {

    /**
     * The addresses come in two groups of six, DEN and DIF, each with the same parts (Sig, Dom,
     * Num, Cod, Pob, Pro). pcManIN/pcManFI and pcTarIN/pcTarFI hold the morning and afternoon
     * start and end hours as text and are kept untrimmed, so a value such as " 1900" is stored
     * with its leading space.
     */
    private String pcTip="",pcSer="",pcNum="",pcCli="",pcNoC="",pcNoF="",pcContacto="",pcTelf1="",pcTelf2="",
            pcTelfE1="",pcTelfE2="",pcDENSig="",pcDENDom="",pcDENNum="",pcDENCod="",pcDENPob="",pcDENPro="",
            pcDIFSig="",pcDIFDom="",pcDIFNum="",pcDIFCod="",pcDIFPob="",pcDIFPro="",pcDiasC="",pcDiasR="",
            pcManIN="",pcManFI="",pcTarIN="",pcTarFI="",pcObservacion1="",pcObservacion2="",pcObservacion3="",
            pcFechaDoc="";
    /**
     * No range is enforced here. The web-service classes send these values as decimal text through
     * String.valueOf.
     */
    private int piLins,piDev,piDin,piEje,piCen,piTer,piVto,piRut,piOrd,piAge;
    /**
     * A float holds whole numbers exactly only up to 16,777,216; above that they round, so
     * 16,777,217 is stored as 16,777,216.
     */
    private float pdNum;
    /**
     * The amount and the collected amount are kept as doubles, and no currency rounding is applied
     * in this class.
     */
    private double pdImp,pdCob;
    /**
     * These are parcelled as the ints 1 and 0, since the booleans go through writeInt and readInt.
     */
    private boolean plTieneCob,plVisitado;

    /**
     * Used to build a document field by field with the setters; every field keeps its default
     * until it is set.
     */
    public Documento() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes, since a Parcel keeps no field names.
     * Moving one line in either method without the other shifts every later field; reading pdNum
     * before pcNum, for example, would take the bytes of a string as a float.
     */
    protected Documento(Parcel in) {
        pcTip=in.readString();
        pcSer=in.readString();
        pcNum=in.readString();
        // pdNum comes fourth, right after pcNum, and must be read as the float it was written as.
        pdNum=in.readFloat();
        piLins=in.readInt();
        pcCli=in.readString();
        piDev=in.readInt();
        pcNoC=in.readString();
        pcNoF=in.readString();
        pdImp=in.readDouble();
        pdCob=in.readDouble();
        // Only 1 means true; any other int read here gives false.
        plTieneCob=in.readInt()==1;
        plVisitado=in.readInt()==1;
        pcContacto=in.readString();
        pcTelf1=in.readString();
        pcTelf2=in.readString();
        pcTelfE1=in.readString();
        pcTelfE2=in.readString();
        pcDENSig=in.readString();
        pcDENDom=in.readString();
        pcDENNum=in.readString();
        pcDENCod=in.readString();
        pcDENPob=in.readString();
        pcDENPro=in.readString();
        pcDIFSig=in.readString();
        pcDIFDom=in.readString();
        pcDIFNum=in.readString();
        pcDIFCod=in.readString();
        pcDIFPob=in.readString();
        pcDIFPro=in.readString();
        pcDiasC=in.readString();
        pcDiasR=in.readString();
        pcManIN=in.readString();
        pcManFI=in.readString();
        pcTarIN=in.readString();
        pcTarFI=in.readString();
        pcObservacion1=in.readString();
        pcObservacion2=in.readString();
        pcObservacion3=in.readString();
        // The ints from piDin to piAge, followed by pcFechaDoc, close the sequence, so a new field
        // must go in the same place in both methods.
        piDin=in.readInt();
        piEje=in.readInt();
        piCen=in.readInt();
        piTer=in.readInt();
        piVto=in.readInt();
        piRut=in.readInt();
        piOrd=in.readInt();
        piAge=in.readInt();
        pcFechaDoc=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pcTip);
        dest.writeString(pcSer);
        dest.writeString(pcNum);
        dest.writeFloat(pdNum);
        dest.writeInt(piLins);
        dest.writeString(pcCli);
        dest.writeInt(piDev);
        dest.writeString(pcNoC);
        dest.writeString(pcNoF);
        dest.writeDouble(pdImp);
        dest.writeDouble(pdCob);
        // Booleans become 1 or 0, so the constructor's ==1 test restores them.
        dest.writeInt(plTieneCob?1:0);
        dest.writeInt(plVisitado?1:0);
        dest.writeString(pcContacto);
        dest.writeString(pcTelf1);
        dest.writeString(pcTelf2);
        dest.writeString(pcTelfE1);
        dest.writeString(pcTelfE2);
        dest.writeString(pcDENSig);
        dest.writeString(pcDENDom);
        dest.writeString(pcDENNum);
        dest.writeString(pcDENCod);
        dest.writeString(pcDENPob);
        dest.writeString(pcDENPro);
        dest.writeString(pcDIFSig);
        dest.writeString(pcDIFDom);
        dest.writeString(pcDIFNum);
        dest.writeString(pcDIFCod);
        dest.writeString(pcDIFPob);
        dest.writeString(pcDIFPro);
        dest.writeString(pcDiasC);
        dest.writeString(pcDiasR);
        dest.writeString(pcManIN);
        dest.writeString(pcManFI);
        dest.writeString(pcTarIN);
        dest.writeString(pcTarFI);
        dest.writeString(pcObservacion1);
        dest.writeString(pcObservacion2);
        dest.writeString(pcObservacion3);
        dest.writeInt(piDin);
        dest.writeInt(piEje);
        dest.writeInt(piCen);
        dest.writeInt(piTer);
        dest.writeInt(piVto);
        dest.writeInt(piRut);
        dest.writeInt(piOrd);
        dest.writeInt(piAge);
        dest.writeString(pcFechaDoc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up the name CREATOR to rebuild Parcelables, for example for
     * getParcelableArrayListExtra and getParcelableExtra in the screens.
     */
    public static final Creator<Documento> CREATOR = new Creator<Documento>() {
        @Override
        public Documento createFromParcel(Parcel in) {
            return new Documento(in);
        }
        @Override
        public Documento[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new Documento[size];
        }
    };

    /**
     * Plain accessors. The setters keep the exact reference given, null included, and do no
     * trimming; FrmDocumentos.filtrarCobros trims pcCli itself.
     */
    public String getPcTip() { return pcTip; }
    public void setPcTip(String pcTip) { this.pcTip=pcTip; }
    public String getPcSer() { return pcSer; }
    public void setPcSer(String pcSer) { this.pcSer=pcSer; }
    public String getPcNum() { return pcNum; }
    public void setPcNum(String pcNum) { this.pcNum=pcNum; }
    public float getPdNum() { return pdNum; }
    public void setPdNum(float pdNum) { this.pdNum=pdNum; }
    public int getPiLins() { return piLins; }
    public void setPiLins(int piLins) { this.piLins=piLins; }
    public String getPcCli() { return pcCli; }
    public void setPcCli(String pcCli) { this.pcCli=pcCli; }
    public int getPiDev() { return piDev; }
    public void setPiDev(int piDev) { this.piDev=piDev; }
    public String getPcNoC() { return pcNoC; }
    public void setPcNoC(String pcNoC) { this.pcNoC=pcNoC; }
    public String getPcNoF() { return pcNoF; }
    public void setPcNoF(String pcNoF) { this.pcNoF=pcNoF; }
    public double getPdImp() { return pdImp; }
    public void setPdImp(double pdImp) { this.pdImp=pdImp; }
    public double getPdCob() { return pdCob; }
    public void setPdCob(double pdCob) { this.pdCob=pdCob; }
    public boolean isPlTieneCob() { return plTieneCob; }
    public void setPlTieneCob(boolean plTieneCob) { this.plTieneCob=plTieneCob; }
    public boolean isPlVisitado() { return plVisitado; }
    public void setPlVisitado(boolean plVisitado) { this.plVisitado=plVisitado; }
    public String getPcContacto() { return pcContacto; }
    public void setPcContacto(String pcContacto) { this.pcContacto=pcContacto; }
    public String getPcTelf1() { return pcTelf1; }
    public void setPcTelf1(String pcTelf1) { this.pcTelf1=pcTelf1; }
    public String getPcTelf2() { return pcTelf2; }
    public void setPcTelf2(String pcTelf2) { this.pcTelf2=pcTelf2; }
    public String getPcTelfE1() { return pcTelfE1; }
    public void setPcTelfE1(String pcTelfE1) { this.pcTelfE1=pcTelfE1; }
    public String getPcTelfE2() { return pcTelfE2; }
    public void setPcTelfE2(String pcTelfE2) { this.pcTelfE2=pcTelfE2; }
    public String getPcDENSig() { return pcDENSig; }
    public void setPcDENSig(String pcDENSig) { this.pcDENSig=pcDENSig; }
    public String getPcDENDom() { return pcDENDom; }
    public void setPcDENDom(String pcDENDom) { this.pcDENDom=pcDENDom; }
    public String getPcDENNum() { return pcDENNum; }
    public void setPcDENNum(String pcDENNum) { this.pcDENNum=pcDENNum; }
    public String getPcDENCod() { return pcDENCod; }
    public void setPcDENCod(String pcDENCod) { this.pcDENCod=pcDENCod; }
    public String getPcDENPob() { return pcDENPob; }
    public void setPcDENPob(String pcDENPob) { this.pcDENPob=pcDENPob; }
    public String getPcDENPro() { return pcDENPro; }
    public void setPcDENPro(String pcDENPro) { this.pcDENPro=pcDENPro; }
    public String getPcDIFSig() { return pcDIFSig; }
    public void setPcDIFSig(String pcDIFSig) { this.pcDIFSig=pcDIFSig; }
    public String getPcDIFDom() { return pcDIFDom; }
    public void setPcDIFDom(String pcDIFDom) { this.pcDIFDom=pcDIFDom; }
    public String getPcDIFNum() { return pcDIFNum; }
    public void setPcDIFNum(String pcDIFNum) { this.pcDIFNum=pcDIFNum; }
    public String getPcDIFCod() { return pcDIFCod; }
    public void setPcDIFCod(String pcDIFCod) { this.pcDIFCod=pcDIFCod; }
    public String getPcDIFPob() { return pcDIFPob; }
    public void setPcDIFPob(String pcDIFPob) { this.pcDIFPob=pcDIFPob; }
    public String getPcDIFPro() { return pcDIFPro; }
    public void setPcDIFPro(String pcDIFPro) { this.pcDIFPro=pcDIFPro; }
    public String getPcDiasC() { return pcDiasC; }
    public void setPcDiasC(String pcDiasC) { this.pcDiasC=pcDiasC; }
    public String getPcDiasR() { return pcDiasR; }
    public void setPcDiasR(String pcDiasR) { this.pcDiasR=pcDiasR; }
    public String getPcManIN() { return pcManIN; }
    public void setPcManIN(String pcManIN) { this.pcManIN=pcManIN; }
    public String getPcManFI() { return pcManFI; }
    public void setPcManFI(String pcManFI) { this.pcManFI=pcManFI; }
    public String getPcTarIN() { return pcTarIN; }
    public void setPcTarIN(String pcTarIN) { this.pcTarIN=pcTarIN; }
    public String getPcTarFI() { return pcTarFI; }
    public void setPcTarFI(String pcTarFI) { this.pcTarFI=pcTarFI; }
    public String getPcObservacion1() { return pcObservacion1; }
    public void setPcObservacion1(String pcObservacion1) { this.pcObservacion1=pcObservacion1; }
    public String getPcObservacion2() { return pcObservacion2; }
    public void setPcObservacion2(String pcObservacion2) { this.pcObservacion2=pcObservacion2; }
    public String getPcObservacion3() { return pcObservacion3; }
    public void setPcObservacion3(String pcObservacion3) { this.pcObservacion3=pcObservacion3; }
    public int getPiDin() { return piDin; }
    public void setPiDin(int piDin) { this.piDin=piDin; }
    public int getPiEje() { return piEje; }
    public void setPiEje(int piEje) { this.piEje=piEje; }
    public int getPiCen() { return piCen; }
    public void setPiCen(int piCen) { this.piCen=piCen; }
    public int getPiTer() { return piTer; }
    public void setPiTer(int piTer) { this.piTer=piTer; }
    public int getPiVto() { return piVto; }
    public void setPiVto(int piVto) { this.piVto=piVto; }
    public int getPiRut() { return piRut; }
    public void setPiRut(int piRut) { this.piRut=piRut; }
    public int getPiOrd() { return piOrd; }
    public void setPiOrd(int piOrd) { this.piOrd=piOrd; }
    public int getPiAge() { return piAge; }
    public void setPiAge(int piAge) { this.piAge=piAge; }
    /**
     * pcFechaDoc is text in whatever form it was set and is shown without being parsed.
     */
    public String getPcFechaDoc() { return pcFechaDoc; }
    public void setPcFechaDoc(String pcFechaDoc) { this.pcFechaDoc=pcFechaDoc; }
}
