/*
 * Holds a page-setup header together with a ScaledRegion that carries its dimensions and
 * resolution. Width and height live only in the region: the setters write scaled values into its
 * scale size and rectangle, and the getters read them back through scaledSize(). validate tests
 * the header against fixed values and can also test the region.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.shared.graphics.drawing.errors.ImageFormatException;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.shared.graphics.drawing.support.units.ResolutionConverter;

public class PageSetupRecord extends CopyableObject {
    private short version;
    private short bitDepth;
    private short flags;
    private long offset;
    private int count;
    private long reserved;
    private short mode;
    private ScaledRegion dimensions;
    private boolean valid;

    /**
     * Leaves valid false and every header field zero. Version 0 relies on that flag, so validate
     * returns false until setValid(true) is called.
     */
    public PageSetupRecord() {
        this.dimensions = new ScaledRegion();
        this.dimensions.setResolution(ResolutionConverter.fromDpi(96.0F));
    }

    public PageSetupRecord(int width, int height) {
        this.valid = true;
        this.dimensions = new ScaledRegion();
        // These are set before setWidth and setHeight, so the scaleValue calls inside those
        // setters run after the 1440 setting is in place.
        this.dimensions.setDpi(1440);
        this.dimensions.setResolution(ResolutionConverter.fromDpi(1440.0F));
        this.setWidth(width);
        this.setHeight(height);
        // A freshly sized record still fails validate. Version 1, bitDepth 9 and mode 0 pass, but
        // offset stays 0, so setOffset must give it a positive value first.
        this.version = 1;
        this.reserved = 0;
        this.count = 0;
        this.bitDepth = 9;
        this.flags = 768;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    public short getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(short value) {
        this.bitDepth = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public long getReserved() {
        return this.reserved;
    }

    public void setReserved(long value) {
        this.reserved = value;
    }

    public short getMode() {
        return this.mode;
    }

    public void setMode(short value) {
        this.mode = value;
    }

    public ScaledRegion getDimensions() {
        return this.dimensions;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setValid(boolean value) {
        this.valid = value;
    }

    public int getWidth() {
        return this.dimensions.scaledSize().getWidth();
    }

    public int getHeight() {
        return this.dimensions.scaledSize().getHeight();
    }

    /**
     * Builds new Size2 and Rectangle2 objects that change only the width and keep the height, left
     * and top. setHeight does the same for the height.
     */
    public void setWidth(int value) {
        this.dimensions.setScaleSize(new Size2(this.dimensions.scaleValue(value), this.dimensions.getScaleSize().getHeight()));
        this.dimensions.setRegion(new Rectangle2(this.dimensions.getRegion().getLeft(), this.dimensions.getRegion().getTop(), this.dimensions.scaleValue(value), this.dimensions.getRegion().getHeight()));
    }

    public void setHeight(int value) {
        this.dimensions.setScaleSize(new Size2(this.dimensions.getScaleSize().getWidth(), this.dimensions.scaleValue(value)));
        this.dimensions.setRegion(new Rectangle2(this.dimensions.getRegion().getLeft(), this.dimensions.getRegion().getTop(), this.dimensions.getRegion().getWidth(), this.dimensions.scaleValue(value)));
    }

    public boolean validate(boolean verifyDimensions) {
        // Example: version 2, bitDepth 9, mode 0 and offset 16 give true, while version 3 gives
        // false whatever the other fields hold.
        boolean result = (this.version == 1) | (this.version == 2);

        // Version 0 relies on the validity flag alone.
        if (this.version == 0)
            result = this.valid;
        else
            result = result & (this.bitDepth == 9) & (this.mode == 0) & (this.offset > 0);

        // The region is checked only when the header passed, verifyDimensions is true and valid is
        // set. A failing region throws ImageFormatException instead of returning false.
        if (result & verifyDimensions & this.isValid()) {
            result = result & this.dimensions.isValid();

            if (!result)
                throw new ImageFormatException("Invalid checksum - " + this.getDimensions().getId());
        }

        return result;
    }
}
