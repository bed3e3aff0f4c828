/*
 * Keeps heartbeat dates in one SharedPreferences file per persistence key. Each Set-valued entry
 * holds one user agent's dates, and the String entry LAST_SENT_DATE holds the last day the status
 * was sent. storeHeartBeat adds a day, getHeartBeats reads every set back sorted, and
 * clearHeartBeats drops the sets but keeps the send mark. shouldSend and cleanUpAfterSend read and
 * write that mark, and every method locks the instance.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Heartbeats kept in the preferences named by the persistence key: under each user agent the dates (UTC,
 * yyyy-MM-dd) on which it was used, one date a day; and the date on which the status was last sent.
 */
public final class HeartBeatStorage {
    public static final String LAST_SENT_DATE = "last-sent-date";

    public final SharedPreferences preferences;

    public HeartBeatStorage(Context context, String persistenceKey) {
        this.preferences = context.getSharedPreferences("HeartBeatStorage." + persistenceKey, Context.MODE_PRIVATE);
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe; in UTC,
     * 1_700_000_000_000 ms formats as 2023-11-14.
     */
    public static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public synchronized void storeHeartBeat(long millis, String userAgent) {
        String date = formatDate(millis);
        // The check spans every agent, so a date already kept under one agent blocks that same day
        // for all the others.
        for (HeartBeatInfo heartBeat : getHeartBeats()) {
            if (heartBeat.getUsedDates().contains(date)) {
                return;
            }
        }
        // The set is copied because the one SharedPreferences returns must not be modified.
        Set<String> dates = new HashSet<>(preferences.getStringSet(userAgent, Collections.emptySet()));
        dates.add(date);
        preferences.edit().putStringSet(userAgent, dates).commit();
    }

    public synchronized ArrayList<HeartBeatInfo> getHeartBeats() {
        ArrayList<HeartBeatInfo> heartBeats = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Only sets count as heartbeats, which skips the LAST_SENT_DATE string.
            if (entry.getValue() instanceof Set) {
                ArrayList<String> dates = new ArrayList<>((Set<String>) entry.getValue());
                Collections.sort(dates);
                heartBeats.add(new HeartBeatResult(entry.getKey(), dates));
            }
        }
        return heartBeats;
    }

    public synchronized void clearHeartBeats() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /** Whether the status has not been sent yet on that day. */
    public synchronized boolean shouldSend(long millis) {
        // If nothing was ever sent, the stored value is null, which no formatted date equals, so
        // this answers true.
        return !formatDate(millis).equals(preferences.getString(LAST_SENT_DATE, null));
    }

    /** Marks the status as sent today. */
    public synchronized void cleanUpAfterSend() {
        // Uses the current time, not a caller's millis.
        preferences.edit().putString(LAST_SENT_DATE, formatDate(System.currentTimeMillis())).commit();
    }
}
