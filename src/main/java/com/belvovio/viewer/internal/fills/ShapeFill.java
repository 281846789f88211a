/*
 * A layer whose fill lives in fillType, a PairOperands whose getKind value selects the form: 0
 * works with FillFormat and SolidFill, 1 with GradientFill2 and GradientFillSettings, 2 with
 * GradientOptions and GradientBrush. fillType is assigned only when onInfosChanged imports a
 * matching info block, so the kind-based methods depend on that having happened. syncOrigin writes
 * the fill back into its info block, createRenderer turns it into a PixelOperation that paints
 * into a PixelSink, and replaceNonTransparentColors recolours it in place. Each of those three
 * throws ArgumentOutOfRangeException for any other kind.
 */
package com.belvovio.viewer.internal.fills;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.imaging.api.core.ContextPolicies;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.api.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layers.FillFactory;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ShadowOffset;
import com.belvovio.viewer.internal.c.a.i.internal.filters.ColorFillLoader;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormat;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientBrush;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientFill2;
import com.belvovio.viewer.internal.imaging.api.core.internal.gradient.GradientFillSettings;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientOptions;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientRenderer2;
import com.belvovio.viewer.internal.imaging.api.core.internal.gradient.PairOperands;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.SolidFill;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.TileRenderer;
import com.belvovio.viewer.internal.imaging.api.core.internal.layereffects.BigNumber;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerBlock;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerResources;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextObjectRecord;
import com.belvovio.viewer.internal.imaging.api.core.internal.layers.Bounds;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.imaging.api.core.internal.psd.BlockSource;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ShapeFill extends PsdLayer {

    /**
     * Stays null until importSolid, setUserMask or importGradient assigns it; flushLayerInfo and
     * the switches on getKind dereference it, so calling them earlier throws NullPointerException.
     */
    private PairOperands fillType;

    /**
     * The int is handed to FillFactory.buildFillItems to produce the initial info items;
     * PageDataSource is added after them.
     */
    public ShapeFill(int fillType) {
        this.addInfo(FillFactory.buildFillItems(fillType));
        this.addInfo(new PageDataSource(this));
    }

    /**
     * Used only by create; unlike the public constructor, it adds no FillFactory items.
     */
    private ShapeFill(PsdHeader header, ContextPolicies basicPolicies) {
        super(header, basicPolicies);
        this.addInfo(new PageDataSource(this));
    }

    public static ShapeFill create(PsdHeader header, ContextPolicies basicPolicies) {
        return new ShapeFill(header, basicPolicies);
    }

    public final PairOperands resizeChannels() {
        return this.fillType;
    }

    /**
     * Returns the kind code that syncOrigin, createRenderer, applyColorTransforms and
     * replaceNonTransparentColors switch on.
     */
    public final int flushLayerInfo() {
        return this.fillType.getKind();
    }

    /**
     * Passes fillColor straight to the public constructor, which gives it to
     * FillFactory.buildFillItems.
     */
    public static ShapeFill solid(int fillColor) {
        return new ShapeFill(fillColor);
    }

    // writes the fill settings back into their info block and takes the container's size when no bounds are set
    public final void syncOrigin() {
        PairOperands specs = this.fillType;
        Rectangle2 bounds = new Rectangle2();
        switch (specs.getKind()) {
            case 0:
                // The info block is looked up by its numeric key and cast to the type this kind
                // expects; the cast throws ClassCastException when the block stored under that key
                // has a different type.
                PageSettingsCopier.applyPageHeader((FillFormat) specs, (TextObjectRecord) this.findInfoByKey(1399800687));
                (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle2.empty())
                        .copyTo(bounds);
                // Example: the container bounds are 800x600 and this layer's bounds are empty, so
                // the layer becomes a rectangle at (0,0) of size 800x600. With no container,
                // bounds stays empty and nothing changes; existing non-empty layer bounds are
                // never overwritten.
                if (!bounds.isEmpty() && this.getBoundsRect().isEmpty()) {
                    this.setBoundsRect(new Rectangle2(Point2.getEmpty(), bounds.getSize()));
                }

                break;
            case 1:
                PageSettingsCopier.applyPageSettings((GradientFill2) specs, (BigNumber) this.findInfoByKey(1197753964));
                (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle2.empty())
                        .copyTo(bounds);
                if (!bounds.isEmpty() && this.getBoundsRect().isEmpty()) {
                    this.setBoundsRect(new Rectangle2(Point2.getEmpty(), bounds.getSize()));
                }

                break;
            case 2:
                // Kind 2 also passes findFillInfo() along with its keyed block.
                PageSettingsCopier.applyPageDetails((GradientOptions) specs,
                        (LayerBlock) this.findInfoByKey(1349797484), this.findFillInfo());
                (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle2.empty())
                        .copyTo(bounds);
                if (!bounds.isEmpty() && this.getBoundsRect().isEmpty()) {
                    this.setBoundsRect(new Rectangle2(Point2.getEmpty(), bounds.getSize()));
                }

                break;
            default:
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }
    }

    /**
     * Kind 0 paints a single ARGB value from the solid colour and does not use imageBounds; kinds
     * 1 and 2 pass imageBounds and the fill settings to their renderers.
     */
    public final PixelOperation createRenderer(PixelSink target, Rectangle2 imageBounds) {
        PairOperands specs = this.fillType;
        switch (specs.getKind()) {
            case 0:
                FillFormat solid = (FillFormat) specs;
                return new ColorFillLoader(target, solid.getColor().toArgb());
            case 1:
                GradientFill2 sg = (GradientFill2) specs;
                return new GradientRenderer2(target, imageBounds, sg);
            case 2:
                GradientOptions g = (GradientOptions) specs;
                return new TileRenderer(target, imageBounds, g);
            default:
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }
    }

    /**
     * super runs first, then the blocks from initialize() are scanned. The first block that
     * matches any of the three types decides the fill and ends the loop, so later fill blocks are
     * ignored. Within a block, TextObjectRecord is tested before BigNumber, and BigNumber before
     * LayerBlock. When no block matches, fillType keeps its previous value.
     */
    @Override
    public void onInfosChanged() {
        super.onInfosChanged();
        for (PsdBlock item : this.initialize()) {
            if (TypeHelper.isOfType(item, TextObjectRecord.class)) {
                this.importSolid((TextObjectRecord) item);
                break;
            }

            if (TypeHelper.isOfType(item, BigNumber.class)) {
                this.setUserMask((BigNumber) item);
                break;
            }

            if (TypeHelper.isOfType(item, LayerBlock.class)) {
                this.importGradient((LayerBlock) item);
                break;
            }
        }
    }

    public final void applyColorTransforms(Object ia, BlockSource info) {
        // Acts only for kind 2. Only the first LayerResources block is processed, and the return
        // below skips the rest. Every layer record whose name StringHelper.compare, called with
        // flag true, finds equal to the brush label is applied in order.
        if (this.flushLayerInfo() == 2) {
            GradientBrush grad = (GradientBrush) this.fillType;
            for (PsdBlock item : info.getBlocks()) {
                if (TypeHelper.isOfType(item, LayerResources.class)) {
                    LayerResources sli = (LayerResources) item;
                    for (LayerRecord oli : sli.getLayers()) {
                        if (StringHelper.compare(oli.getName(), grad.getLabel(), true) == 0) {
                            grad.applyLayerRecord(oli);
                        }
                    }

                    return;
                }
            }
        }
    }

    @Override
    public void replaceNonTransparentColors(int argb) {
        // A colour is replaced only when it differs from Color2.getKnownColorId27(). Gradient
        // stops are the exception: every stop is recoloured without that test.
        Color2 setColor = Color2.fromArgb(argb);
        Color2 targetColor = Color2.getKnownColorId27();
        switch (this.flushLayerInfo()) {
            case 0:
                SolidFill solid = (SolidFill) this.fillType;
                if (Color2.areNotEqual(solid.getMatrix(), targetColor)) {
                    solid.setMatrix(setColor);
                }
                break;
            case 1:
                GradientFillSettings gradient = (GradientFillSettings) this.fillType;
                if (Color2.areNotEqual(gradient.getColor(), targetColor)) {
                    gradient.setColor(setColor);
                }

                if (gradient.getStops() != null) {
                    Bounds[] stops = gradient.getStops();
                    for (Bounds stop : stops) {
                        stop.setColor(setColor);
                    }
                }
                break;
            case 2:
                GradientBrush g = (GradientBrush) this.fillType;
                if (Color2.areNotEqual(g.getColorMap(), targetColor)) {
                    g.setColorMap(setColor);
                }

                // Entries are overwritten in the array returned by getColorValues. Example: with
                // argb 0xFFFF0000, the values {known colour, 0xFF00FF00} become {known colour,
                // 0xFFFF0000}.
                int[] colors = g.getColorValues();
                if (colors != null) {
                    for (int n = 0; n < colors.length; n++) {
                        if (Color2.areNotEqual(Color2.fromArgb(colors[n]), targetColor)) {
                            colors[n] = argb;
                        }
                    }
                }
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    private void importGradient(LayerBlock color) {
        // When fillType is already a GradientOptions, the block is ignored and the current fill is
        // kept.
        if (!TypeHelper.isOfType(this.fillType, GradientOptions.class)) {
            GradientBrush gi = GradientBrush.create();
            gi.setEnabled(color.isAligned());
            gi.setOffsetX(color.getOffset().getX());
            gi.setOffsetY(color.getOffset().getY());
            gi.setScale(color.getScale());
            gi.setLabel(color.getPrimaryName());
            gi.setTitle(color.getSecondaryName());
            GradientBrush.registerBrush(gi);
            this.fillType = gi;
        }
    }

    private void setUserMask(BigNumber gradientInfo) {
        GradientFillSettings grad;
        // An existing GradientFill2 is reused and cast to GradientFillSettings; any other fill is
        // replaced with one created from gradientInfo. All fields are then copied from
        // gradientInfo either way.
        if (!TypeHelper.isOfType(this.fillType, GradientFill2.class)) {
            grad = GradientFillSettings.create(gradientInfo);
            this.fillType = grad;
        } else {
            grad = (GradientFillSettings) this.fillType;
        }

        grad.setName(gradientInfo.getName());
        grad.setColor(gradientInfo.getColor());
        grad.setSmooth(gradientInfo.isSmooth());
        grad.setOpacity(gradientInfo.getOpacity());
        grad.setScaled(gradientInfo.isScaled());
        grad.setHeight(gradientInfo.getHeight());
        ShadowOffset ShadOffsBlock = gradientInfo.getShadowOffset();
        // When the block has no shadow offset, ScaleX and ScaleY keep their previous values.
        if (ShadOffsBlock != null) {
            grad.setScaleX(ShadOffsBlock.getHorizontalOffset());
            grad.setScaleY(ShadOffsBlock.getVerticalOffset());
        }

        grad.setRepeated(gradientInfo.isRepeated());
        grad.setStops(gradientInfo.getStops());
        grad.setStopFills(gradientInfo.getStopFills());
    }

    private void importSolid(TextObjectRecord solidInfo) {
        // An existing FillFormat is kept; otherwise a new SolidFill replaces the fill. Either way,
        // the colour then comes from solidInfo.getTransform().
        if (!TypeHelper.isOfType(this.fillType, FillFormat.class)) {
            this.fillType = SolidFill.create();
        }

        ((FillFormat) this.fillType).setColor(solidInfo.getTransform());
    }
}
