/*
 * Models a gradient overlay layer effect backed by a NamedArrayValue node. load copies the flags,
 * blend mode and opacity out of the node and has GradientConverter read the gradient into a
 * GradientSettings object, while writeToNode pushes all of them back into that same node. A
 * handler on the settings' changeEvent2 calls writeToNode, so each change the settings report is
 * written straight into the node. apply paints the gradient over a pixel rectangle and keeps each
 * source pixel's alpha, and createDefault builds a fresh node for the constructor to load.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientPainter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientSettings;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.render.cache2.CachedRaster;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Represents the Gradient Overlay layer effect
 */
public class GradientOverlay implements LayerEffect {
    /**
     * These defaults hold only where load finds no entry; a node without enab leaves the effect
     * enabled.
     */
    private boolean enabled = true;
    private long blendFlags = 0;
    /**
     * Holds 0..255 in a signed byte, so values above 127 read back negative unless masked with
     * 0xFF, as writeToNode does.
     */
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private NamedArrayValue source;
    private GradientSettings gradientSettings;
    /**
     * Matched by index in load and writeToNode: 0 enab, 1 present, 2 showInDialog, 3 blend mode, 4
     * opacity.
     */
    private static final StringIndexMap propertyKeys = new StringIndexMap("enab", "present", "showInDialog", "Md  ", "Opct");

    /**
     * Creates gradient overlay effect
     */
    public GradientOverlay(KeyedResource node) {
        this.source = (NamedArrayValue)node;
        this.gradientSettings = new GradientSettings();
        // Attached after source is set and before load. If the settings raise changeEvent2 while
        // load reads the gradient, writeToNode already has a node to write to.
        this.gradientSettings.changeEvent2.add(new ValueHandler() {
            @Override
            public String getDelegateId() {
                    // Puts this handler's identity hash in front of a fixed text, so the id
                    // depends on this handler object.
                    return System.identityHashCode(this) + "Aspose.Imaging.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.GradientOverlayEntity.Settings_PointsCountChanged(System.Object,System.EventArgs)";
            }

            @Override
            public void handle(Object sender, Marker e) {
                onSettingsChanged(sender, e);
            }
        });
        this.load(node);
    }

    public final GradientSettings getGradientSettings() {
        return this.gradientSettings;
    }

 /** true if the effect is enabled; otherwise false */
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /** true if the effect is enabled; otherwise false */
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public final long getBlendFlags() {
        return this.blendFlags;
    }


    public final void setBlendFlags(long value) {
        this.blendFlags = value;
    }

    /** Gets the opacity  (0..255)*/
    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    /** Sets the opacity (0..255). */
    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    /** Gets the effect type. */
    @Override
    public final int getKind() {
        return 3;
    }

    /** Gets a value indicating whether this instance is present. */
    public final boolean isPresent() {
        return this.present;
    }

    /** Sets a value indicating whether this instance is present. */
    public final void setPresent(boolean value) {
        this.present = value;
    }

    /** Gets a value indicating whether [show in dialog]. */
    public final boolean isShowInDialog() {
        return this.showInDialog;
    }

    /** Sets a value indicating whether [show in dialog]. */
    public final void setShowInDialog(boolean value) {
        this.showInDialog = value;
    }

    /**
     * Applies the effect.
     * Returns modified pixels and rectangle of them.
     */
    @Override
    public final Pair<int[], Rectangle2> apply(int[] data, LayerEffects effects, Rectangle2 rect,
            Point2 startLocation, Point2 endLocation, PsdLayer scope) {
        // Sized to the whole layer, but only the first imgRect width times height entries are
        // written, row by row with imgRect's width.
        int[] modifiedData = new int[scope.getWidth() * scope.getHeight()];
        Rectangle2 layerRect = new Rectangle2(scope.getLeft(), scope.getTop(), scope.getWidth(), scope.getHeight());

        // rect and the layer bounds share one coordinate space, and only their overlap is
        // recolored.
        Rectangle2 imgRect = Rectangle2.intersect(rect.copy(), layerRect);

        if (imgRect.isEmpty()) {
            // With no overlap, the input pixels come back untouched along with rect's bounds.
            return new Pair<int[], Rectangle2>(data, rect.copy());
        }

        // The raster covers rect, so painted pixels are read at offsets from rect's top-left
        // corner.
        final CachedRaster raster = new CachedRaster(scope, rect.getWidth(), rect.getHeight());

        try {
            // When the settings report isReversed, the gradient spans scope.getBounds11() instead
            // of rect.
            Rectangle2 gradientRectangle = (this.getGradientSettings().isReversed() ? scope.getBounds11() : rect).copy();
            GradientPainter gradientPainter = new GradientPainter(raster, gradientRectangle.copy(), this.getGradientSettings());
            gradientPainter.paint(gradientRectangle.copy());

            for (int x = imgRect.getLeft(); x < imgRect.getRight(); x++) {
                // xx and yy index the raster and data relative to rect, while xNew and the row
                // term index modifiedData relative to imgRect.
                int xx = x - rect.getLeft();
                int xNew = x - imgRect.getLeft();
                for (int y = imgRect.getTop(); y < imgRect.getBottom(); y++) {
                    int yy = y - rect.getTop();

                    Color2 color = raster.getPixel(xx, yy);
                    int alpha = color.toArgb();

                    // data must be laid out row by row with rect's width and hold at least rect
                    // width times height values.
                    int alpha1 = xx + yy * rect.getWidth();
                    int alpha2 = (data[alpha1] >> 24) & 0xFF;

                    // Keeps the source pixel's alpha and takes red, green and blue from the
                    // gradient. For example, source 0x80FF0000 under gradient color 0xFF00FF00
                    // gives 0x8000FF00.
                    modifiedData[xNew + (y - imgRect.getTop()) * imgRect.getWidth()] = (alpha2 << 24) | ((alpha >> 16) & 0xFF) << 16 | ((alpha >> 8) & 0xFF) << 8 | (alpha & 0xFF);
                }
            }
        } finally {
            // Releases the raster even when painting or the loop throws.
            if (raster != null) raster.dispose();
        }

        return new Pair<int[], Rectangle2>(modifiedData, imgRect);
    }

    @Override
    public final void writeToNode() {
        // Only entries already in source are updated. A key missing from the node is not added,
        // and entries with other keys are left alone.
        for (KeyedResource resource : this.source.getItems()) {
            String key = resource.getKey().getClassIdString();
            switch (propertyKeys.indexOf(key)) {
                case 0: {
                    BooleanValue bv = (BooleanValue) resource;
                    bv.setValue(this.isEnabled());
                    break;
                }
                case 1: {
                    BooleanValue bv = (BooleanValue) resource;
                    bv.setValue(this.isPresent());
                    break;
                }
                case 2: {
                    BooleanValue bv = (BooleanValue) resource;
                    bv.setValue(this.isShowInDialog());
                    break;
                }
                case 3: {
                    TypedEnumValue bv = (TypedEnumValue) resource;
                    bv.setEnumName(new ClassId(GradientConverter.blendModeName(this.getBlendFlags())));
                    break;
                }
                case 4: {
                    NumericPairValue bv = (NumericPairValue) resource;

                    // The mask undoes the byte's sign: a stored 255 (held as -1) gives 1.0 and
                    // writes 100, and 0 writes 0.
                    double dopac = (this.getOpacity() & 0xFF) / 255.0;
                    bv.setDoubleValue(100 * dopac);
                    break;
                }
            }
        }

        // The gradient part of the node is written from the settings after the flag entries.
        GradientConverter.writeGradientSection(this.getGradientSettings(), this.source);
    }

    public final void load(KeyedResource node) {
        this.source = (NamedArrayValue) node;
        for (KeyedResource resource : ((NamedArrayValue) node).getItems()) {
            String key = resource.getKey().getClassIdString();
            switch (propertyKeys.indexOf(key)) {
                case 0: {
                    BooleanValue bv = (BooleanValue) resource;
                    this.setEnabled(bv.getValue());
                    break;
                }
                case 1: {
                    BooleanValue bv = (BooleanValue) resource;
                    this.setPresent(bv.getValue());
                    break;
                }
                case 2: {
                    BooleanValue bv = (BooleanValue) resource;
                    this.setShowInDialog(bv.getValue());
                    break;
                }
                case 3: {
                    TypedEnumValue tev = (TypedEnumValue) resource;
                    this.setBlendFlags(GradientConverter.toBlendModeCode(tev));

                    break;
                }
                case 4: {
                    NumericPairValue nvp = (NumericPairValue) resource;
                    // Scales percent to 0..255: 0 gives 0.5 and 100 about 255.5 before
                    // TypeHelper.toByte. The round trip is not exact, since a stored 128 writes
                    // back about 50.2.
                    this.setOpacity(TypeHelper.toByte(nvp.getDoubleValue() * 2.55 + 0.5));
                    break;
                }
            }
        }

        // Fills the existing settings object instead of a new one, so the change handler attached
        // in the constructor stays in place.
        GradientConverter.readGradient(this.gradientSettings, node);
    }

    /**
     * Sets enab, present and showInDialog to true and takes the blend mode name from
     * GradientConverter.blendModeName for a fixed code. Adds a gradient section from
     * createRgbSection with three zero bytes and opacity 100, then appends GradientSettings'
     * default shading items after these six entries.
     */
    public static NamedArrayValue createDefault() {
        BooleanValue enab = new BooleanValue(new ClassId("enab"));
        enab.setValue(true);
        BooleanValue present = new BooleanValue(new ClassId("present"));
        present.setValue(true);
        BooleanValue showInDialog = new BooleanValue(new ClassId("showInDialog"));
        showInDialog.setValue(true);
        TypedEnumValue typeEnum = new TypedEnumValue(new ClassId("Md  "), new ClassId("BlnM"), new ClassId(GradientConverter.blendModeName(0x6E6F726DL)));

        NamedArrayValue gradient = GradientConverter.createRgbSection((byte)0, (byte)0, (byte)0);
        NumericPairValue opacity = new NumericPairValue(new ClassId("Opct"));
        opacity.setDoubleValue(100);

        final ItemList result = new ItemList();
        result.addItem(enab);
        result.addItem(present);
        result.addItem(showInDialog);
        result.addItem(typeEnum);
        result.addItem(gradient);
        result.addItem(opacity);

        result.addRange(GradientSettings.createDefaultShadingItems());

        return new NamedArrayValue(new ClassId("GrFl"), new ClassId("GrFl"), "\0", (KeyedResource[]) result.toArray(new KeyedResource[0]) );
    }


    /**
     * Runs on every changeEvent2 from the settings and rewrites the whole node, not only its
     * gradient part.
     */
    private void onSettingsChanged(Object sender, Marker e) {
        this.writeToNode();
    }
}
