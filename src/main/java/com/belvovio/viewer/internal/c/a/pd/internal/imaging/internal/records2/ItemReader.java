/*
 * Reads a stream of metafile records through a BinaryReader over the base stream of an
 * OffsetStream. checkFormat and readItem each read one record and accept it only as a type-1
 * header whose owner reports a valid sequence; readItem stores an accepted header in the image.
 * Records after the header are either all collected by parseItems into the image cache, or read
 * one per call by readNextItem after setHeader, with reset clearing that cursor. Each record is
 * read at a saved position, and the stream then moves to that position plus the record's declared
 * size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.BlockHandlerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BitmapRecordHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.EmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EncryptionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;

/**
 * Image item reader.
 */
public class ItemReader extends DrawingSettings {
    private final BinaryReader reader;
    private final OffsetStream source;
    /**
     * When both counters are -1, no header has been accepted, and isExhausted reports true because
     * the two values are equal.
     */
    private int headerCount = -1;
    private int readCount = -1;
    /**
     * Handler context shared across readNextItem calls; setHeader creates it and reset drops it.
     */
    private ReadContext state = null;

    /**
     * Initializes a new instance of the class.
     *
     * @param source The source.
     */
    public ItemReader(OffsetStream source) {
        super(source.getBaseStream());

        // Wraps the inherited stream, so the reader and the position checks below share one
        // position.
        this.reader = new BinaryReader(stream);
        this.source = source;
    }

    /**
     * Checks that stream contains supported image format.
     *
     * @param options The data read options.
     * @return True if stream is correct.
     */
    @Override
    public boolean checkFormat(ImageDataOptions options) {
        // Reads the first record and does not rewind the stream afterwards.
        MetafileRecordBase metafileRecord = BlockHandler.readRecord(this.reader);
        if (metafileRecord.getRecordType() == 1) {
            EncryptionInfo emfHeaderRecord = BitmapRecordHandler2.tryReadHeader(metafileRecord, this.reader);
            if (emfHeaderRecord != null && emfHeaderRecord.getOwner().hasValidSequence()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the item from opened stream.
     *
     * @return Image item.
     */
    @Override
    public ImageItem readItem() {
        // The image is returned even when the header is rejected; it then has no document, and
        // parseItems returns at once.
        EmfImage result = new EmfImage();
        result.setDataStreamContainer(this.source);

        EncryptionInfo header = BitmapRecordHandler2.parseRecord(
            BlockHandler.readRecord(this.reader), this.reader);

        if (header != null && header.getOwner().hasValidSequence()) {
            result.getCached().addItem(header);
            result.setDocument(header);
        }

        return result;
    }

    /**
     * Collects all records in the document.
     *
     * @param image The image.
     */
    public void parseItems(EmfImage image) {
        ReadContext state = new ReadContext();

        EncryptionInfo header = image.getDocument();
        if (!(header != null && header.getOwner().hasValidSequence())) {
            return;
        }

        ObjectList itemsCache = image.getCached();

        // One less than the header's row-bytes value is the number of records read after the
        // header.
        final int recordCount = header.getOwner().getRowBytes() - 1;

        // Holds the container's sync root for the whole loop, because the loop moves the shared
        // stream position.
        synchronized (image.getDataStreamContainer().getSyncRoot()) {
            for (int count = 0; count < recordCount; count++) {
                final long position = this.stream.getPosition();
                MetafileRecordBase record = BlockHandler.readRecord(this.reader);

                // Stops when a record would reach or pass the end: at position 100 with size 40
                // and length 132, 40 - 8 + 100 = 132, so the method returns.
                if (record.getSize() - 8 + position >= this.stream.getLength()) {
                    return;
                }

                BlockHandler handler = BlockHandlerFactory.getHandler(record.getRecordType());

                // A one-element array lets the handler swap in a replacement record, which is read
                // back before caching and seeking.
                MetafileRecordBase[] recordBase = new MetafileRecordBase[1];
                recordBase[0] = record;
                boolean result = handler.read(recordBase, this.reader, state);
                record = recordBase[0];
                if (result) {
                    itemsCache.addItem(record);
                }

                // Seeks by the declared size, so the next record is found however many bytes the
                // handler consumed.
                this.stream.setPosition(position + record.getSize());
            }
        }
    }

    /**
     * Sets the header.
     *
     * @param header The header.
     */
    public void setHeader(EncryptionInfo header) {
        // Once a header has been accepted, a second call without reset throws; a null or invalid
        // header leaves the counters at -1, so the call can be repeated.
        if (this.headerCount > -1) {
            throw new ImagingException("Double run parsing.");
        }

        if (header == null) {
            return;
        }

        ExtendedHeader extendedHeader = header.getOwner();
        if (extendedHeader.hasValidSequence()) {
            this.state = new ReadContext();
            this.headerCount = extendedHeader.getRowBytes() - 1;
            this.readCount = 0;
        }
    }

    /**
     * Parses each record in stream and returns it.
     *
     * @return Record object.
     */
    public MetafileRecordBase readNextItem() {
        if (this.readCount < this.headerCount) {
            MetafileRecordBase record = null;
            final long position = this.stream.getPosition();
            MetafileRecordBase metafileRecord = BlockHandler.readRecord(this.reader);
            BlockHandler handler = BlockHandlerFactory.getHandler(metafileRecord.getRecordType());

            // A record that runs past the end sets readCount to headerCount, so isExhausted turns
            // true and later calls return null.
            if (metafileRecord.getSize() - 8 + position >= this.stream.getLength()) {
                this.readCount = this.headerCount;
                return null;
            }

            MetafileRecordBase[] recordBase = new MetafileRecordBase[1];
            recordBase[0] = metafileRecord;
            boolean result = handler.read(recordBase, this.reader, this.state);
            metafileRecord = recordBase[0];
            // A null result can also mean the handler declined this record while the count still
            // advanced; test isExhausted to tell this apart from the end.
            if (result) {
                record = metafileRecord;
            }

            this.stream.setPosition(position + metafileRecord.getSize());
            this.readCount++;

            return record;
        }

        return null;
    }

    /**
     * Sets to default state the rows items reader.
     */
    public void reset() {
        this.headerCount = -1;
        this.readCount = -1;
        this.state = null;
    }

    /**
     * Gets a value indicating whether all records are read.
     *
     * @return true if records are read completely; otherwise, false.
     */
    public boolean isExhausted() {
        // Also true before setHeader and after reset, when both values are -1, and right after a
        // header whose row-bytes value is 1.
        return this.readCount == this.headerCount;
    }
}
