package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import java.io.InputStream;
import java.util.Date;

public abstract class LicenseProvider {
    private static LicenseProvider instance;

    /**
     * Goes through getInstance, so the first call creates the loader.
     */
    public static LicenseType getCurrentLicenseType() {
        return getInstance().getLicenseType();
    }

    public abstract LicenseType getLicenseType();

    public abstract int getLicenseState(String str, Class<?> cls);

    public abstract int loadLicense(InputStream inputStream);


    /**
     * Lazily creates one LicenseLoader. Being synchronized, concurrent first calls share a single
     * instance.
     */
    public static synchronized LicenseProvider getInstance() {
        if (instance == null) instance = new LicenseLoader();
        return instance;
    }

    static class LicenseInfo {
        String[] products;
        String licenseKey;
        Date issued;
        Date expires;
    }
}
