/*
 * Builds the concrete rendering objects for one of two families, chosen by an integer: 0 yields
 * the page-rendering classes from the shading and decode packages, and 1 yields the
 * appearance-stream classes from the appearance packages. Callers keep passing the same type to
 * every factory call so that painters, matrices, paths, brushes, images and text elements stay
 * within one family. Some methods take the type as an argument. Others read it from a
 * RenderContext or from a Painter's render order. Any other value throws
 * ArgumentOutOfRangeException2, and the shading-related factories throw NotSupportedException4 for
 * the appearance family.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.pd.internal.appearance.AppearanceCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.AppearanceImageNode;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.AppearanceMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.AppearancePathGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.LineShape;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.PointWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.RectBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.RenderableWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.ShapeFill;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.StreamImage;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.appearanceimaging.AppearanceColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.appearanceimaging.AppearanceColorSpaceData;
import com.belvovio.viewer.internal.c.a.pd.internal.appearanceimaging.AppearanceImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decode.ColorSpaceData;
import com.belvovio.viewer.internal.c.a.pd.internal.decode.DecodeColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.decode.DecodeImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageWithDecode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout2.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout2.TextStateWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout2.TrackedGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Brush;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Geometry;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ImageNode;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Renderable;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Stroke;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.TextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.BitmapSource;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.BrushWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.FreeFormTriangleShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.FunctionEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.FunctionShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ImageHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PageImageNode;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PageTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PaintBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PathGeometry2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PatchMeshShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PointModel;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.RectangleHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.BitStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.CharInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.FontRun;

/**
 * Factory to build presenters
 * 
 */
public class PresenterFactory {

    /**
     * The type is not switched on here; every call builds a TrackedGraphicsState and hands it the
     * type, so an invalid value is not rejected by this method.
     */
    public static Presenter createPresenter(int presenterType) {
        return new TrackedGraphicsState(presenterType);
    }

    /**
     * Like createPresenter, this always builds the same class (TextStateWrapper) and only forwards
     * the type.
     */
    public static ColorParams createColorParams(int type) {
        return new TextStateWrapper(type);
    }

    /**
     * The family comes from renderContext.getType() rather than a separate argument: 0 gives a
     * PageRenderer and 1 an AppearanceCanvas, and both receive the same context.
     */
    public static Painter createPainter(RenderContext renderContext) {
        switch (renderContext.getType()) {
            case 0:
                return new PageRenderer(renderContext);
            case 1:
                return new AppearanceCanvas(renderContext);
            default:
                throw new ArgumentOutOfRangeException2("type");
        }
    }

    /**
     * Same dispatch as the single-argument overload, but the painter is also given an initial
     * matrix.
     */
    public static Painter createPainter(RenderContext renderContext, Matrix2 matrix) {
        switch (renderContext.getType()) {
            case 0:
                return new PageRenderer(renderContext, matrix);
            case 1:
                return new AppearanceCanvas(renderContext, matrix);
            default:
                throw new ArgumentOutOfRangeException2("type");
        }
    }

    /**
     * Returns a matrix in the family's own class: AffineMatrix for 0 and AppearanceMatrix for 1.
     * The no-argument constructors decide the starting coefficients.
     */
    public static Matrix2 createMatrix(int presenterType) {
        switch (presenterType) {
            case 0:
                return new AffineMatrix();
            case 1:
                return new AppearanceMatrix();
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Copies the six coefficients A through F out of source into a new matrix of the requested
     * family, so a matrix from either family can be converted to the other. An invalid type throws
     * before source is read. With type 0 or 1, a null source fails on the first getter call.
     */
    public static Matrix2 createMatrix(int presenterType, Matrix2 source) {
        switch (presenterType) {
            case 0:
                return new AffineMatrix(source.getA(), source.getB(), source.getC(), source.getD(), source.getE(), source.getF());
            case 1:
                return new AppearanceMatrix(source.getA(), source.getB(), source.getC(), source.getD(),
                        source.getE(), source.getF());
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * The arguments follow the same A..F order used by the copy overload: scaleX=A, shearY=B,
     * shearX=C, scaleY=D, translateX=E, translateY=F. For example, (2,0,0,2,10,5) scales by two
     * and then shifts by (10,5).
     */
    public static Matrix2 createMatrix(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY, int presenterType) {
        switch (presenterType) {
            case 0:
                return new AffineMatrix(scaleX, shearY, shearX, scaleY, translateX, translateY);
            case 1:
                return new AppearanceMatrix(scaleX, shearY, shearX, scaleY, translateX, translateY);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Only the page family (0) uses lineWidth and painter, passing both to PaintBrush. The
     * appearance family builds a LineShape from the color alone. For other types, the exception is
     * thrown without a parameter name.
     */
    public static Stroke createStroke(ResolvedColor color, double lineWidth, int presenterType, Painter painter) {
        switch (presenterType) {
            case 0:
                return new PaintBrush(color, lineWidth, painter);
            case 1:
                return new LineShape(color);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Pairs a color with an opacity in the family's brush class. No painter is attached; use the
     * four-argument overload when one is needed.
     */
    public static Brush createBrush(ResolvedColor background, double opacity, int presenterType) {
        switch (presenterType) {
            case 0:
                return new BrushWrapper(background, opacity);
            case 1:
                return new ShapeFill(background, opacity);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Same as the three-argument overload, but the brush also receives the painter.
     */
    public static Brush createBrush(ResolvedColor background, double opacity, int presenterType, Painter painter) {
        switch (presenterType) {
            case 0:
                return new BrushWrapper(background, opacity, painter);
            case 1:
                return new ShapeFill(background, opacity, painter);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Returns an empty path object for the family: GraphicsPath for 0 and AppearancePathGeometry
     * for 1.
     */
    public static Geometry createGeometry(int presenterType) {
        switch (presenterType) {
            case 0:
                return new GraphicsPath();
            case 1:
                return new AppearancePathGeometry();
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Starts the new path with a moveTo at (x, y), so later drawing calls continue from that
     * point. An invalid type throws inside createGeometry before moveTo is reached.
     */
    public static Geometry createGeometry(int presenterType, float x, float y) {
        Geometry geometry = createGeometry(presenterType);
        geometry.moveTo(x, y);
        return geometry;
    }

    /**
     * Chooses PathGeometry2 for the page family and RenderableWrapper for the appearance family.
     */
    public static Renderable createRenderable(int presenterType) {
        switch (presenterType) {
            case 0:
                return new PathGeometry2();
            case 1:
                return new RenderableWrapper();
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Wraps an (x, y) pair in the family's point class. The coordinates are passed through
     * unchanged.
     */
    public static Point createPoint(int presenterType, float x, float y) {
        switch (presenterType) {
            case 0:
                return new PointModel(x, y);
            case 1:
                return new PointWrapper(x, y);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * The family is taken from painter.getRenderOrder(), so the image node always matches the
     * painter it will be drawn with. The flags and color space go to the constructor unchanged.
     */
    public static ImageNode createImageNode(Painter painter, boolean isScaled, boolean isInline, ColorConverter2 colorSpace) {
        switch (painter.getRenderOrder()) {
            case 0:
                return new PageImageNode(isScaled, isInline, colorSpace);
            case 1:
                return new AppearanceImageNode(isScaled, isInline, colorSpace);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Same dispatch as the overload without a dictionary, but the image's PDF dictionary is also
     * passed to the node constructor.
     */
    public static ImageNode createImageNode(Painter painter, boolean isScaled, boolean isInline, ColorConverter2 colorSpace, PdfDictionary2 dict) {
        switch (painter.getRenderOrder()) {
            case 0:
                return new PageImageNode(isScaled, isInline, colorSpace, dict);
            case 1:
                return new AppearanceImageNode(isScaled, isInline, colorSpace, dict);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Delegates to the full overload with isPdf15 set to false.
     */
    public static TextElement createTextElement(Painter painter, Font2 font, FontRun currentRun, boolean isCompositeFont, double scaleFactor,
                                                Dictionary3<Integer, RectangleD> charInfo, int renderingMode, double horizontalScale, double textBias, boolean isAscii) {
        return createTextElement(painter, font, currentRun, isCompositeFont, scaleFactor, charInfo, renderingMode, horizontalScale, textBias, isAscii, false);
    }

    /**
     * Dispatches on the painter's render order and casts the painter to match. Order 0 requires a
     * PageRenderer, whose identity matrix is passed in. Order 1 requires an AppearanceCanvas and
     * passes null in that slot. A painter whose render order does not match its class fails the
     * cast. Both constructors take horizontalScale before renderingMode, the reverse of this
     * method's parameter order.
     */
    public static TextElement createTextElement(Painter painter, Font2 font, FontRun currentRun, boolean isCompositeFont, double scaleFactor,
                                                Dictionary3<Integer, RectangleD> charInfo, int renderingMode, double horizontalScale, double textBias, boolean isAscii,
                                                boolean isPdf15) {
        switch (painter.getRenderOrder()) {
            case 0:
                return new PageTextElement(painter, currentRun, isCompositeFont, scaleFactor, charInfo, horizontalScale, renderingMode, textBias,
                        ((PageRenderer) painter).getIdentityMatrix(), isAscii, isPdf15, font);
            case 1:
                return new TextElement2((AppearanceCanvas) painter, currentRun, isCompositeFont, scaleFactor, charInfo, horizontalScale, renderingMode,
                        textBias, null, isAscii, isPdf15, font);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Builds a text element for a plain string without a prepared run. It creates a FontRun whose
     * font name is set to the text itself. It then records one CharInfo per character with that
     * character's glyph and box, and measures the whole string for the width.
     */
    public static TextElement createTextElement(Painter painter, String text, Font2 font, double fontSize) {
        FontRun run = new FontRun();
        run.setFontName(text);
        run.setChars(new GenericList<CharInfo>());
        byte[] bytes = new byte[text.length() * 2];
        Dictionary3<Integer, RectangleD> chars = new Dictionary3<Integer, RectangleD>(text.length());
        // For each character, the glyph box is its advance width divided by units-per-em and
        // multiplied by fontSize, and its height is fontSize. For example, a glyph 1000 units wide
        // in a 1000-unit font at size 12 gets a 12 by 12 box. A repeated character overwrites its
        // dictionary entry with the same box but still gets its own CharInfo at index i. Empty
        // text skips the loop and leaves the dictionary empty.
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            Paint2 glyph = font.getCharMap().getGlyph(character);
            // glyph width in font units scaled to the font size; units-per-em is read as unsigned
            chars.set_Item(TypeHelper.castToInt(character, 4), new RectangleD(font.getMetrics().getWidth(glyph)
                    / (font.getMetrics().getUnitsPerEm() & 0xffffffffL) * fontSize, fontSize));
            run.getChars().add(new CharInfo(i, character, character, glyph, chars.get_Item(Integer.valueOf(character)), 0.0));
        }

        // The measured width of the whole string is passed where the full overload passes
        // scaleFactor.
        double textWidth = font.getMetrics().measureText(text, fontSize);
        // Fixed arguments are used here: composite font true, horizontal scale 0, rendering mode
        // 1, text bias 0, ASCII true and PDF 1.5 false. The painter cast follows the same rule as
        // the full overload.
        switch (painter.getRenderOrder()) {
            case 0:
                return new PageTextElement(painter, run, true, textWidth, chars, 0, 1, 0, ((PageRenderer) painter).getIdentityMatrix(), true, false, font);
            case 1:
                return new TextElement2((AppearanceCanvas) painter, run, true, textWidth, chars, 0, 1, 0, null, true, false, font);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Chooses BitmapSource for the page family and StreamImage for the appearance family. The
     * bitmap, color space and flag are forwarded unchanged.
     */
    public static DecodedImage createDecodedImage(int presenterType, BitmapImage2 bitmap, ColorConverter2 colorSpace, boolean flag) {
        switch (presenterType) {
            case 0:
                return new BitmapSource(bitmap, colorSpace, flag);
            case 1:
                return new StreamImage(bitmap, colorSpace, flag);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Adds a decode value for the image constructor; otherwise it dispatches the same way as the
     * four-argument overload.
     */
    public static DecodedImage createDecodedImage(int presenterType, BitmapImage2 bitmap, ColorConverter2 colorSpace, boolean flag,
                                                  double decodeValue) {
        switch (presenterType) {
            case 0:
                return new BitmapSource(bitmap, colorSpace, flag, decodeValue);
            case 1:
                return new StreamImage(bitmap, colorSpace, flag, decodeValue);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Mask-style overload: passes a null color space and puts isMask in the flag slot.
     */
    public static DecodedImage createDecodedImage(int presenterType, BitmapImage2 bitmap, boolean isMask) {
        return createDecodedImage(presenterType, bitmap, null, isMask);
    }

    /**
     * Same as the three-argument mask overload, with a decode value forwarded as well.
     */
    public static DecodedImage createDecodedImage(int presenterType, BitmapImage2 bitmap, boolean isMask, double decodeValue) {
        return createDecodedImage(presenterType, bitmap, null, isMask, decodeValue);
    }

    /**
     * Decodes the bitmap first, with no color space and the flag false, then wraps the result in
     * the family's image source. An invalid type already throws from the inner createDecodedImage
     * call.
     */
    public static ImageSource createImageSource(int presenterType, BitmapImage2 bitmap) {
        DecodedImage image = createDecodedImage(presenterType, bitmap, false);
        switch (presenterType) {
            case 0:
                return new DecodeImageSource(image);
            case 1:
                return new AppearanceImageSource(image);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Decodes the bitmap the same way as createImageSource, then pairs the decoded image with
     * decodeArray in the family's ImageWithDecode class.
     */
    public static ImageWithDecode createImageWithDecode(int presenterType, BitmapImage2 bitmap, double[] decodeArray) {
        DecodedImage image = createDecodedImage(presenterType, bitmap, false);
        switch (presenterType) {
            case 0:
                return new ColorSpaceData(image, decodeArray);
            case 1:
                return new AppearanceColorSpaceData(image, decodeArray);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Wraps the given color values in the family's color-map class without changing them.
     */
    public static ColorMap createColorMap(int presenterType, int[] colors) {
        switch (presenterType) {
            case 0:
                return new DecodeColorMap(colors);
            case 1:
                return new AppearanceColorMap(colors);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * An image-based color is available only for the page family (0), as an ImageHolder with the
     * pattern matrix. Type 1 throws NotSupportedException4.
     */
    public static ResolvedColor createResolvedColor(DecodedImage image, Matrix2 matrix, boolean forceFormat, int presenterType) {
        switch (presenterType) {
            case 0:
                return new ImageHolder(image, matrix, forceFormat);
            case 1:
                throw new NotSupportedException4();
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Function-based shading exists only for the page family. Every argument except presenterType
     * goes to FunctionShading in the same order, and the appearance family throws
     * NotSupportedException4.
     */
    public static ResolvedColor createFunctionShading(FunctionEvaluator function, Object[] domain, Object range, Rectangle2 boundBox,
                                                      Matrix2 initialTm, double[] outColor, ResolvedColor refColor, int presenterType) {
        switch (presenterType) {
            case 0:
                return new FunctionShading(function, domain, range, boundBox, initialTm, outColor, refColor);
            case 1:
                throw new NotSupportedException4();
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Patch-mesh shading, page family only. Here presenterType sits between refColor and matrix in
     * the parameter list. The constructor receives all other arguments in order, including the
     * BitStreamReader that supplies the mesh data.
     */
    public static ResolvedColor createPatchMeshShading(FunctionEvaluator function, Object[] domain, Object range, Rectangle2 boundBox,
                                                       int bitsAndFlags, int verticesPerRow, int position, GenericList<Double> boxDomains, ResolvedColor refColor, int presenterType,
                                                       Matrix2 matrix, BitStreamReader reader) {
        switch (presenterType) {
            case 0:
                return new PatchMeshShading(function, domain, range, boundBox, bitsAndFlags, verticesPerRow, position, boxDomains, refColor,
                        matrix, reader);
            case 1:
                throw new NotSupportedException4();
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Free-form triangle shading, page family only. It takes the same argument layout as
     * createPatchMeshShading and passes it unchanged to FreeFormTriangleShading.
     */
    public static ResolvedColor createFreeFormShading(FunctionEvaluator function, Object[] domain, Object range, Rectangle2 boundBox,
                                                      int bitsAndFlags, int verticesPerRow, int position, GenericList<Double> boxDomains, ResolvedColor refColor,
                                                      int presenterType, Matrix2 matrix, BitStreamReader reader) {
        switch (presenterType) {
            case 0:
                return new FreeFormTriangleShading(function, domain, range, boundBox, bitsAndFlags, verticesPerRow, position, boxDomains, refColor,
                        matrix, reader);
            case 1:
                throw new NotSupportedException4();
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }

    /**
     * Builds a rectangle from x, y, width and height in the family's class: RectangleHolder for 0
     * and RectBounds for 1.
     */
    public static Rectangle2 createRectangle(float x, float y, float width, float height, int presenterType) {
        switch (presenterType) {
            case 0:
                return new RectangleHolder(x, y, width, height);
            case 1:
                return new RectBounds(x, y, width, height);
            default:
                throw new ArgumentOutOfRangeException2("presenterType");
        }
    }
}
