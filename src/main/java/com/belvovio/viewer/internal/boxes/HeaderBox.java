/*
 * Reads the header body as a fixed sequence of fields: version, flags, level, mode, block size,
 * scale and count. Values are set only while the body is read; the version and flags setters are
 * public as well. Every setter writes only when the value differs from the current one.
 */
package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.components.media.image.internal.constants.BoxTypes;
import com.belvovio.viewer.internal.components.media.image.internal.io.BinaryReader;
import com.belvovio.viewer.internal.pages.raster.Context;

/**
 Header box

*/
public class HeaderBox extends Chunk {
	public HeaderBox(BinaryReader stream, Chunk parent, Context ctx) {
		super(stream, parent, ctx);
	}
	
	/** 
	 Chunk type value

	*/
	@Override
	public int getType() {
		return BoxTypes.HEADER;
	}
	
	/** 
	 Version field

	*/
	private int version;
	public final int getVersion() {
		return this.version;
	}
	public final void setVersion(int value) {
		if (this.version != value) {
			this.version = value;
		}
	}
	
	/** 
	 Flags

	*/
	private int flags;
	public final int getFlags() {
		return this.flags;
	}
	public final void setFlags(int value) {
		if (this.flags != value) {
			this.flags = value;
		}
	}
	
	/** 
	 Level

	*/
	private byte level;
	public byte getLevel() {
		return this.level;
	}
	private void setLevel(byte value) {
		if (this.level != value) {
			this.level = value;
		}
	}
	
	/** 
	 Block size

	*/
	private int blockSize;
	public int getBlockSize() {
		return this.blockSize;
	}
	private void setBlockSize(int value) {
		if (this.blockSize != value) {
			this.blockSize = value;
		}
	}
	
	/** 
	 Mode

	*/
	private byte mode;
	public byte getMode() {
		return this.mode;
	}
	private void setMode(byte value) {
		if (this.mode != value) {
			this.mode = value;
		}
	}
	
	/** 
	 Scale of the image

	*/
	private float scale;
	public float getScale() {
		return this.scale;
	}
	private void setScale(float value) {
		if (this.scale != value) {
			this.scale = value;
		}
	}
	
	/** 
	 Count of the image

	*/
	private int count;
	public int getCount() {
		return this.count;
	}
	private void setCount(int value) {
		if (this.count != value) {
			this.count = value;
		}
	}
	
	/** 
	 Reads the body of the box and initializes internal structures.

	 @param input The stream to read from.
	*/
	@Override
	protected void readBody(BinaryReader input) {
		// The order of these reads matters, because each one advances the stream. Version and
		// flags use byte-swapped 16-bit reads, while the block size uses a plain 32-bit read.
		setVersion(input.readSwappedInt16());
		setFlags(input.readSwappedInt16());
		setLevel(input.readByte());
		setMode(input.readByte());
		setBlockSize(input.readInt32());
		// The byte is masked to 0..255 before dividing, so a stored 0xFF gives 25.5 rather than
		// -0.1.
		setScale((int)(input.readSignedByte() & (int)0xff) / 10f);
		// Only the low three bits are kept, so count ranges from 0 to 7; a byte of 0x0B gives 3.
		setCount(input.readByte() & 0x07);
	}
}
