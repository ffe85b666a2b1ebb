/*
 * Singleton holding the saved tweet list and the login values (cookie, CSRF token, user ID), both
 * kept in the app's default SharedPreferences. When the class is first initialized, it gets the
 * system DownloadManager and loads both from preferences through App.getInstance, so App must
 * already exist. The tweet list is stored as one Gson JSON string; add, remove and removeAll
 * change the in-memory CopyOnWriteArrayList and then rewrite the whole string. setCookie stores
 * the three login values together, and logout clears them together.
 */
package polaris.downloader.twitter.solu0711;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.CopyOnWriteArrayList;

import polaris.downloader.twitter.App;
import polaris.downloader.twitter.constant.Constants;

public class TwitterManager {
    public static TwitterManager shared = new TwitterManager();
    public final String KEY_COOKIE = "cookie";
    public final String KEY_CSRF_TOKEN = "csrfToken";
    public final String KEY_TWEETS = "tweets";
    public final String KEY_USER_ID = "userId";

    public String cookie, csrfToken, userId;
    public CopyOnWriteArrayList<TweetModel> tweetModels;
    private DownloadManager downloadManager;

    private TwitterManager(){
        downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        read();
        readCookie();
    }

    private void read(){
        Gson gson = new Gson();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        String string = preferences.getString(KEY_TWEETS, "");
        Type type = new TypeToken<CopyOnWriteArrayList<TweetModel>>(){}.getType();
        // When nothing is stored, the default "" makes Gson return null, and the next line
        // replaces that with an empty list.
        tweetModels = gson.fromJson(string, type);
        if(tweetModels ==null) tweetModels =new CopyOnWriteArrayList<>();
    }

    private void save(){
        Gson gson = new Gson();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_TWEETS, gson.toJson(tweetModels));
        // commit writes synchronously on the calling thread and returns a success flag.
        editor.commit();
    }

    public void add(TweetModel tweetModel){
        if(tweetModels ==null) tweetModels =new CopyOnWriteArrayList<>();
        // New tweets go to index 0, so the list and its saved JSON are ordered newest first.
        tweetModels.add(0,tweetModel);
        save();
        download(tweetModel);
    }

    public void remove(int i){
        // The index follows that newest-first order; an out-of-range index throws before save
        // runs.
        tweetModels.remove(i);
        save();
    }

    public void removeAll(){
        tweetModels.clear();
        save();
    }

    private void download(TweetModel tweetModel){
    }

    private void readCookie(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // A missing key reads as null, the same state logout leaves behind.
        cookie = preferences.getString(KEY_COOKIE, null);
        csrfToken = preferences.getString(KEY_CSRF_TOKEN, null);
        userId = preferences.getString(KEY_USER_ID, null);
    }

    public void setCookie(String cookie, String csrfToken, String userId){
        this.cookie = cookie;
        this.csrfToken = csrfToken;
        this.userId = userId;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_COOKIE, cookie);
        editor.putString(KEY_CSRF_TOKEN, csrfToken);
        editor.putString(KEY_USER_ID, userId);
        editor.commit();
    }

    public void logout(){
        this.cookie = null;
        this.csrfToken = null;
        this.userId = null;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_COOKIE);
        editor.remove(KEY_CSRF_TOKEN);
        editor.remove(KEY_USER_ID);
        editor.commit();
    }

    public boolean installed(Context context){
        PackageManager pm = context.getPackageManager();
        // The app counts as installed only when the package named by Constants.TWITTER_APP_NAME
        // has a launch intent.
        Intent intent = pm.getLaunchIntentForPackage(Constants.TWITTER_APP_NAME);
        return intent != null;
    }
}
