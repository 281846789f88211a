/*
 * Splits a block of EMF+ data into BaseRecord objects. For each record it reads the header, looks
 * up a handler by record type and lets that handler read the body. It then checks how many bytes
 * the handler consumed against the record's declared size. The reader and its base stream share
 * one position, so handlers must read through the same reader.
 */
package com.belvovio.viewer.internal.emfplus.records;

import com.belvovio.viewer.internal.codec.CodecException;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.io.Stream;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class EmfPlusRecordReader
{
	private final RasterizationState context;
	private final Stream stream;
	private final InputStreamReader2 reader;

	public EmfPlusRecordReader(RasterizationState context, InputStreamReader2 reader)
	{
		this.context = context;
		this.stream = reader.getBaseStream();
		this.reader = reader;
	}

	/**
	 * Returns null when dataSize is under 12; otherwise the do-while reads at least one record.
	 * Records a handler rejects still consume their bytes but are left out of the result.
	 */
	public BaseRecord[] readRecords(int dataSize)
	{
		// 12 bytes is the size of a record header
		if (dataSize < 12)
			return null;

		ItemList records = new ItemList<>();
		int leftDataSize = dataSize;
		int recordIndex = 0;

		do
		{
			BaseRecord record = new BaseRecord();
			long startPosition = stream.getPosition();
			EmfPlusRecordHandler.readHeader(record, reader);
			EmfPlusRecordHandler handler = EmfPlusRecordRegistry.getHandler(record.getType());
			// The one-element array lets the handler swap in a different record object, which is
			// read back before the size check.
			BaseRecord[] temp = new BaseRecord[]{record};
			boolean isAccepted = handler.accepts(temp, reader, context);
			record = temp[0];
			if (isAccepted)
				records.addItem(record);

			int readDataSize = (int) (stream.getPosition() - startPosition);
			// Example: a declared size of 20 with 16 bytes read leaves 4, which are skipped
			// without a log; 6 left would be skipped and logged.
			int leftBytes = record.getSize() - readDataSize;
			if (leftBytes > 0)
			{
				stream.seek(leftBytes, 1);
				Logger2.logIf(leftBytes > 4, Strings.format(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"}), new Object[]{leftBytes, record.getType(), stream.getPosition(), recordIndex}));
			}
			else if (leftBytes < 0)
				throw new CodecException("Was read more bytes than the record size.");

			recordIndex++;
			// The count drops by the declared size, not the bytes read, so it tracks the data
			// block even after a skip; a tail under 12 bytes is not read.
			leftDataSize -= record.getSize();
		} while (leftDataSize >= 12);

		return (BaseRecord[]) records.toArray(new BaseRecord[0]);
	}
}
