/*
 * Reads a run of records from the sink and sends each one to the handler registered for its kind.
 * After the handler runs, any bytes left before the record's declared size are skipped, and
 * reading past that size throws ShapeException. Each handled record is added both to the store's
 * element list and to the returned array.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.drawing.records.ColorRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.shared.graphics.vector.storage.ResourceStore;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.core.shared.graphics.vector.errors.ShapeException;

public class RecordStreamReader
{
	private final ResourceStore stream;
	private final OutputSink reader;

	public RecordStreamReader(ResourceStore stream, OutputSink reader)
	{
		this.stream = stream;
		this.reader = reader;
	}

	public final RecordBase[] readRecords(int length)
	{
		// Returns null rather than an empty array when length is below 12.
		if (length < 12) /** only 1 full emf+ header*/
		{
			return null;
		}

		int leftBytes = length;
		int recIndex = 0;
		ColorRecord lastColorRecord = null;
		ItemList<RecordBase> records = new ItemList<RecordBase>();
		do
		{
			RecordBase record = new RecordBase(stream);
			long recordStartPos = reader.getPosition();

			RecordHandler.readRecordHeader(record, reader);
			RecordHandler handler = RecordHandlerRegistry.getHandler(record.getKind());

			// Passed as a one-slot array so the handler can replace the record with another
			// instance, which is read back here.
			RecordBase[] recordBase = { record };
			boolean isHandled = handler.handle(recordBase, reader);
			record = recordBase[0];

			if (isHandled)
			{
				boolean ignoreAddColorRec = false;
				// A colour record whose colour equals that of the last kept colour record is
				// dropped. Any kept non-colour record clears lastColorRecord, but unhandled
				// records do not.
				if (lastColorRecord instanceof ColorRecord && record instanceof ColorRecord)
				{
					int lastColorVal = ((ColorRecord) lastColorRecord).getColor();
					int curColorVal = ((ColorRecord) record).getColor();
					if (lastColorVal == curColorVal)
					{
						ignoreAddColorRec = true;
					}
				}

				if (!ignoreAddColorRec)
				{
					stream.getElements().addItem(record);
					records.addItem(record);
					lastColorRecord = (record instanceof ColorRecord) ? (ColorRecord) record : null;
				}
			}

			/** Ensure that whole record has been particularly read*/
			int recordLength = (int) (reader.getPosition() - recordStartPos);
			int leftRecordBytes = record.getSize() - recordLength;
			if (leftRecordBytes > 0)
			{
				reader.seek(leftRecordBytes, 1);
				Logger2.logIf(leftRecordBytes > 4, Strings.format(Strings.concat(new String[] { DelegateUtils.getTypeInfo(this).getFullName(),
						" Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}" }),
						new Object[] { leftRecordBytes, record.getKind(), reader.getPosition(), recIndex }));
			}
			else if (leftRecordBytes < 0)
			{
				throw new ShapeException("Readed more bytes than the record size.");
			}
			recIndex++;
			// The loop stops once fewer than 12 bytes remain: length 40 with record sizes 12 and
			// 28 leaves 28 after the first record, then 0.
			leftBytes -= record.getSize();
		} while (leftBytes >= 12);
		return records.toArray(new RecordBase[0]);
	}
}
