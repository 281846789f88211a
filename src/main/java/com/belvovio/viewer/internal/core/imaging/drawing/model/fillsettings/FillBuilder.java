/*
 * Models a fill layer whose content is held in the fill field as one of three kinds: 0 for a solid
 * ColorSource, 1 for GradientSettings and 2 for a pattern setting. onResourcesChanged builds or
 * updates fill from the first matching layer resource. updateFillStyle writes fill back into the
 * resource with that kind's fixed id and sizes empty layer bounds from the parent, and createPaint
 * turns fill into a painter for a RegionWriter. fill stays null until a matching resource has been
 * seen, so getFillKind, updateFillStyle, createPaint and onFillChanged need that to have happened
 * first.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ShadowOffset;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorSource;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.gradient.GradientFillOptions;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientFillSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientPainter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.Kinded;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PatternPainter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PatternSettings;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GradientResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.NamedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Pattern2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ShapeOptions;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StyleListResource;
import com.belvovio.viewer.internal.psd.ChannelInfoList;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.render.cache2.SolidColorFiller;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.textlayer.LayerRecordFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Implements Fill Layer
 *
 */
public class FillBuilder extends PsdLayer {
    /**
     * Current fill settings. Its getType() selects the branch in every switch here, and it is
     * replaced only by fromSolid, fromGradient and fromPatternFill.
     */
    private Kinded fill;

    /**
     * Builds a layer with a new record from LayerRecordFactory for the given value. Both
     * constructors attach an ImagePageProcessor bound to this layer.
     */
    public FillBuilder(int i) {
        setLayerRecord(LayerRecordFactory.createRecord(i));
        setProcessor(new ImagePageProcessor(this));
    }

    private FillBuilder(PsdHeader psdHeader2, Palette palette) {
        super(psdHeader2, palette);
        setProcessor(new ImagePageProcessor(this));
    }

    public static FillBuilder create(PsdHeader psdHeader2, Palette palette) {
        return new FillBuilder(psdHeader2, palette);
    }

    public final Kinded getFill() {
        return this.fill;
    }

    public final int getFillKind() {
        return this.fill.getType();
    }

    public static FillBuilder fromType(int i) {
        return new FillBuilder(i);
    }

    /**
     * Copies fill into the layer resource that matches its kind, then, for every kind, gives an
     * empty layer the parent's size. Example: parent bounds at (40, 30) sized 300 by 200 and empty
     * layer bounds give new bounds at (0, 0) sized 300 by 200. Non-empty layer bounds, or no
     * parent, leave the bounds as they are, and any kind other than 0, 1 or 2 throws
     * ArgumentOutOfRangeException2.
     */
    public final void updateFillStyle() {
        Kinded kinded = this.fill;
        // Receives a copy of the parent's bounds, or the empty rectangle when there is no parent.
        Rectangle2 rectangle2 = new Rectangle2();
        switch (kinded.getType()) {
            case 0:
                SettingsCopier.copyPaintState((ColorSource) kinded, (NamedResource) findResourceById(1399800687));
                (getParent() != null ? getParent().getBounds() : Rectangle2.getEmpty()).copyTo(rectangle2);
                if (!rectangle2.isEmpty() && getLayerBounds().isEmpty()) {
                    setBounds(new Rectangle2(Point2.getEmpty(), rectangle2.getSize()));
                    return;
                }
                return;
            case 1:
                SettingsCopier.copyPageSettings((GradientSettings) kinded, (GradientResource) findResourceById(1197753964));
                (getParent() != null ? getParent().getBounds() : Rectangle2.getEmpty()).copyTo(rectangle2);
                if (!rectangle2.isEmpty() && getLayerBounds().isEmpty()) {
                    setBounds(new Rectangle2(Point2.getEmpty(), rectangle2.getSize()));
                    return;
                }
                return;
            case 2:
                SettingsCopier.copyTextSettings((PatternSettings) kinded, (ShapeOptions) findResourceById(1349797484), findSectionDivider());
                (getParent() != null ? getParent().getBounds() : Rectangle2.getEmpty()).copyTo(rectangle2);
                if (!rectangle2.isEmpty() && getLayerBounds().isEmpty()) {
                    setBounds(new Rectangle2(Point2.getEmpty(), rectangle2.getSize()));
                    return;
                }
                return;
            default:
                throw new ArgumentOutOfRangeException2("Unknown type of FillType");
        }
    }

    /**
     * Returns a painter over regionWriter for the current kind. rectangle2 is used only by the
     * gradient and pattern painters, and the solid filler receives the color as one ARGB int.
     */
    public final Flusher createPaint(RegionWriter regionWriter, Rectangle2 rectangle2) {
        Kinded kinded = this.fill;
        switch (kinded.getType()) {
            case 0:
                return new SolidColorFiller(regionWriter, ((ColorSource) kinded).getColor().toArgb());
            case 1:
                return new GradientPainter(regionWriter, rectangle2, (GradientSettings) kinded);
            case 2:
                return new PatternPainter(regionWriter, rectangle2, (PatternSettings) kinded);
            default:
                throw new ArgumentOutOfRangeException2("Unknown type of FillType");
        }
    }

    /**
     * After the base update, the first resource that is a NamedResource, GradientResource or
     * ShapeOptions decides the fill and the scan stops. Resources after it are ignored, and when
     * none has one of these types, fill is left unchanged.
     */
    @Override
    public void onResourcesChanged() {
        super.onResourcesChanged();
        for (ContentHeader contentHeader : getResources()) {
            if (TypeHelper.isInstanceOf(contentHeader, NamedResource.class)) {
                fromSolid((NamedResource) contentHeader);
                return;
            } else if (TypeHelper.isInstanceOf(contentHeader, GradientResource.class)) {
                fromGradient((GradientResource) contentHeader);
                return;
            } else if (TypeHelper.isInstanceOf(contentHeader, ShapeOptions.class)) {
                fromPatternFill((ShapeOptions) contentHeader);
                return;
            }
        }
    }

    /**
     * Acts only for kind 2. It takes the first StyleListResource among the channels and applies
     * every style whose unicode name compares equal to the fill's getMimeType(), in list order.
     * The scan stops after that resource even when no style matched, and other kinds leave fill
     * untouched.
     */
    public final void onFillChanged(Object obj, ChannelInfoList channelInfoList) {
        if (getFillKind() == 2) {
            GradientFillSettings gradientFillSettings = (GradientFillSettings) this.fill;
            for (ContentHeader contentHeader : channelInfoList.getChannels()) {
                if (TypeHelper.isInstanceOf(contentHeader, StyleListResource.class)) {
                    for (Pattern2 pattern2 : ((StyleListResource) contentHeader).getStyles()) {
                        if (Strings.compare(pattern2.getUnicodeName(), gradientFillSettings.getMimeType(), true) == 0) {
                            gradientFillSettings.applyPreset(pattern2);
                        }
                    }
                    return;
                }
            }
        }
    }

    private void fromPatternFill(ShapeOptions shapeOptions) {
        // Settings are built only when the fill is not already PatternSettings. Otherwise the
        // existing fill is kept and this resource's values are not applied.
        if (!TypeHelper.isInstanceOf(this.fill, PatternSettings.class)) {
            GradientFillSettings create = GradientFillSettings.create();
            create.setEnabled(shapeOptions.isAligned());
            create.setOffsetX(shapeOptions.getPoints().getX());
            create.setOffsetY(shapeOptions.getPoints().getY());
            create.setScale(shapeOptions.getScale());
            create.setTitle(shapeOptions.getTitle());
            create.setDescription(shapeOptions.getSubtitle());
            GradientFillSettings.applyDefaults(create);
            this.fill = create;
        }
    }

    /**
     * Keeps the current fill when it is already GradientSettings, casting it to
     * GradientFillOptions; otherwise it creates one from the resource. Either way, every listed
     * property is then overwritten from gradientResource.
     */
    private void fromGradient(GradientResource gradientResource) {
        GradientFillOptions gradientFill2;
        if (!TypeHelper.isInstanceOf(this.fill, GradientSettings.class)) {
            gradientFill2 = GradientFillOptions.create(gradientResource);
            this.fill = gradientFill2;
        } else {
            gradientFill2 = (GradientFillOptions) this.fill;
        }
        gradientFill2.setColor(gradientResource.getColors());
        gradientFill2.setAngle(gradientResource.getAngle());
        gradientFill2.setColorStops(gradientResource.getColorStops());
        gradientFill2.setOpacityStops(gradientResource.getOpacityStops());
        gradientFill2.setDithered(gradientResource.getDither());
        gradientFill2.setGradientType(gradientResource.getStyle());
        ShadowOffset offset = gradientResource.getOffset();
        // A null offset leaves the fill's X and Y offsets as they were, whether the fill was kept
        // or newly created.
        if (offset != null) {
            gradientFill2.setOffsetX(offset.getHorizontal());
            gradientFill2.setOffsetY(offset.getVertical());
        }
        gradientFill2.setMirrored(gradientResource.getReverse());
        gradientFill2.setReversed(gradientResource.getAlign());
        gradientFill2.setScalePercent(gradientResource.getScale());
    }

    /**
     * Reuses an existing ColorSource so that only its color changes; any other fill, or null, is
     * first replaced by a new ColorSettings.
     */
    private void fromSolid(NamedResource namedResource) {
        if (!TypeHelper.isInstanceOf(this.fill, ColorSource.class)) {
            this.fill = ColorSettings.create();
        }
        ((ColorSource) this.fill).setColor(namedResource.getPayload());
    }
}
