/*
 * Sets up process-wide services once when the app starts and keeps them reachable through a static
 * instance. onCreate starts crash reporting, takes the JSON parser singleton, and configures the
 * image loader with an unlimited disc cache. It then builds Prefs, creates the external ValleBex
 * and tools folders, and saves the tools folder path into Prefs. Last, it installs a cookie
 * manager that accepts all cookies as the JVM-wide default.
 */
package com.vallebex.mob.common.app;

import android.app.Application;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.common.utils.DirectoryUtils;
import com.vallebex.mob.web.okhttp.JsonParser;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class ValleBexApplication extends Application
{
	/**
	 * Assigned in onCreate, so getInstance() returns null before the platform has called it.
	 */
	private static ValleBexApplication instance;
	
	/** JsonParser keeps a single instance for all application */
	private JsonParser jsonParser = null ;
	
	private ImageLoader loader ;
	private DisplayImageOptions options;
	private Prefs prefs ;
	/**
	 * A mutable static shared across the whole process, starting at page 1.
	 */
	public static int currentPage = 1;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// This is assigned first, so any code run later during or after onCreate can reach the
		// application through getInstance().
		instance = this;
		Fabric.with(this, new Crashlytics());


		jsonParser = JsonParser.getInstance();
		// The cache folder is named "MyFolderCache" under the app's own cache directory. File
		// names inside it come from the hash code of each image's key.
		File cacheDir = StorageUtils.getOwnCacheDirectory( getApplicationContext(), "MyFolderCache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( getApplicationContext()
		).discCache(new UnlimitedDiscCache( cacheDir ) )
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.build() ;
		
		// These per-display options turn off both memory and disc caching and scale images
		// EXACTLY. Callers get them through getImageLoaderOptions().
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(false).build();
		
		loader = ImageLoader.getInstance() ;
		/*
	 	* ImageLoader initializer
	 	* init() method shall be called only once in lifecycle of an application.
	 	*/
		loader.init(config);



		
		prefs = new Prefs(getApplicationContext()); 
		
		// The parent folder is made first, then the tools folder inside it, for example <external
		// storage>/ValleBex/Tools for scientist.
		DirectoryUtils.makeDirectory( Environment.getExternalStorageDirectory().toString() , ValleBexSpecificConstant.VALLEBEX_FOLDER_NAME );
		File tfsFolder = DirectoryUtils.makeDirectory(Environment.getExternalStorageDirectory()+"/"+ValleBexSpecificConstant.VALLEBEX_FOLDER_NAME, ValleBexSpecificConstant.TOOLS_FOR_SCIENTIST_FOLDER);


		Prefs prefs = getPrefs() ;
		// Rewritten on every launch, so getToolsForScientistPath() reflects the current external
		// storage location.
		prefs.setToolsForScientistPath( tfsFolder.getAbsolutePath() );
		
		// CookieHandler.setDefault makes java.net HTTP connections in this process store and
		// resend cookies through this manager.
		CookieManager cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);
	}
	
	/**
	 * Get the application instance.
	 * 
	 * @return Application context Object
	 */
	public static ValleBexApplication getInstance()
	{
		return instance;
	}

	/**
	 * Return the JSON parser instance
	 */
	public JsonParser getJsonParser()
	{
		return jsonParser ;
	}
	/**
	 * Return the display options used for images
	 * */
	public DisplayImageOptions getImageLoaderOptions()
	{
		return options ;
	}
	/**
	 * Return the ImageLoader Instance
	 * */
	public ImageLoader getImageLoader()
	{
		return loader ;
	}
	
	public Prefs getPrefs() 
	{
		return prefs ;
	}
	
	
	
	
}
