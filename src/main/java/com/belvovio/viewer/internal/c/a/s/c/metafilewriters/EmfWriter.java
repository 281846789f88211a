/*
 * Serializes an EmfMetafile's record list to the writer's stream, looking up a codec for each
 * record type in HandlerRegistry. Each record's stored offset must equal the stream position
 * before it is written, so records must be contiguous and in list order. After the codec writes,
 * any gap up to the record's stored end is skipped by seeking forward. Any other metafile type,
 * any record type without a codec and any offset mismatch each throw.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafilewriters;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.EmfRecordType;
import com.belvovio.viewer.internal.c.a.s.c.emfcodecs.HandlerRegistry;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;

/**
 * Writes image to EMF format.
 */
public class EmfWriter extends MetafileWriter
{
	public EmfWriter(AsyncStream stream)
	{
		super(stream);
	}

	/**
	 * Writes image as list of records.
	 *
	 * @param metafile The metafile.
	 */
	@Override
	protected void writeRecords(MetafileAttributes metafile)
	{
		// Null when the metafile is not an EmfMetafile, which routes control to the exception at
		// the end.
		EmfMetafile emf = TypeUtil.cast(metafile, EmfMetafile.class);

		if (emf != null)
		{
			RecordWriter writer = new RecordWriter(getStream());

			for (int i = 0; i < emf.getRecords().size(); i++)
			{
				DocumentObject record = (DocumentObject)emf.getRecords().get(i);
				RecordCodec handler = HandlerRegistry.findHandler(record.getRecordType());
				if (handler == null)
				{
					throw new MetafileStateException(StringUtil.concat("Unable to write record:",
						EnumConverter.<EmfRecordType>nameOf(EmfRecordType.class, record.getRecordType())));
				}

				// Detects a record whose stored offset disagrees with the bytes already written,
				// for example a record at offset 100 when only 96 bytes precede it.
				if (record.getOffset() != writer.getStream().getPosition())
				{
					throw new InvalidStateException(StringUtil.concat("Invalid writer position. Record index=",
						IntUtils.toStringInvariant(i)));
				}

				handler.write(record, writer);

				// Gap to the record's declared end: with offset 100, length 24 and position 118
				// after writing, 6 bytes are skipped. If the codec wrote past the end, no seek
				// happens and any next record's offset check throws.
				int fillBytes = (int)((record.getOffset() + record.getLength()) - writer.getStream().getPosition());

				if (fillBytes > 0)
				{
					// 1: seek relative to the current position
					writer.getStream().seek(fillBytes, 1);
				}

			}

		}
		else
		{
			throw new MetafileStateException("Metafile is not EMF image");
		}

	}
}
