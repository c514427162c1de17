package com.vallebex.mob.framework.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.vallebex.mob.R;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.activities.BaseActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.framework.adapters.DrawerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 * See the <a href="https://developer.android.com/design/patterns/navigation-drawer.html#Interaction">
 * design guidelines</a> for a complete explanation of the behaviors implemented here.
 */
public class NavigationDrawerFragment extends Fragment{

    /**
     * Per the design guidelines, you should show the drawer on launch until the user manually
     * expands it. This shared preference tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private BaseActivity hostActivityContext;
    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Holds the index restored from STATE_SELECTED_POSITION, or 0 on a fresh start.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;
    private List<String> category;
    private List<DrawerModel> drawerItems;

    public NavigationDrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // A restored state also sets mFromSavedInstanceState, which keeps setUp from opening the
        // drawer again when the fragment is recreated.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
        // The list is created here, before onCreateView hands this same instance to the adapter.
        // setDrawerData only clears and refills it, so the adapter keeps seeing the current items.
        // Assigning a new list would leave the adapter on the old one.
        drawerItems = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View containerDrawer = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = containerDrawer.findViewById(R.id.drawer_list);
        mDrawerListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mDrawerListView.setLayoutManager(llm);
        drawerAdapter = new DrawerAdapter(hostActivityContext, drawerItems);
        mDrawerListView.setAdapter(drawerAdapter);

        return containerDrawer;
    }

    private DrawerAdapter drawerAdapter;

    /**
     * Rebuilds the drawer from the host's category model. Call only after onCreateView, since
     * drawerAdapter is created there. With no model the list is left empty and the adapter is
     * still notified.
     */
    public void setDrawerData() {
        drawerItems.clear();
        if (hostActivityContext.getQueryInCatModel() != null) {
            category = hostActivityContext.getQueryInCatModel().getCats();
            for (int i = 0; i < category.size(); i++) {
                // The entry matching SearchResultActivity.categoryType, ignoring case, is marked
                // selected. Every other entry is built the same way but left unselected. If
                // several codes match, all of them are selected.
                if (SearchResultActivity.categoryType.equalsIgnoreCase(category.get(i))) {
                    DrawerModel drawerModel = new DrawerModel();
                    drawerModel.setCatCode(category.get(i));
                    drawerModel.setIsSelected(true);
                    // Lookup keys are the upper-cased category code. A code absent from either map
                    // yields null, and unboxing that into int throws NullPointerException.
                    int imageId = ValleBexSpecificConstant.ValleBexCatMaps.CAT_IMAGE_HASH_MAP.get(category.get(i).toUpperCase());
                    LogUtil.i(this.getClass().getName(), category.get(i) + "---------------->" + imageId);
                    drawerModel.setItemImageId(imageId);
                    int catId = ValleBexSpecificConstant.ValleBexCatMaps.CAT_NAME_HASH_MAP.get(category.get(i).toUpperCase());
                    LogUtil.i(this.getClass().getName(), category.get(i) + "---------------->" + catId);
                    drawerModel.setItemName(catId);
                    drawerItems.add(drawerModel);
                } else {
                    LogUtil.i(this.getClass().getName(), "---------------->" + category.get(i).toUpperCase());
                    DrawerModel drawerModel = new DrawerModel();
                    drawerModel.setCatCode(category.get(i));
                    drawerModel.setIsSelected(false);
                    int imageId = ValleBexSpecificConstant.ValleBexCatMaps.CAT_IMAGE_HASH_MAP.get(category.get(i).toUpperCase());
                    LogUtil.i(this.getClass().getName(), category.get(i) + "---------------->" + imageId);
                    drawerModel.setItemImageId(imageId);
                    int catId = ValleBexSpecificConstant.ValleBexCatMaps.CAT_NAME_HASH_MAP.get(category.get(i).toUpperCase());
                    LogUtil.i(this.getClass().getName(), category.get(i) + "---------------->" + catId);
                    drawerModel.setItemName(catId);
                    drawerItems.add(drawerModel);
                }
            }
        }
        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false until setUp has supplied the DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Call only after the activity's content view is set, since the container view is looked
        // up from the activity.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                Log.e("value", "" + v);
            }

            @Override
            public void onDrawerOpened(View view) {
                // Once the user has seen the drawer, it is no longer opened on its own.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.END);
        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
        // per the navigation drawer design guidelines.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // The drawer opens here only on a fresh start and only while the learned flag in
            // preferences is still false.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    private void selectItem(int position) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must both implement NavigationDrawerCallbacks and extend BaseActivity. A failed
        // first cast is rethrown with a clearer message, while the second cast throws the plain
        // ClassCastException.
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
        hostActivityContext = (BaseActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the fragment does not hold on to the detached host.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * One drawer row: the category code, whether it is the current category, and the image and
     * name values looked up for that code from the category maps.
     */
    public static class DrawerModel {
        private String catCode;
        private boolean isSelected = false;

        public String getCatCode() {
            return catCode;
        }

        public void setCatCode(String catCode) {
            this.catCode = catCode;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }


        private int itemImageId;
        private int itemName;

        public DrawerModel() {
        }

        public DrawerModel(int itemImageId, int itemName, boolean isSelected, String catCode) {
            this.itemImageId = itemImageId;
            this.itemName = itemName;
            this.isSelected = isSelected;
            this.catCode = catCode;
        }

        public int getItemName() {
            return itemName;
        }

        public void setItemName(int itemName) {
            this.itemName = itemName;
        }

        public int getItemImageId() {
            return itemImageId;
        }

        public void setItemImageId(int itemImageId) {
            this.itemImageId = itemImageId;
        }
    }
}
