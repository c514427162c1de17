/*
 * Drives the Product Research screens under Robolectric, each test starting from a subscriber's
 * home screen. productResearch adds the subscription SKU to the billing shadow's owned set, waits
 * until the stored PR flag reads true, then opens home tile 5. researchRow and research build on
 * it to reach either the default-items screen or a Research sub-category. Tests move forward
 * screen by screen with follow, wait on list contents with waitFor because answers arrive
 * asynchronously, and assert which rows appear or stay absent. The retry tests call gateway()
 * before a request and standIn() before pressing the error dialog's positive button.
 */
package com.vallebex.mob.catalog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.AlphabeticalSearchResultActivity;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.FilterActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.MFGLabelerActivity;
import com.vallebex.mob.framework.activities.ProductByDFromMidActivity;
import com.vallebex.mob.framework.activities.ProductResearchInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.ProductResearchSubCategoriesActivity;
import com.vallebex.mob.framework.activities.SearchInAlphabaticalCatActivity;
import com.vallebex.mob.framework.activities.SearchInDefaultItemsActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.inapppurchase.ShadowIabHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J18–J23: the Product Research screens, reached from the home tile by a subscriber (billing's test
 * shadow owns the subscription; the home screen's ownership check stores it).
 */
@Config(shadows = ShadowIabHelper.class)
public class ProductResearchTest extends CatalogTest {

    @Test
    public void productsByDosageForm() {
        // Typing "ibupro" narrows the suggestions so that Ibuprofen can be picked; the pick leads
        // to the filter screen.
        CentralizeSearchActivity search = research(R.string.product_by_dosage_form, CentralizeSearchActivity.class);
        type(search, "ibupro");
        tap(search.findViewById(R.id.search_items), "Ibuprofen");

        FilterActivity filter = follow(FilterActivity.class);
        // Tablet is chosen as the sub-category, and the main categories must list both Dosage Form
        // and Labeler before Done is pressed.
        tap(filter.findViewById(R.id.filter_sub_cat), "Tablet");
        assertTrue(texts(filter.findViewById(R.id.filter_main_cat)).containsAll(List.of("Dosage Form", "Labeler")));
        filter.findViewById(R.id.done_button).performClick();

        ProductByDFromMidActivity forms = follow(ProductByDFromMidActivity.class);
        View rows = forms.findViewById(R.id.result_items);
        // The Tablet filter carries through to this list: Capsule must not be among its rows.
        tap(rows, "Benzo Chem");
        assertFalse(texts(rows).contains("Capsule"));

        SearchResultActivity products = follow(SearchResultActivity.class);
        // categoryType is a static field, so it holds the value set by the most recently opened
        // result screen; "PR_SUB_DF" shows that the dosage-form route opened it.
        assertEquals("PR_SUB_DF", SearchResultActivity.categoryType);
        // The wait covers only the asynchronous load of 10002-201; after it, 10001-101 must be
        // listed and 10001-102 must be filtered out.
        waitFor(() -> find(content(products), "10002-201") != null);
        assertTrue(texts(content(products)).contains("10001-101"));
        assertFalse(texts(content(products)).contains("10001-102"));
    }

    /** Answers come a quarter second late, as on a phone. */
    @Test
    public void productsByDeaSchedule() {
        // With 250 ms added to each answer, every later step has to wait for its data rather than
        // find it already loaded.
        backend.delay(250);
        CentralizeSearchActivity search = research(R.string.product_by_dea_schedule, CentralizeSearchActivity.class);
        type(search, "oxyco");
        tap(search.findViewById(R.id.search_items), "Oxycodone Hydrochloride");

        ProductByDFromMidActivity schedules = follow(ProductByDFromMidActivity.class);
        waitFor(() -> find(schedules.findViewById(R.id.result_items), "Capsule") != null);
        // Capsule is waited for first, and settle(600) then lets more than twice the 250 ms delay
        // pass before the row is tapped.
        settle(600);
        tap(schedules.findViewById(R.id.result_items), "Capsule");

        SearchResultActivity products = follow(SearchResultActivity.class);
        // "PR_DEA_SUB_CATE" in the static field shows that the DEA-schedule route opened the
        // result screen.
        assertEquals("PR_DEA_SUB_CATE", SearchResultActivity.categoryType);
        waitFor(() -> find(content(products), "10004-402") != null);
        // Only the 10004-402 product is awaited; 10004-401 must stay out of the Capsule list.
        assertFalse(texts(content(products)).contains("10004-401"));
    }

    /** The gateway's error page offers Try again, which fills the list. */
    @Test
    public void failedScheduleRequestOffersTryAgain() throws Exception {
        CentralizeSearchActivity search = research(R.string.product_by_dea_schedule, CentralizeSearchActivity.class);
        type(search, "oxyco");
        tap(search.findViewById(R.id.search_items), "Oxycodone Hydrochloride");
        // gateway() comes after the drug pick but before the schedules screen is followed, so that
        // screen's first request fails and its popup shows oops_msg.
        gateway();
        ProductByDFromMidActivity schedules = follow(ProductByDFromMidActivity.class);
        AlertDialog popup = popupAfter(null);
        assertTrue(texts(popup.getWindow().getDecorView()).contains(schedules.getString(R.string.oops_msg)));

        // standIn() must run before Try again is pressed, so that the retried request returns data
        // and Capsule can appear.
        standIn();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(schedules.findViewById(R.id.result_items), "Capsule") != null);
    }

    @Test
    public void labelersByNumberOfMarketPlayers() {
        MFGLabelerActivity ranges = research(R.string.product_by_no_of_market_players, MFGLabelerActivity.class);
        // Picking the mfg_labelers_2 range must list Cadila Fine and leave out Aceto Pharma.
        tap(ranges.findViewById(R.id.list_sub_cat), ranges.getString(R.string.mfg_labelers_2));

        AlphabeticalSearchResultActivity labelers = follow(AlphabeticalSearchResultActivity.class);
        waitFor(() -> find(content(labelers), "Cadila Fine") != null);
        assertFalse(texts(content(labelers)).contains("Aceto Pharma"));
    }

    @Test
    public void otcProducts() {
        SearchInAlphabaticalCatActivity otc = research(R.string.list_of_otc_product, SearchInAlphabaticalCatActivity.class);
        // "lorat" narrows the OTC suggestions to Loratadine, whose result grid is expected to
        // include Benzo Chem.
        type(otc, "lorat");
        tap(otc.findViewById(R.id.search_items), "Loratadine");

        AlphabeticalSearchResultActivity result = follow(AlphabeticalSearchResultActivity.class);
        waitFor(() -> find(content(result), "Benzo Chem") != null);
        assertTrue(texts(content(result)).contains("Loratadine"));
    }

    @Test
    public void prospectiveProducers() {
        SearchInDefaultItemsActivity producers = researchRow(R.string.prospective_producer);
        View items = producers.findViewById(R.id.items_default);
        waitFor(() -> find(items, "Apixaban") != null);
        // The expected child count is the four default producers plus one extra child of the list.
        assertEquals(4 + 1, count(items));

        // The typed search runs on the same screen as the default list; picking the suggestion
        // opens the alphabetical result grid.
        type(producers, "sitag");
        tap(producers.findViewById(R.id.search_items), "Sitagliptin Phosphate");
        AlphabeticalSearchResultActivity result = follow(AlphabeticalSearchResultActivity.class);
        // The whole-query (COMPLETE) grid offers no letters.
        assertEquals(View.GONE, result.findViewById(R.id.alphabet_btn).getVisibility());
        waitFor(() -> find(content(result), "Eskay Synthesis") != null);
    }

    @Test
    public void producerWebsiteKeepsItsSecureScheme() {
        View items = researchRow(R.string.prospective_producer).findViewById(R.id.items_default);
        // Tapping the Dabigatran Etexilate row makes its "website" entry available in the list.
        tap(items, "Dabigatran Etexilate");
        ((View) find(items, "website").getParent()).findViewById(R.id.website_img).performClick();
        // The started intent must carry the producer's address with its https scheme unchanged.
        assertEquals("https://www.benzochem.example", nextStarted().getDataString());
    }

    @Test
    public void distributorsByCountry() {
        SearchInDefaultItemsActivity countries = researchRow(R.string.distributors);
        tap(countries.findViewById(R.id.items_default), "Germany");

        AlphabeticalSearchResultActivity distributors = follow(AlphabeticalSearchResultActivity.class);
        // Germany's distributors must include Medivert GmbH and Rheinpharm Handel but not Farmadis
        // Brasil.
        waitFor(() -> find(content(distributors), "Medivert GmbH") != null);
        assertTrue(texts(content(distributors)).contains("Rheinpharm Handel"));
        assertFalse(texts(content(distributors)).contains("Farmadis Brasil"));
    }

    @Test
    public void distributorsAnswerThatCannotBeReadOffersRetry() throws Exception {
        ProductResearchInAppPurchaseActivity research = productResearch();
        // gateway() comes after the Product Research list is open, so only the countries request
        // on the next screen fails; that screen shows the oops string, not oops_msg.
        gateway();
        tap(content(research), research.getString(R.string.distributors));
        SearchInDefaultItemsActivity countries = follow(SearchInDefaultItemsActivity.class);
        AlertDialog popup = popupAfter(null);
        assertTrue(texts(popup.getWindow().getDecorView()).contains(countries.getString(R.string.oops)));
        standIn();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test ends by tapping Germany, so it relies on the retry having filled the countries
        // list.
        tap(countries.findViewById(R.id.items_default), "Germany");
    }

    /** Answers come a quarter second late. Suggestions asked for by the keyboard and by typing leave the default list paging. */
    @Test
    public void marketingInfoPagesAfterSuggestions() {
        // The delay keeps each answer in flight long enough for the suggestion requests to overlap
        // with the default list.
        backend.delay(250);
        SearchInDefaultItemsActivity market = researchRow(R.string.marketing_info);
        View items = market.findViewById(R.id.items_default);
        View suggestions = market.findViewById(R.id.search_items);
        // The first page holds 100 items, plus the list's extra child.
        waitFor(() -> count(items) == 100 + 1);
        EditText field = market.findViewById(R.id.search_edit);
        field.setText("ib");
        // A keyboard search on two letters is made, and the test waits for it to produce
        // suggestions before typing continues.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(suggestions) > 0);
        type(market, "omep");
        waitFor(() -> find(suggestions, "Omeprazole") != null);
        // Clearing the field takes the screen back to the default list that was loaded before the
        // searches.
        type(market, "");
        // Reaching row 100, just past the first page, is expected to load the next page; the wait
        // then needs 124 items plus the extra child.
        row(items, 100);
        waitFor(() -> count(items) == 124 + 1);
        assertTrue(texts(row(items, 123)).contains("Region 120"));
    }

    /** Home tile 5 for a subscriber: the Product Research list. */
    private static ProductResearchInAppPurchaseActivity productResearch() {
        // The SKU must be owned before home() runs, because the home screen's ownership check is
        // what stores the subscription.
        ShadowIabHelper.ownedSkus.add("com.vallebex.mob.pr");
        LandingActivity home = home();
        // Tile 5 is tapped only after the stored PR flag reads true.
        waitFor(() -> prefs().isPR_IAP());
        tile(home, 5);
        return follow(ProductResearchInAppPurchaseActivity.class);
    }

    /** A Product Research row that opens the default-items screen. */
    private static SearchInDefaultItemsActivity researchRow(int label) {
        ProductResearchInAppPurchaseActivity research = productResearch();
        // The row is found by its label string, so the label resource picks which default-items
        // screen opens.
        tap(content(research), research.getString(label));
        return follow(SearchInDefaultItemsActivity.class);
    }

    /** Product Research › Research › a sub-category. */
    private static <T extends Activity> T research(int subCategory, Class<T> screen) {
        // The caller passes the screen class that the chosen sub-category is expected to open, and
        // the method returns that activity with its type.
        ProductResearchInAppPurchaseActivity research = productResearch();
        tap(content(research), research.getString(R.string.research));
        ProductResearchSubCategoriesActivity sub = follow(ProductResearchSubCategoriesActivity.class);
        tap(sub.findViewById(R.id.list_sub_cat), sub.getString(subCategory));
        return follow(screen);
    }

    private static View content(Activity screen) {
        // android.R.id.content is the root of the activity's own layout, so searches under it
        // cover the whole screen but not dialogs, which have their own windows.
        return screen.findViewById(android.R.id.content);
    }
}
