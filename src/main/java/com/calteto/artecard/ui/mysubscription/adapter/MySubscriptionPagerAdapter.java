/*
 * Provides the two tabs of a subscription's detail screen. Each time one is requested it builds a
 * new fragment whose arguments carry the Pass under "subscription_detail". The second tab also
 * receives the AccessDetail under "places_list". Tab titles come from the page fragments
 * themselves.
 */
package com.calteto.artecard.ui.mysubscription.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calteto.artecard.PageFragment;
import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.mysubscription.pages.MySubscriptionDescription;
import com.calteto.artecard.ui.mysubscription.pages.MySubscriptionDetail;

public class MySubscriptionPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private Pass subscription;
    private AccessDetail accessDetail;

    public MySubscriptionPagerAdapter(FragmentManager fm, Context context, Pass subscription, AccessDetail accessDetail) {
        // With this behaviour only the visible page's fragment is resumed; off-screen pages stay
        // at most started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.subscription = subscription;
        this.accessDetail = accessDetail;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle data;
        switch (position) {
            case 0:
                fragment = new MySubscriptionDetail();
                data = new Bundle();
                data.putSerializable("subscription_detail", subscription);
                fragment.setArguments(data);
                break;
            case 1:
                fragment = new MySubscriptionDescription();
                data = new Bundle();
                data.putSerializable("subscription_detail", subscription);
                data.putSerializable("places_list", accessDetail);
                fragment.setArguments(data);
                break;
            // getCount is fixed at 2, so this branch is never reached through the pager; it
            // repeats the detail page for any other index.
            default:
                fragment = new MySubscriptionDetail();
                data = new Bundle();
                data.putSerializable("subscription_detail", subscription);
                fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Builds a throwaway page just to read its title resource, so every page returned by
        // getItem must be a PageFragment or this cast throws.
        return context.getString(((PageFragment) getItem(position)).getTitleID());
    }

    @Override
    public int getCount() {
        return 2;
    }
}
