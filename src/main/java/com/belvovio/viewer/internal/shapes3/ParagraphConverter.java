/*
 * Converts a presentation paragraph into a "p" element with its own generated paragraph style,
 * placed either through the element factory or inside a list structure. textList is a one-element
 * holder for the current list. writeParagraph reads it to choose where the element goes, and
 * appendNestedLists replaces it with the deepest nested list it creates, so the caller's array
 * holds that list afterwards. List paragraphs also get a generated list style whose level is a
 * bullet, number or image style chosen by bullet type. Paragraph properties and tab stops are
 * written next, then each text run.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LeaderStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevel2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevel3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevelElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevelStyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListStyle;
import com.belvovio.viewer.internal.shapes3.core.elements.ParagraphPropertiesElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TabStopList;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class ParagraphConverter {
    public static void writeParagraph(Paragraph2 paragraph, TextFrame frame, boolean bAllowFontAndSpacing, TextList2[] textList, int indent, ElementHolder.Factory pe, StyleRegistry styles) {
        if (paragraph == null) {
            throw new ArgumentNullException3("paragraph");
        }

        if (pe == null) {
            throw new ArgumentNullException3("addPElementDelegate");
        }

        // All values written to the paragraph style come from these effective properties. List
        // levels instead read the frame format through getParagraphFormat().
        final ParagraphProperties paragraphProperties = paragraph.getFormatInternal().getEffective();

        TextContainer2 node;
        ListLevelStyleElement listLevelStyle = null;
        // Without a current list, the paragraph is a standalone element from the factory.
        if (textList[0] == null) {
            node = (TextContainer2) pe.create("p").getValue();
        } else {
            // An empty list paragraph does not open a new item. It goes into a list header while
            // the list has no items, which also sets the list's style name, and otherwise into the
            // last existing item.
            if (StringUtil.isEmpty(paragraph.getPlainText())) {
                if (textList[0].getListItems().length == 0) {
                    final ListLevelStyleElement[] listLevelStyleRef = {listLevelStyle};
                    ListStyle listItem = createListItem(paragraph, 1 + paragraph.getParagraphFormat().getDepth(), styles, listLevelStyleRef);
                    listLevelStyle = listLevelStyleRef[0];

                    textList[0].setStyleName(listItem.getStyleName());

                    node = (TextContainer2) textList[0].addListHeader().addContent("p").getValue();
                } else {
                    node = (TextContainer2) textList[0].getListItems()[textList[0].getListItems().length - 1].addElement("p").getValue();
                }
            } else {
                // Depth 0 maps to level 1. appendNestedLists opens nested lists from indent up to
                // this level.
                int level = 1 + paragraph.getParagraphFormat().getDepth();
                final ListLevelStyleElement[] listLevelStyleRef = {listLevelStyle};
                ListStyle listItem = createListItem(paragraph, level, styles, listLevelStyleRef);
                listLevelStyle = listLevelStyleRef[0];

                TextList localTextList = appendNestedLists(level, indent, textList, listItem);
                node = (TextContainer2) localTextList.addElement("p").getValue();
            }
        }

        // Each paragraph gets its own style from the "P" prefix, which holds the properties
        // written below.
        StyleElement style = styles.createStyle("P", 2);

        node.setStyleName(style.getName());

        ParagraphPropertiesElement paragraphProperties1 = (ParagraphPropertiesElement) style
            .createChild("paragraph-properties").getValue();
        paragraphProperties1.setAlignment(ByteCodeMaps.indexMap.get_Item(paragraphProperties.getAlignment()));

        // Outside a list, the indents go on the paragraph style. Inside one, they go on the list
        // level style, and text shapes get both.
        if (textList[0] == null) {
            writeIndent(paragraphProperties, paragraphProperties1);
        } else {
            writeListIndent(paragraphProperties, listLevelStyle);

            if (TypeUtil.isInstance(frame.getTextFormat(), TextShape.class)) {
                writeIndent(paragraphProperties, paragraphProperties1);
            }
        }

        // NaN marks an unset value here and below, and such values are left out of the style.
        if (!DoubleHelper.isNaN(paragraphProperties.getMarginRight())) {
            paragraphProperties1.setMarginRight(CssValueConverter.formatInches(paragraphProperties.getMarginRight()));
        }

        float fontHeight = paragraphProperties.getDefaultPortionFormat().getFontHeight();
        // Spacing above 0.05 before or after switches the reference height from the default
        // portion font to the first run's rendered font. computeSpacingAfter then uses that height
        // for both space before and space after.
        if ((paragraphProperties.getSpaceBefore() > 0.05f || paragraphProperties.getSpaceAfter() > 0.05f) && paragraph.getRuns().getCount() > 0) {
            fontHeight = ((TextPortion) paragraph.getRuns().getRun(0)).renderer.getFont(true).copy().getHeight();
        }

        if (!DoubleHelper.isNaN(paragraphProperties.getSpaceBefore())) {
            paragraphProperties1.setSpaceBefore(CssValueConverter.formatInches(ParagraphLayout.computeSpacingAfter(paragraphProperties.getSpaceBefore(), fontHeight)));
        }

        if (!DoubleHelper.isNaN(paragraphProperties.getSpaceAfter())) {
            paragraphProperties1.setSpaceAfter(CssValueConverter.formatInches(ParagraphLayout.computeSpacingAfter(paragraphProperties.getSpaceAfter(), fontHeight)));
        }

        if (!DoubleHelper.isNaN(paragraphProperties.getSpaceWithin())) {
            paragraphProperties1.setSpaceWithin(CssValueConverter.formatSignedCentimeters(paragraphProperties.getSpaceWithin()));
        }

        // Only a set, positive default tab size is written.
        if (!DoubleHelper.isNaN(paragraphProperties.getDefaultTabSize()) && paragraphProperties.getDefaultTabSize() > 
            0) {
            paragraphProperties1.setDefaultTabSize(CssValueConverter.formatInches(paragraphProperties.getDefaultTabSize()));
        }

        final TabStopEntry[] tabs = paragraphProperties.getTabStops();
        // Each tab stop keeps only its position. A null or empty array writes no tab-stops
        // element.
        if (tabs != null && tabs.length > 0) {
            TabStopList tabStops = (TabStopList) paragraphProperties1.createElement("tab-stops")
                    .getValue();
            for (TabStopEntry tab : tabs) {
                LeaderStyle leaderStyle = new LeaderStyle();
                leaderStyle.setPosition(CssValueConverter.formatInches(tab.getPosition()));
                tabStops.add(leaderStyle);
            }
        }

        // Runs are styled as part of an empty paragraph only when font and spacing are allowed and
        // the paragraph has no plain text.
        boolean isEmptyParagraph = bAllowFontAndSpacing && StringUtil.isEmpty(paragraph.getPlainText());

        final Iterator<TextPortion> iterator = paragraph.getRuns().runIterator();
        try {
            while (iterator.hasNext()) {
                TextPortion run = iterator.next();
                // Runs are converted in order into node, so their output follows the paragraph's
                // run order.
                TextPortionConverter.buildTextStyle(run, frame, isEmptyParagraph, node, styles);
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns at once for image bullets and unknown bullet types, which produce no level style.
     */
    private static void writeListIndent(ParagraphFormatReader paragraphProperties, ListLevelStyleElement listLevelStyle) {
        if (listLevelStyle == null) {
            return;
        }

        if (!DoubleHelper.isNaN(paragraphProperties.getSpacingBottom()) && !DoubleHelper.isNaN(paragraphProperties.getLineSpacing())) {
            // spacingBottom -0.25 and lineSpacing 0.5 give a space-before of 0.25 and a minimum
            // label width of 0.25. A zero sum writes no space-before.
            float totalSpacing = paragraphProperties.getSpacingBottom() + paragraphProperties.getLineSpacing();

            if (totalSpacing != 
                0) {
                listLevelStyle.setSpaceBefore(CssValueConverter.formatInches(totalSpacing));
            }
        }


        if (!DoubleHelper.isNaN(paragraphProperties.getSpacingBottom())) {
            listLevelStyle.setMinLabelWidth(CssValueConverter.formatInches(paragraphProperties.getSpacingBottom() * -1));
        }
    }

    /**
     * Copies the two values to the same-named paragraph style properties, skipping each one that
     * is NaN.
     */
    private static void writeIndent(ParagraphFormatReader paragraphProperties, ParagraphPropertiesElement paragraphProperties1) {
        if (!DoubleHelper.isNaN(paragraphProperties.getSpacingBottom())) {
            paragraphProperties1.setSpacingBottom(CssValueConverter.formatInches(paragraphProperties.getSpacingBottom()));
        }

        if (!DoubleHelper.isNaN(paragraphProperties.getLineSpacing())) {
            paragraphProperties1.setLineSpacing(CssValueConverter.formatInches(paragraphProperties.getLineSpacing()));
        }
    }

    /**
     * The bullet color comes from the solid fill color of the portion's effective character
     * format.
     */
    private static void writeBulletFont(ParagraphFormat2 paragraphFormat, TextPortion portion, TextProperties2 textProperties) {
        textProperties.setColor(CssValueConverter.formatColor(((FillFormatEffectiveData) portion.getEffectiveFormat().getCharacterFormat()
                .getFillFormat()).getSolidFillColor().toColor()));
    }

    /**
     * Level 3 with indent 1 nests twice (indent becomes 2, then 3) and returns a new item of the
     * deepest list, while level 1 never nests. Each list visited gets the list style name.
     */
    static TextList appendNestedLists(int indent1, int indent2, TextList2[] textList, ListStyle listStyle) {
        textList[0].setStyleName(listStyle.getStyleName());

        if (indent1 > 1 && indent1 - indent2 > 0) {
            textList[0] = (TextList2) textList[0].addListItem().addElement("list").getValue();

            return appendNestedLists(indent1, indent2 + 1, textList, listStyle);
        }

        return textList[0].addListItem();
    }

    /**
     * listLevelStyle is an out parameter. It is reset to null and set only for bullet type 1 or 2.
     */
    private static ListStyle createListItem(Paragraph2 paragraph, int indent, StyleRegistry styles, ListLevelStyleElement[] listLevelStyle) {
        listLevelStyle[0] = null;
        ListStyle list = styles.createListStyle("L");

        ParagraphFormatReader itemFormat = paragraph.getParagraphFormat().getFrame();

        // Type 3 writes an image level, 2 a numbered level and 1 a character bullet. Any other
        // type leaves the list style with no level.
        switch (itemFormat.getBorder().getBulletType()) {
            case 3:

                writeImageBullet(paragraph, itemFormat, indent, list, styles);
                break;
            case 2:

                listLevelStyle[0] = writeNumberStyle(paragraph, itemFormat, indent, list);
                break;
            case 1:

                listLevelStyle[0] = writeBulletStyle(paragraph, itemFormat, indent, list);
                break;
        }

        return list;
    }

    private static ListLevelStyleElement writeBulletStyle(Paragraph2 paragraph, ParagraphFormatReader format, int indent, ListStyle list) {
        ListLevel2 listLevel = (ListLevel2) list.addLevel("list-level-style-bullet")
                .getValue();
        // The mask widens the level to a long read as unsigned, so a positive level such as 2
        // stays 2.
        listLevel.setLevel(indent & 0xffffffffL);
        listLevel.setBulletChar(format.getBorder().getChar());

        ListLevelStyleElement listLevelStyle = listLevel.addListLevelProps();

        TextProperties2 bulletProperties = listLevel.addTextProps();

        // The bullet's height is written as a percentage font size.
        bulletProperties.setFontSize(CssValueConverter.formatPercent(format.getBorder().getHeight()));
        // Font names starting with '+' are resolved through the theme's fonts. The name is always
        // wrapped in single quotes.
        // An empty name leaves the font unset.
        if (format.getBorder().getFont().getFontName().length() > 0) {
            bulletProperties.setFontName(format.getBorder().getFont().getFontName().charAt(0) != '+'
                    ? StringUtil.concat("'", format.getBorder().getFont().getFontName(), "'")
                    : StringUtil.concat("'", format.getBorder().getFont().resolveName(paragraph.getSectionInfo().getTheme().getFonts()), "'"));
        }
        // Character bullets always take their color from the bullet's own solid fill.
        bulletProperties.setColor(CssValueConverter.formatColor(
                ((FillFormatEffectiveData) format.getBorder().getFillFormat()).getSolidFillColor().toColor()));

        return listLevelStyle;
    }

    private static ListLevelStyleElement writeNumberStyle(Paragraph2 paragraph, ParagraphFormatReader format, int indent, ListStyle list) {
        ListLevel3 listLevel = (ListLevel3) list.addLevel("list-level-style-number")
                .getValue();
        listLevel.setLevel(indent & 0xffffffffL);

        // Each scheme sets the number format and an optional prefix and suffix. Scheme 4 gives
        // "(i)" and scheme 9 gives "a)".
        switch (format.getBorder().getNumberingScheme()) {
            case 0:

                listLevel.setNumSuffix(".");
                listLevel.setNumFormat("a");
                break;
            case 1:

                listLevel.setNumSuffix(".");
                listLevel.setNumFormat("A");
                break;
            case 2:

                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("1");
                break;
            // Scheme 29 falls through to 3, so both give "1.".
            case 29:

            case 3:

                listLevel.setNumSuffix(".");
                listLevel.setNumFormat("1");
                break;
            case 4:

                listLevel.setNumPrefix("(");
                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("i");
                break;
            case 5:

                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("i");
                break;
            case 6:

                listLevel.setNumSuffix(".");
                listLevel.setNumFormat("i");
                break;
            case 7:

                listLevel.setNumSuffix(".");
                listLevel.setNumFormat("I");
                break;
            case 8:

                listLevel.setNumPrefix("(");
                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("a");
                break;
            case 9:

                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("a");
                break;
            case 10:

                listLevel.setNumPrefix("(");
                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("A");
                break;
            case 11:

                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("A");
                break;
            case 12:

                listLevel.setNumPrefix("(");
                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("1");
                break;
            case 14:

                listLevel.setNumPrefix("(");
                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("I");
                break;
            case 15:

                listLevel.setNumSuffix(")");
                listLevel.setNumFormat("I");
                break;
            case 28:

                // Scheme 28 writes plain numbers with no prefix or suffix. Unlisted schemes write
                // an empty format.
                listLevel.setNumFormat("1");
                break;
            default:

                listLevel.setNumFormat("");
                break;
        }

        listLevel.setStartValue(format.getBorder().getStartAt() & 0xffffffffL);

        ListLevelStyleElement listLevelStyle = listLevel.addListLevelProperties();

        TextProperties2 bulletProperties = listLevel.addTextProperties();

        bulletProperties.setFontSize(CssValueConverter.formatPercent(format.getBorder().getHeight()));

        // The bullet font is written only when the bullet's font type is 1 and its name is not
        // empty.
        if (paragraph.getParagraphFormat().getBulletSettings().getFontType() == 1) {
            if (format.getBorder().getFont().getFontName().length() > 0) {
                bulletProperties.setFontName(format.getBorder().getFont().getFontName().charAt(0) != '+'
                        ? StringUtil.concat("'", format.getBorder().getFont().getFontName(), "'")
                        : StringUtil.concat("'", format.getBorder().getFont().resolveName(paragraph.getSectionInfo().getTheme().getFonts()), "'"));
            }
        }

        // Color type 1 uses the bullet's fill color. Otherwise the first run's color is used, and
        // a paragraph with no runs gets no bullet color.
        if (paragraph.getParagraphFormat().getBulletSettings().getColorType() == 1) {
            bulletProperties.setColor(CssValueConverter.formatColor(
                    ((FillFormatEffectiveData) format.getBorder().getFillFormat()).getSolidFillColor().toColor()));
        } else if (paragraph.getRuns().getCount() > 0) {
            writeBulletFont(paragraph.getParagraphFormat(), (TextPortion) paragraph.getRuns().getRun(0), bulletProperties);
        }

        return listLevelStyle;
    }

    private static void writeImageBullet(Paragraph2 paragraph, ParagraphFormatReader format, int indent, ListStyle list, StyleRegistry styles) {
        GlyphInfo itemFormat = format.getBorder();
        // Only fill type 4 with a non-null image yields a level. Otherwise the list style stays
        // empty.
        if (itemFormat.getFillFormat().getFillType() == 4) {
            if (itemFormat.getFillFormat().getPictureFillFormat().getPicture().getImage() != null) {
                CachedImage resource = (CachedImage) itemFormat.getFillFormat()
                        .getPictureFillFormat().getPicture().getImage();

                ListLevelElement listLevel = (ListLevelElement) list.addLevel("list-level-style-image")
                        .getValue();
                listLevel.setLevel(indent & 0xffffffffL);
                listLevel.setLinkType(1);
                listLevel.setShow(1);
                listLevel.setActuate(1);
                // The image is registered through the registry's context, and the level links to
                // the reference that call returns.
                listLevel.setHref(styles.getContext().addImage(resource));

                ListLevelStyleElement listLevelStyle = listLevel.addListLevelProperties();
                listLevelStyle.setVerticalPos(2);
                listLevelStyle.setVerticalRel(8);
                // The level is sized to the image's own width and height.
                listLevelStyle.setWidth(CssValueConverter.formatCentimeters(resource.getWidth()));
                listLevelStyle.setHeight(CssValueConverter.formatCentimeters(resource.getHeight()));
            }
        }
    }
}
