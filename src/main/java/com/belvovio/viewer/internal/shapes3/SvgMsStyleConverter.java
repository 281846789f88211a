/*
 * Rewrites an SVG image so that fill and stroke settings shared by all its visible shapes are
 * stated once, as a theme class rule or as direct attributes. collectStyles parses the source,
 * reads theme class names carrying lumMod/lumOff values, then walks every visible shape and merges
 * its stroke width, opacities, colors and dash pattern into fillStyle and strokeStyle, marking a
 * value NaN or -1 once shapes disagree. buildConvertedDocument reparses the source, strips
 * repeated attributes, writes a new style element and stamps the shared values onto visible nodes.
 * The collect pass must run before the build pass.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.fetch.FontRegistry;
import com.belvovio.viewer.internal.fetch.FontSourceHolder;
import com.belvovio.viewer.internal.fetch.StyleDeclarations;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.svg.style2.SvgFigureFinder;
import com.belvovio.viewer.internal.svg.style2.StyleAttributes;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.style2.SvgException;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.RawText;
import com.belvovio.viewer.internal.c.a.s.c.svg.SvgWriter;
import com.belvovio.viewer.internal.c.a.s.c.svg.SvgParser;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

import java.util.Iterator;

class SvgMsStyleConverter {
    final ColorFilterState getFillStyle() {
        return fillStyle;
    }

    /**
     * Setters are private, so outside callers can read the two style objects but not replace them.
     */
    private void setFillStyle(ColorFilterState value) {
        fillStyle = value;
    }

    final NumericStyleShape getStrokeStyle() {
        return strokeStyle;
    }

    private void setStrokeStyle(NumericStyleShape value) {
        strokeStyle = value;
    }

    /**
     * Its SVG text is parsed afresh by both collectStyles and buildConvertedDocument, and the
     * object itself is returned when no shared style is found.
     */
    private SvgData sourceDocument;
    /**
     * Declarations whose keys collectStyles scans for theme class names; this and the next three
     * tables are replaced by each loadSvg call.
     */
    private StyleDeclarations styleRules;
    private FontRegistry styleMap;
    /**
     * Inline properties per element, looked up with the keys of styleMap's elements so
     * applyStyleOverrides can pair the two.
     */
    private Dictionary2<String, ICollectionWrapper<String, String>> styleOverrides;
    /**
     * When it holds a font source, each item's label is parsed into styleRules before the keys are
     * scanned.
     */
    private FontSourceHolder styleSheet;
    /**
     * Shared state, seeded from the shape entry, narrowed by the collect pass and read when the
     * output is built.
     */
    private ColorFilterState fillStyle;
    private NumericStyleShape strokeStyle;
    /**
     * checkNode merges an element only when its tag sits at one of the nine positions 0 to 8 here.
     */
    private static final StringIndexMap shapeElementNames = new StringIndexMap("text", "tspan", "rect",
            "circle", "ellipse", "line",
            "polyline", "polygon", "path");


    /**
     * A document that is not an SvgData makes the cast throw ClassCastException; both style
     * objects are seeded from the same entry.
     */
    public SvgMsStyleConverter(ShapeFrame entry, ImageOwner document) {
        this.sourceDocument = (SvgData)document;
        setFillStyle(new ColorFilterState(entry));
        setStrokeStyle(new NumericStyleShape(entry));
    }

    /**
     * When both styles report none after collecting, the source object itself is returned rather
     * than a new document.
     */
    final ImageOwner getConvertedDocument() {
        collectStyles();
        if ((getStrokeStyle().isNone()) && getFillStyle().isNone())
            return sourceDocument;

        return buildConvertedDocument();
    }

    private void collectStyles() {
        // loadSvg resets and refills the style tables, so it must run before the font source and
        // declarations below are read.
        SvgFigureFinder svgDoc = loadSvg(sourceDocument.getSvgContent());
        SvgElement node = svgDoc.owner;
        // Items from the linked source go into the same declarations, so their class names are
        // scanned together with the document's own.
        if (styleSheet.getFontSource() != null) {
            Iterator<Element2> iter = styleSheet.getFontSource().getItems().getIterator();
            try {
                while (iter.hasNext()) {
                    Element2 stNode = iter.next();
                    styleRules.parseDeclarations(stNode.getLabel());
                }
            } finally {
                // Iterators are disposed when they implement Disposable, even if parsing throws.
                if (TypeUtil.isAssignable(iter, Disposable.class))
                    ((Disposable)iter).dispose();
            }
        }
        Iterator<KeyValuePair2<String, String>> iterator = styleRules.getDeclarations().getEntryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, String> stylePair = iterator.next();
                // A key qualifies only when it holds the theme marker and a Fill or Stroke suffix;
                // idx2 is passed on as the cut point, and a key with both suffixes updates both
                // styles.
                int idx = StringUtil.indexOf(stylePair.getKey(), ".MsftOfcThm");
                int idx2 = StringUtil.indexOf(stylePair.getKey(), "Fill");
                if ((idx >= 0) && (idx2 >= 0))
                    parseStyleProperties(getFillStyle(), (String)stylePair.getKey(), idx2);

                idx2 = StringUtil.indexOf(stylePair.getKey(), "Stroke");
                if ((idx >= 0) && (idx2 >= 0))
                    parseStyleProperties(getStrokeStyle(), (String)stylePair.getKey(), idx2);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        // Shapes are checked after the class scan, because updateNodeStyle tracks raw colors only
        // when no theme color (colorCount -1) was found.
        initializeAndCheck(node);
    }

    /**
     * Cuts the name just before the underscore ahead of the suffix and reads key/value pairs, e.g.
     * '.MsftOfcThm_X_lumMod_75_lumOff_25_Fill' becomes '.MsftOfcThm_X_lumMod_75_lumOff_25', six
     * parts: theme X, brightness 0.75, contrast 0.25.
     */
    private void parseStyleProperties(ColorFilterState entry, String styleName, int fillLen) {
        // The class name consists of name_value pairs
        String[] tmp = StringUtil.split(StringUtil.substring(styleName, 0, fillLen - 1), new char[] {'_'}, (short)0);
        // An odd count would leave a key without a value, so the whole name is rejected.
        if ((tmp.length % 2) > 0)
            throw new SvgException(0, "Invalid SvgMsStyle", styleName);

        float val = 0;
        for (int i = 0; i < tmp.length; i += 2) {
            // The theme value loses any 'Main' text, an empty result maps to NotDefined, and the
            // parsed enum value is stored through setColorCount.
            if (".MsftOfcThm".equals(tmp[i])) {
                String val2 = StringUtil.replace(tmp[i + 1], "Main", "");
                if (StringUtil.isEmpty(val2))
                    val2 = "NotDefined";

                entry.setColorCount((int)(long)Long.valueOf(EnumHelper.parseValue(TypeUtil.toType(ThemeColor.class),
                        val2)));
                continue;
            }
            // Percentages are divided by 100, so lumMod_75 gives 0.75; a failed parse leaves the
            // property unchanged, and unknown keys are skipped.
            if ("lumMod".equals(tmp[i])) {
                float[] tmpVal = new float[] {val};
                boolean success = FloatUtil.tryParse(tmp[i + 1], tmpVal);
                val = tmpVal[0];
                if (success)
                    entry.setBrightness(val / 100.0f);

                continue;
            }
            if ("lumOff".equals(tmp[i])) {
                float[] tmpVal = new float[] {val};
                boolean success = FloatUtil.tryParse(tmp[i + 1], tmpVal);
                val = tmpVal[0];
                if (success)
                    entry.setContrast(val / 100.0f);

                continue;
            }
        }
        // Type 1 is the value buildStyleCss and updateNodeStyle require before they use this
        // style's color.
        entry.setType((byte)1);
    }

    /**
     * The element's own attributes are the reference set, so descendants drop values that merely
     * repeat it.
     */
    private void removeStyleProps(SvgElement node) {
        removeOverriddenProps(node, node.attributes);
    }

    /**
     * Walks every descendant, visible or not: an attribute equal to the reference is removed, and
     * a transform starting with the reference keeps only the rest, e.g. reference 'scale(2)' and
     * child 'scale(2) translate(5)' leave 'translate(5)'.
     */
    private void removeOverriddenProps(SvgElement node, ICollectionWrapper<String, String> originalProps) {
        for (int i = 0; i < node.getChildren().getCount(); i++) {
            SvgElement n = node.getChildren().get(i);
            Iterator<KeyValuePair2<String, String>> iterator = originalProps.getIterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<String, String> pair = iterator.next();
                    if (n.attributes.hasAttribute(pair.getKey())) {
                        if (StringUtil.equals(n.attributes.getAttribute(pair.getKey()), pair.getValue()))
                            n.attributes.removeAttribute(pair.getKey());
                        else
                            if ("transform".equals(pair.getKey())
                                    && StringUtil.startsWith(n.attributes.getAttribute("transform"),
                                    originalProps.get_Item("transform"))) {
                                String newValue
                                        = StringUtil.trim(StringUtil.remove(
                                        n.attributes.getAttribute("transform"), 0,
                                        ((String)originalProps.get_Item("transform")).length()));
                                // A transform reduced to nothing is dropped instead of being kept
                                // empty.
                                if (StringUtil.isEmpty(newValue)) {
                                    n.attributes.removeAttribute("transform");
                                    i--;
                                } else
                                    n.attributes.setAttribute("transform", newValue);
                            }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
            removeOverriddenProps(n, originalProps);
        }
    }

    /**
     * Reads fillStyle and strokeStyle as collectStyles left them; without that pass it uses the
     * constructor's state. Reparsing means attribute edits made during collecting do not reach the
     * output.
     */
    public final ImageOwner buildConvertedDocument() {
        String styleNew = buildStyleCss();
        SvgFigureFinder doc = loadSvg(sourceDocument.getSvgContent());
        SvgElement node = doc.owner;
        // Redundant attributes are stripped before new values are applied; in the other order the
        // applied values, equal on parent and child, would be stripped from the children again.
        traverseVisible(node, new Operation() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.DOM.Util.SvgMsStyleConverter.RemoveAllPropsFromChildren(Aspose.Svg.Model.SvgNode)";
            }

            @Override
            public void apply(SvgElement element) {
                removeStyleProps(element);
            }
        });
        // The old style element is removed even when the CSS is empty, in which case nothing
        // replaces it.
        replaceStyleElement(doc, styleNew);
        if (!getStrokeStyle().isNone() || !getFillStyle().isNone())
            traverseVisible(node, new Operation() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.DOM.Util.SvgMsStyleConverter.ApplyNewMsStyle(Aspose.Svg.Model.SvgNode)";
                }

                @Override
                public void apply(SvgElement element) {
                    applyStyleToNode(element);
                }
            });

        // The result keeps the source's options and name but holds the newly serialized markup.
        return new SvgData(SvgWriter.serialize(doc), sourceDocument.getOptions(), sourceDocument.getName());
    }

    /**
     * Builds at most one rule per style, only for type 1 with a theme color, in the format
     * parseStyleProperties reads. Percentages round half-even, e.g. contrast 0.125 gives 12.5,
     * then 12.
     */
    private String buildStyleCss() {
        MutableString sb = new MutableString();
        if ((getFillStyle().getType() == 1) && (getFillStyle().getColorCount() != -1)) {
            sb.appendString(StringUtil.concat(".MsftOfcThm", "_",
                    EnumConverter.getName(ThemeColor.class, getFillStyle().getColorCount()), "_"));
            // A NaN brightness or contrast leaves its pair out of the class name.
            if (!FloatUtil.isNaN(getFillStyle().getBrightness()))
                sb.appendString(StringUtil.concat("lumMod", "_", IntUtils.toStringInvariant(TypeUtil.castToInt(
                        MathUtils.roundHalfEven(getFillStyle().getBrightness()
                                * 100.0f), 14)), "_"));

            if (!FloatUtil.isNaN(getFillStyle().getContrast()))
                sb.appendString(StringUtil.concat("lumOff", "_", IntUtils.toStringInvariant(TypeUtil.castToInt(
                        MathUtils.roundHalfEven(getFillStyle().getContrast()
                                * 100.0f), 14)), "_"));
            sb.appendString(StringUtil.concat("Fill",
                    " {\n fill:", getFillStyle().toDisplayString(), ";\n}\n"));
        }
        if ((getStrokeStyle().getType() == 1) && (getStrokeStyle().getColorCount() != -1)) {
            sb.appendString(StringUtil.concat(".MsftOfcThm", "_", EnumConverter.getName(ThemeColor.class,
                    getStrokeStyle().getColorCount()), "_"));
            if (!FloatUtil.isNaN(getStrokeStyle().getBrightness()))
                sb.appendString(StringUtil.concat("lumMod", "_", IntUtils.toStringInvariant(TypeUtil.castToInt(
                        MathUtils.roundHalfEven(getStrokeStyle().getBrightness()
                                * 100.0f), 14)), "_"));

            if (!FloatUtil.isNaN(getStrokeStyle().getContrast()))
                sb.appendString(StringUtil.concat("lumOff", "_", IntUtils.toStringInvariant(TypeUtil.castToInt(
                        MathUtils.roundHalfEven(getStrokeStyle().getContrast()
                                * 100.0f), 14)), "_"));
            sb.appendString(StringUtil.concat("Stroke",
                    " {\n stroke:", getStrokeStyle().toDisplayString(), ";\n}\n"));
        }
        return sb.toString();
    }

    /**
     * Only the first attribute-less style child of the found figure is removed; the new style goes
     * to index 0 so it precedes all other content.
     */
    private void replaceStyleElement(SvgFigureFinder doc, String styleNew) {
        SvgGraphicStyle node = doc.findFirstFigure();
        for (int i = 0; i < node.getChildren().getCount(); i++) {
            SvgElement nd = node.getChildren().get(i);
            if (("style".equals(nd.tagName)) && (nd.attributes.size() == 0)) {
                node.getChildren().removeAt(i);
                break;
            }
        }
        if (!StringUtil.isEmpty(styleNew)) {
            SvgElement styleNode = new SvgElement("style", new StyleAttributes(), doc.owner);
            styleNode.addChild(new RawText(styleNew));
            node.getChildren().insert(0, styleNode);
        }
    }

    /**
     * Visits children pre-order, applying op to an element before its descendants. Non-renderable
     * children and elements hidden by visibility or display are skipped with their whole subtrees,
     * so hidden shapes never affect the shared values.
     */
    private void traverseVisible(SvgElement node, Operation op) {
        for (int i = 0; i < node.getChildren().getCount(); i++) {
            SvgElement nd = node.getChildren().get(i);
            if (SvgStyleUtil.isRenderableElement(nd)) {
                String visibilityTmp = nd.attributes.getAttribute("visibility");
                //Ignore invisible elements
                if (StringUtil.equalsWithComparison("hidden", visibilityTmp, (short)3)
                        || StringUtil.equalsWithComparison("collapse", visibilityTmp, (short)3)
                        || StringUtil.equalsWithComparison("none", nd.attributes.getAttribute("display"), (short)3))
                    continue;

                op.apply(nd);
                traverseVisible(nd, op);
            }
        }
    }

    /**
     * Root svg elements are left alone; opacity and width are written only when all checked shapes
     * agreed (not NaN), formatted with the invariant culture.
     */
    private void applyStyleToNode(SvgElement node) {
        if (node == null)
            return;

        if ("svg".equals(node.tagName))
            return;

        if (!getFillStyle().isNone()) {
            node.attributes.setAttribute("fill", getFillStyle().toDisplayString());
            if (!FloatUtil.isNaN(getFillStyle().getGain()))
                node.attributes.setAttribute("fill-opacity",
                        FloatUtil.toStringWithProvider(getFillStyle().getGain(), CultureInfo2.getInvariantCulture()));
        }
        if (!getStrokeStyle().isNone()) {
            node.attributes.setAttribute("stroke", getStrokeStyle().toDisplayString());
            if (!FloatUtil.isNaN(getStrokeStyle().getGain())) {
                node.attributes.setAttribute("stroke-opacity",
                        FloatUtil.toStringWithProvider(getStrokeStyle().getGain(), CultureInfo2.getInvariantCulture()));
            }
            if (!DoubleHelper.isNaN(getStrokeStyle().getWidth())) {
                node.attributes.setAttribute("stroke-width", DoubleHelper.toStringWithProvider(
                        getStrokeStyle().getWidth(), CultureInfo2.getInvariantCulture()));
            }
            // Dash type -1 (no pattern or shapes disagree) and 0 (never set) write no dash array;
            // other types replace the line cap, 1 giving round, 2 square, the rest none.
            if ((getStrokeStyle().getDashType() != -1) && (getStrokeStyle().getDashType() != 0)) {
                node.attributes.removeAttribute("stroke-linecap");
                node.attributes.setAttribute("stroke-dasharray",
                        BorderPatternTable.buildPatternString(getStrokeStyle().getDashType(),
                                getStrokeStyle().getWidth()));
                if (getStrokeStyle().getDashType() == 1)
                    node.attributes.setAttribute("stroke-linecap", "round");

                if (getStrokeStyle().getDashType() == 2)
                    node.attributes.setAttribute("stroke-linecap", "square");
            }
        }
    }

    /**
     * Each call replaces the four style tables before parsing, so an earlier parse's tables never
     * mix with the new document's.
     */
    private SvgFigureFinder loadSvg(String svg) {
        styleRules = new StyleDeclarations();
        styleMap = new FontRegistry();
        styleOverrides = new Dictionary2<String, ICollectionWrapper<String, String>>();
        styleSheet = new FontSourceHolder();
        SvgFigureFinder doc = SvgParser.parse(svg);
        SvgElement node = doc.owner;
        SvgStyleUtil.appendStyleText(node, styleRules, false);
        SvgStyleUtil.indexElements(node, styleMap, sourceDocument.getHelper());
        SvgStyleUtil.inlineStyleAttributes(node, false, styleOverrides);
        SvgStyleUtil.writeCssLinks(node, sourceDocument.getHelper(), styleSheet);
        return doc;
    }

    private void initializeAndCheck(SvgElement node) {
        applyStyleOverrides(node);
        // -MaxValue marks a value not yet taken from any node
        getStrokeStyle().setWidth(-3.4028234663852886E38);
        getFillStyle().setGain(-3.4028235E38f);
        getStrokeStyle().setGain(-3.4028235E38f);
        // Types start at 1 and dash type at 0, the states updateNodeStyle treats as nothing seen
        // yet; a disagreeing shape moves them to -1.
        getFillStyle().setType((byte)1);
        getStrokeStyle().setType((byte)1);
        getStrokeStyle().setDashType((byte)0);

        traverseVisible(node, new Operation() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.DOM.Util.SvgMsStyleConverter.CheckNode(Aspose.Svg.Model.SvgNode)";
            }

            @Override
            public void apply(SvgElement element) {
                checkNode(element);
            }
        });
    }

    /**
     * Writes each element's inline overrides into its attributes, adding or replacing, then strips
     * equal values from its descendants; non-renderable use elements are then removed from the
     * whole tree.
     */
    private void applyStyleOverrides(SvgElement node) {
        Iterator<KeyValuePair2<String, SvgElement>> iterator = styleMap.getElements().getEntryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, SvgElement> pair = iterator.next();
                if (styleOverrides.containsKey(pair.getKey())) {
                    ICollectionWrapper<String, String> st = styleOverrides.get_Item(pair.getKey());
                    Iterator<KeyValuePair2<String, String>> iter = st.getIterator();
                    try {
                        while (iter.hasNext()) {
                            KeyValuePair2<String, String> pa = iter.next();
                            if (pair.getValue().attributes.hasAttribute(pa.getKey()))
                                pair.getValue().attributes.setAttribute(pa.getKey(), pa.getValue());
                            else
                                pair.getValue().attributes.addAttribute(pa.getKey(), pa.getValue());
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iter, Disposable.class))
                            ((Disposable)iter).dispose();
                    }
                    removeOverriddenProps(pair.getValue(), st);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        removeUseElements(node);
    }

    private void removeUseElements(SvgElement node) {
        for (int i = 0; i < node.getChildren().getCount(); i++) {
            SvgElement n = node.getChildren().get(i);
            if (!SvgStyleUtil.isRenderableElement(n) && "use".equals(n.tagName))
                node.getChildren().removeAt(i--);

            removeUseElements(n);
        }
    }

    private void checkNode(SvgElement node) {
        if (node == null)
            return;

        // Tags outside the nine names fall to default and are ignored, so only shape and text
        // elements feed the merge.
        switch (shapeElementNames.indexOf(node.tagName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                updateNodeStyle(node);
                break;
            default:
                break;
        }
    }

    /**
     * Merges one shape into the shared state. A numeric value survives only while all shapes so
     * far agree, e.g. stroke-widths 2, 2 keep 2, but a third shape with 3 or with none turns it
     * NaN, after which it is no longer checked.
     */
    private void updateNodeStyle(SvgElement node) {
        StyleAttributes atts = node.attributes;
        // Stroke-Width
        if (!DoubleHelper.isNaN(getStrokeStyle().getWidth()))
            getStrokeStyle().setWidth(mergeValue(
                    (float)getStrokeStyle().getWidth(), atts.getAttribute("stroke-width")));

        // Stroke-Opacity
        if (!FloatUtil.isNaN(getStrokeStyle().getGain()))
            getStrokeStyle().setGain(mergeValue(
                    getStrokeStyle().getGain(), atts.getAttribute("stroke-opacity")));

        // Fill-Opacity
        if (!FloatUtil.isNaN(getFillStyle().getGain()))
            getFillStyle().setGain(mergeValue(getFillStyle().getGain(), atts.getAttribute("fill-opacity")));

        // Set fill style
        if ((!getFillStyle().isNone()) && (getFillStyle().getType() == 1)
                && (getFillStyle().getColorCount() == -1)) {
            // The first color seen becomes the shared one; a later differing color resets it to
            // empty and sets type -1, which stops further color checks for this style.
            Nullable<ArgbColor> color = parseColor(atts.getAttribute("fill")).copy();
            if ((ArgbColor.hasSameFields(getFillStyle().getStateValue(), ArgbColor.empty))
                    && (Nullable.notEqual(color, null))) {
                Nullable<ArgbColor> styleColor = color.copy();
                if (!styleColor.hasValue())
                    styleColor = new Nullable(ArgbColor.empty.duplicate());

                getFillStyle().setStateValue(styleColor.getValue().duplicate());
            } else if (Nullable.notEqual(new Nullable<ArgbColor>(getFillStyle().getStateValue().duplicate()),
                    color)) {
                getFillStyle().setStateValue(ArgbColor.empty.duplicate());
                getFillStyle().setType((byte)-1);
            }
        }
        // Set stroke style
        if ((!getStrokeStyle().isNone()) && (getStrokeStyle().getType() == 1)
                && (getStrokeStyle().getColorCount() == -1)) {
            Nullable<ArgbColor> color = parseColor(atts.getAttribute("stroke")).copy();
            if ((ArgbColor.hasSameFields(getStrokeStyle().getStateValue(), ArgbColor.empty))
                    && (Nullable.notEqual(color, null))) {
                Nullable<ArgbColor> styleColor = color.copy();
                if (!styleColor.hasValue())
                    styleColor = new Nullable(ArgbColor.empty.duplicate());

                getStrokeStyle().setStateValue(styleColor.getValue().duplicate());
            } else if (Nullable.notEqual(new Nullable<ArgbColor>(getStrokeStyle().getStateValue().duplicate()),
                    color)) {
                getStrokeStyle().setStateValue(ArgbColor.empty.duplicate());
                getStrokeStyle().setType((byte)-1);
            }
        }
        // Set DashArrayType
        if (getStrokeStyle().getDashType() != -1) {
            // Runs after the stroke-width merge above because the pattern is measured against the
            // merged width; 0 takes the first shape's type, and any later mismatch sets -1 for
            // good.
            byte tmpType = getDashArrayType(node);
            if (getStrokeStyle().getDashType() == 0)
                getStrokeStyle().setDashType(tmpType);
            else if (getStrokeStyle().getDashType() != tmpType)
                getStrokeStyle().setDashType((byte)-1);
        }
    }

    /**
     * Drops the first character and parses the rest; on success alpha is forced to 255. An empty
     * or unparsable value gives an empty Nullable, not null.
     */
    private Nullable<ArgbColor> parseColor(String color) {
        if (!StringUtil.isEmpty(color)) {
            int val;
            int[] tmpValue = new int[] {0};
            boolean success
                    = IntUtils.tryParseWithStyle(StringUtil.substringFrom(color, 1), 515,
                    CultureInfo2.getInvariantCulture(), tmpValue);
            val = (int)tmpValue[0];
            if (success)
                return new Nullable(ArgbColor.fromArgb(255, ArgbColor.fromInt(val)
                        .duplicate()).duplicate());
        }
        return new Nullable<ArgbColor>();
    }

    /**
     * Takes the parsed value when the sentinel is still set, keeps it while inputs match and
     * returns NaN on the first mismatch; an unparsable input is NaN and so never matches.
     */
    private float mergeValue(float styleValue, String value) {
        float valueTmp = parseFloatValue(value);
        if (styleValue == -3.4028235E38f)
            return valueTmp;

        if (styleValue != valueTmp)
            return Float.NaN;

        return styleValue;
    }

    private float parseFloatValue(String input) {
        if (!StringUtil.isEmpty(input)) {
            float val;
            float[] tmpValue = new float[] {0};
            // Commas become periods first, so '1,5' parses as 1.5.
            boolean success = FloatUtil.tryParseWithStyle(StringUtil.replaceChar(input, ',', '.'), 32,
                    CultureInfo2.getInvariantCulture(), tmpValue);
            val = (float)tmpValue[0];
            if (success)
                return val;
        }
        return Float.NaN;
    }

    /**
     * Expresses the dash array in multiples of the stroke width and looks the result up as a
     * pattern id, e.g. '6 2' with width 2 gives [3, 1]; with no dash array the result is -1.
     */
    private byte getDashArrayType(SvgElement node) {
        StyleAttributes nodeAtt = node.attributes;
        byte result = -1;
        String dashArrayTmp = nodeAtt.getAttribute("stroke-dasharray");
        String linkCapTmp = nodeAtt.getAttribute("stroke-linecap");

        if (!StringUtil.isEmpty(dashArrayTmp)) {
            // Split by spaces and commas
            String[] arrArray = StringUtil.split(dashArrayTmp,
                    new char[] {' ', ','}, (short)1);
            int[] tmpArrayArr = new int[arrArray.length];
            for (int i = 0; i < arrArray.length; i++) {
                float[] tmpValue = new float[] {0};
                FloatUtil.tryParseWithStyle(arrArray[i], 32,
                        CultureInfo2.getInvariantCulture(), tmpValue);
                tmpArrayArr[i] = TypeUtil.castToInt(
                        MathUtils.roundHalfEven(tmpValue[0] / (float)getStrokeStyle().getWidth()), 14);
            }
            result = BorderPatternTable.findPatternId(tmpArrayArr);
        }
        return result;
    }
}
