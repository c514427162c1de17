/*
 * Builds one HTTP request per call signature and sends it asynchronously to a search and account
 * backend. Every raw response body, or a failure code, goes to the INetworkBridge given at
 * construction. run reads parameters from the Intent's extras and, in many cases, records the
 * endpoint and key parameters in the shared ErrorReport. It then builds a GET, a form-encoded POST
 * or a JSON POST and enqueues it on the OkHttpClient with the single shared callback. Each run
 * call overwrites fields such as category, query, url and keys, so they reflect only the most
 * recent request. The public sortingColumn field also carries state from one call into the D_FORM
 * request.
 */
package com.vallebex.mob.web.okhttp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.vallebex.mob.common.constants.StatusCode;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorReport;
import com.vallebex.mob.framework.activities.BaseActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServices {

    /**
     * Obtained once from HttpClientFactory and reused for every request this instance sends.
     */
    private OkHttpClient client;
    /**
     * Receives the outcome of every request; the one-argument constructor also casts it to
     * Context, so there it must be a Context.
     */
    private INetworkBridge networkBridge;
    /**
     * Scratch state that each run call rewrites. SEARCH_QUERIES_IN_NO_CAT and MONOGRAPH_ITEM read
     * category into keys without assigning it, so their keys carry whatever an earlier call left
     * there, or "null" if none.
     */
    private String category, query, url, specificUrl, gridType,keys;
    /**
     * ErrorReport singleton that some cases update with the endpoint and key parameters just
     * before sending.
     */
    private ErrorReport errorReport;
    /**
     * Public so callers can set them; SEARCH_RESULT_FULL_API overwrites both from the extras,
     * while D_FORM reads only sortingColumn and sends an empty sortdir.
     */
    public String sortingColumn, sortingDir;

    /**
     * A single callback shared by every request; the bridge receives only a body and a status
     * code, so nothing in these arguments tells it which request produced a response.
     */
    private Callback responseCallBack = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Reached when OkHttp could not complete the exchange (no connection, timeout,
            // cancellation); the body passed on is null.
            networkBridge.response(null, StatusCode.ErrorCode.REQUEST_FAILURE);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Any HTTP response, including 4xx or 5xx, is reported as REQUEST_SUCCESS because the
            // status is never checked; the whole body is read into a string on OkHttp's dispatcher
            // thread, so the bridge is called off the main thread.
            networkBridge.response(response.body().string(), StatusCode.ErrorCode.REQUEST_SUCCESS);
        }
    };

    /**
     * The cast throws ClassCastException unless the bridge object is itself a Context, such as an
     * Activity implementing INetworkBridge.
     */
    public WebServices(INetworkBridge networkBridge) {
        this.client = HttpClientFactory.getHttpClient((Context) networkBridge);
        this.networkBridge = networkBridge;
        errorReport = ErrorReport.getInstance();
    }

    /**
     * Takes the Context from the activity, so here the bridge need not be a Context.
     */
    public WebServices(BaseActivity activity, INetworkBridge networkBridge) {
        this.client = HttpClientFactory.getHttpClient(activity);
        this.networkBridge = networkBridge;
        errorReport = ErrorReport.getInstance();

    }

    public void setINetworkBridge(INetworkBridge networkBridge) {
    }

    /**
     * Returns as soon as the request is enqueued; results come later through the bridge. args must
     * be non-null for every case except TFS, INIT and unknown signatures. An unknown signature
     * sends nothing, so the bridge is never called.
     */
    public void run(int callSignature, Intent args) {

        Request request = null;

        switch (callSignature) {

            // auto-suggest
            case WebServiceSignature.AUTO_COMPLETE_SPECIFIC:
                this.category = args.getStringExtra("extra_category_type");
                this.query = args.getStringExtra("extra_query_string");
                specificUrl = "http://search-server.example:8080/app-web/autocomplete/solr.do?";
                // Fetches the same singleton again before recording this endpoint.
                errorReport= ErrorReport.getInstance();
                errorReport.setUrl(specificUrl);
                // For category "drug" and query "asp" the recorded keys are "drug&query=asp".
                errorReport.setKeys(category + "&query=" + query );
                // Only the query goes through Uri.encode, so "a b" becomes "a%20b"; the category
                // is appended as given.
                request = new Request.Builder().url(specificUrl + "category=" + this.category + "&query=" + Uri.encode(query)).build();


                // enqueue does not block; the shared callback fires later on a background thread.
                client.newCall(request).enqueue(responseCallBack);
                break;

            // search grid
            case WebServiceSignature.SEARCH_RESULT_FULL_API:
                url = "http://app-server.example/app/search/v1/mobgrid.do";
                 MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // Defaults to page 0 when the extra is absent.
                int currentPage = args.getIntExtra("extra_current_page", 0);
                query = args.getStringExtra("extra_query_string");
                this.category = args.getStringExtra("extra_category_type");
                String filterData = args.getStringExtra("extra_filter_data");
                gridType = args.getStringExtra("extra_grid_type");
                sortingColumn = args.getStringExtra("extra_sorting_column");
                sortingDir = args.getStringExtra("extra_sorting_dir");
              // Null parts are written as "null", so with no filter this gives e.g. "drug, asp,
              // null".
              keys=category+", "+query+", "+filterData;
                errorReport.setUrl(url);
                errorReport.setKeys(keys);

                JSONObject jsonObjectSend = new JSONObject();
                JSONObject jsonObjectFilter = new JSONObject();

                try {
                    // With no filter extra, "fl" is sent as an empty object. An empty string also
                    // yields an empty object, but it still passes through the logging.
                    if (filterData != null) {
                        if (!filterData.equals("")) {
                            LogUtil.i(getClass().getName() + " FILTER ON WEB SERVICE ", filterData);

                            // Text that is not a JSON object, or any value that is not an array,
                            // throws here. The catch below then skips every later put, and the
                            // body is posted as "{}".
                            JSONObject jsonObject = new JSONObject(filterData);
                            Iterator<String> itr = jsonObject.keys();

                            while (itr.hasNext()) {
                                String key = itr.next();
                                LogUtil.i(getClass().getName() + " FILTER KEY", key);

                                JSONArray jsonArray = jsonObject.getJSONArray(key);
                                JSONArray evenEntries = new JSONArray();

                                // only the even-indexed entries are sent
                                for (int i = 0; i < jsonArray.length(); i += 2) {
                                    // For ["red","3","blue","5"] this keeps ["red","blue"]; with
                                    // an odd length the last entry is kept too.
                                    evenEntries.put(jsonArray.getString(i));
                                }

                                jsonObjectFilter.put(key, evenEntries);
                            }
                        }

                        LogUtil.i(getClass().getName() + " FILTER ON WEB SERVICE ARG", jsonObjectFilter.toString());

                    }

                    // Android's JSONObject.put removes the key when the value is null, so a
                    // missing category or query simply omits that field.
                    jsonObjectSend.put("cat", category);
                    jsonObjectSend.put("page", currentPage);
                    // The page size is always the fixed constant, regardless of the extras.
                    jsonObjectSend.put("rows", ValleBexSpecificConstant.STD_ITEM_COUNT);
                    jsonObjectSend.put("query", query);
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray= new JSONArray();
                    // "other" always carries an empty "fq" array in this request.
                    jsonObject.put("fq",jsonArray);
                    jsonObjectSend.put("other",jsonObject);
                    jsonObjectSend.put("fl", jsonObjectFilter);
                    jsonObjectSend.put("gridType", gridType);

                    JSONArray jsonSortingColumn = new JSONArray();

                    // sortingColumn must be JSON object text holding a "data" array. Otherwise the
                    // exception skips sortcol and sortdir, and the rest of the body is still sent.
                    if (sortingColumn != null && !sortingColumn.equals("")) {
                        JSONObject sortingColumnObject = new JSONObject(sortingColumn);
                        jsonSortingColumn = sortingColumnObject.getJSONArray("data");
                    }

                    jsonObjectSend.put("sortcol", jsonSortingColumn);
                    jsonObjectSend.put("sortdir", sortingDir);

                } catch (Exception e) {
                    // Exceptions are only printed, and the request below is sent with whatever
                    // fields were already added.
                    e.printStackTrace();
                }
                String jsonString = jsonObjectSend.toString();
                LogUtil.i(getClass().getName()+"JSON RAW",jsonString);
                RequestBody body = RequestBody.create(JSON, jsonString);

                request = new Request.Builder().url(url).post(body).build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            // tip filter service
            case WebServiceSignature.TFS:
                // A plain GET with no parameters; args is not read.
                request = new Request.Builder().url("http://app-server.example/app/search/v1/getTFS.do").build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            // category-specific auto-suggest
            case WebServiceSignature.CENTRALIZE_SEARCH:
                this.category = args.getStringExtra("extra_category_type");
                this.query = args.getStringExtra("extra_query_string");
                keys = category + ", " + query;

                errorReport.setUrl("http://app-server.example/app/autocomplete/solr.do?");
                errorReport.setKeys(keys);

                // Same encoding as the specific auto-suggest: the query is encoded with Uri.encode
                // and the category is not.
                request = new Request.Builder().url("http://app-server.example/app/autocomplete/solr.do?" + "category=" + this.category + "&query=" + Uri.encode(query)).build();
                client.newCall(request).enqueue(responseCallBack);

                break;

            // filter service
            case WebServiceSignature.SEARCH_QUERIES_IN_NO_CAT:

                try {
                    // URLEncoder turns "a b" into "a+b", unlike Uri.encode. A missing extra throws
                    // NullPointerException, which is caught, and the query field keeps its
                    // previous value.
                    this.query = URLEncoder.encode(args.getStringExtra("extra_query_string"), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                // category is not assigned in this case, so keys repeats the value from an earlier
                // call.
                keys = category ;
                errorReport.setUrl("http://app-server.example/app/filters/cat.do?");
                errorReport.setKeys(keys);

                request = new Request.Builder().url("http://app-server.example/app/filters/cat.do?" + "query=" + this.query).build();
                client.newCall(request).enqueue(responseCallBack);

                break;

            // monograph highlight search
            case WebServiceSignature.MONOGRAPH_ITEM:
                FormEncodingBuilder formBuilder = new FormEncodingBuilder();

                // Reuses the currentPage variable declared in the full-search case; its scope is
                // the whole switch, so it is only reassigned here.
                currentPage = args.getIntExtra("extra_current_page", 0);
                // This local shadows the query field from here to the end of the switch; the
                // earlier cases assign the field.
                String query = args.getStringExtra("extra_query_string");
                // Defaults to 0 when no limit is supplied.
                int limit = args.getIntExtra("extra_limit", 0);
                url = "http://app-server.example/app/search/monoHighlight.do?";
                keys = currentPage + ", " + category + ", " + query + ", " + limit;

                errorReport.setUrl(url);
                errorReport.setKeys(keys);


                // Numbers are sent as their decimal text, so page 2 with limit 10 posts
                // page=2&limit=10.
                formBuilder.add("page", currentPage + "");
                formBuilder.add("query", query);
                formBuilder.add("limit", limit + "");

                RequestBody formBody = formBuilder.build();
                request = new Request.Builder().url(url).post(formBody).build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            // monograph data
            case WebServiceSignature.MONOGRAPH_DATA:

                String id = args.getStringExtra("extra_monograph_id");
                keys = id;

                errorReport.setUrl("http://app-server.example/app/search/monoSearchResult.do?");
                errorReport.setKeys(keys);

                // The id is appended to the URL without encoding.
                request = new Request.Builder().url("http://app-server.example/app/search/monoSearchResult.do?" + "query=" + id).build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            // registration
            case WebServiceSignature.SIGN_UP:
                // Registration posts a JSON object. The ErrorReport is not updated, so it keeps
                // the previous request's url and keys.
                MediaType JSONRegistration = MediaType.parse("application/json; charset=utf-8");
                String firstName = args.getStringExtra("extra_f_name");
                String lastName = args.getStringExtra("extra_l_name");
                String email= args.getStringExtra("extra_email");
                String password = args.getStringExtra("password");


                url="https://app-server.example/app/user/v1/createUser.do";
                JSONObject jsonObjectRegistration = new JSONObject();

                try {
                    // Null extras drop the matching key, because put with a null value removes it.
                    jsonObjectRegistration.put("firstName", firstName);
                    jsonObjectRegistration.put("lastName", lastName);
                    jsonObjectRegistration.put("email", email);
                    jsonObjectRegistration.put("password", password);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                RequestBody bodyRegistration = RequestBody.create(JSONRegistration, jsonObjectRegistration.toString());
                request = new Request.Builder().url(url).post(bodyRegistration).build();
                client.newCall(request).enqueue(responseCallBack);


                break;

            // payment transaction
            case 10014:

                MediaType JSONPayment = MediaType.parse("application/json; charset=utf-8");
                String item_name = args.getStringExtra("item_name");
                String item_number = args.getStringExtra("item_number");
                String payment_status= args.getStringExtra("payment_status");
                String item_email= args.getStringExtra("item_email");

                url="http://app-server.example/app/payment/mobPayment.do";
                JSONObject jsonObjectPayment = new JSONObject();

                try {
                    // payment_date is the device clock in milliseconds since the epoch. The
                    // remaining fields are always sent, as empty strings.
                    jsonObjectPayment.put("payment_date", System.currentTimeMillis());
                    jsonObjectPayment.put("item_number", item_number);
                    jsonObjectPayment.put("item_name", item_name);
                    jsonObjectPayment.put("payer_email", item_email);
                    jsonObjectPayment.put("payment_status", payment_status);
                    jsonObjectPayment.put("transaction_subject", "");
                    jsonObjectPayment.put("txn_id", "");
                    jsonObjectPayment.put("payment_gross", "");
                    jsonObjectPayment.put("mc_currency", "");
                    jsonObjectPayment.put("receiver_email", "");
                    jsonObjectPayment.put("first_name", "");
                    jsonObjectPayment.put("txn_type", "");
                    jsonObjectPayment.put("subscr_id", "");
                    jsonObjectPayment.put("last_name", "");
                    jsonObjectPayment.put("residence_country", "");
                    jsonObjectPayment.put("business", "");
                    jsonObjectPayment.put("payment_type", "");
                    jsonObjectPayment.put("protection_eligibility", "");
                    jsonObjectPayment.put("payer_status", "");
                    jsonObjectPayment.put("payer_id", "");
                    jsonObjectPayment.put("receiver_id", "");
                    jsonObjectPayment.put("payment_fee", "");
                    jsonObjectPayment.put("mc_fee", "");
                    jsonObjectPayment.put("mc_gross", "");
                    jsonObjectPayment.put("responseType", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RequestBody bodyPayment = RequestBody.create(JSONPayment, jsonObjectPayment.toString());
                request = new Request.Builder().url(url).post(bodyPayment).build();
                client.newCall(request).enqueue(responseCallBack);


                break;

            // initial settings
            case WebServiceSignature.INIT:

                // INIT posts an empty JSON object, so the body is exactly "{}".
                MediaType JSONSettings = MediaType.parse("application/json; charset=utf-8");
                url="http://app-server.example/app/mobsettings/androidInit.do";

                JSONObject jsonObjectSetting= new JSONObject();



                RequestBody bodySettings = RequestBody.create(JSONSettings, jsonObjectSetting.toString());
                request = new Request.Builder().url(url).post(bodySettings).build();
                client.newCall(request).enqueue(responseCallBack);


                break;

            // login
            case WebServiceSignature.LOGIN:
                FormEncodingBuilder builderLogin= new FormEncodingBuilder();
                String username = args.getStringExtra("extra_user_id");
                String passwordLogin = args.getStringExtra("extra_password");
                // The form fields use j_username and j_password, the names Spring Security's form
                // login reads at this endpoint.
                url="https://app-server.example/app/j_spring_security_check";
                builderLogin.add("j_username",username);
                builderLogin.add("j_password", passwordLogin);

                RequestBody bodyLogin= builderLogin.build();
                request = new Request.Builder().url(url).post(bodyLogin).build();

                client.newCall(request).enqueue(responseCallBack);

                break;

            // forgot password
            case WebServiceSignature.FORGOT_PASSWORD:
                FormEncodingBuilder builderForgot= new FormEncodingBuilder();

                String usernameForgot = args.getStringExtra("extra_user_id");
                url="http://app-server.example/app/user/forgetPassword.do";
                // The user id extra is sent under the form field "email".
                builderForgot.add("email",usernameForgot);
                RequestBody bodyForgot= builderForgot.build();
                request = new Request.Builder().url(url).post(bodyForgot).build();

                client.newCall(request).enqueue(responseCallBack);

                break;

            // PR_DF grid
            case WebServiceSignature.D_FORM:
                // JSON is declared in the full-search case; because that initializer did not run
                // on this path, it must be assigned again here before use.
                JSON = MediaType.parse("application/json; charset=utf-8");
                String queryPRDF= args.getStringExtra("extra_query_string");
                String filterDataString = args.getStringExtra("extra_filter_data");
                // Defaults to page 1 here, unlike the full-search grid, which defaults to 0.
                int currentPagePRDF = args.getIntExtra("extra_current_page", 1);


                JSONObject jsonObject = new JSONObject();
                JSONObject jsonFilterData = new JSONObject();

                try {
                    if (filterDataString != null && !filterDataString.equals("")) {
                        LogUtil.i(getClass().getName() + " FILTER ON WEB SERVICE ", filterDataString);

                        JSONObject jsonFilter = new JSONObject(filterDataString);
                        Iterator<String> itr = jsonFilter.keys();

                        while (itr.hasNext()) {
                            String key = itr.next();
                            LogUtil.i(getClass().getName() + " FILTER KEY", key);

                            JSONArray jsonArray = jsonFilter.getJSONArray(key);
                            JSONArray evenEntries = new JSONArray();

                            // only the even-indexed entries are sent
                            for (int i = 0; i < jsonArray.length(); i += 2) {
                                evenEntries.put(jsonArray.getString(i));
                            }

                            jsonFilterData.put(key, evenEntries);
                        }

                    }

                    // Logs "{}" when no filter was supplied.
                    LogUtil.i(getClass().getName() + " FILTER ON WEB SERVICE ARG", jsonFilterData.toString());

                    // The category and grid type are fixed here instead of coming from the extras.
                    jsonObject.put("cat","PR_DF");
                    jsonObject.put("page", currentPagePRDF);
                    jsonObject.put("rows", ValleBexSpecificConstant.STD_ITEM_COUNT);
                    jsonObject.put("query", queryPRDF);
                    JSONObject otherPR = new JSONObject();
                    JSONArray otherPRDF= new JSONArray();
                    // The pivot settings are passed through verbatim in "other": a minimum count
                    // of "1" and one pivot string over the dosage form and labeler fields.
                    otherPRDF.put("1");
                    otherPR.put("facet.pivot.mincount",otherPRDF);

                    JSONArray pivotJsonArray = new JSONArray();
                    pivotJsonArray.put("{!key=facetData}Dosage_Form,labelerName");
                    otherPR.put("facet.pivot",pivotJsonArray);

                    jsonObject.put("other",otherPR);
                    jsonObject.put("fl", jsonFilterData);
                    jsonObject.put("gridType", "DEF");

                    JSONArray jsonSortingColumn = new JSONArray();

                    // Reads the public sortingColumn left by an earlier full-search call or set by
                    // a caller; args is not consulted.
                    if (sortingColumn != null && !sortingColumn.equals("")) {
                        JSONObject sortingColumnObject = new JSONObject(sortingColumn);
                        jsonSortingColumn = sortingColumnObject.getJSONArray("data");
                    }

                    jsonObject.put("sortcol", jsonSortingColumn);
                    // sortdir is always sent empty in this request.
                    jsonObject.put("sortdir", "");
                    LogUtil.i(getClass().getName(),"Request : -------------->"+jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posts to the same grid endpoint as the full-search case, differing only in body
                // content.
                url = "http://app-server.example/app/search/v1/mobgrid.do";

                RequestBody bodyPR_DF = RequestBody.create(JSON, jsonObject.toString());

                request = new Request.Builder().url(url).post(bodyPR_DF).build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            default:
                // No request is built, so the bridge receives nothing for this call.
                break;
        }
    }

}
