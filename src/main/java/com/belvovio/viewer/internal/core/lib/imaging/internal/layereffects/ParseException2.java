/*
 * Holds one record made of a name, bounds, kind, declared channel count, channel data, optional
 * mask, mask bounds and a composite, and serializes it with writeTo. getLength predicts, piece by
 * piece, the byte count writeTo produces, and Bounds relies on it both for its own size and for
 * each item's length prefix, so the two methods must stay in step. The constructor copies both
 * rectangles into its own instances but keeps the channel array and the ChannelInfo objects by
 * reference.
 */
package com.belvovio.viewer.internal.core.lib.imaging.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.layers.ChannelInfo;

public final class ParseException2 {
	private final String name;
	private final Rectangle2 bounds = new Rectangle2();
	private final int kind;
	private final int channelCount;
	private final ChannelInfo[] channels;
	private final ChannelInfo mask;
	private final Rectangle2 maskBounds = new Rectangle2();
	private final ChannelInfo composite;

	public ParseException2(String name, Rectangle2 clipRect, int kind, int channelCount, ChannelInfo[] channels,
			ChannelInfo clipData, Rectangle2 clipRect2, ChannelInfo layerData) {
		this.name = name;
		clipRect.copyTo(this.bounds);
		this.kind = kind;
		this.channelCount = channelCount;
		this.channels = channels;
		this.mask = clipData;
		clipRect2.copyTo(this.maskBounds);
		this.composite = layerData;
	}

	public int getLength() {
		int length = 0;

		// Counts the Pascal-string name together with the three zero bytes writeTo adds after it,
		// as 4 + name.length().
		length = length + (4 + name.length());
		// These lines mirror writeBody's lead byte, its 8-byte length field, the 16-byte bounds,
		// the kind and the channel count.
		length = length + 1;
		length = length + 8;

		length = length + 16;
		length = length + 4;
		length = length + 4;
		ChannelInfo[] channelArray = this.getChannels();
		int count = channelArray.length;

		for (int index = 0; index < count; ++index) {
			ChannelInfo channel = channelArray[index];
			// Each supplied channel costs a 4-byte marker, an 8-byte size and its compressed data.
			length = length + 12 + channel.getDataSize();
		}

		// Each declared slot beyond the supplied channels becomes 4 zero bytes, plus 4 more. For
		// example, channelCount 4 with 3 channels gives 4 + 4 = 8 zero bytes.
		int channelsReservedSize = this.channelCount * 4 - this.getChannels().length * 4;
		length = length + (4 + channelsReservedSize);
		length = length + 4;
		// The 4-byte mask flag above is counted either way, while 8 + data bytes are added only
		// when a mask is present.
		length = length + (this.mask != null ? (8 + this.mask.getDataSize()) : 0);
		length = length + 1;
		length = length + 16;
		// Worked example: name "ab", one 100-byte channel, channelCount 1, no mask and a 50-byte
		// composite give 6+1+8+16+4+4+112+4+4+1+16+58 = 234. The composite is dereferenced without
		// a null check.
		return length + (8 + this.composite.getDataSize());
	}

	public String getName() {
		return this.name;
	}

	public Rectangle2 getBounds() {
		return this.bounds;
	}

	public int getKind() {
		return this.kind;
	}

	public int getChannelCount() {
		return this.channelCount;
	}

	public ChannelInfo[] getChannels() {
		return this.channels;
	}

	public ChannelInfo getMask() {
		return this.mask;
	}

	public Rectangle2 getMaskBounds() {
		return this.maskBounds;
	}

	public ChannelInfo getComposite() {
		return this.composite;
	}

	public void writeTo(OffsetStream stream) {
		BinaryStreamHelper.writePascalString(stream, this.name);
		// The three zero bytes after the name are the extra bytes getLength counts as part of 4 +
		// name.length().
		stream.write(new byte[3]);
		this.writeBody(stream);
		// After the body come a marker byte and the mask bounds, and the composite is written last
		// behind its own 8-byte size.
		stream.writeByte((byte) 1);
		stream.write(ByteConverter2.intToBytes(this.maskBounds.getTop()));
		stream.write(ByteConverter2.intToBytes(this.maskBounds.getLeft()));
		stream.write(ByteConverter2.intToBytes(this.maskBounds.getBottom()));
		stream.write(ByteConverter2.intToBytes(this.maskBounds.getRight()));
		stream.write(ByteConverter2.longToBytesBigEndian((long) this.composite.getDataSize()));
		this.composite.writeCompressedData(stream);
	}

	private void writeBody(OffsetStream stream) {
		stream.writeByte((byte) 1);
		// The length field covers everything after itself up to the end of the mask section. The
		// starting 24 is the bounds, kind and channel count; for one 100-byte channel,
		// channelCount 1 and no mask, it totals 24 + 112 + 4 + 4 = 144.
		long length = 24L;
		ChannelInfo[] channelArray = this.getChannels();
		int count = channelArray.length;

		for (int index = 0; index < count; ++index) {
			ChannelInfo channel = channelArray[index];
			length += 12L + channel.getDataSize();
		}

		int channelsReservedSize = this.channelCount * 4 - this.getChannels().length * 4;
		length += (4 + channelsReservedSize);
		length += 4L + (this.mask != null ? (8L + this.mask.getDataSize()) : 0L);
		stream.write(ByteConverter2.longToBytesBigEndian(length));
		stream.write(ByteConverter2.intToBytes(this.bounds.getTop()));
		stream.write(ByteConverter2.intToBytes(this.bounds.getLeft()));
		stream.write(ByteConverter2.intToBytes(this.bounds.getBottom()));
		stream.write(ByteConverter2.intToBytes(this.bounds.getRight()));
		stream.write(ByteConverter2.intToBytes(this.kind));
		stream.write(ByteConverter2.intToBytes(this.channelCount));
		ChannelInfo[] writtenChannels = this.getChannels();
		int writtenCount = writtenChannels.length;

		for (int index = 0; index < writtenCount; ++index) {
			ChannelInfo channel = writtenChannels[index];
			stream.write(ByteConverter2.intToBytes(1));
			stream.write(ByteConverter2.longToBytesBigEndian((long) channel.getDataSize()));
			channel.writeCompressedData(stream);
		}

		// These zero bytes are the reserved slots plus 4, matching the term getLength adds.
		stream.write(new byte[4 + channelsReservedSize]);
		// A flag of 1 is followed by the mask size and data, while 0 ends the section with nothing
		// more.
		if (this.mask != null) {
			stream.write(ByteConverter2.intToBytes(1));
			stream.write(ByteConverter2.longToBytesBigEndian((long) this.mask.getDataSize()));
			this.mask.writeCompressedData(stream);
		} else {
			stream.write(ByteConverter2.intToBytes(0));
		}

	}
}
