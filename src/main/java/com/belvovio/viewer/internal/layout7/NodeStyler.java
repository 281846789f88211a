/*
 * Turns document nodes (text runs, paragraphs, footnotes, shapes, table cells and rows, tables,
 * sections and whole documents) into format objects for layout, most of them interned or sealed
 * before they are returned. Each builder reads an integer-keyed attribute list from the node,
 * walks it entry by entry in a switch, and copies values into setters, scaling many lengths by 50
 * and resolving font names through the document theme. Instance methods are thin wrappers that
 * pass the stored ReferenceMaps and LayoutContext to static builders. The instance also keeps a
 * strict-mode switch, a lazily built font alias map and a lazily created StyleBuilder. When the
 * context's tab stops are not legacy, attribute lists are copied and made editable before they are
 * read, and run lookups get an extra flag bit.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each instance is tied to the Document2, ReferenceMaps and LayoutContext given to its
 * constructor, and it caches the alias map and StyleBuilder derived from them, so reuse an
 * instance only for that same document.
 */
final class NodeStyler {

    /**
     * Shared by all instances and read only by isGb2312Charset, which treats a charset as matching
     * when indexOf returns 0 for it.
     */
    private static final NameIndex gb2312Decoder = new NameIndex("gb2312");

    /**
     * Source of the style sheet for the alias map and of the paragraph styles used for the default
     * run format.
     */
    private Document2 section;
    private ReferenceMaps options;
    /**
     * Stays null until getAliasMap first runs, and is not rebuilt after that.
     */
    private HashMap<String, String> aliasMap;
    /**
     * Defaults to false; it is read each time convertNode or createRun(ShapeFrame) runs, so
     * setStrictMode only affects later calls.
     */
    private boolean strictMode;
    private LayoutContext formatState;
    /**
     * Created on first use by helper() and then reused.
     */
    private StyleBuilder helper;

    /**
     * Only three fields are set here; strictMode starts false and the alias map and helper are
     * built lazily.
     */
    NodeStyler(Document2 section, ReferenceMaps options, LayoutContext formatState) {
        this.section = section;
        this.formatState = formatState;
        this.options = options;
    }

    final void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    /**
     * Builds the run format through resolveNodeStyle and then adjusts it. The resolved font name
     * is the alias of the font name, or an empty string when the alias map has none. Shapes with a
     * non-zero layout type get DrColor2.EMPTY as their color. Nodes of type 8 are cast to
     * Paragraph2, so any type-8 node must be a Paragraph2.
     */
    final CellFormat convertNode(Node2 node) {
        // Uses the strictMode field as it is at call time, so call setStrictMode first when strict
        // attribute lookup is needed.
        CellFormat result = resolveNodeStyle(node, strictMode, options);
        result.setResolvedFontName(resolveAlias(result.getFontName()));
        if ((node instanceof ShapeBase2) && ((ShapeBase2) node).getLayoutType() != 0) {
            result.setColor(DrColor2.EMPTY);
        }
        if (node.getNodeType() == 8) {
            // flagC is true when the alternate font is forced or the paragraph format uses auto
            // spacing; flagE comes from the cell range flag code through NodeHelper.toBoolean.
            result.setFlagC(result.isAltFontForced() || ((Paragraph2) node).getParagraphFormat().isAutoSpacing());
            result.setFlagE(NodeHelper.toBoolean(((Paragraph2) node).getCellRange().getFlagCode()));
        }
        return result;
    }

    /**
     * Chooses three inputs for buildStyle (font slot position, lower and isSpecial) from the node
     * type, then builds the format from the node's run attributes. Node types not matched below
     * keep position 3 with both booleans false.
     */
    private CellFormat resolveNodeStyle(Node2 node, boolean strictMode, ReferenceMaps options) {
        if (node.getNodeType() == 21 || node.getNodeType() == 26) {
            node.getText().length();
        }
        // Run attributes are gathered with the same strict-mode and tab-stop flags that createRun
        // uses for every node type.
        AttributeMap flags = createRun(node, strictMode, formatState);
        int position = 3;
        boolean lower = false;
        boolean isSpecial = false;
        // Types 21 and 26 and non-auto-numbered footnotes (type 20) take their slot from a
        // character, so for 21 and 26 getText must be non-empty. A footnote with a null or empty
        // custom mark uses the character '\0'.
        if (node.getNodeType() == 21 || node.getNodeType() == 26 || (node.getNodeType() == 20 && !((Footnote) node).isAutoNumbered())) {
            // the first character of the text or of the custom footnote mark decides the font slot
            char ch = node.getNodeType() != 20 ? node.getText().charAt(0) : (StringUtils.isNotEmpty(((Footnote) node).getCustomMark()) ? ((Footnote) node).getCustomMark().charAt(0) : '\0');
            // CodeMapper turns the character into the slot index that buildStyle later passes to
            // CodeMapper.buildFontKey.
            position = CodeMapper.mapCode(ch);
            // A space counts as lower case here, so ' ' and 'a' give true and 'A' gives false.
            lower = ch == ' ' || Character.isLowerCase(ch);
            isSpecial = !NodeHelper.isCjkChar(ch);
        } else if (node.getNodeType() == 8 || (node.getNodeType() == 20 && ((Footnote) node).isAutoNumbered()) || node.getNodeType() == 25) {
            boolean rtl = flags.getBidiAttr().isTrue() || flags.getRtlAttr().isTrue();
            position = 3;
            if (rtl) {
                position = 2;
            }
            if (node.getNodeType() == 20) {
                position = getAlignment(node);
            }
        }
        // lower and isSpecial stay false on this branch, so buildStyle's position code can then
        // only come from the bold code.
        CellFormat result = buildStyle(flags, position, lower, isSpecial, options, node, formatState);
        // Only footnotes get an alternate font name, taken from the font tag of the same attribute
        // map, and only when the built format asks for one.
        if (node.getNodeType() == 20) {
            if (result.needsAltFontName()) {
                result.setAltFontName(flags.getFontTag().toString());
            }
        }
        return result;
    }

    /**
     * Builds a format from a prepared FontKey instead of a node. The key's ch, isSymbolic and
     * isAscii fields fill buildStyle's slot, lower and isSpecialStyle parameters in that order.
     * Its font family replaces the built one only when non-null.
     */
    final CellFormat applyStyleSet(ShapeFrame frame, AttributeMap flags, FontKey fontInput) {
        CellFormat result = buildStyle(flags, fontInput.ch, fontInput.isSymbolic, fontInput.isAscii, options, frame, formatState);
        if (fontInput.fontFamily != null) {
            result.setFontFamily(fontInput.fontFamily);
        }
        // The alias is resolved after any font family override, so it follows the family from the
        // FontKey.
        result.setResolvedFontName(resolveAlias(result.getFontName()));
        result.setFlagE(fontInput.getMarked());
        result.setFlagB(flags.getBidiAttr().isTrue());
        // Set unconditionally, so a null fontName in the key clears any alternate name that
        // buildStyle produced.
        result.setAltFontName(fontInput.fontName);
        if (fontInput.isVisible) {
            result.setFlagC(true);
            result.setFlagD(true);
        }
        // Runs after the bidi flag is set above, so for special symbols flagB ends up as the
        // parent paragraph's auto-spacing setting and the bidi value is discarded.
        if (fontInput.isSpecialSymbol) {
            result.setFlagB(frame.getParentContainer().getParagraphFormat().isAutoSpacing());
        }
        result.setFlagF(fontInput.isFixed);
        return result;
    }

    final CellFormat convertElement(Paragraph2 source) {
        return convertNode(source);
    }

    /**
     * Builds the sealed run format for a paragraph from its range attributes. Keys 12, 14 and
     * 10010 are dropped and at most one border is put back, chosen by inputCharsetCode. Tab stops
     * are then applied, and the inherited attribute 1560 gates the alignment tweak and the flag
     * logic. Later steps may set an alternate font name or a forced font family, and all four edge
     * flags are forced off before sealing.
     */
    static CellFormat buildRunStyle(Paragraph2 source, ReferenceMaps options, boolean strictMode, boolean compatible,
                                    LayoutContext formatState, int inputCharsetCode, int bidiMode, boolean leftAlign,
                                    boolean returnNullIfNotDifferent, String checkFontInCharset, String forceAltFont) {
        CompatSettings tabStops = formatState.getTabStops();
        AttributeMap result = getRunProperties(source, strictMode, compatible);
        // After these removals only the border added just below can reach buildStyle among these
        // keys. The flags W, X, Z and A are set false later whatever the keys hold.
        result.remove(12);
        result.remove(14);
        result.remove(10010);
        // Code 2 puts back the right border under key 12 and code 3 the left border under key 14,
        // each copied with only style and colour kept. A paragraph without that border still gets
        // a bare CellBorder(1) or CellBorder(0), so the key is always present for codes 2 and 3.
        if (inputCharsetCode == 2) {
            CellBorder sub = source.getRightBorder();
            sub = (sub != null) ? new CellBorder(1, sub.getStyle(), sub.getColor()) : new CellBorder(1);
            result.put(12, sub);
        } else if (inputCharsetCode == 3) {
            CellBorder sub = source.getLeftBorder();
            sub = (sub != null) ? new CellBorder(0, sub.getStyle(), sub.getColor()) : new CellBorder(0);
            result.put(14, sub);
        }
        // The tab-stop transform may return a different map, so result is reassigned and later
        // reads use the transformed attributes.
        result = tabStops.applyTo(result);
        // Attribute 1560 is looked up with inheritance, using 1 as the second argument when
        // compatible is set and 0 otherwise.
        boolean bestFitSet = (Boolean) source.getAttributeOrInherited(1560, compatible ? 1 : 0);
        // For example bidiMode 1, bestFitSet true and a bold-weight alignment code give 2.
        // bidiMode 0, or bestFitSet false, returns bidiMode unchanged.
        int flagB = adjustAlignment(bidiMode, bestFitSet, result);
        CellFormat style = createStyle(result, flagB, options, source, formatState);
        // The arguments land in parameters named value, inputCharsetCode and
        // returnNullIfNotDifferent. They receive bestFitSet, the adjusted mode and leftAlign.
        applyFlags(style, bestFitSet, flagB, leftAlign);
        // When this flag is set, the alternate font name becomes the run's font family reference
        // resolved through the paragraph document's theme.
        if (returnNullIfNotDifferent) {
            Theme localTheme = source.getDocument().getParagraphs();
            style.setAltFontName(FontFamily2.resolveFont(result.getFontFamilyRef(), localTheme));
        }
        // A non-null charset font keeps the current font name as the alternate (unless one is
        // already set) and then replaces the font family with that string.
        if (checkFontInCharset != null) {
            if (style.getAltFontName() == null) {
                style.setAltFontName(style.getFontName());
            }
            style.setFontFamily(checkFontInCharset);
        }
        style.setFlagW(false);
        style.setFlagX(false);
        style.setFlagZ(false);
        style.setFlagA(false);
        // flagF needs all three conditions. When forceAltFont is non-null it must be non-empty,
        // because its first character is tested against the font's character coverage.
        style.setFlagF(forceAltFont != null && hasAlternateStyle(source, options, formatState)
                && CjkCharacters.containsChar(style.getFontName(), forceAltFont.charAt(0)));
        // flagU records whether runs of this paragraph may be merged.
        style.setFlagU(canMergeRuns(source, compatible));
        return CellFormat.seal(style);
    }

    /**
     * Returns false unless isBorderUniform holds. A paragraph that is the last in its table node,
     * where the table style's outermost parent is not a TableRowNode, also faces the checks below
     * on the last paragraph that follows it.
     */
    private static boolean canMergeRuns(Paragraph2 paragraph, boolean isA) {
        if (!isBorderUniform(paragraph, isA)) {
            return false;
        }
        if (paragraph.isInTable() && paragraph.getTableNode().getLastParagraph() == paragraph
                && !(paragraph.getTableStyle().getOutermostParent() instanceof TableRowNode)) {
            // Walks forward over following non-composite nodes while they are paragraphs;
            // lastParagraph ends as the final one, or as the paragraph itself when none follows.
            Paragraph2 lastParagraph = paragraph;
            Paragraph2 nextParagraph = paragraph;
            while ((nextParagraph = ArchiveUtil.castTo(nextParagraph.getNextNonComposite(), Paragraph2.class)) != null) {
                lastParagraph = nextParagraph;
            }
            // Without isA, list numbering on that last paragraph blocks merging; with isA, a list
            // level does.
            if ((!isA && lastParagraph.hasListNumbering()) || (isA && lastParagraph.hasListLevel())) {
                return false;
            }
            // Every type-8 descendant of that paragraph's table node must pass isHiddenRun on its
            // Run2 view and hasOnlyPlainChildren; one failure returns false.
            Iterator iterator = lastParagraph.getTableNode().getChildNodes(8, true).iterator();
            while (iterator.hasNext()) {
                Node2 item = (Node2) iterator.next();
                if (!isHiddenRun(ArchiveUtil.castTo(item, Run2.class)) || !hasOnlyPlainChildren((Paragraph2) item)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Picks a list-level or list-numbering test by isA and needs a list level override. With isA,
     * the override for false is tried when the one for true is missing, and no override at all
     * gives false.
     */
    private static boolean isBorderUniform(Paragraph2 paragraph, boolean isA) {
        boolean valueBorder = (isA) ? paragraph.hasListLevel() : paragraph.hasListNumbering();
        ParagraphProperties listLevel = paragraph.getListLevelOverride(isA);
        if (listLevel == null && isA) {
            listLevel = paragraph.getListLevelOverride(false);
        }
        if (listLevel == null) {
            return false;
        }
        listLevel.getAttributes();
        // A listed paragraph whose override attributes resolve key 130 as true passes at once,
        // skipping the table and child checks below.
        if (valueBorder && isFlagSet(listLevel.getAttributes().getMap(), paragraph)) {
            return true;
        }
        // The first paragraph of a table cell (nothing non-composite before it) passes this gate
        // only if the first row, or its table style's row properties, use fixed layout.
        if (paragraph.isInTable() && paragraph.getPreviousNonComposite() == null) {
            Paragraph4 curRow = paragraph.getTableNode().getFirstRowNode();
            if (!curRow.getProperties().isFixedLayout() && !curRow.getTableStyle().getRowProperties().getProperties().isFixedLayout()) {
                return false;
            }
        }
        // Otherwise the paragraph's own key 130 must resolve true, and then every direct child run
        // must be hidden.
        if (!isFlagSet(paragraph.getParagraphProperties().getMap(), paragraph)) {
            return false;
        }
        return hasOnlyPlainChildren(paragraph);
    }

    /**
     * Scans direct children only. Children that are not Run2 are ignored, any visible run gives
     * false, and a paragraph with no children gives true.
     */
    private static boolean hasOnlyPlainChildren(Paragraph2 paragraph) {
        Iterator iterator = paragraph.getChildNodes(0, false).iterator();
        while (iterator.hasNext()) {
            Run2 run = ArchiveUtil.castTo((Node2) iterator.next(), Run2.class);
            if (run != null && !isHiddenRun(run)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves attribute 130 of the given value against the run and reports whether it is on.
     */
    private static boolean isFlagSet(IndirectValue value, Run2 run) {
        return value.resolveIn(run, 130).isTrue();
    }

    /**
     * Returns 2 only when value is non-zero, softMode is set and the alignment code counts as bold
     * weight; every other case returns value unchanged.
     */
    private static int adjustAlignment(int value, boolean softMode, AttributeMap flags) {
        return (value == 0 || !softMode || !NodeHelper.isBoldWeight(flags.getAlignmentCode())) ? value : 2;
    }

    /**
     * flagB copies value. When value is false and the code is 2, flagC is set. When value and the
     * last flag are both true, flagB and flagC are both cleared, so for example (true, 2, true)
     * ends with both false.
     */
    private static void applyFlags(CellFormat style, boolean value, int inputCharsetCode, boolean returnNullIfNotDifferent) {
        style.setFlagB(value);
        if (!value) {
            if (inputCharsetCode == 2) {
                style.setFlagC(true);
            }
        }
        if (value && returnNullIfNotDifferent) {
            style.setFlagC(false);
            style.setFlagB(false);
        }
    }

    /**
     * Reads attribute 130 with default 0 and casts it to IndirectValue; a run counts as hidden
     * when that value is on.
     */
    private static boolean isHiddenRun(Run2 run) {
        return ((IndirectValue) NodeHelper.getAttribute(run, 130, 0)).isTrue();
    }

    /**
     * Instance wrapper that supplies the stored options and context.
     */
    final boolean isFormatted(Paragraph2 para) {
        return hasAlternateStyle(para, options, formatState);
    }

    /**
     * Checks in a fixed order and the first matching case decides. A paragraph under a ShapeNode5
     * uses the shape layout spacing (4 or 1). A table paragraph uses the cell kind (4 or 5), and
     * the first paragraph of a list uses the section font kind (4 or 1). Every other paragraph
     * gives false.
     */
    private static boolean hasAlternateStyle(Paragraph2 paragraph, ReferenceMaps options, LayoutContext formatState) {
        if (paragraph.getOutermostParent() instanceof ShapeNode5) {
            // For shape types 17 and 18 this spacing is the shape's linked index set by
            // buildParagraphFormat.
            int spacing = buildTextFormat(paragraph.getOutermostParent(), options, formatState).getSpacing();
            return spacing == 4 || spacing == 1;
        }
        if (paragraph.isInTable()) {
            // A full FrameProps is built and interned only to read its kind.
            int kind = buildTableCell(paragraph, options, formatState).getKind();
            return kind == 4 || kind == 5;
        }
        if (paragraph.isFirstListParagraph()) {
            int kind = buildSectionFormat(paragraph.getParentSection(), options, formatState).getFontKind();
            return kind == 4 || kind == 1;
        }
        return false;
    }

    /**
     * Shortcut for buildStyle with lower and isSpecialStyle both false, so the position code can
     * only come from the bold code.
     */
    private static CellFormat createStyle(AttributeMap attrs, int startIndex, ReferenceMaps options, Node2 source, LayoutContext formatState) {
        return buildStyle(attrs, startIndex, false, false, options, source, formatState);
    }

    /**
     * Core run-format builder. It walks every non-null attribute entry, sends some keys straight
     * to setters on the new CellFormat and collects others into local codes and font names. After
     * the loop it fills missing fill defaults from an enclosing shape, derives the position,
     * decoration and bold codes, and builds the font family key from the slot and the collected
     * names. Border, text style and style state are attached last, followed by the owning
     * document's page location and hidden flag.
     */
    private static CellFormat buildStyle(AttributeMap data, int runCharCode, boolean lower, boolean isSpecialStyle,
                                         ReferenceMaps options, Node2 owner, LayoutContext formatState) {
        DocumentBase ownerSec = owner.getDocument();
        CellFormat result = new CellFormat(options, ownerSec.getTextProperties());
        // The defaults stay in place unless keys 370 or 360 supply shading or a border.
        BorderFormat2 sub = BorderFormat2.defaultFormat;
        TextStyle3 style = TextStyle3.DEFAULT;
        int doubleCode = 0;
        int zeroCode = 0;
        int boldCode = 0;
        int hiddenCode = 0;
        int varyingCode = 0;
        int uintCode = 0;
        int fillCode = 0;
        int boadoCode = 0;
        int shadowCode = 0;
        int weightCode = 0;
        String latinFont = null;
        String oddCode = null;
        String zeroFont = null;
        String restFont = null;
        String csFont = null;
        RichContent rc = null;
        ShapeFill5 sg = null;
        BorderFormat flags = null;
        ShadowFormat startItem = null;
        FontFormat endItem = null;
        Theme localTheme = ownerSec.getParagraphs();
        // Entries are processed in index order; keys that feed the same setter simply overwrite,
        // while keys 60/70 and 250/260 OR bits together.
        for (int index = 0; index < data.getCount(); index++) {
            int key = data.keyAt(index);
            Object value = data.valueAt(index);
            if (value == null) {
                continue;
            }
            switch (key) {
                case 10:
                    // Only the exact IndirectValue.ON instance counts as set, here and in every
                    // other on/off key below.
                    result.setFlagV(value == IndirectValue.ON);
                    break;
                case 12:
                    result.setFlagW(value != null);
                    break;
                case 13:
                    result.setFlagZ(value != null);
                    break;
                case 14:
                    result.setFlagX(value != null);
                    break;
                case 15:
                    result.setFlagA(value != null);
                    break;
                case 20:
                    result.setColor(opaqueColor((DrColor2) value));
                    break;
                case 45:
                    result.setFontIndex((Integer) value);
                    break;
                // Keys 60 and 70 set bits 0x1 and 0x2 of doubleCode, so both on gives 3; keys 250
                // and 260 do the same for zeroCode.
                case 60:
                    if (value == IndirectValue.ON) {
                        doubleCode |= 0x1;
                    }
                    break;
                case 70:
                    if (value == IndirectValue.ON) {
                        doubleCode |= 0x2;
                    }
                    break;
                // These on/off keys only record 0 or 1 here, and the combinations are resolved
                // after the loop.
                case 80:
                    shadowCode = (value == IndirectValue.ON) ? 1 : 0;
                    break;
                case 90:
                    fillCode = (value == IndirectValue.ON) ? 1 : 0;
                    break;
                case 100:
                    boadoCode = (value == IndirectValue.ON) ? 1 : 0;
                    break;
                case 110:
                    hiddenCode = (value == IndirectValue.ON) ? 1 : 0;
                    break;
                case 120:
                    boldCode = (value == IndirectValue.ON) ? 1 : 0;
                    break;
                case 130:
                    result.setFlagU(value == IndirectValue.ON);
                    break;
                case 140:
                    result.setStyleIndex((Integer) value);
                    break;
                // Scaled by 50, so a value of 4 becomes 200.
                case 150:
                    int height = (Integer) value;
                    result.setSpacingTwips(height * 50);
                    break;
                case 160:
                    result.setHighlight(opaqueColor((DrColor2) value));
                    break;
                case 170:
                    varyingCode = (value == IndirectValue.ON) ? 1 : 0;
                    break;
                case 180:
                    uintCode = (value == IndirectValue.ON) ? 1 : 0;
                    break;
                // The value is halved and then clamped into 0.5..1638 before conversion, so 0
                // becomes 0.5 and 5000 becomes 1638.
                case 190:
                    int width = (Integer) value;
                    result.setWidthTwips(ArchiveUtil.toTwipsInt(clampDouble(width / 2.0)));
                    break;
                // The converted value is stored negated.
                case 200:
                    result.setIndentTwips(-ArchiveUtil.asInt(((Integer) value).intValue()));
                    break;
                case 210:
                    result.setOutlineLevel((Integer) value);
                    break;
                // Halved like key 190 but not clamped.
                case 220:
                    int size = (Integer) value;
                    result.setHeightTwips(ArchiveUtil.toTwipsInt(size / 2.0));
                    break;
                case 230:
                    latinFont = FontFamily2.resolveFont(value, localTheme);
                    break;
                // Key 235 gives two names: zeroFont for the font key, and restFont from a full
                // resolve, which decides flagI.
                case 235:
                    zeroFont = FontFamily2.resolveFont(value, localTheme);
                    restFont = FontFamily2.resolveFontFull(value, localTheme, null, null);
                    break;
                case 240:
                    csFont = FontFamily2.resolveFont(value, localTheme);
                    break;
                case 250:
                    if (value == IndirectValue.ON) {
                        zeroCode |= 0x1;
                    }
                    break;
                case 260:
                    if (value == IndirectValue.ON) {
                        zeroCode |= 0x2;
                    }
                    break;
                case 265:
                    result.setFlagB(value == IndirectValue.ON);
                    break;
                case 268:
                    result.setFlagC(value == IndirectValue.ON);
                    break;
                case 270:
                    oddCode = FontFamily2.resolveFont(value, localTheme);
                    break;
                // Values outside 1..600 become 100.
                case 290:
                    result.setMaxDepth(clampLimit((Integer) value));
                    break;
                case 300:
                    weightCode = (value == IndirectValue.ON) ? 1 : 0;
                    break;
                case 330:
                    result.setFlagH(value == IndirectValue.ON);
                    break;
                case 350:
                    int height2 = (Integer) value;
                    result.setSpaceAfterTwips(ArchiveUtil.toTwipsInt(clampDouble(height2 / 2.0)));
                    break;
                // A new TextStyle3 replaces the default, with its colour made opaque; it is
                // interned after the loop.
                case 360:
                    BorderInfo info = (BorderInfo) value;
                    style = new TextStyle3(options, false);
                    style.setLineWidth((float) info.getLineWidthValue());
                    style.setLineStyle(info.getLineStyle());
                    style.setColor(opaqueColor(info.getColor()));
                    style.setSpacing((float) info.getSpacing());
                    style.setDashed(info.isDashed());
                    style.setCapped(info.isCapped());
                    break;
                // Shading becomes a new BorderFormat2 with opaque fore and back colours and the
                // shading width.
                case 370:
                    LayoutStyle shading = (LayoutStyle) value;
                    sub = new BorderFormat2(options, false);
                    sub.setColor(opaqueColor(shading.getForeColor()));
                    sub.setSecondaryColor(opaqueColor(shading.getBackColor()));
                    sub.setWidth(shading.getWidth());
                    break;
                case 380:
                    result.setSpanIndex((Integer) value);
                    break;
                case 390:
                    result.setSpan((Integer) value);
                    break;
                case 440:
                    result.setFlagJ(value == IndirectValue.ON);
                    break;
                case 450:
                    result.setShadingColor(opaqueColor((DrColor2) value));
                    break;
                // Keys 810 to 830 are only collected here and passed together to
                // StyleState3.create.
                case 810:
                    startItem = (ShadowFormat) NodeHelper.asType(value);
                    break;
                case 815:
                    flags = (BorderFormat) NodeHelper.asType(value);
                    break;
                case 820:
                    endItem = (FontFormat) NodeHelper.asType(value);
                    break;
                case 825:
                    rc = (RichContent) NodeHelper.asType(value);
                    break;
                case 830:
                    sg = (ShapeFill5) NodeHelper.asType(value);
                    break;
                case 855:
                    result.setTabIndex((Integer) value);
                    break;
                case 860:
                    result.setTabCount((Integer) value);
                    break;
                case 865:
                    result.setTabCount2((Integer) value);
                    break;
                // Only y is scaled, so an offset of (3, 2) becomes the point (3, 100).
                case 880:
                    OffsetSpec pointValue = (OffsetSpec) value;
                    result.setOrigin(new IntPoint(pointValue.getX(), pointValue.getY() * 50));
                    break;
                case 10010:
                    result.setFlagY(value != null);
                    break;
                default:
                    break;
            }
        }
        // Pattern and effect come from the style state the new CellFormat already has, because the
        // loop never sets one. An enclosing type-18 shape with a HyperlinkRef body fills in either
        // value that is still null.
        Shape3dModel spl = result.getStyleState().getPattern();
        ShapeEffect visitor = result.getStyleState().getEffect();
        ShapeBase2 docBase = (ShapeBase2) owner.getAncestorByType(18);
        if (docBase != null) {
            HyperlinkRef styleState = ArchiveUtil.castTo(docBase.getContent(), HyperlinkRef.class);
            if (styleState != null && styleState.getBody() != null) {
                spl = (spl != null) ? spl : styleState.getBody().getSettings().getStyles().getFillDefault();
                visitor = (visitor != null) ? visitor : styleState.getBody().getSettings().getStyles().getFillDefault2();
            }
        }
        // Position code in priority order: special style gives 3 when hidden, else bold gives 1,
        // else hidden plus lower gives 2, else 0. For example bold and hidden with isSpecialStyle
        // false give 1.
        int wrap = 0;
        if (isSpecialStyle) {
            if (hiddenCode != 0) {
                wrap = 3;
            }
        } else if (boldCode != 0) {
            wrap = 1;
        } else if (hiddenCode != 0 && lower) {
            wrap = 2;
        }
        // The first matching code wins: varying 1, uint 2, fill plus boado 12, fill 4, boado 8.
        // With fill and boado on and the first two off the result is 12.
        int fontIndex = (varyingCode != 0) ? 1
                : (uintCode != 0) ? 2
                : (fillCode != 0 && boadoCode != 0) ? 12
                : (fillCode != 0) ? 4
                : (boadoCode != 0) ? 8
                : 0;
        // The shadow code outranks the weight code, so both on gives 1.
        int fontWeight = (shadowCode != 0) ? 1 : (weightCode != 0) ? 2 : 0;
        result.setFontFamily(CodeMapper.buildFontKey(runCharCode, latinFont, oddCode, zeroFont, csFont));
        result.setFlagI("Times New Roman".equals(restFont));
        // A null or empty font name after building the key falls back to the attribute map default
        // font.
        if (!StringUtils.isNotEmpty(result.getFontName())) {
            result.setFontFamily(AttributeMap.getDefaultFont());
        }
        // Must follow the font setup, because applyFallbackFont sets a fill colour only when the
        // plain text is empty.
        applyFallbackFont(owner, result, localTheme);
        result.setFontSizeTypeA(doubleCode);
        result.setFontSizeTypeB(zeroCode);
        result.setPositionCode(wrap);
        result.setDecoration(fontIndex);
        result.setBoldCode(fontWeight);
        result.setFontSizeTypeA(doubleCode);
        // Border and text style are interned, so equal values share one instance.
        result.setBorderFormat(BorderFormat2.intern(sub));
        result.setTextStyle(TextStyle3.intern(style));
        result.setStyleState(StyleState3.create(options, rc, sg, flags, startItem, endItem, spl, visitor, hasShading(owner)));
        // Render options from the owning document give the page location (skipped in flow mode)
        // and flagG.
        RenderOptions orderResult = ownerSec.getRelations().renderOptions;
        applyLayout(result, orderResult, formatState);
        result.setFlagG(orderResult.isHidden());
        return result;
    }

    /**
     * Sets the page location only when the context is not in flow mode; otherwise the format keeps
     * whatever location it already has.
     */
    private static void applyLayout(CellFormat newStyle, RenderOptions rules, LayoutContext formatState) {
        if (!formatState.isFlowMode()) {
            newStyle.setPageLocation(rules.getPageX(), rules.getPageY());
        }
    }

    /**
     * True only when the type-18 ancestor is a ShapeNode5 with a fill kind other than 1, whose
     * content is a HyperlinkRef with at least one root entry.
     */
    private static boolean hasShading(Node2 source) {
        ShapeNode5 docBase = ArchiveUtil.castTo(source.getAncestorByType(18), ShapeNode5.class);
        if (docBase == null) {
            return false;
        }
        if (docBase.getFillKind() == 1) {
            return false;
        }
        HyperlinkRef styleState = ArchiveUtil.castTo(docBase.getContent(), HyperlinkRef.class);
        if (styleState == null) {
            return false;
        }
        if (styleState.getRoot().getEntryList().getEntries().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Leaves formats that have plain text untouched; for the rest it sets the fill colour from
     * resolveColor, which may be DrColor2.EMPTY.
     */
    private static void applyFallbackFont(Node2 source, CellFormat imageStyle, Theme localTheme) {
        if (!imageStyle.getPlainText().isEmpty()) {
            return;
        }
        imageStyle.setFillColor(resolveColor(source, localTheme));
    }

    final ShapeLayout cellFormatSet(Node2 source) {
        return buildTextFormat(source, options, formatState);
    }

    /**
     * Types 17 and 18 go through buildParagraphFormat and type 35 gets the fixed empty layout.
     * Other types get a plain ShapeLayout with nothing set.
     */
    private static ShapeLayout buildTextFormat(Node2 source, ReferenceMaps options, LayoutContext formatState) {
        int nodeType = source.getNodeType();
        if (nodeType == 17) {
            return buildParagraphFormat((ShapeBase2) source, options, formatState);
        }
        if (nodeType == 18) {
            return buildParagraphFormat((ShapeBase2) source, options, formatState);
        }
        if (nodeType == 35) {
            return buildEmptyFormat((Paragraph) source, options);
        }
        return new ShapeLayout(options);
    }

    /**
     * Delegates to the StyleBuilder, which is created on first use with the same options and
     * context.
     */
    final ParagraphProps resolveField(Node2 node) {
        return helper().buildParagraph(node);
    }

    final FrameProps createTableCell(Node2 node) {
        return buildTableCell(node, options, formatState);
    }

    /**
     * The node must be a Paragraph2 with a type-6 ancestor that is a Paragraph4. Cell attributes
     * are resolved through resolveAttributes, side borders and padding are read with fallbacks to
     * that row's properties, and the remaining keys are copied in a loop. Borders are
     * canonicalized and the whole result is interned.
     */
    private static FrameProps buildTableCell(Node2 paragraph, ReferenceMaps options, LayoutContext formatState) {
        paragraph.getNodeType();
        TableRowNode cell = ((Paragraph2) paragraph).getTableNode();
        RenderSettings5 settings = (RenderSettings5) resolveAttributes(cell.getCellProperties(), formatState);
        FrameProps result = new FrameProps(options);
        BorderWidthSet borders = new BorderWidthSet(options, false);
        CellStyle row = ((Paragraph4) paragraph.getAncestorByType(6)).getProperties();
        // Each side gets its own fresh TextStyle3, because applyCellBorder mutates the style
        // before interning it.
        applyCellBorder(settings, 3110, borders, cell, row, new TextStyle3(options, false));
        applyCellBorder(settings, 3120, borders, cell, row, new TextStyle3(options, false));
        applyCellBorder(settings, 3130, borders, cell, row, new TextStyle3(options, false));
        applyCellBorder(settings, 3140, borders, cell, row, new TextStyle3(options, false));
        applyCellBorder(settings, 3160, borders, cell, row, new TextStyle3(options, false));
        applyCellBorder(settings, 3150, borders, cell, row, new TextStyle3(options, false));
        // Padding is applied before the loop, so nothing in the loop can overwrite it.
        applyCellSpacing(settings, 3080, result, row);
        applyCellSpacing(settings, 3070, result, row);
        applyCellSpacing(settings, 3090, result, row);
        applyCellSpacing(settings, 3100, result, row);
        for (int index = 0; index < settings.getCount(); index++) {
            int key = settings.keyAt(index);
            Object value = settings.valueAt(index);
            if (value == null) {
                continue;
            }
            switch (key) {
                case 3020:
                    // The cell's spacing policy is stored first, then applyGroupSpacing may
                    // replace it from the table's last row.
                    result.setSpacingPolicy(settings.getCellSpacingPolicy());
                    applyGroupSpacing(paragraph, settings, result);
                    break;
                case 3030:
                    // Only the value 2 counts as a merge restart.
                    result.setMergeRestart(((Integer) value).intValue() == 2);
                    break;
                case 3050:
                    result.setVerticalAlignment((Integer) value);
                    break;
                case 3060:
                    result.setPreferredWidthType((Integer) value);
                    break;
                case 3170:
                    result.setShading(buildTabStop(options, (LayoutStyle) value));
                    break;
                case 3180:
                    result.setNoWrap((Boolean) value);
                    break;
                case 3190:
                    result.setFitText((Boolean) value);
                    break;
                case 3220:
                    result.setHideMark((Boolean) value);
                    break;
                default:
                    break;
            }
        }
        result.setBorders(BorderWidthSet.canonicalize(borders));
        return FrameProps.intern(result);
    }

    final RowFormat createRowFormat(Paragraph4 paragraphItem) {
        return buildRowFormat(paragraphItem, options, formatState);
    }

    /**
     * Resolves the row's properties and copies its keys into a RowFormat and a border set. After
     * the loop it may override the max width, clear wrap text based on following rows and clear
     * auto wrap, and it falls back to attribute 4120 on the row node itself. The result is
     * interned.
     */
    private static RowFormat buildRowFormat(Paragraph4 paragraphItem, ReferenceMaps options, LayoutContext formatState) {
        CellStyle properties = (CellStyle) resolveAttributes(paragraphItem.getProperties(), formatState);
        RowFormat result = new RowFormat(options);
        BorderWidthSet borders = new BorderWidthSet(options, false);
        // Stays 1 unless key 4120 is present in the resolved properties; when it does, the
        // fallback at the end re-reads 4120 from the row node.
        int rightIndent = 1;
        for (int index = 0; index < properties.getCount(); index++) {
            int key = properties.keyAt(index);
            Object value = properties.valueAt(index);
            if (value == null) {
                continue;
            }
            switch (key) {
                case 4010:
                    result.setMaxWidth((Integer) value);
                    break;
                case 4040:
                    result.setWrapText((Boolean) value);
                    break;
                case 4050:
                case 4060:
                case 4070:
                case 4080:
                case 4090:
                case 4100:
                    // The six row border keys map to sides via getTableBorderPosition, which swaps
                    // sides 1 and 2 for right-to-left rows.
                    BorderInfo info = (BorderInfo) value;
                    boolean visible = isBorderVisible(info);
                    borders.setSide(getTableBorderPosition(key, properties.isRightToLeft()), TextStyle3.create(options, (float) info.getLineWidth(), info.getLineStyle(), info.getColor(), (float) info.getSpacing(), info.isDashed(), info.isCapped(), info.isOutlined(), visible));
                    break;
                case 4120:
                    result.setIndent(properties.getIndentValue());
                    // Indent and line spacing come from the property accessors, not from the entry
                    // value; line spacing is scaled by 50.
                    result.setLineSpacing(properties.getLineSpacingValue() * 50);
                    rightIndent = 0;
                    break;
                case 4260:
                    result.setAlignment((Integer) value);
                    break;
                case 4330:
                    result.setShading(buildTabStop(options, (LayoutStyle) value));
                    break;
                case 4340:
                    result.setFontSize((Integer) value * 50);
                    break;
                case 4360:
                    result.setAutoWrap((Boolean) value);
                    break;
                case 4520:
                    result.setVisible((Boolean) value);
                    break;
                default:
                    break;
            }
        }
        // With compatibility code at least 15 and no type-18 ancestor, the max width is taken from
        // the table style's row properties and replaces any key 4010 value.
        boolean pageUsed = paragraphItem.getAncestorByType(18) != null;
        boolean inserted = isInsertedRevision(paragraphItem);
        boolean visible = inserted && !pageUsed;
        if (visible) {
            result.setMaxWidth(paragraphItem.getTableStyle().getRowProperties().getProperties().getMaxWidth());
        }
        // Wrap text survives only if every following sibling row with the same table style also
        // has attribute 4040 true; the scan stops at the first false, a row of another style or
        // the end.
        if (result.isWrapText() && inserted) {
            Paragraph4 sibling = paragraphItem;
            while ((sibling = (Paragraph4) sibling.getNextSibling()) != null && sibling.getTableStyle() == paragraphItem.getTableStyle()) {
                boolean ok = (Boolean) sibling.getAttribute(4040);
                if (!ok) {
                    result.setWrapText(false);
                    break;
                }
            }
        }
        // Auto wrap is kept only when wrap text is off after that scan.
        result.setAutoWrap(result.isAutoWrap() & !result.isWrapText());
        result.setBorders(BorderWidthSet.canonicalize(borders));
        // Runs only when the resolved properties lacked key 4120. The amount is scaled by 50 and
        // the mode becomes the indent, so an amount of 10 gives line spacing 500.
        if (rightIndent != 0) {
            SpacingValue value = (SpacingValue) paragraphItem.getAttribute(4120);
            result.setLineSpacing(value.getAmount() * 50);
            result.setIndent(value.getMode());
        }
        RowFormat finalStyle = RowFormat.intern(result);
        return finalStyle;
    }

    final TableFormat createTableFormat(TableNode source) {
        return buildTableFormat(source, options, formatState);
    }

    /**
     * Fills a TableFormat and its frame format from the table's row properties. Style index,
     * nesting, floating, style handle, bidi and cell spacing are set first, then per-key frame
     * values. Positioned tables get anchor and wrap adjustments and an interned frame format. The
     * table node may receive a new layout info, and the result is interned.
     */
    private static TableFormat buildTableFormat(TableNode source, ReferenceMaps options, LayoutContext formatState) {
        CellStyle sourceCellStyle = source.getRowProperties().getProperties();
        TableFormat result = new TableFormat(options);
        Cell3Format imageFormat = result.getFrameFormat();
        result.setStyleIndex(ArchiveUtil.toInt32(TableStyleResolver.resolveStyleIndex(source.getOutermostParent())));
        result.setNestingLevel(NodeHelper.getNestingLevel(source));
        result.setFloating(TableHelper.isFloating(source));
        // Key 5107 of the table properties is cast to StyleHandle; when absent, no style value is
        // set.
        StyleHandle handle = (StyleHandle) source.getTableProperties().getValue(5107);
        if (handle != null) {
            result.setStyleValue(handle.styleValue);
        }
        result.setBidiVisual(TableHelper.isBidiVisual(source));
        if (source.getRowProperties().hasCellSpacing()) {
            result.setCellSpacing(source.getRowProperties().getCellSpacing() * 50);
        }
        for (int i = 0; i < sourceCellStyle.getCount(); i++) {
            int type = sourceCellStyle.keyAt(i);
            Object value = sourceCellStyle.valueAt(i);
            if (value == null) {
                continue;
            }
            switch (type) {
                case 4150:
                    imageFormat.setVerticalAlignment((Integer) value);
                    break;
                case 4160:
                    imageFormat.setAnchorMode((Integer) value);
                    break;
                case 4170:
                    // Both wrap offsets go through toTwips, so the unset marker -1 becomes 0 and
                    // 12 becomes 600.
                    imageFormat.setWrapLeft(toTwips(value));
                    break;
                case 4180:
                    imageFormat.setHorizontalAlignment((Integer) value);
                    break;
                case 4190:
                    imageFormat.setWrapTop(toTwips(value));
                    break;
                case 4200:
                    imageFormat.setRelativeMode((Integer) value);
                    break;
                case 4210:
                    imageFormat.setDistanceLeft((Integer) value * 50);
                    break;
                case 4220:
                    imageFormat.setDistanceTop((Integer) value * 50);
                    break;
                case 4230:
                    result.setPreferredWidth(((SpacingPolicy) value).getWidthValue());
                    break;
                case 4240:
                    result.setAllowAutoFit((Boolean) value);
                    break;
                case 4270:
                    imageFormat.setDistanceRight((Integer) value * 50);
                    break;
                case 4280:
                    imageFormat.setDistanceBottom((Integer) value * 50);
                    break;
                case 4340:
                    result.setLeftIndent((Integer) value * 50);
                    break;
                case 4350:
                    imageFormat.setLockAnchor((Boolean) value);
                    break;
                case 4380:
                    result.setAllowOverlap((Boolean) value);
                    break;
                case 5010:
                    result.setStyleName((String) value);
                    break;
                default:
                    break;
            }
        }
        // Set before normalizeAnchor, which turns anchor 3 into 1 because it is called with 5, so
        // the frame flag ends as anchor 1 when that block runs.
        if (formatState.isFrameFlag()) {
            imageFormat.setVerticalAnchor(3);
        }
        // Only tables with a frame position and no type-18 ancestor are adjusted. Anchor 0 becomes
        // 2 and 3 becomes 1, and the wrap-enabled steps then run in a fixed order ending with the
        // relative-mode fix and interning.
        if (sourceCellStyle.hasFramePosition() && !hasAttribute(source, 18)) {
            normalizeAnchor(imageFormat, 5);
            if (imageFormat.isWrapEnabled()) {
                applyTableBorder(source, sourceCellStyle, imageFormat);
                applyRestrictions(imageFormat);
                // An unpositioned horizontal offset with alignment 0 defaults the alignment to 1.
                if (!sourceCellStyle.hasProperty(4170) && imageFormat.getHorizontalAlignment() == 0) {
                    imageFormat.setHorizontalAlignment(1);
                }
                if (hasAttribute(source, 7)) {
                    imageFormat.setLockAnchor(false);
                }
                applyRelativeMode(imageFormat, 21595);
                result.setFrameFormat(Cell3Format.intern(imageFormat));
            }
        }
        // This writes to the source table's properties, so an auto-layout table gets a
        // TableLayoutInfo attached on its first build and keeps it.
        if (result.isAutoLayout() && source.getTableProperties().getLayoutInfo() == null) {
            TableLayoutInfo layoutInfo = new TableLayoutInfo();
            source.getTableProperties().setLayoutInfo(layoutInfo);
        }
        return TableFormat.intern(result);
    }

    final SectionFormat createSectionFormat(SectionRef section) {
        return buildSectionFormat(section, options, formatState);
    }

    /**
     * Builds a section format from the resolved section settings, mostly by copying getters and
     * scaling lengths by 50. Column widths and spacings come either from even division of the text
     * area or from the per-column list. Grid, protection and ordinal come from the owning body,
     * and the four page borders fill a canonical border set.
     */
    private static SectionFormat buildSectionFormat(SectionRef section, ReferenceMaps options, LayoutContext formatState) {
        SectionSettings2 settings = (SectionSettings2) resolveAttributes(section.getSectionSettings(), formatState);
        SectionFormat result = new SectionFormat(options);
        int columnCount = settings.getColumnCount();
        // A column count of 0 is treated as one column, so the arrays always have at least one
        // entry.
        if (columnCount == 0) {
            columnCount = 1;
        }
        int[] widths = new int[columnCount];
        int[] spacings = new int[columnCount];
        int minWidth;
        if (settings.isEvenlySpaced()) {
            for (int i = 0; i < columnCount; i++) {
                spacings[i] = settings.getColumnSpacing() * 50;
            }
            // For example a text-area width of 1003 and 3 columns give 334 per column with
            // remainder 1, so widths are 335, 334, 334 and minWidth is 334.
            int totalWidth = settings.getTextAreaWidth(isBorderSame(section, settings, formatState)) * 50;
            int columnWidth = totalWidth / columnCount;
            int remainder = totalWidth % columnCount;
            // the remainder is spread over the first columns
            for (int i = 0; i < columnCount; i++) {
                widths[i] = columnWidth + (i < remainder ? 1 : 0);
            }
            minWidth = columnWidth;
        } else {
            for (int i = 0; i < columnCount; i++) {
                spacings[i] = settings.getColumns().getColumn(i).getSpaceAfter() * 50;
            }
            minWidth = Integer.MAX_VALUE;
            for (int i = 0; i < columnCount; i++) {
                widths[i] = settings.getColumns().getColumn(i).getWidth() * 50;
                minWidth = Math.min(minWidth, widths[i]);
            }
        }
        result.setOrientation(settings.getOrientation());
        result.setPageWidth(settings.getPageWidth() * 50);
        result.setPageHeight(settings.getPageHeight() * 50);
        result.setOrdinal(section.getOwnerBody().getOrdinal());
        result.setLeftMargin(settings.getLeftMargin() * 50);
        result.setRightMargin(settings.getRightMargin() * 50);
        result.setTopMargin(settings.getTopMargin() * 50);
        result.setBottomMargin(settings.getBottomMargin() * 50);
        result.setHeaderDistance(settings.getHeaderDistance() * 50);
        result.setFooterDistance(settings.getFooterDistance() * 50);
        result.setEvenlySpaced(settings.isEvenlySpaced());
        result.setLineBetween(settings.hasLineBetween());
        result.setColumns(widths, minWidth);
        result.setColumnSpacings(spacings);
        result.setRtlGutter(settings.isRtlGutter());
        result.setGutter(settings.getGutter() * 50);
        result.setFirstPageTray(settings.getFirstPageTray());
        result.setOtherPagesTray(settings.getOtherPagesTray());
        result.setDifferentFirstPage(settings.isDifferentFirstPage());
        result.setVerticalAlignment(settings.getVerticalAlignment());
        result.setSectionStart(settings.getSectionStart());
        result.setSpanLimit(settings.getSpanLimit());
        result.setPageNumberStyle(settings.getPageNumberStyle());
        result.setPageStartingNumber(settings.getPageStartingNumber());
        result.setLineNumberRestart(settings.getLineNumberRestart());
        result.setLineNumberCountBy(settings.getLineNumberCountBy());
        result.setLineNumberStart(settings.getLineNumberStart());
        result.setLineNumberDistance(settings.getLineNumberDistance() * 50);
        result.setLineNumberMode(settings.getLineNumberMode());
        // Without a restart flag the restart number is cleared rather than copied.
        if (settings.hasPageNumberRestart()) {
            result.setRestartPageNumber(settings.getRestartPageNumber());
        } else {
            result.clearRestartPageNumber();
        }
        result.setChapterStyle(settings.getChapterStyle());
        result.setFootnotePosition(settings.getFootnotePosition());
        result.setFootnoteRestart(settings.getFootnoteRestart());
        result.setFootnoteNumbering(settings.getFootnoteNumbering());
        result.setFootnoteStart(settings.getFootnoteStart());
        DocGridSettings grid = section.getOwnerBody().getGridSettings();
        result.setLinePitch(grid.getLinePitch());
        result.setCharPitch(grid.getCharPitch());
        result.setGridType(grid.getGridType());
        result.setCharSpace(grid.getCharSpace());
        result.setProtected(section.getOwnerBody().isProtected());
        // computeWidth turns a raw value of 0 into 18000 for a single column and 9000 otherwise;
        // any other raw value is scaled by 50.
        result.setColumnWidth(computeWidth(settings.getColumnWidthRaw(), columnCount));
        BorderWidthSet borders = new BorderWidthSet(options, false);
        // Page borders map left to side 1, top to 3, right to 2 and bottom to 0, the same
        // numbering as the cell borders; missing sides are left unset.
        if (null != settings.getLeftPageBorder()) {
            borders.setSide(1, TextStyle3.create(options, (float) settings.getLeftPageBorder().getLineWidth(), settings.getLeftPageBorder().getLineStyle(), settings.getLeftPageBorder().getColor(),
                    (float) settings.getLeftPageBorder().getSpacing(), settings.getLeftPageBorder().isDashed(), settings.getLeftPageBorder().isCapped()));
        }
        if (null != settings.getTopPageBorder()) {
            borders.setSide(3, TextStyle3.create(options, (float) settings.getTopPageBorder().getLineWidth(), settings.getTopPageBorder().getLineStyle(), settings.getTopPageBorder().getColor(),
                    (float) settings.getTopPageBorder().getSpacing(), settings.getTopPageBorder().isDashed(), settings.getTopPageBorder().isCapped()));
        }
        if (null != settings.getRightPageBorder()) {
            borders.setSide(2, TextStyle3.create(options, (float) settings.getRightPageBorder().getLineWidth(), settings.getRightPageBorder().getLineStyle(), settings.getRightPageBorder().getColor(),
                    (float) settings.getRightPageBorder().getSpacing(), settings.getRightPageBorder().isDashed(), settings.getRightPageBorder().isCapped()));
        }
        if (null != settings.getBottomPageBorder()) {
            borders.setSide(0, TextStyle3.create(options, (float) settings.getBottomPageBorder().getLineWidth(), settings.getBottomPageBorder().getLineStyle(), settings.getBottomPageBorder().getColor(),
                    (float) settings.getBottomPageBorder().getSpacing(), settings.getBottomPageBorder().isDashed(), settings.getBottomPageBorder().isCapped()));
        }
        result.setPageBorders(BorderWidthSet.canonicalize(borders));
        result.setBorderAlwaysInFront(settings.isBorderAlwaysInFront());
        result.setBorderSurroundsHeader(settings.isBorderSurroundsHeader());
        result.setBorderOffsetFrom(settings.getBorderOffsetFrom());
        return result;
    }

    /**
     * Document settings are built first and then get the default run format from createDefaultRun;
     * any exception from the font checks propagates.
     */
    final DocumentSettings createDocumentSettings(Document2 document) throws Exception {
        DocumentSettings settings = buildDocumentSettings(document, options);
        settings.setDefaultRunFormat(createDefaultRun());
        return settings;
    }

    /**
     * Copies document, page and relations settings into DocumentSettings, inverting the disabled
     * and hidden flags into positive enable and show flags. Default character values come from
     * paragraph style 0, or from attribute defaults when that style is null.
     */
    private static DocumentSettings buildDocumentSettings(Document2 document, ReferenceMaps options) throws Exception {
        DocumentSettings settings = new DocumentSettings(options);
        settings.setDefaultTabStop(ArchiveUtil.toTwipsInt(document.getDefaultTabStop()));
        settings.setBalanceColumns(!document.getPageSettings().isColumnBalancingDisabled());
        settings.setShowSpellingErrors(!document.getRelations().spellingErrorsHidden);
        settings.setShowGrammarErrors(!document.getRelations().grammarErrorsHidden);
        settings.setTrackRevisions(document.getRelations().trackRevisions);
        settings.setEmbedFonts(!document.getRelations().fontsNotEmbedded);
        settings.setZoom(document.getRelations().zoomPercent);
        settings.setShowHiddenText(document.getRelations().renderOptions.isHiddenTextShown());
        settings.setShowFieldCodes(document.getRelations().renderOptions.isFieldCodesShown());
        settings.setShowBookmarks(document.getRelations().renderOptions.isBookmarksShown());
        settings.setShowFieldShading(document.getRelations().renderOptions.isFieldCodesShown());
        settings.setAllowSpaceAdjust(!document.getPageSettings().isSpaceAdjustDisabled());
        settings.setUsePrinterMetrics(document.getPageSettings().isPrinterMetrics());
        settings.setWrapTrailSpaces(document.getPageSettings().isWrapTrailSpaces());
        settings.setEastAsianLanguage(document.getRelations().eastAsianLanguage);
        settings.setComplexLanguage(document.getRelations().complexLanguage);
        settings.setCharacterSpacingControl(document.getRelations().characterSpacingControl);
        settings.setAutoHyphenation(document.getRelations().autoHyphenation);
        settings.setSuppressBottomSpacing(document.getPageSettings().isSuppressBottomSpacing());
        // Legacy layout is on when the page settings ask for it or the load format code is 10, 11,
        // 12 or 31.
        settings.setLegacyLayout(document.getPageSettings().isLegacyLayout() || isBlockLevelType(document.getLoadFormatCode()));
        settings.setSplitPageBreak(document.getPageSettings().isSplitPageBreak());
        settings.setUnderlineTrailingSpaces(document.getPageSettings().isUnderlineTrailingSpaces());
        settings.setUnderlineTabs(document.getPageSettings().isUnderlineTabs());
        settings.setWholePointSpacing(document.getPageSettings().isWholePointSpacing());
        settings.setAlignTablesRowByRow(document.getPageSettings().isAlignTablesRowByRow());
        settings.setForgetLastTabAlignment(document.getPageSettings().isForgetLastTabAlignment());
        settings.setAdjustLineHeightInTable(document.getPageSettings().isAdjustLineHeightInTable());
        settings.setFontForced(isFontForced(document));
        settings.setRawTableWidth(document.getPageSettings().isRawTableWidth());
        settings.setTableRowsApart(document.getPageSettings().isTableRowsApart());
        settings.setLegacyLineBreaking(document.getPageSettings().isLegacyLineBreaking());
        LineGridSettings grid = document.getLineGrid();
        settings.setGridEnabled(grid.isEnabled());
        settings.setGridPitch(grid.getPitch() * 50);
        settings.setGridType(grid.getGridType());
        settings.setGridVisible(!grid.isHidden());
        settings.setCompatibilityLevel(document.getPageSettings().getFlagCode());
        settings.setNoExpandShiftReturn(document.getPageSettings().isNoExpandShiftReturn());
        // Reads auto hyphenation back from settings, so setAutoHyphenation must run earlier;
        // otherwise caps hyphenation would always be off.
        settings.setHyphenateCaps(document.getPageSettings().isHyphenateCaps() && settings.isAutoHyphenation());
        settings.setHyphenationLimitEnabled(document.getRelations().hyphenationLimitEnabled);
        settings.setConsecutiveHyphenLimit(document.getRelations().consecutiveHyphenLimit);
        settings.setAltKinsokuLineBreak(document.getPageSettings().isAltKinsokuLineBreak());
        settings.setNoLeading(document.getPageSettings().isNoLeading());
        settings.setNoExtraLineSpacing(document.getPageSettings().isNoExtraLineSpacing());
        settings.setLoadFormatCode(document.getLoadFormatCode());
        settings.setNoBreakWrappedTables(document.getPageSettings().isNoBreakWrappedTables());
        settings.setNoVertAlignCellWithShape(document.getPageSettings().isNoVertAlignCellWithShape());
        settings.setPunctuationCompression(!document.getRelations().punctuationCompressionDisabled);
        settings.setBalanceSingleByteDoubleByte(document.getPageSettings().isBalanceSingleByteDoubleByte());
        settings.setSpaceForUnderline(document.getPageSettings().isSpaceForUnderline());
        settings.setNoWrapTextWithPunct(document.getPageSettings().isNoWrapTextWithPunct());
        Style defaultStyle = document.getStyles().getParagraphStyle(0, false);
        // Key 190 is passed through ArchiveUtil.asInt here without the halving and clamping
        // buildStyle applies; key 150 is scaled by 50 as in buildStyle.
        settings.setDefaultFontWidth(ArchiveUtil.asInt(((Integer) getAttributeOrDefault(defaultStyle, 190)).intValue()));
        settings.setDefaultSpacing((Integer) getAttributeOrDefault(defaultStyle, 150) * 50);
        settings.setDefaultScale((Integer) getAttributeOrDefault(defaultStyle, 290));
        return settings;
    }

    /**
     * Builds a ShapeLayout for shape nodes from their attribute map: the local-format flag, wrap
     * mode, visibility and the frame format's anchors, alignment, offsets and distances. Relative
     * mode and the frame flag then adjust the frame format, which is interned. Spacing carries the
     * shape's linked index.
     */
    private static ShapeLayout buildParagraphFormat(ShapeBase2 shape, ReferenceMaps options, LayoutContext formatState) {
        ShapeLayout result = new ShapeLayout(options);
        result.setFormatLocal(shape.getAttributesMap().isWrapText());
        boolean wrapText = shape.getAttributesMap().isAutoFit();
        // Auto fit is ignored when the compatibility code is at least 15 and the wrap code is a
        // wrap-around type.
        if (isInsertedRevision(shape) && Cell3Format.isWrapTypeAround(shape.getAttributesMap().getWrapCode())) {
            wrapText = false;
        }
        int wrap = ShapeLayout.computeWrapMode(shape.getAttributesMap().getWrapCode(), shape.getAttributesMap().getWrapSide(), wrapText);
        result.setWrapMode(wrap);
        // Only fill kind 1 reads visibility, from attribute 948; other shapes are always
        // invisible.
        if (shape.getFillKind() == 1) {
            boolean visible = (Boolean) shape.getAttributesMap().getAttributeValue(948);
            result.setVisible(visible);
        } else {
            result.setVisible(false);
        }
        result.setFormat(null);
        result.getFormat();
        // A wrapped shape inside a group gets both anchors 0; otherwise the horizontal anchor code
        // is used and the wrap code becomes the vertical anchor.
        if (shape.getAttributesMap().getWrapCode() != 0 && shape.getAncestor(GroupShape.class) != null) {
            result.getFormat().setHorizontalAnchor(0);
            result.getFormat().setVerticalAnchor(0);
        } else {
            result.getFormat().setHorizontalAnchor(shape.getAttributesMap().getHorizontalAnchorCode());
            result.getFormat().setVerticalAnchor(shape.getAttributesMap().getWrapCode());
        }
        result.getFormat().setHorizontalAlignment(shape.getAttributesMap().getHorizontalAlignmentCode());
        result.getFormat().setRelativeMode(shape.getAttributesMap().getRelativeModeCode());
        result.getFormat().setVerticalAlignment(shape.getAttributesMap().getVerticalAlignmentCode());
        int wrapType = shape.getAttributesMap().getWrapTypeCode();
        // Below compatibility code 15, wrap type 7 is replaced by 6 before becoming the anchor
        // mode.
        if (!isInsertedRevision(shape) && wrapType == 7) {
            wrapType = 6;
        }
        result.getFormat().setAnchorMode(wrapType);
        result.getFormat().setWrapLeft(ArchiveUtil.toTwipsInt(shape.getAttributesMap().getWrapLeftCode()));
        result.getFormat().setWrapTop(ArchiveUtil.toTwipsInt(shape.getAttributesMap().getWrapTopCode()));
        result.getFormat().setDistanceLeft(ArchiveUtil.toTwipsInt(shape.getInsetLeft()));
        result.getFormat().setDistanceTop(ArchiveUtil.toTwipsInt(shape.getInsetTop()));
        result.getFormat().setDistanceRight(ArchiveUtil.toTwipsInt(shape.getInsetRight()));
        result.getFormat().setDistanceBottom(ArchiveUtil.toTwipsInt(shape.getInsetBottom()));
        // Lock anchor is taken from the shape's vertical flip flag.
        result.getFormat().setLockAnchor(shape.getFlippedVertical());
        // With 25604 and wrap top 0, an active relative mode becomes 1; otherwise 0. The frame
        // flag then forces vertical anchor 3 after that step.
        applyRelativeMode(result.getFormat(), 25604);
        if (formatState.isFrameFlag()) {
            result.getFormat().setVerticalAnchor(3);
        }
        result.setFormat(Cell3Format.intern(result.getFormat()));
        // hasAlternateStyle reads this spacing and treats 4 or 1 as an alternate style.
        result.setSpacing(shape.getLinkedIndex());
        return result;
    }

    /**
     * Returns fixed anchor, alignment and mode values with all offsets and distances 0; the
     * paragraph argument is not read and the format is not interned.
     */
    private static ShapeLayout buildEmptyFormat(Paragraph l, ReferenceMaps o) {
        ShapeLayout layout = new ShapeLayout(o);
        layout.setFormat(null);
        layout.getFormat();
        layout.getFormat().setHorizontalAnchor(0);
        layout.getFormat().setVerticalAnchor(0);
        layout.getFormat().setHorizontalAlignment(4);
        layout.getFormat().setRelativeMode(4);
        layout.getFormat().setVerticalAlignment(3);
        layout.getFormat().setAnchorMode(3);
        layout.getFormat().setWrapLeft(0);
        layout.getFormat().setWrapTop(0);
        layout.getFormat().setDistanceLeft(0);
        layout.getFormat().setDistanceTop(0);
        layout.getFormat().setDistanceRight(0);
        layout.getFormat().setDistanceBottom(0);
        layout.getFormat().setLockAnchor(false);
        return layout;
    }

    /**
     * Converts shading into a BorderFormat2 with opaque colours, as key 370 does in buildStyle,
     * but interns the result.
     */
    private static BorderFormat2 buildTabStop(ReferenceMaps options, LayoutStyle shading) {
        BorderFormat2 format = new BorderFormat2(options, false);
        format.setColor(opaqueColor(shading.getForeColor()));
        format.setSecondaryColor(opaqueColor(shading.getBackColor()));
        format.setWidth(shading.getWidth());
        return BorderFormat2.intern(format);
    }

    /**
     * Returns DrColor2.EMPTY unless all of these hold: a type-18 ancestor, HyperlinkRef content
     * with a render root, a theme font resolver and a non-null local theme. The resolver's result
     * is returned as is.
     */
    static DrColor2 resolveColor(final Node2 source, final Theme localTheme) {
        ShapeBase2 docBase = (ShapeBase2) source.getAncestorByType(18);
        if (docBase == null) {
            return DrColor2.EMPTY;
        }
        HyperlinkRef content = ArchiveUtil.castTo(docBase.getContent(), HyperlinkRef.class);
        if (content != null && content.getRenderRoot() != null) {
            if (content.getRenderRoot().getTheme().getFontResolver() == null) {
                return DrColor2.EMPTY;
            }
            if (localTheme == null) {
                return DrColor2.EMPTY;
            }
            return content.getRenderRoot().getTheme().getFontResolver().resolve(localTheme, null);
        }
        return DrColor2.EMPTY;
    }

    /**
     * Acts only on anchor mode 2 with relative mode active. Selection 25604 with wrap top 0 sets
     * relative mode 1. Any other case sets 0, and selection 21595 also moves wrap top to -50.
     */
    static void applyRelativeMode(final Cell3Format format, final int selection) {
        if (format.getAnchorMode() == 2 && format.isRelativeModeActive()) {
            final boolean relativeToCell = selection == 25604 && format.getWrapTop() == 0;
            if (relativeToCell) {
                format.setRelativeMode(1);
            }
            else {
                format.setRelativeMode(0);
                if (selection == 21595) {
                    final int cw = 1;
                    format.setWrapTop(-cw * 50);
                }
            }
        }
    }

    final ParagraphMetrics getParagraphMetrics(Node2 node) {
        return buildParagraphMetrics(node, formatState);
    }

    /**
     * Flags start at 265 for paragraphs and 1 otherwise, with 0x10 added when tab stops are not
     * legacy, so a non-legacy paragraph uses 281. Non-paragraph nodes must be Paragraph4 rows and
     * use their last cell's last paragraph.
     */
    static ParagraphMetrics buildParagraphMetrics(Node2 node, LayoutContext formatState) {
        int flags = node.getNodeType() == 8 ? 265 : 1;
        if (!formatState.getTabStops().isLegacy()) {
            flags |= 0x10;
        }
        ParagraphMetrics metrics = node.getNodeType() == 8 ? ((Paragraph2) node).getMetrics(flags) : getRowMetrics((Paragraph4) node, flags);
        // A paragraph with a type-19 ancestor gets a new metrics object with only these seven
        // values copied; other fields keep ParagraphMetrics defaults.
        if (node.getNodeType() == 8 && node.getAncestorByType(19) != null) {
            ParagraphMetrics copy = new ParagraphMetrics();
            copy.setRightToLeft(metrics.isRightToLeft());
            copy.setLeftIndent(metrics.getLeftIndent());
            copy.setFirstLineIndent(metrics.getFirstLineIndent());
            copy.setRightIndent(metrics.getRightIndent());
            copy.setSpaceBefore(metrics.getSpaceBefore());
            copy.setSpaceAfter(metrics.getSpaceAfter());
            copy.setLineSpacing(metrics.getLineSpacing());
            return copy;
        }
        return metrics;
    }

    static ParagraphMetrics getRowMetrics(Paragraph4 row, int flags) {
        return row.getLastCell().getLastParagraph().getMetrics(flags);
    }

    /**
     * Reads the cell's own padding key, falls back to the row key from getCellAttributeKey, and
     * does nothing if both are null. Left padding also sets start padding and right sets end
     * padding; a value of 4 becomes 200.
     */
    private static void applyCellSpacing(CachedObjectStore attrs, int key, FrameProps result, CellStyle row) {
        Object value = attrs.getValue(key);
        if (value == null) {
            value = row.getValue(getCellAttributeKey(key));
        }
        if (value == null) {
            return;
        }
        switch (key) {
            case 3070:
                result.setTopPadding((Integer) value * 50);
                return;
            case 3080:
                result.setBottomPadding((Integer) value * 50);
                return;
            case 3090:
                result.setLeftPadding((Integer) value * 50);
                result.setStartPadding(result.getLeftPadding());
                return;
            case 3100:
                result.setRightPadding((Integer) value * 50);
                result.setEndPadding(result.getRightPadding());
                break;
            default:
                break;
        }
    }

    /**
     * Sets one side of the cell border set. A missing or NONE cell border marks the style
     * inherited and takes the row's value for that side. Outer row borders are used on the table
     * edges and inside borders elsewhere, while diagonals come from inherited cell properties. A
     * nil border gets line style 26, and a missing line style becomes 0 with zero width.
     */
    private static void applyCellBorder(CachedObjectStore attrs, int key, BorderWidthSet borders, TableRowNode cell, CellStyle row, TextStyle3 style) {
        Object value = attrs.getValue(key);
        if (value == null || BorderInfo.NONE.equals(value)) {
            // no own border: take the one the row defines for this side
            style.setInherited(true);
            // Top and bottom choose between the outer and inside-horizontal row keys by the first
            // row's isFirstRow and isLastRow; the two vertical sides choose by isLastCell and
            // isFirstCell.
            switch (key) {
                case 3110:
                    value = row.getAttributeValue(cell.getFirstRowNode().isFirstRow() ? 4050 : 4090);
                    break;
                case 3120:
                    value = row.getAttributeValue(cell.isLastCell() ? 4060 : 4100);
                    break;
                case 3130:
                    value = row.getAttributeValue(cell.getFirstRowNode().isLastRow() ? 4070 : 4090);
                    break;
                case 3140:
                    value = row.getAttributeValue(cell.isFirstCell() ? 4080 : 4100);
                    break;
                case 3150:
                case 3160:
                    value = cell.getCellProperties().getInheritedValue(key);
                    break;
                case 3200:
                case 3210:
                    value = row.getAttributeValue(getCellAttributeKey(key));
                    break;
                default:
                    throw new IllegalStateException("Unexpected cell attribute.");
            }
        }
        BorderInfo info = (BorderInfo) value;
        style.setLineWidth((float) info.getLineWidth());
        if (info.isNil()) {
            style.setLineStyle(26);
        } else {
            style.setLineStyle(info.hasLineStyle() ? info.getLineStyle() : 0);
            if (style.getLineStyle() == 0) {
                style.setLineWidth(0.0F);
            }
        }
        style.setColor(info.getColor());
        style.setSpacing((float) info.getSpacing());
        style.setDashed(info.isDashed());
        style.setCapped(info.isCapped());
        style.setOutlined(info.isOutlined());
        style.setVisible(isBorderVisible(info));
        // The side index comes from getCellPosition, which swaps sides 1 and 2 for right-to-left
        // rows.
        borders.setSide(getCellPosition(key, row.isRightToLeft()), TextStyle3.intern(style));
    }

    /**
     * A border is hidden only when its colour index is -1 and its colour is not empty; every other
     * case is visible.
     */
    private static boolean isBorderVisible(BorderInfo info) {
        if (info.getColorIndex() == -1 && !info.getColor().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * With non-legacy tab stops the list is copied and made editable before being returned; in
     * legacy mode the node's own list is returned unchanged.
     */
    private static CachedObjectStore resolveAttributes(CachedObjectStore localKeyValueList, LayoutContext formatState) {
        if (!formatState.getTabStops().isLegacy()) {
            localKeyValueList = (CachedObjectStore) localKeyValueList.copy();
            localKeyValueList.makeEditable();
        }
        return localKeyValueList;
    }

    /**
     * Skipped at compatibility code 15 or higher. Otherwise a table without a vertical offset, or
     * with an unset vertical merge code, and without active relative mode switches to anchor mode
     * 2. Its top and bottom distances are zeroed unless horizontal alignment is 2 or 4.
     */
    private static void applyTableBorder(TableNode table, CellStyle props, Cell3Format imageFormat) {
        if (isInsertedRevision(table)) {
            return;
        }
        boolean overlappable = !props.hasProperty(4190) || !isSet(props.getVerticalMergeCode());
        if (overlappable && !imageFormat.isRelativeModeActive()) {
            imageFormat.setAnchorMode(2);
            if (imageFormat.getHorizontalAlignment() == 2 || imageFormat.getHorizontalAlignment() == 4) {
                return;
            }
            imageFormat.setDistanceTop(0);
            imageFormat.setDistanceBottom(0);
        }
    }

    /**
     * Raises left and right distances to at least TextRulerData.MIN_SIZE; larger values are kept.
     */
    private static void applyRestrictions(Cell3Format imageFormat) {
        imageFormat.setDistanceLeft(Math.max(imageFormat.getDistanceLeft(), TextRulerData.MIN_SIZE));
        imageFormat.setDistanceRight(Math.max(imageFormat.getDistanceRight(), TextRulerData.MIN_SIZE));
    }

    /**
     * True when the node's document has a page-settings flag code of 15 or more, the same code
     * stored as the compatibility level; a node without a document gives false.
     */
    private static boolean isInsertedRevision(Node2 node) {
        final Document2 document = node.getSection();
        return document != null && document.getPageSettings().getFlagCode() >= 15;
    }

    /**
     * The key is a node type, tested against the node's ancestors.
     */
    private static boolean hasAttribute(final Node2 paragraphItem, final int key) {
        return paragraphItem.getAncestorByType(key) != null;
    }

    /**
     * -1 marks an unset value.
     */
    private static boolean isSet(final int value) {
        return value != -1;
    }

    /**
     * Unset (-1) becomes 0 and other values are scaled by 50, so 12 gives 600.
     */
    private static int toTwips(Object value) {
        int pt = (Integer) value;
        if (!isSet(pt)) {
            pt = 0;
        }
        return pt * 50;
    }

    /**
     * A null format is ignored. Vertical anchor 0 becomes 2, and 3 becomes 1 unless startIndex is
     * 8; other anchors are unchanged.
     */
    static void normalizeAnchor(final Cell3Format format, final int startIndex) {
        if (format == null) {
            return;
        }
        switch (format.getVerticalAnchor()) {
            case 0: {
                format.setVerticalAnchor(2);
                break;
            }
            case 3: {
                if (startIndex != 8) {
                    format.setVerticalAnchor(1);
                    break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uses the first page's settings for the span limit; the current settings are reused when the
     * section is the first page, so no second copy is made.
     */
    private static boolean isBorderSame(SectionRef section, SectionSettings2 settings, LayoutContext formatState) {
        final Document2 document = section.getSection();
        final SectionSettings2 firstSettings = (section == document.getFirstPage())
                ? settings
                : (SectionSettings2) resolveAttributes(document.getFirstPage().getSectionSettings(), formatState);
        return SlideState.isCompatible(settings, section.getDocument().getRelations(), firstSettings.getSpanLimit());
    }

    /**
     * Examples: (0, 1) gives 18000, (0, 2) gives 9000, (40, 1) gives 2000.
     */
    private static int computeWidth(final int wrapPercent, final int maintainAspectRatio) {
        int mt = 0;
        if (wrapPercent == 0) {
            mt = ((maintainAspectRatio == 1) ? 18000 : 9000);
        }
        else {
            mt = wrapPercent * 50;
        }
        return mt;
    }

    /**
     * A null style falls back to the attribute map defaults for that key.
     */
    private static Object getAttributeOrDefault(final Style style, final int key) {
        final Object value = (style != null) ? style.getCharacterProperty(key, true) : AttributeMap.getDefaultAttr(key);
        return value;
    }

    private static boolean isBlockLevelType(final int code) {
        switch (code) {
            case 10:
            case 11:
            case 12:
            case 31: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Uses paragraph style 40 unless it is missing or locked, then style 0, and builds its level-1
     * character properties at font slot 3.
     */
    private CellFormat createDefaultRun() {
        Style s = section.getStyles().getParagraphStyle(40, false);
        if (s == null || s.isLocked()) {
            s = section.getStyles().getParagraphStyle(0, false);
        }
        return createStyle(s.buildCharacterProps(1), 3, options, this.section, formatState);
    }

    /**
     * Font names without an alias give an empty string, not null.
     */
    private String resolveAlias(final String fontName) {
        return ArchiveUtil.getOrDefault(getAliasMap(), fontName, "");
    }

    /**
     * Empty colours are returned unchanged. Alpha 0 becomes a new fully opaque colour with the
     * same RGB, so (0, 10, 20, 30) gives (255, 10, 20, 30); other alphas are kept.
     */
    static DrColor2 opaqueColor(final DrColor2 value) {
        if (value.isEmpty()) {
            return value;
        }
        if (value.getAlpha() == 0) {
            return new DrColor2(255, value.getRed(), value.getGreen(), value.getBlue());
        }
        return value;
    }

    /**
     * Values below 1 or above 600 become 100; 600 itself is kept.
     */
    static int clampLimit(final int value) {
        if (value <= 0 || value > 600) {
            return 100;
        }
        return value;
    }

    /**
     * Keeps values within 0.5..1638, so 0.2 gives 0.5 and 2000 gives 1638.
     */
    static double clampDouble(final double value) {
        double v = value;
        if (v < 0.5) {
            v = 0.5;
        }
        else if (v > 1638.0) {
            v = 1638.0;
        }
        return v;
    }

    /**
     * Uses the instance's current strict mode.
     */
    final AttributeMap createRun(final ShapeFrame shapeFrame) {
        return createRun(shapeFrame, this.strictMode, this.formatState);
    }

    /**
     * Static form that always uses non-strict lookup.
     */
    static AttributeMap createRun(final ShapeFrame shapeFrame, final LayoutContext formatState) {
        return createRun(shapeFrame, false, formatState);
    }

    /**
     * Builds the range attributes at level 9 when isA is set and at level 1 otherwise.
     */
    static AttributeMap getRunProperties(final Paragraph2 paragraphItem, final boolean strictMode, final boolean isA) {
        return paragraphItem.getRange().buildAttributes(strictMode, isA ? 9 : 1);
    }

    /**
     * Flags are 1, or 5 in strict mode, with 8 added when tab stops are not legacy, so strict
     * non-legacy lookup uses 13. The node type selects the source, and an unmatched node yields an
     * empty map. The tab-stop transform is skipped only when it is the identity.
     */
    private static AttributeMap createRun(final Node2 shapeFrame, final boolean strictMode, final LayoutContext formatState) {
        int flags = strictMode ? 5 : 1;
        if (!formatState.getTabStops().isLegacy()) {
            flags |= 8;
        }
        AttributeMap d = null;
        switch (shapeFrame.getNodeType()) {
            case 6: {
                // A row's run attributes come from its last cell's last paragraph.
                d = ((Paragraph4) shapeFrame).getLastCell().getLastParagraph().getRunAttributes(flags);
                break;
            }
            case 8: {
                d = ((Paragraph2) shapeFrame).getRunAttributes(flags);
                break;
            }
            case 17:
            case 18: {
                d = NodeHelper.buildRun((ShapeBase2) shapeFrame, flags);
                break;
            }
            case 28: {
                d = NodeHelper.buildRun(new BufferRun((Buffer2) shapeFrame), flags);
                break;
            }
            // Type 35 attributes are merged into a fresh AttributeMap instead of being returned
            // directly.
            case 35: {
                d = new AttributeMap();
                d.merge(NodeHelper.buildRun((Paragraph) shapeFrame, flags).getMap());
                break;
            }
            default: {
                if (shapeFrame instanceof Footnote) {
                    d = NodeHelper.buildRun((Footnote) shapeFrame, flags);
                    break;
                }
                if (shapeFrame instanceof ShapeFrame) {
                    d = NodeHelper.buildRun((ShapeFrame) shapeFrame, flags);
                }
                break;
            }
        }
        if (d == null) {
            d = new AttributeMap();
        }
        if (!formatState.getTabStops().isIdentity()) {
            d = formatState.getTabStops().applyTo(d);
        }
        return d;
    }

    // font name -> alternative font name, built on first use
    private Map<String, String> getAliasMap() {
        // Font definitions with an empty name or alternate name are skipped, and a repeated name
        // keeps the last alternate seen; later style sheet changes are not picked up.
        if (aliasMap == null) {
            aliasMap = new HashMap<String, String>();
            for (final FontDefinition fd : section.getStyleSheet()) {
                if (StringUtils.isNotEmpty(fd.getName()) && StringUtils.isNotEmpty(fd.getAltName())) {
                    aliasMap.put(fd.getName(), fd.getAltName());
                }
            }
        }
        return aliasMap;
    }

    /**
     * Acts only when the cell's spacing policy is auto or zero. The last row of the table is
     * reached through one outermost-parent step for type 6 and three for type 8. If that row is
     * not auto width and the unit scale is positive, the policy is rebuilt from that scale in
     * pixels.
     */
    private static void applyGroupSpacing(Node2 paragraphItem, RenderSettings5 source, FrameProps result) {
        if (!result.getSpacingPolicy().isAutoOrZero()) {
            return;
        }
        Paragraph4 child = null;
        switch (paragraphItem.getNodeType()) {
            case 6: {
                child = (Paragraph4) paragraphItem.getOutermostParent().getLastChild();
                break;
            }
            case 8: {
                child = (Paragraph4) paragraphItem.getOutermostParent().getOutermostParent().getOutermostParent().getLastChild();
                break;
            }
            default:
                break;
        }
        if (!child.getProperties().isAutoWidth() && 0 < source.getUnitScale()) {
            result.setSpacingPolicy(SpacingPolicy.createFromPixels(source.getUnitScale()));
        }
    }

    /**
     * Maps a cell attribute key to the row key used as its fallback; for example 3090 (left
     * padding) maps to 4020. Unknown keys throw IllegalStateException.
     */
    private static int getCellAttributeKey(final int key) {
        switch (key) {
            case 3070: {
                return 4300;
            }
            case 3080: {
                return 4310;
            }
            case 3090: {
                return 4020;
            }
            case 3100: {
                return 4320;
            }
            case 3110: {
                return 4050;
            }
            case 3120: {
                return 4060;
            }
            case 3130: {
                return 4070;
            }
            case 3140: {
                return 4080;
            }
            case 3200: {
                return 4090;
            }
            case 3210: {
                return 4100;
            }
            default: {
                throw new IllegalStateException("Unexpected cell attribute.");
            }
        }
    }

    /**
     * Side numbering: top 3, bottom 0, the two vertical sides 1 and 2 (swapped when
     * right-to-left), diagonals 6 and 7, inside borders 4 and 5.
     */
    private static int getCellPosition(final int key, final boolean rightToLeft) {
        switch (key) {
            case 3110: {
                return 3;
            }
            case 3120: {
                return rightToLeft ? 2 : 1;
            }
            case 3130: {
                return 0;
            }
            case 3140: {
                return rightToLeft ? 1 : 2;
            }
            case 3150: {
                return 6;
            }
            case 3160: {
                return 7;
            }
            case 3200: {
                return 4;
            }
            case 3210: {
                return 5;
            }
            default: {
                throw new IllegalStateException("Unexpected cell attribute.");
            }
        }
    }

    /**
     * Same numbering for row border keys, so a row border and the cell key that falls back to it
     * land on the same side.
     */
    private static int getTableBorderPosition(final int key, final boolean rightToLeft) {
        switch (key) {
            case 4050: {
                return 3;
            }
            case 4060: {
                return rightToLeft ? 2 : 1;
            }
            case 4070: {
                return 0;
            }
            case 4080: {
                return rightToLeft ? 1 : 2;
            }
            case 4090: {
                return 4;
            }
            case 4100: {
                return 5;
            }
            default: {
                throw new IllegalStateException("Unexpected table attribute.");
            }
        }
    }

    /**
     * True when any of four checks holds: overlap allowed, a default charset that isGb2312Charset
     * accepts, text properties equal to font map entry 235, or load format code 62.
     */
    private static boolean isFontForced(final Document2 section) throws Exception {
        return section.getPageSettings().isAllowOverlap() || isGb2312Charset(section.getRelations().defaultCharset)
                || FontFamily2.isSameFont(section.getTextProperties(), (FontFamily2) section.getStyles().getFontMap().get(235))
                || section.getLoadFormatCode() == 62;
    }

    private static boolean isGb2312Charset(final String charset) {
        return gb2312Decoder.indexOf(charset) == 0;
    }

    /**
     * Created once and reused, so later resolveField calls share one StyleBuilder.
     */
    private StyleBuilder helper() {
        if (this.helper == null) {
            this.helper = new StyleBuilder(this.options, this.formatState);
        }
        return this.helper;
    }

    /**
     * Codes 26 to 29 give 1; everything else, including 255, gives 3.
     */
    private static int toVerticalAlign(int code) {
        switch (code) {
            case 26:
            case 27:
            case 28:
            case 29: {
                return 1;
            }
            default: {
                return 3;
            }
        }
    }

    /**
     * Uses the type-2 ancestor when it is a SectionRef. Footnote type 0 reads the footnote
     * numbering and type 1 the text alignment; other types, or no section, give 255.
     */
    private static int getCellWidthIndex(final Footnote footnote) {
        final CompositeNode node = (CompositeNode) footnote.getAncestorByType(2);
        final SectionRef section = ArchiveUtil.castTo(node, SectionRef.class);
        if (section != null) {
            final SectionSettings2 is = section.getSectionSettings();
            switch (footnote.getFootnoteType()) {
                case 0: {
                    return is.getFootnoteNumbering();
                }
                case 1: {
                    return is.getTextAlignment();
                }
                default:
                    break;
            }
        }
        return 255;
    }

    /**
     * Non-footnote nodes give 3; footnotes map their section code through toVerticalAlign.
     */
    static int getAlignment(final Node2 node) {
        final Footnote footnote = ArchiveUtil.castTo(node, Footnote.class);
        if (footnote != null) {
            return toVerticalAlign(getCellWidthIndex(footnote));
        }
        return 3;
    }
}
