/*
 * Record whose 8-byte payload holds four shorts, read from offsets 0, 2, 4 and 6 as top, left,
 * bottom and right. read turns them into a Rectangle; writeTo delegates the layout to
 * ByteUtils.writeReversedShortRectangle.
 */
package com.belvovio.viewer.internal.lib.imaging.dotnet.system.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Base class for render records that includes one rectangle.
 *
 */
public abstract class RectangleRecord extends BaseRecord {
    
    protected Rectangle rectangle;
    
    protected RectangleRecord() {
    }
    
    public RectangleRecord(Rectangle rectangle) {
        this.rectangle = rectangle;
    }
    
    @Override
    public void read(byte[] content, int startIndex, int recordSize)
            throws GraphicsException, IOException {
        short right = ByteUtils.readShort(content, startIndex + 6);
        short bottom = ByteUtils.readShort(content, startIndex + 4);
        short left = ByteUtils.readShort(content, startIndex + 2);
        short top = ByteUtils.readShort(content, startIndex);
        // x is right, y is the smaller of top and bottom, width is left minus right, and height is
        // their absolute difference; for example, top 10, left 50, bottom 30 and right 20 give x
        // 20, y 10, width 30 and height 20.
        rectangle = new Rectangle(
                right,
                bottom < top ? bottom : top,
                left - right,
                bottom < top ? top - bottom : bottom - top);
    }
    
    @Override
    public int getLength() {
        return 8;
    }
    
    @Override
    public int writeTo(byte[] buffer, int startIndex) {
        ByteUtils.writeReversedShortRectangle(buffer, startIndex, rectangle);
        return startIndex + 8;
    }
}
