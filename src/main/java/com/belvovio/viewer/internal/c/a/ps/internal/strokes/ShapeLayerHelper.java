package com.belvovio.viewer.internal.c.a.ps.internal.strokes;

import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.stroke.StrokeSettings;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.stroke.StrokeInfo;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.c.StrokeStyle;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayConverter;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.Annotation2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

/**
 * Helper class for working with stroke properties on a shape layer.
 */
public final class ShapeLayerHelper {
    /**
     * Extract stroke info from the given layer.
     *
     * @param layer Instance of {@link Annotation2} to extract stroke style information.
     * @return Returns the {@link StrokeInfo} object which contains stroke information.
     * <exception cref="ArgumentNullException">When the layer is null or have empty Container.</exception>
     */
    public static StrokeInfo extractFill(Annotation2 layer) {
        checkLayer(layer);
        StrokeInfo strokeInfo = new StrokeInfo();
        // Passing true means a new StrokeStyle is appended to the layer when it has none. Reading
        // stroke info can therefore add a resource to the layer.
        StrokeStyle resource = findOrCreateSettings(layer, true);
        if (resource != null) {
            // Line Caps
            strokeInfo.setLineCap(resource.getLineCapType());

            // Line Joins
            strokeInfo.setLineJoin(resource.getLineJoinType());

            // Line width
            strokeInfo.setLineWidth(resource.getLineWidth());

            // isStrokeEnabled
            strokeInfo.setEnabled(resource.isStrokeEnabled());

            // Fill
            strokeInfo.setFill(resource.getContent());

            // Dash array
            strokeInfo.setDashArray(ArrayConverter.convert(resource.getDashArray()));

            // Pattern
            PatternFill pattern = TypeHelper.as(strokeInfo.getFill(), PatternFill.class);
            // Pattern fills always leave here with a non-null source name. A missing name becomes
            // a single NUL character.
            if (pattern != null && pattern.getSourceName() == null) {
                pattern.setSourceName("\0");
            }

            // Alignment
            strokeInfo.setLineAlignment(resource.getLineAlignment());
        }

        return strokeInfo;
    }

    /**
     * Does not create a StrokeStyle. The values go only to one already present on the layer.
     */
    protected static void applySettings(Annotation2 layer, StrokeSettings strokeInfo) {
        applySettings(layer, strokeInfo, false);
    }

    /**
     * Apply stroke settings entry to the given layer.
     *
     * @param layer          Layer instance where the settings need to apply.
     * @param strokeInfo     Stroke info.
     * @param overWriteEntry Overwrite existing entry
     * @throws ArgumentNullException When the layer is null or have empty Container.
     */
    public static void applySettings(Annotation2 layer, StrokeSettings strokeInfo, boolean overWriteEntry) {
        checkLayer(layer);

        // A null strokeInfo leaves the layer unchanged.
        if (strokeInfo != null) {
            // With overWriteEntry true and no StrokeStyle present, a new one is appended first.
            // Otherwise the first existing StrokeStyle is updated in place.
            StrokeStyle resource = findOrCreateSettings(layer, overWriteEntry);
            if (resource == null) {
                return;
            }

            resource.setLineCapType(strokeInfo.getLineCap());
            resource.setLineJoinType(strokeInfo.getLineJoin());
            resource.setLineWidth(strokeInfo.getLineWidth());
            resource.setStrokeEnabled(strokeInfo.getEnabled());
            resource.setContent(strokeInfo.getFill());
            resource.setDashArray(strokeInfo.getDashArray());
            resource.setLineAlignment(strokeInfo.getLineAlignment());
        }
    }

    /**
     * Retrieve strokeStyle settings from the given layer.
     *
     * @param layer Instance of {@link Annotation2} to extract stroke style information.
     * @return Returns the {@link StrokeStyle} object if it exists, otherwise NULL.
     */
    protected static StrokeStyle findSettings(Annotation2 layer) {
        // Lookup only. It never adds a resource and returns null when the layer has no
        // StrokeStyle.
        return findOrCreateSettings(layer, false);
    }

    /**
     * Returns the first StrokeStyle among the layer's resources. With overWrite set and none
     * found, it appends a new one after the existing resources, keeps their order, and returns it.
     */
    private static StrokeStyle findOrCreateSettings(Annotation2 layer, boolean overWrite) {
        StrokeStyle res = null;
        if (layer != null) {
            for (ImageResource resource : layer.getResources()) {
                if (TypeHelper.is(resource, StrokeStyle.class)) {
                    res = (StrokeStyle) resource;
                    break;
                }
            }
        }

        if (overWrite && res == null) {
            res = new StrokeStyle();
            // The resource array cannot grow in place. It is copied into a list, extended and
            // written back through setResources.
            EntryIterable resources = new EntryIterable(Array2.asList(layer.getResources()));
            resources.addItem(res);
            layer.setResources((ImageResource[]) resources.toArray(new ImageResource[0]));
        }

        return res;
    }

    /**
     * Runs before any resource access, so a bad layer fails with ArgumentNullException instead of
     * later in the method.
     */
    private static void checkLayer(Annotation2 layer) {
        if (layer == null) {
            throw new ArgumentNullException("The layer is NULL.");
        }
        if (layer.getContainer() == null || layer.getContainer().getSize().isEmpty()) {
            throw new ArgumentNullException("The layer should have a Container with no empty size.");
        }
    }
}
