/*
 * Sets up a RecordBuilder2 with a CellFormatReader encoder over the buffer table, a
 * RecordReaderImpl serializer, a buffer table and trailer taken from the callback, and a payload
 * cut from the header once the size is read.
 */
package com.belvovio.viewer.internal.layout6;

class FrameContentBuilder extends RecordBuilder2 {
    FrameContentBuilder(Context context) {
        super(context);
    }

    @Override
    protected RecordParser4 createEncoder() {
        return new CellFormatReader(getBufferTable());
    }

    @Override
    protected RecordReader3 createSerializer() {
        return new RecordReaderImpl();
    }

    @Override
    protected void initialize() {
        if (getCallback() == null) {
            setBufferTable(null);
            setTrailer(new ByteSlice2());
            return;
        }
        setBufferTable(new ObjectTableReader(((ByteSlice2) getCallback().getField(541065222)).copy()).getEntries());
        ByteSlice2 val = new ByteSlice2();
        ByteSlice2[] trailer = new ByteSlice2[] { val };
        // tryGetField fills the one-element array and returns whether field 574619668 exists; when
        // it does not, setTrailer is not called here.
        boolean blnVal = getCallback().tryGetField(574619668, trailer);
        val = trailer[0];
        if (blnVal) {
            setTrailer(val.copy());
        }
        addLoader(new ByteListLoader());
    }

    @Override
    protected void readSize() {
        super.readSize();
        // The payload slice starts 16 bytes before the header's end, e.g. at 48 for a 64-byte
        // header.
        if (getHeader().isNotEmpty()) {
            getOutputRecord().setPayload(BinaryDates.readSlice(getHeader().copy(), (getHeader().getLength() - 16))
                    .toRecord());
        }
    }
}
