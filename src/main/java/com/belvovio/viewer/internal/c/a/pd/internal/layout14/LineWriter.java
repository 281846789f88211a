package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.CompositeRecord2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.OperandRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PackedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ShortListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.TableCellFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.pdf.layout.LineElement;
import com.belvovio.viewer.internal.pdf.layout.LockableList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.Run;
import com.belvovio.viewer.internal.pdf.layout.Stroke2;

public class LineWriter {
    private int nestLevel = 1;

    public byte[] toBytes(AbstractMlWriter writer) {
        MemoryStream2 stream = new MemoryStream2();
        writer.visitBinary(new BinaryWriter(stream));
        stream.flush();
        return stream.toByteArray();
    }

    public CompositeRecord2 createRunRecord(Run run) {
        CompositeRecord2 compositeRecord = new CompositeRecord2();

        compositeRecord.setThirdItem(new PackedRecord((short) 0, (short) 0, (short) 0, (byte) 0, false, false));
        compositeRecord.setFirstItem(new PackedRecord((short) 0, (short) 0, (short) 0, (byte) 0, false, false));
        compositeRecord.setSecondItem(new PackedRecord((short) 0, (short) 0, (short) 0, (byte) 0, false, false));
        compositeRecord.setFourthItem(new PackedRecord((short) 0, (short) 0, (short) 0, (byte) 0, false, false));

        compositeRecord.setHeader(new TableCellFormat((byte) 0, 0, 0, 0, 3, false, false, false));
        compositeRecord.setCount((short) AngleMath.toTwips(run.getWidth()));
        return compositeRecord;
    }

    private ShortListRecord buildLineRecord(LineElement line, TextRenderContext renderContext) {
        final boolean isRtl = renderContext.getPage().getLayout().getDirection() == 1;

        ShortListRecord shortListRecord = new ShortListRecord();
        shortListRecord.setShortCount((short) line.getRuns().size());

        char newLine = renderContext.getLineBreakChar();
        if (nestLevel > 1) {
            renderContext.writeChar('\r');
        }
        for (int i = 0; i < line.getRuns().size(); i++) {
            CompositeRecord2 compositeRecord = createRunRecord(line.getRuns().get_Item(i));
            shortListRecord.getEntries().add(compositeRecord);
            if (i == 0)
                shortListRecord.getShorts().add((short) -600);

            shortListRecord.getShorts().add((short) (shortListRecord.getShorts().get(i) + compositeRecord.getCount()));

            // output an empty item for a run without items
            if (line.getRuns().get_Item(i).getItems().size() == 0)
                line.getRuns().get_Item(i).getItems().add(new Stroke2());

            for (int d = 0; d < line.getRuns().get_Item(i).getItems().size(); d++) {
                if (d == line.getRuns().get_Item(i).getItems().size() - 1 && nestLevel == 1) {
                    renderContext.writeChar('\u0007');
                }
                line.getRuns().get_Item(i).getItems().get(d).accept(renderContext);

                if (line.getRuns().get_Item(i).getItems().get(d) instanceof LockableList)
                    new Stroke2().accept(renderContext);

                renderContext.writeChar('\r');

                EntryTable entryTable = new EntryTable();
                entryTable.setCount(0);
                entryTable.getEntries().add(OperandRecord.createWithBytes(0x2416, new byte[]{}));
                entryTable.getEntries().add(OperandRecord.createWithInt(0x6649, nestLevel));
                entryTable.getEntries().add(OperandRecord.createWithBytes(0x6467, new byte[]{}));
                renderContext.getPage().getEntryWriter().writeEntry(entryTable, isRtl);
            }
            if (nestLevel > 1) {
                EntryTable entryTable = new EntryTable();
                entryTable.setCount(0);
                entryTable.getEntries().add(OperandRecord.createWithBytes(0x244B, new byte[]{}));
                renderContext.getPage().getEntryWriter().writeEntry(entryTable, isRtl);
            }
            if (line.getRuns().get_Item(i).getItems().size() == 0) {
                renderContext.getPage().getTextBuilder().append(nestLevel > 1 ? "\r" : "");
                renderContext.getPage().getMetrics().registerText(renderContext.getPage().getTextBuilder().getText());

                EntryTable entryTable = new EntryTable();
                entryTable.setCount(0);
                entryTable.getEntries().add(OperandRecord.createWithBytes(0x2416, new byte[]{}));
                entryTable.getEntries().add(OperandRecord.createWithInt(0x6649, nestLevel));
                entryTable.getEntries().add(OperandRecord.createWithBytes(0x6467, new byte[]{}));
                renderContext.getPage().getEntryWriter().writeEntry(entryTable, renderContext.getPage().getTextBuilder().getText(), isRtl);
            }
        }
        if (nestLevel > 1)
            renderContext.writeChar(newLine);
        return shortListRecord;
    }

    public void writeList(LockableList list, TextRenderContext renderContext) {
        if (list == null)
            return;

        int lineCount = 0;
        try {
            if (list.isLocked())
                nestLevel++;

            for (LineElement line : list.getEntries()) {
                lineCount++;
                EntryTable entries = new EntryTable();
                if (list.isLocked()) {
                    entries.getEntries().add(OperandRecord.createWithBytes(0x244B, new byte[]{}));
                    entries.getEntries().add(OperandRecord.createWithBytes(0x244C, new byte[]{}));
                } else
                    entries.getEntries().add(OperandRecord.createWithBytes(0x2417, new byte[]{}));
                entries.getEntries().add(OperandRecord.createWithBytes(0x2416, new byte[]{}));
                entries.getEntries().add(OperandRecord.createWithBytes(0x5400, list.getLevel()));
                entries.getEntries().add(OperandRecord.createWithInt(0x6649, nestLevel));
                entries.getEntries().add(OperandRecord.createWithBytes(0xD608, toBytes(buildLineRecord(line, renderContext))));
                entries.getEntries().add(OperandRecord.createWithBytes(0x740A, new byte[]{}));
                entries.getEntries().add(OperandRecord.createWithBytes(0xF614, new byte[]{}));
                entries.getEntries().add(OperandRecord.createWithBytes(0x3615, new byte[]{}));
                entries.getEntries().add(OperandRecord.createWithShort(0x9407, (short) AngleMath.toTwips(line.getIndent())));
                entries.getEntries().add(OperandRecord.createWithBytes(0xF661, new byte[]{}));
                entries.getEntries().add(OperandRecord.createWithBytes(0x7479, new byte[]{}));
                entries.getEntries().add(OperandRecord.createWithBytes(0x548A, list.getLevel()));
                renderContext.getPage().getTextBuilder().append(list.isLocked() ? "\r" : "");
                renderContext.getPage().getMetrics().registerText(renderContext.getPage().getTextBuilder().getText());

                entries.updateLength();

                renderContext.getPage().getEntryWriter().writeEntry(entries,
                        renderContext.getPage().getTextBuilder().getText(),
                        renderContext.getPage().getLayout().getDirection() == 1);
            }
        } finally {
            if (list.isLocked())
                nestLevel--;
        }
    }
}
