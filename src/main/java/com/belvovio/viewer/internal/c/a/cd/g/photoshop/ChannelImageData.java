/*
 * Serializes a set of layer records followed by their channel pixel data, and can measure that
 * section without writing it. writeBody writes the header, then writeChannels. writeChannels emits
 * a 16-bit record count, one writeChannel record per layer, and then every layer's channel data in
 * the same order. computeSize runs the same writeChannels into a throwaway stream and reports how
 * far it got. That same measurement serves as getLength.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.strings.StringCodec;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ChannelImageData extends ContentHeader implements DataBlock2
{
	private PsdLayer[] channels;
	/**
	 * Version used by getLength; it starts at 1 and is replaced by each writeBody call, so the
	 * measured length follows the last version written.
	 */
	private int lengthVersion = 1;

	@Override
	public int getId() { return 1282552118; }

	@Override
	public final PsdLayer[] getEntries() { return channels; }
	@Override
	public final void setEntries(PsdLayer[] value) { channels = value; }

	@Override
	public int getLength() { return computeSize(lengthVersion); }

	@Override
	public int getSignature() {return 943868237;}

	private byte[] data;

	@Override
	public final byte[] getData() { return data; }

	@Override
	public final void setData(byte[] value) { data = value; }

	@Override
	public void writeBody(StreamContainer writer, int version) {
		lengthVersion = version;
		// Padding is requested only for version 2 and only when containsKnownType accepts this
		// block's id.
		boolean addPadding = containsKnownType(getId()) && version == 2;
		writeHeaderFields(writer, getSignature(), addPadding);

		// Write Channels
		writeChannels(writer, version);
	}

	/**
	 * Produces the size by writing into an in-memory ByteStream and reading the final position.
	 * For example, a position of 120 after writeChannels gives 120.
	 */
	public final int computeSize(int version) {
		ByteStream bts = new ByteStream();

		StreamContainer writer = new StreamContainer(bts, true);
		try {
			writeChannels(writer, version);
			return (int)writer.getPosition();
		} finally {
			if (writer != null) {
				writer.dispose();
			}
		}
	}

	private void writeChannels(StreamContainer writer, int version) {
		PsdLayer[] channels = getEntries();
		// The count is cast to short and both loops use that value, so the written count and the
		// number of records always agree.
		short channelCount = (short)getEntries().length;
		writer.write(ByteConverter2.getBytes(channelCount));

		// Every record comes before any pixel data. The lengths each record declares must match
		// what the second loop writes for the same channels, in the same order.
		for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
			writeChannel(writer, version, channels[channelIndex]);
		}

		// Write all channel data
		for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
			PsdLayer chan = channels[channelIndex];
			int channelInChannel = chan.getChannels().length;
			for (int coloChannelIndex = 0; coloChannelIndex < channelInChannel; coloChannelIndex++) {
				chan.getChannels()[coloChannelIndex].write(writer);
			}
		}
	}

	private void writeChannel(StreamContainer writer, int version, PsdLayer layer) {
		writer.write(ByteConverter2.getBytes(layer.getTop()));
		writer.write(ByteConverter2.getBytes(layer.getLeft()));
		writer.write(ByteConverter2.getBytes(layer.getBottom()));
		writer.write(ByteConverter2.getBytes(layer.getRight()));
		// The channel count is kept to 16 bits and written unsigned; for example, 4 channels are
		// written as 4.
		int chanCount = layer.getChannels().length & 0xffff;
		writer.write(ByteConverter2.getUnsignedBytes(chanCount));
		for (int chan = 0; chan < (chanCount & 0xffff); chan++) {
			writer.write(ByteConverter2.getBytes(layer.getChannels()[chan].getChannelId()));
			// Write length
			int chanLen = layer.getChannels()[chan].getDataLength();
			// Version 1 writes the length through the int overload. Any other version widens it to
			// long and uses the unsigned overload, so the record layout depends on the version.
			writer.write(version == 1 ? ByteConverter2.getBytes(chanLen) : ByteConverter2.getUnsignedBytes((long) chanLen));
		}

		// Write blend mode signature
		writer.writeByte((byte) '8');
		writer.writeByte((byte) 'B');
		writer.writeByte((byte) 'I');
		writer.writeByte((byte) 'M');

		// Write blend mode key
		writer.write(ByteConverter2.getBytes((int) layer.getLayerInfoKey()));

		writer.writeByte(layer.getOpacity());
		writer.writeByte(layer.getClipping());
		writer.writeByte(layer.getFlags());

		// Write filler
		writer.writeByte((byte) 0);

		// Write place for extra data length
		long extraDataPos = writer.getPosition();
		// Four zero bytes reserve room for the extra-data length. It is filled in at the end, once
		// the mask, blending ranges, name and resources are written.
		writer.write(new byte[4]);

		// Write layer mask data
		if (layer.getLayerMask() != null) {
			layer.getLayerMask().write(writer);
		} else {
			// A zero int marks an empty mask section; the blending-ranges branch below does the
			// same.
			writer.write(ByteConverter2.getBytes(0));
		}

		// Write blending ranges data
		if (layer.getBlendingRanges() != null) {
			layer.getBlendingRanges().write(writer);
		} else {
			writer.write(ByteConverter2.getBytes(0));
		}

		// Write name. name length must be a multiple of 4 bytes.
		int padLen = StringCodec.write(writer, layer.getName25());

		// Pad to 4 byte alignment
		if ((padLen % 4) != 0) {
			// Rounds the name up to a 4-byte boundary. A name that writes 5 bytes gets 3 zero
			// bytes, and one that writes 8 bytes gets none.
			writer.write(new byte[4 - padLen % 4]);
		}

		// Write channel resources
		if (layer.getResources() != null) {
			for (ContentHeader ri : layer.getResources()) {
				ri.writeBody(writer, version);

				// Padding follows each resource's declared getLength, not the bytes its writeBody
				// produced. A length of 6 adds 2 zero bytes.
				padLen = ri.getLength() % 4;
				if (padLen != 0) {
					writer.write(new byte[4 - padLen]);
				}
			}
		}

		// Back to write layer extra data len
		long lastPos = writer.getPosition();
		writer.seek(extraDataPos, 0);

		// Patches the reserved slot and then returns to the end. If the slot starts at 100 and
		// writing ends at 164, the value written is 164 - 100 - 4 = 60, which excludes the slot
		// itself.
		writer.write(ByteConverter2.getBytes((int) (lastPos - extraDataPos) - 4));
		writer.seek(lastPos, 0);
	}
}
