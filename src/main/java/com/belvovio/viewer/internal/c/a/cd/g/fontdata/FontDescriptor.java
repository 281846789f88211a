/*
 * Holds a logical font description, made of five metrics, eight single-byte flags and a face name,
 * and moves it between objects and byte buffers in two layouts. The full layout (92 bytes) uses
 * 32-bit ints and a 32-unit UTF-16 name. The compact layout (50 bytes) uses 16-bit shorts and a
 * 32-byte 8-bit name. A compact name containing a byte with the high bit set is kept as raw bytes
 * in faceNameBytes instead of faceName, and TextFont decodes those bytes later with the charset.
 * Readers return the bytes consumed; writers return the end offset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontdata;

import com.belvovio.viewer.internal.core.drawing.metafile.render.binary.BinaryIO;

import java.awt.Font;
import java.util.Arrays;

public class FontDescriptor {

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
	/**
	 * Set only by the non-ASCII path of readCompact; when it is non-null, writeCompact emits these
	 * bytes in place of faceName.
	 */
	byte[] faceNameBytes;
	
	public FontDescriptor() {
	}
	
	/**
	 * The size becomes a negative height, which TextFont turns back into the same size, so size 12
	 * gives height -12. Bold gives weight 700 and other styles give weight 0.
	 */
	public FontDescriptor(Font font) {
		this.height = -font.getSize();
		this.width = 0;
		this.escapement = 0;
		this.orientation = 0;
		this.weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
		this.italic = (font.getStyle() & Font.ITALIC) != 0 ? (byte) 1 : (byte) 0;
		this.underline = (byte) 0;
		this.strikeOut = (byte) 0;
		this.charSet = (byte) 0;
		this.outPrecision = (byte) 0;
		this.clipPrecision = (byte) 0;
		this.quality = (byte) 0;
		this.pitchAndFamily = (byte) 0;
		this.faceName = font.getFamily();
		this.faceNameBytes = null;
	}
	
	int readFull(byte[] data, int offset) {
		int startOffset = offset;
		height = BinaryIO.readInt(data, offset);
		offset += 4;
		width = BinaryIO.readInt(data, offset);
		offset += 4;
		escapement = BinaryIO.readInt(data, offset);
		offset += 4;
		orientation = BinaryIO.readInt(data, offset);
		offset += 4;
		weight = BinaryIO.readInt(data, offset);
		offset += 4;
		italic = data[offset++];
		underline = data[offset++];
		strikeOut = data[offset++];
		charSet = data[offset++];
		outPrecision = data[offset++];
		clipPrecision = data[offset++];
		quality = data[offset++];
		pitchAndFamily = data[offset++];
		
		//Read Unicode Text
		char[] chars = new char[32];

		// The name always takes 32 UTF-16 units (64 bytes) and is cut at the first zero, so a name
		// filling all 32 units has no terminator; 20 + 8 + 64 = 92 bytes are consumed.
		for (int i = 0; i < 32; i++) {
			chars[i] = BinaryIO.readChar(data, offset);
			offset += 2;
		}
		
		int zeroIndex = 0;
		for (zeroIndex = 0; zeroIndex < 32 && chars[zeroIndex] != 0; zeroIndex++);
		
		if (zeroIndex < 32) {
			char[] newChars = new char[zeroIndex];
			System.arraycopy(chars, 0, newChars, 0, newChars.length);
			chars = newChars;
		}
		faceName = new String(chars);
		return offset - startOffset;
	}
	
	/**
	 * Full layout: 5 ints (20 bytes) + 8 flag bytes + 64 name bytes = 92.
	 */
	int size() {
		return 92;
	}
	
	int writeFull(byte[] data, int offset) {
		BinaryIO.writeInt(data, offset, height);
		offset += 4;
		BinaryIO.writeInt(data, offset, width);
		offset += 4;
		BinaryIO.writeInt(data, offset, escapement);
		offset += 4;
		BinaryIO.writeInt(data, offset, orientation);
		offset += 4;
		BinaryIO.writeInt(data, offset, weight);
		offset += 4;
		data[offset++] = italic;
		data[offset++] = underline;
		data[offset++] = strikeOut;
		data[offset++] = charSet;
		data[offset++] = outPrecision;
		data[offset++] = clipPrecision;
		data[offset++] = quality;
		data[offset++] = pitchAndFamily;
		// Names longer than 32 characters are truncated and shorter ones are zero-filled to 64
		// bytes, so exactly 92 bytes are written.
		int count = faceName.length() < 32 ? faceName.length() : 32;
		int i;
		for (i = 0; i < count; i++) {
			BinaryIO.writeChar(data, offset, faceName.charAt(i));
			offset += 2;
		}
		if (count < 32) {
			Arrays.fill(data, offset, offset + (32 - count) * 2, (byte) 0);
			offset += (32 - count) * 2;
		}
		return offset;
	}
	
	public int readCompact(byte[] data, int offset) {
		int startOffset = offset;
		height = BinaryIO.readShort(data, offset);
		offset += 2;
		width = BinaryIO.readShort(data, offset);
		offset += 2;
		// One short is stored in both escapement and orientation, then the offset moves past both
		// 2-byte slots that writeCompact fills separately.
		escapement = orientation = BinaryIO.readShort(data, offset);
		offset += 4;
		weight = BinaryIO.readShort(data, offset);
		offset += 2;
		italic = data[offset++];
		underline = data[offset++];
		strikeOut = data[offset++];
		charSet = data[offset++];
		outPrecision = data[offset++];
		clipPrecision = data[offset++];
		quality = data[offset++];
		pitchAndFamily = data[offset++];
		
		char[] chars = new char[32];
		int nameOffset = offset;
		// Bytes are taken as ASCII up to a zero, so bytes 'A', 'r', 0 give "Ar"; a negative byte
		// (high bit set) switches to the raw-bytes path.
		for (int i = 0; i < 32; i++) {
			if (data[offset] < 0) {
				// non-ASCII name: keep the raw bytes instead
				chars = null;
				break;
			}
			chars[i] = (char) data[offset++];
			if (chars[i] == 0)
				break;
		}
		
		if (chars != null) {
			int zeroIndex = 0;
			for (zeroIndex = 0; zeroIndex < 32 && chars[zeroIndex] != 0; zeroIndex++);
			
			if (zeroIndex < 32) {
				char[] newChars = new char[zeroIndex];
				System.arraycopy(chars, 0, newChars, 0, newChars.length);
				chars = newChars;
			}
			faceName = new String(chars);
		} else {
			// Keeps the raw name bytes up to the first zero or 32 bytes and leaves faceName
			// unchanged.
			int zeroIndex = 0;
			for (zeroIndex = 0; zeroIndex < 32 && data[nameOffset + zeroIndex] != 0; zeroIndex++);
			faceNameBytes = new byte[zeroIndex];
			for (int i = 0; i < faceNameBytes.length; i++)
				faceNameBytes[i] = data[nameOffset + i];
		}
		// Always reports 18 fixed bytes + 32 name bytes = 50, however early the name ended.
		return nameOffset + 32 - startOffset;
	}
	
	public int compactSize()
	{
		return 50;
	}

	public int writeCompact(byte[] data, int offset) {
		// Metrics are cast to short, so a height of 70000 is written as 4464.
		BinaryIO.writeShort(data, offset, (short) height);
		offset += 2;
		BinaryIO.writeShort(data, offset, (short) width);
		offset += 2;
		BinaryIO.writeShort(data, offset, (short) escapement);
		offset += 2;
		BinaryIO.writeShort(data, offset, (short) orientation);
		offset += 2;
		BinaryIO.writeShort(data, offset, (short) weight);
		offset += 2;
		data[offset++] = italic;
		data[offset++] = underline;
		data[offset++] = strikeOut;
		data[offset++] = charSet;
		data[offset++] = outPrecision;
		data[offset++] = clipPrecision;
		data[offset++] = quality;
		data[offset++] = pitchAndFamily;
		
		int faceNameOffset = offset;
		if (faceNameBytes != null)
			System.arraycopy(faceNameBytes, 0, data, offset, faceNameBytes.length);
		else {
			// Each character keeps only its low 8 bits. A zero terminator is written only when the
			// name is shorter than 32, and the name bytes after it are not cleared. The return
			// value is 50 past the start.
			int length = faceName.length() < 32 ? faceName.length() : 32;
			int i;
			for (i = 0; i < length; i++)
				data[offset + i] = (byte) faceName.charAt(i);
			if (i < 32)
				data[offset + i] = 0;
		}
		return offset + 32;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof FontDescriptor))
			return false;
		FontDescriptor fd = (FontDescriptor) obj;
		if (height != fd.height)
			return false;
		if (width != fd.width)
			return false;
		if (escapement != fd.escapement)
			return false;
		if (orientation != fd.orientation)
			return false;
		if (weight != fd.weight)
			return false;
		if (italic != fd.italic)
			return false;
		if (underline != fd.underline)
			return false;
		if (strikeOut != fd.strikeOut)
			return false;
		if (charSet != fd.charSet)
			return false;
		if (outPrecision != fd.outPrecision)
			return false;
		if (clipPrecision != fd.clipPrecision)
			return false;
		if (quality != fd.quality)
			return false;
		if (pitchAndFamily != fd.pitchAndFamily)
			return false;
		// Both name forms are compared null-safely, so a descriptor read through the raw-bytes
		// path equals only one holding the same bytes.
		if (faceName != fd.faceName && (faceName == null || fd.faceName == null || !faceName.equals(fd.faceName)))
			return false;
		if (faceNameBytes != fd.faceNameBytes) {
			if (faceNameBytes == null || fd.faceNameBytes == null || faceNameBytes.length != fd.faceNameBytes.length)
				return false;
			for (int i = 0; i < faceNameBytes.length; i++)
				if (faceNameBytes[i] != fd.faceNameBytes[i])
					return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Mixes every field that equals compares, so equal descriptors hash alike.
		int hc = height*11 + width;
		hc = hc*13 + escapement;
		hc = hc*17 + orientation;
		hc = hc*19 + weight;
		hc = hc*23 + italic;
		hc = hc*29 + underline;
		hc = hc*31 + strikeOut;
		hc = hc*39 + charSet;
		hc = hc*41 + outPrecision;
		hc = hc*43 + clipPrecision;
		hc = hc*53 + quality;
		hc = hc*11 + pitchAndFamily;
		if (faceName != null)
			hc = hc*11 + faceName.hashCode();
		if (faceNameBytes != null) {
			for (int i = 0; i < faceNameBytes.length; i++)
				hc = hc*31 + faceNameBytes[i];
		}
		return hc;
	}
}
