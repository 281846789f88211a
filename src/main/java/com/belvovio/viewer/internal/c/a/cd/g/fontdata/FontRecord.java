/*
 * Pairs a full FontDescriptor with face, style and metric data for one font entry. read chooses
 * between two layouts by how many bytes the array holds from the start offset. write always emits
 * one 320-byte layout, which matches size(). Name fields are fixed-width UTF-16 and are cut at
 * their first zero by readString.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontdata;

import com.belvovio.viewer.internal.core.drawing.metafile.render.binary.BinaryIO;

import java.util.Arrays;

public final class FontRecord {

	FontDescriptor descriptor;
	String name;
	String styleName;
	String fallbackName;
	int ascender;
	int descender;
	int lineGap;
	int capHeight;
	int checksum;
	byte[] panose;

	/**
	 * Reads count 2-byte characters and truncates them at the first zero; the caller advances the
	 * offset by 2 × count itself.
	 */
	private String readString(byte[] data, int offset, int count) {
		char[] chars = new char[count];
		for (int i = 0; i < count; i++) {
			chars[i] = BinaryIO.readChar(data, offset);
			offset += 2;
		}
		int zeroIndex = 0;
		for (zeroIndex = 0; zeroIndex < count && chars[zeroIndex] != 0; zeroIndex++)
			;

		if (zeroIndex < count) {
			char[] newChars = new char[zeroIndex];
			System.arraycopy(chars, 0, newChars, 0, newChars.length);
			chars = newChars;
		}
		return new String(chars);
	}

	public int read(byte[] data, int offset) {
		int startOffset = offset;
		descriptor = new FontDescriptor();
		offset += descriptor.readFull(data, offset);

		panose = new byte[10];

		// The record layout is determined from the remaining data length:
		if (data.length - startOffset <= 320) {
			// With at most 320 bytes left, the record is 92 descriptor + 128 name + 64 style +
			// ascender, descender and lineGap, then one skipped 4-byte slot, capHeight, checksum,
			// 10 panose bytes and 2 padding bytes, 320 in total. Otherwise a 64-byte fallbackName
			// follows the style, 348 bytes in total, and the metrics stay 0 and panose stays all
			// zero.
			name = readString(data, offset, 64);
			offset += 128;
			styleName = readString(data, offset, 32);
			offset += 64;
			ascender = BinaryIO.readInt(data, offset);
			offset += 4;
			descender = BinaryIO.readInt(data, offset);
			offset += 4;
			lineGap = BinaryIO.readInt(data, offset);
			offset += 8;
			capHeight = BinaryIO.readInt(data, offset);
			offset += 4;
			this.checksum = BinaryIO.readInt(data, offset);
			offset += 4;
			for (int i = 0; i < 10; i++)
				panose[i] = data[offset++];
			offset += 2;
		} else {
			name = readString(data, offset, 64);
			offset += 128;
			styleName = readString(data, offset, 32);
			offset += 64;
			fallbackName = readString(data, offset, 32);
			offset += 64;
		}
		return offset - startOffset;
	}


	public int size() {
		// 92 + 192 + 32 + 2 + 2 = 320 bytes, the same length write emits.
		return descriptor.size() + 192 + 32 + 2 + 2;
	}

	public int write(byte[] data, int offset) {
		offset = descriptor.writeFull(data, offset);
		int count = name.length() < 64 ? name.length() : 64;
		int i;
		for (i = 0; i < count; i++) {
			BinaryIO.writeChar(data, offset, name.charAt(i));
			offset += 2;
		}
		if (count < 64) {
			Arrays.fill(data, offset, offset + (64 - count) * 2, (byte) 0);
			offset += (64 - count) * 2;
		}

		count = styleName.length() < 32 ? styleName.length() : 32;
		for (i = 0; i < count; i++) {
			BinaryIO.writeChar(data, offset, styleName.charAt(i));
			offset += 2;
		}
		if (count < 32) {
			Arrays.fill(data, offset, offset + (32 - count) * 2, (byte) 0);
			offset += (32 - count) * 2;
		}

		BinaryIO.writeInt(data, offset, ascender);
		offset += 4;
		BinaryIO.writeInt(data, offset, descender);
		offset += 4;
		BinaryIO.writeInt(data, offset, lineGap);
		offset += 4;
		BinaryIO.writeInt(data, offset, 0);// not stored, written as zero
		offset += 4;
		BinaryIO.writeInt(data, offset, capHeight);
		offset += 4;
		BinaryIO.writeInt(data, offset, this.checksum);
		offset += 4;

		System.arraycopy(panose, 0, data, offset, 10);
		Arrays.fill(data, offset + 10, offset + 12, (byte) 0);
		return offset + 12;
	}
}
