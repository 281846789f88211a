package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ShapeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.ShapeSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.ShapeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Static helpers that combine a colour gradient with a separate alpha gradient. The class has no
 * instances.
 */
public final class ShadingUtil {
    /**
     * Gets the alpha value at the specified position
     * @param settings Shading settings
     * @param position Position
     * @return Alpha value
     */
    private static byte getAlphaAt(ShapeSettings settings, double position)
    {
        // Walks segments in list order. It returns at the first exact position match, or at the
        // first later segment that has a predecessor. Positions are expected to ascend.
        for(int pos = 0; pos < settings.getSegments().size(); pos++)
        {
            ShapeSegment shapeSegment = settings.getSegments().get_Item(pos);
            if (position == shapeSegment.getPosition())
            {
                // The cast keeps the low 8 bits of the count. A count of 255 becomes -1 as a byte,
                // and callers mask it back with 0xFF.
                return (byte)shapeSegment.getAttributes().getCount();
            }
            else if (position < shapeSegment.getPosition() && pos > 0)
            {
                // Takes the plain midpoint of the two neighbouring stops, not a distance-weighted
                // blend. For example, counts 100 and 200 give 150 for any position between them.
                return TypeHelper.toByte((shapeSegment.getAttributes().getCount() + 
                        settings.getSegments().get_Item(pos - 1).getAttributes().getCount()) / 2.0f);
            }
        }

        // Reached when the position lies before the first stop or after the last one. Both cases
        // use the first segment's value, so the alpha settings must hold at least one segment.
        return (byte)settings.getSegments().get_Item(0).getAttributes().getCount();
    }

    /**
     * Replaces color transparency by shading with transparent gradient
     * @param settings Original shading settings
     * @param alpha Transparent gradient settings
     * @return Result of applying transparent gradient to color shading
     */
    private static ShapeSettings applyAlphaGradient(ShapeSettings settings, ShapeSettings alpha)
    {
        // Builds a new segment list, so the list inside the colour settings is not replaced.
        ItemList segments = new ItemList();
        Iterator<ShapeSegment> iterator = settings.getSegments().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ShapeSegment segment = iterator.next();
                ShapeSegment tmp = new ShapeSegment();
                tmp.setPosition(segment.getPosition());
                tmp.setAttributes(segment.getAttributes());
                // Alpha is sampled only at the colour stops' positions. Alpha stops lying between
                // colour stops are not represented on their own.
                byte alphaAt = getAlphaAt(alpha, tmp.getPosition());
                // Keeps the low 24 RGB bits and puts the alpha in the top byte. For example,
                // offset 0x80336699 with alpha 0x40 becomes 0x40336699.
                tmp.getAttributes().setOffset(tmp.getAttributes().getOffset() & 0x00FFFFFF | (alphaAt & 0xFF) << 24);
                segments.addItem(tmp);
            }
        }
        finally
        {
            // release the iterator if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        ShapeSettings result = new ShapeSettings();
        result.setSegments(segments);
        result.setScaleX(settings.getScaleX());
        result.setFillMode(settings.getFillMode());
        result.setFlags(settings.getFillMode());
        result.setLineWidth(settings.getLineWidth());
        result.setScaleY(settings.getScaleY());
        result.setOriginY(settings.getOriginY());
        result.setOriginX(settings.getOriginX());
        return result;
    }

    /**
     * Creates composite shading object from two simple (solid color) shadings.
     * Composite shading object contains par of solid color gradients:
     * for filling type contains coloring fill and alpha fill,
     * for stroke type contains coloring stroke and alpha stroke.
     * Alpha fill/stroke is used as transparency mask.
     *
     * @param shading Source shading object (colored solid fill or stroke)
     * @param alpha Source alpha shading object (alpha solid fill or stroke)
     * @return Result composite shading object for creating solid color mask brush
     */
    public static ShapeStyle applyMask(ShapeStyle shading, ShapeStyle alpha) {
        // Flag 2 is the gradient kind, and convertShape also builds gradients from it. The mask is
        // applied only when both styles are gradients; otherwise the same shading instance is
        // returned and alpha is ignored.
        if (shading.getFlags() == 2 && alpha.getFlags() == 2) {
            ShapeStyle result = new ShapeStyle();
            // The result carries only the flags and the merged shadow settings. Fill, stroke and
            // outline are not copied.
            result.setFlags(shading.getFlags());
            result.setShadow(applyAlphaGradient(shading.getShadow(), alpha.getShadow()));
            return result;
        }
        return shading;
    }

    /**
     * Initializes a new instance of the ShadingUtil class
     */
    private ShadingUtil()
    {
    }
}
