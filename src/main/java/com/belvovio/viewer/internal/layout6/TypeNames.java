/*
 * Republishes type-name strings from PageConstants as public static final fields under fixed
 * names.
 */
package com.belvovio.viewer.internal.layout6;

public class TypeNames
{
    final static public String PrimaryType = PageConstants.PRIMARY_TYPE;
    final static public String SecondaryType = PageConstants.SECONDARY_TYPE;
    final static public String TertiaryType = PageConstants.PRIMARY_TYPE;
    final static public String QuaternaryType = PageConstants.QUATERNARY_TYPE;
}
