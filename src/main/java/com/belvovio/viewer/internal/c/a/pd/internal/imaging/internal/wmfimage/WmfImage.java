/*
 * Models a metafile image as its standard header fields plus a PlaceableHeader, built on
 * ImagePath. Width and height are not stored. Getters derive them from the placeable header's
 * logical size converted to device units. Setters convert device values back to logical units and
 * write them into both the header's size and its bounding box. validate checks the standard header
 * fields and, when asked to throw, also checks the placeable checksum.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfimage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.FixedPointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;

public class WmfImage extends ImagePath
{
    private boolean placeable;
    private PlaceableHeader placeableHeader;
    private short fileType;
    private short headerSize;
    private short version;
    private long size;
    private int numObjects;
    private long maxRecord;
    private short numParams;

    public WmfImage()
    {
        // logicalUnits is left at 0 here, so the header's conversions pass values through
        // unchanged until it is set.
        this.placeableHeader = new PlaceableHeader();
        this.placeableHeader.setDeviceUnits(FixedPointConverter.fromFloat(96.0F));
    }
    
    public WmfImage(int width, int height)
    {
        this.placeable = true;
        this.placeableHeader = new PlaceableHeader();
        // The unit ratio must be set before setWidth and setHeight, because both convert through
        // the header.
        this.placeableHeader.setLogicalUnits(96);
        this.placeableHeader.setDeviceUnits(FixedPointConverter.fromFloat(96.0F));
        this.setWidth(width);
        this.setHeight(height);
        // fileType 1 and headerSize 9 meet validate's rules, but size stays 0, so validate returns
        // false until setSize is given a positive value.
        this.fileType = 1;
        this.maxRecord = 0;
        this.numObjects = 0;
        this.headerSize = 9;
        this.version = 768;  //0x300
    }

    public short getFileType()
    {
        return fileType;
    }

    public void setFileType(short value)
    {
        fileType = value;
    }

    public short getHeaderSize()
    {
        return headerSize;
    }

    public void setHeaderSize(short value)
    {
        headerSize = value;
    }

    public short getVersion()
    {
        return version;
    }

    public void setVersion(short value)
    {
        version = value;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long value)
    {
        size = value;
    }

    public int getNumObjects()
    {
        return numObjects;
    }

    public void setNumObjects(int value)
    {
        numObjects = value;
    }

    public long getMaxRecord()
    {
        return maxRecord;
    }

    public void setMaxRecord(long value)
    {
        maxRecord = value;
    }

    public short getNumParams()
    {
        return numParams;
    }

    public void setNumParams(short value)
    {
        numParams = value;
    }

    public PlaceableHeader getPlaceableHeader()
    {
        return placeableHeader;
    }

    public void setPlaceableHeader(PlaceableHeader value)
    {
        placeableHeader = value;
    }

    public boolean isPlaceable()
    {
        return placeable;
    }

    public void setPlaceable(boolean value)
    {
        placeable = value;
    }

    public int getWidth()
    {
        // Recomputed on each call from the header's logical width.
        return this.placeableHeader.getDeviceSize().getWidth();
    }

    public void setWidth(int value)
    {
        // The same logical width goes into the header size and the bounding-box width; left, top
        // and height are kept.
        this.placeableHeader.setSize(new Size2(this.placeableHeader.deviceToLogical(value), this.placeableHeader.getSize().getHeight()));

        Rectangle2 rect = this.placeableHeader.getBoundingBox();
        this.placeableHeader.setBoundingBox(new Rectangle2(
            rect.getLeft(),
            rect.getTop(),
            this.placeableHeader.deviceToLogical(value),
            rect.getHeight()));
    }

    public int getHeight()
    {
        return this.placeableHeader.getDeviceSize().getHeight();
    }

    public void setHeight(int value)
    {
        // Mirrors setWidth: the logical height is written to both the size and the bounding box.
        this.placeableHeader.setSize(new Size2(this.placeableHeader.getSize().getWidth(), this.placeableHeader.deviceToLogical(value)));

        Rectangle2 rect = this.placeableHeader.getBoundingBox();
        this.placeableHeader.setBoundingBox(new Rectangle2(
            rect.getLeft(),
            rect.getTop(),
            rect.getWidth(),
            this.placeableHeader.deviceToLogical(value)));
    }

    public final boolean validate(boolean throwExceptionIfFails)
    {
        boolean isSuppotedFileType = (this.getFileType() == 1) || (this.getFileType() == 2);

        // With fileType 0, the header is valid only when the image is placeable. Otherwise
        // fileType must be 1 or 2, headerSize 9, numParams 0 and size positive.
        boolean m_isValidStandardHeader =
            (this.getFileType() == 0) ? this.placeable :
            isSuppotedFileType &&
            (this.getHeaderSize() == 9) &&
            (this.getNumParams() == 0) &&
            (this.getSize() > 0);

        // The checksum is checked only when the fields already pass, throwing is requested and the
        // image is placeable; when throwExceptionIfFails is false, the result comes from the
        // fields alone.
        if (m_isValidStandardHeader && throwExceptionIfFails && this.placeable)
        {
            m_isValidStandardHeader = this.placeableHeader.isChecksumValid();

            if (!m_isValidStandardHeader)
            {
                // The message reports the stored checksum, not the computed one.
                throw new ImageLoadException(StringUtils.concat(new String[]{"Invalid checksum - ", Int32Helper.toString(this.placeableHeader.getChecksum())}));
            }
        }

        return m_isValidStandardHeader;
    }
    
}
