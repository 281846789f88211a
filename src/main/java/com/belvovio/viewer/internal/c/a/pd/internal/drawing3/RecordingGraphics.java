/*
 * Records drawing calls against one FloatValue image as Effect2 objects and applies them to that
 * image's pixels. Each public draw method checks its arguments, stores them on one effect object
 * and passes it to addEffect. addEffect stamps the current quality modes, a Matrix2 built from the
 * transform and a deepClone of the clip onto the effect. Outside an update, the effect runs at
 * once over the whole image bounds. Between beginUpdate and endUpdate, effects are queued in a
 * Recorder, chosen by whether the image's data loader is cacheable, and endUpdate runs the queue
 * in one pass. updateLock and inBeginUpdateCall hold this shared update state, so batching happens
 * only when beginUpdate comes before the drawing calls and endUpdate comes after them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.converters3.StringFormatConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.StrokeRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.DrawImageUnscaledEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.DrawImageUnscaledAndClippedEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.LineRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ImageRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.EllipseRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.PolygonRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.RectRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.TextRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ImageEffectRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.LevelsEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.FillEllipseEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.MaskEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.OffsetShadowEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.PaletteEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.FillRectangleEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ClipRecord;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ClearEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.BlurEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.DrawClosedCurveEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.CropEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ClipEffect;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.RecursiveLock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.devices.DeviceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.NativeStringFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Effect2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectsApplier;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.FontConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCollectionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lifecycle.Releasable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * Holds per-instance drawing state: transform, clip, quality modes, page unit and page scale.
 * addEffect or renderEffect reads this state when an effect is added, so each effect carries the
 * settings in force at that moment, not the settings in force when it later runs.
 */
public final class RecordingGraphics
{
    /**
     * measureText multiplies a measured width by this factor when the font is italic. If
     * BOLD_SCALE also applies, the combined factor is 1.3 × 1.05 = 1.365.
     */
    public static final float ITALIC_SCALE = 1.3f;
    /**
     * measureText applies this width factor for bold fonts, after the italic factor when both
     * apply.
     */
    public static final float BOLD_SCALE = 1.05f;

    /**
     * Target surface for every effect. Each effect is either run against it or queued for it, and
     * setModified(true) is called on it after each add.
     */
    private final FloatValue image;
    /**
     * Guards the begin and end update transitions and the recording branch of addEffect.
     * beginUpdate calls endUpdate while already holding the lock, so the lock must let the same
     * thread take it again.
     */
    private final RecursiveLock updateLock = new RecursiveLock();
    /**
     * Parameter names passed to the argument exceptions thrown by the draw methods.
     */
    private static final String SOURCE_IMAGE_NAME = "sourceImage";
    private static final String POINTS_NAME = "points";
    private static final String PEN_NAME = "pen";
    private static final String BRUSH_NAME = "brush";
    private static final String RECTS_NAME = "rects";
    private static final String IMAGE_NAME = "image";
    private static final String DEST_POINTS_NAME = "destPoints";
    /**
     * True between a beginUpdate and the matching endUpdate. addEffect reads it once without the
     * lock as a quick check and reads it again after taking the lock.
     */
    private boolean inBeginUpdateCall;
    /**
     * beginUpdate sets this, and endUpdate disposes it and sets it back to null. Outside an update
     * it is null.
     */
    private Recorder updateRecorder;

    /**
     * The constructor never sets this, so it stays null until setTransform is called. While it is
     * null, every transform method below does nothing and effects receive a null transform.
     */
    private Matrix2 transform;
    /**
     * Mode codes copied into every effect by addEffect and renderEffect. They are stored exactly
     * as the setters receive them, with no range check.
     */
    private int compositingQuality = 0;
    private int interpolationMode = 0;
    private int smoothingMode = 0;
    private int textRenderingHint = 0;

    /**
     * Starts as the full image rectangle. It may be set to null, in which case effects get a null
     * clip.
     */
    private ImageSource clip;

    /**
     * Page unit and scale are stored and returned exactly as set, with no range check.
     */
    private int pageUnit = 3;
    private float pageScale = 1.0f;

    /**
     * Rejects a null image before reading its size. It then sets the clip to a rectangle at the
     * origin covering the image; for example, a 640×480 image gives a clip of (0, 0, 640, 480).
     */
    public RecordingGraphics(FloatValue image)
    {
        if (image == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        this.image = image;
        this.clip = new ImageSource(new Rectangle2(0, 0, this.image.getWidth(), this.image.getHeight()));
    }

    public float getDpiX()
    {
        float dpiX;
        // Opens a device context only for this query and closes it in finally, so the context is
        // released even if reading the resolution throws.
        DeviceContext deviceContext = DeviceContext.acquire();
        try
        {
            dpiX = deviceContext.getHorizontalDpi();
        }
        finally
        {
            deviceContext.close();
        }
        return dpiX;
    }

    public float getDpiY()
    {
        float dpiY;
        // Same pattern as getDpiX, for the vertical resolution.
        DeviceContext deviceContext = DeviceContext.acquire();
        try
        {
            dpiY = deviceContext.getVerticalDpi();
        }
        finally
        {
            deviceContext.close();
        }
        return dpiY;
    }

    public int getPageUnit()
    {
        return pageUnit;
    }

    public void setPageUnit(int value)
    {
        pageUnit = value;
    }

    public float getPageScale()
    {
        return pageScale;
    }

    public void setPageScale(float value)
    {
        pageScale = value;
    }

    /**
     * Returns the clip field itself, not a copy. Changes made to it affect effects added
     * afterwards, because each effect takes its deepClone at add time.
     */
    public ImageSource getClip()
    {
        return clip;
    }

    public void setClip(ImageSource value)
    {
        clip = value;
    }

    /**
     * Returns the matrix field itself, which the transform methods below change in place. It may
     * be null.
     */
    public Matrix2 getTransform()
    {
        return transform;
    }

    public void setTransform(Matrix2 value)
    {
        transform = value;
    }

    public boolean isInBeginUpdateCall()
    {
        return inBeginUpdateCall;
    }

    public FloatValue getImage()
    {
        return image;
    }

    public int getCompositingQuality()
    {
        return compositingQuality;
    }

    public void setCompositingQuality(int value)
    {
        compositingQuality = value;
    }

    public int getInterpolationMode()
    {
        return interpolationMode;
    }

    public void setInterpolationMode(int value)
    {
        interpolationMode = value;
    }

    public int getSmoothingMode()
    {
        return smoothingMode;
    }

    public void setSmoothingMode(int value)
    {
        smoothingMode = value;
    }

    public int getTextRenderingHint()
    {
        return textRenderingHint;
    }

    public void setTextRenderingHint(int value)
    {
        textRenderingHint = value;
    }

    /**
     * Resets the existing matrix in place. When no transform has been set this does nothing and
     * does not create a matrix.
     */
    public void resetTransform()
    {
        if (transform != null)
        {
            transform.reset();
        }
    }

    /**
     * Combines matrix into the current transform through Matrix2.multiply. The call is skipped
     * without error when transform is null.
     */
    public void multiplyTransform(Matrix2 matrix)
    {
        if (transform != null)
        {
            transform.multiply(matrix);
        }
    }

    /**
     * order is passed straight to Matrix2 without being checked.
     */
    public void multiplyTransform(Matrix2 matrix, int order)
    {
        if (transform != null)
        {
            transform.multiply(matrix, order);
        }
    }

    /**
     * Translates the current matrix in place, or does nothing if no transform has been set.
     */
    public void translateTransform(float dx, float dy)
    {
        if (transform != null)
        {
            transform.translate(dx, dy);
        }
    }

    public void translateTransform(float dx, float dy, int order)
    {
        if (transform != null)
        {
            transform.translate(dx, dy, order);
        }
    }

    /**
     * Scales the current matrix in place, or does nothing if no transform has been set.
     */
    public void scaleTransform(float sx, float sy)
    {
        if (transform != null)
        {
            transform.scale(sx, sy);
        }
    }

    public void scaleTransform(float sx, float sy, int order)
    {
        if (transform != null)
        {
            transform.scale(sx, sy, order);
        }
    }

    /**
     * Rotates the current matrix in place, or does nothing if no transform has been set. The angle
     * is passed through unchanged.
     */
    public void rotateTransform(float angle)
    {
        if (transform != null)
        {
            transform.rotate(angle);
        }
    }

    public void rotateTransform(float angle, int order)
    {
        if (transform != null)
        {
            transform.rotate(angle, order);
        }
    }

    /// <summary>
    /// Starts update operation. All drawing operations performed after this call are belong to an update operation and will not be applied until <see cref="EndUpdate"/>method is called.
    /// </summary>
    public void beginUpdate()
    {
        // The whole transition runs under updateLock. A concurrent addEffect takes the same lock
        // before using the recorder, so inside the lock it sees the flag and the recorder set
        // together.
        updateLock.lock();
        try
        {
            // A second beginUpdate without an endUpdate first runs and closes the open batch, so
            // the effects already queued are applied rather than dropped. The nested endUpdate
            // takes updateLock again on the same thread.
            if (inBeginUpdateCall)
            {
                endUpdate();
            }
            inBeginUpdateCall = true;
            // A cacheable loader gets a recorder that writes effects through a per-session file
            // stream. Any other loader keeps effects in memory and runs them every 1024 effects.
            if (image.getDataLoader().isCacheable())
            {
                updateRecorder = new MetafileRecorder(this);
            }
            else
            {
                updateRecorder = new BufferedRecorder(this);
            }
        }
        finally
        {
            updateLock.unlock();
        }
    }

    /// <summary>
    /// Ends update operation that was previously started by <see cref="BeginUpdate"/> method.
    /// </summary>
    public void endUpdate()
    {
        updateLock.lock();
        try
        {
            // Calling endUpdate with no open update, or a second time, returns without doing
            // anything.
            if (!inBeginUpdateCall)
            {
                return;
            }
            // Once the flag is cleared, later addEffect calls take the immediate rendering branch
            // instead of queuing into a recorder that is about to be disposed.
            inBeginUpdateCall = false;
            // An empty batch skips both running effects and the data loader flush. The recorder is
            // disposed either way.
            if (updateRecorder.getEffects().size() > 0)
            {
                flushEffects();
            }
            updateRecorder.dispose();
            updateRecorder = null;
        }
        finally
        {
            updateLock.unlock();
        }
    }

    /**
     * Like every public draw method, this builds one effect from its arguments and hands it to
     * addEffect. Whether it runs now or later depends on the update state.
     */
    public void clear(Color2 color)
    {
        ClearEffect effect = new ClearEffect();
        effect.setColor(color);
        addEffect(effect);
    }

    public void drawLine(Pen pen, Point2 pt1, Point2 pt2)
    {
        // The integer points are converted and passed on, so the null pen check happens in the
        // PointF2 overload.
        drawLine(pen, Point2.to_PointF(pt1), Point2.to_PointF(pt2));
    }

    public void drawLine(Pen pen, PointF2 pt1, PointF2 pt2)
    {
        // Only pen is checked; the two points are stored as given.
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }

        LineRenderer effect = new LineRenderer();
        effect.setStartPoint(pt1);
        effect.setEndPoint(pt2);
        effect.setPen(pen);
        addEffect(effect);
    }

    public void drawLine(Pen pen, int x1, int y1, int x2, int y2)
    {
        drawLine(pen, new Point2(x1, y1), new Point2(x2, y2));
    }

    public void drawLine(Pen pen, float x1, float y1, float x2, float y2)
    {
        drawLine(pen, new PointF2(x1, y1), new PointF2(x2, y2));
    }

    public void drawLines(Pen pen, Point2[] points)
    {
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (points == null)
        {
            throw new ArgumentNullException(POINTS_NAME);
        }
        // At least two points are required. Each consecutive pair becomes its own line effect: 3
        // points give segments 0→1 and 1→2, which is points.length − 1 effects.
        if (points.length < 2)
        {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }
        for (int i = 1; i < points.length; i++)
        {
            drawLine(pen, points[i - 1], points[i]);
        }
    }

    public void drawLines(Pen pen, PointF2[] points)
    {
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (points == null)
        {
            throw new ArgumentNullException(POINTS_NAME);
        }
        if (points.length < 2)
        {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }
        for (int i = 1; i < points.length; i++)
        {
            drawLine(pen, points[i - 1], points[i]);
        }
    }

    public void fillRectangle(Brush2 brush, Rectangle2 rect)
    {
        // The rectangle is converted to float, and the brush check happens in the RectangleF2
        // overload.
        fillRectangle(brush, RectangleF2.to_RectangleF(rect));
    }

    public void fillRectangle(Brush2 brush, RectangleF2 rect)
    {
        // Only brush is checked. The rectangle is stored unchanged, with no check on negative
        // width or height.
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        FillRectangleEffect effect = new FillRectangleEffect();
        effect.setBrush(brush);
        effect.setRectangle(rect);
        addEffect(effect);
    }

    public void fillRectangle(Brush2 brush, float x, float y, float width, float height)
    {
        fillRectangle(brush, new RectangleF2(x, y, width, height));
    }

    public void fillRectangle(Brush2 brush, int x, int y, int width, int height)
    {
        fillRectangle(brush, new RectangleF2(x, y, width, height));
    }

    public void fillRectangles(Brush2 brush, Rectangle2[] rects)
    {
        // Both arguments are checked first, so a null array fails before anything is drawn. Each
        // rectangle then becomes its own fill effect.
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        if (rects == null)
        {
            throw new ArgumentNullException(RECTS_NAME);
        }
        for (Rectangle2 rect : rects)
        {
            fillRectangle(brush, rect);
        }
    }

    public void fillRectangles(Brush2 brush, RectangleF2[] rects)
    {
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        if (rects == null)
        {
            throw new ArgumentNullException(RECTS_NAME);
        }
        for (RectangleF2 rect : rects)
        {
            fillRectangle(brush, rect);
        }
    }

    public void drawRectangle(Pen pen, RectangleF2 rect)
    {
        // Only pen is checked. The rectangle is stored unchanged on a RectRenderer.
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        RectRenderer effect = new RectRenderer();
        effect.setRectangle(rect);
        effect.setPen(pen);
        addEffect(effect);
    }

    public void drawRectangle(Pen pen, Rectangle2 rect)
    {
        drawRectangle(pen, RectangleF2.to_RectangleF(rect));
    }

    public void drawRectangle(Pen pen, float x, float y, float width, float height)
    {
        drawRectangle(pen, new RectangleF2(x, y, width, height));
    }

    public void drawRectangle(Pen pen, int x, int y, int width, int height)
    {
        drawRectangle(pen, new RectangleF2(x, y, width, height));
    }

    public void drawRectangles(Pen pen, RectangleF2[] rects)
    {
        // Arguments are checked before the loop. Each rectangle is then recorded as a separate
        // outline effect.
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (rects == null)
        {
            throw new ArgumentNullException(RECTS_NAME);
        }
        for (RectangleF2 rect : rects)
        {
            drawRectangle(pen, rect);
        }
    }

    public void drawRectangles(Pen pen, Rectangle2[] rects)
    {
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (rects == null)
        {
            throw new ArgumentNullException(RECTS_NAME);
        }
        for (Rectangle2 rect : rects)
        {
            drawRectangle(pen, rect);
        }
    }

    public void drawEllipse(Pen pen, RectangleF2 rect)
    {
        // Stores the pen and the bounding rectangle on a CropEffect. Every drawEllipse overload
        // below converts to RectangleF2 and ends here.
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        CropEffect effect = new CropEffect();
        effect.setPen(pen);
        effect.setArea(rect);
        addEffect(effect);
    }

    public void drawEllipse(Pen pen, float x, float y, float width, float height)
    {
        drawEllipse(pen, new RectangleF2(x, y, width, height));
    }

    public void drawEllipse(Pen pen, Rectangle2 rect)
    {
        drawEllipse(pen, RectangleF2.to_RectangleF(rect));
    }

    public void drawEllipse(Pen pen, int x, int y, int width, int height)
    {
        drawEllipse(pen, new RectangleF2(x, y, width, height));
    }

    public void drawPolygon(Pen pen, PointF2[] points)
    {
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        // Both the pen and the point array must be non-null. The number of points is not checked.
        if (points == null)
        {
            throw new ArgumentNullException(POINTS_NAME);
        }
        PolygonRenderer effect = new PolygonRenderer();
        effect.setPen(pen);
        effect.setVertices(points);
        addEffect(effect);
    }

    public void drawPolygon(Pen pen, Point2[] points)
    {
        // Conversion happens before the pen check, so a null pen is reported by the PointF2
        // overload.
        drawPolygon(pen, com.belvovio.viewer.internal.c.a.pd.internal.converters3.PointConverter.toPointFArray(points));
    }

    public void drawImage(FloatValue image2, PointF2 point)
    {
        // image2 is checked here because its size is read before delegating. The destination
        // rectangle takes the image's own size at the given point, so the image keeps its size.
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image2, new RectangleF2(point, Size2.to_SizeF(image2.getSize())));
    }

    public void drawImage(FloatValue image2, float x, float y)
    {
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image2, new RectangleF2(new PointF2(x, y), Size2.to_SizeF(image2.getSize())));
    }

    public void drawImage(FloatValue image2, RectangleF2 rect)
    {
        // Passes the interpolation value 2 and no attributes.
        drawImage(image2, rect, 2, null);
    }

    public void drawImage(FloatValue image2, Rectangle2 rect, int interpolation)
    {
        drawImage(image2, rect, interpolation, null);
    }

    public void drawImage(FloatValue image2, RectangleF2 rect, int interpolation)
    {
        // The source rectangle is the whole image, from (0, 0) to its width and height. For
        // example, a 200×100 image maps (0, 0, 200, 100) into rect.
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image2, new RectangleF2(0.0f, 0.0f, image2.getWidth(), image2.getHeight()), rect, interpolation, null);
    }

    public void drawImage(FloatValue image2, Rectangle2 rect, int interpolation, ImageAttributes2 attributes)
    {
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image2, new RectangleF2(0.0f, 0.0f, image2.getWidth(), image2.getHeight()), RectangleF2.to_RectangleF(rect), interpolation, attributes);
    }

    public void drawImage(FloatValue image2, RectangleF2 rect, int interpolation, ImageAttributes2 attributes)
    {
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image2, new RectangleF2(0.0f, 0.0f, image2.getWidth(), image2.getHeight()), rect, interpolation, attributes);
    }

    public void drawImage(FloatValue image2, Rectangle2 source, Rectangle2 dest, int interpolation)
    {
        drawImage(image2, RectangleF2.to_RectangleF(source), RectangleF2.to_RectangleF(dest), interpolation, null);
    }

    public void drawImage(FloatValue image2, RectangleF2 source, RectangleF2 dest, int interpolation)
    {
        drawImage(image2, source, dest, interpolation, null);
    }

    public void drawImage(FloatValue image2, Rectangle2 source, Rectangle2 dest, int interpolation, ImageAttributes2 attributes)
    {
        drawImage(image2, RectangleF2.to_RectangleF(source), RectangleF2.to_RectangleF(dest), interpolation, attributes);
    }

    public void drawImage(FloatValue image2, RectangleF2 source, RectangleF2 dest, int interpolation, ImageAttributes2 attributes)
    {
        // Every rectangle-based drawImage overload ends here. The image, the destination as outer
        // bounds, the source as inner bounds, and the interpolation and attributes values are
        // stored on one ClipEffect.
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        ClipEffect effect = new ClipEffect();
        effect.setImage(image2);
        effect.setOuterBounds(dest);
        effect.setInnerBounds(source);
        effect.setOpacity(interpolation);
        effect.setClipPath(attributes);
        addEffect(effect);
    }

    public void drawImage(FloatValue image, Point2[] destPoints)
    {
        if (image == null)
        {
            throw new ArgumentNullException(IMAGE_NAME);
        }
        // Here the source rectangle comes from image.getBounds(). The PointF2 overload instead
        // builds it at the origin from the image's width and height.
        Rectangle2 srcRect = image.getBounds();
        drawImage(image, destPoints, srcRect, 2, null);
    }

    public void drawImage(FloatValue image, Point2[] destPoints, Rectangle2 srcRect)
    {
        drawImage(image, destPoints, srcRect, 2, null);
    }

    public void drawImage(FloatValue image, Point2[] destPoints, Rectangle2 srcRect, int interpolation)
    {
        drawImage(image, destPoints, srcRect, interpolation, null);
    }

    public void drawImage(FloatValue image, Point2[] destPoints, Rectangle2 srcRect, int interpolation, ImageAttributes2 attributes)
    {
        if (destPoints == null)
        {
            throw new ArgumentNullException(DEST_POINTS_NAME);
        }
        // Exactly three points are required, and the count is checked before the points are
        // converted to floats.
        if (destPoints.length != 3)
        {
            throw new ArgumentOutOfRangeException(DEST_POINTS_NAME, "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }
        drawImage(image, com.belvovio.viewer.internal.c.a.pd.internal.converters3.PointConverter.toPointFArray(destPoints), RectangleF2.to_RectangleF(srcRect), interpolation, attributes);
    }

    public void drawImage(FloatValue image, PointF2[] destPoints)
    {
        if (image == null)
        {
            throw new ArgumentNullException(IMAGE_NAME);
        }
        RectangleF2 srcRect = new RectangleF2(0.0f, 0.0f, image.getWidth(), image.getHeight());
        drawImage(image, destPoints, srcRect, 2, null);
    }

    public void drawImage(FloatValue image, PointF2[] destPoints, RectangleF2 srcRect)
    {
        drawImage(image, destPoints, srcRect, 2, null);
    }

    public void drawImage(FloatValue image, PointF2[] destPoints, RectangleF2 srcRect, int interpolation)
    {
        drawImage(image, destPoints, srcRect, interpolation, null);
    }

    public void drawImage(FloatValue image, PointF2[] destPoints, RectangleF2 srcRect, int interpolation, ImageAttributes2 attributes)
    {
        // Every parallelogram overload ends here. image is checked at this point because the
        // Point2[] overloads do not check it before delegating.
        if (image == null)
        {
            throw new ArgumentNullException(IMAGE_NAME);
        }
        if (destPoints == null)
        {
            throw new ArgumentNullException(DEST_POINTS_NAME);
        }
        if (destPoints.length != 3)
        {
            throw new ArgumentOutOfRangeException(DEST_POINTS_NAME, "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }
        // Image, points, source rectangle, interpolation and attributes are stored on one
        // StrokeRenderer.
        StrokeRenderer effect = new StrokeRenderer();
        effect.setBrush(image);
        effect.setPoints(destPoints);
        effect.setTransform(srcRect);
        effect.setStrokeWidth(interpolation);
        effect.setPen(attributes);
        addEffect(effect);
    }

    public void drawImage(FloatValue image2, float x, float y, float width, float height)
    {
        drawImage(image2, new RectangleF2(x, y, width, height));
    }

    public void drawImage(FloatValue image2, Point2 point)
    {
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        // Same as the PointF2 overload, after the point is converted.
        drawImage(image2, new RectangleF2(Point2.to_PointF(point), Size2.to_SizeF(image2.getSize())));
    }

    public void drawImage(FloatValue image2, int x, int y)
    {
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image2, new RectangleF2(x, y, image2.getWidth(), image2.getHeight()));
    }

    public void drawImage(FloatValue image2, Rectangle2 rect)
    {
        drawImage(image2, RectangleF2.to_RectangleF(rect));
    }

    public void drawImage(FloatValue image2, int x, int y, int width, int height)
    {
        drawImage(image2, new RectangleF2(x, y, width, height));
    }

    public void drawImageUnscaled(FloatValue image2, Point2 point)
    {
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        // The rectangle takes the image's own size, so the image is placed at point without
        // resizing.
        drawImageUnscaled(image2, new Rectangle2(point, image2.getSize()));
    }

    public void drawImageUnscaled(FloatValue image2, int x, int y)
    {
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImageUnscaled(image2, new Rectangle2(x, y, image2.getWidth(), image2.getHeight()));
    }

    public void drawImageUnscaled(FloatValue image2, Rectangle2 rect)
    {
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        // The integer rectangle is converted to float for the effect's bounds.
        DrawImageUnscaledEffect effect = new DrawImageUnscaledEffect();
        effect.setImage(image2);
        effect.setBounds(RectangleF2.to_RectangleF(rect));
        addEffect(effect);
    }

    public void drawImageUnscaled(FloatValue image2, int x, int y, int width, int height)
    {
        drawImageUnscaled(image2, new Rectangle2(x, y, width, height));
    }

    public void drawImageUnscaledAndClipped(FloatValue image2, Rectangle2 rect)
    {
        if (image2 == null)
        {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        // The image and the given rectangle are stored unchanged. This method has no overload that
        // builds the rectangle from the image size.
        DrawImageUnscaledAndClippedEffect effect = new DrawImageUnscaledAndClippedEffect();
        effect.setImage(image2);
        effect.setBounds(RectangleF2.to_RectangleF(rect));
        addEffect(effect);
    }

    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Builds the bounding rectangle and delegates, passing the angles through unchanged.
        RectangleF2 rect = new RectangleF2(x, y, width, height);
        drawArc(pen, rect, startAngle, sweepAngle);
    }

    public void drawArc(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle)
    {
        // Every drawArc overload reaches here. The rectangle and both angles are stored on one
        // BlurEffect without range checks.
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        BlurEffect effect = new BlurEffect();
        effect.setPen(pen);
        effect.setBounds(rect);
        effect.setBlurX(startAngle);
        effect.setBlurY(sweepAngle);
        addEffect(effect);
    }

    public void drawArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle)
    {
        // The int angles widen to float in this call.
        drawArc(pen, new RectangleF2(x, y, width, height), startAngle, sweepAngle);
    }

    public void drawArc(Pen pen, Rectangle2 rect, float startAngle, float sweepAngle)
    {
        drawArc(pen, RectangleF2.to_RectangleF(rect), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle)
    {
        // Every drawPie overload reaches here. The rectangle and both angles are stored without
        // range checks.
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        EllipseRenderer effect = new EllipseRenderer();
        effect.setPen(pen);
        effect.setCenter(rect);
        effect.setRadiusX(startAngle);
        effect.setRadiusY(sweepAngle);
        addEffect(effect);
    }

    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        RectangleF2 rect = new RectangleF2(x, y, width, height);
        drawPie(pen, rect, startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, Rectangle2 rect, float startAngle, float sweepAngle)
    {
        drawPie(pen, RectangleF2.to_RectangleF(rect), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle)
    {
        drawPie(pen, new RectangleF2(x, y, width, height), startAngle, sweepAngle);
    }

    public void drawCurve(Pen pen, PointF2[] points)
    {
        // Default tension is 0.5.
        drawCurve(pen, points, 0.5f);
    }

    public void drawCurve(Pen pen, PointF2[] points, float tension)
    {
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        // The point array is checked with ArgumentChecks.checkNotNull; its length is not checked
        // here.
        ArgumentChecks.checkNotNull(points, POINTS_NAME);
        com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ConvolutionEffect effect = new com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ConvolutionEffect();
        effect.setPen(pen);
        effect.setKernel(points);
        effect.setStrength(tension);
        addEffect(effect);
    }

    public void drawCurve(Pen pen, PointF2[] points, int offset, int numberOfSegments)
    {
        drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    public void drawCurve(Pen pen, PointF2[] points, int offset, int numberOfSegments, float tension)
    {
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        // Offset and count are validated by ArgumentChecks.checkRange before anything is copied.
        ArgumentChecks.checkRange(points, offset, numberOfSegments, POINTS_NAME, "offset", "numberOfSegments");
        // Builds a PointF2 array of length numberOfSegments, then copies that many points starting
        // at offset. With offset 2 and numberOfSegments 3, it holds points[2], points[3] and
        // points[4].
        PointF2[] segmentPoints = (PointF2[]) ArrayUtils.toJavaArray(ArrayUtils.createArray(TypeHelper.toType(PointF2.class), numberOfSegments));
        System.arraycopy(points, offset, segmentPoints, 0, numberOfSegments);
        // The sub-array is drawn through the plain overload, which repeats the null checks.
        drawCurve(pen, segmentPoints, tension);
    }

    public void drawCurve(Pen pen, Point2[] points)
    {
        // The integer points are converted to floats, and the same 0.5 default tension applies.
        drawCurve(pen, com.belvovio.viewer.internal.c.a.pd.internal.converters3.PointConverter.toPointFArray(points));
    }

    public void drawCurve(Pen pen, Point2[] points, float tension)
    {
        drawCurve(pen, com.belvovio.viewer.internal.c.a.pd.internal.converters3.PointConverter.toPointFArray(points), tension);
    }

    public void drawCurve(Pen pen, Point2[] points, int offset, int numberOfSegments, float tension)
    {
        drawCurve(pen, com.belvovio.viewer.internal.c.a.pd.internal.converters3.PointConverter.toPointFArray(points), offset, numberOfSegments, tension);
    }

    public void drawClosedCurve(Pen pen, PointF2[] points)
    {
        // Default tension is 0.5, the same as for open curves.
        drawClosedCurve(pen, points, 0.5f);
    }

    public void drawClosedCurve(Pen pen, PointF2[] points, float tension)
    {
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        // Pen, points and tension are stored on a DrawClosedCurveEffect. The number of points is
        // not checked.
        ArgumentChecks.checkNotNull(points, POINTS_NAME);
        DrawClosedCurveEffect effect = new DrawClosedCurveEffect();
        effect.setPen(pen);
        effect.setPoints(points);
        effect.setTension(tension);
        addEffect(effect);
    }

    public void drawClosedCurve(Pen pen, Point2[] points)
    {
        drawClosedCurve(pen, com.belvovio.viewer.internal.c.a.pd.internal.converters3.PointConverter.toPointFArray(points));
    }

    public void drawClosedCurve(Pen pen, Point2[] points, float tension)
    {
        drawClosedCurve(pen, com.belvovio.viewer.internal.c.a.pd.internal.converters3.PointConverter.toPointFArray(points), tension);
    }

    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
    {
        // The eight coordinates become the start point, the two control points and the end point,
        // in argument order.
        drawBezier(pen, new PointF2(x1, y1), new PointF2(x2, y2), new PointF2(x3, y3), new PointF2(x4, y4));
    }

    public void drawBezier(Pen pen, PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4)
    {
        // Only the pen is checked; the four points are stored as given.
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ColorMatrixEffect effect = new com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ColorMatrixEffect();
        effect.setPen(pen);
        effect.setRowA(pt1);
        effect.setRowC(pt2);
        effect.setRowD(pt3);
        effect.setRowB(pt4);
        addEffect(effect);
    }

    public void drawBezier(Pen pen, Point2 pt1, Point2 pt2, Point2 pt3, Point2 pt4)
    {
        drawBezier(pen, Point2.to_PointF(pt1), Point2.to_PointF(pt2), Point2.to_PointF(pt3), Point2.to_PointF(pt4));
    }

    public void drawBeziers(Pen pen, Point2[] points)
    {
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (points == null)
        {
            throw new ArgumentNullException(POINTS_NAME);
        }
        // Accepts 4 + 3k points: 4 points give one curve, 7 give two and 10 give three. Counts of
        // 5 or 6 fail the multiple-of-three check.
        if (points.length < 4)
        {
            throw new ArgumentOutOfRangeException(POINTS_NAME, "The points array should contain at least 4 points.");
        }
        if ((points.length - 1) % 3 != 0)
        {
            throw new ArgumentOutOfRangeException(POINTS_NAME, "The points array should be a multiple of 3 plus 1.");
        }
        // Consecutive curves share an endpoint. With 7 points, the loop draws 0–3 and then 3–6,
        // and stops at i = 6 because 9 is not below 7.
        for (int i = 0; i + 3 < points.length; i += 3)
        {
            drawBezier(pen, Point2.to_PointF(points[i]), Point2.to_PointF(points[i + 1]), Point2.to_PointF(points[i + 2]), Point2.to_PointF(points[i + 3]));
        }
    }

    public void drawBeziers(Pen pen, PointF2[] points)
    {
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (points == null)
        {
            throw new ArgumentNullException(POINTS_NAME);
        }
        if (points.length < 4)
        {
            throw new ArgumentOutOfRangeException(POINTS_NAME, "The points array should contain at least 4 points.");
        }
        if ((points.length - 1) % 3 != 0)
        {
            throw new ArgumentOutOfRangeException(POINTS_NAME, "The points array should be a multiple of 3 plus 1.");
        }
        for (int i = 0; i + 3 < points.length; i += 3)
        {
            drawBezier(pen, points[i], points[i + 1], points[i + 2], points[i + 3]);
        }
    }

    public void drawString(String s, Font2 font, Brush2 brush, float x, float y)
    {
        // A zero-size rectangle at (x, y) carries the position, so there is no layout area.
        drawString(s, font, brush, new RectangleF2(x, y, 0.0f, 0.0f), null);
    }

    public void drawString(String s, Font2 font, Brush2 brush, PointF2 point)
    {
        drawString(s, font, brush, new RectangleF2(point, SizeF2.getEmpty()), null);
    }

    public void drawString(String s, Font2 font, Brush2 brush, float x, float y, StringFormat2 format)
    {
        drawString(s, font, brush, new RectangleF2(x, y, 0.0f, 0.0f), format);
    }

    public void drawString(String s, Font2 font, Brush2 brush, PointF2 point, StringFormat2 format)
    {
        drawString(s, font, brush, new RectangleF2(point, SizeF2.getEmpty()), format);
    }

    public void drawString(String s, Font2 font, Brush2 brush, RectangleF2 rect)
    {
        drawString(s, font, brush, rect, null);
    }

    public void drawString(String s, Font2 font, Brush2 brush, RectangleF2 rect, StringFormat2 format)
    {
        // Every drawString overload ends here with drawAsEffect set to false.
        drawStringInternal(s, font, brush, rect, format, false);
    }

    public void fillEllipse(Brush2 brush, RectangleF2 rect)
    {
        // Every fillEllipse overload reaches here. The brush and the bounding rectangle are stored
        // without further checks.
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        FillEllipseEffect effect = new FillEllipseEffect();
        effect.setBrush(brush);
        effect.setRectangle(rect);
        addEffect(effect);
    }

    public void fillEllipse(Brush2 brush, float x, float y, float width, float height)
    {
        fillEllipse(brush, new RectangleF2(x, y, width, height));
    }

    public void fillEllipse(Brush2 brush, Rectangle2 rect)
    {
        fillEllipse(brush, RectangleF2.to_RectangleF(rect));
    }

    public void fillEllipse(Brush2 brush, int x, int y, int width, int height)
    {
        fillEllipse(brush, new RectangleF2(x, y, width, height));
    }

    public void fillPie(Brush2 brush, Rectangle2 rect, float startAngle, float sweepAngle)
    {
        fillPie(brush, RectangleF2.to_RectangleF(rect), startAngle, sweepAngle);
    }

    public void fillPie(Brush2 brush, RectangleF2 rect, float startAngle, float sweepAngle)
    {
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        // The rectangle and both angles are stored on an OffsetShadowEffect without range checks.
        OffsetShadowEffect effect = new OffsetShadowEffect();
        effect.setBrush(brush);
        effect.setBounds(rect);
        effect.setRadiusX(startAngle);
        effect.setRadiusY(sweepAngle);
        addEffect(effect);
    }

    public void fillPie(Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        RectangleF2 rect = new RectangleF2(x, y, width, height);
        fillPie(brush, rect, startAngle, sweepAngle);
    }

    public void fillPie(Brush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle)
    {
        fillPie(brush, new RectangleF2(x, y, width, height), startAngle, sweepAngle);
    }

    public void fillPolygon(Brush2 brush, PointF2[] points)
    {
        // Default fill mode is 0.
        fillPolygon(brush, points, 0);
    }

    public void fillPolygon(Brush2 brush, PointF2[] points, int fillMode)
    {
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        if (points == null)
        {
            throw new ArgumentNullException(POINTS_NAME);
        }
        PaletteEffect effect = new PaletteEffect();
        effect.setBrush(brush);
        effect.setColors(points);
        // The fill mode is passed on unchecked.
        effect.setColorCount(fillMode);
        addEffect(effect);
    }

    public void fillPolygon(Brush2 brush, Point2[] points)
    {
        fillPolygon(brush, points, 0);
    }

    public void fillPolygon(Brush2 brush, Point2[] points, int fillMode)
    {
        if (points == null)
        {
            throw new ArgumentNullException(POINTS_NAME);
        }
        // Converts each point into a new float array. The brush is checked only after this
        // conversion, in the PointF2 overload.
        PointF2[] pointsFloat = new PointF2[points.length];
        for (int i = 0; i < points.length; i++)
        {
            pointsFloat[i] = Point2.to_PointF(points[i]);
        }
        fillPolygon(brush, pointsFloat, fillMode);
    }

    public void fillClosedCurve(Brush2 brush, PointF2[] points)
    {
        // Defaults are fill mode 0 and tension 0.5.
        fillClosedCurve(brush, points, 0, 0.5f);
    }

    public void fillClosedCurve(Brush2 brush, PointF2[] points, int fillMode)
    {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    public void fillClosedCurve(Brush2 brush, PointF2[] points, int fillMode, float tension)
    {
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        if (points == null)
        {
            throw new ArgumentNullException(POINTS_NAME);
        }
        // Every fillClosedCurve overload reaches here. Brush, fill mode, points and tension are
        // stored on a LevelsEffect.
        LevelsEffect effect = new LevelsEffect();
        effect.setBrush(brush);
        effect.setLevelCount(fillMode);
        effect.setPalette(points);
        effect.setThreshold(tension);
        addEffect(effect);
    }

    public void fillClosedCurve(Brush2 brush, Point2[] points)
    {
        fillClosedCurve(brush, points, 0, 0.5f);
    }

    public void fillClosedCurve(Brush2 brush, Point2[] points, int fillMode)
    {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    public void fillClosedCurve(Brush2 brush, Point2[] points, int fillMode, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException(POINTS_NAME);
        }
        // Converts the points into a new float array, then delegates; the brush is checked in the
        // float overload.
        PointF2[] pointsFloat = new PointF2[points.length];
        for (int i = 0; i < points.length; i++)
        {
            pointsFloat[i] = Point2.to_PointF(points[i]);
        }
        fillClosedCurve(brush, pointsFloat, fillMode, tension);
    }

    public void drawPath(Pen pen, GraphicsPath path)
    {
        // path is checked before pen, so when both are null the exception names path.
        if (path == null)
        {
            throw new ArgumentNullException("path");
        }
        if (pen == null)
        {
            throw new ArgumentNullException(PEN_NAME);
        }
        ImageRenderer effect = new ImageRenderer();
        effect.setImage(path);
        effect.setPen(pen);
        addEffect(effect);
    }

    public void fillPath(Brush2 brush, GraphicsPath path)
    {
        // path is checked before brush, so when both are null the exception names path.
        if (path == null)
        {
            throw new ArgumentNullException("path");
        }
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        MaskEffect effect = new MaskEffect();
        effect.setMask(path);
        effect.setBrush(brush);
        addEffect(effect);
    }

    public void fillRegion(Brush2 brush, ImageSource region)
    {
        // region is checked before brush, so when both are null the exception names region.
        if (region == null)
        {
            throw new ArgumentNullException("region");
        }
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        ClipRecord effect = new ClipRecord();
        effect.setBrush(brush);
        effect.setRegion(region);
        addEffect(effect);
    }

    public final SizeF2 measureString(String text, Font2 font, SizeF2 layoutArea, StringFormat2 stringFormat)
    {
        SizeF2 result;
        // The font is converted first and disposed last. The nested finally blocks close the
        // device context before disposing the font, even when measuring throws.
        ImageFont nativeFont = FontConverter.toFont(font);
        try
        {

            DeviceContext deviceContext = DeviceContext.acquire();
            try
            {
                NativeStringFormat nativeFormat = StringFormatConverter.toStringFormat(stringFormat);
                // layoutArea must be non-null because its width and height are read here. The
                // caller's format is converted before the call.
                FloatSize sizeF = deviceContext.measureString(text, nativeFont, new FloatSize(layoutArea.getWidth(), layoutArea.getHeight()), nativeFormat);
                result = new SizeF2(sizeF.getWidth(), sizeF.getHeight());
            }
            finally
            {
                deviceContext.close();
            }
        }
        finally
        {
            nativeFont.dispose();
        }
        return result;
    }

    public static SizeF2 measureText(Font2 font, String text)
    {
        SizeF2 result;
        // A static measurement that needs no instance: it uses a device context made by
        // DeviceContext.create(2, 2, 2) rather than the acquired screen context used by
        // measureString.
        ImageFont nativeFont = FontConverter.toFont(font, 2);
        try
        {

            DeviceContext deviceContext = DeviceContext.create(2, 2, 2);
            try
            {

                // A new NativeStringFormat object is constructed from the generic typographic
                // format, and bit 0x800 is then added to the flags of that new object.
                NativeStringFormat nativeFormat = new NativeStringFormat(NativeStringFormat.getGenericTypographic());
                nativeFormat.setFormatFlags(nativeFormat.getFormatFlags() | 0x800);

                // FloatSize.EMPTY.copy() passes an empty layout area as a separate object.
                FloatSize sizeF = deviceContext.measureString(text, nativeFont, FloatSize.EMPTY.copy(), nativeFormat);

                result = new SizeF2(sizeF.getWidth(), sizeF.getHeight());
                // Only the width is widened for style; height is left unchanged. For example, a
                // 100-wide result becomes 130 for italic, 105 for bold and 136.5 for both.
                if (font.getItalic())
                {
                    result.setWidth(result.getWidth() * ITALIC_SCALE);
                }
                if (font.getBold())
                {
                    result.setWidth(result.getWidth() * BOLD_SCALE);
                }
            }
            finally
            {
                deviceContext.close();
            }
        }
        finally
        {
            nativeFont.dispose();
        }
        return result;
    }

    public void drawStringAsEffect(String s, Font2 font, Brush2 brush, float x, float y)
    {
        // Same as drawString, but with drawAsEffect set to true and no format.
        drawStringAsEffect(s, font, brush, new RectangleF2(x, y, 0.0f, 0.0f), null);
    }

    public void drawStringAsEffect(String s, Font2 font, Brush2 brush, RectangleF2 rect, StringFormat2 format)
    {
        drawStringInternal(s, font, brush, rect, format, true);
    }

    public void drawEffect(Effect2 effect)
    {
        // Lets callers queue any prebuilt effect. It gets the same state stamping as the effects
        // built by the draw methods.
        if (effect == null)
        {
            throw new ArgumentNullException("effect");
        }
        addEffect(effect);
    }

    // Recorded while an update is open; otherwise rendered at once.
    private void addEffect(Effect2 effect)
    {
        // processed stays false when the update closes between the unlocked check and the locked
        // recheck, so the effect then falls through to immediate rendering.
        boolean processed = false;
        if (inBeginUpdateCall)
        {
            updateLock.lock();
            try
            {
                if (inBeginUpdateCall)
                {
                    // State is stamped at add time, so a queued effect uses the settings in force
                    // when it was added, not the settings in force when endUpdate runs it.
                    effect.setCompositingQuality(compositingQuality);
                    effect.setInterpolationMode(interpolationMode);
                    effect.setTextRenderingHint(textRenderingHint);
                    effect.setSmoothingMode(smoothingMode);
                    // Each effect gets a Matrix2 built from transform and a deepClone of the clip.
                    // It does not get the fields themselves, which the transform methods and
                    // setClip change.
                    effect.setTransform(copyTransform());
                    effect.setClip(clip != null ? clip.deepClone() : null);
                    // With a BufferedRecorder, this call may run flushEffects first when 1024
                    // effects are already queued. The image is marked modified here, before any
                    // pixels change.
                    updateRecorder.addEffect(effect);
                    image.setModified(true);
                    processed = true;
                }
            }
            finally
            {
                updateLock.unlock();
            }
        }
        if (!processed)
        {
            renderEffect(effect);
        }
    }

    /**
     * Runs one effect immediately. It stamps the same state as the recording branch, wraps the
     * effect in a one-element array and runs it over the full image bounds.
     */
    private void renderEffect(Effect2 effect)
    {
        effect.setCompositingQuality(compositingQuality);
        effect.setInterpolationMode(interpolationMode);
        effect.setTextRenderingHint(textRenderingHint);
        effect.setSmoothingMode(smoothingMode);
        effect.setTransform(copyTransform());
        effect.setClip(clip == null ? null : clip.deepClone());
        EffectsApplier effectApplier = new EffectsApplier(TypeHelper.toType(image.getSourceType(), RasterImage2.class), ArrayUtils.copyOf(new Effect2[]
                {effect}));
        EffectRunner.run(image.getBounds(), effectApplier, image);
        image.setModified(true);
    }

    private void flushEffects()
    {
        try
        {
            // Runs the whole queued batch in one EffectsApplier pass over the image bounds.
            // Because of the cast, image must be a RasterImage2 at runtime.
            EffectsApplier effectApplier = new EffectsApplier((RasterImage2) image, updateRecorder.getEffects());
            EffectRunner.run(image.getBounds(), effectApplier, image);
        }
        finally
        {
            // The queue is cleared and the data loader flushed in finally, even if running the
            // batch throws, so those effects are not run again by a later flush.
            updateRecorder.getEffects().clear();
            image.getDataLoader().flush();
        }
    }

    private Matrix2 copyTransform()
    {
        // A null transform stays null, so effects stay untransformed until setTransform is used.
        if (transform == null)
        {
            return null;
        }
        else
        {
            return new Matrix2(transform);
        }
    }

    private void drawStringInternal(String s, Font2 font, Brush2 brush, RectangleF2 rect, StringFormat2 format, boolean drawAsEffect)
    {
        // Shared by drawString and drawStringAsEffect. It checks the text, the font and the brush
        // in that order, then picks the renderer class from drawAsEffect.
        if (s == null)
        {
            throw new ArgumentNullException("s");
        }
        if (font == null)
        {
            throw new ArgumentNullException("font");
        }
        if (brush == null)
        {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        TextRenderer effect;
        if (drawAsEffect)
        {
            // ImageEffectRenderer is assigned to a TextRenderer variable, so it is a TextRenderer
            // subtype and receives the same setter calls.
            effect = new ImageEffectRenderer();
        }
        else
        {
            effect = new TextRenderer();
        }
        effect.setBrush(brush);
        effect.setLocation(rect);
        effect.setFormat(format);
        effect.setFont(font);
        effect.setText(s);
        addEffect(effect);
    }

    /**
     * The queue used during an update. endUpdate reads getEffects to run the effects and disposes
     * the recorder afterwards.
     */
    private interface Recorder extends Disposable
    {
        EffectCollection<Effect2> getEffects();

        void addEffect(Effect2 effect);
    }

    /**
     * Backs the queue with a file named by a generated session id and written through a
     * BinaryWriter. The file is disposed and deleted when the object is released.
     */
    private static class MetafileRecorder extends DisposableObject2 implements Recorder
    {

        /**
         * Field initializers run in declaration order, so sessionId exists before the file stream
         * is created from it.
         */
        private final String sessionId = PathUtils2.generateSessionId();
        private final FileStream2 resources = FileUtils.create(sessionId);
        private final EffectCollection<Effect2> effects;

        public MetafileRecorder(RecordingGraphics parent)
        {
            // The collection starts empty and writes through a BinaryWriter over this session's
            // file stream.
            effects = ObjectCollectionFactory.create(Effect2.class, ArrayUtils.copyOf(new Effect2[0]), new BinaryWriter(resources));
        }

        @Override
        public final EffectCollection<Effect2> getEffects()
        {
            return effects;
        }

        @Override
        public final void addEffect(Effect2 effect)
        {
            effects.addItem(effect);
        }

        @Override
        protected void releaseUnmanagedResources()
        {
            // A RuntimeException from disposing the stream or deleting the file is caught, so the
            // base class's release step after it still runs.
            try
            {
                resources.dispose();
                FileUtils.delete(sessionId);
            }
            catch (RuntimeException e){
            }
            super.releaseUnmanagedResources();
        }

        private static final class ResourceReleaser implements Releasable
        {

            private final String sessionId;
            private final FileStream2 resources;

            public ResourceReleaser(String sessionId, FileStream2 resources)
            {
                this.sessionId = sessionId;
                this.resources = resources;
            }

            @Override
            public void release()
            {
                // Closes the stream before deleting the file by its session id.
                resources.close();
                FileUtils.delete(sessionId);
            }
        }
    }

    /**
     * An in-memory queue capped at MAX_BUFFERED_EFFECTS. Reaching the cap runs and clears the
     * batch through the owner before the new effect is stored.
     */
    private static class BufferedRecorder implements Recorder
    {

        private static final int MAX_BUFFERED_EFFECTS = 1024;
        private final EffectCollection<Effect2> effects = new ItemList<>(MAX_BUFFERED_EFFECTS);
        private final RecordingGraphics owner;

        public BufferedRecorder(RecordingGraphics owner)
        {
            this.owner = owner;
        }

        @Override
        public final EffectCollection<Effect2> getEffects()
        {
            return effects;
        }

        @Override
        public final void addEffect(Effect2 effect)
        {
            // For example, with 1024 effects queued, the next call flushes those 1024 and the list
            // then holds only the new one. This runs while addEffect holds updateLock.
            if (effects.size() >= MAX_BUFFERED_EFFECTS)
            {
                owner.flushEffects();
            }
            effects.addItem(effect);
        }

        /**
         * Nothing is released here. The list is dropped when endUpdate sets updateRecorder to
         * null.
         */
        @Override
        public final void dispose()
        {
        }
    }
}
