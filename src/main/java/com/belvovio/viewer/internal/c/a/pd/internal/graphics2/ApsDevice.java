package com.belvovio.viewer.internal.c.a.pd.internal.graphics2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LicenseAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TransformedStroke;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.CustomGlyphEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.GlyphEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.path.Type1Font;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.drawing.TransformedBrush;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PsStringObject;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.licensing.LicenseText;
import com.belvovio.viewer.internal.c.a.pd.internal.type1.FontSubsetUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Vector graphics device that records drawing operations as Document Page nodes.
 *
 * Exported constants in this class control how the properties of a {@code ApsDevice} are set.
 *
 */
public class ApsDevice extends GraphicsContext implements GraphicsContext2 {
    private static final String
            className = ApsDevice.class.getName();
    /**
     * Hint to indicate that the background of each page should be transparent.
     */
    public static final String KEY_TRANSPARENT = "Transparent";
    /**
     * Hint to indicate whether the background of each page should be a single colour or not.
     */
    public static final String KEY_BACKGROUND = "Background";
    /**
     * {@code Color} to refer to as the page background when needed.
     */
    public static final String KEY_BACKGROUND_COLOR = "BackgroundColor";
    /**
     * Selected page size to use.
     */
    public static final String KEY_PAGE_SIZE = "PageSize";
    /**
     * Selected magins applied to page.
     */
    public static final String KEY_PAGE_MARGINS = "PageMargins";
    /**
     * Selected orientation applied to page.
     */
    public static final String KEY_ORIENTATION = "Orientation";
    /**
     * Empty page label.
     */
    public static final String EMPTY_STRING = "";
    /**
     * To indicate whether fonts should be  embeddable or not
     */
    public static final String KEY_EMBED_FONTS = "EmbedFonts";
    /**
     * Whether to output warnings within the generated document.
     */
    public static final String KEY_EMIT_WARNINGS = className + ".EMIT_WARNINGS";
    /**
     * Whether to output errors within the generated document.
     */
    public static final String KEY_EMIT_ERRORS = className + ".EMIT_ERRORS";
    /**
     * Product name.
     */
    public static final String PRODUCT_NAME = "Aspose.Page for .NET ";
    private static final double UNIT_VALUE = 1.0d;
    /**
     * Restore if pending.
     */
    protected boolean restorePending = true;
    /**
     * The base transformation matrix.
     */
    private static Matrix2 baseMatrix;
    /**
     * CTM.
     */
    private AffineTransform currentTransform;
    /**
     * saved AffineTransform.
     */
    protected AffineTransform savedTransform;
    /**
     * The intersection of all currently active clipping paths.
     */
    private Area clipArea;
    /**
     * Glyph encoding of the current font.
     */
    private GlyphEncoding currentFont;
    /**
     * The total number of Document Pages generated during the lifetime of this device.
     */
    protected int pageCount;
    /**
     * The completed Document Pages that have been generated.
     */
    private List<Page2> pages;
    /**
     * Document Page currently be created.
     */
    private Page2 currentPage;
    /**
     * Node currently being added to.
     */
    private Canvas2 currentNode;
    /**
     * To store last node.
     */
    private ApsNode lastDrawn;
    /**
     * Stack of nodes currently being added to.
     */
    private LinkedList<Canvas2> nodeStack;
    /**
     * True if there is a new path to clip.
     */
    private boolean pendingSave = false;
    /**
     * Save depth (debugging).
     */
    private static int saveDepth = 0;
    /**
     * Mapping from a file name to a mapping from glyph keys to the images that
     * a glyph key maps to.
     */
    private Map<String, Map<Object, Image2>> imageCache = new HashMap<String, Map<Object, Image2>>();

    public ApsDevice() {
        super();
        initState();

    }

    /**
     * Creates a (trivial) Document Page generator.
     *
     * @param size {@code Dimension}.
     */
    public ApsDevice(Dimension size) {
        super(size);
        initState();
    }

    @Override
    public void reinitialize() {
        super.reinitialize();
        initState();
    }

    private void initState() {
        baseMatrix = new Matrix2(1f, 0f, 0f, -1f, 0f,
                (float) size.getHeight());
        pages = new ArrayList<Page2>();
        nodeStack = new LinkedList<Canvas2>();
        pageCount = 0;
        currentTransform = new AffineTransform();
        super.setTextFont(new Type1Font(new Font("Dialog", Font.PLAIN, 12),
                null));
        pendingSave = false;
        saveDepth = 0;
        restorePending = true;
    }

    public ApsDevice(ApsDevice copy, boolean restorePending) {
        super(copy);
        this.restorePending = restorePending;
        currentFont = copy.currentFont;
        currentTransform = (AffineTransform) copy.currentTransform.clone();
        if (copy.savedTransform != null) {
            savedTransform = (AffineTransform) copy.savedTransform.clone();
        }
        clipArea = copy.clipArea != null ? (Area) copy.clipArea.clone() : null;
        pendingSave = copy.pendingSave;
        pages = copy.pages;
        pageCount = copy.pageCount;
        currentPage = copy.currentPage;
        currentNode = copy.currentNode;
        nodeStack = copy.nodeStack;
        imageCache = copy.imageCache;
    }

    @Override
    public void writeBackground() {
        if (getBoolean(KEY_TRANSPARENT)) {
            setBackgroundColor((Color) null);
        } else if (getBoolean(KEY_BACKGROUND)) {
            setBackgroundColor(getColor(KEY_BACKGROUND_COLOR));
            fillBackground(0f, 0f,
                    (float) size.getWidth(),
                    (float) size.getHeight());
        } else {
            setBackgroundColor(Color.WHITE);
            fillBackground(0f, 0f,
                    (float) size.getWidth(),
                    (float) size.getHeight());
        }
    }

    @Override
    public void startDocument() {
        beginPage(EMPTY_STRING);
    }

    /**
     * Commits the current page if it has content and was not committed yet.
     */
    @Override
    public void endDocument() {
        if (currentPage != null && !isEmptyGroup(currentPage)) {
            if (pages.size() > 0) {
                // Only add the last page if it was not committed already
                if (!pages.get(pages.size() - 1).equals(currentPage)) {
                    commitPage();
                }
            } else {
                commitPage();
                pageCount++;
            }
        }
    }

    @Override
    public void endPage() {
    }

    /**
     * Begins a page with the size of this device.
     */
    @Override
    public boolean beginPage(String label) {
        return beginPage((float) size.getWidth(), (float) size.getHeight());
    }

    /**
     * Begins a new Document Page of the given size.
     *
     * @param width  Float value.
     * @param height Float value.
     */
    @Override
    public boolean beginPage(float width, float height) {
        String orientation = getProperty(KEY_ORIENTATION);
        AffineTransform vobak = getTransformProperty("ViewingOrientation");
        if (vobak != null
                && ((vobak.getShearY() == 1.0f && vobak.getShearX() == -1.0f) || (vobak
                .getShearY() == -1.0f && vobak.getShearX() == 1.0f))
                && !orientation.equals("Landscape")) {
            getProperties().put(KEY_ORIENTATION, "Landscape");
        }

        final Dimension size = PageLayout.applyOrientation(
                new Dimension((int) width, (int) height), getProperty(KEY_ORIENTATION));
        float left = 0;
        float top = 0;

        Insets margins = getInsets(ApsDevice.KEY_PAGE_MARGINS);
        if (margins.left != 0 || margins.top != 0) {
            margins = PageLayout.applyOrientation(getInsets(ApsDevice.KEY_PAGE_MARGINS),
                    orientation);
            left = margins.left;
            top = margins.top;
        }
        currentPage = new Page2((float) size.getWidth(),
                (float) size.getHeight());

        AffineTransform trans = new AffineTransform(1d, 0d, 0d, -1d, -left,
                size.getHeight() + top);

        if (vobak != null) {
            if (vobak.getShearY() == 1.0f && vobak.getShearX() == -1.0f) {
                if (getProperty(KEY_ORIENTATION).equals("Landscape")) {
                    try {
                        trans.concatenate(vobak.createInverse());
                    } catch (NoninvertibleTransformException e) {
                        System.err.println("Internal ApsDevice Error");
                    }
                    trans.translate(-size.getHeight(), 0d);
                } else {
                    trans.concatenate(vobak);
                    trans.translate(-size.getWidth(), 0d);
                }
            } else if (vobak.getShearY() == -1.0f && vobak.getShearX() == 1.0f) {
                if (getProperty(KEY_ORIENTATION).equals("Landscape")) {
                    try {
                        trans.concatenate(vobak.createInverse());
                    } catch (NoninvertibleTransformException e) {
                        System.err.println("Internal ApsDevice Error");
                    }
                    trans.translate(0d, size.getHeight());
                } else {
                    trans.concatenate(vobak);
                    trans.translate(0d, size.getWidth());
                }
            }
        }
        Canvas2 pageRoot = new Canvas2();
        pageRoot.setMatrix(ApsDevice.toMatrix(trans));
        currentPage.addChild(pageRoot);
        currentNode = new Canvas2();
        pageRoot.addChild(currentNode);
        pageCount++;
        if (pageCount > 1) {
            restorePending = true;
            if (savedTransform != null && !savedTransform.isIdentity()) {
                appendTransform(savedTransform);
            }
        }

        return true;
    }

    private void drawHeaderText() {
        int AD_SHIFT = 55;
        Canvas2 pageRoot = (Canvas2) currentPage.getChild(0);
        DrRectangle font = SystemFontResolver.getInstance().createFont("Times New Roman", 16f, 1);
        String line = getLicenseText();
        SizeF2 size = font.measureString(line);
        GlyphsNode n = new GlyphsNode(font, new SolidBrush2(DrColor.fromArgb(255, 0, 102)), null, new PointF2(), line, size, 0f);
        n.setMatrix(new Matrix2(1f, 0f, 0f, -1f, 10f, (float) ApsDevice.this.size.getHeight() - AD_SHIFT));
        pageRoot.addChild(n);
    }

    /**
     * Adds the current page to the completed pages, with a header text when
     * this device is not licensed.
     */
    @Override
    public final void commitPage() {
        if (!LicenseAccessor.isLicensedObject(this)) {
            drawHeaderText();
        }
        pages.add(currentPage);
        currentTransform = new AffineTransform();
    }

    /**
     * This method will end the page if needed.
     *
     * @param pageNumber The number of this page.
     */
    public void endPageIfNeeded(int pageNumber) {
        if (pageCount == pageNumber) {
            if ((pages.size() > 0)
                    && !pages.get(pages.size() - 1).equals(currentPage)) {
                commitPage();
            } else if (pages.size() == 0 && currentPage != null
                    && !isEmptyGroup(currentPage)) {
                commitPage();
            }
        }
    }

    /**
     * saves the transform AffineTransform for a second page.
     */
    public void saveTransform() {
        savedTransform = (AffineTransform) currentTransform.clone();
    }

    /**
     * Document Page number.
     *
     * @return The total number of Document Pages generated during the
     *         lifetime of this device.
     */
    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void restoreState(GraphicsContext2 gc) {
        pages = ((ApsDevice) gc).pages;
        currentNode = ((ApsDevice) gc).currentNode;
        pageCount = gc.getPageCount();
        currentPage = ((ApsDevice) gc).currentPage;
    }


    @Override
    public void restoreIfPending() {
        if (restorePending) {
            restoreState();
            restorePending = false;
        }
    }

    /**
     * Converts Matrix2 to AffineTransform.
     *
     * @param matrix Matrix2.
     * @return AffineTransform.
     */
    private static AffineTransform toAffine(Matrix2 matrix) {
        return new AffineTransform(matrix.getElements()[0],

                matrix.getElements()[1], matrix.getElements()[2], matrix
                .getElements()[3], matrix.getElements()[4],
                matrix.getElements()[5]);
    }

    /**
     * Converts AffineTransform to Matrix2.
     *
     * @param transform AffineTransform.
     * @return Matrix2.
     */
    private static Matrix2 toMatrix(AffineTransform transform) {
        return new Matrix2((float) transform.getScaleX(),

                (float) transform.getShearY(), (float) transform.getShearX(),
                (float) transform.getScaleY(), (float) transform.getTranslateX(),
                (float) transform.getTranslateY());
    }

    /**
     * Sets the size of the Document Page.
     *
     * @param size {@code Dimension} object.
     */
    @Override
    public void setSize(Dimension size) {
        if (!this.size.equals(size)) {
            this.size = size;
        }
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Clears the output ready for another rendering document.
     */
    @Override
    public void reset() {
        clearCurrent();
        pages.clear();
        pageCount = 0;
    }

    /**
     * Clears the output ready for another rendering document.
     *
     * @param reset whether to reset the state, or skip last page.
     */
    public void resetState(boolean reset) {
        clearCurrent();
        if (reset) {
            pages.clear();
            pageCount = 0;
        } else if (pageCount > 1) {
            pageCount--;
        } else {
            pageCount = 0;
        }
    }

    /**
     * Clears the output ready for another rendering document.
     */
    private void clearCurrent() {
        currentPage = null;
        lastDrawn = null;
        baseMatrix = new Matrix2(1f, 0f, 0f, -1f, 0f,
                (float) size.getHeight());
    }

    @Override
    public GraphicsContext createCopy() {
        ApsDevice copy = new ApsDevice(this, true);
        saveState();
        return copy;
    }

    /**
     * Creates a copy of this device without saving the node state.
     *
     * @return A copy of this device.
     */
    protected GraphicsContext duplicate() {
        return new ApsDevice(this, true);
    }

    /**
     * Creates a copy of this object that has had a translation (shift) applied.
     *
     * @param dx     Required translation.
     * @param dy     Required translation.
     * @param width  The width of the shifted area.
     * @param height Of the shifted area.
     * @return That is like the current object.
     */
    protected GraphicsContext createTranslatedCopy(double dx, double dy, double width,
                                                   double height) {
        ApsDevice copy = new ApsDevice(this, true);
        copy.translate(dx, dy);
        return copy;
    }

    public void saveState() {
        nodeStack.push(currentNode);
        Canvas2 node = new Canvas2();
        currentNode.addChild(node);
        currentNode = node;
        saveDepth++;
    }

    protected void restoreState() {
        if (saveDepth <= 0) {
            if (page.isVerbose()) {
                System.out.println("ApsDevice: unbalanced saves()/restores()");
            }
            return;
        }
        saveDepth--;
        currentNode = nodeStack.pop();
    }

    @Override
    public void initClip() {
        if (currentNode.getPath() != null && pendingSave) {
            restoreState();
            pendingSave = false;
        }
        saveState();
        pendingSave = true;
    }

    /**
     * Draws the outline of a shape.
     *
     * @param s Shape.
     */
    @Override
    public void draw(final Shape s) {
        Path2 n = new PathRecorder().toPathGroup(s);
        if (n == null) {
            return;
        }
        if (getStroke() instanceof TransformedStroke) {
            TransformedStroke ts = (TransformedStroke) getStroke();
            if (!ts.getTransform().isIdentity()) {
                n.transform(ApsDevice.toMatrix(ts.getTransform()));
            }
        }
        n.setOutline(StrokeConverter.convertStroke(getStroke(), getPaint()));
        currentNode.addChild(n);
        lastDrawn = n;
    }

    @Override
    public void fill(final Shape s) {
        Path2 n = new PathRecorder().toPathGroup(s);
        if (n == null || n.getSegmentCount() == 0) {
            return;
        }
        n = PathRecorder.simplify(n);
        n.setFillBrush(PaintConverter.convertPaint(getPaint()));
        currentNode.addChild(n);
        lastDrawn = n;
    }

    @Override
    public void drawImage(final BufferedImage img, final AffineTransform xform,
                          Color bgcolor) {
        appendImage(buildImage(img), xform);
    }

    private Image2 buildImage(BufferedImage img) {
        byte[] data = null;
        if (img.getColorModel().getPixelSize() == 1) {
            data = ImageEncoder.encodeImage(img, (Color) getPaint());
        } else {
            data = ImageEncoder.encodeToBytes(img,
                    ImageFormat2.png().toString());
        }
        Image2 node = (data == null || data.length == 0) ? null
                : new Image2(new PointF2(), new SizeF2(
                img.getWidth(), img.getHeight()), data);
        return node;
    }

    private void appendImage(Image2 imageNode, AffineTransform xform) {
        Canvas2 imageGroup = new Canvas2();
        imageGroup.setMatrix(ApsDevice.toMatrix(xform));
        currentNode.addChild(imageGroup);
        imageGroup.addChild(imageNode);
    }

    @Override
    protected void drawBitmapGlyph(Object key, String filename,
                                   BufferedImage image, AffineTransform xform) {
        if (!imageCache.containsKey(filename)) {
            imageCache.put(filename, new HashMap<Object, Image2>());
        }
        Map<Object, Image2> map = imageCache.get(filename);
        Image2 img = null;
        if (map != null) {
            if (map.containsKey(key)) {
                img = map.get(key);
            } else {
                img = buildImage(image);
                map.put(key, img);
            }
        }
        if (img != null) {
            appendImage(img, xform);
        }
    }

    @Override
    public void drawString(String s, float h, float v) {
        DrRectangle font = FontCache.resolveFont((Type1Font) getTextFont(),
                currentFont);
        Pen tPen = StrokeConverter.convertStroke(stroke, paint);
        tPen.getBrush();
        AffineTransform defaultm = getTextFont().getTransform();

        Brush2 pBrush = null;
        if (drawMode == LineStyle.Stroke
                || drawMode == LineStyle.FillAndStroke) {
            tPen.setWidth(lineWidth / (float) defaultm.getScaleX());
        } else {
            tPen = null;
            pBrush = PaintConverter.convertPaint(getPaint());
            if (pBrush instanceof TransformedBrush) {
                TransformedBrush tb = (TransformedBrush) pBrush;
                AffineTransform inverse = (AffineTransform) defaultm.clone();
                try {
                    inverse.invert();
                } catch (NoninvertibleTransformException e) {
                    System.err.println("Internal ApsGraphics2D Error");
                }
                tb.setMatrix(toMatrix(inverse));
            }
        }
        SizeF2 size = font.measureString(s);
        GlyphsNode node = new GlyphsNode(font, pBrush, tPen, new PointF2(0f, 0f),
                s, size, 0f);

        Matrix2 newm = new Matrix2(1f, (float) deviceTransform.getShearY(),
                (float) -deviceTransform.getShearX(), 1f, 0f, v);
        node.setMatrix(newm);

        Canvas2 cNode = new Canvas2();
        cNode.setMatrix(toMatrix(defaultm));
        currentNode.addChild(cNode);
        cNode.addChild(node);
        lastDrawn = node;
        emitText(s);
    }

    protected void appendTransform(AffineTransform transform) {
        if (currentNode.getMatrix() == null) {
            currentNode.setMatrix(new Matrix2());
        }
        if (currentNode.getChildCount() == 0) {
            if (currentNode.getPath() == null) {
                AffineTransform mm = toAffine(currentNode.getMatrix());
                mm.concatenate(transform);
                currentNode.setMatrix(toMatrix(mm));
            } else {
                Canvas2 child = new Canvas2();
                child.setMatrix(toMatrix(transform));
                currentNode.addChild(child);
                currentNode = child;
            }
        } else {
            Canvas2 child = new Canvas2();
            child.setMatrix(currentNode.getMatrix().copy());
            child.getMatrix().concatenate(toMatrix(transform));
            ((Canvas2) currentNode.getParent()).addChild(child);
            currentNode = child;
        }
    }

    /**
     * Queries the current transform.
     *
     * @return A copy of the current transform .
     */
    @Override
    public AffineTransform queryTransform() {
        return (AffineTransform) currentTransform.clone();
    }

    /**
     * Sets a new transform.
     *
     * @param transform The new transform.
     */
    @Override
    public void applyTransform(AffineTransform transform) {
        try {
            AffineTransform oldInv = currentTransform.createInverse();
            oldInv.concatenate(transform);
            appendTransform(oldInv);
        } catch (NoninvertibleTransformException nite) {
            logMessage("VectorGraphics2D.setTransform(AffineTransform): current transformation matrix not invertible");
        }
        currentTransform = transform;
    }

    /**
     * Changes to a new transform.
     *
     * @param transform The new transform.
     */
    @Override
    public void concatTransform(AffineTransform transform) {
        currentTransform.concatenate(transform);
        appendTransform(transform);
    }

    /**
     * Applies a translation.
     *
     * @param x Required translation.
     * @param y Required translation.
     */
    @Override
    public void translate(double x, double y) {
        currentTransform.translate((float) x, (float) y);
        AffineTransform translateT = new AffineTransform(
                1f, 0f, 0f, 1f, (float) x, (float) y);
        appendTransform(translateT);
    }

    /**
     * Applies a rotation.
     *
     * @param theta angle in radians.
     */
    @Override
    public void rotate(double theta) {
        currentTransform.rotate(theta);
        AffineTransform rotateT = new AffineTransform(
                Math.cos(theta), Math.sin(theta), -Math.sin(theta),
                Math.cos(theta), 0d, 0d);
        appendTransform(rotateT);
    }

    /**
     * Applies a scale transform.
     *
     * @param x Scaling in x.
     * @param y Scaling in y.
     */
    @Override
    public void scale(double x, double y) {
        currentTransform.scale((float) x, (float) y);
        AffineTransform scaleT = new AffineTransform((float) x, 0f, 0f, (float) y,
                0f, 0f);
        appendTransform(scaleT);
    }

    /**
     * Applies a shear in x and y.
     *
     * @param x Shear in x.
     * @param y Shear in y.
     */
    @Override
    public void shear(double x, double y) {
        currentTransform.shear((float) x, (float) y);
        AffineTransform shearT = new AffineTransform(1f, (float) y, (float) x, 1f,
                0f, 0f);
        appendTransform(shearT);
    }

    private Shape transformShape(AffineTransform clip, Shape shape) {
        if (shape == null) {
            return null;
        }
        return clip.createTransformedShape(shape);
    }

    private Shape toDeviceShape(Shape shape) {
        return transformShape(queryTransform(), shape);
    }

    private Shape toUserShape(Shape shape) {
        if (shape == null) {
            return null;
        }
        try {
            return transformShape(queryTransform().createInverse(), shape);
        } catch (NoninvertibleTransformException nite) {
            return null;
        }
    }

    /**
     * Clips to the given shape.
     *
     * @param s Shape.
     */
    @Override
    public void setClip(final Shape s) {
        clipShape(s);
    }

    /**
     * Intersects the clip area with the shape and appends it as a clip path.
     *
     * @param newClip Shape.
     */
    protected void clipShape(Shape newClip) {
        Shape dClip = toDeviceShape(newClip);
        if (clipArea != null) {
            if (dClip != null) {
                clipArea.intersect(new Area(dClip));
            } else {
                clipArea = null;
            }
        } else {
            clipArea = (dClip != null) ? new Area(dClip) : null;
        }
        if (newClip instanceof Rectangle) {
            appendShape((Rectangle) newClip);
        } else if (newClip instanceof Rectangle2D) {
            appendShape((Rectangle2D) newClip);
        } else {
            appendShape((Shape) newClip);
        }
    }

    protected void appendShape(Shape gp) {
        if (gp == null) {
            return;
        }
        Path2 np = new PathRecorder().toPathGroup(gp);
        if (np == null) {
            return;
        }
        if (currentNode.getChildCount() == 0 && currentNode.getPath() == null) {
            currentNode.setPath(np);
        } else {
            Canvas2 group = new Canvas2();
            group.setPath(np);
            currentNode.addChild(group);
            currentNode = group;
        }
    }

    private void validateStrokeColor(Color newForeground) {
        newForeground.getRGBColorComponents(null);
    }

    private void validateFillColor(Color newBackground) {
        newBackground.getRGBColorComponents(null);
    }

    /**
     * Writes a DSC comment to the output (if this device supports it).
     *
     * @param comment Comment.
     */
    @Override
    public void writeComment(String comment) {
    }

    @Override
    public String toString() {
        return "ApsDevice";
    }

    /**
     * Sets the current font.
     *
     * @param font The font to be used for subsequent DrawString operations.
     */
    @Override
    public void setTextFont(final TextFont font) {
        if (getTextFont().getFlags() != font.getFlags()) {
            super.setTextFont(font);
            currentFont = MemoryManager.getInstance().getEncoding("PDFLatin");
            String[] names = getTextFont().getFontNames();
            if (names != null) {
                String dname = font.getFamilyName();
                if (MemoryManager.getInstance().hasEncoding(dname)) {
                    currentFont = MemoryManager.getInstance().getEncoding(dname);
                } else {
                    HashMap map = getTextFont().getFeatures();
                    currentFont = new CustomGlyphEncoding(names, map, dname);
                    MemoryManager.getInstance().putEncoding(dname, currentFont);
                }
            }
        }
    }

    /**
     * Logs a warning when warnings are enabled.
     *
     * @param s {@code String} to log.
     */
    @Override
    public void logMessage(String s) {
        if (getBoolean(KEY_EMIT_WARNINGS)) {
            if (page.isVerbose()) {
                System.out.println(s);
            }
            page.getWarnings().add(new PsStringObject("WARNING: " + s));
        }
    }

    private String getLicenseText() {
        return LicenseText.createText(this);
    }

    @Override
    public void writeString(TextFont newFont, String charSequence) {
        if (!(lastDrawn instanceof GlyphsNode)) {
            return;
        }
        GlyphsNode gnode = (GlyphsNode) lastDrawn;
        if (charSequence.length() == 1 && charSequence
                .contains(new String(new char[]{}))) {
            if (!((Type1Font) newFont).isBuiltInEncoding()) {
                charSequence = " ";
            }
        }
        gnode.clearText();
        gnode.appendText(charSequence, newFont.getFontFile().measureText(
                charSequence));
    }

    /**
     * Returns the list of rendered pages as Page2 objects.
     *
     * @return {@code List} of rendered pages as Page2 objects.
     */
    public List<Page2> getPages() {
        return pages;
    }

    private void emitText(String s) {
        FontSubsetUtils.writeGlyphText(getTextFont(), s, currentFont, this);
    }

    private float getPageWidth() {
        return (float) PageLayout.getPageDimensions(
                getProperty(ApsDevice.KEY_PAGE_SIZE),
                getProperty(ApsDevice.KEY_ORIENTATION)).getWidth();
    }

    private float getPageHeight() {
        return (float) PageLayout.getPageDimensions(
                getProperty(ApsDevice.KEY_PAGE_SIZE),
                getProperty(ApsDevice.KEY_ORIENTATION)).getHeight();
    }

    private boolean isEmptyGroup(DeferredEntry group) {
        boolean isEmpty = true;
        for (int i = 0; i < group.getChildCount(); i++) {
            ApsNode node = group.getChild(i);
            if (node instanceof DeferredEntry) {
                isEmpty = isEmptyGroup((DeferredEntry) node);
            } else if (node instanceof GlyphsNode) {
                GlyphsNode tnode = (GlyphsNode) node;
                isEmpty = tnode.getTextValue() == null ? true : tnode
                        .getTextValue().length() == 0;
            } else if (node instanceof PolyLineSegment2) {
                PolyLineSegment2 unode = (PolyLineSegment2) node;
                isEmpty = unode.getPoints() == null ? true : unode.getPoints()
                        .size() == 0;
            } else if (node instanceof Image2) {
                Image2 inode = (Image2) node;
                isEmpty = inode.getBytes() == null ? true : inode.getBytes()
                        .length == 0;
            } else {
                isEmpty = true;
            }
            if (!isEmpty) {
                break;
            }
        }
        return isEmpty;
    }
}
