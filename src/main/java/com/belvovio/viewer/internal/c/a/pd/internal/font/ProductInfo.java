package com.belvovio.viewer.internal.c.a.pd.internal.font;

import static com.belvovio.viewer.internal.c.a.pd.internal.product.ProductConstants.PDF_NAME_BYTES;
import static com.belvovio.viewer.internal.c.a.pd.internal.product.ProductConstants.PDF_PRODUCT_FULL_NAME;
import static com.belvovio.viewer.internal.c.a.pd.internal.product.ProductConstants.PRODUCT_VERSION_TEXT;
import static com.belvovio.viewer.internal.c.a.pd.internal.product.ProductConstants.VERSION_STAMP_BYTES;

public class ProductInfo {

    final static String productName = PDF_PRODUCT_FULL_NAME;
    final static String platformSuffix = "for Java";
    /**
     * Joined with a single space, so the value is the product name followed by " for Java".
     */
    final static String fullProductName = productName + " " + platformSuffix;
    public final static String vendorName = PDF_NAME_BYTES;
    public final static String fullTitle = fullProductName;
    final static String buildVersion = "24.3";
    public final static String version = buildVersion;
    public final static String productUrl = VERSION_STAMP_BYTES;
    public final static String copyright = PRODUCT_VERSION_TEXT;
    public final static String legalName = copyright;
}
