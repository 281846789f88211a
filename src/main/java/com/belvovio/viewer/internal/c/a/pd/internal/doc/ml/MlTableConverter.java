package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PrcDataList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ShortListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;
import com.belvovio.viewer.internal.pdf.layout.DocumentLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MlTableConverter
{
    private DocumentLayout document;
    private MlParagraphConverter paragraphConverter;

    public DocumentLayout getDocument()
    {
        return document;
    }
    public void setDocument(DocumentLayout value)
    {
        document = value;
    }

    public MlParagraphConverter getParagraphConverter()
    {
        return paragraphConverter;
    }
    public void setParagraphConverter(MlParagraphConverter value)
    {
        paragraphConverter = value;
    }

    public static class TableInfo {
        public boolean InTable;
        public boolean Ttp;
        public boolean InnerTtp;
        public boolean InnerTableCell;

        public long ITap;

        public TableInfo(EntryTable papx) {
            // table flags and nesting depth taken from the paragraph's sprms
            for (Sprm sprm : papx.getEntries()) {
                switch (sprm.getSprmOperand().getCode()) {
                    case 9238:
                        InTable = (sprm.getOperandBytes()[0] & 0xff) == 1;
                        break;
                    case 9239:
                        Ttp = (sprm.getOperandBytes()[0] & 0xff) == 1;
                        break;
                    case 9291:
                        InnerTableCell = (sprm.getOperandBytes()[0] & 0xff) == 1;
                        break;
                    case 9292:
                        InnerTtp = (sprm.getOperandBytes()[0] & 0xff) == 1;
                        break;
                    case 26185:
                        ITap = BitConverter.toUInt32(sprm.getOperandBytes(), 0);
                        if ((ITap & 0xffffffffL) > 0L) InTable = true;
                        break;
                }
            }
        }
    }

    public PrcDataList readTablePropertis(EntryTable papx) {
        PrcDataList prc = new PrcDataList();
        for (Sprm sprm : papx.getEntries()) {
            if (sprm.getSprmOperand().getGroup() == 5) {
                prc.getEntries().add(sprm);
                continue;
            }
            if (sprm.getSprmOperand().getCode() == 25707) {
                document.getDocument().getDataStreamReader().getBaseStream()
                        .setPosition(BitConverter.toUInt32(sprm.getOperandBytes(), 0));
                prc.read(document.getDocument().getDataStreamReader());
            }
        }
        return prc;
    }

    public int addTable(Wtbl table, int initialIndex, long tableNestingLevel) {
        int index = initialIndex;

        EntryTable papx = document.getTextWriter().getParagraphProperties(index);
        MlTableConverter.TableInfo table1Info = new MlTableConverter.TableInfo(papx);

        short[] columnWidths = getColumnWidths(index, tableNestingLevel);
        int rowEnd = getRowEnd(index, tableNestingLevel);
        papx = document.getTextWriter().getParagraphProperties(rowEnd);
        PrcDataList prc = readTablePropertis(papx);

        table.setTblGrid(new WtblGrid(columnWidths));
        table.setTblPr(new WtblPr());
        table.getTblPr().accept(document, prc.getEntries());

        if ((tableNestingLevel & 0xffffffffL) <= 1) {
            while (table1Info.InTable) {
                index = addRow(table, index, columnWidths, tableNestingLevel);
                if (index == document.getTextBuilder().getEnd()) return index;
                papx = document.getTextWriter().getParagraphProperties(index);
                table1Info = new MlTableConverter.TableInfo(papx);
            }
        } else {
            while ((table1Info.ITap & 0xffffffffL) >= (tableNestingLevel & 0xffffffffL)) {
                index = addRow(table, index, columnWidths, tableNestingLevel);
                papx = document.getTextWriter().getParagraphProperties(index);
                table1Info = new MlTableConverter.TableInfo(papx);
            }
        }
        return index;
    }

    public int getColumnCount(PrcDataList prc)
    {
        for (Sprm sprm : prc.getEntries())
        {
            switch (sprm.getSprmOperand().getCode())
            {
                case 54792:
                    ShortListRecord shortList = new ShortListRecord();
                    shortList.read(new BinaryReader(new MemoryStream(sprm.getOperandBytes())));
                    return shortList.getEntries().size();
            }
        }
        return 0;
    }

    protected int addRow(Wtbl table, int initialIndex, short[] columnWidths, long tableNestingLevel) {
        int index = initialIndex;

        EntryTable papx = document.getTextWriter().getParagraphProperties(index);
        MlTableConverter.TableInfo row1Info = new MlTableConverter.TableInfo(papx);

        Wtr row = new Wtr();
        int rowEnd = getRowEnd(index, tableNestingLevel);
        papx = document.getTextWriter().getParagraphProperties(rowEnd);
        PrcDataList prc = readTablePropertis(papx);

        int columnCount = 0;

        EntryList2[] phpxRow = document.getTextBuilder().getCharacterProperties(rowEnd, rowEnd + 1);
        if (prc != null) {
            row.setTrPr(new WtrPr());
            row.getTrPr().accept(document, prc, phpxRow);
            columnCount = getColumnCount(prc);
        }

        // read all cells
        int columnIndex = 0;
        int columnOffset = 0;

        if ((tableNestingLevel & 0xffffffffL) > 1) {
            while (true) {
                if (index >= document.getBuffer().length()) break;
                if (document.getBuffer().charAt(index) == '\r' && row1Info.InnerTtp) break;
                if (row1Info.InTable == false) break;
                if (columnCount == columnIndex) {
                    index++;
                    break;
                }
                int[] offsetRef = new int[] { columnOffset };
                index = addCell(row, index, prc, columnWidths, offsetRef, columnIndex, tableNestingLevel);
                columnOffset = offsetRef[0];
                columnIndex++;

                papx = document.getTextWriter().getParagraphProperties(index);
                row1Info = new MlTableConverter.TableInfo(papx);
            }
        } else {
            while (true) {
                if (index >= document.getBuffer().length()) break;
                if (document.getBuffer().charAt(index) == '\u0007' && row1Info.Ttp) break;
                if (row1Info.InTable == false) break;
                int[] offsetRef = new int[] { columnOffset };
                index = addCell(row, index, prc, columnWidths, offsetRef, columnIndex, tableNestingLevel);
                columnOffset = offsetRef[0];
                columnIndex++;

                papx = document.getTextWriter().getParagraphProperties(index);
                row1Info = new MlTableConverter.TableInfo(papx);
            }
        }
        table.getTrs().addItem(row);
        index++;
        return index;
    }

    protected int addCell(Wtr br, int initialIndex, PrcDataList prc, short[] columnWidths, int[] columnOffsetRef, int columnIndex, long tableNestingLevel) {
        int index = initialIndex;

        Wtc bc = new Wtc();
        int end = getCellEnd(initialIndex, tableNestingLevel);

        // get cell propeties
        if (prc != null) {
            bc.setTcPr(new WtcPr());
            bc.getTcPr().accept(document, prc, columnIndex, columnOffsetRef[0], columnWidths);
            columnOffsetRef[0] += bc.getTcPr().getGridSpan().getVal();
        }

        while (index < end) {
            EntryTable papx = document.getTextWriter().getParagraphProperties(index);
            MlTableConverter.TableInfo rowInfo = new MlTableConverter.TableInfo(papx);

            if ((rowInfo.ITap & 0xffffffffL) > (tableNestingLevel & 0xffffffffL)) {
                Wtbl table = new Wtbl();
                bc.getElements_Rename_Namesake().addItem(table);
                index = addTable(table, index, (tableNestingLevel & 0xffffffffL) + 1);
            } else {
                Wp p = new Wp();
                bc.getElements_Rename_Namesake().addItem(p);
                index = paragraphConverter.addParagraph(p, index, true);
            }
        }

        br.getTcs().addItem(bc);
        return index;
    }

    protected short[] getColumnWidths(int initialIndex, long tableNestingLevel) {
        List<Short> colWidthsList = new ArrayList<Short>();

        int index = initialIndex;
        EntryTable papx = document.getTextWriter().getParagraphProperties(index);
        MlTableConverter.TableInfo table1Info = new MlTableConverter.TableInfo(papx);

        int[] indexRef = new int[] { index };

        int oldIndex;
        int rowEnd = findRowEnd(index, indexRef, tableNestingLevel);
        index = indexRef[0];

        while (table1Info.InTable) {

            for (Sprm sprm : papx.getEntries()) {
                if (sprm.getSprmOperand().getCode() == 54792) {
                    byte[] operand = sprm.getOperandBytes();
                    if (operand == null || operand.length < 3) continue;
                    byte columnCount = operand[2];
                    int columnLimit = Math.min(columnCount & 0xff, (operand.length - 4) / 2);
                    for (int i = 0; i < columnLimit; i++) {

                        short width = (short) BitConverter.toUInt16(
                                operand, 3 + (i * 2));

                        if (colWidthsList.contains(width) == false) {
                            colWidthsList.add(width);
                        }

                        width = (short) BitConverter.toUInt16(
                                operand, 3 + ((i + 1) * 2));

                        if (colWidthsList.contains(width) == false) {
                            colWidthsList.add(width);
                        }
                    }
                }
            }

            papx = document.getTextWriter().getParagraphProperties(rowEnd);
            table1Info = new MlTableConverter.TableInfo(papx);

            oldIndex = rowEnd;
            indexRef[0] = index;
            rowEnd = findRowEnd(index, indexRef, tableNestingLevel);
            index = indexRef[0];
            if (oldIndex == rowEnd) {
                break;
            }
        }

        Collections.sort(colWidthsList);

        short[] columnWidths = new short[colWidthsList.size()];

        for (int i = 0; i < colWidthsList.size() - 1; i++) {
            columnWidths[i] = TypeHelper.castValue(
                    colWidthsList.get(i + 1) - colWidthsList.get(i), 9);
        }

        return columnWidths;
    }

    public int findRowEnd(int initialIndex, int[] row1EndOut, long tableNestingLevel) {
        int index = initialIndex, row1End = index;

        EntryTable papx = document.getTextWriter().getParagraphProperties(index);
        MlTableConverter.TableInfo row1Info = new MlTableConverter.TableInfo(papx);

        // get row propeties sprm[]
        if ((tableNestingLevel & 0xffffffffL) > 1) {
            while (!row1Info.InnerTtp && row1Info.InTable || ((row1Info.ITap & 0xffffffffL) > (tableNestingLevel & 0xffffffffL))) {
                while (document.getBuffer().charAt(index) != '\r' && document.getBuffer().length() - 1 != index) index++;
                row1End = index;
                papx = document.getTextWriter().getParagraphProperties(index);
                row1Info = new MlTableConverter.TableInfo(papx);
                if (document.getBuffer().length() - 1 == index) break;
                index++;
            }
        } else {
            while (!row1Info.Ttp && row1Info.InTable) {
                while (index < document.getBuffer().length() - 1 && document.getBuffer().charAt(index) != '\u0007') index++;
                row1End = index;
                papx = document.getTextWriter().getParagraphProperties(index);
                row1Info = new MlTableConverter.TableInfo(papx);
                if (document.getBuffer().length() - 1 <= index) break;
                index++;
            }
        }
        row1EndOut[0] = index;
        return row1End;
    }

    protected int getRowEnd(int initialIndex, long tableNestingLevel) {
        int[] indexRef = new int[] { 0 };
        int rowEnd = findRowEnd(initialIndex, indexRef, tableNestingLevel);
        int index = indexRef[0];
        return rowEnd;
    }

    protected int getCellEnd(int initialIndex, long tableNestingLevel) {
        int index = initialIndex;

        if ((tableNestingLevel & 0xffffffffL) > 1) {
            EntryTable papx = document.getTextWriter().getParagraphProperties(index);
            MlTableConverter.TableInfo row1Info = new MlTableConverter.TableInfo(papx);
            while (!row1Info.InnerTableCell) {
                index++;
                papx = document.getTextWriter().getParagraphProperties(index);
                row1Info = new MlTableConverter.TableInfo(papx);
            }
            index++;
        } else {
            while (index < document.getBuffer().length() - 1 && document.getBuffer().charAt(index) != '\u0007') {
                index++;
            }
            index++;
        }

        return index;
    }
}
