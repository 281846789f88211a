/*
 * Describes the product for licensing, through one global instance that LicenseManager sets and
 * then reads. Subclasses supply the release date, platform and product name, and the product
 * string and evaluation notice are built from them.
 */
package com.belvovio.viewer.internal.license2;

import com.belvovio.viewer.internal.core.platform.ms.System.StringExtensions;
import com.belvovio.viewer.utils.DateValue;

public abstract class ProductInfo {
    /**
     * A single static slot with no synchronization, so the last setInstance call wins for all
     * threads.
     */
    private static ProductInfo instance;

    public static ProductInfo getInstance() {
        return instance;
    }

    public static void setInstance(ProductInfo productInfo) {
        instance = productInfo;
    }

    public abstract String getReleaseDate();

    public String getProduct() {
        // For example, name "Viewer" and platform "Java" give "Viewer for Java".
        return StringExtensions.format("{0} for {1}", getProductName(), getPlatform());
    }

    public abstract String getPlatform();

    public abstract String getProductName();

    public final String getEvaluationMessage() {
        return StringExtensions.format(
            "Created with evaluation version of {0} © Example Vendor Corp 2001-{1}. All Rights Reserved.",
            getProductName(),
            DateValue.now().getYear()
        );
    }
}
