/*
 * Holds the shared state of one OpenDocument text import and the helpers that the part readers
 * call while the XmlReader sits on an element or attribute. The constructor opens the zip package,
 * resets the target document and per-run fields, and verifies signatures when the package has a
 * signatures entry. load then reads the manifest, decrypts entries when a password is needed, and
 * runs the meta, settings, styles and content readers in that order. Most helpers match the
 * reader's local name or value against KEYWORDS by position, write results into attribute sinks
 * under numeric keys, and send unsupported input to the load options' warning callback. Some
 * fields carry values between calls: applySize feeds applyImageSize, parseDrawText sets the
 * hyperlink fields used while draw:a children are converted, and elementNodes holds the host
 * paragraphs used by resolveParent and addElement.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.ByteArrayCache;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.core.document.words.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.core.document.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;
import com.belvovio.viewer.internal.core.document.words.refs.Cursor;
import com.belvovio.viewer.internal.core.document.words.refs.Measure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared parser state and helpers for ODT import.
 */
final class OdtContentHandler implements EncryptableDocument {
    /**
     * Target node tree; initialize clears its items and writes its import defaults before any part
     * is read.
     */
    private Document2 document;

    /**
     * Opened from the input stream in the constructor; decryptFiles replaces entry contents in
     * this package, so later readers see decrypted data.
     */
    private ZipPackage zipPackage;

    /**
     * The current XML reader.
     */
    private XmlReader reader;

    /**
     * Row and cell style records; applyCellWidths, countRows, getRow and resolveStyleWidth all
     * read from it, and initialize resets it.
     */
    private TableState tableState;

    private StyleCollection styleResolver;

    private StyleStoreList frameState;

    private String styleName;

    private boolean collecting;

    private boolean skipping;

    /**
     * Set to -1 by initialize, as is index, before any reading starts.
     */
    private int depth;

    private int index;

    private String buffer;

    private ByteArrayCache<byte[]> byteCache;

    private NodeStack<ColumnNode2> imageCache;

    private boolean passwordRequired;

    private boolean headerSeen;

    private boolean measured;

    /**
     * Paragraphs created to host shapes; resolveParent and addElement treat the last entry as the
     * current host, and an empty list means no host has been created yet.
     */
    private ArrayList<Paragraph2> elementNodes;

    private PendingRoot pendingRoot;

    private boolean inFrame;

    private boolean inList;

    private boolean inNote;

    /**
     * The latest seen image height.
     */
    private double imageHeight;

    /**
     * The latest seen image width.
     */
    private double imageWidth;

    /**
     * Hyperlink reference of the current draw:a element.
     */
    private String drawName;

    /**
     * Target frame name of the current draw:a element.
     */
    private String drawDescription;

    private FlagSettings elementStyle;

    private Map<String, String> attrMap;

    private boolean suppressed;

    private int counter;

    private boolean firstPass;

    /**
     * Entries of the package manifest; hasDocumentPassword and decryptFiles iterate it, so it must
     * be set through setManifest before load checks for a password.
     */
    private ArrayList<ManifestEntry> manifest;

    private boolean flagV;

    private PrCache<NamedProperty> prCache;

    /**
     * Result of ConversionUtils.calculateScale from the latest applyImageSize call that got past
     * parsing; starts at 1.0.
     */
    private double scale;

    /**
     * If image fit with width
     */
    private boolean fitWidth;

    /**
     * If image fit with height
     */
    private boolean fitHeight;

    /**
     * Holds the third number of the rectangle given to applyImageSize, not the width computed from
     * it; scaledHeight likewise holds the fourth.
     */
    private int scaledWidth;

    private int scaledHeight;

    /**
     * Scale factor
     */
    private double scaleFactor;

    private LoadOptions2 loadOptions;

    private NodeArrayList<String> stringCache;

    /**
     * Split characters for applyTransform: parentheses separate operators from operands, and '|'
     * is inserted after each unit suffix so adjacent lengths can be told apart.
     */
    private static char[] TRANSFORM_SEPARATORS = {'(', ')', '|'};
    /**
     * getPrStyles returns one of these two maps depending on the skipping flag, so entries added
     * while skipping stay apart from the default ones.
     */
    private HashMap<String, NamedProperty> skippingStyles = new HashMap<>();
    private HashMap<String, NamedProperty> defaultStyles = new HashMap<>();

    /**
     * Keyword lookup table used during parsing.
     */
    private static final NameIndex KEYWORDS = new NameIndex(
            "border",
            "border-top",
            "border-bottom",
            "border-left",
            "border-right",
            "padding",
            "padding-top",
            "padding-bottom",
            "padding-left",
            "padding-right",
            "translate",
            "rotate",
            "matrix",
            "scale",
            "skewX",
            "skewY",
            "as-char",
            "page",
            "z-index",
            "transform",
            "caption-id",
            "class-names",
            "layer",
            "name",
            "style-name",
            "text-style-name",
            "height",
            "width",
            "x",
            "y",
            "end-cell-address",
            "end-x",
            "end-y",
            "table-background",
            "anchor-page-number",
            "id",
            "glue-point",
            "event-listeners",
            "list",
            "p",
            "g",
            "a",
            "frame",
            "control",
            "line",
            "connector",
            "rect",
            "circle",
            "ellipse",
            "custom-shape",
            "polyline",
            "polygon",
            "path",
            "caption",
            "regular-polygon",
            "page-thumbnail",
            "measure",
            "scene",
            "href",
            "target-frame-name",
            "server-map",
            "title",
            "actuate",
            "show",
            "type",
            "application/vnd.oasis.opendocument.text",
            "application/vnd.oasis.opendocument.text-master",
            "application/vnd.oasis.opendocument.text-template"
    );

    /**
     * Initializes a new instance of this class.
     */
    OdtContentHandler(Document3 stream, LoadOptions2 settings, Document2 document) throws Exception {
        // Fields are assigned before initialize runs, because initialize writes into document and
        // passes this instance to a new StyleCollection.
        this.zipPackage = new ZipPackage(stream);
        this.byteCache = new ByteArrayCache<>();
        this.imageCache = new NodeStack<>();
        this.firstPass = true;
        this.prCache = new PrCache<>();
        this.scale = 1.0d;
        this.scaleFactor = 1.0d;
        this.stringCache = new NodeArrayList<>();
        this.attrMap = new HashMap<>();
        this.loadOptions = settings;
        this.document = document;
        this.initialize();

        PackagePart3 signatures;
        // Signature verification runs only when this entry exists; it gets the raw entry data, a
        // font resolver over the same package, the document variables and the file-format
        // callback.
        if ((signatures = zipPackage.getEntry("/META-INF/documentsignatures.xml")) != null) {
            ByteBuffer2 data = signatures.getProperties();
            FontResolver2 fontResolver = new FontResolver2(zipPackage);
            SignatureVerifier.verify(data, fontResolver, document.getDocVariables(), settings.getFileFormat());
        }
    }

    /**
     * Initializes the data members of this instance.
     */
    private void initialize() {
        // Starts each run from a known state; image width and height start as NaN so
        // applyImageSize does no fitting until applySize has read real sizes.
        this.elementNodes = new ArrayList<>();
        this.tableState = new TableState();
        this.styleResolver = new StyleCollection(this);
        this.frameState = new StyleStoreList();
        this.counter = 0;
        this.depth = -1;
        this.index = -1;
        this.imageWidth = Double.NaN;
        this.imageHeight = Double.NaN;

        // Document-level defaults are set and any existing items cleared before the parts are
        // read.
        this.document.getImportOptions().defaultLength = 1134;
        this.document.getImportOptions().setEnabled(false);
        this.document.getItems().clear();
        this.document.getStyles().getDefaultAttributes().setAttr(1470, Boolean.FALSE);
        this.tableState.reset();
        this.styleResolver.clear();
    }

    ///#region (Load)

    /**
     * Starts reading the document and loads it into the node tree.
     */
    @Override
    public final void load() throws Exception {
        // The manifest must be read first: hasDocumentPassword iterates it, and decryptFiles takes
        // each entry's path, size and encryption data from it.
        NodeHelper.readManifest(this);
        if (hasDocumentPassword()) {
            // A null or empty password fails here, before any entry is touched.
            if (!StringUtils.isNotNullOrEmpty(loadOptions.getPassword()))
                throw new ModelException("The document password is not set.");

            // Decryption replaces the encrypted entries in the package, so every reader below
            // works on plain data.
            decryptFiles(loadOptions.getPassword());
        }

        // Parts are read in this fixed order, all after decryption.
        MetaXmlParser.parseMeta(this);
        SettingsImporter.importSettings(this);
        StylesPartWriter.writeStyles(this);
        ContentPartWriter.writeContent(this);
    }

    ///#endregion

    ///#region (EncryptableDocument)

    /**
     * Not used for this format; always returns null.
     */
    @Override
    public final Document3 openDocument() {
        return null;
    }

    /**
     * Always returns false.
     */
    @Override
    public final boolean isEncrypted() {
        return false;
    }

    ///#endregion

    ///#region (Unsupport)

    /**
     * Issue warning about unexpected attribute/element
     */
    final void reportUnexpectedName(String qua, String name) {
        // Uses type 16777216, the same type parseDrawText uses for unknown draw:a attributes.
        this.report(16777216, StringUtil.format(
                "Tag or attribute with name '{0}' is unexpected for '{1}' element.", name, qua));
    }

    /**
     * Issue warning with message and type id
     */
    final void report(int type, String message) {
        // When there are no load options or no callback the warning is dropped; otherwise each
        // warning carries the given type, a fixed 15 and the text.
        FileFormatVisitor callback = (this.loadOptions != null) ? this.loadOptions.getFileFormat() : null;
        if (callback != null)
            callback.visit(new WarningInfo(type, 15, message));
    }


    /**
     * Issue warning about unsupported element or attribute
     */
    final void reportElementImport(int id, boolean sub, String name, String qua) {
        this.report(id, StringUtil.format("Import of '{0}'->'{1}' {2} is not supported for this format by Aspose.Words",
                name, qua, sub ? "element" : "attribute"));
    }

    /**
     * Issue warning about unsupported main element
     */
    final void reportUnsupported(int id, boolean sub, String name) {
        // The owner is built from the reader's current prefix and local name, so the reader must
        // still be positioned on the item being reported.
        this.reportElementImport(id, sub, name,
                StringUtil.format("{0}:{1}", new Object[]{this.reader.getPrefix(), this.reader.getLocalName()}));
    }

    /**
     * Issue warning about unsupported attribute value
     */
    final void reportAttributeValue(int id, String name, String sub, String qua) {
        // The message names the value first, then the owner and the attribute name.
        this.report(256, StringUtil.format("Import of '{0}' value for '{1}' -> '{2}' attribute is not supported for this format by Aspose.Words",
                qua, name, sub));
    }
    ///#endregion

    ///#region (B)

    /**
     * Checks for break attributes.
     */
    static boolean parseBreakAttr(XmlReader reader, SectionSettings settings, PageBreakBox dimensions) {
        // Works on the attribute the reader is on; returns true for either break attribute even
        // when its value is not recognized.
        String s = reader.getLocalName();
        String u = reader.getValue();
        if ("break-before".equals(s)) {
            // Only page and auto change attribute 1060 and the selected flag; any other value
            // leaves both as they were, while the column flag below is always set from the value.
            if ("page".equals(u)) {
                dimensions.setAttr(1060, Boolean.TRUE);
                settings.setSelected(true);
            }
            if ("auto".equals(u)) {
                dimensions.setAttr(1060, Boolean.FALSE);
                settings.setSelected(false);
            }
            settings.setLocked3("column".equals(u));

            return (true);
        }

        if ("break-after".equals(s)) {
            // break-after sets both flags from the value, so a value other than page or column
            // clears both.
            settings.setBordered("page".equals(u));
            settings.setHidden("column".equals(u));
            return (true);
        }

        return (false);
    }
    ///#endregion

    ///#region (Cell Padding And Spacing)

    static boolean parseTextSpacing(XmlReader reader, QuadSet quads) {
        // Handles the border attributes: index 0 is the shorthand that gives all four sides the
        // same text, indexes 1 to 4 set one side each, and each parse gets the side's current
        // value with the text. The indexes must match the KEYWORDS order.
        String u = reader.getValue();
        switch (KEYWORDS.indexOf(reader.getLocalName())) {
            case 0: // border
                quads.setPrimary(BorderValue.parse(quads.getPrimary(), u));
                quads.setSecondary(BorderValue.parse(quads.getSecondary(), u));
                quads.setTertiary(BorderValue.parse(quads.getTertiary(), u));
                quads.setQuaternary(BorderValue.parse(quads.getQuaternary(), u));
                return (true);
            case 1:
                quads.setPrimary(BorderValue.parse(quads.getPrimary(), u));
                return (true);
            case 2:
                quads.setSecondary(BorderValue.parse(quads.getSecondary(), u));
                return (true);
            case 3:
                quads.setTertiary(BorderValue.parse(quads.getTertiary(), u));
                return (true);
            case 4:
                quads.setQuaternary(BorderValue.parse(quads.getQuaternary(), u));
                return (true);
        }
        return (false);
    }

    static boolean parsePadding(XmlReader reader, Bounds bounds) {
        // padding (index 5) sets all four sides, indexes 6 to 9 set one side each; every value is
        // converted to centimeters.
        String u = reader.getValue();
        switch (KEYWORDS.indexOf(reader.getLocalName())) {
            case 5:
                bounds.setLeft(LengthUnits.parseLengthToCm(u));
                bounds.setTop(LengthUnits.parseLengthToCm(u));
                bounds.setRight(LengthUnits.parseLengthToCm(u));
                bounds.setBottom(LengthUnits.parseLengthToCm(u));
                return true;
            case 6:
                bounds.setLeft(LengthUnits.parseLengthToCm(u));
                return true;
            case 7:
                bounds.setTop(LengthUnits.parseLengthToCm(u));
                return true;
            case 8:
                bounds.setRight(LengthUnits.parseLengthToCm(u));
                return true;
            case 9:
                bounds.setBottom(LengthUnits.parseLengthToCm(u));
                return true;
        }
        return false;
    }
    ///#endregion

    ///#region (D)

    /**
     * Detects XYWH attributes
     */
    private boolean applyPosition(XmlReader reader, AttributeSink dimensions) {
        // Width and height are tried before x and y, and the first match ends the check.
        return (this.applySize(reader, dimensions) || applyXY(reader, dimensions)) ? true : false;
    }

    /**
     * Detects X and Y attributes
     */
    private static boolean applyXY(XmlReader reader, AttributeSink dimensions) {
        // Values are stored in points, x under 4129 and y under 4130, the same keys applyTransform
        // reads as its starting offsets.
        if ("x".equals(reader.getLocalName())) {
            dimensions.setAttr(4129, LengthUnits.parseLengthToPoints(reader.getValue()));
            return (true);
        }
        if ("y".equals(reader.getLocalName())) {
            dimensions.setAttr(4130, LengthUnits.parseLengthToPoints(reader.getValue()));
            return (true);
        }
        return (false);
    }

    /**
     * Traverse the array of transformations
     */
    private void applyTransform(AttributeSink box, String item, String qua) {
        // A null or empty transform leaves the sink unchanged.
        if (!StringUtils.isNotNullOrEmpty(item))
            return;
        // Spaces are removed and a '|' is appended after each unit, so "rotate (0.5) translate(1cm
        // 2cm)" becomes "rotate(0.5)translate(1cm|2cm|)" and splits into operator and operand
        // tokens; empty tokens, if any, are skipped by applyTransformOp.
        item = item.replace(" ", "");
        item = item.replace("cm", "cm|");
        item = item.replace("mm", "mm|");
        item = item.replace("in", "in|");
        item = item.replace("pt", "pt|");
        item = item.replace("pc", "pc|");
        item = item.replace("px", "px|");
        String[] vertices = StringUtil.splitAny(item, TRANSFORM_SEPARATORS);
        // Starts from the current x, y and rotation of the sink, each 0 when unset; rotation is
        // kept as a fixed value, so it is divided by 65536 (5898240 reads as 90).
        Object p1o = box.getAttr(4129);
        Object p2o = box.getAttr(4130);
        Object ro = box.getAttr(4);
        double p1 = (p1o == null) ? 0 : (double) p1o;
        double p2 = (p2o == null) ? 0 : (double) p2o;
        double r = (ro == null) ? 0 : ((int) ro / 65536.0);
        // Each pass wraps the values in Cursor and Measure holders so applyTransformOp can both
        // update them and move past the operands it consumed.
        for (int i = 0; i < vertices.length; i++) {
            Cursor index = new Cursor(i);
            Measure x = new Measure(p1);
            Measure y = new Measure(p2);
            Measure rot = new Measure(r);
            applyTransformOp(qua, vertices, index, x, y, rot);
            // Copying the cursor back keeps this loop from visiting consumed operands again as if
            // they were operators.
            i = index.getValue();
            p1 = x.getValue();
            p2 = y.getValue();
            r = rot.getValue();
        }
        // The accumulated offsets and rotation are written back under the same keys, with rotation
        // converted to the fixed form by ArchiveUtil.toFixed.
        box.setAttr(4129, p1);
        box.setAttr(4130, p2);
        box.setAttr(4, ArchiveUtil.toFixed(r));
    }

    private void applyTransformOp(String qua, String[] vertices, Cursor index, Measure p1, Measure p2, Measure r) {
        String item;
        // An empty token does nothing, which covers empty pieces left by the split.
        if (!StringUtils.isNotNullOrEmpty(item = vertices[index.getValue()]))
            return;
        switch (KEYWORDS.indexOf(item)) {
            case 10: // translate
                // translate consumes the next two tokens as x and y lengths and adds them in
                // points to the running offsets.
                p1.setValue(p1.getValue() + LengthUnits.parseLengthToPoints(vertices[index.setValue(index.getValue() + 1)]));
                p2.setValue(p2.getValue() + LengthUnits.parseLengthToPoints(vertices[index.setValue(index.getValue() + 1)]));
                break;
            case 11: // rotate
                // rotate takes one angle in radians, converts it to degrees and flips its sign
                // before adding it, so 0.5 adds about -28.65.
                r.setValue(r.getValue() + ((180 * -IntFormatter.parseDouble(vertices[index.setValue(index.getValue() + 1)]))
                        / Math.PI));
                break;
            case 12: // matrix
            case 13: // scale
            case 14: // skewX
            case 15: // skewY
                // These operators are only reported; their operands are not consumed, so later
                // passes see them as tokens that match no keyword and drop them.
                report(256, StringUtil.format(
                        "Import of '{0}' transformation for '{1}' -> 'draw:transform' attribute is not supported for this format by Aspose.Words",
                        item, qua));
        }
    }

    /**
     * Detects width and height attributes and remembers their values.
     */
    private boolean applySize(XmlReader reader, AttributeSink dimensions) {
        // Sizes are stored in points under 4131 and 4132 and also remembered, because
        // applyImageSize uses their ratio; applySize must therefore run before applyImageSize for
        // the same element.
        if ("width".equals(reader.getLocalName())) {
            this.imageWidth = LengthUnits.parseLengthToPoints(reader.getValue());
            dimensions.setAttr(4131, this.imageWidth);
            return (true);
        } else if ("height".equals(reader.getLocalName())) {
            this.imageHeight = LengthUnits.parseLengthToPoints(reader.getValue());
            dimensions.setAttr(4132, this.imageHeight);
            return (true);
        }

        return (false);
    }

    ///#endregion

    ///#region (A)

    /**
     * Handles the anchor-type attribute.
     */
    final boolean applyAnchorType(OdtContentHandler ins, AttributeSink shape, String qua) {
        XmlReader r = ins.reader;
        // Returns false for any other attribute so the caller can try its next handler.
        if (!"anchor-type".equals(r.getLocalName()))
            return false;

        // Only as-char and page produce an attribute; other values are reported, and the attribute
        // still counts as handled because true is returned.
        switch (KEYWORDS.indexOf(r.getValue())) {
            case 16: // as-char
                shape.setAttr(4097, 0);
                break;
            case 17: // page
                shape.setAttr(914, 1);
                break;
            default:
                reportAttributeValue(256, qua, "text:anchor-type", r.getValue());
                break;
        }
        return true;
    }

    final void parseChildren(XmlReader r, AttributeSink shape, String qua) {
        // Walks every attribute of the current element; the per-attribute result is ignored, so
        // unmatched attributes are silently passed over.
        while (r.moveToNextAttribute()) {
            parseShapeChild(this, shape, qua);
        }
        // Moving back to the element lets the caller go on reading the element's children.
        r.moveToElement();
    }

    private boolean parseShapeChild(OdtContentHandler ins, AttributeSink shape, String qua) {
        XmlReader r = ins.reader;
        // Order matters: style-name first, then size and position, then anchor type; the first
        // handler that matches ends the check.
        return (ins.parseStyleNameRef(r) || ins.applyPosition(r, shape) || applyAnchorType(ins, shape, qua)) ? true : false;
    }

    final boolean parseGraphicChild(OdtContentHandler ins, AttributeSink shape, String qua) {
        XmlReader r = ins.reader;
        // z-index is stored as an integer; transform builds on the x, y and rotation already in
        // the shape, so attributes read before it affect the result.
        switch (KEYWORDS.indexOf(r.getLocalName())) {
            case 18: // z-index
                shape.setAttr(4154, r.getIntValue());
                return (true);
            case 19: // transform
                applyTransform(shape, r.getValue(), qua);
                return (true);
            case 20: // caption-id
            case 21: // class-names
            case 22: // layer
            case 23: // name
            case 24: // style-name
            case 25: // text-style-name
            case 26: // height
            case 27: // width
            case 28: // x
            case 29: // y
            case 30: // end-cell-address
            case 31: // end-x
            case 32: // end-y
            case 33: // table-background
            case 34: // anchor-page-number
            case 35: // id
                // Each of these attributes is reported as unsupported with type 256 and then
                // treated as handled.
                ins.reportUnsupported(256, false, qua);
                return (true);
        }
        return (false);
    }

    ///#endregion

    ///#region (Attributes)

    /**
     * Parse child elements of a shape
     */
    final void parseAttrs(OdtContentHandler ins, String qua, AttributeSink shape) {
        XmlReader r = ins.reader;
        // Reads the child elements of qua in turn; desc and title are taken before the name
        // switch.
        while (r.readNextChild(qua)) {
            if (parseDescTitle(shape))
                continue;
            switch (KEYWORDS.indexOf(r.getLocalName())) {
                case 36: // glue-point
                case 37: // event-listeners
                case 38: // list
                case 39: // p
                    // These children are reported as unsupported with type 1.
                    ins.reportUnsupported(1, true, qua);
                    continue;
                default:
                    // Any other child is skipped with everything inside it.
                    ins.reader.skipElement();
                    continue;
            }
        }
    }

    /**
     * Check and parse style name
     */
    static boolean parseStyleName(XmlReader r, TitleValuePair styleref) {
        // name is decoded with ConversionUtils.decodeEscapedName; display-name is stored as given.
        if ("name".equals(r.getLocalName())) {
            styleref.setName(ConversionUtils.decodeEscapedName(r.getValue()));
        } else if ("display-name".equals(r.getLocalName())) {
            styleref.setValue(r.getValue());
        } else
            return (false);
        return (true);
    }

    final boolean parseStyleNameRef(XmlReader r) {
        // A style-name with the presentation prefix is not taken; a match is kept in the shared
        // styleName for later readers.
        if ("style-name".equals(r.getLocalName()) && !"presentation".equals(r.getPrefix())) {
            this.styleName = ConversionUtils.decodeEscapedName(r.getValue());
            return (true);
        }
        return (false);
    }

    /**
     * Parse margin styles
     */
    static boolean parseMargin(XmlReader reader, StyleHolder6 holder) {
        NullableDoublePair2 vertical = holder.getCellStyles();
        NullableDoublePair horizontal = holder.getBorderStyles();
        // The single-side attributes are tried first; the margin shorthand then sets top, bottom,
        // left and right to the same centimeter value.
        if (parseMarginTopBottom(reader, vertical) || parseMarginSide(reader, horizontal))
            return (true);
        else if ("margin".equals(reader.getLocalName())) {
            double margin = LengthUnits.parseLengthToCm(reader.getValue());
            vertical.setFirst(margin);
            vertical.setSecond(margin);
            horizontal.setPrimaryValue(margin);
            horizontal.setSecondaryValue(margin);
            return (true);
        }
        return (false);
    }

    ///#endregion

    ///#region (Elements)

    /**
     * Parse main element
     */
    static boolean parseElement(OdtContentHandler ins, CompositeNode parent, AttributeMap attrs,
                                Style style, String name) throws Exception {
        XmlReader r = ins.reader;
        String qua = r.getLocalName();
        // The parent is resolved before dispatch, so a shape read directly under a section lands
        // in a host paragraph.
        parent = resolveParent(ins, parent);
        switch (KEYWORDS.indexOf(qua)) {
            case 47: // circle
            case 48: // ellipse
                ShapeElementWriter.writeShape(ins, parent, attrs, qua);
                break;
            case 46: // rect
                TextRunWriter.write(ins, parent, attrs);
                break;
            case 45: // connector
                ConnectorWriter.write(ins, parent, attrs);
                break;
            case 40: // g
                GraphicConverter.convert(ins, parent, attrs);
                break;
            case 49: // custom-shape
            case 50: // polyline
            case 51: // polygon
                // While suppressed, these three kinds return false, so the caller sees them as not
                // handled.
                if (ins.suppressed)
                    return (false);

                CustomShapeParser customShapeParser = new CustomShapeParser(ins);
                customShapeParser.convert(parent, attrs, qua);
                break;
            case 41: // a
                // The draw:a result passes through, which is false when the prefix is not draw.
                return parseDrawElement(ins, parent);
            case 42: // frame
                ShapeFrameConverter.convert(ins, parent, attrs);
                break;
            case 43: // control
                ControlElementParser.parse(ins, parent, attrs, style);
                break;
            case 52: // path
                PathDataParser pathParser = new PathDataParser(ins);
                pathParser.parse(parent, attrs);
                break;
            case 53: // caption
                CaptionReader.writeCaption(ins, parent, attrs);
                break;
            case 44: // line
                NodeHelper.importLine(ins, parent, attrs, qua);
                break;
            case 54: // regular-polygon
            case 55: // page-thumbnail
            case 56: // measure
            case 57: // scene
                // These kinds are reported and then counted as handled.
                ins.reportUnsupported(1, true, name);
                return (true);
            default:
                // Any other name is left for the caller.
                return (false);
        }
        return (true);
    }

    private static CompositeNode resolveParent(OdtContentHandler ins, CompositeNode parent) {
        XmlReader r = ins.reader;
        Section s;
        // Only a section parent combined with a shape element changes the parent; everything else
        // passes through.
        if ((s = ArchiveUtil.castOrNull(parent, Section.class)) != null && isShapeElement(r)) {
            ArrayList list;
            // With no host yet, a paragraph is added and recorded only when the section is empty;
            // an existing last child is used as the host but not recorded.
            if ((list = ins.elementNodes).size() == 0) {
                // we need to create shape host paragraph
                if (s.getLastChild2() == null) {
                    s.addLast(new Paragraph2(ins.document));
                    list.add(s.getLastChild2());
                }
                return (s.getLastChild2());
            }

            // Once hosts exist, the most recently recorded one is used.
            return ((CompositeNode) list.get(list.size() - 1));
        }

        return (parent);
    }

    /**
     * Check for shape element and prefix
     */
    private static boolean isShapeElement(XmlReader reader) {
        // frame and control are not in this list, so they keep a section parent as is.
        switch (KEYWORDS.indexOf(reader.getLocalName())) {
            case 40: // g
            case 49: // custom-shape
            case 50: // polyline
            case 51: // polygon
            case 54: // regular-polygon
            case 52: // path
            case 53: // caption
                return (true);
            case 44: // line
            case 45: // connector
            case 46: // rect
            case 47: // circle
            case 48: // ellipse
            case 55: // page-thumbnail
            case 56: // measure
            case 57: // scene
                return (true);
            case 41: // a
                // a counts as a shape only with the draw prefix.
                return ("draw".equals(reader.getPrefix()));
        }
        return (false);
    }

    /**
     * Parse DESC & TITLE elements
     */
    final boolean parseDescTitle(AttributeSink shape) {
        XmlReader r = this.reader;
        // desc text goes under 897 and title text under 4157; reading the text consumes the
        // element.
        if ("desc".equals(r.getLocalName())) {
            shape.setAttr(897, r.readElementText());
            return (true);
        } else if ("title".equals(r.getLocalName())) {
            shape.setAttr(4157, r.readElementText());
            return (true);
        }
        return (false);
    }

    /**
     * Parse draw:a hyperlink element
     */
    private static boolean parseDrawElement(OdtContentHandler ins, CompositeNode composite) throws Exception {
        XmlReader r = ins.reader;
        // Only draw:a is handled here; any other a returns false.
        if (!"draw".equals(r.getPrefix()))
            return false;

        // Attributes are read before the children so drawName and drawDescription are set while
        // the children are converted.
        parseDrawText(ins);

        parseDrawLinks(ins, composite);

        // Both are cleared once the children are done, so later shapes do not see this link.
        ins.drawName = ins.drawDescription = null;

        return (true);
    }

    /**
     * Parse children of draw:a
     */
    private static void parseDrawLinks(OdtContentHandler ins, CompositeNode composite) throws Exception {
        XmlReader r = ins.reader;
        // Only frame children are converted, with no inherited attributes; the other shape kinds
        // are reported with type 1.
        while (r.readNextChild("a")) {
            switch (KEYWORDS.indexOf(r.getLocalName())) {
                case 43: // control
                case 40: // g
                case 44: // line
                case 45: // connector
                case 46: // rect
                case 47: // circle
                case 48: // ellipse
                case 49: // custom-shape
                case 50: // polyline
                case 51: // polygon
                case 54: // regular-polygon
                case 52: // path
                case 53: // caption
                case 55: // page-thumbnail
                case 56: // measure
                case 57: // scene
                    ins.reportUnsupported(1, true, "draw:a");
                    continue;
                case 42: // frame
                    ShapeFrameConverter.convert(ins, composite, null);
                    continue;
                default:
                    // Unknown children are skipped whole.
                    r.skipElement();
                    continue;
            }
        }
    }

    /**
     * Parse attributes of draw:a
     */
    private static void parseDrawText(OdtContentHandler ins) {
        XmlReader r = ins.reader;
        // Both start as empty strings, so the fields are non-null during the children even when
        // href or target-frame-name is missing.
        String name = "", description = "";
        while (r.moveToNextAttribute()) {
            switch (KEYWORDS.indexOf(r.getLocalName())) {
                case 58: // href
                    // The href is passed through ConversionUtils.normalizeFilePath before it is
                    // stored.
                    name = ConversionUtils.normalizeFilePath(r.getValue());
                    break;
                case 59: // target-frame-name
                    description = r.getValue();
                    break;
                case 60: // server-map
                case 61: // title
                case 62: // actuate
                case 63: // show
                case 64: // type
                case 35: // id
                case 23: // name
                    // Known but unsupported attributes are reported with type 256.
                    ins.reportUnsupported(256, false, "draw:a");
                    break;
                default:
                    // Unknown attributes are reported with type 16777216.
                    ins.reportUnsupported(16777216, false, "draw:a");
                    break;
            }
        }

        ins.drawName = name;
        ins.drawDescription = description;
    }

    /**
     * Apply scale on image
     */
    final void applyImageSize(String fi, boolean fitToWidth, boolean fitToHeight, AttributeSink shape) {
        // The fit flags and factor are reset first, so an empty or unparsable rectangle leaves no
        // fitting state from an earlier image.
        this.fitWidth = this.fitHeight = false;
        this.scaleFactor = 1.0;

        if (!StringUtils.isNotNullOrEmpty(fi))
            return;

        // parseRect gives four integers, or null when a part does not parse.
        int[] pars = parseRect(fi);
        if (pars == null)
            return;

        // Width and height are the differences of the numbers, while the scaled fields keep the
        // third and fourth numbers themselves.
        int width = pars[2] - pars[0];
        int height = pars[3] - pars[1];
        this.scaledWidth = pars[2];
        this.scaledHeight = pars[3];

        double scale;
        // Example: "0 0 400 200" gives ratio 2.0; with remembered sizes 300 by 100 the image ratio
        // is 3.0, so fitting to width sets scale 3.0 and width 1200. When either remembered size
        // is NaN, the image ratio is NaN and both comparisons are false, so no fitting happens.
        if (height > 0) {
            scale = width / (double) height;
            double sx = this.imageWidth / this.imageHeight;
            if (fitToWidth && scale < sx) {
                scale = sx;
                width = (int) (width * scale);
                this.scaleFactor = scale;
                this.fitWidth = true;
            }

            if (fitToHeight && scale > sx) {
                scale = sx;
                height = (int) (height / scale);
                this.scaleFactor = scale;
                this.fitHeight = true;
            }
        }


        // The scale is computed from the final width and height, then both are scaled by it before
        // being stored.
        this.scale = ConversionUtils.calculateScale(width, height);
        width = ConversionUtils.scaleToInt(width, this.scale);
        height = ConversionUtils.scaleToInt(height, this.scale);
        // The first two numbers go to 4125 and 4126 unchanged; the scaled width and height go to
        // 4127 and 4128.
        shape.setAttr(4125, pars[0]);
        shape.setAttr(4126, pars[1]);
        shape.setAttr(4127, width);
        shape.setAttr(4128, height);
    }

    private static int[] parseRect(String value) {
        // Trims and splits on spaces and reads at most four numbers; missing ones stay 0, so "5 6"
        // gives {5, 6, 0, 0}.
        String[] pars = StringUtil.split(StringUtil.trim(value), ' ');
        int[] results = new int[4];
        int x;
        for (int i = 0; i < pars.length && i < 4; i++) {
            // A part that parses to Integer.MIN_VALUE makes the whole rectangle invalid.
            if ((x = IntFormatter.tryParseInt(pars[i])) == Integer.MIN_VALUE)
                return null;

            results[i] = x;
        }

        return results;
    }

    ///#endregion

    ///#region (Paragraph)

    /**
     * Parse paragraph element
     */
    static boolean parseParagraphElement(OdtContentHandler ins, ShapeNode5 shape) throws Exception {
        XmlReader r = ins.reader;
        String qua = r.getLocalName();
        // p is read as a paragraph into the shape, list through ListConverter; other names return
        // false.
        if ("p".equals(qua)) {
            CellCursor.readParagraph(ins, qua, shape);
            return true;
        }

        if ("list".equals(qua)) {
            ListConverter.convert(ins, shape, null);
            return true;
        }

        return false;
    }
    ///#endregion

    ///#region (Image)

    /**
     * Parse image element inside shape
     */
    static boolean parseImageElement(OdtContentHandler ins, ShapeNode5 shape) throws Exception {
        XmlReader r = ins.reader;
        String qua = r.getLocalName();
        String prefix = r.getPrefix();
        // Only image is handled; the full prefix:name is passed on as the owner name.
        if ("image".equals(qua)) {
            ImageElementParser.parse(ins, shape, StringUtil.format("{0}:{1}", prefix, qua), true);

            return (true);
        }

        return (false);
    }
    ///#endregion

    ///#region (Style)

    /**
     * Parse left and right margins
     */
    private static boolean parseMarginSide(XmlReader reader, NullableDoublePair pair) {
        // Left goes to the primary value and right to the secondary, both in centimeters.
        if ("margin-left".equals(reader.getLocalName())) {
            pair.setPrimaryValue(LengthUnits.parseLengthToCm(reader.getValue()));
            return (true);
        } else if ("margin-right".equals(reader.getLocalName())) {
            pair.setSecondaryValue(LengthUnits.parseLengthToCm(reader.getValue()));
            return (true);
        }
        return (false);
    }

    private static boolean parseMarginTopBottom(XmlReader reader, NullableDoublePair2 pair) {
        // Top goes to the first value and bottom to the second, both in centimeters.
        if ("margin-top".equals(reader.getLocalName())) {
            pair.setFirst(LengthUnits.parseLengthToCm(reader.getValue()));
            return (true);
        } else if ("margin-bottom".equals(reader.getLocalName())) {
            pair.setSecond(LengthUnits.parseLengthToCm(reader.getValue()));
            return (true);
        }
        return (false);
    }
    ///#endregion

    ///#region (TC)

    /**
     * Apply calculated cell sizes
     */
    final void applyCellWidths(boolean isRow, boolean isHeader) {
        // The row count and each row come from the same selection of isRow and isHeader, so every
        // index stays within the chosen list.
        for (int i = 0; i < countRows(isRow, isHeader); i++) {
            TitleValuePair row = getRow(isRow, isHeader, i);
            ParagraphFormat format;
            if ((format = ArchiveUtil.castOrNull(row, ParagraphFormat.class)) != null) {
                AttributeMap slot = format.getParagraph();
                // Rows with no positive scale, no attribute map, or a width already under 190 are
                // left alone.
                if (format.getScale() <= 0d || slot == null || slot.hasAttr(190))
                    continue;

                // scale and find width of the cell
                double width = resolveStyleWidth(format);
                // The inherited width is taken as a percentage: a width of 100 with scale 50
                // stores 50.
                slot.setAttr(190, DoubleComparer.round(width * format.getScale() / 100.0));
            }
        }
    }

    /**
     * Get number of rows regarding continuation type.
     */
    private int countRows(boolean continuation, boolean main) {
        // A non-continuation call uses the non-continuation rows, a continuation call with main
        // uses the main rows, and any other call uses all rows.
        int count = this.tableState.getCount();
        if (!continuation)
            count = this.tableState.getNonContinuationCount();
        else if (main)
            count = this.tableState.getMainCount();
        return count;
    }

    /**
     * Get row according to parameters
     */
    private TitleValuePair getRow(boolean continuation, boolean main, int i) {
        // Uses the same three-way choice as countRows.
        TitleValuePair row;
        if (!continuation)
            row = this.tableState.getNonContinuation(i);
        else {
            if (main)
                row = this.tableState.getMain(i);
            else
                row = this.tableState.get(i);
        }
        return row;
    }

    /**
     * Find width of the cell through the chain of styles.
     */
    private int resolveStyleWidth(ParagraphFormat format) {
        // Walks the style chain from the format's own style until a style with a width under 190
        // is found.
        int width = -1;
        String style = format.getFontStyle();
        ParagraphFormat current;
        do {
            current = (ParagraphFormat) this.tableState.find(style, format.getFontName());
            // A style that cannot be found gives the fallback width 20.
            if (current == null)
                return 20;

            AttributeMap attrs;
            if ((attrs = current.getParagraph()) != null && attrs.hasAttr(190)) {
                width = attrs.getWidth();
                // A found width ends the walk; reaching Standard looks up a null name on the next
                // pass instead of following its parent.
                style = null;
            } else
                style = "Standard".equals(style) ? null : current.getFontStyle();
        } while (StringUtils.isNotNullOrEmpty(current.getName()) && width == -1);

        // A chain that ends without a width also gives 20.
        if (width == -1)
            return 20;

        return width;
    }
    ///#endregion

    ///#region (Paragraph Tags)

    /**
     * Apply the style index to the node.
     */
    static void applyParagraphTag(ParagraphNode2 node, Style style) {
        // A null style leaves the node unchanged.
        if (style != null) {
            node.getLayoutCache().setStyleIndex(style.getStyleIndex());
        }
    }
    ///#endregion

    ///#region (Helper)

    /**
     * Check for document signature
     */
    static boolean hasSignatures(Document3 stream) throws Exception {
        // Uses a new reader over the given stream; true on the first Signature child of
        // document-signatures, and other children are skipped.
        XmlReader r = new XmlReader(stream);
        while (r.readNextChild("document-signatures")) {
            if ("Signature".equals(r.getLocalName()))
                return true;
            r.skipElement();
        }

        return false;
    }

    /**
     * Check for encryption data
     */
    static boolean hasEncryptionData(Document3 stream) throws Exception {
        // True as soon as any file-entry has an encryption-data child; other elements are skipped
        // whole.
        XmlReader r = new XmlReader(stream);
        while (r.readNextChild("manifest")) {
            if ("file-entry".equals(r.getLocalName())) {
                while (r.readNextChild("file-entry")) {
                    if ("encryption-data".equals(r.getLocalName()))
                        return true;
                    r.skipElement();
                }
            } else
                r.skipElement();
        }

        return false;
    }

    /**
     * Read mime type from the manifest
     */
    static int readMimeCode(Document3 stream) throws Exception {
        // Only the file-entry whose full-path is "/" decides the result, through its media-type.
        XmlReader r = new XmlReader(stream);
        while (r.readNextChild("manifest")) {
            if ("file-entry".equals(r.getLocalName())) {
                String mime = "";
                String path = "";
                while (r.moveToNextAttribute()) {
                    if ("full-path".equals(r.getLocalName()))
                        path = r.getValue();
                    if ("media-type".equals(r.getLocalName()))
                        mime = r.getValue();
                }
                if ("/".equals(path))
                    return (mimeCodeByName(mime));
            } else
                r.skipElement();
        }

        // 255 is returned when the manifest has no root entry.
        return 255;
    }

    /**
     * Read mime type from the first line of the stream
     */
    static int readMimeType(Document3 stream) throws Exception {
        // The mime type is taken from the first line of the stream.
        WordDecoder reader = new WordDecoder(stream);
        return mimeCodeByName(reader.readLine());
    }

    private static int mimeCodeByName(String mime) {
        // The text and text-master types give 60, the template type 61, anything else 255.
        switch (KEYWORDS.indexOf(mime)) {
            case 65: // application/vnd.oasis.opendocument.text
            case 66: // application/vnd.oasis.opendocument.text-master
                return 60;
            case 67: // application/vnd.oasis.opendocument.text-template
                return 61;
        }
        return 255;
    }

    final void addElement(CompositeNode parent, ShapeNode5 shape) {
        // A shape that already has a parent is left where it is.
        if (shape.getParentNode() != null)
            return;

        if (elementNodes.size() > 0) {
            // add shape to last paragraph
            Paragraph2 last = elementNodes.get(elementNodes.size() - 1);
            // When the last host sits inside a shape, a new paragraph is created for this shape
            // and recorded, without being attached to any parent here.
            if (last.getOutermostParent() instanceof ShapeNode5) {
                Paragraph2 next;
                (next = new Paragraph2(document)).addLast(shape);
                elementNodes.add(next);
            } else
                elementNodes.get(elementNodes.size() - 1).addLast(shape);

            return;
        }

        // A non-section parent takes the shape directly, without a host paragraph.
        if (parent != null && !(parent instanceof Section)) {
            // add shape in current composite
            parent.addLast(shape);
            return;
        }

        // With no hosts and a section or null parent, a new host is created and recorded; it is
        // attached only when a parent was given.
        Paragraph2 p = new Paragraph2(document);
        p.addLast(shape);
        elementNodes.add(p);
        if (parent != null)
            parent.addLast(elementNodes.get(elementNodes.size() - 1));

    }

    /**
     * Check that attribute may be ignored
     */
    static boolean isSkippedAttr(String name) {
        // Only glue-point and event-listeners count as skippable.
        return "glue-point".equals(name) || "event-listeners".equals(name);
    }

    /**
     * Parse group version & transformation attributes
     */
    static void parseVersionAttrs(OdtContentHandler ins, String qua) {
        XmlReader r = ins.reader;
        // version and transformation are reported with type 65536; every other attribute is passed
        // over.
        while (r.moveToNextAttribute()) {
            if ("version".equals(r.getLocalName())) {
                ins.reportUnsupported(65536, false, qua);
            }
            if ("transformation".equals(r.getLocalName())) {
                ins.reportUnsupported(65536, false, qua);
            }
        }
    }

    /**
     * Builds the message that an object is not supported
     */
    static String unsupportedMessage(String qua) {
        // Returns the text only; nothing is reported.
        return (StringUtil.format("Import of {0} is not supported for this format by Aspose.Words", qua));
    }

    /**
     * Decrypts the encrypted package entries with the given password
     */
    private void decryptFiles(String password) throws Exception {
        // Uses the same encrypted-and-supported filter as hasDocumentPassword, so exactly the
        // entries that made a password required are decrypted.
        for (ManifestEntry item : manifest) {
            if (item.isEncrypted() && item.isSupported()) {
                PackagePart3 part = zipPackage.getEntry(item.getFullPath());
                ByteBuffer2 data = part.getProperties();
                // The entry's raw bytes are decrypted with the password and the entry's own
                // encryption data.
                ByteBuffer2 decrypted = NodeHelper.decrypt(data.toByteArray(), password, item.getEncryptionData());
                byte[] buffer;
                // Decompression to the declared size checks the decrypted data, so any failure
                // here is reported as a wrong password.
                try {
                    buffer = ArchiveUtil.decompress(decrypted, item.getSize(), 0);
                } catch (Exception error) {
                    throw new ModelException("The document password is incorrect.");
                }

                // The entry's data is replaced in the package, so the readers called later in load
                // read the decrypted bytes.
                part.setProperties(new ByteBuffer2(buffer));
            }
        }
    }

    final Document2 getContext() {
        return document;
    }

    final ZipPackage getPackage() {
        return zipPackage;
    }

    final XmlReader getReader() {
        return reader;
    }

    final void setReader(XmlReader reader) {
        this.reader = reader;
    }

    final TableState getTableState() {
        return tableState;
    }

    final StyleCollection getStyleResolver() {
        return styleResolver;
    }

    final StyleStoreList getFrameState() {
        return frameState;
    }

    final String getStyleName() {
        return styleName;
    }

    final void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    final boolean isCollecting() {
        return collecting;
    }

    final void setCollecting(boolean collecting) {
        this.collecting = collecting;
    }

    final boolean isSkipping() {
        return skipping;
    }

    final void setSkipping(boolean skipping) {
        this.skipping = skipping;
    }

    final int getDepth() {
        return depth;
    }

    final void setDepth(int depth) {
        this.depth = depth;
    }

    final int getIndex() {
        return index;
    }

    final void setIndex(int index) {
        this.index = index;
    }

    final String getBuffer() {
        return buffer;
    }

    final void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    final ByteArrayCache<byte[]> getByteCache() {
        return byteCache;
    }

    final NodeStack<ColumnNode2> getImageCache() {
        return imageCache;
    }

    final boolean isPasswordRequired() {
        return passwordRequired;
    }

    final void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }

    final boolean isHeaderSeen() {
        return headerSeen;
    }

    final void setHeaderSeen(boolean headerSeen) {
        this.headerSeen = headerSeen;
    }

    final boolean isMeasured() {
        return measured;
    }

    final void setMeasured(boolean measured) {
        this.measured = measured;
    }

    final ArrayList<Paragraph2> getElementNodes() {
        return elementNodes;
    }

    final PendingRoot getPendingRoot() {
        return pendingRoot;
    }

    final void setPendingRoot(PendingRoot pendingRoot) {
        this.pendingRoot = pendingRoot;
    }

    final boolean isInFrame() {
        return inFrame;
    }

    final void setInFrame(boolean inFrame) {
        this.inFrame = inFrame;
    }

    final boolean isInList() {
        return inList;
    }

    final void setInList(boolean inList) {
        this.inList = inList;
    }

    final boolean isInNote() {
        return inNote;
    }

    final void setInNote(boolean inNote) {
        this.inNote = inNote;
    }

    final String getDrawName() {
        return drawName;
    }

    final void setDrawName(String drawName) {
        this.drawName = drawName;
    }

    final String getDrawDescription() {
        return drawDescription;
    }

    final void setDrawDescription(String drawDescription) {
        this.drawDescription = drawDescription;
    }

    final FlagSettings getElementStyle() {
        return elementStyle;
    }

    final void setElementStyle(FlagSettings elementStyle) {
        this.elementStyle = elementStyle;
    }

    final Map<String, String> getAttrMap() {
        return attrMap;
    }

    final boolean isSuppressed() {
        return suppressed;
    }

    final void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    final int getCounter() {
        return counter;
    }

    final void setCounter(int counter) {
        this.counter = counter;
    }

    final boolean isFirstPass() {
        return firstPass;
    }

    final void setFirstPass(boolean firstPass) {
        this.firstPass = firstPass;
    }

    final ArrayList<ManifestEntry> getManifest() {
        return manifest;
    }

    final void setManifest(ArrayList<ManifestEntry> manifest) {
        this.manifest = manifest;
    }

    final boolean isFlagV() {
        return flagV;
    }

    final void setFlagV(boolean flagV) {
        this.flagV = flagV;
    }

    final Map<String, NamedProperty> getPrStyles() {
        // The map returned depends on the skipping flag at the time of the call.
        return skipping ? skippingStyles : defaultStyles;
    }

    final PrCache<NamedProperty> getPrCache() {
        return prCache;
    }

    final double getScale() {
        return scale;
    }

    final void setScale(double scale) {
        this.scale = scale;
    }

    final boolean isFitWidth() {
        return fitWidth;
    }

    final boolean isFitHeight() {
        return fitHeight;
    }

    final int getScaledWidth() {
        return scaledWidth;
    }

    final int getScaledHeight() {
        return scaledHeight;
    }

    final double getScaleFactor() {
        return scaleFactor;
    }

    final LoadOptions2 getLoadOptions() {
        return loadOptions;
    }

    /**
     * True if the document is encrypted
     */
    private boolean hasDocumentPassword() {
        // Encrypted entries that are not supported do not require a password.
        for (ManifestEntry item : manifest) {
            if (item.isEncrypted() && item.isSupported())
                return true;
        }

        return false;
    }

    final NodeArrayList<String> getStringCache() {
        return stringCache;
    }
    ///#endregion
}
