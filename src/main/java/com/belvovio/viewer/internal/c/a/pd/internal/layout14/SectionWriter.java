/*
 * Writes a page section by recording its start offset in the buffer and laying out the shape's
 * children in one of two orders. It also supplies helpers that emit single-character runs and the
 * section's property operands. Children are rendered by passing the shared render context to
 * accept, so the order of those calls is the order content reaches the page. Mode 0 draws a
 * one-space carriage run first, renders non-sortable children as met and renders sortable ones
 * sorted afterwards. Mode 1 renders sorted sortable children first and the rest after.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.pdf.layout.LockableList;
import com.belvovio.viewer.internal.pdf.layout.Shape2;
import com.belvovio.viewer.internal.pdf.layout.SortableItem;
import com.belvovio.viewer.internal.pdf.layout.Stroke2;
import com.belvovio.viewer.internal.pdf.layout.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.OperandRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SectionWriter {
    private static void layoutItems(Shape2 shape, TextRenderContext renderContext) {
        renderContext.setCursorX(shape.getX() - shape.getWidth() - shape.getHeight());

        List<SortableItem> sortables = new ArrayList<SortableItem>();
        List<Disposable> normals = new ArrayList<Disposable>();
        for (Disposable element : shape.getChildren()) {
            if (element == null) {
                continue;
            }

            if (element instanceof SortableItem) {
                sortables.add((SortableItem) element);
            } else {
                normals.add(element);
            }
        }

        // The head of the sorted list is flagged first before rendering; with no sortable children
        // nothing is flagged.
        if (sortables.size() > 0) {
            Collections.sort(sortables);
            sortables.get(0).first = true;
            for (SortableItem sortable : sortables) {
                // When the first non-sortable child is a LockableList, each sortable is shifted
                // before it renders: left by the shape's width, and down the Y value by the
                // shape's scale X. For example, width 10 and scale X 4 move (50, 30) to (40, 26).
                if ((normals.size() > 0) && (normals.get(0) instanceof LockableList)) {
                    sortable.setLocation(new PointF2(sortable.getLocation().getX() - shape.getWidth(),
                            sortable.getLocation().getY() - shape.getScaleX()));
                }

                sortable.accept(renderContext);
            }
        }

        // Non-sortable children render after all sortable ones, in their original child order.
        for (Disposable element : normals) {
            element.accept(renderContext);
        }
    }

    private static void layoutLines(Shape2 shape, TextRenderContext renderContext) {
        TextLine carriageLine = new TextLine();
        carriageLine.setText(" ");
        carriageLine.getFont().setName("Arial");
        carriageLine.getFont().setSize(1.0F);
        carriageLine.setColor(Color2.getEmpty().getValue());/// empty
        Stroke2 carriageStroke = new Stroke2();
        carriageStroke.getRuns().add(carriageLine);
        carriageStroke.accept(renderContext);

        List<SortableItem> lines = new ArrayList<SortableItem>();

        for (Disposable element : shape.getChildren()) {
            if (element == null) {
                continue;
            }

            // Non-sortable children render immediately in child order, so they come before every
            // sortable child. Sortable children are held back, sorted and rendered last.
            if (element instanceof SortableItem) {
                lines.add((SortableItem) element);
            } else {
                element.accept(renderContext);
            }
        }

        // With no sortable children there is no sort and no further output.
        if (lines.size() == 0) {
            return;
        }

        Collections.sort(lines);

        for (SortableItem line : lines) {
            line.accept(renderContext);
        }
    }

    /**
     * Emits a single form-feed run, in Arial size 1 with the empty color, through the same stroke
     * path as ordinary text.
     */
    public static void writePageBreak(TextRenderContext renderContext) {
        TextLine pageBreakLine = new TextLine();
        pageBreakLine.setText("\f");
        pageBreakLine.getFont().setName("Arial");
        pageBreakLine.getFont().setSize(1.0F);
        pageBreakLine.setColor(Color2.getEmpty().getValue());
        Stroke2 pageBreakStroke = new Stroke2();
        pageBreakStroke.getRuns().add(pageBreakLine);
        pageBreakStroke.accept(renderContext);
    }

    /**
     * Works like the page break but with a carriage-return character and font size 0.1.
     */
    public static void writeCarriageReturn(TextRenderContext renderContext) {
        TextLine newLine = new TextLine();
        newLine.setText("\r");
        newLine.getFont().setName("Arial");
        newLine.getFont().setSize(0.1F);
        newLine.setColor(Color2.getEmpty().getValue());
        Stroke2 newStroke = new Stroke2();
        newStroke.getRuns().add(newLine);
        newStroke.accept(renderContext);
    }

    /**
     * Builds one operand list from the shape and hands it to the page's property writer at the
     * current buffer position. Geometry values go through AngleMath.toTwips and are narrowed to
     * short, so values outside the short range wrap.
     */
    public static void writeSectionProperties(Shape2 shape, TextRenderContext renderContext) {
        EntryList propertyEntryList = new EntryList();
        propertyEntryList.getEntries().add(OperandRecord.createWithBytes(0x703a, new byte[]{}));
        propertyEntryList.getEntries().add(OperandRecord.createWithShort(0x9031, (short) 0x01));
        // This operand is included only when the shape's Y is less than its X.
        if (shape.getY() < shape.getX()) {
            propertyEntryList.getEntries().add(OperandRecord.createWithBytes(0x301d, new byte[]{}));
        }

        propertyEntryList.getEntries().add(OperandRecord.createWithBytes(0x3012, new byte[]{}));
        propertyEntryList.getEntries().add(OperandRecord.createWithBytes(0x501c, new byte[]{}));
        propertyEntryList.getEntries().add(OperandRecord.createWithShort(0xb01f, (short) AngleMath
                .toTwips(shape.getX())));
        propertyEntryList.getEntries().add(OperandRecord.createWithShort(0xb020, (short) AngleMath
                .toTwips(shape.getY())));
        propertyEntryList.getEntries().add(OperandRecord.createWithShort(0xb021, (short) AngleMath
                .toTwips(shape.getWidth())));
        propertyEntryList.getEntries().add(OperandRecord.createWithShort(0xb022, (short) AngleMath
                .toTwips(shape.getHeight())));
        propertyEntryList.getEntries().add(OperandRecord.createWithShort(0x9023, (short) AngleMath
                .toTwips(shape.getScaleX())));
        propertyEntryList.getEntries().add(OperandRecord.createWithShort(0x9024, (short) AngleMath
                .toTwips(shape.getScaleY())));
        propertyEntryList.getEntries().add(OperandRecord.createWithBytes(0x7044, new byte[]{}));
        propertyEntryList.getEntries().add(OperandRecord.createWithBytes(0xb025, new byte[]{}));
        propertyEntryList.getEntries().add(OperandRecord.createWithBytes(0xb017, new byte[]{}));
        propertyEntryList.getEntries().add(OperandRecord.createWithBytes(0xb018, new byte[]{}));
        propertyEntryList.getEntries().add(OperandRecord.createWithBytes(0x900c, new byte[]{}));

        renderContext.getPage().getPropertyWriter()
                .write(propertyEntryList, renderContext.getPage().getBuffer().getPosition());
    }

    public void writeSection(Shape2 shape, int mode, TextRenderContext renderContext) {
        // The offset is recorded before any layout and for every mode, so a mode other than 0 or 1
        // records an offset but renders nothing.
        renderContext.getPage().getSectionOffsets().add(renderContext.getPage().getBuffer().getPosition());

        if (mode == 0) {
            layoutLines(shape, renderContext);
        }

        if (mode == 1) {
            layoutItems(shape, renderContext);
        }
    }
}
