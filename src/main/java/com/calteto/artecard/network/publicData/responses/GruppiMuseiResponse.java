/*
 * Gson model for the museum-groups reply, holding the list from the JSON key listaGruppiMusei; the
 * list is null when the key is missing, which BaseActivity.handleMuseumResults replaces with an
 * empty list.
 */
package com.calteto.artecard.network.publicData.responses;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.model.MuseumGroup;

import java.util.List;

public class GruppiMuseiResponse {

    @SerializedName("listaGruppiMusei")
    private List<MuseumGroup> listaGruppiMusei;

    public List<MuseumGroup> getListaGruppiMusei() {
        return listaGruppiMusei;
    }

    public void setListaGruppiMusei(List<MuseumGroup> listaGruppiMusei) {
        this.listaGruppiMusei = listaGruppiMusei;
    }
}
