/*
 * Builds object records by seeking to each expected entity's offset in a stream and decoding its
 * header. loadObjects takes the entries in the filter's iteration order, adds one record per
 * entry, and then hands over to the base load. For each entry, readEntry reads a size prefix, the
 * record bytes, the type and two numbers, and wraps them in an ObjectRecord. createReader is the
 * hook that decides whether the value after the type is used up at once.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.core.api.cad.engine.common.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.bitcodec.DefaultShortCodec;
import com.belvovio.viewer.internal.bitcodec.ModularShortCodec;
import com.belvovio.viewer.internal.bitcodec.PackedIntCodec;
import com.belvovio.viewer.internal.bitcodec.RawIntCodec;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.core.api.cad.engine.header.EntityRef;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class MLeaderEntryReader extends ObjectLinker {
    private final OutputSink stream;
    private final SectionContext indexMapper;

    public MLeaderEntryReader(OutputSink stream, EntityCollection expectedObjects, SectionContext byIndex,
                              CadDocument database, DrawingHeader header) {
        this.indexMapper = byIndex;
        this.stream = stream;
        this.setFilter(expectedObjects);
        this.setDatabase(database);
        this.setSettings(header);
        this.setEntries(new ObjectRecordList());
    }

    @Override
    protected void loadObjects(CadObjectCollection table, WaitState token) {
        // The iterator is disposed in finally, but nothing here catches a failure, so one bad
        // entry stops the whole load.
        Iterator iterator = this.getFilter().iterator();
        try {
            while (iterator.hasNext()) {
                ObjectRecord record = this.readEntry((EntityRef) iterator.next());
                this.getEntries().addItem(record);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        super.loadObjects(table, token);
    }

    @Override
    protected boolean acceptsHandle(long value) {
        return true;
    }

    protected RawIntCodec createReader(BitArray2 source, long offset) {
        return new RawIntCodec(source, offset);
    }

    private ObjectRecord readEntry(EntityRef entry) {
        this.stream.setPosition(entry.getOffset());
        // The first eight bytes are read only to decode the size prefix, and the decoder reports
        // how many bits the prefix used.
        byte[] buffer0 = new byte[8];
        this.stream.read(buffer0, 0, 8);
        BitArray2 headerBits = ByteConverter2.bitsOf(buffer0);
        ModularShortCodec mcReader = new ModularShortCodec(headerBits, 0L);
        int bytes = mcReader.readValue();
        // Two bytes are added to the decoded size, and reading restarts just past the prefix; a
        // decoded 100 over 16 bits reads 102 bytes from offset plus 2.
        bytes += 2;
        this.stream.setPosition(entry.getOffset() + mcReader.getBitsRead() / 8L);
        byte[] buffer1 = new byte[bytes];
        this.stream.read(buffer1, 0, bytes);
        BitArray2 entryBits = ByteConverter2.bitsOf(buffer1);
        DefaultShortCodec mlReader = new DefaultShortCodec(entryBits, 0L);
        int type = mlReader.readShortBit();
        // Type numbers from 500 up are mapped through the section context; lower numbers stay as
        // read.
        if (type >= 500) {
            type = this.indexMapper.mapIndex(type);
        }
        // The packed reader starts wherever dataReader stands after createReader, so whether that
        // hook reads a value shifts every field after it.
        RawIntCodec dataReader = this.createReader(entryBits, mlReader.getPosition());
        PackedIntCodec infoReader = new PackedIntCodec(entryBits, dataReader.getPosition());
        infoReader.readNumber();
        // The record's data starts at the packed reader's position, its handle comes from that
        // reader's header, and the last argument is dataReader's value.
        return new ObjectRecord(type, entryBits, infoReader.getPosition(), infoReader.getHeader().getValue(),
                dataReader.getValue());
    }
}
