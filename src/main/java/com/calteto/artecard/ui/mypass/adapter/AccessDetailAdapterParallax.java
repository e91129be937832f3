/*
 * Shows the same place selection as AccessDetailAdapter, but for a BaseAdapter-backed list, and
 * fills each row inline in getView. getItem picks the PlaceAccess for a position. For "01_03" it
 * also stamps each returned object through setAccessType, so getView can later tell reduced
 * entries from inclusive ones when it chooses the plural. getCount and getItem share the
 * access-type field set by setAccessType, which notifies observers to redraw. isEnabled returns
 * false, so the list is display-only.
 */
package com.calteto.artecard.ui.mypass.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.Minicircuito;
import com.calteto.artecard.model.PlaceAccess;

import java.util.List;

public class AccessDetailAdapterParallax extends BaseAdapter {
    private Activity activity;
    private Fragment fragment;
    private AccessDetail accessDetail;
    private String accessType;
    private int layoutID;

    public AccessDetailAdapterParallax(Activity activity, Fragment fragment, AccessDetail accessDetail)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.accessDetail = accessDetail;
        layoutID = R.layout.item_pass_places;
        accessType = Constants.ACCESSO_CONSENTITO;
    }

    /**
     * Notifying observers makes the hosting list call getCount and getView again with the new
     * type.
     */
    public void setAccessType(String accessType)
    {
        this.accessType = accessType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            List<PlaceAccess> placeAccessList;
            if (accessType.equals(Constants.ACCESSO_RIDOTTO))
                placeAccessList = accessDetail.getAccessiRidotti().getListaLuoghi();
            else
                placeAccessList = accessDetail.getAccessiInclusi().getListaLuoghi();
            if (placeAccessList != null)
                count = placeAccessList.size();
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object placeAccess = null;
        try {
            if (accessType.equals("01_03")) {
                placeAccess = accessDetail.getAccessiInclusi().getListaLuoghi().get(position);
                // Example: the inclusive entry at position 2 has site id 7 and 0 accesses. If the
                // reduced entry at 2 also has id 7, it is used directly. Otherwise
                // getLuogoRidotto(7) is tried, and if that returns null the inclusive entry is
                // fetched again and marked ACCESSO_CONSENTITO.
                if (((PlaceAccess)placeAccess).getNumeroAccessiSitoEffettuati() <= 0)
                    if (accessDetail.getAccessiRidotti() != null) {
                        List<PlaceAccess> reducedPlaces = accessDetail.getAccessiRidotti().getListaLuoghi();
                        // The bounds check keeps a shorter reduced list from throwing. The direct
                        // path is taken only when both lists hold the same site at the same index.
                        PlaceAccess placeAccessR = position < reducedPlaces.size() ? reducedPlaces.get(position) : null;
                        // check if a reduced place is already present at this position
                        if (placeAccessR != null && ((PlaceAccess)placeAccess).getIdSito() == placeAccessR.getIdSito()) {
                            placeAccess = placeAccessR;
                            ((PlaceAccess)placeAccess).setAccessType(Constants.ACCESSO_RIDOTTO);
                        }
                        else {
                            // search in reduced places the place with the same site id; a failed
                            // search falls through to the getAccessiInclusi entry below.
                            placeAccess = accessDetail.getLuogoRidotto(((PlaceAccess) placeAccess).getIdSito());
                            // setAccessType writes onto the PlaceAccess object held inside
                            // accessDetail, so the mark outlives this call. Each branch sets it
                            // again, which means the latest getItem call decides the mark.
                            if (placeAccess != null) {
                                ((PlaceAccess) placeAccess).setAccessType(Constants.ACCESSO_RIDOTTO);
                            }
                            else {
                                // The inclusive entry is read again because placeAccess was
                                // overwritten by the null lookup result.
                                placeAccess = accessDetail.getAccessiInclusi().getListaLuoghi().get(position);
                                ((PlaceAccess)placeAccess).setAccessType(Constants.ACCESSO_CONSENTITO);
                            }
                        }
                    }
                    else {
                        placeAccess = accessDetail.getAccessiInclusi().getListaLuoghi().get(position);
                        ((PlaceAccess)placeAccess).setAccessType(Constants.ACCESSO_CONSENTITO);
                    }
                else {
                    placeAccess = accessDetail.getAccessiInclusi().getListaLuoghi().get(position);
                    ((PlaceAccess)placeAccess).setAccessType(Constants.ACCESSO_CONSENTITO);
                }
            }
            else {
                // Outside "01_03" no mark is written; getView then chooses the plural from the
                // adapter's own type.
                List<PlaceAccess> placeAccessList;
                if (accessType.equals(Constants.ACCESSO_RIDOTTO))
                    placeAccessList = accessDetail.getAccessiRidotti().getListaLuoghi();
                else
                    placeAccessList = accessDetail.getAccessiInclusi().getListaLuoghi();
                if (placeAccessList != null)
                    placeAccess = placeAccessList.get(position);
            }
        } catch (Exception e) {
            placeAccess = null;
        }
        return placeAccess;
    }

    @Override
    public long getItemId(int position) {
        // -1 marks a position whose item is null. Otherwise the site id becomes the row id, so two
        // rows of the same site share an id.
        long id = -1;
        Object item = getItem(position);
        if (item != null)
            id = ((PlaceAccess)item).getIdSito();
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in. Inflating with a null parent means the
        // root's layout parameters from the XML are not applied.
        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_pass_places, null, false);
        }
        if (getItem(position) != null) {
            // getItem runs a second time here; for "01_03" this repeats the lookup and stamps the
            // same object again.
            PlaceAccess placeAccess = (PlaceAccess) getItem(position);
            TextView sitoView = convertView.findViewById(R.id.sito);
            TextView minicircuitoView = convertView.findViewById(R.id.minicircuito);
            TextView ingressiView = convertView.findViewById(R.id.ingressi);

            sitoView.setText(placeAccess.getDescrizioneSito());
            // The test uses contains, not equals, so the mini-circuit line appears for any adapter
            // type whose string includes ACCESSO_CONSENTITO. Each name falls back to getNome when
            // getDescrizione is null.
            if(accessType.contains(Constants.ACCESSO_CONSENTITO) && placeAccess.getListaMinicircuiti() != null  && !placeAccess.getListaMinicircuiti().isEmpty()) {
                String minicircuits = fragment.getString(R.string.minicircuit) + " ";
                for (Minicircuito minicircuito : placeAccess.getListaMinicircuiti()) {
                    minicircuits = minicircuits +
                            (minicircuito.getDescrizione() != null ? minicircuito.getDescrizione() : minicircuito.getNome()) + ",";
                }
                // Drops the trailing comma; the list is non-empty here, so the string always ends
                // with one. Example: prefix "X " with names A and B gives "X A,B," and then "X
                // A,B".
                minicircuitoView.setText(minicircuits.substring(0, minicircuits.length() - 1));
                minicircuitoView.setVisibility(View.VISIBLE);
                sitoView.setMinLines(1);
                sitoView.setGravity(Gravity.TOP | Gravity.START);
            }
            else {
                // Without mini-circuits the site name takes two lines, centred vertically. Both
                // branches set lines, gravity and visibility because a recycled row may come from
                // the other case.
                sitoView.setMinLines(2);
                sitoView.setGravity(Gravity.CENTER_VERTICAL);
                minicircuitoView.setVisibility(View.GONE);
            }

            int numeroAccessi = placeAccess.getNumeroAccessiSitoEffettuati();
            // A count of zero or less hides the text with INVISIBLE, which unlike GONE keeps the
            // view's space in the layout.
            if (numeroAccessi > 0) {
                int plural = R.plurals.numberFreeAccesses;
                // For "01_03" the plural follows the mark that getItem wrote, which every "01_03"
                // branch sets, so getAccessType is non-null here. For other types the plural
                // follows the adapter type.
                if (accessType.equals("01_03")) {
                    if (placeAccess.getAccessType().equals(Constants.ACCESSO_RIDOTTO))
                        plural = R.plurals.numberReducedAccesses;
                }
                else
                if (accessType.equals(Constants.ACCESSO_RIDOTTO))
                    plural = R.plurals.numberReducedAccesses;

                // getQuantityString picks the plural form from the first count and formats it with
                // the second; for example 3 selects the form for three and inserts 3.
                ingressiView.setText(fragment.getResources().getQuantityString( plural, numeroAccessi, numeroAccessi));
                ingressiView.setVisibility(View.VISIBLE);
            }
            else
                ingressiView.setVisibility(View.INVISIBLE);

            // Colours are set in both branches because a recycled row may still carry the other
            // state.
            if (!placeAccess.isVisitabile()) {
                sitoView.setTextColor(activity.getResources().getColor(R.color.disabled_text));
                minicircuitoView.setTextColor(activity.getResources().getColor(R.color.disabled_text));
                ingressiView.setTextColor(activity.getResources().getColor(R.color.disabled_text));
            }
            else {
                sitoView.setTextColor(activity.getResources().getColor(R.color.artecard_nero));
                minicircuitoView.setTextColor(activity.getResources().getColor(R.color.artecard_fucsia));
                ingressiView.setTextColor(activity.getResources().getColor(R.color.artecard_nero));
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes no row clickable or selectable.
        return false;
    }
}
