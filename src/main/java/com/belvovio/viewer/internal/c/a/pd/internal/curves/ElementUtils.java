package com.belvovio.viewer.internal.c.a.pd.internal.curves;

/**
 * Extensions for elements.
 */
public class ElementUtils
{
    /**
     Checks whether element has filled or stroked graphics.
     * @param element The diagram element.
     */
    public static boolean hasVisibleGraphics(StyledElement element)
    {
        // True when either a non-empty fill or a stroke is present.
        return hasFillStyle(element) || hasStrokeStyle(element);
    }
    
    /**
     Checks whether element has a fill style.
     * @param element The diagram element.
     */
    public static boolean hasFillStyle(StyledElement element)
    {
        return element.getFill() != null && !element.getFill().isEmpty();
    }
    
    /**
     Checks whether element has a line style.
     * @param element The diagram element.
     */
    public static boolean hasStrokeStyle(StyledElement element)
    {
        // A stroke style of 0 counts as no stroke.
        return element.getEffects() != null && element.getEffects().getStrokeStyle() != 0;
    }
    
    /**
     Checks whether element has a stroke or a brush.
     * @param element The diagram element.
     */
    public static boolean hasEffects(TextElement3 element)
    {
        // A stroke alone or a brush alone is enough.
        return element.getStroke() != null || element.getBrush() != null;
    }
}
