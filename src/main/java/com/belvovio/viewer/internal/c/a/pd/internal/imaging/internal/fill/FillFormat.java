/*
 * Turns a layer's resource records into one fill descriptor and then into a renderer. The
 * descriptor's type code picks the branch in every switch: 0 is the solid case, 1 the shape or
 * gradient case and 2 the pattern case. resolveFill builds or updates the descriptor from the
 * first matching record, and updateFillBounds reloads its settings from stored resources and sizes
 * the frame. createRenderer then builds the pixel writer for that type. updateFromPattern runs as
 * an event callback and copies layer-info values into a pattern descriptor;
 * replaceNonTransparentColors recolors whichever descriptor is present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.StrokeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.FillDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.SolidFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ShapeFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.PatternFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.TextureFillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.TiledImageBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.PatternFill;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ColorFill;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.GradientFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.SolidColorResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PatternResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ShadowOffset;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.LayerRecords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CacheFillWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2.FillLayerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * Describes fill settings
 **/
public class FillFormat extends PsdLayer {
    /**
     * The fill descriptor whose getType() drives every switch here; the header-based constructor
     * leaves it unset until resolveFill assigns one.
     */
    private FillDescriptor fill;

    /**
     * Initializes a new instance of the {@see FillFormat} class.
     */
    public FillFormat(int type) {
        // Builds the descriptor for the given type code and installs it first, so type-dependent
        // calls work right after construction.
        this.setFill(FillLayerFactory.buildFillComponents(type));
        this.setPixelLoader(new PartialPixelLoader(this));
    }

    /**
     * Leaves the fill unset, so getFillType and the switches below need resolveFill to run first
     * or they dereference a null descriptor.
     */
    private FillFormat(PsdHeader header, ColorPalette4 container) {
        super(header, container);
        this.setPixelLoader(new PartialPixelLoader(this));
    }

    public static FillFormat create(PsdHeader header, ColorPalette4 container) {
        return new FillFormat(header, container);
    }

    public final FillDescriptor getFill() {
        return this.fill;
    }

    /**
     * Delegates to the descriptor, so it fails the same way when no fill has been set yet.
     */
    public final int getFillType() {
        return this.fill.getType();
    }

    public static FillFormat createForIndex(int index) {
        return new FillFormat(index);
    }

    /**
     * Refreshes the descriptor from the resource stored under a fixed key for its type, then gives
     * the layer a frame when it has none.
     */
    public final void updateFillBounds() {
        FillDescriptor f = this.fill;

        Rectangle2 rect = new Rectangle2();
        switch (f.getType()) {
            case 0:
                SolidFillSettings solidSettings = (SolidFillSettings) f;
                // The stored resource is cast to the class this branch expects, so a resource of
                // another class under that key throws a ClassCastException.
                FillSettingsReader.GetObject_SolidFillSettings2(solidSettings, (SolidColorResource) this.getResource(1399800687));

                (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle2.getEmpty()).CloneTo(rect);
                // The frame is set only when the container has non-empty bounds and the current
                // frame is empty, and it keeps only the size: container bounds at (10,20) with
                // size 300x200 give a frame at (0,0) sized 300x200.
                if (!rect.isEmpty() && this.getFrameBounds().isEmpty()) {
                    this.setFrameBounds(new Rectangle2(Point2.getEmpty(), rect.getSize()));
                }

                break;
            case 1:
                ShapeFillSettings shapeSettings = (ShapeFillSettings) f;
                FillSettingsReader.GetObject_ShapeFillSetting2(shapeSettings, (ResourceCollection) this.getResource(1197753964));

                (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle2.getEmpty()).CloneTo(rect);
                if (!rect.isEmpty() && this.getFrameBounds().isEmpty()) {
                    this.setFrameBounds(new Rectangle2(Point2.getEmpty(), rect.getSize()));
                }

                break;
            case 2:
                PatternFillSettings patternSettings = (PatternFillSettings) f;
                // The pattern settings also read the layer info, unlike the solid and shape
                // branches.
                FillSettingsReader.GetObject_PatternFillSettings2(patternSettings, (PatternResource) this.getResource(1349797484), this.getLayerInfo());

                (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle2.getEmpty()).CloneTo(rect);
                if (!rect.isEmpty() && this.getFrameBounds().isEmpty()) {
                    this.setFrameBounds(new Rectangle2(Point2.getEmpty(), rect.getSize()));
                }

                break;
            // A type code outside 0 to 2 means the descriptor and the switch disagree, so the
            // method throws instead of leaving bounds stale.
            default:
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }
    }

    /**
     * Chooses the renderer from the same type code: a cached single-color writer, a texture
     * renderer or a tiled image brush, each reading pixels through the given loader.
     */
    public final FillRenderer createRenderer(PixelLoader2 loader, Rectangle2 frameBounds) {
        FillDescriptor f = this.fill;
        switch (f.getType()) {
            case 0:
                SolidFillSettings solidSettings = (SolidFillSettings) f;
                // The solid writer gets the color packed as one ARGB int instead of the settings
                // object.
                return new CacheFillWriter(loader, solidSettings.getColor().toArgb());
            case 1:
                ShapeFillSettings shapeSettings = (ShapeFillSettings) f;
                return new TextureFillRenderer(loader, frameBounds, shapeSettings);
            case 2:
                PatternFillSettings patternSettings = (PatternFillSettings) f;
                return new TiledImageBrush(loader, frameBounds, patternSettings);
            default:
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }
    }

    @Override
    public void resolveFill() {
        super.resolveFill();

        // Records are scanned in order and the first one of the three handled classes wins; if
        // none matches, the fill stays as it was.
        for (RecordHeader record : this.getRecords()) {
            if (TypeHelper.isOfType(record, SolidColorResource.class)) {
                this.applySolidFill((SolidColorResource) record);
                break;
            } else if (TypeHelper.isOfType(record, ResourceCollection.class)) {
                this.applyGradientFill((ResourceCollection) record);
                break;
            } else if (TypeHelper.isOfType(record, PatternResource.class)) {
                this.convertToPattern((PatternResource) record);
                break;
            }
        }
    }

    /**
     * Called by the listener registered in FillFactory whenever the writer reports changed
     * records.
     */
    public final void updateFromPattern(Object sender, LayerRecords psdRecords) {
        // Only pattern fills carry cell size and background, so the other types ignore the event.
        if (this.getFillType() != 2) {
            return;
        }

        PatternFill fill = (PatternFill) this.fill;

        // Copies position, cell size and background color from the first LayerInfoResource only;
        // later ones are skipped by the break.
        for (RecordHeader record : psdRecords.getRecords()) {
            if (TypeHelper.isOfType(record, LayerInfoResource.class)) {
                LayerInfoResource li = (LayerInfoResource) record;
                fill.setX(li.getX());
                fill.setCellWidth(li.getCellWidth());
                fill.setCellHeight(li.getCellHeight());
                fill.setY(li.getY());
                fill.setBackgroundColor(li.getBackgroundColor());
                break;
            }
        }
    }

    @Override
    public void replaceNonTransparentColors(int color) {
        // Transparent values are left alone so that cut-out areas stay cut out, and every other
        // color becomes the given one.
        Color2 color2 = Color2.fromArgb(color);
        Color2 transparentColor = Color2.getTransparent();
        switch (this.getFillType()) {
            case 0:
                ColorFill colorFill = (ColorFill) this.fill;
                if (Color2.op_Inequality(colorFill.getColor(), transparentColor)) {
                    colorFill.setColor(color2);
                }

                break;
            case 1:
                GradientFillSettings gradientFill = (GradientFillSettings) this.fill;
                if (Color2.op_Inequality(gradientFill.getMatrix(), transparentColor)) {
                    gradientFill.setMatrix(color2);
                }

                if (gradientFill.getColorStops() != null) {
                    // Every color stop's brush is replaced, without the transparency check used
                    // for the matrix color.
                    for (StrokeSettings stopColor : gradientFill.getColorStops()) {
                        stopColor.setBrush(color2);
                    }
                }

                break;
            case 2:
                PatternFill patternFill = (PatternFill) this.fill;
                if (Color2.op_Inequality(patternFill.getColor(), transparentColor)) {
                    patternFill.setColor(color2);
                }

                // Writes into the array returned by getColors, storing the raw int argument
                // instead of the Color2 object.
                int[] colors = patternFill.getColors();
                if (colors != null) {
                    for (int i = 0; i < colors.length; i++) {
                        if (Color2.op_Inequality(Color2.fromArgb(colors[i]), transparentColor)) {
                            colors[i] = color;
                        }
                    }
                }

                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Builds a new pattern descriptor from the record's colors, location, scale and smoothing.
     */
    private void convertToPattern(PatternResource pattern) {
        // A current PatternFill fill is kept, so the pattern record is ignored for it.
        if (!TypeHelper.isOfType(this.fill, PatternFill.class)) {
            PatternFill p = PatternFill.create();
            p.setForegroundColor(pattern.getForegroundColor());
            p.setX(pattern.getLocation().getX());
            p.setY(pattern.getLocation().getY());
            p.setScale(pattern.getScale());
            p.setSmooth(pattern.isSmooth());
            p.setBackgroundColor(pattern.getBackgroundColor());

            // An empty background color triggers the pattern defaults, and the resource's GUID is
            // then set to a fixed value.
            if (StringUtils.isEmpty(p.getBackgroundColor())) {
                PatternFill.applyDefaults(p);

                pattern.setGuid("5264503F-FDA7-447A-BDB2-AA37D7D0E28F");
            }

            this.fill = p;
        }
    }

    /**
     * An existing ShapeFillSettings descriptor is updated in place; any other descriptor is
     * replaced by one built from the resource.
     */
    private void applyGradientFill(ResourceCollection gradient) {
        GradientFillSettings p;
        if (!TypeHelper.isOfType(this.fill, ShapeFillSettings.class)) {
            p = GradientFillSettings.fromResource(gradient);
            this.fill = p;
        } else {
            p = (GradientFillSettings) this.fill;
        }

        p.setAngle(gradient.getAngle());
        p.setScale(gradient.getScale());
        p.setColorStops(gradient.getColorStops());
        p.setAlphaStops(gradient.getAlphaStops());
        p.setOffsetX(gradient.getOffsetX());
        p.setOpacity(gradient.getOpacity());

        // The shadow offset, when present, replaces the X offset copied earlier; its Y is then
        // replaced again by the resource's own Y offset on the next step.
        ShadowOffset shadowOffset = gradient.getShadowOffset();
        if (shadowOffset != null) {
            p.setOffsetX(shadowOffset.getOffsetX());
            p.setOffsetY(shadowOffset.getOffsetY());
        }

        p.setOffsetY(gradient.getOffsetY());
        p.setMatrix(gradient.getMatrix());
        p.setVisible(gradient.isVisible());
    }

    /**
     * Keeps an existing solid descriptor and only updates its color, so other settings on it
     * survive.
     */
    private void applySolidFill(SolidColorResource colorResource) {
        if (!TypeHelper.isOfType(this.fill, SolidFillSettings.class)) {
            this.fill = ColorFill.create();
        }

        ((SolidFillSettings) this.fill).setColor(colorResource.getColor());
    }
}
