/*
 * Parses a metafile from a stream in two phases. open scans the optional placeable and clipboard
 * headers at the front, then reads the mandatory WmfHeader, whose size fields set the byte budget
 * for the records that follow. Each readRecord call then reads a six-byte record header and that
 * record's parameter bytes, creates a record object chosen by function number, and lets it parse
 * the bytes. readRecord returns null once the budget or the stream runs out. open must run first
 * because it sets the stream and the budget, and the three getters expose whichever headers open
 * found.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.wmf;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.io.BinaryIo;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.headers.ClearState;
import com.belvovio.viewer.internal.c.a.i.internal.headers.ClipboardHeader16;
import com.belvovio.viewer.internal.c.a.i.internal.headers.ClipboardHeader32;
import com.belvovio.viewer.internal.c.a.i.internal.headers.ClipboardMetaheader;
import com.belvovio.viewer.internal.c.a.i.internal.headers.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.i.internal.headers.WmfHeader;
import com.belvovio.viewer.internal.c.a.i.internal.textout.BitBltRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.DibBitBltRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.DibStretchBltRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.StretchBltRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.StretchDibRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records8.RawRecord;
import com.belvovio.viewer.internal.c.a.i.internal.escape2.EscapeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.textout.ArcRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.ChordRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.EllipseRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.textout.ExtTextOutRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.textout.FillRegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.textout.FrameRegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.textout.InvertRegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.textout.LineToRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.textout.PaintRegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.textout.PatBltRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PieRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PolyPolygonRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PolygonRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PolylineRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.textout.RectangleRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.RoundRectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.TextOutRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphicobjects.CreateBrushIndirectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphicobjects.CreateFontIndirectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphicobjects.CreatePaletteRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphicobjects.CreatePatternBrushRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphicobjects.CreatePenIndirectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphicobjects.CreateRegionRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.DeleteObjectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphicobjects.DibCreatePatternBrushRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphicobjects.SelectClipRegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphicobjects.SelectObjectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.ExcludeClipRectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.IntersectClipRectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.MoveToRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.OffsetClipRegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.OffsetViewportOrgRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.OffsetWindowOrgRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.RealizePaletteRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.RestoreStateRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.SaveStateRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.ScaleViewportExtRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.ScaleWindowExtRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetBkColorRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetBkModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetMapModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetPolyFillModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetRop2Record;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetStretchBltModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetTextAlignRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetTextCharExtraRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetTextColorRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetViewportExtRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetViewportOrgRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetWindowExtRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metafileRecords.SetWindowOrgRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/// Reader for WMF files format.
public final class WmfReader
{
	/**
	 * Source of all bytes; it is null until open supplies one, and both phases consume it strictly
	 * forward.
	 */
	private InputStream stream;
	/**
	 * Counts records parsed successfully, so in an error message it equals the zero-based index of
	 * the record that failed.
	 */
	private int recordCount;
	/**
	 * Records queued here are handed out by readRecord, oldest first, before any new bytes are
	 * read.
	 */
	private ArrayList pendingRecords = new ArrayList(); // of BaseRecord

	/**
	 * Reused for every record: bytes 0 to 3 hold the record length and bytes 4 and 5 hold the
	 * function number.
	 */
	private byte[] recordHeaderBuffer = new byte[6];

	byte[] buffer = null;
	/**
	 * Bytes of record data still expected according to the WmfHeader; readRecord decrements it and
	 * stops when fewer than six remain.
	 */
	long bytesRemaining = 0;

	/**
	 * Stays null when no placeable header is present or when its bounds have zero width or height.
	 */
	PlaceableHeader placeableRecord;
	ClipboardMetaheader headerRecord;
	WmfHeader trailerRecord;

	public WmfReader()
	{
		stream = null;
	}

	/**
	 * Rejects a null stream, resets the record count and parses all headers at once, so readRecord
	 * can start at the first record afterwards.
	 */
	public void open(InputStream stream) throws FormatException2
	{
		if (stream == null)
			throw new InvalidParameterException("Stream cannot be null.");
		this.stream = stream;
		this.recordCount = 0;

		parseMetafile();
	}

	private void parseMetafile() throws FormatException2
	{
		try
		{
			Object record = null;

			// Starts empty so the first readBytes call allocates a fresh buffer; index marks where
			// unread bytes begin inside buffer.
			byte[] buffer = new byte[0];
			int index = 0;

			try
			{
				for (;;)
				{
					// Peeks four bytes. When no prefix header matches, they are kept in buffer at
					// index 0, and the WmfHeader read below reuses them as its first four bytes.
					buffer = readBytes(buffer, index, 4);
					index = 0;

					// We can get only ClipboardHeader or PlaceableHeader, or WmfHeader
					// records here.
					short word1 = BinaryIo.readShort(buffer, 0);
					short word2 = BinaryIo.readShort(buffer, 2);

					// Placeable metafile key 0x9AC6CDD7
					if (word1 == -12841 && word2 == -25914)
					{
						// The 4 probe bytes are carried over and 18 more are read, giving a
						// 22-byte buffer; index then points past what PlaceableHeader consumed, so
						// the next probe continues from there.
						buffer = readBytes(buffer, index, 22);
						index = 0;

						PlaceableHeader placeableHeader = new PlaceableHeader();
						index += placeableHeader.read(buffer, index);

						// A placeable header with empty bounds is still consumed from the stream
						// but is not stored.
						if (placeableHeader.bounds.getWidth() == 0 || placeableHeader.bounds.getHeight() == 0)
							record = null;
						else
						{
							record = placeableHeader;

							this.placeableRecord = (PlaceableHeader)record;
						}
					}
					else if ((word1 < 0 || word1 > 2) || word2 != 9)
					{
						// Reached when the words do not look like a WmfHeader start; a first word
						// outside 1..8 ends the scan, and a first word of 0 also breaks here.
						if (word1 <= 0 || word1 > 8)
							break;


						ClipboardMetaheader header;
						// A zero second word selects the 16-byte ClipboardHeader32 layout; any
						// other value selects the 8-byte ClipboardHeader16 layout.
						if (word2 == 0)
						{
							buffer = readBytes(buffer, index, 16);
							header = new ClipboardHeader32();
						}
						else
						{
							buffer = readBytes(buffer, index, 8);
							header = new ClipboardHeader16();
						}

						index = 0;
						index += header.read(buffer, index);

						record = header;

						this.headerRecord = (ClipboardMetaheader)record;
					}
					else
						break;
				}

				// Reading WmfHeader.
			}
			catch (FormatException2 error)
			{
				// Ignored: the WMF header is read below anyway.
			}

			WmfHeader wmfHeader = new WmfHeader();
			// With the usual 4 leftover probe bytes at index 0, readBytes builds an 18-byte buffer
			// from them plus 14 new bytes from the stream.
			index += wmfHeader.read(readBytes(buffer, index, 18), 0);

			record = wmfHeader;

			this.trailerRecord = (WmfHeader)record;

			// Both values are counted in two-byte words, as the doubling shows: for example, a
			// size of 1000 with 9 header words leaves (1000 - 9) * 2 = 1982 bytes for records.
			bytesRemaining = (this.trailerRecord.getSize() - this.trailerRecord.getHeaderWords());
			bytesRemaining *= 2;
		}
		catch (IOException error)
		{
			throw new FormatException2("IOException occured during metafile reading", error);
		}
	}

	/**
	 * Returns a new array that starts with the unconsumed bytes of buffer from index onward and
	 * holds at least count bytes, reading only the shortfall from the stream. When enough bytes
	 * are already there, it copies all of them, so the result may be longer than count.
	 */
	private byte[] readBytes(byte[] buffer, int index, int count) throws IOException
	{
		if (buffer.length - index < count)
		{
			byte[] localBuffer = new byte[count];

			int delta = buffer.length - index;
			// A negative delta means the caller consumed more bytes than buffer held, so the
			// excess is skipped in the stream to keep later reads aligned.
			if (delta < 0)
				stream.skip(-delta);
			int i = 0;
			while (index < buffer.length)
			{
				localBuffer[i] = buffer[index++];
				i++;
			}

			fillBuffer(localBuffer, i, count - i);
			buffer = localBuffer;
		}
		else
		{
			byte[] localBuffer = new byte[buffer.length - index];

			int i = 0;
			while (index < buffer.length)
			{
				localBuffer[i] = buffer[index++];
				i++;
			}

			fillBuffer(localBuffer, i, count - i);
			buffer = localBuffer;
		}
		return buffer;
	}

	/**
	 * Loops because a single read may return fewer bytes than asked. A count of zero or less reads
	 * nothing, and end of stream before endIndex raises IOException.
	 */
	private void fillBuffer(byte[] dstBuffer, int index, int count) throws IOException
	{
		int endIndex = index + count;

		if (index < endIndex)
		{
			for (int i = index; i < endIndex; )
			{
				int k;
				k = stream.read(dstBuffer, i, endIndex - i);
				if (k < 0)
					throw new IOException("Unexpected end of file.");
				i += k;
			}
		}
	}

	/**
	 * Reads exactly count bytes in chunks of at most 8192. For 20000 bytes with full reads, that
	 * is 8192, 8192 and 3616. A count of 0 yields an empty array, and end of stream raises
	 * IOException.
	 */
	private byte[] readRecordParams(int count) throws IOException
	{
		byte[] chunk = new byte[Math.min(count, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = count;
		while (remaining > 0)
		{
			int k = stream.read(chunk, 0, Math.min(chunk.length, remaining));
			if (k < 0)
				throw new IOException("Unexpected end of file.");
			out.write(chunk, 0, k);
			remaining -= k;
		}
		return out.toByteArray();
	}

	/**
	 * Synchronized so that concurrent callers each get a distinct record, although open and the
	 * getters are not synchronized. It returns null at the end of data, on a zero-length record,
	 * or when fewer than four header bytes could be read.
	 */
	public synchronized BaseRecord readRecord() throws FormatException2
	{
		if (!pendingRecords.isEmpty())
		{
			BaseRecord rec = (BaseRecord)pendingRecords.get(0);
			pendingRecords.remove(0);
			return rec;
		}

		BaseRecord record = null;

		if (bytesRemaining <= 3)
		{
			return null;
		}

		try
		{
			if (bytesRemaining < 6)
			{
				return null;
			}

			/* Read the record header */
			int k = 0;
			int n;

			// Keeps reading until the six-byte header is full or the stream returns nothing more,
			// since one read may deliver only part of it.
			do
			{
				n = stream.read(recordHeaderBuffer, k, recordHeaderBuffer.length - k);
				if (n > 0)
					k += n;
			}
			while (n > 0);

			// The budget is charged for the full header before the checks below, so a truncated
			// header still uses it up.
			bytesRemaining -= 6;

			// Fewer than four bytes is treated as a clean end of stream, while four or five bytes
			// is a truncated record and raises an error.
			if (k < 4)
			{
				return null;
			}
			if (k != 6)
			{
				throw new FormatException2("Unexpected end of file.");
			}

			int recordLength = BinaryIo.readInt(recordHeaderBuffer, 0);

			// A record length of zero ends reading just like the end of the budget.
			if (recordLength == 0)
				return null;

			short functionId = BinaryIo.readShort(recordHeaderBuffer, 4);

			// The length counts two-byte words including the six-byte header. For example, 3 words
			// give 0 parameter bytes and 5 words give 4, while 1 or 2 words give a negative size
			// that is rejected.
			int paramSize = recordLength * 2 - 6;
			if (paramSize < 0)
			{
				throw new FormatException2("File broken.");
			}

			byte[] buff = readRecordParams(paramSize);

			bytesRemaining -= paramSize;

			// Dispatch on the WMF record function number.
			switch (functionId)
			{
				case 0:
					record = new ClearState();
					break;
				case 30:
					record = new SaveStateRecord();
					break;
				case 53:
					record = new RealizePaletteRecord();
					break;
				case 247:
					record = new CreatePaletteRecord();
					break;
				case 258:
					record = new SetBkModeRecord();
					break;
				case 259:
					record = new SetMapModeRecord();
					break;
				case 260:
					record = new SetRop2Record();
					break;
				case 262:
					record = new SetPolyFillModeRecord();
					break;
				case 263:
					record = new SetStretchBltModeRecord();
					break;
				case 264:
					record = new SetTextCharExtraRecord();
					break;
				case 295:
					record = new RestoreStateRecord();
					break;
				case 298:
					record = new InvertRegionRecord();
					break;
				case 299:
					record = new PaintRegionRecord();
					break;
				case 300:
					record = new SelectClipRegionRecord();
					break;
				case 301:
					record = new SelectObjectRecord();
					break;
				case 302:
					record = new SetTextAlignRecord();
					break;
				case 322:
					record = new DibCreatePatternBrushRecord();
					break;
				case 496:
					record = new DeleteObjectRecord();
					break;
				case 505:
					record = new CreatePatternBrushRecord();
					break;
				case 513:
					record = new SetBkColorRecord();
					break;
				case 521:
					record = new SetTextColorRecord();
					break;
				case 523:
					record = new SetWindowOrgRecord();
					break;
				case 524:
					record = new SetWindowExtRecord();
					break;
				case 525:
					record = new SetViewportOrgRecord();
					break;
				case 526:
					record = new SetViewportExtRecord();
					break;
				case 527:
					record = new OffsetWindowOrgRecord();
					break;
				case 529:
					record = new OffsetViewportOrgRecord();
					break;
				case 531:
					record = new LineToRecord();
					break;
				case 532:
					record = new MoveToRecord();
					break;
				case 544:
					record = new OffsetClipRegionRecord();
					break;
				case 552:
					record = new FillRegionRecord();
					break;
				case 762:
					record = new CreatePenIndirectRecord();
					break;
				case 763:
					record = new CreateFontIndirectRecord();
					break;
				case 764:
					record = new CreateBrushIndirectRecord();
					break;
				case 804:
					record = new PolygonRecord();
					break;
				case 805:
					record = new PolylineRecord();
					break;
				case 1040:
					record = new ScaleWindowExtRecord();
					break;
				case 1042:
					record = new ScaleViewportExtRecord();
					break;
				case 1045:
					record = new ExcludeClipRectRecord();
					break;
				case 1046:
					record = new IntersectClipRectRecord();
					break;
				case 1048:
					record = new EllipseRecord();
					break;
				case 1051:
					record = new RectangleRecord();
					break;
				case 1065:
					record = new FrameRegionRecord();
					break;
				case 1313:
					record = new TextOutRecord();
					break;
				case 1336:
					record = new PolyPolygonRecord();
					break;
				case 1564:
					record = new RoundRectRecord();
					break;
				case 1565:
					record = new PatBltRecord();
					break;
				case 1574:
					record = new EscapeRecord();
					break;
				case 1791:
					record = new CreateRegionRecord();
					break;
				case 2071:
					record = new ArcRecord();
					break;
				case 2074:
					record = new PieRecord();
					break;
				case 2096:
					record = new ChordRecord();
					break;
				case 2338:
					record = new BitBltRecord();
					break;
				case 2368:
					record = new DibBitBltRecord();
					break;
				case 2610:
					record = new ExtTextOutRecord();
					break;
				case 2851:
					record = new StretchBltRecord();
					break;
				case 2881:
					record = new DibStretchBltRecord();
					break;
				case 3907:
					record = new StretchDibRecord();
					break;
				default:
					record = new RawRecord(functionId);
					break;
			}

			// Every branch assigns a record, unknown function numbers becoming a RawRecord that
			// keeps the number, so readFrom always gets the whole parameter payload.
			record.readFrom(buff, 0, buff.length);
			// Counted only after a successful parse, so the number in the messages below is the
			// index of the failing record.
			recordCount++;
		}
		catch (IOException err)
		{
			throw new FormatException2("Error reading Wmf record number " + recordCount, err);
		}
		catch (FormatException2 err)
		{
			throw new FormatException2("Error reading Wmf record number " + recordCount, err);
		}
		catch (IndexOutOfBoundsException err)
		{
			throw new FormatException2("Error reading Wmf record number " + recordCount, err);
		}

		return record;
	}

	/**
	 * Null until open finds a placeable header whose bounds are non-empty.
	 */
	public PlaceableHeader getPlaceableHeader()
	{
		return placeableRecord;
	}

	/**
	 * Holds the last clipboard header found by open, or null when none was present.
	 */
	public ClipboardMetaheader getHeader()
	{
		return headerRecord;
	}

	/**
	 * The WmfHeader read by open, whose size fields set the record byte budget.
	 */
	public WmfHeader getTrailer()
	{
		return trailerRecord;
	}
}
