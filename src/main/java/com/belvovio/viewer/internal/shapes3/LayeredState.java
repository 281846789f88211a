package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.exceptions.NotSupportedException;

/**
 * Holds the fill, line, effect and text format state of an element and
 * tracks a combined change version.
 */
class LayeredState implements ShapeInfo, ElementStyle2
{
    private final FillFormat3 fillState;
    private final LineFormat4 lineState;
    private final EffectFormatImpl effectState;
    private final ThreeDFormat textState;
    private final FillStyleHolder resourceSink;
    private final Copyable owner;

    private ColorSchemeInfo cachedStyleSheet;
    private long version;

    LayeredState(Copyable slide, FillFormat3 fillData, LineFormat4 lineData, EffectFormatImpl shadowData, ThreeDFormat formatData,
                 FillStyleHolder context)
    {
        owner = slide;
        resourceSink = context;

        fillState = fillData;
        lineState = lineData;
        effectState = shadowData;
        textState = formatData;
    }

    /**
     * Returns the fill format.
     *
     * @return The fill format.
     */
    @Override
    public final ChartAxis getFillFormat()
    {
        return fillState;
    }

    /**
     * Returns the line format.
     *
     * @return The line format.
     */
    @Override
    public final ILineFormat getLineFormat()
    {
        return lineState;
    }

    /**
     * Returns the effect format.
     *
     * @return The effect format.
     */
    @Override
    public final Effects getEffectFormat()
    {
        return effectState;
    }

    /**
     * Returns the text format.
     *
     * @return The text format.
     */
    @Override
    public final EffectFormat2 getTextFormat()
    {
        return textState;
    }

    /**
     * Initializes this instance by using existing values from another instance.
     *
     * @param input An existing instance to copy values from.
     */
    final void copyFrom(ElementStyle2 input)
    {
        // Each part copies from the matching part of the input.
        fillState.copyFrom(input.getFillFormat());
        lineState.assignFormat(input.getLineFormat());
        effectState.mergeEffect(input.getEffectFormat());
        textState.setParent(input.getTextFormat());
        // The input must be a ShapeFormat2, or the cast throws. The shadow fill style is copied
        // only when the source has one; otherwise the current one is kept.
        if (((ShapeFormat2) input).getShadowFormat().getFillStyle() != null)
        {
            resourceSink.setFillStyle(((ShapeFormat2) input).getShadowFormat().getFillStyle().copy());
        }
        // The own version is bumped so getShapeId changes even when the part ids add up unchanged.
        incrementVersion();
    }

    /**
     * Gets the combined change version of this state and its parts.
     *
     * @return The version, kept within 32 bits.
     */
    @Override
    public final long getShapeId()
    {
        // The own version plus the four part ids, each taken as unsigned 32 bits, summed modulo
        // 2^32. Example: 0xFFFFFFFF plus 2 gives 1. Different states can therefore share a value.
        long hash = 0;

        hash = version;

        hash = (hash + (fillState.getShapeId() & 0xffffffffl)) & 0xffffffffl;
        hash = (hash + (lineState.getShapeId() & 0xffffffffl)) & 0xffffffffl;
        hash = (hash + (effectState.getShapeId() & 0xffffffffl)) & 0xffffffffl;
        hash = (hash + (textState.getShapeId() & 0xffffffffl)) & 0xffffffffl;

        return hash;
    }

    private void incrementVersion()
    {
        version++;
    }

    /**
     * Gets the element which owns this element.
     *
     * @return The owner of the element.
     */
    @Override
    public final Copyable copy()
    {
        return owner;
    }

    /**
     * Gets cascaded style instance for this element.
     *
     * @return The style instance for this element.
     */
    @Override
    public final ColorSchemeInfo getStyle()
    {
        // The lookup runs only while the cache is null, so a null result is looked up again on the
        // next call.
        if (cachedStyleSheet == null)
        {
            ColorSchemeInfo[] directHolder = new ColorSchemeInfo[]{cachedStyleSheet};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, owner, directHolder);
            cachedStyleSheet = directHolder[0];
        }

        return cachedStyleSheet;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified
     * object.
     *
     * @param obj An object to compare to this instance.
     * @return <b>true</b> if <i>obj</i> is a <b>ShapeFormat2</b> whose formats
     * equal those of this instance; otherwise, <b>false</b>.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Compares against any ShapeFormat2, not only LayeredState. Other objects fall back to
        // identity equality.
        ShapeFormat2 format = TypeUtil.<ShapeFormat2>cast(obj, ShapeFormat2.class);
        if (format == null)
        {
            return super.equals(obj);
        }

        return fillState.equals(format.getFillFormat()) &&
                       lineState.equalsFormat(format.getLineFormat()) &&
                       effectState.equals(format.getEffectFormat()) &&
                       textState.equals(format.getTextFormat());
    }

    /**
     * Not supported; always throws.
     */
    @Override
    public int hashCode()
    {
        // Always throws, so instances cannot serve as keys in hash-based collections.
        throw new NotSupportedException();
    }
}
