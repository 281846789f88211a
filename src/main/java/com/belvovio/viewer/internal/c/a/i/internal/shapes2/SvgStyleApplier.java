/*
 * Turns an SVG element's presentation attributes and inline style declarations into drawing state
 * on a GraphicsPath: pen, brush, fill mode, clip and pattern. applyStyle drives the work. It feeds
 * each declaration through applyAttribute into a per-call ShapeStyle, then builds the pen from
 * those values and scales the brush's alpha. Fill values go through applyPaintValue. It resolves
 * url(#id) references against the shared elementDefinitions map to build a linear or radial
 * gradient or a pattern canvas, and otherwise makes a solid brush from parseColor. Mask references
 * become clip paths through buildClipPath, and runtime errors are caught so a bad value leaves the
 * path partly styled.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.core.render.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.core.render.imaging.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgstyle.DisplayProperty;
import com.belvovio.viewer.internal.core.render.imaging.internal.callbacks.RenderCallback;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.c.a.i.internal.archive.ColorParser;
import com.belvovio.viewer.internal.c.a.i.internal.archive.MatrixUtils;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.RectangleGeometry;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.core.render.imaging.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.core.render.imaging.internal.drawing6.ArgbColor;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.render.imaging.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class SvgStyleApplier {
    /**
     * Tag names that may get the default black fill in applyStyle when no fill is given.
     */
    private final List<String> shapeElements;
    /**
     * Definitions looked up by id for gradients, patterns, masks and use targets; nothing in this
     * class adds entries, and the map is exposed through the getter.
     */
    private final Dictionary2<String, SvgElement> elementDefinitions;
    /**
     * Substring aliases applied to named colors before lookup; normalizeColorName replaces each
     * key with its value.
     */
    private final Dictionary2<String, String> colorAliases;
    private final LengthConverter renderContext;
    private final TransformParser transformParser;
    private final SvgNodeConverter shaderFactory;
    private static final String percentSign = "%";
    private static final String transformKey = "transform";
    /**
     * The switches below depend on these positions: 0 to 11 are the styling properties, 12 is the
     * transform function scale, 13 to 15 are line caps and 14, 16 and 17 are line joins, so
     * "round" at 14 serves both caps and joins.
     */
    private static final StringIndex keywordTable = new StringIndex("fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "mask", "scale", "butt", "round", "square", "miter", "bevel");

    public Dictionary2<String, SvgElement> getElementDefinitions() {
        return this.elementDefinitions;
    }

    /**
     * The definitions map starts empty, and the alias table is seeded here so parseColor can use
     * it right away.
     */
    SvgStyleApplier(SvgNodeConverter shaderFactory, LengthConverter renderContext, TransformParser transformParser) {
        this.shapeElements = Arrays.asList("path", "circle", "rect", "ellipse", "polygon");
        this.elementDefinitions = new Dictionary2();
        this.colorAliases = new Dictionary2();
        this.renderContext = renderContext;
        this.transformParser = transformParser;
        this.shaderFactory = shaderFactory;
        this.initColorAliases();
    }

    /**
     * The style declarations are applied first and then every attribute, so when both give the
     * same property the attribute's value is written last into the ShapeStyle fields or the brush.
     * The pen and brush are finished only after both passes, because width, dashes, caps and
     * opacities must all be known first.
     */
    void applyStyle(GraphicsPath path, SvgElement element, RenderState state, RenderCallback callback) {
        try {
            // A fresh ShapeStyle per call, so values from one element never carry over to the
            // next.
            ShapeStyle style = new ShapeStyle();
            Hashtable2 attributes = element.getAttributes();
            // Start from the inherited fill mode; a fill-rule declaration seen later may overwrite
            // it.
            path.setFillMode(element.getStyleContext().getFillMode());
            Iterator iterator = null;
            AttributeEntry entry;
            String[] items;
            boolean fillDeclared = false;
            if (attributes.containsKey("style")) {
                // Declarations are split on ';' and on CR, LF and tab, and each is split at ':'. A
                // declaration without ':' is skipped.
                items = StringHelper.split(attributes.getItem("style").toString(), new String[]{";", "\r", "\n", "\t"}, 1);
                String[] parts = items;
                int count = items.length;

                for (int index = 0; index < count; ++index) {
                    String it = parts[index];
                    String[] kv = StringHelper.split(it, ':');
                    if (kv.length < 2) {
                        continue;
                    }
                    this.applyAttribute(StringHelper.trim(kv[0]), StringHelper.trim(kv[1]), path, element, state, style, callback);
                    // Recorded so the default black fill below is not added when fill came only
                    // from the style attribute.
                    if ("fill".equals(StringHelper.trim(kv[0]))) {
                        fillDeclared = true;
                    }
                }
            }

            try {
                // The "style" attribute itself also passes through here, but it matches no keyword
                // and so sets no field.
                for (iterator = attributes.iterator(); iterator.hasNext(); this.applyAttribute(StringHelper.trim(entry.getKey().toString()), StringHelper.trim(entry.getValue().toString()), path, element, state, style, callback)) {
                    entry = (AttributeEntry) iterator.next();
                }
            } finally {
                // The iterator is disposed even if applying an attribute throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    Disposable disposable = (Disposable) iterator;
                    disposable.dispose();
                }

            }

            // A pen is made only when stroke named a color and the stroke width, kept in
            // miterLimit, is neither 0 nor -1.
            if (style.visible && !NumberParser.areEqual(style.miterLimit, 0.0F) && !NumberParser.areEqual(style.miterLimit, -1.0F)) {
                Color2 at = Color2.TRANSPARENT;
                // Stroke color alpha is scaled by stroke-opacity, held in scaleX: alpha 200 with
                // opacity 0.5 gives 100. At 1 or above the color is used as is, and at 0 or below
                // the pen stays transparent.
                if (style.scaleX > 0.0F) {
                    if (style.scaleX < 1.0F) {
                        at = new Color2(TypeHelper.floatToInt(style.fillRule.getAlpha() * style.scaleX), style.fillRule.getRed(), style.fillRule.getGreen(), style.fillRule.getBlue());
                    } else {
                        at = style.fillRule;
                    }
                }

                // Pen width is the stroke width times the magnitude of the transform scale factor,
                // so width 2 under a factor of 3 draws 6 wide.
                Pen pen = new Pen(at, style.miterLimit * MathHelper.Abs(style.skewY));
                // Dash lengths are divided by the stroke width in place, inside style.dashArray,
                // so they are given to the pen in units of its width: width 2 with "4,2" gives [2,
                // 1]. A single value is ignored.
                if (style.dashArray.length > 1) {
                    float[] arr = style.dashArray;

                    for (int i = 0; i < arr.length; ++i) {
                        arr[i] /= style.miterLimit;
                    }

                    pen.setDashArray(arr);
                }

                // -1 marks an unset offset; a set offset is also divided by the stroke width.
                if (style.dashOffset != -1.0F) {
                    pen.setDashOffset(style.dashOffset / style.miterLimit);
                }

                // Holds the parseLineCap result: square (2) gives dash cap 2, and butt or round
                // give 0.
                if (style.startIndex != -1) {
                    switch (style.startIndex) {
                        case 2:
                            pen.setDashCap(2);
                            break;
                        case 3:
                            pen.setDashCap(3);
                            break;
                        default:
                            pen.setDashCap(0);
                            break;
                    }

                    pen.setLineJoin(style.startIndex);
                    pen.setStartCap(style.startIndex);
                }

                // Holds the parseLineJoin result and maps it to an end cap: miter 0 to 0, round 1
                // to 2, bevel 2 to 1.
                if (style.endIndex != -1) {
                    switch (style.endIndex) {
                        case 0:
                            pen.setEndCap(0);
                            break;
                        case 1:
                            pen.setEndCap(2);
                            break;
                        case 2:
                            pen.setEndCap(1);
                            break;
                        default:
                            break;
                    }
                }

                path.setPen(pen);
            }

            // Read before the default fill is set, so the black default brush is never scaled by
            // the opacity step below.
            Brush2 b = path.getBrush();
            // Default black fill, only for the listed shape tags, only when no fill attribute or
            // fill style declaration is given and no brush was set, and only if the path has no
            // dash pattern or is closed.
            if (!attributes.containsKey("fill") && !fillDeclared && this.shapeElements.contains(element.getTagName()) && null == b) {
                Pen p = path.getPen();
                // When there is no pen, no dash array or an empty one, or the path is closed, the
                // fill is added; an open dashed path gets none.
                if (null == p || null == p.getDashArray() || p.getDashArray().length <= 0 || path.isClosed()) {
                    path.setBrush(new SolidBrush2(Color2.BLACK));
                }
            }

            // fill-opacity (scaleY) and opacity (skewX) multiply into a solid brush's alpha: 255 ×
            // 0.5 × 0.8 gives 102. If either is zero the brush is removed, including a default
            // black one.
            if (style.scaleY != 0.0F && style.skewX != 0.0F) {
                if (b instanceof SolidBrush2) {
                    SolidBrush2 sb = (SolidBrush2) b;
                    Color2 brushColor = sb.getColor();
                    sb.setColor(new Color2((int) ((float) brushColor.getAlpha() * style.scaleY * style.skewX), brushColor.getRed(), brushColor.getGreen(), brushColor.getBlue()));
                }
            } else {
                path.setBrush((Brush2) null);
            }

            // Display handling runs last, after pen and brush are settled.
            DisplayProperty.applyDisplay(path, element);
        } catch (RuntimeException e) {
            ;
        }

    }

    /**
     * Maps one property name to either a direct change on the path (fill, fill-rule, mask) or a
     * field of the ShapeStyle that applyStyle reads later. Names not in the keyword table change
     * nothing in the switch. The transform scale step below runs on every call, whatever the name.
     */
    void applyAttribute(String name, String value, GraphicsPath path, SvgElement element, RenderState state, ShapeStyle style, RenderCallback callback) {
        try {
            switch (keywordTable.indexOf(name)) {
                case 0:
                    // For "none" the brush is left as it is here; applyStyle may still add the
                    // default fill later.
                    if (!"none".equals(value)) {
                        this.applyPaintValue(path, element, value, state, callback);
                    }
                    break;
                case 1:
                    style.scaleY = Convert2.toSingle(value, InvokeContext.getInvariant());
                    break;
                case 2:
                    // Any other fill-rule value leaves the current fill mode unchanged.
                    if ("winding".equals(value) || "nonzero".equals(value)) {
                        path.setFillMode(1);
                        break;
                    }

                    if ("evenodd".equals(value)) {
                        path.setFillMode(0);
                    }
                    break;
                case 3:
                    style.skewX = Convert2.toSingle(value, InvokeContext.getInvariant());
                    break;
                case 4:
                    // "none" or an empty value hides the stroke; any other value turns it on and
                    // stores its color in fillRule.
                    if ("none".equals(value) || "".equals(value)) {
                        style.visible = false;
                        break;
                    }

                    style.visible = true;
                    style.fillRule = ColorParser.toColor(this.parseColor(value));
                    break;
                case 5:
                    style.dashArray = this.parseFloatArray(value);
                    break;
                case 6:
                    style.dashOffset = (float) MathHelper.Truncate(this.renderContext.toPixels(value, StringHelper.EMPTY, element));
                    break;
                case 7:
                    style.startIndex = parseLineCap(value);
                    break;
                case 8:
                    style.endIndex = parseLineJoin(value);
                    break;
                case 9:
                    style.scaleX = this.renderContext.toPixels(value, StringHelper.EMPTY, element);
                    break;
                case 10:
                    // Stroke width is stored in miterLimit; applyStyle uses it as the pen width
                    // and as the divisor for dash values.
                    style.miterLimit = this.renderContext.toPixels(value, "xy", element);
                    break;
                case 11:
                    if (!"none".equals(value)) {
                        // The id comes from the element's own mask attribute, not from value. A
                        // clip is set only when the id is defined, and buildClipPath may still
                        // return null.
                        String maskId = SvgNodeConverter.extractUrlId(element.getAttributes().getItem("mask").toString());
                        if (this.elementDefinitions.containsKey(maskId)) {
                            path.setClip(this.buildClipPath(this.elementDefinitions.get_Item(maskId)));
                        }
                    }
                    break;
                default:
                    break;
            }

            Hashtable2 attributes = element.getAttributes();
            // Only a transform attribute that contains "scale" triggers this, and each call
            // computes the same result again.
            if (attributes.containsKey("transform") && StringHelper.contains(attributes.getItem("transform").toString(), "scale")) {
                IndexedCollection transformEntries = this.transformParser.parseTransformList(attributes.getItem("transform").toString(), state);
                float res = 1.0F;

                // Multiply the smaller factor of every scale() in the transform list
                for (int i = transformEntries.getCount() - 1; i >= 0; --i) {
                    TransformEntry transformEntry = (TransformEntry) transformEntries.getItem(i);
                    String transformName = transformEntry.name;
                    float[] data = transformEntry.values;
                    switch (keywordTable.indexOf(transformName)) {
                        case 12:
                            // A scale contributes the smaller of its two factors, so scale(2,3)
                            // counts as 2, and together with a later scale(4,5) the result is 8.
                            float scale = data[0];
                            if (data[1] < scale) {
                                scale = data[1];
                            }

                            // Replacing res while it is 1 gives the same value as multiplying,
                            // since 1 × scale equals scale.
                            if (res == 1.0F) {
                                res = scale;
                            } else {
                                res *= scale;
                            }
                        default:
                    }
                }

                // Written only when the transform contains a scale; applyStyle multiplies the pen
                // width by its magnitude.
                style.skewY = res;
            }
        } catch (RuntimeException e) {
            // The failure is logged and this one property is skipped; the caller's loop carries on
            // with the next one.
            Debug2.writeException(e);
        }

    }

    /**
     * Maps butt, round and square to 0, 1 and 2; anything else also gives 0.
     */
    static int parseLineCap(String value) {
        switch (keywordTable.indexOf(value)) {
            case 13:
                return 0;
            case 14:
                return 1;
            case 15:
                return 2;
            default:
                break;
        }

        return 0;
    }

    /**
     * Maps miter, round and bevel to 0, 1 and 2; anything else also gives 0, the same as miter.
     */
    static int parseLineJoin(String value) {
        switch (keywordTable.indexOf(value)) {
            case 14:
                return 1;
            case 16:
                return 0;
            case 17:
                return 2;
            default:
                break;
        }

        return 0;
    }

    /**
     * Parses one rgb() channel. A value with a percent sign is scaled to 0..255 and clamped, so
     * "50%" gives 128 and "150%" gives 255. Without a percent sign the number is converted
     * directly and is not clamped here.
     */
    private static int parseOpacity(String value) {
        int resultValue = 0;
        if (!value.contains("%")) {
            resultValue = Convert2.toInt32(value);
        } else {
            float opacity = Float.parseFloat(value.substring(0, value.indexOf(37)));
            if (opacity <= 0.0F) {
                resultValue = 0;
            } else if (opacity >= 100.0F) {
                resultValue = 255;
            } else {
                resultValue = Math.round(255.0F * opacity / 100.0F);
            }
        }

        return resultValue;
    }

    /**
     * Returns an empty color for "none" in any case. It reads rgb(), rgba(), #rrggbb, #rgb and
     * color names in that order of checks, and logs a failed parse and returns the color as it
     * stood, empty unless a branch had already set it.
     */
    ArgbColor parseColor(String value) {
        ArgbColor color = ArgbColor.empty();
        if ("none".equals(StringHelper.toLower(value))) {
            return color;
        } else {
            try {
                if (StringHelper.startsWith(StringHelper.toLower(value), "rgb(")) {
                    // The prefix is matched case-insensitively and its four characters are
                    // dropped; every ")" is then removed, the rest is split on commas and alpha is
                    // fixed at 255.
                    String valueWithoutFunction = value.substring(4);
                    if (StringHelper.endsWith(StringHelper.toLower(valueWithoutFunction), ")")) {
                        valueWithoutFunction = StringHelper.replace(valueWithoutFunction, ")", StringHelper.EMPTY);
                    }

                    String[] components = StringHelper.split(valueWithoutFunction, new String[]{","}, 1);
                    color = ArgbColor.fromArgb(255, parseOpacity(components[0]), parseOpacity(components[1]), parseOpacity(components[2]));
                } else {
                    String[] components;
                    if (value.toLowerCase().startsWith("rgba(")) {
                        String valueWithoutFunction = value.substring(5);
                        if (valueWithoutFunction.toLowerCase().endsWith(")")) {
                            valueWithoutFunction = valueWithoutFunction.replace(")", StringHelper.EMPTY);
                        }

                        components = StringHelper.split(valueWithoutFunction, new String[]{","}, 1);
                        // The fourth component is an alpha fraction, and the cast truncates: 0.5
                        // gives 127 and 1 gives 255.
                        color = ArgbColor.fromArgb((int) (Float.parseFloat(components[3]) * 255.0F), parseOpacity(components[0]), parseOpacity(components[1]), parseOpacity(components[2]));
                    } else {
                        int i;
                        int[] colorParts;
                        // Exactly seven characters: the pairs at positions 1, 3 and 5 are the red,
                        // green and blue channels.
                        if (StringHelper.startsWith(value, "#") && value.length() == 7) {
                            colorParts = new int[3];

                            for (i = 0; i < colorParts.length; ++i) {
                                colorParts[i] = IntFormatter.parse(StringHelper.substring(value, i * 2 + 1, 2), 512);
                            }

                            color = ArgbColor.fromArgb(255, colorParts[0], colorParts[1], colorParts[2]);
                        } else if (StringHelper.startsWith(value, "#") && value.length() == 4) {
                            colorParts = new int[3];

                            for (i = 0; i < colorParts.length; ++i) {
                                colorParts[i] = IntFormatter.parse(StringHelper.substring(value, i + 1, 1), 512);
                            }

                            // Short form #rgb: each hex digit stands for a doubled digit
                            color = ArgbColor.fromArgb(255, colorParts[0] * 17, colorParts[1] * 17, colorParts[2] * 17);
                        } else {
                            // Any other text is treated as a color name, lower-cased and passed
                            // through the alias table first.
                            color = ArgbColor.fromName(this.normalizeColorName(value));
                        }
                    }
                }
            } catch (RuntimeException e) {
                Debug2.writeException(e);
            }

            return color;
        }
    }

    /**
     * Converts a space- or comma-separated list such as a dash array into pixel lengths.
     */
    float[] parseFloatArray(String value) {
        String[] sValues = StringHelper.split(value, new String[]{" ", ","}, 1);
        // The literal "null" stands for no list and gives the shared empty array.
        if (sValues.length == 1 && "null".equals(sValues[0])) {
            return ColorConstants.EMPTY_FLOAT_ARRAY;
        } else {
            float[] values = new float[sValues.length];
            InvokeContext invokeContext = InvokeContext.getInvariant();

            for (int i = 0; i < sValues.length; ++i) {
                // No element is passed, so each length is converted without element context.
                Float pixels = this.renderContext.toPixels(sValues[i], StringHelper.EMPTY, (SvgElement) null);
                values[i] = Convert2.toSingle(pixels, invokeContext);
            }

            return values;
        }
    }

    /**
     * Sets the path's fill from a paint value. A url(#id) naming a known definition becomes a
     * linear gradient, a radial gradient or a pattern, chosen by the definition's tag. An unknown
     * id changes nothing, and any other value becomes a solid brush.
     */
    void applyPaintValue(GraphicsPath path, SvgElement element, String value, RenderState state, RenderCallback callback) {
        if (SvgNodeConverter.isUrlReference(value)) {
            String gradientID = SvgNodeConverter.extractUrlId(value);
            if (this.elementDefinitions.containsKey(gradientID)) {
                SvgElement gradientDefinition = (SvgElement) this.elementDefinitions.get_Item(gradientID);
                InvokeContext context = InvokeContext.getInvariant();
                String gradientTransform;
                if ("linearGradient".equals(gradientDefinition.tagName)) {
                    // Take over the children of the gradient referenced by xlink:href
                    List<SvgElement> stopChildren = new ArrayList<>();
                    if (gradientDefinition.getAttributes().containsKey("xlink:href")) {
                        String templateId = SvgNodeConverter.extractUrlId(gradientDefinition.getAttributes().getItem("xlink:href").toString());
                        if (this.elementDefinitions.containsKey(templateId)) {
                            gradientTransform = templateId;
                            SvgElement template = (SvgElement) this.elementDefinitions.get_Item(gradientTransform);

                            for (int i = 0; i < template.children.getCount(); ++i) {
                                // Template children are listed ahead of the gradient's own
                                // children. The stored definitions are left unchanged.
                                stopChildren.add(template.children.getItem(i));
                            }
                        }
                    }
                    for (int i = 0; i < gradientDefinition.children.getCount(); ++i) {
                        stopChildren.add(gradientDefinition.children.getItem(i));
                    }

                    ObjectList<GradientStop2> stops = new ObjectList();
                    int childCount = stopChildren.size();

                    for (int i = 0; i < childCount; ++i) {
                        SvgElement child = stopChildren.get(i);
                        if ("stop".equals(child.tagName)) {
                            Hashtable2 attributes = child.getAttributes();
                            // A stop without stop-color is black, the SVG default.
                            Color2 color = attributes.containsKey("stop-color")
                                    ? Color2.fromNative(this.parseColor(((Object) attributes.getItem("stop-color")).toString()))
                                    : Color2.BLACK;
                            if (attributes.containsKey("stop-opacity")) {
                                // stop-opacity multiplies the stop color's alpha, so 255 × 0.4
                                // gives about 102.
                                color = new Color2(TypeHelper.convertToInt((float) color.getAlpha() * Convert2.toSingle(attributes.getItem("stop-opacity").toString(), context)), color.getRed(), color.getGreen(), color.getBlue());
                            }

                            // "25%" gives 0.25, and a plain number is used as it is.
                            float offset = StringHelper.contains(attributes.getItem("offset").toString(), "%") ? Float.parseFloat(StringHelper.replace(attributes.getItem("offset").toString(), "%", StringHelper.EMPTY)) / 100.0F : Float.parseFloat(attributes.getItem("offset").toString());
                            stops.addItem(new GradientStop2(color, offset));
                        }
                    }

                    // Without any stop element no brush is set, and the existing brush stays.
                    if (stops.size() > 0) {
                        FloatPoint start;
                        FloatPoint end;
                        // The outer stops are moved to the ends of the gradient
                        if (((GradientStop2) stops.get_Item(0)).getOffset() != 0.0F) {
                            ((GradientStop2) stops.get_Item(0)).setOffset(0.0F);
                        }

                        int stopsCount = stops.size();
                        // Stops at 0.2, 0.5 and 0.9 become 0, 0.5 and 1; a single stop is only
                        // moved to 0.
                        if (stopsCount > 1 && ((GradientStop2) stops.get_Item(stopsCount - 1)).getOffset() != 1.0F) {
                            ((GradientStop2) stops.get_Item(stopsCount - 1)).setOffset(1.0F);
                        }

                        RectF shapeBounds = SvgNodeConverter.measureBounds(path);
                        // The gradient line is used only when all four coordinates are given;
                        // otherwise it runs horizontally from the left to the right edge of the
                        // shape's bounds.
                        if (gradientDefinition.getAttributes().containsKey("x1") && gradientDefinition.getAttributes().containsKey("x2") && gradientDefinition.getAttributes().containsKey("y1") && gradientDefinition.getAttributes().containsKey("y2")) {
                            float x1 = this.renderContext.toPixels(gradientDefinition.getAttributes().getItem("x1").toString(), "x1", gradientDefinition);
                            float y1 = this.renderContext.toPixels(gradientDefinition.getAttributes().getItem("y1").toString(), "y1", gradientDefinition);
                            float x2 = this.renderContext.toPixels(gradientDefinition.getAttributes().getItem("x2").toString(), "x2", gradientDefinition);
                            float y2 = this.renderContext.toPixels(gradientDefinition.getAttributes().getItem("y2").toString(), "y2", gradientDefinition);
                            start = new FloatPoint(x1, y1);
                            end = new FloatPoint(x2, y2);
                        } else {
                            start = new FloatPoint(shapeBounds.getLeft(), 0.0F);
                            end = new FloatPoint(shapeBounds.getRight(), 0.0F);
                        }

                        RectF bounds = shapeBounds.copy();
                        // A zero height or width is padded by 0.01, so a flat shape such as a
                        // horizontal line still gets bounds with extent in both directions.
                        if (NumberParser.areEqual(bounds.getHeight(), 0.0F)) {
                            bounds.setHeight(bounds.getHeight() + 0.01F);
                        }

                        if (NumberParser.areEqual(bounds.getWidth(), 0.0F)) {
                            bounds.setWidth(bounds.getWidth() + 0.01F);
                        }

                        // The constructor takes the first and last colors, and the full stop list
                        // then replaces them.
                        LinearGradient b = new LinearGradient(start, end, ((GradientStop2) stops.get_Item(0)).getColor(), ((GradientStop2) stops.get_Item(stops.size() - 1)).getColor());
                        b.setBounds(bounds);
                        b.setGradientStops((GradientStop2[]) stops.toArray(new GradientStop2[0]));
                        b.setWrapMode(1);
                        if (gradientDefinition.getAttributes().containsKey("gradientTransform")) {
                            gradientTransform = gradientDefinition.getAttributes().getItem("gradientTransform").toString();
                            b.setTransform(MatrixUtils.toMatrixR(this.transformParser.parseTransform(gradientTransform, state)));
                        }

                        path.setBrush(b);
                    }
                }

                // Template children listed by xlink:href come first here too, then the gradient's
                // own children.
                if ("radialGradient".equals(gradientDefinition.tagName)) {
                    List<SvgElement> stopChildren = new ArrayList<>();
                    if (gradientDefinition.getAttributes().containsKey("xlink:href")) {
                        String gradient2ndId = SvgNodeConverter.extractUrlId(gradientDefinition.getAttributes().getItem("xlink:href").toString());
                        if (this.elementDefinitions.containsKey(gradient2ndId)) {
                            SvgElement gradient2nd = (SvgElement) this.elementDefinitions.get_Item(gradient2ndId);
                            int templateChildCount = gradient2nd.children.getCount();

                            for (int i = 0; i < templateChildCount; ++i) {
                                stopChildren.add(gradient2nd.children.getItem(i));
                            }
                        }
                    }
                    for (int i = 0; i < gradientDefinition.children.getCount(); ++i) {
                        stopChildren.add(gradientDefinition.children.getItem(i));
                    }

                    RectF shapeBounds = SvgNodeConverter.measureBounds(path);
                    // By default the center is the bounds' origin plus half-way offsets, and the
                    // radius uses the same 50% call as the x offset.
                    float x = shapeBounds.getX() + LengthConverter.resolvePercentage(shapeBounds, 50.0F, false);
                    float y = shapeBounds.getY() + LengthConverter.resolvePercentage(shapeBounds, 50.0F, true);
                    float r = LengthConverter.resolvePercentage(shapeBounds, 50.0F, false);
                    float fx = 0.0F;
                    float fy = 0.0F;
                    if (gradientDefinition.getAttributes().containsKey("cx")) {
                        // cx is resolved against the bounds size. Only a percentage is shifted by
                        // the bounds origin, and an absolute value is used as given.
                        x = this.renderContext.toPixels(gradientDefinition.getAttributes().getItem("cx").toString(), "x", element, shapeBounds.getSize());
                        if (gradientDefinition.getAttributes().getItem("cx").toString().endsWith("%")) {
                            x += shapeBounds.getX();
                        }
                    }

                    if (gradientDefinition.getAttributes().containsKey("cy")) {
                        y = this.renderContext.toPixels(gradientDefinition.getAttributes().getItem("cy").toString(), "y", element, shapeBounds.getSize());
                        if (gradientDefinition.getAttributes().getItem("cy").toString().endsWith("%")) {
                            y += shapeBounds.getY();
                        }
                    }

                    // The focus defaults to 0,0 and, unlike cx and cy, is never shifted by the
                    // bounds origin.
                    if (gradientDefinition.getAttributes().containsKey("fx")) {
                        fx = this.renderContext.toPixels(gradientDefinition.getAttributes().getItem("fx").toString(), "x", element, shapeBounds.getSize());
                    }

                    if (gradientDefinition.getAttributes().containsKey("fy")) {
                        fy = this.renderContext.toPixels(gradientDefinition.getAttributes().getItem("fy").toString(), "y", element, shapeBounds.getSize());
                    }

                    if (gradientDefinition.getAttributes().containsKey("r")) {
                        r = this.renderContext.toPixels(gradientDefinition.getAttributes().getItem("r").toString(), "xy", element, shapeBounds.getSize());
                    }

                    ObjectList<GradientStopEntry> stops = new ObjectList();
                    FloatList offsets = new FloatList(10);
                    int childCount = stopChildren.size();

                    for (int i = 0; i < childCount; ++i) {
                        SvgElement child = stopChildren.get(i);
                        if ("stop".equals(child.tagName)) {
                            GradientStopEntry item = new GradientStopEntry();
                            Hashtable2 attributes = child.getAttributes();
                            String offset;
                            // Offsets go into a separate list in the same order as the stops; a
                            // stop with no offset gets 0.
                            if (attributes.containsKey("offset")) {
                                offset = attributes.getItem("offset").toString();
                                if (StringHelper.contains(offset, "%")) {
                                    offsets.add(Convert2.toSingle(StringHelper.replace(offset, "%", StringHelper.EMPTY), context) / 100.0F);
                                } else {
                                    offsets.add(Convert2.toSingle(offset, context));
                                }
                            } else {
                                offsets.add(0.0F);
                            }

                            if (attributes.containsKey("stop-color")) {
                                offset = attributes.getItem("stop-color").toString();
                                // A stop without stop-color keeps the color that GradientStopEntry
                                // starts with.
                                this.parseColor(offset).copyTo(item.color);
                            }

                            if (attributes.containsKey("stop-opacity")) {
                                offset = attributes.getItem("stop-opacity").toString();
                                item.opacity = Convert2.toSingle(offset, context);
                            }

                            stops.addItem(item);
                        }
                    }

                    // Stops are reversed, and the offsets are reversed and mirrored to match when
                    // passed on. A stop without an offset attribute gets offset 0.
                    stops.reverse();
                    GraphicsPath clip = null;
                    // A mask on the shape is used as the gradient's clip, and this replaces the
                    // box built below.
                    if (element.getAttributes().containsKey("mask")) {
                        gradientTransform = SvgNodeConverter.extractUrlId(element.getAttributes().getItem("mask").toString());
                        if (this.elementDefinitions.containsKey(gradientTransform)) {
                            clip = this.buildClipPath(this.elementDefinitions.get_Item(gradientTransform));
                        }
                    }

                    Matrix2 transform = null;
                    if (gradientDefinition.getAttributes().containsKey("gradientTransform")) {
                        gradientTransform = gradientDefinition.getAttributes().getItem("gradientTransform").toString();
                        float[] matrixArr = this.transformParser.parseTransform(gradientTransform, state).getElements();
                        transform = new Matrix2(matrixArr[0], matrixArr[1], matrixArr[2], matrixArr[3], matrixArr[4], matrixArr[5]);
                    }

                    // Without a mask the gradient is clipped to a box around its center
                    if (clip == null) {
                        Figure path2 = new Figure();
                        if (element.tagName.equals("rect")) {
                            // For rect elements the box is twice the bounds size, centered on the
                            // gradient center; for other shapes it is a square of side 2r.
                            path2.addSegments(new RectangleGeometry(new RectF(x - shapeBounds.getWidth(), y - shapeBounds.getHeight(), shapeBounds.getWidth() * 2.0F, shapeBounds.getHeight() * 2.0F)));
                        } else {
                            path2.addSegments(new RectangleGeometry(new RectF(x - r, y - r, r * 2.0F, r * 2.0F)));
                        }

                        path2.setClosed(true);
                        clip = new GraphicsPath();
                        clip.fromGeometry(path2);
                    }

                    // The offsets are reversed and mirrored here so they line up with the stop
                    // list reversed above.
                    path.setBrush(createGradient(x, y, fx, fy, (GradientStopEntry[]) stops.toArray(new GradientStopEntry[0]), toBoundaryOffsets(offsets.toArray()), clip, transform));
                } else if ("pattern".equals(gradientDefinition.tagName) && this.elementDefinitions.containsKey(gradientID)) {
                    final CanvasElement patternCanvas = new CanvasElement();
                    float xxx = gradientDefinition.getStyleContext().getOffsetX();
                    float yyy = gradientDefinition.getStyleContext().getOffsetY();
                    // The canvas is translated by the pattern definition's offset from its style
                    // context.
                    patternCanvas.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, xxx, yyy));
                    // A one-element holder lets renderElement hand back a replaced RenderState.
                    final RenderState[] renderState = new RenderState[]{null};
                    Iterator iterator = gradientDefinition.children.iterator();

                    try {
                        // Each child of the pattern is rendered into the canvas on its own
                        while (iterator.hasNext()) {
                            IndexedCollection.Entry child2Entry = (IndexedCollection.Entry) iterator.next();
                            final SvgElement child2 = new SvgElement();
                            ((IndexedCollection) child2.getChildren()).insert(0, child2Entry.getValue());
                            renderState[0] = state;
                            this.shaderFactory.getRenderContext().renderElement(child2, patternCanvas, new DrawContext(), renderState, callback, false);
                            // A replaced state is copied into the caller's state, so later
                            // children and the caller see the change.
                            if (renderState[0] != state) {
                                renderState[0].copyTo(state);
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                            Disposable disposable = (Disposable) iterator;
                            disposable.dispose();
                        }

                    }

                    path.setPattern(patternCanvas);
                }
            }
        } else {
            // If parseColor fails or gets "none", the brush gets the empty color parseColor
            // returns.
            Brush2 brush = new SolidBrush2(ColorParser.toColor(this.parseColor(value)));
            path.setBrush(brush);
        }

    }

    /**
     * Builds a radial gradient with focus, stops, clip and transform, using wrap mode 4. When the
     * first offset is above 0 or the last is below 1, it adds copies of the end stops at 0 and 1.
     * It needs at least one stop and an offsets array at least as long as stops; with no stops,
     * offsets[0] throws, and applyAttribute's handler logs it.
     */
    static RadialGradient createGradient(float x, float y, float fx, float fy, GradientStopEntry[] stops, float[] offsets, GraphicsPath clip, Matrix2 transform) {
        int extraStops = 0;
        boolean prepend = false;
        boolean append = false;
        // Offsets [0.4, 0.8] give one prepended stop at 0 and one appended at 1, four stops in
        // all.
        if (offsets[0] > 0.0F) {
            prepend = true;
            ++extraStops;
        }

        if (offsets[stops.length - 1] < 1.0F) {
            append = true;
            ++extraStops;
        }

        RadialGradient radialGradient = new RadialGradient(clip, new FloatPoint(x, y));
        radialGradient.setFocusPoint(new FloatPoint(fx, fy));
        // The array is sized once for the real stops plus the edge copies and then filled in
        // place.
        radialGradient.setGradientStops(new GradientStop2[stops.length + extraStops]);
        radialGradient.setWrapMode(4);
        radialGradient.setTransform(transform);
        int index = 0;
        GradientStop2[] items = radialGradient.getGradientStops();
        GradientStopEntry stop;
        Color2 color;
        if (prepend) {
            stop = stops[0];
            // Alpha is 255 × opacity rounded half to even, so 0.5 gives 127.5 and then 128; each
            // channel is masked to 0..255.
            color = Color2.fromArgb(TypeHelper.floatToInt(MathHelper.RoundToEven(255.0F * stop.opacity)), stop.color.getR() & 255, stop.color.getG() & 255, stop.color.getB() & 255);
            items[0] = new GradientStop2(color, 0.0F);
            ++index;
        }

        for (int i = 0; i < stops.length; ++i) {
            stop = stops[i];
            color = Color2.fromArgb(TypeHelper.floatToInt(MathHelper.RoundToEven(255.0F * stop.opacity)), stop.color.getR() & 255, stop.color.getG() & 255, stop.color.getB() & 255);
            // With a prepended stop the real stops shift up by one slot.
            items[index + i] = new GradientStop2(color, offsets[i]);
        }

        if (append) {
            stop = stops[stops.length - 1];
            color = Color2.fromArgb(TypeHelper.floatToInt(MathHelper.RoundToEven(255.0F * stop.opacity)), stop.color.getR() & 255, stop.color.getG() & 255, stop.color.getB() & 255);
            // The appended copy takes the last slot and keeps the last stop's color.
            items[items.length - 1] = new GradientStop2(color, 1.0F);
        }

        return radialGradient;
    }

    // reverses the offsets and mirrors each one, so they follow the reversed stop list
    private static float[] toBoundaryOffsets(float[] offsets) {
        // Offsets [0.2, 0.6] become [0.4, 0.8], and [0, 0.3, 1] become [0, 0.7, 1].
        float[] result = new float[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            result[i] = 1f - offsets[offsets.length - 1 - i];
        }
        return result;
    }

    /**
     * Builds a clip from the first child that is a path or a use element, skipping null children;
     * returns null when there is none.
     */
    private GraphicsPath buildClipPath(SvgElement definition) {
        Iterator iterator = definition.children.iterator();

        try {
            SvgElement child;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                IndexedCollection.Entry entry = (IndexedCollection.Entry) iterator.next();
                child = (SvgElement) entry.getValue();
            } while (null == child || !"path".equals(child.getTagName()) && !"use".equals(child.getTagName()));

            // A use element is swapped for the definition it names; if the id is unknown, the use
            // element itself is built.
            if ("use".equals(child.getTagName()) && child.getAttributes().containsKey("xlink:href")) {
                String refId = SvgNodeConverter.extractUrlId(child.getAttributes().getItem("xlink:href").toString());
                if (this.elementDefinitions.containsKey(refId)) {
                    child = (SvgElement) this.elementDefinitions.get_Item(refId);
                }
            }

            return this.shaderFactory.buildPath(child);
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Lets the British spelling of gray match the color names.
     */
    private void initColorAliases() {
        this.colorAliases.addItem("grey", "gray");
    }

    /**
     * Lower-cases the name and replaces each alias key as a substring, so "LightGrey" becomes
     * "lightgray".
     */
    private String normalizeColorName(String value) {
        String res = value.toLowerCase();

        DictionaryEntry2 colorAlias;
        for (Iterator iterator = this.colorAliases.iterator(); iterator.hasNext(); res = res.replace((CharSequence) colorAlias.getKey(), (CharSequence) colorAlias.getValue())) {
            colorAlias = (DictionaryEntry2) iterator.next();
        }

        return res;
    }
}
