/*
 * Converts parsed text elements (paragraphs and nested lists) into Paragraph2 objects inside a
 * TextFrame, and copies frame-level formatting from named styles onto the frame's format.
 * applyListElements is the entry point: it first runs applyDefaultStyles, then walks the element
 * list, creating one paragraph per "p" element and recursing into "list" elements with a deeper
 * level. The prefix of the QualifiedName is resolved as a draw style and its namespace URI as a
 * text style, while its local name is applied to each list paragraph. Paragraphs are appended to
 * the frame in visit order, and findListParent depends on that order when it scans backwards.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementType2;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevel3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * Every method is static, and the only field is the constant name lookup table, so calls share
 * state only through the TextFrame and style collections passed in.
 */
class ListParagraphFormatter {
    /**
     * Maps level element names to indices 0, 1 and 2; hasLevelText acts only on index 0, so bullet
     * levels, image levels and unknown names are skipped.
     */
    private final static StringIndexMap listLevelStyleTypes = new StringIndexMap(
            "list-level-style-number",
            "list-level-style-bullet",
            "list-level-style-image");

    /**
     * Recursive walk; level counts nesting depth, list items are processed at level + 1, and list
     * headers restart at level 0 on the non-nested path. A null textFrame or element list throws
     * ArgumentNullException3; a null listStyle means paragraphs get no list-level formatting.
     */
    public static void applyListElements(TextFrame textFrame, QualifiedName style, IList2<ElementHolder> textElementsList,
                                         ListStyle listStyle, int level, StyleCollectionBuilder styles, FontFace fontFace) {
        if (textFrame == null)
            throw new ArgumentNullException3("textFrame");
        if (textElementsList == null)
            throw new ArgumentNullException3("textElementsList");

        // This runs again on every recursive call, so the frame styles from the same QualifiedName
        // are reapplied at each nesting depth.
        applyDefaultStyles(textFrame, style, styles);
        // The enumerator is disposed in the finally block only when it implements Disposable, even
        // if an element handler throws.
        Iterator enumerator = textElementsList.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                ElementHolder elementHolder = (ElementHolder) enumerator.next();
                if ("p".equals(elementHolder.getName())) {
                    TextContainer2 parContainer = (TextContainer2) elementHolder.getElement();
                    // With no list style, the paragraph is created and loaded but gets neither the
                    // local-name paragraph style nor list-level properties.
                    if (listStyle == null) {
                        Paragraph2 paragraph = createParagraph(textFrame, parContainer, styles, fontFace);
                        // an empty paragraph takes the list formatting of the closest paragraph one level up
                        if (StringUtil.isEmpty(paragraph.getText())) {
                            // Example: at level 2 this returns the most recent paragraph whose
                            // level number is 1 and whose level byte is neither 0 nor -1, or null
                            // if none exists.
                            Paragraph2 listParent = findListParent(textFrame.getParagraphs(), level);
                            if (listParent != null) {
                                // The level byte, flag byte and height are copied together so the
                                // empty paragraph takes all three values from that parent.
                                paragraph.getParagraphFormat().getDocumentElement().setLevelByte(listParent.getParagraphFormat().getDocumentElement().getLevelByte());
                                paragraph.getParagraphFormat().getDocumentElement().setFlagByte(listParent.getParagraphFormat().getDocumentElement().getFlagByte());
                                paragraph.getParagraphFormat().getDocumentElement().setHeight(listParent.getParagraphFormat().getDocumentElement().getHeight());
                            }
                        }
                    } else {
                        // Each paragraph is sent on its own, but isOneItem reflects the size of
                        // the whole element list, so the single-space substitution in
                        // applyParagraphs can only happen when this list holds exactly one
                        // element.
                        applyParagraphs(textFrame, style, new TextContainer2[]{ parContainer }, textElementsList.size() == 1, listStyle, level, styles, fontFace);
                    }
                } else if ("list".equals(elementHolder.getName())) {
                    TextList2 textList = (TextList2) elementHolder.getElement();
                    // A list's own style name wins when it is registered in the style collection;
                    // otherwise the enclosing listStyle, possibly null, is inherited.
                    ListStyle listStyle2 = (styles.getListStyles().containsKey(textList.getStyleName())) ? (ListStyle) styles.getListStyles().get_Item(textList.getStyleName()) : listStyle;
                    // hasLevelText is true for a null style or for a numbered level whose format
                    // is empty; that path goes through applyNestedList at level + 1, the other
                    // path handles the header and items directly.
                    if (hasLevelText(listStyle2, level))
                        applyNestedList(textFrame, style, listStyle2, level + 1, styles, fontFace, textList);
                    else {
                        // Header elements are processed at level 0 whatever the current depth;
                        // only the items below go one level deeper.
                        if (textList.getListHeader() != null)
                            applyListElements(textFrame, style, textList.getListHeader().getElements(), listStyle2, 0, styles, fontFace);

                        TextList[] listItems = textList.getListItems();
                        for (TextList textList2 : listItems)
                            applyListElements(textFrame, style, textList2.getItems(), listStyle2, level + 1, styles, fontFace);
                    }
                }
            }
        }
        finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable)enumerator).dispose();
        }
    }

    /**
     * Scans from the last paragraph back to the first, so the nearest earlier match wins; returns
     * null when no paragraph qualifies.
     */
    private static Paragraph2 findListParent(ParagraphCollection allParagraphs, int level) {
        for (int i = allParagraphs.getCount() - 1; i >= 0; i--) {
            Paragraph2 paragraph2 = (Paragraph2) allParagraphs.get(i);
            if (paragraph2.getParagraphFormat().getDocumentElement().getLevelByte() != 0 && paragraph2.getParagraphFormat().getDocumentElement().getLevelByte() != -1 && paragraph2.getParagraphFormat().getLevelNumber() == level - 1)
                return paragraph2;
        }
        return null;
    }

    /**
     * Each "p" element is wrapped in a one-element list and passed to applyListElements, which
     * therefore sees isOneItem as true for it. Only "p" elements of the header are handled. In
     * items, "list" children go one level deeper with this same listStyle, and any other element
     * name is ignored.
     */
    private static void applyNestedList(TextFrame textFrame, QualifiedName style, ListStyle listStyle, int level, StyleCollectionBuilder styles, FontFace fontFace, TextList2 textList) {
        if (textList.getListHeader() != null) {
            Iterator enumerator = textList.getListHeader().getElements().getGenericEnumerator();
            try {
                while (enumerator.hasNext()) {
                    ElementHolder elementHolder = (ElementHolder) enumerator.next();
                    if ("p".equals(elementHolder.getName()))
                        applyListElements(textFrame, style, SystemArray.toGenericList(new ElementHolder[]{ elementHolder }), listStyle, level, styles, fontFace);
                }
            }
            finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class))
                    ((Disposable)enumerator).dispose();
            }
        }

        TextList[] listItems = textList.getListItems();
        for (TextList textList2 : listItems) {
            Iterator enumerator = textList2.getItems().getGenericEnumerator();
            try {
                while (enumerator.hasNext()) {
                    ElementHolder elementHolder2 = (ElementHolder) enumerator.next();
                    if ("p".equals(elementHolder2.getName())) {
                        applyListElements(textFrame, style, SystemArray.toGenericList(new ElementHolder[]{ elementHolder2 }), listStyle, level, styles, fontFace);
                    }
                    else if ("list".equals(elementHolder2.getName())) {
                        // The child list's own style name is not looked up at this point; its
                        // items are passed with the listStyle received here.
                        TextList[] listItems2 = ((TextList2) elementHolder2.getElement()).getListItems();
                        for (TextList textList3 : listItems2)
                            applyListElements(textFrame, style, textList3.getItems(), listStyle, level + 1, styles, fontFace);
                    }
                }
            }
            finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class))
                    ((Disposable)enumerator).dispose();
            }
        }
    }

    /**
     * Returns true when listStyle is null. Otherwise the first numbered level whose level equals
     * level + 1 decides the result: true if its number format is empty, false if not. If no
     * numbered level matches, the result is false.
     */
    private static boolean hasLevelText(ListStyle listStyle, int level) {
        if (listStyle == null)
            return true;

        Iterator enumerator = listStyle.getLevels().getGenericEnumerator();
        try {
            while (enumerator.hasNext()) {
                ElementHolder elementHolder = (ElementHolder) enumerator.next();
                switch (listLevelStyleTypes.indexOf(elementHolder.getName())) {
                    case 0:
                        // The mask below keeps the low 32 bits of getLevel() as a non-negative
                        // long. For example, a call with level 0 matches the style level 1.
                        ListLevel3 listLevel = (ListLevel3) elementHolder.getElement();
                        // style levels are numbered from 1
                        if ((listLevel.getLevel() & 4294967295L) == level + 1) {
                            return StringUtil.isEmpty(listLevel.getNumFormat());
                        }
                        break;
                }
            }
        }
        finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable)enumerator).dispose();
        }
        // Reached when no numbered level matches, including a style that has no levels.
        return false;
    }

    /**
     * For each container, in order: create and load a paragraph, apply the style's local name as a
     * paragraph style if it has a value, then apply list-level properties. A null container throws
     * ImageFormatException, and paragraphs created before it remain in the frame.
     */
    public static void applyParagraphs(TextFrame cell, QualifiedName style, TextContainer2[] parElements, boolean isOneItem, ListStyle listStyle, int level, StyleCollectionBuilder styles, FontFace fontFace) {
        for (TextContainer2 textContainer2 : parElements) {
            if (textContainer2 == null)
                throw new ImageFormatException();

            Paragraph2 paragraph = createParagraph(cell, textContainer2, listStyle, styles, fontFace);
            // Paragraph style is applied before list-level properties, so the list-level step
            // always runs last on the paragraph.
            if (CssValueConverter.hasValue(style.getLocalName()))
                StyleApplier3.applyParagraphStyle(paragraph, style.getLocalName(), styles);

            applyListLevelProperties(paragraph, listStyle, level, styles);
            // When the plain text equals StringUtil.DEFAULT_FONT, the element is the only one in
            // its list and the paragraph has exactly one run, that run's text becomes a single
            // space.
            if (StringUtil.equals(StringUtil.DEFAULT_FONT, paragraph.getPlainText()) && isOneItem && paragraph.getRuns().getCount() == 1) {
                paragraph.getRuns().getPortionAt(0).setText(" ");
            }
        }
    }

    /**
     * Only creates and loads a paragraph for each container; no named style or list-level
     * formatting is applied. A null element throws ImageFormatException.
     */
    public static void applyParagraphStyles(TextFrame cell, TextContainer2[] parElements, StyleCollectionBuilder styles, FontFace fontFace) {
        for (TextContainer2 textContainer2 : parElements) {
            if (textContainer2 == null)
                throw new ImageFormatException();

            createParagraph(cell, textContainer2, styles, fontFace);
        }
    }

    static void applyListLevelProperties(Paragraph2 paragraph, ListStyle listStyle, int level, StyleCollectionBuilder styles) {
        // The run collection must actually be a ListLevelFormat; any other type fails here with a
        // ClassCastException.
        ListLevelFormat portionCollection = (ListLevelFormat) paragraph.getRuns();
        ListLevelFormatter.applyListLevel(paragraph.getParagraphFormat(), portionCollection, listStyle, level, styles);
    }

    /**
     * The paragraph is added to the frame before it is loaded, so it is already the last entry in
     * the frame's paragraphs while loadParagraph runs.
     */
    public static Paragraph2 createParagraph(TextFrame cell, TextContainer2 textContainer, ListStyle listStyle, StyleCollectionBuilder styles, FontFace fontFace) {
        Paragraph2 par = new Paragraph2();
        cell.getParagraphs().add(par);
        ParagraphPortionLoaders.loadParagraph(par, cell, textContainer, styles, fontFace);
        return par;
    }

    /**
     * Same steps as the overload above, without a list style argument.
     */
    public static Paragraph2 createParagraph(TextFrame cell, TextContainer2 textContainer, StyleCollectionBuilder styles, FontFace fontFace) {
        Paragraph2 par = new Paragraph2();
        cell.getParagraphs().add(par);
        ParagraphPortionLoaders.loadParagraph(par, cell, textContainer, styles, fontFace);
        return par;
    }

    /**
     * Restores the frame's format defaults (anchor -1, wrap mode 1, all four margins 0,
     * capitalization -1) and removes every paragraph from the frame.
     */
    public static void resetTextFrame(TextFrame textFrame, StyleCollectionBuilder styles) {
        textFrame.getFormat().setAnchor((byte) -1);
        textFrame.getFormat().setWrapMode((byte) 1);
        textFrame.getFormat().setMarginRight(0.0f);
        textFrame.getFormat().setMarginTop(0.0f);
        textFrame.getFormat().setMarginBottom(0.0f);
        // The cast below requires the frame's format to be a TextFrameFormat.
        textFrame.getFormat().setMarginLeft(0.0f);
        ((TextFrameFormat) textFrame.getFormat()).setCapitalization((byte) -1);
        textFrame.getParagraphs().clear();
    }

    /**
     * Applies the draw style named by the prefix first, then the text style named by the namespace
     * URI, so where both set a margin or anchor, the text style's value is the one that remains.
     * Empty names are skipped.
     */
    public static void applyDefaultStyles(TextFrame cell, QualifiedName style, StyleCollectionBuilder styles) {
        if (cell == null)
            throw new ArgumentNullException3("textFrame");
        if (!StringUtil.isEmpty(style.getPrefix()))
            applyDrawStyle(cell, style.getPrefix(), styles);

        if (!StringUtil.isEmpty(style.getNamespaceUri()))
            applyTextStyle(cell, style.getNamespaceUri(), styles);
    }

    /**
     * Returns without change when the name is not registered, when the style's family is 2, or
     * when the style has no paragraph-properties. Otherwise it applies alignment, then margins,
     * then the indent.
     */
    private static void applyTextStyle(TextFrame textFrame, String textStyleName, StyleCollectionBuilder styles) {
        if (textStyleName == null)
            throw new ArgumentNullException3("textStyleName");
        if (!styles.getNamedStyles().containsKey(textStyleName))
            return;

        StyleElement styleElement = (StyleElement) styles.getNamedStyles().get_Item(textStyleName);
        if (styleElement.getFamily() == 2)
            return;

        ParagraphProperties paragraphProperties = CssValueConverter.findNamedObject(ParagraphProperties.class, "paragraph-properties", styleElement.getProperties());
        if (paragraphProperties == null)
            return;

        applyParagraphAlignment(textFrame, paragraphProperties);
        applyParagraphProperties(textFrame, paragraphProperties);
        // The indent is written as the right margin after the paragraph margins, so it overrides
        // them: margin-right 5 and indent 10 leave a right margin of 10. An indent that parses to
        // NaN is skipped.
        double indent = CssValueConverter.parseNumber(paragraphProperties.getIndent());
        if (!DoubleHelper.isNaN(indent))
            textFrame.getFormat().setMarginRight((float) indent);
    }

    /**
     * Applies, in order: the alignment from the owner sheet's named style for this style's family,
     * then this style's own graphic and paragraph properties, and finally its parent master style.
     * Because the parent comes last, its margins and anchor overwrite the values set here.
     */
    private static void applyDrawStyle(TextFrame cell, String drawStyleName, StyleCollectionBuilder styles) {
        if (drawStyleName == null)
            throw new ArgumentNullException3("drawStyleName");
        if (!styles.getNamedStyles().containsKey(drawStyleName))
            return;

        StyleElement styleElement = (StyleElement) styles.getNamedStyles().get_Item(drawStyleName);
        // The numeric family is turned into its ElementType2 enum constant name, which is the key
        // used in the owner style sheet.
        String name = EnumHelper.getNameOf(TypeUtil.getTypeHandle(ElementType2.class), Integer.valueOf(styleElement.getFamily()));
        if (styles.getOwnerStyleSheet().getNamedStyles().containsKey(name)) {
            StyleElement3 element3 = (StyleElement3) styles.getOwnerStyleSheet().getNamedStyles().get_Item(name);
            // Only the alignment step uses this family-level style; its margins and anchor are not
            // applied.
            applyAnchorCenter(cell, CssValueConverter.findNamedObject(GraphicProperties.class, "graphic-properties", element3.getProperties()));
        }

        GraphicProperties graphicProperties = CssValueConverter.findNamedObject(GraphicProperties.class, "graphic-properties", styleElement.getProperties());
        ParagraphProperties paragraphProperties = CssValueConverter.findNamedObject(ParagraphProperties.class, "paragraph-properties", styleElement.getProperties());
        applyGraphicProperties(cell, graphicProperties);
        applyParagraphProperties(cell, paragraphProperties);
        applyVerticalAlignment(cell, graphicProperties);
        applyWordWrap(cell, graphicProperties);
        applyAnchorCenter(cell, graphicProperties);
        // The parent style is applied last, so its values take precedence over the child's for the
        // same fields.
        applyStyleElement(cell, styleElement, styles);
    }

    private static void applyStyleElement(TextFrame textFrame, StyleElement styleElementData, StyleCollectionBuilder styles) {
        if (textFrame == null)
            throw new ArgumentNullException3("textFrame");
        if (styleElementData == null)
            throw new ArgumentNullException3("styleElementData");

        // Does nothing unless the parent style name has a value and exists among the owner sheet's
        // master styles.
        if (!CssValueConverter.hasValue(styleElementData.getParentStyleName()) || !styles.getOwnerStyleSheet().getMasterStyles().containsKey(styleElementData.getParentStyleName()))
            return;

        StyleElement styleElement = (StyleElement) styles.getOwnerStyleSheet().getMasterStyles().get_Item(styleElementData.getParentStyleName());
        GraphicProperties graphicProperties = CssValueConverter.findNamedObject(GraphicProperties.class, "graphic-properties", styleElement.getProperties());
        if (graphicProperties != null) {
            applyGraphicProperties(textFrame, graphicProperties);
            applyVerticalAlignment(textFrame, graphicProperties);
        }

        ParagraphProperties paragraphProperties = CssValueConverter.findNamedObject(ParagraphProperties.class, "paragraph-properties", styleElement.getProperties());
        if (paragraphProperties != null) {
            // -1 marks capitalization as unset, so only an explicit value replaces the frame's
            // current one.
            if (paragraphProperties.getCapitalization() != -1)
                ((TextFrameFormat) textFrame.getFormat()).setCapitalization(paragraphProperties.getCapitalization());

            applyParagraphProperties(textFrame, paragraphProperties);
        }
    }

    /**
     * Each margin that has a value is parsed and written; margins without a value keep the frame's
     * current setting. A null properties argument changes nothing.
     */
    private static void applyGraphicProperties(TextFrame textFrame, GraphicProperties properties) {
        if (textFrame == null)
            throw new ArgumentNullException3("textFrame");
        if (properties == null)
            return;

        if (CssValueConverter.hasValue(properties.getMarginBottom()))
            textFrame.getFormat().setMarginBottom((float) CssValueConverter.parseNumber(properties.getMarginBottom()));

        if (CssValueConverter.hasValue(properties.getMarginRight()))
            textFrame.getFormat().setMarginRight((float) CssValueConverter.parseNumber(properties.getMarginRight()));

        if (CssValueConverter.hasValue(properties.getMarginLeft()))
            textFrame.getFormat().setMarginLeft((float) CssValueConverter.parseNumber(properties.getMarginLeft()));

        if (CssValueConverter.hasValue(properties.getMarginTop()))
            textFrame.getFormat().setMarginTop((float) CssValueConverter.parseNumber(properties.getMarginTop()));
    }

    /**
     * Works like applyGraphicProperties, but reads the left margin through getMarginLeftValue and
     * skips any margin whose parsed value is NaN.
     */
    private static void applyParagraphProperties(TextFrame textFrame, ParagraphProperties properties) {
        if (textFrame == null)
            throw new ArgumentNullException3("textFrame");
        if (properties == null)
            return;

        if (CssValueConverter.hasValue(properties.getMarginBottom())) {
            float marginBottom = (float) CssValueConverter.parseNumber(properties.getMarginBottom());
            // NaN survives the cast to float, so checking after the cast still filters unparseable
            // values.
            if (!DoubleHelper.isNaN(marginBottom))
                textFrame.getFormat().setMarginBottom(marginBottom);
        }
        if (CssValueConverter.hasValue(properties.getMarginRight())) {
            float marginRight = (float) CssValueConverter.parseNumber(properties.getMarginRight());
            if (!DoubleHelper.isNaN(marginRight))
                textFrame.getFormat().setMarginRight(marginRight);
        }
        if (CssValueConverter.hasValue(properties.getMarginLeftValue())) {
            float marginLeft = (float) CssValueConverter.parseNumber(properties.getMarginLeftValue());
            if (!DoubleHelper.isNaN(marginLeft))
                textFrame.getFormat().setMarginLeft(marginLeft);
        }

        if (CssValueConverter.hasValue(properties.getMarginTop())) {
            float marginTop = (float) CssValueConverter.parseNumber(properties.getMarginTop());
            if (!DoubleHelper.isNaN(marginTop))
                textFrame.getFormat().setMarginTop(marginTop);
        }
    }

    /**
     * Anchor 0 to 4 maps to frame anchor -1 to 3 (one lower); any other value throws
     * ArgumentOutOfRangeException2. Null properties leave the frame unchanged.
     */
    private static void applyVerticalAlignment(TextFrame cell, GraphicProperties properties) {
        if (properties == null)
            return;

        switch (properties.getAnchor()) {
            case 0:
                cell.getFormat().setAnchor((byte) -1);
                break;
            case 1:
                cell.getFormat().setAnchor((byte) 0);
                break;
            case 2:
                cell.getFormat().setAnchor((byte) 1);
                break;
            case 3:
                cell.getFormat().setAnchor((byte) 2);
                break;
            case 4:
                cell.getFormat().setAnchor((byte) 3);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Sets the frame's vertical alignment to 2 when the graphic vertical alignment is 1, and to 0
     * for every other value.
     */
    private static void applyWordWrap(TextFrame cell, GraphicProperties properties) {
        if (properties == null)
            return;

        if (properties.getVerticalAlignment() == 1) {
            cell.getFormat().setVerticalAlignment((byte) 2);
        }
        else {
            cell.getFormat().setVerticalAlignment((byte) 0);
        }
    }

    /**
     * Alignment 0 leaves the frame alignment unchanged, 1 sets it to 0 and 2 sets it to 1; any
     * other value throws ArgumentOutOfRangeException2.
     */
    private static void applyAnchorCenter(TextFrame textFrame, GraphicProperties graphicProperties) {
        if (textFrame == null)
            throw new ArgumentNullException3("textFrame");
        if (graphicProperties == null)
            return;

        switch (graphicProperties.getAlignment()) {
            case 0:
                break;
            case 1:
                textFrame.getFormat().setAlignment((byte) 0);
                break;
            case 2:
                textFrame.getFormat().setAlignment((byte) 1);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Paragraph anchor 0, 3 or 4 leaves the frame unchanged; 1 maps to 0, 2 to 2, 5 to 1 and 6 to
     * 3. This mapping differs from the one in applyVerticalAlignment, and any other value throws
     * ArgumentOutOfRangeException2.
     */
    private static void applyParagraphAlignment(TextFrame cell, ParagraphProperties properties) {
        if (properties == null)
            return;

        switch (properties.getAnchor()) {
            case 0:
            case 3:
            case 4:
                break;
            case 1:
                cell.getFormat().setAnchor((byte) 0);
                break;
            case 2:
                cell.getFormat().setAnchor((byte) 2);
                break;
            case 5:
                cell.getFormat().setAnchor((byte) 1);
                break;
            case 6:
                cell.getFormat().setAnchor((byte) 3);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
