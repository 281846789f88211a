/*
 * Sets up record reading from a callback: its value 1 becomes the buffer table that createEncoder
 * hands to the parser, and its optional value 3 becomes the trailer.
 */
package com.belvovio.viewer.internal.layout6;

class DocumentRecordHandler extends RecordBuilder2 {
    public DocumentRecordHandler(Context context) {
        super(context);
    }

    @Override
    protected RecordParser4 createEncoder() {
        return new BufferTableParser(getBufferTable());
    }

    @Override
    protected RecordReader3 createSerializer() {
        return new DefaultRecordReader();
    }

    @Override
    protected void initialize() {
        // Without a callback the table is cleared and the trailer set empty.
        if (getCallback() == null) {
            setBufferTable(null);
            setTrailer(new ByteSlice2());
            return;
        }

        setBufferTable(new ObjectTableReader(((ByteSlice2) getCallback().getValue(1)).copy()).getEntries());
        setElementSink(new CodeMapRecordHandler());

        ByteSlice2 trailer = new ByteSlice2();
        ByteSlice2[] outParam = new ByteSlice2[] { trailer };
        // The one-element array is the out parameter; the trailer is only replaced when value 3 is
        // present.
        boolean hasTrailer = getCallback().tryGetValue(3, outParam);
        trailer = outParam[0];
        if (hasTrailer) {
            setTrailer(trailer.copy());
        }
    }
}
