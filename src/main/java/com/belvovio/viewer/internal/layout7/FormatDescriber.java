/*
 * Turns the property bag of a document revision into one human-readable summary such as "Font:
 * Bold, Not Italic, Underline, Space Before: 12 pt". describe is the only entry point: it gathers
 * a style name, run (character) formatting, paragraph formatting and layout-size parts. appendPart
 * joins every part with ", " and drops empty ones, so a lookup that returns "" for an unknown code
 * simply vanishes from the output. Lengths arrive in twips or half-points and are converted
 * through twipsToCm or formatLength, which uses the document's display measurement unit. The two
 * static tables map RGB values and theme-color keys to display names for describeColor.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.FontAliases;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.NumberingInfo;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;

final class FormatDescriber {
    /**
     * Exact RGB values that get a friendly name in describeColor. Any color not listed here is
     * printed as a Custom Color with its three components.
     */
    private static HashMap<DrColor2, String> colorNames;

    static {
        // Static blocks run in textual order, so this map is filled before the theme-name index
        // below is built. Neither table is changed after class initialization.
        colorNames = new HashMap<DrColor2, String>();

        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0xC0, 0, 0), "Dark Red");
        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0xFF, 0xFF, 0), "Yellow");
        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0xFF, 0, 0), "Red");
        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0, 0xB0, 0x50), "Green");
        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0x92, 0xD0, 0x50), "Light Green");
        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0x70, 0x30, 0xA0), "Purple");
        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0, 0x20, 0x60), "Dark Blue");
        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0, 0x70, 0xC0), "Blue");
        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0xFF, 0xC0, 0), "Orange");
        ArchiveUtil.put(colorNames, DrColor2.fromRgb(0, 0, 0), "Black");
    }

    static {
        // Assigning the later-declared final field here is legal Java because it is an assignment,
        // not a read. The position of each key matters: describeColor switches on the index, so
        // accent1 is 0 and background2 is 9.
        themeColorNames = new NameIndex(
                "accent1",
                "accent2",
                "accent3",
                "accent4",
                "accent5",
                "accent6",
                "text1",
                "text2",
                "background1",
                "background2");
    }

    // Holds the theme color names.
    private static final NameIndex themeColorNames;


    static String describe(Revision revision, DocumentModel document) {
        StringBuilder s = new StringBuilder();

        // Property 1000 holds an index into the document's page list, and the name of the item at
        // that index becomes the first part of the summary.
        CachedObjectStore props = revision.getRevProperties();
        if (props.contains(1000)) {
            appendPart(s,
                    document.getPageList().getItem(
                            (Integer) props.get(1000),
                            false).getName());
        }
        // The parts are appended in a fixed order: name, character formatting, paragraph
        // formatting, then layout size. An empty part adds no separator.
        appendPart(s,
                describeRunFormat(props, document));
        appendPart(s,
                describeParagraph(props, document));
        appendPart(s,
                describeLayoutSize(props));

        return s.toString();
    }


    /**
     * Builds the character-formatting part from numeric property keys, grouped as font, advanced,
     * complex-script font, effects, highlight, text effects and numbering. Within a group, sb
     * collects pieces that are then wrapped in a "Font: ..." style prefix only when the group
     * produced anything.
     */
    private static String describeRunFormat(Disposable p, DocumentModel document) {
        StringBuilder s = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        FontFace fontFace;
        String ascii;

        // Font formatting
        if (p.contains(230)) {
            FontFace fontFace2 = (FontFace) p.get(230);
            Theme theme = document.getParagraphs();
            fontFace = fontFace2;
            ascii = FontFace.resolveName(fontFace2, theme);

            // For a themed font, the top byte of the theme value picks the label. For example,
            // 0x10000 masks to Headings and gives "+Headings (Calibri Light)", while any other
            // value gives "+Body (...)".
            if (fontFace.isThemed()) {
                ascii = StringUtil.format(
                        (fontFace.getThemeValue() & 0xff0000) == 0x10000 ? "+Headings ({0})" : "+Body ({0})",
                        ascii);
            }

            String fontName = describeFontName(
                    p,
                    theme);
            String docFont = describeFontName(
                    document
                            .getPageList()
                            .getDefaultProperties(),
                    theme);

            // The "(Default)" marker is added when a complex-script font is also set, when the
            // plain font name matches the document default, or when the alias map entry for the
            // displayed name matches that default.
            if (p.contains(270) ||
                    StringUtil.areEqual(fontName, docFont) ||
                    StringUtil.areEqual(FontAliases.getMap().get(ascii), docFont)) {
                ascii = StringUtil.format("(Default) {0}", ascii);
            }
            appendPart(sb, ascii);
        }
        if (p.contains(190)) {
            // Size is stored in half-points and integer division truncates. For example, 24 gives
            // "12 pt" and 25 also gives "12 pt".
            appendPart(sb, StringUtil.format("{0} pt", (int) p.get(190) / 2));
        }
        appendAttribute(sb, p, 60, "Bold");
        appendAttribute(sb, p, 70, "Italic");

        if (sb.length() > 0) {
            appendPart(s, StringUtil.format("Font: {0}", sb));
        }

        // Advanced
        if (p.contains(140)) {
            appendPart(s, underlineName((int) p.get(140)));
        }

        if (p.contains(450)) {
            // describeColor receives the RGB value first and the theme-color key second. It uses
            // the theme key whenever that key is non-null.
            appendPart(s, StringUtil.format("Underline color: {0}",
                    describeColor(p.get(450), p.get(521))));
    }

        if (p.contains(160)) {
            appendPart(s, StringUtil.format("Font color: {0}",
                    describeColor(p.get(160), p.get(500))));
    }

        // Complex script font formatting
        sb.setLength(0);
        if (p.contains(270)) {
            FontFace fontFace2 = (FontFace) p.get(270);
            fontFace = fontFace2;
            ascii = FontFace.resolveName(fontFace2, document.getParagraphs());

            if (fontFace.isThemed()) {
                ascii = StringUtil.format(
                        (fontFace.getThemeValue() & 0xff0000) == 0x10000
                                ? "+Headings ({0})"
                                : "+Body ({0})",
                        ascii);
    }

            appendPart(sb, ascii);
}

        if (p.contains(350)) {
            appendPart(sb, StringUtil.format("{0} pt", (int) p.get(350) / 2));
}

        appendAttribute(sb, p, 250, "Bold");
        appendAttribute(sb, p, 260, "Italic");

        if (sb.length() > 0) {
            appendPart(s,
                    StringUtil.format("Complex Script Font: {0}", sb));
}

        // Character effects
        appendAttribute(s, p, 80, "Strikethrough");
        appendAttribute(s, p, 300, "Double strikethrough");

        if (p.contains(210)) {
            appendPart(s, scriptPositionName((int) p.get(210)));
}

        appendAttribute(s, p, 110, "Small caps");

        if (p.contains(290)) {
            appendPart(s, StringUtil.format("Character scale: {0}%", (Integer) p.get(290)));
}

        if (p.contains(150)) {
            // Spacing expansion is stored in twips, so it is divided by 20. For example, 40 gives
            // "Expanded by 2 pt".
            appendPart(s, StringUtil.format("Expanded by {0} pt", (int) p.get(150) / 20));
}

        if (p.contains(200)) {
            // Position and kerning are stored in half-points, as the font size is. For example, 6
            // gives "Raised by 3 pt".
            appendPart(s, StringUtil.format("Raised by {0} pt", (int) p.get(200) / 2));
}

        if (p.contains(220)) {
            appendPart(s, StringUtil.format("Kern at {0} pt", (int) p.get(220) / 2));
}

        if (p.contains(360)) {
            appendPart(s, StringUtil.format("Border: {0}", describeBorder("", (BorderInfo) p.get(360))));
}

        // Highlight
        appendFlag(s, p, 20, "Highlight");

        // Additional formatting
        StringBuilder b = new StringBuilder();
        appendFlag(b, p, 825, "Outline");
        appendFlag(b, p, 810, "Glow");
        appendFlag(b, p, 820, "Reflection");
        appendFlag(b, p, 830, "Fill");
        appendFlag(b, p, 840, "Bevel");
        if (b.length() > 0) {
            appendPart(s, StringUtil.format("Text {0}", b));
}

        // Numbering
        if (p.contains(380)) {
            int numId = (int) p.get(380);
            // The numbering object is built from the property value. If construction fails,
            // nothing is added for numbering.
            NumberingInfo cnp = tryCreateNumbering(numId);
            if (cnp != null) {
                appendPart(s, cnp.getDisplayName());
            }
        }

        return s.toString();
    }


    // Tries to create a numbering object.
    private static NumberingInfo tryCreateNumbering(int atom) {
        NumberingInfo spanNumbering = null;

        try {
            spanNumbering = new NumberingInfo(atom, false);
        } catch (Exception ignored) {
        }


        return spanNumbering;
    }


    /**
     * Returns null when property 240 is absent. Otherwise it returns the theme-resolved name for a
     * themed font, or the stored name. describeRunFormat compares the results for the revision and
     * for the document defaults.
     */
    private static String describeFontName(Disposable p, Theme theme) {
        if (!p.contains(240)) {
            return null;
        }

        FontFace fontFace = (FontFace) p.get(240);
        return fontFace.isThemed()
                ? FontFace.resolveName(fontFace, theme)
                : fontFace.getName();
        }


    private static String describeParagraph(
        Disposable p, DocumentModel document) {
        // The display measurement unit is passed as the flag to formatLength and convertToUnit, so
        // it decides whether lengths read as inches, cm, mm, pt or pi.
        int flags = (int) document.getSettings().getOptions().getDisplayOptions().getMeasurementUnit();
        StringBuilder s = new StringBuilder();

        if (p.contains(1020)) {
            appendPart(s, alignmentName((int) p.get(1020)));
        }

        String indent = describeIndent(p, flags);
        if (StringUtils.isNotEmpty(indent)) {
                appendPart(s, StringUtil.format("Indent: {0}", indent));
            }

        if (p.contains(1120)) {
            appendPart(s, describeNumbering(p, document));
        }

        // Tabs
            StringBuilder tabList = new StringBuilder();

        if (p.contains(1140)) {
            TabStopCollection tabs = (TabStopCollection) p.get(1140);
            // Every tab stop, including clear tabs, is listed in collection order in a single "Tab
            // stops: ..." part.
            for (int i = 0; i < tabs.getCount(); i++) {
                appendPart(tabList, describeTabStop(tabs.getTabStop(i), flags));
            }

            if (tabList.length() > 0) {
                appendPart(s, StringUtil.format("Tab stops: {0}", tabList));
    }
}

// Paragraph spacing
        tabList.setLength(0);
        if (p.contains(1200)) {
            // Spacing is in twips. For example, 240 gives "Before: 12 pt", and integer division
            // drops any fraction of a point.
            appendPart(tabList, StringUtil.format("Before: {0} pt", (int) p.get(1200) / 20));
    }

        if (p.contains(1220)) {
            appendPart(tabList, StringUtil.format("After: {0} pt", (int) p.get(1220) / 20));
    }

        if (tabList.length() > 0) {
            appendPart(s,
                StringUtil.format("Space {0}", tabList));
    }

        if (p.contains(1650)) {
            appendPart(s,
                StringUtil.format("Line spacing: {0}", describeLineSpacing(
                    (CellPosition2) p.get(1650))));
    }

        // Each setting is described only when its property is present. The stored boolean then
        // picks the positive or the negated wording.
        appendBooleanChoice(s, p, 1270, "Automatically adjust right indent when grid is defined", "Don't automatically adjust right indent when grid is defined");
        appendBooleanChoice(s, p, 1022, "Don't add space between paragraphs of the same style", "Add space between paragraphs of the same style");
        appendBooleanChoice(s, p, 1470, "Widow/orphan control", "No widow/orphan control");
        appendBooleanChoice(s, p, 1060, "Page break before", "No page break before");
        appendBooleanChoice(s, p, 1050, "Keep with next", "Don't keep with next");
        appendBooleanChoice(s, p, 1040, "Keep lines together", "Don't keep lines together");
        appendBooleanChoice(s, p, 1130, "Suppress line numbers", "Don't suppress line numbers");
        appendBooleanChoice(s, p, 1410, "Don't hyphenate", "Hyphenate");
        appendBooleanChoice(s, p, 1070, "Use Asian rules to control first and last character", "Don't use Asian rules to control first and last character");
        appendBooleanChoice(s, p, 1080, "Don't allow text to wrap in the middle of a word", "Allow text to wrap in the middle of a word");
        appendBooleanChoice(s, p, 1090, "Allow hanging punctuation", "Don't allow hanging punctuation");
        appendBooleanChoice(s, p, 1240, "Adjust space between Latin and Asian text", "Don't adjust space between Latin and Asian text");
        appendBooleanChoice(s, p, 1250, "Adjust space between Asian text and numbers", "Don't adjust space between Asian text and numbers");
        appendBooleanChoice(s, p, 1260, "Snap to grid", "Don't snap to grid");
        appendBooleanChoice(s, p, 1145, "Don't swap indents on facing pages", "Not Don't swap indents on facing pages");
        appendBooleanChoice(s, p, 1100, "Compress initial punctuation", "Don't compress initial punctuation");

        tabList.setLength(0); // reuse for borders
            // Any one of the six border properties is enough to trigger describeBorders, which
            // then describes whichever borders are present.
            if (p.contains(1360) ||
                p.contains(1380) ||
                p.contains(1350) ||
                p.contains(1400) ||
                p.contains(1390) ||
                p.contains(1370)) {
            appendPart(tabList, describeBorders(p));
    }

        if (tabList.length() > 0) {
            appendPart(s,
                StringUtil.format("Border: {0}", tabList));
    }

        // Pattern
        if (p.contains(1460)) {
            appendPart(s, describePattern((LayoutStyle) p.get(1460)));
    }

        return s.toString();
    }


    /**
     * Each present margin or size property is reported in centimetres. For example, 1440 twips
     * gives 1440 / 56.69 / 10, or 2.54 cm.
     */
    private static String describeLayoutSize(Disposable p) {
        StringBuilder s = new StringBuilder();

        if (p.contains(2280)) {
            appendPart(s, StringUtil.format("Left: {0} cm", twipsToCm((int) p.get(2280))));
            }

        if (p.contains(2290)) {
            appendPart(s, StringUtil.format("Right: {0} cm", twipsToCm((int) p.get(2290))));
            }

        if (p.contains(2300)) {
            appendPart(s, StringUtil.format("Top: {0} cm", twipsToCm((int) p.get(2300))));
            }

        if (p.contains(2310)) {
            appendPart(s, StringUtil.format("Bottom: {0} cm", twipsToCm((int) p.get(2310))));
            }

        if (p.contains(2260)) {
            appendPart(s, StringUtil.format("Width: {0} cm", twipsToCm((int) p.get(2260))));
        }

        if (p.contains(2270)) {
            appendPart(s, StringUtil.format("Height: {0} cm", twipsToCm((int) p.get(2270))));
        }

        return s.toString();
    }


    private static String describeNumbering(Disposable p, DocumentModel document) {
        // Property 1120 is the list id and property 1110 is a zero-based level, shown as level +
        // 1. Id 0 means numbering was removed, and it is handled before any list lookup.
        int id = (int) p.get(1120);

        int level = (int) p.getProperty(1110);

        if (id == 0) {
            return "No bullets or numbering";
    }

        ListLevel3 absNumber = document
                .getFontTable()
                .getList(id);

        Paragraph3 paraFormat = absNumber.getLevelFormats().getLevel(level);
        int flags = (int) document.getSettings().getOptions().getDisplayOptions().getMeasurementUnit();
        // The aligned-at position is left indent plus first-line indent, and a hanging indent is
        // negative. For example, 720 + (-360) = 360 twips, which is 0.64 cm in cm mode.
        int left = (int) paraFormat.getParagraphProperties().getProperty(1160) + (int) paraFormat.getParagraphProperties().getProperty(1170);

        StringBuilder s = new StringBuilder();
        ArchiveUtil.append(s, StringUtil.format("Numbered + Level: {0} + ", level + 1));
        ArchiveUtil.append(s, StringUtil.format("Numbering Style: {0} + ", numberingStyleName(paraFormat.getKind())));
        ArchiveUtil.append(s, StringUtil.format("Aligned at: {0} + ", formatLength(flags, left)));

        // "Tab after" is only reported when the level defines exactly one tab stop. That single
        // stop's position is always printed in cm, whatever the display unit.
        if (paraFormat.getParagraphProperties().getTabStops() != null &&
                paraFormat.getParagraphProperties().getTabStops().getCount() == 1) {
            ArchiveUtil.append(s,
                    StringUtil.format("Tab after: {0} cm + ",
                            twipsToCm(paraFormat.getParagraphProperties().getTabStops().getTabStop(0).getPositionTwips())));
    }

        int indent = (int) paraFormat.getParagraphProperties().getProperty(1160);
        // This last segment has no trailing " + ", so the chain of segments ends cleanly.
        ArchiveUtil.append(s, StringUtil.format("Indent at: {0}",
                formatLength(flags, indent)));

        return s.toString();
    }


    // Returns the description of a numbering style.
    private static String numberingStyleName(int n) {
        // Only three numbering kinds have labels. Any other kind gives an empty style name inside
        // the "Numbering Style" segment.
        if (n == 0) {
            return "1, 2, 3, ...";
    } else if (n == 1) {
            return "I, II, III, ...";
    } else if (n == 23) {
            return "Bullet";
    } else {
            return "";
    }
    }


    // Appends a text depending on a tri-state flag.
    private static void appendAttribute(
            StringBuilder s,
        Disposable p,
        int atom,
        String yes) {
        // The property value is fetched directly, so an absent property, which is null, adds
        // nothing. A present value is rendered as "X" or "Not X" by describeToggle.
        Object propValue = p.get(atom);
        if (propValue != null) {
            String text = describeToggle(
                (IndirectValue) propValue, yes);
            appendPart(s, text);
    }
    }


    // Appends text for a property if it is set.
    private static void appendFlag(
            StringBuilder s,
        Disposable p,
        int atom,
        String text) {
        if (p.contains(atom)) {
            appendPart(s, text);
    }
    }


    // Appends a text depending on a boolean flag.
    private static void appendBooleanChoice(
            StringBuilder s,
        Disposable p,
        int atom,
        String yes,
        String no) {
        // The value is unboxed to a primitive boolean, so this method expects a Boolean for every
        // key it is given.
        Object propValue = p.get(atom);
        if (propValue != null) {
            String text = chooseText(
                (boolean) propValue, yes, no);
            appendPart(s, text);
    }
    }


    // Describes text indentation settings.
    private static String describeIndent(Disposable p, int flag) {
        StringBuilder sb = new StringBuilder();

        // The left indent adds the first-line value, which may be negative, to the base indent.
        // This matches the aligned-at calculation in describeNumbering.
        if (p.contains(1160)) {
            int indent = (int) p.get(1160)
                + (int) p.getProperty(1170);
            appendPart(sb,
                StringUtil.format("Left: {0}", formatLength(flag, indent)));
    }

        if (p.contains(1150)) {
            appendPart(sb,
                StringUtil.format("Right: {0}", formatLength(
                    flag, (int) p.get(1150))));
    }

        // The sign of the first-line value chooses the label, and zero is skipped. For example,
        // -1440 gives "Hanging: 2.54 cm", always in cm.
        if (p.contains(1170)) {
            int indent = (int) p.get(1170);
            if (indent != 0) {
                appendPart(sb,
                    StringUtil.format("{0}: {1} cm",
                        indent > 0 ? "First Line" : "Hanging",
                        twipsToCm(Math.abs(indent))));
        }
    }

        return sb.toString();
    }


    // Returns a tab alignment description.
    private static String tabAlignmentName(int alignment) {
        switch (alignment) {
            case 2:
                return "Right";
            case 6:
                return "List";
            default:
                return "Left";
    }
    }


    // Describes a tab stop.
    private static String describeTabStop(TabStop tabStop, int flag) {
        // A clear tab is reported as "Not at" its position, without an alignment. Other tabs show
        // position then alignment, for example "1.27 cm, Left".
        return tabStop.isClearTab()
            ? StringUtil.format("Not at {0}", formatLength(
            flag, tabStop.getPositionTwips()))
            : StringUtil.format("{0}, {1}",
            formatLength(flag, tabStop.getPositionTwips()),
            tabAlignmentName(tabStop.getAlignment()));

    }


    // Describes a shading pattern.
    private static String describePattern(LayoutStyle shading) {
        StringBuilder s = new StringBuilder();
        // Texture 1, solid, shows only the foreground color and texture 0, clear, shows only the
        // background color. Every other texture lists both.
        if (shading.getTexture() == 1) {
            appendPart(s, StringUtil.format("Pattern: {0} ({1})",
                    patternName(shading.getTexture()),
                    describeColor(
                            shading.getForegroundColor(), shading.getForegroundThemeColor())));
        } else if (shading.getTexture() == 0) {
            appendPart(s, StringUtil.format("Pattern: {0} ({1})",
                    patternName(shading.getTexture()),
                    describeColor(
                            shading.getBackgroundColor(), shading.getBackgroundThemeColor())));
        } else {
            appendPart(s, StringUtil.format("Pattern: {0} ({1} Foreground, {2} Background)",
                    patternName(shading.getTexture()),
                    describeColor(
                            shading.getForegroundColor(), shading.getForegroundThemeColor()),
                    describeColor(
                            shading.getBackgroundColor(), shading.getBackgroundThemeColor())));
        }

        return s.toString();
    }


    // Returns the text for a paragraph alignment.
    private static String alignmentName(int alignment) {
        switch (alignment) {
            case 0:
                return "Left";
            case 1:
                return "Centered";
            case 2:
                return "Right";
            default:
                return "?";
        }}


    // Describes line spacing.
    private static String describeLineSpacing(CellPosition2 spacing) {
        // Column 2 means the row value is in 240ths of a line. For example, 240 gives Single, 480
        // gives Double and 360 gives "1.5 lines". Otherwise the row is in twips: column 1 gives
        // "Exactly" and any other value "At least", so 300 gives "Exactly 15.0 pt".
        switch (spacing.getColumn()) {
            case 2:
                return spacing.getRow() == 240
                    ? "Single"
                    : spacing.getRow() == 240 * 2
                        ? "Double"
                        : StringUtil.format("{0} lines", (spacing.getRow() / 240.0));
            default:
                return StringUtil.format("{0} {1} pt", spacing.getColumn() == 1
                    ? "Exactly"
                    : "At least",
                    (spacing.getRow() / 20.0));
    }
    }


    // Returns the name of a script position.
    private static String scriptPositionName(int i) {
        switch (i) {
            case 0:
                return "Baseline";
            case 1:
                return "Superscript";
            case 2:
                return "Subscript";
            default:
                return "";
    }}


    // Formats a property which can be true, false or inherited.
    private static String describeToggle(IndirectValue value, String yes) {
        if (value.isOn()) {
            return yes;
        } else {
            // When the toggle is off, the same label is negated. For example, "Bold" becomes "Not
            // Bold".
            return StringUtil.format("Not {0}", yes);
        }
    }


    // Returns one of two texts depending on a flag.
    private static String chooseText(boolean flag, String yes, String no) {
        return flag ? yes : no;
    }


    // Returns a shading pattern description.
    private static String patternName(int i) {
        // Unlisted pattern codes give "", which leaves an empty name slot in the "Pattern: ..."
        // text.
        switch (i) {
            case 0:
                return "Clear";
            case 1:
                return "Solid (100%)";
            case 4:
                return "20%";
            case 14:
                return "Dk Horizontal";
            case 18:
                return "Dk Grid";
            case 24:
                return "Lt Grid";
            case 25:
                return "Lt Trellis";
            case 37:
                return "12.5%";
            case 51:
                return "62.5%";
            default:
                return "";
        }}


    // Returns a border style description.
    private static String borderStyleName(int i) {
        switch (i) {
            case 1:
                return "Single solid line";
            case 6:
                return "Dotted";
            case 7:
                return "Dashed (large gap)";
            case 9:
                return "Dash dot dot";
            case 10:
                return "Triple solid lines";
            case 21:
                return "Double wavy";
            case 22:
                return "Dashed (small gap)";
            case 23:
                return "Dash dot (stroked)";
            default:
                return "";
        }}


    // Describes all paragraph borders.
    private static String describeBorders(Disposable p) {
        StringBuilder s = new StringBuilder();

        // Between and bar borders are always listed first and individually. A null value yields
        // "", which appendPart drops.
        BorderInfo between = (BorderInfo) p.get(1390);
        BorderInfo bar = (BorderInfo) p.get(1400);
        appendPart(s, describeBorder("Between", between));
        appendPart(s, describeBorder("Bar", bar));

        BorderInfo left = (BorderInfo) p.get(1360);
        BorderInfo right = (BorderInfo) p.get(1380);
        BorderInfo top = (BorderInfo) p.get(1350);
        BorderInfo bottom = (BorderInfo) p.get(1370);
        // All four sides collapse into one "Box" entry only when every side is present and equal.
        // sameBorder returns false for null, so a single missing side forces the per-side listing.
        if (left != null &&
                sameBorder(left, right) &&
            sameBorder(left, top) &&
            sameBorder(left, bottom)) {
            appendPart(s, describeBorder("Box", left));
    } else {
            appendPart(s, describeBorder("Top", top));
            appendPart(s, describeBorder("Bottom", bottom));
            appendPart(s, describeBorder("Left", left));
            appendPart(s, describeBorder("Right", right));
    }

        return s.toString();
    }


    // Describes a single border.
    private static String describeBorder(
            String name, BorderInfo bi) {
        // The line width is printed as stored, for example "Top: (Shadowed Dotted, Red, 0.5 pt
        // Line width)".
        return bi == null
                ? ""
                : StringUtil.format("{0}: ({1}{2}, {3}, {4} pt Line width)",
                name,
                bi.isShadowed() ? "Shadowed " : "",
                borderStyleName(bi.getLineStyle()),
                describeColor(bi.getColor(),
                        bi.getThemeColor()),
                bi.getLineWidth());
    }


    // Describes a color (theme or RGB).
    private static String describeColor(
        Object themeColor,
        Object colorValue) {
        // A null theme key means the first argument is an RGB DrColor2. An empty color means
        // "Auto", and a known value uses the table name. Anything else is spelled out, for example
        // "Custom Color(RGB(18,52,86))".
        if (colorValue == null) {
            DrColor2 color = (DrColor2) themeColor;
            if (color.isEmpty()) {
            return "Auto";
        }

            String name = ArchiveUtil.get(colorNames, (DrColor2) themeColor);
            if (StringUtils.isNotEmpty(name)) {
                return name;
        }

            return StringUtil.format("Custom Color(RGB({0},{1},{2}))",
                    color.getRed(),
                    color.getGreen(),
                    color.getBlue());
    }

        // A theme key that is not one of the ten known keys gives "", so it prints as an empty
        // color name.
        switch (themeColorNames.indexOf(
                (String) colorValue)) {
            case 0:
                return "Accent 1";
            case 1:
                return "Accent 2";
            case 2:
                return "Accent 3";
            case 3:
                return "Accent 4";
            case 4:
                return "Accent 5";
            case 5:
                return "Accent 6";
            case 6:
                return "Text 1";
            case 7:
                return "Text 2";
            case 8:
                return "Background 1";
            case 9:
                return "Background 2";
            default:
                return "";
    }
    }


    // Returns the description for an underline style.
    private static String underlineName(int underlineStyle) {
        // Unlisted underline codes give "", and appendPart then drops the underline part entirely.
        switch (underlineStyle) {
            case 1:
                return "Underline";
            case 3:
                return "Double underline";
            case 4:
                return "Dotted underline";
            case 6:
                return "Thick underline";
            case 7:
                return "Dashed underline";
            case 9:
                return "Dot-dash underline";
            case 10:
                return "Dot-dot-dash underline";
            case 11:
                return "Wave underline";
            case 43:
                return "Wave double underline";
            default:
                return "";
    }}


    // Appends a property description.
    private static void appendPart(StringBuilder buffer, String part) {
        // Parts rejected by StringUtils.isNotEmpty, such as "", are skipped. This keeps unknown
        // codes from leaving stray ", " separators.
        if (!StringUtils.isNotEmpty(part)) {
            return;
        }
        // A separator is only written between parts, never before the first one.
        if (buffer.length() > 0) {
            ArchiveUtil.append(buffer, ", ");
    }

        ArchiveUtil.append(buffer, part);
    }


    // Checks if two borders are exactly the same.
    private static boolean sameBorder(BorderInfo a, BorderInfo b) {
        if (a == null || b == null) {
            return false;
    }

        // Widths are compared through DoubleComparer instead of ==, and the color is compared with
        // equals. Theme color, tint and shade must also match before two sides count as the same
        // border.
        return a.getLineStyle() == b.getLineStyle() &&
                DoubleComparer.areEqual(a.getLineWidth(), b.getLineWidth()) &&
            a.getColor().equals(b.getColor()) &&
            a.getDistance() == b.getDistance() &&
            a.isShadowed() == b.isShadowed() &&
            StringUtil.areEqual(a.getThemeColor(), b.getThemeColor()) &&
            StringUtil.areEqual(a.getThemeTint(), b.getThemeTint()) &&
            StringUtil.areEqual(a.getThemeShade(), b.getThemeShade());
    }


    // Converts twips to centimeters.
    private static double twipsToCm(final int value) {
        // 56.69 twips make one millimetre, so dividing again by 10 gives centimetres rounded to
        // two decimals. For example, 567 twips gives 1.0 cm.
        return MathUtil.round(value / 56.69291338582678 / 10.0, 2);
    }


    // Converts to a different unit.
    private static double convertToUnit(int flag, final int value) {
        // The flag picks the divisor: 0 is inches at 1440 twips, 1 is cm, 2 is mm, 3 is points at
        // 20 twips and 4 is picas at 240 twips. Any other flag gives NaN.
        switch (flag) {
            case 0:
                return value / 1440.0;
            case 1:
                return value / 566.9291338582677;
            case 2:
                return value / 56.69291338582678;
            case 3:
                return value / 20.0;
            case 4:
                return value / 240.0;
            default:
                return Double.NaN;
    }
    }


    // Formats a length in twips based on the flag value.
    private static String formatLength(int flag, final int value) {
        // Rounding precision depends on the unit. For example, 1440 twips gives 1.0" with flag 0,
        // 2.54 cm with flag 1, 25.4 mm with flag 2 and 72 pt with flag 3.
        double r = convertToUnit(flag, value);

        switch (flag) {
            case 0:
                return StringUtil.format("{0}\"", MathUtil.round(r, 2));
            case 1:
                return StringUtil.format("{0} cm", MathUtil.round(r, 2));
            case 2:
                return StringUtil.format("{0} mm", MathUtil.round(r, 1));
            case 3:
                return StringUtil.format("{0} pt", MathUtil.round(r, 0));
            case 4:
                return StringUtil.format("{0} pi", MathUtil.round(r, 1));
            // An unknown flag returns "" here, so the NaN from convertToUnit is never printed.
            default:
                return "";
    }
    }}
