/*
 * Turns an OpenDocument custom shape, polygon or polyline element into a ShapeNode5 whose
 * attribute map carries path commands, coordinates, handles, text areas, glue points and extrusion
 * settings. convert reads the element's own attributes, then its children; an enhanced-geometry
 * child is read in a fixed order: attributes, then equations and handles, then equation
 * evaluation, then path, text areas and glue points. The read steps fill shared fields (the token
 * list, equations, modifier strings and the four view-box numbers) and the build steps consume
 * them, so the view box must be loaded and the equations evaluated before any coordinate is
 * parsed. Formulas are turned from infix into postfix text and evaluated on a string stack. Every
 * result is collected in an AttributeSink and copied onto the shape in one step at the end.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.BooleanFlag;
import com.belvovio.viewer.internal.c.a.w.b.Cursor;
import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * One instance keeps the parse state of a shape in fields that the read steps fill and the build
 * steps consume, so its private methods must run in the order convert and readEnhancedGeometry
 * call them.
 */
final class CustomShapeParser {
    // The switch cases below refer to positions in this list.
    private static final NameIndex KEYWORDS = new NameIndex(
            "viewBox", "points", "data",
            "engine",
            "[-]", "+", "-", "*", "/", "sin", "cos", "if", "abs", "sqrt", "min",
            "max", "atan2", "pi", "left", "top", "right", "bottom",
            "handle-position", "handle-mirror-horizontal", "handle-mirror-vertical", "handle-switched",
            "handle-range-x-minimum", "handle-range-x-maximum", "handle-range-y-minimum", "handle-range-y-maximum",
            "handle-polar", "handle-radius-range-maximum", "handle-radius-range-minimum",
            "hasfill", "hasstroke", "height", "logheight", "logwidth", "width", "xstretch", "ystretch",
            "concentric-gradient-fill-allowed", "extrusion-allowed", "extrusion-color", "extrusion-number-of-line-segments",
            "text-path-allowed", "text-path-mode", "text-path-same-letter-heights", "text-path-scale", "text-rotate-angle",
            "type", "enhanced-path", "modifiers", "text-path", "text-areas",
            "mirror-horizontal", "mirror-vertical", "path-stretchpoint-x", "path-stretchpoint-y", "shade-mode",
            "projection", "glue-point-type", "glue-points", "glue-point-leaving-directions", "extrusion", "extrusion-brightness",
            "extrusion-shininess", "extrusion-specularity", "extrusion-diffusion", "extrusion-metal",
            "extrusion-rotation-angle", "extrusion-origin", "extrusion-first-light-direction", "extrusion-second-light-direction",
            "extrusion-rotation-center", "extrusion-skew", "extrusion-depth", "extrusion-viewpoint",
            "extrusion-first-light-level", "extrusion-second-light-level", "extrusion-first-light-harsh",
            "extrusion-second-light-harsh", "extrusion-light-face");
    /**
     * Collects numbered shape properties while parsing; convert copies them onto the shape only
     * after all reading is done, so a later step can replace an earlier value, e.g. 4155 starts as
     * 0 and becomes 136 when text-path is "true".
     */
    private AttributeSink shapeAttributes;
    private ShapeNode5 shape;
    /**
     * Characters of the operand token that tokenizeFormula is building; flushToken moves them into
     * tokens and empties the buffer.
     */
    private StringBuilder textBuffer;
    /**
     * Mixed list: Character entries are path command letters and String entries are operands such
     * as "10", "$1" or "?f0". The points attribute and enhanced-path both append here and nothing
     * in this class clears it; buildPathCommands reads it from the start.
     */
    private ArrayList<Object> tokens;
    /**
     * Raw modifier strings by position, unscaled, so "$n" in an equation reads modifier n;
     * readModifiers also stores scaled copies as properties 327 and up.
     */
    private String[] modifierValues;
    /**
     * Text-area tokens, read four at a time by writeTextAreas.
     */
    private String[] textAreaValues;
    /**
     * Glue-point tokens, read as x,y pairs by writeGluePoints.
     */
    private String[] gluePointValues;
    /**
     * Equations in document order. A handle value "?name" is encoded by its position in this list,
     * so entries are only appended, never reordered.
     */
    private ArrayList<Equation> equations;
    /**
     * Equations whose evaluation is in progress, compared by reference, so a reference that loops
     * back to one of them reads as "0" instead of recursing without end.
     */
    private final Set<Equation> evaluatingEquations = Collections.newSetFromMap(new IdentityHashMap<Equation, Boolean>());
    /**
     * Handles that had a usable two-part position; stays null when there are none, and
     * readGeometryElements then sets no handle property.
     */
    private StyleFlags2[] handles;
    /**
     * These four are read back from properties 4125 to 4128 by loadTextInsets and give the values
     * of the left, top, right and bottom keywords in formulas, handles and positions.
     */
    private int viewWidth;
    private int viewHeight;
    private int marginLeft;
    private int marginTop;
    /**
     * Set from the element name in convert; parsePathData then leaves the figure open with "F ...
     * N" instead of closing it with "Z N".
     */
    private boolean isPolyline;
    /**
     * Set by readMirrorFlag; when true readGeometryElements moves the shape's text into property
     * 192.
     */
    private boolean textPathEnabled;
    private OdtContentHandler context;

    CustomShapeParser(OdtContentHandler context) {
        this.context = context;
        this.textBuffer = new StringBuilder();
        this.tokens = new ArrayList();
        this.equations = new ArrayList();
        this.isPolyline = false;
    }

    /**
     * Reading happens while the context is suppressed and the scale is reset to 1.0, because
     * parseCoordinate, readModifiers and the handle parsers all scale by context.getScale(). The
     * element's own attributes are read before its children so the view box and any points path
     * exist before the enhanced geometry is built.
     */
    final void convert(CompositeNode parent, AttributeMap attributes, String elementNameEnd) throws Exception {
        this.context.setSuppressed(true);
        this.isPolyline = "polyline".equals(elementNameEnd);
        this.context.setScale(1.0D);
        this.shape = new ShapeNode5(this.context.getContext());
        // Taken before readShapeAttributes moves the reader onto attributes, where getLocalName
        // returns attribute names; readGeometryElements needs the element name to know where the
        // children end.
        String elementName = this.context.getReader().getLocalName();
        if (attributes != null) {
            attributes.copyTo(this.shape.getPropertiesMap());
        }

        this.shapeAttributes = new AttributeSink();
        // Starting value of property 4155; readMirrorFlag may replace it with 136 later in the
        // same pass.
        this.shapeAttributes.setProperty(4155, 0);
        this.readShapeAttributes(elementNameEnd);
        ShapeFrameConverter.readFrameAttributes(this.context, this.shape.getAttributesMap());
        this.readGeometryElements(elementName);
        // Applied only after all children are read so that values set by enhanced geometry (path,
        // handles, text areas) all reach the shape together.
        this.shapeAttributes.applyTo(this.shape.getAttributesMap());
        // Page geometry comes from the style named in this element's attributes, looked up in the
        // "graphic" family.
        ShapeFrameConverter.applyPageGeometry(this.shape, (PageGeometry) this.context.getTableState().resolveStyle(this.context.getStyleName(), "graphic", this.context.isSkipping(), true));
        parent.addLast(this.shape);
        this.context.setSuppressed(false);
    }

    /**
     * Walks the element's children until moveToNextChild reaches the end of elementName. Each
     * child is first offered to the paragraph parser and then to the generic shape-child reader;
     * only a child neither one claims is checked for enhanced-geometry or reported as unsupported.
     */
    private void readGeometryElements(String elementName) throws Exception {
        XmlReader xmlReader = this.context.getReader();

        while (xmlReader.moveToNextChild(elementName)) {
            if (!OdtContentHandler.parseParagraphElement(this.context, this.shape)
                    && !this.context.readShapeChild(this.shapeAttributes)) {
                if ("enhanced-geometry".equals(xmlReader.getLocalName())) {
                    this.readEnhancedGeometry();
                }

                if (OdtContentHandler.isSkippedAttr(xmlReader.getLocalName())) {
                    this.context.reportUnsupported(1, true, elementName);
                }
            }
        }

        // With text-path on, the text gathered from paragraph children is copied into property 192
        // and node list 0 is cleared, so the text is kept only as that property.
        if (this.textPathEnabled) {
            this.shapeAttributes.setProperty(192, this.shape.getText());
            this.shape.createNodeList(0, false).clear();
        }

        // Handles are written straight to the shape's attribute map, not through the sink, because
        // the sink has already been applied by the time the text path is handled? No: this runs
        // before applyTo in convert, and writes directly to the map, so a sink value with id 341
        // would overwrite it.
        if (this.handles != null && this.handles.length > 0) {
            this.shape.getAttributesMap().setProperty(341, this.handles);
        }

    }

    /**
     * Reads the attributes of the shape element itself: the generic graphic attributes go to
     * parseGraphicChild, and the rest are matched against KEYWORDS by index.
     */
    private void readShapeAttributes(String elementNameEnd) {
        // Cleared first so the style that convert resolves afterwards comes only from this
        // element's attributes.
        this.context.setStyleName((String) null);
        XmlReader xmlReader = this.context.getReader();
        this.context.parseChildren(xmlReader, this.shapeAttributes, elementNameEnd);
        boolean frameSet = false;
        boolean geometrySet = false;

        while (xmlReader.moveToNextAttribute()) {
            if (!this.context.parseGraphicChild(this.context, this.shapeAttributes, elementNameEnd)) {
                switch (CustomShapeParser.KEYWORDS.indexOf(xmlReader.getLocalName())) {
                    // viewBox: the sizes are applied to the sink and then read back into the four
                    // view-box fields, so later coordinates use them.
                    case 0:
                        this.context.applyImageSize(xmlReader.getValue(), false, false, this.shapeAttributes);
                        this.loadTextInsets();
                        frameSet = true;
                        break;
                    case 1:
                        // points: turned into path text and tokenized now; the path is built after
                        // the loop, so it does not matter whether viewBox comes before or after
                        // points.
                        this.parsePathData(xmlReader.getValue());
                        geometrySet = true;
                        break;
                    case 2:
                    case 3:
                        this.context.reportUnsupported(256, false, elementNameEnd);
                        break;
                    default:
                        this.context.reportUnexpectedName(elementNameEnd, this.context.getReader().getLocalName());
                }
            }
        }

        // A path is built here only when both a view box and points were given; custom shapes get
        // their path from enhanced-geometry instead.
        if (frameSet && geometrySet) {
            this.buildPathCommands();
        }

    }

    /**
     * Builds path text from "x,y" pairs separated by spaces. Example: "0,0 10,5" gives "M 0 0 L 10
     * 5", then "M 0 0 L 10 5 Z N" for a polygon or "F M 0 0 L 10 5 N" for a polyline. A pair
     * without exactly two numbers still adds its M or L letter but no coordinates.
     */
    private void parsePathData(String value) {
        String data = null;
        String[] points = StringUtil.split(value, ' ');

        for (String point : points) {
            data = data == null ? "M" : StringUtil.format("{0} L", data);
            String[] coordinates;
            if ((coordinates = StringUtil.split(point, ',')).length == 2) {
                data = StringUtil.format("{0} {1} {2}", data, coordinates[0], coordinates[1]);
            }
        }

        if (data != null) {
            data = this.isPolyline ? StringUtil.format("F {0} N", data) : StringUtil.format("{0} Z N", data);
        }

        this.tokenizeFormula(data);
    }

    /**
     * Order matters: the attributes set the view box and modifiers; equations and handles are read
     * next; equations are evaluated before the path, text areas and glue points, which read
     * equation values through findEquationValue.
     */
    private void readEnhancedGeometry() {
        this.readPathAttributes();
        this.readHandles();
        this.resolveEquations();
        this.buildPathCommands();
        this.writeTextAreas();
        this.writeGluePoints();
    }

    /**
     * An equation already evaluated through a reference is evaluated again here, starting from the
     * rounded formula that its first evaluation stored.
     */
    private void resolveEquations() {
        for (Equation eq : this.equations) {
            this.evaluateEquation(eq);
        }
    }

    // Resolves references to other equations, evaluates the postfix form and stores the result.
    private void evaluateEquation(Equation eq) {
        // Registered before anything else so that a reference chain leading back here sees it as
        // in progress.
        this.evaluatingEquations.add(eq);
        try {
            // Infix formula to postfix tokens, e.g. "?a+2*3" becomes "?a", "2", "3", "*", "+".
            eq.parts = normalizeFormula(eq.formula);

            for (int i = 0; i < eq.parts.length; ++i) {
                String part;
                // A "?name" token is replaced by the value of the first equation with that name; a
                // name with no match is left as is and later evaluates to 0.
                if (StringUtil.startsWith(part = eq.parts[i], "?", MatchOptions.ORDINAL)) {
                    boolean found = false;

                    for (int j = 0; j < this.equations.size() && !found; ++j) {
                        Equation other = this.equations.get(j);
                        if (found = StringUtil.areEqual(other.name, part.substring(1))) {
                            // Evaluated on demand when still without a value, unless it is already
                            // in progress further up the recursion.
                            if (other.value == null && !this.evaluatingEquations.contains(other)) {
                                this.evaluateEquation(other);
                            }

                            // A cyclic reference still has no value here, so it becomes "0".
                            eq.parts[i] = other.value != null ? other.value : "0";
                        }
                    }
                }
            }

            // Postfix evaluation: operands are pushed as text, and each operator or function pops
            // its arguments and pushes its result as text.
            NodeStack<String> stack = new NodeStack<>();

            for (String part : eq.parts) {
                if (isOperand(part)) {
                    stack.push(part);
                } else if (isOperatorToken(part) || functionArity(part) > 0) {
                    this.applyOperation(stack, part);
                }
            }

            // The last stacked value is the result; it is kept as formatted text in value.
            eq.value = IntFormatter.formatDouble(this.evaluateValue(stack.pop()));
            double d = IntFormatter.tryParseDouble(eq.value);
            // The formula is overwritten with the rounded integer result, or "0" when the value is
            // not a number, so any later evaluation of this equation starts from that number.
            eq.formula = Double.isNaN(d) ? "0" : IntFormatter.formatInt(DoubleComparer.round(d));
        } finally {
            this.evaluatingEquations.remove(eq);
        }
    }

    /**
     * Applies one postfix operator or function to the string stack. For two-argument operations
     * the top of the stack is the second argument, so "10 4 -" pops 4, then 10, and pushes 6.
     */
    private void applyOperation(NodeStack<String> stack, String part) {
        String operand;
        String whenTrue;
        double l;
        double r;
        switch (CustomShapeParser.KEYWORDS.indexOf(part)) {
            // "[-]" is the marked leading sign from markLeadingSign: it negates one operand.
            case 4:
                stack.push(IntFormatter.formatDouble(-this.evaluateValue(stack.pop())));
                return;
            case 5:
                operand = stack.pop();
                stack.push(IntFormatter.formatDouble(this.evaluateValue(stack.pop()) + this.evaluateValue(operand)));
                return;
            case 6:
                operand = stack.pop();
                stack.push(IntFormatter.formatDouble(this.evaluateValue(stack.pop()) - this.evaluateValue(operand)));
                return;
            case 7:
                operand = stack.pop();
                stack.push(IntFormatter.formatDouble(this.evaluateValue(stack.pop()) * this.evaluateValue(operand)));
                return;
            case 8:
                operand = stack.pop();
                // Division is plain double arithmetic, so a zero divisor gives an infinite or NaN
                // result; a NaN result ends up as formula "0".
                stack.push(IntFormatter.formatDouble(this.evaluateValue(stack.pop()) / this.evaluateValue(operand)));
                return;
            case 9:
                stack.push(IntFormatter.formatDouble(Math.sin(this.evaluateValue(stack.pop()))));
                return;
            case 10:
                stack.push(IntFormatter.formatDouble(Math.cos(this.evaluateValue(stack.pop()))));
                return;
            // if pops the else value, then the then value, then the condition; "1 5 7 if" gives 5
            // because 1 > 0, and a condition of 0 or less picks 7.
            case 11:
                operand = stack.pop();
                whenTrue = stack.pop();
                stack.push(IntFormatter.formatDouble(this.evaluateValue(this.evaluateValue(stack.pop()) > 0.0D ? whenTrue : operand)));
                return;
            case 12:
                stack.push(IntFormatter.formatDouble(Math.abs(this.evaluateValue(stack.pop()))));
                return;
            case 13:
                stack.push(IntFormatter.formatDouble(Math.sqrt(this.evaluateValue(stack.pop()))));
                return;
            // l is the second argument and r the first: "3 5 min" gives l = 5, r = 3, result 3.
            case 14:
                l = this.evaluateValue(stack.pop());
                r = this.evaluateValue(stack.pop());
                stack.push(IntFormatter.formatDouble(r < l ? r : l));
                return;
            case 15:
                l = this.evaluateValue(stack.pop());
                r = this.evaluateValue(stack.pop());
                stack.push(IntFormatter.formatDouble(r > l ? r : l));
                return;
            // Argument order is kept: atan2(a, b) becomes Math.atan2(a, b).
            case 16:
                l = this.evaluateValue(stack.pop());
                r = this.evaluateValue(stack.pop());
                stack.push(IntFormatter.formatDouble(Math.atan2(r, l)));
                return;
            default:
                // Names such as tan or a width keyword, which isUnsupportedFormula matches, pop
                // and push nothing, so the argument already on the stack stands as the result; any
                // other unknown name stops evaluation with an exception.
                if (!isUnsupportedFormula(part)) {
                    throw new IllegalStateException(StringUtil.format("Unknown operation function of custom shape formula: '{0}'", part));
                }
        }
    }

    /**
     * Turns one operand into a number: keywords by their lowercased name, "$n" by modifier n,
     * otherwise a parsed number, and 0 for empty or unreadable text.
     */
    private double evaluateValue(String value) {
        if (!StringUtils.hasText(value)) {
            return 0.0D;
        } else {
            double value1;
            int index1;
            switch (CustomShapeParser.KEYWORDS.indexOf(value.toLowerCase())) {
                case 17:
                    return 3.141592653589793D;
                case 18:
                    return (double) this.viewWidth;
                case 19:
                    return (double) this.viewHeight;
                // right is the scaled document width, multiplied by the scale factor only when
                // fit-width is on; bottom below divides by it under fit-height.
                case 20:
                    boolean fitWidth = this.context.isFitWidth();
                    int docWidth = this.context.getScaledWidth();
                    double scale = this.context.getScaleFactor();
                    return fitWidth ? (double) docWidth * scale : (double) docWidth;
                case 21:
                    boolean fitHeight = this.context.isFitHeight();
                    int docHeight = this.context.getScaledHeight();
                    double scale1 = this.context.getScaleFactor();
                    return fitHeight ? (double) docHeight / scale1 : (double) docHeight;
                default:
                    // "$n" reads the raw modifier string n; when n is past the end or there are no
                    // modifiers the result is 0.
                    if (value.charAt(0) == '$') {
                        index1 = IntFormatter.tryParseInt(value.substring(1));
                        if (this.modifierValues == null || index1 > this.modifierValues.length - 1) {
                            return 0.0D;
                        }

                        if (!Double.isNaN(value1 = IntFormatter.tryParseDouble(this.modifierValues[index1]))) {
                            return value1;
                        }
                    }

                    // Reached also for a "$n" whose modifier is not numeric; "$2" itself does not
                    // parse, so that case gives 0.
                    if (!Double.isNaN(value1 = IntFormatter.tryParseDouble(value))) {
                        return value1;
                    } else {
                        return 0.0D;
                    }
            }
        }
    }

    /**
     * Reads the children of enhanced-geometry. Equations are appended in document order, and a
     * handle is kept only when readHandle returns it, which needs a two-part position.
     */
    private void readHandles() {
        XmlReader xmlReader = this.context.getReader();
        ArrayList<StyleFlags2> handleList = new ArrayList();

        while (xmlReader.moveToNextChild("enhanced-geometry")) {
            if ("equation".equals(xmlReader.getLocalName())) {
                ListUtil.add(this.equations, this.readEquation(this.context));
            } else {
                StyleFlags2 handle;
                if ("handle".equals(xmlReader.getLocalName()) && (handle = this.readHandle(this.context)) != null) {
                    ListUtil.add(handleList, handle);
                }
            }
        }

        // The handles field stays as it was when no handle qualified.
        if (handleList.size() > 0) {
            StyleFlags2[] template = new StyleFlags2[0];
            this.handles = (StyleFlags2[]) handleList.toArray(template);
        }

    }

    /**
     * Fills a handle from its attributes by KEYWORDS index. The mirror and switched flags are
     * stored in smallCaps, subscript and superscript as the code stands, and each x or y range
     * attribute also sets italic.
     */
    private StyleFlags2 readHandle(OdtContentHandler context) {
        XmlReader xmlReader = context.getReader();
        // The range fields start from the defaults of createHandle, so a range attribute that is
        // absent keeps its default.
        StyleFlags2 handle = createHandle();

        while (xmlReader.moveToNextAttribute()) {
            String handleValue = xmlReader.getValue();
            switch (CustomShapeParser.KEYWORDS.indexOf(xmlReader.getLocalName())) {
                // Position parsing reads the attribute value again from the reader; handleValue
                // holds the same text.
                case 22:
                    this.readHandlePosition(handle);
                    break;
                case 23:
                    handle.smallCaps = "true".equals(handleValue);
                    break;
                case 24:
                    handle.subscript = "true".equals(handleValue);
                    break;
                case 25:
                    handle.superscript = "true".equals(handleValue);
                    break;
                case 26:
                    handle.italic = true;
                    // x range values are parsed with isFirst = true and y range values with
                    // isFirst = false, which picks the coordinate parseHandleValue uses for the
                    // edge keywords.
                    handle.topBorderPaint = this.parseHandleValue(handleValue, true);
                    break;
                case 27:
                    handle.italic = true;
                    handle.bottomBorderPaint = this.parseHandleValue(handleValue, true);
                    break;
                case 28:
                    handle.italic = true;
                    handle.outlinePaint = this.parseHandleValue(handleValue, false);
                    break;
                case 29:
                    handle.italic = true;
                    handle.highlightPaint = this.parseHandleValue(handleValue, false);
                    break;
                // Polar handles and radius ranges are reported as unsupported and otherwise
                // ignored.
                case 30:
                case 31:
                case 32:
                    context.reportUnsupported(256, false, "draw:handle");
                    break;
                default:
                    this.context.reportUnexpectedName("handle", xmlReader.getLocalName());
            }
        }

        // leftBorder and rightBorder are set together by readHandlePosition, only when the
        // position had exactly two parts; otherwise the handle is dropped.
        return handle.leftBorder != null && handle.rightBorder != null ? handle : null;
    }

    /**
     * Both minimum-side range fields start at Integer.MIN_VALUE and both maximum-side fields at
     * Integer.MAX_VALUE until a range attribute replaces them.
     */
    private static StyleFlags2 createHandle() {
        StyleFlags2 handle = new StyleFlags2();
        handle.topBorderPaint = new PositionFlag(-2147483648);
        handle.bottomBorderPaint = new PositionFlag(2147483647);
        handle.outlinePaint = new PositionFlag(-2147483648);
        handle.highlightPaint = new PositionFlag(2147483647);
        return handle;
    }

    private void readHandlePosition(StyleFlags2 handle) {
        String position;
        String[] parts;
        // A position that is one of the eight keywords hasfill to ystretch is reported, but
        // parsing still goes on.
        if (isPositionKeyword(position = this.context.getReader().getValue())) {
            this.context.reportAttributeValue(256, "draw:handle", "draw:handle-position", position);
        }

        // Only "x y" with exactly two space-separated parts sets the position; "left top", "$0 10"
        // and "?f1 ?f2" all qualify.
        if ((parts = StringUtil.split(position, ' ')).length == 2) {
            handle.leftBorder = this.parseHandlePosition(parts[0], true);
            handle.rightBorder = this.parseHandlePosition(parts[1], false);
        }

    }

    /**
     * KEYWORDS indexes 33 to 40 are hasfill, hasstroke, height, logheight, logwidth, width,
     * xstretch and ystretch.
     */
    private static boolean isPositionKeyword(String value) {
        switch (CustomShapeParser.KEYWORDS.indexOf(value)) {
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return true;
            default:
                return false;
        }
    }

    /**
     * Encodes one handle range value. Edge keywords give fixed coordinates from the view-box
     * fields, chosen by isFirst; "?name" gives the equation's list position plus 3; "$n" gives n
     * plus 256; a plain integer is scaled by the context scale and flagged false. Example: "$2"
     * gives 258, and "?f3" naming the fourth equation gives 6.
     */
    private PositionFlag parseHandleValue(String value, boolean isFirst) {
        if (!StringUtils.hasText(value)) {
            return new PositionFlag(0, false);
        } else if ("left".equals(value)) {
            return new PositionFlag(isFirst ? 0 : this.viewWidth + this.marginLeft, true);
        } else if ("top".equals(value)) {
            return new PositionFlag(isFirst ? this.viewHeight : 0, true);
        } else if ("right".equals(value)) {
            return new PositionFlag(isFirst ? 1 : this.viewWidth + this.marginLeft, true);
        } else if ("bottom".equals(value)) {
            return new PositionFlag(isFirst ? this.viewHeight + this.marginTop : 1, true);
        } else {
            int index;
            // A "?" name with no matching equation falls through; it does not start with '$' and
            // does not parse as an integer, so it ends as 0 with flag false.
            if (value.charAt(0) == '?') {
                for (index = 0; index < this.equations.size(); ++index) {
                    if (StringUtil.areEqual((this.equations.get(index)).name, value.substring(1))) {
                        return new PositionFlag(index + 3, true);
                    }
                }
            }

            // tryParseInt returns Integer.MIN_VALUE when the text is not an integer, which is the
            // test used here and below.
            if (value.charAt(0) == '$' && (index = IntFormatter.tryParseInt(value.substring(1))) != -2147483648) {
                return new PositionFlag(index + 256, true);
            } else {
                int coordination;
                if ((coordination = IntFormatter.tryParseInt(value)) != -2147483648) {
                    coordination = ConversionUtils.scaleToInt(coordination, this.context.getScale());
                    return new PositionFlag(coordination, false);
                } else {
                    return new PositionFlag(0, false);
                }
            }
        }
    }

    /**
     * Encodes one part of a handle position as a pair of a kind number and a value. Edge keywords
     * use the view-box fields, "?name" uses the equation's scaled value, "$n" keeps n unscaled,
     * and a plain integer is scaled by the context scale. Example: "$1 10" gives (5, 1) for x and
     * (6, scaled 10) for y.
     */
    private EncodedIndex parseHandlePosition(String token, boolean isFirst) {
        if ("left".equals(token)) {
            return new EncodedIndex(isFirst ? 1 : 6, isFirst ? 0 : this.viewWidth + this.marginLeft);
        } else if ("top".equals(token)) {
            return new EncodedIndex(isFirst ? 6 : 1, isFirst ? this.viewHeight : 0);
        } else if ("right".equals(token)) {
            return new EncodedIndex(isFirst ? 2 : 6, isFirst ? 0 : this.viewWidth + this.marginLeft);
        } else if ("bottom".equals(token)) {
            return new EncodedIndex(isFirst ? 6 : 2, isFirst ? this.viewHeight + this.marginTop : 0);
        } else if (token.charAt(0) == '?') {
            return new EncodedIndex(6, this.findEquationValue(token.substring(1)));
        } else {
            if (token.charAt(0) == '$') {
                int index;
                if ((index = IntFormatter.tryParseInt(token.substring(1))) != -2147483648) {
                    return new EncodedIndex(5, index);
                }

                // A "$" without an integer index becomes kind 6 with value 0.
                return new EncodedIndex(6, 0);
            }

            int coordination;
            if ((coordination = IntFormatter.tryParseInt(token)) != -2147483648) {
                coordination = ConversionUtils.scaleToInt(coordination, this.context.getScale());
                return new EncodedIndex(6, coordination);
            } else {
                // Text that is none of the recognised forms gives a default EncodedIndex.
                return new EncodedIndex();
            }
        }
    }

    /**
     * name and formula are the only attributes read; any others are skipped without a report. The
     * formula is checked for unsupported names as soon as it is read.
     */
    private Equation readEquation(OdtContentHandler context) {
        XmlReader xmlReader = context.getReader();
        Equation eq = new Equation();

        while (xmlReader.moveToNextAttribute()) {
            if ("name".equals(xmlReader.getLocalName())) {
                eq.name = xmlReader.getValue();
            } else if ("formula".equals(xmlReader.getLocalName())) {
                eq.formula = xmlReader.getValue();
                this.checkFormulaSupport(eq.formula);
            }
        }

        return eq;
    }

    private void checkFormulaSupport(String formula) {
        // Lowercased first, so "Width" or "TAN" are matched too.
        if (isUnsupportedFormula(formula.toLowerCase())) {
            this.context.report(256, "Import of hasfill, hasstroke, height, logheight, logwidth, width, xstretch, ystretch, tan(n) and atan(n) values for 'draw:equation' -> 'draw:formula' attribute are not supported for this format by Aspose.Words");
        }

    }

    /**
     * Substring test, so "width" also matches logwidth, "height" matches logheight, and "tan"
     * matches atan and atan2; atan2 is still evaluated because applyOperation handles it before
     * its default case.
     */
    private static boolean isUnsupportedFormula(String formula) {
        if (formula.contains("height") || formula.contains("width")) return true;

        if (formula.contains("xstretch") ||
                formula.contains("ystretch")) {
            return true;
        }
        if (formula.contains("hasfill") ||
                formula.contains("hasstroke") ||
                formula.contains("tan")) {
            return true;
        }

        return false;
    }

    /**
     * Reads the enhanced-geometry attributes, then applies the view box and mirror flags once and
     * stores the glue-point state. Without a viewBox attribute, "0 0 21600 21600" is used.
     */
    private void readPathAttributes() {
        XmlReader xmlReader = this.context.getReader();
        int gluePointState = 0;
        String viewBox = "0 0 21600 21600";
        boolean mirrorH = false;
        boolean mirrorV = false;

        while (xmlReader.moveToNextAttribute()) {
            String name = xmlReader.getLocalName();
            String value = xmlReader.getValue();
            // The holders are made fresh for every attribute and copied back right after, so a
            // change made by readPathAttribute survives into the next iteration and the final
            // calls after the loop.
            ValueHolder<String> viewBoxHolder = new ValueHolder(viewBox);
            Cursor gluePointStateHolder = new Cursor(gluePointState);
            BooleanFlag mirrorHHolder = new BooleanFlag(mirrorH);
            BooleanFlag mirrorVHolder = new BooleanFlag(mirrorV);
            // Short-circuit order: each attribute goes to the first reader that recognises it,
            // extrusion settings first, then glue points, then path and text settings.
            boolean handled = this.readGeometryAttribute(name, value) || this.readExtraAttribute(name, value) || this.readPathAttribute(this.context, value, viewBoxHolder, gluePointStateHolder, mirrorHHolder, mirrorVHolder);
            viewBox = (String) viewBoxHolder.get();
            gluePointState = gluePointStateHolder.get();
            mirrorH = mirrorHHolder.get();
            mirrorV = mirrorVHolder.get();
            // Names not claimed by any reader are reported: indexes 41 to 50 as unsupported
            // settings, anything else as an unexpected name.
            if (!handled) {
                switch (CustomShapeParser.KEYWORDS.indexOf(xmlReader.getLocalName())) {
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        this.context.reportUnsupported(256, false, "draw:enhanced-geometry");
                        break;
                    default:
                        this.context.reportUnexpectedName("draw:enhanced-geometry", xmlReader.getLocalName());
                }
            }
        }

        // The view box is applied after all attributes so the mirror flags from any position in
        // the list take effect, and the view-box fields are reloaded from the result.
        this.context.applyImageSize(viewBox, mirrorH, mirrorV, this.shapeAttributes);
        this.loadTextInsets();
        this.shapeAttributes.setProperty(4096, gluePointState);
    }

    /**
     * Handles path, text and mirror related attributes; returns false for any other name so
     * readPathAttributes can report it.
     */
    private boolean readPathAttribute(OdtContentHandler context, String value, ValueHolder<String> viewBox, Cursor gluePointState, BooleanFlag mirrorH, BooleanFlag mirrorV) {
        XmlReader reader = context.getReader();
        boolean result = true;
        switch (CustomShapeParser.KEYWORDS.indexOf(reader.getLocalName())) {
            case 0:
                viewBox.set(value);
                break;
            case 51:
                // An enhanced-path carrying the "drawooo" prefix is not tokenized.
                if (!"drawooo".equals(reader.getPrefix())) {
                    this.tokenizeFormula(value);
                }
                break;
            case 52:
                this.readModifiers(value);
                break;
            case 53:
                this.readMirrorFlag(value);
                break;
            case 54:
                // Stored raw; parsed only in writeTextAreas, after equations have values.
                this.textAreaValues = StringUtil.split(StringUtil.trim(value), ' ');
                break;
            case 55:
                // These two cases combine through the shared state: from 0, one of them alone
                // gives 1 or 2, and both in either order give 3.
                gluePointState.set(mapStrokeState(gluePointState.get()));
                break;
            case 56:
                gluePointState.set(mapFillState(gluePointState.get()));
                break;
            case 57:
                mirrorH.set(true);
                break;
            case 58:
                mirrorV.set(true);
                break;
            case 59:
                this.readShadeMode(value);
                break;
            case 60:
                if ("perspective".equals(value)) {
                    this.shapeAttributes.setProperty(765, Boolean.FALSE);
                }
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * 1 becomes 3, anything else 2.
     */
    private static int mapFillState(int state) {
        return state == 1 ? 3 : 2;
    }

    /**
     * 2 becomes 3, anything else 1.
     */
    private static int mapStrokeState(int state) {
        return state == 2 ? 3 : 1;
    }

    /**
     * Glue-point attributes: the type goes to property 344, the points are kept raw for
     * writeGluePoints, and the leaving directions become an angle array.
     */
    private boolean readExtraAttribute(String name, String value) {
        boolean result = true;
        switch (CustomShapeParser.KEYWORDS.indexOf(name)) {
            case 61:
                this.shapeAttributes.setProperty(344, StyleFormatter.parseGluePointType(value));
                break;
            case 62:
                this.gluePointValues = StringUtil.split(StringUtil.trim(value), ' ');
                break;
            case 63:
                this.readModifierValues(value);
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Extrusion attributes. The boolean flags set a property only for one specific value ("true"
     * or "false"); any other value leaves the property unset.
     */
    private boolean readGeometryAttribute(String name, String value) {
        boolean handled = true;
        switch (CustomShapeParser.KEYWORDS.indexOf(name)) {
            case 64:
                if ("true".equals(value)) {
                    this.shapeAttributes.setProperty(700, Boolean.TRUE);
                }
                break;
            case 65:
                this.shapeAttributes.setProperty(722, ConversionUtils.parsePercentInt(value));
                break;
            case 66:
                this.readBrightness(value);
                break;
            case 67:
                this.shapeAttributes.setProperty(640, ConversionUtils.parsePercentInt(value));
                break;
            case 68:
                this.shapeAttributes.setProperty(641, ConversionUtils.parsePercentInt(value));
                break;
            case 69:
                if ("true".equals(value)) {
                    this.shapeAttributes.setProperty(701, Boolean.TRUE);
                }
                break;
            case 70:
                // -1 means this attribute fills only two properties from its parts.
                setThreeProperties(this.shapeAttributes, 705, 704, -1, value);
                break;
            case 71:
                setThreeProperties(this.shapeAttributes, 718, 719, -1, value);
                break;
            case 72:
                setThreeProperties(this.shapeAttributes, 723, 724, 725, value);
                break;
            case 73:
                setThreeProperties(this.shapeAttributes, 727, 728, 729, value);
                break;
            case 74:
                setThreeProperties(this.shapeAttributes, 710, 711, 712, value);
                break;
            case 75:
                this.readLightDirection(value);
                break;
            case 76:
                this.readExtrusionSkew(value);
                break;
            case 77:
                this.readViewpoint(value);
                break;
            case 78:
                this.shapeAttributes.setProperty(726, ConversionUtils.parseRoundedInt(value));
                break;
            case 79:
                this.shapeAttributes.setProperty(730, ConversionUtils.parseRoundedInt(value));
                break;
            case 80:
                if ("false".equals(value)) {
                    this.shapeAttributes.setProperty(766, Boolean.FALSE);
                }
                break;
            case 81:
                if ("true".equals(value)) {
                    this.shapeAttributes.setProperty(767, Boolean.TRUE);
                }
                break;
            case 82:
                if ("false".equals(value)) {
                    this.shapeAttributes.setProperty(703, Boolean.FALSE);
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Only "draft" is mapped to 1; any other value stores 0 and is reported as an unsupported
     * value.
     */
    private void readShadeMode(String token) {
        if ("draft".equals(token)) {
            this.shapeAttributes.setProperty(713, 1);
        } else {
            this.shapeAttributes.setProperty(713, 0);
            this.context.reportAttributeValue(256, "draw:custom-shape", "dr3d:shade-mode", token);
        }

    }

    /**
     * The percent sign is removed and the integer is divided by ten with truncation: "55%" stores
     * 5. Text that is not an integer sets nothing.
     */
    private void readBrightness(String token) {
        int value;
        if ((value = IntFormatter.tryParseInt(token.replace("%", ""))) != -2147483648) {
            this.shapeAttributes.setProperty(642, value / 10);
        }

    }

    /**
     * Needs exactly two parts: "50 30" stores 50 in 721 if it parses and the angle of "30" in 720.
     */
    private void readLightDirection(String token) {
        int value;
        String[] tokens;
        if ((tokens = StringUtil.split(token, ' ')).length == 2) {
            if ((value = IntFormatter.tryParseInt(tokens[0])) != -2147483648) {
                this.shapeAttributes.setProperty(721, value);
            }

            this.shapeAttributes.setProperty(720, ConversionUtils.parseAngleDegrees(tokens[1]));
        }

    }

    /**
     * Needs exactly two parts: the first is a length converted to points, the second a number
     * converted to an int.
     */
    private void readExtrusionSkew(String token) {
        String[] numbers;
        if ((numbers = StringUtil.split(token, ' ')).length == 2) {
            this.shapeAttributes.setProperty(645, LengthUnits.parseLengthToPointsInt(numbers[0]));
            this.shapeAttributes.setProperty(644, ArchiveUtil.toInt(IntFormatter.parseDouble(numbers[1])));
        }

    }

    /**
     * Parentheses are stripped and exactly three lengths are needed, each converted to points.
     */
    private void readViewpoint(String token) {
        String[] coordinates;
        if ((coordinates = StringUtil.split(token.replace("(", "").replace(")", ""), ' ')).length == 3) {
            this.shapeAttributes.setProperty(715, LengthUnits.parseLengthToPointsInt(coordinates[0]));
            this.shapeAttributes.setProperty(716, LengthUnits.parseLengthToPointsInt(coordinates[1]));
            this.shapeAttributes.setProperty(717, LengthUnits.parseLengthToPointsInt(coordinates[2]));
        }

    }

    /**
     * Comma-separated angles, each trimmed of spaces, stored as one int array in property 338; the
     * array has one entry per part.
     */
    private void readModifierValues(String token) {
        String[] directions = StringUtil.split(token, ',');
        int[] modifiers = new int[directions.length];

        for (int i = 0; i < modifiers.length; ++i) {
            modifiers[i] = ConversionUtils.parseAngleDegrees(StringUtil.trimChar(directions[i], ' '));
        }

        this.shapeAttributes.setProperty(338, modifiers);
    }

    /**
     * Stores the flag in 241 and in textPathEnabled; only "true" switches text-path on, and then
     * property 4155 becomes 136.
     */
    private void readMirrorFlag(String token) {
        this.shapeAttributes.setProperty(241, this.textPathEnabled = "true".equals(token));
        if (this.textPathEnabled) {
            this.shapeAttributes.setProperty(4155, 136);
        }

    }

    /**
     * Parentheses are stripped and up to three space-separated parts go to id1, id2 and id3 in
     * order. Example: "(10 20 30)" sets all three; "10" sets only id1.
     */
    private static void setThreeProperties(Disposable props, int id1, int id2, int id3, String token) {
        String[] parts = StringUtil.split(token.replace("(", "").replace(")", ""), ' ');
        if (id1 != -1) {
            setOptionalProperty(props, id1, parts[0]);
        }

        if (parts.length > 1 && id2 != -1) {
            setOptionalProperty(props, id2, parts[1]);
        }

        if (parts.length > 2 && id3 != -1) {
            setOptionalProperty(props, id3, parts[2]);
        }

    }

    /**
     * Empty parts are skipped so they do not overwrite a property; any other text is rounded to an
     * int.
     */
    private static void setOptionalProperty(Disposable props, int id, String token) {
        if (StringUtils.hasText(token)) {
            props.setProperty(id, ConversionUtils.parseRoundedInt(token));
        }

    }

    /**
     * Parses one coordinate token. "$n" with n from 0 to 9 reads modifier property 327 + n,
     * already scaled; "?name" takes the equation's scaled value; a plain integer is scaled by the
     * context scale unless inGluePoint is true. Anything else, including a "$n" with no stored
     * property, gives a default PositionFlag.
     */
    private PositionFlag parseCoordinate(String token, boolean inGluePoint, boolean isHorizontal) {
        if (StringUtil.startsWith(token, "$", MatchOptions.ORDINAL)) {
            int idx;
            Object indexObj;
            if ((idx = IntFormatter.tryParseInt(token.substring(1))) >= 0 && idx < 10 && (indexObj = this.shapeAttributes.getProperty(327 + idx)) != null) {
                return new PositionFlag((Integer) indexObj, true);
            }
        } else {
            if (StringUtil.startsWith(token, "?", MatchOptions.ORDINAL)) {
                return new PositionFlag(this.findEquationValue(token.substring(1)), false);
            }

            int value = IntFormatter.tryParseInt(token);
            boolean fitWidth = this.context.isFitWidth();
            boolean fitHeight = this.context.isFitHeight();
            int docWidth = this.context.getScaledWidth();
            int docHeight = this.context.getScaledHeight();
            double scale = this.context.getScaleFactor();
            // A value equal to the scaled document size is adjusted under fit mode: with
            // fit-width, width 21600 and factor 0.5, a horizontal "21600" becomes 10800 before the
            // context scale is applied.
            if (fitWidth && isHorizontal && value == docWidth) {
                value = (int) ((double) value * scale);
            }

            if (fitHeight && !isHorizontal && value == docHeight) {
                value = (int) ((double) value / scale);
            }

            if (value != -2147483648) {
                // Only addCoordinates passes inGluePoint as true in this class, for values that
                // are shifted left afterwards.
                value = inGluePoint ? value : ConversionUtils.scaleToInt(value, this.context.getScale());
                return new PositionFlag(value);
            }
        }

        return new PositionFlag();
    }

    /**
     * Called right after each applyImageSize; a property that is absent keeps the field's previous
     * value.
     */
    private void loadTextInsets() {
        Object leftObj = this.shapeAttributes.getProperty(4125);
        Object topObj = this.shapeAttributes.getProperty(4126);
        Object widthObj = this.shapeAttributes.getProperty(4127);
        Object heightObj = this.shapeAttributes.getProperty(4128);
        if (leftObj != null) {
            this.viewWidth = (Integer) leftObj;
        }

        if (topObj != null) {
            this.viewHeight = (Integer) topObj;
        }

        if (widthObj != null) {
            this.marginLeft = (Integer) widthObj;
        }

        if (heightObj != null) {
            this.marginTop = (Integer) heightObj;
        }

    }

    /**
     * Keeps every raw value for "$n" in equations, but stores scaled properties only for the first
     * eight numeric ones. Example: "5400 abc 2700" stores 327 and 329; 328 stays unset.
     */
    private void readModifiers(String token) {
        this.modifierValues = StringUtil.split(StringUtil.trim(token), ' ');
        double value = 0.0D;

        for (int i = 0; i < this.modifierValues.length && i < 8; ++i) {
            if (!Double.isNaN(value = IntFormatter.tryParseDouble(this.modifierValues[i]))) {
                this.shapeAttributes.setProperty(327 + i, ConversionUtils.scaleToInt(DoubleComparer.round(value), this.context.getScale()));
            }
        }

    }

    /**
     * Splits path text into tokens. Command letters become Character tokens; '$' and '?' start a
     * new operand; digits, '-' and other letters extend it; any other character ends it. Example:
     * "M 0 10 L $1 5" gives 'M', "0", "10", 'L', "$1", "5".
     */
    private void tokenizeFormula(String data) {
        for (int i = 0; i < data.length(); ++i) {
            char c = data.charAt(i);
            int pathCommand;
            if ((pathCommand = StyleFormatter.getPathCommand(c)) != -1) {
                this.flushToken();
                ListUtil.add(this.tokens, Character.valueOf(c));
            } else if (c != '$' && c != '?') {
                if (!Character.isDigit(c) && c != '-' && !Character.isLetter(c)) {
                    this.flushToken();
                } else {
                    this.textBuffer.append(c);
                }
            } else {
                this.flushToken();
                this.textBuffer.append(c);
            }
        }

        this.flushToken();
    }

    /**
     * Empty buffers add nothing, so repeated separators produce no empty tokens.
     */
    private void flushToken() {
        String token;
        if ((token = this.textBuffer.toString()).length() > 0) {
            ListUtil.add(this.tokens, token);
        }

        this.textBuffer.setLength(0);
    }

    /**
     * Needs at least four values; each group of four is left, top (vertical), right, bottom
     * (vertical), and the array goes to property 343.
     */
    private void writeTextAreas() {
        if (this.textAreaValues != null && this.textAreaValues.length >= 4) {
            Fingerprint[] areas = new Fingerprint[this.textAreaValues.length / 4];

            for (int i = 0; i < this.textAreaValues.length; i += 4) {
                Fingerprint textArea = new Fingerprint();
                textArea.partA = this.parseCoordinate(this.textAreaValues[i], false, true);
                textArea.partB = this.parseCoordinate(this.textAreaValues[i + 1], false, false);
                textArea.partC = this.parseCoordinate(this.textAreaValues[i + 2], false, true);
                textArea.partD = this.parseCoordinate(this.textAreaValues[i + 3], false, false);
                areas[i / 4] = textArea;
            }

            this.shapeAttributes.setProperty(343, areas);
        }

    }

    /**
     * Values are read as x,y pairs and a trailing odd value is ignored: five values give two
     * points, stored in property 337.
     */
    private void writeGluePoints() {
        if (this.gluePointValues != null) {
            Coordinate[] gluePoints = new Coordinate[this.gluePointValues.length / 2];

            for (int i = 0; i < gluePoints.length; ++i) {
                PositionFlag x = this.parseCoordinate(this.gluePointValues[i << 1], false, true);
                PositionFlag y = this.parseCoordinate(this.gluePointValues[(i << 1) + 1], false, false);
                gluePoints[i] = new Coordinate(x, y);
            }

            this.shapeAttributes.setProperty(337, gluePoints);
        }

    }

    // Turns the collected tokens into path commands and their coordinates.
    private void buildPathCommands() {
        ArrayList<PathCommand> pathCommands = new ArrayList<>();
        ArrayList<Coordinate> pathCoordinates = new ArrayList<>();
        // The command state set by the last command letter; -1 until one is seen.
        int lastNonEmptyGroupIndex = -1;
        int previousMarker = -1;
        int idx = 0;
        PathCommand pathCommand = new PathCommand();
        // True right after a command letter, false for each further coordinate group, which
        // repeats the same command.
        boolean firstCommand = true;

        while (idx < this.tokens.size()) {
            // A command letter sets up the current command; the next token is then read as its
            // coordinates.
            if (isPathCommandChar(this.tokens.get(idx))) {
                firstCommand = true;
                Cursor pathCommandStateHolder = new Cursor(lastNonEmptyGroupIndex);
                ValueHolder<PathCommand> pathCommandHolder = new ValueHolder<>(pathCommand);
                this.addTokenCommand(idx, pathCommands, previousMarker, pathCommandStateHolder, pathCommandHolder);
                lastNonEmptyGroupIndex = pathCommandStateHolder.get();
                pathCommand = pathCommandHolder.get();
                ++idx;
            } else {
                ValueHolder<PathCommand> pathCommandHolder = new ValueHolder<>(pathCommand);
                Cursor idxHolder = new Cursor(idx);
                // Each coordinate group adds the current command again, so "L 0 0 10 10" adds two
                // commands with one point each, if L takes one point.
                lastNonEmptyGroupIndex = this.addPathCommands(firstCommand, pathCommands, pathCoordinates, previousMarker, lastNonEmptyGroupIndex, pathCommandHolder, idxHolder);
                pathCommand = pathCommandHolder.get();
                idx = idxHolder.get();
                firstCommand = false;
            }
            // Remembered so the next step can tell that the same arc-type state follows itself and
            // switch it.
            previousMarker = lastNonEmptyGroupIndex;
        }

        // Coordinates and commands are stored as properties 325 and 326.
        this.writeCoordinates(pathCoordinates);
        this.writePathCommands(pathCommands);
    }

    private void writePathCommands(ArrayList<PathCommand> pathCommands) {
        PathCommand[] pathData = (PathCommand[]) pathCommands.toArray(new PathCommand[0]);
        this.shapeAttributes.setProperty(326, pathData);
    }

    private void writeCoordinates(ArrayList<Coordinate> pathCoordinates) {
        Coordinate[] coordinates = (Coordinate[]) pathCoordinates.toArray(new Coordinate[0]);
        this.shapeAttributes.setProperty(325, coordinates);
    }

    /**
     * Before any command letter (startIdx -1) nothing is added. Otherwise adds the command, then
     * reads its coordinate tokens starting at the cursor, and returns the possibly switched
     * command state.
     */
    private int addPathCommands(boolean isLast, ArrayList<PathCommand> pathCommands, ArrayList<Coordinate> pathCoordinates, int previousMarker, int startIdx, ValueHolder<PathCommand> pathCommand, Cursor pathCommandState) {
        if (startIdx == -1) {
            return startIdx;
        } else {
            Cursor startIdxHolder = new Cursor(startIdx);
            addPathCommand(isLast, pathCommands, previousMarker, startIdxHolder, pathCommand);
            startIdx = startIdxHolder.get();
            this.addCoordinates(pathCoordinates, pathCommand.get(), pathCommandState);
            return startIdx;
        }
    }

    /**
     * Reads getPointCount() pairs of tokens, advancing the cursor before each read and using the
     * token at its old position. For point index 2 of types 161 and 162 the values are read
     * unscaled and moved into the upper 16 bits: 90 becomes 5898240.
     */
    private void addCoordinates(ArrayList<Coordinate> pathCoordinates, PathCommand pathCommand, Cursor pathCommandState) {
        for (int i = 0; i < pathCommand.getPointCount(); ++i) {
            boolean isXY = i == 2 && (pathCommand.getType() == 162 || pathCommand.getType() == 161);
            PositionFlag x = this.parseCoordinate((String) this.tokens.get(pathCommandState.set(pathCommandState.get() + 1) - 1), isXY, true);
            PositionFlag y = this.parseCoordinate((String) this.tokens.get(pathCommandState.set(pathCommandState.get() + 1) - 1), isXY, false);
            if (isXY) {
                x = new PositionFlag(x.getValue() << 16);
                y = new PositionFlag(y.getValue() << 16);
            }

            ListUtil.add(pathCoordinates, new Coordinate(x, y));
        }

    }

    /**
     * A repeated group (isLast false) of state 167 or 168 following the same state switches
     * between 167 and 168 and keeps the command's argument; any other command is added as it is.
     */
    private static void addPathCommand(boolean isLast, ArrayList<PathCommand> pathCommands, int groupIndex, Cursor pathCommandState, ValueHolder<PathCommand> pathCommand) {
        if (!isLast && pathCommandState.get() == groupIndex && isMatchingArc(groupIndex, pathCommandState.get())) {
            pathCommandState.set(pathCommandState.get() == 167 ? 168 : 167);
            pathCommand.set(new PathCommand(pathCommandState.get(), pathCommand.get().getArgument()));
        }

        ListUtil.add(pathCommands, pathCommand.get());
    }

    /**
     * True only when the state is 167 or 168 and equals groupIndex.
     */
    private static boolean isMatchingArc(int groupIndex, int commandState) {
        return commandState != 167 && commandState != 168 ? false : commandState == groupIndex;
    }

    /**
     * Sets the current command from the letter, switching 167 and 168 when the same state came
     * just before. A command reporting zero points is added here, as no coordinate group will add
     * it; the others are added by addPathCommand.
     */
    private int addTokenCommand(int idx, ArrayList<PathCommand> pathCommands, int groupIndex, Cursor pathCommandState, ValueHolder<PathCommand> pathCommand) {
        pathCommandState.set(StyleFormatter.getPathCommand((Character) this.tokens.get(idx)));
        if (isMatchingArc(groupIndex, pathCommandState.get())) {
            pathCommandState.set(pathCommandState.get() == 167 ? 168 : 167);
        }

        pathCommand.set(new PathCommand(pathCommandState.get(), commandTypeFor(pathCommandState.get())));
        if (pathCommand.get().getPointCount() == 0) {
            ListUtil.add(pathCommands, pathCommand.get());
        }

        return pathCommandState.get();
    }

    /**
     * 2, 3 and 4 give 0; 163, 164 and 165 give 4; 161 and 162 give 3; every other state gives 1.
     */
    private static int commandTypeFor(int pathCommandState) {
        if (pathCommandState != 3 && pathCommandState != 4 && pathCommandState != 2) {
            if (pathCommandState != 165 && pathCommandState != 163 && pathCommandState != 164) {
                return pathCommandState != 162 && pathCommandState != 161 ? 1 : 3;
            } else {
                return 4;
            }
        } else {
            return 0;
        }
    }

    /**
     * Uses the first equation with this name whose value is numeric, cut to an int before scaling:
     * "12.7" becomes 12. No match gives 0.
     */
    private int findEquationValue(String ref) {
        for (Equation eq : this.equations) {
            double value;
            if (StringUtil.areEqual(eq.name, ref) && !Double.isNaN(value = IntFormatter.tryParseDouble(eq.value))) {
                return ConversionUtils.scaleToInt((int) value, this.context.getScale());
            }
        }

        return 0;
    }

    // Converts an infix formula into space-separated tokens in postfix order.
    private static String[] normalizeFormula(String formula) {
        NodeStack<Object> opStack = new NodeStack<>();
        StringBuilder output = new StringBuilder();
        // appendedNumberDigit is true while a "?name" is being copied, so its letters and digits
        // stay in one token.
        boolean appendedNumberDigit = false;
        // Set once an operand character is written; a pending "[-]" is only emitted after its
        // operand.
        boolean atOperatorPosition = false;
        // True where an operand is expected: at the start, after '(', an operator or a function
        // name.
        boolean expectPrimary = true;
        formula = markLeadingSign(formula);

        for (int i = 0; i < formula.length(); ++i) {
            char current = formula.charAt(i);
            // Non-zero when the text here starts with a function or sign name; the value is the
            // name's length.
            int tokenLength = functionArity(formula.substring(i));
            if (isFormulaSeparator(current)) {
                // At a separator, a "[-]" on top of the stack is emitted once its operand is
                // written: "[-] ?a+3" gives "?a [-] 3 +".
                if (hasPendingSign(opStack, atOperatorPosition)) {
                    ArchiveUtil.appendFormat(output, " {0}", new Object[]{opStack.pop()});
                }

                atOperatorPosition = false;
            }

            if (isNumberChar(current, appendedNumberDigit)) {
                output.append(current);
                atOperatorPosition = true;
            }

            if (!appendedNumberDigit) {
                // Constant names such as "pi" are copied whole, and a function name is pushed and
                // skipped so its letters are not read again.
                i = appendToken(formula, i, output, tokenLength, opStack);
            }

            appendedNumberDigit = handleFormulaChar(current, i, opStack, output, expectPrimary, appendedNumberDigit);
            expectPrimary = current == '(' || isOperator(current) || tokenLength != 0 || current == ' ' && expectPrimary;
        }

        // Whatever remains on the stack is emitted, and the output is split on spaces into the
        // postfix tokens.
        flushOperators(output, opStack);
        return StringUtil.split(output.toString(), ' ');
    }

    /**
     * Digits and '.' start or extend a number; while a "?name" is open, letters and digits extend
     * it.
     */
    private static boolean isNumberChar(char current, boolean appendedNumberDigit) {
        if ((Character.isDigit(current) || current == '.') && !appendedNumberDigit) {
            return true;
        } else {
            return appendedNumberDigit && Character.isLetterOrDigit(current);
        }
    }

    /**
     * Characters where an operand can end: space, '?', ',', ')', any letter or operator.
     */
    private static boolean isFormulaSeparator(char current) {
        boolean atOperatorPosition = current == ' ' || current == '?' || current == ',' || current == ')';
        return atOperatorPosition ? true : Character.isLetter(current) || isOperator(current);
    }

    /**
     * True only when the top is the string "[-]" and an operand has already been written.
     */
    private static boolean hasPendingSign(NodeStack<Object> opStack, boolean atOperatorPosition) {
        return opStack.size() > 0 && (opStack.peek() instanceof String && "[-]".equals((String) opStack.peek()) && atOperatorPosition);
    }

    /**
     * Returns the index to continue from: a function name of length n moves i ahead by n - 1, so
     * the caller's ++i lands just after it.
     */
    private static int appendToken(String formula, int i, StringBuilder output, int tokenLength, NodeStack<Object> opStack) {
        int tokenKind;
        if ((tokenKind = tokenKind(formula.substring(i))) != 0) {
            ArchiveUtil.append(output, formula.substring(i, i + tokenKind));
        }

        if (tokenLength != 0) {
            opStack.push(formula.substring(i, i + tokenLength));
            i += tokenLength - 1;
        }

        return i;
    }

    /**
     * Handles one character. '?' returns true to open a name; space, '$', ')', ',' and operators
     * return false; '(' and other characters return the last argument unchanged.
     */
    private static boolean handleFormulaChar(char current, int i, NodeStack<Object> opStack, StringBuilder output, boolean atOperatorPosition, boolean expectPrimary) {
        switch (current) {
            case ' ':
                return false;
            case '$':
                output.append(current);
                return false;
            case '(':
                opStack.push(current);
                break;
            case ')':
            case ',':
                popUntilParen(opStack, output, current);
                // A ')' whose '(' followed a function name also emits that name: "sin(?a)" gives
                // "?a sin".
                if (isCloseAfterFunction(current, opStack)) {
                    ArchiveUtil.appendFormat(output, " {0}", new Object[]{opStack.pop()});
                }

                return false;
            case '?':
                output.append(current);
                return true;
            default:
                if (isOperator(current)) {
                    appendOperator(current, output, opStack, i == 0, atOperatorPosition);
                    return false;
                }
        }

        return expectPrimary;
    }

    /**
     * Only ')' can close a function call; ',' only separates arguments.
     */
    private static boolean isCloseAfterFunction(char current, NodeStack<Object> opStack) {
        boolean isClose = current == ')';
        return isClose ? opStack.size() > 0 && functionArity(opStack.peek().toString()) > 0 : false;
    }

    // Marks a sign that starts an operand, e.g. "-" becomes "[-] ".
    private static String markLeadingSign(String formula) {
        StringBuilder result = new StringBuilder();
        boolean expectValue = true;

        for (int i = 0; i < formula.length(); ++i) {
            char ch;
            // A '+' or '-' where a value is expected becomes "[+] " or "[-] ": "2*-3" becomes
            // "2*[-] 3".
            if ((ch = formula.charAt(i)) != '+' && ch != '-' || !expectValue) {
                result.append(ch);
            } else {
                ArchiveUtil.append(result, StringUtil.format("[{0}] ", Character.valueOf(ch)));
                expectValue = false;
            }

            // Sign, '(' and operators keep a value expected; a space keeps the previous
            // expectation; any other character ends it.
            expectValue = isSpaceOrOperator(ch, expectValue);
        }

        return result.toString();
    }

    private static boolean isSpaceOrOperator(char ch, boolean expectValue) {
        return ch != '(' && !isOperator(ch) && (ch != ' ' || !expectValue) ? false : true;
    }

    /**
     * Operators already on the stack with the same or higher precedence are emitted first, so
     * "8-2-1" gives "8 2 - 1 -" and "1+2*3" gives "1 2 3 * +".
     */
    private static void appendOperator(char operator, StringBuilder output, NodeStack<Object> opStack, boolean isFirst, boolean atOperatorPosition) {
        // A sign at the start or where an operand is expected gets a "0" in front so it works as a
        // binary operator.
        if (needsLeadingZero(operator, isFirst, atOperatorPosition)) {
            ArchiveUtil.append(output, "0");
        }

        output.append(' ');

        boolean flushTop = true;
        // Stops at a '(' or a function name, which are not operator characters.
        while (opStack.size() != 0 && opStack.peek() instanceof Character && flushTop) {
            char top = (Character) opStack.peek();
            if (flushTop = isOperator(top) && operatorPrecedence(operator) <= operatorPrecedence(top)) {
                ArchiveUtil.appendFormat(output, "{0} ", new Object[]{opStack.pop()});
            }
        }

        opStack.push(operator);
    }

    private static boolean needsLeadingZero(char operator, boolean isFirst, boolean atOperatorPosition) {
        boolean isUnarySign = operator == '+' || operator == '-';
        return isUnarySign && (isFirst || atOperatorPosition);
    }

    /**
     * Operators are emitted directly; any other entries are gathered by popOperatorsToBuilder.
     */
    private static void flushOperators(StringBuilder output, NodeStack<Object> opStack) {
        while (opStack.size() != 0) {
            ArchiveUtil.appendFormat(output, " {0}", new Object[]{!isOperatorObject(opStack.peek()) ? popOperatorsToBuilder(opStack) : opStack.pop()});
        }

    }

    /**
     * Collects function names up to the next operator and drops other entries such as '('; if no
     * function name is found the formula is rejected.
     */
    private static StringBuilder popOperatorsToBuilder(NodeStack<Object> opStack) {
        StringBuilder parameters = new StringBuilder();

        while (opStack.size() != 0 && !isOperatorObject(opStack.peek())) {
            if (opStack.peek() instanceof String && functionArity(opStack.peek().toString()) != 0) {
                ArchiveUtil.appendObject(parameters, opStack.pop());
            } else {
                opStack.pop();
            }
        }

        if (functionArity(parameters.toString()) == 0) {
            throw new IllegalStateException("ODT formula is wrong");
        } else {
            return parameters;
        }
    }

    /**
     * Anything that is not a function name or a single operator character is an operand, including
     * numbers, keywords and "$n".
     */
    private static boolean isOperand(String token) {
        return functionArity(token) == 0 && !isOperatorToken(token);
    }

    private static boolean isOperator(char ch) {
        return ch == '+' || ch == '-' || ch == '*' || ch == '/';
    }

    private static boolean isOperatorToken(String token) {
        return token.length() == 1 && isOperator(token.charAt(0));
    }

    /**
     * Accepts an operator either as a Character or as a one-character String.
     */
    private static boolean isOperatorObject(Object token) {
        if (token instanceof Character) {
            char charValue;
            return isOperator(charValue = ((Character) token).charValue());
        } else {
            String stringToken;
            return (stringToken = ArchiveUtil.tryCast(token, String.class)) != null && isOperatorToken(stringToken);
        }
    }

    /**
     * ')' pops and emits operators down to and including '('. ',' emits the operators above '('
     * but leaves '(' in place so the call continues: at the comma in "min(1+2,3)" "+" is emitted
     * and '(' stays. Nothing happens when the top is not a Character.
     */
    private static void popUntilParen(NodeStack<Object> opStack, StringBuilder output, char token) {
        if (opStack.peek() instanceof Character) {
            boolean preserveTop;
            Character op = (Character) ((preserveTop = token == ',') ? opStack.peek() : opStack.pop());

            while (op != '(') {
                if (preserveTop) {
                    opStack.pop();
                }

                ArchiveUtil.appendFormat(output, " {0}", new Object[]{op});
                // Running out of stack before a '(' means the parentheses do not match.
                if (opStack.size() == 0) {
                    throw new IllegalStateException("ODT formula is wrong");
                }

                op = (Character) (preserveTop ? opStack.peek() : opStack.pop());
            }

            if (preserveTop) {
                output.append(' ');
            }

        }
    }

    /**
     * '*' and '/' rank 2, '+' and '-' rank 1, everything else 0.
     */
    private static int operatorPrecedence(char operator) {
        return operator != '+' && operator != '-' ? (operator != '*' && operator != '/' ? 0 : 2) : 1;
    }

    /**
     * Returns the length of a constant name at the start of the text, e.g. 2 for "pi" and 6 for
     * "height", or 0.
     */
    private static int tokenKind(String token) {
        String key;
        if (StringUtil.startsWith(key = token.toLowerCase(), "pi", MatchOptions.ORDINAL)) {
            return 2;
        } else if (StringUtil.startsWith(key, "top", MatchOptions.ORDINAL)) {
            return 3;
        } else if (StringUtil.startsWith(key, "left", MatchOptions.ORDINAL)) {
            return 4;
        } else if (!StringUtil.startsWith(key, "right", MatchOptions.ORDINAL) && !StringUtil.startsWith(key, "width", MatchOptions.ORDINAL)) {
            if (!StringUtil.startsWith(key, "bottom", MatchOptions.ORDINAL) && !StringUtil.startsWith(key, "height", MatchOptions.ORDINAL)) {
                if (StringUtil.startsWith(key, "hasfill", MatchOptions.ORDINAL)) {
                    return 7;
                } else if (!StringUtil.startsWith(key, "xstretch", MatchOptions.ORDINAL) && !StringUtil.startsWith(key, "ystretch", MatchOptions.ORDINAL) && !StringUtil.startsWith(key, "logwidth", MatchOptions.ORDINAL)) {
                    return !StringUtil.startsWith(key, "hasstroke", MatchOptions.ORDINAL) && !StringUtil.startsWith(key, "logheight", MatchOptions.ORDINAL) ? 0 : 9;
                } else {
                    return 8;
                }
            } else {
                return 6;
            }
        } else {
            return 5;
        }
    }

    /**
     * Returns the length of the function or sign name the text starts with, e.g. 3 for "sin" or
     * "[-]", 5 for "atan2", or 0; callers treat non-zero as "is a function".
     */
    private static int functionArity(String token) {
        String key;
        if (StringUtil.startsWith(key = token.toLowerCase(), "[-]", MatchOptions.ORDINAL)) {
            return 3;
        } else if (StringUtil.startsWith(key, "[+]", MatchOptions.ORDINAL)) {
            return 3;
        } else if (StringUtil.startsWith(key, "if", MatchOptions.ORDINAL)) {
            return 2;
        } else {
            boolean isMinMax = StringUtil.startsWith(key, "min", MatchOptions.ORDINAL) || StringUtil.startsWith(key, "max", MatchOptions.ORDINAL);
            if (!StringUtil.startsWith(key, "abs", MatchOptions.ORDINAL) && !StringUtil.startsWith(key, "sin", MatchOptions.ORDINAL) && !StringUtil.startsWith(key, "cos", MatchOptions.ORDINAL) && !StringUtil.startsWith(key, "tan", MatchOptions.ORDINAL) && !isMinMax) {
                if (StringUtil.startsWith(key, "atan2", MatchOptions.ORDINAL)) {
                    return 5;
                } else {
                    return !StringUtil.startsWith(key, "sqrt", MatchOptions.ORDINAL) && !StringUtil.startsWith(key, "atan", MatchOptions.ORDINAL) ? 0 : 4;
                }
            } else {
                return 3;
            }
        }
    }

    /**
     * Only Character tokens that are one of these capital letters count as path commands; String
     * tokens never do.
     */
    private static boolean isPathCommandChar(Object token) {
        return token instanceof Character && "ABCFLMNQSTUVWXYZ".indexOf((Character) token) != -1;
    }
}
