/*
 * Wraps an ApsDevice delegate behind the GraphicsContext and DrawingDevice interfaces, and passes
 * most state, drawing and transform calls straight to it. Public constructors create the delegate
 * and hand it the shared DEFAULTS property table. The protected copy constructor instead builds
 * its delegate from the parent's and shares the parent's rendered-pages holder. Callers run
 * startDocument, then the drawing calls, then endDocument, which rasterises each page the delegate
 * collected and encodes it in the chosen image format. The encoded bytes, one array per page, are
 * then read back through getRenderedPages or summed by getTotalBytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.devices;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.codec2.Envelope;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.DrawingDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LicenseAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TypedProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterImage;
import com.belvovio.viewer.internal.foundation.rendering.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics2.ApsDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics2.DrawingHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

public final class ImageDevice extends GraphicsContext
        implements DrawingDevice {
    /**
     * Assigned in the static block below, which must stay above EMIT_WARNINGS and EMIT_ERRORS.
     * Static initialisers run in textual order, so moving the block after them would build those
     * keys from a null prefix, giving "null.EMIT_WARNINGS".
     */
    private static final String SETTINGS_CLASS_NAME;

    static {
        SETTINGS_CLASS_NAME = ApsDevice.class.getName();
    }

    public static final String TRANSPARENT = "Transparent";
    public static final String BACKGROUND = "Background";
    public static final String BACKGROUND_COLOR = "BackgroundColor";
    public static final String PAGE_SIZE_KEY = "PageSize";
    public static final String PAGE_MARGINS = "PageMargins";
    public static final String ORIENTATION = "Orientation";
    public static final String FIT_TO_PAGE = "FitToPage";
    public static final String EMBED_FONTS = "EmbedFonts";
    /**
     * These two keys are the delegate's class name plus a dot and a suffix, unlike the bare keys
     * above.
     */
    public static final String EMIT_WARNINGS = SETTINGS_CLASS_NAME + ".EMIT_WARNINGS";
    public static final String EMIT_ERRORS = SETTINGS_CLASS_NAME + ".EMIT_ERRORS";
    public static final String VERSION = "Aspose.Page for .NET ";

    /**
     * One table shared by every instance. It must be created before the static block below fills
     * it, and applyDefaults hands it to each delegate built by a public constructor.
     */
    private static final TypedProperties DEFAULTS = new TypedProperties();

    static {
        DEFAULTS.setBoolean(TRANSPARENT, true);
        DEFAULTS.setBoolean(BACKGROUND, false);
        DEFAULTS.setColor(BACKGROUND_COLOR, Color.GRAY);
        // Margins come from the "Zero" named preset, and orientation is stored as the plain string
        // "Portrait".
        DEFAULTS.setInsets(PAGE_MARGINS, PageLayout.getPageMargins("Zero"));
        DEFAULTS.setProperty(ORIENTATION, "Portrait");
        DEFAULTS.setBoolean(FIT_TO_PAGE, true);
        DEFAULTS.setBoolean(EMBED_FONTS, true);
        DEFAULTS.setBoolean(EMIT_WARNINGS, true);
        DEFAULTS.setBoolean(EMIT_ERRORS, true);
    }

    /**
     * Holds the drawing state. The forwarding methods below read and write it rather than fields
     * of this class.
     */
    private ApsDevice device;
    private ImageFormat imageFormat = ImageFormat.PNG;
    /**
     * Holder for the encoded pages. Copies made by createCopy share this same object, so pages
     * written by endDocument on any of them can be seen through all of them.
     */
    private RenderedPages renderedPages = new RenderedPages();
    /**
     * Optional output size in pixels; null keeps each page's own pixel size (see renderPage).
     */
    private Dimension targetSize;


    public ImageDevice() {
        device = new ApsDevice();
        applyDefaults();
    }

    /**
     * Unlike the no-argument constructor, this constructor and the next two pass deviceOptions to
     * the delegate's constructor.
     */
    public ImageDevice(ImageFormat imageFormat) {
        device = new ApsDevice(deviceOptions);
        this.imageFormat = imageFormat;
        applyDefaults();
    }

    public ImageDevice(Dimension targetSize) {
        device = new ApsDevice(deviceOptions);
        this.targetSize = targetSize;
        applyDefaults();
    }

    public ImageDevice(Dimension targetSize, ImageFormat imageFormat) {
        device = new ApsDevice(deviceOptions);
        this.imageFormat = imageFormat;
        this.targetSize = targetSize;
        applyDefaults();
    }

    /**
     * Does not call applyDefaults. The delegate is built from the parent's delegate, the
     * rendered-pages holder is shared, and the format and target size are taken from the parent.
     */
    protected ImageDevice(ImageDevice parent, boolean optimized) {
        device = new ApsDevice(parent.device, true);
        renderedPages = parent.renderedPages;
        imageFormat = parent.imageFormat;
        targetSize = parent.targetSize;
    }

    /**
     * Called by every public constructor once the delegate exists; the protected copy constructor
     * skips it.
     */
    private void applyDefaults() {
        LicenseAccessor.setObjectProperties(device, DEFAULTS);
    }

    public ImageFormat getImageFormat() {
        return imageFormat;
    }

    @Override
    public void reinitialize() {
        device.reinitialize();
    }

    @Override
    public void setPage(RenderOptions value) {
        device.setPage(value);
    }

    @Override
    public void setProperties(TypedProperties value) {
        device.setProperties(value);
    }

    @Override
    public TypedProperties getProperties() {
        return device.getProperties();
    }

    @Override
    public String getProperty(String key) {
        return device.getProperty(key);
    }

    @Override
    public Color getColor(String key) {
        return device.getColor(key);
    }

    @Override
    public Rectangle getRectangle(String key) {
        return device.getRectangle(key);
    }

    @Override
    public Insets getInsets(String key) {
        return device.getInsets(key);
    }

    @Override
    public Dimension getDimension(String key) {
        return device.getDimension(key);
    }

    @Override
    public int getInt(String key) {
        return device.getInt(key);
    }

    @Override
    public double getDouble(String key) {
        return device.getDouble(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return device.getBoolean(key);
    }

    @Override
    public String getTitle() {
        return device.getTitle();
    }

    @Override
    public void setTitle(String value) {
        // A null title is ignored, so the previous title stays in place.
        if (value != null) {
            device.setTitle(value);
        }
    }

    @Override
    public Dimension getSize() {
        return device.getSize();
    }

    @Override
    public void setSize(Dimension value) {
        device.setSize(value);
    }

    @Override
    public Color getBackgroundColor() {
        return device.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color value) {
        device.setBackgroundColor(value);
    }

    @Override
    public float getLineWidth() {
        return device.getLineWidth();
    }

    @Override
    public void setLineWidth(float value) {
        device.setLineWidth(value);
    }

    @Override
    public Stroke getStroke() {
        return device.getStroke();
    }

    @Override
    public void setStroke(Stroke value) {
        device.setStroke(value);
    }

    @Override
    public Paint getPaint() {
        return device.getPaint();
    }

    @Override
    public void setPaint(Paint value) {
        device.setPaint(value);
    }

    @Override
    public TextFont getTextFont() {
        return device.getTextFont();
    }

    @Override
    public void setTextFont(TextFont value) {
        device.setTextFont(value);
    }

    @Override
    public AffineTransform getTransform() {
        return device.getTransform();
    }

    @Override
    public void setTransform(AffineTransform value) {
        device.setTransform(value);
    }

    @Override
    public LineStyle getDrawMode() {
        return device.getDrawMode();
    }

    @Override
    public void setDrawMode(LineStyle value) {
        device.setDrawMode(value);
    }

    @Override
    public float getAlpha() {
        return device.getAlpha();
    }

    @Override
    public void setAlpha(float alpha) {
        device.setAlpha(alpha);
    }

    /**
     * Called on document rendering start.
     */
    @Override
    public void startDocument() {
        device.startDocument();
    }

    /**
     * Called on document rendering end.
     */
    @Override
    public void endDocument() {
        // The delegate must finish the document before its page list is read, because rendering
        // below uses the pages it collected.
        device.endDocument();

        // When the delegate reports no page list, renderedPages keeps whatever it held before.
        if (device.getPages() != null) {
            int format = formatCode(imageFormat);
            // Replaces the whole array on each call, with one entry per page in list order.
            renderedPages.pages = renderPages(device.getPages(), format);
        }
    }

    @Override
    public void dispose() {
        device.dispose();
    }

    @Override
    public boolean isActive() {
        return device.isActive();
    }

    @Override
    protected void flush() {
        device.flush();
    }

    @Override
    public void release() {
        device.release();
    }

    /**
     * Package-private entry point reached through DeviceHelper.setDeviceFlag.
     */
    void resetState(boolean flag) {
        device.resetState(flag);
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isSupported(String key) {
        return device.isSupported(key);
    }

    @Override
    public boolean contains(float x, float y) {
        return device.contains(x, y);
    }

    @Override
    public final void finish() {
        device.finish();
    }

    /**
     * Reached through DeviceHelper.closeDevice and forwards only saveTransform to the delegate.
     * dispose and release are separate calls.
     */
    void close() {
        device.saveTransform();
    }

    @Override
    public int getPageCount() {
        return device.getPageCount();
    }

    @Override
    public void setRestriction(DrawingDevice restriction) {
        // The restriction must be another ImageDevice, and its delegate rather than the wrapper is
        // passed on. Any other DrawingDevice fails with a ClassCastException.
        device.setRestriction(((ImageDevice) restriction).device);
    }

    @Override
    public GraphicsContext createCopy() {
        // The copy is built from the current delegate before saveState is called on this device's
        // delegate, and it shares renderedPages with this device.
        ImageDevice result = new ImageDevice(this, true);
        device.saveState();

        return result;
    }

    @Override
    public void initClip() {
        device.initClip();
    }

    @Override
    public void draw(Shape path) {
        device.draw(path);
    }

    @Override
    public void fill(Shape path) {
        device.fill(path);
    }

    @Override
    public void drawImage(BufferedImage image, AffineTransform transform, Color color) {
        device.drawImage(image, transform, color);
    }

    @Override
    protected void drawBitmapGlyph(final Object font, final String text, final BufferedImage image, final AffineTransform transform) {
        DrawingHelper.drawBitmapGlyph(device, font, text, image, transform);
    }

    @Override
    public void drawString(String s, float x, float y) {
        device.drawString(s, x, y);
    }

    @Override
    public AffineTransform queryTransform() {
        return device.queryTransform();
    }

    @Override
    public void applyTransform(AffineTransform value) {
        device.applyTransform(value);
    }

    @Override
    public void concatTransform(AffineTransform value) {
        device.concatTransform(value);
    }

    @Override
    public void translate(double offsetX, double offsetY) {
        device.translate(offsetX, offsetY);
    }

    @Override
    public void rotate(double theta) {
        device.rotate(theta);
    }

    @Override
    public void scale(double scaleX, double scaleY) {
        device.scale(scaleX, scaleY);
    }

    @Override
    public void shear(double shearX, double shearY) {
        device.shear(shearX, shearY);
    }

    @Override
    public void setClip(Shape value) {
        device.setClip(value);
    }

    @Override
    public void writeComment(String comment) {
        device.writeComment(comment);
    }

    @Override
    public String toString() {
        return "ImageDevice";
    }

    @Override
    protected void logMessage(String logEntry) {
        device.logMessage(logEntry);
    }

    @Override
    public void writeString(TextFont font, String link) {
        device.writeString(font, link);
    }

    /**
     * Returns the shared holder's array itself, not a copy, so changes a caller makes to it are
     * seen by every device sharing the holder.
     */
    public byte[][] getRenderedPages() {
        return renderedPages.pages;
    }

    long getTotalBytes() {
        // A null or empty page array gives 0. Otherwise the byte lengths are summed into a long;
        // for example, pages of 1200 and 800 bytes give 2000.
        if (renderedPages.pages == null || renderedPages.pages.length <= 0) {
            return 0;
        }

        long size = 0;

        for (int i = 0; i < renderedPages.pages.length; i++) {
            size += renderedPages.pages[i].length;
        }

        return size;
    }

    private byte[][] renderPages(List<Page> pages, int format) {
        // Pages are rendered one at a time in list order, and the page number passed on starts at
        // 1.
        byte[][] rendered = new byte[pages.size()][];

        for (int i = 0; i < pages.size(); i++) {
            rendered[i] = renderPage(pages.get(i), i + 1, format);
        }

        return rendered;
    }

    private byte[] renderPage(Page p, int pageNo, int format) {
        // The delegate's page options must be a ColorBlend or this cast throws. Its resolution is
        // used for both axes of the bitmap.
        float resolution = ((ColorBlend) device.getPage()).getResolution();
        int width = p.getPixelWidth();
        int height = p.getPixelHeight();

        // The target size replaces the page's pixel size only when its width differs from the page
        // width and its height also differs from the page height. If either one matches, the
        // page's own pixel size is kept; for example, 400x300 against a 595x842 page applies,
        // while 595x300 does not.
        if (targetSize != null) {
            if (targetSize.width != p.getWidth() && targetSize.height != p.getHeight()) {
                width = targetSize.width;
                height = targetSize.height;
            }
        }

        RasterImage bitmap = new RasterImage(width, height, resolution, resolution);
        DrawingSurface surface = new DrawingSurface(bitmap);
        surface.reset();
        // Scales drawing so the page fills the bitmap, then multiplies by 96 divided by the
        // resolution. A page 800 pixels wide drawn into a 400-pixel target at resolution 96 gives
        // 400/800*96/96 = 0.5. With no target at resolution 192 it gives 800/800*96/192 = 0.5.
        surface.getNative().scale((float) width / (float) p.getPixelWidth() * (96f / resolution),
                (float) height / (float) p.getPixelHeight() * (96f / resolution));
        ColorBlend blend = (ColorBlend) device.getPage();
        ApsGraphicsRenderer renderer = new ApsGraphicsRenderer();

        // Fixed interpolation and smoothing mode codes are set before rendering so they apply to
        // the whole page.
        surface.getNative().setInterpolationMode(7);
        surface.getNative().setSmoothingMode(4);

        // The blend's color kind sets the fill mode through its code; without a kind, mode 2 is
        // used.
        if (blend.getKind() != null) {
            surface.getNative().setFillMode(DeviceHelper.getKindCode(blend.getKind()));
        } else {
            surface.getNative().setFillMode(2);
        }

        surface.getNative().getGraphics2D().setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        surface.getNative().getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Draws the page content into the bitmap through the surface's native graphics, only after
        // all modes and hints are in place.
        renderer.renderNode(p, surface.getNative());

        MemoryStream stream = new MemoryStream();

        // Code 4, which formatCode gives for JPEG, is saved with the blend's quality setting;
        // every other code goes through saveWithFormat.
        if (format == 4) {
            bitmap.saveAsFormatQuality(stream, blend.getQuality());
        } else {
            bitmap.saveWithFormat(stream, format);
        }

        return stream.toByteArray();
    }

    /**
     * Maps the image format to the code renderPage passes to the bitmap encoder: JPEG 4, PNG 5,
     * BMP 6, GIF 7, and 0 for anything else. A null format throws a NullPointerException because
     * equals is called on it.
     */
    private static int formatCode(ImageFormat format) {
        if (format.equals(ImageFormat.JPEG)) {
            return 4;
        } else if (format.equals(ImageFormat.PNG)) {
            return 5;
        } else if (format.equals(ImageFormat.BMP)) {
            return 6;
        } else if (format.equals(ImageFormat.GIF)) {
            return 7;
        } else {
            return 0;
        }
    }

    /**
     * Gets inner API delegate
     *
     * @return Delegate.
     */
    ApsDevice getDelegate() {
        return device;
    }

    /**
     * This method and the two after it route data and format through LicenseAccessor to the
     * delegate rather than through the delegate's own methods.
     */
    @Override
    protected final void setData(Envelope value) {
        LicenseAccessor.setObjectData(device, value);
    }

    @Override
    protected final Envelope getData() {
        return LicenseAccessor.getObjectData(device);
    }

    @Override
    protected final void setFormat(LayoutContext value) {
        LicenseAccessor.setObjectFormat(device, value);
    }
}
