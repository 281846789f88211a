/*
 * Reads a metafile from a stream in two phases. The open method stores the stream, and readHeaders
 * consumes any leading placeable or clipboard headers and then the main header, whose sizes set
 * the byte budget for records. Each readRecord call returns a queued record if there is one;
 * otherwise it reads a six-byte record header, pulls the record's data, picks a record class by
 * function id and lets that class parse the bytes. The stream, the remaining-byte budget and the
 * record counter are shared across calls, and open must come before readRecord because the stream
 * field starts out null. Header parsing uses readBytes and fillBuffer to carry bytes that one
 * header check peeked at into the next read.
 */
package com.belvovio.viewer.internal.c.a.s.c.wmf;

import com.belvovio.viewer.internal.engine.imaging.core.formats.wmf.ClipboardHeader16;
import com.belvovio.viewer.internal.engine.imaging.core.formats.wmf.ClipboardHeader32;
import com.belvovio.viewer.internal.engine.imaging.core.formats.wmf.MetaHeader;
import com.belvovio.viewer.internal.engine.imaging.core.formats.wmf.NullMetaHeader;
import com.belvovio.viewer.internal.engine.imaging.core.formats.wmf.PlaceableHeader;
import com.belvovio.viewer.internal.engine.imaging.core.formats.wmf.WmfHeader;
import com.belvovio.viewer.internal.c.a.s.c.bytes2.ByteBlock;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.core.api.shared.components.imagerecords.BitmapBlitRecord;
import com.belvovio.viewer.internal.core.api.shared.components.imagerecords.BitmapRecord;
import com.belvovio.viewer.internal.core.api.shared.components.imagerecords.ClippedImageRecord;
import com.belvovio.viewer.internal.core.api.shared.components.imagerecords.ImageDrawRecord;
import com.belvovio.viewer.internal.core.api.shared.components.imagerecords.OffsetImageRecord;
import com.belvovio.viewer.internal.core.engine.shared.formats.wmfescape.EscapeDataRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.ExtendedDataRecordA;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.ExtendedDataRecordB;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.FillColorRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.ObjectDataRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.PatternFillRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.RawBytesRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.ShortAttributeRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.ShortIndexRecordA;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.ShortIndexRecordB;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.TextDataRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.AnchorRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.BoundsRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.ColorRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.DimensionRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.DrawBitmapOp;
import com.belvovio.viewer.internal.common.base.system.formats.records.DrawRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.FlagsRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.FloatRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.HeightRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.LineToOp;
import com.belvovio.viewer.internal.common.base.system.formats.records.MarginRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.MoveToOp;
import com.belvovio.viewer.internal.common.base.system.formats.records.NoneRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.PatternRecord;
import com.belvovio.viewer.internal.bundled.engine.core.model.staterecords.PointRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.ResetStateOp;
import com.belvovio.viewer.internal.common.base.system.formats.records.SetColorOp;
import com.belvovio.viewer.internal.common.base.system.formats.records.ShortIndexRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.ShortPairRecord;
import com.belvovio.viewer.internal.bundled.engine.core.model.staterecords.ShortRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.ShortValueRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.SizeRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.TerminatorRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.WidthRecord;
import com.belvovio.viewer.internal.wmf.records3.ArcOutlineRecord;
import com.belvovio.viewer.internal.wmf.records3.ArcRecord;
import com.belvovio.viewer.internal.wmf.records3.BitBltRecord;
import com.belvovio.viewer.internal.wmf.records3.BrushRecord;
import com.belvovio.viewer.internal.wmf.records3.EllipseRecord;
import com.belvovio.viewer.internal.wmf.records3.EllipseRecord2;
import com.belvovio.viewer.internal.wmf.records3.MetafileDrawRecord;
import com.belvovio.viewer.internal.wmf.records3.MetafileImageRecord;
import com.belvovio.viewer.internal.wmf.records3.NullRecord;
import com.belvovio.viewer.internal.wmf.records3.PieRecord;
import com.belvovio.viewer.internal.wmf.records3.PolyPolygonRecord;
import com.belvovio.viewer.internal.wmf.records3.PolygonRecord;
import com.belvovio.viewer.internal.wmf.records3.PolylineRecord;
import com.belvovio.viewer.internal.wmf.records3.StrokedPathRecord;
import com.belvovio.viewer.internal.wmf.records3.TextOutRecord;
import com.belvovio.viewer.internal.wmf.records3.RoundRectRecord;
import com.belvovio.viewer.internal.wmf.records3.WindowOriginRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wmf file reader
 */
public final class WmfReader  {
	/**
	 * Source stream, set only by open and read directly by fillBuffer, readRecord and the skip in
	 * readBytes.
	 */
	private InputStream input = null;
	
	/**
	 * Count of records parsed so far; open resets it and it rises only after a body parses, so
	 * error messages quote the zero-based index of the failing record.
	 */
	private int recordCount;

    /**
     * Records queued to be returned before any further record is read.
     */
    private ArrayList pendingRecords = new ArrayList();
	
	/**
	 * Scratch space for each record header, a four-byte size in 16-bit words followed by a
	 * two-byte function id; every readRecord call reuses it.
	 */
	private byte[] recordHeader = new byte[6];

    byte[] buffer = null;

    /**
     * Record bytes still expected after the main header; readRecord subtracts six per header plus
     * each data size, and returns null once fewer than six remain.
     */
    long remainingBytes = 0;

    // Wmf Headers
    PlaceableHeader placeableHeader;
    /**
     * The last clipboard header seen before the main header, or null if there was none.
     */
    MetaHeader headerRecord;
    /**
     * The main header that follows any leading headers; its sizes set remainingBytes.
     */
    WmfHeader endRecord;

	public WmfReader() {
		input = null;
	}
	
	/**
	 * Throws InvalidParameterException rather than ViewerException for a null stream, before any
	 * state changes; headers are read at once, so the stream must be positioned at the start of
	 * the metafile.
	 */
	public void open(InputStream input) throws ViewerException {
		if (input == null) {
			throw new InvalidParameterException("Stream cannot be null.");
		}
		this.input = input;

        recordCount = 0;
		readHeaders();
	}
	
	private void readHeaders() throws ViewerException {
        try {
            // Starts empty, so the first readBytes call reads four fresh bytes from the stream.
            byte[] hdr = new byte[0];
            // Marks how many bytes of hdr the last header consumed; any bytes after it are carried
            // into the next readBytes result.
            int i = 0;
            try {
                // Read any leading placeable or clipboard headers
                while (true) {
                    hdr = readBytes(hdr, i, 4);
                    // hdr now begins with the four bytes just peeked, so the position goes back to
                    // the front.
                    i = 0;
                    short hi = ByteReader.readShort(hdr, 0);
                    short lo = ByteReader.readShort(hdr, 2);

                    // On a signature match the four peeked bytes are kept and 18 more are read,
                    // which makes the 22-byte placeable header.
                    if (hi == (short) 0xCDD7 && lo == (short) 0x9ac6) {
                        hdr = readBytes(hdr, i, 22);
                        i = 0;
                        PlaceableHeader plhdr = new PlaceableHeader();
                        // i becomes the number of bytes the header consumed, so the next pass of
                        // the loop carries over anything left beyond it.
                        i += plhdr.read(hdr, i);
                        
                        // A placeable header with an empty bounding box is ignored
                        if (plhdr.bounds.getWidth() != 0.0d && plhdr.bounds.getHeight() != 0.0d) {
                        	placeableHeader = plhdr;
                        }
                    }
                    else if ((hi < 0 || hi > 2 || lo != 9) && hi > 0 && hi <= 8) {
                        MetaHeader hmf;
                        // lo picks the form: zero means the 16-byte ClipboardHeader32 and any
                        // other value the 8-byte ClipboardHeader16; in both cases the four peeked
                        // bytes are its start.
                        if (lo == 0) {
                            hdr = readBytes(hdr, i, 16);
                            hmf = new ClipboardHeader32();
                        }
                        else {
                            hdr = readBytes(hdr, i, 8);
                            hmf = new ClipboardHeader16();
                        }
                        i = 0;
                        i += hmf.read(hdr, i);
                        headerRecord = hmf;
                    }
                    else {
                        // The peeked bytes match no leading header, so they stay in hdr with i at
                        // 0 and become the first four bytes of the main header.
                        break;
                    }
                }
            }
            catch (ViewerException ex) {
                // Stop looking for leading headers
            }
            // Read the WmfHeader
            WmfHeader meta = new WmfHeader();
            // Reads 18 bytes for the main header, reusing any bytes still held in hdr past i;
            // after a break those are the four peeked bytes, so only 14 more come from the stream.
            hdr = readBytes(hdr, i, 18);
            i = 0;
            i += meta.read(hdr, i);
            
            endRecord = meta;

            // Sizes are given in 16-bit words
            remainingBytes = endRecord.getFileSize() - endRecord.getRecordWords();
            // Example: a file size of 1000 and 9 record words give 991 words, which is 1982 bytes
            // of records.
            remainingBytes *= 2;
        }
        catch (IOException e) {
            // Stream failures are wrapped, so open only ever reports ViewerException.
            throw new ViewerException("IOException occured during metafile reading", e);
        }
	}
	
	/**
     * Ensure the given stream has enough bytes to read the given number of bytes.
     * @param hdr scratch byte array (is extended as needed)
     * @param i position in hdr
     * @param numBytes the number of bytes required
     * @return the bytes buffer containing the requested bytes
     */
    private byte[] readBytes(byte[] hdr, int i, int numBytes) throws IOException {
        // If fewer than numBytes remain after i, returns a new array of exactly numBytes, with the
        // leftover bytes first and the rest read from the stream; for example hdr of length 4, i 0
        // and numBytes 22 copies 4 bytes and reads 18. Otherwise it returns only the leftover
        // bytes, which can be longer than numBytes, and reads nothing.
        if (hdr.length - i < numBytes) { 
            byte[] chdr = new byte[numBytes];
            
            int nRem = hdr.length - i;

            if (nRem < 0) {
                // When i lies past the end of hdr, the stream skips the difference and nothing is
                // copied, since the copy loop starts beyond the end.
                input.skip(-nRem);
            }
            int copied = 0;
            while (i < hdr.length) {
                chdr[copied++] = hdr[i++];
            }

            // Tops up the new array from the stream until it is completely filled.
            this.fillBuffer(chdr, copied, numBytes - copied);

            hdr = chdr;
        } else { // keep the current buffer
            byte[] chdr = new byte[hdr.length - i];
            
            int copied = 0;
            while (i < hdr.length) {
                chdr[copied++] = hdr[i++];
            }

            // Here numBytes minus copied is zero or negative, so fillBuffer returns without
            // reading.
            this.fillBuffer(chdr, copied, numBytes - copied);

            hdr = chdr;
        }

        return hdr;
    }

    /**
     * Reads exactly size bytes, growing the array as it goes: the first chunk is at most 65536
     * bytes and each later step doubles, capped at size. For a size of 200000 the array goes
     * 65536, 131072, 200000; a size of zero returns an empty array without reading.
     */
    private byte[] readRecordData(int size) throws IOException {
        byte[] data = new byte[Math.min(size, 65536)];
        int pos = 0;
        while (pos < size) {
            if (pos == data.length) {
                data = Arrays.copyOf(data, (int) Math.min((long) size, data.length * 2L));
            }
            this.fillBuffer(data, pos, data.length - pos);
            // fillBuffer either fills the array to its end or throws, so pos can jump straight to
            // the length.
            pos = data.length;
        }
        return data;
    }

    /**
     * Reads exactly offset bytes into chdr starting at pos, looping because a single read may
     * return fewer; offset is the number of bytes to read. It throws IOException if the stream
     * ends before that count is met, and returns at once for a count of zero or less.
     */
    private void fillBuffer(byte[] chdr, int pos, int offset) throws IOException
    {
        int nNextpos = pos + offset;
    	int nLenRead = 0;
    	if (offset <= 0)
    		return; 
    	
    	while (pos < nNextpos)	{
    		// A read that returns zero adds nothing and the loop tries again; only -1 ends the
    		// loop, with an exception.
    		nLenRead = input.read(chdr,pos,nNextpos-pos);
			if (nLenRead >= 0)
				pos+=nLenRead;
			else
				throw new IOException("Unexpected end of file.");
    	}
    }
	
	  /**
     * Reads the next record, or returns null when no more records are available.
     */
    public synchronized RecordBase readRecord() throws ViewerException {
    	// Return a queued record first
        if (!pendingRecords.isEmpty()) {
        	// Queued records come out first, in insertion order, and the stream is not touched
        	// while any remain.
        	RecordBase r = (RecordBase)pendingRecords.get(0);
            pendingRecords.remove(0);
            return r;
        }
        
        RecordBase rr = null;
        
        try {
            // Both checks end reading with null once fewer than six bytes remain, which is too few
            // for a record header.
            if (remainingBytes <= 3) {
            	return null;
            }
           
            if (remainingBytes < 6) {
            	return null;
            }
            int hdrRead = 0;
            int nLen = 0;
            // Loops until the header is full or the stream ends; once the header is full, the next
            // read asks for zero bytes and returns 0, which stops the loop.
            do {
            	nLen = input.read(recordHeader, hdrRead, recordHeader.length - hdrRead);
            	if (nLen > 0)
            		hdrRead +=nLen;
            }while (nLen > 0);
            
            // The budget drops by the header size before the header length is checked, so a short
            // final header still uses it up.
            remainingBytes -= 6;

            // Fewer than four bytes means the stream ended before a size field and counts as a
            // normal end; four or five bytes is a truncated header and an error.
            if (hdrRead < 4) {
            	return null;
            }
            else if (hdrRead != 6) {
                throw new ViewerException("Unexpected end of file.");
            }

            // Try to read a record
            int recsize = ByteReader.readInt(recordHeader, 0);
            // A record size of zero also ends reading with null.
            if (recsize == 0) {
            	return null;
            }
            short functionId = ByteReader.readShort(recordHeader, 4);

            // Create the record for the function id
            long dataSizeLong = recsize * 2L - 6;
            // The size counts 16-bit words including the six header bytes, so a size of 5 gives 10
            // bytes, 4 of them data. Working in long keeps large sizes from wrapping; sizes below
            // 3 give a negative length and are rejected, as are lengths too big for an array.
            if (dataSizeLong < 0 || dataSizeLong > Integer.MAX_VALUE - 8) {
                throw new ViewerException("File broken.");
            }
            int dataSize = (int) dataSizeLong;
            // The whole body is read before any record class sees it, so parsing works on a fixed
            // slice and never reaches into the next header.
            byte[] data = readRecordData(dataSize);
            remainingBytes -= dataSize;

            // Each listed function id selects a record class, and that class decides how the body
            // bytes are read.
            switch (functionId) {
                case 0:
                    rr = new NullMetaHeader();
                    break;
                case 30:
                	rr = new ResetStateOp();
                    break;
                case 53:
                    rr = new TerminatorRecord();
                    break;
                case 247:
                    rr = new RawBytesRecord();
                    break;
                case 258:
                    rr = new ShortRecord();
                    break;
                case 259:
                    rr = new ShortValueRecord();
                    break;
                case 260:
                    rr = new ShortIndexRecord();
                    break;
                case 262:
                    rr = new ShortPairRecord();
                    break;
                case 263:
                    rr = new NoneRecord();
                    break;
                case 264:
                    rr = new HeightRecord();
                    break;
                case 295:
                    rr = new WidthRecord();
                    break;
                case 298:
                    rr = new NullRecord();
                    break;
                case 299:
                    rr = new MetafileImageRecord();
                    break;
                case 300:
                    rr = new ShortIndexRecordA();
                    break;
                case 301:
                    rr = new ShortIndexRecordB();
                    break;
                case 302:
                    rr = new FlagsRecord();
                    break;
                case 322:
                    rr = new ExtendedDataRecordB();
                    break;
                case 496:
                    rr = new ShortAttributeRecord();
                    break;
                case 505:
                    rr = new ExtendedDataRecordA();
                    break;
                case 513:
                    rr = new ColorRecord();
                    break;
                case 521:
                    rr = new SetColorOp();
                    break;
                case 523:
                    rr = new MarginRecord();
                    break;
                case 524:
                    rr = new DimensionRecord();
                    break;
                case 525:
                    rr = new AnchorRecord();
                    break;
                case 526:
                    rr = new SizeRecord();
                    break;
                case 527:
                    rr = new PointRecord();
                    break;
                case 529:
                	rr = new MoveToOp();
                    break;
                case 531:
                    rr = new WindowOriginRecord();
                    break;
                case 532:
                	rr = new LineToOp();
                	break;
                case 544:
                    rr = new PatternRecord();
                    break;
                case 552:
                    rr = new MetafileDrawRecord();
                    break;
                case 762:
                    rr = new PatternFillRecord();
                    break;
                case 763:
                    rr = new FillColorRecord();
                    break;
                case 764:
                    rr = new TextDataRecord();
                    break;
                case 804:
                    rr = new PolygonRecord();
                    break;
                case 805:
                    rr = new PolylineRecord();
                    break;
                case 1040:
                    rr = new BoundsRecord();
                    break;
                case 1042:
                    rr = new FloatRecord();
                    break;
                case 1045:
                	rr = new DrawBitmapOp();
                    break;
                case 1046:
	                rr = new DrawRecord();
	            	break;
                case 1048:
                	rr = new EllipseRecord();
                	break;
                case 1051:
                	rr = new EllipseRecord2();
                	break;
                case 1065:
                	rr = new StrokedPathRecord();
                	break;
                case 1313:
                	rr = new TextOutRecord();
                	break;
                case 1336:
                	rr = new PolyPolygonRecord();
                	break;
                case 1564:
                	rr = new RoundRectRecord();
                	break;
                case 1565:
                	rr = new BitBltRecord();
                	break;
                case 1574:
                	rr = new EscapeDataRecord();
                	break;
                case 1791:
                	rr = new ObjectDataRecord();
                	break;
                case 2071:
                	rr = new ArcOutlineRecord();
                	break;
                case 2074:
                	rr = new ArcRecord();
                	break;
                case 2096:
                	rr = new PieRecord();
                	break;
                case 2338:
                	rr = new OffsetImageRecord();
                	break;
                case 2368:
                	rr = new ClippedImageRecord();
                	break;
                case 2610:
                	rr = new BrushRecord();
                	break;
                case 2851:
                	rr = new BitmapBlitRecord();
                	break;
                case 2881:
                	rr = new BitmapRecord();
                	break;
                case 3907:
                	rr = new ImageDrawRecord();
                	break;
                default:
                    // Unknown ids still yield a record, a ByteBlock carrying the id, so an
                    // unrecognised function does not stop reading.
                    rr = new ByteBlock(functionId);
                    break;
            }

            // Record is set up -- read its parameters
            rr.parseBody(data, 0, data.length);
            // Counted only after a successful parse, so a failure reports how many records were
            // read before it.
            recordCount++;
        }
        catch (IOException e) {
            // Each of the three failure kinds is rewrapped with the record number; a
            // ViewerException from a parse becomes the cause of a new one.
            throw new ViewerException("Error reading Wmf record number " + this.recordCount, e);
        }
        catch (ViewerException emfEx) {
            throw new ViewerException("Error reading Wmf record number " + this.recordCount, emfEx);
        }
        catch (IndexOutOfBoundsException outEx) {
            // Index errors from a body shorter than the record class expects also become
            // ViewerException.
            throw new ViewerException("Error reading Wmf record number " + this.recordCount, outEx);
        }
        
        // Never null here, since every branch of the switch assigns a record.
        return rr;
    }
    
    // Access methods
    public PlaceableHeader getPlaceableHeader() {
		// Null when no placeable header was seen or when its bounds had zero width or height.
		return placeableHeader;
	}
    
    public WmfHeader getEndRecord() {
        // Set by open; null before open has run.
        return endRecord;
    }
}
