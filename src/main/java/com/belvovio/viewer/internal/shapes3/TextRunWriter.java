/*
 * Fills a TextPortion from a parsed span element and its children, then applies font and named
 * styles to it. writePortion picks between an empty-text path and writeSpanRuns. writeSpanRuns
 * walks the children in order and appends their text, spaces, tabs, line breaks and field
 * placeholders to one buffer. It can also set a hyperlink or a field on the portion along the way.
 * The text is assigned once at the end, and writeAnnotatedText then applies the styles.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ColumnSpan;
import com.belvovio.viewer.internal.c.a.s.c.elements.DateTimeField;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink6;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpanElement;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import java.util.Iterator;

class TextRunWriter {

    /**
     * Element names are built as the "text:" prefix plus a local name and compared with each
     * child's name.
     */
    public static final String hyperlinkTag = StringUtil.concat("text:", "a");
    private static final String spaceTag = StringUtil.concat("text:", "s");
    public static final String tabTag = StringUtil.concat("text:", "tab");
    public static final String lineBreakTag = StringUtil.concat("text:", "line-break");
    public static final String pageNumberTag = StringUtil.concat("text:", "page-number");
    public static final String dateTag = StringUtil.concat("text:", "date");

    /**
     * Both arguments must be non-null. A span with null or empty children still gets its text set
     * to "" and its styles applied.
     */
    public static void writePortion(TextPortion portionData, SpanElement spanElementData,
                                    StyleCollectionBuilder pacMgr, FontFace fontFaceDecl) {
        if (portionData == null) throw new ArgumentNullException3("portion");
        if (spanElementData == null) throw new ArgumentNullException3("spanElementData");
        if (spanElementData.getChildren() == null || spanElementData.getChildren().size() == 0) {
            // Text case:
            portionData.assignText("");
            writeAnnotatedText(portionData, spanElementData.getStyleName(), pacMgr, fontFaceDecl);
        } else writeSpanRuns(portionData, spanElementData, pacMgr, fontFaceDecl);
    }

    private static void writeSpanRuns(TextPortion portionData, SpanElement spanElementData,
                                      StyleCollectionBuilder pacMgr, FontFace fontFaceDecl) {
        // Collects the text of all children so the portion's text is assigned once, after the
        // loop.
        MutableString buffer = new MutableString();
        Iterator iterator = spanElementData.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder record = (ElementHolder) iterator.next();
                // Reset for each child; only the hyperlink branch and the final fallback branch
                // set it, and it is appended after the branch chain.
                String text = null;

                if (hyperlinkTag.equals(record.getName())) {

                    Hyperlink6 aElement = (Hyperlink6) record.getElement();
                    Iterator childIterator = aElement.getChildren().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            ElementHolder record1 = (ElementHolder) childIterator.next();
                            // If a link holds several "_TEXT" children, each overwrites text, so
                            // only the last one is appended.
                            if ("_TEXT".equals(record1.getName()))
                                text = (String) record1.getTarget();
                        }
                    } finally {
                        // Any iterator that is Disposable is disposed even when the loop throws.
                        if (TypeUtil.isInstance(childIterator, Disposable.class)) {
                            ((Disposable) childIterator).dispose();
                        }
                    }

                    // The hyperlink is set on the portion's effective format, so it covers the
                    // whole portion, not just the link's text.
                    writeHyperlink((portionData.getEffectiveFormat()), aElement, pacMgr);
                } else if (lineBreakTag.equals(record.getName()))
                    // (char) 11 is the vertical tab used for a line break
                    buffer.appendString(Character.toString((char) 11));
                else if (spaceTag.equals(record.getName())) {
                    // The span is narrowed to int. A count of 3 appends three spaces, and negative
                    // counts take the same path as zero.
                    int spCount = (int) ((ColumnSpan) record.getElement()).getSpan();
                    if (spCount > 0)
                        buffer.appendRepeated(' ', spCount);
                    else {
                        // A zero count adds a single space only to an empty buffer.
                        if (buffer.getLength() == 0)
                            buffer.appendChar(' ');
                    }
                } else if (tabTag.equals(record.getName()))
                    buffer.appendString(Character.toString((char) 9));
                else if (pageNumberTag.equals(record.getName())) {
                    // Turns the portion into a slide-number field with a fixed text style. A '#'
                    // between the two given characters goes into the text as the visible
                    // placeholder.
                    portionData.setFieldText("slidenum");
                    ((HeaderFooter) portionData.getField()).applyTextStyle(new StyleGuid("93AE1883-0942-4AA3-9DB2-9C7C3A0314B1"));
                    buffer.appendString(StringUtil.concat(Character.toString((char) 8249), "#", Character.toString((char) 8250)));
                } else if (dateTag.equals(record.getName())) {
                    DateTimeField fr = (DateTimeField) record.getElement();
                    // A date that is not fixed becomes a date-time field and adds no text. A fixed
                    // date adds its stored text only when that text is non-empty.
                    if (fr.getFixed() != 1) {
                        portionData.setField(HeaderFooterType.getDateTime());
                        ((HeaderFooter) portionData.getField()).applyTextStyle(new StyleGuid("E8FD0B7A-F5DD-4F40-B4CB-3B2C354B893A"));
                    } else if (!StringUtil.isEmpty(fr.getText()))
                        buffer.appendString(fr.getText());
                } else text = StringChecks.getNamedString(record);

                if (text != null) buffer.appendString(text);
            }
        } finally {
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Replaces whatever text the portion had with the collected buffer. Styles are applied
        // only after this, so they see the final text.
        portionData.assignText(buffer.toString());
        writeAnnotatedText(portionData, spanElementData.getStyleName(), pacMgr, fontFaceDecl);
    }

    public static void writeAnnotatedText(TextPortion portionData, String styleName,
                                          StyleCollectionBuilder pacMgr, FontFace fontFaceDecl) {
        // The font face's typeface is applied before the named style, so both calls act on the
        // same portion in this order.
        if (StringChecks.isNotNone(fontFaceDecl))
            StyleApplier3.applyPortionStyle(portionData, fontFaceDecl.getTypeface(), pacMgr);
        if (StringChecks.hasValue(styleName))
            StyleApplier3.applyPortionStyle(portionData, styleName, pacMgr);
    }

    /**
     * An empty href leaves the target's hyperlink unchanged.
     */
    public static void writeHyperlink(ShapeTextOwner textData, Hyperlink6 aElement,
                                      StyleCollectionBuilder pacMgr) {
        if (aElement == null) throw new ArgumentNullException3("aElement");
        String link = aElement.getHref();

        if (!StringUtil.isEmpty(link)) {
            // By URI convention, a link starting with '#' points inside the document. Such a link
            // is built with false and 8 and also added to the owner's hyperlink collection; any
            // other link is built with true and 1 and is not registered.
            if (StringUtil.startsWith(link, "#")) {
                textData.setHyperlink(new HyperlinkData(false, link, 8));
                pacMgr.getOwner().getHyperlinks().addItem((HyperlinkData) textData.getHyperlink());
            } else
                textData.setHyperlink(new HyperlinkData(true, link, 1));
        }
    }
}
