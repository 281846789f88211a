package com.belvovio.viewer.internal.c.a.i.internal.graphics3;

import com.belvovio.viewer.internal.c.a.i.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FillSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LineStyle;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LogFont;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.PenStyle;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.errors.FormatException2;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.c.a.i.internal.flags2.CharsetCode;
import com.belvovio.viewer.internal.c.a.i.internal.paint2.AwtStyleConverter;
import com.belvovio.viewer.internal.c.a.i.internal.paint2.PaintProvider;
import com.belvovio.viewer.internal.imaging.export.wmf.internal.recording.RenderRecorder;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.CoordinateKey;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.util.ArrayUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Metafile based implementation of Graphics2D interface.
 */
public abstract class AbstractMetafileGraphics2D extends Graphics2D {
    /**
     * These are the divisors approximateFraction tries, largest first, when a fraction exceeds its
     * limit. Every entry is at least 2, so every reduction pass shrinks the terms.
     */
    private static final int[] PRIMES = new int[]{2, 3, 5, 7, 11, 13, 17,
            19, 23, 29, 31, 37, 41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83,
            89, 97};

    /**
     * Empty path.
     */
    private static final int EMPTY = 0;

    /**
     * Rectangluar region w/o axes.
     */
    private static final int RECTANGLE = 1;

    /**
     * Arbitrary region w/o axis.
     */
    private static final int REGION = 2;

    /**
     * Simple subpath.
     */
    private static final int POLYGON = 3;

    /**
     * Open simple subpath.
     */
    private static final int POLYLINE = 4;

    /**
     * Set of simple subpaths.
     */
    private static final int POLYPOLYLINE = 5;

    /**
     * Set of simple subpaths.
     */
    private static final int POLYPOLYGON = 6;

    /**
     * Complicated compound shape.
     */
    private static final int COMPLEX = 7;


    /**
     * Recorder instance.
     */
    protected RenderRecorder canvas;

    /**
     * Current transform (null if null).
     */
    private AffineTransform transform = null;

    /**
     * Set of providers.
     */
    private PaintProvider[] providers;

    /**
     * Current paint (null if null).
     */
    private Paint paint = null;

    /**
     * Current stroke (null if null).
     */
    private Stroke stroke = null;

    /**
     * Current clip (null if null).
     */
    private Area clipArea;

    /**
     * Current composite.
     */
    private Composite composite;

    /**
     * Current composite mode.
     */
    private int compositeMode = -1;

    /**
     * Current font.
     */
    private Font font;

    /**
     * Rendering hints.
     */
    private RenderingHints renderingHints = new RenderingHints(null);

    /**
     * Background color.
     */
    private Color background;

    /**
     * XOR color.
     */
    private Color xorColor;

    /**
     * Color.
     */
    private Color color;

    /**
     * Selected pen cache.
     */
    private int selectedPen = -2;

    /**
     * Selected brush cache.
     */
    private int selectedBrush = -2;

    /**
     * Selected font cache.
     */
    private int selectedFont = -2;

    /**
     * Applied composite mode to the canvas.
     */
    private int appliedCompositeMode = -2;

    /**
     * Current transform state.
     */
    private int transformState = 0;

    /**
     * Current clip state.
     */
    private int clipState = 0;

    /**
     * Current fill mode
     */
    private int windingRule = -1;

    /**
     * Constructor.
     *
     * @param canvas   - The recorder.
     * @param provider - The provider.
     */
    protected AbstractMetafileGraphics2D(RenderRecorder canvas, PaintProvider provider) {
        // AwtStyleConverter.INSTANCE is always last, so styles a custom provider returns null for
        // still get its answer.
        this.canvas = canvas;
        if (provider == null) {
            providers = new PaintProvider[]{AwtStyleConverter.INSTANCE};
        } else {
            providers = new PaintProvider[]{provider, AwtStyleConverter.INSTANCE};
        }
    }

    /**
     * Adds a set of rendering hints to the existing rendering hints, according
     * to the key/value pairs of the specified <code>Map</code>. This operation
     * does not clear any existing hints.
     * <p>
     *
     * @param renderingHints The rendering hints to be set.
     * @see #getRenderingHints
     */
    @Override
    public void addRenderingHints(Map renderingHints) {
        // Merges into the existing hints: keys in the map override, and others stay.
        this.renderingHints.add(new RenderingHints(renderingHints));
    }

    /**
     * Intersects the current clip with the specified shape and sets the current
     * clip to the resulting intersection.
     * <p>
     *
     * @param clip The shape that is intersected with the current clip.
     * @see #getClip
     */
    @Override
    public void clip(final Shape clip) {

        // The first clip becomes an Area, and later ones intersect it, so the clip only shrinks
        // until setClip replaces it.
        if (clipArea == null) {
            clipArea = new Area(clip);
        } else {
            clipArea.intersect(new Area(clip));
        }

        // An applied clip is marked stale so the next applyState sends it again.
        invalidateClip();
    }

    /**
     * Strokes the outline of a Shape using the settings of the current
     * Graphics2D context. The rendering attributes applied include the Clip,
     * Transform, Paint, Composite and Stroke attributes.
     * <p>
     *
     * @param shape The shape to be drawn.
     * @see #setStroke
     * @see #setPaint
     * @see #transform
     * @see #setTransform
     * @see #clip
     * @see #setClip
     * @see #setComposite
     */
    @Override
    public void draw(Shape shape) {

        // resolvePaint fills transforms[0] for the shape and transforms[1] for the device context.
        // Both stay null for a plain brush, and each branch then uses applyState instead.
        AffineTransform[] transforms = new AffineTransform[2];
        Object paintInfo = resolvePaint(paint, shape, transforms);

        if (transforms[0] != null) {
            shape = transforms[0].createTransformedShape(shape);
        }

        FillSpec fill = null;

        // Handle solid brush fast.
        if (paintInfo instanceof FillSpec) {
            fill = (FillSpec) paintInfo;
        } else {
            // Only a plain FillSpec colours the outline. Image and rasterized paints draw it
            // black.
            fill = new FillSpec(Color.black);
        }

        // A pen is built only when canvas.isReusable(0) holds and a provider describes the stroke.
        // Otherwise the Stroke computes the outline, which is then filled as an area.
        PenStyle pen = null;

        // Create pen.
        if (canvas.isReusable(0)) {
            pen = createPen(stroke, fill);
        }

        if (pen != null) {
            int penIndex = canvas.registerObject(pen);
            selectPen(penIndex);

            // With a pen, POLYGON and POLYPOLYLINE go out as one point list through toPolyline,
            // and COMPLEX through appendPath and strokeShape. Every other non-empty kind goes out
            // as separate lists through toPolypolyline. EMPTY records nothing but the pen is still
            // released.
            switch (classifyShape(shape)) {
                case EMPTY:
                    break;

                case POLYGON:
                case POLYPOLYLINE:
                    if (transforms[1] != null) {
                        applyTransform(transforms[1]);
                    } else {
                        applyState();
                    }

                    canvas.polygon(toPolyline(shape));
                    break;

                case COMPLEX:
                    if (transforms[1] != null) {
                        applyTransform(transforms[1]);
                    } else {
                        applyState();
                    }

                    appendPath(shape);
                    canvas.strokeShape();
                    break;

                default:
                    if (transforms[1] != null) {
                        applyTransform(transforms[1]);
                    } else {
                        applyState();
                    }

                    canvas.polygons(toPolypolyline(shape));
                    break;
            }

            releasePen(penIndex);
        } else {

            // With no stroke set, a default BasicStroke is used. The outline it produces is
            // classified afresh.
            shape = (stroke != null ? stroke : new BasicStroke()).createStrokedShape(shape);
            int shapeType = classifyShape(shape);

            // The fill is registered before the switch and released after it on every branch,
            // EMPTY included.
            int brushIndex = canvas.registerObject(fill);

            switch (shapeType) {
                case EMPTY:
                    break;

                case RECTANGLE:
                    if (transforms[1] != null) {
                        applyTransform(transforms[1]);
                    } else {
                        applyState();
                    }

                    canvas.beginLayer(getShapeBounds(shape), brushIndex);
                    break;

                case REGION:
                    if (transforms[1] != null) {
                        applyTransform(transforms[1]);
                    } else {
                        applyState();
                    }

                    canvas.recordObject(toRegion(shape), brushIndex);
                    break;

                case POLYGON:
                case POLYLINE:
                    break;

                case POLYPOLYLINE:
                    if (transforms[1] != null) {
                        applyTransform(transforms[1]);
                    } else {
                        applyState();
                    }

                    selectBrush(brushIndex);
                    // Fills are recorded with the null pen selected so the previously selected pen
                    // does not outline them. releaseNullPen follows each such record.
                    selectNullPen();

                    canvas.polyline(toPolygon(shape));

                    releaseNullPen();
                    break;

                case POLYPOLYGON:
                    if (transforms[1] != null) {
                        applyTransform(transforms[1]);
                    } else {
                        applyState();
                    }

                    selectBrush(brushIndex);
                    selectNullPen();

                    canvas.polylines(toPolypolygon(shape));

                    releaseNullPen();

                    break;

                default:
                    if (transforms[1] != null) {
                        applyTransform(transforms[1]);
                    } else {
                        applyState();
                    }

                    selectBrush(brushIndex);

                    appendPath(shape);
                    canvas.fillShape();

                    break;
            }

            releaseBrush(brushIndex);
        }
    }

    /**
     * Renders the text specified by the specified
     * <code>GlyphVector</code> by filling its outline with the current
     * <code>Paint</code>.
     * <p>
     *
     * @param glyphVector The <code>GlyphVector</code> to render.
     * @param x           The X coordinate to begin text rendering.
     * @param y           The Y coordinate to begin text rendering.
     * @see #drawString
     * @see GlyphVector
     */
    @Override
    public void drawGlyphVector(GlyphVector glyphVector, final float x,
                                final float y) {
        // Glyph vectors are always filled as outlines, never recorded as text.
        fill(glyphVector.getOutline(x, y));
    }

    /**
     * Renders an image, applying a transform from image space into user space
     * before drawing. The specified transformation is applied to the image
     * before the transform attribute in the <code>Graphics2D</code> context
     * is applied.
     * <p>
     *
     * @param image     The specified image to be rendered. This method does nothing
     *                  if <code>image</code> is null.
     * @param transform The transformation from image space into user space.
     * @param observer  The {@link ImageObserver} used to query the image size.
     * @return <code>false</code> if the image could not be converted to a
     * buffered image; <code>true</code> otherwise.
     * @see #transform
     */
    @Override
    public boolean drawImage(Image image, final AffineTransform transform,
                             final ImageObserver observer) {
        // A null image counts as drawn and returns true.
        if (image == null) {
            return true;
        }

        // Convert image to memory buffered format.
        BufferedImage buffered = null;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            if (image instanceof RenderedImage) {
                RenderedImage rendered = (RenderedImage) image;
                // A RenderedImage that is not a BufferedImage is copied in full with
                // copyData(null), keeping its colour model.
                buffered = new BufferedImage(rendered.getColorModel(),
                        rendered.copyData(null), false, null);
            } else {
                Graphics graphics = null;
                try {
                    // Any other image is drawn into a 4-byte ABGR buffer of the size the observer
                    // reports. That size must already be known: getWidth and getHeight return -1
                    // while it is not, and BufferedImage rejects sizes below 1.
                    buffered = new BufferedImage(image.getWidth(observer),
                            image.getHeight(observer),
                            BufferedImage.TYPE_4BYTE_ABGR);
                    graphics = buffered.getGraphics();
                    graphics.drawImage(image, 0, 0, observer);
                } finally {
                    // The temporary Graphics is disposed even when drawing into it throws.
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }
            }
        }

        if (buffered == null) {
            return false;
        }

        // Placement comes only from the canvas transform: the graphics transform combined with
        // transform, then the image drawn at its own size from (0, 0). A combined or argument-only
        // transform is left marked -1, so the next drawing restores the graphics transform.
        concatenateTransform(transform);
        Rectangle rectangle = new Rectangle(0, 0, buffered.getWidth(),
                buffered.getHeight());
        canvas.drawImage(buffered, rectangle, rectangle);

        return true;
    }

    /**
     * Renders a <code>BufferedImage</code> , applying a <code>
     * BufferedImageOp</code> to it. This is equivalent to: <pre>
     * img1 = op.filter(img, null);
     * drawImage(img1, new AffineTransform(1,0,0,1,x,y));</pre>
     * <p>
     *
     * @param image - The <code>BufferedImage</code> to be rendered. This
     *              method does nothing if <code>image</code> is null.
     * @param op    - The filter to be applied to the image before rendering,
     *              or null.
     * @param x     The x-coordinate of the location in user space where the
     *              upper-left corner of the image is rendered.
     * @param y     The y-coordinate of the location in user space where the
     *              upper-left corner of the image is rendered.
     * @see #transform
     */
    @Override
    public void drawImage(BufferedImage image, BufferedImageOp op, int x, int y) {
        if (image == null) {
            return;
        }

        if (op != null) {
            // A null destination lets the op create the filtered image itself.
            image = op.filter(image, null);
        }

        drawImage(image, new AffineTransform(1.0f, 0.0f, 0.0f, 1.0f, x, y),
                null);
    }

    /**
     * Renders a {@link RenderableImage}. The image is rendered with the
     * current <code>Transform</code> when one is set, otherwise with the
     * specified transformation.
     * <p>
     *
     * @param image     - The image to be rendered. This method does nothing if
     *                  <code>image</code> is null.
     * @param transform - The transformation from image space into user space.
     * @see #transform
     * @see #drawRenderedImage
     */
    @Override
    public void drawRenderableImage(RenderableImage image,
                                    AffineTransform transform) {
        if (image == null) {
            return;
        }

        AffineTransform renderTransform = null;
        // The argument takes effect only when the graphics has no transform or an identity one.
        // When both are set, only a clone of the graphics transform is used.
        if (this.transform != null && !this.transform.isIdentity()) {
            if (transform != null && !transform.isIdentity()) {
                renderTransform = (AffineTransform) this.transform.clone();
            } else {
                renderTransform = this.transform;
            }
        } else {
            renderTransform = transform;
        }

        RenderedImage rendering = image.createRendering(new RenderContext(renderTransform));
        // The rendering already has the transform applied, so the canvas transform is reset and
        // the result drawn at its own size from (0, 0).
        resetTransform();

        BufferedImage buffered = null;

        if (rendering instanceof BufferedImage) {
            buffered = (BufferedImage) rendering;
        } else {
            buffered = new BufferedImage(rendering.getColorModel(), rendering.copyData(null), false, null);
        }

        if (buffered == null) {
            return;
        }

        Rectangle rectangle = new Rectangle(0, 0, buffered.getWidth(), buffered.getHeight());
        canvas.drawImage(buffered, rectangle, rectangle);
    }

    /**
     * Renders an image, applying a transform from image space into user space
     * before drawing. The specified transformation is applied to the image
     * before the transform attribute in the <code>Graphics2D</code> context
     * is applied.
     * <p>
     *
     * @param image     The image to be rendered. This method does nothing if
     *                  <code>image</code> is null.
     * @param transform The transformation from image space into user space.
     * @see #transform
     */
    @Override
    public void drawRenderedImage(RenderedImage image, AffineTransform transform) {
        if (image == null) {
            return;
        }

        BufferedImage buffered = null;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            RenderedImage rendered = (RenderedImage) image;
            buffered = new BufferedImage(rendered.getColorModel(), rendered.copyData(null), false, null);
        }

        if (buffered == null) {
            return;
        }

        // Placement works as in drawImage with a transform: the graphics transform combined with
        // the argument.
        concatenateTransform(transform);

        Rectangle rectangle = new Rectangle(0, 0, buffered.getWidth(), buffered.getHeight());
        canvas.drawImage(buffered, rectangle, rectangle);
    }

    /**
     * Renders the text of the specified String, using the current text
     * attribute state in the <code>Graphics2D</code> context. The baseline of
     * the first character is at position (x, y) in the User Space. Text with
     * a paint that has no simple solid brush is rendered as filled outlines.
     * <p>
     *
     * @param str The String to be rendered.
     * @param x   The x coordinate of the location where the String should be
     *            rendered.
     * @param y   The y coordinate of the location where the String should be
     *            rendered.
     * @see #setPaint
     * @see java.awt.Graphics#setFont
     * @see #setTransform
     * @see #setComposite
     * @see #setClip
     */
    @Override
    public void drawString(String str, int x, int y) {
        // Text is recorded as text only for a kind-0 brush with a style below 2. Any other paint,
        // or one no provider recognises, is filled as glyph outlines, so the output holds shapes
        // instead of text. Style 1 draws nothing.
        Brush2 brush = findPaintInfo(paint);
        if (brush == null || brush.getKind() != 0 || brush.getStyle() >= 2) {
            fill(font.createGlyphVector(getFontRenderContext(), str).getOutline(x, y));
        } else {
            if (brush.getStyle() == 1) {
                return;
            }

            canvas.setColor(brush.getColor());
            // The colour is set and the font registered before applyState. The font is released
            // after the string, on the only path that registers it.
            int fontIndex = canvas.registerObject(new LogFont(font));
            applyState();
            selectFont(fontIndex);
            canvas.drawString(str, new Point(x, y), getFontRenderContext());
            releaseFont(fontIndex);
        }
    }

    /**
     * Renders the text of the specified String at the rounded coordinates.
     * <p>
     *
     * @param str The String to be rendered.
     * @param x   The x coordinate of the location where the String should be
     *            rendered.
     * @param y   The y coordinate of the location where the String should be
     *            rendered.
     * @see #drawString(String, int, int)
     */
    @Override
    public void drawString(String str, final float x, final float y) {
        // Coordinates are rounded half up, so 10.5 gives 11 and -10.5 gives -10.
        drawString(str, Math.round(x), Math.round(y));
    }

    /**
     * Renders the text of the specified iterator run by run, applying the
     * font attributes of each run.
     * <p>
     *
     * @param iterator The iterator whose text is to be rendered.
     * @param x        The x coordinate where the iterator's text should be
     *                 rendered.
     * @param y        The y coordinate where the iterator's text should be
     *                 rendered.
     * @see #setPaint
     * @see java.awt.Graphics#setFont
     * @see #setTransform
     * @see #setComposite
     * @see #setClip
     */
    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {

        // Each attribute run is drawn in turn with its own font. Drawing starts at x and advances
        // by the run's width rounded to whole units, so n runs can drift up to n / 2 units from
        // the exact total advance.
        float penX = x;
        StringBuffer buffer = new StringBuffer();
        Font originalFont = getFont();
        iterator.getIndex();

        while (iterator.current() != CharacterIterator.DONE) {
            int limitIndex = iterator.getRunLimit();

            // A copy, because the iterator's own map may be read-only.
            Map attributes = new java.util.HashMap(iterator.getAttributes());

            buffer.setLength(0);
            buffer.ensureCapacity(limitIndex - iterator.getIndex());

            while (iterator.getIndex() < limitIndex) {
                buffer.append(iterator.current());
                iterator.next();
            }

            String text = buffer.toString();
            // The family is resolved by FontFallbackUtils on a base size of 16. The run's
            // attributes, with FAMILY replaced by the resolved name, then override that base
            // through deriveFont.
            FontFamily2 fontFamily = FontFallbackUtils.createFont((String) attributes.get(TextAttribute.FAMILY));
            TextFont textFont = new TextFont(fontFamily, 16.0F);
            attributes.put(TextAttribute.FAMILY, fontFamily.getName57());

            setFont(textFont.toAwtFont().deriveFont(attributes));
            drawString(buffer.toString(), Math.round(penX), y);

            Rectangle2D bounds = getFontMetrics().getStringBounds(text, 0, text.length(), this);
            penX += (float) Math.round(bounds.getWidth());
        }

        // The caller's font is restored after the last run. A run that throws leaves its own font
        // set.
        setFont(originalFont);
    }

    /**
     * Renders the text of the specified iterator at the rounded coordinates.
     * <p>
     *
     * @param iterator The iterator whose text is to be rendered.
     * @param x        The x coordinate where the iterator's text should be
     *                 rendered.
     * @param y        The y coordinate where the iterator's text should be
     *                 rendered.
     * @see #drawString(AttributedCharacterIterator, int, int)
     */
    @Override
    public void drawString(AttributedCharacterIterator iterator, final float x,
                           final float y) {
        drawString(iterator, Math.round(x), Math.round(y));
    }

    /**
     * Fills the interior of a <code>Shape</code> using the settings of
     * the <code>Graphics2D</code> context. The rendering attributes applied
     * include the <code>Clip</code> , <code>Transform</code> , <code>Paint
     * </code> , and <code>Composite</code> .
     * <p>
     *
     * @param shape - The <code>Shape</code> to be filled.
     * @see #setPaint
     * @see #transform
     * @see #setTransform
     * @see #clip
     * @see #setClip
     * @see #setComposite
     */
    @Override
    public void fill(Shape shape) {
        AffineTransform[] transforms = new AffineTransform[2];
        Object paintInfo = resolvePaint(paint, shape, transforms);

        if (transforms[0] != null) {
            shape = transforms[0].createTransformedShape(shape);
        }
        // The kind is taken from the shape after transforms[0] changes it.
        int type = classifyShape(shape);

        // The paint is registered even for EMPTY and released after the switch on every branch.
        int paintIndex = canvas.registerObject(paintInfo);

        switch (type) {
            case EMPTY:
                break;

            case RECTANGLE:
                if (transforms[1] != null) {
                    applyTransform(transforms[1]);
                    // With a paint transform the canvas also gets its translation, rounded to
                    // whole units, as a render hint. For example, (12.5, -3.4) gives (13, -3).
                    canvas.setRenderHint((int) Math.round(transforms[1]
                            .getTranslateX()), (int) Math
                            .round(transforms[1].getTranslateY()));
                } else {
                    applyState();
                }
                canvas.beginLayer(getShapeBounds(shape), paintIndex);
                break;

            case REGION:
                if (transforms[1] != null) {
                    applyTransform(transforms[1]);
                    canvas.setRenderHint((int) Math.round(transforms[1]
                            .getTranslateX()), (int) Math
                            .round(transforms[1].getTranslateY()));
                } else {
                    applyState();
                }
                canvas.recordObject(toRegion(shape), paintIndex);
                break;

            case POLYGON:
            case POLYLINE:
                break;

            case POLYPOLYLINE:
                if (transforms[1] != null) {
                    applyTransform(transforms[1]);
                    canvas.setRenderHint((int) Math.round(transforms[1]
                            .getTranslateX()), (int) Math
                            .round(transforms[1].getTranslateY()));
                } else {
                    applyState();
                }
                selectBrush(paintIndex);
                selectNullPen();

                canvas.polyline(toPolygon(shape));

                releaseNullPen();
                break;

            case POLYPOLYGON:
                if (transforms[1] != null) {
                    applyTransform(transforms[1]);
                    canvas.setRenderHint((int) Math.round(transforms[1]
                            .getTranslateX()), (int) Math
                            .round(transforms[1].getTranslateY()));
                } else {
                    applyState();
                }
                selectBrush(paintIndex);
                selectNullPen();

                canvas.polylines(toPolypolygon(shape));

                releaseNullPen();
                break;

            default:
                if (transforms[1] != null) {
                    applyTransform(transforms[1]);
                    canvas.setRenderHint((int) Math.round(transforms[1]
                            .getTranslateX()), (int) Math
                            .round(transforms[1].getTranslateY()));
                } else {
                    applyState();
                }
                selectBrush(paintIndex);
                appendPath(shape);
                canvas.fillShape();

                break;
        }

        releaseBrush(paintIndex);
    }

    /**
     * Gets the background color used for clearing a region.
     * <p>
     *
     * @return The current background color of the <code>Graphics2D</code>
     * context.
     * @see #setBackground
     */
    @Override
    public Color getBackground() {
        return background;
    }

    /**
     * Returns the current <code>Composite</code> in the
     * <code>Graphics2D</code> context.
     * <p>
     *
     * @return The current <code>Composite</code> of the
     * <code>Graphics2D</code> context.
     * @see #setComposite
     */
    @Override
    public Composite getComposite() {
        return composite;
    }

    /**
     * Returns the configuration of the default screen device.
     * <p>
     *
     * @return The device configuration.
     */
    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        // Uses the local default screen; in a headless environment getDefaultScreenDevice throws
        // HeadlessException.
        return GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration();
    }

    /**
     * Gets the font render context.
     * <p>
     *
     * @return The font render context.
     */
    @Override
    public FontRenderContext getFontRenderContext() {
        // Antialiasing and fractional metrics count as on only when the hint is explicitly ON.
        // DEFAULT, OFF or unset count as off. The null transform means identity.
        Object rt = renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        Object fm = renderingHints.get(RenderingHints.KEY_FRACTIONALMETRICS);
        return new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(rt),
                RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(fm));
    }

    /**
     * Returns the current <code>Paint</code> of the <code>
     * Graphics2D</code> context.
     * <p>
     *
     * @return The current <code>Paint</code> ,
     * which defines the current color, pattern, or gradient used in the
     * graphics operation.
     * @see #setPaint
     */
    @Override
    public Paint getPaint() {
        return paint;
    }

    /**
     * Returns the value of a single preference for the rendering algorithms.
     * <p>
     *
     * @param hintKey The key corresponding to the rendering hint to get.
     * @return An object representing the value for the specified rendering
     * hint. The value can be <code>null</code> .
     * @see RenderingHints.Key
     * @see #addRenderingHints
     * @see #setRenderingHints
     * @see RenderingHints
     */
    @Override
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return renderingHints.get(hintKey);
    }

    /**
     * Gets the preferences for the rendering algorithms.
     * <p>
     *
     * @return A reference to an instance of <code>RenderingHints</code>
     * that contains the current preferences.
     * @see RenderingHints
     * @see #setRenderingHints
     * @see #addRenderingHints
     */
    @Override
    public RenderingHints getRenderingHints() {
        // The live object is returned, not a copy, so changes to it change this context's hints.
        return renderingHints;
    }

    /**
     * Returns the current <code>Stroke</code> in the <code>
     * Graphics2D</code> context.
     * <p>
     *
     * @return The current <code>Graphics2D</code> <code>Stroke</code> ,
     * which defines the line style.
     * @see #setStroke
     */
    @Override
    public Stroke getStroke() {
        return stroke;
    }

    /**
     * Returns a copy of the current <code>AffineTransform</code> in the
     * <code>Graphics2D</code> context.
     * <p>
     *
     * @return The current <code>AffineTransform</code> in the
     * <code>Graphics2D</code> context, or <code>null</code> if none is set.
     * @see #transform
     * @see #setTransform
     */
    @Override
    public AffineTransform getTransform() {
        // null stands for identity. Callers get a copy, so changing it does not affect this
        // context.
        return transform != null ? (AffineTransform) transform.clone() : null;
    }

    /**
     * Hit testing is not supported.
     * <p>
     *
     * @param rect     The <code>Rectangle</code> to test for intersection.
     * @param text     The <code>Shape</code> to test for intersection.
     * @param onStroke Flag used to choose between testing the stroked or
     *                 the filled <code>Shape</code>.
     * @return Always <code>false</code>.
     */
    @Override
    public boolean hit(Rectangle rect, Shape text, boolean onStroke) {
        return false;
    }

    /**
     * Concatenates the current transform with a rotation.
     * <p>
     *
     * @param radians The rotation angle in radians.
     */
    @Override
    public void rotate(double radians) {
        // The transform is created on the first change. Later calls compose onto it, so the newest
        // operation acts on coordinates first. Each change marks an applied transform stale.
        invalidateStates();
        if (transform == null) {
            transform = AffineTransform.getRotateInstance(radians);
        } else {
            transform.rotate(radians);
        }
    }

    /**
     * Concatenates the current transform with a rotation around the
     * specified point.
     * <p>
     *
     * @param radians The rotation angle in radians.
     * @param x       The x coordinate of the origin of the rotation.
     * @param y       The y coordinate of the origin of the rotation.
     */
    @Override
    public void rotate(double radians, double x, double y) {
        invalidateStates();
        if (transform == null) {
            transform = AffineTransform.getRotateInstance(radians, x, y);
        } else {
            transform.rotate(radians, x, y);
        }
    }

    /**
     * Concatenates the current transform with a scaling.
     * <p>
     *
     * @param sx The scale factor along the x-axis.
     * @param sy The scale factor along the y-axis.
     * @see #setTransform
     * @see AffineTransform
     */
    @Override
    public void scale(double sx, double sy) {
        invalidateStates();
        if (transform == null) {
            transform = AffineTransform.getScaleInstance(sx, sy);
        } else {
            transform.scale(sx, sy);
        }
    }

    /**
     * Sets the background color for the <code>Graphics2D</code> context. The
     * background color is used by <code>clearRect</code>.
     *
     * @param color The background color that is used in subsequent calls to
     *              <code>clearRect</code>.
     */
    @Override
    public void setBackground(Color color) {
        background = color;
    }

    /**
     * Sets the <code>Composite</code> for the <code>Graphics2D</code> context
     * and resolves the composite mode applied to the canvas.
     *
     * @param comp The <code>Composite</code> object to be used for drawing.
     * @see java.awt.Composite
     * @see java.awt.AlphaComposite
     */
    @Override
    public void setComposite(Composite comp) {
        this.composite = comp;

        // A composite that no provider recognises takes the code of CharsetCode.ITEM_13.
        CharsetCode compositeInfo = findCompositeInfo(comp);
        compositeMode = compositeInfo != null ? compositeInfo.getCode()
                : CharsetCode.ITEM_13.getCode();
    }

    /**
     * Sets the <code>Paint</code> attribute for the <code>Graphics2D</code>
     * context.
     * <p>
     *
     * @param paint The <code>Paint</code> object to be used to generate color
     *              during the rendering process, or <code>null</code> .
     * @see java.awt.Paint
     * @see #getPaint
     */
    @Override
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Sets the value of a single preference for the rendering algorithms.
     * <p>
     *
     * @param hintKey   The key of the hint to be set.
     * @param hintValue The value indicating preferences for the specified
     *                  hint category.
     * @see #getRenderingHint
     * @see #setRenderingHints
     * @see #addRenderingHints
     * @see RenderingHints
     */
    @Override
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        renderingHints.put(hintKey, hintValue);
    }

    /**
     * Replaces the values of all preferences for the rendering algorithms with
     * the specified <code>hints</code> . The existing values for all rendering
     * hints are discarded and the new set of known hints and values are
     * initialized from the specified {@link Map} object.
     * <p>
     *
     * @param hints The rendering hints to be set.
     * @see #getRenderingHints
     * @see RenderingHints
     * @see #addRenderingHints
     */
    @Override
    public void setRenderingHints(Map hints) {
        // Replaces the hints object, so one obtained earlier from getRenderingHints no longer
        // affects this context.
        this.renderingHints = new RenderingHints(hints);
    }

    /**
     * Sets the <code>Stroke</code> for the <code>Graphics2D</code> context.
     * <p>
     *
     * @param stroke The <code>Stroke</code> object to be used to stroke a
     *               <code>Shape</code> during the rendering process.
     * @see java.awt.BasicStroke
     * @see #getStroke
     */
    @Override
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /**
     * Overwrites the Transform in the <code>Graphics2D</code> context with a
     * copy of the specified transform.
     *
     * @param transform The <code>AffineTransform</code> to set, or
     *                  <code>null</code> to clear the transform.
     * @see #transform
     * @see #getTransform
     */
    @Override
    public void setTransform(AffineTransform transform) {
        invalidateStates();
        if (transform != null) {
            // A clone is stored, so later changes by the caller do not reach this context.
            this.transform = (AffineTransform) transform.clone();
        } else {
            this.transform = null;
        }
    }

    /**
     * Concatenates the current transform with a shearing.
     * <p>
     *
     * @param shx The shear multiplier along the x-axis.
     * @param shy The shear multiplier along the y-axis.
     * @see #setTransform
     * @see AffineTransform
     */
    @Override
    public void shear(double shx, double shy) {
        invalidateStates();
        if (transform != null) {
            transform.shear(shx, shy);
        } else {
            transform = AffineTransform.getShearInstance(shx, shy);
        }
    }

    /**
     * Composes an <code>AffineTransform</code> object with the <code>Transform
     * </code> in this <code>Graphics2D</code> according to the rule
     * last-specified-first-applied.
     * <p>
     *
     * @param transform The <code>AffineTransform</code> object to be composed with the
     *                  current <code>Transform</code> .
     * @see #setTransform
     * @see AffineTransform
     */
    @Override
    public void transform(AffineTransform transform) {

        // A null argument leaves the transform unchanged.
        if (transform == null) {
            return;
        }

        invalidateStates();
        if (this.transform != null) {
            this.transform.concatenate(transform);
        } else {
            this.transform = (AffineTransform) transform.clone();
        }
    }

    /**
     * Translates the origin of the <code>Graphics2D</code> context to the
     * point (x, y) in the current coordinate system.
     *
     * @param x The specified x coordinate.
     * @param y The specified y coordinate.
     */
    @Override
    public void translate(int x, int y) {
        invalidateStates();
        if (transform != null) {
            transform.translate(x, y);
        } else {
            transform = AffineTransform.getTranslateInstance(x, y);
        }
    }

    /**
     * Concatenates the current transform with a translation.
     * <p>
     *
     * @param tx The distance to translate along the x-axis.
     * @param ty The distance to translate along the y-axis.
     */
    @Override
    public void translate(double tx, double ty) {
        invalidateStates();
        if (transform != null) {
            transform.translate(tx, ty);
        } else {
            transform = AffineTransform.getTranslateInstance(tx, ty);
        }
    }

    /**
     * Clears the specified rectangle by filling it with the background color.
     * This operation does not use the current paint mode.
     *
     * @param x      the x coordinate of the rectangle to clear
     * @param y      the y coordinate of the rectangle to clear
     * @param width  the width of the rectangle to clear
     * @param height the height of the rectangle to clear
     * @see java.awt.Graphics#fillRect(int, int, int, int)
     * @see #setBackground(Color)
     */
    @Override
    public void clearRect(int x, int y, int width, int height) {
        // Uses the background colour as given and skips applyState, so the rectangle is recorded
        // under whatever transform and clip the canvas last received. Paint and composite play no
        // part.
        FillSpec fill = new FillSpec(background);
        int brushIndex = canvas.registerObject(fill);

        ClipRegion region = new ClipRegion(new Rectangle(x, y, width, height));
        canvas.recordObject(region, brushIndex);

        releaseBrush(brushIndex);
    }

    /**
     * Intersects the current clip with the specified rectangle. If no clip is
     * set, the rectangle becomes the clip.
     *
     * @param x      the x coordinate of the rectangle to intersect the clip with
     * @param y      the y coordinate of the rectangle to intersect the clip with
     * @param width  the width of the rectangle to intersect the clip with
     * @param height the height of the rectangle to intersect the clip with
     * @see java.awt.Graphics#clipRect
     */
    @Override
    public void clipRect(int x, int y, int width, int height) {
        // Like clip, the rectangle is intersected with any existing clip or becomes the clip.
        Area area = new Area(new Rectangle(x, y, width, height));
        if (clipArea != null) {
            clipArea.intersect(area);
        } else {
            clipArea = area;
        }
        invalidateClip();
    }

    /**
     * Copying areas is not supported; this method does nothing.
     *
     * @param x      the x coordinate of the source rectangle.
     * @param y      the y coordinate of the source rectangle.
     * @param width  the width of the source rectangle.
     * @param height the height of the source rectangle.
     * @param dx     the horizontal distance to copy the pixels.
     * @param dy     the vertical distance to copy the pixels.
     */
    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    /**
     * Copies of this graphics context are not supported.
     *
     * @return Always <code>null</code>.
     */
    @Override
    public Graphics create() {
        return null;
    }

    /**
     * Does nothing; this graphics context holds no resources to release.
     */
    @Override
    public void dispose() {
    }

    /**
     * Draws the outline of a circular or elliptical arc
     * covering the specified rectangle.
     * <p>
     * The resulting arc begins at <code> startAngle</code> and extends
     * for <code> arcAngle</code> degrees.
     * Angles are interpreted such that 0&nbsp;degrees
     * is at the 3&nbsp;o'clock position. A positive value indicates a
     * counter-clockwise rotation while a negative value indicates a clockwise
     * rotation.
     *
     * @param x          the <i> x</i> coordinate of the upper-left corner of
     *                   the arc to be drawn.
     * @param y          the <i> y</i> coordinate of the upper-left corner of
     *                   the arc to be drawn.
     * @param width      the width of the arc to be drawn.
     * @param height     the height of the arc to be drawn.
     * @param startAngle the beginning angle.
     * @param arcAngle   the angular extent of the arc,
     *                   relative to the start angle.
     * @see java.awt.Graphics#fillArc
     */
    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle,
                        int arcAngle) {
        // The arc is open: only the curve is stroked, without chord or radii.
        draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle,
                Arc2D.OPEN));
    }

    /**
     * Draws the specified image with its top-left corner at
     * (<i> x</i>,&nbsp;<i> y</i>) in this graphics context's coordinate
     * space.
     *
     * @param img      the specified image to be drawn. This method does
     *                 nothing if <code> img</code> is null.
     * @param x        the <i> x</i>
     *                 coordinate.
     * @param y        the <i> y</i>
     *                 coordinate.
     * @param observer object used to query the image size.
     * @see java.awt.Image
     * @see java.awt.image.ImageObserver
     */
    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y),
                observer);
    }

    /**
     * Draws the specified image with its top-left corner at
     * (<i> x</i>,&nbsp;<i> y</i>). The background color is ignored.
     *
     * @param img      the specified image to be drawn. This method does
     *                 nothing if <code> img</code> is null.
     * @param x        the <i> x</i> coordinate.
     * @param y        the <i> y</i> coordinate.
     * @param color    the background color (ignored).
     * @param observer object used to query the image size.
     * @see java.awt.Image
     * @see java.awt.image.ImageObserver
     */
    @Override
    public boolean drawImage(Image img, int x, int y, Color color,
                             ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y),
                observer);
    }

    /**
     * Draws the specified image scaled to fit inside the specified rectangle.
     *
     * @param image    the specified image to be drawn.
     * @param x        the <i> x</i>
     *                 coordinate.
     * @param y        the <i> y</i>
     *                 coordinate.
     * @param width    the width of the rectangle.
     * @param height   the height of the rectangle.
     * @param observer object used to query the image size.
     * @see java.awt.Image
     * @see java.awt.image.ImageObserver
     */
    @Override
    public boolean drawImage(Image image, int x, int y, int width, int height,
                             ImageObserver observer) {

        // The scale fits the image's own size into width by height, then the translation places
        // it. A 200 x 100 image drawn in 50 x 50 at (10, 20) gets scale (0.25, 0.5) and
        // translation (10, 20). A reported width or height of 0 gives an infinite scale, and -1 a
        // negative one.
        AffineTransform transform = AffineTransform.getTranslateInstance(x, y);

        transform.concatenate(AffineTransform.getScaleInstance(width
                / (double) image.getWidth(observer), height
                / (double) image.getHeight(observer)));

        return drawImage(image, transform, observer);
    }

    /**
     * Draws the specified image scaled to fit inside the specified rectangle.
     * The background color is ignored.
     *
     * @param image    the specified image to be drawn.
     * @param x        the <i> x</i> coordinate.
     * @param y        the <i> y</i> coordinate.
     * @param width    the width of the rectangle.
     * @param height   the height of the rectangle.
     * @param color    the background color (ignored).
     * @param observer object used to query the image size.
     * @see java.awt.Image
     * @see java.awt.image.ImageObserver
     */
    @Override
    public boolean drawImage(Image image, int x, int y, int width, int height,
                             Color color, ImageObserver observer) {

        // The colour plays no part; the result matches the overload without it.
        AffineTransform transform = AffineTransform.getTranslateInstance(x, y);

        transform.concatenate(AffineTransform.getScaleInstance(width
                / (double) image.getWidth(observer), height
                / (double) image.getHeight(observer)));

        return drawImage(image, transform, observer);
    }

    /**
     * Draws the specified area of the specified image, scaling it to fit
     * inside the specified area of the destination. Only
     * <code>BufferedImage</code> sources are supported; for other images
     * nothing is drawn and <code>false</code> is returned.
     *
     * @param img the specified image to be drawn.
     * @param dx1 the <i> x</i> coordinate of the first corner of the
     *            destination rectangle.
     * @param dy1 the <i> y</i> coordinate of the first corner of the
     *            destination rectangle.
     * @param dx2 the <i> x</i> coordinate of the second corner of the
     *            destination rectangle.
     * @param dy2 the <i> y</i> coordinate of the second corner of the
     *            destination rectangle.
     * @param sx1 the <i> x</i> coordinate of the first corner of the
     *            source rectangle.
     * @param sy1 the <i> y</i> coordinate of the first corner of the
     *            source rectangle.
     * @param sx2 the <i> x</i> coordinate of the second corner of the
     *            source rectangle.
     * @param sy2 the <i> y</i> coordinate of the second corner of the
     *            source rectangle.
     * @param obs object used to query the image size.
     * @see java.awt.Image
     * @see java.awt.image.ImageObserver
     */
    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, ImageObserver obs) {
        BufferedImage buffered = null;

        if (img instanceof BufferedImage) {
            // Only BufferedImage sources are cut out, and other images return false. Corners may
            // come in either order: (30, 10) and (10, 40) select x 10, y 10, width 20, height 30.
            // Swapped corners therefore do not mirror the image.
            buffered = ((BufferedImage) img).getSubimage(Math.min(sx1, sx2),
                    Math.min(sy1, sy2), Math.abs(sx2 - sx1),
                    Math.abs(sy2 - sy1));
        }

        if (buffered != null) {
            // The destination corners are ordered the same way and the cut-out is scaled into that
            // rectangle.
            return drawImage(buffered, Math.min(dx1, dx2), Math.min(dy1, dy2),
                    Math.abs(dx2 - dx1), Math.abs(dy2 - dy1), obs);
        } else {
            return false;
        }
    }

    /**
     * Draws the specified area of the specified image, scaling it to fit
     * inside the specified area of the destination. The background color is
     * ignored.
     *
     * @param img     the specified image to be drawn.
     * @param dx1     the <i> x</i> coordinate of the first corner of the
     *                destination rectangle.
     * @param dy1     the <i> y</i> coordinate of the first corner of the
     *                destination rectangle.
     * @param dx2     the <i> x</i> coordinate of the second corner of the
     *                destination rectangle.
     * @param dy2     the <i> y</i> coordinate of the second corner of the
     *                destination rectangle.
     * @param sx1     the <i> x</i> coordinate of the first corner of the
     *                source rectangle.
     * @param sy1     the <i> y</i> coordinate of the first corner of the
     *                source rectangle.
     * @param sx2     the <i> x</i> coordinate of the second corner of the
     *                source rectangle.
     * @param sy2     the <i> y</i> coordinate of the second corner of the
     *                source rectangle.
     * @param bgcolor the background color (ignored).
     * @param obs     object used to query the image size.
     * @see java.awt.Image
     * @see java.awt.image.ImageObserver
     */
    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, Color bgcolor,
                             ImageObserver obs) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, obs);
    }

    /**
     * Draws a line between the points
     * <code>(x1,&nbsp;y1)</code> and<code>(x2,&nbsp;y2)</code>
     * in this graphics context's coordinate system.
     *
     * @param x1 the first point's <i> x</i> coordinate.
     * @param y1 the first point's <i> y</i> coordinate.
     * @param x2 the second point's <i> x</i> coordinate.
     * @param y2 the second point's <i> y</i> coordinate.
     */
    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new Line2D.Double(x1, y1, x2, y2));
    }

    /**
     * Draws the outline of an oval.
     * The result is a circle or ellipse that fits within the
     * rectangle specified by the <code> x</code>,
     * <code> y</code>, <code> width</code>, and
     * <code> height</code> arguments.
     *
     * @param x      the <i> x</i> coordinate of the upper left corner of the
     *               oval to be drawn.
     * @param y      the <i> y</i> coordinate of the upper left corner of the
     *               oval to be drawn.
     * @param width  the width of the oval to be drawn.
     * @param height the height of the oval to be drawn.
     * @see java.awt.Graphics#fillOval
     */
    @Override
    public void drawOval(int x, int y, int width, int height) {
        draw(new Ellipse2D.Double(x, y, width, height));
    }

    /**
     * Draws a closed polygon defined by
     * arrays of <i> x</i> and <i> y</i> coordinates.
     * Each pair of <i> (x,</i>&nbsp;<i> y)</i> coordinates defines a point.
     *
     * @param xp an array of <code> x</code> coordinates.
     * @param yp an array of <code> y</code> coordinates.
     * @param np the total number of points.
     * @see java.awt.Graphics#drawPolyline
     */
    @Override
    public void drawPolygon(int[] xp, int[] yp, int np) {
        // No points draws nothing, and otherwise np must not exceed either array length. The
        // outline is closed back to the first point.
        if (np == 0) {
            return;
        }

        GeneralPath path = new GeneralPath();
        path.moveTo(xp[0], yp[0]);

        for (int i = 1; i < np; i++) {
            path.lineTo(xp[i], yp[i]);
        }

        path.closePath();
        draw(path);
    }

    /**
     * Draws a sequence of connected lines defined by
     * arrays of <i> x</i> and <i> y</i> coordinates.
     * Each pair of <i> (x,</i>&nbsp;<i> y)</i> coordinates defines a point.
     * <p>
     * The figure is not closed if the first point
     * differs from the last point.
     *
     * @param xp an array of <code> x</code> points
     * @param yp an array of <code> y</code> points
     * @param np the total number of points
     * @see java.awt.Graphics#drawPolygon(int[], int[], int)
     */
    @Override
    public void drawPolyline(int[] xp, int[] yp, int np) {

        // Same bounds as drawPolygon, but the path is left open, so a single point gives a path
        // with only a move.
        if (np == 0) {
            return;
        }

        GeneralPath path = new GeneralPath();
        path.moveTo(xp[0], yp[0]);

        for (int i = 1; i < np; i++) {
            path.lineTo(xp[i], yp[i]);
        }

        draw(path);
    }

    /**
     * Draws an outlined round-cornered rectangle.
     *
     * @param x      the <i> x</i> coordinate of the rectangle to be drawn.
     * @param y      the <i> y</i> coordinate of the rectangle to be drawn.
     * @param width  the width of the rectangle to be drawn.
     * @param height the height of the rectangle to be drawn.
     * @param arcw   the horizontal diameter of the arc
     *               at the four corners.
     * @param arch   the vertical diameter of the arc
     *               at the four corners.
     * @see java.awt.Graphics#fillRoundRect
     */
    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcw,
                              int arch) {
        draw(new RoundRectangle2D.Float(x, y, width, height, arcw, arch));
    }

    /**
     * Fills a circular or elliptical arc covering the specified rectangle.
     * <p>
     * The resulting arc begins at <code> startAngle</code> and extends
     * for <code> arcAngle</code> degrees.
     * Angles are interpreted such that 0&nbsp;degrees
     * is at the 3&nbsp;o'clock position. A positive value indicates a
     * counter-clockwise rotation while a negative value indicates a clockwise
     * rotation.
     *
     * @param x          the <i> x</i> coordinate of the
     *                   upper-left corner of the arc to be filled.
     * @param y          the <i> y</i> coordinate of the
     *                   upper-left corner of the arc to be filled.
     * @param width      the width of the arc to be filled.
     * @param height     the height of the arc to be filled.
     * @param startAngle the beginning angle.
     * @param arcAngle   the angular extent of the arc,
     *                   relative to the start angle.
     * @see java.awt.Graphics#drawArc
     */
    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // PIE closes the arc through the centre of its ellipse, so the filled area is a sector.
        fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
    }

    /**
     * Fills an oval bounded by the specified rectangle.
     *
     * @param x      the <i> x</i> coordinate of the upper left
     *               corner of the oval to be filled.
     * @param y      the <i> y</i> coordinate of the upper left
     *               corner of the oval to be filled.
     * @param width  the width of the oval to be filled.
     * @param height the height of the oval to be filled.
     * @see java.awt.Graphics#drawOval
     */
    @Override
    public void fillOval(int x, int y, int width, int height) {
        fill(new Ellipse2D.Float(x, y, width, height));
    }

    /**
     * Filling polygons is not supported; this method does nothing.
     *
     * @param fp an array of <i> x</i> coordinates.
     * @param tp an array of <i> y</i> coordinates.
     * @param np the total number of points.
     * @see java.awt.Graphics#drawPolygon(int[], int[], int)
     */
    @Override
    public void fillPolygon(int[] fp, int[] tp, int np) {
    }

    /**
     * Fills the specified rectangle.
     *
     * @param x      the <i> x</i> coordinate
     *               of the rectangle to be filled.
     * @param y      the <i> y</i> coordinate
     *               of the rectangle to be filled.
     * @param width  the width of the rectangle to be filled.
     * @param height the height of the rectangle to be filled.
     * @see java.awt.Graphics#clearRect
     * @see java.awt.Graphics#drawRect
     */
    @Override
    public void fillRect(int x, int y, int width, int height) {
        fill(new Rectangle(x, y, width, height));
    }

    /**
     * Fills the specified rounded corner rectangle.
     *
     * @param x      the <i> x</i> coordinate
     *               of the rectangle to be filled.
     * @param y      the <i> y</i> coordinate
     *               of the rectangle to be filled.
     * @param width  the width of the rectangle to be filled.
     * @param height the height of the rectangle to be filled.
     * @param arcw   the horizontal diameter of the arc at the
     *               four corners.
     * @param arch   the vertical diameter of the arc at the
     *               four corners.
     * @see java.awt.Graphics#drawRoundRect
     */
    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcw,
                              int arch) {
        fill(new RoundRectangle2D.Float(x, y, width, height, arcw, arch));
    }

    /**
     * Gets a copy of the current clipping area.
     *
     * @return a copy of the current clipping area,
     * or <code> null</code> if no clip is set.
     * @see java.awt.Graphics#setClip(int, int, int, int)
     * @see java.awt.Graphics#setClip(Shape)
     */
    @Override
    public Shape getClip() {
        // A copy is returned, so changing it leaves this context's clip alone.
        return clipArea != null ? (Shape) clipArea.clone() : null;
    }

    /**
     * Returns the bounding rectangle of the current clipping area.
     *
     * @return the bounding rectangle of the current clipping area,
     * or <code> null</code> if no clip is set.
     * @see java.awt.Graphics#getClip
     */
    @Override
    public Rectangle getClipBounds() {
        return clipArea != null ? clipArea.getBounds() : null;
    }

    /**
     * Gets this graphics context's current color.
     *
     * @return this graphics context's current color.
     * @see java.awt.Graphics#setColor
     */
    @Override
    public Color getColor() {
        return color;
    }

    /**
     * Gets the current font.
     *
     * @return this graphics context's current font.
     * @see java.awt.Graphics#setFont
     */
    @Override
    public Font getFont() {
        return font;
    }

    /**
     * Gets the font metrics for the specified font.
     *
     * @param f the specified font
     * @return the font metrics for the specified font.
     * @see java.awt.Graphics#getFont
     * @see java.awt.FontMetrics
     * @see java.awt.Graphics#getFontMetrics()
     */
    @Override
    public FontMetrics getFontMetrics(Font f) {
        // Metrics come from the default toolkit and ignore this context's rendering hints.
        return Toolkit.getDefaultToolkit().getFontMetrics(f);
    }

    /**
     * Replaces the current clip with the specified shape.
     *
     * @param clip the new clip, or <code>null</code> to clear the clip
     * @see java.awt.Graphics#getClip()
     * @see java.awt.Graphics#clipRect
     */
    @Override
    public void setClip(Shape clip) {
        // null removes the clip, and getClip then returns null.
        clipArea = clip != null ? new Area(clip) : null;
        invalidateClip();
    }

    /**
     * Replaces the current clip with the rectangle specified by the given
     * coordinates.
     *
     * @param x      the x coordinate of the rectangle to use to set the clip
     * @param y      the y coordinate of the rectangle to use to set the clip
     * @param width  the width of the rectangle to use to set the clip
     * @param height the height of the rectangle to use to set the clip
     * @see java.awt.Graphics#getClip()
     * @see java.awt.Graphics#clipRect
     */
    @Override
    public void setClip(int x, int y, int width, int height) {
        clipArea = new Area(new Rectangle(x, y, width, height));
        invalidateClip();
    }

    /**
     * Sets this graphics context's current color.
     *
     * @param c the new color.
     * @see java.awt.Graphics#getColor
     * @see java.awt.Color
     */
    @Override
    public void setColor(Color c) {
        this.color = c;
    }

    /**
     * Does nothing.
     *
     * @see java.awt.Graphics#setXORMode
     */
    @Override
    public void setPaintMode() {
    }

    /**
     * Stores the specified XOR alternation color.
     *
     * @param xorMode the XOR alternation color
     * @see java.awt.Graphics#setPaintMode
     * @see java.awt.Color
     */
    @Override
    public void setXORMode(Color xorMode) {
        xorColor = xorMode;
    }

    /**
     * Rasterizes paint into bitmap dealing with non-axis aligned transfotmations.
     *
     * @param paint     to rasterize.
     * @param transform to apply.
     * @param shape     to be painted.
     * @param rasters   A bounding rectangle of resulting raster.
     * @return The raster object.
     * @throws FormatException2 if the rasterization process fails.
     */
    private CoordinateKey rasterizePaint(Paint paint, AffineTransform transform,
                                         Shape shape, Rectangle[] rasters) throws FormatException2 {

        // Renders paint over the device-space bounds of the shape into a bitmap. A null transform
        // means the shape's own coordinates are used and the paint context gets an identity
        // transform.
        Shape transformedShape = (transform != null) ? transform
                .createTransformedShape(shape) : shape;

        PaintContext context = null;

        try {
            Rectangle bounds = transformedShape.getBounds();
            // A zero width or height becomes 1: integer % by zero throws ArithmeticException, and
            // the paint context cannot make an empty raster.
            bounds.width = Math.max(bounds.width, 1);
            bounds.height = Math.max(bounds.height, 1);
            if (!canvas.isReusable(1)) {
                // When canvas.isReusable(1) is false, the bounds are widened toward the origin by
                // part of their offset. For x = 25 and width 10, dx = round(5 / 3) = 2, which
                // gives x = 23 and width 12.
                int dx = Math.round((float) (bounds.x % bounds.width)
                        / (float) (bounds.x / bounds.width + 1));

                int dy = Math.round((float) (bounds.y % bounds.height)
                        / (float) (bounds.y / bounds.height + 1));

                bounds.x -= dx;
                bounds.y -= dy;
                bounds.width += dx;
                bounds.height += dy;
            }

            rasters[0] = bounds;

            context = paint.createContext(DirectColorModel.getRGBdefault(),
                    bounds, shape.getBounds2D(), (transform == null)
                            ? new AffineTransform() : transform, renderingHints);

            ColorModel model = context.getColorModel();
            Raster raster = context.getRaster(bounds.x, bounds.y, bounds.width,
                    bounds.height);

            // The pixels are copied into a new writable raster so the image owns them rather than
            // sharing the context's raster, which is disposed in finally.
            WritableRaster writableRaster = raster
                    .createCompatibleWritableRaster();

            writableRaster.setDataElements(0, 0, raster);

            BufferedImage buffered = new BufferedImage(model,
                    writableRaster, false, null);

            int[] dpi = new int[1];
            return new CoordinateKey((short) 6, (short) 0, new BmpImage(buffered,
                    false, dpi));
        } finally {
            // The context is disposed even when rendering throws, and only if it was created.
            if (context != null) {
                context.dispose();
            }
        }
    }

    /**
     * Analyzes transformation and scaling. Returns false for a non axis aligned
     * transformation. Otherwise fills the scale rectangle and the translation
     * rectangle and returns true.
     *
     * @param transform  The Transform to analyze
     * @param rectangles Rectangular array to return scale and translation paremeters.
     * @return The value indicating if an axis aligned transformation is specified.
     */
    private static boolean computeScaleRectangles(AffineTransform transform,
                                                  Rectangle[] rectangles) {
        // Handle identity transformation fast.
        if (transform == null || transform.isIdentity()) {
            // Set unit scale and zero translation.
            rectangles[0] = new Rectangle(0, 0, 1, 1);
            // No transform, or an identity one, is reported in the same layout as below: numerator
            // 1 over denominator 1 on both axes and zero translation.
            rectangles[1] = new Rectangle(0, 0, 1, 1);

            return true;
        } else {
            // Get scale values.
            double scaleX1 = transform.getScaleX();
            double scaleY1 = transform.getScaleY();
            double scaleX2 = transform.getScaleX();
            double scaleY2 = transform.getShearY();

            // Handle non-axis aligned transformation.
            double magnitude = Math.abs(scaleX1) + Math.abs(scaleY1)
                    + Math.abs(scaleX2) + Math.abs(scaleY2);

            if (!((Math.abs(scaleX2) + Math.abs(scaleY2)) / magnitude < 1.0e-4)) {
                return false;
            }

            // Convert scaling according to approximateFraction.
            long sx = approximateFraction(scaleX1, 0x7fff);
            // sx >> 32 recovers the signed numerator and the low 32 bits hold the denominator.
            // rectangles[0] carries the denominators as width and height. rectangles[1] carries
            // the rounded translation as x and y and the numerators as width and height. A scale
            // of 0.5 by 2 with translation (10.4, 3.6) gives (0, 0, 2, 1) and (10, 4, 1, 2).
            long sy = approximateFraction(scaleY1, 0x7fff);

            // Compose scale rectange.
            rectangles[0] = new Rectangle(0, 0, (int) (sx & 0xffffffffl),
                    (int) (sy & 0xffffffffl));

            // Compose offset rectangle.
            rectangles[1] = new Rectangle((int) Math.round(transform
                    .getTranslateX()),
                    (int) Math.round(transform.getTranslateY()), (int) (sx >> 32),
                    (int) (sy >> 32));

            return true;
        }
    }

    /**
     * Approximates specified floating point value with integral fraction. The maximal value
     * of the denominator is limited by value specified. The numerator is stored in the
     * upper 32 bits of the result and the denominator in the lower 32 bits.
     *
     * @param value      The value to approximate with fraction.
     * @param denominate The maximal value of denominator of the fraction.
     * @return Combined ratio representation.
     */
    public static long approximateFraction(double value, int denominate) {
        // Approximates value by a fraction whose numerator and denominator both stay within
        // denominate, with the sign restored at the end. The denominator first doubles while value
        // times denominator stays within 2^62 - 1, so the rounded numerator keeps as many bits as
        // a long allows before any reduction. For 0.5 the doubling stops at 2^62 and the numerator
        // is 2^61. Stripping their common powers of two leaves 1/2. Zero comes out as 0/1.
        long numerator;
        long baseDenominator = 1;

        // Save sign and switch to positive value.
        int sign = 1;

        if (value < 0.0) {
            sign = -1;
            value = -value;
        }

        // Limit denominator treshold.
        long drange = 0x3fffffffffffffffl;

        // Initialize denominator.
        long denominator = baseDenominator;

        // Get scale limit denomiator for specified value.
        while ((denominator <= drange) && ((value * denominator) <= drange)) {
            // Increase denominator.
            denominator <<= 1;
        }

        // Limit value with treshold.
        long baseNumerator = Math.round(value * denominator);

        // Reduce fraction.
        while (((baseNumerator & 0xf) == 0) && ((denominator & 0xf) == 0)) {
            // Only shared powers of two are removed, first a nibble at a time and then bit by bit
            // below, so the ratio stays exact. The denominator is still a power of two here, so
            // the fraction ends in lowest terms.
            baseNumerator >>= 4;
            denominator >>= 4;
        }

        // Reduce fraction.
        while (((baseNumerator & 0x1) == 0) && ((denominator & 0x1) == 0)) {
            baseNumerator >>= 1;
            denominator >>= 1;
        }

        // Scale down fraction.
        while ((baseNumerator > denominate) || (denominator > denominate)) {
            // Initialize error with maximal value.
            double error = Double.MAX_VALUE;

            // Prime denominator.
            long primeDenominator = 0;

            // Prime numerator.
            long primeNumerator = 0;

            // Prime delta for result precision.
            int precision = 0;

            // Scan primes from biggest to smallest.
            for (int i = AbstractMetafileGraphics2D.PRIMES.length - 1; i >= 0; i--) {
                // Set next divisor.
                int d = AbstractMetafileGraphics2D.PRIMES[i];

                // Compute reminders.
                int n = (int) (baseNumerator % d);
                // For each prime d there are four candidates. The numerator is rounded down (minus
                // n) or up (plus d - n), and the denominator down (minus m) or up (plus d - m),
                // each to a multiple of d. The candidate whose ratio lies closest to value wins.
                // Primes are scanned from 97 downwards and only a strictly smaller error replaces
                // the best, so ties keep the larger prime. A candidate whose denominator rounds to
                // zero gives an infinite or NaN error and is never chosen.
                int m = (int) (denominator % d);

                // Compute error.
                double e = Math.abs((((double) baseNumerator) - n)
                        / (denominator - m)
                        - value);

                // Handle better approximation.
                if (e < error) {
                    error = e;
                    primeDenominator = d;
                    primeNumerator = -n;
                    precision = -m;
                }

                // Compute error.
                e = Math.abs((((double) baseNumerator) + d - n) / (denominator - m) - value);

                // Handle better approximation.
                if (e < error) {
                    error = e;
                    primeDenominator = d;
                    primeNumerator = d - n;
                    precision = -m;
                }

                // Compute error.
                e = Math.abs((((double) baseNumerator) - n)
                        / (denominator + d - m)
                        - value);

                // Handle better approximation.
                if (e < error) {
                    error = e;
                    primeDenominator = d;
                    primeNumerator = -n;
                    precision = d - m;
                }

                // Compute error.
                e = Math.abs((((double) baseNumerator) + d - n) / (denominator + d - m)
                        - value);

                // Handle better approximation.
                if (e < error) {
                    error = e;
                    primeDenominator = d;
                    primeNumerator = d - n;
                    precision = d - m;
                }
            }

            // Both terms are exact multiples of primeDenominator after the chosen rounding, so the
            // integer division loses nothing further. Each pass divides by at least 2, so the loop
            // ends once both terms are within denominate.
            baseNumerator = (baseNumerator + primeNumerator) / primeDenominator;
            denominator = (denominator + precision) / primeDenominator;
        }

        // The signed numerator goes to the upper 32 bits and the denominator to the lower 32. With
        // the limit of 0x7fff used in this class, the denominator fits without sign extension into
        // the high half. For example, 0.5 packs as 0x0000000100000002 and -0.5 as
        // 0xFFFFFFFF00000002.
        return ((baseNumerator * sign) << 32) & 0xffffffff00000000l
                | ((int) denominator);
    }


    /**
     * Classifies the next sub-path of the figure. The move command that starts
     * the following sub-path is left unconsumed.
     *
     * @param iterator The subpath iterator.
     * @return The subpath shape kind.
     */
    private static int classifySubpath(PathIterator iterator) {
        // Reads one subpath, starting at the iterator's current move, and sorts it by its edges.
        // Any curve makes it COMPLEX. An edge that is neither horizontal nor vertical makes it
        // POLYPOLYLINE when the last command read is a close, and POLYGON otherwise. An open
        // subpath with only axis-aligned edges is POLYGON. A closed one is RECTANGLE below six
        // counted commands and REGION from six on. A path holding only a move is POLYGON, not
        // EMPTY.
        int commandCount = 0;

        float[] coordinates = new float[6];
        int command = 0;

        float firstX = 0.0f;
        float firstY = 0.0f;

        float currentX = 0.0f;
        float currentY = 0.0f;

        boolean hasCurves = false;
        boolean hasLines = false;
        boolean closed = false;

        subpaths:
        while (!iterator.isDone()) {
            // Get next segment.
            command = iterator.currentSegment(coordinates);

            // Increment command counter.
            commandCount++;

            // Dispatch segment by command.
            switch (command) {
                case PathIterator.SEG_MOVETO:
                    // Handle end of subpath.
                    if (commandCount > 1) {
                        // A second move begins the next subpath. Leaving before next() keeps that
                        // move for the following call, which is why the count is checked after it
                        // was incremented.
                        break subpaths;
                    }

                    // Start subpath.
                    currentX = coordinates[0];
                    currentY = coordinates[1];

                    firstX = coordinates[0];
                    firstY = coordinates[1];

                    break;
                case PathIterator.SEG_CLOSE:
                    // A close is handled as a line back to the subpath's first point, by loading
                    // those coordinates and falling through to the line case.
                    coordinates[0] = firstX;
                    coordinates[1] = firstY;

                case PathIterator.SEG_LINETO:
                    // Handle subpath close lines.
                    if ((currentX == coordinates[0])
                            || (currentY == coordinates[1])) {
                        // An edge counts as axis-aligned when x or y is unchanged. A zero-length
                        // edge is not counted. A rectangle given as a move, four lines (the last
                        // one back to the start) and a close therefore counts 5, not 6.
                        if ((currentX == coordinates[0])
                                && (currentY == coordinates[1])) {
                            commandCount--;
                        }
                    } else {
                        // Register subpath with line.
                        hasLines = true;
                    }

                    // Remember last coordinates.
                    currentX = coordinates[0];
                    currentY = coordinates[1];

                    break;
                case PathIterator.SEG_QUADTO:
                    // Register subpath with curves.
                    hasCurves = true;

                    // Remember last coordinates.
                    currentX = coordinates[2];
                    currentY = coordinates[3];

                    break;
                case PathIterator.SEG_CUBICTO:
                    // Register subpath with curves.
                    hasCurves = true;

                    // Remember last coordinates.
                    currentX = coordinates[4];
                    currentY = coordinates[5];

                    break;
            }

            iterator.next();
        }

        // Handle closed subpath.
        closed = (command == PathIterator.SEG_CLOSE) ? true : false;

        // Build result based upon command statistic.
        if (hasCurves) {
            return COMPLEX;
        } else if (hasLines) {
            return closed ? POLYPOLYLINE : POLYGON;
        } else if (!closed) {
            return POLYGON;
        } else {
            // Six or more counted commands means more than four edges, so the outline is not a
            // single rectangle.
            return (commandCount < 6) ? RECTANGLE : REGION;
        }
    }

    /**
     * Classifies metafile shape as rectangle or arbitrary region or complex figure.
     *
     * @param shape to be classified.
     * @return The shape classification.
     */
    private static int classifyShape(Shape shape) {

        // Folds the subpath kinds, in path order, into one kind for the shape, and an empty path
        // stays EMPTY. Rectangles and regions together give REGION, while a rectangle or region
        // after an open POLYGON gives COMPLEX. After other kinds a rectangle or region gives
        // POLYPOLYGON. Two POLYGON subpaths, or two POLYPOLYLINE ones, give POLYLINE. A curve, or
        // any mix without a combined kind, returns COMPLEX at once without reading further.
        int kind = EMPTY;

        int shapeKind = 0;
        // The path is read without a transform, so kinds are judged in the shape's own
        // coordinates.
        PathIterator iterator = shape.getPathIterator(null);

        // classifySubpath advances the iterator itself.
        while (!iterator.isDone()) {
            // Classify subpath.
            shapeKind = classifySubpath(iterator);

            // Dispatch over result according to previous kind.
            switch (shapeKind) {
                case RECTANGLE:
                case REGION:
                    if (kind == EMPTY) {
                        // Objekt may be simple rectangle
                        kind = shapeKind;
                    } else if ((kind == RECTANGLE) || (kind == REGION)) {
                        // Multiply rectangles present as arbitrary region
                        kind = REGION;
                    } else if (kind == POLYGON) {
                        kind = COMPLEX;

                        return kind;
                    } else {
                        kind = POLYPOLYGON;
                    }

                    break;
                case POLYGON:
                    if (kind == EMPTY) {
                        kind = shapeKind;
                    } else if ((kind == POLYGON) || (kind == POLYLINE)) {
                        kind = POLYLINE;
                    } else {
                        kind = COMPLEX;

                        return kind;
                    }

                    break;
                case POLYPOLYLINE:
                    if (kind == EMPTY) {
                        kind = POLYPOLYLINE;
                    } else if ((kind == POLYPOLYLINE)
                            || (kind == POLYPOLYGON)) {
                        kind = POLYLINE;
                    } else {
                        kind = COMPLEX;

                        return kind;
                    }

                    break;
                case COMPLEX:
                    kind = COMPLEX;

                    return kind;
            }
        }

        // Return final kind.
        return kind;
    }

    /**
     * Returns precise integral bounding rectangle for a shape.
     *
     * @param shape to calculate bounds.
     * @return The bounding rectangle.
     */
    private static Rectangle getShapeBounds(Shape shape) {
        // Shape.getBounds gives an integer rectangle enclosing the shape, not guaranteed to be the
        // smallest.
        return shape.getBounds();
    }

    /**
     * Converts specified shape to a GDI clip region.
     *
     * @param shape to be converted.
     * @return The GDI clip region.
     */
    private static ClipRegion toRegion(Shape shape) {

        // Breaks a straight-edged shape into rectangles. Every vertex x and y goes into a sorted
        // set, with duplicates collapsing, which cuts the plane into a grid of cells. The centre
        // of each cell is tested with shape.contains, and adjacent inside cells of one horizontal
        // band merge into one rectangle. This costs (distinct x - 1) * (distinct y - 1)
        // containment tests. Curved segments throw AssertionError, so every caller here passes
        // only shapes classified as RECTANGLE or REGION.
        ArrayList list = new ArrayList();

        // Collect all unique rectangle edge coordinates.
        TreeSet xList = new TreeSet();
        TreeSet yList = new TreeSet();

        PathIterator iterator = shape.getPathIterator(null);

        while (!iterator.isDone()) {
            // Load command coordinates.
            float[] coordinates = new float[6];

            switch (iterator.currentSegment(coordinates)) {
                case PathIterator.SEG_LINETO:
                case PathIterator.SEG_MOVETO:
                    xList.add(coordinates[0]);
                    yList.add(coordinates[1]);

                    break;
                case PathIterator.SEG_QUADTO:
                case PathIterator.SEG_CUBICTO:
                    throw new AssertionError(
                            "Can't convert curves to GDI region.");
                case PathIterator.SEG_CLOSE:
                default:
                    // Skip close command.
            }

            iterator.next();
        }

        // Build up set of intersecting slow W*H iterations.
        Iterator x = xList.iterator();
        Iterator y = yList.iterator();

        float y1 = 0.0f;

        if (x.hasNext() && y.hasNext()) {
            y1 = ((Float) y.next()).floatValue();
        } else {
            // A path with no vertices yields one zero-size rectangle rather than an empty array.
            return new ClipRegion(new Rectangle(0, 0, 0, 0));
        }

        // For an L shape with corners (0,0), (20,0), (20,10), (10,10), (10,20), (0,20), the sets
        // are x {0, 10, 20} and y {0, 10, 20}. Band 0..10 has both cells inside and gives (0, 0,
        // 20, 10). Band 10..20 has only its left cell inside and gives (0, 10, 10, 10).
        while (y.hasNext()) {
            float y2 = ((Float) y.next()).floatValue();

            // Band edges are rounded to whole units before the height is taken. For example, y1 =
            // 0.4 and y2 = 2.6 give top 0 and height 3.
            int ty = Math.round(y1);
            int th = Math.round(y2) - ty;

            // Skip the line, keeping its start for the next band.
            if (th == 0) {
                continue;
            }

            Iterator x2 = xList.iterator();

            float x1 = ((Float) x2.next()).floatValue();
            // NaN means no run of inside cells is open in the current band.
            float x0 = Float.NaN;

            // Cells are tested at their centres, so the result does not depend on how contains
            // treats points lying exactly on an edge.
            float midY = (y1 + y2) / 2.0f;

            while (x2.hasNext()) {
                float x2_ = ((Float) x2.next()).floatValue();

                if (shape.contains((x1 + x2_) / 2.0f, midY)) {
                    if (Float.isNaN(x0)) {
                        x0 = x1;
                    }
                } else if (!Float.isNaN(x0)) {
                    // An outside cell closes the open run. The run's right edge is x1, the left
                    // edge of this outside cell.
                    int tx = Math.round(x0);
                    int tw = Math.round(x1) - tx;

                    list.add(new Rectangle(tx, ty, tw, Math.round(y2) - ty));
                    x0 = Float.NaN;
                }

                x1 = x2_;
            }

            // A run still open after the last cell extends to the rightmost vertex.
            if (!Float.isNaN(x0)) {
                int tx = Math.round(x0);
                int tw = Math.round(x1) - tx;

                list.add(new Rectangle(tx, ty, tw, Math.round(y2) - ty));
                x0 = Float.NaN;
            }

            y1 = y2;
        }

        // Build region from collection of rectangles.
        return new ClipRegion((Rectangle[]) list
                .toArray(new Rectangle[list.size()]));
    }

    /**
     * Applies specified ClipRegion.
     *
     * @param region - The clip region to be selected.
     */
    private void applyRegion(ClipRegion region) {
        canvas.registerObject(region);
    }

    /**
     * Appends specified path to the current one, updating the fill mode first
     * when the winding rule changed.
     *
     * @param shape to append.
     */
    private void appendPath(final Shape shape) {
        // Sends 2 for the non-zero winding rule and 1 otherwise, and only when it differs from the
        // last value sent. windingRule starts at -1, so the first call always sends it.
        int fillMode = shape.getPathIterator(null).getWindingRule() == PathIterator.WIND_NON_ZERO ? 2 : 1;
        if (fillMode != windingRule) {
            canvas.setPolyFillMode(fillMode);
            windingRule = fillMode;
        }

        canvas.setClip(shape);
    }

    /**
     * Fills specified path.
     *
     * @param shape to fill
     */
    private void fillPath(final Shape shape) {
        appendPath(shape);
        canvas.setClipRegion();
    }

    /**
     * Converts point sequence in specified Shape to polygoil points.
     *
     * @param shape to be contverted.
     * @return The array of points.
     */
    private Point[] toPolygon(Shape shape) {
        // All points of all subpaths go into one flat array, and a close adds no point. Curves
        // throw AssertionError.
        ArrayList list = new ArrayList();

        // Enumerate subpaths and their segments.
        float[] coordinates = new float[6];
        PathIterator iterator = shape.getPathIterator(null);

        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coordinates)) {
                case PathIterator.SEG_CLOSE:
                    // End of subpath.
                    break;
                case PathIterator.SEG_LINETO:
                case PathIterator.SEG_MOVETO:
                    list.add(new Point(Math.round(coordinates[0]), Math
                            .round(coordinates[1])));

                    break;
                default:
                    // Illegal shape.
                    throw new AssertionError(
                            "Trying to convert inapropriate shape to a polygon");
            }

            iterator.next();
        }

        // Convert points to the result array.
        return (Point[]) list.toArray(new Point[list.size()]);
    }

    /**
     * Converts point sequence in specified Shape to the list of polygoil points.
     *
     * @param shape to be contverted.
     * @return The array of arrays of points.
     */
    private Point[][] toPolypolygon(Shape shape) {
        // Each close ends one point list. Points after the last close are not returned, so only
        // closed subpaths appear.
        ArrayList listOfLists = new ArrayList();
        ArrayList list = new ArrayList();

        // Enumerate subpaths and their segments.
        float[] coordinates = new float[6];
        PathIterator iterator = shape.getPathIterator(null);

        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coordinates)) {
                case PathIterator.SEG_CLOSE:
                    // End of subpath.
                    listOfLists.add(list.toArray(new Point[list.size()]));
                    list.clear();

                    break;
                case PathIterator.SEG_LINETO:
                case PathIterator.SEG_MOVETO:
                    list.add(new Point(Math.round(coordinates[0]), Math
                            .round(coordinates[1])));

                    break;
                default:
                    // Illegal shape.
                    throw new AssertionError(
                            "Trying to convert inapropriate shape to a polygon");
            }

            iterator.next();
        }

        // Convert points to the result array.
        return (Point[][]) listOfLists.toArray(new Point[listOfLists.size()][]);
    }

    /**
     * Converts point sequence in specified Shape to polyline points.
     *
     * @param shape to be contverted.
     * @return The array of points.
     */
    private Point[] toPolyline(Shape shape) {
        // Points of all subpaths go into one list. A close appends a copy of the first point in
        // that list, so a closed outline ends where it started.
        ArrayList list = new ArrayList();

        // Enumerate subpaths and their segments.
        float[] coordinates = new float[6];
        float x = 0.0f;
        float y = 0.0f;

        PathIterator iterator = shape.getPathIterator(null);

        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coordinates)) {
                case PathIterator.SEG_CLOSE:
                    // Repeat first point.
                    list.add(((Point) list.get(0)).clone());

                    break;
                case PathIterator.SEG_LINETO:
                case PathIterator.SEG_MOVETO:
                    list.add(new Point(Math.round(coordinates[0]), Math
                            .round(coordinates[1])));

                    break;
                default:
                    // Illegal shape.
                    throw new AssertionError(
                            "Trying to convert inapropriate shape to a polyline");
            }

            iterator.next();
        }

        // Convert points to the result array.
        return (Point[]) list.toArray(new Point[list.size()]);
    }

    /**
     * Converts point sequence in specified Shape to the list of polyline sequences.
     *
     * @param shape to be contverted.
     * @return The array of arrays of points.
     */
    private Point[][] toPolypolyline(Shape shape) {
        // A move first flushes the previous list and then falls through to add its own point, so
        // each list starts at its move. A close repeats that list's first point. The last list is
        // added after the loop, so an open trailing subpath is kept.
        ArrayList listOfLists = new ArrayList();
        ArrayList list = new ArrayList();

        // Enumerate subpaths and their segments.
        float[] coordinates = new float[6];
        PathIterator iterator = shape.getPathIterator(null);

        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coordinates)) {
                case PathIterator.SEG_MOVETO:
                    if (list.size() != 0) {
                        listOfLists.add(list.toArray(new Point[list.size()]));
                        list.clear();
                    }
                case PathIterator.SEG_LINETO:
                    list.add(new Point(Math.round(coordinates[0]), Math
                            .round(coordinates[1])));

                    break;
                case PathIterator.SEG_CLOSE:
                    // Repeat first point.
                    list.add(((Point) list.get(0)).clone());

                    break;
                default:
                    // Illegal shape.
                    throw new AssertionError(
                            "Trying to convert inapropriate shape to a polypolyline");
            }

            iterator.next();
        }

        if (list.size() != 0) {
            listOfLists.add(list.toArray(new Point[list.size()]));
        }

        // Convert lists to the result array.
        return (Point[][]) listOfLists.toArray(new Point[listOfLists.size()][]);
    }

    /**
     * Analysing specified paint, shape, transformation and return appropriate
     * transformed paint with its transformations.
     * Index 0 - Transformation to be applied to a Shape before filling.
     * Index 1 - Clip Region Transformation applied after to the device context.
     *
     * @param paint      The paint to be rasterized.
     * @param shape      The shape to be painted.
     * @param transforms Array receiving the transformations, or null.
     * @return The transformed paint object.
     */
    private Object resolvePaint(Paint paint, Shape shape,
                                AffineTransform[] transforms) {
        // Analyse simple or complex pen.
        Brush2 brush = findPaintInfo(paint);

        // Handle solid brush fast.
        if ((brush == null) || (brush.getKind() == 1)) {
            // Do nothing.
        } else if (brush.getKind() == 0) {
            // Regular brush.
            if (brush.getStyle() != 5) {
                // A kind-0 brush with any style but 5 becomes a FillSpec directly. Its style
                // becomes the kind, and its hatch code becomes the variant, or 0 without a hatch.
                // transforms are left null, so callers apply the plain graphics state.
                FillSpec fill = new FillSpec();

                fill.setColor(brush.getColor());
                fill.setKind(brush.getStyle());
                fill.setVariant((brush.getHatchStyle() != null)
                        ? brush.getHatchStyle().getCode() : 0);

                return fill;
            }

            // Texture brush.
            try {
                // Some predictions of image format will be done here for
                // simple texture fills.
                int[] dpi = new int[1];
                Rectangle bounds = new Rectangle(0, 0, brush.getImage()
                        .getWidth(), brush.getImage().getHeight());

                // The brush image is used directly only when one tile covers the whole image and
                // canvas.isReusable(1) holds. Otherwise, or when building the image throws
                // FormatException2, the paint falls through to rasterization below. A null or
                // kind-1 brush goes straight there too.
                if ((brush.getTile().width == bounds.width)
                        && (brush.getTile().height == bounds.height)
                        && canvas.isReusable(1)) {
                    // Bounds and tile matches transform.
                    if (transforms != null) {
                        // transforms[1] is built from the image bounds and the tile. The graphics
                        // transform is pre-concatenated, so it acts after that mapping in the
                        // device context. When transforms is null only the paint object is
                        // produced.
                        transforms[1] = ArrayUtils.mapRectangle(bounds, brush.getTile());

                        if (transform != null) {
                            transforms[1].preConcatenate(transform);
                        }

                        transforms[0] = ArrayUtils.mapRectangle(brush.getTile(),
                                bounds);
                    }

                    return new CoordinateKey((short) 6, (short) 0,
                            new BmpImage(brush.getImage(), false, dpi));
                }
            } catch (FormatException2 ignored) {
            }
        }

        // Otherwize rasterize paint as image.
        try {
            // rasters[0] receives the device-space bounds the paint was rendered over. A
            // FormatException2 here yields a solid gray fill instead, so the shape is still drawn.
            Rectangle[] rasters = new Rectangle[1];
            CoordinateKey key = rasterizePaint(paint, transform, shape, rasters);

            // Compose transformations.
            if (transforms != null) {
                // Composer device context transformation.
                Rectangle bounds = new Rectangle(0, 0, key.getImage().getImage().getWidth(),
                        key.getImage().getImage().getHeight());

                transforms[1] = ArrayUtils.mapRectangle(bounds, rasters[0]);

                transforms[0] = ArrayUtils.mapRectangle(rasters[0], bounds);
                // For rasterized paint the graphics transform is concatenated onto transforms[0],
                // so it acts on the shape first and ends up in the shape's coordinates.
                // transforms[1], derived from the raster bounds and the image size, goes to the
                // device context instead.
                if (transform != null) {
                    transforms[0].concatenate(transform);
                }
            }

            // Return rasterized paint.
            return key;
        } catch (FormatException2 ignored) {
            // Return solid gray fill.
            return new FillSpec(Color.gray);
        }
    }

    /**
     * Create GDI pen from specified parameters.
     *
     * @param stroke to convert.
     * @param fill   Reference to a brush
     */
    private PenStyle createPen(Stroke stroke, FillSpec fill) {
        // Convert and select stroke into the device context.
        LineStyle lineStyle = findStrokeInfo(stroke);

        // Returns null when no provider describes the stroke. In draw that leads to filling the
        // stroked outline instead.
        if (lineStyle != null) {
            PenStyle pen = new PenStyle();

            pen.setFill(fill);
            pen.setMiterLimit(lineStyle.getStyleFlags() | 0x00010000);
            pen.setStyle(lineStyle.getWidth());
            pen.setDashArray(lineStyle.getDashes());

            return pen;
        } else {
            return null;
        }
    }

    /**
     * Selects brush with the SetPaintIndex optimization.
     *
     * @param index Reference to a brush
     */
    private void selectBrush(int index) {
        // -2 is the starting value and -1 marks the null brush. An index already selected is not
        // sent to the canvas again.
        if (selectedBrush != index) {
            selectedBrush = index;

            // Select brush entry.
            canvas.setPaintIndex(index);
        }
    }

    /**
     * Releases brush entry.
     *
     * @param index Reference to a brush object.
     */
    private void releaseBrush(int index) {
        // Pairs with one registerObject in the drawing methods; fill and draw call it once per
        // registration on every branch.
        canvas.touchIndex(index);
    }

    /**
     * Select brush for general conditions.
     *
     * @param shape to be filled.
     */
    private void selectPaintBrush(Shape shape) {
        // Resolve paint fast.
        Object paintInfo = resolvePaint(paint, shape, null);

        if (paintInfo != null) {
            // Select brush entry.
            int paintIndex = canvas.registerObject(paintInfo);

            if (selectedBrush != paintIndex) {
                selectedPen = paintIndex;

                // Select pen entry.
                canvas.setPaintIndex(paintIndex);
            }
        }
    }

    /**
     * Releases brush by shape fill info.
     *
     * @param shape for fill analysis.
     */
    private void releasePaintBrush(Shape shape) {
        // Resolve paint fast.
        Object paintInfo = resolvePaint(paint, shape, null);

        if (paintInfo != null) {
            int paintIndex = canvas.registerObject(paintInfo);

            if (selectedBrush != paintIndex) {
                // Release brush entry.
                canvas.touchIndex(paintIndex);
            }
        }
    }

    /**
     * Selects NULL_BRUSH entry.
     */
    private void selectNullBrush() {
        if (selectedBrush == -1) {
            return;
        } else {
            // Select special brush.
            selectedBrush = -1;

            canvas.setPaintIndex(canvas.registerObject(FillSpec.DEFAULT));
        }
    }

    /**
     * Select pen.
     *
     * @param index Reference to a pen.
     */
    private void selectPen(int index) {
        // Same caching as selectBrush, with -1 marking the null pen. Pens, brushes and fonts keep
        // separate caches but share canvas.setPaintIndex.
        if (selectedPen == index) {
            return;
        }

        selectedPen = index;

        // Select pen entry.
        canvas.setPaintIndex(index);
    }

    /**
     * Release pen.
     *
     * @param index Reference to a pen object.
     */
    private void releasePen(int index) {
        canvas.touchIndex(index);
    }

    /**
     * Select font.
     *
     * @param index Reference to a font object.
     */
    private void selectFont(int index) {
        // Sends the index only when it differs from the cached font.
        if (selectedFont != index) {
            canvas.setPaintIndex(index);

            selectedFont = index;
        }
    }

    /**
     * Release font.
     *
     * @param index Reference to a font object.
     */
    private void releaseFont(int index) {
        canvas.touchIndex(index);
    }

    /**
     * Select current object font.
     *
     * @return Reference to a font object.
     */
    private int selectCurrentFont() {
        // The caller releases the returned index with releaseFont.
        int fontIndex = canvas.registerObject(new LogFont(font));
        selectFont(fontIndex);

        return fontIndex;
    }

    /**
     * Applies all modified states to device context appropriately.
     */
    private void applyState() {
        // transformState records what the canvas holds. 0 means no transform, 1 means the graphics
        // transform, and -1 means some other transform that must be replaced. The graphics
        // transform is sent when the state is -1, or when the canvas holds none but the graphics
        // now has one. Sending it marks an applied clip stale, since the clip belongs to the
        // transform it was applied under.
        boolean hasTransform = ((transform != null) && !transform
                .isIdentity()) ? true : false;
        int hasTransformFlag = hasTransform ? 1 : 0;

        if ((transformState < 0)
                || ((transformState == 0) && hasTransform)) {
            // Set context transformation.
            canvas.applyTransform(transform);
            transformState = hasTransformFlag;

            if (clipState > 0) {
                clipState = -1;
            }
        }

        // Set applyClip
        applyClip(transform);

        // compositeMode stays -1 until setComposite is called, and -1 is never sent.
        if ((compositeMode != appliedCompositeMode)
                && (compositeMode >= 0)) {
            canvas.setLineWidth(compositeMode);
        }
    }

    /**
     * Apply clip to the current graphics for specified transformation.
     *
     * @param transform modified by clip.
     */
    private void applyClip(AffineTransform transform) {
        // clipState below 0 forces the clip to be sent again, while 0 sends it only when a clip
        // exists. Without a clip the canvas gets beginPath and the state returns to 0. A clip that
        // classifies as RECTANGLE or REGION after the transform is recorded as a ClipRegion. Any
        // other clip goes through appendPath and setClipRegion.
        boolean hasTransform = ((transform != null) && !transform.isIdentity()) ? true
                : false;

        if ((clipState < 0)
                || ((clipState == 0) && (clipArea != null))) {
            if (clipArea == null) {
                // Set empty clip region.
                canvas.beginPath();

                clipState = 0;
            } else {
                Shape shape = (hasTransform) ? transform
                        .createTransformedShape(clipArea) : clipArea;

                int type = classifyShape(shape);

                // Apply region.
                if ((type == RECTANGLE) || (type == REGION)) {
                    ClipRegion region = toRegion(shape);
                    canvas.registerObject(region);
                } else {
                    appendPath(clipArea);
                    canvas.setClipRegion();
                }
                clipState = 1;
            }
        }
    }

    /**
     * Applies new transform and invalidates entire graphics state.
     *
     * @param transform to apply.
     */
    private void applyTransform(AffineTransform transform) {
        // Set context transformation.
        canvas.applyTransform(transform);
        // A non-identity paint transform is marked -1, so the next applyState restores the
        // graphics transform. Identity is marked 0 because the canvas then holds no transform.
        transformState = ((transform != null) && !transform.isIdentity()) ? -1
                : 0;

        // Invalidate all dependant states.
        invalidateClip();
        // The clip is applied again under the transform just sent, so clip and drawing share
        // coordinates.
        applyClip(transform);

        // Apply variable states.
        if ((compositeMode != appliedCompositeMode)
                && (compositeMode >= 0)) {
            canvas.setLineWidth(compositeMode);
        }
    }

    /**
     * Concatenate transformations  and invalidates entire graphics state.
     *
     * @param transform to apply.
     */
    private void concatenateTransform(AffineTransform transform) {
        // Set context transformation.
        if ((this.transform != null) && !this.transform.isIdentity()) {
            // With both transforms non-identity the canvas gets the graphics transform times the
            // argument, so the argument acts first. Graphics translate(100, 0) with argument
            // translate(10, 20) sends translate(110, 20). The product is marked -1 because it is
            // not the graphics transform alone.
            if ((transform != null) && !transform.isIdentity()) {
                AffineTransform tx = (AffineTransform) this.transform.clone();
                tx.concatenate(transform);

                canvas.applyTransform(tx);
                transformState = ((tx != null) && !tx.isIdentity()) ? -1
                        : 0;

                // Invalidate all dependant states.
                invalidateClip();
                applyClip(tx);
            } else {
                // Apply graphics state.
                canvas.applyTransform(this.transform);
                // With an identity argument the canvas holds exactly the graphics transform, so
                // the state can be 1.
                transformState = ((this.transform != null) && !this.transform.isIdentity()) ? 1 : 0;

                // Invalidate all dependant states.
                invalidateClip();
                applyClip(this.transform);
            }
        } else {
            // Without a graphics transform the argument alone is sent. It is marked -1 when not
            // identity, so the next drawing replaces it.
            canvas.applyTransform(transform);
            transformState = ((transform != null) && !transform.isIdentity()) ? -1
                    : 0;

            // Invalidate all dependant states.
            invalidateClip();
            applyClip(transform);
        }

        // Apply variable states.
        if ((compositeMode != appliedCompositeMode)
                && (compositeMode >= 0)) {
            canvas.setLineWidth(compositeMode);
        }
    }

    /**
     * Reset transforma.
     */
    private void resetTransform() {
        // Only a canvas that holds some transform is reset, and the clip is then applied again
        // untransformed.
        if (transformState != 0) {
            canvas.applyTransform((AffineTransform) null);
            transformState = 0;

            // Invalidate all dependant states.
            invalidateClip();
            applyClip((AffineTransform) null);
        }

        // Apply variable states.
        if ((compositeMode != appliedCompositeMode)
                && (compositeMode >= 0)) {
            canvas.setLineWidth(compositeMode);
        }
    }

    /**
     * Invalidates current clip.
     */
    private void invalidateClip() {
        // Only an applied clip (state above 0) becomes stale. A state of 0 or -1 already leads to
        // a resend when needed.
        if (clipState > 0) {
            clipState = -1;
        }
    }

    /**
     * Invalidates current graphics state.
     */
    private void invalidateStates() {
        // Marks an applied transform and an applied clip as stale, leaving states 0 and -1 as they
        // are.
        if (transformState > 0) {
            transformState = -1;
        }

        if (clipState > 0) {
            clipState = -1;
        }
    }

    /**
     * Select Pen, one which is suitable for drawing specified shape.
     * Object shall be suitable for drawing using Polyline records. The paint
     * pass to this method shall be converted to the simple (SolidPen or HatchedPen).
     *
     * @param shape to select pen for.
     */
    private void selectShapePen(final Shape shape) {
        // Resolves paint without transforms. A paint that is not a plain FillSpec gives a black
        // pen.
        Object paintInfo = resolvePaint(paint, shape, null);
        FillSpec fill;

        if ((paintInfo == null) || !(paintInfo instanceof FillSpec)) {
            // Illegal situation.
            fill = new FillSpec(Color.BLACK);
        } else {
            fill = (FillSpec) paintInfo;
        }

        // Convert and select stroke into the device context.
        PenStyle pen = createPen(stroke, fill);

        if (pen != null) {
            int index = canvas.registerObject(pen);

            if (selectedPen != index) {
                // Select stock pen.
                selectedPen = index;
                canvas.setPaintIndex(index);
            }
        }
    }

    /**
     * Releases pen and brush created for shape drawing.
     *
     * @param shape To be drawn using current shape pen.
     */
    private void releaseShapePen(final Shape shape) {
        // Rebuilds the pen from the same paint and stroke as selectShapePen to find the index to
        // release. Paint and stroke must not change in between.
        Object paintInfo = resolvePaint(paint, shape, null);
        FillSpec fill;

        if ((paintInfo == null) || !(paintInfo instanceof FillSpec)) {
            // Illegal situation.
            fill = new FillSpec(Color.BLACK);
        } else {
            fill = (FillSpec) paintInfo;
        }

        // Convert and select stroke into the device context.
        PenStyle pen = createPen(stroke, fill);

        if (pen != null) {
            int index = canvas.registerObject(pen);

            canvas.touchIndex(index);
        }
    }

    /**
     * Selects NULL_PEN entry.
     */
    private void selectNullPen() {
        // While -1 is cached the null pen is not sent again.
        if (selectedPen == -1) {
            return;
        } else {
            // Select special pen entry.
            selectedPen = -1;

            canvas.setPaintIndex(canvas.registerObject(PenStyle.DEFAULT));
        }
    }

    /**
     * Releases unused NULL_PEN.
     */
    private void releaseNullPen() {
        // Registering PenStyle.DEFAULT again supplies the index to release.
        canvas.touchIndex(canvas.registerObject(PenStyle.DEFAULT));
    }

    /**
     * Searches brush info from paint using provides accessible from this class.
     * This method returns first identified brush description.
     *
     * @param paint to analyse.
     * @return The brush description instance if identified.
     */
    private Brush2 findPaintInfo(Paint paint) {
        // Providers are asked in order, the constructor's provider before AwtStyleConverter. The
        // first non-null answer wins, and null means no provider knows the paint.
        Brush2 brush = null;

        // Using providers to format paint.
        for (int i = 0; i < providers.length; i++) {
            brush = providers[i].toBrush(paint);

            if (brush != null) {
                return brush;
            }
        }

        return brush;
    }

    /**
     * Searches stroke info from stroke using provides accessible from this class.
     * This method returns first identified stroke style description.
     *
     * @param stroke to analyse.
     * @return The stroke style description instance if identified.
     */
    private LineStyle findStrokeInfo(Stroke stroke) {
        // Same order as for paints. A null result makes createPen return null.
        LineStyle lineStyle = null;

        // Using providers to format stroke.
        for (int i = 0; i < providers.length; i++) {
            lineStyle = providers[i].toLineStyle(stroke);

            if (lineStyle != null) {
                return lineStyle;
            }
        }

        return lineStyle;
    }

    /**
     * Searches composite info from composite using provides accessible from this class.
     * This method returns first identified composite description.
     *
     * @param composite to analyse.
     * @return The composite description instance if identified.
     */
    private CharsetCode findCompositeInfo(Composite composite) {
        // Same order as for paints. null leads setComposite to its fallback code.
        CharsetCode compositeInfo = null;

        // Using providers to format composite.
        for (int i = 0; i < providers.length; i++) {
            compositeInfo = providers[i].toCompositeMode(composite);

            if (compositeInfo != null) {
                return compositeInfo;
            }
        }

        return compositeInfo;
    }
}
