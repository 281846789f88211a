/*
 * Moves spreadsheet table definitions between XML and RangeRef objects. readTable scans the reader
 * for table elements, creates a range on the worksheet from each one's ref, and copies every table
 * attribute into the range's ExportSettings. writeTable rebuilds a TableDefinition from a range,
 * generates column names from its first row, and copies the same settings back. The pairing of
 * table attributes to settings slots is the same in both directions, so a change on one side must
 * be mirrored on the other. Each pass is bracketed by the base class's begin and end calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableColumn;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableColumns;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableDefinition;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class TableSerializer extends ChartNodeBase {
    /**
     * Each element of node type 1 named table adds one range to ws.getTables(). Other nodes are
     * passed over until the reader is exhausted.
     */
    final void readTable(com.belvovio.viewer.internal.shapes3.Worksheet ws) {
        beginRead();
        while (getReader().read()) {
            if (getReader().getNodeType() == 1 && "table".equals(getReader().getLocalName())) {
                TableDefinition tb = new TableDefinition(getReader());
                RangeRef range = new RangeRef(ws, tb.getRef());

                com.belvovio.viewer.internal.shapes3.ExportSettings xxx = range.getSettings();

                // The settings slot names do not match the table attributes. For example,
                // autoFilter is kept through setHeader and restored in writeTable through
                // getHeader, so both methods must use the same slot for each attribute.
                xxx.setHeader(tb.getAutoFilter());
                xxx.setPassword(tb.getComment());
                xxx.setPageLimit(tb.getConnectionId());
                xxx.setTitle(tb.getDataCellStyle());
                xxx.setTop(tb.getDataDxfId());
                xxx.setFilePath(tb.getDisplayName());
                xxx.setBottom(tb.getHeaderRowBorderDxfId());
                xxx.setAuthor(tb.getHeaderRowCellStyle());
                xxx.setScale(tb.getHeaderRowCount());
                xxx.setLeft(tb.getHeaderRowDxfId());
                xxx.setFileId(tb.getTableId());
                xxx.setGrayscale(tb.getInsertRow());
                xxx.setEmbedFonts(tb.getInsertRowShift());
                xxx.setFileName(tb.getName());
                xxx.setCrop(tb.getPublished());
                xxx.setFooter(tb.getSortState());
                xxx.setWidth(tb.getTableBorderDxfId());
                xxx.setBorder(tb.getTableColumns());
                xxx.setBackground(tb.getTableStyleInfo());
                xxx.setUnit(tb.getTableType());
                xxx.setHeight(tb.getTotalsRowBorderDxfId());
                xxx.setSubject(tb.getTotalsRowCellStyle());
                xxx.setOffset(tb.getTotalsRowCount());
                xxx.setRight(tb.getTotalsRowDxfId());
                xxx.setAutoRotate(tb.getTotalsRowShown());
                xxx.setCompression(tb.getExtLst());

                // The range is added only after all its settings are filled.
                ws.getTables().add(range);
            }
        }

        endRead();
    }

    final void writeTable(RangeRef cl) {
        beginWrite();

        TableDefinition tb = new TableDefinition();
        com.belvovio.viewer.internal.shapes3.ExportSettings xxx = cl.getSettings();

        TableColumns cols = tb.getTableColumns();
        // Ids start at 1 and are post-incremented, so columns 3 to 5 get ids 1, 2 and 3, and the
        // count set after the loop is 3.
        long colId = 1;
        // Counts header cells whose cleaned text equals StringUtil.DEFAULT_FONT. The first such
        // cell becomes a single space and later ones become Column02, Column03 and so on, and each
        // new name is also written back into its cell.
        int colName = 0;

        for (int i = cl.getFirstColumn(); i <= cl.getLastColumn(); i++) {
            Cell c = cl.getWorksheet().getCells().get(cl.getFirstRow(), i);
            // A CRLF pair becomes one _x000a_ because the alternation tries it first, a lone CR or
            // LF also becomes one, and tabs become spaces. For example, "a\r\nb" turns into
            // "a_x000a_b".
            String str = StringUtil.replace(Regex2.replace(c.getStringValue(), "(\r\n)|[\n\r]", "_x000a_"), "\t", " ");
            if (StringUtil.equals(str, StringUtil.DEFAULT_FONT)) {
                str = " ";
                colName++;
                if (colName > 1)
                    str = StringUtil.format("Column{0:00}", Integer.valueOf(colName));

                c.setStringValue(str);
            }

            TableColumn col = cols.addColumn();
            col.setName(str);
            col.setId(colId++);
        }
        cols.setCount(colId - 1);

        // The ref comes from the range itself, not from the stored settings.
        tb.setRef(cl.getRef());
        tb.setAutoFilter(xxx.getHeader());
        tb.setComment(xxx.getPassword());
        tb.setConnectionId(xxx.getPageLimit());
        tb.setDataCellStyle(xxx.getTitle());
        tb.setDataDxfId(xxx.getTop());
        tb.setDisplayName(xxx.getFilePath());
        tb.setHeaderRowBorderDxfId(xxx.getBottom());
        tb.setHeaderRowCellStyle(xxx.getAuthor());
        tb.setHeaderRowCount(xxx.getScale());
        tb.setHeaderRowDxfId(xxx.getLeft());
        tb.setTableId(xxx.getFileId());
        tb.setInsertRow(xxx.getGrayscale());
        tb.setInsertRowShift(xxx.getEmbedFonts());
        tb.setName(xxx.getFileName());
        tb.setPublished(xxx.getCrop());
        tb.setSortState(xxx.getFooter());
        tb.setTableBorderDxfId(xxx.getWidth());
        tb.setTableStyleInfo(xxx.getBackground());
        tb.setTableType(xxx.getUnit());
        tb.setTotalsRowBorderDxfId(xxx.getHeight());
        tb.setTotalsRowCellStyle(xxx.getSubject());
        tb.setTotalsRowCount(xxx.getOffset());
        tb.setTotalsRowDxfId(xxx.getRight());
        tb.setTotalsRowShown(xxx.getAutoRotate());
        tb.setExtLst(xxx.getCompression());

        tb.writeTo(null, getWriter(), "table");

        endWrite();
    }

    /**
     * Both constructors only pass the part and context through to ChartNodeBase.
     */
    public TableSerializer(RelationshipOwnerPart i, RenderContext2 c) {
        super(i, c);
    }

    public TableSerializer(RelationshipOwnerPart i, LegendParserContext c) {
        super(i, c);
    }
}
