/*
 * Models a hue and saturation setting with a fixed 100-byte layout. The layout is a 16-byte header
 * holding version, colorize flag, a colorize hue, saturation and lightness triple and a master
 * triple, followed by six 14-byte HueRange records. The byte-array constructor parses that layout
 * into fields and writeData emits the fields in the same order. Hue, saturation and lightness
 * accessors route to the colorize triple or the master triple depending on the current flag.
 */
package com.belvovio.viewer.internal.core.lib.imaging.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;

public class LabelSize extends BaseResource {
	public static final int TYPE_ID = 1752524082;
	private short masterHue;
	private short colorizeHue;
	private short masterSaturation;
	private short colorizeSaturation;
	private short masterLightness;
	private short colorizeLightness;
	private final short version;
	private boolean colorize;
	private final HueRange[] ranges;

	public LabelSize() {
		// A default instance has version 2, colorize off, all six hue, saturation and lightness
		// values at 0, and six preset ranges.
		this.setData(new byte[100]);
		this.version = 2;
		this.colorize = false;
		this.ranges = new HueRange[]{
				new HueRange((short) 315, (short) 345, (short) 15, (short) 45),
				new HueRange((short) 15, (short) 45, (short) 75, (short) 105),
				new HueRange((short) 75, (short) 105, (short) 135, (short) 165),
				new HueRange((short) 135, (short) 165, (short) 195, (short) 225),
				new HueRange((short) 195, (short) 225, (short) 255, (short) 285),
				new HueRange((short) 255, (short) 285, (short) 315, (short) 345)};
	}

	public LabelSize(byte[] data) {
		if (data.length != 100) {
			throw new InvalidOperationException2("Invalid Hue2 Resource data");
		}

		this.version = ByteConverter2.readShort(data, 0);
		// The flag is stored as a short. The colorize triple at offsets 4, 6 and 8 precedes the
		// master triple at 10, 12 and 14, and writeData must keep that order.
		this.colorize = Convert2.toBoolean(ByteConverter2.readShort(data, 2));
		this.colorizeHue = ByteConverter2.readShort(data, 4);
		this.colorizeSaturation = ByteConverter2.readShort(data, 6);
		this.colorizeLightness = ByteConverter2.readShort(data, 8);
		this.masterHue = ByteConverter2.readShort(data, 10);
		this.masterSaturation = ByteConverter2.readShort(data, 12);
		this.masterLightness = ByteConverter2.readShort(data, 14);
		this.ranges = new HueRange[6];

		// six 14-byte range records follow the 16-byte header
		for (int i = 0; i < this.ranges.length; ++i) {
			byte[] record = new byte[14];
			// Record i starts at 16 + 14 * i. The last one (i = 5) spans bytes 86 to 99 and ends
			// exactly at the 100-byte limit checked above.
			System.arraycopy(data, 16 + i * record.length, record, 0, record.length);
			this.ranges[i] = new HueRange(record);
		}

	}

	public final short getVersion() {
		return this.version;
	}

	public final boolean isColorize() {
		return this.colorize;
	}

	public final void setColorize(boolean value) {
		this.colorize = value;
	}

	/**
	 * The value returned depends on the flag at call time. Toggling colorize switches to the other
	 * stored triple and does not convert anything.
	 */
	public final short getHue() {
		return this.colorize ? this.colorizeHue : this.masterHue;
	}

	/**
	 * Call setColorize first. Otherwise the value lands in the triple that was active before the
	 * toggle.
	 */
	public final void setHue(short value) {
		if (this.colorize) {
			this.colorizeHue = value;
		} else {
			this.masterHue = value;
		}

	}

	public final short getSaturation() {
		return this.colorize ? this.colorizeSaturation : this.masterSaturation;
	}

	public final void setSaturation(short value) {
		if (this.colorize) {
			this.colorizeSaturation = value;
		} else {
			this.masterSaturation = value;
		}

	}

	public final short getLightness() {
		return this.colorize ? this.colorizeLightness : this.masterLightness;
	}

	public final void setLightness(short value) {
		if (this.colorize) {
			this.colorizeLightness = value;
		} else {
			this.masterLightness = value;
		}

	}

	/**
	 * The array is returned by reference, so edits to its HueRange entries show up in the next
	 * writeData.
	 */
	public final HueRange[] getRanges() {
		return this.ranges;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public int getSize() {
		// The payload is always the fixed 100 bytes, whatever the field values.
		return LinkPadding.pad(100);
	}

	@Override
	public int getPaddingSize() {
		return 5;
	}

	@Override
	public void writeData(OffsetStream stream, int options) {
		this.writeDefault(stream);
		long start = stream.getPosition();
		stream.write(ByteConverter2.shortToBytes(this.version));
		short colorizeValue = Convert2.fromBoolean(this.colorize);
		// The flag goes out as its low byte followed by a zero byte, which fills the same two
		// bytes the constructor reads as a short.
		stream.write(new byte[]{(byte) colorizeValue, 0});
		stream.write(ByteConverter2.shortToBytes(this.colorizeHue));
		stream.write(ByteConverter2.shortToBytes(this.colorizeSaturation));
		stream.write(ByteConverter2.shortToBytes(this.colorizeLightness));
		stream.write(ByteConverter2.shortToBytes(this.masterHue));
		stream.write(ByteConverter2.shortToBytes(this.masterSaturation));
		stream.write(ByteConverter2.shortToBytes(this.masterLightness));
		HueRange[] rangeArray = this.getRanges();
		int count = rangeArray.length;

		for (int index = 0; index < count; ++index) {
			HueRange range = rangeArray[index];
			range.writeTo(stream);
		}

		// Receives the stream position captured before the version was written.
		LinkPadding.writeLength(stream, start);
	}
}
