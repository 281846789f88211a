/*
 * Holds a kind byte, a flags byte, a count and an ImageKey state, and is created only through
 * three factories. createDefault sets kind 12 with an enabled state and no key. fromString keeps a
 * text key in a disabled state with kind 0, and fromArray reads the three numbers from an int
 * array.
 */
package com.belvovio.viewer.internal.tiff.codec;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageKey;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.photometric.Photometric;
import com.belvovio.viewer.internal.sync.EnumUtils;

public class Token {
	public byte getKind() {
		return kind;
	}

	public void setKind(byte value) {
		kind = value;
	}

	private byte kind;

	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte value) {
		flags = value;
	}

	private byte flags;

	public int getCount() {
		return count;
	}

	public void setCount(int value) {
		count = value;
	}

	private int count;
	private final ImageKey state = new ImageKey();

	public ImageKey getState() {
		return state;
	}

	private Token(byte kind, byte flags, int count, ImageKey state) {
		this.kind = kind;
		this.flags = flags;
		this.count = count;
		// The given key is passed to copyTo on the token's own state field, which is final and
		// created with the token.
		state.copyTo(this.state);
	}

	public static Token createDefault() {
		ImageKey state = new ImageKey();
		state.enabled = true;
		state.key = null;
		return new Token((byte) (12), (byte) (0), 0, state);
	}

	public static Token fromString(String state) {
		ImageKey tmp = new ImageKey();
		tmp.key = state;
		tmp.enabled = false;
		return new Token((byte) (0), (byte) (0), 0, tmp);
	}

	public static Token fromArray(int[] state, int start) {
		// Entries are read in triples: start 2 reads state[6], state[7] and state[8]. The byte
		// casts keep only the low 8 bits, so 300 becomes 44.
		byte kind = (byte) (state[start * 3]);
		byte flags = (byte) (state[start * 3 + 1]);
		int count = state[start * 3 + 2];
		ImageKey imageKey = new ImageKey();
		imageKey.enabled = true;
		return new Token(kind, flags, count, imageKey);
	}

	@Override
	public String toString() {
		// The text EnumUtils gives for kind under Photometric is followed directly by count, with
		// no separator.
		return StringHelper.concat(new String[]{EnumUtils.toString(Photometric.class, kind), IntFormatter.format(count)});
	}
}
