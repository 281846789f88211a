/*
 * Parses a layoutDef element, read through the styles cursor of a ParseContext2, into a LayoutDef
 * tree by recursive descent. Each read method first takes the attributes of the element it is on.
 * It then loops while seekElement with that element's own name finds another child, dispatching on
 * the child's position in ELEMENT_NAMES and skipping tags its switch does not handle. layoutNode,
 * forEach, if and else accept nearly the same children and call one another, so nesting depth
 * follows the XML. All methods move the one shared cursor, so the order of reads follows document
 * order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.core.model.diagram.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.model.diagram.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

import java.util.ArrayList;

/**
 * Holds only the parse context; readLayoutDef makes one instance per call so the private readers
 * reach the cursor without passing it around.
 */
final class LayoutDefinitionReader extends ShapeTags {
    private ParseContext2 reader;

    private LayoutDefinitionReader(ParseContext2 context) {
        reader = context;
    }

    /**
     * Returns null without reading anything when the cursor is not on a layoutDef element. The
     * name comes from the caller, not from the XML, and uniqueId, minVer and defStyle default to
     * empty strings.
     */
    static LayoutDef readLayoutDef(ParseContext2 context, String name) throws Exception {
        var xml = context.getStyles();
        if (!"layoutDef".equals(xml.getLocalName())) {
            return null;
        }

        var self = new LayoutDefinitionReader(context);

        var layoutDef = new LayoutDef(name);
        layoutDef.setUniqueId(xml.getAttributeValue("uniqueId", ""));
        layoutDef.setMinVer(xml.getAttributeValue("minVer", ""));
        layoutDef.setDefStyle(xml.getAttributeValue("defStyle", ""));

        // title and desc may repeat, so they are gathered in lists and turned into arrays after
        // the loop; with none present the arrays are empty, not null.
        var titles = new ArrayList<TopicInfo>();
        var descriptions = new ArrayList<TopicInfo>();

        while (xml.seekElement("layoutDef")) {
            // Case labels are positions in ELEMENT_NAMES: title is 0, layoutNode is 6 and extLst
            // is 7, so an extLst child goes to FillParser. Reordering that list changes which
            // branch every tag takes, here and in each other switch.
            switch (ELEMENT_NAMES.indexOf(xml.getLocalName())) {
                case 0:
                    ListUtil.add(titles, ChartReader.readTextValue(xml));
                    break;
                case 1:
                    ListUtil.add(descriptions, ChartReader.readTextValue(xml));
                    break;
                case 2:
                    layoutDef.setCategories(ChartReader.readCategories(xml));
                    break;
                case 3:
                    // sampData, styleData and clrData share one reader; a repeated element
                    // replaces the earlier value.
                    layoutDef.setSampleData(self.readStyleDef());
                    break;
                case 4:
                    layoutDef.setStyleData(self.readStyleDef());
                    break;
                case 5:
                    layoutDef.setColorData(self.readStyleDef());
                    break;
                case 6:
                    layoutDef.setLayoutNode(self.readLayoutNode());
                    break;
                case 7:
                    layoutDef.setFill(FillParser.parse(context));
                    break;
                default:
                    skipUnexpectedTag(xml);
                    break;
            }
        }

        layoutDef.setTitles(titles.toArray(new TopicInfo[0]));
        layoutDef.setDescriptions(descriptions.toArray(new TopicInfo[0]));

        return layoutDef;
    }

    /**
     * Reads sampData, styleData or clrData, whichever the cursor is on. The element name is
     * captured first so the child loop ends at that same element. useDef is read before advance,
     * while the cursor is still on the start tag; this is the only reader that calls advance
     * before its loop.
     */
    private ShapeStyleState readStyleDef() throws Exception {
        var element = reader.getStyles().getLocalName();
        var useDef = XmlNodeReader.parseBoolean(reader.getStyles().getAttributeValue("useDef", ""));

        reader.getStyles().advance();

        ShapeStyleState dataModel = null;
        while (reader.getStyles().seekElement(element)) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                // Only dataModel children are read; with several, the last one wins.
                case 8:
                    dataModel = ShapeStyleReader.read(reader);
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        // Without a dataModel child the result is null and useDef is dropped; otherwise useDef is
        // stored as the model's visible flag.
        if (dataModel != null) {
            dataModel.setVisible(useDef);
        }

        return dataModel;
    }

    /**
     * Attributes are read before the loop, while the cursor is on the layoutNode start tag; a
     * missing chOrder falls back to "b" and goes through parseOrder like an explicit value.
     */
    private ContainerNode readLayoutNode() throws Exception {
        var node = new ContainerNode();
        node.setTarget(reader.getStyles().getAttributeValue("name", ""));
        node.setAnchor(reader.getStyles().getAttributeValue("styleLbl", ""));
        node.setLevel(ParseMode.parseOrder(reader.getStyles().getAttributeValue("chOrder", "b")));
        node.setLabel(reader.getStyles().getAttributeValue("moveWith", ""));
        node.setChildren(new ArrayList<>());

        // All child kinds share one list in document order; a nested layoutNode recurses, so deep
        // nesting costs stack depth.
        while (reader.getStyles().seekElement("layoutNode")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 6:
                    ListUtil.add(node.getChildren(), readLayoutNode());
                    break;
                case 7:
                    node.setFill(FillParser.parse(reader));
                    break;
                case 9:
                    ListUtil.add(node.getChildren(), readAlgorithm());
                    break;
                case 10:
                    ListUtil.add(node.getChildren(), readShape());
                    break;
                case 11:
                    ListUtil.add(node.getChildren(), readPresentationOf());
                    break;
                case 12:
                    ListUtil.add(node.getChildren(), readConstraintList());
                    break;
                case 13:
                    ListUtil.add(node.getChildren(), readRuleList());
                    break;
                case 14:
                    // varLst is accepted only here; forEach, if and else send it to
                    // skipUnexpectedTag.
                    ListUtil.add(node.getChildren(), ChartReader.readShapeProperties(reader.getStyles()));
                    break;
                case 15:
                    ListUtil.add(node.getChildren(), readForEach());
                    break;
                case 16:
                    ListUtil.add(node.getChildren(), readChoose());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return node;
    }

    private AlgorithmParam readAlgorithm() throws Exception {
        var alg = new AlgorithmParam();
        // type goes through parseAlgType with an empty default, and rev defaults to 0.
        alg.setStart(ParseMode.parseAlgType(reader.getStyles().getAttributeValue("type", "")));
        alg.setCount(reader.getStyles().getIntAttribute("rev", 0));

        while (reader.getStyles().seekElement("alg")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 7:
                    alg.setFill(FillParser.parse(reader));
                    break;
                case 17:
                    var pair = readAlgorithmParam();
                    // The first param of a given type wins: for two params both typed x with
                    // values 1 and then 2, the map keeps 1.
                    if (!alg.getNames().containsKey(pair.getFirst())) alg.getNames().put(pair.getFirst(), pair.getSecond());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return alg;
    }

    /**
     * Reads only the param's attributes and never loops over children, so the enclosing alg loop
     * carries on from this element.
     */
    private StringPair2 readAlgorithmParam() {
        var pair = new StringPair2();
        pair.setFirst(reader.getStyles().getAttributeValue("type", ""));
        pair.setSecond(reader.getStyles().getAttributeValue("val", ""));
        return pair;
    }

    private ConnectorInfo readShape() throws Exception {
        var connector = new ConnectorInfo();
        // Defaults: type none, rot 0 degrees, zOrderOff 0, and false for hideGeom, lkTxEntry and
        // blipPhldr.
        connector.setType(reader.getStyles().getAttributeValue("type", "none"));
        connector.setRotation(Angle.ofDegrees(reader.getStyles().getDoubleAttribute("rot", 0)));
        connector.setZOrderOffset(reader.getStyles().getIntAttribute("zOrderOff", 0));
        connector.setHideGeom(reader.getStyles().getBooleanAttribute("hideGeom", false));
        connector.setLockText(reader.getStyles().getBooleanAttribute("lkTxEntry", false));
        connector.setBlipPlaceholder(reader.getStyles().getBooleanAttribute("blipPhldr", false));
        connector.setBlip(reader.getStyles().getAttributeValue("blip", ""));

        // Image bytes are fetched from the context only for a non-empty blip id, so shapes without
        // a blip never reach the image lookup.
        if (!StringUtils.isEmpty(connector.getBlipId())) {
            connector.getBlipId();
            connector.setBlipBytes(reader.getImageBytes(connector.getBlipId()));
        }

        while (reader.getStyles().seekElement("shape")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 7:
                    connector.setFill(FillParser.parse(reader));
                    break;
                case 18:
                    // A repeated adjLst replaces the earlier array instead of adding to it.
                    connector.setShapes(readAdjustList());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return connector;
    }

    /**
     * Collects adj children in document order; with none the result is an empty array.
     */
    private CellMetrics[] readAdjustList() {
        var list = new ArrayList<CellMetrics>();
        while (reader.getStyles().seekElement("adjLst")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 19:
                    ListUtil.add(list, readAdjustValue());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return list.toArray(new CellMetrics[0]);
    }

    private CellMetrics readAdjustValue() {
        var metrics = new CellMetrics();
        // idx and val both default to 0 when absent.
        metrics.setCount(reader.getStyles().getIntAttribute("idx", 0));
        metrics.setWidth(reader.getStyles().getDoubleAttribute("val", 0));
        return metrics;
    }

    /**
     * presOf has no children read here; only its iteration attributes are kept.
     */
    private SeriesNode readPresentationOf() {
        var node = new SeriesNode();
        readVariableAttributes(node.getEntries());
        return node;
    }

    private void readVariableAttributes(IteratorAttributes attributes) {
        // Defaults are given as strings and pass through the same ParseMode parsers as explicit
        // values: axis none, ptType all, hideLastTrans true, st 1, cnt 0, step 1. presOf, forEach
        // and if all fill their attributes here.
        attributes.setAxis(ParseMode.parseAxis(reader.getStyles().getAttributeValue("axis", "none")));
        attributes.setPtType(ParseMode.parsePointType(reader.getStyles().getAttributeValue("ptType", "all")));
        attributes.setHideLastTrans(ParseMode.parseBool(reader.getStyles().getAttributeValue("hideLastTrans", "true")));
        attributes.setStart(ParseMode.parseIntValue(reader.getStyles().getAttributeValue("st", "1")));
        attributes.setCount(ParseMode.parseIntValue(reader.getStyles().getAttributeValue("cnt", "0")));
        attributes.setStep(ParseMode.parseIntValue(reader.getStyles().getAttributeValue("step", "1")));
    }

    private ListContainer readConstraintList() {
        var container = new ListContainer();
        container.setItems(new ArrayList<>());

        while (reader.getStyles().seekElement("constrLst")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 20:
                    ListUtil.add(container.getItems(), readConstraint());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return container;
    }

    /**
     * op defaults to none, val to 0 and fact to 1. The type, for, forName and ptType attributes
     * become the before key, and the ref-prefixed ones the after key.
     */
    private TextMetrics readConstraint() {
        var metrics = new TextMetrics();
        metrics.setLevel(ParseMode.parseOperator(reader.getStyles().getAttributeValue("op", "none")));
        metrics.setOffset(readDoubleAttr("val", 0));
        metrics.setScale(readDoubleAttr("fact", 1));
        metrics.setBefore(readConstraintFor());
        metrics.setAfter(readConstraintRef());
        return metrics;
    }

    private DescriptorKey readConstraintRef() {
        // refType defaults to none, refFor to self and refPtType to all.
        var type = ParseMode.parseRefType(reader.getStyles().getAttributeValue("refType", "none"));
        var relationship = ParseMode.parseRefFor(reader.getStyles().getAttributeValue("refFor", "self"));
        var reqName = reader.getStyles().getAttributeValue("refForName", "");
        var point = ParseMode.parsePointTypeOf(reader.getStyles().getAttributeValue("refPtType", "all"));

        return new DescriptorKey(type, relationship, reqName, point);
    }

    private DescriptorKey readConstraintFor() {
        // type defaults to an empty string here, while the ref side defaults refType to none, so
        // parseRefType sees different inputs for the two keys.
        var type = ParseMode.parseRefType(reader.getStyles().getAttributeValue("type", ""));
        var relationship = ParseMode.parseRefFor(reader.getStyles().getAttributeValue("for", "self"));
        var reqName = reader.getStyles().getAttributeValue("forName", "");
        var point = ParseMode.parsePointTypeOf(reader.getStyles().getAttributeValue("ptType", "all"));

        return new DescriptorKey(type, relationship, reqName, point);
    }

    private ItemCollection2 readRuleList() {
        var items = new ItemCollection2();
        items.setItems(new ArrayList<>());

        while (reader.getStyles().seekElement("ruleLst")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 21:
                    ListUtil.add(items.getItems(), readRule());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return items;
    }

    private AxisScale readRule() {
        var scale = new AxisScale();
        // Missing val, fact and max become NaN rather than a number as in readConstraint; the
        // rule's target reuses readConstraintFor.
        scale.setMaxValue(readDoubleAttr("val", Double.NaN));
        scale.setMinValue(readDoubleAttr("fact", Double.NaN));
        scale.setThreshold(readDoubleAttr("max", Double.NaN));
        scale.setRange(readConstraintFor());
        return scale;
    }

    /**
     * Passes null as the default so absence is told apart from an empty value; only absence yields
     * defaultVal. inf, -inf and nan match in any case, so fact="INF" gives positive infinity, and
     * other text goes to IntFormatter.parseDouble.
     */
    private double readDoubleAttr(String name, double defaultVal) {
        var s = reader.getStyles().getAttributeValue(name, null);
        if (s == null) return defaultVal;

        if (StringUtil.equalsWith(s, "inf", MatchOptions.ORDINAL_IGNORE_CASE)) return Double.POSITIVE_INFINITY;
        if (StringUtil.equalsWith(s, "-inf", MatchOptions.ORDINAL_IGNORE_CASE)) return Double.NEGATIVE_INFINITY;
        if (StringUtil.equalsWith(s, "nan", MatchOptions.ORDINAL_IGNORE_CASE)) return Double.NaN;

        return IntFormatter.parseDouble(s);
    }

    private ForEachNode readForEach() throws Exception {
        var node = new ForEachNode();
        // Reads name, ref and the iteration attributes, then the same children as layoutNode apart
        // from varLst.
        node.setName(reader.getStyles().getAttributeValue("name", ""));
        node.setRef(reader.getStyles().getAttributeValue("ref", ""));
        readVariableAttributes(node.getAttributes());
        node.setItems(new ArrayList<>());

        while (reader.getStyles().seekElement("forEach")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 6:
                    ListUtil.add(node.getChildren(), readLayoutNode());
                    break;
                case 7:
                    node.setFill(FillParser.parse(reader));
                    break;
                case 9:
                    ListUtil.add(node.getChildren(), readAlgorithm());
                    break;
                case 10:
                    ListUtil.add(node.getChildren(), readShape());
                    break;
                case 11:
                    ListUtil.add(node.getChildren(), readPresentationOf());
                    break;
                case 12:
                    ListUtil.add(node.getChildren(), readConstraintList());
                    break;
                case 13:
                    ListUtil.add(node.getChildren(), readRuleList());
                    break;
                case 15:
                    ListUtil.add(node.getChildren(), readForEach());
                    break;
                case 16:
                    ListUtil.add(node.getChildren(), readChoose());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return node;
    }

    /**
     * Collects if branches in document order; a repeated else replaces the earlier one.
     */
    private Style readChoose() throws Exception {
        var style = new Style();
        style.setName(reader.getStyles().getAttributeValue("name", ""));
        style.setItems(new ArrayList<>());

        while (reader.getStyles().seekElement("choose")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 22:
                    ListUtil.add(style.getItems(), readIf());
                    break;
                case 23:
                    style.setElse(readElse());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return style;
    }

    /**
     * An if carries the iteration attributes plus func, arg (default none), op and the raw val
     * string, and takes the same children as forEach.
     */
    private ParagraphFiller readIf() throws Exception {
        var filler = new ParagraphFiller();
        filler.setName(reader.getStyles().getAttributeValue("name", ""));
        readVariableAttributes(filler.getAttributes());
        filler.setFunc(ParseMode.parseFunc(reader.getStyles().getAttributeValue("func", "")));
        filler.setArg(ParseMode.parseArg(reader.getStyles().getAttributeValue("arg", "none")));
        filler.setOp(ParseMode.parseOp(reader.getStyles().getAttributeValue("op", "")));
        filler.setValue(reader.getStyles().getAttributeValue("val", ""));
        filler.setItems(new ArrayList<>());

        while (reader.getStyles().seekElement("if")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 6:
                    ListUtil.add(filler.getItems(), readLayoutNode());
                    break;
                case 7:
                    filler.setFill(FillParser.parse(reader));
                    break;
                case 9:
                    ListUtil.add(filler.getItems(), readAlgorithm());
                    break;
                case 10:
                    ListUtil.add(filler.getItems(), readShape());
                    break;
                case 11:
                    ListUtil.add(filler.getItems(), readPresentationOf());
                    break;
                case 12:
                    ListUtil.add(filler.getItems(), readConstraintList());
                    break;
                case 13:
                    ListUtil.add(filler.getItems(), readRuleList());
                    break;
                case 15:
                    ListUtil.add(filler.getItems(), readForEach());
                    break;
                case 16:
                    ListUtil.add(filler.getItems(), readChoose());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return filler;
    }

    /**
     * else has a name and the same children as if, but no iteration attributes or condition.
     */
    private ElseBranch readElse() throws Exception {
        var branch = new ElseBranch();
        branch.setName(reader.getStyles().getAttributeValue("name", ""));
        branch.setItems(new ArrayList<>());

        while (reader.getStyles().seekElement("else")) {
            switch (ELEMENT_NAMES.indexOf(reader.getStyles().getLocalName())) {
                case 6:
                    ListUtil.add(branch.getItems(), readLayoutNode());
                    break;
                case 7:
                    branch.setFill(FillParser.parse(reader));
                    break;
                case 9:
                    ListUtil.add(branch.getItems(), readAlgorithm());
                    break;
                case 10:
                    ListUtil.add(branch.getItems(), readShape());
                    break;
                case 11:
                    ListUtil.add(branch.getItems(), readPresentationOf());
                    break;
                case 12:
                    ListUtil.add(branch.getItems(), readConstraintList());
                    break;
                case 13:
                    ListUtil.add(branch.getItems(), readRuleList());
                    break;
                case 15:
                    ListUtil.add(branch.getItems(), readForEach());
                    break;
                case 16:
                    ListUtil.add(branch.getItems(), readChoose());
                    break;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        return branch;
    }

    /**
     * Position in this list is the case label in every switch above, from title at 0 to else at
     * 23; tags whose index a given switch does not list are skipped.
     */
    private static final NameIndex ELEMENT_NAMES = new NameIndex(
            "title",
            "desc",
            "catLst",
            "sampData",
            "styleData",
            "clrData",
            "layoutNode",
            "extLst",
            "dataModel",
            "alg",
            "shape",
            "presOf",
            "constrLst",
            "ruleLst",
            "varLst",
            "forEach",
            "choose",
            "param",
            "adjLst",
            "adj",
            "constr",
            "rule",
            "if",
            "else"
    );
}
