/*
 * Holds one user's profile as a plain mutable data object. Gson fills it from JSON, and writes it
 * back, using the short key names given by each @SerializedName, so the Java field names never
 * appear on the wire. Every field has a plain getter and setter with no checks, so any value is
 * stored as given, including null for the boxed and String fields. equals and hashCode compare the
 * same set of fields, which lets two instances decoded from the same JSON compare equal and sit
 * together in hash-based collections.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class User {

    @SerializedName("codanaute")
    private Long codiceAnagraficaUtente;

    @SerializedName("nom")
    private String nome;

    @SerializedName("cog")
    private String cognome;

    /**
     * Kept as raw text. The date format set on the Gson instances in RetrofitClientInstance
     * applies only to Date-typed fields, so whatever string the server sends is stored unchanged
     * and any parsing is up to the caller.
     */
    @SerializedName("datnas")
    private String dataNascita;

    @SerializedName("ses")
    private String genere;

    @SerializedName("codfis")
    private String codiceFiscale;

    /**
     * Boxed Long, so an absent or null JSON value leaves it null rather than zero; callers that
     * unbox it must check first.
     */
    @SerializedName("idetippfe")
    private Long idTipoProfessione;

    @SerializedName("codcmnnas")
    private String codiceComuneNascita;

    @SerializedName("descmnnas")
    private String descrizioneComuneNascita;

    /**
     * Stored as a String, while idCittadinanza below is an Integer, so the two identifiers cannot
     * be compared without a conversion.
     */
    @SerializedName("idenaznas")
    private String idNazionalita;

    @SerializedName("desnaznas")
    private String descrizioneNazionalita;

    @SerializedName("eml")
    private String email;

    @SerializedName("tel")
    private String numeroTelefono;

    @SerializedName("telmob")
    private String numeroCellulare;

    @SerializedName("codtipdcm")
    private Long codiceTipoDocumento;

    @SerializedName("numdcm")
    private String numeroDocumento;

    /**
     * Text, like dataNascita; no expiry check is made here.
     */
    @SerializedName("datscndoc")
    private String dataScadenzaDocumento;

    /**
     * A primitive, so it can never be null. Gson builds the object through the implicit
     * no-argument constructor, the initializer sets false, and a missing or null key leaves it
     * that way. Its accessors are isTutore and setTutore, following the boolean bean naming.
     */
    @SerializedName("indutetut")
    private boolean isTutore = false;

    @SerializedName("ideclaute")
    private Long idClasseUtente;

    @SerializedName("prgpmpclaute")
    private Long indiceClasseUtente;

    /**
     * The list reference from Gson or the setter is kept with no copy, so changes made through
     * getListaIndirizzi show up in this object and in its hash code. It is null when the key is
     * absent.
     */
    @SerializedName("addresses")
    private List<Address> listaIndirizzi;

    /**
     * The three authorisation fields are Longs rather than booleans, so each holds whatever number
     * the server sends, or null when the key is missing.
     */
    @SerializedName("indaut")
    private Long autorizzazioneTrattamentoDati;

    @SerializedName("indautpub")
    private Long autorizzazioneCondivisioneDati;

    @SerializedName("indautctgprc")
    private Long autorizzazioneTrattamentoCategoria;

    @SerializedName("idenazcit")
    private Integer idCittadinanza;

    @SerializedName("desnazcit")
    private String descrizioneCittadinanza;


    public Long getCodiceAnagraficaUtente() {
        return codiceAnagraficaUtente;
    }

    public void setCodiceAnagraficaUtente(Long codiceAnagraficaUtente) {
        this.codiceAnagraficaUtente = codiceAnagraficaUtente;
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

    public String getDescrizioneComuneNascita() {
        return descrizioneComuneNascita;
    }

    public void setDescrizioneComuneNascita(String descrizioneComuneNascita) {
        this.descrizioneComuneNascita = descrizioneComuneNascita;
    }

    public String getIdNazionalita() {
        return idNazionalita;
    }

    public void setIdNazionalita(String idNazionalita) {
        this.idNazionalita = idNazionalita;
    }

    public String getDescrizioneNazionalita() {
        return descrizioneNazionalita;
    }

    public void setDescrizioneNazionalita(String descrizioneNazionalita) {
        this.descrizioneNazionalita = descrizioneNazionalita;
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

    public boolean isTutore() {
        return isTutore;
    }

    public void setTutore(boolean tutore) {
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

    public List<Address> getListaIndirizzi() {
        return listaIndirizzi;
    }

    public void setListaIndirizzi(List<Address> listaIndirizzi) {
        this.listaIndirizzi = listaIndirizzi;
    }

    public Long getAutorizzazioneTrattamentoDati() {
        return autorizzazioneTrattamentoDati;
    }

    public void setAutorizzazioneTrattamentoDati(Long autorizzazioneTrattamentoDati) {
        this.autorizzazioneTrattamentoDati = autorizzazioneTrattamentoDati;
    }

    public Long getAutorizzazioneCondivisioneDati() {
        return autorizzazioneCondivisioneDati;
    }

    public void setAutorizzazioneCondivisioneDati(Long autorizzazioneCondivisioneDati) {
        this.autorizzazioneCondivisioneDati = autorizzazioneCondivisioneDati;
    }

    public Long getAutorizzazioneTrattamentoCategoria() {
        return autorizzazioneTrattamentoCategoria;
    }

    public void setAutorizzazioneTrattamentoCategoria(Long autorizzazioneTrattamentoCategoria) {
        this.autorizzazioneTrattamentoCategoria = autorizzazioneTrattamentoCategoria;
    }

    public Integer getIdCittadinanza() {
        return idCittadinanza;
    }

    public void setIdCittadinanza(Integer idCittadinanza) {
        this.idCittadinanza = idCittadinanza;
    }

    public String getDescrizioneCittadinanza() {
        return descrizioneCittadinanza;
    }

    public void setDescrizioneCittadinanza(String descrizioneCittadinanza) {
        this.descrizioneCittadinanza = descrizioneCittadinanza;
    }

    /**
     * Uses instanceof rather than getClass, so a subclass instance can equal a User. Every field
     * except codiceAnagraficaUtente takes part, and Objects.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User user = (User) o;
        // listaIndirizzi is compared with List.equals, element by element in order, so the result
        // depends on Address's own equals and on both lists having the same order.
        return isTutore == user.isTutore &&
                Objects.equals(nome, user.nome) &&
                Objects.equals(cognome, user.cognome) &&
                Objects.equals(dataNascita, user.dataNascita) &&
                Objects.equals(genere, user.genere) &&
                Objects.equals(codiceFiscale, user.codiceFiscale) &&
                Objects.equals(idTipoProfessione, user.idTipoProfessione) &&
                Objects.equals(codiceComuneNascita, user.codiceComuneNascita) &&
                Objects.equals(descrizioneComuneNascita, user.descrizioneComuneNascita) &&
                Objects.equals(idNazionalita, user.idNazionalita) &&
                Objects.equals(descrizioneNazionalita, user.descrizioneNazionalita) &&
                Objects.equals(email, user.email) &&
                Objects.equals(numeroTelefono, user.numeroTelefono) &&
                Objects.equals(numeroCellulare, user.numeroCellulare) &&
                Objects.equals(codiceTipoDocumento, user.codiceTipoDocumento) &&
                Objects.equals(numeroDocumento, user.numeroDocumento) &&
                Objects.equals(dataScadenzaDocumento, user.dataScadenzaDocumento) &&
                Objects.equals(idClasseUtente, user.idClasseUtente) &&
                Objects.equals(indiceClasseUtente, user.indiceClasseUtente) &&
                Objects.equals(listaIndirizzi, user.listaIndirizzi) &&
                Objects.equals(autorizzazioneTrattamentoDati, user.autorizzazioneTrattamentoDati) &&
                Objects.equals(autorizzazioneCondivisioneDati, user.autorizzazioneCondivisioneDati) &&
                Objects.equals(autorizzazioneTrattamentoCategoria, user.autorizzazioneTrattamentoCategoria) &&
                Objects.equals(idCittadinanza, user.idCittadinanza) &&
                Objects.equals(descrizioneCittadinanza, user.descrizioneCittadinanza);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal users get equal hash codes. Every
     * field is mutable, so changing one after the object is put in a HashSet, or used as a HashMap
     * key, leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        // Objects.hash boxes isTutore and wraps the values in a new array, so each call allocates;
        // a null field contributes 0.
        return Objects.hash(nome, cognome, dataNascita, genere, codiceFiscale, idTipoProfessione, codiceComuneNascita, descrizioneComuneNascita, idNazionalita, descrizioneNazionalita, email, numeroTelefono, numeroCellulare, codiceTipoDocumento, numeroDocumento, dataScadenzaDocumento, isTutore, idClasseUtente, indiceClasseUtente, listaIndirizzi, autorizzazioneTrattamentoDati, autorizzazioneCondivisioneDati, autorizzazioneTrattamentoCategoria, idCittadinanza, descrizioneCittadinanza);
    }
}
