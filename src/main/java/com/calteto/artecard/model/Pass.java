/*
 * Holds one pass as Gson reads it from JSON, each field bound to a short key by @SerializedName
 * except pnr and parametriControlloAccessi, which fall back to their own field names. Nearly every
 * member is a plain getter or setter. The few that derive values are getDescTipoDispositivo, which
 * merges two keys; getPrezzoFinale and isDiscounted, which both choose between list and discounted
 * price on codiceSconto; isActive, which tests for a validity start date; and isEventRelated,
 * which compares idTipoContratto with two Constants values. RichiestaPass and Transaction are
 * built by copying selected getters of a Pass, so changing those getters changes both.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.Constants;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serializable lets a whole Pass be written as one object. Every field here is a primitive,
 * String, boxed number, Date or List except parametriControlloAccessi, whose class must also be
 * Serializable or writing a Pass that holds one fails with NotSerializableException.
 */
public class Pass implements Serializable {

    /**
     * A primitive float, so a missing key leaves it 0 and there is no way to tell absent from
     * zero; the boxed Float fields below stay null instead.
     */
    @SerializedName("imr")
    private float importo;
    @SerializedName("codsercntrta")
    private Long codVendita;
    @SerializedName("codoffsbe")
    private String codOfferta;
    @SerializedName("desoff")
    private String descOfferta;
    /**
     * Long rather than long, so a pass whose JSON lacks this key keeps null here; the same holds
     * for every boxed id and code field in the class.
     */
    @SerializedName("codtipdps")
    private Long codTipoDispositivo;
    /**
     * Filled from destipddps; getDescTipoDispositivo returns it whenever it is non-null and only
     * otherwise looks at descTipoDispositivo2.
     */
    @SerializedName("destipddps")
    private String descTipoDispositivo1;
    /**
     * Filled from destipdps, the second key a device type description can come under;
     * setDescTipoDispositivo writes the same value into both fields.
     */
    @SerializedName("destipdps")
    private String descTipoDispositivo2;
    @SerializedName("idedps")
    private Long idDispositivo;
    @SerializedName("desdps")
    private String descDispositivo;
    /**
     * Primitive int, 0 when the key is missing; RichiestaPass boxes it into an Integer, so it
     * never reaches a request as null.
     */
    @SerializedName("codvalspa")
    private int codGruppoMusei;
    @SerializedName("desvalspa")
    private String descGruppoMusei;
    /**
     * Date fields are parsed with whatever date format the Gson instance reading the pass is set
     * up with; nothing in this class converts them.
     */
    @SerializedName("datoravda")
    private Date dataVendita;
    @SerializedName("desmlo")
    private String descCanaleVendita;
    @SerializedName("ideseespt")
    private Long idSupporto;
    @SerializedName("desseespt")
    private String descSupporto;
    @SerializedName("idetipcnt")
    private Long idTipoContratto;
    @SerializedName("destipcnt")
    private String descTipoContratto;
    /**
     * Its null state alone decides isActive, so clearing it marks the pass inactive even if
     * dataFineValidita is still set.
     */
    @SerializedName("datinival")
    private Date dataInizioValidita;
    @SerializedName("datfinval")
    private Date dataFineValidita;
    /**
     * Copied into RichiestaPass under the same ideoff key.
     */
    @SerializedName("ideoff")
    private Long idOfferta;
    @SerializedName("codtipvaltep")
    private String codTipoValiditaTemporale;
    @SerializedName("codvaltep")
    private Long codValiditaTemporale;
    @SerializedName("qtavaltep")
    private Long quantitaValiditaTemporale;
    @SerializedName("desvaltep")
    private String descrizioneValiditaTemporale;
    @SerializedName("ideclaute")
    private Long idClasseUtente;
    @SerializedName("desclauteoff")
    private String descClasseUtente;
    /**
     * Copied into RichiestaPass together with idClasseUtente, both under the same keys they are
     * read from here.
     */
    @SerializedName("prgpmpclaute")
    private Long indiceClasseUtente;
    @SerializedName("idetipcodsee")
    private Long idTipoSupporto;
    @SerializedName("destipcodsee")
    private String descTipoSupporto;
    @SerializedName("idetipscn")
    private Long idTipoSconto;
    @SerializedName("destipscn")
    private String descrizioneTipoSconto;
    /**
     * List price. getPrezzoFinale returns it when no discount code is set, and RichiestaPass
     * copies it unchanged as the imrpgteur amount even for a discounted pass.
     */
    @SerializedName("pzz")
    private float prezzo;
    /**
     * Text form of a price, set independently of prezzo; the setters never keep the two in sync.
     */
    @SerializedName("pzzeuro")
    private String testoPrezzo;
    @SerializedName("datoratzn")
    private Date dataOraTransazione;
    @SerializedName("denrve")
    private String denominazioneRivendita;
    /**
     * Read from imrpgteur, the same key RichiestaPass writes, but RichiestaPass fills that key
     * from prezzo rather than from this field.
     */
    @SerializedName("imrpgteur")
    private Float importoPagamentoEuro;
    /**
     * Copied with dataOraTransazione into a Transaction, which keeps the same two JSON keys.
     */
    @SerializedName("prg")
    private Long progressivoContratto;
    @SerializedName("idefareunico")
    private String idOffertaUnico;
    @SerializedName("pnrunico")
    private String pnrUnico;
    /**
     * Left null, not empty, when the key is missing, so callers must check for null before
     * iterating.
     */
    @SerializedName("qrcodeunico")
    private List<String> qrCodeUnico;
    @SerializedName("qrcodeunicotimestamp")
    private Date qrCodeUnicoTimeStamp;
    @SerializedName("rveasg")
    private String rveasg;
    @SerializedName("codrveasg")
    private String codRveasg;
    @SerializedName("desrve")
    private String descrizioneRivendita;
    /**
     * Sent back by RichiestaPass as numeroSeriale under the same numtan key.
     */
    @SerializedName("numtan")
    private Long serialNumber;

    private String pnr;
    @SerializedName("desdetoff")
    private String descrizioneDettagliataOfferta;
    /**
     * Its presence decides the price: a non-null, non-empty value makes isDiscounted true and
     * makes getPrezzoFinale parse prezzoScontato instead of returning prezzo.
     */
    @SerializedName("codiceSconto")
    private String codiceSconto;
    /**
     * Kept as text like prezzoOfferta and prezzoScontato; of the three, only prezzoScontato is
     * ever parsed here, and only by getPrezzoFinale.
     */
    @SerializedName("percentualeSconto")
    private String percentualeSconto;
    @SerializedName("descrizioneSconto")
    private String descrizioneSconto;
    @SerializedName("idSconto")
    private Long idSconto;
    /**
     * Boxed Float read from importoUnitarioLordo, null when absent; nothing in this class combines
     * it with prezzo or importo.
     */
    @SerializedName("importoUnitarioLordo")
    private Float importoLordo;
    @SerializedName("dataInizioScontoOfferta")
    private Date dataInizioSconto;
    @SerializedName("prezzoOfferta")
    private String prezzoOfferta;
    @SerializedName("prezzoScontato")
    private String prezzoScontato;
    @SerializedName("partner")
    private String partner;
    /**
     * Both limits are boxed, so an absent limit is null rather than 0 and callers must tell the
     * two apart.
     */
    @SerializedName("maxOffVendibili")
    private Long massimoOfferteVendibili;
    @SerializedName("maxOffVendibiliUtente")
    private Long massimoOfferteVendibiliPerUtente;

    public Long getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(Long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public float getImporto() {
        return importo;
    }

    public void setImporto(float importo) {
        this.importo = importo;
    }

    public String getCodOfferta() {
        return codOfferta;
    }

    public void setCodOfferta(String codOfferta) {
        this.codOfferta = codOfferta;
    }

    public String getDescOfferta() {
        return descOfferta;
    }

    public void setDescOfferta(String descOfferta) {
        this.descOfferta = descOfferta;
    }

    public Long getCodVendita() {
        return codVendita;
    }

    public void setCodVendita(Long codVendita) {
        this.codVendita = codVendita;
    }

    public Long getCodTipoDispositivo() {
        return codTipoDispositivo;
    }

    public void setCodTipoDispositivo(Long codTipoDispositivo) {
        this.codTipoDispositivo = codTipoDispositivo;
    }

    // The device type description may arrive under either JSON key.
    public String getDescTipoDispositivo() {
        // Prefers descTipoDispositivo1; the result is null only when both keys were absent or
        // null.
        return descTipoDispositivo1 == null ? descTipoDispositivo2 : descTipoDispositivo1;
    }

    public void setDescTipoDispositivo(String descTipoDispositivo) {
        // Chained assignment stores the same value in both fields, so the getter returns it
        // whichever field it checks first.
        descTipoDispositivo2 = this.descTipoDispositivo1 = descTipoDispositivo;
    }

    public Long getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(Long idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public String getDescDispositivo() {
        return descDispositivo;
    }

    public void setDescDispositivo(String descDispositivo) {
        this.descDispositivo = descDispositivo;
    }

    public int getCodGruppoMusei() {
        return codGruppoMusei;
    }

    public void setCodGruppoMusei(int codGruppoMusei) {
        this.codGruppoMusei = codGruppoMusei;
    }

    public String getDescGruppoMusei() {
        return descGruppoMusei;
    }

    public void setDescGruppoMusei(String descGruppoMusei) {
        this.descGruppoMusei = descGruppoMusei;
    }

    public Date getDataVendita() {
        return dataVendita;
    }

    public void setDataVendita(Date dataVendita) {
        this.dataVendita = dataVendita;
    }

    public String getDescCanaleVendita() {
        return descCanaleVendita;
    }

    public void setDescCanaleVendita(String descCanaleVendita) {
        this.descCanaleVendita = descCanaleVendita;
    }

    public Long getIdSupporto() {
        return idSupporto;
    }

    public void setIdSupporto(Long idSupporto) {
        this.idSupporto = idSupporto;
    }

    public String getDescSupporto() {
        return descSupporto;
    }

    public void setDescSupporto(String descSupporto) {
        this.descSupporto = descSupporto;
    }

    public Long getIdTipoContratto() {
        return idTipoContratto;
    }

    public void setIdTipoContratto(Long idTipoContratto) {
        this.idTipoContratto = idTipoContratto;
    }

    public String getDescTipoContratto() {
        return descTipoContratto;
    }

    public void setDescTipoContratto(String descTipoContratto) {
        this.descTipoContratto = descTipoContratto;
    }

    public Date getDataInizioValidita() {
        return dataInizioValidita;
    }

    public void setDataInizioValidita(Date dataInizioValidita) {
        this.dataInizioValidita = dataInizioValidita;
    }

    public Date getDataFineValidita() {
        return dataFineValidita;
    }

    public void setDataFineValidita(Date dataFineValidita) {
        this.dataFineValidita = dataFineValidita;
    }

    public Long getIdOfferta() {
        return idOfferta;
    }

    public void setIdOfferta(Long idOfferta) {
        this.idOfferta = idOfferta;
    }

    /**
     * True once a validity start date was received, that is once the pass has been activated,
     * whatever the date is.
     */
    public boolean isActive() {
        return dataInizioValidita != null;
    }

    public String getCodTipoValiditaTemporale() {
        return codTipoValiditaTemporale;
    }

    public void setCodTipoValiditaTemporale(String codTipoValiditaTemporale) {
        this.codTipoValiditaTemporale = codTipoValiditaTemporale;
    }

    public Long getCodValiditaTemporale() {
        return codValiditaTemporale;
    }

    public void setCodValiditaTemporale(Long codValiditaTemporale) {
        this.codValiditaTemporale = codValiditaTemporale;
    }

    public String getDescrizioneValiditaTemporale() {
        return descrizioneValiditaTemporale;
    }

    public void setDescrizioneValiditaTemporale(String descrizioneValiditaTemporale) {
        this.descrizioneValiditaTemporale = descrizioneValiditaTemporale;
    }

    public Long getIdClasseUtente() {
        return idClasseUtente;
    }

    public void setIdClasseUtente(Long idClasseUtente) {
        this.idClasseUtente = idClasseUtente;
    }

    public String getDescClasseUtente() {
        return descClasseUtente;
    }

    public void setDescClasseUtente(String descClasseUtente) {
        this.descClasseUtente = descClasseUtente;
    }

    public Long getIndiceClasseUtente() {
        return indiceClasseUtente;
    }

    public void setIndiceClasseUtente(Long indiceClasseUtente) {
        this.indiceClasseUtente = indiceClasseUtente;
    }

    public Long getIdTipoSupporto() {
        return idTipoSupporto;
    }

    public void setIdTipoSupporto(Long idTipoSupporto) {
        this.idTipoSupporto = idTipoSupporto;
    }

    public String getDescTipoSupporto() {
        return descTipoSupporto;
    }

    public void setDescTipoSupporto(String descTipoSupporto) {
        this.descTipoSupporto = descTipoSupporto;
    }

    public Long getIdTipoSconto() {
        return idTipoSconto;
    }

    public void setIdTipoSconto(Long idTipoSconto) {
        this.idTipoSconto = idTipoSconto;
    }

    public String getDescrizioneTipoSconto() {
        return descrizioneTipoSconto;
    }

    public void setDescrizioneTipoSconto(String descrizioneTipoSconto) {
        this.descrizioneTipoSconto = descrizioneTipoSconto;
    }

    public float getPrezzo() {
        return prezzo;
    }

    /**
     * Chooses the price from the discount code: with codiceSconto "A" and prezzoScontato "12.50"
     * it returns 12.5, and with codiceSconto null or "" it returns prezzo whatever prezzoScontato
     * holds.
     */
    public float getPrezzoFinale(){
        if (getCodiceSconto() != null && !getCodiceSconto().isEmpty()) {
            // Float.parseFloat throws NullPointerException if prezzoScontato is null and
            // NumberFormatException if it is not a number, for example "12,50" with a comma, so a
            // discount code must arrive with a parseable discounted price.
            return Float.parseFloat(getPrezzoScontato());
        } else {
            return getPrezzo();
        }
    }
    public void setPrezzo(float prezzo) {
        this.prezzo = prezzo;
    }

    public String getTestoPrezzo() {
        return testoPrezzo;
    }

    public void setTestoPrezzo(String testoPrezzo) {
        this.testoPrezzo = testoPrezzo;
    }

    public Long getQuantitaValiditaTemporale() {
        return quantitaValiditaTemporale;
    }

    public void setQuantitaValiditaTemporale(Long quantitaValiditaTemporale) {
        this.quantitaValiditaTemporale = quantitaValiditaTemporale;
    }

    private ParametriControlloAccessi parametriControlloAccessi;

    public ParametriControlloAccessi getParametriControlloAccessi() {
        return parametriControlloAccessi;
    }

    public void setParametriControlloAccessi(ParametriControlloAccessi parametriControlloAccessi) {
        this.parametriControlloAccessi = parametriControlloAccessi;
    }

    public Date getDataOraTransazione() {
        return dataOraTransazione;
    }

    public void setDataOraTransazione(Date dataOraTransazione) {
        this.dataOraTransazione = dataOraTransazione;
    }

    public String getDenominazioneRivendita() {
        return denominazioneRivendita;
    }

    public void setDenominazioneRivendita(String denominazioneRivendita) {
        this.denominazioneRivendita = denominazioneRivendita;
    }

    public Float getImportoPagamentoEuro() {
        return importoPagamentoEuro;
    }

    public void setImportoPagamentoEuro(Float importoPagamentoEuro) {
        this.importoPagamentoEuro = importoPagamentoEuro;
    }

    public Long getProgressivoContratto() {
        return progressivoContratto;
    }

    public void setProgressivoContratto(Long progressivoContratto) {
        this.progressivoContratto = progressivoContratto;
    }

    public String getIdOffertaUnico() {
        return idOffertaUnico;
    }

    public void setIdOffertaUnico(String idOffertaUnico) {
        this.idOffertaUnico = idOffertaUnico;
    }

    public String getPnrUnico() {
        return pnrUnico;
    }

    public void setPnrUnico(String pnrUnico) {
        this.pnrUnico = pnrUnico;
    }

    /**
     * Returns the stored list itself, so changes a caller makes through it show up in this pass.
     */
    public List<String> getQrCodeUnico() {
        return qrCodeUnico;
    }

    public void setQrCodeUnico(List<String> qrCodeUnico) {
        this.qrCodeUnico = qrCodeUnico;
    }

    public String getRveasg() {
        return rveasg;
    }

    public void setRveasg(String rveasg) {
        this.rveasg = rveasg;
    }

    public String getCodRveasg() {
        return codRveasg;
    }

    public void setCodRveasg(String codRveasg) {
        this.codRveasg = codRveasg;
    }

    public String getDescrizioneRivendita() {
        return descrizioneRivendita;
    }

    public void setDescrizioneRivendita(String descrizioneRivendita) {
        this.descrizioneRivendita = descrizioneRivendita;
    }

    public String getDescrizioneDettagliataOfferta() {
        return descrizioneDettagliataOfferta;
    }

    public void setDescrizioneDettagliataOfferta(String descrizioneDettagliataOfferta) {
        this.descrizioneDettagliataOfferta = descrizioneDettagliataOfferta;
    }

    public String getCodiceSconto() {
        return codiceSconto;
    }

    public void setCodiceSconto(String codiceSconto) {
        this.codiceSconto = codiceSconto;
    }

    public String getPercentualeSconto() {
        return percentualeSconto;
    }

    public void setPercentualeSconto(String percentualeSconto) {
        this.percentualeSconto = percentualeSconto;
    }

    public String getDescrizioneSconto() {
        return descrizioneSconto;
    }

    public void setDescrizioneSconto(String descrizioneSconto) {
        this.descrizioneSconto = descrizioneSconto;
    }

    /**
     * Uses the same test as getPrezzoFinale, so a pass reported as discounted is exactly one whose
     * final price comes from prezzoScontato.
     */
    public boolean isDiscounted() {
        return codiceSconto != null && !codiceSconto.isEmpty();
    }

    public Long getIdSconto() {
        return idSconto;
    }

    public void setIdSconto(Long idSconto) {
        this.idSconto = idSconto;
    }

    public Float getImportoLordo() {
        return importoLordo;
    }

    public void setImportoLordo(Float importoLordo) {
        this.importoLordo = importoLordo;
    }

    public Date getDataInizioSconto() {
        return dataInizioSconto;
    }

    public void setDataInizioSconto(Date dataInizioSconto) {
        this.dataInizioSconto = dataInizioSconto;
    }

    public String getPrezzoOfferta() {
        return prezzoOfferta;
    }

    public void setPrezzoOfferta(String prezzoOfferta) {
        this.prezzoOfferta = prezzoOfferta;
    }

    public String getPrezzoScontato() {
        return prezzoScontato;
    }

    public void setPrezzoScontato(String prezzoScontato) {
        this.prezzoScontato = prezzoScontato;
    }


    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public boolean isEventRelated() {
        // Calling equals on the constants means a null idTipoContratto yields false instead of
        // throwing; since boxed equals also checks the class, a constant matches only if it is a
        // Long of the same value.
        return Constants.EVENT_SINGLE.equals(idTipoContratto) ||
                Constants.EVENT_SUBSCRIPTION.equals(idTipoContratto);
    }

    public Long getMassimoOfferteVendibili() {
        return massimoOfferteVendibili;
    }

    public void setMassimoOfferteVendibili(Long massimoOfferteVendibili) {
        this.massimoOfferteVendibili = massimoOfferteVendibili;
    }

    public Long getMassimoOfferteVendibiliPerUtente() {
        return massimoOfferteVendibiliPerUtente;
    }

    public void setMassimoOfferteVendibiliPerUtente(Long massimoOfferteVendibiliPerUtente) {
        this.massimoOfferteVendibiliPerUtente = massimoOfferteVendibiliPerUtente;
    }
}
