/*
 * Defines the string codes that identify content categories, plus folder names, purchase ids and
 * names, preference keys, grid and filter types, and size limits. ValleBexCatMaps fills three maps
 * in a static block the first time that class is used. The maps take a category code to a name
 * string resource, an icon resource, and a screen-kind label. PrefKeys repeats the literal keys
 * that Prefs hard-codes, so the two must be kept in step by hand.
 */
package com.vallebex.mob.common.constants;

import com.vallebex.mob.R;

import java.util.HashMap;

public class ValleBexSpecificConstant
{
	/**
	 * Used by ValleBexApplication as the folder created at the root of external storage.
	 */
	public static final String VALLEBEX_FOLDER_NAME = "ValleBex" ;
    /**
     * NO_CATEGORY, TOOLS_FOR_SCIENTISTS, LITERATURE and TECHNICAL_VIDEO have no entries in any of
     * the ValleBexCatMaps maps.
     */
    public static final String NO_CATEGORY = "NO" ;
    public static final String API_SUPPLIERS = "API" ;
    public static final String DRUG_MONOGRAPH = "MONO" ;
    public static final String DRUG_DATABASE = "DD" ;
    public static final String TOOLS_FOR_SCIENTISTS = "TFS" ;

    public static final String SOP="SOP";
    public static final String IMP_STD="ISS";
    public static final String MSDS="MSDS";
    public static final String ANALYTICAL_METHODS="AM";
    /**
     * Contains spaces, so the resulting path also has them, e.g. ".../ValleBex/Tools for scientist".
     */
    public static final String TOOLS_FOR_SCIENTIST_FOLDER="Tools for scientist";
    public static final String PHARMA_DICTIONARY = "PWD" ;
    public static final String LIMITS = "IIG" ;
    public static final String FREE_SOFTWARE = "FS" ;
    public static final String BIO_TECH = "BT" ;
    public static final String PRODUCT_RESEARCH = "PR" ;
    public static final String W_W_DISTRIBUTORS = "DIST" ;
    public static final String PROSPECTIVE_PRODUCT = "DS" ;
    public static final String MARKETING_INFO = "MI" ;
    public static final String LIST_OTC = "PR_OTC" ;
    public static final String PR_LABR ="PR_LABR";
    public static final String PR_NDC ="PR_NDC";
    public static final String PR_D_FORM ="PR_DF";
    public static final String PR_SUB_DF ="PR_SUB_DF";
    public static final String PR_DEA ="PR_DEA";
    public static final String PR_DEA_SUB_CATE= "PR_DEA_SUB_CATE";
    /**
     * A comma followed by a space, so items joined with it read as "a, b".
     */
    public static final String DELIMITER= ", ";

    public static final String LITERATURE ="LT";	// Category code 

    public static final String RECENT_SEARCH = "recent_search" ;
    public static final String ALL_SEARCH = "all_search" ;
    public static final String SPECIFIC_SEARCH = "specific_search" ;

    public static final String OB_PR ="OB_PR" ;
    public static final String OB_PAT ="OB_PAT" ;
    public static final String OB_EX ="OB_EX" ;

    public static final String TECHNICAL_VIDEO ="TV" ;
   

    public static final String JPG = ".jpg" ;
    public static final String IMAGE_PREFIX = "IMAGE_PREFIX" ;
    
    /** Keep standard item to be loaded */
    public static final int STD_ITEM_COUNT = 100 ;
    
    /**
     * The number of rows meant for the recent-search table.
     */
    public static final int STD_RECENT_SEARCHED_TABLE_SIZE = 20 ;

    public static class InAppPurchaseKeys
    {
    	/**
    	 * The store product ids for in-app purchases. Prefs records ownership under separate flags
    	 * for PR, AM and the PR_AM bundle.
    	 */
    	public static final String PRODUCT_RESEARCH = "com.vallebex.mob.pr" ;
    	public static final String ANALYTICAL_METHOD = "com.vallebex.mob.am" ;
    	public static final String PR_AM = "com.vallebex.mob.pr.am";
    }

    public static class InAppPurchaseName
    {
    	public static final String PRODUCT_RESEARCH = "PR" ;
    	public static final String ANALYTICAL_METHOD = "AM" ;
    	/**
    	 * "AM_PR" reverses the order used in the id "com.vallebex.mob.pr.am", so neither can be
    	 * derived from the other.
    	 */
    	public static final String PR_AM = "AM_PR";
    }
    
    public static class SubCategoryCode
    {
    	public static final int RESEARCH = 1 ;
    	public static final int PRODUCT_BY_NO_MARKET_PLAYER = 2 ;
    	
    }

    public static class ImageOperations
    {
    	/**
    	 * The height 768 is smaller than the width 1024, so a compressed image has landscape
    	 * proportions.
    	 */
    	public static final int COMPRESSED_IMAGE_HEIGHT = 768 ;
    	public static final int COMPRESSED_IMAGE_WIDTH = 1024 ;
    }

    /**
     * Keys used by ValleBex application to maintain Shared preferences
     *
     */
    public static class PrefKeys
    {
    	/**
    	 * Matches the file name that Prefs.get() opens. Prefs uses its own literal strings, so
    	 * changing any value in PrefKeys has no effect on Prefs.
    	 */
    	public static final String  PREF_NAME = "vallebex_pref" ;
    	public static final String EMAIL = "email" ;
    	public static final String NAME = "name" ;
    	public static final String IMAGE_URL = "image_url" ;
    	public static final String LOGGEDIN_STATUS = "loggedin_status" ;

    	public static final String RESULT_DATA_STATUS = "result_data_status" ;
    	public static final String TFS_PATH = "tfs_path" ;
    	
    	public static final String PR_IAP_PREF = "PR_IAP_PREF" ;
    	public static final String AM_IAP_PREF = "AM_IAP_PREF" ;
    	public static final String PR_AM_IAP_PREF = "PR_AM_IAP_PREF" ;
    	public static final String IS_SEEN_SEARCH_RESULT = "IS_SEEN_SEARCH_RESULT" ;
    	public static final String IS_SEEN_LANDING = "IS_SEEN_LANDING" ;
    	public static final String IS_SEEN_IN_APP_AM = "IS_SEEN_IN_APP_AM" ;
    	public static final String IS_SEEN_IN_APP_PR = "IS_SEEN_IN_APP_PR" ;


        public static final String SHOW_SIGNUP = "show_sign_up" ;
        public static final String PROFILE_IMG = "profileImage" ;

    }
    
    public static class GridType
    {
    	public static final String DEF = "DEF" ;
    	public static final String ALPHABETICAL = "ALPHABETICAL" ;
    	public static final String COMPLETE = "COMPLETE" ;
    }

    public static class FilteredType
    {
    	/**
    	 * The two values use different styles: "Country" is capitalised, while
    	 * "labeler_count_range" is lower case with underscores.
    	 */
    	public static final String COUNTRY = "Country" ;
    	public static final String LABELER = "labeler_count_range" ;
    }

    /**
     * Following class is a catch-all class to keep all cat codes/names/images used intensively
     * within application
     *
     */
    public static class ValleBexCatMaps
    {
    	/** Translating CAT_CODE to CAT_NAME */
    	public static final HashMap< String,  Integer>CAT_NAME_HASH_MAP = new HashMap<String,  Integer>() ;
    	
    	/** Translating CAT_CODE to LOCAL CAT_IMAGE REF */
    	public static final HashMap<String, Integer>CAT_IMAGE_HASH_MAP = new HashMap<String, Integer>() ;
    	
    	/** Translating CAT_CODE to the kind of screen that displays it */
    	public static final HashMap<String, String>CAT_ACTIVITY_MAP = new HashMap<String, String>() ;
    	
    	static
    	{
    		// Several codes share one resource: PR_NDC and PR both map to product_research, PR_DEA
    		// and PR_DEA_SUB_CATE share one string, and all three OB_ codes share orange. For
    		// example, get("PR_NDC") returns R.string.product_research.
    		CAT_NAME_HASH_MAP.put( API_SUPPLIERS , R.string.api_suppliers );
    		CAT_NAME_HASH_MAP.put( LIMITS, R.string.limits );
    		CAT_NAME_HASH_MAP.put( IMP_STD, R.string.imp_std);
    		CAT_NAME_HASH_MAP.put( PRODUCT_RESEARCH, R.string.product_research );
    		CAT_NAME_HASH_MAP.put( DRUG_MONOGRAPH, R.string.drug_monograph );
    		CAT_NAME_HASH_MAP.put( DRUG_DATABASE, R.string.drug_database );
    		CAT_NAME_HASH_MAP.put( ANALYTICAL_METHODS, R.string.analytical_methods);
    		CAT_NAME_HASH_MAP.put( MSDS, R.string.msds );
    		CAT_NAME_HASH_MAP.put( SOP,R.string.sop);
    		CAT_NAME_HASH_MAP.put( PHARMA_DICTIONARY, R.string.pharma_dictionary );
    		CAT_NAME_HASH_MAP.put( PR_NDC, R.string.product_research );
    		CAT_NAME_HASH_MAP.put( FREE_SOFTWARE, R.string.free_software );
    		CAT_NAME_HASH_MAP.put( BIO_TECH, R.string.bio_tech );
    		
    		CAT_NAME_HASH_MAP.put( W_W_DISTRIBUTORS, R.string.distributors );
    		CAT_NAME_HASH_MAP.put( PROSPECTIVE_PRODUCT, R.string.prospective_producer );
    		CAT_NAME_HASH_MAP.put( MARKETING_INFO, R.string.marketing_info );
    		
    		CAT_NAME_HASH_MAP.put( LIST_OTC, R.string.list_of_otc_product);
    		CAT_NAME_HASH_MAP.put( PR_LABR ,R.string.mfg_labeler);
    		CAT_NAME_HASH_MAP.put( PR_D_FORM, R.string.product_by_dosage_form);
    		CAT_NAME_HASH_MAP.put( PR_DEA , R.string.product_by_dea_schedule);
    		CAT_NAME_HASH_MAP.put( PR_DEA_SUB_CATE, R.string.product_by_dea_schedule);
            CAT_NAME_HASH_MAP.put( PR_SUB_DF, R.string.product_by_dosage_form);

    		CAT_NAME_HASH_MAP.put( OB_PR,R.string.orange);
    		CAT_NAME_HASH_MAP.put( OB_PAT,R.string.orange);
    		CAT_NAME_HASH_MAP.put( OB_EX,R.string.orange);

    		
    		
    		// Holds the same 25 codes as the name map. Most PR-related codes, along with DIST, DS
    		// and MI, reuse ic_product_research, and the three OB_ codes reuse ic_orange.
    		CAT_IMAGE_HASH_MAP.put( API_SUPPLIERS , R.mipmap.ic_api_suppliers);
    		CAT_IMAGE_HASH_MAP.put( LIMITS, R.mipmap.ic_iig);
    		CAT_IMAGE_HASH_MAP.put( IMP_STD, R.mipmap.ic_std);
    		CAT_IMAGE_HASH_MAP.put( PRODUCT_RESEARCH, R.mipmap.ic_product_research );
    		CAT_IMAGE_HASH_MAP.put( DRUG_MONOGRAPH, R.mipmap.ic_mono_graph);
    		CAT_IMAGE_HASH_MAP.put( DRUG_DATABASE, R.mipmap.ic_db );
    		CAT_IMAGE_HASH_MAP.put( ANALYTICAL_METHODS, R.mipmap.ic_analytical_methods);
    		CAT_IMAGE_HASH_MAP.put( MSDS, R.mipmap.ic_msds );
    		CAT_IMAGE_HASH_MAP.put( SOP,R.mipmap.ic_sop);
    		
    		CAT_IMAGE_HASH_MAP.put( PHARMA_DICTIONARY, R.mipmap.ic_dictionary );
    		CAT_IMAGE_HASH_MAP.put( PR_NDC, R.mipmap.ic_product_research);
    		CAT_IMAGE_HASH_MAP.put( FREE_SOFTWARE, R.mipmap.ic_free_software);
    		CAT_IMAGE_HASH_MAP.put( BIO_TECH, R.mipmap.ic_bio );
    				
    		CAT_IMAGE_HASH_MAP.put(W_W_DISTRIBUTORS,R.mipmap.ic_product_research);
    		CAT_IMAGE_HASH_MAP.put(PROSPECTIVE_PRODUCT,R.mipmap.ic_product_research);
    		CAT_IMAGE_HASH_MAP.put(MARKETING_INFO,R.mipmap.ic_product_research);
    		
    		CAT_IMAGE_HASH_MAP.put(LIST_OTC,R.mipmap.ic_product_research);
    		CAT_IMAGE_HASH_MAP.put(PR_LABR ,R.mipmap.ic_product_research);
    		CAT_IMAGE_HASH_MAP.put(PR_D_FORM, R.mipmap.ic_product_research);
    		CAT_IMAGE_HASH_MAP.put(PR_DEA,  R.mipmap.ic_product_research);
    		CAT_IMAGE_HASH_MAP.put( PR_DEA_SUB_CATE , R.mipmap.ic_product_research );
            CAT_IMAGE_HASH_MAP.put( PR_SUB_DF, R.mipmap.ic_product_research);

    		CAT_IMAGE_HASH_MAP.put(OB_PR,R.mipmap.ic_orange);
    		CAT_IMAGE_HASH_MAP.put(OB_PAT,R.mipmap.ic_orange);
    		CAT_IMAGE_HASH_MAP.put(OB_EX,R.mipmap.ic_orange);

    		
    		// Holds only 18 codes. DS, MI and the PR_ sub-codes other than PR_NDC have a name and
    		// an icon but no entry here, so get returns null for them. The labels are compared as
    		// exact strings, and "Orange" is capitalised while "table", "monograph" and "alphabet"
    		// are not.
    		CAT_ACTIVITY_MAP.put( API_SUPPLIERS , "table" );
    		CAT_ACTIVITY_MAP.put( LIMITS, "table" );
    		CAT_ACTIVITY_MAP.put( IMP_STD, "table" );
    		CAT_ACTIVITY_MAP.put( DRUG_MONOGRAPH, "monograph" );
    		CAT_ACTIVITY_MAP.put( ANALYTICAL_METHODS, "table" );
    		CAT_ACTIVITY_MAP.put( MSDS, "alphabet" );
    		CAT_ACTIVITY_MAP.put( SOP, "alphabet" );
    		CAT_ACTIVITY_MAP.put( PHARMA_DICTIONARY, "alphabet" );
    		CAT_ACTIVITY_MAP.put( BIO_TECH, "alphabet" );
    		CAT_ACTIVITY_MAP.put( FREE_SOFTWARE, "alphabet" );

    				
    		// The four codes PR, DD, PR_NDC and DIST share the label "IN PROGRESS".
    		CAT_ACTIVITY_MAP.put( PRODUCT_RESEARCH, "IN PROGRESS" );
    		CAT_ACTIVITY_MAP.put( DRUG_DATABASE, "IN PROGRESS" );
    		CAT_ACTIVITY_MAP.put( PR_NDC, "IN PROGRESS" );
    		
    		CAT_ACTIVITY_MAP.put( W_W_DISTRIBUTORS, "IN PROGRESS" );
    		
    		
    		    		
    		CAT_ACTIVITY_MAP.put( OB_PR,"Orange");
    		CAT_ACTIVITY_MAP.put(OB_PAT,"Orange");
    		CAT_ACTIVITY_MAP.put(OB_EX,"Orange");
    	}
    }
    
	/**
	 * These two fields are static but not final, so they can be reassigned at runtime.
	 */
	public static class ApiKeys
	{
	    /** Vallebex licensing key */
		public static String GOOGLE_LICENSING_KEY = "YOUR_GOOGLE_LICENSING_KEY" ;
		
		/** Get Street view key */
		public static String GOOGLE_BROWSER_KEY = "YOUR_GOOGLE_BROWSER_KEY" ;
		
		
	}
	

}
