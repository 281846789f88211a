/*
 * Walks a block of records of a given byte size: it reads each header, lets the handler chosen by
 * RecordFactory decode the body, then skips any bytes the handler left unread so the next record
 * starts at its declared offset. Accepted records are added both to the metafile's entries and to
 * the returned array, in stream order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing2;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ByteMaskRecord;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.exceptions.PdfParseException;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources.ResourceTable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Reads Emf+ records from the stream and adds them to the metafile instance.
 */
public class RecordReader {
	private final ResourceTable metafile;
	private final Stream2 stream;

	/**
	 * Creates an instance of the <see cref="RecordReader"/> class.
	 *
	 * @param metafile Metafile to read records.
	 * @param stream   Stream that contains serialized data.
	 */
	public RecordReader(ResourceTable metafile, Stream2 stream) {
		this.metafile = metafile;
		this.stream = stream;
	}

	/**
	 * Reads Emf+ records from the stream by the given size.
	 */

	public final BaseRecord[] readRecords(int sizeOfData) {
		// Twelve bytes is the size of one record header, so a smaller block cannot hold a record
		// and yields null rather than an empty array.
		if (sizeOfData < 12) {
			return null;
		}

		ObjectList<BaseRecord> records = new ObjectList<BaseRecord>();

		BaseRecord prevRec = null;

		int index = 0;
		int rest = sizeOfData;

		do {
			BaseRecord parserRecord = new BaseRecord(metafile);

			long position = stream.getPosition();
			RecordHandler.readRecord(parserRecord, stream);

			RecordHandler handler = RecordFactory.getHandler(parserRecord.getHeader());

			BaseRecord[] parserRecords = new BaseRecord[] { parserRecord };
			// The one-element array lets the handler replace the record with a different object,
			// which is read back before it is inspected or stored.
			boolean decodeSuccess = handler.decodeRecords(parserRecords, stream);
			parserRecord = parserRecords[0];

			if (decodeSuccess) {
				boolean canAddToList = true;

				// When two accepted ByteMaskRecord entries in a row share a style, the later one
				// is dropped. prevRec stays on the earlier record, so a whole run of equal styles
				// keeps only its first record.
				if (prevRec instanceof ByteMaskRecord && parserRecord instanceof ByteMaskRecord) {
					ByteMaskRecord prevRecord = (ByteMaskRecord) prevRec;
					ByteMaskRecord nextRecord = (ByteMaskRecord) parserRecord;

					if (prevRecord.getStyle() == nextRecord.getStyle()) {
						canAddToList = false;
					}
				}

				if (canAddToList) {
					this.metafile.getEntries().addItem(parserRecord);
					records.addItem(parserRecord);

					prevRec = parserRecord;
				}
			}

			// The header bytes are counted too, because the position was taken before readRecord.
			// For a record of length 20 that consumed 16 bytes, leftToRead is 4, so the stream
			// skips 4 bytes and no message is written. A record that consumed 24 bytes throws
			// instead.
			int bytesRed = (int) (stream.getPosition() - position);
			int leftToRead = parserRecord.getLength() - bytesRed;
			if (leftToRead > 0) {
				// Go to the next record.
				stream.seek(leftToRead, 1);
				Debug2.writeMessageIf(leftToRead > 4, StringHelper.format(StringHelper.concat(new String[] {
						TypeNames.getType(this).getName(),
						" Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}",
				}), new Object[] { leftToRead, parserRecord.getHeader(), stream.getPosition(), index }));
			} else if (leftToRead < 0) {
				throw new PdfParseException("Readed more bytes than the record size.");
			}

			// A length of zero or less would stop rest from shrinking, so the loop would never
			// end. This check runs after the record may already have been stored.
			if (parserRecord.getLength() <= 0) {
				throw new PdfParseException("Invalid record size.");
			}

			index++;
			// The loop continues while at least one header's worth of bytes remains. With
			// sizeOfData 40 and record lengths 20 and 16, rest drops to 20 and then to 4, and
			// reading stops.
			rest = rest - parserRecord.getLength();
		} while (rest >= 12);

		return records.toArray(new BaseRecord[] {});
	}
}
