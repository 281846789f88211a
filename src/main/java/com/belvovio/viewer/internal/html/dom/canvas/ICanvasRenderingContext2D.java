/*
 * Declares the full 2D drawing context for a canvas element by combining the style properties of
 * ICanvasDrawingStyles and the path calls of ICanvasPathMethods. It adds transforms, compositing,
 * fill and stroke styles, shadows, rectangle drawing, path filling, clipping and hit tests, text,
 * image drawing, hit regions and pixel access. Most members carry a DOMNameAttribute with the
 * canvas name they are known by. Overloads with the same name split optional arguments or
 * alternative sources such as an image element versus another canvas, or the current path versus a
 * Path2D.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public interface ICanvasRenderingContext2D extends ICanvasDrawingStyles, ICanvasPathMethods {
    @DOMNameAttribute(name = "canvas")
    HTMLCanvasElement getCanvas();

    /**
     * Follows the canvas save and restore stack: restore brings back the state stored by the most
     * recent unmatched save.
     */
    @DOMNameAttribute(name = "save")
    void save();

    @DOMNameAttribute(name = "restore")
    void restore();

    @DOMNameAttribute(name = "scale")
    void scale(double cpx, double cpy);

    @DOMNameAttribute(name = "rotate")
    void rotate(double angle);

    @DOMNameAttribute(name = "translate")
    void translate(double x, double y);

    /**
     * transform multiplies the current matrix by the one given, setTransform replaces the current
     * matrix outright, and resetTransform returns it to identity. The six values are m11, m12, m21
     * and m22, then the translation dx and dy.
     */
    @DOMNameAttribute(name = "transform")
    void transform(double m11, double m12, double m21, double m22, double dx, double dy);

    @DOMNameAttribute(name = "setTransform")
    void setTransform(double m11, double m12, double m21, double m22, double dx, double dy);

    @DOMNameAttribute(name = "resetTransform")
    void resetTransform();

    @DOMNameAttribute(name = "globalAlpha")
    double getGlobalAlpha();

    @DOMNameAttribute(name = "globalAlpha")
    void setGlobalAlpha(double value);

    @DOMNameAttribute(name = "globalCompositeOperation")
    String getGlobalCompositeOperation();

    @DOMNameAttribute(name = "globalCompositeOperation")
    void setGlobalCompositeOperation(String value);

    /**
     * Typed Object because a style may be a colour string or an object such as the ICanvasGradient
     * and ICanvasPattern values returned by the create methods below.
     */
    @DOMNameAttribute(name = "strokeStyle")
    Object getStrokeStyle();

    @DOMNameAttribute(name = "strokeStyle")
    void setStrokeStyle(Object value);

    @DOMNameAttribute(name = "fillStyle")
    Object getFillStyle();

    @DOMNameAttribute(name = "fillStyle")
    void setFillStyle(Object value);

    @DOMNameAttribute(name = "imageSmoothingEnabled")
    boolean getImageSmoothingEnabled();

    @DOMNameAttribute(name = "imageSmoothingEnabled")
    void setImageSmoothingEnabled(boolean value);

    @DOMNameAttribute(name = "createLinearGradient")
    ICanvasGradient createLinearGradient(double x0, double y0, double x1, double y1);

    @DOMNameAttribute(name = "createRadialGradient")
    ICanvasGradient createRadialGradient(double x0, double y0, double r0, double x1, double y1, double r1);

    /**
     * Two overloads let either an image element or another canvas be the pattern source. The
     * method argument is the repetition mode string.
     */
    @DOMNameAttribute(name = "createPattern")
    ICanvasPattern createPattern(HTMLImageElement image, String method);

    @DOMNameAttribute(name = "createPattern")
    ICanvasPattern createPattern(HTMLCanvasElement canvas, String method);

    @DOMNameAttribute(name = "shadowOffsetX")
    double getShadowOffsetX();

    @DOMNameAttribute(name = "shadowOffsetX")
    void setShadowOffsetX(double value);

    @DOMNameAttribute(name = "shadowOffsetY")
    double getShadowOffsetY();

    @DOMNameAttribute(name = "shadowOffsetY")
    void setShadowOffsetY(double value);

    @DOMNameAttribute(name = "shadowBlur")
    double getShadowBlur();

    @DOMNameAttribute(name = "shadowBlur")
    void setShadowBlur(double value);

    @DOMNameAttribute(name = "shadowColor")
    String getShadowColor();

    @DOMNameAttribute(name = "shadowColor")
    void setShadowColor(String value);

    /**
     * These rectangle calls draw at once from their own x, y, w and h, and take no current path.
     */
    @DOMNameAttribute(name = "clearRect")
    void clearRect(double x, double y, double w, double h);

    @DOMNameAttribute(name = "fillRect")
    void fillRect(double x, double y, double w, double h);

    @DOMNameAttribute(name = "strokeRect")
    void strokeRect(double x, double y, double w, double h);

    @DOMNameAttribute(name = "beginPath")
    void beginPath();

    /**
     * Fill and clip take the fill rule as an int. Separate overloads cover leaving the rule out
     * and passing a Path2D in place of the current path; stroke has no rule argument.
     */
    @DOMNameAttribute(name = "fill")
    void fill();

    @DOMNameAttribute(name = "fill")
    void fill(int fillRule);

    @DOMNameAttribute(name = "fill")
    void fill(Path2D path);

    @DOMNameAttribute(name = "fill")
    void fill(Path2D path, int fillRule);

    @DOMNameAttribute(name = "stroke")
    void stroke();

    @DOMNameAttribute(name = "stroke")
    void stroke(Path2D path);

    @DOMNameAttribute(name = "drawFocusIfNeeded")
    void drawFocusIfNeeded(Element element);

    @DOMNameAttribute(name = "clip")
    void clip();

    @DOMNameAttribute(name = "clip")
    void clip(int winding);

    @DOMNameAttribute(name = "clip")
    void clip(Path2D path, int winding);

    /**
     * fillRule is optional and defaults to 0 per its parameter annotation. The Path2D overload
     * tests that path instead of the current one.
     */
    @DOMNameAttribute(name = "isPointInPath")
    boolean isPointInPath(double x, double y, @DOMParameterAttribute(name = "fillRule",
            optional = true, defaultValue = 0) int fillRule);

    @DOMNameAttribute(name = "isPointInPath")
    boolean isPointInPath(Path2D path, double x, double y, @DOMParameterAttribute(name = "fillRule",
            optional = true, defaultValue = 0) int fillRule);

    @DOMNameAttribute(name = "isPointInStroke")
    boolean isPointInStroke(double cpx, double cpy);

    boolean isPointInStroke(Path2D path, double cpx, double cpy);

    /**
     * maxWidth is a boxed Double so it can be null when no width limit is given, unlike the
     * primitive coordinates.
     */
    @DOMNameAttribute(name = "fillText")
    void fillText(String text, double x, double y, @DOMParameterAttribute(name = "maxWidth",
            optional = true) Double maxWidth);

    @DOMNameAttribute(name = "strokeText")
    void strokeText(String text, double x, double y, @DOMParameterAttribute(name = "maxWidth",
            optional = true) Double maxWidth);

    @DOMNameAttribute(name = "measureText")
    ITextMetrics measureText(String text);

    /**
     * drawImage comes in three shapes for both images and canvases. Three arguments place the
     * source at dx, dy; five scale it into dw by dh; nine first cut out the source rectangle sx,
     * sy, sw, sh, then draw it into the destination rectangle.
     */
    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLImageElement image, double dx, double dy);

    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLCanvasElement canvas, double dx, double dy);

    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLImageElement image, double dx, double dy, double dw, double dh);

    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLCanvasElement canvas, double dx, double dy, double dw, double dh);

    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLImageElement image, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh);

    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLCanvasElement canvas, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh);

    /**
     * options is a string-to-string map of hit region settings.
     */
    void addHitRegion(Dictionary3<String, String> options);

    @DOMNameAttribute(name = "removeHitRegion")
    void removeHitRegion(String id);

    @DOMNameAttribute(name = "clearHitRegions")
    void clearHitRegions();

    /**
     * createImageData either allocates blank data of sw by sh or takes its size from an existing
     * IImageData. getImageData reads a region back, as PixelImageData does when copying from a
     * bitmap.
     */
    @DOMNameAttribute(name = "createImageData")
    IImageData createImageData(double sw, double sh);

    @DOMNameAttribute(name = "createImageData")
    IImageData createImageData(IImageData imagedata);

    @DOMNameAttribute(name = "getImageData")
    IImageData getImageData(double sx, double sy, double sw, double sh);

    @DOMNameAttribute(name = "putImageData")
    void putImageData(IImageData imageData, double dx, double dy);

    /**
     * The seven-argument form writes only the dirty rectangle, whose position is given relative to
     * dx, dy.
     */
    @DOMNameAttribute(name = "putImageData")
    void putImageData(IImageData imageData, double dx, double dy, double dirtyX, double dirtyY, double dirtyWidth, double dirtyHeight);
}
