/*
 * Reads metafile records one at a time from a stream set by setInput, which must be called before
 * readRecord. Each record starts with two little-endian 32-bit values, a type and a total size
 * that counts those 8 header bytes; readRecord reads the rest into a buffer, picks a record class
 * by type and lets that object parse the buffer through readBody. maxRecordSize bounds the body
 * length, and queued records are served before the stream is read again. Every failure while
 * reading a record is reported as ImageException2.
 */
package com.belvovio.viewer.internal.common.core.toolkit.imaging.emf;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.header2.ColorPaletteRecord;
import com.belvovio.viewer.internal.c.a.t.b.raw.RawRecord;
import com.belvovio.viewer.internal.c.a.t.b.bitmap.PolyBlit;
import com.belvovio.viewer.internal.c.a.t.b.bitmap.BitBlit;
import com.belvovio.viewer.internal.c.a.t.b.bitmap.ImageRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.FlushRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.RegionRecord;
import com.belvovio.viewer.internal.common.core.toolkit.imaging.shapes.StrokePathRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.GradientFill;
import com.belvovio.viewer.internal.c.a.t.b.shapes.MoveTo;
import com.belvovio.viewer.internal.c.a.t.b.shapes.FillShape;
import com.belvovio.viewer.internal.c.a.t.b.shapes.EllipseArc;
import com.belvovio.viewer.internal.c.a.t.b.shapes.IntPolyline;
import com.belvovio.viewer.internal.c.a.t.b.shapes.Polyline2;
import com.belvovio.viewer.internal.c.a.t.b.shapes.IntPolygon;
import com.belvovio.viewer.internal.common.core.toolkit.imaging.shapes.PolyBezierToRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.IntPathRecord;
import com.belvovio.viewer.internal.common.core.toolkit.imaging.shapes.PathRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.PolyPolygon;
import com.belvovio.viewer.internal.c.a.t.b.shapes.PolyPolyline;
import com.belvovio.viewer.internal.c.a.t.b.shapes.FillRecordK;
import com.belvovio.viewer.internal.common.core.toolkit.imaging.shapes.SetBrushRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.DeletePenRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.DeleteFontRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.PointColorShape;
import com.belvovio.viewer.internal.c.a.t.b.shapes.SaveStateRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.RestoreStateRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.ArcChordRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.NoFillRecord;
import com.belvovio.viewer.internal.c.a.t.b.shapes.IntPolyPolyline;
import com.belvovio.viewer.internal.c.a.t.b.shapes.IntPolyPolygon;
import com.belvovio.viewer.internal.c.a.t.b.shapes.ShapeGroupFlagged;
import com.belvovio.viewer.internal.c.a.t.b.records.ReserveRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.SelectBrushRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.SetColorRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.SetPenRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.SetBoundsRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.NopRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.SetValueRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.EndRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.DrawRectRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.SetBackColorRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.ParsedRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.SetTextRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.ValueRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.SetMarkRecord;
import com.belvovio.viewer.internal.c.a.t.b.records.SetNameRecord;
import com.belvovio.viewer.internal.c.a.t.b.drawing.EmbeddedImageRecord;
import com.belvovio.viewer.internal.c.a.t.b.drawing.BrushRecord;
import com.belvovio.viewer.internal.c.a.t.b.drawing.FillPathRecord;
import com.belvovio.viewer.internal.c.a.t.b.drawing.ClipPathRecord;
import com.belvovio.viewer.internal.c.a.t.b.drawing.PenRecord;
import com.belvovio.viewer.internal.c.a.t.b.drawing.StrokeStyleRecord;
import com.belvovio.viewer.internal.common.core.toolkit.imaging.viewport.OffsetRecord;
import com.belvovio.viewer.internal.c.a.t.b.viewport.WindowExtRecord;
import com.belvovio.viewer.internal.c.a.t.b.viewport.SelectObjectRecord;
import com.belvovio.viewer.internal.c.a.t.b.viewport.ResetRecord;
import com.belvovio.viewer.internal.c.a.t.b.viewport.PaletteRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class EmfReader 
{
	/**
	 * Stays null until setInput; a readRecord call before that fails inside its try block and so
	 * surfaces as ImageException2.
	 */
	private InputStream input;
	
	/**
	 * Queue of records handed out head first, ahead of anything new from the stream.
	 */
	private List<Record> pendingRecords;
	
	
	private int recordIndex;
		
	/**
	 * Largest accepted body length in bytes after the 8-byte header is removed; 65536 by default
	 * and changeable through setMaxRecordSize without any check.
	 */
	int maxRecordSize;
	
	public EmfReader()
	{
		pendingRecords = new ArrayList<Record>();
		
		input = null;
		
		recordIndex = 0;
		
		maxRecordSize = 65536;
	}
	
	/**
	 * Replaces the current stream; a null stream throws the unchecked InvalidParameterException
	 * rather than ImageException2, and queued records are kept.
	 */
	public void setInput(InputStream stream) throws ImageException2
	{
		if (stream == null)
		{
			throw new InvalidParameterException("stream cannot be null");
		}

		input = stream;
		
	}

	/**
	 * Returns one parsed record per call and on success advances the stream by exactly 8 bytes
	 * plus the body, so the next call starts on the next record header.
	 */
	public Record readRecord() throws ImageException2 {
		Record result = null;
		
		if (pendingRecords.size() > 0) {
			result = pendingRecords.get(0);
			pendingRecords.remove(0);
			return result;
		}
		try {
			// The type comes first and the size second, each assembled little-endian by readDword.
			int type = readDword();			
			// The declared size includes the header, so 8 is taken off: a declared size of 20
			// leaves a 12-byte body, and declared sizes under 8 give a negative length.
			int size = readDword() - 8;			
			// Values with the top bit set are negative ints; subtracting 8 keeps them negative or,
			// for Integer.MIN_VALUE through MIN_VALUE + 7, wraps them to large positive numbers,
			// and with the default bound both are rejected here. This throw sits inside the try,
			// so the catch below wraps it again.
			if (size < 0 || size > maxRecordSize)
				throw new ImageException2("Error reading file.");
			// The buffer is allocated only after the range check, so a corrupt size cannot request
			// a huge array.
			byte[] recordData = new byte[size];
			// A short read means the stream ended inside the record; the whole body must be
			// present before any record class sees it.
			if (readFully(recordData) < size)
				throw new IOException("Error reading record data");
			Record record = null;
			// Each known type gets its own record class; several class names exist in more than
			// one package, so those cases use fully qualified names to pick the intended one, for
			// example two different SetBrushRecord classes for types 3 and 10.
			switch (type) {
				case 1:
					record = new com.belvovio.viewer.internal.c.a.t.b.header2.EmfHeaderRecord();
					break;
				case 2:
					record = new Polyline2();
					break;
				case 3:
					record = new SetBrushRecord();
					break;
				case 4:
					record = new DeletePenRecord();
					break;
				case 5:
					record = new PolyBezierToRecord();
					break;
				case 6:
					record = new DeleteFontRecord();
					break;
				case 7:
					record = new PolyPolyline();
					break;
				case 8:
					record = new PolyPolygon();
					break;
				case 9:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.SetDimensionRecord();
					break;
				case 10:
					record = new com.belvovio.viewer.internal.common.core.toolkit.imaging.records.SetBrushRecord();
					break;
				case 11:
					record = new SetPenRecord();
					break;
				case 12:
					record = new com.belvovio.viewer.internal.common.core.toolkit.imaging.records.SetFontRecord();
					break;
				case 13:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.SetSizeRecord();
					break;
				case 14:
					record = new com.belvovio.viewer.internal.c.a.t.b.header2.ColorPaletteRecord();
					break;
				case 15:
					record = new PointColorShape();
					break;
				case 16:
					record = new ValueRecord();
					break;
				case 17:
					record = new SetTextRecord();
					break;
				case 18:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.SetFlagRecord();
					break;
				case 19:
					record = new SetMarkRecord();
					break;
				case 20:
					record = new SetNameRecord();
					break;
				case 21:
					record = new ReserveRecord();
					break;
				case 22:
					record = new SelectBrushRecord();
					break;
				case 23:
					record = new ParsedRecord();
					break;
				case 24:
					record = new SetColorRecord();
					break;
				case 25:
					record = new SetBackColorRecord();
					break;
				case 26:
					record = new com.belvovio.viewer.internal.common.core.toolkit.imaging.wmf.OffsetRecord();
					break;
				case 27:
					record = new SetBoundsRecord();
					break;
				case 28:
					record = new com.belvovio.viewer.internal.c.a.t.b.wmf.EmptyRecord();
					break;
				case 29:
					record = new com.belvovio.viewer.internal.c.a.t.b.wmf.ModeRecord();
					break;
				case 30:
					record = new com.belvovio.viewer.internal.c.a.t.b.wmf.NormalizedBoundsRecord();
					break;
				case 31:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.FillRectRecord();
					break;
				case 32:
					record = new DrawRectRecord();
					break;
				case 33:
					record = new EndRecord();
					break;
				case 34:
					record = new SetValueRecord();
					break;
				case 35:
					record = new com.belvovio.viewer.internal.imaging.drawing.vector.metafile.records.SetWorldTransform();
					break;
				case 36:
					record = new com.belvovio.viewer.internal.imaging.drawing.vector.metafile.records.ModifyWorldTransform();
					break;
				case 37:
					record = new SelectObjectRecord();
					break;
				case 38:
					record = new StrokeStyleRecord();
					break;
				case 39:
					record = new BrushRecord();
					break;
				case 40:
					// This is the imported viewport OffsetRecord; type 26 uses a same-named class
					// from the wmf package.
					record = new OffsetRecord();
					break;
				case 41:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.CircleArc();
					break;
				case 42:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.EllipseRecord();
					break;
				case 43:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.RectangleShape();
					break;
				case 44:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.RoundRectangleShape();
					break;
				case 45:
					record = new ArcChordRecord();
					break;
				case 46:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.ArcDrawRecord();
					break;
				case 47:
					record = new EllipseArc();
					break;
				case 48:
					record = new ResetRecord();
					break;
				case 49:
					record = new PenRecord();
					break;
				case 50:
					record = new PaletteRecord();
					break;
				case 51:
					record = new WindowExtRecord();
					break;
				case 52:
					record = new NopRecord();
					break;
				case 53:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.ColorPointRecord();
					break;
				case 54:
					record = new MoveTo();
					break;
				case 55:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.ArcPieRecord();
					break;
				case 56:
					record = new PathRecord();
					break;
				case 57:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.SetCountRecord();
					break;
				case 58:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.AttributeRecord();
					break;
				case 59:
					record = new com.belvovio.viewer.internal.c.a.t.b.pathops.FillPathOp();
					break;
				case 60:
					record = new com.belvovio.viewer.internal.c.a.t.b.pathops.EndPathOp();
					break;
				case 61:
					record = new com.belvovio.viewer.internal.c.a.t.b.pathops.StrokePathOp();
					break;
				case 62:
					record = new FlushRecord();
					break;
				case 63:
					record = new SaveStateRecord();
					break;
				case 64:
					record = new RestoreStateRecord();
					break;
				case 65:
					record = new com.belvovio.viewer.internal.c.a.t.b.pathops.ClipPathOp();
					break;
				case 66:
					record = new com.belvovio.viewer.internal.c.a.t.b.pathops.NoOpOp();
					break;
				case 67:
					record = new com.belvovio.viewer.internal.c.a.t.b.wmf.SelectRecord();
					break;
				case 68:
					record = new com.belvovio.viewer.internal.c.a.t.b.pathops.ClosePathOp();
					break;
				case 70:
					record = new com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord();
					break;
				case 71:
					record = new RegionRecord();
					break;
				case 72:
					record = new StrokePathRecord();
					break;
				case 73:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.PolyDataRecord();
					break;
				case 74:
					record = new FillShape();
					break;
				case 75:
					record = new com.belvovio.viewer.internal.c.a.t.b.wmf.PaletteIndexRecord();
					break;
				case 76:
					record = new com.belvovio.viewer.internal.c.a.t.b.bitmap.BitmapRecord();
					break;
				case 77:
					record = new com.belvovio.viewer.internal.c.a.t.b.bitmap.StretchBlit();
					break;
				case 78:
					record = new com.belvovio.viewer.internal.c.a.t.b.bitmap.DualBitmapRecord();
					break;
				case 79:
					record = new PolyBlit();
					break;
				case 80:
					record = new BitBlit();
					break;
				case 81:
					record = new com.belvovio.viewer.internal.c.a.t.b.bitmap.RegionBlit();
					break;
				case 82:
					record = new EmbeddedImageRecord();
					break;
				case 83:
					record = new NoFillRecord();
					break;
				case 84:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.FillRecord();
					break;
				case 85:
					record = new IntPolyline();
					break;
				case 86:
					record = new FillRecordK();
					break;
				case 87:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.SelectPenRecord();
					break;
				case 88:
					record = new IntPolygon();
					break;
				case 89:
					// A SetFontRecord from a different package than the one used for type 12.
					record = new com.belvovio.viewer.internal.common.core.toolkit.imaging.shapes.SetFontRecord();
					break;
				case 90:
					record = new IntPolyPolyline();
					break;
				case 91:
					record = new IntPolyPolygon();
					break;
				case 92:
					record = new IntPathRecord();
					break;
				case 93:
					// A different StrokePathRecord class from the imported one used for type 72.
					record = new com.belvovio.viewer.internal.common.core.toolkit.imaging.drawing.StrokePathRecord();
					break;
				case 94:
					record = new FillPathRecord();
					break;
				case 95:
					record = new ClipPathRecord();
					break;
				case 96:
					record = new com.belvovio.viewer.internal.c.a.t.b.shapes.ShapeGroupPlain();
					break;
				case 97:
					record = new ShapeGroupFlagged();
					break;
				case 98:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.PaddingRecord();
					break;
				case 104:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.HeaderRecord();
					break;
				case 114:
					record = new ImageRecord();
					break;
				case 115:
					record = new com.belvovio.viewer.internal.c.a.t.b.records.TrailerRecord();
					break;
				case 118:
					record = new GradientFill();
					break;
				// Types without a case, including gaps such as 69 and 99 to 103, are not rejected:
				// RawRecord keeps the type code and still receives the body.
				default:
					record = new RawRecord(type);
					break;
			}

			// The record parses the whole buffer from offset 0; the buffer holds exactly the
			// declared body, so a record class cannot read into the next record.
			record.readBody(recordData, 0, recordData.length);
			

			// The queue is empty at this point, so the palette record appended here is the one
			// taken back from the head and is returned in this same call.
			if (record instanceof ColorPaletteRecord)
			{
				pendingRecords.add(record);
				record = pendingRecords.get(0);
				pendingRecords.remove(0);
			}
			return record;
		} catch (Exception e) {
			throw new ImageException2("Error reading Emf metafile", e);
		}
	}
	
	/**
	 * Builds a little-endian int: each pass shifts the partial result right by 8 and puts the new
	 * byte in the top 8 bits, so the first byte ends lowest. Bytes 0x10, 0x00, 0x00, 0x00 go
	 * 0x10000000, 0x00100000, 0x00001000, 0x00000010, giving 16.
	 */
	private int readDword() throws IOException {
		int result = 0;
		for(int j = 0; j < 4; j++) {
			// The unsigned shift keeps sign bits from being copied down when a byte of 0x80 or
			// more sits in the top position.
			result = result >>> 8;
			// read returns -1 at end of stream, which throws instead of counting as a zero byte,
			// so a truncated header never yields a partial value.
			int temp = input.read();
			if(temp>=0 )
				temp = temp<<24;
			else
				throw new IOException("Error reading DWORD");
			result = (result | temp);
		}
		return result;
	}
	
	private int readFully(byte[] buffer) throws IOException
	{
       return readBytes(buffer, 0, buffer.length);
	}

	/**
	 * Loops because one read may return fewer bytes than asked; it stops once count bytes are in
	 * or a read returns nothing, and returns how many arrived so the caller can detect a short
	 * body.
	 */
	private int readBytes(byte[] buffer, int offset, int count) throws IOException 
	{
			int totalBytesRead = 0;
			int bytesRead = 1;
			int n = count;
			while (n > 0 && bytesRead > 0) {
				bytesRead = input.read(buffer, offset, n);
				// End of stream (-1) becomes 0, which ends the loop without lowering the totals.
				bytesRead = bytesRead < 0 ? 0 : bytesRead;
				totalBytesRead += bytesRead;
				offset += bytesRead;
				n -= bytesRead;
			}
			return totalBytesRead;
	}
	
	
	
	
	
		/**
		 * Takes effect from the next readRecord; the bound applies to the body, so a record's
		 * declared size may be up to value + 8.
		 */
		public void setMaxRecordSize(int value)
		{
			maxRecordSize = value;
		}
}
