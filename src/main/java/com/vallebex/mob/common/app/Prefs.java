/*
 * Wraps one private SharedPreferences file, "vallebex_pref", in typed getters and setters for the
 * user's profile, login state, purchase flags and seen-screen flags. Every accessor reopens the
 * file through get() and reads or writes a single key, so values persist across launches. Getters
 * return a fixed default when a key has never been written. Setters commit each change on its own.
 */
package com.vallebex.mob.common.app;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {


	

	
	/**
	 * ValleBexApplication builds this with the application context, so the instance can outlive
	 * any single activity.
	 */
	private Context context;
	
	/**
	 * Nothing is read here. Each accessor opens the file again through get(), and the platform
	 * hands back the same SharedPreferences object for the same name.
	 */
	public Prefs(Context context) {
		this.context = context;
	}
	
	private final static String sharedPrefsName = "ValleBexPrefs";
	private String email;
	private String name;
	private String photoUrl;
	private String toolsForScientistPath;
	private boolean isLoggedIn;
	private boolean isTable;
	private boolean PR_IAP;
	private boolean AM_IAP;
	private boolean PR_AM_IAP;
	private boolean isSeenSearchResult;
	private boolean isSeenLanding;
	private boolean isSeenAM;
	private boolean isSeenPR;

	/**
	 * Opens the private "vallebex_pref" file, the same name as PrefKeys.PREF_NAME. All keys below
	 * live in this one file.
	 */
	private SharedPreferences get() {
	
		return context
				 .getSharedPreferences("vallebex_pref",
        Context.MODE_PRIVATE);
	}

	public String getEmail() {
		return get().getString("email", "");
	}

	/**
	 * commit() writes to disk on the calling thread before returning, and its boolean result is
	 * ignored. The same holds for every setter below.
	 */
	public void setEmail(String email) {
		get().edit().putString("email", email).commit();
	}

	public String getName() {
		return get().getString("name", "");
	}

	public void setName(String name) {
		get().edit().putString("name", name).commit();
	}

	public String getPhotoUrl() {
		return get().getString("image_url","");
	}

	public void setPhotoUrl(String photoUrl) {
		get().edit().putString("image_url", photoUrl).commit();
	}

	/**
	 * Defaults to false, so a fresh install reports the user as logged out.
	 */
	public boolean isLoggedIn() {
		return get().getBoolean("loggedin_status", false);
	}

	public void setLoggedIn(boolean isLoggedIn) {
		get().edit().putBoolean("loggedin_status", isLoggedIn).commit();
	}


	/**
	 * Unlike the other flags this defaults to true, so isTable() returns true until
	 * setTable(false) is stored.
	 */
	public boolean isTable() {
		return get().getBoolean("result_data_status", true);
	}

	public void setTable(boolean isTable) {
		get().edit().putBoolean("result_data_status", isTable).commit();
	}




	public String getToolsForScientistPath()
	{
		// Returns an empty string if never set. ValleBexApplication.onCreate writes it on every
		// launch.
		return   get().getString("tfs_path", "") ;
		
	}
	
	public void setToolsForScientistPath(String toolsForScientistPath)
	{
		get().edit().putString("tfs_path", toolsForScientistPath).commit();
		
	}
	
	
	
	/**
	 * The three purchase flags are separate keys, all defaulting to false. Setting PR_AM_IAP
	 * leaves PR_IAP and AM_IAP unchanged.
	 */
	public boolean isPR_IAP()
	{
		return get().getBoolean("PR_IAP_PREF", false ) ;
	}

	public void setPR_IAP(boolean PR_IAP) 
	{
		get().edit().putBoolean("PR_IAP_PREF", PR_IAP ).commit() ;
	}

	public boolean isAM_IAP()
	{
		return get().getBoolean("AM_IAP_PREF", false ) ;
	}

	public void setAM_IAP(boolean AM_IAP)
	{
		get().edit().putBoolean("AM_IAP_PREF", AM_IAP ).commit() ;
	}

	public boolean isPR_AM_IAP()
	{
		return get().getBoolean("PR_AM_IAP_PREF", false ) ;
	}

	public void setPR_AM_IAP(boolean PR_AM_IAP)
	{
		get().edit().putBoolean("PR_AM_IAP_PREF", PR_AM_IAP ).commit() ;
	}

	/**
	 * The four seen flags default to false, so on first run each screen counts as not yet seen.
	 */
	public boolean isSeenSearchResult() {
		return get().getBoolean("IS_SEEN_SEARCH_RESULT", false);
	}

	public void setIsSeenSearchResult(boolean isSeenSearchResult) {
		get().edit().putBoolean("IS_SEEN_SEARCH_RESULT", isSeenSearchResult).commit();
	}

	public boolean isSeenLanding() {
		return get().getBoolean("IS_SEEN_LANDING", false);
	}

	public void setIsSeenLanding(boolean isSeenLanding) {
		get().edit().putBoolean("IS_SEEN_LANDING", isSeenLanding).commit();
	}

	public boolean isSeenAM() {
		return get().getBoolean("IS_SEEN_IN_APP_AM", false);
	}

	public void setIsSeenAM(boolean isSeenAM) {
		get().edit().putBoolean("IS_SEEN_IN_APP_AM", isSeenAM).commit();
	}

	public boolean isSeenPR() {
		return get().getBoolean("IS_SEEN_IN_APP_PR", false);
	}

	public void setIsSeenPR(boolean isSeenPR) {
		get().edit().putBoolean("IS_SEEN_IN_APP_PR", isSeenPR).commit();
	}


	/**
	 * Defaults to true. The setter is named setSignUp but writes the same "show_sign_up" key.
	 */
	public boolean showSignUp() {
		return get().getBoolean("show_sign_up", true);
	}

	public void setSignUp(boolean isSignup) {
		get().edit().putBoolean("show_sign_up", isSignup).commit();
	}



	/**
	 * Uses the same "name" key as setName/getName, so each pair reads the other's writes.
	 */
	public void setUserName(String name){
		get().edit().putString("name", name).commit();
	}
	public String getUserName() {
		return get().getString("name", "");
	}
	/**
	 * Uses "profileImage", a different key from the "image_url" used by setPhotoUrl, so the two
	 * values are stored separately.
	 */
	public void setProfileImage(String profileImage) {
		get().edit().putString("profileImage",profileImage ).commit();
	}
	public String getProfileImage(){
		return get().getString("profileImage","");
	}
}
