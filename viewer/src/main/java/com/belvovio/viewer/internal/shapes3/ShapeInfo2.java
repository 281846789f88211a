/*
 * Carries a shape's name, display name, path and hidden flag through read-only getters. Nothing
 * here assigns these fields, so a new instance returns null strings and false.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeInfo2
{
    private String name;
    private String displayName;
    private String path;
    private boolean hidden;

    public final String getPath()
    {
        return path;
    }

    public final String getName()
    {
        return name;
    }

    public final String getDisplayName()
    {
        return displayName;
    }

    public final boolean isHidden()
    {
        return hidden;
    }

}
