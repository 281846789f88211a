/*
 * Holds three static flags, each false by default, and builds a product name string that ends with
 * the build version.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.product.BuildInfo;

class ProductInfo
{
    static boolean verbose = false;
    static boolean debugMode = false;
    static boolean strictMode = false;
    
    public static String getProductName()
    {
        return "Aspose.Diagram " + BuildInfo.version;
    }
}
