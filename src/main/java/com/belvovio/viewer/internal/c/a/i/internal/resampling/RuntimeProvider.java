/*
 * Abstract provider reached through one shared, lazily created instance. getInstance builds a
 * LineNode on its first call, and getDefaultFactory delegates to that instance's getFactory.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import java.io.InputStream;
import java.util.Date;

public abstract class RuntimeProvider {
    private static RuntimeProvider instance;

    public abstract void reset();

    public abstract int resolveId(String typeName, Class<?> type);

    public abstract int readVersion(InputStream stream);

    public abstract LicenseType getFactory();

    public static LicenseType getDefaultFactory() {
        return getInstance().getFactory();
    }

    /**
     * The method is synchronized, so threads that race on the first call still create a single
     * instance.
     */
    public static synchronized RuntimeProvider getInstance() {
        if (instance == null) {
            instance = new LineNode();
        }
        return instance;
    }

    static class Record {
        String[] tags;

        String name;

        Date created;

        Date modified;

        int version;
    }

}
