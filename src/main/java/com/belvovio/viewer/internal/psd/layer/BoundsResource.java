package com.belvovio.viewer.internal.psd.layer;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

/**
 * Resource block holding bounds.
 */
public final class BoundsResource extends ResourceBlock2
{
	private byte[] data;

	/**
	 * Returns the data.
	 * 
	 * @return The data.
	 */
	public final byte[] getData()
	{
		return this.data;
	}

	/**
	 * Sets the data.
	 * 
	 * @param value The data.
	 */
	public final void setData(byte[] value)
	{
		this.data = value;
	}

	private byte mode;

	public final byte getMode()
	{
		return mode;
	}

	public final void setMode(byte value)
	{
		mode = value;
	}

	private byte flags;

	/**
	 * Returns the flags.
	 * 
	 * @return The flags.
	 */
	public final byte getFlags()
	{
		return this.flags;
	}

	/**
	 * Sets the flags.
	 * 
	 * @param value The flags.
	 */
	public final void setFlags(byte value)
	{
		this.flags = value;
	}

	private int top;

	/**
	 * Returns the top coordinate.
	 * 
	 * @return The top coordinate.
	 */
	public final int getTop()
	{
		return this.top;
	}

	/**
	 * Sets the top coordinate.
	 * 
	 * @param value The top coordinate.
	 */
	public final void setTop(int value)
	{
		this.top = value;
	}

	private int left;

	/**
	 * Returns the left coordinate.
	 * 
	 * @return The left coordinate.
	 */
	public final int getLeft()
	{
		return this.left;
	}

	/**
	 * Sets the left coordinate.
	 * 
	 * @param value The left coordinate.
	 */
	public final void setLeft(int value)
	{
		this.left = value;
	}

	private int bottom;

	/**
	 * Returns the bottom coordinate.
	 * 
	 * @return The bottom coordinate.
	 */
	public final int getBottom()
	{
		return this.bottom;
	}

	/**
	 * Sets the bottom coordinate.
	 * 
	 * @param value The bottom coordinate.
	 */
	public final void setBottom(int value)
	{
		this.bottom = value;
	}

	private int right;

	/**
	 * Returns the right coordinate.
	 * 
	 * @return The right coordinate.
	 */
	public final int getRight()
	{
		return this.right;
	}

	/**
	 * Sets the right coordinate.
	 * 
	 * @param value The right coordinate.
	 */
	public final void setRight(int value)
	{
		this.right = value;
	}

	/**
	 * Initializes a new instance of the {@link BoundsResource} class.
	 */
	public BoundsResource()
	{
		super(36);
	}

	/**
	 * Returns the bounds.
	 * 
	 * @return The bounds.
	 */
	public final Rectangle2 getBounds()
	{
		// Rectangle2 takes (x, y, width, height), so the size comes from the stored edges. For
		// example, left 10, top 5, right 50, bottom 25 gives width 40 and height 20.
		return new Rectangle2(this.left, this.top, this.right - this.left, this.bottom - this.top);
	}

	/**
	 * Sets the bounds.
	 * 
	 * @param value The bounds.
	 */
	public final void setBounds(Rectangle2 value)
	{
		// Only the four edges are stored. getBounds later derives width and height from them, so
		// the two always stay consistent.
		this.left = value.getLeft();
		this.top = value.getTop();
		this.right = value.getRight();
		this.bottom = value.getBottom();
	}

	/**
	 * Writes all content of the resource block to the specified stream container.
	 * 
	 * @param streamContainer The stream container.
	 */
	@Override
	public void writeContent(StreamContainer2 streamContainer)
	{
		// The layout is the header, the flags byte, the mode byte, then four big-endian ints in
		// top, left, bottom, right order. That is 18 bytes after the header. Reordering these
		// writes changes the binary layout.
		this.writeHeader(streamContainer);
		streamContainer.writeByte(this.getFlags());
		streamContainer.writeByte(this.mode);
		streamContainer.write(BigEndianBytes.intToBytes(this.getTop()));
		streamContainer.write(BigEndianBytes.intToBytes(this.getLeft()));
		streamContainer.write(BigEndianBytes.intToBytes(this.getBottom()));
		streamContainer.write(BigEndianBytes.intToBytes(this.getRight()));
	}
}
