/*
 * Holds nineteen distinct int constants, numbered consecutively from 10001 to 10019, in a final
 * class with only static members. A caller can compare a received code against these names to tell
 * which kind of call a result belongs to.
 */
package com.vallebex.mob.common.constants;

public final class WebServiceSignature {

    /**
     * Each value must stay unique, because two names sharing a code could not be told apart when
     * compared.
     */
    public static final int AUTO_COMPLETE_SPECIFIC = 10001;
    public static final int SEARCH_RESULT_SIGNATURE = 10002;
    public static final int SEARCH_RESULT_FILTER = 10003;
    public static final int SEARCH_RESULT_FULL_API = 10004;
    public static final int TFS = 10005;
    public static final int CENTRALIZE_SEARCH = 10006;
    public static final int SEARCH_QUERIES_IN_NO_CAT = 10007;
    public static final int SEARCH_IN_SOP = 10008;
    public static final int MONOGRAPH_ITEM = 10009;
    public static final int MONOGRAPH_DATA = 10010;
    public static final int PROSPECTIVE_PRODUCT_COMPLETE_DATA = 10011;
    public static final int WWD_COMPLETE_DATA = 10012;
    public static final int SIGN_UP =10013;
    public static final int PAYMENT_SIGNATURE =10014;
    public static final int INIT =10015;
    public static final int LOGIN = 10016;
    public static final int FORGOT_PASSWORD = 10017;
    public static final int CHECK_EMAIL = 10018;
    public static final int D_FORM = 10019;
}
