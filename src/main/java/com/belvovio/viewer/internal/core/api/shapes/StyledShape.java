/*
 * Holds a chart element's fill, line and effect formats, each owned by this object, and lazily
 * finds the nearest color scheme among its ancestors. getShapeId combines the three formats' ids
 * into one unsigned 32-bit value.
 */
package com.belvovio.viewer.internal.core.api.shapes;

public class StyledShape extends ChildObject<SeriesSettings> implements ShapeInfo, PathSegment2
{
    private final FillFormat3 fillFormat;
    private final LineFormat4 lineFormat;
    private final EffectFormatImpl effectFormat;
    private final DrawingHolder drawingHolder = new DrawingHolder();
    private ColorSchemeInfo colorScheme;


    final DrawingHolder getDrawingHolder()
    {
        return drawingHolder;
    }

    StyledShape(SeriesSettings parent)
    {
        super(parent);
        fillFormat = new FillFormat3(this);
        lineFormat = new LineFormat4(this);
        // The line fill's image-fill color type is set to 0 once, at construction.
        lineFormat.getFillFormat().getImageFill().setColorType(0);
        effectFormat = new EffectFormatImpl(this);
    }

    @Override
    public final ChartAxis getFillFormat()
    {
        return fillFormat;
    }

    @Override
    public final ILineFormat getLineFormat()
    {
        return lineFormat;
    }

    @Override
    public final Effects getEffects()
    {
        return effectFormat;
    }

    @Override
    public final Copyable copy()
    {
        return parentValue;
    }

    @Override
    public final ColorSchemeInfo getColorScheme()
    {
        // The ancestor lookup result is cached. If the lookup finds nothing, the field stays null
        // and the lookup runs again on the next call.
        if (colorScheme == null)
        {
            ColorSchemeInfo[] holder = new ColorSchemeInfo[] {colorScheme};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, parentValue, holder);
            colorScheme = holder[0];
        }
        return colorScheme;
    }

    @Override
    public final long getShapeId()
    {
        // Each id is read as unsigned 32-bit and the sums wrap modulo 2^32. For example,
        // 0xFFFFFFFF plus 1 plus 0 gives 0.
        return ((fillFormat.getShapeId() & 0xFFFF_FFFFL) + (lineFormat.getShapeId() & 0xFFFF_FFFFL) & 0xFFFF_FFFFL) + (effectFormat.getShapeId() & 0xFFFF_FFFFL) & 0xFFFF_FFFFL;
    }
}
