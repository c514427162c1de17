/*
 * Turns server JSON strings into the app's model objects, mostly with Gson, and walks org.json
 * trees by hand where the search responses need derived fields. Parse methods return null, or an
 * empty list, instead of throwing, and many of them log the failure to Crashlytics with the URL
 * and keys held by ErrorReport. Gson and ErrorReport sit in static fields that only the private
 * constructor fills, so getInstance must have run once before any static parser is called.
 * getSearchResultModel does the most work: Gson fills the base model, then the same text is read
 * again to compute page counts, flatten documents and build filter and category models.
 */
package com.vallebex.mob.web.okhttp;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorReport;
import com.vallebex.mob.framework.models.GeneralModel;
import com.vallebex.mob.framework.models.InitModel;
import com.vallebex.mob.framework.models.SignUpModel;
import com.vallebex.mob.framework.models.TfsModel;
import com.vallebex.mob.framework.models.auto_complete_list_model.AutoCompleteListModel;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchModel;
import com.vallebex.mob.framework.models.monographData.MonoDataWrapper;
import com.vallebex.mob.framework.models.query_in_cat.QueryInCatModel;
import com.vallebex.mob.framework.models.search_result_filter.FacetCount;
import com.vallebex.mob.framework.models.search_result_filter.FacetFields;
import com.vallebex.mob.framework.models.search_result_filter.MainFilter;
import com.vallebex.mob.framework.models.search_result_filter.MetaData;
import com.vallebex.mob.framework.models.search_result_filter.SearchResultFilter;
import com.vallebex.mob.framework.models.search_result_filter.SubFilter;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class JsonParser {

    /**
     * Shared by every static parser; it is set again on each getInstance call and stays null until
     * the first one.
     */
    private static Gson gson;
    /**
     * Supplies the URL and keys written to Crashlytics on failure; like gson, only the constructor
     * sets it.
     */
    private static ErrorReport errorReport;

    /**
     * Each construction reassigns both static fields; the instance itself holds no state.
     */
    private JsonParser() {
        gson = new Gson();
        errorReport = ErrorReport.getInstance();
    }

    /**
     * Every call builds a new instance and so resets the shared Gson and ErrorReport; getTfsModel
     * is the only method that needs the instance itself.
     */
    public static JsonParser getInstance() {
        return new JsonParser();
    }

    //....................................GET AUTO COMPLETE LIST..................................//
    public static AutoCompleteListModel getAutoCompleteData(String response) {
        // Stays null for null input or when Gson fails; failures here are only printed, not sent
        // to Crashlytics.
        AutoCompleteListModel autoCompleteListModel = null;
        try {
            if (response != null) {
                autoCompleteListModel = gson.fromJson(response, AutoCompleteListModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoCompleteListModel;
    }

    //..............................SearchResultModel............................................//
    public static SearchResultModel getSearchResultModel(String response) {
        // Null is returned for null input and for any failure in either of the two nested stages
        // below.
        SearchResultModel searchResultModel = null;
        if (response != null) {
            try {
                // Gson fills the base model first, and its metaData field list decides how each
                // document is flattened below; a missing metaData throws into the outer catch.
                searchResultModel = gson.fromJson(response, SearchResultModel.class);
                List<String> fields = searchResultModel.getMetaData().getFields();
                List<HashMap<String, String>> docs = new ArrayList<>();
                try {
                    // The same text is parsed again as an org.json tree to read the parts built by
                    // hand.
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject response_obj = mainObject.getJSONObject("response");
                    // numFound is read as a string and then parsed to an int, so a non-numeric
                    // value fails the whole parse.
                    searchResultModel.getResponse().setNumFound(response_obj.getString("numFound"));
                    int numOfResult = Integer.parseInt(searchResultModel.getResponse().getNumFound());
                    // Pages hold 100 results, rounded up, with at least one page: 0 or 99 give 1,
                    // 300 gives n1 = n2 = 3, and 250 gives n1 = 2 and n2 = 2.5, so 3.
                    if (numOfResult < 100) {
                        searchResultModel.getResponse().setPageCount(1);
                    } else {
                        int n1 = numOfResult / 100;
                        float n2 = numOfResult / 100f;
                        if (n1 == n2) {
                            searchResultModel.getResponse().setPageCount(n1);
                        } else if (n1 < n2) {
                            searchResultModel.getResponse().setPageCount(n1 + 1);
                        }
                    }
                    // Each doc becomes a map with exactly one entry per metaData field; a field
                    // that is absent or has an empty value becomes "N/A", so every map has the
                    // same keys.
                    JSONArray doc_array = response_obj.getJSONArray("docs");
                    for (int i = 0; i < doc_array.length(); i++) {
                        HashMap<String, String> doc = new HashMap<>();
                        for (int j = 0; j < fields.size(); j++) {
                            JSONObject docObject = doc_array.getJSONObject(i);
                            if (docObject.has(fields.get(j))) {
                                String value = docObject.getString(fields.get(j));
                                if (value != null){
                                    if (!value.equals("")){
                                        doc.put(fields.get(j),value);
                                    }else{
                                        doc.put(fields.get(j),"N/A");
                                    }
                                }else{
                                    doc.put(fields.get(j),"N/A");
                                }
                            }else {
                                doc.put(fields.get(j),"N/A");
                            }
                        }
                        docs.add(doc);
                    }
                    // The hand-built docs replace whatever Gson placed in the response's docs.
                    searchResultModel.getResponse().setDocs(docs);
                    // The filter model comes from the fl_header, fl_metaData and facet_counts
                    // parts of the response rather than from Gson.
                    SearchResultFilter searchResultFilterModel = new SearchResultFilter();
                    List<MainFilter> mainFilters = new ArrayList<>();
                    List<HashMap<String, String>> finalMap = new ArrayList<>();
                    QueryInCatModel queryInCatModel = new QueryInCatModel();
                    JSONArray main_filters_array = mainObject.getJSONArray("fl_header");
                    for (int i = 0; i < main_filters_array.length(); i++) {
                        // The GR header is left out of the filter headers.
                        if (!main_filters_array.getString(i).equals("GR")){
                            MainFilter mainFilter = new MainFilter();
                            mainFilter.setMainFilter(main_filters_array.getString(i));
                            mainFilters.add(mainFilter);
                        }
                    }
                    searchResultFilterModel.setHeader(mainFilters);
                    // A new MetaData is built instead of reusing the Gson one, so the filter's
                    // field list is fl_metaData minus pb_cat.
                    MetaData metaData = new MetaData();
                    JSONObject childMetaObject = mainObject.getJSONObject("fl_metaData");
                    JSONArray meta_array_fields = childMetaObject.getJSONArray("fields");
                    List<String> metaFields = new ArrayList<>();
                    for (int i = 0; i < meta_array_fields.length(); i++) {
                        // pb_cat is kept out of the regular facet fields because it is handled
                        // separately below as category counts.
                        if (!meta_array_fields.getString(i).equals("pb_cat")){
                            metaFields.add(meta_array_fields.getString(i));
                        }
                    }
                    metaData.setFields(metaFields);
                    searchResultFilterModel.setMetaData(metaData);
                    // keys and values gain one SubFilter list per facet field that is present, and
                    // every SubFilter starts unselected.
                    List<List<SubFilter>> keys = new ArrayList<>();
                    List<List<SubFilter>> values = new ArrayList<>();
                    JSONObject facet_count = mainObject.getJSONObject("facet_counts");
                    JSONObject facet_fields = facet_count.getJSONObject("facet_fields");
                    // Facet arrays are flat name, count pairs: for example [cardio, 12, neuro, 3]
                    // yields keys cardio and neuro, values 12 and 3, and the map {cardio=12,
                    // neuro=3}. Fields missing from facet_fields are skipped, so indexes in keys,
                    // values and finalMap line up with each other but not with metaFields.
                    for (int i = 0; i < metaFields.size(); i++) {
                        if (facet_fields.has(metaFields.get(i))){
                            JSONArray facet_array = facet_fields.getJSONArray(metaFields.get(i));
                            HashMap<String, String> map = new HashMap<>();
                            List<SubFilter> key = new ArrayList<>();
                            List<SubFilter> value = new ArrayList<>();
                            // An odd-length array throws at j + 1, and the catch then discards the
                            // whole model.
                            for (int j = 0; j < facet_array.length(); j += 2) {
                                SubFilter keyFilter = new SubFilter();
                                keyFilter.setSubFilterName(facet_array.getString(j));
                                key.add(keyFilter);
                                SubFilter valueFilter = new SubFilter();
                                valueFilter.setSubFilterName(facet_array.getString(j + 1));
                                value.add(valueFilter);
                                map.put(facet_array.getString(j), facet_array.getString(j + 1));
                            }
                            keys.add(key);
                            values.add(value);
                            finalMap.add(map);
                        }
                    }

                    // Categories with a count of zero and the imp entry in any case are dropped.
                    // Names go into cats uppercased, while map keys keep the server's case: [drug,
                    // 5, imp, 2, herb, 0] gives cats [DRUG], counts [5] and map {drug=5}.
                    if (facet_fields.has("pb_cat")) {
                        JSONArray facet_array = facet_fields.getJSONArray("pb_cat");
                        HashMap<String, String> map = new HashMap<>();
                        List<String> cats = new ArrayList<>();
                        List<String> counts = new ArrayList<>();
                        for (int j = 0; j < facet_array.length(); j += 2) {
                            // A count that is not an integer throws and nulls the whole result.
                            if (Integer.parseInt(facet_array.getString(j+1)) > 0 && !facet_array.getString(j).equalsIgnoreCase("imp")){
                                cats.add(facet_array.getString(j).toUpperCase());
                                counts.add(facet_array.getString(j+1));
                                map.put(facet_array.getString(j), facet_array.getString(j+1));
                            }
                        }
                        queryInCatModel.setCats(cats);
                        queryInCatModel.setCount(counts);
                        queryInCatModel.setCatAndCountMap(map);
                    }

                    // queryInCatModel is attached even when pb_cat is absent, in which case its
                    // lists are never set.
                    FacetCount facetCount = new FacetCount();
                    FacetFields facetFields = new FacetFields();
                    facetFields.setFacetFieldsMap(finalMap);
                    facetFields.setQueryInCatModel(queryInCatModel);
                    facetFields.setKeys(keys);
                    facetFields.setValues(values);
                    facetCount.setFacet_fields(facetFields);
                    searchResultFilterModel.setFacetCount(facetCount);
                    // The filter model is attached only after every section has parsed; any
                    // earlier throw leaves nothing attached and the result null.
                    searchResultModel.setSearchResultFilterModel(searchResultFilterModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The URL and keys held by ErrorReport are logged with the exception at
                    // error level.
                    Crashlytics.getInstance().core.log(Log.ERROR, errorReport.getUrl(), errorReport.getKeys());
                    Crashlytics.logException(e);
                    // Any partial model is dropped, so callers see either a complete model or
                    // null.
                    searchResultModel = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.log(Log.ERROR, errorReport.getUrl(), errorReport.getKeys());
                Crashlytics.logException(e);
                searchResultModel = null;
            }
        }
        return searchResultModel;
    }

    //..................... get search results filter..................................//
    public static SearchResultFilter getSearchResultFilter(String response) {
        // Builds the filter model from a filter-only response. Unlike getSearchResultModel, it
        // uses header and metaData as Gson produced them, skips no entries and leaves
        // queryInCatModel unset.
        SearchResultFilter searchResultFilter = null;
        if (response != null) {
            try {
                searchResultFilter = gson.fromJson(response, SearchResultFilter.class);
                List<String> fields = searchResultFilter.getMetaData().getFields();
                List<HashMap<String, String>> finalMap = new ArrayList<>();
                List<MainFilter> mainFilters = new ArrayList<>();
                try {
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject facet_count = mainObject.getJSONObject("facet_counts");
                    JSONObject facet_fields = facet_count.getJSONObject("facet_fields");

                    // Headers come from the plain header key, and none are filtered out.
                    JSONArray main_filters_array = mainObject.getJSONArray("header");
                    for (int i = 0; i < main_filters_array.length(); i++) {
                        MainFilter mainFilter = new MainFilter();
                        mainFilter.setMainFilter(main_filters_array.getString(i));
                        mainFilters.add(mainFilter);
                    }
                    searchResultFilter.setHeader(mainFilters);
                    List<List<SubFilter>> keys = new ArrayList<>();
                    List<List<SubFilter>> values = new ArrayList<>();
                    // Every metaData field must exist in facet_fields, because getJSONArray throws
                    // on a missing one and the result becomes null. As a result, keys, values and
                    // finalMap line up index for index with fields.
                    for (int i = 0; i < fields.size(); i++) {
                        JSONArray facet_array = facet_fields.getJSONArray(fields.get(i));
                        HashMap<String, String> map = new HashMap<>();
                        List<SubFilter> key = new ArrayList<>();
                        List<SubFilter> value = new ArrayList<>();
                        // This walks the same name, count pairs as getSearchResultModel; an odd
                        // length again throws at j + 1.
                        for (int j = 0; j < facet_array.length(); j += 2) {

                            SubFilter keyFilter = new SubFilter();
                            keyFilter.setSubFilterName(facet_array.getString(j));
                            key.add(keyFilter);

                            SubFilter valueFilter = new SubFilter();
                            valueFilter.setSubFilterName(facet_array.getString(j + 1));
                            value.add(valueFilter);
                            map.put(facet_array.getString(j), facet_array.getString(j + 1));
                        }
                        keys.add(key);
                        values.add(value);
                        finalMap.add(map);
                    }
                    FacetCount facetCount = new FacetCount();
                    FacetFields facetFields = new FacetFields();
                    facetFields.setFacetFieldsMap(finalMap);
                    facetFields.setKeys(keys);
                    facetFields.setValues(values);
                    facetCount.setFacet_fields(facetFields);
                    searchResultFilter.setFacetCount(facetCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.getInstance().core.log(Log.ERROR, errorReport.getUrl(), errorReport.getKeys());
                    Crashlytics.logException(e);
                    searchResultFilter = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.log(Log.ERROR, errorReport.getUrl(), errorReport.getKeys());
                Crashlytics.logException(e);
                searchResultFilter = null;
            }
        }
        return searchResultFilter;
    }

    //....................................GET TFS IMAGE............................................//
    public List<TfsModel> getTfsModel(String jsonString) {
        // Not static, so it is called on an instance from getInstance; failures are printed only,
        // without Crashlytics logging.
        List<TfsModel> tfsModelList = null;
        if (jsonString != null) {
            try {
                tfsModelList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(jsonString);
                // Each top-level key is a category name and yields one TfsModel, in the order
                // keys() returns.
                Iterator<String> stringIterator = jsonObject.keys();
                while (stringIterator.hasNext()) {
                    String key = stringIterator.next();
                    TfsModel tfsModel = new TfsModel();
                    tfsModel.setCatName(key);
                    JSONArray jsonArray = jsonObject.getJSONArray(tfsModel.getCatName());
                    // All entries of a category write into the same TfsModel, so type ends as the
                    // last entry's type. A later image or link entry also replaces the names, data
                    // file or URL list set by an earlier one.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String type = jsonObject1.getString("type");
                        tfsModel.setType(type);
                        if (type.equalsIgnoreCase("image")) {
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("name");
                            List<String> imageName = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                imageName.add(jsonArray1.getString(j));
                            }
                            tfsModel.setName(imageName);
                            String dataFile = jsonObject1.getString("data_file");
                            tfsModel.setDatafile(dataFile);
                        } else if (type.equalsIgnoreCase("link")) {
                            JSONArray jsonArray2 = jsonObject1.getJSONArray("url");
                            List<TfsModel.Urls> urlses = new ArrayList<>();
                            for (int k = 0; k < jsonArray2.length(); k++) {
                                TfsModel.Urls url = new TfsModel.Urls();
                                url.setUrl(jsonArray2.getJSONObject(k).getString("url"));
                                // A link entry without a value gets the placeholder na.
                                if (jsonArray2.getJSONObject(k).has("value")) {
                                    url.setValue(jsonArray2.getJSONObject(k).getString("value"));
                                } else {
                                    url.setValue("na");
                                }
                                urlses.add(url);
                            }
                            tfsModel.setUrlses(urlses);
                        }
                    }
                    tfsModelList.add(tfsModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure discards the categories already parsed and returns null instead of a
                // partial list.
                tfsModelList = null;
            }
        }
        return tfsModelList;
    }

    //........................SearchSuggestion.........................//
    public static CentralizeSearchModel getSearchSuggestion(String response) {
        // Null for null input or a Gson failure; failures are logged to Crashlytics.
        CentralizeSearchModel centralizeSearchModel = null;
        try {
            if (response != null) {
                centralizeSearchModel = gson.fromJson(response, CentralizeSearchModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.getInstance().core.log(Log.ERROR, errorReport.getUrl(), errorReport.getKeys());
            Crashlytics.logException(e);
        }
        return centralizeSearchModel;
    }

    //..........................QueryInCatModel parsing...........................................//
    public static QueryInCatModel getQueryInCatModel(String response) {
        // Reads a flat object of category to count, so {drug: 5, imp: 2, herb: 0} gives cats
        // [drug, herb] and counts [5, 0]. Unlike the pb_cat branch above, zero counts are kept and
        // names keep their case.
        QueryInCatModel queryInCatModel = null;
        if (response != null) {
            try {
                queryInCatModel = new QueryInCatModel();
                List<String> cats = new ArrayList<>();
                List<String> counts = new ArrayList<>();
                HashMap<String, String> catAndCountMap = new HashMap<>();
                JSONObject jsonObject = new JSONObject(response);
                // cats and counts stay parallel, and both follow the order keys() returns.
                Iterator<String> stringIterator = jsonObject.keys();
                while (stringIterator.hasNext()) {
                    String key = stringIterator.next();
                    if (!key.equalsIgnoreCase("imp")){
                        cats.add(key);
                        String keyValue = jsonObject.getString(key);
                        counts.add(keyValue);
                        catAndCountMap.put(key,keyValue);
                    }
                }
                queryInCatModel.setCats(cats);
                queryInCatModel.setCount(counts);
                queryInCatModel.setCatAndCountMap(catAndCountMap);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.log(Log.ERROR, errorReport.getUrl(), errorReport.getKeys());
                Crashlytics.logException(e);
                // Any failure drops the partial model and returns null.
                queryInCatModel = null;
            }
        }
        return queryInCatModel;
    }

    //.................Monographs response parse...................//
    public static MonoDataWrapper getMonographs(String response) {
        // Returns the Gson result directly; the result is null for null input or on failure, and
        // failures are logged to Crashlytics.
        if (response != null) {
            try {
                return gson.fromJson(response, MonoDataWrapper.class);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.log(Log.ERROR, errorReport.getUrl(), errorReport.getKeys());
                Crashlytics.logException(e);
            }
        }
        return null;
    }

    //.................SignUp response parsing...................//
    public static SignUpModel getSignUpData(String response) {
        // Same shape as getMonographs, but failures are only printed.
        if (response != null) {
            try {
                return gson.fromJson(response, SignUpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //...........................List items to json..........................//
    public static String listToJsonConverter(List<String> listValues) {
        // Wraps the strings under subCategories, so [a, b] gives {"subCategories":["a","b"]};
        // jsonToListConversion reverses this. The loop sits outside the try, so a null list throws
        // to the caller.
        String jsonString = null;
        JSONObject jo = new JSONObject();
        JSONArray ja = new JSONArray();
        for (String value :listValues) {
            ja.put(value);
        }
        try{
            jo.put("subCategories",ja);
            LogUtil.i(" list analogous json......",jo.toString());
            jsonString = jo.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonString;
    }

    // ......................................json to list conversion.............................//
    public static List<String> jsonToListConversion(String jsonString){
        // Returns the items read before any failure, so malformed input or a missing subCategories
        // key gives an empty list rather than null.
        List<String> stringList = new ArrayList<>();
        try{
            JSONObject mainObject = new JSONObject(jsonString);
            JSONArray jsonArray = mainObject.getJSONArray("subCategories");
            for (int i = 0; i < jsonArray.length(); i++){
                stringList.add(jsonArray.getString(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only the first item is logged, and only when one exists, since get(0) would throw on an
        // empty list.
        if (!stringList.isEmpty()) {
            LogUtil.i(" json analogous list......",stringList.get(0));
        }
        return stringList;
    }

    // .................................................Init..........................................//
    public static InitModel parseInitCall(String response){
        // Null for null input or a Gson failure; failures are logged to Crashlytics.
        if (response != null){
            try{
                return gson.fromJson(response,InitModel.class);
            }catch (final Exception e){
                e.printStackTrace();
                Crashlytics.getInstance().core.log(Log.ERROR, errorReport.getUrl(), errorReport.getKeys());
                Crashlytics.logException(e);
            }
        }
        return null;
    }

    // ...................................................general model.......................................//
    public static GeneralModel parseGeneralModel(String response){
        // Same pattern as parseInitCall, applied to the general model.
        if (response != null){
            try{
                return gson.fromJson(response,GeneralModel.class);
            }catch (final Exception e){
                e.printStackTrace();
                Crashlytics.getInstance().core.log(Log.ERROR, errorReport.getUrl(), errorReport.getKeys());
                Crashlytics.logException(e);
            }
        }
        return null;
    }
}
