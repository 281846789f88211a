/*
 * Declares an abstract drawing surface with shape, image, text, metafile, clip, transform and
 * stroke-state operations, and leaves almost all of them to concrete canvases. Two static
 * factories pick the concrete canvas from the runtime type of the ImageReader2 they are given.
 * Only a few members have bodies here: toGraphics2D and the transform helpers reach straight
 * through getGraphics2D, so they rely on a subclass returning a usable Graphics2D. DrawTask and
 * ShapeTask, which the image and metafile drawing overloads accept, run a boolean-returning
 * callback through TaskRunner and read its result back later. PixelAlignedPathIterator rewrites
 * path coordinates so that segment ends land on pixel centres, and curve control points follow the
 * same shifts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TextRenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.DrawingOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.Metafile2;
import com.belvovio.viewer.internal.pdf.internal.wmf.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging5.ArrayConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

public abstract class Canvas2 implements Disposable
{
    /**
     * Re-declared abstract here, so every concrete subclass has to supply its own dispose.
     */
    public abstract void dispose();
    
    /**
     * The canvas is chosen by the argument's runtime type. A Metafile2 gets a WmfGraphics, and
     * anything else gets a GraphicsRenderer. That includes null, because instanceof is false for
     * null.
     */
    public static Canvas2 createBuffered(final ImageReader2 canvasStreamContainer) {
        if (canvasStreamContainer instanceof Metafile2) {
            return new WmfGraphics((Metafile2)canvasStreamContainer);
        }
        return new GraphicsRenderer(canvasStreamContainer);
    }
    
    /**
     * Differs from createBuffered only for Metafile2 input, which gets a FastCanvas instead of a
     * WmfGraphics. For every other input, both factories build the same GraphicsRenderer from the
     * same argument.
     */
    public static Canvas2 createDirect(final ImageReader2 canvasStreamContainer) {
        if (canvasStreamContainer instanceof Metafile2) {
            return new FastCanvas((Metafile2)canvasStreamContainer);
        }
        return new GraphicsRenderer(canvasStreamContainer);
    }
    
    public abstract void setColor(Color2 color);
    
    /**
     * Most overloads in this class come in pairs that differ only in coordinate types: Rectangle3,
     * IntPoint and int on one side, and Rectangle2, PointF2 and float on the other. A change to
     * one form's contract usually has a twin that needs the same change.
     */
    public abstract void drawRectangle(Pen pen, Rectangle3 rect, float startAngle, float sweepAngle);
    
    public abstract void drawRectangle(Pen pen, Rectangle2 rect, float startAngle, float sweepAngle);
    
    public abstract void drawArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle);
    
    public abstract void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);
    
    public abstract void drawBezier(Pen pen, PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4);
    
    public abstract void drawBezier(Pen pen, IntPoint pt1, IntPoint pt2, IntPoint pt3, IntPoint pt4);
    
    public abstract void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);
    
    public abstract void drawLines(Pen pen, IntPoint[] points);
    
    public abstract void drawLines(Pen pen, PointF2[] points);
    
    public abstract void drawPolygon(Pen pen, PointF2[] points);
    
    public abstract void drawPolygon(Pen pen, IntPoint[] points);
    
    public abstract void drawCurve(Pen pen, IntPoint[] points, float tension, int fillMode);
    
    public abstract void drawCurve(Pen pen, PointF2[] points, float tension, int fillMode);
    
    public abstract void drawClosedCurve(Pen pen, IntPoint[] points);
    
    public abstract void drawClosedCurve(Pen pen, PointF2[] points);
    
    public abstract void drawCurve(Pen pen, PointF2[] points, float tension);
    
    public abstract void drawCurve(Pen pen, IntPoint[] points, float tension);
    
    public abstract void drawCurve(Pen pen, PointF2[] points, int offset, int numberOfSegments);
    
    public abstract void drawCurve(Pen pen, IntPoint[] points, int offset, int numberOfSegments, float tension);
    
    public abstract void drawCurve(Pen pen, PointF2[] points, int offset, int numberOfSegments, float tension);
    
    public abstract void drawEllipse(Pen pen, Rectangle3 rect);
    
    public abstract void drawEllipse(Pen pen, Rectangle2 rect);
    
    public abstract void drawEllipse(Pen pen, int x, int y, int width, int height);
    
    public abstract void drawEllipse(Pen pen, float x, float y, float width, float height);
    
    public abstract void drawIcon(Icon icon, Rectangle3 rect);
    
    public abstract void drawIcon(Icon icon, int x, int y);
    
    public abstract void drawIconUnstretched(Icon icon, Rectangle3 rect);
    
    /**
     * The drawImage overloads grow from a bare position up to destination points or rectangles
     * with a source rectangle and unit. The longest forms add ImageSettings, a DrawTask, and
     * either an int callbackData or a ByteArrayRef tokenSource.
     */
    public abstract void drawImage(ImageReader2 canvasStreamContainer, IntPoint point);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, PointF2 point);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, IntPoint[] destPoints);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, PointF2[] destPoints);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 rect);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle2 rect);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, int x, int y);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, float x, float y);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 destRect, Rectangle3 srcRect, int srcUnit);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, IntPoint[] destPoints, Rectangle3 srcRect, int srcUnit);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, PointF2[] destPoints, Rectangle2 srcRect, int srcUnit);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, IntPoint[] destPoints, Rectangle3 srcRect, int srcUnit, ImageSettings creator);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, PointF2[] destPoints, Rectangle2 srcRect, int srcUnit, ImageSettings creator);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, int x, int y, int width, int height);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, float x, float y, float width, float height);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, int x, int y, Rectangle3 srcRect, int srcUnit);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, float x, float y, Rectangle2 srcRect, int srcUnit);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageSettings creator);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageSettings creator);
    
    /**
     * These forms accept a DrawTask. DrawTask.run itself takes a ByteArrayRef and returns a
     * boolean, and its schedule and await methods below are how that callback runs and its result
     * is collected.
     */
    public abstract void drawImage(ImageReader2 canvasStreamContainer, IntPoint[] destPoints, Rectangle3 srcRect, int srcUnit, ImageSettings creator, DrawTask task);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, PointF2[] destPoints, Rectangle2 srcRect, int srcUnit, ImageSettings creator, DrawTask task);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, IntPoint[] destPoints, Rectangle3 srcRect, int srcUnit, ImageSettings creator, DrawTask task, int callbackData);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, PointF2[] destPoints, Rectangle2 srcRect, int srcUnit, ImageSettings creator, DrawTask task, int callbackData);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageSettings creator, DrawTask task);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageSettings creator, DrawTask task);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageSettings creator, DrawTask task, ByteArrayRef tokenSource);
    
    public abstract void drawImage(ImageReader2 canvasStreamContainer, Rectangle3 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageSettings creator, DrawTask task, ByteArrayRef tokenSource);
    
    public abstract void drawImageUnscaled(ImageReader2 canvasStreamContainer, IntPoint point);
    
    public abstract void drawImageUnscaled(ImageReader2 canvasStreamContainer, Rectangle3 rect);
    
    public abstract void drawImageUnscaled(ImageReader2 canvasStreamContainer, int x, int y);
    
    public abstract void drawImageUnscaled(ImageReader2 canvasStreamContainer, int x, int y, int width, int height);
    
    public abstract void drawImageUnscaledAndClipped(ImageReader2 canvasStreamContainer, Rectangle3 rect);
    
    public abstract void drawLine(Pen pen, PointF2 pt1, PointF2 pt2);
    
    public abstract void drawLine(Pen pen, IntPoint pt1, IntPoint pt2);
    
    public abstract void drawLine(Pen pen, int x1, int y1, int x2, int y2);
    
    public abstract void drawLine(Pen pen, float x1, float y1, float x2, float y2);
    
    public abstract void drawLineStrip(Pen pen, PointF2[] points);
    
    public abstract void drawLineStrip(Pen pen, IntPoint[] points);
    
    public abstract void drawPath(Pen pen, GraphicsPath path);
    
    public abstract void fillRectangle(Pen pen, Rectangle3 rect, float startAngle, float sweepAngle);
    
    public abstract void fillRectangle(Pen pen, Rectangle2 rect, float startAngle, float sweepAngle);
    
    public abstract void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);
    
    public abstract void drawPie(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle);
    
    public abstract void drawPolyline(Pen pen, IntPoint[] points);
    
    public abstract void drawPolyline(Pen pen, PointF2[] points);
    
    public abstract void drawRectangle(Pen pen, Rectangle2 rect);
    
    public abstract void drawRectangle(Pen pen, Rectangle3 rect);
    
    public abstract void drawRectangle(Pen pen, float x, float y, float width, float height);
    
    public abstract void drawRectangle(Pen pen, int x, int y, int width, int height);
    
    public abstract void drawRectangles(Pen pen, Rectangle2[] rects);
    
    public abstract void drawRectangles(Pen pen, Rectangle3[] rects);
    
    public abstract void drawText(String text, FontSettings fontSettings, Brush2 brush, Rectangle2 layoutRect);
    
    public abstract void drawText(String text, FontSettings fontSettings, Brush2 brush, PointF2 point);
    
    public abstract void drawText(String text, FontSettings fontSettings, Brush2 brush, PointF2 point, StringFormat2 format);
    
    public abstract void drawText(String text, FontSettings fontSettings, Brush2 brush, Rectangle2 layoutRect, StringFormat2 format);
    
    public abstract void drawText(String text, FontSettings fontSettings, Brush2 brush, float x, float y);
    
    public abstract void drawText(String text, FontSettings fontSettings, Brush2 brush, float x, float y, StringFormat2 format);
    
    /**
     * Every saveState overload returns a GraphicsState, which is the type restoreState accepts, so
     * a result from any of the three can be handed back here.
     */
    public abstract void restoreState(GraphicsState state);
    
    public abstract GraphicsState saveState();
    
    public abstract GraphicsState saveState(Rectangle3 destRect, Rectangle3 srcRect, int unit);
    
    public abstract GraphicsState saveState(Rectangle2 destRect, Rectangle2 srcRect, int unit);
    
    public abstract TextRenderState getTextRenderState();
    
    public abstract void setTextRenderState(TextRenderState state);
    
    public abstract void setRawData(byte[] data);
    
    public abstract void clipRectangle(Rectangle3 rect);
    
    public abstract void clipRegion(Region region);
    
    public abstract void fillPolygon(Brush2 brush, PointF2[] points);
    
    public abstract void fillPolygon(Brush2 brush, IntPoint[] points);
    
    public abstract void fillPolygon(Brush2 brush, PointF2[] points, int fillMode);
    
    public abstract void fillPolygon(Brush2 brush, IntPoint[] points, int fillMode);
    
    public abstract void fillPolygon(Brush2 brush, PointF2[] points, int fillMode, float tension);
    
    public abstract void fillPolygon(Brush2 brush, IntPoint[] points, int fillMode, float tension);
    
    public abstract void fillRectangle(Brush2 brush, Rectangle3 rect);
    
    public abstract void fillRectangle(Brush2 brush, Rectangle2 rect);
    
    public abstract void fillRectangle(Brush2 brush, float x, float y, float width, float height);
    
    public abstract void fillRectangle(Brush2 brush, int x, int y, int width, int height);
    
    public abstract void fillPath(Brush2 brush, GraphicsPath path);
    
    public abstract void fillEllipse(Brush2 brush, Rectangle3 rect, float startAngle, float sweepAngle);
    
    public abstract void fillEllipse(Brush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle);
    
    public abstract void fillEllipse(Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle);
    
    public abstract void fillSimplePolygon(Brush2 brush, PointF2[] points);
    
    public abstract void fillSimplePolygon(Brush2 brush, IntPoint[] points);
    
    public abstract void fillSimplePolygon(Brush2 brush, IntPoint[] points, int fillMode);
    
    public abstract void fillSimplePolygon(Brush2 brush, PointF2[] points, int fillMode);
    
    public abstract void fillRect(Brush2 brush, Rectangle2 rect);
    
    public abstract void fillRect(Brush2 brush, Rectangle3 rect);
    
    public abstract void fillRect(Brush2 brush, int x, int y, int width, int height);
    
    public abstract void fillRect(Brush2 brush, float x, float y, float width, float height);
    
    public abstract void fillRectangles(Brush2 brush, Rectangle3[] rects);
    
    public abstract void fillRectangles(Brush2 brush, Rectangle2[] rects);
    
    public abstract void fillRegion(Brush2 brush, Region region);
    
    public abstract void resetState();
    
    public abstract void setRenderingMode(int mode);
    
    public abstract Color2 convertColor(Color2 color);
    
    public abstract void intersectClipRegion(Region region);
    
    public abstract void clipRect(Rectangle2 rect);
    
    public abstract void clipRect(Rectangle3 rect);
    
    public abstract boolean isVisible(IntPoint point);
    
    public abstract boolean isVisible(Rectangle2 rect);
    
    public abstract boolean isVisible(PointF2 point);
    
    public abstract boolean isVisible(Rectangle3 rect);
    
    public abstract boolean isVisible(float x, float y);
    
    public abstract boolean isVisible(int x, int y);
    
    public abstract boolean isVisible(float x, float y, float width, float height);
    
    public abstract boolean isVisible(int x, int y, int width, int height);
    
    public abstract Region[] measureCharacterRegions(String text, FontSettings fontSettings, Rectangle2 layoutRect, StringFormat2 format);
    
    public abstract SizeF2 measureString(String text, FontSettings fontSettings);
    
    public abstract SizeF2 measureString(String text, FontSettings fontSettings, SizeF2 layoutArea);
    
    public abstract SizeF2 measureString(String text, FontSettings fontSettings, int width);
    
    public abstract SizeF2 measureString(String text, FontSettings fontSettings, SizeF2 layoutArea, StringFormat2 format);
    
    public abstract SizeF2 measureString(String text, FontSettings fontSettings, int width, StringFormat2 format);
    
    public abstract SizeF2 measureString(String text, FontSettings fontSettings, PointF2 origin, StringFormat2 format);
    
    public abstract SizeF2 measureString(String text, FontSettings fontSettings, SizeF2 layoutArea, StringFormat2 format, int[] charactersFitted, int[] linesFilled);
    
    public abstract void multiplyTransform(Matrix2 matrix);
    
    public abstract void multiplyTransform(Matrix2 matrix, int order);
    
    public abstract void beginPath();
    
    public abstract void endPath();
    
    public abstract void setLineWidth(float value);
    
    public abstract void setLineWidth(float value, int order);
    
    public abstract void translate(float dx, float dy);
    
    public abstract void scale(float sx, float sy, int order);
    
    public abstract void setClipRect(Rectangle2 rect);
    
    public abstract void setClipPath(GraphicsPath path);
    
    public abstract void setClipRect(Rectangle3 rect);
    
    /**
     * Takes another Canvas2 as its source, so an implementation may be handed a canvas of a
     * different concrete subclass than itself.
     */
    public abstract void setState(Canvas2 source);
    
    public abstract void setClipRegion(Region region);
    
    public abstract void setState(Canvas2 source, int combineMode);
    
    public abstract void setClipRect(Rectangle3 rect, int combineMode);
    
    public abstract void setClipRect(Rectangle2 rect, int combineMode);
    
    public abstract void setClipRegion(Region region, int combineMode);
    
    public abstract void setClipPath(GraphicsPath path, int combineMode);
    
    public abstract void transformPoints(int destSpace, int srcSpace, PointF2[] points);
    
    public abstract void transformPoints(int destSpace, int srcSpace, IntPoint[] points);
    
    public abstract void translate(int dx, int dy);
    
    public abstract void translateClip(float dx, float dy);
    
    public abstract void translateTransform(float dx, float dy);
    
    public abstract void translate(float dx, float dy, int order);
    
    public abstract Region getClip();
    
    public abstract Rectangle2 getClipBounds();
    
    public abstract int getCompositeMode();
    
    public abstract void setInterpolation(int mode);
    
    public abstract int getInterpolation();
    
    public abstract void setAntialiasMode(int mode);
    
    public abstract float getOpacity();
    
    public abstract float getScale();
    
    public abstract int getLineCap();
    
    public abstract void setLineCap(int cap);
    
    public abstract boolean isClipEmpty();
    
    /**
     * This is the only method in the class that declares a checked exception, so callers must
     * catch or declare NoninvertibleTransformException.
     */
    public abstract boolean isVisibleClipEmpty() throws NoninvertibleTransformException;
    
    public abstract float getMiterLimit();
    
    public abstract void setMiterLimit(float limit);
    
    public abstract int getAlpha();
    
    public abstract void setAlpha(int alpha);
    
    public abstract int getFlatness();
    
    public abstract void setFlatness(int flatness);
    
    public abstract IntPoint getStrokeWidth();
    
    public abstract void setStrokeWidth(IntPoint strokeWidthPoint);
    
    public abstract int getDashPhase();
    
    public abstract void setDashPhase(int phase);
    
    public abstract int getFontSize();
    
    public abstract void setFontSize(int size);
    
    public abstract int getRenderingHint();
    
    public abstract void setRenderingHint(int hint);
    
    /**
     * Matrix2 is also produced by getTransformMatrix below, which has a body here and reads the
     * transform straight from getGraphics2D.
     */
    public abstract Matrix2 getTransformCopy();
    
    public abstract void setTransform(Matrix2 matrix);
    
    public abstract Rectangle2 getDashArray();
    
    /**
     * Every drawMetafile overload takes a ShapeTask. Its execute method receives the metafile, a
     * drawing object, a canvas and a drawing operation, and returns a boolean.
     */
    public abstract void drawMetafile(Metafile2 metafile, PointF2[] destPoints, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, IntPoint[] destPoints, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, IntPoint destPoint, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, PointF2 destPoint, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, Rectangle3 destRect, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, Rectangle2 destRect, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, IntPoint destPoint, Rectangle3 srcRect, int srcUnit, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, PointF2 destPoint, Rectangle2 srcRect, int srcUnit, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, IntPoint[] destPoints, Rectangle3 srcRect, int srcUnit, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, PointF2[] destPoints, Rectangle2 srcRect, int srcUnit, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, Rectangle3 destRect, Rectangle3 srcRect, int srcUnit, ShapeTask task);
    
    public abstract void drawMetafile(Metafile2 metafile, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit, ShapeTask task);
    
    /**
     * Null-tolerant: a null canvas gives null instead of calling getGraphics2D.
     */
    public static Graphics2D toGraphics2D(final Canvas2 canvas) {
        return (canvas == null) ? null : canvas.getGraphics2D();
    }
    
    /**
     * getTransformMatrix, setTransformMatrix and transform call this without a null check, so a
     * subclass returning null makes them throw NullPointerException.
     */
    public abstract Graphics2D getGraphics2D();
    
    public abstract void drawImageTransform(ImageReader2 canvasStreamContainer, Matrix2 matrix);
    
    /**
     * Graphics2D.getTransform returns a copy of the current transform, so later changes to the
     * Graphics2D do not show through the AffineTransform passed to wrap.
     */
    public Matrix2 getTransformMatrix() {
        final AffineTransform transform = this.getGraphics2D().getTransform();
        return Matrix2.wrap(transform);
    }
    
    /**
     * Replaces the whole current transform, unlike transform below, which composes with it. matrix
     * must not be null, since toJava is called on it directly.
     */
    public void setTransformMatrix(final Matrix2 matrix) {
        this.getGraphics2D().setTransform(matrix.toJava());
    }
    
    /**
     * Graphics2D.transform concatenates the argument with the current transform, so the new
     * transform is applied first to user-space coordinates. Calling this twice with a translation
     * of 10 therefore shifts by 20 in total.
     */
    public void transform(final AffineTransform affineTransform) {
        this.getGraphics2D().transform(affineTransform);
    }
    
    public abstract Shape getClipShape();
    
    public abstract Region getClipRegion();
    
    public abstract void setClip(Region region);
    
    public abstract void setClip(Shape shape);
    
    public abstract SizeF2 measureText(String text, FontSettings fontSettings, int width, StringFormat2 format);
    
    public abstract void strokePath(Pen pen, GraphicsPath path);
    
    /**
     * Placeholder stroke; creating a stroked shape is not supported.
     */
    protected static final class DummyStroke implements Stroke
    {
        /**
         * Throws on every call whatever the shape is, null included, because the argument is never
         * read.
         */
        public Shape createStrokedShape(final Shape shape) {
            throw new NotSupportedException4("DummyStroke");
        }
    }

    /**
     * Wraps a boolean callback that is run on a TaskRunner and whose result is stored on the task
     * itself. For that reason, schedule has to come before await for the same task.
     */
    public abstract static class DrawTask extends AbstractResultTask
    {
        /**
         * The boolean returned here is the value that await later hands back to the caller.
         */
        public abstract boolean run(ByteArrayRef callbackData);
        
        /**
         * The ScheduledAction and state are passed on unchanged to TaskAction. The context is
         * captured by the anonymous action and reaches run only when TaskRunner calls execute.
         */
        public final AsyncResult schedule(final ByteArrayRef context, final ScheduledAction scheduledAction, final Object state) {
            return TaskRunner.run(new TaskAction(this, scheduledAction, state) {
                public void execute() {
                    // Storing the result through pushResult, rather than returning it, is what
                    // lets await read it after the action has finished.
                    DrawTask.this.pushResult(DrawTask.this.run(context));
                }
            });
        }
        
        /**
         * Waits on the AsyncResult through TaskRunner.waitAndThrow and then reads back the value
         * pushed by execute. It is meant to receive the AsyncResult returned by this task's own
         * schedule.
         */
        public final boolean await(final AsyncResult asyncResult) {
            TaskRunner.waitAndThrow(this, asyncResult);
            // peekResult returns an Object, and the cast unboxes it to the boolean pushed from
            // run.
            return (boolean)this.peekResult();
        }
    }
    
    /**
     * Same scheduling pattern as DrawTask, except that the callback receives the metafile, drawing
     * object, canvas and drawing operation instead of a ByteArrayRef.
     */
    public abstract static class ShapeTask extends AbstractResultTask
    {
        public abstract boolean execute(Metafile2 metafile, DrawingObject drawingObject, Canvas2 canvas, DrawingOperation operation);
        
        /**
         * All four drawing arguments are captured by the anonymous action and reach execute
         * unchanged when TaskRunner runs it.
         */
        public final AsyncResult schedule(final Metafile2 metafile, final DrawingObject drawingObject, final Canvas2 canvas, final DrawingOperation drawingOperation, final ScheduledAction scheduledAction, final Object state) {
            return TaskRunner.run(new TaskAction(this, scheduledAction, state) {
                public void execute() {
                    // The inner execute overrides TaskAction's no-argument method and calls this
                    // task's four-argument execute. The qualified ShapeTask.this is needed to
                    // reach the outer one.
                    ShapeTask.this.pushResult(ShapeTask.this.execute(metafile, drawingObject, canvas, drawingOperation));
                }
            });
        }
        
        /**
         * Returns the boolean stored by the scheduled action, after TaskRunner.waitAndThrow has
         * waited on the given AsyncResult.
         */
        public final boolean await(final AsyncResult asyncResult) {
            TaskRunner.waitAndThrow(this, asyncResult);
            return (boolean)this.peekResult();
        }
    }
    
    /**
     * Wraps a path iterator and moves each segment's end point onto a pixel,
     * shifting the control points of curves by the same offsets.
     */
    protected static final class PixelAlignedPathIterator implements PathIterator
    {
        private static final float HALF_PIXEL = 0.5f;
        private static final float ZERO_OFFSET = 0.0f;
        /**
         * next, isDone and getWindingRule forward to this iterator unchanged, so the wrapper
         * differs from it only in the coordinates that currentSegment returns.
         */
        PathIterator source;
        /**
         * Offset added to the previous segment's end point, which is where the current segment
         * starts. Quad and cubic segments read it for their first control point.
         */
        private float prevDx;
        private float prevDy;
        /**
         * Offset applied to the latest moveto point. It is restored into prevDx on a close,
         * because closing returns the current point to that moveto.
         */
        private float startDx;
        private float startDy;
        
        /**
         * All offsets start at zero, so if the first segment is not a moveto, its start is treated
         * as unshifted.
         */
        public PixelAlignedPathIterator(final PathIterator source) {
            this.prevDx = 0.0f;
            this.prevDy = 0.0f;
            this.startDx = 0.0f;
            this.startDy = 0.0f;
            this.source = source;
        }
        
        /**
         * Returns the index of the end point's x coordinate for the segment type,
         * or -1 when the segment has no end point.
         */
        public static int segmentPointCount(final int segmentType) {
            // The cases follow the PathIterator segment constants. Moveto and lineto hold only an
            // end point at index 0. A quad holds a control point and then its end point, so the
            // end is at 2. A cubic holds two control points first, so the end is at 4. Close and
            // any unknown type return -1.
            switch (segmentType) {
                case 2: {
                    return 2;
                }
                case 3: {
                    return 4;
                }
                case 0:
                case 1: {
                    return 0;
                }
                default: {
                    return -1;
                }
            }
        }
        
        /**
         * Only the wrapped iterator moves. The offsets are updated in currentSegment, so it must
         * be called once per segment: a second call on the same curve would read that segment's
         * own end offset as its start offset.
         */
        public void next() {
            this.source.next();
        }
        
        public boolean isDone() {
            return this.source.isDone();
        }
        
        /**
         * Routed through the double version so the alignment logic exists in one place. A fresh
         * double array of the caller's length is filled, adjusted and then copied back into
         * coords.
         */
        public int currentSegment(final float[] coords) {
            final double[] doubleCoords = new double[coords.length];
            final int currentSegment = this.currentSegment(doubleCoords);
            // Copies the adjusted values, not the raw ones from the wrapped iterator, into the
            // caller's float array.
            ArrayConverter.toFloatArray(doubleCoords, coords);
            return currentSegment;
        }
        
        /**
         * The wrapped iterator fills coords in place. The end point is then moved to the centre of
         * its pixel, and each curve control point is shifted by the offsets of the end points next
         * to it, so the caller sees only the rewritten values.
         */
        public int currentSegment(final double[] coords) {
            final int currentSegment = this.source.currentSegment(coords);
            // endIndex is -1 for a close segment, which has no coordinates to move, and for any
            // unknown segment type.
            final int endIndex = segmentPointCount(currentSegment);
            if (endIndex >= 0) {
                // The coordinates are narrowed to float before flooring, so both the aligned
                // values and the offsets are computed at float precision.
                final float x = (float)coords[endIndex];
                final float y = (float)coords[endIndex + 1];
                // For x = -1.2, floor gives -2.0 and the aligned value is -1.5, so dx is -0.3. For
                // x = 3.9, it becomes 3.5 with dx = -0.4. Because x minus floor(x) is in [0, 1),
                // the offset always lies in (-0.5, 0.5], apart from float rounding.
                final float alignedX = (float)Math.floor(x + 0.0f) + 0.5f;
                final float alignedY = (float)Math.floor(y + 0.0f) + 0.5f;
                coords[endIndex] = alignedX;
                coords[endIndex + 1] = alignedY;
                // The stored end point stays at the half-pixel value. So 3.5 is stored as 3.5
                // and -1.5 as -1.5, which means the stored coordinate is always floor(x) + 0.5.
                // The offsets are measured from the half-pixel value. For x = 3.2, dx = 0.3,
                // the same amount the stored end point moved. The control point shifts below
                // use these offsets.
                final float dx = alignedX - x;
                final float dy = alignedY - y;
                // A lineto needs nothing further, because its only point was already moved above.
                // The other cases either record the offset or carry it into control points.
                switch (currentSegment) {
                    case 0: {
                        // Remembered so that a later close can restore the offset of the subpath's
                        // starting point.
                        this.startDx = dx;
                        this.startDy = dy;
                        break;
                    }
                    case 2: {
                        // The single quad control point moves by the average of the start and end
                        // offsets. With prevDx = 0.1 and dx = 0.3, it shifts by 0.2.
                        coords[0] += (double)((dx + this.prevDx) / 2.0f);
                        coords[1] += (double)((dy + this.prevDy) / 2.0f);
                        break;
                    }
                    case 3: {
                        // The first control point moves with the start point and the second with
                        // the end point. Each end tangent is the difference of two points shifted
                        // by the same amount, so the curve keeps its direction at both ends.
                        coords[0] += (double)this.prevDx;
                        coords[1] += (double)this.prevDy;
                        coords[2] += (double)dx;
                        coords[3] += (double)dy;
                        break;
                    }
                }
                // Saved because the next segment starts at this end point and needs to know how
                // far it moved.
                this.prevDx = dx;
                this.prevDy = dy;
            }
            else {
                // A close segment moves the current point back to the subpath's moveto, so the
                // next segment starts from a point that was shifted by startDx and startDy.
                this.prevDx = this.startDx;
                this.prevDy = this.startDy;
            }
            return currentSegment;
        }
        
        /**
         * Only coordinates are rewritten, so the wrapped iterator's fill rule still applies to the
         * aligned path.
         */
        public int getWindingRule() {
            return this.source.getWindingRule();
        }
    }
}
