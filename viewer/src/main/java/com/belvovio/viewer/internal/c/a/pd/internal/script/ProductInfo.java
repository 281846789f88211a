/*
 * Static name and version strings, some built from literals and some decoded from byte arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

public final class ProductInfo {

    /**
     * new String(byte[]) decodes with the platform default charset when the class initialises, so,
     * unlike PRODUCT_NAME, this is not a constant expression.
     */
    static final String PRODUCT_NAME_BYTES = new String(new byte[]{65, 115, 112, 111, 115, 101, 46, 80, 68, 70});
    public static final String PRODUCT_NAME = ("Aspose" + "." + "PDF");
    static final String FOR_JAVA_SUFFIX = ("for" + ' ' + "Java");
    static final String PRODUCT_FULL_NAME = PRODUCT_NAME_BYTES + ' ' + FOR_JAVA_SUFFIX;
    public static final String PDF_NAME_BYTES = new String(new byte[]{65, 115, 112, 111, 115, 101, 46, 80, 100, 102});
    public static final String PDF_PRODUCT_FULL_NAME = PRODUCT_FULL_NAME;
    static final String VERSION_SHORT = ("24" + "." + "3");
    public static final String VERSION = VERSION_SHORT;
    public static final String VERSION_STAMP_BYTES = new String(new byte[]{50, 48, 50, 52, 46, 48, 51, 46, 50, 55});
    /**
     * Because the left operand is already a String, each char is appended as text rather than
     * added numerically.
     */
    public static final String FULL_VERSION_TEXT = PRODUCT_FULL_NAME + ' ' + 'f' + 'o' + 'r' + ' ' + 'J' + 'a' + 'v' + 'a' + ' ' + VERSION;
    public static final String PRODUCT_VERSION_TEXT = FULL_VERSION_TEXT;
}
