/*
 * Singleton created when the class loads, holding a DefaultCharStringSet as the
 * LookupTableProvider and a PlainStreamFactory as the StreamFactory. The private constructor
 * leaves getInstance as the only access, and both stores stay fixed since no setters exist.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class Settings {
    private static final Settings instance = new Settings();
    private LookupTableProvider primaryStore;
    private StreamFactory secondaryStore;

    public static Settings getInstance() {
        return instance;
    }

    private Settings() {
        this.primaryStore = new DefaultCharStringSet();
        this.secondaryStore = new PlainStreamFactory();
    }

    public final LookupTableProvider getPrimaryStore() {
        return primaryStore;
    }

    public final StreamFactory getSecondaryStore() {
        return secondaryStore;
    }
}
