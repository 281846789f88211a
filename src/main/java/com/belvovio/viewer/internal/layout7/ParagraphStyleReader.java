/*
 * Translates an ODF paragraph-properties element, read through the handler's XmlReader2, into a
 * PageBreakBox of numbered properties plus fields on the SectionSettings being built.
 * applyParagraphStyle first walks the element's attributes. These fill the box and the style
 * directly, and then alignment, widow and orphan handling and per-side border values are derived
 * from what was collected. Next it walks the tab-stops and drop-cap children and merges the box
 * into the style's tabs. applyBackgroundFill is a separate entry point that turns fill attributes
 * into a fill stored in the paragraph attribute map, and every switch indexes into one shared
 * NameIndex.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/** Reads style settings from a text block. */
final class ParagraphStyleReader {
    /** Applies a paragraph style. */
    static void applyParagraphStyle(OdtContentHandler handler, SectionSettings style) {
        // Collects everything this element yields. It reaches the style only if at least one entry
        // was added, so an empty element leaves a null tab collection null.
        PageBreakBox props = new PageBreakBox();
        readParagraphAttributes(handler, style, props);
        readParagraphChildren(handler, style, props);
        if (props.getCount() > 0) {
            // The first non-empty box becomes the style's collection; later ones are appended to
            // it.
            if (style.getTabs() == null)
                style.setTabs(props);
            else
                style.getTabs().addAll(props);
        }
    }

    /**
     * Read paragraph background fill.
     * @param handler The context.
     * @param style The current paragraph style to update.
     */
    static void applyBackgroundFill(OdtContentHandler handler, SectionSettings style) {
        // readGraphicFill returns null unless a draw:fill attribute was seen, and in that case the
        // style is left unchanged.
        Tab fill = readGraphicFill(handler);
        if (fill != null) {
            // The paragraph attribute map is created on demand before the fill is stored under key
            // 830.
            if (style.getParagraph() == null)
                style.setParagraph(new AttributeMap());
            style.getParagraph().set(830, fill);
        }
    }

    /**
     * Every switch in this class uses a name's position in this list as its case label, e.g.
     * text-align is 2 and tab-stops is 37, so inserting or reordering a name shifts every later
     * case.
     */
    private static final NameIndex paragraphAttributeNames;

    static {
        paragraphAttributeNames = new NameIndex(
                "auto-text-indent",
                "text-align-last",
                "text-align",
                "text-indent",
                "text-autospace",
                "page-number",
                "line-number",
                "number-lines",
                "master-page-name",
                "writing-mode",
                "line-height",
                "line-height-at-least",
                "keep-together",
                "keep-with-next",
                "background-color",
                "punctuation-wrap",
                "vertical-align",
                "snap-to-layout-grid",
                "hyphenation-ladder-count",
                "tab-stop-distance",
                "shadow",
                "widows",
                "orphans",
                "hyphenation-keep",
                "background-transparency",
                "border-line-width",
                "border-line-width-bottom",
                "border-line-width-left",
                "border-line-width-right",
                "border-line-width-top",
                "font-independent-line-spacing",
                "join-border",
                "justify-single-word",
                "line-break",
                "line-spacing",
                "register-true",
                "writing-mode-automatic",
                "tab-stops",
                "drop-cap",
                "type",
                "leader-style",
                "leader-text",
                "position",
                "char",
                "leader-type",
                "leader-text-style",
                "leader-width",
                "leader-color",
                "lines",
                "distance",
                "length",
                "style-name",
                "fill-color",
                "opacity",
                "fill");
    }

    private static void readParagraphAttributes(OdtContentHandler handler, SectionSettings style, PageBreakBox props) {
        // These five values are gathered across the attribute loop because their effect depends on
        // combinations of attributes, and they are applied after it.
        boolean hasShadow = false;
        String textAlign = null;
        String textAlignLast = null;
        int widows = 0;
        int orphans = 0;

        XmlReader2 reader = handler.getReader();
        while (reader.hasNextAttribute()) {
            // Break, spacing, margin and padding attributes are offered to the shared parsers
            // first; when one returns true the attribute skips the switch.
            if (OdtContentHandler.parseBreakAttr(reader, style, props)) continue;
            if (OdtContentHandler.parseTextSpacing(reader, style.getBorders())) continue;
            if (OdtContentHandler.parseMargin(reader, style.getMargins())) continue;
            if (OdtContentHandler.parsePadding(reader, style.getPadding())) continue;

            String value = reader.getValue();
            // Both forms are read for every attribute, though only line-number, widows and orphans
            // use the integer.
            int intValue = reader.getValueAsInt();
            switch (paragraphAttributeNames.indexOf(reader.getLocalName())) {
                case 0: // auto-text-indent
                    // Only the exact text true sets the flag; any other value clears it.
                    style.setReadOnly("true".equals(value));
                    continue;
                case 1: // text-align-last
                    textAlignLast = readTextAlignLast(handler, textAlignLast, value);
                    continue;
                case 2: // text-align
                    textAlign = value;
                    continue;
                case 3: // text-indent
                    readTextIndent(handler, props, value);
                    continue;
                case 4: // text-autospace
                    // Any value other than ideograph-alpha stores false rather than leaving key
                    // 1240 unset.
                    props.set(1240, "ideograph-alpha".equals(value));
                    continue;
                case 5: // page-number
                    if (!"auto".equals(value)) style.setLabel(value);
                    continue;
                case 6: // line-number
                    style.setMaxLength(intValue);
                    continue;
                case 7: // number-lines
                    // The mapping is inverted: true gives setHyphenate(false), and any other
                    // value, including false, gives true.
                    props.setHyphenate(!"true".equals(value));
                    continue;
                case 8: // master-page-name
                    // The first non-empty value wins; once a font color is present, later
                    // attributes are ignored.
                    if (!StringUtils.isNotEmpty(style.getFontColor())) {
                        style.setFontColor(ConversionUtils.decodeEscapedName(value));
                    }
                    continue;
                case 9: // writing-mode
                    // For frame styles tb-rl also sets container entry 136 to 3, while
                    // readWritingMode handles direction and reporting.
                    applyVerticalText(style, value);
                    readWritingMode(handler, props, value);
                    continue;
                case 10: // line-height
                    readLineHeight(props, value);
                    continue;
                case 11: // line-height-at-least
                    // Unit 0 is set together with the twip value here, whereas readLineHeight
                    // picks unit 1 or 2.
                    props.setUnit(0);
                    props.setValue(LengthUnits.parseLengthToTwips(value));
                    continue;
                case 12: // keep-together
                    if ("always".equals(value)) props.set(1040, Boolean.TRUE);
                    continue;
                case 13: // keep-with-next
                    if ("always".equals(value)) props.set(1050, Boolean.TRUE);
                    continue;
                case 14: // background-color
                    if (!"transparent".equals(value)) {
                        // The current key 1460 entry is passed in so the new color can be combined
                        // with it; transparent leaves the entry as it was.
                        props.set(1460, ConversionUtils.applyTransparentOrColor(value, (LayoutStyle) props.get(1460)));
                    }
                    continue;
                case 15: // punctuation-wrap
                    if ("simple".equals(value)) {
                        props.set(1090, Boolean.FALSE);
                    }
                    continue;
                case 16: // vertical-align
                    int verticalAlign = StyleFormatter.parseAlignment(value);
                    // An alignment parsed as 2 is not stored, so key 1510 keeps whatever it held.
                    if (verticalAlign != 2)
                        props.set(1510, verticalAlign);
                    continue;
                case 17: // snap-to-layout-grid
                    if ("true".equals(value)) props.set(1260, Boolean.TRUE);
                    continue;
                case 18: // hyphenation-ladder-count
                    if ("no-limit".equals(value)) props.set(1410, Boolean.TRUE);
                    continue;
                case 19: // tab-stop-distance
                    // Only a style without a name changes the document-wide default tab width;
                    // named styles ignore the attribute.
                    if (style.getName() == null) {
                        DocumentOptions options = handler.getContext().getRelations();
                        options.defaultTabWidth = LengthUnits.parseLengthToTwips(value);
                    }
                    continue;
                case 20: // shadow
                    // Any value except none counts as a shadow.
                    hasShadow = !"none".equals(value);
                    continue;
                case 21: // widows
                    widows = intValue;
                    continue;
                case 22: // orphans
                    orphans = intValue;
                    continue;
                case 23: // hyphenation-keep
                case 24: // background-transparency
                case 25: // border-line-width
                case 26: // border-line-width-bottom
                case 27: // border-line-width-left
                case 28: // border-line-width-right
                case 29: // border-line-width-top
                case 30: // font-independent-line-spacing
                case 31: // join-border
                case 32: // justify-single-word
                case 33: // line-break
                case 34: // line-spacing
                case 35: // register-true
                case 36: // writing-mode-automatic
                    // Indices 23 to 36 are recognised but reported as unsupported with code 256
                    // and otherwise dropped.
                    handler.reportUnsupported(256, false, "style:paragraph-properties");
                    continue;
                default:
                    // Unknown names end up here, and so do list names from index 37 onward, such
                    // as type or fill-color, because the cases above stop at 36.
                    handler.reportUnexpectedName("style:paragraph-properties", reader.getLocalName());
                    continue;
            }
        }

        // Runs after the loop so text-align-last can be combined with text-align whatever order
        // the attributes came in.
        readTextAlign(handler, props, textAlign, textAlignLast);

        DocumentOptions options = handler.getContext().getRelations();
        // Widows and orphans stay 0 when absent, which counts as below 2 in applyWidowsOrphans.
        applyWidowsOrphans(options, style, props, widows, orphans);
        applyParagraphStyleFlags(props, style, hasShadow);
    }

    private static void applyVerticalText(SectionSettings style, String value) {
        // Only styles that the cast yields as a FrameElement are affected; the container is
        // created before entry 136 is set to 3.
        FrameElement frame = ArchiveUtil.cast(style, FrameElement.class);
        if (frame != null) {
            if ("tb-rl".equals(value)) {
                if (frame.getContainer() == null) {
                    frame.setContainer(new AttributeSink());
                }
                frame.getContainer().set(136, 3);
            }
        }
    }

    private static void readTextIndent(OdtContentHandler handler, PageBreakBox props, String value) {
        // A percentage is reported but still passed to the length parser, so the indent becomes
        // whatever that parser returns for it.
        if (StringUtil.contains(value, "%", MatchOptions.ORDINAL)) {
            handler.reportAttributeValue(
                    256, "style:paragraph-properties", "fo:text-indent", "percent");
        }
        props.setIndent(LengthUnits.parseLengthToTwips(value));
    }

    private static String readTextAlignLast(OdtContentHandler handler, String current, String value) {
        if (!"justify".equals(current)) {
            handler.reportAttributeValue(
                    256, "style:paragraph-properties", "fo:text-align-last", value);
        }
        return value;
    }

    private static void readLineHeight(PageBreakBox props, String value) {
        // normal leaves value and unit unset; otherwise unit 2 marks a percentage such as 150% and
        // unit 1 marks any other length.
        if ("normal".equals(value)) return;
        props.setValue(ConversionUtils.parseSizeInTwips(value));
        props.setUnit(StringUtil.contains(value, "%", MatchOptions.ORDINAL)
                ? 2
                : 1);
    }

    private static void readWritingMode(OdtContentHandler handler, PageBreakBox props, String value) {
        // Right-to-left modes set key 1560 true and left-to-right modes set it false. Vertical
        // modes are reported and leave the key alone, and unlisted values do neither.
        if ("rl-tb".equals(value) || "rl".equals(value)) props.set(1560, Boolean.TRUE);
        if ("lr-tb".equals(value) || "lr".equals(value)) props.set(1560, Boolean.FALSE);
        if ("tb".equals(value) || "page".equals(value) || "tb-rl".equals(value) || "tb-lr".equals(value)) {
            handler.reportAttributeValue(
                    256, "style:paragraph-properties", "style:writing-mode", value);
        }
    }

    private static void readTextAlign(OdtContentHandler handler, PageBreakBox props, String textAlign, String textAlignLast) {
        // Without text-align nothing is set, so a lone text-align-last has no effect.
        if (textAlign == null) return;
        if ("start".equals(textAlign)) {
            // start is reported but is still converted like any other value below.
            handler.reportAttributeValue(
                    256, "style:paragraph-properties", "fo:text-align", textAlign);
        }
        props.setAlignment(StyleFormatter.parseAlignmentValue(textAlign));

        // Key 1020 gets 4 only when text-align is present and the last line is justified.
        if ("justify".equals(textAlignLast)) {
            props.set(1020, 4);
        }
    }

    private static void applyWidowsOrphans(DocumentOptions options, SectionSettings style, PageBreakBox props, int widows, int orphans) {
        // Example: widows 2 and orphans 2 on a named style other than Standard set key 1470 true.
        // On an unnamed or Standard style the same pair turns autoRecalc on, either value below 2
        // (including an absent 0) turns it off, and values such as 3 and 2 leave it unchanged.
        boolean smallWidow = widows == 2 && orphans == 2;
        if (style.getName() != null && !"Standard".equals(style.getName())) {
            if (smallWidow) props.set(1470, Boolean.TRUE);
        } else {
            if (widows < 2 || orphans < 2) {
                options.autoRecalc = false;
                return;
            }
            if (smallWidow) {
                options.autoRecalc = true;
            }
        }
    }

    private static void applyParagraphStyleFlags(ParagraphSpacing spacing, SectionSettings style, boolean shadow) {
        // Left and top take their extra values from the border styles, and right and bottom take
        // theirs from the cell styles. Each side writes its own pair of keys, e.g. 1350 and 1200
        // for the left.
        QuadSet margins = style.getMargins();
        Bounds padding = style.getPadding();
        StyleHolder6 borders = style.getBorders();
        setMarginPair(spacing,
                1350,
                1200,
                margins.getPrimary(),
                padding.getLeft(),
                borders.getBorderStyles().getLeft(),
                borders.getBorderStyles().isLeftSet(),
                shadow);
        setMarginPair(spacing,
                1370,
                1220,
                margins.getSecondary(),
                padding.getTop(),
                borders.getBorderStyles().getTop(),
                borders.getBorderStyles().isTopSet(),
                shadow);
        setMarginPair(spacing,
                1360,
                1160,
                margins.getTertiary(),
                padding.getRight(),
                borders.getCellStyles().getRight(),
                borders.getCellStyles().isRightSet(),
                shadow);
        setMarginPair(spacing,
                1380,
                1150,
                margins.getQuaternary(),
                padding.getBottom(),
                borders.getCellStyles().getBottom(),
                borders.getCellStyles().isBottomSet(),
                shadow);
    }

    private static void setMarginPair(ParagraphSpacing spacing, int key, int extraKey, BorderValue border, double width, double extraValue, boolean hasExtraValue, boolean shadow) {
        // The border entry is written when a border object exists or the padding width is a
        // number; the extra value is written only when its set flag is true.
        if (border != null || !DoubleComparer.isNaN(width)) {
            spacing.setValue(key, createLength(border, width, shadow));
        }
        if (hasExtraValue) {
            spacing.setValue(extraKey, ArchiveUtil.box(extraValue));
        }
    }

    private static BorderInfo createLength(BorderValue border, double width, boolean shadow) {
        BorderInfo result = BorderValue.toBorder(border, width, false);
        // The shadow flag from the attribute loop is copied onto each border written here.
        result.setEnabled(shadow);
        return result;
    }

    private static void readParagraphChildren(OdtContentHandler handler, SectionSettings style, PageBreakBox props) {
        XmlReader2 reader = handler.getReader();
        // Only tab-stops and drop-cap are read and any other child is skipped whole; key 1140
        // receives a collection even when it holds no tab stops.
        while (reader.seekElement("paragraph-properties")) {
            switch (paragraphAttributeNames.indexOf(reader.getLocalName())) {
                case 37: // tab-stops
                    props.set(1140, readTabStops(handler, style));
                    break;
                case 38: // drop-cap
                    readDropCap(handler, props, style);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private static TabStopCollection readTabStops(OdtContentHandler handler, SectionSettings style) {
        TabStopCollection tabStops = new TabStopCollection();
        XmlReader2 reader = handler.getReader();
        while (reader.seekElement("tab-stops")) {
            if ("tab-stop".equals(reader.getLocalName())) {
                // The inherited right value is recomputed for each tab stop and added to that
                // stop's parsed position.
                double tabPosition = resolveInheritedMargin(handler.getTableState(), style);
                tabStops.add(readTabStop(handler, tabPosition));
                continue;
            }
            reader.skipElement();
        }
        return tabStops;
    }

    private static TabStop readTabStop(OdtContentHandler handler, double tabPosition) {
        TabStop tab = new TabStop();
        XmlReader2 reader = handler.getReader();
        String lineStyle = "";
        String typeText = "";
        String typeAlignment = "";
        while (reader.hasNextAttribute()) {
            String value = reader.getValue();
            switch (paragraphAttributeNames.indexOf(reader.getLocalName())) {
                case 39: // type
                    typeAlignment = value;
                    break;
                case 40: // leader-style
                    lineStyle = value;
                    break;
                case 41: // leader-text
                    typeText = value;
                    break;
                case 42: // position
                    tab.setPositionTwips(LengthUnits.parseLengthToTwips(value) + ArchiveUtil.box(tabPosition));
                    break;
                case 43: // char
                case 44: // leader-type
                case 45: // leader-text-style
                case 46: // leader-width
                case 47: // leader-color
                    handler.reportUnsupported(256, false, "style:tab-stop");
                    break;
                default:
                    handler.reportUnexpectedName("style:tab-stop", reader.getLocalName());
                    break;
            }
        }
        // A leader is built only when a leader style or leader text is present. Alignment is
        // always set, and it is parsed from an empty string when type is absent.
        if (StringUtils.isNotEmpty(lineStyle) || StringUtils.isNotEmpty(typeText)) {
            tab.setLeader(StyleFormatter.parseTabLeader(lineStyle, typeText));
        }
        tab.setAlignment(StyleFormatter.parseTabAlignment(typeAlignment));
        return tab;
    }

    private static void readDropCap(OdtContentHandler handler, PageBreakBox props, SectionSettings style) {
        XmlReader2 reader = handler.getReader();
        while (reader.hasNextAttribute()) {
            switch (paragraphAttributeNames.indexOf(reader.getLocalName())) {
                case 48: //'lines'
                    props.setLevel(reader.getValueAsInt());
                    break;
                case 49: //'distance'
                    props.set(1500, LengthUnits.parseLengthToTwips(reader.getValue()));
                    break;
                case 50: //'length'
                    // The word value sets wrap text, and the continue moves on to the next
                    // attribute, so no row span is taken; any other value is read as an integer
                    // row span.
                    if ("word".equals(reader.getValue())) {
                        style.setWrapText(true);
                        continue;
                    }
                    int cellCount = reader.getValueAsInt();
                    style.setRowSpan(cellCount);
                    break;
                case 51: //'style-name'
                    handler.reportUnsupported(256, false, "style:drop-cap");
                    break;
                default:
                    handler.reportUnexpectedName("style:drop-cap", reader.getLocalName());
                    break;
            }
        }
    }

    private static double resolveInheritedMargin(StyleResolver resolver, SectionSettings style) {
        // Walks the chain of base styles found by getFontStyle and getFontName until one has its
        // right cell value set; if none has, the unset value of the last style reached is
        // returned.
        double result = style.getBorders().getCellStyles().getRight();
        if (style.getBorders().getCellStyles().isRightSet()) {
            return result;
        }
        SectionSettings baseStyle = null;
        if (!StringUtil.isEmpty(style.getFontStyle()) &&
                (baseStyle = (SectionSettings) resolver.lookup(style.getFontStyle(), style.getFontName())) != null) {
            result = resolveInheritedMargin(resolver, baseStyle);
        }
        return result;
    }

    private static Tab readGraphicFill(OdtContentHandler handler) {
        Tab fill = null;

        String fillColor = null;
        String opacity = null;
        XmlReader2 reader = handler.getReader();
        while (reader.hasNextAttribute()) {
            switch (paragraphAttributeNames.indexOf(reader.getLocalName())) {
                case 52: // fill-color
                    fillColor = reader.getValue();
                    continue;
                case 53: // opacity
                    opacity = reader.getValue();
                    continue;
                case 54: // draw:fill
                    // A fill exists only if draw:fill was seen; color and opacity read before or
                    // after it are applied once the loop ends.
                    fill = Tab.create(StyleFormatter.parseFillType(reader.getValue()));
                    continue;
                default:
                    // Any other attribute is reported with its value under the draw:fill name.
                    handler.reportAttributeValue(
                            256, "graphic-properties", "draw:fill", reader.getValue());
                    continue;
            }
        }

        if (fill != null) {
            // The color is applied only to fills of kind 5.
            if (StringUtils.isNotEmpty(fillColor) && fill.getKind() == 5) {
                fill.applyFill(ConversionUtils.parseColor(fillColor));
            }
            if (StringUtils.isNotEmpty(opacity)) {
                int transparency = ConversionUtils.parseTransparency(opacity);
                // Transparency is scaled by 65536, e.g. 32768 gives an opacity of 0.5.
                fill.setOpacity(transparency / 65536.0);
            }
        }
        return fill;
    }
}
