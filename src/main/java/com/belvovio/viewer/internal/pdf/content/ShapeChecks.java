/*
 * Static tests on a PaintProvider. needsSpecialRender is true as soon as any of the four helper
 * checks or item.isValid() holds, evaluated left to right with short-circuiting.
 */
package com.belvovio.viewer.internal.pdf.content;

public class ShapeChecks
{
    public static boolean needsSpecialRender(PaintProvider item)
    {
        return (hasOpaqueFill(item) || hasEffect(item) || item.isValid()
                || hasClipMask(item) || hasChildren(item));
    }

    public static boolean hasClipMask(PaintProvider item)
    {
        return item instanceof PathElement && ((PathElement) item).getPaint() != null;
    }

    public static boolean hasOpaqueFill(PaintProvider item)
    {
        // True only when a fill paint is present and that paint's isValid returns false.
        return item.getFillPaint() != null && !item.getFillPaint().isValid();
    }

    public static boolean hasEffect(PaintProvider item)
    {
        return item.getPaintDescriptor() != null;
    }

    public static boolean hasChildren(PaintProvider item) 
    {
        return item instanceof GraphicsState && ((GraphicsState) item).getRenderingHints().size() > 0;
    }
}
