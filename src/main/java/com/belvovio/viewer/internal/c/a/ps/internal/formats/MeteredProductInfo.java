/*
 * Returns a fixed default product string or, when the license context names the one product this
 * code compares against and has a non-empty version, that name and version joined by a space.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseContext;

public final class MeteredProductInfo {

    private MeteredProductInfo() {
    }

    public static String getProductName() {
        String productName = "Aspose.Metered 1.0";
        LicenseContext data = LicenseContext.getInstance();
        if (!StringFormatter.isNullOrEmpty(data.productName) && StringFormatter.equals(data.productName, "Aspose.PSD", (short)2) && !StringFormatter.isNullOrEmpty(data.version)) {
            productName = StringFormatter.concat(new String[]{data.productName, " ", data.version});
        }
        return productName;
    }

}
