/*
 * Maps SVG presentation property names to handler objects and gives those handlers shared helpers
 * that turn CSS values from a RenderContext2 into rendering values: brushes, lengths in points,
 * dash arrays, matrices, colors, enum indexes and referenced elements. A caller passes a property
 * name to resolveProperty, which fetches the handler that the static initializer stored under that
 * name in AssertedObjectStore and runs its computeValue. Subclasses build computeValue from the
 * protected helpers, most of which read the named property from the context's style declaration,
 * or from the view's computed style in two of them, and convert it. Lengths and translations end
 * up in points through UnitConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RgbColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.DrawingColor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.LinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Error;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.LinearGradientBrushAdapter;
import com.belvovio.viewer.internal.html.rendering.SolidBrushAdapter;
import com.belvovio.viewer.internal.html.rendering.TextureBrushAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.AssertedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.ClipPathHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.DashArrayHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.FillHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.FillRuleHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.LengthHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.LengthResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.LineCapHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.LineJoinHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.MarkerHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.NumberHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.OverflowHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.PaintOrderHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.RadiusXHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.RadiusYHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.SizeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.StrokeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.TransformHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svghandlers.VisibilityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgLayoutVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.svgservices.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.api.ConverterService;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.util.Iterator;

/**
 * Each registered name gets its own handler instance, but several names share one handler class,
 * such as LengthHandler for x, y, cx, cy, r and others, so computeValue is passed the property
 * name it was looked up by.
 */
public abstract class SvgPropertyHandler {
    /**
     * Universal method for obtaining and computing properties for rendering SVG.
     */
    public  static <T> T resolveProperty(RenderContext2 context, String property)
    {
        // Calling this static method initializes the class first, so every registration in the
        // static block below is in place before the lookup. Both casts are unchecked: the stored
        // object must be an SvgPropertyHandler, and the caller's T must match what the handler
        // returns, otherwise a ClassCastException appears where the result is assigned.
        return (T)(Object)((SvgPropertyHandler)(Object)AssertedObjectStore.get(property)).computeValue(context, property);
    }

    /**
     * Implementations receive the exact name used in resolveProperty, for example "cx" or
     * "stroke-width", and read that property from the context.
     */
    public abstract Object computeValue(RenderContext2 context, String propertyName);

    static {
        // Only the names listed in this block have a handler; resolveProperty can serve no other
        // property.
        AssertedObjectStore.put("fill", new FillHandler());
        AssertedObjectStore.put("stroke", new StrokeHandler());
        AssertedObjectStore.put("transform", new TransformHandler());
        AssertedObjectStore.put("width", new SizeHandler());
        AssertedObjectStore.put("height", new SizeHandler());
        AssertedObjectStore.put("font-size", new LengthHandler());
        AssertedObjectStore.put("x", new LengthHandler());
        AssertedObjectStore.put("y", new LengthHandler());
        AssertedObjectStore.put("cx", new LengthHandler());
        AssertedObjectStore.put("cy", new LengthHandler());
        AssertedObjectStore.put("rx", new RadiusXHandler());
        AssertedObjectStore.put("ry", new RadiusYHandler());
        AssertedObjectStore.put("r", new LengthHandler());
        AssertedObjectStore.put("fill-rule", new FillRuleHandler());
        AssertedObjectStore.put("clip-rule", new FillRuleHandler());
        AssertedObjectStore.put("stroke-width", new LengthHandler());
        AssertedObjectStore.put("stroke-linejoin", new LineJoinHandler());
        AssertedObjectStore.put("stroke-miterlimit", new NumberHandler());
        AssertedObjectStore.put("stroke-linecap", new LineCapHandler());
        AssertedObjectStore.put("stroke-dashoffset", new LengthHandler());
        AssertedObjectStore.put("letter-spacing", new LengthHandler());
        AssertedObjectStore.put("word-spacing", new LengthHandler());
        AssertedObjectStore.put("stroke-dasharray", new DashArrayHandler());
        // display is bound to the same handler class as visibility, just as clip-rule shares
        // FillRuleHandler with fill-rule and the three marker properties share MarkerHandler.
        AssertedObjectStore.put("visibility", new VisibilityHandler());
        AssertedObjectStore.put("display", new VisibilityHandler());
        AssertedObjectStore.put("fill-opacity", new NumberHandler());
        AssertedObjectStore.put("stroke-opacity", new NumberHandler());
        AssertedObjectStore.put("opacity", new NumberHandler());
        AssertedObjectStore.put("clip-path", new ClipPathHandler());
        AssertedObjectStore.put("marker-start", new MarkerHandler());
        AssertedObjectStore.put("marker-mid", new MarkerHandler());
        AssertedObjectStore.put("marker-end", new MarkerHandler());
        AssertedObjectStore.put("overflow", new OverflowHandler());
        AssertedObjectStore.put("paint-order", new PaintOrderHandler());
    }

    /**
     * Precondition: the property's value must be a CSSValueList, otherwise the cast throws; a
     * single primitive value is not wrapped. Items keep list order, and an empty list gives an
     * empty array.
     */
    protected String[] getStringArray(RenderContext2 context, String styleName)
    {
        CSSValueList primitive = (CSSValueList)context.getStyle().getPropertyCSSValue(styleName);
        String[] values = new String[primitive.getLength()];
        for (int i = 0; i < primitive.getLength(); i++)
        {
            values[i] = primitive.get_Item(i).getCSSText();
        }
        return values;
    }

    /**
     * An opacity of 1 leaves a color's alpha as specified; getPaintFromPrimitive shows how other
     * opacities scale it.
     */
    protected IBrush getBrush(RenderContext2 context, String styleName)
    {
        return getPaint(context, styleName, 1f);
    }

    /**
     * Returns a RenderNode only for a primitive URL value that resolves, within the same document,
     * to an element matching the Anchor tag; every other value, including identifiers, colors and
     * value lists, yields null.
     */
    protected RenderNode getPaintServer(RenderContext2 context, String styleName)
    {
        CSSValue cssValue = context.getStyle().getPropertyCSSValue(styleName);
        switch (cssValue.getCSSValueType())
        {
            case 1: // primitive value
                CSSPrimitiveValue cssPrimitiveValue = (CSSPrimitiveValue)cssValue;
                switch (cssPrimitiveValue.getPrimitiveType())
                {
                    case 22: // url reference
                        SVGElement element = findReferencedElement(
                                cssPrimitiveValue.getStringValue(),
                                context.getDocument());
                        // A null result from findReferencedElement, or an element that is not an
                        // anchor, returns null without creating a frame.
                        if (element != null && MimeTypes.Tags.Anchor.matches(element))
                        {
                            // The frame exists only for the layout call: the finally block
                            // disposes it whether layoutInline returns or throws.
                            RenderFrame frame = RenderFrame.create(null, context.getDocument());
                            try
                            {
                                return new SvgLayoutVisitor(frame).layoutInline(element, context);
                            }
                            finally
                            {
                                if (frame != null)
                                {
                                    frame.dispose();
                                }
                            }
                        }
                        else
                        {
                            return null;
                        }
                    case 23: // identifier
                        if (cssPrimitiveValue.equals(CssIdentifiers.NONE)) {
                            return (RenderNode)null;
                        } else {
                            return null;
                        }
                    default:
                        return null;
                }
            default:
                break;
        }

        return null;
    }

    /**
     * Resolves the reference against the document's base URI and accepts it only when it points at
     * the document's own location; a null or empty string, or a reference to another document,
     * returns null.
     */
    private SVGElement findReferencedElement(String propertyVal, Document2 document)
    {
        if (StringHelper.isNullOrEmpty(propertyVal))
        {
            return null;
        }
        Url url = new Url(propertyVal, document.getBaseURI());
        if (document.getLocation().equals(url, true))
        {
            // A same-document URL with no fragment names no element, so it returns null instead of
            // looking up an empty id.
            if (StringHelper.equals(url.getHash(), StringHelper.EMPTY))
            {
                return null;
            }
            // The hash keeps its leading '#', which substring from index 1 drops: a hash of
            // "#grad1" looks up the id "grad1". The element found is then cast to SVGElement
            // through TypeHelper.cast.
            return (SVGElement)TypeHelper.cast(document.getElementById(StringHelper.substring(url.getHash(), 1)), SVGElement.class);
        }
        return null;
    }

    /**
     * The opacity is passed down so that URL brushes and RGB colors both receive it. For a value
     * list, the first item is tried and the second is used only when the first produces no brush.
     * A URL followed by a color therefore falls back to the color when the reference gives no
     * brush. Value types other than primitive and list return null.
     */
    protected IBrush getPaint(RenderContext2 context, String styleName, float opacity)
    {
        CSSValue cssValue = context.getStyle().getPropertyCSSValue(styleName);
        switch (cssValue.getCSSValueType())
        {
            case 1: // primitive value
                return getPaintFromPrimitive(context, (CSSPrimitiveValue)cssValue, opacity);
            case 2: // value list
                CSSValueList list = (CSSValueList)cssValue;
                IBrush brush = getPaintFromPrimitive(context, (CSSPrimitiveValue)list.get_Item(0), opacity);
                if (brush == null)
                {
                    brush = getPaintFromPrimitive(context, (CSSPrimitiveValue)list.get_Item(1), opacity);
                }
                return brush;
            default:
                return null;
        }
    }

    protected IBrush getPaintFromPrimitive(RenderContext2 context, CSSPrimitiveValue cssPrimitiveValue, float opacity)
    {
        switch (cssPrimitiveValue.getPrimitiveType())
        {
            case 22: // url reference
                // URL paints go through the document's BrushConverter service, which receives the
                // reference string, the context and the opacity; a null internal brush is returned
                // as null rather than wrapped.
                Brush2 internalBrush = context.getDocument()
                        .getContext()
                        .getService(BrushConverter.class)
                        .convert(cssPrimitiveValue.getStringValue(), context, opacity);
                return internalBrush == null ? null : toBrush(internalBrush);
            case 23: // identifier
                return cssPrimitiveValue.equals(CssIdentifiers.NONE) ? null : null;
            case 27: // rgb color
                RgbColorValue rgbColor = (RgbColorValue)cssPrimitiveValue;
                Color2 color = toNativeColor(rgbColor).getColor();
                // Only alpha is scaled by opacity: alpha 200 with opacity 0.5 gives 100. Red,
                // green and blue are copied unchanged, with & 0xff keeping the low 8 bits of each
                // channel.
                DrawingColor nativeColor =
                        DrawingColor.fromArgb(TypeHelper.round((float)(color.getAlpha() & 0xff) * opacity, 13),
                                color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff);
                return toBrush(new ColorOperator(nativeColor));
            default:
                return null;
        }
    }

    /**
     * Resolves a length in three steps. An auto value falls back to the resolver's default, unless
     * the property named by resolver.getName() is also auto, in which case the length is 0pt. Any
     * other value is converted by UnitConverter. Elements whose tag name equals the Line tag then
     * get an upper clamp.
     */
    protected Numeric getLength(RenderContext2 context, String styleName, LengthResolver resolver)
    {
        CSSValue value = context.getStyle().getPropertyCSSValue(styleName);
        CSSValue fallbackValue = context.getStyle().getPropertyCSSValue(resolver.getName());
        if (CSSValue.op_Equality(value, CssIdentifiers.AUTO) && CSSValue.op_Equality(fallbackValue, CssIdentifiers.AUTO))
        {
            return Unit.fromPoints(0d);
        }
        Numeric numeric;
        if (CSSValue.op_Equality(value, CssIdentifiers.AUTO))
        {
            numeric = resolver.getDefault(context);
        }
        else
        {
            numeric = UnitConverter.convertCssValue(value, context, styleName);
        }
        if (StringHelper.equals(context.getElement().getTagName(), TagName.of(MimeTypes.Tags.Line)))
        {
            // The cap is half the resolver's reference length: with a 40pt reference, a 30pt value
            // is returned as 20pt, while 15pt passes through unchanged.
            double length = resolver.getReference(context).getValue(UnitType.PT) / 2;
            if (numeric.getValue(UnitType.PT) > length)
            {
                return Unit.fromPoints(length);
            }
        }
        return numeric;
    }

    /**
     * Converts each item of a list-valued property to points in list order and returns null when
     * the value is none; any other non-list value fails the cast.
     */
    protected float[] getFloatArray(RenderContext2 context, String styleName)
    {
        CSSValue value = context.getStyle().getPropertyCSSValue(styleName);
        if (CSSValue.op_Equality(value, CssIdentifiers.NONE))
        {
            return null;
        }

        CSSValueList list = (CSSValueList)value;
        ElementList dashes = new ElementList();
        Iterator iterator = list.iterator();
        try
        {
            while (iterator.hasNext())
            {
                CSSValue next = (CSSValue)iterator.next();
                // Every item is converted with the same property name, read in points and narrowed
                // from double to float.
                dashes.addItem((float)UnitConverter.convertCssValue(next, context, styleName).getValue(UnitType.PT));
            }
        }
        finally
        {
            // Disposes the iterator when it implements the library's Disposable type, even if a
            // conversion throws partway through the list.
            if (TypeHelper.isInstance(iterator, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable.class))
            {
                ((com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable)(iterator)).dispose();
            }
        }
        return (float[])ArrayUtil.toArray(dashes.toArray(TypeHelper.typeOf(float.class)));
    }

    /**
     * Performs the same conversion as getFloatArray, then adds a step that guarantees an even
     * number of entries.
     */
    protected float[] getEvenFloatArray(RenderContext2 context, String styleName)
    {
        CSSValue value = context.getStyle().getPropertyCSSValue(styleName);
        if (CSSValue.op_Equality(value, CssIdentifiers.NONE))
        {
            return null;
        }

        CSSValueList list = (CSSValueList)value;
        ElementList dashes = new ElementList();
        Iterator iterator = list.iterator();
        try
        {
            while (iterator.hasNext())
            {
                CSSValue next = (CSSValue)iterator.next();
                dashes.addItem((float)UnitConverter.convertCssValue(next, context, styleName).getValue(UnitType.PT));
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable.class))
            {
                ((com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable)(iterator)).dispose();
            }
        }
        // an odd number of dashes is repeated to make it even
        if (dashes.size() % 2 != 0)
        {
            // Appending the list to itself doubles an odd count, so the result is always even: 5,
            // 3, 2 becomes 5, 3, 2, 5, 3, 2. Even counts, including an empty list, are left as
            // they are.
            dashes.addRange((CollectionView)dashes);
        }
        return (float[])ArrayUtil.toArray(dashes.toArray(TypeHelper.typeOf(float.class)));
    }

    /**
     * Precondition: the value is a CSSValueList. A first item of none means no transform and
     * returns null. Otherwise the list's whole CSS text is reparsed into SVGTransform objects by
     * the converter obtained from ConverterService, and a parse Error also returns null.
     */
    protected Matrix2 getTransform(RenderContext2 context, String styleName)
    {
        CSSValueList value = (CSSValueList)context.getStyle().getPropertyCSSValue(styleName);
        ValueConverter converter = context.getDocument()
                .getContext()
                .getService(ConverterService.class)
                .convert(TypeKey.ofNullable(SVGTransform.class));
        if (CSSValue.op_Equality(value.get_Item(0), CssIdentifiers.NONE))
        {
            return null;
        }

        GenericList transforms;
        try
        {
            transforms = (GenericList)converter.convert(context.getDocument().getBrowsingContext(), value.getCSSText());
        }
        catch (Error err)
        {
            return null;
        }

        // Each parsed transform's matrix is appended in list order into one TransformMatrix.
        TransformMatrix matrix = new TransformMatrix();
        Iterator iterator = transforms.iterator();
        try
        {
            while (iterator.hasNext())
            {
                SVGTransform transform = (SVGTransform)iterator.next();
                matrix.append(transform.getMatrix().Matrix);
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable.class))
            {
                ((com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable)(iterator)).dispose();
            }
        }
        // Only the translation parts are converted from pixels to points; scale, rotation and skew
        // factors carry no unit and stay as parsed. MatrixConverter then produces the internal
        // Matrix2.
        matrix.setTranslateX(UnitConverter.pixelsToPoints(matrix.getTranslateX()));
        matrix.setTranslateY(UnitConverter.pixelsToPoints(matrix.getTranslateY()));
        return MatrixConverter.toInternalMatrix(matrix);
    }

    /**
     * Maps the on identifier to 1 and every other value to 0.
     */
    protected int getFlagValue(RenderContext2 context, String styleName)
    {
        CSSValue value = context.getStyle().getPropertyCSSValue(styleName);
        if (CSSValue.op_Equality(value, CssIdentifiers.ON))
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Precondition: the value is a single primitive, otherwise the cast throws; the number is read
     * with getFloatValue(1).
     */
    protected float getFloat(RenderContext2 context, String styleName)
    {
        CSSPrimitiveValue value = (CSSPrimitiveValue)context.getStyle().getPropertyCSSValue(styleName);
        return value.getFloatValue(1);
    }

    /**
     * Maps end to 3, start to 0, center to 2 and middle to 1; any other value also gets 3, so an
     * unrecognized value is indexed like end.
     */
    protected int getEnumIndex(RenderContext2 context, String styleName)
    {
        CSSValue value = context.getStyle().getPropertyCSSValue(styleName);
        if (CSSValue.op_Equality(value, CssIdentifiers.END))
        {
            return 3;
        }
        else if (CSSValue.op_Equality(value, CssIdentifiers.START))
        {
            return 0;
        }
        else if (CSSValue.op_Equality(value, CssIdentifiers.CENTER))
        {
            return 2;
        }
        else if (CSSValue.op_Equality(value, CssIdentifiers.MIDDLE))
        {
            return 1;
        }
        else
        {
            return 3;
        }
    }

    /**
     * Maps left to 0, right to 1 and center to 2; anything else falls back to 0, the same index as
     * left.
     */
    protected int getAlignmentIndex(RenderContext2 context, String styleName)
    {
        CSSValue value = context.getStyle().getPropertyCSSValue(styleName);
        if (CSSValue.op_Equality(value, CssIdentifiers.LEFT))
        {
            return 0;
        }
        else if (CSSValue.op_Equality(value, CssIdentifiers.CENTER))
        {
            return 2;
        }
        else if (CSSValue.op_Equality(value, CssIdentifiers.RIGHT))
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Precondition: the property must hold an RgbColorValue, otherwise the cast throws.
     */
    protected Color2 getColor(RenderContext2 context, String styleName)
    {
        CSSValue value = context.getStyle().getPropertyCSSValue(styleName);
        RgbColorValue color = (RgbColorValue)value;
        return toNativeColor(color);
    }

    protected Color2 toNativeColor(RgbColorValue color)
    {
        return color.getRGBColorValue().toNative();
    }

    /**
     * Unlike most helpers, this reads the view's computed style for the context element rather
     * than the context's style declaration. An auto value becomes the medium size on text elements
     * and 0pt elsewhere. Any other value is converted by UnitConverter.
     */
    protected Numeric getComputedLength(RenderContext2 context, String styleName)
    {
        CSSValue value = context.getViewCss().getComputedStyle(context.getElement()).getPropertyCSSValue(styleName);
        if (CSSValue.op_Equality(value, CssIdentifiers.AUTO))
        {
            if (context.getElement()._Tag.isTag(MimeTypes.Tags.Text))
            {
                return UnitConverter.convertCssValue(CssIdentifiers.MEDIUM, context, styleName);
            }
            return Unit.fromPoints(0d);
        }
        else
        {
            return UnitConverter.convertCssValue(value, context, styleName);
        }
    }

    /**
     * Uses the same computed-style source as getComputedLength, but with no auto handling: every
     * value goes straight to UnitConverter.
     */
    protected Numeric getComputedNumeric(RenderContext2 context, String styleName)
    {
        CSSValue value = context.getViewCss().getComputedStyle(context.getElement()).getPropertyCSSValue(styleName);
        return UnitConverter.convertCssValue(value, context, styleName);
    }

    /**
     * Wraps an internal brush in the adapter that matches its type code: 0 for solid, 2 for
     * texture and 3 for linear gradient. Any other code, 1 included, becomes a solid transparent
     * white brush, so a non-null input never yields null.
     */
    protected IBrush toBrush(Brush2 brush)
    {
        IBrush result;
        switch (brush.getType())
        {
            case 0: // solid brush
                result = new SolidBrushAdapter((ColorOperator)brush);
                break;
            case 2: // texture brush
                result = new TextureBrushAdapter<>((TextureBrush)brush);
                break;
            case 3: // linear gradient brush
                result = new LinearGradientBrushAdapter<>((LinearGradientBrush)brush);
                break;
            default:
                result = new SolidBrushAdapter(new ColorOperator(DrawingColor.TransparentWhite));
                break;
        }
        return result;
    }

    protected CSSValue getCssValue(RenderContext2 context, String styleName)
    {
        return context.getStyle().getPropertyCSSValue(styleName);
    }

    /**
     * Collapses the two axes into one value: hidden or scroll on either axis gives hidden, so
     * hidden on x alone is reported as hidden. Every other combination, auto included, gives
     * visible.
     */
    protected CSSValue getOverflow(RenderContext2 context)
    {
        CSSValue overflowX = context.getStyle().getPropertyCSSValue("overflow-x");
        CSSValue overflowY = context.getStyle().getPropertyCSSValue("overflow-y");
        if (CSSValue.op_Equality(overflowX, CssIdentifiers.HIDDEN) || CSSValue.op_Equality(overflowY, CssIdentifiers.HIDDEN)
                || CSSValue.op_Equality(overflowX, CssIdentifiers.SCROLL) || CSSValue.op_Equality(overflowY, CssIdentifiers.SCROLL))
        {
            return CssIdentifiers.HIDDEN;
        }
        else
        {
            return CssIdentifiers.VISIBLE;
        }
    }

    /**
     * Returns the referenced element for a URL value whose same-document target matches the Marker
     * tag; identifiers, other primitive types and non-primitive values give null.
     */
    protected SVGMarkerElement getMarker(RenderContext2 context, String styleName)
    {
        CSSValue cssValue = context.getStyle().getPropertyCSSValue(styleName);
        switch (cssValue.getCSSValueType())
        {
            case 1: // primitive value
                CSSPrimitiveValue cssPrimitiveValue = (CSSPrimitiveValue)cssValue;
                switch (cssPrimitiveValue.getPrimitiveType())
                {
                    case 22: // url reference
                        SVGElement element = findReferencedElement(cssPrimitiveValue.getStringValue(), context.getDocument());
                        if (MimeTypes.Tags.Marker.matches(element))
                        {
                            return (SVGMarkerElement)TypeHelper.cast(element, SVGMarkerElement.class);
                        }
                        else
                        {
                            return null;
                        }
                    case 23: // identifier
                        if (cssPrimitiveValue.equals(CssIdentifiers.NONE))
                        {
                            return null;
                        }
                        else
                        {
                            return null;
                        }
                    default:
                        return null;
                }
            default:
                break;
        }

        return null;
    }

    /**
     * Precondition: the value is a list; unlike getCssValue, this casts and throws
     * ClassCastException for a single primitive.
     */
    protected CSSValueList getCssValueList(RenderContext2 context, String styleName)
    {
        return (CSSValueList)context.getStyle().getPropertyCSSValue(styleName);
    }
}
