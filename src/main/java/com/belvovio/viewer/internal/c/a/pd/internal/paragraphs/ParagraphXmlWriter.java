/*
 * Turns laid-out paragraphs from table cells into WordprocessingML paragraph markup (`w:p`,
 * `w:pPr`, runs) appended to an HtmlBuffer. writeBlock is the entry point for a cell. For each
 * paragraph it adjusts the spacing and indents using the cell's borders, spanning and position on
 * the page. It then emits filler empty paragraphs, the paragraph properties from
 * buildParagraphProperties, and the runs built by append, in that order. The static
 * defaultLineSpacing is shared by every call and decides when an explicit exact line height is
 * written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.ConstructorLoader;
import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;

/**
 * A processor with only static members besides its constructors; callers use the static methods
 * directly.
 */
public class ParagraphXmlWriter extends BaseProcessor
{

    /**
     * Line spacing treated as the default: buildParagraphProperties writes `w:line` only when the
     * spacing it is given differs from this value.
     */
    public static double defaultLineSpacing;

    /**
     * The marker overload skips initialize, unlike the no-argument constructor.
     */
    public ParagraphXmlWriter(EmptyOptions marker)
    {
    }

    public ParagraphXmlWriter()
    {
        initialize(this);
    }

    /**
     * Initialization hook called from the no-argument constructor; its body is empty here.
     */
    protected static void initialize(ParagraphXmlWriter instance)
    {
    }

    static 
    {
        // Set once when the class loads and used as the line spacing by writeTextParagraph and
        // writeBlock.
        ParagraphXmlWriter.defaultLineSpacing = 1.08D;
    }

    /**
     * Builds one `<w:pPr>` element from the paragraph's direction, borders, alignment, indents and
     * spacing, and optionally run properties for the given font. A fontSize of zero or below skips
     * the `<w:rPr>` block and the page break.
     */
    public static String buildParagraphProperties(Paragraph paragraph, double fontSize, String fontName, boolean newPage, Page2 page2, double lineSpacing)
    {
        HtmlBuffer htmlbuffer = new HtmlBuffer();
        htmlbuffer.append(ValueConverter.toText("<w:pPr>"));
        if(paragraph.hasRtl)
        {
            htmlbuffer.append(ValueConverter.toText("<w:bidi/>"));
        }
        // A paragraph border is written only when the paragraph has a top or bottom border and its
        // parent cell is spanned; otherwise the border is left to the cell.
        if((paragraph.hasTopBorder() || paragraph.hasBottomBorder()) && paragraph.parentCell.isSpanned())
        {
            htmlbuffer.append(ValueConverter.toText("<w:pBdr>"));
            if(paragraph.hasTopBorder())
            {
                htmlbuffer.append(ValueConverter.toText("<w:top w:val=\"single\" w:sz=\"4\" w:space=\"1\" w:color=\"" + ColorRegistry.toHex(paragraph.borderTop) + "\"/>"));
            }
            if(paragraph.hasBottomBorder())
            {
                htmlbuffer.append(ValueConverter.toText("<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"1\" w:color=\"" + ColorRegistry.toHex(paragraph.borderBottom) + "\"/>"));
            }
            htmlbuffer.append(ValueConverter.toText("</w:pBdr>"));
        }
        // Left alignment writes no `w:jc`. Right alignment on a right-to-left paragraph also
        // writes none.
        if(paragraph.horizontalAlignment == HorizontalAlignment.Center)
        {
            htmlbuffer.append(ValueConverter.toText("<w:jc w:val=\"center\"/>"));
        } else
        if(paragraph.horizontalAlignment == HorizontalAlignment.Right)
        {
            if(!paragraph.hasRtl)
            {
                htmlbuffer.append(ValueConverter.toText("<w:jc w:val=\"right\"/>"));
            }
        } else
        if(paragraph.horizontalAlignment == HorizontalAlignment.Justify)
        {
            htmlbuffer.append(ValueConverter.toText("<w:jc w:val=\"both\"/>"));
        }
        // right-to-left paragraphs swap their side indents
        if(paragraph.hasRtl)
        {
            // The swap writes back into the caller's Paragraph, so every later check in this
            // method sees the swapped values.
            double leftIndent = paragraph.leftIndent;
            paragraph.leftIndent = paragraph.rightIndent;
            paragraph.rightIndent = leftIndent;
        }
        String rightIndent = "";
        String leftIndent = "";
        String firstLine = "";
        // Indents of 3 or less are ignored. The first-line value is written relative to the left
        // indent: firstLineIndent 20 and leftIndent 8 give toTwips(12).
        if(paragraph.firstLineIndent > 3D && !paragraph.hasRtl)
            firstLine = " w:firstLine=\"" + Measure.toTwips(paragraph.firstLineIndent - paragraph.leftIndent) + "\"";
        if(paragraph.rightIndent > 3D)
        {
            // The right indent is kept for justified text, for right-aligned left-to-right text
            // and for left-aligned right-to-left text, which is the side the text runs against.
            if(paragraph.horizontalAlignment == HorizontalAlignment.Justify || paragraph.horizontalAlignment == HorizontalAlignment.Right && !paragraph.hasRtl || paragraph.horizontalAlignment == HorizontalAlignment.Left && paragraph.hasRtl)
                rightIndent = " w:right=\"" + Measure.toTwips(paragraph.rightIndent) + "\"";
            else
            if(paragraph.parentCell != null && !paragraph.parentCell.hasRightBorder() && paragraph.horizontalAlignment == HorizontalAlignment.Left && !paragraph.hasRtl && page2.getLeftOffset() - page2.getLeftOffset() > 0.0D)
            {
                rightIndent = " w:right=\"" + Measure.toTwips(page2.getLeftOffset() - page2.getLeftOffset()) + "\"";
            }
        }
        // The left indent mirrors the right-indent rule: it is kept for justified text,
        // left-aligned left-to-right text or right-aligned right-to-left text, and only above 3.
        if(paragraph.leftIndent > 3D && (paragraph.horizontalAlignment == HorizontalAlignment.Justify || paragraph.horizontalAlignment == HorizontalAlignment.Left && !paragraph.hasRtl || paragraph.horizontalAlignment == HorizontalAlignment.Right && paragraph.hasRtl))
            leftIndent = " w:left=\"" + Measure.toTwips(paragraph.leftIndent) + "\"";
        // `<w:ind>` is emitted only if at least one of the three attributes was produced, so
        // paragraphs with no indents carry no empty element.
        if(!ValueConverter.isEqual(leftIndent, "") || !ValueConverter.isEqual(rightIndent, "") || !ValueConverter.isEqual(firstLine, ""))
        {
            htmlbuffer.append(ValueConverter.toText("<w:ind" + firstLine + leftIndent + rightIndent + "/>"));
        }
        // The `<w:spacing>` tag is left open here so the optional line attributes can be added
        // before it is closed below.
        htmlbuffer.append(ValueConverter.toText("<w:spacing w:before=\"" + Measure.toTwips(paragraph.spacingBefore) + "\"" + " w:after=\"" + Measure.toTwips(paragraph.spacingAfter) + "\""));
        if(lineSpacing != defaultLineSpacing)
        {
            htmlbuffer.append(ValueConverter.toText(" w:line=\"" + Measure.toTwips(lineSpacing) + "\" w:lineRule=\"exact\""));
        }
        htmlbuffer.append(ValueConverter.toText("/>"));
        if(fontSize > 0.0D)
        {
            htmlbuffer.append(ValueConverter.toText("<w:rPr>"));
            // Word sizes are in half-points, so fontSize 11 becomes 22; the same value is used for
            // complex-script text.
            htmlbuffer.append(ValueConverter.toText("<w:sz w:val =\"" + (int)Math.round(fontSize * 2D) + "\"/>"));
            htmlbuffer.append(ValueConverter.toText("<w:szCs w:val =\"" + (int)Math.round(fontSize * 2D) + "\"/>"));
            // An empty font name leaves out `w:rFonts`, so only the size is set.
            if(!ValueConverter.isEqual(fontName, ""))
            {
                htmlbuffer.append(ValueConverter.toText("<w:rFonts w:ascii=\""));
                htmlbuffer.append(ValueConverter.toText(fontName));
                htmlbuffer.append(ValueConverter.toText("\" w:hAnsi=\""));
                htmlbuffer.append(ValueConverter.toText(fontName));
                htmlbuffer.append(ValueConverter.toText("\" w:cs=\""));
                htmlbuffer.append(ValueConverter.toText(fontName));
                htmlbuffer.append(ValueConverter.toText("\"/>"));
            }
            htmlbuffer.append(ValueConverter.toText("</w:rPr>"));
            if(newPage)
            {
                htmlbuffer.append(ValueConverter.toText("<w:pageBreakBefore/>"));
            }
        }
        htmlbuffer.append(ValueConverter.toText("</w:pPr>"));
        return htmlbuffer.toString();
    }

    /**
     * Builds list-item properties: the ListParagraph style, numbering level and numId, plus an
     * indent that grows with the level. For level 0, leftIndent 10 and indentWidth 4, w:left is
     * 300 + round(50 + 20) = 370 and w:hanging is round(300 + 20 - 1) = 319.
     */
    public static String buildListParagraphProperties(TextFragment2 listItem, double leftIndent, int numId)
    {
        String properties = "<w:pPr><w:pStyle w:val=\"ListParagraph\"/><w:numPr><w:ilvl w:val=\"" + listItem.listMark.level + "\"/>" + "<w:numId w:val=\"" + numId + "\"/>" + "</w:numPr>";
        properties = properties + "<w:ind w:left=\"" + (300 * (listItem.listMark.level + 1) + (int)Math.round(leftIndent * 5D + listItem.listMark.indentWidth * 5D)) + "\"" + " w:hanging=\"" + (int)Math.round(300D + listItem.listMark.indentWidth * 5D - 1.0D) + "\"" + "/>";
        properties = properties + "</w:pPr>";
        return properties;
    }

    /**
     * Writes one paragraph with no runs, used as vertical filler. It uses the given spacing, the
     * default font's size truncated to an int, and its font name.
     */
    public static void writeTextParagraph(HtmlBuffer htmlBuffer, Object defaultFont, double spacingBefore, double spacingAfter, Page2 page2)
    {
        htmlBuffer.append(ValueConverter.toText("<w:p>"));
        // The paragraph is built with null fragment and cell, so its indents and borders are
        // whatever the Paragraph constructor gives.
        Paragraph paragraph = new Paragraph((TextFragment) null, (CellStyle) null);
        paragraph.spacingBefore = spacingBefore;
        paragraph.spacingAfter = spacingAfter;
        htmlBuffer.append(ValueConverter.toText(buildParagraphProperties(paragraph, (int)ValueConverter.getDoubleProperty(defaultFont, "size", true), ValueConverter.toText(ValueConverter.getProperty(defaultFont, "fontName", true)), false, page2, defaultLineSpacing)));
        htmlBuffer.append(ValueConverter.toText("</w:p>"));
    }

    /**
     * Converts every fragment of a text line into markup and adds it back onto the same line,
     * which is then returned. A list mark becomes list paragraph properties; any other fragment
     * becomes a run.
     */
    public static TextFragment append(TextFragment textLine, boolean skipped, boolean newPage, DocumentFormat lineWriterType, ColorRegistry colors, Paragraph paragraph)
    {
        for(int i = 0; i < textLine.items.count; i++)
        {
            TextFragment2 item = (TextFragment2)textLine.items.get(i);
            Object font = item.getFontStyle();

            if(item.isListMark())
            {
                // Numbering ids written to the document are one higher than the stored ones, so a
                // stored 0 becomes numId 1.
                int numId = item.listMark.numberingId + 1;
                textLine.addText((HtmlBuffer) null, buildListParagraphProperties(item, paragraph.leftIndent, numId));
            } else
            {
                textLine.addText(RunWriter.buildRun(item, font, newPage, colors, paragraph.hasRtl), null);
            }
            // Only the first fragment receives the caller's newPage value; all later fragments get
            // false.
            newPage = false;
        }

        return textLine;
    }

    /**
     * Writes every paragraph of a cell. Empty cells and cells without a paragraph list get a
     * single empty `<w:p>`. Spacing and indents are adjusted on the Paragraph objects themselves
     * before they are written.
     */
    public static void writeBlock(CellStyle cell, HtmlBuffer htmlBuffer, ColorRegistry colors)
    {
        TableRow row = cell.getRow();
        Page2 page2 = row.parentLayout.getPage();
        if(cell.paragraphs != null)
        {
            if(cell.empty)
            {
                htmlBuffer.append(ValueConverter.toText("<w:p></w:p>"));
            }
            else
            {
                TextFragment prevLine = null;
                for(int i = 0, first = 1; i < cell.paragraphs.count; first = 0, i++)
                {
                    Paragraph paragraph = (Paragraph)cell.paragraphs.get(i);
                    // The default font comes from the last fragment of the paragraph's last line
                    // and sizes the filler paragraphs and the spacing units.
                    Object defaultFont = paragraph.getLastTextLine().getLastFragment().getFontStyle();
                    int defaultFontSize = (int)ValueConverter.getDoubleProperty(defaultFont, "size", true);
                    // Sizes below 3 are treated as unusable and replaced by the fragment default.
                    if(defaultFontSize < 3)
                        defaultFontSize = TextFragment2.defaultFontSize;
                    if(!cell.isMerged())
                    {
                        // For unmerged cells, the first paragraph loses its top spacing under a
                        // top border and has it halved in a cell that is not spanned. The last
                        // paragraph is treated the same way for bottom spacing, but either border
                        // clears it.
                        if(first != 0)
                            if(cell.hasTopBorder())
                                paragraph.spacingBefore = 0.0D;
                            else
                            if(!cell.isSpanned())
                                paragraph.spacingBefore /= 2D;
                        if(i == cell.paragraphs.count - 1)
                            if(cell.hasTopBorder() || cell.hasBottomBorder())
                                paragraph.spacingAfter = 0.0D;
                            else
                            if(!cell.isSpanned())
                                paragraph.spacingAfter /= 2D;
                    }
                    // In spanned cells a bordered paragraph gives up half its first line's height
                    // of top spacing, if it has that much: a line height of 12 and spacingBefore
                    // of 10 leave 4.
                    if((paragraph.hasTopBorder() || paragraph.previousElementHasBorderBottom) && cell.isSpanned() && paragraph.spacingBefore >= paragraph.getFirstTextLine().getHeight() * 0.5D)
                        paragraph.spacingBefore -= paragraph.getFirstTextLine().getHeight() * 0.5D;

                    // spacing that covers whole lines is written as empty paragraphs
                    int lines_top = (int)Math.round(Math.max(0.0D, (int)Math.floor(paragraph.spacingBefore / (defaultFontSize * ConstructorLoader.lineHeight))));
                    if(lines_top != 0)
                        paragraph.spacingBefore -= defaultFontSize * lines_top * ConstructorLoader.lineHeight;
                    int k = 0;
                    for(int l = lines_top; k < l; k++)
                        writeTextParagraph(htmlBuffer, defaultFont, 0, 0, page2);

                    // Bottom spacing is split the same way, but the remainder loses one more point
                    // and is clamped at zero: 30 with a unit of 12 gives 2 lines and 30 − 24 − 1 =
                    // 5.
                    int lines_bot = (int)Math.round(Math.max(0.0D, (int)Math.floor(paragraph.spacingAfter / (defaultFontSize * ConstructorLoader.lineHeight))));
                    if(lines_bot != 0)
                        paragraph.spacingAfter = Math.max(0.0D, paragraph.spacingAfter - defaultFontSize * ConstructorLoader.lineHeight * lines_bot - 1.0D);
                    htmlBuffer.append(ValueConverter.toText("<w:p>"));
                    // Indents are recomputed only for cells in the first column or spanned cells
                    // with left or justified alignment; other cells keep the paragraph's own
                    // indents.
                    if((cell.columnIndex == 0 || cell.isSpanned()) && (cell.alignment == HorizontalAlignment.Left || cell.alignment == HorizontalAlignment.Justify))
                        if(cell.hasLeftBorder())
                        {
                            paragraph.firstLineIndent = paragraph.getFirstTextLine().left - cell.borderLeft.width;
                            // A list-mark paragraph uses the first-line offset as its left indent
                            // and drops the first-line indent, since the list properties supply
                            // the hanging indent.
                            if(((TextFragment2)paragraph.getFirstTextLine().items.get(0)).isListMark())
                            {
                                paragraph.leftIndent = paragraph.firstLineIndent;
                                paragraph.firstLineIndent = 0.0D;
                            } else
                            {
                                paragraph.leftIndent = paragraph.left - cell.borderLeft.width;
                            }
                        } else
                        if(row.isPartOfParagraph)
                        {
                            paragraph.leftIndent = cell.left - page2.getRightOffset();
                            paragraph.firstLineIndent = cell.getLeftPosition() + paragraph.getFirstTextLine().left - cell.left;
                        } else
                        if(cell.previousCell == null)
                        {
                            cell.isMerged();
                            paragraph.firstLineIndent = cell.getLeftPosition() + paragraph.getFirstTextLine().left - cell.left;
                            paragraph.leftIndent = cell.getLeftPosition() + paragraph.left - cell.left;
                        } else
                        {
                            paragraph.firstLineIndent = ((CellStyle)row.getCells().get(0)).getLeftPosition() + cell.left - ((CellStyle)row.getCells().get(0)).left;
                            paragraph.leftIndent = ((CellStyle)row.getCells().get(0)).getLeftPosition() + cell.left - ((CellStyle)row.getCells().get(0)).left;
                        }
                    paragraph.horizontalAlignment = cell.alignment;
                    // A right border measures the right indent from the border width. A
                    // paragraph-like row measures it from the page width less the paragraph's
                    // right edge and the page's left offset.
                    if(cell.hasRightBorder())
                        paragraph.rightIndent = cell.borderRight.width - paragraph.right;
                    else
                    if(row.isPartOfParagraph)
                        paragraph.rightIndent = page2.width - paragraph.right - page2.getLeftOffset();
                    // Paragraphs of skipped containers are written with every indent at zero.
                    if(row.parentContainer.isSkipped())
                    {
                        paragraph.rightIndent = 0.0D;
                        paragraph.leftIndent = 0.0D;
                        paragraph.firstLineIndent = 0.0D;
                    }
                    // Passing −1 as the font size leaves out run properties and any page break;
                    // runs carry their own formatting.
                    htmlBuffer.append(ValueConverter.toText(buildParagraphProperties(paragraph, -1D, "", false, page2, defaultLineSpacing)));
                    // A merged cell writes no runs; its merged text is only registered with the
                    // color registry.
                    if(cell.isMerged())
                    {
                        colors.register(cell.getMergedText());
                    } else
                    {
                        for(int j = 0; j < paragraph.textLines.count; j++)
                        {
                            TextFragment textFragment = (TextFragment)paragraph.textLines.get(j);
                            TextFragment item = append(textFragment, cell.isSkipped(), false, DocumentFormat.DOCX, colors, paragraph);
                            // keep adjacent lines from running together
                            if(prevLine != null && !ValueConverter.isEqual(prevLine.getLastLetter(), " ") && !ValueConverter.isEqual(item.getFirstLetter(), " "))
                            {
                                htmlBuffer.append(ValueConverter.toText("<w:r><w:t xml:space=\"preserve\"> </w:t></w:r>"));
                            }
                            htmlBuffer.append(ValueConverter.toText(item.getText()));
                            prevLine = item;
                        }
                    }
                    htmlBuffer.append(ValueConverter.toText("</w:p>"));
                    // Reset so the space check never links the last line of one paragraph to the
                    // first line of the next.
                    prevLine = null;
                    int j1 = 0;
                    for(int k1 = lines_bot; j1 < k1; j1++)
                        writeTextParagraph(htmlBuffer, defaultFont, 0, 0, page2);

                    if(first != 0)
                        first = 0;
                }
            }
        } else
        {
            // A cell without a paragraph list still gets one paragraph element.
            htmlBuffer.append(ValueConverter.toText("<w:p></w:p>"));
        }
    }

}
