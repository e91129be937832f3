/*
 * Feeds a RecyclerView with the places of one AccessDetail and hands each row to
 * AccessDetailViewHolder.bindPlace together with the current access type. The type starts at
 * Constants.ACCESSO_CONSENTITO and is changed only through setAccessType, which also asks for a
 * full rebind, so getItemCount and onBindViewHolder read the same field. The count comes from
 * getAccessiRidotti for ACCESSO_RIDOTTO and from getAccessiInclusi for every other type, "01_03"
 * included.
 */
package com.calteto.artecard.ui.mypass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.PlaceAccess;

import java.util.List;

public class AccessDetailAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private Fragment fragment;
    private AccessDetail accessDetail;
    private String accessType;
    private int layoutID;

    public AccessDetailAdapter(Activity activity, Fragment fragment, AccessDetail accessDetail)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.accessDetail = accessDetail;
        layoutID = R.layout.item_pass_places;
        accessType = Constants.ACCESSO_CONSENTITO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(layoutID, parent, false);

        RecyclerView.ViewHolder placeViewHolder = new AccessDetailViewHolder(activity, fragment, view);

        return placeViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaceAccess placeAccess;
        // For "01_03" the getAccessiInclusi entry is kept unless its
        // getNumeroAccessiSitoEffettuati is zero or less; then the getAccessiRidotti entry of the
        // same site is shown, if there is one.
        if (accessType.equals("01_03")) {
            placeAccess = accessDetail.getAccessiInclusi().getListaLuoghi().get(position);
            // The reduced replacement is looked up by site id rather than by position, so it need
            // not sit at the same index in the reduced list.
            PlaceAccess reduced = placeAccess.getNumeroAccessiSitoEffettuati() <= 0 ? accessDetail.getLuogoRidotto(placeAccess.getIdSito()) : null;
            if (reduced != null)
                placeAccess = reduced;
        }
        else {
            if (accessType.equals(Constants.ACCESSO_RIDOTTO))
                placeAccess = accessDetail.getAccessiRidotti().getListaLuoghi().get(position);
            else
                placeAccess = accessDetail.getAccessiInclusi().getListaLuoghi().get(position);
        }
        AccessDetailViewHolder holderItem = (AccessDetailViewHolder) holder;
        holderItem.bindPlace(placeAccess, accessType);
    }

    @Override
    public int getItemCount() {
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

    /**
     * notifyDataSetChanged makes RecyclerView recount and rebind every visible row against the
     * newly chosen list.
     */
    public void setAccessType(String accessType)
    {
        this.accessType = accessType;
        notifyDataSetChanged();
    }
}
