/*
 * String-keyed preference storage with default values, typed reads, child nodes and flush;
 * Preferences.bind uses get and put.
 */
package de.ralrolix.misc;

/**
 * Interface for preferences
 */
public interface PrefsNode
{

    String get(String key, String def);

    int getInt(String key, int def);

    boolean getBoolean(String key, boolean def);

    void put(String key, String value);

    PrefsNode getChildNode(String key);

    void flush();
}
