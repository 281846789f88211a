/*
 * Reads an anchor table from a font stream. It reads a format word and signed X and Y coordinates,
 * then one contour point index for format 2, or two device-table offsets for formats 0 and 3. read
 * must run after construction, and it fills the fields from the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class AnchorTable extends TableBase2 {
	private int format;
	private short xCoordinate;
	private short yCoordinate;
	private int anchorPoint = 0;
	private DeviceTable xDevice;
	private DeviceTable yDevice;

	public AnchorTable(long offset) {
		super(offset);
	}

	public final int getFormat() {
		return format;
	}

	public final short getXCoordinate() {
		return xCoordinate;
	}

	public final short getYCoordinate() {
		return yCoordinate;
	}

	public final DeviceTable getXDevice() {
		return xDevice;
	}

	@Override
	public void read(FontStreamReader reader) {
        reader.seek(offset & 0xffffffffL);

        format = reader.readUnsignedShort() & 0xffff;
        // The mask keeps the format between 0 and 65535, so only values above 3 are rejected here.
        if (format < 0 || format > 3)
            throw new FontFormatException2(StringUtil.format("incorrect format number = {0} for Anchor Table" , format));

        xCoordinate = reader.readSignedShort();
        yCoordinate = reader.readSignedShort();
        if (format == 1)
            return;
        else if (format == 2) {
            anchorPoint = reader.readUnsignedShort();
            return;
        }

        // Each offset counts from this table's own start, and zero means no device table. Example:
        // a table at 100 with an X offset of 20 reads its X device table at 120, with the sum kept
        // within 32 bits by the mask.
        int i = reader.readUnsignedShort() & 0xffff;
        int i1 = reader.readUnsignedShort() & 0xffff;
        xDevice = i == 0 ? null : TableBase2.readTable(new DeviceTable((offset & 0xffffffffL) + (long) i & 0xffffffffL), reader);
        yDevice = i1 == 0 ? null : TableBase2.readTable(new DeviceTable((offset & 0xffffffffL) + (long) i1 & 0xffffffffL), reader);
    }
}
