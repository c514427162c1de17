/*
 * Searches YouTube for videos matching a keyword string and turns each hit into a VideoItem. The
 * constructor takes one OkHttpClient from HttpClientFactory. search builds the query URL, runs the
 * call on the calling thread and copies the id, title, description and default thumbnail from each
 * JSON item. Any failure along the way yields null, never a partial list.
 */
package com.vallebex.mob.common.utils;

import android.content.Context;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.framework.models.VideoItem;
import com.vallebex.mob.web.okhttp.HttpClientFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Video search through the YouTube Data API v3. The base URL comes from the system property
 * "vallebex.youtube.url" and defaults to the real service.
 */
public class YouTubeHelper {

    /**
     * Sent as maxResults, so one search returns at most 25 items; no further pages are requested.
     */
    private static final long MAX_RESULTS = 25;

    private OkHttpClient client;

    public YouTubeHelper(Context context) {
        client = HttpClientFactory.getHttpClient(context);
    }

    /**
     * Blocking call, so run it off the UI thread.
     *
     * @return the videos found (possibly empty), or null on any failure
     */
    public List<VideoItem> search(String keywords) {
        try {
            String baseUrl = System.getProperty("vallebex.youtube.url", "https://www.googleapis.com/youtube/v3/");
            // resolve follows URL reference rules: with the default base ending in a slash, search
            // is appended, giving .../youtube/v3/search, while an override without the trailing
            // slash would have its last path segment replaced instead.
            HttpUrl url = HttpUrl.parse(baseUrl).resolve("search").newBuilder()
                    .addQueryParameter("part", "snippet")
                    .addQueryParameter("type", "video")
                    .addQueryParameter("q", keywords)
                    .addQueryParameter("key", ValleBexSpecificConstant.ApiKeys.GOOGLE_BROWSER_KEY)
                    .addQueryParameter("maxResults", String.valueOf(MAX_RESULTS))
                    .build();
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                LogUtil.e(getClass().getName(), "search failed: " + response.code());
                return null;
            }
            // A single item lacking any of the keys read below throws a JSONException, and the
            // catch then discards every item already read.
            JSONArray items = new JSONObject(response.body().string()).getJSONArray("items");
            List<VideoItem> videoItems = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                VideoItem videoItem = new VideoItem();
                videoItem.setId(item.getJSONObject("id").getString("videoId"));
                videoItem.setTitle(snippet.getString("title"));
                videoItem.setDescription(snippet.getString("description"));
                videoItem.setThumbnailURL(snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                videoItems.add(videoItem);
            }
            return videoItems;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
