package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.guid.Guid2;
import com.belvovio.viewer.internal.c.a.t.b.metafile2.GuidRegistry;
import com.belvovio.viewer.internal.c.a.t.b.model.BaseSection;

/**
 * Represents image paint configuration.
 */
public class Paint2 extends BaseStyle {
	private Guid2 color = new Guid2();
	private int mode;
	private byte[] pixels;
	private BaseSection image;


	/**
	 * Initializes new class instance from raw style data.
	 *
	 * @param data Raw style data.
	 */
	public Paint2(StyleBase data) {
		super(data);
	}


	@Override
	public short getFlags() {
		return super.getFlags();
	}

	@Override
	public void setFlags(short value) {
		// Only zero is accepted. The StyleBase copy constructor assigns flags directly and skips
		// this check.
		if (value != 0) {
			throw new ArgumentOutOfRangeException2("value");
		}
		super.setFlags(value);
	}

	public final Guid2 getColor() {
		return color;
	}

	/**
	 * 
	 * <summary>
	 *             Sets color; the value must be a known GUID.
	 *             </summary>
	 * @param value Color.
	 */
	public final void setColor(Guid2 value) {
		// The GUID's string form must be known to the registry; otherwise the call throws and
		// nothing changes. A null value throws NullPointerException.
		if (!GuidRegistry.isKnownGuid(value.toString())) {
			throw new ArgumentOutOfRangeException2("value");
		}

		color.copyFrom(value);
	}

	/**
	 * 
	 * <summary>
	 *             Gets paint mode.
	 *             </summary>
	 * @return The mode.
	 */
	public final int getMode() {
		return mode;
	}

	/**
	 * 
	 * <summary>
	 * Sets paint mode.
	 *</summary>
	 * @param value
	 */
	public final void setMode(int value) {
		mode = value;
	}

	/**
	 * 
	 * <summary>
	 *             Gets pixel data.
	 *             </summary>
	 * @return The pixels.
	 */
	public final byte[] getPixels() {
		return pixels;
	}

	/**
	 * 
	 * <summary>
	 * Sets pixel data.
	 *</summary>
	 * @param value
	 */
	public final void setPixels(byte[] value) {
		// Keeps the caller's array, not a copy, so later writes to it are seen here.
		pixels = value;
	}

	/**
	 * 
	 * <summary>
	 *             Sets image blob.
	 *             </summary>
	 * @param value Image blob section.
	 */
	public final void setImage(BaseSection value)
	{
		image=value;
	}
}
