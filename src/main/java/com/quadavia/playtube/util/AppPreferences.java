/*
 * Keeps the app's settings in one private SharedPreferences file behind a lazily created
 * singleton. Each named getter and setter maps to a fixed key and goes through a few typed
 * helpers. These helpers open the file on every call, write with a synchronous commit, and supply
 * a default when a key is absent: 0 for ints, 1 for the cached-song sort, an empty string, false,
 * or true for the auto-cache and support flags. The country option is the one structured value,
 * stored as JSON that Formatter writes and reads.
 */
package com.quadavia.playtube.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.model.Option;

public class AppPreferences
{
    /**
     * Shared by every caller; it is created on the first getInstance call and never replaced
     * afterwards.
     */
    public static AppPreferences instance = null;
    private Context context;

    /**
     * The context is set only once, from the first call that passes a non-null one, and later
     * contexts are ignored. Every helper below calls context.getSharedPreferences, so a context
     * must be set before any getter or setter runs.
     */
    public static AppPreferences getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppPreferences();
        }

        if (instance.context == null)
        {
            instance.context = context;
        }

        return(instance);
    }

    public int getSortFavoriteVideo()
    {
        return(getInt("VALUE_SORT_FAVORITE_VIDEO_TUBE"));
    }

    public void setSortFavoriteVideo(int value)
    {
        saveInt("VALUE_SORT_FAVORITE_VIDEO_TUBE", value);
    }

    public int getSortFavoriteArtist()
    {
        return(getInt("VALUE_SORT_FAVORITE_ARTIST_TUBE"));
    }

    public void setSortFavoriteArtist(int value)
    {
        saveInt("VALUE_SORT_FAVORITE_ARTIST_TUBE", value);
    }

    public int getSortFavoriteAlbum()
    {
        return(getInt("VALUE_SORT_FAVORITE_ALBUM_TUBE"));
    }

    public void setSortFavoriteAlbum(int value)
    {
        saveInt("VALUE_SORT_FAVORITE_ALBUM_TUBE", value);
    }

    /**
     * Defaults to 1 rather than 0 when never saved.
     */
    public int getSortCachedSong()
    {
        return(getIntDefaultOne("VALUE_SORT_CACHED_SONG_TUBE"));
    }

    public void setSortCachedSong(int value)
    {
        saveInt("VALUE_SORT_CACHED_SONG_TUBE", value);
    }

    public void setSortSong(int value)
    {
        saveInt("VALUE_SORT_SONG_TUBE", value);
    }

    public int getSortSong()
    {
        return(getInt("VALUE_SORT_SONG_TUBE"));
    }

    public void setAutoCacheSong(Boolean value)
    {
        saveBoolean("VALUE_AUTO_CACHE_SONG_TUBE", value);
    }

    /**
     * Defaults to true until it is explicitly saved as false.
     */
    public boolean isAutoCacheSong()
    {
        return(getBooleanDefaultTrue("VALUE_AUTO_CACHE_SONG_TUBE"));
    }

    public void setAutoPlaySong(Boolean value)
    {
        saveBoolean("VALUE_AUTO_PLAY_SONG_TUBE", value);
    }

    public boolean isYoutubeSupport()
    {
        return(getBooleanDefaultTrue("VALUE_IS_YOUTUBE_SUPPORT_TUBE"));
    }

    public void setYoutubeSupport(Boolean value)
    {
        saveBoolean("VALUE_IS_YOUTUBE_SUPPORT_TUBE", value);
    }

    /**
     * Unlike the auto-cache and support flags, auto play defaults to false.
     */
    public boolean isAutoPlaySong()
    {
        return(getBoolean("VALUE_AUTO_PLAY_SONG_TUBE"));
    }

    public void setShuffle(Boolean value)
    {
        saveBoolean("VALUE_SHUFFLE_TUBE", value);
    }

    public boolean isShuffle()
    {
        return(getBoolean("VALUE_SHUFFLE_TUBE"));
    }

    public void setFirstDisplayTop100(Boolean value)
    {
        saveBoolean("VALUE_FIRST_DISPLAY_TOP_100_TUBE", value);
    }

    public void setFirstDisplayTopYoutube(Boolean value)
    {
        saveBoolean("VALUE_FIRST_DISPLAY_TOP_YOUTUBE_TUBE", value);
    }

    public void setRepeat(int value)
    {
        saveInt("VALUE_REPEAT_TUBE", value);
    }

    public int getRepeat()
    {
        return(getInt("VALUE_REPEAT_TUBE"));
    }

    public void setNumberMostListen(int value)
    {
        saveInt("VALUE_NUMBER_MOST_LISTEN_TUBE", value);
    }

    public int getNumberMostListen()
    {
        return(getInt("VALUE_NUMBER_MOST_LISTEN_TUBE"));
    }

    public void setFirstScanMusic(Boolean value)
    {
        saveBoolean("FIRST_SCAN_MUSIC_TUBE", value);
    }

    public boolean isFirstScanMusic()
    {
        return(getBoolean("FIRST_SCAN_MUSIC_TUBE"));
    }

    public void setCountryYoutubeSupport(Option option)
    {
        saveString("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_TUBE", Formatter.countryToJson(option));
    }

    /**
     * An empty string, which getString also returns for a key that was never saved, selects the
     * built-in default Option. Otherwise Formatter.countryFromJson rebuilds the option that
     * setCountryYoutubeSupport saved.
     */
    public Option getCountryYoutubeSupport()
    {
        String json = getString("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_TUBE");
        Option option;

        if (json.equals(""))
        {
            option = new Option("US", "United States", "English", "", true);

            // the default is converted but not stored
            Formatter.countryToJson(option);
        }
        else
        {
            option = Formatter.countryFromJson(json);
        }

        return(option);
    }

    public void setCountryYoutubeSupportOrDefault(Option option)
    {
        saveString("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_TUBE", Formatter.countryToJson(option));
    }

    /**
     * Uses the same key and logic as getCountryYoutubeSupport, so both getters return equal
     * results and both setters overwrite the same value.
     */
    public Option getCountryYoutubeSupportOrDefault()
    {
        String json = getString("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_TUBE");
        Option option;

        if (json.equals(""))
        {
            option = new Option("US", "United States", "English", "", true);

            // the default is converted but not stored
            Formatter.countryToJson(option);
        }
        else
        {
            option = Formatter.countryFromJson(json);
        }

        return(option);
    }

    public void setLastSleepTime(int value)
    {
        saveInt("VALUE_LAST_SET_SLEEP_TIME_TUBE", value);
    }

    public int getLastSleepTime()
    {
        return(getInt("VALUE_LAST_SET_SLEEP_TIME_TUBE"));
    }

    public void setDateNeedUpdate(int value)
    {
        saveInt("VALUE_DATE_NEED_UPDATE_TUBE", value);
    }

    public int getDateNeedUpdate()
    {
        return(getInt("VALUE_DATE_NEED_UPDATE_TUBE"));
    }

    public void setDateInstall(int value)
    {
        saveInt("VALUE_DATE_INSTALL_TUBE", value);
    }

    public int getDateInstall()
    {
        return(getInt("VALUE_DATE_INSTALL_TUBE"));
    }

    public void setDateLastPlay(int value)
    {
        saveInt("VALUE_DATE_LAST_PLAY_TUBE", value);
    }

    public int getDateLastPlay()
    {
        return(getInt("VALUE_DATE_LAST_PLAY_TUBE"));
    }

    public void setQueryServer(String value)
    {
        saveString("VALUE_QUERY_SERVER_TUBE", value);
    }

    public String getQueryServer()
    {
        return(getString("VALUE_QUERY_SERVER_TUBE"));
    }

    public void saveInt(String key, int value)
    {
        SharedPreferences preferences = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = preferences.edit();

        editor.putInt(key, value);
        // commit writes synchronously and blocks the calling thread until the value is saved.
        editor.commit();
    }

    /**
     * Unlike the boolean readers, no exception is caught here, so a key saved as another type
     * throws ClassCastException.
     */
    public int getInt(String key)
    {
        SharedPreferences preferences = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        return(preferences.getInt(key, 0));
    }

    public int getIntDefaultOne(String key)
    {
        SharedPreferences preferences = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        return(preferences.getInt(key, 1));
    }

    public void saveString(String key, String value)
    {
        SharedPreferences preferences = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = preferences.edit();

        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key)
    {
        SharedPreferences preferences = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        return(preferences.getString(key, ""));
    }

    /**
     * value must be non-null, because it is unboxed for putBoolean and null throws
     * NullPointerException.
     */
    public void saveBoolean(String key, Boolean value)
    {
        SharedPreferences preferences = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = preferences.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Any exception, such as a ClassCastException when the key holds a non-boolean, yields false
     * instead of propagating.
     */
    public boolean getBoolean(String key)
    {
        boolean value = false;

        try
        {
            SharedPreferences preferences = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);

            value = preferences.getBoolean(key, false);
        } catch(Exception ex)
        {
            value = false;
        }

        return(value);
    }

    /**
     * Works like getBoolean, but both the missing-key default and the fallback after an exception
     * are true.
     */
    public boolean getBooleanDefaultTrue(String key)
    {
        boolean value = false;

        try
        {
            SharedPreferences preferences = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);

            value = preferences.getBoolean(key, true);
        } catch(Exception ex)
        {
            value = true;
        }

        return(value);
    }
}
