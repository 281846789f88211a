/*
 * Four shared property-name strings, each made once by XorStrings.decode when the class loads and
 * then reused through these constants.
 */
package com.belvovio.viewer.internal.mime;

/*internal*/ class PropertyNames
{
    public static final String FIRST_PROPERTY_NAME = XorStrings.decode(new byte[] {});
    public static final String SECOND_PROPERTY_NAME = XorStrings.decode(new byte[] {});
    public static final String THIRD_PROPERTY_NAME = XorStrings.decode(new byte[] {});
    public static final String FOURTH_PROPERTY_NAME = XorStrings.decode(new byte[] {});
}
