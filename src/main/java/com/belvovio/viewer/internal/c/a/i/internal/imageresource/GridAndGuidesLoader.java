/*
 * Decodes block 1032 into an ItemListRecord of GuideRecord items. The block is a 16-byte header of
 * four ints, the last of which is the guide count, followed by 5-byte guide entries. The first
 * three header ints go to setters named for rows and columns. The length must match the count
 * exactly before any entry is read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.core.media.imaging.internal.jpegheader.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.core.media.imaging.internal.records.GuideRecord;
import com.belvovio.viewer.internal.records.ItemListRecord;

/**
 * Grid and guides resource (1032)
 * 
 */
public class GridAndGuidesLoader implements ImageResourceLoader
{
    private static final int HEADER_LENGTH = 16;
    /**
     * Each entry is a 4-byte position followed by a 1-byte orientation.
     */
    private static final int GUIDE_ENTRY_LENGTH = 5;

    @Override
    public int getId()
    {
        return 1032;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        ItemListRecord record = new ItemListRecord();
        if (dataBytes.length < HEADER_LENGTH)
        {
            throw new BasicAllocator("The grid and guides resource data is corrupted.", record);
        }

        record.setFirstRowIndex(ByteConverter2.readInt(dataBytes, 0));
        record.setDefaultRowHeight(ByteConverter2.readInt(dataBytes, 4));
        record.setDefaultColumnWidth(ByteConverter2.readInt(dataBytes, 8));
        int count = ByteConverter2.readInt(dataBytes, 12);

        // The bytes after the header must be exactly count times 5. With 26 bytes, a count of 2
        // passes (26 - 16 = 10) while 1 or 3 fail. The long arithmetic keeps a huge count from
        // overflowing into a false match.
        if (count < 0 || (long)(dataBytes.length - HEADER_LENGTH) != (long)count * GUIDE_ENTRY_LENGTH)
        {
            throw new BasicAllocator("Cannot retrieve guides data. The guides count is incorrect.", record);
        }

        int startPos = HEADER_LENGTH;
        GuideRecord[] list = new GuideRecord[count];
        for (int i = 0; i < count; i++)
        {
            GuideRecord guide = new GuideRecord();
            // Integer division by 32, so a stored 320 gives 10 and 100 gives 3.
            guide.setPosition(ByteConverter2.readInt(dataBytes, startPos + i * GUIDE_ENTRY_LENGTH) / 32);
            guide.setOrientation(dataBytes[startPos + i * GUIDE_ENTRY_LENGTH + 4]);
            list[i] = guide;
        }

        record.setItems(list);
        return record;
    }
}
