/*
 * Reads TrueType glyph data from a font's stream in two ways. loadSimpleGlyph copies the requested
 * glyphs, plus any components their composite glyphs pull in, into new glyf bytes (hintOutline), a
 * matching loca table (outline) and one horizontal metric per glyph (hintExtra).
 * loadCompositeGlyph instead parses each requested glyph's outline into a GlyphPathBuilder. Both
 * open the stream, load loca offsets once through loadOffsets and dispose the stream in a finally
 * block. The reader field is set only during such a call, and copyList inverts the old-to-new
 * glyph maps so loops walk new index to old index.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.core.common.drawing.engine.collections.AttributeMap;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.encoding.IntList;
import com.belvovio.viewer.internal.encoding.SparseArray;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class GlyphLoader
{
	private DataReader reader;
	private FontFile font;
	private boolean shortLocaFormat;
	/**
	 * Byte offset of each glyph within the glyf table; entry n+1 minus entry n is the length of
	 * glyph n.
	 */
	private int[] glyphOffsets;
	/**
	 * Start of each copied glyph within hintOutline, followed by one closing entry for the end.
	 */
	private IntList locations = new IntList();
	private ByteStream outline;
	private ByteStream hintOutline;
	private ByteStream hintExtra;
	
	
	final ByteStream getOutline()
	{
		return this.outline;
	}

	
	final ByteStream getHintOutline()
	{
		return this.hintOutline;
	}

	
	final ByteStream getHintExtra()
	{
		return this.hintExtra;
	}

	
	GlyphLoader(FontFile font, boolean shortLocaFormat)
	{
		this.font = font;
		this.shortLocaFormat = shortLocaFormat;
	}

	
	/**
	 * Returns the number of glyphs written, one less than the location count; on a fresh loader an
	 * empty map reads nothing and returns -1. glyphMap gains entries for components appended while
	 * copying.
	 */
	final int loadSimpleGlyph(TableRecord loca, TableRecord glyf, HorizontalMetricsTable hmtx, SparseArray glyphMap)
	{
		if (glyphMap.size() > 0)
		{
			OutputSink stream = this.font.getFontStream();
			try
			{
				this.reader = new DataReader(stream);
				this.loadOffsets(loca);
				this.buildHintOutlines(glyf, hmtx, glyphMap);
				// Runs last because it writes the locations that buildHintOutlines has just
				// filled.
				this.buildOutline();
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
			this.reader = null;
		}
		return this.locations.getCount() - 1;
	}

	
	/**
	 * Paths are keyed by position in the inverted list plus firstIndex + 1: with firstIndex 0 and
	 * two glyphs they land under keys 1 and 2. A null result is replaced by a new map, and an
	 * empty glyphMap returns it without opening the stream.
	 */
	final AttributeMap loadCompositeGlyph(TableRecord loca, TableRecord glyf, SparseArray glyphMap, int segmentCapacity, int firstIndex, AttributeMap result)
	{
		AttributeMap glyphMapCps = result;
		if (glyphMapCps == null)
		{
			glyphMapCps = new AttributeMap();
		}
		if (glyphMap.size() > 0)
		{
			OutputSink stream = this.font.getFontStream();
			try
			{
				this.reader = new DataReader(stream);
				this.loadOffsets(loca);
				SparseArray glyphList = copyList(glyphMap);
				for (int i = firstIndex + 1; i < glyphList.size() + firstIndex + 1; i++)
				{
					GlyphPathBuilder path = new GlyphPathBuilder(segmentCapacity);
					this.readGlyphComponent(TypeHelper.castTo((glyphList.valueAt(i - (firstIndex + 1))), int.class), glyf, path, null);
					glyphMapCps.put(i, path);
				}
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
			this.reader = null;
		}
		return glyphMapCps;
	}

	
	private void readGlyphComponent(int glyphIndex, TableRecord glyf, GlyphPathBuilder path, Matrix2 transform)
	{
		// Out-of-range indices fall back to glyph 0; equal consecutive offsets mark an empty glyph
		// that adds nothing to the path.
		if (glyphIndex < 0 || glyphIndex >= this.glyphOffsets.length)
		{
			glyphIndex = 0;
		}
		if (glyphIndex + 1 < this.glyphOffsets.length && this.glyphOffsets[glyphIndex + 1] == this.glyphOffsets[glyphIndex])
		{
			return;
		}
		this.reader.getStream().setPosition(((long)(glyf.getOffset() + this.glyphOffsets[glyphIndex])));
		// The contour count is peeked and the position moved back two bytes, since both readers
		// start by reading it again.
		short type = this.reader.readShort();
		this.reader.getStream().setPosition(this.reader.getStream().getPosition() - 2);
		if (type < 0)
		{
			this.readCompoundGlyph(path, glyf);
		}
		else
		{
			this.readSimpleGlyph(path, transform);
		}
	}

	
	private void readCompoundGlyph(GlyphPathBuilder path, TableRecord glyf)
	{
		// Skips the contour count; the four shorts after it are the bounding box.
		this.reader.readShort();
		path.setXMin(this.reader.readShort());
		path.setYMin(this.reader.readShort());
		path.setXMax(this.reader.readShort());
		path.setYMax(this.reader.readShort());
		int flags;
		// One pass per component record, repeated while the more-components bit 0x20 is set in the
		// flags just read.
		do
		{
			flags = (((int)(this.reader.readUInt() & 65535)));
			int subIndex = (((int)(this.reader.readUInt() & 65535)));
			int arg1 = 0;
			int arg2 = 0;
			// Bit 0x1 makes both arguments 16-bit and bit 0x2 makes them offsets; signed shorts
			// are read only when both are set, 16-bit arguments are otherwise read unsigned, and
			// byte arguments are unsigned with or without 0x2.
			if ((flags & 1) != 0)
			{
				if ((flags & 2) != 0)
				{
					arg1 = (((int)(this.reader.readShort())));
					arg2 = (((int)(this.reader.readShort())));
				}
				else
				{
					arg1 = (((int)(this.reader.readUInt() & 65535)));
					arg2 = (((int)(this.reader.readUInt() & 65535)));
				}
			}
			else if ((flags & 2) != 0)
			{
				arg1 = (((int)(this.reader.readUnsignedByte())));
				arg2 = (((int)(this.reader.readUnsignedByte())));
			}
			else
			{
				arg1 = (((int)(this.reader.readByte() & 255)));
				arg2 = (((int)(this.reader.readByte() & 255)));
			}
			// Arguments are multiplied by the segment scale and rounded to twips to place the pen
			// before the component is drawn.
			path.getSegments().setPenX(UnitConverter.toTwipsRounded(arg1 * path.getSegments().getScale()));
			path.getSegments().setPenY(UnitConverter.toTwipsRounded(arg2 * path.getSegments().getScale()));
			float rotationX = 0f;
			float rotationY = 0f;
			float scaleX = 1f;
			float scaleY = 1f;
			// Bit 0x8 gives one scale for both axes, 0x40 separate x and y scales and 0x80 a full
			// 2x2 matrix, each value in 2.14 fixed point; with none set the matrix stays identity.
			if ((flags & 8) != 0)
			{
				scaleX = scaleY = this.readFixed2Dot14();
			}
			else if ((flags & 64) != 0)
			{
				scaleX = this.readFixed2Dot14();
				scaleY = this.readFixed2Dot14();
			}
			else if ((flags & 128) != 0)
			{
				scaleX = this.readFixed2Dot14();
				rotationX = this.readFixed2Dot14();
				rotationY = this.readFixed2Dot14();
				scaleY = this.readFixed2Dot14();
			}
			Matrix2 transform = new Matrix2(((double)scaleX),
				((double)rotationX),
				((double)rotationY),
				((double)scaleY),
				0,
				0);
			// Reading the component seeks elsewhere in glyf, so the position after this record is
			// saved and restored before the next flags word.
			long pos = this.reader.getStream().getPosition();
			this.readGlyphComponent(subIndex, glyf, path, transform);
			this.reader.getStream().setPosition(pos);
		} while ((flags & 32) != 0);
		// Bit 0x100 means instruction bytes follow the last component; they are skipped.
		if ((flags & 256) != 0)
		{
			int length = (((int)(this.reader.readUInt() & 65535)));
			this.reader.readBytes((length));
		}
	}

	
	private void readSimpleGlyph(GlyphPathBuilder path, Matrix2 transform)
	{
		short contourCount = this.reader.readShort();
		path.setXMin(this.reader.readShort());
		path.setYMin(this.reader.readShort());
		path.setXMax(this.reader.readShort());
		path.setYMax(this.reader.readShort());
		int[] endPtsOfContours = new int[contourCount];
		for (int i = 0; i < contourCount; i++)
		{
			endPtsOfContours[i] = this.reader.readUInt() & 65535;
		}
		int pointCount = 0;
		for (int i = 0; i < endPtsOfContours.length; i++)
		{
			// Point count is one past the largest end index seen so far; for ends 3 and 7 it
			// becomes 4, then 8.
			pointCount = 1 + ((pointCount < endPtsOfContours[i]) ? endPtsOfContours[i] : pointCount);
		}
		int instructionLength = this.reader.readUInt() & 65535;
		// Hinting instructions are skipped.
		this.reader.readBytes((instructionLength));
		byte[] flags = new byte[pointCount];
		for (int i = 0; i < pointCount; i++)
		{
			byte flag = (byte) (this.reader.readByte());
			flags[i] = flag;
			// bit 3: the flag is repeated the number of times given by the next byte
			if (StreamUtils.toBitArray(flags[i])[3])
			{
				// A repeat count running past the last point stops at pointCount.
				int repeat = this.reader.readByte() & 255;
				for (int j = 0; j < repeat && i + 1 < pointCount; j++)
				{
					flags[++i] = flag;
				}
			}
		}
		// The stream holds all flags first, then every x value, then every y value, so these loops
		// must run in this order.
		int[] xCoordinates = new int[pointCount];
		for (int i = 0; i < pointCount; i++)
		{
			boolean[] bits = StreamUtils.toBitArray(flags[i]);
			// Bit 1 means a one-byte x value, positive when bit 4 is set; without bit 1, bit 4 set
			// means nothing is read and the entry stays 0, otherwise a signed short is read.
			if (bits[1])
			{
				xCoordinates[i] = (this.reader.readByte() & 255) * (bits[4] ? 1 : -1);
			}
			else
			{
				xCoordinates[i] = bits[4] ? xCoordinates[i] : this.reader.readShort();
			}
		}
		int[] yCoordinates = new int[pointCount];
		for (int i = 0; i < pointCount; i++)
		{
			boolean[] bits = StreamUtils.toBitArray(flags[i]);
			// Same scheme for y using bits 2 and 5.
			if (bits[2])
			{
				yCoordinates[i] = (this.reader.readByte() & 255) * (bits[5] ? 1 : -1);
			}
			else
			{
				yCoordinates[i] = bits[5] ? yCoordinates[i] : this.reader.readShort();
			}
		}
		
		int contourIndex = 0;
		for (int i = 0; i < pointCount; i++)
		{
			boolean[] pointType = StreamUtils.toBitArray(flags[i]);
			// A point closes its contour when its index equals the next unused end index; bit 0 of
			// its flag marks it as on the curve.
			boolean lastPoint = contourIndex < endPtsOfContours.length && endPtsOfContours[contourIndex] == i;
			if (lastPoint)
			{
				contourIndex++;
			}
			if (transform != null)
			{
				// A component transform is applied here and the result is truncated to int.
				Vector3 result = transform.transformPoint(new Vector3(xCoordinates[i], yCoordinates[i]));
				path.getSegments().addPoint(((int)(result.getX())), ((int)(result.getY())), pointType[0], lastPoint);
			}
			else
			{
				path.getSegments().addPoint(xCoordinates[i], yCoordinates[i], pointType[0], lastPoint);
			}
		}
	}

	
	/**
	 * The arithmetic shift gives the signed integer part from the top two bits and the low 14 bits
	 * give the fraction: 0x4000 reads as 1.0 and 0xC000 (raw -16384) as -1.0.
	 */
	private float readFixed2Dot14()
	{
		short raw = this.reader.readShort();
		return (raw >> 14) + (raw & (((1 << 14) - 1))) / ((float)(((1 << 14) - 1)));
	}

	
	// Reads the loca table once; the short format stores offsets divided by two.
	private void loadOffsets(TableRecord loca)
	{
		// Offsets are read only on the first call; later calls, including those of the other load
		// method, reuse them.
		if (this.glyphOffsets == null)
		{
			this.reader.getStream().setPosition(((long)loca.getOffset()));
			int i = 0;
			if (this.shortLocaFormat)
			{
				// loca.length counts bytes, so there are two bytes per short entry and four per
				// long one; a stored 0x0010 becomes offset 32.
				this.glyphOffsets = new int[loca.length / (2)];
				i = 0;
				while (i < this.glyphOffsets.length)
				{
					this.glyphOffsets[i] = (this.reader.readUInt() & 0xFFFF) * 2;
					i++;
				}
			}
			else
			{
				this.glyphOffsets = new int[loca.length / (4)];
				i = 0;
				while (i < this.glyphOffsets.length)
				{
					this.glyphOffsets[i] = this.reader.readInt();
					i++;
				}
			}
		}
	}

	
	/**
	 * Writes locations in the source's loca format; short entries hold half the offset, which is
	 * why buildHintOutlines pads every glyph to an even length.
	 */
	private void buildOutline()
	{
		this.outline = new ByteStream();
		DataWriter writer = new DataWriter(this.outline);
		if (this.shortLocaFormat)
		{
			for (int i = 0; i < this.locations.getCount(); i++)
			{
				writer.writeShort(this.locations.getItem(i) / (2));
			}
		}
		else
		{
			for (int i = 0; i < this.locations.getCount(); i++)
			{
				writer.writeInt(this.locations.getItem(i));
			}
		}
	}

	
	// Copies every requested glyph; component indices of composite glyphs are remapped
	// and unseen components are appended to the glyph list.
	private void buildHintOutlines(TableRecord glyf, HorizontalMetricsTable hmtx, SparseArray glyphMap)
	{
		SparseArray glyphList = copyList(glyphMap);
		this.locations = new IntList();
		this.hintOutline = new ByteStream();
		DataWriter writer = new DataWriter(this.hintOutline);
		this.hintExtra = new ByteStream();
		DataWriter hintExtraWriter = new DataWriter(this.hintExtra);
		// glyphList grows inside this loop when composites add components, so the appended glyphs
		// are copied by later passes of the same loop.
		for (int i = 0; i < glyphList.size(); i++) {
			// The start is recorded even when no bytes follow, so an empty glyph shares its
			// location with the next glyph.
			this.locations.add((((int)(writer.getStream().getPosition()))));
			int glyphIndex = TypeHelper.castTo((glyphList.valueAt(i)), int.class);
			int length = 0;
			// Indices outside the offsets, including the last entry, which has no following
			// offset, give length 0 and copy nothing.
			if (glyphIndex >= 0 && glyphIndex + 1 < this.glyphOffsets.length)
			{
				this.reader.getStream().setPosition(((long)(glyf.getOffset() + this.glyphOffsets[glyphIndex])));
				length = this.glyphOffsets[glyphIndex + 1] - this.glyphOffsets[glyphIndex];
			}
			if (length > 0)
			{
				short contourCount = this.reader.readShort();
				if (contourCount < 0)
				{
					// The composite header is copied unchanged: the contour count, then the 8-byte
					// bounding box.
					writer.writeShort(contourCount);
					byte[] bounds = this.reader.readBytes(8);
					writer.writeBytes(bounds, 0, bounds.length);
					int flags;
					do
					{
						flags = this.reader.readUInt() & 65535;
						writer.writeShort(flags);
						int glyph = this.reader.readUInt() & 65535;
						// A known component keeps its new index; an unseen one gets one past the
						// last key in glyphList and is added to both maps, so with keys 0 to 2 it
						// becomes 3.
						Object index = glyphMap.get(glyph);
						int newGlyphIndex = 0;
						if (index != null)
						{
								newGlyphIndex = TypeHelper.castTo(index, int.class);
						}
						else
						{
							newGlyphIndex = glyphList.keyAt(glyphList.size() - 1) + 1;
							glyphMap.put(glyph, newGlyphIndex);
							glyphList.put(newGlyphIndex, glyph);
						}
						// componentSize covers the argument and transform bytes after the glyph
						// index, which are copied unchanged after the rewritten index.
						byte[] data = this.reader.readBytes((componentSize(flags)));
						writer.writeShort(newGlyphIndex);
						writer.writeBytes(data, 0, data.length);
					} while ((flags & 32) != 0);
					if ((flags & 256) != 0)
					{
						int instructionLength = this.reader.readUInt() & 65535;
						byte[] instructions = this.reader.readBytes((instructionLength));
						writer.writeShort(instructionLength);
						writer.writeBytes(instructions, 0, instructions.length);
					}
				}
				else
				{
					// A simple glyph is copied whole, starting again from its contour count.
					this.reader.getStream().setPosition(this.reader.getStream().getPosition() - 2);
					byte[] instructions = this.reader.readBytes((length));
					writer.writeBytes(instructions, 0, instructions.length);
				}
				// An odd length gets one zero byte so every location stays even for the short loca
				// format.
				if (StreamUtils.isOdd(writer.getStream().getPosition()))
				{
					writer.writeByte(((byte)0));
				}
			}
			// A metric is written for every listed glyph, empty or not, so hintExtra has one entry
			// per location except the closing one.
			hmtx.getMetric(glyphIndex).copy().write(hintExtraWriter);
		}
		
		// Closing entry marking the end of the last glyph.
		locations.add((((int)(writer.getStream().getPosition()))));
	}

	
	/**
	 * Bytes of a component record after its flags and glyph index: 4 or 2 for the arguments plus
	 * 2, 4 or 8 for the transform; flags 0x83 give 4 + 8 = 12.
	 */
	private static int componentSize(int flags)
	{
		int size = (flags & 1) != 0 ? 4 : 2;
		if ((flags & 8) != 0)
		{
			size += 2;
		}
		else if ((flags & 64) != 0)
		{
			size += 4;
		}
		else if ((flags & 128) != 0)
		{
			size += 8;
		}
		return size;
	}

	
	/**
	 * Swaps keys and values: an old-to-new map {5: 1, 9: 2} becomes the new-to-old map {1: 5, 2:
	 * 9}.
	 */
	private static SparseArray copyList(SparseArray source)
	{
		SparseArray copy = new SparseArray();
		for (int i = 0; i < source.size(); i++)
		{
			int key = source.keyAt(i);
			copy.put(TypeHelper.castTo((source.valueAt(i)), int.class), key);
		}
		return copy;
	}
}
