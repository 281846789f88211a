/*
 * Reads consecutive records from the stream until fewer than 12 bytes of the given size remain.
 * For each record it reads the header, picks a handler by the header's type, and lets that handler
 * read and possibly replace the record. Accepted records go both to the context's pending list and
 * to the returned array, except a font record whose glyph matches the previously accepted font
 * record. Bytes a handler leaves unread are skipped, and reading past a record's declared count
 * aborts with an exception.
 */
package com.belvovio.viewer.internal.emf.records;

import com.belvovio.viewer.internal.imaging.engine.core.common.cache.PageCacheHolder;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.a.c.records2.FontRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.io.Stream2;

public class RecordReader
{
	/**
	 * Handed to every new record and receives each accepted record through getPending.
	 */
	private final PageCacheHolder context;
	private final Stream2 stream;

	public RecordReader(PageCacheHolder context, Stream2 stream)
	{
		this.context = context;
		this.stream = stream;
	}

	public final FormatBase[] readRecords(int size)
	{
		// A size too small for one header returns null rather than an empty array.
		if (size < 12)
			return null;

		ArrayList2<FormatBase> records = new ArrayList2<FormatBase>();
		int remaining = size;
		FormatBase previous = null;

		// There is no loop condition; the loop ends only at the break below or through an
		// exception. The counter i is used only in the log message.
		for (int i = 0; ; i++)
		{
			FormatBase record = new FormatBase(context);
			long startPosition = stream.position();
			RecordHandler.readHeader(record, stream);

			RecordHandler handler = RecordHandlers.forType(record.getFlags());
			// The handler may swap in a different record object, so everything after this uses
			// result rather than record.
			FormatBase[] holder = { record };
			boolean handled = handler.readBody(holder, stream);
			FormatBase result = holder[0];

			// A record the handler does not accept is not added, but its bytes are still skipped
			// below using its count.
			if (handled)
			{
				// a font record with the same glyph as the one before it is not added again
				boolean same = false;
				// Compares against the last accepted record, not the last one read, because
				// previous only changes when a record is added.
				if ((previous instanceof FontRecord) && (result instanceof FontRecord))
				{
					FontRecord prevFont = (FontRecord) previous;
					FontRecord currFont = (FontRecord) result;
					same = prevFont.getGlyph() == currFont.getGlyph();
				}

				if (!same)
				{
					context.getPending().add(result);
					records.add(result);
					previous = result;
				}
			}

			// The consumed byte count includes the header, so getCount is treated as the whole
			// record size. For example, count 40 with 34 consumed leaves 6, which is logged, while
			// 3 left would be skipped without a log entry.
			int consumed = (int) (stream.position() - startPosition);
			int leftBytes = result.getCount() - consumed;
			if (leftBytes > 0)
			{
				stream.seek(leftBytes, 1);
				DebugLog.logIf(leftBytes > 4, StringUtils.format(
						StringUtils.concat(new String[] { ObjectUtils.getTypeOf(this).getName(),
								" Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}" }),
						new Object[] { leftBytes, result.getFlags(), stream.position(), i }));
			}
			else if (leftBytes < 0)
				throw new ProcessingException("Readed more bytes than the record size.");

			// Remaining drops by the declared count, not the bytes consumed. With size 100 and
			// counts 40 then 52, remaining goes 60 then 8, and the loop stops.
			remaining -= result.getCount();
			if (remaining < 12)
				break;
		}

		// Dropped font duplicates and rejected records are not in this array.
		return records.toArray(new FormatBase[0]);
	}

}
