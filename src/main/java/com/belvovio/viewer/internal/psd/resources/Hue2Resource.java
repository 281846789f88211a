/*
 * Image resource stored as a fixed 100-byte block of big-endian shorts: a version, an enabled
 * flag, two triples of range values and six 14-byte AngleRangeSettings records. The byte
 * constructor parses that block. The default constructor sets version 2, a disabled flag and six
 * preset ranges. save writes the same fields back in the same order after the resource header. The
 * three range getters return the alternate triple when enabled is true and the primary triple
 * otherwise.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;

public class Hue2Resource extends RawResource2
{
	private short version;
	private boolean enabled;
	private short rangeStart;
	private short rangeEnd;
	private short fadeStart;
	private short altRangeStart;
	private short altRangeEnd;
	private short altFadeStart;
	/**
	 * Both constructors build six entries; save writes one record per entry.
	 */
	private AngleRangeSettings[] ranges;

	public Hue2Resource()
	{
		// default constructor
		
		setData(new byte[100]);
		// The primary and alternate triples stay at zero here, so the range getters return 0 on a
		// default instance.
		setVersion((short) 2);
		setEnabled(false);

		setRanges(new AngleRangeSettings[] { new AngleRangeSettings((short) 315, (short) 345, (short) 15, (short) 45),
				new AngleRangeSettings((short) 15, (short) 45, (short) 75, (short) 105),
				new AngleRangeSettings((short) 75, (short) 105, (short) 135, (short) 165),
				new AngleRangeSettings((short) 135, (short) 165, (short) 195, (short) 225),
				new AngleRangeSettings((short) 195, (short) 225, (short) 255, (short) 285),
				new AngleRangeSettings((short) 255, (short) 285, (short) 315, (short) 345) });
	}

	public Hue2Resource(byte[] data) {
        // Exactly 16 header bytes plus six 14-byte ranges are accepted (16 + 6 × 14 = 100); any
        // other length throws InvalidDataException.
        if (data.length != 100) {
            throw new InvalidDataException("Invalid Hue2 Resource data");
        }
        setVersion(BigEndianBytes.readShort(data, 0));
        setEnabled(DoubleBytes.shortToBoolean(Short.valueOf(BigEndianBytes.readShort(data, 2))));
        // The alternate triple comes first (offsets 4, 6, 8), before the primary one at 10, 12,
        // 14; save keeps this order.
        this.altRangeStart = BigEndianBytes.readShort(data, 4);
        this.altRangeEnd = BigEndianBytes.readShort(data, 6);
        this.altFadeStart = BigEndianBytes.readShort(data, 8);
        this.rangeStart = BigEndianBytes.readShort(data, 10);
        this.rangeEnd = BigEndianBytes.readShort(data, 12);
        this.fadeStart = BigEndianBytes.readShort(data, 14);
        setRanges(new AngleRangeSettings[6]);
        for (int i = 0; i < getRanges().length; i++) {
            byte[] rangeBytes = new byte[14];
            // Range i starts at 16 + 14·i, so the last one (i = 5) covers bytes 86 to 99.
            Array2.copy(data, 16 + (i * rangeBytes.length), rangeBytes, 0, rangeBytes.length);
            getRanges()[i] = new AngleRangeSettings(rangeBytes);
        }
    }

	public final short getVersion()
	{
		return version;
	}

	public void setVersion(short value)
	{
		version = value;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final void setEnabled(boolean value)
	{
		enabled = value;
	}

	public final short getRangeStart()
	{
		// The alternate value is returned when enabled, otherwise the primary one; getRangeEnd and
		// getFadeStart follow the same rule.
		return isEnabled() ? altRangeStart : rangeStart;
	}

	public final short getRangeEnd()
	{
		return isEnabled() ? altRangeEnd : rangeEnd;
	}

	public final short getFadeStart()
	{
		return isEnabled() ? altFadeStart : fadeStart;
	}

	public final AngleRangeSettings[] getRanges()
    {
        return ranges;
    }
    
	public void setRanges(AngleRangeSettings[] value)
    {
        ranges=  value;
    }
	@Override
	public int getKey()
	{
		return 0x68756532;
	}

	@Override
	public int getLength()
	{
		return PaddingUtils.alignIntToFour(100);
	}

	@Override
	public int getPsdVersion()
	{
		// Fixed at 5 whatever version the data held.
		return 5;
	}

	@Override
	public void save(StreamContainer2 streamContainer, int psdVersion)
	{
		saveResourceHeader(streamContainer);

		// Pos marks where the body starts and is handed to padStreamToFour at the end.
		long Pos = streamContainer.getPosition();

		streamContainer.write(BigEndianBytes.shortToBytes(getVersion()));
		short tmpEnabled = DoubleBytes.booleanToShort(isEnabled());
		streamContainer.write(new byte[] { (byte) tmpEnabled, 0 });
		streamContainer.write(BigEndianBytes.shortToBytes(altRangeStart));
		streamContainer.write(BigEndianBytes.shortToBytes(altRangeEnd));
		streamContainer.write(BigEndianBytes.shortToBytes(altFadeStart));
		streamContainer.write(BigEndianBytes.shortToBytes(rangeStart));
		streamContainer.write(BigEndianBytes.shortToBytes(rangeEnd));
		streamContainer.write(BigEndianBytes.shortToBytes(fadeStart));

		for (AngleRangeSettings range : getRanges())
		{
			range.writeTo(streamContainer);
		}

		PaddingUtils.padStreamToFour(streamContainer, Pos);
	}
}
