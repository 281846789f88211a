/*
 * Translates between VML-style shape formatting nodes and the renderer's fill and stroke models,
 * in both directions. readStyle reads a node's fill attributes, its optional fill child, its
 * stroke attributes and its optional stroke child into a StrokeStyleRef and a Stroke2. It then
 * resolves up to four color strings that may refer to one another by slot name. writeStyle goes
 * the other way: it picks a fill writer by fill type and then sets the stroke attributes on the
 * node. mergeStyles combines two style nodes attribute by attribute before reading, with the first
 * node's set values winning.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CssParser;
import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode;
import com.belvovio.viewer.internal.shapes3.core.elements.ChartNodeOverlay;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.shapes3.core.elements.FillNode;
import com.belvovio.viewer.internal.shapes3.core.elements.MergedChartNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShape2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import java.util.Iterator;

/**
 * Holds only static helpers and two lookup tables, with no instance state.
 */
class ShapeStyleConverter {
    /**
     * Dash style names whose position in the list is the dash style code stored on a stroke; for
     * example "dashdot" gives 4, and code 11, one past the last name, marks a custom numeric
     * pattern.
     */
    private static final StringIndex dashStyles;
    /**
     * Slot names in the same order as the four color slots of readStyle; a color string containing
     * one of these names waits until that slot is resolved.
     */
    private static final String[] fillLineNames;

    /**
     * Merges the two style sources first, with the parent's set values taking precedence, then
     * reads with fill and stroke both defaulting to on.
     */
    public static void readStyle(StrokeStyleRef strokeStyleRef, Stroke2 stroke, AbstractChartNode styleParent, ChartNodeOverlay styleExtra, SlideRenderContext renderContext) {
        readStyle(strokeStyleRef, stroke, mergeStyles(styleParent, styleExtra), renderContext);
    }

    /**
     * Reads a single style node with filled and stroked both defaulting to true when the node
     * leaves them unset.
     */
    public static void readStyle(StrokeStyleRef strokeStyleRef, Stroke2 stroke, AbstractChartNode styleParent, SlideRenderContext renderContext) {
        readStyle(strokeStyleRef, stroke, styleParent, true, true, renderContext);
    }

    /**
     * Works in four stages: fill type and gradient setup, stroke flags, weight, caps and dash,
     * color resolution into up to four slots, then opacities and gradient stops. Returns at once
     * when either target is null; node must be non-null because findChild is called on it. The
     * defaults passed in apply only when the node and its children leave the flags unset.
     */
    public static void readStyle(StrokeStyleRef strokeStyleRef, Stroke2 stroke, AbstractChartNode node, boolean defaultFilled, boolean defaultStroked, SlideRenderContext renderContext) {
        if (strokeStyleRef == null || stroke == null) {
            return;
        }
        // An optional fill child refines the node's own fill: its non-null color replaces the
        // node's color, and its filled flag is resolved with the node's result as the default.
        FillNode fillNode = (FillNode) node.findChild("fill");
        String color1 = node.getFillColor();
        String color2 = null;
        String stops = null;
        // Opacities start fully opaque and are applied later only when below 1.
        float opacity1 = 1.0f;
        float opacity2 = 1.0f;
        boolean filled = AbstractChartNode.resolveFlag(node.getFilled(), defaultFilled);
        if (fillNode != null) {
            if (fillNode.getColor() != null) {
                color1 = fillNode.getColor();
            }
            filled = AbstractChartNode.resolveFlag(fillNode.getFilled(), filled);
            // A missing opacity falls back to "1"; a non-null opacity that fails to parse is not
            // replaced by the fallback.
            opacity1 = parseFloatOr(fillNode.getOpacity(), "1");
            if (filled) {
                // Fill kinds 0 and 1 give a solid fill, 2 a gradient of type 0, 3 a gradient of
                // type 1 with a focus point, 5 fill type 3 with a second color, and 4 and 6 an
                // image fill told apart by row index. Any other kind leaves the fill type
                // unchanged.
                switch (fillNode.getFillKind()) {
                    case 0:
                    case 1:
                        strokeStyleRef.setFillType((byte) 1);
                        break;
                    case 2:
                        strokeStyleRef.setFillType((byte) 2);
                        strokeStyleRef.getGradient().setGradientType((byte) 0);
                        // The angle is read from the offset attribute, the same attribute that
                        // writeGradientFill stores the angle in.
                        strokeStyleRef.getGradient().setAngle(parseFloatOr(fillNode.getOffsetX(), "0"));
                        strokeStyleRef.getGradient().setGradientMode((byte) 1);
                        opacity2 = parseFloatOr(fillNode.getOpacity2(), "1");
                        color2 = fillNode.getColor2();
                        stops = fillNode.getStops();
                        break;
                    case 3:
                        strokeStyleRef.setFillType((byte) 2);
                        strokeStyleRef.getGradient().setGradientType((byte) 1);
                        opacity2 = parseFloatOr(fillNode.getOpacity2(), "1");
                        color2 = fillNode.getColor2();
                        stops = fillNode.getStops();
                        // Without a start point the focus defaults to the center, 0.5,0.5.
                        String start = fillNode.getStartPoint();
                        if (start == null) {
                            start = "0.5,0.5";
                        }
                        // focus point is given as "x,y"
                        CssParser parser = new CssParser(start);
                        // Example: "0.3,0.7" gives x 0.3; whitespace is then skipped, nextChar
                        // consumes the comma and y reads 0.7. "0.3" alone leaves y at 0, and an
                        // unparsable x becomes 0.
                        float x = parser.readNumber();
                        if (FloatUtil.isNaN(x)) {
                            x = 0.0f;
                        }
                        float y = 0.0f;
                        parser.skipWhitespace();
                        if (parser.remaining() > 0) {
                            parser.nextChar();
                            y = parser.readNumber();
                        }
                        if (FloatUtil.isNaN(y)) {
                            y = 0.0f;
                        }
                        ((FillContext) strokeStyleRef.getGradient()).setFocusRect(x, y, 0.0f, 0.0f);
                        break;
                    case 4:
                        applyImageFill(fillNode, strokeStyleRef, renderContext);
                        // Row index 0 records kind 4 so that writeTileFill can write kind 4 back;
                        // kind 6 stores 1.
                        strokeStyleRef.getShapeMetrics().setRowIndex(0);
                        break;
                    case 5:
                        strokeStyleRef.setFillType((byte) 3);
                        opacity2 = parseFloatOr(fillNode.getOpacity2(), "1");
                        color2 = fillNode.getColor2();
                        break;
                    case 6:
                        applyImageFill(fillNode, strokeStyleRef, renderContext);
                        strokeStyleRef.getShapeMetrics().setRowIndex(1);
                        break;
                    default:
                        break;
                }
            }
        } else if (filled) {
            // With no fill child, a filled node gets a solid fill whose color comes from the
            // node's fill color during resolution below.
            strokeStyleRef.setFillType((byte) 1);
        }
        // An unfilled node always ends as fill type 0, overriding any type set above, so color
        // slots 0 and 1 stay null.
        if (!filled) {
            strokeStyleRef.setFillType((byte) 0);
        }
        // Stroke settings follow the fill pattern: node values come first, then a stroke child
        // overrides the weight, the color and the on flag.
        VmlShape2 vmlParts = (VmlShape2) node.findChild("stroke");
        boolean stroked = AbstractChartNode.resolveFlag(node.getStroked(), defaultStroked);
        String color3 = node.getStrokeColor();
        // An empty line color counts as no color in the resolution loop, so the line slot is
        // marked resolved without parsing.
        if (color3 == null) {
            color3 = "";
        }
        String color4 = null;
        float opacity3 = 1.0f;
        String weight = node.getStrokeWeight();
        if (weight == null) {
            // Weight defaults to 1 when absent, and it is parsed as a coordinate only if the shape
            // ends up stroked.
            weight = "1";
        }
        if (vmlParts != null) {
            if (vmlParts.getWeight() != null) {
                weight = vmlParts.getWeight();
            }
            if (vmlParts.getColor() != null) {
                color3 = vmlParts.getColor();
            }
            stroked = AbstractChartNode.resolveFlag(vmlParts.getOn(), stroked);
            if (stroked) {
                opacity3 = parseFloatOr(vmlParts.getOpacity(), "1");
                color4 = vmlParts.getColor2();
                // -1 means unset for join style, end cap and start cap; an unset join style or end
                // cap becomes 0, while an unset start cap becomes 2.
                stroke.setJoinStyle(vmlParts.getJoinStyle() != -1 ? vmlParts.getJoinStyle() : (byte) 0);
                stroke.setEndCap(vmlParts.getEndCap() != -1 ? vmlParts.getEndCap() : (byte) 0);
                if (stroke.getJoinStyle() == 2) {
                    // Miter limit is read only for join style 2, and it defaults to 8 when absent.
                    stroke.setMiterLimit(parseFloatOr(vmlParts.getMiterLimit(), "8"));
                }
                stroke.setStartCap(vmlParts.getStartCap() != -1 ? vmlParts.getStartCap() : (byte) 2);
                applyDashPattern(vmlParts, stroke);
            }
        }
        if (stroked) {
            // A stroked shape always gets a solid line fill; this makes slots 2 and 3 available
            // below and is what writeStyle checks when deciding whether to write a stroke.
            stroke.getFillStyle().setFillType((byte) 1);
            stroke.setWidth(new CssParser(weight).readCoordinate());
        }
        // slots: fill, fillback, line, lineback
        Color4[] outputs = new Color4[4];
        // Bit j of done is set once slot j is resolved or needs no resolving; the four slots use
        // the low four bits.
        byte done = 0;
        // Chooses the color objects each slot writes into; a slot left null is marked done without
        // parsing.
        switch (strokeStyleRef.getFillType()) {
            case 1:
                outputs[0] = strokeStyleRef.getSolidColor();
                outputs[1] = strokeStyleRef.getPattern().getVerticalPattern();
                break;
            case 2:
                // Two default stops at positions 0 and 1 supply the gradient's two slot colors; a
                // stops string replaces them at the end.
                strokeStyleRef.getGradient().getStops().addStop(0.0f, 7);
                strokeStyleRef.getGradient().getStops().addStop(1.0f, 136);
                outputs[0] = strokeStyleRef.getGradient().getStops().getStop(0).getColor();
                outputs[1] = strokeStyleRef.getGradient().getStops().getStop(1).getColor();
                break;
            case 3:
                outputs[0] = strokeStyleRef.getPattern().getHorizontalPattern();
                outputs[1] = strokeStyleRef.getPattern().getVerticalPattern();
                break;
            default:
                break;
        }
        // The line slots exist only when the stroke was given a solid fill above.
        if (stroke.getFillStyle().getFillType() == 1) {
            outputs[2] = stroke.getFillStyle().getSolidColor();
            outputs[3] = stroke.getFillStyle().getPattern().getVerticalPattern();
        }
        // Color strings indexed like outputs: fill color, second fill color, line color and second
        // line color.
        String[] colors = {color1, color2, color3, color4};
        // resolve colors repeatedly until no more can be evaluated; a color that refers to an
        // unresolved slot name waits for a later pass
        byte previous;
        // Example: fill "red", fillback "fill", line "", lineback null. Pass one resolves fill,
        // then fillback (fill is done by then), then marks line and lineback done as empty. Pass
        // two changes nothing, so the loop ends. Two colors that name each other never resolve
        // here and fall through to the plain parse below.
        do {
            previous = done;
            for (int j = 0; j < outputs.length; j++) {
                if ((done & 0xff & 1 << j) == 0) {
                    if (colors[j] == null || "".equals(colors[j])) {
                        done = (byte) (done & 0xff | (byte) (1 << j) & 0xff);
                    } else {
                        boolean canEval = true;
                        for (int k = 0; k < outputs.length; k++) {
                            // Matching is by substring, so a value containing "fillback" also
                            // waits on the "fill" slot, and "lineback" also waits on "line".
                            if ((done & 0xff & 1 << k) == 0 && StringUtil.indexOfString(colors[j], fillLineNames[k]) >= 0) {
                                canEval = false;
                                break;
                            }
                        }
                        if (canEval) {
                            if (outputs[j] != null) {
                                // parseValue receives all four slot colors so that a reference to
                                // an already resolved slot can be evaluated against it.
                                new CssParser(colors[j]).parseValue(outputs[j], outputs[0], outputs[1], outputs[2], outputs[3]);
                            }
                            done = (byte) (done & 0xff | (byte) (1 << j) & 0xff);
                        }
                    }
                }
            }
        } while ((previous & 0xff) != (done & 0xff));
        // Slots still unresolved after the loop, such as mutual references, are parsed without
        // access to the other slots.
        for (int j2 = 0; j2 < outputs.length; j2++) {
            if ((done & 0xff & 1 << j2) == 0) {
                new CssParser(colors[j2]).parse(outputs[j2]);
            }
        }
        // Fill opacities apply only when some fill exists; opacity kind 5 is the same kind that
        // extractColorStrings reads back as the opacity.
        if (strokeStyleRef.getFillType() != 0) {
            if (opacity1 < 1.0f && outputs[0] != null) {
                outputs[0].getFillFormat().setOpacity(5, opacity1);
            }
            if (opacity2 < 1.0f && outputs[1] != null) {
                outputs[1].getFillFormat().setOpacity(5, opacity2);
            }
        }
        // The line opacity can only be below 1 when a stroke child exists, the shape is stroked
        // and the child gave an opacity.
        if (opacity3 < 1.0f) {
            outputs[2].getFillFormat().setOpacity(5, opacity3);
        }
        // An explicit stops string replaces the two default stops for any gradient.
        if (strokeStyleRef.getFillType() == 2 && stops != null && !"".equals(stops)) {
            strokeStyleRef.getGradient().getStops().clear();
            // stops are "position color; position color; ..."
            CssParser parser2 = new CssParser(stops);
            parser2.skipWhitespace();
            // Example: "0 red; 1 blue" reads position 0, adds a stop, parses "red" into its color,
            // skips whitespace, consumes the semicolon, and repeats for "1 blue". A position that
            // does not parse ends the method and keeps the stops added so far.
            while (parser2.remaining() > 0) {
                float pos = parser2.readNumber();
                if (FloatUtil.isNaN(pos)) {
                    return;
                }
                strokeStyleRef.getGradient().getStops().addStop(pos, -1);
                // The new stop is the last in the list, so size minus one addresses it; its color
                // text may refer to slot colors.
                parser2.parseValue(strokeStyleRef.getGradient().getStops().getStop(strokeStyleRef.getGradient().getStops().size() - 1).getColor(), outputs[0], outputs[1], outputs[2], outputs[3]);
                parser2.skipWhitespace();
                if (parser2.remaining() > 0) {
                    parser2.nextChar();
                }
                parser2.skipWhitespace();
            }
        }
    }

    /**
     * Sets the stroke's dash style from the stroke child's dash style text, defaulting to solid
     * when the text is absent.
     */
    private static void applyDashPattern(VmlShape2 vmlNode, Stroke2 stroke) {
        String value = vmlNode.getDashStyle();
        if (value == null) {
            value = "solid";
        }
        // Lowercasing with the invariant culture lets names match regardless of case; for example
        // "DashDot" finds index 4.
        String dashStyle = StringUtil.toLowerWithCulture(value, CultureInfo2.getInvariantCulture());
        CssParser parser = new CssParser(dashStyle);
        parser.skipWhitespace();
        // a leading digit means a custom dash pattern of numbers
        if (parser.peekChar() >= '0' && parser.peekChar() <= '9') {
            // Numbers are read until readNumber yields NaN, and each parsed value is appended in
            // order.
            ItemList<Float> values = new ItemList<>();
            while (true) {
                float n = parser.readNumber();
                if (FloatUtil.isNaN(n)) {
                    break;
                }
                values.addItem(n);
            }
            // Code 11 is one past the named styles and marks the custom pattern.
            stroke.setDashStyle((byte) 11);
            stroke.setDashPattern(CommonUtil.floatListToArray(values));
            return;
        }
        // A named style stores its list position; the code for an unknown name depends on
        // StringIndex.indexOf.
        stroke.setDashStyle((byte) dashStyles.indexOf(dashStyle));
    }

    /**
     * Marks the fill as type 4. When the fill child names an image part, it resolves that id
     * through the context's relationships and loads the target as the image; without a part name
     * only the type is set.
     */
    private static void applyImageFill(FillNode fillNode, StrokeStyleRef strokeStyleRef, SlideRenderContext renderContext) {
        strokeStyleRef.setFillType((byte) 4);
        String partName = fillNode.getImagePart();
        if (partName != null) {
            RelationshipCollection rels = renderContext.getRelationships();
            strokeStyleRef.getShapeMetrics().getBounds().setImage(renderContext.loadImage(rels.getById(partName).getTarget()));
        }
    }

    /**
     * Returns a merged node only when both sources exist; otherwise it returns the one present, or
     * null. Each attribute takes the parent's value unless it is unset, meaning null for strings,
     * 0 for flags and kinds, and -1 for caps and join style.
     */
    private static AbstractChartNode mergeStyles(AbstractChartNode styleParent, ChartNodeOverlay styleExtra) {
        if (styleParent != null && styleExtra != null) {
            MergedChartNode node = new MergedChartNode();
            node.setFillColor(firstNonNull(styleParent.getFillColor(), styleExtra.getFillColor()));
            node.setFilled(firstNonZeroInt(styleParent.getFilled(), styleExtra.getFilled()));
            FillNode parentFill = (FillNode) styleParent.findChild("fill");
            FillNode childFill = (FillNode) styleExtra.findChild("fill");
            // Fill children are merged field by field only when both exist; a single fill child is
            // attached as it is.
            if (parentFill != null && childFill != null) {
                FillNode merged = new FillNode();
                node.addElement(new ElementHolder("fill", merged));
                merged.setFillKind(firstNonZeroValue(parentFill.getFillKind(), childFill.getFillKind()));
                merged.setOffsetX(firstNonNull(parentFill.getOffsetX(), childFill.getOffsetX()));
                merged.setColor(firstNonNull(parentFill.getColor(), childFill.getColor()));
                merged.setColor2(firstNonNull(parentFill.getColor2(), childFill.getColor2()));
                merged.setStops(firstNonNull(parentFill.getStops(), childFill.getStops()));
                merged.setFilled(firstNonZeroInt(parentFill.getFilled(), childFill.getFilled()));
                merged.setOpacity(firstNonNull(parentFill.getOpacity(), childFill.getOpacity()));
                merged.setOpacity2(firstNonNull(parentFill.getOpacity2(), childFill.getOpacity2()));
                merged.setStartPoint(firstNonNull(parentFill.getStartPoint(), childFill.getStartPoint()));
                merged.setImagePart(firstNonNull(parentFill.getImagePart(), childFill.getImagePart()));
            } else if (parentFill != null) {
                node.addElement(new ElementHolder("fill", parentFill));
            } else if (childFill != null) {
                node.addElement(new ElementHolder("fill", childFill));
            }
            node.setStroked(firstNonZeroInt(styleParent.getStroked(), styleExtra.getStroked()));
            node.setStrokeColor(firstNonNull(styleParent.getStrokeColor(), styleExtra.getStrokeColor()));
            node.setStrokeWeight(firstNonNull(styleParent.getStrokeWeight(), styleExtra.getStrokeWeight()));
            VmlShape2 parentStroke = (VmlShape2) styleParent.findChild("stroke");
            VmlShape2 childStroke = (VmlShape2) styleExtra.findChild("stroke");
            // Stroke children follow the same rule as fill children.
            if (parentStroke == null || childStroke == null) {
                if (parentStroke != null) {
                    node.addElement(new ElementHolder("stroke", parentStroke));
                } else if (childStroke != null) {
                    node.addElement(new ElementHolder("stroke", childStroke));
                }
            } else {
                VmlShape2 merged2 = new VmlShape2();
                node.addElement(new ElementHolder("stroke", merged2));
                merged2.setStrokeType(firstNonZeroValue(parentStroke.getStrokeType(), childStroke.getStrokeType()));
                merged2.setWeight(firstNonNull(parentStroke.getWeight(), childStroke.getWeight()));
                merged2.setColor(firstNonNull(parentStroke.getColor(), childStroke.getColor()));
                merged2.setColor2(firstNonNull(parentStroke.getColor2(), childStroke.getColor2()));
                merged2.setDashStyle(firstNonNull(parentStroke.getDashStyle(), childStroke.getDashStyle()));
                merged2.setEndCap(parentStroke.getEndCap() != -1 ? parentStroke.getEndCap() : childStroke.getEndCap());
                merged2.setJoinStyle(parentStroke.getJoinStyle() != -1 ? parentStroke.getJoinStyle() : childStroke.getJoinStyle());
                merged2.setStartCap(parentStroke.getStartCap() != -1 ? parentStroke.getStartCap() : childStroke.getStartCap());
                merged2.setMiterLimit(firstNonNull(parentStroke.getMiterLimit(), childStroke.getMiterLimit()));
                merged2.setOn(firstNonZeroInt(parentStroke.getOn(), childStroke.getOn()));
            }
            return node;
        } else if (styleParent != null) {
            return styleParent;
        } else {
            if (styleExtra != null) {
                return styleExtra;
            }
            return null;
        }
    }

    /**
     * Returns the parent value unless it is null; for example (null, "red") gives "red".
     */
    private static String firstNonNull(String parentValue, String childValue) {
        if (parentValue == null) {
            return childValue;
        }
        return parentValue;
    }

    /**
     * Returns the parent value unless it is 0, so a flag left at 0 defers to the child.
     */
    private static int firstNonZeroInt(int parentValue, int childValue) {
        if (parentValue == 0) {
            return childValue;
        }
        return parentValue;
    }

    /**
     * Same rule as firstNonZeroInt, used here for kind and type codes.
     */
    private static int firstNonZeroValue(int parentValue, int childValue) {
        if (parentValue == 0) {
            return childValue;
        }
        return parentValue;
    }

    /**
     * Writes without a shape sink, so image parts are linked only when the context has a current
     * page.
     */
    public static void writeStyle(AbstractChartNode shapeNode, StrokeStyleRef shapeMetrics, Stroke2 stroke, RenderContext3 renderContext) {
        writeStyle(shapeNode, shapeMetrics, stroke, (ShapeSink) null, renderContext);
    }

    /**
     * Writes the fill by fill type, then the stroke; fill type 0 or any unlisted type writes
     * filled value 2 and adds no fill child.
     */
    public static void writeStyle(AbstractChartNode shapeNode, StrokeStyleRef shapeMetrics, Stroke2 stroke, ShapeSink shapes, RenderContext3 renderContext) {
        switch (shapeMetrics.getFillType()) {
            case 1:
                writeColorFill(shapeNode, shapeMetrics);
                break;
            case 2:
                writeGradientFill(shapeNode, shapeMetrics);
                break;
            case 3:
                writeImageFill(shapeNode, shapeMetrics, shapes, renderContext);
                break;
            case 4:
                writeTileFill(shapeNode, shapeMetrics.getShapeMetrics(), shapes, renderContext);
                break;
            default:
                shapeNode.setFilled(2);
                break;
        }
        // A line fill type of 0 or -1 means no stroke and writes stroked value 2; any other type
        // writes stroked value 1 and the solid line color.
        if (stroke.getFillStyle().getFillType() != 0 && stroke.getFillStyle().getFillType() != -1) {
            // Weight is written in points only when the width is a number; a NaN width leaves any
            // existing weight in place.
            if (!DoubleHelper.isNaN(stroke.getWidth())) {
                shapeNode.setStrokeWeight(StringUtil.formatString("{0}pt", ValueConverter.toTextWithPrecision(stroke.getWidth())));
            }
            shapeNode.setStroked(1);
            shapeNode.setStrokeColor(stroke.getFillStyle().getSolidColor().toString(0));
            return;
        }
        shapeNode.setStroked(2);
    }

    /**
     * Writes an opaque color as node attributes, and a translucent one through the fill child with
     * kind 1 and an opacity.
     */
    private static void writeColorFill(AbstractChartNode shapeNode, StrokeStyleRef shapeMetrics) {
        // translucent colors need a fill element to carry the opacity
        if ((convertColorSpace(shapeMetrics.getSolidColor(), ArgbColor.namedColor164().duplicate()).getAlpha() & 255) < 255) {
            FillNode fillNode = fillOf(shapeNode);
            fillNode.setFilled(1);
            fillNode.setFillKind(1);
            setStartColorPair(fillNode, shapeMetrics.getSolidColor());
            return;
        }
        shapeNode.setFilled(1);
        shapeNode.setFillColor(shapeMetrics.getSolidColor().toString(0));
    }

    private static void writeGradientFill(AbstractChartNode shapeNode, StrokeStyleRef shapeMetrics) {
        FillNode fillNode = fillOf(shapeNode);
        fillNode.setFilled(1);
        FillContext fillContext = (FillContext) shapeMetrics.getGradient();
        // A tile flag other than 0 or -1 writes kind 3 with start and end points taken from a copy
        // of the bounds. Otherwise it writes kind 2 with the spread mode and the angle in the
        // offset attribute, which is where readStyle reads the angle from.
        if (fillContext.getTileFlag() != 0 && fillContext.getTileFlag() != -1) {
            fillNode.setFillKind(3);
            BoundingBox bounds = fillContext.getBounds().copy();
            fillNode.setStartPoint(StringUtil.formatString("{0},{1}", ValueConverter.toText(bounds.startPoint.x), ValueConverter.toText(bounds.startPoint.y)));
            fillNode.setEndPoint(StringUtil.formatString("{0},{1}", ValueConverter.toText(bounds.endPoint.x), ValueConverter.toText(bounds.endPoint.y)));
        } else {
            fillNode.setFillKind(2);
            fillNode.setSpreadMode(mapSpreadMode(shapeMetrics.getSpreadMode()));
            fillNode.setOffsetX(ValueConverter.toText(fillContext.getAngle()));
        }
        // Two or fewer stops spanning exactly 0 to 1 set preset 5 and write no stops string; more
        // than two stops are written as a stops string. With at least one stop, the end colors are
        // written in every case.
        if (fillContext.getStops().size() > 0) {
            if (fillContext.getStops().size() <= 2) {
                if (fillContext.getStops().getStop(0).getPosition() == 0.0f && fillContext.getStops().getStop(fillContext.getStops().size() - 1).getPosition() == 1.0f) {
                    fillNode.setPreset(5);
                }
            } else {
                // Example: stops at 0, 0.5 and 1 give "0 c0; 0.5 c1; 1 c2", the same layout that
                // readStyle parses.
                MutableString stops = new MutableString();
                if (fillContext.getStops().size() > 0) {
                    stops.appendString(ValueConverter.toText(fillContext.getStops().getStop(0).getPosition()));
                    stops.appendChar(' ');
                    stops.appendString(fillContext.getStops().getStop(0).getColor().toString(0));
                }
                for (int k = 1; k < fillContext.getStops().size(); k++) {
                    stops.appendString("; ");
                    stops.appendString(ValueConverter.toText(fillContext.getStops().getStop(k).getPosition()));
                    stops.appendChar(' ');
                    stops.appendString(fillContext.getStops().getStop(k).getColor().toString(0));
                }
                fillNode.setStops(stops.toString());
            }
            setStartColorPair(fillNode, fillContext.getStops().getStop(0).getColor());
            setEndColorPair(fillNode, fillContext.getStops().getStop(fillContext.getStops().size() - 1).getColor());
        }
        fillNode.setScale("100%");
    }

    /**
     * Writes fill type 3 as kind 5 by rendering the pattern to a bitmap and linking it as an image
     * part, with the pattern's two colors as the color pair.
     */
    private static void writeImageFill(AbstractChartNode shapeNode, StrokeStyleRef shapeMetrics, ShapeSink shapes, RenderContext3 renderContext) {
        FillNode fillNode = fillOf(shapeNode);
        fillNode.setFilled(1);
        fillNode.setFillKind(5);
        fillNode.setSpreadMode(mapSpreadMode(shapeMetrics.getSpreadMode()));
        RasterBitmap field = ((PatternFormat) shapeMetrics.getPattern()).createPattern(ArgbColor.namedColor164().duplicate(), ArgbColor.defaultBackColor().duplicate());
        RelationshipOwnerPart image = renderContext.getViewport().resolvePart(field);
        // With a current page the part is linked at once by relationship id. Otherwise a given
        // sink queues the fill node with its image, and with neither the image part stays unset.
        if (renderContext.getCurrentPage() != null) {
            fillNode.setImagePart(renderContext.getCurrentPage().getRelationships().getOrCreateByPart(image).getId());
        } else if (shapes != null) {
            shapes.getItems().addItem(fillNode, image);
        }
        setStartColorPair(fillNode, shapeMetrics.getPattern().getHorizontalPattern());
        setEndColorPair(fillNode, shapeMetrics.getPattern().getVerticalPattern());
    }

    /**
     * Writes an image fill as kind 4 or 6 according to the row index readStyle stored, linking the
     * named image the same way writeImageFill does.
     */
    private static void writeTileFill(AbstractChartNode shapeNode, ShapeMetrics metrics, ShapeSink shapes, RenderContext3 renderContext) {
        FillNode fillNode = fillOf(shapeNode);
        fillNode.setFilled(1);
        if (metrics.getRowIndex() == 0) {
            fillNode.setFillKind(4);
        } else {
            fillNode.setFillKind(6);
        }
        if (metrics.getBounds().getImageName() != null) {
            RelationshipOwnerPart image = renderContext.getViewport().resolveByName(metrics.getBounds().getImageName());
            if (renderContext.getCurrentPage() != null) {
                fillNode.setImagePart(renderContext.getCurrentPage().getRelationships().getOrCreateByPart(image).getId());
            } else if (shapes != null) {
                shapes.getItems().addItem(fillNode, image);
            }
        }
    }

    /**
     * Returns the shape's fill child, creating it if needed, so that each writer edits the same
     * element.
     */
    private static FillNode fillOf(AbstractChartNode shapeNode) {
        return (FillNode) shapeNode.getOrCreateChild("fill").getElement();
    }

    /**
     * Writes a color and its opacity into the first color pair; the opacity is null when the color
     * carries none.
     */
    private static void setStartColorPair(FillNode fillNode, Color4 color) {
        String[] output = {null};
        String[] output2 = {null};
        extractColorStrings(color, output, output2);
        fillNode.setColor(output[0]);
        fillNode.setOpacity(output2[0]);
    }

    /**
     * Same as setStartColorPair, but for the second color pair.
     */
    private static void setEndColorPair(FillNode fillNode, Color4 color) {
        String[] output = {null};
        String[] output2 = {null};
        extractColorStrings(color, output, output2);
        fillNode.setColor2(output[0]);
        fillNode.setOpacity2(output2[0]);
    }

    /**
     * Single-element arrays serve as out parameters for the color text and the opacity text.
     */
    private static void extractColorStrings(Color4 source, String[] color, String[] opacity) {
        color[0] = source.toString(0);
        opacity[0] = null;
        Iterator stops = source.getFillFormat().iterateStops();
        try {
            // Only kind 5 entries are used; if there are several, the last one wins.
            while (stops.hasNext()) {
                ColorStop2 stop = (ColorStop2) stops.next();
                switch (stop.getKind()) {
                    case 5:
                        // opacity as 16.16 fixed point with an "f" suffix
                        int fixed = TypeUtil.castToInt(stop.getValue() * 65536.0f, 13);
                        // Example: an opacity of 0.5 gives 32768 and the text "32768f".
                        opacity[0] = StringUtil.concatSuffix(IntUtils.toStringInvariant(fixed), "f");
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if reading a stop
            // throws.
            if (TypeUtil.isAssignable(stops, Disposable.class)) {
                ((Disposable) stops).dispose();
            }
        }
    }

    /**
     * Returns the color's ARGB value. For color type 3 with A kind 12, it first sets the color's
     * red, green and blue from the default back color, duplicates the value, then sets type 3 and
     * theme 12 again, so the color object keeps those new channels.
     */
    private static ArgbColor convertColorSpace(Color4 color, ArgbColor fallback) {
        if (color.getColorType() == 3 && color.getAKind() == 12) {
            color.setRed(ArgbColor.defaultBackColor().getRed());
            color.setGreen(ArgbColor.defaultBackColor().getGreen());
            color.setBlue(ArgbColor.defaultBackColor().getBlue());
            ArgbColor result = ((ColorFormat) color).getColorValue().duplicate();
            color.setColorType(3);
            color.setThemeColor(12);
            return result;
        }
        return ((ColorFormat) color).getColorValue();
    }

    /**
     * Uses the fallback text only for null; for example (null, "1") reads 1.
     */
    private static float parseFloatOr(String value, String fallback) {
        String str;
        if (value == null) {
            str = fallback;
        } else {
            str = value;
        }
        return new CssParser(str).readNumber();
    }

    /**
     * Spread mode 1 stays 1; every other value maps to 2.
     */
    private static int mapSpreadMode(byte spreadMode) {
        return spreadMode == 1 ? 1 : 2;
    }

    static {
        dashStyles = new StringIndex(new String[]{"solid", "dot", "dash", "longdash", "dashdot", "longdashdot", "longdashdotdot", "shortdash", "shortdot", "shortdashdot", "shortdashdotdot"});
        fillLineNames = new String[]{"fill", "fillback", "line", "lineback"};
    }
}
