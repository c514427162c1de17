/*
 * Follows the Orange Book from home tile 2 through search suggestions and the product cards to a
 * product's patent list and exclusivity list. It also covers failures: an error page, no answer
 * and no network. products goes from the tile to the card list, and detail taps a card and waits
 * until both detail lists have answered. The failure tests start a gateway from the base class and
 * later stop it. Each then checks the popup message, the Try again button and the hidden loader.
 */
package com.vallebex.mob.catalog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.OrangeBookSecondPageDataActivity;
import com.vallebex.mob.framework.activities.OrangeMidActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: the Orange Book, from the home tile through the product list to a product's patents and
 * exclusivities.
 */
public class OrangeBookTest extends CatalogTest {

    /** Answers come a quarter second late, as on a phone. */
    @Test
    public void productPatentsAndExclusivity() {
        // Every answer arrives 250 ms late, so cards and expanded fields appear only after
        // waiting.
        backend.delay(250);
        OrangeMidActivity products = products("ibupro", "Ibuprofen");
        View list = products.findViewById(R.id.result_items);
        waitFor(() -> find(list, "Brufex") != null);
        // The ibuprofen query yields several trade names as cards.
        assertTrue(texts(list).contains("Ibuvale"));
        // A card's hidden fields open under it, and stay open when the list is laid out again;
        // the query's categories fill the drawer.
        row(list, 0).findViewById(R.id.more_option).performClick();
        // settle gives the list time to be laid out again, and the expanded strength must still be
        // shown afterwards.
        settle(600);
        assertTrue(texts(row(list, 0)).contains("400 mg"));
        assertEquals(View.VISIBLE, products.findViewById(R.id.cat_img_drawer_btn).getVisibility());

        OrangeBookSecondPageDataActivity detail = detail(products, "Brufex");
        // The detail screen keeps the application number in a field, which is read directly.
        assertEquals("N017463", detail.applicationNumber);
        View patents = detail.findViewById(R.id.alpha_search_list1);
        // Two patents plus the extra row make 3. The exclusivity list's first row carries its
        // code.
        assertEquals(2 + 1, count(patents));
        assertTrue(texts(row(patents, 0)).contains("5876512"));
        assertTrue(texts(row(patents, 1)).contains("6102299"));
        assertTrue(texts(row(detail.findViewById(R.id.alpha_search_list), 0)).contains("NP"));
    }

    @Test
    public void productWithPatentsButNoExclusivity() {
        OrangeBookSecondPageDataActivity detail = detail(products("atorva", "Atorvastatin Calcium"), "Lipovale");
        assertTrue(texts(row(detail.findViewById(R.id.alpha_search_list1), 0)).contains("6455021"));
        // With no exclusivities, the no-data layout shows and that list holds only its progress
        // row.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals("only the progress row", 1, count(detail.findViewById(R.id.alpha_search_list)));
    }

    @Test
    public void expandedPatentMailsFromItsIcon() {
        View patents = detail(products("ibupro", "Ibuprofen"), "Brufex").findViewById(R.id.alpha_search_list1);
        // Tapping a patent expands it. Its email row's icon then starts a mailto intent for the
        // listed address.
        tap(patents, "5876512");
        ((View) find(patents, "email").getParent()).findViewById(R.id.website_img).performClick();
        assertEquals("mailto:sales@aceto-pharma.example", nextStarted().getDataString());
    }

    /** The gateway's error page, then (stopped) no answer at all: each offers Try again, which fills the list. */
    @Test
    public void failedProductRequestOffersTryAgain() throws Exception {
        tile(home(), 2);
        CentralizeSearchActivity search = follow(CentralizeSearchActivity.class);
        type(search, "ibupro");
        tap(search.findViewById(R.id.search_items), "Ibuprofen");
        // The gateway is started before the product list opens, so the first request gets its
        // error page. Stopping it afterwards makes the Try again request go unanswered.
        HttpServer gateway = gateway();
        OrangeMidActivity products = follow(OrangeMidActivity.class);
        AlertDialog popup = popupAfter(null);
        assertTrue(texts(popup.getWindow().getDecorView()).contains(products.getString(R.string.oops_msg)));

        gateway.stop(0);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        popup = popupAfter(popup);
        assertTrue(texts(popup.getWindow().getDecorView()).contains(products.getString(R.string.oops_msg)));

        // standIn() is called before the last Try again, and after it the product cards fill the
        // list.
        standIn();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(products.findViewById(R.id.result_items), "Brufex") != null);
    }

    /** Offline, or with no answer, the product's lists hide the loader and say so. */
    @Test
    public void productDetailOfflineOrUnansweredSaysSo() throws Exception {
        OrangeMidActivity products = products("atorva", "Atorvastatin Calcium");
        ConnectivityManager cm = (ConnectivityManager) products.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be put back after going offline with null.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(products.findViewById(R.id.result_items), "Lipovale");
        OrangeBookSecondPageDataActivity detail = follow(OrangeBookSecondPageDataActivity.class);
        // Offline, the detail screen hides its loader at once and shows the no-connection message.
        assertEquals(View.GONE, detail.findViewById(R.id.loader_layout).getVisibility());
        AlertDialog popup = popupAfter(null);
        assertTrue(texts(popup.getWindow().getDecorView()).contains(detail.getString(R.string.no_internet_connection)));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back but the gateway stopped, the detail's requests get no answer,
        // which ends in the generic error message and a hidden loader.
        gateway().stop(0);
        tap(products.findViewById(R.id.result_items), "Lipovale");
        OrangeBookSecondPageDataActivity unanswered = follow(OrangeBookSecondPageDataActivity.class);
        popup = popupAfter(popup);
        assertTrue(texts(popup.getWindow().getDecorView()).contains(detail.getString(R.string.oops_msg)));
        assertEquals(View.GONE, unanswered.findViewById(R.id.loader_layout).getVisibility());
    }

    /** Home tile 2, typed text, a suggestion: the product list. */
    private OrangeMidActivity products(String typed, String suggestion) {
        // The typed text must be at least 3 characters for the suggestion to appear.
        tile(home(), 2);
        CentralizeSearchActivity search = follow(CentralizeSearchActivity.class);
        type(search, typed);
        tap(search.findViewById(R.id.search_items), suggestion);
        return follow(OrangeMidActivity.class);
    }

    /** Taps a product card and waits for both lists of the detail to answer. */
    private OrangeBookSecondPageDataActivity detail(OrangeMidActivity products, String tradeName) {
        tap(products.findViewById(R.id.result_items), tradeName);
        OrangeBookSecondPageDataActivity detail = follow(OrangeBookSecondPageDataActivity.class);
        // A product may have no exclusivities, so the wait accepts either exclusivity rows or the
        // no-data layout, alongside more than the extra row in the patent list.
        waitFor(() -> count(detail.findViewById(R.id.alpha_search_list1)) > 1
                && (count(detail.findViewById(R.id.alpha_search_list)) > 1
                || detail.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE));
        return detail;
    }
}
