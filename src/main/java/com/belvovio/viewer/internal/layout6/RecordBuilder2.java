/*
 * Abstract builder that turns one record, given as a body slice, a header slice and a table of
 * keyed buffers, into a CachedPage or one of its subtypes. build stores its inputs and runs the
 * subclass's initialize; processRecord then reads the size, swaps in a subtype chosen by the
 * 16-bit header code at offset 112, and fills block ids, format flags, trailer and optional
 * properties before handing the record and callback to the serializer. The buffer table, trailer
 * and element sink are set only through their setters, and a null buffer table ends processing
 * right after the size is read.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

abstract class RecordBuilder2
{
	/**
	 * Maps header codes to rotation values; unlisted codes get 2 in createRecordByType, so 7 gives
	 * 1, 1 gives 0 and an unlisted 9 gives 2.
	 */
	private static final Dictionary2<Integer, Integer> typeCodeMap = buildTypeCodeMap();
    private ByteSlice2 header = new ByteSlice2();
	private ByteSlice2 body = new ByteSlice2();

	protected final ByteSlice2 getHeader() {
        return header.copy();
	}
	private void setHeader(ByteSlice2 value) {
        header = value.copy();
    }

	private ByteSlice2 getBody() {
        return body.copy();
	}
	private void setBody(ByteSlice2 value) {
        body = value.copy();
    }

	protected abstract RecordParser4 createEncoder();

	protected abstract RecordReader3 createSerializer();

	protected RecordBase createHelper()
	{
		return new RecordBase();
	}

    private ByteSlice2 trailer = new ByteSlice2();


	protected final ByteSlice2 getTrailer() {
        return trailer.copy();
	}
	protected final void setTrailer(ByteSlice2 value) {
        trailer = value.copy();
    }

    private Context context;


	private Context getContext() {
		return context;
	}

	private void setContext(Context value) {
        context = value;
    }
	private Dictionary3<Integer, ByteSlice2> bufferTable;

	protected final Dictionary3<Integer, ByteSlice2> getBufferTable() {
		return bufferTable;
	}

	protected final void setBufferTable(Dictionary3<Integer, ByteSlice2> value) {
        bufferTable = value;
    }

	protected boolean hasOption() {
            // Tests bit 3 of body byte 8: a byte of 0x0C masks to 8 and yields true, while 0x04
            // masks to 0 and yields false.
            return (getBody().byteAt(8) & (byte)0xFF & 8) != (byte)0;
        }
	private ViewerProcessorBase elementSink;


	protected final ViewerProcessorBase getElementSink() {
		return elementSink;
	}


	protected final void setElementSink(ViewerProcessorBase value) {
        elementSink = value;
    }

	private BufferProvider<ByteSlice2> callback;

	protected final BufferProvider<ByteSlice2> getCallback() {
		return callback;
	}
	private void setCallback(BufferProvider<ByteSlice2> value) {
        callback = value;
    }

	private CachedPage outputRecord;

	protected final CachedPage getOutputRecord() {
		return outputRecord;
	}
	private void setOutputRecord(CachedPage value) {
        outputRecord = value;
    }

	private Dictionary2<Integer, TextRun2> converterMap;

	private int recordType;

	protected RecordBuilder2(Context context)
	{
		setContext(context);
	}

	protected int getRecordLength()
	{
		// Masked to 0..65535 so a set high bit does not produce a negative code; the value selects
		// the record subtype in createRecordByType and is stored as the record's index.
		return BinaryDates.readInt16(getHeader().copy(), 112) & 0xFFFF;
	}

	protected abstract void initialize();

    private static Dictionary2<Integer, Integer> buildTypeCodeMap() {
        Dictionary2<Integer, Integer> typeCodes = new Dictionary2<Integer, Integer>();

        typeCodes.addItem(7, 1);
        typeCodes.addItem(13, 2);
        typeCodes.addItem(1, 0);
        typeCodes.addItem(2, 2);
        typeCodes.addItem(3, 2);
        typeCodes.addItem(6, 1);
        typeCodes.addItem(8, 1);
        typeCodes.addItem(15, 1);
        typeCodes.addItem(12, 1);
        typeCodes.addItem(10, 0);
        typeCodes.addItem(4, 0);
        typeCodes.addItem(11, 0);
        typeCodes.addItem(5, 0);
        typeCodes.addItem(14, 0);

        return typeCodes;
    }

	/// <summary>
	/// Reads the header and buffer table into the output record and passes it to the callback.
	/// </summary>
	private void processRecord()
	{
		// Size is read before the null check so the record returned without a buffer table still
		// carries it, and read again after createRecordByType because that may replace the output
		// record.
		readSize();

		if (getBufferTable() == null) {
            return;
        }

		createRecordByType();

		readSize();

		readHeaderFields();

		readFormatFlags();

		copyExtraData();

		applyOptionalData();

		serializeRecord();
	}

	private void readHeaderFields()
	{
		String blockId = BufferLookup.getString(getBufferTable(), 574619658);
		getOutputRecord().setBlockId(blockId);
        getOutputRecord().setParentBlockId(BufferLookup.getString(getBufferTable(), 574619659));
        getOutputRecord().setNextBlockId(BufferLookup.getString(getBufferTable(), 574619672));
	}

	protected void readSize()
	{
		getOutputRecord().setSize(BinaryDates.readInt32(getHeader().copy(), 4));
	}

	private void serializeRecord()
	{
		if (getCallback() == null) {
            return;
        }

		createSerializer().readRecords(getOutputRecord(), getCallback());
	}

	private void copyExtraData()
	{
		if (getTrailer().getLength() > 0)
		{
			new PropertyWriter().write(getTrailer().copy(), getOutputRecord().getProperties());
		}
	}

	private void applyOptionalData()
	{
		ByteSlice2 block = new ByteSlice2();
        ByteSlice2[] found = new ByteSlice2[]{block};
        // tryGetValue writes the found slice into slot 0 of the one-element array, which serves as
        // an out parameter.
        if (getBufferTable().tryGetValue(574619657, found))
		{
			block = found[0];
            createHelper().applyProperties(block.copy(), getOutputRecord().getProperties());
		}
		// The title is copied into the properties whether or not the optional block exists.
		getOutputRecord().getProperties().setTitle(getOutputRecord().getTitle());
	}

	private void writeBinaryBlock()
	{
		// Only reached from the default branch of createRecordByType right after a ConvertOptions
		// is created and the key is confirmed present, which keeps both the cast and the lookup
		// valid.
		new PageInfoReader((ConvertOptions) getOutputRecord()).apply(getBufferTable().get_Item(574619695).copy());
	}

	public final CachedPage build(ByteSlice2 block, ByteSlice2 header, BufferProvider<ByteSlice2> callback, Dictionary2<Integer, TextRun2> map, int type)
	{
        // recordType is stored before any record exists because createRecordByType constructs each
        // subtype with it.
        this.recordType = type;
		setOutputRecord(new CachedPage(type));

		setBody(block.copy());
		setHeader(header.copy());
		setCallback(callback);
		converterMap = map;

		initialize();

		processRecord();

		return getOutputRecord();
	}

	/**
     Creates the output record that fits the record type read from the header
     and fills in its common fields.
     **/
	private void createRecordByType()
	{
		int recordLength = getRecordLength();
		// Codes 0x01, 0x0E and 0x0F each replace the output record with their own subtype, and the
		// latter two pass it with the buffer table to the element sink, which must be set for
		// them. Any other code yields ConvertOptions only when the buffer table holds the matching
		// key and otherwise keeps the plain CachedPage created in build.
		switch (recordLength)
		{
			case 0x01:
            {
                setOutputRecord(new TableModel(recordType));
                getOutputRecord().setDocument(getContext());
                createEncoder().parse(TypeHelper.coerce(getOutputRecord(), TableModel.class), converterMap);
                break;
            }

            case 0x0E:
            {
                setOutputRecord(new ContainerModel(recordType));
                getElementSink().initialize(getOutputRecord(), getBufferTable());
                break;
            }

            case 0x0F:
            {
                setOutputRecord(new IndexHolder(recordType));
                getElementSink().initialize(getOutputRecord(), getBufferTable());

                break;
            }

            default:
                if (getBufferTable().containsKey(574619695)) {
                    setOutputRecord(new ConvertOptions(recordType));
                    writeBinaryBlock();
                }
                break;
		}

		// These three fields are set on whichever record the switch left in place.
		getOutputRecord().setSelected(hasOption());

		getOutputRecord().setIndex(recordLength);

        getOutputRecord().setRotation(BufferLookup.getValueOrDefault(typeCodeMap, recordLength, 2).intValue());
	}

	private void readFormatFlags()
	{
        // A missing key falls back to an empty slice, and the isNotEmpty guard below then skips
        // both reads.
        ByteSlice2 formatData = BufferLookup.getValueOrDefault(getBufferTable(), 574619655, ByteSlice2.EMPTY.copy()).copy();
        if (formatData.isNotEmpty())
		{
			getOutputRecord().setVisible((formatData.byteAt(7) & (byte)0xFF) != 0);
            getOutputRecord().setType(BinaryDates.readTypeCode(formatData.copy(), 35));
		}
	}
}
