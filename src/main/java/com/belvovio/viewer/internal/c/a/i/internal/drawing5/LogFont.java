/*
 * Holds a font description and converts it between an AWT Font, a full binary layout and a compact
 * one. The full layout uses 32-bit ints and 32 UTF-16 name characters (92 bytes), and the compact
 * one uses 16-bit ints and 32 one-byte name characters (50 bytes). A compact name containing a
 * byte with the high bit set is kept as raw bytes instead of a String. equals and hashCode cover
 * every field, including both name forms.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

import com.belvovio.viewer.internal.imaging.internal.io.BinaryIo;
import java.awt.Font;
import java.util.Arrays;

public class LogFont {
	/**
	 * Name slots hold 32 characters: 64 bytes in the full layout and 32 in the compact one.
	 */
	protected static final int NAME_LENGTH = 32;

	int height;

	int width;

	int escapement;

	int orientation;

	int weight;

	byte italic;

	byte underline;

	byte strikeOut;

	byte charSet;

	byte outPrecision;

	byte clipPrecision;

	byte quality;

	byte pitchAndFamily;

	String faceName;

	// face name bytes kept as read when they are not plain ASCII
	byte[] rawFaceName;

	public LogFont() {
	}

	/**
	 * The copy shares the rawFaceName array with the source.
	 */
	public LogFont(LogFont LogFont) {
		this.height = LogFont.height;
		this.width = LogFont.width;
		this.escapement = LogFont.escapement;
		this.orientation = LogFont.orientation;
		this.weight = LogFont.weight;
		this.italic = LogFont.italic;
		this.underline = LogFont.underline;
		this.strikeOut = LogFont.strikeOut;
		this.charSet = LogFont.charSet;
		this.outPrecision = LogFont.outPrecision;
		this.clipPrecision = LogFont.clipPrecision;
		this.quality = LogFont.quality;
		this.pitchAndFamily = LogFont.pitchAndFamily;
		this.faceName = LogFont.faceName;
		this.rawFaceName = LogFont.rawFaceName;
	}

	/**
	 * The point size is stored negated, so 12 becomes -12. Bold maps to weight 700, otherwise 0,
	 * italic to 1, and the remaining fields are zero.
	 */
	public LogFont(Font font) {
		this.height = -font.getSize();
		this.width = 0;
		this.escapement = 0;
		this.orientation = 0;
		this.weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
		this.italic = (font.getStyle() & Font.ITALIC) != 0 ? (byte) 1 : 0;
		this.underline = 0;
		this.strikeOut = 0;
		this.charSet = 0;
		this.outPrecision = 0;
		this.clipPrecision = 0;
		this.quality = 0;
		this.pitchAndFamily = 0;
		this.faceName = font.getFamily();
		this.rawFaceName = null;
	}

	/**
	 * rawFaceName is left untouched here, so a value from an earlier compact read survives and
	 * still takes part in equals.
	 */
	int read(byte[] buffer, int i) {
		int start = i;
		this.height = BinaryIo.readInt(buffer, i);
		i += 4;
		this.width = BinaryIo.readInt(buffer, i);
		i += 4;
		this.escapement = BinaryIo.readInt(buffer, i);
		i += 4;
		this.orientation = BinaryIo.readInt(buffer, i);
		i += 4;
		this.weight = BinaryIo.readInt(buffer, i);
		i += 4;
		this.italic = buffer[i++];
		this.underline = buffer[i++];
		this.strikeOut = buffer[i++];
		this.charSet = buffer[i++];
		this.outPrecision = buffer[i++];
		this.clipPrecision = buffer[i++];
		this.quality = buffer[i++];
		this.pitchAndFamily = buffer[i++];
		char[] name = new char[NAME_LENGTH];
		int len;
		for (int j = 0; j < NAME_LENGTH; j++) {
			name[j] = BinaryIo.readChar(buffer, i);
			i += 2;
		}
		// The name ends at the first NUL. A full 32 characters with no NUL is kept whole, and the
		// cursor always advances 64 name bytes.
		for (len = 0; len < NAME_LENGTH && name[len] != 0; ++len) {
		}
		if (len < NAME_LENGTH) {
			char[] temp = new char[len];
			for (int j = 0; j < len; j++) {
				temp[j] = name[j];
			}
			name = temp;
		}
		this.faceName = new String(name);
		return i - start;
	}

	int getExtendedSize() {
		// 5 ints (20 bytes) + 8 flag bytes + 64 name bytes = 92.
		return 4 * 5 + 8 + (NAME_LENGTH * 2);
	}

	int write(byte[] buffer, int i) {
		BinaryIo.writeInt(buffer, i, this.height);
		i += 4;
		BinaryIo.writeInt(buffer, i, this.width);
		i += 4;
		BinaryIo.writeInt(buffer, i, this.escapement);
		i += 4;
		BinaryIo.writeInt(buffer, i, this.orientation);
		i += 4;
		BinaryIo.writeInt(buffer, i, this.weight);
		i += 4;
		buffer[i++] = this.italic;
		buffer[i++] = this.underline;
		buffer[i++] = this.strikeOut;
		buffer[i++] = this.charSet;
		buffer[i++] = this.outPrecision;
		buffer[i++] = this.clipPrecision;
		buffer[i++] = this.quality;
		buffer[i++] = this.pitchAndFamily;
		// Longer names are cut to 32 characters, and the unused tail is zeroed so the name always
		// takes 64 bytes.
		int len = this.faceName.length() < NAME_LENGTH ? this.faceName
				.length() : NAME_LENGTH;
		for (int j = 0; j < len; j++) {
			BinaryIo.writeChar(buffer, i, this.faceName.charAt(j));
			i += 2;
		}
		if (len < NAME_LENGTH)
			Arrays.fill(buffer, i, i + (NAME_LENGTH - len) * 2, (byte) 0);
		return i + (NAME_LENGTH - len) * 2;
	}

	public int readCompact(byte[] buffer, int i) {
		int start = i;
		this.height = BinaryIo.readShort(buffer, i);
		i += 2;
		this.width = BinaryIo.readShort(buffer, i);
		i += 2;
		// One 16-bit value fills both escapement and orientation, while the cursor skips the 4
		// bytes that hold both.
		this.escapement = orientation = BinaryIo.readShort(buffer, i);
		i += 4;
		this.weight = BinaryIo.readShort(buffer, i);
		i += 2;
		this.italic = buffer[i++];
		this.underline = buffer[i++];
		this.strikeOut = buffer[i++];
		this.charSet = buffer[i++];
		this.outPrecision = buffer[i++];
		this.clipPrecision = buffer[i++];
		this.quality = buffer[i++];
		this.pitchAndFamily = buffer[i++];
		char[] name = new char[NAME_LENGTH];
		boolean isAscii = true;
		int sb = i;
		for (int j = 0; j < NAME_LENGTH; j++) {
			// Any negative byte, meaning its high bit is set, switches to raw mode and discards
			// the characters read so far.
			if (buffer[i] < 0) {
				isAscii = false;
				name = null;
				break;
			} else {
				name[j] = (char) buffer[i++];
				if (name[j] == 0)
					break;
			}
		}
		if (isAscii) {
			int len = 0;
			while (len < NAME_LENGTH && name[len] != 0)
				len++;
			if (len < NAME_LENGTH) {
				char[] temp = new char[len];
				for (int j = 0; j < len; j++) {
					temp[j] = name[j];
				}
				name = temp;
			}
			this.faceName = new String(name);
		} else {
			// Copies bytes up to the first NUL or 32 bytes, and faceName is left as it was.
			int len = 0;
			while (len < NAME_LENGTH && buffer[sb + len] != 0)
				len++;
			this.rawFaceName = new byte[len];
			for (int j = 0; j < rawFaceName.length; j++) {
				this.rawFaceName[j] = buffer[sb + j];
			}
		}
		// Always consumes exactly 32 name bytes wherever the name ended, so the record totals 18 +
		// 32 = 50.
		return sb + NAME_LENGTH - start;
	}

	public int getCompactSize() {
		return 2 + 2 + 2 + 2 + 2 + 8 + NAME_LENGTH;
	}

	public int writeCompact(byte[] buffer, int i) {
		BinaryIo.writeShort(buffer, i, (short) this.height);
		i += 2;
		BinaryIo.writeShort(buffer, i, (short) this.width);
		i += 2;
		BinaryIo.writeShort(buffer, i, (short) this.escapement);
		i += 2;
		BinaryIo.writeShort(buffer, i, (short) this.orientation);
		i += 2;
		BinaryIo.writeShort(buffer, i, (short) this.weight);
		i += 2;
		buffer[i++] = this.italic;
		buffer[i++] = this.underline;
		buffer[i++] = this.strikeOut;
		buffer[i++] = this.charSet;
		buffer[i++] = this.outPrecision;
		buffer[i++] = this.clipPrecision;
		buffer[i++] = this.quality;
		buffer[i++] = this.pitchAndFamily;
		int sb = i;
		// Raw bytes are written back unchanged. Text characters keep only their low byte, and a
		// name shorter than 32 gets a single NUL, so later bytes in the slot are not cleared.
		if (this.rawFaceName != null) {
			System.arraycopy(rawFaceName, 0, buffer, i, rawFaceName.length);
		} else {
			int len = this.faceName.length() < NAME_LENGTH ? this.faceName
					.length() : NAME_LENGTH;
			int j;
			for (j = 0; j < len; j++) {
				buffer[sb + j] = (byte) this.faceName.charAt(j);
			}
			if (j < NAME_LENGTH)
				buffer[sb + j] = 0;
		}
		i = sb + NAME_LENGTH;
		return i;
	}

	@Override
    public boolean equals(Object obj) {
		if (obj != null && obj instanceof LogFont) {
			LogFont anObj = (LogFont) obj;
			if (this.height != anObj.height || this.width != anObj.width
					|| this.escapement != anObj.escapement
					|| this.orientation != anObj.orientation
					|| this.weight != anObj.weight
					|| this.italic != anObj.italic
					|| this.underline != anObj.underline
					|| this.strikeOut != anObj.strikeOut
					|| this.charSet != anObj.charSet
					|| this.outPrecision != anObj.outPrecision
					|| this.clipPrecision != anObj.clipPrecision
					|| this.quality != anObj.quality
					|| this.pitchAndFamily != anObj.pitchAndFamily) {
				return false;
			}
			// Names match when they are the same reference, or both non-null and equal.
			if (this.faceName != anObj.faceName
					&& (this.faceName == null
							|| anObj.faceName == null || !this.faceName
							.equals(anObj.faceName))) {
				return false;
			}
			// Raw names match when both are null, or when they have equal length and equal bytes.
			if (this.rawFaceName != anObj.rawFaceName) {
				if (this.rawFaceName == null
						|| anObj.rawFaceName == null
						|| this.rawFaceName.length != anObj.rawFaceName.length) {
					return false;
				}
				for (int i = 0; i < this.rawFaceName.length; i++) {
					if (this.rawFaceName[i] != anObj.rawFaceName[i]) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
    public int hashCode() {
		int res = this.height;
		res = res * 11 + this.width;
		res = res * 13 + this.escapement;
		res = res * 17 + this.orientation;
		res = res * 19 + this.weight;
		res = res * 23 + this.italic;
		res = res * 29 + this.underline;
		res = res * 31 + this.strikeOut;
		res = res * 39 + this.charSet;
		res = res * 41 + this.outPrecision;
		res = res * 43 + this.clipPrecision;
		res = res * 53 + this.quality;
		res = res * 11 + this.pitchAndFamily;
		if (this.faceName != null)
			res = res * 11 + this.faceName.hashCode();
		if (this.rawFaceName != null)
			for (int i = 0; i < rawFaceName.length; i++) {
				res = res * 31 + rawFaceName[i];
			}
		return res;
	}
}
