/*
 * Keeps one shared copy of the loaded offer: passes split into regular and event maps, plus museum
 * groups. Each map is a LinkedHashMap keyed by id, so the list getters return values in insertion
 * order, as new lists. setAllItems clears all three maps before filling the pass maps, so
 * setMuseumGroups must be called after it or its groups are lost.
 */
package com.calteto.artecard.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Offering Singleton
 */
public class Offering {

    private static final Offering instance = new Offering();

    private LinkedHashMap<Long, Pass> offeringItems;

    private LinkedHashMap<Long, Pass> offeringEventItems;

    private LinkedHashMap<Long, MuseumGroup> museumGroups;

    private Offering() {
        emptyOffering();
    }

    public static Offering getInstance() {
        return instance;
    }

    public List<Pass> getOfferingItems() {
        return new ArrayList<Pass>(offeringItems.values());
    }

    public List<Pass> getOfferingEventItems() {
        return new ArrayList<Pass>(offeringEventItems.values());
    }

    public Pass getOfferingItem(Long idOfferta) {
        return offeringItems.get(idOfferta);
    }

    public void setAllItems(List<Pass> offering) {
        // A null list leaves the current contents untouched instead of clearing them.
        if (offering != null) {
            this.emptyOffering();

            Pass currentPass;
            for (Iterator<Pass> iterator = offering.iterator(); iterator.hasNext(); ) {
                currentPass = iterator.next();
                if (currentPass.isEventRelated()) {
                    // A later pass whose id is already present replaces the earlier one but keeps
                    // the earlier position in iteration order.
                    offeringEventItems.put(currentPass.getIdOfferta(), currentPass);
                } else {
                    offeringItems.put(currentPass.getIdOfferta(), currentPass);
                }
            }
        }
    }

    public List<MuseumGroup> getMuseumGroups() {
        return new ArrayList<MuseumGroup>(museumGroups.values());
    }

    public MuseumGroup getMuseumGroup(Long codGruppoMusei) {
        return museumGroups.get(codGruppoMusei);
    }

    public void setMuseumGroups(List<MuseumGroup> museumGroupsList) {
        if (museumGroupsList != null) {
            for (Iterator<MuseumGroup> iterator = museumGroupsList.iterator(); iterator.hasNext(); ) {
                MuseumGroup currentMuseumGroup = iterator.next();
                // Adds to the existing groups without clearing them, and a repeated code
                // overwrites the earlier group. For example, code 7 is stored under key 7L, the
                // form getMuseumGroup expects.
                museumGroups.put((long) currentMuseumGroup.getCodGruppoMusei(), currentMuseumGroup);
            }
        }
    }

    public void emptyOffering() {
        this.offeringItems = new LinkedHashMap<Long, Pass>();
        this.offeringEventItems = new LinkedHashMap<Long, Pass>();
        this.museumGroups = new LinkedHashMap<Long, MuseumGroup>();
    }

    /**
     * Museum groups are not counted; this is true only when both pass maps are empty.
     */
    public boolean hasNoItems() {
        return hasNoPassItems() && hasNoEventItems();
    }

    public boolean hasNoPassItems() {
        return offeringItems.isEmpty();
    }

    public boolean hasNoEventItems() {
        return this.offeringEventItems.isEmpty();
    }

    public boolean hasNoMuseumGroups() {
        return this.museumGroups.isEmpty();
    }
}
