/*
 * Builds the JSON body the profile endpoints send to save or update a user, with Gson mapping each
 * field to a short key. The User constructor copies the model, parses the nationality id from a
 * string to a Long, and substitutes a placeholder expiry date when none is given. It also wraps
 * each model address in a SaveAddress and narrows the three consent numbers to Integer. The empty
 * constructor leaves all fields null, and none of those conversions run.
 */
package com.calteto.artecard.network.profile.requests;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.model.Address;
import com.calteto.artecard.model.User;
import com.calteto.artecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveUserRequest {
    /**
     * An ISO-8601 UTC timestamp. Only the User constructor uses it, so a request built empty and
     * filled by setters keeps whatever expiry it is given, null included.
     */
    public static final String DEFAULT_DOCUMENT_DATE = "2999-12-31T23:59:59.999Z";

    @SerializedName("nom")
    private String nome = null;
    @SerializedName("cog")
    private String cognome = null;
    @SerializedName("datnas")
    private String dataNascita = null;
    @SerializedName("ses")
    private String genere = null;
    @SerializedName("codfis")
    private String codiceFiscale = null;
    @SerializedName("idetippfe")
    private Long idTipoProfessione = null;
    /**
     * The User constructor never fills this field, so it reaches the JSON only through
     * setCodiceComuneNascita.
     */
    @SerializedName("codcmnnas")
    private String codiceComuneNascita = null;
    @SerializedName("idenaznas")
    private Long idNazionalita = null;
    @SerializedName("eml")
    private String email = null;
    @SerializedName("tel")
    private String numeroTelefono = null;
    @SerializedName("telmob")
    private String numeroCellulare = null;
    @SerializedName("codtipdcm")
    private Long codiceTipoDocumento = null;
    @SerializedName("numdcm")
    private String numeroDocumento = null;
    @SerializedName("datscndoc")
    private String dataScadenzaDocumento = null;
    /**
     * The User constructor always resets this to null, so it is sent only when setTutore is called
     * afterwards.
     */
    @SerializedName("indutetut")
    private Long isTutore = null;
    @SerializedName("ideclaute")
    private Long idClasseUtente = null;
    @SerializedName("prgpmpclaute")
    private Long indiceClasseUtente = null;
    @SerializedName("addresses")
    private List<SaveAddress> listaIndirizzi = null;
    @SerializedName("indaut")
    private Integer autorizzazioneTrattamentoDati = null;
    @SerializedName("indautpub")
    private Integer autorizzazioneCondivisioneDati = null;
    @SerializedName("indautctgprc")
    private Integer autorizzazioneTrattamentoCategoria = null;
    /**
     * Unlike idNazionalita, this is copied from the model without parsing.
     */
    @SerializedName("idenazcit")
    private Integer idCittadinanza = null;

    /**
     * Every field stays null here, including the address list and the document expiry date.
     */
    public SaveUserRequest() {
    }

    /**
     * The user and its address list must both be non-null, because both are dereferenced without a
     * check.
     */
    public SaveUserRequest(User user) {
        nome = user.getNome();
        cognome = user.getCognome();
        dataNascita = user.getDataNascita();
        genere = user.getGenere();
        codiceFiscale = user.getCodiceFiscale();
        idTipoProfessione = user.getIdTipoProfessione();
        // The same null-or-empty guard as SaveAddress. For example, "86" gives 86L, while a
        // non-numeric string throws NumberFormatException.
        idNazionalita = StringUtils.isNullOrEmpty(user.getIdNazionalita()) ? null : Long.parseLong(user.getIdNazionalita());
        email = user.getEmail();
        numeroTelefono = user.getNumeroTelefono();
        numeroCellulare = user.getNumeroCellulare();
        codiceTipoDocumento = user.getCodiceTipoDocumento();
        numeroDocumento = user.getNumeroDocumento();
        // A missing expiry date is sent as a far-future placeholder
        dataScadenzaDocumento = StringUtils.isNullOrEmpty(user.getDataScadenzaDocumento()) ? DEFAULT_DOCUMENT_DATE : user.getDataScadenzaDocumento();
        // Cleared whatever the user holds, so a flag set on an earlier request never carries over.
        isTutore = null;
        idClasseUtente = user.getIdClasseUtente();
        indiceClasseUtente = user.getIndiceClasseUtente();
        // A fresh list each time, so the request never shares the model's list. A user with no
        // addresses gives an empty JSON array rather than a missing key.
        listaIndirizzi = new ArrayList<>();
        for (Address address : user.getListaIndirizzi()) {
            // Order follows the model list. A null element becomes a SaveAddress with all fields
            // null rather than being skipped.
            listaIndirizzi.add(new SaveAddress(address));
        }
        // Null stays null instead of becoming 0. Otherwise intValue narrows the number, so a Long
        // 1 is sent as Integer 1.
        autorizzazioneTrattamentoDati = user.getAutorizzazioneTrattamentoDati() == null ? null : Integer.valueOf(user.getAutorizzazioneTrattamentoDati().intValue());
        autorizzazioneCondivisioneDati = user.getAutorizzazioneCondivisioneDati() == null ? null : Integer.valueOf(user.getAutorizzazioneCondivisioneDati().intValue());
        autorizzazioneTrattamentoCategoria = user.getAutorizzazioneTrattamentoCategoria() == null ? null : Integer.valueOf(user.getAutorizzazioneTrattamentoCategoria().intValue());
        idCittadinanza = user.getIdCittadinanza();
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getDataNascita() {
        return dataNascita;
    }

    public void setDataNascita(String dataNascita) {
        this.dataNascita = dataNascita;
    }

    public String getGenere() {
        return genere;
    }

    public void setGenere(String genere) {
        this.genere = genere;
    }

    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    public void setCodiceFiscale(String codiceFiscale) {
        this.codiceFiscale = codiceFiscale;
    }

    public Long getIdTipoProfessione() {
        return idTipoProfessione;
    }

    public void setIdTipoProfessione(Long idTipoProfessione) {
        this.idTipoProfessione = idTipoProfessione;
    }

    public String getCodiceComuneNascita() {
        return codiceComuneNascita;
    }

    public void setCodiceComuneNascita(String codiceComuneNascita) {
        this.codiceComuneNascita = codiceComuneNascita;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNumeroTelefono() {
        return numeroTelefono;
    }

    public void setNumeroTelefono(String numeroTelefono) {
        this.numeroTelefono = numeroTelefono;
    }

    public String getNumeroCellulare() {
        return numeroCellulare;
    }

    public void setNumeroCellulare(String numeroCellulare) {
        this.numeroCellulare = numeroCellulare;
    }

    public Long getCodiceTipoDocumento() {
        return codiceTipoDocumento;
    }

    public void setCodiceTipoDocumento(Long codiceTipoDocumento) {
        this.codiceTipoDocumento = codiceTipoDocumento;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getDataScadenzaDocumento() {
        return dataScadenzaDocumento;
    }

    public void setDataScadenzaDocumento(String dataScadenzaDocumento) {
        this.dataScadenzaDocumento = dataScadenzaDocumento;
    }

    /**
     * Gson reads fields directly, so this getter's name has no effect on the JSON key, which is
     * "indutetut".
     */
    public Long isTutore() {
        return isTutore;
    }

    public void setTutore(Long tutore) {
        isTutore = tutore;
    }

    public Long getIdClasseUtente() {
        return idClasseUtente;
    }

    public void setIdClasseUtente(Long idClasseUtente) {
        this.idClasseUtente = idClasseUtente;
    }

    public Long getIndiceClasseUtente() {
        return indiceClasseUtente;
    }

    public void setIndiceClasseUtente(Long indiceClasseUtente) {
        this.indiceClasseUtente = indiceClasseUtente;
    }

    /**
     * Returns the stored list itself, so adding to it changes what this request will send.
     */
    public List<SaveAddress> getListaIndirizzi() {
        return listaIndirizzi;
    }

    /**
     * Stores the reference given without copying. Passing null removes the key under default Gson
     * settings.
     */
    public void setListaIndirizzi(List<SaveAddress> listaIndirizzi) {
        this.listaIndirizzi = listaIndirizzi;
    }

    public Integer getAutorizzazioneTrattamentoDati() {
        return autorizzazioneTrattamentoDati;
    }

    public void setAutorizzazioneTrattamentoDati(Integer autorizzazioneTrattamentoDati) {
        this.autorizzazioneTrattamentoDati = autorizzazioneTrattamentoDati;
    }

    public Integer getAutorizzazioneCondivisioneDati() {
        return autorizzazioneCondivisioneDati;
    }

    public void setAutorizzazioneCondivisioneDati(Integer autorizzazioneCondivisioneDati) {
        this.autorizzazioneCondivisioneDati = autorizzazioneCondivisioneDati;
    }

    public Integer getAutorizzazioneTrattamentoCategoria() {
        return autorizzazioneTrattamentoCategoria;
    }

    public void setAutorizzazioneTrattamentoCategoria(Integer autorizzazioneTrattamentoCategoria) {
        this.autorizzazioneTrattamentoCategoria = autorizzazioneTrattamentoCategoria;
    }

    public Integer getIdCittadinanza() {
        return idCittadinanza;
    }

    public void setIdCittadinanza(Integer idCittadinanza) {
        this.idCittadinanza = idCittadinanza;
    }

    public Long getIdNazionalita() {
        return idNazionalita;
    }

    public void setIdNazionalita(Long idNazionalita) {
        this.idNazionalita = idNazionalita;
    }
}
