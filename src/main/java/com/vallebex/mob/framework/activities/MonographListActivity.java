/*
 * Lists monographs matching a search text, loading them page by page from a web service into a
 * RecyclerView. initializeViews requests the first page through setIntent, which packs the query,
 * the page held in the static ValleBexApplication.currentPage and a limit of 100 into an intent
 * for webServiceInitiation. Each non-empty response is appended to the shared monographs list,
 * refreshes totalPageCount and tells the adapter loading is over. When the adapter asks for more,
 * onLoadMoreListener either requests the next page or, past the last page, steps the static
 * counter back. onStop resets that counter to 1 so the next listing starts over, and a side drawer
 * is offered only when a category query is present.
 */
package com.vallebex.mob.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.MonographListAdapter;
import com.vallebex.mob.framework.fragments.NavigationDrawerFragment;
import com.vallebex.mob.framework.models.monographData.MonoDataWrapper;
import com.vallebex.mob.framework.models.monographData.MonographData;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.List;

public class MonographListActivity extends BaseActivity implements INetworkBridge,NavigationDrawerFragment.NavigationDrawerCallbacks
{
    private Toolbar toolbar;
    private TextView monographName;
    private String monographNameText;
    private Intent intent;
    private RecyclerView monographList;
    private MonographListAdapter monographListAdapter;
    private ImageView backBtn,hamburgerMenuImage;
    /**
     * The same list object is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged is how new pages appear; pages are added, never replaced.
     */
    private List<MonographData> monographs;
    /**
     * Last page reported by the server. It stays 1, so no later page is asked for, until the first
     * non-empty response replaces it with total_pages.
     */
    public int totalPageCount=1;
    /**
     * Taken from the activity in initializeViews; response uses its JSON parser to turn the body
     * into a MonoDataWrapper.
     */
    private ValleBexApplication valleBexApplication=null;
    private DrawerLayout drawerLayout;
    /**
     * The part of the screen that is slid sideways while the drawer opens, in drawerListener.
     */
    private LinearLayout searchResultContainer;
    public NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_monograph;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState)
    {
        try
        {
            valleBexApplication=getValleBexApplication();

            toolbar = findViewById(R.id.tool_bar);
            toolbar.setContentInsetsAbsolute(0, 0);//to stretch toolbar
            monographName = toolbar.findViewById(R.id.monograph_name);
            monographNameText = getIntent().getStringExtra("extra_query_string");
            // The search text is also copied into queryString, a field this class inherits rather
            // than declares.
            queryString=monographNameText;
            monographName.setText(monographNameText);
            monographList= findViewById(R.id.monograph_list);
            LinearLayoutManager llm=new LinearLayoutManager(this);
            monographList.setLayoutManager(llm);

            monographs=new ArrayList<>();
            // The adapter gets the RecyclerView too, and reports when more rows are needed through
            // the listener set on the next line.
            monographListAdapter=new MonographListAdapter(this,monographs, monographList);
            monographListAdapter.setOnLoadMoreListener(onLoadMoreListener);
            monographList.setAdapter(monographListAdapter);
            // Requests the first page; the page number is read from the static counter, not passed
            // in.
            setIntent(monographNameText);

            backBtn= findViewById(R.id.back);
            backBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(android.view.View v) {
                    //Longpressed
                    onBackBtnLongPressed(v);
                    return true;
                }
            });

            mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
            drawerLayout = findViewById(R.id.drawer_layout);
            searchResultContainer = findViewById(R.id.search_result_container);
            drawerLayout.setDrawerListener(drawerListener);

            hamburgerMenuImage = findViewById(R.id.cat_img_drawer_btn);

            // The drawer and its button are offered only when
            // CentralizeSearchCatActivity.queryInCatModel is set; otherwise the drawer is locked
            // shut and the button hidden.
            if (CentralizeSearchCatActivity.queryInCatModel==null)
            {
                hamburgerMenuImage.setVisibility(View.GONE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            else
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                hamburgerMenuImage.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }


    private MonographListAdapter.OnLoadMoreListener onLoadMoreListener=new MonographListAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore(int currentPage) {
            LogUtil.i(this.getClass().getName(), "loading.....");
            // A page past the last page is not asked for, and the shared page counter is stepped
            // back by one.
            if (currentPage > totalPageCount) {
                LogUtil.i(this.getClass().getName() + "======>", "" + totalPageCount);
                ValleBexApplication.currentPage--;
            } else {
                // The request carries the static ValleBexApplication.currentPage, not the
                // currentPage argument received here.
                setIntent(monographNameText);
            }
        }
    };

    /**
     * Only MONOGRAPH_ITEM is handled; other signatures do nothing. Without a network the loader is
     * hidden and checkInternet is called instead of a request.
     */
    public void webServiceInitiation(int signature, Intent data)
    {
        switch (signature)
        {
            case WebServiceSignature.MONOGRAPH_ITEM:
                try
                    {
                        // The page comes from the request extra, 0 when absent, and is stored in
                        // the static ValleBexApplication.currentPage, which every screen shares.
                        ValleBexApplication.currentPage= data.getIntExtra("extra_current_page",0);
                        if(NetworkCore.isNetworkAvailable(this))
                        {
                            // The full-screen loader appears only for page 1, so later pages load
                            // while the list stays usable.
                            if (ValleBexApplication.currentPage==1)
                            {
                                showLoader();
                            }

                            WebServices services=new WebServices(this);
                            services.run(signature,data);
                        }

                        else
                        {
                            hideLoader();
                            checkInternet();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ErrorHandlingUtils.handleError(this,e);
                    }
                     break;
        }

    }


    /**
     * Overload taking the search text, unlike Activity.setIntent(Intent): it builds a fresh
     * request, stores it in the intent field used for retries, and sends it. The page goes in as
     * it is when called, with 100 items per page asked for.
     */
    public void setIntent(String queryText) {

        try
        {
            intent=new Intent();
            intent.putExtra("extra_query_string",queryText);
            intent.putExtra("extra_current_page",ValleBexApplication.currentPage);
            intent.putExtra("extra_limit",100);
            webServiceInitiation(WebServiceSignature.MONOGRAPH_ITEM,intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }

    /**
     * Resetting the shared page counter to 1 here means the next screen that pages from it starts
     * at the first page instead of continuing this listing's count.
     */
    @Override
    protected void onStop() {
        super.onStop();

        ValleBexApplication.currentPage=1;
    }

    public void onClick(View view) {

        try
        {
            switch (view.getId())
            {
                case R.id.back: finish();
                    break;

                case R.id.cat_img_drawer_btn:
                    drawerLayout.openDrawer(Gravity.RIGHT);

            }
        }
            catch (Exception e)
            {
                e.printStackTrace();
                ErrorHandlingUtils.handleError(this,e);
            }

    }

    /**
     * The loader is hidden before the body is examined, so it goes away on every outcome. With a
     * non-zero error code nothing else happens.
     */
    @Override
    public void response(String response, int error) {
        try
         {
             runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     hideLoader();
                 }
             });
             if (error==0) {
                 final MonoDataWrapper monoDataWrapper=valleBexApplication.getJsonParser().getMonographs(response);
                 if (monoDataWrapper!=null)
                 {
                     // An empty data list shows a popup with no retry action, because retrying the
                     // same query and page would return the same empty result.
                     if( monoDataWrapper.getData().size()!=0)
                     {
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 monographs.addAll(monoDataWrapper.getData());
                                 // The page count comes from the response metadata as text and is
                                 // parsed to an int, so onLoadMoreListener can tell when the last
                                 // page has been passed.
                                 totalPageCount = Integer.parseInt(monoDataWrapper.getMetadata().getTotal_pages());
                                 monographListAdapter.notifyDataSetChanged();
                                 // setLoaded lets the adapter ask for the next page again once the
                                 // new rows are in.
                                 monographListAdapter.setLoaded();
                             }
                         });
                     }
                     else
                     {
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 hideLoader();
                             }
                         });
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 ErrorHandlingUtils.showPopUpOnError(MonographListActivity.this, getResources().getString(R.string.ok),
                                         getResources().getString(R.string.cancel),R.mipmap.ic_no_data_found,getResources().getString(R.string.no_data),
                                         getResources().getString(R.string.oops_msg),null,null);

                             }
                         });

                     }
                 }
                 else
                 {
                     // A body the parser could not turn into a wrapper gives a popup whose OK
                     // button retries through alertPositiveButtonClick.
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             hideLoader();
                         }
                     });
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             ErrorHandlingUtils.showPopUpOnError(MonographListActivity.this, getResources().getString(R.string.ok),
                                     getResources().getString(R.string.cancel),R.mipmap.ic_no_data_found,getResources().getString(R.string.no_data),
                                     getResources().getString(R.string.oops_msg),alertPositiveButtonClick,null);

                         }
                     });

                 }


             }
         }
         catch (Exception e)
         {
             e.printStackTrace();
             ErrorHandlingUtils.handleError(this,e);

         }
    }

    /**
     * Resends the last request built by setIntent, with the page number it held when it was built.
     */
    private DialogInterface.OnClickListener alertPositiveButtonClick=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            webServiceInitiation(WebServiceSignature.MONOGRAPH_ITEM,intent);
        }
    };

    /**
     * Moves the list left by the visible part of the drawer, so the content is pushed aside rather
     * than covered. For example, a 300 px drawer at slideOffset 0.5 shifts the container by -150
     * px.
     */
    private DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            float moveFactor = (drawerView.getWidth() * slideOffset);
            searchResultContainer.setTranslationX(-moveFactor);
        }
    };


    /**
     * Drawer item selections are received but cause no action on this screen.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }
}
