/*
 * Emits a hyperlink around a text item when its target qualifies, and otherwise writes the item as
 * plain text through the inherited writer. For a link it appends three marker records to the
 * page's link table, each paired with the current buffer position. After each marker it writes an
 * operand list through the page's record writer at that same position. Between the first two
 * markers it writes an instruction string naming the target and a target block to the page-layout
 * writer. The inherited writer emits the visible text between the second and third markers, so the
 * call order inside write must be kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.layout.LinkTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ContainerRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.OperandRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PrefixedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ShortPlc;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.SizedBlock;

public class HyperlinkWriter extends TextItemWriter {
    public void write(LinkTarget linkTarget, TextRenderContext renderContext, boolean overlay) {
        // Passed to every record-writer call below; it is true only when the page settings report
        // mode 1.
        boolean frame = renderContext.getPage().getSettings().getMode() == 1;
        // Because && binds tighter than ||, a link is written in two cases: target type 1 with
        // kind 7, which is read by index, or target type 0 with a non-empty name. Type 1 with any
        // other kind, or type 0 with a null or empty name, falls through to plain text.
        if ((linkTarget.getTarget().getType() == 1) && (linkTarget.getTarget().getKind() == 7) || (
                (linkTarget.getTarget().getType() == 0) && !StringHelper.isNullOrEmpty(linkTarget.getTarget().getName()))) {

            // The link table is created here when the page has none yet, on its first link.
            if (renderContext.getPage().getLinkTable() == null) {
                renderContext.getPage().setLinkTable(new ShortPlc(0L));
            }

            PrefixedRecord linkBeginRecord = new PrefixedRecord();
            linkBeginRecord.getHeader().setKind((byte) 0x13);
            linkBeginRecord.setFlag((byte) 0x58);
            renderContext.getPage().getLinkTable().getEntries().add(linkBeginRecord);
            // Entries and longs grow together, so index i in the longs holds the buffer position
            // of marker i; each marker added below keeps that pairing.
            renderContext.getPage().getLinkTable().getLongs().add(renderContext.getPage().getBuffer().getPosition());
            renderContext.getPage().getBuffer().setText(new String(new char[0x00]));

            //region[Link start]

            EntryList2 linkBeginListRecord = new EntryList2();
            linkBeginListRecord.getEntries().add(OperandRecord.createWithBytes(0x6816, new byte[0x00]));
            linkBeginListRecord.getEntries().add(OperandRecord.createWithInt(0x6a03, 0x00));
            linkBeginListRecord.getEntries().add(OperandRecord.createWithBytes(0x0855, new byte[0x00]));
            linkBeginListRecord.updateLength();
            renderContext.getPage().getRecordWriter().write(linkBeginListRecord,
                    renderContext.getPage().getBuffer().getPosition(), frame);

            // Kept for the target block further down, which stores it as text for type 1 and as a
            // named container for type 0.
            String target = null;
            if (linkTarget.getTarget().getType() == 1) {
                target = StringHelper.format("", TypeHelper.toText(linkTarget.getTarget().getIndex()));
                // The instruction text differs by type: type 1 adds a \l switch before the quoted
                // target, while type 0 quotes the name alone.
                renderContext.getPage().getBuffer().setText(StringHelper.format("HYPERLINK  \\l \"{0}\"", target));
            } else {
                target = linkTarget.getTarget().getName();
                renderContext.getPage().getBuffer().setText(StringHelper.format(" HYPERLINK \"{0}\" ", target));
            }

            EntryList2 reference1ListRecord = new EntryList2();
            reference1ListRecord.getEntries().add(OperandRecord.createWithBytes(0x6816, new byte[0x00]));
            reference1ListRecord.updateLength();
            renderContext.getPage().getRecordWriter().write(reference1ListRecord,
                    renderContext.getPage().getBuffer().getPosition(), frame);

            renderContext.getPage().getBuffer().setText(new String(new char[0x00]));

            EntryList2 reference2ListRecord = new EntryList2();
            reference2ListRecord.getEntries().add(OperandRecord.createWithBytes(0x0802, new byte[0x00]));
            // This operand records the page-layout writer's stream position just before the target
            // block is written to that same stream below, so reordering either step would make it
            // point elsewhere.
            reference2ListRecord.getEntries().add(OperandRecord.createWithInt(0x6a03,
                    (int) renderContext.getPageLayout().getWriter().getStream().getPosition()));
            reference2ListRecord.getEntries().add(OperandRecord.createWithBytes(0x0806, new byte[0x00]));
            reference2ListRecord.getEntries().add(OperandRecord.createWithBytes(0x6816, new byte[0x00]));
            reference2ListRecord.getEntries().add(OperandRecord.createWithBytes(0x0855, new byte[0x00]));
            reference2ListRecord.updateLength();
            renderContext.getPage().getRecordWriter().write(reference2ListRecord,
                    renderContext.getPage().getBuffer().getPosition(), frame);

            //endregion

            //region[Link content start]

            SizedBlock linkTargetRecord = new SizedBlock();
            linkTargetRecord.getPayload().getData().setSize(0x02L);
            // The type-1 branch sets the text and two flags; the type-0 branch wraps the name in a
            // named container with two other flags. Both branches share size 2 and an empty byte
            // payload.
            if (linkTarget.getTarget().getType() == 1) {
                linkTargetRecord.getPayload().getField().setFlagA(true);
                linkTargetRecord.getPayload().getData().setFlagA(true);
                linkTargetRecord.getPayload().getData().setText(target);
            } else {
                linkTargetRecord.getPayload().getData().setNamed(ContainerRecord.createNamed(target, 0xaba5L));
                linkTargetRecord.getPayload().getData().setFlagB(true);
                linkTargetRecord.getPayload().getData().setFlagC(true);
            }

            linkTargetRecord.getPayload().setBytes(new byte[0x00]);
            linkTargetRecord.writeWith(renderContext.getPageLayout().getWriter());

            //endregion

            PrefixedRecord linkEndRecord = new PrefixedRecord();
            linkEndRecord.getHeader().setKind((byte) 0x14);
            // The second marker's flag is the only marker setting that depends on the target type.
            if (linkTarget.getTarget().getType() == 1) {
                linkEndRecord.setFlag((byte) 0x01);
            } else {
                linkEndRecord.setFlag((byte) 0xff);
            }

            renderContext.getPage().getLinkTable().getEntries().add(linkEndRecord);
            renderContext.getPage().getLinkTable().getLongs().add(renderContext.getPage().getBuffer().getPosition());
            renderContext.getPage().getBuffer().setText(new String(new char[0x00]));

            //region[Link end]

            EntryList2 linkEndListRecord = new EntryList2();
            linkEndListRecord.getEntries().add(OperandRecord.createWithInt(0x6a03, 0x00));
            linkEndListRecord.getEntries().add(OperandRecord.createWithBytes(0x6816, new byte[0x00]));
            linkEndListRecord.getEntries().add(OperandRecord.createWithBytes(0x0855, new byte[0x00]));
            linkEndListRecord.updateLength();
            renderContext.getPage().getRecordWriter()
                    .write(linkEndListRecord, renderContext.getPage().getBuffer().getPosition(), frame);

            //endregion

            super.write(linkTarget, renderContext, overlay);

            // Closes the link with the third marker, recorded at the buffer position reached after
            // the visible text.
            PrefixedRecord fieldEndRecord = new PrefixedRecord();
            fieldEndRecord.getHeader().setKind((byte) 0x15);
            fieldEndRecord.setFlag((byte) 0x8c);
            renderContext.getPage().getLinkTable().getEntries().add(fieldEndRecord);
            renderContext.getPage().getLinkTable().getLongs().add(renderContext.getPage().getBuffer().getPosition());
            renderContext.getPage().getBuffer().setText(new String(new char[0x00]));

            //region[Field end]

            EntryList2 fieldEndListRecord = new EntryList2();
            fieldEndListRecord.getEntries().add(OperandRecord.createWithInt(0x6a03, 0x00));
            fieldEndListRecord.getEntries().add(OperandRecord.createWithBytes(0x6816, new byte[0x00]));
            fieldEndListRecord.getEntries().add(OperandRecord.createWithBytes(0x0855, new byte[0x00]));
            fieldEndListRecord.updateLength();
            renderContext.getPage().getRecordWriter()
                    .write(fieldEndListRecord, renderContext.getPage().getBuffer().getPosition(), frame);

            //endregion
        } else {
            // Targets that do not qualify get no link-table entries and no operand lists.
            super.write(linkTarget, renderContext, overlay);
        }
    }
}
