/*
 * Static predicates that report whether a PaintSource or PathGroup has anything to draw;
 * hasAnyContent is true when the source has a non-empty path or a container with children.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

public final class ContentChecks
{

    public static boolean hasAnyContent(PaintSource paintSource)
    {
        return hasRestriction(paintSource) || hasEntries(paintSource);
    }

    public static boolean hasRestriction(PaintSource paintSource)
    {
        // A null path and an empty path both count as no restriction.
        return paintSource.getPath() != null && !paintSource.getPath().isEmpty();
    }

    public static boolean hasEntries(PaintSource paintSource)
    {
        // A missing container and one with zero children both give false.
        return paintSource.getContainer() != null && paintSource.getContainer().getChildCount() != 0;
    }

    public static boolean hasLinkTarget(PathGroup pathGroup)
    {
        // True when a pen, a brush or both are set.
        return pathGroup.getPen() != null || pathGroup.getBrush() != null;
    }

    private ContentChecks()
    {
    }
}
