package com.vallebex.mob.web.okhttp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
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

    private OkHttpClient client;
    private INetworkBridge context;
    private String category, query, url, specificUrl, gridType,keys;
    private ErrorReport errorReport;
    public String sortingColumn, sortingDir;

    private Callback responseCallBack = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            context.response(null, 1);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            context.response(response.body().string(), 0);
        }
    };

    public WebServices(INetworkBridge context) {
        this.client = HttpClientFactory.getHttpClient((Context) context);
        this.context = context;
        errorReport = ErrorReport.getInstance();
    }

    public WebServices(BaseActivity context, INetworkBridge iNetworkBridge) {
        this.client = HttpClientFactory.getHttpClient(context);
        this.context = iNetworkBridge;
        errorReport = ErrorReport.getInstance();

    }

    public void setINetworkBridge(INetworkBridge networkBridge) {
    }

    public void run(int callSignature, Intent args) {

        Request request = null;

        switch (callSignature) {

            // auto-suggest
            case 10001:
                this.category = args.getStringExtra("extra_category_type");
                this.query = args.getStringExtra("extra_query_string");
                specificUrl = "http://search-server.example:8080/app-web/autocomplete/solr.do?";
                errorReport= ErrorReport.getInstance();
                errorReport.setUrl(specificUrl);
                errorReport.setKeys(category + "&query=" + query );
                request = new Request.Builder().url(specificUrl + "category=" + this.category + "&query=" + Uri.encode(query)).build();


                client.newCall(request).enqueue(responseCallBack);
                break;

            // search grid
            case 10004:
                url = "http://app-server.example/app/search/v1/mobgrid.do";
                 MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                int currentPage = args.getIntExtra("extra_current_page", 0);
                query = args.getStringExtra("extra_query_string");
                this.category = args.getStringExtra("extra_category_type");
                String filterData = args.getStringExtra("extra_filter_data");
                gridType = args.getStringExtra("extra_grid_type");
                sortingColumn = args.getStringExtra("extra_sorting_column");
                sortingDir = args.getStringExtra("extra_sorting_dir");
              keys=category+", "+query+", "+filterData;
                errorReport.setUrl(url);
                errorReport.setKeys(keys);

                JSONObject jsonObjectSend = new JSONObject();
                JSONObject jsonObjectFilter = new JSONObject();

                try {
                    if (filterData != null) {
                        if (!filterData.equals("")) {
                            LogUtil.i(getClass().getName() + " FILTER ON WEB SERVICE ", filterData);

                            JSONObject jsonObject = new JSONObject(filterData);
                            Iterator itr = jsonObject.keys();

                            while (itr.hasNext()) {
                                String key = (String) itr.next();
                                LogUtil.i(getClass().getName() + " FILTER KEY", key);

                                JSONArray jsonArray = jsonObject.getJSONArray(key);
                                JSONArray orignal = new JSONArray();

                                // only the even-indexed entries are sent
                                for (int i = 0; i < jsonArray.length(); i += 2) {
                                    orignal.put(jsonArray.getString(i));
                                }

                                jsonObjectFilter.put(key, orignal);
                            }
                        }

                        LogUtil.i(getClass().getName() + " FILTER ON WEB SERVICE ARG", jsonObjectFilter.toString());

                    }

                    jsonObjectSend.put("cat", category);
                    jsonObjectSend.put("page", currentPage);
                    jsonObjectSend.put("rows", 100);
                    jsonObjectSend.put("query", query);
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray= new JSONArray();
                    jsonObject.put("fq",jsonArray);
                    jsonObjectSend.put("other",jsonObject);
                    jsonObjectSend.put("fl", jsonObjectFilter);
                    jsonObjectSend.put("gridType", gridType);

                    JSONArray jsonSortingColumn = new JSONArray();

                    if (sortingColumn != null && !sortingColumn.equals("")) {
                        JSONObject sortingColumnObject = new JSONObject(sortingColumn);
                        jsonSortingColumn = sortingColumnObject.getJSONArray("data");
                    }

                    jsonObjectSend.put("sortcol", jsonSortingColumn);
                    jsonObjectSend.put("sortdir", sortingDir);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                String JsonString = jsonObjectSend.toString();
                LogUtil.i(getClass().getName()+"JSON RAW",JsonString);
                RequestBody body = RequestBody.create(JSON, JsonString);

                request = new Request.Builder().url(url).post(body).build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            // tip filter service
            case 10005:
                request = new Request.Builder().url("http://app-server.example/app/search/v1/getTFS.do").build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            // category-specific auto-suggest
            case 10006:
                this.category = args.getStringExtra("extra_category_type");
                this.query = args.getStringExtra("extra_query_string");
                keys = category + ", " + query;

                errorReport.setUrl("http://app-server.example/app/autocomplete/solr.do?");
                errorReport.setKeys(keys);

                request = new Request.Builder().url("http://app-server.example/app/autocomplete/solr.do?" + "category=" + this.category + "&query=" + Uri.encode(query)).build();
                client.newCall(request).enqueue(responseCallBack);

                break;

            // filter service
            case 10007:

                try {
                    this.query = URLEncoder.encode(args.getStringExtra("extra_query_string"), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                keys = category ;
                errorReport.setUrl("http://app-server.example/app/filters/cat.do?");
                errorReport.setKeys(keys);

                request = new Request.Builder().url("http://app-server.example/app/filters/cat.do?" + "query=" + this.query).build();
                client.newCall(request).enqueue(responseCallBack);

                break;

            // monograph highlight search
            case 10009:
                FormEncodingBuilder builder1 = new FormEncodingBuilder();

                currentPage = args.getIntExtra("extra_current_page", 0);
                String query = args.getStringExtra("extra_query_string");
                int limit = args.getIntExtra("extra_limit", 0);
                url = "http://app-server.example/app/search/monoHighlight.do?";
                keys = currentPage + ", " + category + ", " + query + ", " + limit;

                errorReport.setUrl(url);
                errorReport.setKeys(keys);


                builder1.add("page", currentPage + "");
                builder1.add("query", query);
                builder1.add("limit", limit + "");

                RequestBody formBody = builder1.build();
                request = new Request.Builder().url(url).post(formBody).build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            // monograph data
            case 10010:

                String id = args.getStringExtra("extra_monograph_id");
                keys = id;

                errorReport.setUrl("http://app-server.example/app/search/monoSearchResult.do?");
                errorReport.setKeys(keys);

                request = new Request.Builder().url("http://app-server.example/app/search/monoSearchResult.do?" + "query=" + id).build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            // registration
            case 10013:
                MediaType JSONRegistration = MediaType.parse("application/json; charset=utf-8");
                String f_name = args.getStringExtra("extra_f_name");
                String l_name = args.getStringExtra("extra_l_name");
                String email= args.getStringExtra("extra_email");
                String password = args.getStringExtra("password");


                url="https://app-server.example/app/user/v1/createUser.do";
                JSONObject jsonObject1 = new JSONObject();

                try {
                    jsonObject1.put("firstName", f_name);
                    jsonObject1.put("lastName", l_name);
                    jsonObject1.put("email", email);
                    jsonObject1.put("password", password);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                RequestBody bodyRegistration = RequestBody.create(JSONRegistration, jsonObject1.toString());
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
            case 10015:

                MediaType JSONSettings = MediaType.parse("application/json; charset=utf-8");
                url="http://app-server.example/app/mobsettings/androidInit.do";

                JSONObject jsonObjectSetting= new JSONObject();



                RequestBody bodySettings = RequestBody.create(JSONSettings, jsonObjectSetting.toString());
                request = new Request.Builder().url(url).post(bodySettings).build();
                client.newCall(request).enqueue(responseCallBack);


                break;

            // login
            case 10016:
                FormEncodingBuilder builderLogin= new FormEncodingBuilder();
                String username = args.getStringExtra("extra_user_id");
                String passwordLogin = args.getStringExtra("extra_password");
                url="https://app-server.example/app/j_spring_security_check";
                builderLogin.add("j_username",username);
                builderLogin.add("j_password", passwordLogin);

                RequestBody bodylogin= builderLogin.build();
                request = new Request.Builder().url(url).post(bodylogin).build();

                client.newCall(request).enqueue(responseCallBack);

                break;

            // forgot password
            case 10017:
                FormEncodingBuilder builderForgot= new FormEncodingBuilder();

                String usernameForgot = args.getStringExtra("extra_user_id");
                url="http://app-server.example/app/user/forgetPassword.do";
                builderForgot.add("email",usernameForgot);
                RequestBody bodyForgot= builderForgot.build();
                request = new Request.Builder().url(url).post(bodyForgot).build();

                client.newCall(request).enqueue(responseCallBack);

                break;

            // PR_DF grid
            case 10019:
                JSON = MediaType.parse("application/json; charset=utf-8");
                String qu= args.getStringExtra("extra_query_string");
                String filterDataString = args.getStringExtra("extra_filter_data");
                int currentPagePRDF = args.getIntExtra("extra_current_page", 1);


                JSONObject jsonObject = new JSONObject();
                JSONObject jsonFilterData = new JSONObject();

                try {
                    if (filterDataString != null && !filterDataString.equals("")) {
                        LogUtil.i(getClass().getName() + " FILTER ON WEB SERVICE ", filterDataString);

                        JSONObject jsonFilter = new JSONObject(filterDataString);
                        Iterator itr = jsonFilter.keys();

                        while (itr.hasNext()) {
                            String key = (String) itr.next();
                            LogUtil.i(getClass().getName() + " FILTER KEY", key);

                            JSONArray jsonArray = jsonFilter.getJSONArray(key);
                            JSONArray orignal = new JSONArray();

                            // only the even-indexed entries are sent
                            for (int i = 0; i < jsonArray.length(); i += 2) {
                                orignal.put(jsonArray.getString(i));
                            }

                            jsonFilterData.put(key, orignal);
                        }

                    }

                    LogUtil.i(getClass().getName() + " FILTER ON WEB SERVICE ARG", jsonFilterData.toString());

                    jsonObject.put("cat","PR_DF");
                    jsonObject.put("page", currentPagePRDF);
                    jsonObject.put("rows", 100);
                    jsonObject.put("query", qu);
                    JSONObject otherPR = new JSONObject();
                    JSONArray otherPRDF= new JSONArray();
                    otherPRDF.put("1");
                    otherPR.put("facet.pivot.mincount",otherPRDF);

                    JSONArray pivotJsonArray = new JSONArray();
                    pivotJsonArray.put("{!key=facetData}Dosage_Form,labelerName");
                    otherPR.put("facet.pivot",pivotJsonArray);

                    jsonObject.put("other",otherPR);
                    jsonObject.put("fl", jsonFilterData);
                    jsonObject.put("gridType", "DEF");

                    JSONArray jsonSortingColumn = new JSONArray();

                    if (sortingColumn != null && !sortingColumn.equals("")) {
                        JSONObject sortingColumnObject = new JSONObject(sortingColumn);
                        jsonSortingColumn = sortingColumnObject.getJSONArray("data");
                    }

                    jsonObject.put("sortcol", jsonSortingColumn);
                    jsonObject.put("sortdir", "");
                    LogUtil.i(getClass().getName(),"Request : -------------->"+jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url = "http://app-server.example/app/search/v1/mobgrid.do";

                RequestBody bodyPR_DF = RequestBody.create(JSON, jsonObject.toString());

                request = new Request.Builder().url(url).post(bodyPR_DF).build();
                client.newCall(request).enqueue(responseCallBack);
                break;

            default:
                break;
        }
    }

}
