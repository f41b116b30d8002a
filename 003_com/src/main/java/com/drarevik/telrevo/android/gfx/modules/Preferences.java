/*
 * Gives typed access to key-value settings stored by the platform through ExternalActions. Each
 * preference object names a file, a key and a default. get passes all three, so the platform can
 * answer with the default when nothing is stored, and set writes under the file and key. File
 * names join a fixed prefix, a key and a version, so a new version reads under a different name.
 * prefs() reaches the module through the application singleton.
 */
package com.drarevik.telrevo.android.gfx.modules;

import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.clients.RankingClient;

public class Preferences extends ApplicationModule<RankingClient> {

    /**
     * The version comes from Config. Changing it changes the file name, so settings saved under an
     * older version are not read.
     */
    public static final PreferenceFile FILE_OPTIONS = file("Options", Config.getOptionsVersion());

    public static Preferences prefs() {
        return PSApplication.getInstance().getPreferences();
    }

    public static PreferenceFile file(String key, int version) {
        // For example, file("Options", 3) gives
        // "com.drarevik.telrevo.android.parchis.Preferences_Options-3".
        return new PreferenceFile("com.drarevik.telrevo.android.parchis.Preferences_" + key + "-" + version);
    }

    public Preferences(PSApplication<? extends RankingClient> application) {
        super(application);
    }

    public boolean get(BoolPreference pref) {
        // The preference's class selects the overload, which keeps the stored value, the default
        // and the return type of one kind. The same holds for the three getters and four setters
        // below.
        return getApplication().getExternalActions().getPreference(pref.getFile().name, pref.getKey(), pref.getDefaultValue());
    }

    public int get(IntPreference pref) {
        return getApplication().getExternalActions().getPreference(pref.getFile().name, pref.getKey(), pref.getDefaultValue());
    }

    public long get(LongPreference pref) {
        return getApplication().getExternalActions().getPreference(pref.getFile().name, pref.getKey(), pref.getDefaultValue());
    }

    public String get(StringPreference pref) {
        return getApplication().getExternalActions().getPreference(pref.getFile().name, pref.getKey(), pref.getDefaultValue());
    }

    public void set(BoolPreference pref, boolean value) {
        getApplication().getExternalActions().setPreference(pref.getFile().name, pref.getKey(), value);
    }

    public void set(IntPreference pref, int value) {
        getApplication().getExternalActions().setPreference(pref.getFile().name, pref.getKey(), value);
    }

    public void set(LongPreference pref, long value) {
        getApplication().getExternalActions().setPreference(pref.getFile().name, pref.getKey(), value);
    }

    public void set(StringPreference pref, String value) {
        getApplication().getExternalActions().setPreference(pref.getFile().name, pref.getKey(), value);
    }

    // Preference Types

    public static final class PreferenceFile {
        /**
         * Package-private and read directly by get and set. The private constructor means files
         * are made only through file().
         */
        String name;

        private PreferenceFile(String name) {
            this.name = name;
        }
    }

    public static class BoolPreference extends Preference<Boolean> {
        public BoolPreference(PreferenceFile file, String key, boolean defaultValue) {
            super(file, key, defaultValue);
        }
    }

    public static class IntPreference extends Preference<Integer> {
        public IntPreference(PreferenceFile file, String key, int defaultValue) {
            super(file, key, defaultValue);
        }
    }

    public static class LongPreference extends Preference<Long> {
        public LongPreference(PreferenceFile file, String key, long defaultValue) {
            super(file, key, defaultValue);
        }
    }

    public static class StringPreference extends Preference<String> {
        public StringPreference(PreferenceFile file, String key, String defaultValue) {
            super(file, key, defaultValue);
        }
    }

    /**
     * The private constructor can be called only from classes nested in Preferences, so the four
     * subclasses here are the typed preferences. Each one fixes T.
     */
    abstract static class Preference<T> {
        private PreferenceFile file;
        private String key;
        private T defaultValue;

        private Preference(PreferenceFile file, String key, T defaultValue) {
            this.file = file;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public PreferenceFile getFile() {
            return file;
        }

        public String getKey() {
            return key;
        }

        public T getDefaultValue() {
            return defaultValue;
        }
    }
}
