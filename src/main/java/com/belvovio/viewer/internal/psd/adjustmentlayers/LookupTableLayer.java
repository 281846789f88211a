/*
 * Adjusts pixel levels using per-channel level records held in a StyleSheetResource taken from the
 * layer's image resources. The constructor hands the resources to the base layer and then binds
 * the style-sheet resource to a field. applyAdjustment reads one record for each LevelChannel
 * value from that field and builds a channel-to-record map. It then runs a ColorCurveFilter over
 * the requested rectangle, changing the source array in place.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.codecs.imaging.ps.fileformats.psd.layers.adjustmentlayers.levels.LevelChannel;
import com.belvovio.viewer.internal.codecs.imaging.ps.fileformats.psd.layers.adjustmentlayers.levels.LevelRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ColorCurveFilter;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.StyleSheetResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.system.EnumBase;
import com.belvovio.viewer.internal.codecs.imaging.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.LayerContext;

import java.util.Iterator;

/// <summary>
/// Adjustment layer that changes color levels using lookup table.
/// </summary>
public class LookupTableLayer extends AdjustmentLayer {
    /**
     * Set only by bindResource; the getters and applyAdjustment all read through it, so they rely
     * on the constructor having found a StyleSheetResource.
     */
    private StyleSheetResource levelsResource;

    LookupTableLayer(LayerContext context, ImageResource[] resources) {
        super(context, null, resources);
        Object param0 = resources;
        setResources(((ImageResource[]) param0));
        // Binding runs after setResources, once the base layer already holds the same array.
        bindResource(resources);
    }

    public static LookupTableLayer createLookupTableLayer(LayerContext context, ImageResource[] resources) {
        LookupTableLayer result = new LookupTableLayer(context, resources);
        return result;
    }

    public final int getLevelCount() {
        // The count comes from the resource's style index and is passed to ColorCurveFilter as its
        // level count.
        return levelsResource.getStyleIndex();
    }

    public final LevelRecord getLevelAt(int index) {
        return levelsResource.getStyleRun(index);
    }

    /// Collects the level record of every channel and applies them to the pixels of the given rectangle.
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rect, int[] source, Point2 redRect, Point2 greenRect)

    {
        // Keys are the integer values of the LevelChannel constants, so each channel maps to the
        // record read at that same index.
        Dictionary2<Integer, LevelRecord> levels = new Dictionary2<Integer, LevelRecord>();
        Iterator levelChannels = EnumBase.getValues(TypeHelper.typeOf(LevelChannel.class)).iterator();
        try {
            while (levelChannels.hasNext()) {
                Object color = levelChannels.next();
                // The int taken from the enum constant serves both as the record index and as the
                // map key.
                int level = TypeHelper.unboxToInt(color, 11);
                LevelRecord levelRun = getLevelAt(level);
                levels.addItem( (level), levelRun);
            }
        } finally {
            // Sits in finally so the iterator is disposed even if reading a record throws, but
            // only when it implements Disposable.
            if (TypeHelper.isOfType(levelChannels, Disposable.class))
                ((Disposable) levelChannels).dispose();
        }

        // The filter works on source directly, so the returned pair holds the same array and the
        // unchanged rectangle.
        ColorCurveFilter colorLevelFilter = new ColorCurveFilter(source, levels, this.getLevelCount());
        colorLevelFilter.process(rect);

        return new Pair<int[], Rectangle2>(source, rect);
    }

    private void bindResource(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            // Every resource is checked, so when several match, the last one wins.
            if (TypeHelper.isInstanceOf(resource, StyleSheetResource.class)) {
                this.levelsResource = (StyleSheetResource) resource;
            }
        }

    }
}
