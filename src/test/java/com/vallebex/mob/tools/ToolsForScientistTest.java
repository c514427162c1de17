/*
 * Goes from the guest home screen to the tools grid, and from its cells to a tool's detail page.
 * It checks image thumbnails, link rows, the file download intent and the photo viewer's counter,
 * and that a cell with a single link opens the browser directly. The last test calls the download
 * helper itself and inspects the request queued with the system DownloadManager. Each navigation
 * step waits for, or idles, the main looper before reading views, because the grid and the detail
 * lists are filled after their screens start.
 */
package com.vallebex.mob.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.ValleBexDownloadManager;
import com.vallebex.mob.framework.activities.TfsDetailActivity;
import com.vallebex.mob.framework.activities.TfsPhotoViewerActivity;
import com.vallebex.mob.framework.activities.ToolsForScientistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the tools grid, a tool's images, links and file, the photo viewer; the download helper. */
public class ToolsForScientistTest extends AppTest {

    /** From the app's start as a guest to the tools grid, filled by the stand-in. */
    private static RecyclerView toolsGrid() {
        // Tile 8 leads to the tools grid. The wait needs both an adapter and at least one attached
        // child so cell has holders to return.
        tile(homeAsGuest(), 8);
        RecyclerView grid = (RecyclerView) follow(ToolsForScientistActivity.class).findViewById(R.id.tfs_list);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so itemView
     * would throw. Callers must idle or wait first.
     */
    private static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Cell 0 is the Dilution Calculator tool, and tapping its name label opens the detail page.
     */
    private static TfsDetailActivity dilutionCalculator() {
        cell(toolsGrid(), 0).findViewById(R.id.tfs_cat_name).performClick();
        TfsDetailActivity detail = follow(TfsDetailActivity.class);
        shadowOf(getMainLooper()).idle();
        return detail;
    }

    @Test
    public void toolWithImagesLinksAndFileOpensItsDetailAndViewer() {
        TfsDetailActivity detail = dilutionCalculator();
        RecyclerView images = (RecyclerView) detail.findViewById(R.id.img_list);
        RecyclerView links = (RecyclerView) detail.findViewById(R.id.web_list);
        assertEquals("Dilution Calculator", ((TextView) detail.findViewById(R.id.page_heading)).getText().toString());

        // AutofitRecyclerView fits its own columns: both thumbnails sit in one row.
        assertEquals(2, images.getChildCount());
        assertEquals(images.getChildAt(0).getTop(), images.getChildAt(1).getTop());
        assertNotEquals(images.getChildAt(0).getLeft(), images.getChildAt(1).getLeft());
        ImageView thumbnail = (ImageView) cell(images, 1).findViewById(R.id.tfs_image);
        waitFor(() -> thumbnail.getDrawable() != null);

        assertEquals(Arrays.asList("Online dilution calculator", "Molarity calculator"), texts(links));
        cell(links, 1).findViewById(R.id.web_text).performClick();
        // Tapping a link row opens the URL behind its label, here the second link.
        assertEquals(Uri.parse("http://www.calc.example/molarity"), nextStarted().getData());

        detail.findViewById(R.id.download_link).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The expected data string keeps the category name as it is, space included.
        assertEquals("http://portal.example/app/search/tfsFileDownload.do?cate=Dilution Calculator",
                download.getDataString());

        cell(images, 1).findViewById(R.id.tfs_image_container).performClick();
        TfsPhotoViewerActivity viewer = follow(TfsPhotoViewerActivity.class);
        shadowOf(getMainLooper()).idle();
        // The viewer's toolbar shows the position, a slash and the total, so opening image 2 of 2
        // reads 2 / 2.
        assertEquals(Arrays.asList("2", "/", "2"), texts(viewer.findViewById(R.id.tool_bar)).subList(0, 3));
    }

    @Test
    public void linksScrolledIntoTheRowOfAnEmptyLabelStayShown() {
        cell(toolsGrid(), 2).findViewById(R.id.tfs_cat_name).performClick();
        RecyclerView links = (RecyclerView) follow(TfsDetailActivity.class).findViewById(R.id.web_list);
        shadowOf(getMainLooper()).idle();
        // Scrolling 20 px at a time, idling after each step, lets every recycled row be rebound
        // before the next scroll, until the list can go no further.
        while (links.canScrollVertically(1)) {
            links.scrollBy(0, 20);
            shadowOf(getMainLooper()).idle();
        }
        // Equal counts mean no attached link row came out without text, including rows rebound
        // after scrolling.
        assertEquals(links.getChildCount(), texts(links).size());
        assertTrue(texts(links).contains("ICH Q1E evaluation of stability data"));
    }

    @Test
    public void toolWithOneLinkOpensTheBrowser() {
        RecyclerView grid = toolsGrid();
        // The grid holds four tools, and cell 3 is the one with a single link.
        assertEquals(4, grid.getAdapter().getItemCount());
        cell(grid, 3).findViewById(R.id.tfs_cat_name).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.units.example/convert"), browser.getData());
    }

    @Test
    public void downloadHelperEnqueuesTheFileWithItsTitleAndDestination() {
        TfsDetailActivity detail = dilutionCalculator();
        String folder = prefs().getToolsForScientistPath();
        new ValleBexDownloadManager(detail,
                "http://portal.example/app/search/tfsFileDownload.do?cate=Dilution%20Calculator", folder)
                .buildRequest("dilution_calculator.csv");

        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = null;
        // The request id is not known here, so ids are tried from zero until one returns a
        // request. With exactly one request enqueued, the first hit is that request.
        for (long id = 0; request == null; id++) {
            DownloadManager.Request found = downloads.getRequest(id);
            request = found == null ? null : shadowOf(found);
        }
        assertEquals("dilution_calculator.csv", request.getTitle().toString());
        // The destination is the tools folder from prefs joined with the title passed to
        // buildRequest.
        assertEquals(Uri.fromFile(new File(folder, "dilution_calculator.csv")), request.getDestination());
        assertEquals(Uri.parse("http://portal.example/app/search/tfsFileDownload.do?cate=Dilution%20Calculator"),
                request.getUri());
        assertTrue(request.getVisibleInDownloadsUi());
    }
}
