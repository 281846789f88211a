/*
 * Turns PDF colors into values the renderer can paint with. Plain colors become RGB ColorValue
 * objects, and Pattern colors become brushes. convertColor checks the color's type code against
 * the color space's code and delegates to ColorConversions for an RgbColor; the resolve methods
 * call it and wrap the three RGB bytes in a ColorValue. In a Pattern color space (code 512),
 * tiling patterns are rendered into a bitmap cell and wrapped in a texture brush. Shading patterns
 * are dispatched by PDF shading type to gradient or mesh brushes, whose evaluators call back into
 * this class to turn function outputs into RGB. Only resolveInContext reads and fills colorCache,
 * and clear() empties it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.cells.PatternCell;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CalGrayColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CalRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CmykColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.DeviceNColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.GrayColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.IccBasedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.IndexedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.LabColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.ShadingPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.TilingPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.TintTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.CalGrayColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.CalRgbColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.CmykColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspaces.ColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceNColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.IccBasedColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.IndexedColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.LabColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.SeparationColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.PatternFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.engineimpl.DefaultPatternFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.PageBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.FunctionEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.RadialGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.patterns.ShadingPatternObject;
import com.belvovio.viewer.internal.c.a.pd.internal.presentation.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.NumberValue;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Offset2;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Resolution;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.ScriptContext;
import com.belvovio.viewer.internal.c.a.pd.internal.shadings.AxialShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.FreeFormShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.FunctionBasedShading2;
import com.belvovio.viewer.internal.c.a.pd.internal.shadings.RadialShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.TensorPatchMesh;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.BitStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

/**
 * Implements ColorConverter2 and holds cache state per instance, so results stored by
 * resolveInContext stay until clear() is called.
 */
public class DefaultColorConverter implements ColorConverter2 {
    /**
     * Maps a color object to the ResolvedColor made for it. The key is the color alone, not the
     * color space or renderer, so a repeat lookup with the same color returns the first result
     * whatever the other arguments are. Only resolveInContext fills it; resolveColorAt and the
     * shading builders bypass it.
     */
    LookupDictionary<Color2, ResolvedColor> colorCache = new LookupDictionary<>();

    @Override
    public Color2 convertColor(Color2 color, ColorSpace colorSpace) {
        // Picks a conversion by the color's type code and returns an RgbColor. For most codes the
        // color space's getLimit() must equal the color's code, or ArgumentException3 is thrown
        // before any cast. Codes 1 and 4 skip that check, and code 4 casts colorSpace to
        // CmykColorSpace directly. The initial RgbColor is replaced on every path that reaches the
        // final return.
        RgbColor rgbColor = new RgbColor();
        switch (color.getTypeCode()) {
            case 1:
                // Code 1 converts a GrayColor without reading colorSpace at all, so the space
                // passed in does not matter here.
                rgbColor = ColorConversions.convertGrayColor((GrayColor) color);
                break;
            case 2:
                // Code 2 returns the input unchanged. The resolve methods cast the result to
                // RgbColor, so a color with this code has to already be an RgbColor instance.
                return color;

            case 4:
                rgbColor = ColorConversions.convertCmykToRgb((CmykColor) color, (CmykColorSpace) colorSpace);
                break;

            case 16:

                // The space code must match the color code. For example, a CalGray color (16)
                // paired with a space reporting 32 throws here instead of failing in the cast
                // below.
                if (colorSpace.getLimit() != 16) {
                    throw new ArgumentException3("ColorSpace should be CalGray");
                }
                rgbColor = ColorConversions.convertCalGray((CalGrayColor) color, (CalGrayColorSpace) colorSpace);
                break;
            case 32:
                if (colorSpace.getLimit() != 32) {
                    throw new ArgumentException3("ColorSpace should be CalRGB");
                }
                rgbColor = ColorConversions.convertCalRgb((CalRgbColor) color, (CalRgbColorSpace) colorSpace);
                break;
            case 64:

                if (colorSpace.getLimit() != 64) {
                    throw new ArgumentException3("ColorSpace should be Lab");
                }
                rgbColor = ColorConversions.convertLab((LabColor) color, (LabColorSpace) colorSpace);
                break;

            case 128:

                if (colorSpace.getLimit() != 128) {
                    throw new ArgumentException3("ColorSpace should be ICCBased");
                }
                rgbColor = ColorConversions.convertColor((IccBasedColor) color, (IccBasedColorSpace) colorSpace);
                break;

            case 256:
                if (colorSpace.getLimit() != 256) {
                    throw new ArgumentException3("ColorSpace should be Indexed");
                }
                rgbColor = ColorConversions.convertIndexed((IndexedColor) color, (IndexedColorSpace) colorSpace);
                break;

            case 512:
                // A pattern has no single RGB value. The resolve methods send colors in a Pattern
                // space (limit 512) to the brush builders instead of calling this method.
                throw new NotSupportedException3("Unable to convert Pattern to RGB color.");

            case 1024:
                if (colorSpace.getLimit() != 1024) {
                    throw new ArgumentException3("ColorSpace should be Separation");
                }
                rgbColor = ColorConversions.convertSeparation((TintTransform) color, (SeparationColorSpace) colorSpace);
                break;
            case 2048:
                if (colorSpace.getLimit() != 2048) {
                    throw new ArgumentException3("ColorSpace should be DeviceN");
                }
                rgbColor = ColorConversions.convertDeviceN((DeviceNColor) color, (DeviceNColorSpace) colorSpace);
                break;

            case 4096:
                throw new NotSupportedException4();

            // Unlisted type codes throw ArgumentOutOfRangeException2.
            default:
                throw new ArgumentOutOfRangeException2();

        }
        return rgbColor;
    }

    @Override
    public void clear() {
        // Drops every cached ResolvedColor, so the next resolveInContext call for each color
        // converts or renders it again.
        this.colorCache.clear();
    }

    @Override
    public ResolvedColor resolve(Color2 color, ColorSpace colorSpace) {
        // Resolves without a page renderer, so a tiling pattern rendered here skips the page-scale
        // refinement in buildTilingPattern.
        return this.resolveInContext(color, colorSpace, null);
    }

    @Override
    public final ResolvedColor resolveInContext(Color2 color, ColorSpace colorSpace, PdfPageRenderer pageRenderer) {
        // A cache hit returns the stored result at once, before the color space is examined. A
        // tiling brush cached with one pageRenderer is returned unchanged for a later call that
        // passes another.
        if (this.colorCache.containsKey(color)) {
            return this.colorCache.getValue(color);
        }
        ResolvedColor result;
        // 512 is the Pattern color space type
        if (colorSpace.getLimit() != 512) {
            // Non-pattern path: convert to RGB, then require exactly three bytes so the indexes
            // below are in range. A result of any other length throws InvalidOperationException2,
            // and nothing is cached.
            byte[] cv = ((RgbColor) this.convertColor(color, colorSpace)).getRgbBytes();
            if (cv.length != 3) {
                throw new InvalidOperationException2();
            }
            result = new ColorValue(cv[0], cv[1], cv[2]);
            // Only successful conversions are stored; an exception above leaves the cache as it
            // was.
            this.colorCache.addItem(color, result);
            return result;
        }
        if (colorSpace.getLimit() == 512) {
            // Tiling patterns are rendered once and cached. Shading patterns are rejected on this
            // path, unlike resolveColorAt, which builds brushes for most shading types.
            if (color instanceof TilingPattern) {
                result = this.buildTilingPattern((TilingPattern) color, pageRenderer);
                this.colorCache.addItem(color, result);
                return result;
            }
            if (color instanceof ShadingPattern) {
                throw new NotSupportedException4();
            }
            throw new ArgumentException3("Should be either Tiling or Shading color,");
        } else {
            throw new ArgumentException3();
        }
    }

    @Override
    public ResolvedColor resolveColor(Color2 color, ColorSpace colorSpace) {
        // Forwards to the four-argument resolveColorAt with no renderer.
        return this.resolveColorAt(0, color, colorSpace, null);
    }

    @Override
    public final ResolvedColor resolveColorInContext(Color2 color, ColorSpace colorSpace, PdfPageRenderer pageRenderer) {
        // The shading builders use this to resolve their background color, so that color also
        // bypasses colorCache.
        return this.resolveColorAt(0, color, colorSpace, pageRenderer);
    }

    @Override
    public ResolvedColor resolveColorAt(int index, Color2 color, ColorSpace colorSpace) {
        return this.resolveColorAt(index, color, colorSpace, null);
    }

    @Override
    public final ResolvedColor resolveColorAt(int index, Color2 color, ColorSpace colorSpace, PdfPageRenderer pageRenderer) {
        // Same RGB conversion and three-byte check as resolveInContext, but without caching, so
        // every call yields a new ColorValue.
        if (colorSpace.getLimit() != 512) {
            byte[] cv = ((RgbColor) this.convertColor(color, colorSpace)).getRgbBytes();
            if (cv.length != 3) {
                throw new InvalidOperationException2();
            }
            return new ColorValue(cv[0], cv[1], cv[2]);
        }

        // Pattern path: instanceof chooses between a tiling texture brush and a shading brush. Any
        // other color in a Pattern space throws ArgumentException3.
        if (color instanceof TilingPattern) {
            return this.buildTilingPattern((TilingPattern) color, pageRenderer);
        } else if (color instanceof ShadingPattern) {
            ShadingPattern typedColor = (ShadingPattern) color;

            // Shading types follow the PDF numbering: 1 function-based, 2 axial, 3 radial, 4
            // free-form triangle mesh and 7 tensor-product patch mesh. Types 5 and 6 throw
            // NotSupportedException4, and any other value throws ArgumentOutOfRangeException2.
            switch (typedColor.getShadingType()) {
                case 1:
                    return this.buildShadingType1(typedColor, pageRenderer);
                case 2:
                    return this.buildShadingType2(typedColor, pageRenderer);
                case 3:
                    return this.buildShadingType3(typedColor, pageRenderer);

                case 4:
                    return this.buildShadingType4(typedColor, pageRenderer);

                case 5:
                    throw new NotSupportedException4();
                case 6:
                    throw new NotSupportedException4();
                case 7:
                    return this.buildShadingType7(typedColor, pageRenderer);
                default:
                    throw new ArgumentOutOfRangeException2();
            }
        } else {
            throw new ArgumentException3("Should be either Tiling or Shading color,");
        }
    }

    private ResolvedColor buildShadingType1(ShadingPattern pattern, PdfPageRenderer pageRenderer) {
        // Function-based shading: colors come from functions of (x, y) over the shading's Domain.
        // They are placed by the shading's own Matrix, not the pattern's.
        FunctionBasedShading2 shading = (FunctionBasedShading2) pattern.getShading().getShadingDictionary();
        PageBounds bounds = shading.getBBox();
        Rectangle2 viewPort;
        if (bounds != null) {
            // The BBox becomes a rectangle anchored at its lower-left corner with absolute width
            // and height, so the size is never negative. For example, lower-left (10, 20) and
            // upper-right (110, 70) give x 10, y 20, width 100 and height 50.
            viewPort = PresenterFactory.createRectangle(TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftX()), 14),
                    TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftY()), 14),
                    (float) Math.abs(bounds.getUpperRightX() - bounds.getLowerLeftX()),
                    (float) Math.abs(bounds.getUpperRightY() - bounds.getLowerLeftY()), 0);
        } else {
            // Without a BBox the viewport is an empty rectangle at the origin.
            viewPort = PresenterFactory.createRectangle(0.0F, 0.0F, 0.0F, 0.0F, 0);
        }
        // This evaluator passes both coordinates to the functions through evaluateFunctionsRgb,
        // the two-input variant.
        FunctionEvaluator evaluator = new FunctionEvaluator() {
            @Override
            public ResolvedColor evaluate(double x, double y, Object[] functions, Object additionalParameters) {
                return DefaultColorConverter.this.evaluateFunctionsRgb(x, y, functions, additionalParameters);
            }
        };
        // The functions are copied one by one into an Object array, the form the brush and
        // evaluator signatures take.
        Object[] functions = new Object[shading.getFunctions().length];
        for (int i = 0; i < functions.length; i++) {
            functions[i] = shading.getFunctions()[i];
        }
        double[] domain = shading.getDomain();
        // All six entries of the shading Matrix are read in order a, b, c, d, e, f, so it needs at
        // least six numbers.
        Matrix2 matrix = PresenterFactory.createMatrix(shading.getMatrix().get(0).toNumber().getValue(),
                shading.getMatrix().get(1).toNumber().getValue(), shading.getMatrix().get(2).toNumber().getValue(),
                shading.getMatrix().get(3).toNumber().getValue(), shading.getMatrix().get(4).toNumber().getValue(),
                shading.getMatrix().get(5).toNumber().getValue(), 0);
        // A missing Background falls back to the color space's initial color. Either way it is
        // resolved to c0 through resolveColorInContext, which goes through resolveColorAt without
        // touching the cache.
        Color2 color = shading.getBackground();
        if (color == null) {
            color = shading.getColorSpace().getInitialColor();
        }
        ResolvedColor c0 = this.resolveColorInContext(color, shading.getColorSpace(), pageRenderer);

        return PresenterFactory.createFunctionBasedBrush(evaluator, functions, shading.getColorSpace(), viewPort, matrix, domain, c0, 0);
    }

    private ResolvedColor buildShadingType2(ShadingPattern pattern, PdfPageRenderer pageRenderer) {
        // Axial shading: the color varies along the line between two points. The brush receives
        // the endpoints, the extend flags, the Domain and the optional pattern matrix.
        ShadingPatternObject thePattern = pattern.getShading();

        AxialShading shading = (AxialShading) thePattern.getShadingDictionary();
        Rectangle2 viewPort;
        PageBounds bounds = shading.getBBox();
        if (bounds != null) {
            viewPort = PresenterFactory.createRectangle(TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftX()), 14),
                    TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftY()), 14),
                    TypeHelper.castToFloat(Double.valueOf(MathHelper.abs(bounds.getUpperRightX() - bounds.getLowerLeftX())), 14),
                    TypeHelper.castToFloat(Double.valueOf(MathHelper.abs(bounds.getUpperRightY() - bounds.getLowerLeftY())), 14), 0);
        } else {
            viewPort = PresenterFactory.createRectangle(0.0F, 0.0F, 0.0F, 0.0F, 0);
        }
        // evaluateFunctionRgb passes only x to the functions, so whatever drives this evaluator
        // must put the gradient parameter in x.
        FunctionEvaluator evaluator = new FunctionEvaluator() {
            @Override
            public ResolvedColor evaluate(double x, double y, Object[] functions, Object additionalParameters) {
                return DefaultColorConverter.this.evaluateFunctionRgb(x, y, functions, additionalParameters);
            }
        };

        Object[] functions = new Object[shading.getFunctions().length];
        for (int i = 0; i < functions.length; i++) {
            functions[i] = shading.getFunctions()[i];
        }
        double[] domain = shading.getDomain();
        Color2 color = shading.getBackground();
        if (color == null) {
            color = shading.getColorSpace().getInitialColor();
        }
        ResolvedColor c0 = this.resolveColorInContext(color, shading.getColorSpace(), pageRenderer);

        // Coords are read as x0, y0, x1, y1, the start and end points of the axis.
        PdfArray coords = shading.getCoords();
        double[] nativePoints = new double[4];
        nativePoints[0] = coords.get(0).toNumber().toDouble();
        nativePoints[1] = coords.get(1).toNumber().toDouble();
        nativePoints[2] = coords.get(2).toNumber().toDouble();
        nativePoints[3] = coords.get(3).toNumber().toDouble();
        // Extend holds two booleans: whether the gradient continues before the start point and
        // whether it continues past the end point.
        PdfArray extendArray = shading.getExtend();
        boolean[] extented = new boolean[2];

        extented[0] = extendArray.get(0).toBoolean().getValue();
        extented[1] = extendArray.get(1).toBoolean().getValue();
        AffineMatrix matrix = null;
        // The pattern matrix is optional. When it is absent, null is handed to the brush; when
        // present, its first six entries are read.
        if ((thePattern.getMatrix() != null)) {
            matrix = new AffineMatrix(thePattern.getMatrix().get(0).toNumber().getValue(), thePattern.getMatrix().get(1).
                    toNumber().getValue(), thePattern.getMatrix().get(2).toNumber().getValue(), thePattern.getMatrix().
                    get(3).toNumber().getValue(), thePattern.getMatrix().get(4).toNumber().getValue(), thePattern
                    .getMatrix().get(5).toNumber().getValue());

        }
        return new LinearGradientBrush2(evaluator, functions, shading.getColorSpace(), viewPort, nativePoints, extented, domain, c0, matrix);
    }

    /**
     * Evaluates the shading functions at (x, y) and converts the resulting components to an RGB
     * ColorValue.
     */
    private ResolvedColor evaluateFunctionsRgb(double x, double y, Object[] functions, Object additionalParameters) {
        double[] colorComponents = new double[0];

        // additionalParameters is cast to ColorSpace. The components are read in this space both
        // to build the color and to convert it.
        ColorSpace components = (ColorSpace) additionalParameters;

        // With several functions, each supplies one component, its first output. For example,
        // three functions for an RGB space give [f0(x,y)[0], f1(x,y)[0], f2(x,y)[0]]. With one
        // function, its whole output array is the component list. An empty functions array reaches
        // functions[0] in the else branch and throws ArrayIndexOutOfBoundsException.
        if (functions.length > 1) {
            colorComponents = new double[functions.length];
            for (int i = 0; i < functions.length; i++) {
                colorComponents[i] = ((PdfFunction) functions[i]).evaluate(new double[]{x, y})[0];
            }
        } else {
            colorComponents = ((PdfFunction) functions[0]).evaluate(new double[]{x, y});
        }
        // PdfObjectFactory builds a Color2 for this space from the components, and convertColor
        // then turns it into RGB.
        RgbColor color = (RgbColor)
                this.convertColor(PdfObjectFactory.createColor(colorComponents, components), components);

        byte[] cv = color.getRgbBytes();
        // Three bytes are required so the ColorValue can be built from indexes 0 to 2.
        if (cv.length != 3) {
            throw new InvalidOperationException2();
        }
        return new ColorValue(cv[0], cv[1], cv[2]);
    }

    /**
     * Single-input counterpart of evaluateFunctionsRgb: each function receives the array {x}, and
     * y is not read.
     */
    private ResolvedColor evaluateFunctionRgb(final double x, double y, Object[] functions, Object additionalParameters) {
        double[] colorComponents = new double[0];


        ColorSpace components = (ColorSpace) additionalParameters;

        // Components are assembled as in evaluateFunctionsRgb: several functions give one
        // component each, and a single function gives all of them.
        if (functions.length > 1) {
            colorComponents = new double[functions.length];
            for (int i = 0; i < functions.length; i++) {
                colorComponents[i] = ((PdfFunction) functions[i]).evaluate(
                        new double[]{x})[0];
            }
        } else {
            colorComponents = ((PdfFunction) functions[0]).evaluate(new double[]{x});
        }
        RgbColor color = (RgbColor)
                this.convertColor(PdfObjectFactory
                        .createColor(colorComponents, components), components);
        byte[] cv = color.getRgbBytes();
        if (cv.length != 3) {
            throw new InvalidOperationException2();
        }
        return new ColorValue(cv[0], cv[1], cv[2]);
    }

    private ResolvedColor buildShadingType3(ShadingPattern pattern, PdfPageRenderer pageRenderer) {
        // Radial shading: the color varies between two circles. Apart from the six coordinates, it
        // is set up the same way as the axial case.
        ShadingPatternObject thePattern = pattern.getShading();

        RadialShading shading = (RadialShading) thePattern.getShadingDictionary();
        Rectangle2 viewPort;
        PageBounds bounds = shading.getBBox();
        if (bounds != null) {
            viewPort = PresenterFactory.createRectangle(TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftX()), 14),
                    TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftY()), 14),
                    TypeHelper.castToFloat(Double.valueOf(MathHelper.abs(bounds.getUpperRightX() - bounds.getLowerLeftX())), 14),
                    TypeHelper.castToFloat(Double.valueOf(MathHelper.abs(bounds.getUpperRightY() - bounds.getLowerLeftY())), 14), 0);
        } else {
            viewPort = PresenterFactory.createRectangle(0.0F, 0.0F, 0.0F, 0.0F, 0);
        }
        FunctionEvaluator evaluator =
                new FunctionEvaluator() {
                    @Override
                    public ResolvedColor evaluate(double x, double y, Object[] functions, Object additionalParameters) {
                        return DefaultColorConverter.this.evaluateFunctionRgb(x, y, functions, additionalParameters);
                    }
                };

        Object[] functions = new Object[shading.getFunctions().length];

        for (int i = 0; i < functions.length; i++) {
            functions[i] = shading.getFunctions()[i];
        }
        double[] domain = shading.getDomain();
        Color2 color = shading.getBackground();
        if (color == null) {
            color = shading.getColorSpace().getInitialColor();
        }
        ResolvedColor c0 = this.resolveColorInContext(color, shading.getColorSpace(), pageRenderer);


        // Coords are read as x0, y0, r0, x1, y1, r1: the centre and radius of the start circle,
        // then those of the end circle.
        PdfArray coords = shading.getCoords();
        double[] nativePoints = new double[6];
        nativePoints[0] = coords.get(0).toNumber().toDouble();
        nativePoints[1] = coords.get(1).toNumber().toDouble();
        nativePoints[2] = coords.get(2).toNumber().toDouble();
        nativePoints[3] = coords.get(3).toNumber().toDouble();
        nativePoints[4] = coords.get(4).toNumber().toDouble();
        nativePoints[5] = coords.get(5).toNumber().toDouble();
        // The extend flags say whether to paint beyond the start circle and whether to paint
        // beyond the end circle.
        PdfArray extendArray = shading.getExtend();
        boolean[] extented = new boolean[2];
        extented[0] = extendArray.get(0).toBoolean().getValue();
        extented[1] = extendArray.get(1).toBoolean().getValue();
        AffineMatrix matrix = null;
        if ((thePattern.getMatrix() != null)) {
            matrix = new AffineMatrix(thePattern.getMatrix().get(0).toNumber().getValue(), thePattern.getMatrix().get(1).toNumber().getValue(), thePattern.getMatrix().get(2).toNumber().getValue(), thePattern.getMatrix().get(3).toNumber().getValue(), thePattern.getMatrix().get(4).toNumber().getValue(), thePattern.getMatrix().get(5).toNumber().getValue());
        }
        // RadialGradientBrush receives the same argument order as LinearGradientBrush2, with six
        // coordinates instead of four.
        return new RadialGradientBrush(evaluator, functions, shading.getColorSpace(), viewPort, nativePoints, extented, domain, c0, matrix);
    }

    private ResolvedColor buildShadingType4(ShadingPattern pattern,
                                            PdfPageRenderer pageRenderer) {
        // Free-form triangle mesh: vertices and colors are packed in the shading's stream. The
        // brush therefore gets bit widths, decode ranges and a reader over the decoded stream
        // instead of coordinates.
        ShadingPatternObject thePattern = pattern.getShading();

        FreeFormShading shading = (FreeFormShading) thePattern.getShadingDictionary();

        Rectangle2 viewPort;
        PageBounds bounds = shading.getBBox();

        if (bounds != null) {
            viewPort = PresenterFactory.createRectangle(
                    TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftX()), 14),
                    TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftY()), 14),
                    TypeHelper.castToFloat(Double.valueOf(MathHelper.abs(bounds.getUpperRightX() - bounds.getLowerLeftX())), 14),
                    TypeHelper.castToFloat(Double.valueOf(MathHelper.abs(bounds.getUpperRightY() - bounds.getLowerLeftY())), 14), 0);
        } else {
            // Without a BBox this gives the same empty rectangle as the other builders, built from
            // integer zeros converted to float.
            viewPort =
                    PresenterFactory.createRectangle(
                            TypeHelper.castToFloat(Integer.valueOf(0), 9),
                            TypeHelper.castToFloat(Integer.valueOf(0), 9),
                            TypeHelper.castToFloat(Integer.valueOf(0), 9),
                            TypeHelper.castToFloat(Integer.valueOf(0), 9), 0);
        }
        FunctionEvaluator evaluator =
                new FunctionEvaluator() {
                    @Override
                    public ResolvedColor evaluate(double x, double y, Object[] functions, Object additionalParameters) {
                        return DefaultColorConverter.this.evaluateFunctionRgb(x, y, functions, additionalParameters);
                    }
                };

        // ArrayUtil.wrap supplies the length of the functions array, and the loop copies each
        // entry into a new Object array for the brush. Zero functions give an empty copy.
        Object[] functions = new Object[ArrayUtil.wrap((Object) shading.getFunctions()).getLength()];
        for (int i = 0; i < ArrayUtil.wrap((Object) functions).getLength(); i++) {
            functions[i] = shading.getFunctions()[i];
        }
        Color2 color = shading.getBackground();
        if (color == null) {
            color = shading.getColorSpace().getInitialColor();
        }
        ResolvedColor c0 = this.resolveColorInContext(color, shading.getColorSpace(), pageRenderer);
        AffineMatrix matrix = null;
        if (thePattern.getMatrix() != null) {
            matrix =
                    new AffineMatrix(
                            thePattern.getMatrix().get(0).toNumber().getValue(),
                            thePattern.getMatrix().get(1).toNumber().getValue(),
                            thePattern.getMatrix().get(2).toNumber().getValue(),
                            thePattern.getMatrix().get(3).toNumber().getValue(),
                            thePattern.getMatrix().get(4).toNumber().getValue(),
                            thePattern.getMatrix().get(5).toNumber().getValue());
        }
        // Decode ranges are collected as doubles. Entries that are not PdfReal are skipped, so
        // args can hold fewer values than the Decode array has entries.
        GenericList decodeValues = shading.getDecode().toList();
        GenericList args = new GenericList<>();
        for (int i = 0; i < decodeValues.size(); i++) {
            if (TypeHelper.is(decodeValues.get_Item(i), PdfReal.class)) {
                args.addItem(TypeHelper.cast(decodeValues.get_Item(i), PdfReal.class).toDouble());
            }
        }

        // The bit widths for coordinates, components and flags tell the brush how to unpack each
        // vertex from the BitStreamReader. The reader wraps the decoded data of this same shading
        // dictionary, cast again to FreeFormShading.
        return PresenterFactory.createFreeFormBrush(
                evaluator,
                functions,
                shading.getColorSpace(),
                viewPort,
                shading.getBitsPerCoordinate().intValue(),
                shading.getBitsPerComponent().intValue(),
                shading.getBitsPerFlag().intValue(),
                args,
                c0,
                0,
                matrix,
                new BitStreamReader(TypeHelper.cast(thePattern.getShadingDictionary(), FreeFormShading.class).getStream().getDecodedData()));
    }

    /**
     * Builds the brush for a type 7 shading pattern.
     */
    private ResolvedColor buildShadingType7(ShadingPattern pattern,
                                            PdfPageRenderer pageRenderer) {
        // Tensor-product patch mesh (type 7): set up the same way as the type 4 mesh, except for
        // how Decode is read.
        ShadingPatternObject thePattern = pattern.getShading();
        TensorPatchMesh shading = (TensorPatchMesh) thePattern.getShadingDictionary();
        Rectangle2 viewPort;
        PageBounds bounds = shading.getBBox();
        if (bounds != null) {
            viewPort = PresenterFactory.createRectangle(
                    TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftX()), 14),
                    TypeHelper.castToFloat(Double.valueOf(bounds.getLowerLeftY()), 14),
                    TypeHelper.castToFloat(Double.valueOf(MathHelper.abs(bounds.getUpperRightX() - bounds.getLowerLeftX())), 14),
                    TypeHelper.castToFloat(Double.valueOf(MathHelper.abs(bounds.getUpperRightY() - bounds.getLowerLeftY())), 14), 0);
        } else {
            viewPort = PresenterFactory.createRectangle(
                    TypeHelper.castToFloat(Integer.valueOf(0), 9),
                    TypeHelper.castToFloat(Integer.valueOf(0), 9),
                    TypeHelper.castToFloat(Integer.valueOf(0), 9),
                    TypeHelper.castToFloat(Integer.valueOf(0), 9), 0);
        }

        FunctionEvaluator evaluator = new FunctionEvaluator() {
            @Override
            public ResolvedColor evaluate(double x, double y, Object[] functions, Object additionalParameters) {
                return DefaultColorConverter.this.evaluateFunctionRgb(x, y, functions, additionalParameters);
            }
        };

        // The functions copy mirrors the type 4 builder.
        Object[] function = new Object[ArrayUtil.wrap((Object) shading.getFunctions()).getLength()];
        for (int i = 0; i < ArrayUtil.wrap((Object) function).getLength(); i++) {
            function[i] = shading.getFunctions()[i];
        }
        Color2 color = shading.getBackground();
        if (color == null) {
            color = shading.getColorSpace().getInitialColor();
        }

        ResolvedColor c0 = this.resolveColorInContext(color, shading.getColorSpace(), pageRenderer);

        AffineMatrix matrix = null;
        if ((thePattern.getMatrix() != null)) {
            matrix = new AffineMatrix(thePattern.getMatrix().get(0).toNumber().getValue(),
                    thePattern.getMatrix().get(1).toNumber().getValue(), thePattern.getMatrix().get(2).toNumber().getValue(), thePattern.getMatrix().get(3).toNumber().getValue(),
                    thePattern.getMatrix().get(4).toNumber().getValue(), thePattern.getMatrix().get(5).toNumber().getValue());
        }
        // Unlike type 4, no Decode entry is skipped: each one goes through the cast to PdfReal
        // before being stored as a double.
        GenericList tempList = shading.getDecode().toList();
        GenericList tempColorList = new GenericList<>();
        for (int i = 0; i < tempList.size(); i++) {
            tempColorList.addItem(TypeHelper.cast(tempList.get_Item(i), PdfReal.class).toDouble());
        }
        // Arguments follow createFreeFormBrush in order, and the BitStreamReader wraps the decoded
        // patch data of this shading.
        return PresenterFactory.createTensorMeshBrush(evaluator, function, shading.getColorSpace(), viewPort,
                shading.getBitsPerCoordinate().intValue(), shading.getBitsPerComponent().intValue(),
                shading.getBitsPerFlag().intValue(), tempColorList, c0, 0, matrix, new BitStreamReader(TypeHelper.cast(
                        thePattern.getShadingDictionary(), TensorPatchMesh.class).getStream().getDecodedData()));
    }

    /**
     * Renders the pattern cell into an image and wraps it into a brush.
     */
    private static ResolvedColor buildTilingPattern(TilingPattern tilingPattern,
                                                    PdfPageRenderer pageRenderer) {
        // resolution is the factor from pattern units to cell pixels. It starts at 1, is set from
        // the step size, may be raised by the page check below, and is divided back out in the
        // final texture matrix.
        TilingPattern pattern = tilingPattern;
        int width;
        int height;
        float scaleX;
        double rawWidth;
        double rawHeight;

        PatternFactory dr = new DefaultPatternFactory();
        float resolution = 1.0F;
        // Steps narrower than 2 units get a fixed factor of 10 and skip ScalingContext.
        if (pattern.getXStep() < 2.0) {
            resolution = 10.0F;
        } else {
            // ScalingContext computes a scale from the steps truncated to int. The one-element
            // arrays carry width, height and scale back out of computeScale, since Java has no out
            // parameters.
            ScalingContext scaler = ScalingContext.create(tilingPattern.getPattern().getOwner());
            width = 0;
            height =
                    0;
            scaleX = 1.0F;
            int[] widthRef = new int[] {width};
            int[] heightRef =
                    new int[] {height};
            float[] scaleRef = new float[] {scaleX};
            scaler.computeScale(TypeHelper.castToInt(Double.valueOf(pattern.getXStep()), 14),
                    TypeHelper.castToInt(Double.valueOf(pattern.getYStep()), 14), 4, widthRef, heightRef, scaleRef);
            width =
                    widthRef[0];
            height = heightRef[0];
            resolution = scaleRef[0];
        }

        // The script context comes from the content owner's engine when that whole chain is
        // present; otherwise render receives null.
        ScriptContext context =
                (pattern.getContent() != null && pattern.getContent().getOwner() != null
                        && pattern.getContent().getOwner().getEngine() != null)
                        ? pattern.getContent().getOwner().getEngine().getScriptContext() : null;
        // A pattern with bounds is sized from its width and height, otherwise from XStep and
        // YStep. The same flag is passed to createTextureBrush at the end.
        boolean transform = pattern.getPattern().hasBounds();
        if (transform) {
            rawWidth = pattern.getPattern().getWidth();
            rawHeight = pattern.getPattern().getHeight();
        } else {
            rawWidth = pattern.getXStep();
            rawHeight = pattern.getYStep();
        }
        // The page-based refinement runs only when a renderer is supplied and its canvas is a
        // PageRenderer, so calls through resolve() or resolveColor() skip it.
        if (pageRenderer != null && TypeHelper.is(pageRenderer.getCanvas(), PageRenderer.class)) {
            PageRenderer currentPage = (PageRenderer) pageRenderer.getCanvas();
            float rotation = 0.0F;
            // entry 5 holds the page rotation
            if (currentPage.getProperties().contains(5)) {
                rotation = ((NumberValue) currentPage.getProperties().get(5)).floatValue();
            }
            float pageScale;
            // The rotation is normalized before the switch. A value of 90 or 270 after
            // normalization picks the matching rotated scale, and every other angle uses the plain
            // scale.
            switch (TypeHelper.castToInt(ByteStringConverter.normalize(rotation), 13)) {
                case 90:
                    pageScale = TypeHelper.cast(pageRenderer.getCanvas(), PageRenderer.class).scaleFactors.getRotated90Scale();
                    break;
                case 270:
                    pageScale = TypeHelper.cast(pageRenderer.getCanvas(), PageRenderer.class).scaleFactors.getRotated270Scale();
                    break;
                default:
                    pageScale = TypeHelper.cast(pageRenderer.getCanvas(), PageRenderer.class).scaleFactors.getScale();
                    break;
            }

            // If the canvas is more than five cells wide or high at the current scale, the cell is
            // rendered larger. For example, canvas width 1000, XStep 20, resolution 1 and
            // pageScale 2 give 1000 / 40 = 25, which exceeds 5.
            if (pageRenderer.getCanvas().getWidth() / (pattern.getXStep() * resolution * pageScale) > 5.0 ||
                    pageRenderer.getCanvas().getHeight() / (pattern.getYStep() * resolution * pageScale) > 5.0) {
                // Multiplies by the rounded page scale, but by at least 1, so this step never
                // shrinks the factor. In the example above, pageScale 2 doubles resolution to 2.
                resolution *= (float) Math.max(1.0, MathHelper.round(pageScale));
                PdfArray patternMatrix = pattern.getPattern()
                        .getMatrix();

                // normFactor is the geometric mean of the lengths of the matrix rows (a, b) and
                // (c, d), one scale figure that is unaffected by rotation. For example, [3 0 0 3]
                // gives sqrt(3 * 3) = 3, and the same matrix rotated by 45 degrees also gives 3.
                double normFactor = MathHelper.sqrt(
                        MathHelper.sqrt(MathHelper.pow(patternMatrix.get(0).toNumber().getValue(), 2.0) +
                                MathHelper.pow(patternMatrix.get(1).toNumber()
                                        .getValue(), 2.0)) *
                                MathHelper.sqrt(MathHelper.pow(patternMatrix.get(2).toNumber()
                                        .getValue(), 2.0) +
                                        MathHelper.pow(patternMatrix.get(3).toNumber()
                                                .getValue(), 2.0)));

                float rotationScaleFactor = (float) MathHelper.round(normFactor);
                // When the pattern matrix enlarges the cell, resolution is multiplied by the
                // rounded factor, unless the raster would then exceed 150 pixels on a side; in
                // that case it is only doubled. Resolution 2, factor 3 and rawWidth 30 give 180 >
                // 150, so resolution becomes 4; with rawWidth 20 the product is 120, and
                // resolution becomes 6.
                if (rotationScaleFactor > 1.0F) {
                    float secondaryPageResolution = resolution * rotationScaleFactor;
                    if (rawWidth * secondaryPageResolution > 150.0 || rawHeight * secondaryPageResolution > 150.0) {
                        resolution *= 2.0F;
                    } else {
                        resolution = secondaryPageResolution;
                    }
                }
            }
        }
        Painter painter;

        // When the pattern carries its own paint color space and color, a small content stream
        // that sets both for fill and stroke is put ahead of the pattern content, so the cell's
        // painting operators draw in that color.
        if (tilingPattern.getPaintColorSpace() != null && tilingPattern.getPaintColor() != null) {
            Array2 resources = PdfObjectFactory.createStream(tilingPattern.getObjectStore(), 0, new byte[0], false);

            // On each of fill and stroke, the color space is set before the color, because a color
            // is read in the current color space. Swapping the order would read the color in the
            // previous space.
            PdfObjectFactory.createContentWriter(resources, tilingPattern.getObjectStore()).begin()
                    .setFill(tilingPattern.getPaintColorSpace()).setStroke(tilingPattern.getPaintColorSpace())
                    .setFill(tilingPattern.getPaintColor()).setStroke(tilingPattern.getPaintColor()).end();

            PdfArray content;
            // Stream content becomes the array [resources, content]. Array content is rebuilt with
            // resources first, then its own items in their original order. Anything else throws
            // InvalidOperationException2.
            if (pattern.getContent().isStream()) {
                content = PdfObjectFactory.createArray(tilingPattern.getObjectStore(),
                        ArrayUtil.wrap(new PdfPrimitive[]{resources, pattern.getContent()}));
            } else {
                if (!pattern.getContent().isArray()) {
                    throw new InvalidOperationException2("Invalid pattern content");
                }
                content = PdfObjectFactory.createEmptyArray((EngineObjectStore) tilingPattern.getObjectStore());
                content.add(resources);
                for (int x = 0; x < pattern.getContent().toArray().size(); x++) {
                    content.add(pattern.getContent().toArray().get(x));
                }
            }

            // Both branches size the cell as raw size times resolution, rounded to whole pixels,
            // at a 72 by 72 resolution. For example, rawWidth 30 at resolution 4 gives 120 pixels.
            PatternCell cellBkg = new PatternCell(
                    new Resolution(
                            new Size2(
                                    TypeHelper.castToFloat(Integer.valueOf(72), 9), TypeHelper.castToFloat(Integer.valueOf(72), 9))),
                    new Offset2(
                            TypeHelper.castToInt(Double.valueOf(MathHelper.round(rawWidth * resolution)), 14),
                            TypeHelper.castToInt(Double.valueOf(MathHelper.round(rawHeight * resolution)), 14)));
            // The render matrix scales the content by resolution with no offset, so pattern space
            // fills the enlarged cell from its origin.
            Matrix2 matrix = PresenterFactory.createMatrix(resolution, 0.0F, 0.0F, resolution, 0.0F, 0.0F, cellBkg.getUnit());
            painter = dr.render(context, content, tilingPattern.getObjectStore(), cellBkg, matrix);

        } else {
            // Without a paint color, the pattern content is rendered as it stands, in a cell sized
            // the same way as above.
            PatternCell cell = new PatternCell(
                    new Resolution(
                            new Size2(
                                    TypeHelper.castToFloat(Integer.valueOf(72), 9), TypeHelper.castToFloat(Integer.valueOf(72), 9))),
                    new Offset2(
                            TypeHelper.castToInt(Double.valueOf(MathHelper.round(rawWidth * resolution)), 14),
                            TypeHelper.castToInt(Double.valueOf(MathHelper.round(rawHeight * resolution)), 14)));
            Matrix2 matrix = PresenterFactory.createMatrix(resolution, 0.0F, 0.0F, resolution, 0.0F, 0.0F, cell.getUnit());
            painter = dr.render(context, tilingPattern.getContent(), tilingPattern.getObjectStore(), cell, matrix);
        }

        // The texture matrix divides the pattern matrix's scale and skew terms by resolution and
        // keeps its translation, which undoes the enlargement. For example, a = 3 with resolution
        // 6 gives 0.5, so a 30-unit cell rendered at 180 pixels maps to 90 units, the same as 30
        // times 3.
        Matrix2 matrix = PresenterFactory.createMatrix(pattern
                .getPattern().getMatrix().get(0).toNumber().getValue() / resolution,
                pattern.getPattern().getMatrix().get(1).toNumber().getValue() / resolution, pattern
                        .getPattern().getMatrix().get(2).toNumber().getValue() / resolution, pattern
                        .getPattern().getMatrix().get(3).toNumber().getValue() / resolution, pattern
                        .getPattern().getMatrix().get(4).toNumber().getValue(),
                pattern.getPattern().getMatrix().get(5).toNumber().getValue(),
                painter.getContext());
        // painter is cast to PageRenderer to get the rendered image, so dr.render has to return a
        // PageRenderer here.
        return PresenterFactory.createTextureBrush(((PageRenderer) painter).getImage(), matrix,
                transform, painter.getContext());
    }

}
