/*
 * Loads a Word binary document from a compound file and rebuilds its WordDocument, table and Data
 * streams for saving. load reads the header (DocumentHeader) from the start of the WordDocument
 * stream, then opens the table stream that the header selects and the Data stream if there is one.
 * New content goes to three in-memory writers: writeRecord puts each record in the main writer and
 * stores its offset and length in the header, and writeStreams copies the old table stream and the
 * bytes after the old header. save writes the header again at the start of the header writer and
 * puts the three buffers back into the compound file under their stream names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtComplexFopt;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtDrawing;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.AssociatedStringTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.DocumentHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ExtendedStringTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.FcPlc;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.FkpTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.FontArray;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.LcbPlc;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.LongIndexBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ObjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PageIndexBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ShortPlc;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.SttbfRecordList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.StringTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.StructureRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.CompoundFile;

public class WordBinaryDocument {
    OfficeArtComplexFopt documentMap = null;
    private CompoundFile compoundFile;
    /**
     * Collects the new table stream, which save stores under the table stream name chosen by the
     * header flag.
     */
    private BinaryWriter mainStream;
    private BinaryReader wordDocumentStream;
    /**
     * Collects the new WordDocument stream, which starts with the header.
     */
    private BinaryWriter headerStream;
    private BinaryReader dataStream;
    /**
     * Collects the new Data stream.
     */
    private BinaryWriter dataBuffer;
    private DocumentHeader fib;
    private BinaryReader tableStream;
    /**
     * Offset in the WordDocument stream just past the header, set by load; writeStreams copies
     * from here.
     */
    private long tableOffset;
    /**
     * End offset of the WordDocument range that writeStreams copies; callers set it through
     * setPosition.
     */
    private long position;
    /**
     * Writer lengths taken by recordStreamStarts; rebaseStreams drops the bytes before them.
     */
    private long mainStreamStart = 0;
    /**
     * Running totals of the bytes that rebaseStreams has dropped from the front of each writer.
     */
    private long mainStreamOffset = 0;
    private long dataStreamStart = 0;
    private long dataStreamOffset = 0;
    private long headerStreamStart = 0;
    private long headerStreamOffset = 0;

    public BinaryReader getTableStream() {
        return tableStream;
    }

    public void setTableStream(BinaryReader tableStream) {
        this.tableStream = tableStream;
    }

    public BinaryReader getWordDocumentStream() {
        return wordDocumentStream;
    }

    public void setWordDocumentStream(BinaryReader wordDocumentStream) {
        this.wordDocumentStream = wordDocumentStream;
    }

    public BinaryWriter getMainStream() {
        return mainStream;
    }

    public BinaryWriter getHeaderStream() {
        return headerStream;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long value) {
        position = value;
    }

    /**
     * Total bytes dropped from the front of the Data buffer by every rebaseStreams call so far.
     */
    public long getDataOffset() {
        return dataStreamOffset;
    }

    /**
     * Only the three output writers are created here; the readers, compound file and header stay
     * null until load runs.
     */
    public WordBinaryDocument() {
        mainStream = new BinaryWriter(new MemoryStream2());
        headerStream = new BinaryWriter(new MemoryStream2());
        dataBuffer = new BinaryWriter(new MemoryStream2());
    }

    /**
     * Marks the current end of each writer; the next rebaseStreams discards the bytes written up
     * to this mark.
     */
    public void recordStreamStarts() {
        mainStreamStart = mainStream.getBaseStream().getLength();
        dataStreamStart = dataBuffer.getBaseStream().getLength();
        headerStreamStart = headerStream.getBaseStream().getLength();
    }

    // Keeps only the bytes written after the recorded starts, in fresh streams
    public void rebaseStreams() {
        // Each call adds the starts recorded last, so a second call without a new
        // recordStreamStarts adds the same amounts again.
        mainStreamOffset += mainStreamStart;
        dataStreamOffset += dataStreamStart;
        headerStreamOffset += headerStreamStart;

        // Example: a main writer 300 bytes long with a start of 100 keeps 200 bytes, and its
        // offset grows by 100. The cast to int limits each kept range to int size.
        int length = (int) (mainStream.getBaseStream().getLength() - mainStreamStart);
        byte[] data = new byte[length];
        mainStream.getBaseStream().setPosition(mainStreamStart);
        mainStream.getBaseStream().read(data, 0, length);
        MemoryStream2 ms = new MemoryStream2();
        mainStream = new BinaryWriter(ms);
        // Writing the kept bytes leaves the new writer positioned at its end, so later writes
        // append.
        mainStream.write(data);

        length = (int) (dataBuffer.getBaseStream().getLength() - dataStreamStart);
        data = new byte[length];
        dataBuffer.getBaseStream().setPosition(dataStreamStart);
        dataBuffer.getBaseStream().read(data, 0, length);
        ms = new MemoryStream2();
        dataBuffer = new BinaryWriter(ms);
        dataBuffer.write(data);

        length = (int) (headerStream.getBaseStream().getLength() - headerStreamStart);
        data = new byte[length];
        headerStream.getBaseStream().setPosition(headerStreamStart);
        headerStream.getBaseStream().read(data, 0, length);
        ms = new MemoryStream2();
        headerStream = new BinaryWriter(ms);
        headerStream.write(data);
    }

    public DocumentHeader getFib() {
        return fib;
    }

    public BinaryReader getDataStream() {
        return dataStream;
    }

    public void setDataStream(BinaryReader dataStream) {
        this.dataStream = dataStream;
    }

    public BinaryWriter getDataBuffer() {
        return dataBuffer;
    }

    /**
     * The file stream is disposed in finally, even when load throws.
     */
    public void loadFile(String documentPath) {
        FileStream2 stream = new FileStream2(documentPath, 3);
        try {
            load(stream);
        } finally {
            if (stream != null) {
                {
                    stream.dispose();
                }
            }
        }
    }

    public void load(Stream stream) {
        // The compound file is kept for save, which replaces streams inside it.
        compoundFile = new CompoundFile(stream);

        wordDocumentStream = new BinaryReader(compoundFile.getRootStorage().getStream("WordDocument"));
        // The header is read from offset 0, and the position where reading stops becomes
        // tableOffset.
        getWordDocumentStream().getBaseStream().setPosition(0);

        fib = new DocumentHeader();
        fib.read(getWordDocumentStream());

        tableOffset = getWordDocumentStream().getBaseStream().getPosition();

        // The header flag picks which of the two table streams holds the table data. save makes
        // the same test, so the flag decides both where the table is read and where it is written.
        String tableStreamName = fib.isFlagSet() ? "1Table" : "0Table";
        tableStream = new BinaryReader(compoundFile.getRootStorage().getStream(tableStreamName));

        // The Data stream is optional
        try {
            dataStream = new BinaryReader(compoundFile.getRootStorage().getStream("Data"));
        } catch (RuntimeException exc) {
            // Only InvalidOperationException2 counts as an absent Data stream and leaves
            // dataStream null; any other runtime failure is rethrown.
            if (!(exc instanceof InvalidOperationException2)) {
                throw exc;
            }
        }
    }

    public void prepareForWrite() {
        // Closes both readers taken from the compound file and flushes the main and header
        // writers.
        this.getTableStream().close();
        this.getWordDocumentStream().close();

        this.getMainStream().flush();
        this.getHeaderStream().flush();
    }

    public void writeStreams() {
        // Copies the whole old table stream into the main writer at its current position, so it
        // lands after anything already written there.
        this.getTableStream().getBaseStream().setPosition(0);
        this.getMainStream().write(this.getTableStream().readBytes((int) this.getTableStream().getBaseStream().getLength()));

        // Example: with tableOffset 1000 and position 5000, the 4000 bytes that follow the header
        // in the old WordDocument stream are appended after a fresh copy of the header.
        int len = (int) getPosition() - (int) tableOffset;
        // The header written here holds its values at this moment; save writes it again at offset
        // 0, so slot changes made later still reach the output.
        fib.write(this.getHeaderStream());
        this.getWordDocumentStream().getBaseStream().setPosition(this.tableOffset);
        this.getHeaderStream().write(this.getWordDocumentStream().readBytes(len));
    }

    // Writes the record and stores its offset and length in the header
    public void writeRecord(AbstractMlWriter record) {
        // The offset is the main writer's position before the record writes itself, and the length
        // is how far that position moved afterwards.
        long startPos = this.getMainStream().getBaseStream().getPosition();
        record.visitBinary(this.getMainStream());
        long length = (long) ((long) this.getMainStream().getBaseStream().getPosition() - (long) startPos);
        // The first matching type wins, so a subclass of a type tested earlier here is stored in
        // that earlier type's slots. A record of none of these types is still written, but its
        // place is not stored in the header.
        if (record instanceof ObjectBlock) {
            this.fib.slot2Fifth = startPos;
            this.fib.slot2Sixth = length;
        } else if (record instanceof FcPlc) {
            this.fib.slot2Third = startPos;
            this.fib.slot2Fourth = length;
        } else if (record instanceof StructureRecord) {
            this.fib.slot5First = startPos;
        } else if (record instanceof LcbPlc) {
            this.fib.slot1Fifth = startPos;
            this.fib.slot1Sixth = length;
        } else if (record instanceof StringTableRecord) {
            this.fib.slot2Seventh = startPos;
            this.fib.slot2Eighth = length;
        } else if (record instanceof AssociatedStringTable) {
            this.fib.slot4Eleventh = startPos;
            this.fib.slot4Twelfth = length;
        } else if (record instanceof PageIndexBlock) {
            this.fib.slot5Seventh = startPos;
            this.fib.slot5Eighth = length;
        } else if (record instanceof OfficeArtDrawing) {
            this.fib.slot6Eleventh = startPos;
            this.fib.slot6Twelfth = length;
        } else if (record instanceof SttbfRecordList) {
            this.fib.slot8Ninth = startPos;
            this.fib.slot8Tenth = length;
        } else if (record instanceof FontArray) {
            this.fib.slot10Seventh = startPos;
            this.fib.slot10Eighth = length;
        } else if (record instanceof FkpTable) {
            this.fib.slot10Ninth = startPos;
            this.fib.slot10Tenth = length;
        } else if (record instanceof ExtendedStringTable) {
            this.fib.slot3Fifth = startPos;
            this.fib.slot3Sixth = length;
        } else if (record instanceof EntryBlock) {
            this.fib.slot3Seventh = startPos;
            this.fib.slot3Eighth = length;
        } else if (record instanceof LongIndexBlock) {
            this.fib.slot3Ninth = startPos;
            this.fib.slot3Tenth = length;
        } else if (record instanceof ShortPlc) {
            this.fib.slot2Ninth = startPos;
            this.fib.slot2Tenth = length;
        }
    }

    public void saveToFile(String documentPath) {
        // The stream is flushed and closed after save, and disposed in finally whether or not save
        // succeeds.
        FileStream2 stream = new FileStream2(documentPath, 2, 2);
        try {
            save(stream);
            stream.flush();
            stream.close();
        } finally {
            if (stream != null) {
                {
                    stream.dispose();
                }
            }
        }
    }

    public void save(Stream stream) {
        // Rewinding to 0 overwrites the header copy written earlier with the current header,
        // including the slots filled by writeRecord; the bytes after the header are left as they
        // are.
        this.getHeaderStream().getBaseStream().setPosition(0);
        fib.write(this.getHeaderStream());
        // Each stream is removed and then added again, so the loaded content is replaced by the
        // in-memory buffers.
        compoundFile.getRootStorage().removeItemByKey("WordDocument");
        compoundFile.getRootStorage().addItem("WordDocument", this.getHeaderStream().getBaseStream());

        String tableStreamName = fib.isFlagSet() ? "1Table" : "0Table";
        compoundFile.getRootStorage().removeItemByKey(tableStreamName);
        compoundFile.getRootStorage().addItem(tableStreamName, this.getMainStream().getBaseStream());
        // A Data stream is written even when load found none, holding whatever the data buffer
        // contains, which may be nothing.
        compoundFile.getRootStorage().removeItemByKey("Data");
        compoundFile.getRootStorage().addItem("Data", this.getDataBuffer().getBaseStream());
        compoundFile.save(stream);
    }
}
