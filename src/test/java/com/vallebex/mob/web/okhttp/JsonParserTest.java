/*
 * Feeds hand-written JSON replies to JsonParser's static methods and to getTfsModel on its
 * instance, then checks the model objects the screens read. It runs under Robolectric without the
 * app test base, so no screen or server is involved. Several cases check malformed or incomplete
 * input. Non-JSON login and category replies give null, and so does a tools reply that is an
 * array. Search grids with no metadata or with an odd-length facet list also give null.
 */
package com.vallebex.mob.web.okhttp;

import com.vallebex.mob.framework.models.InitModel;
import com.vallebex.mob.framework.models.TfsModel;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchModel;
import com.vallebex.mob.framework.models.monographData.MonoDataWrapper;
import com.vallebex.mob.framework.models.query_in_cat.QueryInCatModel;
import com.vallebex.mob.framework.models.search_result_filter.FacetFields;
import com.vallebex.mob.framework.models.search_result_filter.SearchResultFilter;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reply shapes of the backend as the screens receive them from JsonParser. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    /**
     * Builds a search-grid reply with a fixed header, metadata, filter header and facet counts,
     * varying only numFound and docs. Each facet list alternates a value and its count, both as
     * strings.
     */
    private static String grid(int numFound, String docs) {
        return "{\"success\":true,\"header\":[\"Name\",\"Country\",\"Site\"],"
                + "\"metaData\":{\"fields\":[\"name\",\"country\",\"website\"],\"defaultHiddenFields\":[\"website\"],\"sortList\":[\"name\"]},"
                + "\"response\":{\"numFound\":" + numFound + ",\"docs\":" + docs + "},"
                + "\"fl_header\":[\"GR\",\"Country\"],\"fl_metaData\":{\"fields\":[\"pb_cat\",\"country\"]},"
                + "\"facet_counts\":{\"facet_fields\":{\"country\":[\"India\",\"2\",\"Italy\",\"1\"],"
                + "\"pb_cat\":[\"api\",\"3\",\"imp\",\"4\",\"iig\",\"0\",\"mono\",\"1\"]}}}";
    }

    @Test
    public void accountRepliesGiveTheirFields() {
        InitModel init = JsonParser.parseInitCall("{\"message\":\"hi\",\"show_register\":true,"
                + "\"force_version_update\":false,\"latest_version\":\"2.0\",\"URL\":\"u\"}");
        assertEquals("2.0", init.getLatest_version());
        assertTrue(init.getShow_register());
        // Spring sends authorities as objects; a login is a success when there is at least one.
        assertEquals(1, JsonParser.getSignUpData("{\"authorities\":[{\"authority\":\"ROLE_USER\"}],\"name\":\"a@b.co\"}")
                .getAuthorities().size());
        assertEquals("success", JsonParser.parseGeneralModel("{\"status\":\"success\"}").getStatus());
        assertNull(JsonParser.getSignUpData("<html>login failed</html>"));
    }

    @Test
    public void suggestionsAndCategoriesOfAQuery() {
        CentralizeSearchModel suggestions = JsonParser.getSearchSuggestion(
                "{\"autocomplete\":[\"aspirin\",\"aspartame\"],\"spell\":[\"asprin\"]}");
        assertEquals(Arrays.asList("aspirin", "aspartame"), suggestions.getAutocomplete());
        assertEquals(Arrays.asList("asprin"), suggestions.getSpell());

        // Keys become categories and values their counts. imp is left out, so three keys give two
        // categories, and counts line up with categories by index.
        QueryInCatModel cats = JsonParser.getQueryInCatModel("{\"API\":\"12\",\"imp\":\"5\",\"MONO\":\"3\"}");
        assertEquals(2, cats.getCats().size());
        assertFalse(cats.getCats().contains("imp"));
        assertEquals("12", cats.getCount().get(cats.getCats().indexOf("API")));
        assertNull(JsonParser.getQueryInCatModel("not json"));
    }

    @Test
    public void searchGridKeepsTheMetadataFieldsAndFillsNA() {
        // Acme has an empty country and no website, Beta has no country, and other is not a
        // metadata field.
        SearchResultModel model = JsonParser.getSearchResultModel(grid(250,
                "[{\"name\":\"Acme\",\"country\":\"\",\"other\":[1,2]},{\"name\":\"Beta\",\"website\":\"http://b.example\"}]"));
        List<HashMap<String, String>> docs = model.getResponse().getDocs();
        assertEquals(2, docs.size());
        assertEquals("Acme", docs.get(0).get("name"));
        // An empty value and a missing metadata field both come back as N/A, while keys outside
        // metadata.fields are dropped.
        assertEquals("N/A", docs.get(0).get("country"));
        assertEquals("N/A", docs.get(0).get("website"));
        assertFalse(docs.get(0).containsKey("other"));
        assertEquals("http://b.example", docs.get(1).get("website"));
        assertEquals(Arrays.asList("Name", "Country", "Site"), model.getHeader());
        assertEquals(Arrays.asList("website"), model.getMetaData().getDefaultHiddenFields());
    }

    @Test
    public void searchGridPageCountRoundsUpToHundreds() {
        // Pages are 100 rows, rounded up, with at least one: 250 gives 3, 200 gives exactly 2, and
        // 0 still gives 1.
        assertEquals(3, JsonParser.getSearchResultModel(grid(250, "[]")).getResponse().getPageCount());
        assertEquals(2, JsonParser.getSearchResultModel(grid(200, "[]")).getResponse().getPageCount());
        assertEquals(1, JsonParser.getSearchResultModel(grid(0, "[]")).getResponse().getPageCount());
    }

    @Test
    public void searchGridFiltersAndCategories() {
        SearchResultFilter filter = JsonParser.getSearchResultModel(grid(3, "[]")).getSearchResultFilterModel();
        // The pb_cat column, labelled GR, is taken out of the filters, so header and fields keep
        // only the country pair.
        assertEquals(1, filter.getHeader().size());
        assertEquals("Country", filter.getHeader().get(0).getMainFilter());
        assertEquals(Arrays.asList("country"), filter.getMetaData().getFields());
        FacetFields facets = filter.getFacetCount().getFacet_fields();
        // The flat facet list is split by position: even entries are names, odd entries are
        // counts. The map pairs them, so Italy maps to 1.
        assertEquals("India", facets.getKeys().get(0).get(0).getSubFilterName());
        assertEquals("2", facets.getValues().get(0).get(0).getSubFilterName());
        assertEquals("1", facets.getFacetFieldsMap().get(0).get("Italy"));
        // pb_cat: counts above zero, "imp" dropped, upper-cased.
        assertEquals(Arrays.asList("API", "MONO"), facets.getQueryInCatModel().getCats());
        assertEquals(Arrays.asList("3", "1"), facets.getQueryInCatModel().getCount());
    }

    @Test
    public void searchGridWithoutMetadataOrWithAnOddFacetIsNull() {
        // A reply with only a response, and no header or metadata, is rejected as a whole.
        assertNull(JsonParser.getSearchResultModel("{\"response\":{\"numFound\":1,\"docs\":[]}}"));
        // Dropping Italy's count leaves the country facet with an odd length, which also gives
        // null rather than a partial model.
        assertNull(JsonParser.getSearchResultModel(grid(1, "[]").replace("\"Italy\",\"1\"", "\"Italy\"")));
    }

    @Test
    public void monographsAndTools() {
        MonoDataWrapper monographs = JsonParser.getMonographs("{\"metadata\":{\"total_pages\":\"2\"},"
                + "\"data\":[{\"title\":\"ASPIRIN tablet\",\"setid\":\"s-1\",\"spl_version\":\"1\"}]}");
        // The monograph total stays the string it was sent as.
        assertEquals("2", monographs.getMetadata().getTotal_pages());
        assertEquals("s-1", monographs.getData().get(0).getSetid());
        assertEquals("ASPIRIN tablet", monographs.getData().get(0).getTitle());

        // Each top-level key becomes a tool named after the key. Its image entry and its link
        // entry both feed the same TfsModel.
        List<TfsModel> tools = JsonParser.getInstance().getTfsModel("{\"Charts\":[{\"type\":\"image\","
                + "\"name\":[\"a.png\",\"b.png\"],\"data_file\":\"charts.pdf\"},"
                + "{\"type\":\"link\",\"url\":[{\"url\":\"http://x.example\",\"value\":\"X\"},{\"url\":\"http://y.example\"}]}]}");
        TfsModel charts = tools.get(0);
        assertEquals("Charts", charts.getCatName());
        assertEquals(Arrays.asList("a.png", "b.png"), charts.getName());
        assertEquals("X", charts.getUrlses().get(0).getValue());
        // A link without a value gets na as its label.
        assertEquals("na", charts.getUrlses().get(1).getValue());
        // A top-level array instead of an object gives null.
        assertNull(JsonParser.getInstance().getTfsModel("[]"));
    }
}
