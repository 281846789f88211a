package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

/**
 * Reads list of BLIPs.
 */
final class ArtBlipReader extends RecordHeader2 implements RecordHandler {

    private int recordInstance;
    private QsCollection handler;
    private static boolean enabled = false;

    ArtBlipReader(final BinaryReader reader, int instance) throws Exception {
        super(reader);
        this.recordInstance = instance;
    }

    final void setHandler(final QsCollection value) throws Exception {
        this.handler = value;
        // The handler is assigned before reading starts, because readArray calls handle for every
        // entry.
        ArrayReader.readArray(getReader(), getType(), this);
    }

    /**
     * Reads a BLIP and stores it in the handler.
     * 
     * @param reader
     *            {@link BinaryReader} of the stream being parsed
     * @param blipId
     *            Id of the BLIP.
     * @param index
     *            Sequence number of the BLIP with the same Id.
     */
    @Override
    public final void handle(final BinaryReader reader, final int blipId, final int index) throws Exception {
        final ByteMarker marker = new ByteMarker(reader, recordInstance);

        final long position = reader.getStream().getPosition();
        try {
            final QsValue blip;
            // A marker value of 0 stores an empty BLIP and leaves the stream untouched.
            if (marker.markerValue != 0) {
                // The marker counts 2-byte units from this record's position. For example, 0x10
                // seeks 32 bytes past getPosition().
                long nextRecordPosition = getPosition() + (marker.markerValue << 1);
                reader.getStream().seek(nextRecordPosition,
                        0);
                blip = QsValue.read(reader, true, recordInstance);
            } else {
                blip = new QsValue();
            }
            handler.put(blipId, index, blip);
        } finally {
            // Restoring the position lets the array reader continue at the next entry, even if
            // reading the BLIP throws.
            reader.getStream().seek(position, 0);
        }
    }
}
