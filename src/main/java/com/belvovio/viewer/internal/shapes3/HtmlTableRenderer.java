/*
 * Writes a table as an absolutely positioned HTML table element, with one tr per row and one td
 * per cell origin. Each cell's paragraphs are rendered through the paragraph template. Position is
 * the table's coordinates plus the node's origin property. Optional animation attributes come from
 * the node's properties. buildCellStyle assembles each cell's CSS for background, borders and
 * vertical alignment.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

class HtmlTableRenderer extends ContentWriter<Table2> {

    public HtmlTableRenderer(ElementNode2<Table2> source, TextWriter sink) {
        super(source, sink);
    }

    @Override
    public void flush() {
        Table2 table = this.getContent().getItem();
        // The origin property must be present and an IntPoint. Its x and y are added to the
        // table's own left and top, so a table at x 10 with origin x 100 is placed at left: 110px.
        IntPoint origin = ((IntPoint) this.getContent().getProperties().getProperty("origin")).deepClone();
        String style = StringUtil.format("left: {0}px; top: {1}px; width: {2}px; height: {3}px;", TypeUtil.toInt(Float.valueOf(table.getX()), 13) + origin.getX(), TypeUtil.toInt(Float.valueOf(table.getY()), 13) + origin.getY(), TypeUtil.toInt(Float.valueOf(table.getWidth()), 13), TypeUtil.toInt(Float.valueOf(table.getHeight()), 13));
        // The id joins the parent slide's getContentHeight value and the shape id, both formatted
        // as unsigned, as slide-<first>-shape-<second>.
        String id = StringUtil.concat("slide-", UInt32.formatUnsigned(table.getParentSlide().getContentHeight()), "-shape-", UInt32.formatUnsigned(table.getShapeIdLong()));
        // Defaults to the empty string, so nothing follows the space when the node has no
        // animationAttributes property.
        String animationAttributes = "";
        if (this.getContent().getProperties().hasProperty("animationAttributes"))
            animationAttributes = (String) this.getContent().getProperties().getProperty("animationAttributes");
        this.writeText("\r\n\r\n");
        this.writeText("\r\n<table");
        this.writeText(" class=\"table\"");
        this.writeRulesWithValues("id", Tuples.pair(" id=\"", 1775), Tuples.pair("\"", 1783), Tuples.triple(Tuples.pair("", 1780), Tuples.pair(id, 1780), false));
        this.writeRulesWithValues("style", Tuples.pair(" style=\"", 1784), Tuples.pair("\"", 1806), Tuples.triple(Tuples.pair("", 1792), Tuples.pair(style, 1792), false));
        this.writeText(" ");
        this.writeLabel(passThrough(animationAttributes));
        this.writeText(">\r\n");
        for (int rowIndex = 0; rowIndex < table.getRows().size(); ++rowIndex) {
            String rowStyle = StringUtil.format("height: {0}px", Double.valueOf(table.getRows().getRow(rowIndex).getHeight()));
            this.writeText("        <tr");
            this.writeRulesWithValues("style", Tuples.pair(" style=\"", 1998), Tuples.pair("\"", 2016), Tuples.triple(Tuples.pair("", 2006), Tuples.pair(rowStyle, 2006), false));
            this.writeText(">\r\n");
            for (int columnIndex = 0; columnIndex < table.getColumns().size(); ++columnIndex) {
                GridCell cell = table.getCell(columnIndex, rowIndex);
                // A merged cell is returned for every grid position it covers, so it is written
                // only where its own row and column index match the loop position. For example, a
                // 2x2 cell starting at row 0, column 0 is returned again at row 1, column 1. There
                // its row index 0 differs from 1, so no second td is written.
                if (cell.getRowIndex() == rowIndex) {
                    if (cell.getColumnIndex() != columnIndex)
                        continue;
                    String span = "";
                    // rowspan and colspan are written only when the cell reports a span; otherwise
                    // the slot after the space stays empty.
                    if (cell.hasSpan())
                        span = StringUtil.format("rowspan=\"{0}\" colspan=\"{1}\"", cell.getRowSpan(), cell.getColSpan());
                    String cstyle = this.buildCellStyle(cell);
                    String hwidth = StringUtil.concat(DoubleHelper.toStringInvariant(cell.getWidth()), " px");
                    this.writeText("                <td");
                    this.writeRulesWithValues("width", Tuples.pair(" width=\"", 2432), Tuples.pair("\"", 2450), Tuples.triple(Tuples.pair("", 2440), Tuples.pair(hwidth, 2440), false));
                    this.writeText(" ");
                    this.writeLabel(passThrough(span));
                    this.writeText(" style=\"");
                    this.writeLabel(cstyle);
                    this.writeText("\">\r\n");
                    // Each paragraph gets its own child node with the cell margins in left, top,
                    // right, bottom order, the cell content as parent, the cell size as container
                    // size and a tableContent flag. The template output is written into the table
                    // markup.
                    for (int pindex = 0; pindex < cell.getCellContent().getParagraphs().getCount(); ++pindex) {
                        Paragraph2 paragraph = (Paragraph2) cell.getCellContent().getParagraphs().get(pindex);
                        ElementNode2<Paragraph2> paragraphNode = this.getContent().createChildContext(paragraph);
                        double[] defaultMargins = new double[] { cell.getMarginLeft(), cell.getMarginTop(), cell.getMarginRight(), cell.getMarginBottom() };
                        paragraphNode.getProperties().setProperty("margins", defaultMargins);
                        paragraphNode.getProperties().setProperty("parent", cell.getCellContent());
                        paragraphNode.getProperties().setProperty("parentContainerSize", new SizeF2((float) cell.getWidth(), (float) cell.getHeight()));
                        paragraphNode.getProperties().setProperty("tableContent", true);
                        this.writeLabel(TemplateHelper.applyTemplate(Paragraph2.class, "paragraph", paragraphNode, sink));
                    }
                    this.writeText("\r\n                </td>\r\n");
                }
            }
            this.writeText("        </tr>\r\n");
        }
        this.writeText("</table>");
    }

    /**
     * Joins the background CSS, the four borders in left, top, right, bottom order and the
     * vertical-alignment style with single spaces. The background CSS is built against this
     * renderer's content node.
     */
    private String buildCellStyle(GridCell cell) {
        FontSourceAlt borders = cell.getFormat().getBorders();
        String backgroundStyle = BackgroundCssBuilder.buildBackgroundCss(borders.getBackground(), this.getContent());
        String leftBorder = StringUtil.format("border-left: {0};", BorderCss.toCssBorder(borders.getLeftBorder()));
        String topBorder = StringUtil.format("border-top: {0};", BorderCss.toCssBorder(borders.getTopBorder()));
        String rightBorder = StringUtil.format("border-right: {0};", BorderCss.toCssBorder(borders.getRightBorder()));
        String bottomBorder = StringUtil.format("border-bottom: {0};", BorderCss.toCssBorder(borders.getBottomBorder()));
        String verticalAlignStyle = CssTextStyles.verticalAlignStyle(cell.getVerticalAlign());
        return StringUtil.join(" ", new String[] { backgroundStyle, leftBorder, topBorder, rightBorder, bottomBorder, verticalAlignStyle });
    }
}
