/*
 * Exposes the product name, edition and version held in ProductConstants; getFullName joins the
 * name and the version with " v" between them.
 */
package com.belvovio.viewer.internal.util;

import com.belvovio.viewer.internal.common.base.system.platform.ProductConstants;

public class ProductInfo {

    public static String getVersion() {
        return ProductConstants.version;
    }

    public static String getEdition() {
        return ProductConstants.edition;
    }

    public static String getProductName() {
        return ProductConstants.productName;
    }

    public static String getFullName() {
        return ProductConstants.productName + " v" + ProductConstants.version;
    }
}
