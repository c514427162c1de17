/*
 * Holds the string keys that activities use to put and read Intent extras. The sender and the
 * receiver must use the same constant, because an extra is found only by its exact string value.
 */
package com.vallebex.mob.common.constants;

/**
 * Container for all the extra identifiers that are being passed by one activity to another
 *
 */
public class ExtraIdentifiers 
{
	/**
	 * Each value must be unique. Two constants with the same string would overwrite each other
	 * when put in one Bundle.
	 */
	public static final String EXTRA_IS_FROM_CENTRALIZE_SEARCH="extra_is_from_centralize_search";
	public static final String EXTRA_MONOGRAPH_ID = "extra_monograph_id" ;
	public static final String EXTRA_USER_ID = "extra_user_id" ;
	public static final String EXTRA_PHOTO_COUNT =  "extra_photo_count" ;
	public static final String EXTRA_IS_MONOGRAPH = "extra_is_monograph" ;
	public static final String EXTRA_CATEGORY_TYPE = "extra_category_type" ;
	public static final String FIRST_NAME = "extra_f_name" ;
	public static final String LAST_NAME = "extra_l_name" ;
	public static final String EMAIL = "extra_email" ;
	/**
	 * PASSWORD and EXTRA_PASSWORD have different values ("password" and "extra_password"), so they
	 * name two separate extras.
	 */
	public static final String PASSWORD = "password" ;
	public static final String EXTRA_PASSWORD = "extra_password" ;
	public static final String EXTRA_SELECTED_ALPHABET = "extra_selected_alphabet" ;
	public static final String EXTRA_SUB_CAT_LIST = "extra_sub_cat_list" ;
	public static final String EXTRA_SUB_CAT_CODE= "extra_sub_cat_CODE" ;
	
	public static final String EXTRA_ORANGE =  "EXTRA_ORANGE";
	public static final String EXTRA_SPLASH_OR_LOGIN_ACTIVITY_IDENTIFIER = "extra_splash_or_login_activity_identifier" ;
	
	public static final String EXTRA_CURRENT_PAGE = "extra_current_page" ;
	public static final String EXTRA_FILTER_DATA = "extra_filter_data" ;
	public static final String EXTRA_SORT_DIR = "extra_sorting_dir" ;
	public static final String EXTRA_SORTING_COLUMN = "extra_sorting_column" ; 
	public static final String EXTRA_GRID_TYPE = "extra_grid_type" ; 
	public static final String EXTRA_COMPLETE_SEARCH = "extra_complete_search" ;
	public static final String EXTRA_APPLICATION_NUMBER = "EXTRA_APPLICATION_NUMBER" ;
	public static final String EXTRA_DEA_SCHEDULE = "EXTRA_DEA_SCHEDULE" ;
	public static final String EXTRA_IS_D_FROM = "EXTRA_IS_D_FROM" ;			// whether to display DForm
	
	/**
	 * These four keys drop the "extra_" prefix the others use, and PAYER_EMAIL has the value
	 * "item_email".
	 */
	public static final String PAYER_EMAIL="item_email";
	public static final String ITEM_NAME="item_name";
	public static final String ITEM_NUMBER="item_number";
	public static final String PAYMENT_STATUS="payment_status";
	public static final String EXTRA_FROM_POP_UP_TO_SEARCH = "extra_pop_up_to_search";
	public static final String EXTRA_NAME_ACTIVITY_BOOKMARKS="extra_bookmarks"; 
	public static final String EXTRA_VIDEO_ID="extra_video_id";
	public static final String EXTRA_QUERY_STRING ="extra_query_string" ; 
	public static final String EXTRA_LIMIT = "extra_limit" ;

}
