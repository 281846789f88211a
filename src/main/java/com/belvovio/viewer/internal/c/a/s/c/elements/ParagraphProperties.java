/*
 * Models a set of paragraph formatting properties read from an XML element and written back as
 * attributes and child elements. The reading constructor fills fields from prefixed attribute
 * names, then walks the child elements, keeping tab-stops, drop-cap and background-image children
 * as named holders and any other child as an extension. Each field has its own unset marker (null
 * string, -1 byte, 0 enum code, or an all-ones 32-bit count), and writeTo emits only fields that
 * differ from it. Known children are written before extensions, so their relative order across the
 * two lists is not kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.core.common.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class ParagraphProperties extends XmlElementBase {
    private String lineHeight;
    private String lineHeightAtLeast;
    private String lineSpacing;
    /**
     * Tri-state flag: -1 means unset and the attribute is left out on write; 1 writes "true", and
     * any other value writes "false". Every byte field below uses the same scheme.
     */
    private byte fontIndependentLineSpacing;
    /**
     * Enum-coded fields like this one hold a helper's code, with 0 treated as unset; each is
     * parsed and formatted by one matching helper pair, here HorizontalAlignment.parse and
     * HorizontalAlignment.format.
     */
    private int textAlign;
    private int textAlignLast;
    private byte justifySingleWord;
    private int keepTogether;
    /**
     * Stored as long but compared only through its low 32 bits on write; initDefaults sets the
     * all-ones sentinel that keeps it unwritten.
     */
    private long widows;
    private long orphans;
    private String tabStopDistance;
    private int hyphenationKeep;
    private String hyphenationLadderCount;
    private byte registerTrue;
    private String marginLeft;
    private String marginRight;
    private String textIndent;
    private byte autoTextIndent;
    private String marginTop;
    private String marginBottom;
    private String margin;
    private int breakBefore;
    private int breakAfter;
    private String backgroundColor;
    private String border;
    private String borderTop;
    private String borderBottom;
    private String borderLeft;
    private String borderRight;
    private String borderLineWidth;
    private String borderLineWidthTop;
    private String borderLineWidthBottom;
    private String borderLineWidthLeft;
    private String borderLineWidthRight;
    private String padding;
    private String paddingTop;
    private String paddingBottom;
    private String paddingLeft;
    private String paddingRight;
    private String shadow;
    private int keepWithNext;
    private boolean numberLines;
    private long lineNumber;
    private int textAutospace;
    private int punctuationWrap;
    private int lineBreak;
    private int verticalAlign;
    private int writingMode;
    private byte writingModeAutomatic;
    private byte snapToLayoutGrid;
    private String pageNumber;
    private String backgroundTransparency;
    /**
     * Tab-stops, drop-cap and background-image children, in the order they were read or created,
     * each tagged with the name writeTo switches on to recover its type.
     */
    private ItemList<ElementHolder> childElements;
    /**
     * Every other child element read by the constructor, written back after all of childElements.
     */
    private ItemList<ExtensionList3> extensions;
    /**
     * Indices 0 to 51 are attribute names with their prefixes and match the cases in the attribute
     * handler; 52 to 54 are child local names shared by the child loop, writeTo and createChild.
     * Inserting or reordering an entry shifts every case number after it.
     */
    private static final StringIndexMap ATTRIBUTE_INDEX = new StringIndexMap("fo:line-height",
            "style:line-height-at-least", "style:line-spacing", "style:font-independent-line-spacing",
            "fo:text-align", "fo:text-align-last", "style:justify-single-word", "fo:keep-together",
            "fo:widows", "fo:orphans", "style:tab-stop-distance", "fo:hyphenation-keep", "fo:hyphenation-ladder-count",
            "style:register-true", "fo:margin-left", "fo:margin-right", "fo:text-indent",
            "style:auto-text-indent", "fo:margin-top", "fo:margin-bottom", "fo:margin", "fo:break-before",
            "fo:break-after", "fo:background-color", "fo:border", "fo:border-top", "fo:border-bottom", "fo:border-left",
            "fo:border-right", "style:border-line-width", "style:border-line-width-top",
            "style:border-line-width-bottom", "style:border-line-width-left", "style:border-line-width-right",
            "fo:padding", "fo:padding-top", "fo:padding-bottom", "fo:padding-left", "fo:padding-right", "style:shadow",
            "fo:keep-with-next", "text:number-lines", "text:line-number", "style:text-autospace",
            "style:punctuation-wrap", "style:line-break", "style:vertical-align", "style:writing-mode",
            "style:writing-mode-automatic", "style:snap-to-layout-grid", "style:page-number",
            "style:background-transparency", "tab-stops", "drop-cap", "background-image");

    /**
     * Defaults are set first so that attributes missing from the element keep their unset markers;
     * attributes and then child elements are consumed from the same reader.
     */
    public ParagraphProperties(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Each case number is the name's position in ATTRIBUTE_INDEX; for example
                // "fo:margin" sits at position 20 and is stored unparsed in margin. Names with no
                // case here, including the three child names at 52 to 54, reach the default.
                switch (ParagraphProperties.ATTRIBUTE_INDEX.indexOf(name)) {
                    case 0: {
                        lineHeight = value;
                        return true;
                    }
                    case 1: {
                        lineHeightAtLeast = value;
                        return true;
                    }
                    case 2: {
                        lineSpacing = value;
                        return true;
                    }
                    case 3: {
                        // Boolean style attributes are kept as tri-state bytes through
                        // parseBooleanByte, so their absence can still be told apart from an
                        // explicit value.
                        fontIndependentLineSpacing = parseBooleanByte(value);
                        return true;
                    }
                    case 4: {
                        textAlign = HorizontalAlignment.parse(value);
                        return true;
                    }
                    case 5: {
                        textAlignLast = ParagraphAlignment.indexOfAlignment(value);
                        return true;
                    }
                    case 6: {
                        justifySingleWord = parseBooleanByte(value);
                        return true;
                    }
                    case 7: {
                        keepTogether = AutoAlwaysValues.parse(value);
                        return true;
                    }
                    case 8: {
                        // Counts are parsed as unsigned values into a long; writeTo formats them
                        // back with ValueConverter.formatUnsigned.
                        widows = parseUnsignedLong(value);
                        return true;
                    }
                    case 9: {
                        orphans = parseUnsignedLong(value);
                        return true;
                    }
                    case 10: {
                        tabStopDistance = value;
                        return true;
                    }
                    case 11: {
                        hyphenationKeep = AutoPageMode.parse(value);
                        return true;
                    }
                    case 12: {
                        hyphenationLadderCount = value;
                        return true;
                    }
                    case 13: {
                        registerTrue = parseBooleanByte(value);
                        return true;
                    }
                    case 14: {
                        marginLeft = value;
                        return true;
                    }
                    case 15: {
                        marginRight = value;
                        return true;
                    }
                    case 16: {
                        textIndent = value;
                        return true;
                    }
                    case 17: {
                        autoTextIndent = parseBooleanByte(value);
                        return true;
                    }
                    case 18: {
                        marginTop = value;
                        return true;
                    }
                    case 19: {
                        marginBottom = value;
                        return true;
                    }
                    case 20: {
                        margin = value;
                        return true;
                    }
                    case 21: {
                        // fo:break-before and fo:break-after are decoded by different helpers,
                        // BreakTypeMapper and SectionBreakType; writeTo uses the matching
                        // formatter of each, so changing one side means changing its pair.
                        breakBefore = BreakTypeMapper.indexOfBreakType(value);
                        return true;
                    }
                    case 22: {
                        breakAfter = SectionBreakType.indexOf(value);
                        return true;
                    }
                    case 23: {
                        backgroundColor = value;
                        return true;
                    }
                    case 24: {
                        border = value;
                        return true;
                    }
                    case 25: {
                        borderTop = value;
                        return true;
                    }
                    case 26: {
                        borderBottom = value;
                        return true;
                    }
                    case 27: {
                        borderLeft = value;
                        return true;
                    }
                    case 28: {
                        borderRight = value;
                        return true;
                    }
                    case 29: {
                        borderLineWidth = value;
                        return true;
                    }
                    case 30: {
                        borderLineWidthTop = value;
                        return true;
                    }
                    case 31: {
                        borderLineWidthBottom = value;
                        return true;
                    }
                    case 32: {
                        borderLineWidthLeft = value;
                        return true;
                    }
                    case 33: {
                        borderLineWidthRight = value;
                        return true;
                    }
                    case 34: {
                        padding = value;
                        return true;
                    }
                    case 35: {
                        paddingTop = value;
                        return true;
                    }
                    case 36: {
                        paddingBottom = value;
                        return true;
                    }
                    case 37: {
                        paddingLeft = value;
                        return true;
                    }
                    case 38: {
                        paddingRight = value;
                        return true;
                    }
                    case 39: {
                        shadow = value;
                        return true;
                    }
                    case 40: {
                        keepWithNext = BreakModeMap.parseBreakMode(value);
                        return true;
                    }
                    case 41: {
                        // text:number-lines goes through ValueConverter.parseBoolean into a plain
                        // boolean, so unlike the byte fields it cannot record that the attribute
                        // was absent, and false is never written back.
                        numberLines = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 42: {
                        lineNumber = parseUnsignedLong(value);
                        return true;
                    }
                    case 43: {
                        textAutospace = FontAlignment.parse(value);
                        return true;
                    }
                    case 44: {
                        punctuationWrap = IndentTypes.parseIndent(value);
                        return true;
                    }
                    case 45: {
                        lineBreak = CalcMode.parse(value);
                        return true;
                    }
                    case 46: {
                        verticalAlign = VerticalAlignment3.parseAlignment(value);
                        return true;
                    }
                    case 47: {
                        writingMode = TextDirection4.indexOf(value);
                        return true;
                    }
                    case 48: {
                        writingModeAutomatic = parseBooleanByte(value);
                        return true;
                    }
                    case 49: {
                        snapToLayoutGrid = parseBooleanByte(value);
                        return true;
                    }
                    case 50: {
                        pageNumber = value;
                        return true;
                    }
                    case 51: {
                        backgroundTransparency = value;
                        return true;
                    }
                    // Returning false reports the attribute as not handled by this class.
                    default: {
                        return false;
                    }
                }
            }
        });
        // A self-closing element has no children, so the child loop is skipped entirely.
        if (reader.isEmptyElement()) {
            return;
        }
        // Captured before the loop so the end check compares against this element's own name, not
        // the name of whatever node the reader is on later.
        String rootName = reader.getLocalName();
        // Set after an extension child is read: the next loop test then calls moveNext first and
        // only falls through to hasMore when moveNext returns true; after the other children, or
        // any node that is not type 1, only hasMore is called. The loop ends when that test fails
        // or the reader sits on a type-15 node named rootName.
        boolean addedChild = false;
        // read child elements until the closing tag of this element
        while (((addedChild && !reader.moveNext()) || reader.hasMore())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), rootName))) {
            // Cleared on every pass so that only a child read into extensions on this pass
            // triggers the moveNext call in the next test.
            addedChild = false;
            // Only type-1 nodes are dispatched; other node types pass straight to the next loop
            // test.
            if (reader.getNodeType() == 1) {
                switch (ATTRIBUTE_INDEX.indexOf(reader.getLocalName())) {
                    case 52: {
                        // Each known child is built from the shared reader and wrapped with its
                        // local name, which writeTo later switches on to recover the type.
                        TabStopList tabStops = new TabStopList(reader);
                        childElements.addItem(new ElementHolder("tab-stops", tabStops));
                        break;
                    }
                    case 53: {
                        ColumnStyle dropCap = new ColumnStyle(reader);
                        childElements.addItem(new ElementHolder("drop-cap", dropCap));
                        break;
                    }
                    case 54: {
                        ImageReference backgroundImage = new ImageReference(reader);
                        childElements.addItem(new ElementHolder("background-image", backgroundImage));
                        break;
                    }
                    default: {
                        // Any other element, recognised or not, is read into an extension and kept
                        // in extensions so writeTo can emit it again.
                        ExtensionList3 extension = new ExtensionList3(reader);
                        extensions.addItem(extension);
                        addedChild = true;
                    }
                }
            }
        }
    }

    /**
     * Builds an empty property set with every field at its unset marker; attributes and children
     * are then added through setters and createChild.
     */
    public ParagraphProperties() {
        initDefaults();
    }

    /**
     * Establishes the unset marker for each field that writeTo tests: -1 for tri-state bytes, 0
     * for enum codes and 0xffffffff for counts; string fields stay null.
     */
    private void initDefaults() {
        fontIndependentLineSpacing = -1;
        textAlign = 0;
        textAlignLast = 0;
        justifySingleWord = -1;
        keepTogether = 0;
        // 0xffffffff marks an unset count
        widows = 0xffffffffl;
        orphans = 0xffffffffl;
        hyphenationKeep = 0;
        registerTrue = -1;
        autoTextIndent = -1;
        breakBefore = 0;
        breakAfter = 0;
        keepWithNext = 0;
        numberLines = false;
        // lineNumber shares the widows and orphans sentinel and the same 32-bit test in writeTo.
        lineNumber = 0xffffffffl;
        textAutospace = 0;
        punctuationWrap = 0;
        lineBreak = 0;
        verticalAlign = 0;
        writingMode = 0;
        writingModeAutomatic = -1;
        snapToLayoutGrid = -1;
        // Created here rather than at declaration, so both constructors get fresh lists before the
        // child loop or createChild adds to them.
        childElements = new ItemList<>();
        extensions = new ItemList<>();
    }

    /**
     * Opens the element with addRelationship, writes every set attribute in a fixed order, then
     * known children with prefix "style", then extensions, and closes with endElement; all
     * attributes are written before any child is.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (lineHeight != null) {
            writer.setAttribute("fo:line-height", lineHeight);
        }
        if (lineHeightAtLeast != null) {
            writer.setAttribute("style:line-height-at-least", lineHeightAtLeast);
        }
        if (lineSpacing != null) {
            writer.setAttribute("style:line-spacing", lineSpacing);
        }
        // Only 1 maps to "true"; any other value apart from -1 writes "false", so a setter given 2
        // would still emit "false".
        if (fontIndependentLineSpacing != -1) {
            writer.setAttribute("style:font-independent-line-spacing", fontIndependentLineSpacing == 1 ? "true" : "false");
        }
        // 0 is the unset code, so a field set back to 0 drops its attribute on the next write.
        if (textAlign != 0) {
            writer.setAttribute("fo:text-align", HorizontalAlignment.format(textAlign));
        }
        if (textAlignLast != 0) {
            writer.setAttribute("fo:text-align-last", ParagraphAlignment.alignmentName(textAlignLast));
        }
        if (justifySingleWord != -1) {
            writer.setAttribute("style:justify-single-word", justifySingleWord == 1 ? "true" : "false");
        }
        if (keepTogether != 0) {
            writer.setAttribute("fo:keep-together", AutoAlwaysValues.format(keepTogether));
        }
        // Only the low 32 bits are compared with the sentinel: widows = 2 gives 2 & 0xffffffff = 2
        // and writes "2", while the default 0xffffffff matches and is skipped.
        if ((widows & 0xffffffffl) != 0xffffffffl) {
            writer.setAttribute("fo:widows", ValueConverter.formatUnsigned(widows));
        }
        if ((orphans & 0xffffffffl) != 0xffffffffl) {
            writer.setAttribute("fo:orphans", ValueConverter.formatUnsigned(orphans));
        }
        if (tabStopDistance != null) {
            writer.setAttribute("style:tab-stop-distance", tabStopDistance);
        }
        if (hyphenationKeep != 0) {
            writer.setAttribute("fo:hyphenation-keep", AutoPageMode.toName(hyphenationKeep));
        }
        if (hyphenationLadderCount != null) {
            writer.setAttribute("fo:hyphenation-ladder-count", hyphenationLadderCount);
        }
        if (registerTrue != -1) {
            writer.setAttribute("style:register-true", registerTrue == 1 ? "true" : "false");
        }
        if (marginLeft != null) {
            writer.setAttribute("fo:margin-left", marginLeft);
        }
        if (marginRight != null) {
            writer.setAttribute("fo:margin-right", marginRight);
        }
        if (textIndent != null) {
            writer.setAttribute("fo:text-indent", textIndent);
        }
        if (autoTextIndent != -1) {
            writer.setAttribute("style:auto-text-indent", autoTextIndent == 1 ? "true" : "false");
        }
        if (marginTop != null) {
            writer.setAttribute("fo:margin-top", marginTop);
        }
        if (marginBottom != null) {
            writer.setAttribute("fo:margin-bottom", marginBottom);
        }
        if (margin != null) {
            writer.setAttribute("fo:margin", margin);
        }
        if (breakBefore != 0) {
            writer.setAttribute("fo:break-before", BreakTypeMapper.toBreakTypeName(breakBefore));
        }
        if (breakAfter != 0) {
            writer.setAttribute("fo:break-after", SectionBreakType.nameOf(breakAfter));
        }
        if (backgroundColor != null) {
            writer.setAttribute("fo:background-color", backgroundColor);
        }
        if (border != null) {
            writer.setAttribute("fo:border", border);
        }
        if (borderTop != null) {
            writer.setAttribute("fo:border-top", borderTop);
        }
        if (borderBottom != null) {
            writer.setAttribute("fo:border-bottom", borderBottom);
        }
        if (borderLeft != null) {
            writer.setAttribute("fo:border-left", borderLeft);
        }
        if (borderRight != null) {
            writer.setAttribute("fo:border-right", borderRight);
        }
        if (borderLineWidth != null) {
            writer.setAttribute("style:border-line-width", borderLineWidth);
        }
        if (borderLineWidthTop != null) {
            writer.setAttribute("style:border-line-width-top", borderLineWidthTop);
        }
        if (borderLineWidthBottom != null) {
            writer.setAttribute("style:border-line-width-bottom", borderLineWidthBottom);
        }
        if (borderLineWidthLeft != null) {
            writer.setAttribute("style:border-line-width-left", borderLineWidthLeft);
        }
        if (borderLineWidthRight != null) {
            writer.setAttribute("style:border-line-width-right", borderLineWidthRight);
        }
        if (padding != null) {
            writer.setAttribute("fo:padding", padding);
        }
        if (paddingTop != null) {
            writer.setAttribute("fo:padding-top", paddingTop);
        }
        if (paddingBottom != null) {
            writer.setAttribute("fo:padding-bottom", paddingBottom);
        }
        if (paddingLeft != null) {
            writer.setAttribute("fo:padding-left", paddingLeft);
        }
        if (paddingRight != null) {
            writer.setAttribute("fo:padding-right", paddingRight);
        }
        if (shadow != null) {
            writer.setAttribute("style:shadow", shadow);
        }
        if (keepWithNext != 0) {
            writer.setAttribute("fo:keep-with-next", BreakModeMap.formatBreakMode(keepWithNext));
        }
        // Written only when true, so the ternary always yields "true" here.
        if (numberLines) {
            writer.setAttribute("text:number-lines", numberLines ? "true" : "false");
        }
        if ((lineNumber & 0xffffffffl) != 0xffffffffl) {
            writer.setAttribute("text:line-number", ValueConverter.formatUnsigned(lineNumber));
        }
        if (textAutospace != 0) {
            writer.setAttribute("style:text-autospace", FontAlignment.format(textAutospace));
        }
        if (punctuationWrap != 0) {
            writer.setAttribute("style:punctuation-wrap", IndentTypes.indentName(punctuationWrap));
        }
        if (lineBreak != 0) {
            writer.setAttribute("style:line-break", CalcMode.format(lineBreak));
        }
        if (verticalAlign != 0) {
            writer.setAttribute("style:vertical-align", VerticalAlignment3.formatAlignment(verticalAlign));
        }
        if (writingMode != 0) {
            writer.setAttribute("style:writing-mode", TextDirection4.nameOf(writingMode));
        }
        if (writingModeAutomatic != -1) {
            writer.setAttribute("style:writing-mode-automatic", writingModeAutomatic == 1 ? "true" : "false");
        }
        if (snapToLayoutGrid != -1) {
            writer.setAttribute("style:snap-to-layout-grid", snapToLayoutGrid == 1 ? "true" : "false");
        }
        if (pageNumber != null) {
            writer.setAttribute("style:page-number", pageNumber);
        }
        if (backgroundTransparency != null) {
            writer.setAttribute("style:background-transparency", backgroundTransparency);
        }
        // Each holder is written under prefix "style" with its stored name as the element name, in
        // the order held in childElements.
        Iterator iterator = (childElements).iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // No default case: a holder whose name is not at positions 52 to 54 writes
                // nothing; this class itself only creates holders with those three names.
                switch (ATTRIBUTE_INDEX.indexOf(holder.getName())) {
                    case 52: {
                        ((TabStopList) holder.getTarget()).writeTo("style", writer, holder.getName());
                        break;
                    }
                    case 53: {
                        ((ColumnStyle) holder.getTarget()).writeTo("style", writer, holder.getName());
                        break;
                    }
                    case 54: {
                        ((ImageReference) holder.getTarget()).writeTo("style", writer, holder.getName());
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, so an exception
            // thrown while writing a child still releases it.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Extensions always follow all known children, regardless of how they were interleaved in
        // the source element.
        iterator = (extensions).iterator();
        try {
            while (iterator.hasNext()) {
                ExtensionList3 extension2 = (ExtensionList3) iterator.next();
                extension2.writeTo("", writer, "");
            }
        } finally {
            // Disposed the same way as the first iterator, for the same reason.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Closes the element opened by addRelationship; it runs after every child so they all nest
        // inside it.
        writer.endElement();
    }

    /**
     * Creates a default child of the named kind, appends it to childElements and returns the
     * holder so the caller can fill it; calling twice with the same name adds two holders, and
     * both are written later.
     */
    public final ElementHolder createChild(String name) {
        ElementHolder holder;
        switch (ATTRIBUTE_INDEX.indexOf(name)) {
            case 52: {
                // Each new child is built with its no-arg constructor rather than from a reader.
                holder = new ElementHolder("tab-stops", new TabStopList());
                break;
            }
            case 53: {
                holder = new ElementHolder("drop-cap", new ColumnStyle());
                break;
            }
            case 54: {
                holder = new ElementHolder("background-image", new ImageReference());
                break;
            }
            default: {
                // Only the three child names are accepted; an attribute name such as "fo:margin"
                // resolves to position 20 and lands here too.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
        (childElements).addItem(holder);
        // The returned holder is the one stored in the list, so changes made through it appear in
        // the next writeTo.
        return holder;
    }

    public final String getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(String lineHeight) {
        this.lineHeight = lineHeight;
    }

    public final byte getFontIndependentLineSpacing() {
        return fontIndependentLineSpacing;
    }

    /**
     * Pass -1 to drop style:font-independent-line-spacing from the output; 1 writes "true", other
     * values "false".
     */
    public final void setFontIndependentLineSpacing(byte fontIndependentLineSpacing) {
        this.fontIndependentLineSpacing = fontIndependentLineSpacing;
    }

    public final int getTextAlign() {
        return textAlign;
    }

    /**
     * 0 leaves fo:text-align out on write; other values are formatted through
     * HorizontalAlignment.format.
     */
    public final void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * null leaves style:tab-stop-distance out on write; any other value is written as given.
     */
    public final void setTabStopDistance(String tabStopDistance) {
        this.tabStopDistance = tabStopDistance;
    }

    public final String getMarginLeft() {
        return marginLeft;
    }

    /**
     * Margin, border and padding strings are stored and written verbatim with no unit parsing;
     * null omits the attribute.
     */
    public final void setMarginLeft(String marginLeft) {
        this.marginLeft = marginLeft;
    }

    public final String getMarginRight() {
        return marginRight;
    }

    public final void setMarginRight(String marginRight) {
        this.marginRight = marginRight;
    }

    public final String getTextIndent() {
        return textIndent;
    }

    public final void setTextIndent(String textIndent) {
        this.textIndent = textIndent;
    }

    public final String getMarginTop() {
        return marginTop;
    }

    public final void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    public final String getMarginBottom() {
        return marginBottom;
    }

    public final void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public final String getBorder() {
        return border;
    }

    public final String getBorderTop() {
        return borderTop;
    }

    public final void setBorderTop(String borderTop) {
        this.borderTop = borderTop;
    }

    public final String getBorderBottom() {
        return borderBottom;
    }

    public final void setBorderBottom(String borderBottom) {
        this.borderBottom = borderBottom;
    }

    public final String getBorderLeft() {
        return borderLeft;
    }

    public final void setBorderLeft(String borderLeft) {
        this.borderLeft = borderLeft;
    }

    public final String getBorderRight() {
        return borderRight;
    }

    public final void setBorderRight(String borderRight) {
        this.borderRight = borderRight;
    }

    public final String getPaddingTop() {
        return paddingTop;
    }

    public final String getPaddingBottom() {
        return paddingBottom;
    }

    public final String getPaddingLeft() {
        return paddingLeft;
    }

    public final String getPaddingRight() {
        return paddingRight;
    }

    public final int getPunctuationWrap() {
        return punctuationWrap;
    }

    /**
     * 0 omits style:punctuation-wrap; other codes go through IndentTypes.indentName.
     */
    public final void setPunctuationWrap(int punctuationWrap) {
        this.punctuationWrap = punctuationWrap;
    }

    public final int getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * 0 omits style:vertical-align; other codes go through VerticalAlignment3.formatAlignment.
     */
    public final void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public final int getWritingMode() {
        return writingMode;
    }

    /**
     * 0 omits style:writing-mode; other codes go through TextDirection4.nameOf.
     */
    public final void setWritingMode(int writingMode) {
        this.writingMode = writingMode;
    }
}
