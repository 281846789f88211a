/*
 * Parses the ACDS byte block of an AC1027 or AC1032 drawing into an AcisData. read first decodes a
 * BlockHeader and bounds the reader. It then reads Record after Record through one shared
 * ParseContext and emits the context's sibling records. Finally it fills each pending single-item
 * DataRecordGroup with the payload of the BinaryRecord that its segment points to. getAcisData
 * stays null until read has run, and it also stays null after read for any other version.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class AcisLoader extends BitStreamReader {
    protected final CadHeader header2;
    protected final byte[] acdsBytes;
    protected final CadAcdsData acdsData;
    private AcisData acisData;

    /**
     * Only the header is taken from the document; the bytes are kept for read, and acdsData starts
     * as an empty CadAcdsData.
     */
    public AcisLoader(byte[] acdsData, CadDocument document) {
        this.acdsData = new CadAcdsData();
        this.acdsBytes = acdsData;
        header2 = document.getHeader();
    }

    public final AcisData getAcisData() {
        return acisData;
    }

    public final void setAcisData(AcisData value) {
        acisData = value;
    }

    @Override
    public void read() {
        switch (header2.getAcadVersion()) {
            case AC1027:
            case AC1032:
                break;
            default:
                return;
        }
        ByteReader reader = new ByteReader(acdsBytes, TypeHelper.toLong(Integer.valueOf(0), 9));
        BlockHeader header = new BlockHeader();
        header.readFrom(reader);
        // The limit is an inclusive last index, since the available-byte checks use limit -
        // position + 1; hence the minus one on markerB.
        if (reader.fitsWithin(BlockHeader.HEADER_LENGTH)) {
            reader.seek(BlockHeader.HEADER_LENGTH);
            reader.setLimit(TypeHelper.toLong(Integer.valueOf(header.getMarkerB()), 9) - 1L);
        }
        Record.ParseContext context = new Record.ParseContext();
        context.setBlockHeader(header);
        // Base records the position where records start, after the header.
        context.setBase(reader.getPosition());
        context.setDone(false);
        while (reader.hasRemaining()) {
            try {
                // Cleared for each record, so the catch below seeks only when this record set a
                // fresh offset.
                context.setValid(false);
                Record record = new Record();
                record.read(reader, context);
                if (context.isDone())
                    break;
                // Container bodies such as ObjectDataRecord are kept out of children here.
                // Children only ever hold records with a body, which lets the type lookups below
                // call getBody directly.
                if (record.getBody() != null && !record.getBody().isContainer())
                    context.getChildren().addItem(record);
            } catch (ArrayIndexOutOfBoundsException e) {
                break;
            } catch (RuntimeException e) {
                // resume at the recorded offset when the failed record was still locatable
                if (context.isValid()) {
                    reader.seek(context.getOffset());
                }
            }
        }
        Iterator siblingIterator = context.getSiblings().iterator();
        try {
            while (siblingIterator.hasNext()) {
                Record sibling = (Record) siblingIterator.next();
                try {
                    // A sibling that fails to emit is skipped; one that succeeds with a body joins
                    // children, whatever its kind.
                    sibling.emit(reader, context);
                    if (sibling.getBody() != null) {
                        context.getChildren().addItem(sibling);
                    }
                } catch (RuntimeException ignored) {
                }
            }
        } finally {
            if (TypeHelper.is(siblingIterator, Disposable.class)) {
                ((Disposable) siblingIterator).dispose();
            }
        }
        // Without a type 0 record, the SegmentIndexBody, there is nothing to resolve, so an empty
        // AcisData without a header is stored.
        if (context.getChildren().size() == 0 || !context.getChildren().exists(new FuncDelegate<Record>() {
            @Override
            public boolean invoke(Record candidate) {
                return candidate.getBody().getType() == 0;
            }
        })) {
            setAcisData(new AcisData());
            getAcisData().setEntities(new Record[0]);
            return;
        } else {
            SegmentIndexBody index = (SegmentIndexBody) context.getChildren().find(new FuncDelegate<Record>() {
                @Override
                public boolean invoke(Record candidate) {
                    return candidate.getBody().getType() == 0;
                }
            }).getBody();
            ItemList<Record> binaryRecords = context.getChildren().findAll(new FuncDelegate<Record>() {
                @Override
                public boolean invoke(Record candidate) {
                    return candidate.getBody().getType() == 6;
                }
            });
            Iterator pendingIterator = context.getPending().iterator();
            try {
                while (pendingIterator.hasNext()) {
                    ObjectDataRecord.DataRecordGroup group = (ObjectDataRecord.DataRecordGroup) pendingIterator.next();
                    // Only groups with exactly one item are filled.
                    if (group.getItems() == null || group.getItems().length < 1 || group.getItems().length > 1)
                        continue;

                    SegmentIndexBody.Segment segment = ArrayUtils2.find(SegmentIndexBody.Segment.class, index.getSegments(),
                            new FuncDelegate<SegmentIndexBody.Segment>() {
                                @Override
                                public boolean invoke(SegmentIndexBody.Segment candidate) {
                                    // Segments are matched on the low 32 bits of the item handle.
                                    return candidate.getIndex() == (group.getItems()[0].getHandle() & 0xffffffffL);
                                }
                            });
                    if (segment == null)
                        continue;
                    Iterator recordIterator = binaryRecords.iterator();
                    try {
                        while (recordIterator.hasNext()) {
                            Record binaryRecord = (Record) recordIterator.next();
                            // A binary record is chosen when its header size equals the segment
                            // offset; when several match, the last one's payload is the one kept.
                            if (binaryRecord.getHeader().getSize() != segment.getOffset()) continue;

                            group.getItems()[0].setData(((BinaryRecord) binaryRecord.getBody()).getPayload());
                        }
                    } finally {
                        if (TypeHelper.is(recordIterator, Disposable.class)) {
                            ((Disposable) recordIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.is(pendingIterator, Disposable.class)) {
                    ((Disposable) pendingIterator).dispose();
                }
            }
            setAcisData(new AcisData());
            getAcisData().setAcisHeader(header);
            getAcisData().setEntities(context.getChildren().toArray(new Record[0]));
            return;
        }
    }
}
