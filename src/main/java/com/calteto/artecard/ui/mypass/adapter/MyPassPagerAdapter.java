/*
 * Supplies the two tabs of a pass's detail pager: a MyPassDetail page and a MyPassPlacesParallax
 * page. Each page is built fresh, with its data packed into a Bundle as serializable arguments.
 * The pass is passed to both pages, the server date to the detail page and the access detail to
 * the places page. Tab titles are read from each page's getTitleID, so both page classes must be
 * PageFragment subclasses.
 */
package com.calteto.artecard.ui.mypass.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calteto.artecard.PageFragment;
import com.calteto.artecard.model.Access;
import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.mypass.pages.MyPassDetail;
import com.calteto.artecard.ui.mypass.pages.MyPassPlacesParallax;

import java.util.Date;
import java.util.List;

public class MyPassPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private Pass pass;
    private List<Access> accessList;
    private AccessDetail accessDetail;
    private Date serverDate;

    public MyPassPagerAdapter(FragmentManager fragmentManager, Context context, Pass pass, List<Access> accessList, AccessDetail accessDetail, Date serverDate) {
        // With this behaviour only the visible page reaches the resumed state; the other page
        // stops at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.pass = pass;
        this.accessList = accessList;
        this.accessDetail = accessDetail;
        this.serverDate = serverDate;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page;
        switch (position) {
            case 0:
                page = new MyPassDetail();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pass_detail", pass);
                bundle.putSerializable("server_date", serverDate);
                page.setArguments(bundle);
                break;
            case 1:
                page = new MyPassPlacesParallax();
                bundle = new Bundle();
                bundle.putSerializable("pass_detail", pass);
                bundle.putSerializable("places_list", accessDetail);
                page.setArguments(bundle);
                break;
            default:
                page = new MyPassDetail();
                bundle = new Bundle();
                bundle.putSerializable("pass_detail", pass);
                page.setArguments(bundle);
                break;
        }
        return page;
    }

    @Override
    public int getCount() {
        // Fixed at two, so only positions 0 and 1 are requested.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // getItem builds a new, unattached fragment here just to read its title resource. The cast
        // throws ClassCastException for any page that does not extend PageFragment.
        PageFragment customFragment = (PageFragment) getItem(position);
        return context.getString(customFragment.getTitleID());
    }
}
