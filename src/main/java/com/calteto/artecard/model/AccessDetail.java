package com.calteto.artecard.model;

import com.calteto.artecard.Constants;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The class is Serializable, so AccessType, the element type of the list, must stay serializable
 * as well.
 */
public class AccessDetail implements Serializable {

    @SerializedName("descrizione")
    private String descrizioneCarta;

    @SerializedName("tipologiaLuoghi")
    private List<AccessType> listaTipiAccesso;

    public String getDescrizioneCarta() {
        return descrizioneCarta;
    }

    public void setDescrizioneCarta(String descrizioneCarta) {
        this.descrizioneCarta = descrizioneCarta;
    }

    public List<AccessType> getListaTipiAccesso() {
        return listaTipiAccesso;
    }

    public void setListaTipiAccesso(List<AccessType> listaTipiAccesso) {
        this.listaTipiAccesso = listaTipiAccesso;
    }

    /**
     * Returns the first entry whose type id is exactly "01". Returns null when the list is null,
     * empty or has no match, and "1" does not match.
     */
    public AccessType getAccessiInclusi() {
        AccessType ristAccess = null;

        if(listaTipiAccesso != null && !listaTipiAccesso.isEmpty()) {
            for(AccessType access : listaTipiAccesso) {
                // Calling equals on the constant means an entry with a null id does not throw.
                if(Constants.ACCESSO_CONSENTITO.equals(access.getIdTipoAccesso())) {
                    ristAccess = access;
                    break;
                }
            }
        }

        return ristAccess;
    }

    /**
     * Same lookup as getAccessiInclusi, for id "03".
     */
    public AccessType getAccessiRidotti() {
        AccessType ristAccess = null;

        if(listaTipiAccesso != null && !listaTipiAccesso.isEmpty()) {
            for(AccessType access : listaTipiAccesso) {
                if(Constants.ACCESSO_RIDOTTO.equals(access.getIdTipoAccesso())) {
                    ristAccess = access;
                    break;
                }
            }
        }

        return ristAccess;
    }

    /**
     * The getAccessiRidotti entry of the given site: the first one with that id, or null when
     * there is none.
     */
    public PlaceAccess getLuogoRidotto(int idSito) {
        AccessType ridotti = getAccessiRidotti();
        if (ridotti != null && ridotti.getListaLuoghi() != null) {
            for (PlaceAccess luogo : ridotti.getListaLuoghi()) {
                if (luogo.getIdSito() == idSito) {
                    return luogo;
                }
            }
        }
        return null;
    }

}
