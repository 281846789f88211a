/*
 * Reads EMF records one at a time from an InputStream. Each record starts with two little-endian
 * 32-bit values, a type code and a total size that counts those 8 header bytes, followed by the
 * body. readRecord reads the header and then the body, picks a record class for the type code (a
 * raw ByteBlock when no case matches), and lets that record parse the body. setStream must be
 * called before readRecord. The body length is bounded by maxRecordSize, which setMaxRecordSize
 * can change. Failures during a stream read are rethrown as EmfException.
 */
package com.belvovio.viewer.internal.emf.escape;

import com.belvovio.viewer.internal.metafile.records4.EmfStateRecord;
import com.belvovio.viewer.internal.metafile.records4.EmfClipRegionRecord;
import com.belvovio.viewer.internal.metafile.records4.EmfStrokedPathRecord;
import com.belvovio.viewer.internal.metafile.records4.MeshRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.MoveToRecord;
import com.belvovio.viewer.internal.metafile.records4.FillRecord;
import com.belvovio.viewer.internal.metafile.records4.ArcRecord;
import com.belvovio.viewer.internal.metafile.records4.PolylineShortRecord;
import com.belvovio.viewer.internal.metafile.records4.PolylineRecord;
import com.belvovio.viewer.internal.metafile.records4.PolygonShortRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code5Record;
import com.belvovio.viewer.internal.metafile.records4.PathShortRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.PathRecord;
import com.belvovio.viewer.internal.metafile.records4.PolyPolygonDrawRecord;
import com.belvovio.viewer.internal.metafile.records4.PolyPolygonFillRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code86Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code3Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code4Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code6Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code15Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code63Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code64Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code45Record;
import com.belvovio.viewer.internal.metafile.records4.AngleArcRecord;
import com.belvovio.viewer.internal.metafile.records4.EmfEllipseRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code43Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code44Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code46Record;
import com.belvovio.viewer.internal.metafile.records4.EmfPointColorRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code55Record;
import com.belvovio.viewer.internal.metafile.records4.EmfDisabledFlagRecord;
import com.belvovio.viewer.internal.metafile.records4.EmfEnabledFlagRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code87Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code89Record;
import com.belvovio.viewer.internal.metafile.records4.PolyPolygonShortFillRecord;
import com.belvovio.viewer.internal.metafile.records4.PolyPolygonShortDrawRecord;
import com.belvovio.viewer.internal.metafile.records4.PolyPolygonNoEdgesRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records4.Code97Record;
import com.belvovio.viewer.internal.metafile.records5.SetExtentRecord;
import com.belvovio.viewer.internal.metafile.records5.SetColorRecord;
import com.belvovio.viewer.internal.metafile.records5.RecordCode10;
import com.belvovio.viewer.internal.metafile.records5.RecordCode27;
import com.belvovio.viewer.internal.metafile.records5.RecordCode52;
import com.belvovio.viewer.internal.metafile.records5.Code34Record;
import com.belvovio.viewer.internal.metafile.records5.Code33Record;
import com.belvovio.viewer.internal.metafile.records5.Code32Record;
import com.belvovio.viewer.internal.metafile.records5.Code25Record;
import com.belvovio.viewer.internal.metafile.records5.Code13Record;
import com.belvovio.viewer.internal.metafile.records5.Code23Record;
import com.belvovio.viewer.internal.metafile.records5.Code17Record;
import com.belvovio.viewer.internal.metafile.records5.Code16Record;
import com.belvovio.viewer.internal.metafile.records5.Code19Record;
import com.belvovio.viewer.internal.metafile.records5.Code20Record;
import com.belvovio.viewer.internal.metafile.records5.RecordCode21;
import com.belvovio.viewer.internal.metafile.records5.RecordCode22;
import com.belvovio.viewer.internal.metafile.records5.RecordCode12;
import com.belvovio.viewer.internal.metafile.records5.Code18Record;
import com.belvovio.viewer.internal.metafile.records5.Code57Record;
import com.belvovio.viewer.internal.metafile.records5.Code58Record;
import com.belvovio.viewer.internal.metafile.records5.RecordCode73;
import com.belvovio.viewer.internal.metafile.records5.Code98Record;
import com.belvovio.viewer.internal.metafile.records5.SelectStockObjectRecord;
import com.belvovio.viewer.internal.metafile.records5.Code115Record;
import com.belvovio.viewer.internal.imaging.engine.shared.drawing.header.EmfHeaderRecord;
import com.belvovio.viewer.internal.imaging.engine.shared.drawing.header.EmfPaletteRecord;
import com.belvovio.viewer.internal.c.a.e.a.shapes.PenRecord;
import com.belvovio.viewer.internal.c.a.e.a.shapes.BrushRecord;
import com.belvovio.viewer.internal.c.a.e.a.shapes.TextRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records6.ImageRecord;
import com.belvovio.viewer.internal.c.a.e.a.shapes.MaskRegionRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records6.Code94Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records6.Code95Record;
import com.belvovio.viewer.internal.c.a.e.a.attributes.RestoreStateRecord;
import com.belvovio.viewer.internal.c.a.e.a.attributes.StateRecord;
import com.belvovio.viewer.internal.c.a.e.a.attributes.EscapeRecord;
import com.belvovio.viewer.internal.c.a.e.a.attributes.PaletteRecord;
import com.belvovio.viewer.internal.c.a.e.a.attributes.OffsetRecord;
import com.belvovio.viewer.internal.emf.transform.SetWorldTransform;
import com.belvovio.viewer.internal.emf.transform.ModifyWorldTransform;
import com.belvovio.viewer.internal.imaging.engine.shared.drawing.comment.GdiCommentRecord;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.images.RasterOpRecord;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.images.ColorBitmapRecord;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.images.DualImageRecord;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.images.PolygonImageRecord;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.images.BitmapRecord;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.images.MaskedBitmapRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records10.Code114Record;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.data.ByteBlock;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.commands.Code59Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.commands.Code60Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.commands.Code61Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.commands.Code65Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.emf.commands.Code68Record;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one stream at a time and returns records in stream order, except that anything queued in
 * pendingRecords is handed out before the stream is touched.
 */
public class EmfRecordReader
{
	// ---------------------------------------------------------------------------------------
	// Instance Fields

	// The stream the records are read from
	private InputStream stream = null;

	/**
	 * Upper bound on the body length, measured after the 8 header bytes are subtracted. It is
	 * package-visible, so code in this package can set it directly as well as through
	 * setMaxRecordSize.
	 */
	int maxRecordSize;
	private int position = 0;


	/**
	 * FIFO queue that readRecord drains from index 0 before reading the stream; the shown code
	 * adds to it only in the palette branch.
	 */
	private List<Record> pendingRecords = new ArrayList<Record>();

	// ---------------------------------------------------------------------------------------
	// Constructor

	public EmfRecordReader()
	{
		// Initialise the internal data structures
		this.stream = null;
		this.position = 0;
		// With this default, the largest accepted body is 65536 bytes, which is a total record
		// size of 65544.
		maxRecordSize = 65536;
	}

	// ---------------------------------------------------------------------------------------
	// Public Methods

	/**
	 * Set stream to read data from
	 */
	public void setStream(InputStream input) throws EmfException
	{
		// Null is rejected with InvalidParameterException, which is unchecked and is not an
		// EmfException. If readRecord runs with no stream set, readDword dereferences null, and
		// that NullPointerException comes back wrapped in EmfException.
		if (input == null)
		{
			throw new InvalidParameterException("stream cannot be null");
		}
		// Replacing the stream does not clear pendingRecords, so records queued before the switch
		// are still returned first.
		stream = input;
	}

	/**
	 * Read a single record from the stream
	 */
	public Record readRecord() throws EmfException
	{
		// A queued record is returned without reading any bytes, so such a call leaves the stream
		// where it was.
		if (!pendingRecords.isEmpty())
		{
			Record pending = pendingRecords.get(0);
			pendingRecords.remove(0);
			return pending;
		}
		try
		{
			// Read in the type and size of the next record in the stream
			int recType = readDword();
			// The size field includes the 8 header bytes already consumed, so a size of 20 gives a
			// 12-byte body and a size of exactly 8 gives an empty body. A size below 8 gives a
			// negative len. Sizes from 0x80000008 up read as negative ints and stay negative.
			// Sizes from 0x80000000 to 0x80000007 wrap to large positive values, which the upper
			// bound rejects while maxRecordSize is smaller.
			int len = readDword() - 8;
			// The check runs before the buffer is allocated, so a corrupt size cannot request a
			// huge array. The EmfException thrown here is caught below and wrapped again.
			if (len < 0 || len > maxRecordSize)
				throw new EmfException("Error reading file.");
			// Create a buffer to read the record data into
			byte[] b = new byte[len];

			// Read the buffer in from the stream
			if (readBytes(b) < len)
				throw new IOException("Error reading record data");

			// Every branch of the switch, including default, assigns record, so it is never null
			// when read is called on it.
			Record record;
			// Create a new record based on the current recType
			switch (recType)
			{
				// Each case only constructs an empty record of the class for its code; the body
				// reaches it afterwards through read, so supporting another code only needs
				// another case here.
				case 1:
					record = new EmfHeaderRecord();
					break;
				case 2:
					record = new PolylineRecord();
					break;
				case 3:
					record = new Code3Record();
					break;
				case 4:
					record = new Code4Record();
					break;
				case 5:
					record = new Code5Record();
					break;
				case 6:
					record = new Code6Record();
					break;
				case 7:
					record = new PolyPolygonFillRecord();
					break;
				case 8:
					record = new PolyPolygonDrawRecord();
					break;
				case 9:
					record = new com.belvovio.viewer.internal.metafile.records5.SizeRecord();
					break;
				case 10:
					record = new RecordCode10();
					break;
				case 11:
					record = new SetExtentRecord();
					break;
				case 12:
					record = new RecordCode12();
					break;
				case 13:
					record = new Code13Record();
					break;
				case 14:
					record = new EmfPaletteRecord();
					break;
				case 15:
					record = new Code15Record();
					break;
				case 16:
					record = new Code16Record();
					break;
				case 17:
					record = new Code17Record();
					break;
				case 18:
					record = new Code18Record();
					break;
				case 19:
					record = new Code19Record();
					break;
				case 20:
					record = new Code20Record();
					break;
				case 21:
					record = new RecordCode21();
					break;
				case 22:
					record = new RecordCode22();
					break;
				case 23:
					record = new Code23Record();
					break;
				case 24:
					record = new SetColorRecord();
					break;
				case 25:
					record = new Code25Record();
					break;
				case 26:
					record = new com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records3.Code26Record();
					break;
				case 27:
					record = new RecordCode27();
					break;
				case 28:
					record = new com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords.EndPathRecord();
					break;
				case 29:
					record = new com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords.PolygonFillRecord();
					break;
				case 30:
					record = new com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords.RectangleRecord();
					break;
				case 31:
					record = new com.belvovio.viewer.internal.metafile.records5.Code31Record();
					break;
				case 32:
					record = new Code32Record();
					break;
				case 33:
					record = new Code33Record();
					break;
				case 34:
					record = new Code34Record();
					break;
				case 35:
					record = new SetWorldTransform();
					break;
				case 36:
					record = new ModifyWorldTransform();
					break;
				case 37:
					record = new RestoreStateRecord();
					break;
				case 38:
					record = new PenRecord();
					break;
				case 39:
					record = new BrushRecord();
					break;
				case 40:
					record = new StateRecord();
					break;
				case 41:
					record = new AngleArcRecord();
					break;
				case 42:
					record = new EmfEllipseRecord();
					break;
				case 43:
					record = new Code43Record();
					break;
				case 44:
					record = new Code44Record();
					break;
				case 45:
					record = new Code45Record();
					break;
				case 46:
					record = new Code46Record();
					break;
				case 47:
					record = new ArcRecord();
					break;
				case 48:
					record = new EscapeRecord();
					break;
				case 49:
					record = new TextRecord();
					break;
				case 50:
					record = new PaletteRecord();
					break;
				case 51:
					record = new OffsetRecord();
					break;
				case 52:
					record = new RecordCode52();
					break;
				case 53:
					record = new EmfPointColorRecord();
					break;
				case 54:
					record = new MoveToRecord();
					break;
				case 55:
					record = new Code55Record();
					break;
				case 56:
					record = new PathRecord();
					break;
				case 57:
					record = new Code57Record();
					break;
				case 58:
					record = new Code58Record();
					break;
				case 59:
					record = new Code59Record();
					break;
				case 60:
					record = new Code60Record();
					break;
				case 61:
					record = new Code61Record();
					break;
				case 62:
					record = new EmfStateRecord();
					break;
				case 63:
					record = new Code63Record();
					break;
				case 64:
					record = new Code64Record();
					break;
				case 65:
					record = new Code65Record();
					break;
				case 66:
					record = new com.belvovio.viewer.internal.metafile.commands.NoOpCommand();
					break;
				case 67:
					record = new com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords.SelectObjectRecord();
					break;
				case 68:
					record = new Code68Record();
					break;
				case 70:
					record = new GdiCommentRecord();
					break;
				case 71:
					record = new EmfClipRegionRecord();
					break;
				case 72:
					record = new EmfStrokedPathRecord();
					break;
				case 73:
					record = new RecordCode73();
					break;
				case 74:
					record = new FillRecord();
					break;
				case 75:
					record = new com.belvovio.viewer.internal.imaging.graphics.metafile.emf.records3.ClipRegionRecord();
					break;
				case 76:
					record = new RasterOpRecord();
					break;
				case 77:
					record = new ColorBitmapRecord();
					break;
				case 78:
					record = new DualImageRecord();
					break;
				case 79:
					record = new PolygonImageRecord();
					break;
				case 80:
					record = new BitmapRecord();
					break;
				case 81:
					record = new MaskedBitmapRecord();
					break;
				case 82:
					record = new ImageRecord();
					break;
				case 83:
					record = new EmfDisabledFlagRecord();
					break;
				case 84:
					record = new EmfEnabledFlagRecord();
					break;
				case 85:
					record = new PolylineShortRecord();
					break;
				case 86:
					record = new Code86Record();
					break;
				case 87:
					record = new Code87Record();
					break;
				case 88:
					record = new PolygonShortRecord();
					break;
				case 89:
					record = new Code89Record();
					break;
				case 90:
					record = new PolyPolygonShortFillRecord();
					break;
				case 91:
					record = new PolyPolygonShortDrawRecord();
					break;
				case 92:
					record = new PathShortRecord();
					break;
				case 93:
					record = new MaskRegionRecord();
					break;
				case 94:
					record = new Code94Record();
					break;
				case 95:
					record = new Code95Record();
					break;
				case 96:
					record = new PolyPolygonNoEdgesRecord();
					break;
				case 97:
					record = new Code97Record();
					break;
				case 98:
					record = new Code98Record();
					break;
				case 104:
					record = new SelectStockObjectRecord();
					break;
				case 114:
					record = new Code114Record();
					break;
				case 115:
					record = new Code115Record();
					break;
				case 118:
					record = new MeshRecord();
					break;
				// Codes with no case land here, for example 0, negatives, 69, 99 to 103, 105 to
				// 113, 116, 117 and anything above 118, so an unknown code never stops the read.
				default:
					// Unsupported record types keep their raw bytes
					record = new ByteBlock(recType);
					break;
			}

			// Get the record to parse the byte array
			record.read(b, 0, b.length);
			// The queue is empty whenever this point is reached, because a non-empty queue returns
			// earlier and nothing in between adds to it. So the palette record added here is the
			// same one taken back out and returned at once.
			if (record instanceof EmfPaletteRecord)
			{
				pendingRecords.add(record);
				record = pendingRecords.get(0);
				pendingRecords.remove(0);
			}
            return record;

		}
		// Catch any exceptions
		catch (Exception e)
		{
			// Everything thrown inside the try comes out as one EmfException with the original as
			// its cause. That includes the bad-size EmfException, the short-body IOException, a
			// NullPointerException from an unset stream, and anything a record's read throws.
			throw new EmfException("Error reading Emf metafile", e);
		}
	}

	/**
	 * Assembles four bytes little-endian by shifting the accumulator right and putting each new
	 * byte in the top 8 bits. For bytes 01 02 03 04: 0x01000000, then 0x02010000, then 0x03020100,
	 * then 0x04030201. The first byte read ends up lowest.
	 */
	private int readDword() throws IOException
	{
		int res = 0;

		for (int i = 0; i < 4; i++)
		{
			// The unsigned shift matters once a byte at or above 0x80 sets the sign bit. With 0x80
			// first, >>> gives 0x00800000, where >> would smear ones down to 0xFF800000.
			res = res >>> 8;
			int b = stream.read();
			// A stream that ends partway through a dword, for example after two of its bytes,
			// raises an IOException instead of returning a partial value.
			if (b < 0)
				throw new IOException("Error reading DWORD");
			res |= (b << 24);

		}
		return res;
	}

	/**
	 * Fills the whole buffer if the stream has enough bytes; the caller compares the returned
	 * count with the length to detect a short read.
	 */
	private int readBytes(byte[] buffer) throws IOException
	{
		return readBytes(buffer, 0, buffer.length);
	}

	/**
	 * Keeps calling read because one call may deliver fewer bytes than asked for. For 12 requested
	 * bytes, reads returning 5 and then 7 end with read = 12.
	 */
	private int readBytes(byte[] buffer, int offset, int length) throws IOException
	{
		int read = 0;
		// Starting r at 1 lets the loop run at least once whenever length is positive; a zero
		// length skips the loop and returns 0.
		int r = 1;
		while (length > 0 && r > 0)
		{
			r = stream.read(buffer, offset, length);
			// End of stream (-1) counts as zero bytes, which also ends the loop because r is no
			// longer positive.
			if (r < 0)
				r = 0;
			read += r;
			offset += r;
			length -= r;
		}
		// The count can be below the requested length when the stream ends first; only readRecord
		// decides whether that is an error.
		return read;
	}

	/**
	 * No range check is done here. A value of 0 admits only empty bodies, and a negative value
	 * rejects every record. The new limit applies from the next readRecord call that reads the
	 * stream.
	 */
	public void setMaxRecordSize(int maxRecordSize1)
	{
		this.maxRecordSize = maxRecordSize1;
	}
}
