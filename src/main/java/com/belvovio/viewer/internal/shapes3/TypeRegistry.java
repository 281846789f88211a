/*
 * Returns the shared default instance for each of eight classes, matched by exact class identity.
 * Any other class, a subclass of one of them, or null yields null.
 */
package com.belvovio.viewer.internal.shapes3;

class TypeRegistry
{
    public static Marker findTypeInfo(Class type) {
        if (type == DualColorStyle.class)
            return DualColorStyle.DEFAULT;
        if (type == ColorSchemeWrapper.class)
            return ColorSchemeWrapper.EMPTY;
        if (type == DuotoneTransform.class)
            return DuotoneTransform.DEFAULT;
        if (type == ShapeState.class)
            return ShapeState.DEFAULT;
        if (type == Scene3DRadiusData.class)
            return Scene3DRadiusData.DEFAULT;
        if (type == ShapeTransform3.class)
            return ShapeTransform3.DEFAULT;
        if (type == ScaledTransform.class)
            return ScaledTransform.DEFAULT;
        if (type == FormatData.class)
            return FormatData.DEFAULT;

        return null;
    }
}
