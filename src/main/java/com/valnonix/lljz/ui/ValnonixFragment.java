/*
 * Hosts four tab buttons and four child fragments in one container, showing the selected tab's
 * fragment and hiding the others. A child fragment is created only when its tab is first chosen,
 * and it is tagged with its index as text so initFragment can pick up fragments the child fragment
 * manager restored. onCreateView wires the buttons, gathers any restored fragments, then selects
 * tab 0; later taps arrive through navitabSelect.
 */
package com.valnonix.lljz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnonix.lljz.R;
import com.valnonix.lljz.ui.widget.NaviTabButton;

public class ValnonixFragment extends BaseFragment implements NaviTabButton.NaviTabCallBack {

    /**
     * Slot i in both arrays belongs to the same tab, and i is also the tab's index and fragment
     * tag.
     */
    private NaviTabButton[] mTabButtons;
    private Fragment[] mFragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.valnonix_actvity, container, false);

        initTab(fragmentView);
        initFragment();
        setFragmentIndicator(0);

        return fragmentView;
    }

    /**
     * Each button gets its slot number as its index, its title, pressed and normal images, and
     * this fragment as its callback.
     */
    private void initTab(View fragmentView) {
        mTabButtons = new NaviTabButton[4];

        mTabButtons[0] = (NaviTabButton) fragmentView.findViewById(R.id.tabbutton_neighbour);
        mTabButtons[1] = (NaviTabButton) fragmentView.findViewById(R.id.tabbutton_steward);
        mTabButtons[2] = (NaviTabButton) fragmentView.findViewById(R.id.tabbutton_business);
        mTabButtons[3] = (NaviTabButton) fragmentView.findViewById(R.id.tabbutton_activity);

        mTabButtons[0].setTitle(getString(R.string.main_neighbour));
        mTabButtons[0].setIndex(0);
        mTabButtons[0].setSelectedImage(getResources().getDrawable(R.drawable.tab_neighbour_press));
        mTabButtons[0].setUnselectedImage(getResources().getDrawable(R.drawable.tab_neighbour_nor));
        mTabButtons[0].setNaviTabCallBack(this);

        mTabButtons[1].setTitle(getString(R.string.main_steward));
        mTabButtons[1].setIndex(1);
        mTabButtons[1].setSelectedImage(getResources().getDrawable(R.drawable.tab_steward__press));
        mTabButtons[1].setUnselectedImage(getResources().getDrawable(R.drawable.tab_steward_nor));
        mTabButtons[1].setNaviTabCallBack(this);

        mTabButtons[2].setTitle(getString(R.string.main_business));
        mTabButtons[2].setIndex(2);
        mTabButtons[2].setSelectedImage(getResources().getDrawable(R.drawable.tab_business_press));
        mTabButtons[2].setUnselectedImage(getResources().getDrawable(R.drawable.tab_business_nor));
        mTabButtons[2].setNaviTabCallBack(this);

        mTabButtons[3].setTitle(getString(R.string.main_activity));
        mTabButtons[3].setIndex(3);
        mTabButtons[3].setSelectedImage(getResources().getDrawable(R.drawable.tab_activity_press));
        mTabButtons[3].setUnselectedImage(getResources().getDrawable(R.drawable.tab_activity_nor));
        mTabButtons[3].setNaviTabCallBack(this);
    }

    private void initFragment() {
        // A slot holds the tab that the child fragment manager restored (after a rotation), else
        // null; setFragmentIndicator fills a slot the first time its tab is chosen.
        mFragments = new Fragment[4];
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = getChildFragmentManager().findFragmentByTag(String.valueOf(i));
        }
    }

    /**
     * which must be 0 to 3; any other value adds nothing and fails at mFragments[which]. Every
     * existing child is hidden and the chosen one shown in a single transaction, so exactly one
     * stays visible, and the tag passed to add matches the slot so initFragment can find it again.
     */
    public void setFragmentIndicator(int which) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] != null)
                ft.hide(mFragments[i]);
        }
        if (which == 0) {
            if (mFragments[0] == null) {
                mFragments[0] = new NeighbourFragment();
                ft.add(R.id.valnonix__fragment_container, mFragments[0], "0");
            }
        } else if (which == 1) {
            if (mFragments[1] == null) {
                mFragments[1] = new StewardFragment();
                ft.add(R.id.valnonix__fragment_container, mFragments[1], "1");
            }
        } else if (which == 2) {
            if (mFragments[2] == null) {
                mFragments[2] = new BusinessFragment();
                ft.add(R.id.valnonix__fragment_container, mFragments[2], "2");
            }
        } else if (which == 3) {
            if (mFragments[3] == null) {
                mFragments[3] = new ActivityFragment();
                ft.add(R.id.valnonix__fragment_container, mFragments[3], "3");
            }
        }

        ft.show(mFragments[which]).commit();
        // All four buttons are cleared before the chosen one is marked, so only that button
        // appears selected.
        mTabButtons[0].setSelectedButton(false);
        mTabButtons[1].setSelectedButton(false);
        mTabButtons[2].setSelectedButton(false);
        mTabButtons[3].setSelectedButton(false);
        mTabButtons[which].setSelectedButton(true);
    }

    @Override
    public void navitabSelect(int which) {
        // Tab taps take the same path as the first selection in onCreateView.
        setFragmentIndicator(which);
    }


}
