package com.belvovio.viewer.internal.metafile.records7;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.rendering.MetafileRenderer;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * EMF header record. 
 * 
 */
public class EmfHeaderRecord extends RecordBase
{
	// === EMF HEADER DATA
	/**
	 * Bounding rectangle. 
	 */
    public Rectangle bounds;
	/**
	 * Frame rectangle. 
	 */
    public Rectangle frame;
    /**
	 * EMF version. 
	 */
    public int version;
	/**
	 * Size of the EMF metafile in bytes. 
	 */
    public int fileSize;
	/**
	 * Number of records in the EMF file. 
	 */
    public int recordCount;
	/**
	 * Number of handles in the EMF file. 
	 */
    public short handleCount;
	/**
	 * Number of palette entries in palette table. 
	 */
    public int paletteEntryCount;
	/**
	 * Reference device size. 
	 */
    public Dimension deviceSize;
	/**
	 * Reference device size in millimeter units. 
	 */
    public Dimension millimeterSize;
    /**
     * Bytes between the fixed 88-byte header and the description, or up to the record end when no
     * description was read. Null if there are none.
     */
    byte[] extraHeaderBytes = null;
    /**
     * Bytes after the description up to endOffset. Stays null when the description ends at
     * endOffset or no description was read.
     */
    byte[] trailingBytes = null;
    String[] stringSlots = new String[3];
    public String description;

    /**
     * @param record
     * @param startOffset Offset of the record data (after type and size)
     * @param endOffset
     * @throws ViewerException
     * @throws IOException 
     */
    @Override
    public void parse(byte[] record, int startOffset, int endOffset) throws ViewerException, IOException
    {
        // The description position in the header counts from the record start, so 8 is subtracted
        // to turn it into an array index.
        int offset = startOffset - 8; // Start of the record, including type and size
        // Record data ending before index 80 cannot hold the fixed header fields read below.
        if (endOffset < 80)
        {
            throw new ViewerException("This is not EMF file");
        }
        int stringSlotEnd = endOffset;

        // Read EMF data
        bounds = ByteReader.readRectangle(record, startOffset);
        startOffset += 16;
        frame = ByteReader.readRectangle(record, startOffset);
        startOffset += 16;
        int signature = ByteReader.readInt(record, startOffset);
        startOffset += 4;
        // A record without the EMF signature value is rejected before any other field is read.
        if (signature != 0x464D4520)
        {
            throw new ViewerException("This is not EMF file");
        }

        version = ByteReader.readInt(record, startOffset);
        startOffset += 4;
        fileSize = ByteReader.readInt(record, startOffset);
        startOffset += 4;
        recordCount = ByteReader.readInt(record, startOffset);
        startOffset += 4;
        handleCount = ByteReader.readShort(record, startOffset);
        // The handle count is 16 bits wide, so the two bytes after it are skipped.
        startOffset += 4;
        // Description length in UTF-16 characters, so it takes twice as many bytes.
        int stringSlotSize = ByteReader.readInt(record, startOffset);
        startOffset += 4;
        int stringSlotPosition = ByteReader.readInt(record, startOffset);
        startOffset += 4;

        // Without a valid description both ends stay at endOffset. Then extraHeaderBytes runs to
        // the end and trailingBytes stays null.
        int descriptionEnd = stringSlotEnd;
        // Read UTF-16LE description string
        if (stringSlotSize > 0 && stringSlotPosition >= 88
                && (long) stringSlotPosition + offset + (long) stringSlotSize * 2 <= endOffset)
        {
            // The description is read only if it starts after the fixed header and fits before
            // endOffset. The long casts keep a huge length from wrapping. For example, startOffset
            // 8, position 108 and 10 characters give bytes 108 to 128.
            description = new String(record, stringSlotPosition+offset, stringSlotSize * 2, "UTF-16LE");
            stringSlotEnd = stringSlotPosition+offset;
            descriptionEnd = stringSlotPosition+offset + stringSlotSize * 2;
        }

        paletteEntryCount = ByteReader.readInt(record, startOffset);
        startOffset += 4;

        deviceSize = ByteReader.readDimension(record, startOffset);
        startOffset += 8;
        millimeterSize = ByteReader.readDimension(record, startOffset);
        startOffset += 8;
        if (startOffset < stringSlotEnd)
        {
            extraHeaderBytes = new byte[stringSlotEnd - startOffset];
            // Read extra header containing different fields
            System.arraycopy(record, startOffset, extraHeaderBytes, 0, extraHeaderBytes.length);
        }

        if (descriptionEnd < endOffset)
        {
            trailingBytes = new byte[endOffset - descriptionEnd];
            System.arraycopy(record, descriptionEnd, trailingBytes, 0, trailingBytes.length);
        }

    }

    @Override
    public int getType() 
    {
        return 1;
    }	
    
    @Override
    protected void processBlock(MetafileRenderer gr, Metafile2 metafile, int offset) throws ViewerException
    {
        // Needs parse to have run first, because deviceSize and millimeterSize come from the
        // header.
        gr.getState().setClipSize(new Rectangle(0, 0, deviceSize.width,  deviceSize.height));
        // Stores a copy of the current clip so the state keeps its own rectangle.
        gr.getState().setClip((Rectangle) gr.getState().getClip().clone());
        // The page scale is reference pixels per millimetre. For example, 1920 / 508 gives about
        // 3.78.
        gr.setPageWidth(deviceSize.getWidth()/(millimeterSize.getWidth()));
        gr.setPageHeight(deviceSize.getHeight()/(millimeterSize.getHeight()));
        gr.setPageSize(deviceSize);
        gr.setClipSize(millimeterSize);
    }

}
