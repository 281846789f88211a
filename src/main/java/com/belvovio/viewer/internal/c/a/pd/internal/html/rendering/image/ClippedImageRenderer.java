/*
 * Extends the image renderer with three additions: a clip element that is refused when rendering
 * begins on it, an optional transform matrix that is reapplied after each box is set up, and a
 * clipping flag that shifts linear gradient brushes whose translation is negative. The constructor
 * first looks up a function in TrimmedObjectStore, invokes it with the output stream and disposes
 * any non-null result, and only then stores the clip element. Building from another renderer
 * copies only its clip element, so the transform and the clipping flag start at their defaults.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class ClippedImageRenderer extends ImageRenderer {
    /**
     * Compared with equals on every tryBeginElement, and hasClipElement reports whether one is
     * set.
     */
    private Element clipElement;
    /**
     * While null, renderBox leaves the graphic context transform as the base class set it.
     */
    private Matrix2 transformMatrix = null;
    private boolean clipping = false;

    public ClippedImageRenderer(ImageRenderingOptions options, Stream outputStream, ClippedImageRenderer baseRenderer) {
        // Only the clip element is inherited, and a null baseRenderer gives a renderer with no
        // clip element.
        this(options, outputStream, baseRenderer != null ? baseRenderer.clipElement : null);
    }

    public ClippedImageRenderer(ImageRenderingOptions options, Stream outputStream, Element clipElement) {
        super(options, outputStream);

        // Invoke the registered stream function and release whatever it returns
        AsyncFunc3 createFunc = (AsyncFunc3) TrimmedObjectStore.lookup(
                "Func4<Boolean, Boolean, Stream, IDisposable>"
        );
        // A null result is allowed and is simply not disposed.
        Disposable created = (Disposable) createFunc.invoke(true, false, outputStream);
        if (created != null) {
            created.dispose();
        }
        this.clipElement = clipElement;
    }

    public boolean isClipping() {
        return clipping;
    }

    public void setClipping(boolean value) {
        clipping = value;
    }

    public Matrix2 getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(Matrix2 transform) {
        transformMatrix = transform;
    }

    public boolean hasClipElement() {
        return clipElement != null;
    }

    @Override
    public void renderBox(SizeF2 size) {
        // The matrix is set after the base call, by which point the painter has been configured
        // for this size. setTransformationMatrix stores the matrix without copying, so a later
        // transform call appends into this same object.
        super.renderBox(size.copy());
        if (transformMatrix != null)
            getGraphicContext().setTransformationMatrix(transformMatrix);
    }

    @Override
    public boolean tryBeginElement(Element element, Rectangle2 bounds) {
        // The check runs before the base call. Because the base tryBeginElement always returns
        // true, the outcome is either true or a ClipRejectedException for the clip element.
        rejectClipElement(element);
        return super.tryBeginElement(element, bounds.toRectangle());
    }

    public void rejectClipElement(Element element) {
        if (element.equals(clipElement)) throw new ClipRejectedException();
    }

    public BitmapImage2 getOutputImage() {
        // Returns whatever the painter's getCanvasSize yields.
        return getPainter().getCanvasSize();
    }

    @Override
    public void beginDocument() {
        super.beginDocument();
    }

    @Override
    public Brush2 createBrushPaint(IBrush brush) {
        Brush2 result = super.createBrushPaint(brush);
        // Gradients are only adjusted while clipping is set; otherwise the base brush is returned
        // untouched.
        if (clipping) {
            LinearGradientBrush2 linearBrush = TypeHelper.as(result, LinearGradientBrush2.class);
            // Example: a translation of (-5, 3) builds the offset matrix (1, 0, 0, 1, 5, 0). Only
            // the negative axis is offset, and the positive Y stays 0 in the new matrix.
            if (linearBrush != null && (linearBrush.getTranslation().getX() < 0
                    || linearBrush.getTranslation().getY() < 0)) {
                // Prepend an offsetting matrix so the brush translation is no longer negative
                Matrix2 newTransform = new Matrix2(
                        1.0f,
                        0.0f,
                        0.0f,
                        1.0f,
                        linearBrush.getTranslation().getX() < 0
                                ? -linearBrush.getTranslation().getX() : 0.0f,
                        linearBrush.getTranslation().getY() < 0
                                ? -linearBrush.getTranslation().getY() : 0.0f
                );

                // Any existing brush transform is appended to the offset, so it is kept; a brush
                // without one ends up with the pure offset.
                if (linearBrush.getTransform() != null)
                    newTransform.append(linearBrush.getTransform());

                linearBrush.setTransform(newTransform);
            }
        }

        return result;
    }
}
