/*
 * Holds license state in static fields shared across the process. The single instance is created
 * in the static block, and its constructor sets expiryDate to one year from the current time.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import java.util.Calendar;
import java.util.Date;

public final class LicenseInfo {
    public static LicenseType licenseType;
    public static String licensee;
    public static String licenseKey;
    public static Date expiryDate;
    static final LicenseInfo instance;

    static {
        // The type stays Evaluation until setLicenseType changes it.
        licenseType = LicenseType.Evaluation;
        instance = new LicenseInfo();
    }

    private LicenseInfo() {
        final Calendar calendar = Calendar.getInstance();
        // Field 1 is Calendar.YEAR, so this adds one year.
        calendar.add(1, 1);
        LicenseInfo.expiryDate = calendar.getTime();
    }

    public static void setLicenseType(final LicenseType licenseType) {
        LicenseInfo.licenseType = licenseType;
    }

    public static LicenseInfo getInstance() {
        return instance;
    }
}
