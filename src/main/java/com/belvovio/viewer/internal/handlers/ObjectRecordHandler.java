/*
 * Reads an object-definition record, optionally reassembling its data from several continuation
 * records, then parses the object with a reader picked by the record's high value. The result is
 * stored in the owner's object table. Continuation chunks accumulate in the owner's stream table
 * under the low byte of getLow until their total reaches the declared size, and only then is the
 * object parsed.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.ba.BaseStructure;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.a.c.records.BrushReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ContainerRecordReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ExtendedReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ImageBlockDecoder;
import com.belvovio.viewer.internal.c.a.a.c.records.ImageRefReader;
import com.belvovio.viewer.internal.c.a.a.c.records.LayerReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ObjectHeaderReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PageNodeReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PathReader2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FontRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

/// Reads the body of a FontRecord and stores the parsed object in the owner's object table.
///  
public class ObjectRecordHandler extends RecordHandler {

	@Override
	public boolean readBody(FormatBase[] recordx, Stream2 stream) {
		FontRecord record = new FontRecord(recordx[0]);
		StreamReader2 reader = new StreamReader2(stream);

		int partialSize;
		int size;

		if (record.isAscending()) {
			// Object data split across records is buffered per object id until it is complete
			record.setLevel(record.getExtra());
			// The record's original extra value becomes the level, and four of those bytes are the
			// size int32 read next. For example, an extra of 24 leaves 20 data bytes in this
			// chunk.
			int dataLength = record.getLevel() - 4;
			record.setExtra(reader.readInt32());
			size = record.getExtra();

			if (size < 0)
				throw new ProcessingException("The object size is not valid.");
			// A negative size, or a chunk longer than the bytes left in the stream, throws before
			// the buffer is allocated.
			if (dataLength < 0 || dataLength > stream.length2() - stream.position())
				throw new ProcessingException("Object data size is out of stream bounds.");

			if (!record.getOwner().getStreamTable().containsKey(record.getLow() & 0xFF))
				record.getOwner().getStreamTable().put(record.getLow() & 0xFF, new ByteArrayStream());
			Stream2 curStream = (Stream2) record.getOwner().getStreamTable().get(record.getLow() & 0xFF);

			byte[] buff = new byte[dataLength];
			reader.read(buff, 0, buff.length);
			curStream.write(buff, 0, buff.length);

			// While the buffered length is below the declared size, the record is returned without
			// a structure and the buffer stays in the table for the next chunk.
			if (curStream.length2() < size) {
				recordx[0] = record;
				return true;
			} else {
				// Once the data is complete, the entry is removed so a later object with the same
				// id starts a fresh buffer. The buffer is then rewound so parsing begins at its
				// first byte.
				record.getOwner().getStreamTable().remove(record.getLow() & 0xFF);

				partialSize = size;
				curStream.seek(0, 0);
				reader = new StreamReader2(curStream);
			}
		} else {
			// Without continuation the whole object is in this record, so the partial size and the
			// total size are both the extra value.
			partialSize = record.getExtra();
			size = partialSize;
		}

		long startPosition = stream.position();

		BaseStructure structure;
		
		// A high value of 0, or any value outside 1 to 9, throws. The size-aware readers receive
		// the total size, and the image decoder also receives the partial size.
		switch (record.getHigh()) {
		case 0:
			throw new ProcessingException("The object is not a valid object.");
		case 9:
			structure = ExtendedReader.readExtended(reader);
			break;
		case 1:
			structure = new BrushReader(size).read(reader);
			break;
		case 2:
			structure = new ContainerRecordReader(size).readContainer(reader);
			break;
		case 3:
			structure = PathReader2.readPath(reader);
			break;
		case 0x04:
			structure = LayerReader.readLayer(reader);
			break;
		case 0x05:
			structure = new ImageBlockDecoder(null, partialSize, size).decodeImage(reader);
			break;
		case 0x06:
			structure = ObjectHeaderReader.read(reader);
			break;
		case 0x07:
			structure = PageNodeReader.readPageNode(reader);
			break;
		case 0x08:
			structure = ImageRefReader.read(reader);
			break;
		default:
			throw new ProcessingException(StringUtils.concat("Unknown object type: ", Int32Utils.toInt32String(record.getHigh())));
		}

		record.setStructure(structure);

		int readedBytes = (int) (stream.position() - startPosition);

		// Reading past partialSize throws, but leaving more than four bytes unread only logs. For
		// example, with partialSize 100, reading 95 bytes logs and reading 97 does not.
		if (readedBytes > partialSize)
			throw new ProcessingException("Stream position is out of object bounds.");

		DebugLog.logIf((partialSize - readedBytes) > 4, StringUtils.concat(ObjectUtils.getTypeOf(this).getName(), " Unparsed data remains in the stream. PartialSize = ",
				Int32Utils.toInt32String(partialSize), ", ReadedBytes = ", Int32Utils.toInt32String(readedBytes)));

		record.getOwner().getObjectTable().put(CharFactory.castToInt32(record.getLow(), 6), structure);

		recordx[0] = record;
		return true;
	}

}
