package com.belvovio.viewer.internal.c.a.i.internal.resampling;

/**
 * Product information. ALL THE MEMBERS OF THIS CLASS ARE FOR INTERNAL USE ONLY,
 * DO NOT USE MEMBERS OF THIS CLASS IN YOUR APPLICATIONS!
 * 
 */
public final class ProductInfo
{
    public static final String PRODUCT_NAME = "Aspose.Imaging";
    public static final String PLATFORM_NAME = "Java";
    /**
     * Built once from the two names above, so changing either name changes this value.
     */
    public static final String FULL_PRODUCT_NAME = PRODUCT_NAME + " for " + PLATFORM_NAME;
    public static final String PRODUCT_DESCRIPTION = "Impressive library for all kind of image formats support, conversion and data manipulation.";
    public static final String RELEASE_DATE = "2023.06.27";
    public static final int MAJOR_VERSION = 23;
    public static final int MINOR_VERSION = 6;
    public static final int PATCH_VERSION = 0;

    /**
     * Formatted as major.minor.patch. For example, 1, 2 and 3 give "1.2.3".
     */
    public static final String VERSION_STRING = String.format("%d.%d.%d", MAJOR_VERSION, MINOR_VERSION, PATCH_VERSION);

    private ProductInfo()
    {
    }
}
