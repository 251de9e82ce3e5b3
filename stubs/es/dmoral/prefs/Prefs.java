/*
 * Stand-in for es.dmoral:prefs (not served here): a thin wrapper over the app's
 * SharedPreferences, with the calls that the app makes.
 */
package es.dmoral.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private final SharedPreferences preferences;

    private Prefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Prefs with(Context context) {
        return new Prefs(context.getSharedPreferences("prefs", Context.MODE_PRIVATE));
    }

    public void write(String what, String value) {
        preferences.edit().putString(what, value).apply();
    }

    /** The saved text, or "" where none is saved. */
    public String read(String what) {
        return preferences.getString(what, "");
    }

    public void writeBoolean(String what, boolean value) {
        preferences.edit().putBoolean(what, value).apply();
    }

    public boolean readBoolean(String what) {
        return preferences.getBoolean(what, false);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
