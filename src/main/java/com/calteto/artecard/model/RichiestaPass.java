/*
 * Carries eight values taken from a Pass under the same JSON keys Pass reads them from, so it
 * serializes as a compact subset of a pass. Unlike Pass, it does not implement Serializable.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

public class RichiestaPass {

    @SerializedName("codvalspa")
    private Integer codiceGruppoMusei;
    @SerializedName("ideclaute")
    private Long idClasseUtente;
    @SerializedName("ideoff")
    private Long idOfferta;
    @SerializedName("ideseespt")
    private Long idSupporto;
    /**
     * Filled from Pass.getPrezzo, the list price, not from Pass.getImportoPagamentoEuro, which
     * Pass reads under this same imrpgteur key.
     */
    @SerializedName("imrpgteur")
    private Float importoEuro;
    @SerializedName("numtan")
    private Long numeroSeriale;
    /**
     * Pass stores pnr without an annotation, so this key matches it by field name.
     */
    @SerializedName("pnr")
    private String pnr;
    @SerializedName("prgpmpclaute")
    private Long indiceClasseUtente;

    /**
     * Leaves every field null, for building a request field by field through the setters or for
     * Gson to fill.
     */
    public RichiestaPass() {

    }

    /**
     * Dereferences pass at once, so a null pass throws NullPointerException. The primitive
     * codGruppoMusei and prezzo are boxed and never null, while the other six fields copy
     * whatever, possibly null, the pass holds.
     */
    public RichiestaPass(Pass pass) {
        this.codiceGruppoMusei = pass.getCodGruppoMusei();
        this.idClasseUtente = pass.getIdClasseUtente();
        this.idOfferta = pass.getIdOfferta();
        this.idSupporto = pass.getIdSupporto();
        this.importoEuro = pass.getPrezzo();
        this.numeroSeriale = pass.getSerialNumber();
        this.pnr = pass.getPnr();
        this.indiceClasseUtente = pass.getIndiceClasseUtente();
    }

    public Integer getCodiceGruppoMusei() {
        return codiceGruppoMusei;
    }

    public void setCodiceGruppoMusei(Integer codiceGruppoMusei) {
        this.codiceGruppoMusei = codiceGruppoMusei;
    }

    public Long getIdClasseUtente() {
        return idClasseUtente;
    }

    public void setIdClasseUtente(Long idClasseUtente) {
        this.idClasseUtente = idClasseUtente;
    }

    public Long getIdOfferta() {
        return idOfferta;
    }

    public void setIdOfferta(Long idOfferta) {
        this.idOfferta = idOfferta;
    }

    public Long getIdSupporto() {
        return idSupporto;
    }

    public void setIdSupporto(Long idSupporto) {
        this.idSupporto = idSupporto;
    }

    public Float getImportoEuro() {
        return importoEuro;
    }

    public void setImportoEuro(Float importoEuro) {
        this.importoEuro = importoEuro;
    }

    public Long getNumeroSeriale() {
        return numeroSeriale;
    }

    public void setNumeroSeriale(Long numeroSeriale) {
        this.numeroSeriale = numeroSeriale;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public Long getIndiceClasseUtente() {
        return indiceClasseUtente;
    }

    public void setIndiceClasseUtente(Long indiceClasseUtente) {
        this.indiceClasseUtente = indiceClasseUtente;
    }


}
