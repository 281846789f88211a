/*
 * Models a grid-and-guide image resource: grid version, horizontal and vertical grid spacing,
 * horizontal and vertical guide counts, and flags. An instance is created either with every
 * readable field at zero or parsed from raw resource bytes. save writes the resource header, then
 * these values big-endian in the same order readFields reads them, then a reserved byte pair.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

/**
 * Grid and guide resource
 */
public class GridGuideResource extends ImageResource {
    /**
     * Resource key
     */
    public static final int STATIC_KEY_UNUSED = 1280144235;

    public GridGuideResource() {
        resetFields();
    }

    /**
     * Reads the fields from the start of resData, which must hold at least 12 bytes: five unsigned
     * 16-bit values and one signed 16-bit flags value. reserved is not read and keeps 0x80.
     */
    public GridGuideResource(byte[] resData) {
        readFields(resData);
    }

    /**
     * Resource signature
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Resource key
     */
    @Override
    public int getKey() {
        // Same value as STATIC_KEY_UNUSED.
        return 1280144235;
    }

    @Override
    public int getLength() {
        // Fixed data length of 14 bytes, whatever the field values are.
        return 4 + 2 + 2 + 2 + 2 + 2;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    // 
    //         <summary>
    //         Grid version
    //         </summary>
    //         
    private int gridVersion;

    public final int getGridVersion() {
        return gridVersion;
    }

    public final void setGridVersion(int value) {
        gridVersion = value;
    }

    // 
    //         <summary>
    //         Horizontal grid spacing
    //         </summary>
    //         
    private int horizontalSpacing;

    public final int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public final void setHorizontalSpacing(int value) {
        horizontalSpacing = value;
    }

    // 
    //         <summary>
    //         Vertical grid spacing
    //         </summary>
    //         
    private int verticalSpacing;

    public final int getVerticalSpacing() {
        return verticalSpacing;
    }

    public final void setVerticalSpacing(int value) {
        verticalSpacing = value;
    }

    // 
    //         <summary>
    //         Horizontal guides count
    //         </summary>
    //         
    private int horizontalGuides;

    public final int getHorizontalGuides() {
        return horizontalGuides;
    }

    public final void setHorizontalGuides(int value) {
        horizontalGuides = value;
    }

    // 
    //         <summary>
    //         Vertical guides count
    //         </summary>
    //         
    private int verticalGuides;

    public final int getVerticalGuides() {
        return verticalGuides;
    }

    public final void setVerticalGuides(int value) {
        verticalGuides = value;
    }

    // 
    //         <summary>
    //         Grid and guide flags
    //         </summary>
    //         
    private short flags;

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }

    // 
    //         <summary>
    //         Reserved after flags
    //         </summary>
    //         
    private byte reserved = (byte) 0x80;

    /**
     * There is no setter, so reserved stays 0x80 from its initializer whether the object is built
     * empty or parsed. save writes it followed by a zero byte.
     */
    public final byte getReserved() {
        return reserved;
    }

    // 
    //         <summary>
    //         Saves resource into StreamContainer2
    //         </summary>
    //         <param name="streamContainer">Stream</param>
    //         <param name="psdVersion">Psd version</param>
    //         
    @Override
    public void save(StreamContainer2 streamContainer, int psdVersion) {
        //save resource header
        saveResourceHeader(streamContainer);

        long dataStart = streamContainer.getPosition();

        //- grid version
        streamContainer.write(BigEndianBytes.intLowToBytes(gridVersion & 0xffff));

        //- horizontal and vertical grid spacing
        streamContainer.write(BigEndianBytes.intLowToBytes(horizontalSpacing));
        // Spacing and guide counts are written as they are, whereas gridVersion is first masked to
        // its low 16 bits, so 0x12345 becomes 0x2345.
        streamContainer.write(BigEndianBytes.intLowToBytes(verticalSpacing));

        //- number of horizontal and vertical guides
        streamContainer.write(BigEndianBytes.intLowToBytes(horizontalGuides));
        streamContainer.write(BigEndianBytes.intLowToBytes(verticalGuides));

        //- grid and guide flags	
        streamContainer.write(BigEndianBytes.shortToBytes(flags));

        //- reserved
        streamContainer.write(new byte[]{reserved, 0});
    }

    private void readFields(byte[] resData) {
        int currPos = 0;
        // Fields sit back to back with no gaps. The five unsigned values are at offsets 0, 2, 4, 6
        // and 8, each in the range 0 to 65535, and flags is at 10.
        gridVersion = Integer.valueOf(BigEndianBytes.readUnsignedShort(resData, currPos));
        currPos += 2;
        horizontalSpacing = BigEndianBytes.readUnsignedShort(resData, currPos);
        currPos += 2;
        verticalSpacing = BigEndianBytes.readUnsignedShort(resData, currPos);
        currPos += 2;
        horizontalGuides = BigEndianBytes.readUnsignedShort(resData, currPos);
        currPos += 2;
        verticalGuides = BigEndianBytes.readUnsignedShort(resData, currPos);
        currPos += 2;
        // flags is read signed, matching its short type and the shortToBytes call in save.
        flags = BigEndianBytes.readShort(resData, currPos);
        //- reserved
    }

    /**
     * Zeroes every field except reserved, which keeps its initializer 0x80.
     */
    private void resetFields() {
        gridVersion = 0;
        horizontalSpacing = 0;
        verticalSpacing = 0;
        horizontalGuides = 0;
        verticalGuides = 0;
        flags = 0;
    }
}
