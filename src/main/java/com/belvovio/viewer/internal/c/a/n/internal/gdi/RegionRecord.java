package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/// <summary>
/// This class represents the region in a metafile. The data model of this class is a concatenation of multiple rectangles. 
/// Each rectangle represents a single, uninterrupted horizontal band of color data.
/// </summary>
public class RegionRecord implements ScanRange
{
    /**
     * The bounds rectangle.
     */
    private Rectangle2 bounds = Rectangle2.EMPTY.copy();

    /**
     * A collection of scan lines that compose the region.
     */
    private List<Rectangle2> rects = new List<Rectangle2>();

    /**
     * The index of the region object.
     */
    private int index;
    
    /**
     * Reads a memory record.
     *
     * @param reader A meta-file record reader.
     */
    public void read(RecordReader reader)
    {
        reader.readInt16();
        reader.readInt16();
        reader.readInt32();
        reader.readInt16();
        short scanCount = reader.readInt16();
        reader.readInt16();

        reader.readRectangleReversed().copyTo(bounds);

        rects.clear();
        for (int i = 0; i < scanCount; i++)
        {
            int count = reader.readUInt16() & 0xffff;
            int top = reader.readUInt16() & 0xffff;

            int bottom = reader.readUInt16() & 0xffff;

            for (int j = 0; j < count / 2; j++)
            {
                int left = reader.readUInt16() & 0xffff;

                int right = reader.readUInt16() & 0xffff;

                rects.addItem(new Rectangle2(left, top, right - left, bottom - top));
            }
            reader.readUInt16(); // Skip
        }
    }
    
    /**
     * Reads a memory record.
     * @param reader An extended meta-file record reader.
     */
    public void read(ExtendedRecordReader reader){
        reader.readInt32();
        reader.readInt32();
        int scanCount=reader.readInt32();
        reader.readInt32();
        
        reader.readRectangle().copyTo(bounds);
        rects.clear();
        for (int i = 0; i < scanCount; i++)  {
                rects.addItem(reader.readRectangle().copy());
            }
    }
    
    @Override
    public int getFirst() {
        return 4;
    }
    
    @Override
    public int getSecond() {
        return index;
    }
    
    @Override
    public void setFirst(int value) {
        index = value;
    }

    /**
     * Gets the bounds rectangle.
     * 
     * @return The bounds rectangle.
     */
    Rectangle2 getBounds()
    {
        return bounds;
    }

    /**
     * Gets a collection of scan lines that compose the region.
     * 
     * @return A collection of scan lines that compose the region.
     */
    List<Rectangle2> getRects()
    {
        return rects;
    }
}
