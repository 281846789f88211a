/*
 * Turns one SVG filter-primitive element into the FilterPrimitive object that renders it.
 * createFilterPrimitive reads the element's computed style once and derives a single linear-RGB
 * flag from it, which it passes to every primitive it builds. It then tries a fixed chain of
 * FilterTypes matchers and builds the primitive from the element's animated attribute values.
 * Private helpers turn enumerated attribute codes into Blend, ImageSampler and channel-index
 * values, and collect child elements for merge, component-transfer and lighting primitives. Codes
 * outside the handled set throw instead of falling back to a default, and each child iterator is
 * disposed in a finally block when it implements Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.blending.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Darken;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.LinearBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Lighten;
import com.belvovio.viewer.internal.c.a.pd.internal.blending.Multiply;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Screen;
import com.belvovio.viewer.internal.c.a.pd.internal.blending.SourceAtop;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.SourceIn;
import com.belvovio.viewer.internal.c.a.pd.internal.blending.SourceOut;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.SourceOver;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Xor;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RgbColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.matchers.FilterTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEBlendElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEColorMatrixElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEComponentTransferElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEConvolveMatrixElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDropShadowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFloodElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncAElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncBElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncRElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEGaussianBlurElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeNodeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMorphologyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEOffsetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpecularLightingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETileElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETurbulenceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

import java.util.Iterator;

/**
 * Factory for creation FilterPrimitive object from SVGElement
 */
public class SvgFilterFactory {

    /**
     * Yields true only when the computed color-interpolation-filters value equals the LINEAR_RGB
     * keyword. Any other computed value gives false, so each primitive gets the non-linear flag
     * unless the style asks for linear RGB.
     */
    private static boolean isLinearRgbFilter(ICSSStyleDeclaration styles) {
        // The comparison uses equals on the computed value object, so it depends on how that value
        // type defines equality with the keyword constant.
        return styles.getPropertyCSSValue("color-interpolation-filters")
                .equals(CSSKeywords.CssIdentifiers.LINEAR_RGB);
    }

    /**
     * Finds the light source for a lighting primitive by offering each child node to LightFactory,
     * together with the computed lighting colour, the filter's primitive-units code and the source
     * bounds. It returns the first light produced, or null when no child yields one.
     */
    private static ColorSource findLightingFilterChild(SVGElement sourceFilter, ICSSStyleDeclaration style, int filterUnits, Rectangle2 bounds) {
        // The cast requires the computed lighting-color to be an RgbColorValue. Any other value
        // type fails with a ClassCastException before a single child is examined.
        Color2 lightColor = ((RgbColorValue) style.getPropertyCSSValue("lighting-color")).getRGBColorValue().toNative().toColor();
        Iterator reverse_iterator = sourceFilter.getChildNodes().iterator();
        try {
            while (reverse_iterator.hasNext()) {
                Node current = (Node) reverse_iterator.next();
                // The child is cast with safeCast before it reaches LightFactory, which then
                // decides whether the element is a light.
                SVGElement currentElement = TypeHelper.safeCast(current, SVGElement.class);
                // A null result means this child is not a light, and the loop moves on. The first
                // child that yields a light returns at once, so any later light children are
                // ignored.
                ColorSource currentLightType = LightFactory.createLight(currentElement, lightColor.getNative(), filterUnits, bounds.toRectangleF());
                if (currentLightType != null)
                    return currentLightType;
            }

            // No child produced a light, and the caller passes this null straight into the
            // lighting filter constructor.
            return null;
        } finally {
            // This runs on both the early return and the normal exit, and releases the iterator
            // only when it implements Disposable.
            if (TypeHelper.isInstance(reverse_iterator, Disposable.class))
                ((Disposable) reverse_iterator).dispose();
        }
    }

    /**
     * Returns corresponding FilterPrimitive object for input SVGElement
     */
    public static FilterPrimitive createFilterPrimitive(SVGFilterElement sourceFilter, SVGElement source,
                                                        FilterContext context, RenderContext2 renderContext) {
        // A null element yields no primitive rather than an exception, so callers must accept a
        // null result.
        if (source == null)
            return null;

        // The computed style is resolved once and shared by the colour-space flag and by the
        // drop-shadow, flood and lighting branches, which read colours from it.
        ICSSStyleDeclaration style = renderContext.getViewCss().getComputedStyle(source);
        // Every branch below passes this same flag as the last constructor argument.
        boolean linearRgb = isLinearRgbFilter(style);

        // The matchers are tried in this order and the first match returns. An element that no
        // matcher accepts falls through to the null at the end.
        if (FilterTypes.gaussianBlurMatcher.matches(source)) {
            SVGFEGaussianBlurElement gaussianBlur = (SVGFEGaussianBlurElement) source;
            // All attribute reads use getAnimVal, meaning the animated value as it stands when
            // this method runs. The blur takes separate X and Y standard deviations as floats.
            return new GaussianBlurFilter(gaussianBlur.getIn1().getAnimVal(), gaussianBlur.getResult().getAnimVal(),
                    gaussianBlur.getStdDeviationX().getAnimVal().floatValue(), gaussianBlur.getStdDeviationY().getAnimVal().floatValue(), linearRgb);
        } else if (FilterTypes.colorMatrixMatcher.matches(source)) {
            SVGFEColorMatrixElement colorMatrix = (SVGFEColorMatrixElement) source;
            // The type code decides how getColorMatrix builds the matrix. Codes other than 1 to 4
            // throw from there, so an unknown type aborts creation.
            return new ColorMatrixFilter(colorMatrix.getIn1().getAnimVal(), colorMatrix.getResult().getAnimVal(),
                    getColorMatrix(colorMatrix, colorMatrix.getType().getAnimVal().intValue()), linearRgb);
        } else if (FilterTypes.compositeMatcher.matches(source)) {
            SVGFECompositeElement composite = (SVGFECompositeElement) source;
            // The two inputs are combined by the Blend that createCompositeOperator picks from the
            // operator code. For the arithmetic code that Blend also carries k1 to k4.
            return new CompositeFilter(composite.getIn1().getAnimVal(), composite.getIn2().getAnimVal(),
                    composite.getResult().getAnimVal(), createCompositeOperator(composite), linearRgb);
        } else if (FilterTypes.offsetMatcher.matches(source)) {
            //offset
            SVGFEOffsetElement offset = (SVGFEOffsetElement) source;
            // dx and dy go straight through as floats for the shift amounts.
            return new ShiftFilter(offset.getIn1().getAnimVal(), offset.getResult().getAnimVal(),
                    offset.getDx().getAnimVal().floatValue(), offset.getDy().getAnimVal().floatValue(), linearRgb);
        } else if (FilterTypes.mergeMatcher.matches(source)) {
            //merge
            SVGFEMergeElement merge = (SVGFEMergeElement) source;
            // A merge has no in1 of its own. Its inputs are the in1 names of its merge-node
            // children, collected in iteration order.
            return new LayeredBrush(merge.getResult().getAnimVal(), getMergeInputs(merge), linearRgb);
        } else if (FilterTypes.componentTransferMatcher.matches(source)) {
            //feComponentTransfer
            SVGFEComponentTransferElement componentTransfer = (SVGFEComponentTransferElement) source;
            // These one-element arrays act as out parameters so that fillTransferFunctions can
            // hand back four values. Each slot is always filled, at least with an identity
            // function.
            TransferFunction[] output_r = new TransferFunction[1];
            TransferFunction[] output_g = new TransferFunction[1];
            TransferFunction[] output_b = new TransferFunction[1];
            TransferFunction[] output_a = new TransferFunction[1];

            fillTransferFunctions(componentTransfer, output_r, output_g, output_b, output_a);
            // Each slot is read after the fill, so r, g, b and a are never left as the arrays'
            // initial nulls.
            TransferFunction r = output_r[0];
            TransferFunction g = output_g[0];
            TransferFunction b = output_b[0];
            TransferFunction a = output_a[0];
            return new ComponentTransferFilter(componentTransfer.getIn1().getAnimVal(), componentTransfer.getResult().getAnimVal()
                    , r, g, b, a, linearRgb);
        } else if (FilterTypes.turbulenceMatcher.matches(source)) {
            //feTurbulence
            SVGFETurbulenceElement turbulence = (SVGFETurbulenceElement) source;
            // A type code of 1 and a stitchTiles code of 1 become true flags, and any other code
            // becomes false. The seed, like the integer fields in the morphology and displacement
            // branches, is converted with castToInt.
            return new PerlinNoiseBrush(turbulence.getResult().getAnimVal(), turbulence.getBaseFrequencyX().getAnimVal().floatValue(), turbulence.getBaseFrequencyY().getAnimVal().floatValue(),
                    turbulence.getNumOctaves().getAnimVal().intValue(),
                    turbulence.getType().getAnimVal().intValue() == 1, turbulence.getStitchTiles().getAnimVal().intValue() == 1,
                    TypeHelper.castToInt(turbulence.getSeed().getAnimVal(), 13), linearRgb);

        } else if (FilterTypes.tileMatcher.matches(source)) {
            //feTile
            SVGFETileElement tile = (SVGFETileElement) source;
            // A tile needs only its input name and result name here.
            return new WrapFilter(tile.getIn1().getAnimVal(), tile.getResult().getAnimVal(), linearRgb);
        } else if (FilterTypes.morphologyMatcher.matches(source)) {
            //feMorphology
            SVGFEMorphologyElement morphology = (SVGFEMorphologyElement) source;
            // Both radii are converted with castToInt. Operator code 2 becomes true and any other
            // code becomes false.
            return new MorphologyFilter(morphology.getIn1().getAnimVal(),
                    morphology.getResult().getAnimVal(),
                    TypeHelper.castToInt(morphology.getRadiusX().getAnimVal(), 13),
                    TypeHelper.castToInt(morphology.getRadiusY().getAnimVal(), 13),
                    morphology.getOperator().getAnimVal().intValue() == 2,
                    linearRgb);
        } else if (FilterTypes.displacementMatcher.matches(source)) {
            //feDisplacementMap
            SVGFEDisplacementMapElement displacementMap = (SVGFEDisplacementMapElement) source;

            // Both channel selectors pass through mapChannelSelector. An unknown selector code
            // therefore throws ArgumentOutOfRangeException2 before the filter is built.
            return new DisplacementMapFilter(displacementMap.getIn1().getAnimVal(), displacementMap.getIn2().getAnimVal(),
                    displacementMap.getResult().getAnimVal(),
                    mapChannelSelector(displacementMap.getXChannelSelector().getAnimVal().intValue()),
                    mapChannelSelector(displacementMap.getYChannelSelector().getAnimVal().intValue()),
                    TypeHelper.castToInt(displacementMap.getScale().getAnimVal(), 13), linearRgb);


        } else if (FilterTypes.blendMatcher.matches(source)) {
            //feBlend
            SVGFEBlendElement blend = (SVGFEBlendElement) source;
            // Mode codes that createBlendMode does not handle throw instead of defaulting to
            // normal.
            return new BlendFilter(blend.getIn1().getAnimVal(), blend.getIn2().getAnimVal(), blend.getResult().getAnimVal(), createBlendMode(blend), linearRgb);
        } else if (FilterTypes.dropShadowMatcher.matches(source)) {
            //feDropShadow
            SVGFEDropShadowElement dropShadow = (SVGFEDropShadowElement) source;
            // The shadow colour and opacity come from the computed flood-color and flood-opacity,
            // not from attributes of the element. Both casts require those computed value types.
            return new DropShadowFilter(dropShadow.getIn1().getAnimVal(), dropShadow.getResult().getAnimVal(),
                    dropShadow.getStdDeviationX().getAnimVal().floatValue(), dropShadow.getStdDeviationY().getAnimVal().floatValue(),
                    dropShadow.getDx().getAnimVal().floatValue(), dropShadow.getDy().getAnimVal().floatValue(),
                    ((RgbColorValue) style.getPropertyCSSValue("flood-color")).getRGBColorValue().toNative().toColor(),
                    ((CSSPrimitiveValue) style.getPropertyCSSValue("flood-opacity")).getFloatValue(1),
                    linearRgb);
        } else if (FilterTypes.floodMatcher.matches(source)) {
            //feFlood
            SVGFEFloodElement flood = (SVGFEFloodElement) source;
            // A flood takes no input image. It gets the same style-driven colour and opacity as
            // the drop shadow, plus its result name.
            return new SolidColorFilter(flood.getResult().getAnimVal(),
                    ((RgbColorValue) style.getPropertyCSSValue("flood-color")).getRGBColorValue().toNative().toColor(),
                    ((CSSPrimitiveValue) style.getPropertyCSSValue("flood-opacity")).getFloatValue(1),
                    linearRgb);
        } else if (FilterTypes.convolveMatcher.matches(source)) {
            SVGFEConvolveMatrixElement convolve = (SVGFEConvolveMatrixElement) source;
            // The kernel, target and edge mode come from helpers that can throw. A number list
            // shorter than orderX × orderY, or an edge-mode code outside 1 to 3, aborts creation.
            // The divisor and bias are passed through unchanged.
            return new ConvolutionFilter(convolve.getIn1().getAnimVal(), convolve.getResult().getAnimVal(),
                    convolve.getPreserveAlpha().getAnimVal().booleanValue(), getKernelMatrix(convolve), convolve.getOrderX().getAnimVal().intValue(), convolve.getOrderY().getAnimVal().intValue(),
                    getKernelTargetX(convolve), getKernelTargetY(convolve), convolve.getDivisor().getAnimVal().floatValue(), convolve.getBias().getAnimVal().floatValue(),
                    createEdgeMode(convolve), linearRgb);
        } else if (FilterTypes.diffuseLightingMatcher.matches(source))                     //feDiffuseLighting
        {
            SVGFEDiffuseLightingElement diffuseLighting = (SVGFEDiffuseLightingElement) source;
            // The enclosing filter's primitiveUnits code is read here because LightFactory needs
            // it. The two lighting branches are the only places that use sourceFilter.
            int filterUnits = sourceFilter.getPrimitiveUnits().getAnimVal().intValue();
            // The bounds handed to the light lookup come from the filter context's source provider
            // result for the document. A null light from the lookup is passed through unchanged.
            return new DiffuseLightingFilter(diffuseLighting.getIn1().getAnimVal(),
                    diffuseLighting.getResult().getAnimVal(),
                    findLightingFilterChild(diffuseLighting, style, filterUnits,
                            context.getSourceProvider().getResult(context.getDocument()).getBounds()),
                    diffuseLighting.getDiffuseConstant().getAnimVal().floatValue(),
                    diffuseLighting.getSurfaceScale().getAnimVal().floatValue(),
                    diffuseLighting.getKernelUnitLengthX().getAnimVal().floatValue(),
                    diffuseLighting.getKernelUnitLengthY().getAnimVal().floatValue(), linearRgb);
        } else if (FilterTypes.specularLightingMatcher.matches(source)) {
            //feSpecularLighting
            SVGFESpecularLightingElement specular = (SVGFESpecularLightingElement) source;
            // This uses the same light lookup as the diffuse branch and adds the specular exponent
            // to the parameter list.
            int filterUnits = sourceFilter.getPrimitiveUnits().getAnimVal().intValue();
            return new SpecularLightingFilter(specular.getIn1().getAnimVal(),
                    specular.getResult().getAnimVal(),
                    findLightingFilterChild(specular, style, filterUnits,
                            context.getSourceProvider().getResult(context.getDocument()).getBounds()),
                    specular.getSpecularConstant().getAnimVal().floatValue(),
                    specular.getSpecularExponent().getAnimVal().floatValue(),
                    specular.getSurfaceScale().getAnimVal().floatValue(),
                    specular.getKernelUnitLengthX().getAnimVal().floatValue(),
                    specular.getKernelUnitLengthY().getAnimVal().floatValue(),
                    linearRgb);
        } else if (FilterTypes.imageMatcher.matches(source)) {
            SVGFEImageElement image = (SVGFEImageElement) source;
            // The image primitive gets the document from the filter context together with the href
            // and preserveAspectRatio animated values. It takes no input name.
            return new ImageFilter(image.getResult().getAnimVal(),
                    context.getDocument(), image.getHref().getAnimVal(),
                    image.getPreserveAspectRatio().getAnimVal(), linearRgb);
        }

        // This is reached only when no matcher accepted the element.
        return null;
    }

    /**
     * Builds the convolution kernel as orderY rows of orderX floats, read row by row from the
     * kernelMatrix number list. It throws when either order is negative or the list holds fewer
     * numbers than the order requires.
     */
    private static float[][] getKernelMatrix(SVGFEConvolveMatrixElement convolution) {
        int index = 0;
        int orderX = convolution.getOrderX().getAnimVal().intValue();
        int orderY = convolution.getOrderY().getAnimVal().intValue();
        // The product is taken in long so that large orders cannot overflow int and slip past the
        // check. Only too few numbers are rejected; extra numbers are allowed and ignored. For
        // example, order 3 × 3 needs 9 values, so a list of 8 throws and a list of 10 uses the
        // first 9.
        if (orderX < 0 || orderY < 0
                || (long) orderX * (long) orderY > convolution.getKernelMatrix().getAnimVal().getLength()) {
            throw new ArgumentException3(StringHelper.format("Kernel matrix does not match order: {0} x {1} is declared ",
                    new Object[]{Integer.valueOf(orderX), Integer.valueOf(orderY)}));
        }
        // Values are consumed row by row. With orderX 3 and orderY 2, entries 0 to 2 fill row 0
        // and entries 3 to 5 fill row 1.
        float[][] kernel = new float[orderY][];
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] = new float[orderX];
            for (int j = 0; j < kernel[i].length; j++) {
                // index runs from 0 to orderX × orderY − 1. The check above guarantees each of
                // these positions exists in the list.
                kernel[i][j] = convolution.getKernelMatrix().getAnimVal().get_Item(TypeHelper.castToUInt(index++, 9)).getValue();
            }
        }

        return kernel;
    }

    /**
     * Returns targetX only when it lies strictly between 0 and orderX. Otherwise, including a
     * target of exactly 0, it returns the centre column.
     */
    private static int getKernelTargetX(SVGFEConvolveMatrixElement convolution) {
        if (convolution.getTargetX().getAnimVal().longValue() > 0L && convolution.getTargetX().getAnimVal().longValue() < convolution.getOrderX().getAnimVal().longValue())
            return convolution.getTargetX().getAnimVal().intValue();

        // The fallback is floor(orderX / 2). For example, orderX 3 gives floor(1.5) = 1, and
        // orderX 4 gives 2, so a declared target of 0 with orderX 4 becomes 2.
        return TypeHelper.castToInt(MathHelper.floor(convolution.getOrderX().getAnimVal().longValue() / 2.0F), 14);
    }

    /**
     * Works like getKernelTargetX, but uses targetY and orderY to choose the kernel row.
     */
    private static int getKernelTargetY(SVGFEConvolveMatrixElement convolution) {
        if (convolution.getTargetY().getAnimVal().longValue() > 0L && convolution.getTargetY().getAnimVal().longValue() < convolution.getOrderY().getAnimVal().longValue())
            return convolution.getTargetY().getAnimVal().intValue();

        // The same centre fallback applies to rows: orderY 5 gives floor(2.5) = 2.
        return TypeHelper.castToInt(MathHelper.floor(convolution.getOrderY().getAnimVal().longValue() / 2.0F), 14);
    }

    /**
     * Maps the edge-mode code to the sampler the convolution uses at image borders. Code 1 gives a
     * clamped sampler, 2 a tiled one and 3 a plain ArgbPixelReader.
     */
    private static ImageSampler createEdgeMode(SVGFEConvolveMatrixElement composite) {
        switch (composite.getEdgeMode().getAnimVal().intValue()) {
            case 1: // duplicate
                return new ClampedImageSampler();
            case 2: // wrap
                return new TiledImageSampler();
            case 3: // none
                return new ArgbPixelReader();
        }

        // Any other code, including 0, throws ArgumentException3, which stops the whole primitive
        // from being created.
        throw new ArgumentException3(StringHelper.format("Unknown type of edgeMode : {0} is declared ",
                new Object[]{composite.getEdgeMode().getAnimVal()}));
    }

    /**
     * Collects the in1 name of each merge-node child in iteration order. These are the layers the
     * merge combines.
     */
    private static GenericList<String> getMergeInputs(SVGFEMergeElement merge) {
        GenericList<String> inputs = new GenericList<String>();
        Iterator reverse_iterator = merge.getChildNodes().iterator();
        try {
            while (reverse_iterator.hasNext()) {
                Node n = (Node) reverse_iterator.next();
                // Children that are not SVGFEMergeNodeElement, such as text nodes or other
                // elements, fail the cast and are skipped by the null check.
                SVGFEMergeNodeElement c = TypeHelper.safeCast(n, SVGFEMergeNodeElement.class);
                if (c != null) {
                    inputs.addItem(c.getIn1().getAnimVal());
                }
            }
        } finally {
            // The iterator is disposed whether or not the loop finishes.
            if (TypeHelper.isInstance(reverse_iterator, Disposable.class))
                ((Disposable) reverse_iterator).dispose();
        }
        // The list is empty when the merge has no merge-node children.
        return inputs;
    }

    /**
     * Fills each one-element output array with the transfer function for its channel. Children are
     * matched to the R, G, B or A channel by type, and each is built through
     * TransferFunctionFactory.
     */
    private static void fillTransferFunctions(SVGFEComponentTransferElement componentTransfer,
                                              TransferFunction[] output_r,
                                              TransferFunction[] output_g,
                                              TransferFunction[] output_b,
                                              TransferFunction[] output_a) {
        // The identity defaults mean a channel with no matching function child is left unchanged.
        output_r[0] = new IdentityTransferFunction();
        output_g[0] = new IdentityTransferFunction();
        output_b[0] = new IdentityTransferFunction();
        output_a[0] = new IdentityTransferFunction();

        Iterator reverse_iterator = componentTransfer.getChildNodes().iterator();
        try {
            while (reverse_iterator.hasNext()) {
                Node current = (Node) reverse_iterator.next();
                // A later function child for the same channel overwrites an earlier one, so the
                // last one visited wins. Children of any other type are ignored.
                if (TypeHelper.isInstance(current, SVGFEFuncRElement.class)) {
                    output_r[0] = TransferFunctionFactory.create((SVGComponentTransferFunctionElement) current);
                } else if (TypeHelper.isInstance(current, SVGFEFuncGElement.class)) {
                    output_g[0] = TransferFunctionFactory.create((SVGComponentTransferFunctionElement) current);
                } else if (TypeHelper.isInstance(current, SVGFEFuncBElement.class)) {
                    output_b[0] = TransferFunctionFactory.create((SVGComponentTransferFunctionElement) current);
                } else if (TypeHelper.isInstance(current, SVGFEFuncAElement.class)) {
                    output_a[0] = TransferFunctionFactory.create((SVGComponentTransferFunctionElement) current);
                }
            }
        } finally {
            if (TypeHelper.isInstance(reverse_iterator, Disposable.class))
                ((Disposable) reverse_iterator).dispose();
        }
    }

    /**
     * Maps the composite operator code to a Blend. Codes 1 to 5 select fixed Porter-Duff style
     * blends, and code 6 selects a parameterised linear blend.
     */
    private static Blend createCompositeOperator(SVGFECompositeElement composite) {
        switch (composite.getOperator().getAnimVal().intValue()) {
            // Arithmetic is the only operator with parameters. k1, k2, k3 and k4 are passed to
            // LinearBlend in that order.
            case 6: // arithmetic
                return new LinearBlend(composite.getK1().getAnimVal().floatValue(), composite.getK2().getAnimVal().floatValue(), composite.getK3().getAnimVal().floatValue(), composite.getK4().getAnimVal().floatValue());
            case 4: // atop
                return new SourceAtop();
            case 2: // in
                return new SourceIn();
            case 3: // out
                return new SourceOut();
            case 1: // over
                return new SourceOver();
            case 5: // xor
                return new Xor();
        }

        // Any code outside 1 to 6, such as 0, throws ArgumentOutOfRangeException2.
        throw new ArgumentOutOfRangeException2(StringHelper.format("Unknown type of operator: {0} is declared ",
                new Object[]{composite.getOperator().getAnimVal()}));
    }

    /**
     * Maps the blend mode code to a Blend object. It shares SourceOver with the composite mapping
     * for the normal mode.
     */
    private static Blend createBlendMode(SVGFEBlendElement composite) {
        switch (composite.getMode().getAnimVal().intValue()) {
            case 4: // darken
                return new Darken();
            case 5: // lighten
                return new Lighten();
            case 2: // multiply
                return new Multiply();
            // Normal mode is plain source-over, the same type that composite code 1 produces.
            case 1: // normal
                return new SourceOver();
            case 3: // screen
                return new Screen();
        }

        // Codes outside 1 to 5 throw. The message text says operator even though the value is the
        // mode.
        throw new ArgumentOutOfRangeException2(StringHelper.format("Unknown type of operator: {0} is declared ",
                new Object[]{composite.getMode().getAnimVal()}));
    }


    /**
     * Converts the 1-based R, G, B, A selector codes into 0-based channel indices, which amounts
     * to code − 1. For example, G (2) becomes 1 and A (4) becomes 3.
     */
    private static int mapChannelSelector(int channel) {
        switch (channel) {
            case 4: // A
                return 3;
            case 3: // B
                return 2;
            case 2: // G
                return 1;
            case 1: // R
                return 0;
        }

        // Code 0, or any code above 4, throws ArgumentOutOfRangeException2.
        throw new ArgumentOutOfRangeException2(StringHelper.format("Unknown type of ChannelSelector: {0} is declared ",
                new Object[]{Integer.valueOf(channel)}));
    }

    /**
     * Builds the colour matrix for a type code. Codes 2 to 4 (saturate, hueRotate,
     * luminanceToAlpha) give a fixed 5 × 5 matrix, and code 1 (matrix) copies the values list in
     * rows of 5. The saturate and hueRotate cases read only the first number of the values list,
     * which must therefore hold at least one entry.
     */
    public static float[][] getColorMatrix(SVGFEColorMatrixElement feColorMatrixElement, int type) {
        float[][] result;
        float k;
        switch (type) {
            case 3: { // hueRotate
                // This base matrix repeats the same weighted-sum row three times. The cos and sin
                // terms below are added onto it.
                float[][] matrix = new float[][]{
                        new float[]{0.2126f, 0.7152f, 0.0722f},
                        new float[]{0.2126f, 0.7152f, 0.0722f},
                        new float[]{0.2126f, 0.7152f, 0.0722f}
                };

                SVGNumberList angle = feColorMatrixElement.getValues().getAnimVal();
                // The first value is an angle in degrees, converted to radians. For example, 90
                // becomes π/2, which makes cos 0 and sin 1, so only b is added to the base.
                float r = (float) (angle.get_Item(TypeHelper.castToUInt(0, 9)).getValue() / 180.0f * Math.PI);
                float[][] a = new float[][]{
                        new float[]{0.7873f, -0.7152f, -0.0722f},
                        new float[]{-0.2126f, 0.2848f, -0.0722f},
                        new float[]{-0.2126f, -0.7152f, 0.9278f}
                };
                float[][] b = new float[][]{
                        new float[]{-0.2126f, -0.7152f, 0.9278f},
                        new float[]{0.143f, 0.140f, -0.283f},
                        new float[]{-0.7873f, 0.7152f, 0.0722f}
                };

                // The 3 × 3 result is base + cos(r)·a + sin(r)·b. At 0 degrees, row 0 becomes
                // 0.2126 + 0.7873, 0.7152 − 0.7152 and 0.0722 − 0.0722, which gives 0.9999, 0 and
                // 0, close to the identity.
                a = MatrixMath.scaleMatrix((float) MathHelper.cos(r), a);
                b = MatrixMath.scaleMatrix((float) MathHelper.sin(r), b);
                matrix = MatrixMath.addMatrices(matrix, a);
                matrix = MatrixMath.addMatrices(matrix, b);

                // The 3 × 3 colour part is embedded in a 5 × 5 matrix whose alpha row and last row
                // are identity rows, so alpha passes through unchanged.
                return new float[][]{
                        new float[]{matrix[0][0], matrix[0][1], matrix[0][2], 0.0f, 0.0f},
                        new float[]{matrix[1][0], matrix[1][1], matrix[1][2], 0.0f, 0.0f},
                        new float[]{matrix[2][0], matrix[2][1], matrix[2][2], 0.0f, 0.0f},
                        new float[]{0.0f, 0.0f, 0.0f, 1.0f, 0.0f},
                        new float[]{0.0f, 0.0f, 0.0f, 0.0f, 1.0f}
                };
            }


            // The red, green and blue rows are all zero, so those outputs become 0. The fourth row
            // writes the weighted RGB sum into alpha.
            case 4: // luminanceToAlpha
                result = new float[][]{
                        new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                        new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                        new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                        new float[]{0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f},
                        new float[]{0.0f, 0.0f, 0.0f, 0.0f, 1.0f}
                };

                return result;
            case 1: { // matrix
                SVGNumberList values = feColorMatrixElement.getValues().getAnimVal();
                // The row count is the number of values divided by 5, using integer division. For
                // example, 20 values give 4 rows, and 22 values also give 4 rows with the last two
                // ignored. Unlike the other cases, the result does not have a fixed five rows.
                result = new float[(int) values.getLength() / 5][];
                for (int i = 0; i < result.length; i++) {
                    result[i] = new float[5];
                    for (int j = 0; j < 5; j++) {
                        // Value i·5 + j fills row i, column j, in row-major order.
                        result[i][j] = values.get_Item(TypeHelper.castToUInt((i * 5) + j, 9)).getValue();
                    }
                }

                return result;
            }


            case 2: // saturate
                // The saturation amount k is the first value in the list.
                k = feColorMatrixElement.getValues().getAnimVal().get_Item(TypeHelper.castToUInt(0, 9)).getValue();
                // With k = 1 the diagonal is 0.2126 + 0.7873 = 0.9999, 0.7152 + 0.2848 = 1 and
                // 0.0722 + 0.9278 = 1, and every off-diagonal entry is 0, which is close to the
                // identity. With k = 0, each RGB row becomes 0.2126, 0.7152, 0.0722, so all three
                // channels get the same weighted sum.
                result = new float[][]{
                        new float[]{0.2126f + (0.7873f * k), 0.7152f - (0.7152f * k), 0.0722f - (0.0722f * k), 0f, 0f},
                        new float[]{0.2126f - (0.2126f * k), 0.7152f + (0.2848f * k), 0.0722f - (0.0722f * k), 0f, 0f},
                        new float[]{0.2126f - (0.2126f * k), 0.7152f - (0.7152f * k), 0.0722f + (0.9278f * k), 0f, 0f},
                        new float[]{0f, 0f, 0f, 1f, 0f},
                        new float[]{0f, 0f, 0f, 0f, 1f}
                };
                return result;
        }

        // Type codes other than 1 to 4 throw. The type is read again from the element for the
        // message, not taken from the type parameter.
        throw new ArgumentOutOfRangeException2(StringHelper.format("Unknown type of matrix operation: {0} is declared ",
                new Object[]{feColorMatrixElement.getType().getAnimVal()}));
    }
}
