/*
 * Keeps the app's settings in the private "Designer" SharedPreferences file behind one
 * process-wide instance. Stored values include install and token flags, share and rate counters
 * and messages, template numbers, ad and remote-config objects saved as Gson JSON, per-item stats,
 * timing values and a generated ident. Every setter writes through one shared Editor and calls
 * apply(), so the disk write is asynchronous while getters on this instance already read the new
 * value. Object getters decode JSON on every call. When the data is missing or will not parse,
 * they return null, a new default object, or (for AppActive) one rebuilt from older single-value
 * keys. Static helpers build server links that the SERVER property can redirect.
 */
package com.galromex.designer.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.galromex.designer.app.remote.active.AppActive;
import com.galromex.designer.app.remote.active.AppDev;
import com.galromex.designer.app.remote.active.AppItem;
import com.galromex.designer.app.remote.active.AppMob;
import com.galromex.designer.app.remote.ad.AdMod;
import com.galromex.designer.app.remote.ad.AdRemote;
import com.galromex.designer.app.remote.social.AppSocial;
import com.galromex.designer.app.remote.stats.AdStats;
import com.galromex.designer.dev.instant.AppMobStats;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class AppData {

    /**
     * Created by the first getInstance call and kept for the life of the process. It holds the
     * preferences and editor, not the Context.
     */
    private static AppData INSTANCE;
    /**
     * One editor is reused by every setter. Each apply() commits whatever the editor holds at that
     * moment.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences sharedPreferences;

    public static final String PREFERENCE = "Designer";
    /**
     * Read with a default of true, so a fresh install reports true until setJustInstalled(false)
     * is stored.
     */
    public static final String JUST_INSTALLED = "installed";
    public static final String FIRETOKEN = "firetoken";
    public static final String FIRETOKEN_NEW = "firetoken_new";
    private static final String REMOTE_MESSAGE = "remote_message";
    private static final String RATE_MESSAGE = "rate_message";
    private static final String SHARE = "share";
    private static final String RATE = "rate";
    private static final String TEMPLATE = "template";
    private static final String TEMPLATE_DATA = "templateData";

    public static final String APP_ID = "APP_ID_PLACEHOLDER";
    public static final int VERSION = 12;
    public static final String URL_IMG_LOGO = "https://www.appvendor.example/img/designer/logo/template/";
    public static final String URL_IMG_BRACKET = "https://www.appvendor.example/img/designer/bracket/template/";
    public static final String URL_IMG_SHIRT = "https://www.appvendor.example/img/designer/shirt/template/";
    public static final String URL_IMG_PLAYER = "https://www.appvendor.example/img/designer/player/template/";

    public static final String URL_IMG_CREATIVE = "https://www.appvendor.example/img/designer/creative/template/";
    public static final String URL_IMG_LINEUP = "https://www.appvendor.example/img/designer/lineup/template/";
    /**
     * Only getUrl and getLink apply the SERVER override. The other address constants are plain
     * values and change only where callers pass them through getLink.
     */
    public static final String URL = "https://www.appvendor.example/api/v1/";
    public static final String URL_RESOURCE = "https://appvendor.example/api/v1/designer/resources";
    /**
     * The setting that points the app at another server: the JVM system property
     * "designer.server", a base address such as "http://127.0.0.1:8080". Without it every
     * address stays as the code gives it.
     */
    public static final String SERVER = "designer.server";

    /**
     * These four fields just mirror the last value read or written. Each getter re-reads
     * preferences and overwrites its field, so the stored value always wins.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private String remoteMessage;
    private String rateMessage;
    private int share;
    private int rate;

    /**
     * The preferences and editor are opened once. init adds nothing.
     */
    private AppData(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        init();
    }

    /**
     * Synchronized so that racing first calls build only one instance. Only the first caller's
     * Context is used, and contexts passed later are ignored.
     */
    public static synchronized AppData getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AppData(context);
        }
        return INSTANCE;
    }

    private void init() {

    }

    public String getRemoteMessage() {
        // Defaults to an empty string, while getRateMessage defaults to null, so callers must test
        // the two differently.
        return remoteMessage = sharedPreferences.getString(REMOTE_MESSAGE, "");
    }

    public void setRemoteMessage(String remoteMessage) {
        this.remoteMessage = remoteMessage;
        editor.putString(REMOTE_MESSAGE, this.remoteMessage).apply();
    }

    public int getShare() {
        return share = sharedPreferences.getInt(SHARE, 0);
    }

    public void setShare(int share) {
        this.share = share;
        editor.putInt(SHARE, this.share).apply();
    }

    public int getRate() {
        return rate = sharedPreferences.getInt(RATE, 0);
    }

    public void setRate(int rate) {
        this.rate = rate;
        editor.putInt(RATE, this.rate).apply();
    }

    public String getRateMessage() {
        return rateMessage = sharedPreferences.getString(RATE_MESSAGE, null);
    }

    public void setRateMessage(String rateMessage) {
        this.rateMessage = rateMessage;
        editor.putString(RATE_MESSAGE, this.rateMessage).apply();
    }

    public int getTemplate() {
        return sharedPreferences.getInt(TEMPLATE, 0);
    }

    public void setTemplate(int template) {
        editor.putInt(TEMPLATE, template).apply();
    }

    public int getTemplateData() {
        return sharedPreferences.getInt(TEMPLATE_DATA, 0);
    }

    public void setTemplateData(int template) {
        editor.putInt(TEMPLATE_DATA, template).apply();
    }

    public boolean isJustInstalled() {
        return sharedPreferences.getBoolean(JUST_INSTALLED, true);
    }

    public void setJustInstalled(boolean justInstalled) {
        editor.putBoolean(JUST_INSTALLED, justInstalled).apply();
    }

    /**
     * The token and its "new" flag are applied separately. hasNewFiretoken reads false when
     * nothing was ever saved.
     */
    public void saveFiretoken(String firetoken, boolean newFiretoken) {
        editor.putString(FIRETOKEN, firetoken).apply();
        editor.putBoolean(FIRETOKEN_NEW, newFiretoken).apply();
    }

    public boolean hasNewFiretoken() {
        return sharedPreferences.getBoolean(FIRETOKEN_NEW, false);
    }

    public String getFiretoken() {
        return sharedPreferences.getString(FIRETOKEN, null);
    }

    /**
     * The "mod", "mod_play", "interstitial" and "banner" ints each default to 0 when never
     * written. This class only stores and returns them.
     */
    public void setMod(int mod) {
        editor.putInt("mod", mod).apply();
    }

    public int getMod() {
        return sharedPreferences.getInt("mod", 0);
    }

    public void setModPlay(int mod) {
        editor.putInt("mod_play", mod).apply();
    }

    public int getModPlay() {
        return sharedPreferences.getInt("mod_play", 0);
    }

    public int getInterstitial() {
        return sharedPreferences.getInt("interstitial", 0);
    }

    public void setInterstitial(int mod) {
        editor.putInt("interstitial", mod).apply();
    }

    public int getBanner() {
        return sharedPreferences.getInt("banner", 0);
    }

    public void setBanner(int mod) {
        editor.putInt("banner", mod).apply();
    }

    /**
     * The key read is whatever place names, but setAdBoard always writes "ad_board", so only
     * getAdBoard("ad_board") sees what setAdBoard stored. Missing or unparsable JSON gives null.
     */
    public AdStats getAdBoard(String place) {
        String json = sharedPreferences.getString(place, null);
        if (json != null) {
            try {
                return new Gson().fromJson(json, AdStats.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void setAdBoard(String data) {
        // The string is stored unchecked. Bad JSON shows up only later, as null from a getter.
        editor.putString("ad_board", data).apply();
    }

    public AdRemote getAdRemote() {
        String json = sharedPreferences.getString("ad_remote", null);
        if (json != null) {
            try {
                return new Gson().fromJson(json, AdRemote.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void setAdRemote(String json) {
        editor.putString("ad_remote", json).apply();
    }

    /**
     * Falls back to a new AdMod when the JSON is missing or will not parse, unlike getAdRemote,
     * which gives null.
     */
    public AdMod getAdMod() {
        String json = sharedPreferences.getString("ad_mod", null);
        if (json != null) {
            try {
                return new Gson().fromJson(json, AdMod.class);
            } catch (Exception e) {
                e.printStackTrace();
                return new AdMod();
            }
        }
        return new AdMod();
    }

    public void setAdMod(AdMod adMod) {
        // If serialising fails, the error is logged and nothing is written, so the previously
        // stored JSON stays.
        try {
            String json = new Gson().toJson(adMod);
            editor.putString("ad_mod", json).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppDev getAppDev() {
        String json = sharedPreferences.getString("app_dev", null);
        if (json != null) {
            try {
                return new Gson().fromJson(json, AppDev.class);
            } catch (Exception e) {
                e.printStackTrace();
                return new AppDev();
            }
        }
        return new AppDev();
    }

    public void setAppDev(AppDev appDev) {
        try {
            String json = new Gson().toJson(appDev);
            editor.putString("app_dev", json).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing or unparsable JSON triggers parseAppActive, which builds the object from the older
     * keys and saves it, so the next call reads JSON.
     */
    public AppActive getAppActive() {
        String json = sharedPreferences.getString("app_active", null);
        if (json != null) {
            try {
                return new Gson().fromJson(json, AppActive.class);
            } catch (Exception e) {
                e.printStackTrace();
                return parseAppActive();
            }
        }
        return parseAppActive();
    }

    public void setAppActive(AppActive appActive) {
        try {
            String json = new Gson().toJson(appActive);
            editor.putString("app_active", json).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppMob getAppMob() {
        String json = sharedPreferences.getString("app_mob", null);
        if (json != null) {

            try {
                return new Gson().fromJson(json, AppMob.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void setAppMob(AppMob appMob) {
        try {
            String json = new Gson().toJson(appMob);
            editor.putString("app_mob", json).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to an empty stats object when nothing is stored or the JSON will not parse.
     */
    private AppMobStats getAppMobStats() {
        String json = sharedPreferences.getString("app_mob_stats", null);
        if (json != null) {
            try {
                return new Gson().fromJson(json, AppMobStats.class);
            } catch (Exception e) {
                e.printStackTrace();
                return new AppMobStats();
            }
        }
        return new AppMobStats();
    }

    public AppItem.Stats getAppItemStats(Integer key) {
        // The whole stats object is decoded for each lookup. If getItem throws, a fresh Stats for
        // the key is returned.
        AppMobStats mobStats = getAppMobStats();
        if (mobStats != null) {
            try {
                return mobStats.getItem(key);
            } catch (Exception e) {
                e.printStackTrace();
                return new AppItem.Stats(key);
            }
        }
        return new AppItem.Stats(key);
    }

    public void setAppItemStats(AppItem.Stats stats) {
        // Read, change, write back: setting one item's stats rewrites the whole stored object and
        // keeps the items already in it.
        AppMobStats appMobStats = getAppMobStats();
        if (appMobStats == null) {
            appMobStats = new AppMobStats();
        }
        try {
            appMobStats.setItem(stats);
            editor.putString("app_mob_stats", new Gson().toJson(appMobStats)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppSocial getAppSocial() {
        String json = sharedPreferences.getString("app_social", null);
        if (json != null) {
            try {
                return new Gson().fromJson(json, AppSocial.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void setAppSocial(AppSocial appSocial) {
        try {
            String json = new Gson().toJson(appSocial);
            editor.putString("app_social", json).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the four older keys with the same defaults their single getters use ("" and 0 and
     * null), then saves the result as "app_active" JSON.
     */
    private AppActive parseAppActive() {
        AppActive appActive = new AppActive();
        appActive.setRemoteMessage(sharedPreferences.getString(REMOTE_MESSAGE, ""));
        appActive.setShare(sharedPreferences.getInt(SHARE, 0));
        appActive.setRate(sharedPreferences.getInt(RATE, 0));
        appActive.setRateMessage(sharedPreferences.getString(RATE_MESSAGE, null));
        setAppActive(appActive);
        return appActive;
    }

    /**
     * 0 when no version has been stored.
     */
    public int getVersion() {
        return sharedPreferences.getInt("version", 0);
    }

    public void setVersion(int version) {
        editor.putInt("version", version).apply();
    }

    public boolean isMoved() {
        return sharedPreferences.getBoolean("moved", false);
    }

    public void setMoved(boolean moved) {
        editor.putBoolean("moved", moved).apply();
    }

    public boolean isConverted() {
        return sharedPreferences.getBoolean("converted", false);
    }

    public void setConverted(boolean converted) {
        editor.putBoolean("converted", converted).apply();
    }

    public long getDeltaTime() {
        // -1 when no delta has been stored.
        return sharedPreferences.getLong("deltaTime", -1);
    }

    public void setDeltaTime(long deltaTime) {
        editor.putLong("deltaTime", deltaTime).apply();
    }

    public int getBootCount() {
        // -1 means no boot count has been stored with the delta.
        return sharedPreferences.getInt("bootCount", -1);
    }

    public void setBootCount(int bootCount) {
        editor.putInt("bootCount", bootCount).apply();
    }

    public float getRewardedCoins() {
        // Defaults to 0. The value is kept as a float.
        return sharedPreferences.getFloat("rewardedCoins", 0);
    }

    public void setRewardedCoins(float rewardedCoins) {
        editor.putFloat("rewardedCoins", rewardedCoins).apply();
    }

    public long getRefreshedTime() {
        // "refreshedTime" and "refreshTime" are separate keys, and both default to 0.
        return sharedPreferences.getLong("refreshedTime", 0);
    }

    public void setRefreshedTime(long refreshedTime) {
        editor.putLong("refreshedTime", refreshedTime).apply();
    }

    public long getRefreshTime() {
        return sharedPreferences.getLong("refreshTime", 0);
    }

    public void setRefreshTime(long refreshTime) {
        editor.putLong("refreshTime", refreshTime).apply();
    }

    public String getFontLink() {
        // Null until a font link is stored.
        return sharedPreferences.getString("fontLink", null);
    }

    public void setFontLink(String fontLink) {
        editor.putString("fontLink", fontLink).apply();
    }

    public void setAppIdent(String ident) {
        editor.putString("app_ident", ident).apply();
    }

    public String getAppIdent() {
        // The first call makes "D" followed by the current milliseconds, so a clock reading of
        // 123456 gives "D123456". That value is stored, so later calls return the same ident.
        String ident = sharedPreferences.getString("app_ident", null);
        if (ident == null) {
            ident = "D" + (System.currentTimeMillis());
            setAppIdent(ident);
        }
        return ident;
    }

    public void setControl(boolean control) {
        editor.putBoolean("control", control).apply();
    }

    public boolean isControl() {
        // False when never stored.
        return sharedPreferences.getBoolean("control", false);
    }

    public static String getUrl() {
        return getLink(URL);
    }

    /**
     * The link with its scheme and host replaced by the SERVER setting, so
     * "https://media.example/img/a.png" becomes "http://127.0.0.1:8080/img/a.png". A link with no
     * path, such as "", stays as it is.
     */
    public static String getLink(String link) {
        String server = System.getProperty(SERVER);
        int path = link.indexOf('/', link.indexOf("//") + 2);
        return (server == null || path < 0) ? link : server + link.substring(path);
    }
}
