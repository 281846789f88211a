/*
 * Serializes a WmfImage. It recomputes offsets, writes the optional record set, then the file
 * header, then each record as a common header followed by a body. The body handler is chosen by
 * the record's getSize value, and records whose getSize is 65535 are skipped entirely. Each
 * record's end is its start plus getPosition times two bytes. After writing, the stream is
 * advanced to that end, and overrunning it throws.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafilewriters;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.wmfenums.LabelSize;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.UnsupportedMetafileException;
import com.belvovio.viewer.internal.engine.core.shared.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HandlerRegistry;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.writers.FileHeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.FlaggedRecordWriter;

/**
 * Writes image to WMF format.
 */
public class WmfWriter extends MetafileWriter
{
	public WmfWriter(AsyncStream stream)
	{
		super(stream);
	}

	/**
	 * Writes records.
	 *
	 * @param metafile The metafile.
	 */
	@Override
	protected void writeRecords(MetafileAttributes metafile)
	{
		WmfImage wmf = TypeUtil.cast(metafile, WmfImage.class);

		if (wmf != null)
		{
			// Called before anything is written, so everything written below comes after this
			// update.
			wmf.updateOffsets();
			if (wmf.getRecordSet() != null)
			{
				new FlaggedRecordWriter().writeRecord(wmf.getRecordSet(), getStream());
			}

			new FileHeaderWriter().writeHeader(wmf.getHeader4(), getStream());

			for (int i = 0; i < wmf.getRecords().size(); i++)
			{
				if (((FormatRecord)wmf.getRecords().get(i)).getSize() != 65535)
				{
					FormatRecord r = (FormatRecord)wmf.getRecords().get(i);
					// A getSize value with no registered handler stops the whole write with an
					// exception naming the value.
					HeaderWriter handler = HandlerRegistry.getHandler(r.getSize());
					if (handler == null)
					{
						throw new UnsupportedMetafileException(StringUtil.concat("Unable to write record:",
							EnumConverter.<LabelSize>nameOf(LabelSize.class, r.getSize())));
					}

					// Start of this record, the base for the end-of-record check below.
					long fmo = getStream().getPosition();

					HeaderWriter.writeHeader(r, getStream());
					handler.writeBody(r, getStream());

					// getPosition is masked to unsigned 32 bits, doubled to bytes and masked
					// again. For example, start 40 and getPosition 5 give end 50; if writing left
					// the position at 46, fm is 4 bytes to skip.
					long fm = fmo + (long)((long)((long)(r.getPosition() & 4294967295L) * 2) & 4294967295L)
						- getStream().getPosition();
					if (fm < 0)
					{
						throw new UnsupportedMetafileException("Writed more bytes than RecordSize");
					}
					else if (fm > 0)
					{
						// 1: seek relative to the current position
						getStream().seek(fm, 1);
					}
				}
			}

		}
		else
		{
			throw new UnsupportedMetafileException("Metafile is not WMF image");
		}

	}
}
