/*
 * Wraps one layer-effect descriptor node and keeps its switch, blend mode, opacity and fill
 * settings in fields. The kind code 2 matches PatternOverlay in EffectType. The constructor reads
 * the node through readProperties, and writeToNode pushes the fields back into that node's items.
 * apply paints the fill over the part of the requested region that the source layer covers. The
 * node passed to readProperties becomes the one writeToNode later writes to.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientFillSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PatternPainter;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.render.cache2.CachedRaster;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;

/**
 * Pattern overlay layer effect.
 */
public class ColorOverlayEffect3 implements LayerEffect {
    /**
     * Stays true unless the descriptor holds an enab item.
     */
    private boolean enabled = true;
    private long blendMode;
    /**
     * Opacity is kept as a 0–255 byte but is read from and written to the node as a 0–100
     * percentage.
     */
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private NamedArrayValue node;
    /**
     * Fill settings of the overlay.
     */
    private GradientFillSettings color;

    /**
     * The index of each key is the case number used by readProperties and writeToNode. Reordering
     * the keys changes which value type each branch casts an item to.
     */
    public static final StringIndexMap propertyKeys = new StringIndexMap(
            "enab", "present", "showInDialog", "Md  ", "Opct");

    public ColorOverlayEffect3(KeyedResource resource) {
        this.node = (NamedArrayValue) resource;
        // The settings object must exist before readProperties runs, because that method ends by
        // filling it from the pattern items.
        this.color = GradientFillSettings.create();
        readProperties(resource);
    }

    public final GradientFillSettings getColor() {
        return this.color;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final long getBlendFlags() {
        return this.blendMode;
    }

    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    @Override
    public final int getKind() {
        // 2 is the PatternOverlay code in EffectType.
        return 2;
    }

    /**
     * Draws effect on provided bitmap.
     */
    @Override
    public final Pair<int[], Rectangle2> apply(int[] aBitmapData,
                                               LayerEffects aResources,
                                               Rectangle2 aRegion,
                                               Point2 aLayerOffset,
                                               Point2 aSourceOffset,
                                               PsdLayer aSource) {
        // Sized to the whole source layer. Only the intersection's width times height entries are
        // written, which fits because the intersection lies inside the layer bounds.
        int[] bitmappBitmapData = new int[aSource.getWidth()
                * aSource.getHeight()];

        Rectangle2 r = Rectangle2.intersect(aRegion, new Rectangle2(
                aSource.getLeft(), aSource.getTop(), aSource.getWidth(),
                aSource.getHeight()));

        // When the region misses the layer, the input buffer and region come back unchanged.
        if (r.isEmpty())
            return new Pair<int[], Rectangle2>(aBitmapData, aRegion);

        int aBufferWidth = aRegion.getWidth();
        // The raster spans the whole region, so the painter fills every region pixel, while only
        // the layer overlap is copied out below. Try-with-resources closes the raster on every
        // path.
        try (CachedRaster pRendered = new CachedRaster(aSource, aBufferWidth,
                aRegion.getHeight())) {
            new PatternPainter(pRendered, aRegion, this.color).paint(aRegion);

            int rw = r.getRight(), rh = r.getTop(), rb = r.getBottom(), rl = r.getLeft();
            int l0 = aRegion.getLeft(), t0 = aRegion.getTop(), rWidth = r.getWidth();
            // Although named y, the outer variable walks columns from the intersection's left to
            // right edge, and x walks rows from top to bottom. getPixel receives the column first.
            for (int y = rl; y < rw; y++) {
                for (int x = rh; x < rb; x++) {
                    int renderData = pRendered.getPixel(y, x);

                    // Keeps the alpha of the caller's pixel, indexed from the region's origin, and
                    // takes red, green and blue from the painted pixel. For example, input
                    // 0x80112233 with paint 0xFFAABBCC gives 0x80AABBCC.
                    int b = (aBitmapData[(y - l0) + ((x - t0) * aBufferWidth)] & 0xFF000000)
                            | ((renderData >> 16) & 0xFF) << 16
                            | ((renderData >> 8) & 0xFF) << 8
                            | (renderData & 0xFF);
                    // Output is packed row by row, with the intersection's width as stride and its
                    // top-left corner at index 0.
                    bitmappBitmapData[(y - rl) + ((x - rh) * rWidth)] = b;
                }
            }
        }

        // The returned rectangle is the intersection rather than the original region, so callers
        // must place the buffer by it.
        return new Pair<int[], Rectangle2>(bitmappBitmapData, r);
    }

    /**
     * Writes effect properties back to effects descriptor node.
     */
    @Override
    public final void writeToNode() {

        for (KeyedResource item : node.getItems()) {
            // Items whose key is not in propertyKeys match no case and keep their value.
            switch (propertyKeys.indexOf(item.getKey().getClassIdString())) {
                case 0:
                    ((BooleanValue) item).setValue(this.enabled);
                    break;
                case 1:
                    ((BooleanValue) item).setValue(this.present);
                    break;
                case 2:
                    ((BooleanValue) item).setValue(this.showInDialog);
                    break;
                case 3:
                    ((TypedEnumValue) item).setEnumName(new ClassId(GradientConverter.blendModeName(this.blendMode)));
                    break;
                // Converts back to percent: 255 gives 100.0 and 128 gives about 50.2.
                case 4:
                    ((NumericPairValue) item).setDoubleValue(((this.opacity & 255) / 255.0d) * 100.0d);
                    break;
            }
        }

        // Pattern fill items are written after the simple fields, straight into the same node.
        GradientConverter.writePatternSection(this.color, node);
    }

    public final void readProperties(KeyedResource resource) {
        this.node = (NamedArrayValue) resource;

        for (KeyedResource res : ((NamedArrayValue) resource).getItems()) {
            String key = res.getKey().getClassIdString();
            switch (propertyKeys.indexOf(key)) {
                case 0:
                    this.enabled = ((BooleanValue) res).getValue();
                    break;
                case 1:
                    this.present = ((BooleanValue) res).getValue();
                    break;
                case 2:
                    this.showInDialog = ((BooleanValue) res).getValue();
                    break;
                case 3:
                    this.blendMode = GradientConverter.toBlendModeCode((TypedEnumValue) res);
                    break;
                case 4:
                    // Percent to 0–255: 50 gives 50 × 2.55 + 0.5 = 128.0, and 100 gives 255.5
                    // before conversion to a byte.
                    this.opacity = TypeHelper.toByte((((NumericPairValue) res).getDoubleValue() * 2.55d) + 0.5d);
                    break;
            }
        }
        // Runs after the loop, so the fill settings are read from the whole node whatever order
        // its items come in.
        GradientConverter.applyPatternItems(this.color, resource);
    }

}
