/*
 * Writes one paragraph as an HTML p element. Margins come from CssTextStyles.computeTextOffsets,
 * and the remaining style from CssTextStyles.paragraphStyle. An optional bullet template runs
 * first, then one portion template per text run. Each child node receives the parent text frame
 * and the table flag from this node's properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import java.util.Iterator;

class ParagraphWriter extends ContentWriter<Paragraph2> {
    /**
     * Despite its name, this returns the paragraph's CSS style from CssTextStyles.paragraphStyle,
     * which is appended after the margin declarations.
     */
    private String resolveMargins(Paragraph2 paragraph) {
        ParagraphFormatReader format = paragraph.getParagraphFormat().getFormat();
        return CssTextStyles.paragraphStyle(format, getContent());
    }

    public ParagraphWriter(ElementNode2<Paragraph2> item, TextWriter writer) {
        super(item, writer);
    }

    @Override
    public void flush() {
        Paragraph2 paragraph = getContent().getItem();
        // The node must carry "parent", "tableContent" and "parentContainerSize" properties. A
        // missing tableContent fails when it is unboxed to boolean.
        TextFrame parentFrame = (TextFrame) getContent().getProperties().getProperty("parent");
        boolean tableContent = (boolean) getContent().getProperties().getProperty("tableContent");
        SizeF2 frameSize =
                ((SizeF2) getContent().getProperties().getProperty("parentContainerSize")).duplicate();
        ParagraphFormatReader paragraphFormat = paragraph.getParagraphFormat().getFormat();

        // The returned array is read as left, top, right and bottom, in that order, for the style
        // string below.
        double[] margins = CssTextStyles.computeTextOffsets(
                paragraphFormat, parentFrame, frameSize.duplicate(), getContent());

        // DoubleHelper.toStringInvariant keeps the numbers culture-independent, so the CSS always
        // uses a period as the decimal separator.
        String formattedValue = StringUtil.concat("margin-left: ",
                DoubleHelper.toStringInvariant(margins[0]),
                "px; margin-top: ",
                DoubleHelper.toStringInvariant(margins[1]),
                "px; margin-right: ",
                DoubleHelper.toStringInvariant(margins[2]),
                "px; margin-bottom: ",
                DoubleHelper.toStringInvariant(margins[3]),
                "px; ");

        String styleFormatted = StringUtil.concat(formattedValue, resolveMargins(paragraph));

        writeText("\r\n\r\n");
        writeText("\r\n<p");
        // Emits the style attribute, wrapping styleFormatted between the style=" prefix and the
        // closing quote.
        writeRulesWithValues("style", Tuples.pair(" style=\"", 938),
                Tuples.pair("\"", 961), Tuples.triple(
                Tuples.pair("", 946), Tuples.pair(styleFormatted, 946), false));
        writeText(">\r\n");
        // The bullet template is rendered only when the paragraph border width is nonzero. The
        // root directory path is stripped from the rendered output, as it is for every portion.
        if (paragraphFormat.getBorder().getWidth() != 0) {
            writeLabel(passThrough(StringUtil
                    .replace(TemplateHelper.renderTemplate(Paragraph2.class, "bullet", getContent(), sink)
                            .toString(), SystemFolders.getRootDir(), "")));
        }
        writeText("    ");
        Iterator<TextPortion> it = paragraph.getRuns().getEnumerator();
        try {
            for (; it.hasNext(); ) {
                TextPortion portion = it.next();
                // Each run gets its own child node, so the properties set on it do not leak into
                // sibling runs.
                final ElementNode2<TextPortion> portionNode = getContent().<TextPortion>createChild(portion);
                portionNode
                        .getProperties()
                        .setProperty("parentTextFrame", parentFrame);
                portionNode.getProperties().setProperty("tableContent", tableContent);
                writeLabel(passThrough(StringUtil.replace(
                        TemplateHelper.renderTemplate(TextPortion.class, "portion", portionNode, sink)
                                .toString(), SystemFolders.getRootDir(), "")));
            }
        } finally {
            // The run iterator is disposed if it implements Disposable, even when rendering a
            // portion throws.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        writeText("</p>");
    }
}
