/*
 * Holds header fields for a drawing resource and judges whether they form a usable header. Page
 * dimensions are not stored directly: setPageWidth and setPageHeight convert pixel values into the
 * scaled units of the owned PageInfo and write them into both its size and bounds. The getters
 * convert back through PageInfo.getPixelSize. validate combines version, bitCount, status and
 * length with the verified flag and may delegate to PageInfo's checksum.
 */
package com.belvovio.viewer.internal.imaging.internal.header;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.imaging.formats.drawing.DrawingResource;
import com.belvovio.viewer.internal.imaging.internal.math.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class FileHeader extends DrawingResource {
    private short version;
    private short bitCount;
    private short typeCode;
    private long length;
    private int offset;
    private long position;
    private short status;
    private PageInfo pageInfo;
    private boolean verified;

    /**
     * scaleNumerator stays 0 here, so PageInfo passes unit values through unconverted until a
     * caller sets it.
     */
    public FileHeader() {
        this.pageInfo = new PageInfo();
        this.pageInfo.setResolution(IndexMath.floatToIndex(96f));
    }

    /**
     * scaleNumerator is set before setPageWidth and setPageHeight because both convert through
     * toScaledUnits, which would otherwise store the pixel values unchanged. length stays 0, so it
     * must be set before validate can return true.
     */
    public FileHeader(int width, int height) {
        this.verified = true;
        this.pageInfo = new PageInfo();
        this.pageInfo.setScaleNumerator(96);
        this.pageInfo.setResolution(IndexMath.floatToIndex(96f));
        this.setPageWidth(width);
        this.setPageHeight(height);
        this.version = 1;
        this.position = 0;
        this.offset = 0;
        this.bitCount = 9;
        this.typeCode = 768;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public short getBitCount() {
        return this.bitCount;
    }

    public void setBitCount(short bitCount) {
        this.bitCount = bitCount;
    }

    public short getTypeCode() {
        return this.typeCode;
    }

    public void setTypeCode(short typeCode) {
        this.typeCode = typeCode;
    }

    public long getLength() {
        return this.length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public short getStatus() {
        return this.status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }

    /**
     * Stores the given instance itself, so later page-size setters change that object.
     */
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getPageWidth() {
        return this.pageInfo.getPixelSize().getWidth();
    }

    /**
     * Writes the converted width into both the size and the bounds width, keeping height, left and
     * top; with scaleNumerator 1440 and resolution 96, a width of 100 is stored from 1440 * 100 /
     * 96 = 1500.
     */
    public void setPageWidth(int value) {
        this.pageInfo.setSize(new Size2(this.pageInfo.toScaledUnits(value), this.pageInfo.getSize().getHeight()));
        final Rectangle2 b = this.pageInfo.getBounds();
        this.pageInfo.setBounds(new Rectangle2(b.getLeft(), b.getTop(), this.pageInfo.toScaledUnits(value), b.getHeight()));
    }

    public int getPageHeight() {
        return this.pageInfo.getPixelSize().getHeight();
    }

    public void setPageHeight(int value) {
        this.pageInfo.setSize(new Size2(this.pageInfo.getSize().getWidth(), this.pageInfo.toScaledUnits(value)));
        final Rectangle2 b = this.pageInfo.getBounds();
        this.pageInfo.setBounds(new Rectangle2(b.getLeft(), b.getTop(), b.getWidth(), this.pageInfo.toScaledUnits(value)));
    }

    /**
     * Version 0 is accepted only when verified is set; any other version must be 1 or 2 with
     * bitCount 9, status 0 and a positive length. The checksum is consulted only when
     * verifyChecksum and verified are both true, and a mismatch throws ImageFormatException
     * instead of returning false.
     */
    public final boolean validate(boolean verifyChecksum) {
        boolean isValid = (int) version == 1 || (int) version == 2;
        if ((int) version == 0) {
            isValid = this.verified;
        } else {
            isValid &= (int) bitCount == 9 & (int) status == 0 & length > 0;
        }

        if (isValid && verifyChecksum && this.verified) {
            isValid = this.pageInfo.isChecksumValid();
            if (!isValid) {
                throw new ImageFormatException(StringHelper.concat(new String[]{"Invalid checksum - ", IntFormatter.format(this.pageInfo.getChecksum())}));
            }
        }

        return isValid;
    }
}
