package com.belvovio.viewer.internal.psd.layer;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.FontManager;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StringFormat2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.psd.resources.TypeToolObjectResource;
import com.belvovio.viewer.internal.psd.resources.WarpResource;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.text.TextLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.FontUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ResourceSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.BaseText;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerGroupRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PageScaler;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelDataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.TextElement2;
import com.belvovio.viewer.internal.c.a.ps.internal.textlayer.TextLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.TextPortion;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerInfoWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.layerinfo.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.textlayout.LayoutMetrics;
import com.belvovio.viewer.internal.c.a.ps.internal.textdata.TextLayoutData;
import com.belvovio.viewer.internal.c.a.ps.internal.outline.Outline;

/// <summary>
/// Represents a text layer of a PSD image.
/// </summary>
public class PsdTextLayer extends PsdLayer implements TextElement2 {
    /// <summary>
    /// Container layer information
    /// </summary>
    private LayerInfoWriter container2;

    /// <summary>
    /// Text layout information
    /// </summary>
    private TextLayoutData textLayout;

    /// <summary>
    /// Text drawing helper
    /// </summary>
    private BaseText textImpl;

    /// <summary>
    /// Layer raster resource
    /// </summary>
    private RasterImage3 resources;

    /// <summary>
    /// True if layer is rasterized
    /// </summary>
    private boolean rasterized;

    /**
     * Initialize new instance of the text layer
     * and specify header and palette for loader.
     *
     * @param header       Header information
     * @param palette      Color palette
     * @param container    Container
     * @param resourceList Resource list
     */
    PsdTextLayer(PsdHeader header, ColorPalette2 palette, LayerInfoWriter container, ImageResource[] resourceList) {
        // Order matters: the private constructor sets header, palette and pixel loader first, and
        // container2 must be set before createTextImpl, which passes it to the text
        // implementation.
        this(header, palette);
        this.container2 = container;
        this.setResources(resourceList);
        this.initializeLoader(new PageScaler(this, container.getGlobalChannels()));
        // If resourceList holds neither a TypeToolObjectResource nor a WarpResource, textImpl
        // stays null, and the methods below that delegate to it assume it was set.
        this.createTextImpl(resourceList);

    }

    /**
     * Static constructor
     *
     * @param header       Header information
     * @param palette      Color palette
     * @param container    Container
     * @param resourceList Resource list
     * @return New text layer instance
     */
    public static PsdTextLayer create(PsdHeader header, ColorPalette2 palette, LayerInfoWriter container, ImageResource[] resourceList) {
        return new PsdTextLayer(header, palette, container, resourceList);
    }

    /**
     * Initialize new instance of the text layer
     * and specify header and palette for loader.
     *
     * @param header  Header information
     * @param palette Raster image palette
     */
    private PsdTextLayer(PsdHeader header, ColorPalette2 palette) {
        this.setHeader(header);
        this.setPalette(palette);
        this.setDataLoader(new PixelDataSource(this, palette, header));
    }

    /**
     * Initializes new instance without any parameters
     */
    private PsdTextLayer() {
        super();
    }

    /**
     * Gets layer text.
     */
    @Override
    public final String getText() {
        synchronized (syncRoot) {
            return this.textImpl.getText();
        }
    }


    /**
     * @return Returns actual bounding rectangle for text
     */
    public final RectangleF2 getBounds35() {
        // Only a TextLayer implementation has a layout. Its rectangle is scaled by the factor
        // derived from the current transform.
        TextLayer text35 = TypeHelper.tryCast(this.textImpl,
                com.belvovio.viewer.internal.c.a.ps.internal.textlayer.TextLayer.class);
        if (text35 != null) {
            float scale = LayoutMetrics.getScale(this.getTransform());
            return text35.getLayout().toRectangle(scale);
        } else {
            // Any other implementation gets a rectangle at the origin with the layer's pixel size.
            return new RectangleF2(PointF2.getEmpty(), Size2.fromSize(this.getSize()));
        }
    }

    /**
     * Gets the inner text of the layer.
     */
    @Override
    public final String getInnerText() {
        synchronized (syncRoot) {
            return this.textImpl.getInnerText();
        }
    }


    /**
     * Assign layer text.
     *
     * @param newText New text layer value.
     */
    public final void assignText(String newText) {
        synchronized (syncRoot) {
            this.textImpl.setText(newText);
        }
    }

    /**
     * Gets the text font
     */
    @Override
    public final Font2 getFont() {
        synchronized (syncRoot) {
            if (this.textImpl.getFont() != null) {
                return this.textImpl.getFont();
            }
            // Fallback used when the text implementation reports no font. The update overloads
            // that take no size read their size from here, so they may get 10.
            return new Font2("Arial", 10F, 3);
        }
    }

    /**
     * Gets text layout data
     */
    public final TextLayout getTextLayout() {
        // Created lazily and outside syncRoot, so two threads calling this at the same time may
        // each build an instance.
        if (this.textLayout == null) {
            this.textLayout = new TextLayoutData(this);
        }
        return this.textLayout;
    }


    @Override
    public final Color2 getTextColor() {
        synchronized (syncRoot) {
            return this.textImpl.getTextColor();
        }
    }


    /**
     * Get text transform matrix
     */
    public final double[] getTransform() {
        synchronized (syncRoot) {
            TextLayer layer = TypeHelper.tryCast(this.textImpl,
                    com.belvovio.viewer.internal.c.a.ps.internal.textlayer.TextLayer.class);
            if (layer != null) {
                return layer.getTransform();
            }
            // Six-element affine matrix {a, b, c, d, tx, ty}. The fallback is the identity
            // translated to the layer origin, for example {1, 0, 0, 1, 10, 20} for a layer at left
            // 10, top 20.
            return new double[]{1.0, 0.0, 0.0, 1.0, this.getLeft(), this.getTop()};
        }
    }

    public final void applyTransform(double[] transform) {
        // The length is checked before the implementation type, so a wrong-sized matrix is
        // rejected even when it would be ignored.
        if (transform.length != 6) {
            throw new ArgumentException("Transform matrix length must 6");
        }
        TextLayer layer = TypeHelper.tryCast(this.textImpl,
                com.belvovio.viewer.internal.c.a.ps.internal.textlayer.TextLayer.class);
        // A non-TextLayer implementation keeps no transform, so the matrix is silently dropped.
        if (layer != null) {
            layer.setTransform(transform);
        }
    }


    public final Outline getOutline() {
        TextLayer text35 = TypeHelper.tryCast(this.textImpl,
                com.belvovio.viewer.internal.c.a.ps.internal.textlayer.TextLayer.class);
        if (text35 == null) {
            return null;
        }
        synchronized (syncRoot) {
            return text35.getOutline();
        }
    }

    /**
     * Gets the layer raster resource
     */
    public final RasterImage3 getResources3() {
        return this.resources;
    }

    /**
     * Sets the layer raster resource
     *
     * @param value Layer resource to set
     */
    public final void setResources3(RasterImage3 value) {
        this.resources = value;
    }


    /**
     * Indicates whether text layer is rasterized
     */
    public final boolean isRasterized() {
        return this.rasterized;
    }

    /**
     * Sets the value indicating whether text layer is rasterized
     *
     * @param value Value to set
     */
    public final void setRasterized(boolean value) {
        this.rasterized = value;
    }

    /**
     * Gets the general text formatter
     */
    public final StringFormat2 getTextRun() {
        synchronized (syncRoot) {
            return this.textImpl.getStringFormat();
        }
    }

    public final BaseText getTextImpl() {
        return this.textImpl;
    }

    /**
     * Sets the internal text implementation layer
     *
     * @param value Text implementation to set
     */
    public final void setTextImpl(BaseText value) {
        this.textImpl = value;
    }

    /**
     * Updates text at the layer position with the current size and color.
     *
     * @param text New text
     */
    @Override
    public final void updateText(String text) {
        // All the updateText overloads fill omitted arguments the same way: position from the
        // layer's left/top, size from getFont and color from getTextColor.
        this.textImpl.updateText(text, new Point2(this.getLeft(), this.getTop()), this.getFont().getSize(),
                this.getTextColor());
    }

    /**
     * Updates text at the layer position.
     *
     * @param text    New text
     * @param newSize New text size
     */
    @Override
    public final void updateText(String text, float newSize) {
        this.textImpl.updateText(text, new Point2(this.getLeft(), this.getTop()), newSize, this.getTextColor());
    }

    /**
     * Updates text at the layer position.
     *
     * @param text  New text
     * @param color New color
     */
    @Override
    public final void updateText(String text, Color2 color) {
        this.textImpl.updateText(text, new Point2(this.getLeft(), this.getTop()), this.getFont().getSize(), color);
    }

    /**
     * Updates text at the layer position.
     *
     * @param text    New text
     * @param newSize New size
     * @param color   New color
     */
    @Override
    public final void updateText(String text, float newSize, Color2 color) {
        this.textImpl.updateText(text, new Point2(this.getLeft(), this.getTop()), newSize, color);
    }

    /**
     * Updates text.
     *
     * @param text                 New text
     * @param leftTopCoordinate    Coordinate of left-top corner of bounding rectangle.
     * @param newSize              New size
     */
    @Override
    public final void updateText(String text, Point2 leftTopCoordinate, float newSize) {
        this.textImpl.updateText(text, leftTopCoordinate, newSize, this.getTextColor());
    }

    /**
     * Updates text.
     *
     * @param text                 New text
     * @param leftTopCoordinate    Coordinate of left-top corner of bounding rectangle.
     * @param color                New text color
     */
    @Override
    public final void updateText(String text, Point2 leftTopCoordinate, Color2 color) {
        this.textImpl.updateText(text, leftTopCoordinate, this.getFont().getSize(), color);
    }

    /**
     * Updates text.
     *
     * @param text                 New text
     * @param leftTopCoordinate    Coordinate of left-top corner of bounding rectangle.
     */
    @Override
    public final void updateText(String text, Point2 leftTopCoordinate) {
        this.textImpl.updateText(text, leftTopCoordinate, this.getFont().getSize(), this.getTextColor());
    }

    /**
     * Updates text.
     *
     * @param text                 New text
     * @param leftTopCoordinate    Coordinate of left-top corner of bounding rectangle.
     * @param newSize              New size
     * @param color                New text color
     */
    @Override
    public final void updateText(String text, Point2 leftTopCoordinate, float newSize, Color2 color) {
        this.textImpl.updateText(text, leftTopCoordinate, newSize, color);
    }

    @Override
    public void resize(int width, int height, int method) {
        if (this.getPixelProcessor() != null) {
            this.getPixelProcessor().resize(width, height, method);
        } else {
            // The scale is read before resizeInternal changes the layer size, then reapplied so
            // the text keeps its proportion to the new dimensions.
            double k = PageScaler.computeScale(this);
            this.resizeInternal(width, height, method);
            PageScaler.applyScale(this, k);
        }
    }

    @Override
    void initializeLoader(LayerGroupRegistry channels) {
        // Wraps the channel registry in a PageScaler, the same kind of loader the public
        // constructor installs.
        this.initializeLoader(new PageScaler(this, channels));

    }

    public static PsdTextLayer createEmpty() {
        // Produces a layer with no header, palette, data loader or text implementation. Callers
        // must populate it before use.
        return new PsdTextLayer();
    }

    public static float scaleValue(float value, double scale) {
        // A scale whose magnitude is below 0.001 counts as unset and leaves the value unchanged.
        // For example, 12 with scale 0.5 gives 6, and 12 with scale 0 stays 12. A negative scale
        // still multiplies, so -2 gives -24.
        if (MathUtils.abs(scale) < 0.001) {
            return value;
        } else {
            return (float) (value * scale);
        }
    }

    public static Font2 scaleFont(Font2 font, float newSize, double scale) {
        int style = font.getStyle();
        String fontName;
        // Resolution order: a matching font settings entry supplies the family title and adds its
        // index bits to the style. Otherwise the requested name is kept.
        ResourceSettings settings = FontUtils.loadFont(font.getName());
        if (settings != null) {
            fontName = settings.getTitle();
            style |= settings.getIndex();
        } else {
            fontName = font.getName();
        }
        // Names not installed on the system are mapped through FontManager before the font is
        // built.
        if (!FontManager.isFontInstalled(fontName)) {
            fontName = FontManager.resolveFontName(fontName);
        }
        Font2 fontCandidate = new Font2(fontName, scaleValue(newSize, scale), style, 2);
        // The second candidate, built from the settings entry's name, is tried only when a
        // settings entry was found.
        if (settings != null && !isFontAvailable(fontCandidate)) {
            fontCandidate = new Font2(settings.getName(), scaleValue(newSize, scale), style, 2);
        }
        return fontCandidate;
    }

    public static boolean isFontAvailable(Font2 font) {
        return FontUtils.isDifferentFamily(font);
    }

    public static Font2 withFamily(Font2 font, String family) {
        return FontUtils.copyWithName(font, family);
    }


    public final TypeToolObjectResource getTextProperties() {
        // Returns the first type tool resource in resource order, or null when the layer has none.
        for (ImageResource resource : getResources()) {
            if (TypeHelper.isInstance(resource, TypeToolObjectResource.class)) {
                return (TypeToolObjectResource) resource;
            }
        }
        return null;
    }

    @Override
    protected void releaseManagedResources() {
        if (this.getResources3() != null) {
            this.getResources3().dispose();
            // Cleared after disposal so a repeated release does not dispose the same raster twice.
            this.setResources3((RasterImage3) null);
        }
        // The base release runs last, after this layer's own raster is gone.
        super.releaseManagedResources();
    }

    /**
     * Creates the text implementation class from the first type tool object
     * or warp resource found in the layer resources.
     *
     * @param resources The text layer resource collection.
     */
    private void createTextImpl(ImageResource[] resources) {
        // Whichever supported resource comes first in the array wins, whether it is a type tool
        // object or a warp resource. Later ones are ignored.
        for (ImageResource resource : resources) {
            if (TypeHelper.isInstance(resource, TypeToolObjectResource.class)) {
                this.textImpl = new TextLayer(this, this.container2, (TypeToolObjectResource) resource);
                break;
            } else if (TypeHelper.isInstance(resource, WarpResource.class)) {
                this.textImpl = new TextPortion(this, this.container2, (WarpResource) resource);
                break;
            }
        }
    }
}
