/*
 * Holds string constants for building web requests: two absolute base addresses, and relative
 * paths meant to be appended to one of them. Paths ending in "?" take a query string appended
 * directly, and paths ending in "=" take a value.
 */
package com.vallebex.mob.common.constants;

public final class WebUrls {
    public static final String BASE_URL = "https://backend-one.example:8080/app-web/";
    public static final String BASE_URL_NEW = "http://portal.example/app/";
    public static final String AUTO_COMPLETE_SPECIFIC = "autocomplete/solr.do?";
    public static final String SEARCH_RESULT = "search/v1/grid.do?";
    public static final String SEARCH_RESULT_FILTER = "filters/fl.do?";
    public static final String SEARCH_RESULT_FULL_API = "search/v1/mobgrid.do";
    public static final String TFS_DATA = "search/v1/getTFS.do";
    public static final String TFS_DATA_FILE_LINK = "search/tfsFileDownload.do?";
    /**
     * This is a directory prefix ending in "/", so an image file name is appended to it rather
     * than query parameters.
     */
    public static final String SEARCH_TFS_IMAGE = "resources/images/tfs/";
    public static final String SEARCH_QUERY_IN_NO_CAT = "filters/cat.do?";
    public static final String MONOGRAPH_ITEMS = "search/monoHighlight.do?";
    public static final String MONOGRAPH_DATA = "search/monoSearchResult.do?";
    public static final String SIGN_UP = "user/v1/createUser.do";
    /**
     * Unlike the relative paths, this is a complete address; a set identifier is appended after
     * the trailing "setId=".
     */
    public static final String MONOGRAPH_DOWNLOAD_LINK = "https://dailymed.nlm.nih.gov/dailymed/downloadpdffile.cfm?setId=";
    public static final String INIT = "mobsettings/androidInit.do";
    public static final String PAYMENT = "payment/mobPayment.do";
    public static final String LOGIN = "j_spring_security_check";
    public static final String FORGOT_PASSWORD = "user/forgetPassword.do";
    /**
     * The email address is appended directly after "email=".
     */
    public static final String CHECK_EMAIL = "user/checkEmail.do?email=";
}
