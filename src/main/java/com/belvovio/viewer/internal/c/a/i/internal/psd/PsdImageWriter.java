/*
 * Serializes the layer-and-mask section of a PSD or PSB image to an OffsetStream. The write method
 * runs the steps in order: it converts each layer's ARGB pixels into encoded channels through a
 * ChannelConverter, filters and rebuilds the resource blocks for the data mode, and rewrites
 * changed text styles. It then computes the section lengths and writes the length, the layer
 * records and the resource blocks. The resource array and the psb flag are shared state that write
 * changes during a call; resources are put back to the pre-call list at the end, and each
 * setResources call fires resourcesChangedEvent.
 */
package com.belvovio.viewer.internal.c.a.i.internal.psd;

import com.belvovio.viewer.internal.c.a.i.internal.compression.RleEncodingStream;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientBrush;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.Channel32List;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ChannelList;
import com.belvovio.viewer.internal.drawing3.internal.layereffects.FontInfo;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerResources;
import com.belvovio.viewer.internal.drawing3.internal.layereffects.LayerSink;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextStyleWriter;
import com.belvovio.viewer.internal.drawing3.internal.layereffects.Txt2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageRleDataWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.core.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.drawing3.fileformats.psd.PsdColorMode;
import com.belvovio.viewer.internal.drawing3.fileformats.psd.PsdCompressionMethod;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing3.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.effects.Effect2;
import com.belvovio.viewer.internal.c.a.i.internal.effects.FillEffect;
import com.belvovio.viewer.internal.drawing3.internal.events.EventSource;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.drawing3.internal.layers.BytePixelBuffer;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.layers.GroupLayer;
import com.belvovio.viewer.internal.layers.LayerHeader;
import com.belvovio.viewer.internal.layers.PixelBuffer;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.layers.SlotAllocator;
import com.belvovio.viewer.internal.layers.TextItem;
import com.belvovio.viewer.internal.layers.TextRunUtils;
import com.belvovio.viewer.internal.layers.TileDeltaCodec;
import com.belvovio.viewer.internal.drawing3.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextRun;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class PsdImageWriter
{
	/**
	 * Source layers as last given to setLayers; prepareLayers converts them and the text-update
	 * pass scans them by index.
	 */
	private final ObjectList<PsdLayer> layers = new ObjectList<PsdLayer>();

	public final PsdLayer[] getLayers()
	{
		return layers.toArray(new PsdLayer[0]);
	}

	public final void setLayers(PsdLayer[] items)
	{
		// A null argument leaves the list empty and does not rebuild the slot allocator; a
		// non-null array rebuilds slots from the new list.
		layers.clear();
		if (items != null)
		{
			layers.addRange(items);
			layerSettings.rebuildSlots(this.layers.toArray(new PsdLayer[0]));
		}
	}

	/**
	 * Gets the additional resource blocks.
	 */
	private PsdBlock[] resources;

	public final PsdBlock[] getResources()
	{
		return resources;
	}

	public final void setResources(PsdBlock[] value)
	{
		resources = value;
		// The handler is invoked on every assignment, including the restore that write performs
		// after serializing.
		AsyncAction<ResourcesChangedArgs> handler = resourcesChangedHandler;
		if (handler != null)
		{
			handler.execute(this, new ResourcesChangedArgs(value));
		}
	}

	/**
	 * Gets layer info block, placed after layers data.
	 */
	private LayerHeader extraData;

	public final LayerHeader getExtraData()
	{
		return extraData;
	}

	public final void setExtraData(LayerHeader value)
	{
		extraData = value;
	}

	/**
	 * When true, writeLayerRecords writes the layer count negated.
	 */
	private boolean hasTransparency;

	public final boolean getHasTransparency()
	{
		return hasTransparency;
	}

	public final void setHasTransparency(boolean value)
	{
		hasTransparency = value;
	}

	/**
	 * Overwritten by prepareResources on every write (true for data modes of 16 bits and above),
	 * so a value set beforehand does not survive a write call.
	 */
	private boolean psb;

	public final boolean getPsb()
	{
		return psb;
	}

	public final void setPsb(boolean value)
	{
		psb = value;
	}

	private LoadOptions2 header;

	public final LoadOptions2 getHeader()
	{
		return header;
	}

	public final void setHeader(LoadOptions2 value)
	{
		header = value;
	}


	private final SlotAllocator layerSettings = new SlotAllocator();

	/**
	 * Gets indexes for layers.
	 */
	public final SlotAllocator getLayerSettings()
	{
		return layerSettings;
	}

	public final EventSource<ResourcesChangedArgs> resourcesChangedEvent = new EventSource<ResourcesChangedArgs>();
	/**
	 * Created once from resourcesChangedEvent; setResources invokes it after each change.
	 */
	private final AsyncAction<ResourcesChangedArgs> resourcesChangedHandler = resourcesChangedEvent.createAction();

	/**
	 * Finds Txt2 resource block in PSD file.
	 */
	public final Txt2 findLayerInfo()
	{
		// Returns null when no resources are set; when several Txt2 blocks exist, the first in
		// array order is returned.
		if (resources == null)
		{
			return null;
		}

		for (PsdBlock resource : resources)
		{
			if (TypeHelper.isInstanceOf(resource, Txt2.class))
			{
				return (Txt2)resource;
			}
		}

		return null;
	}

	public final long computeSectionLength(long sectionLength, int version)
	{
		// Version 1 uses the PSD rules and every other value uses the PSB rules, although
		// writeSectionLength rejects versions other than 1 and 2.
		if (version == 1)
		{
			sectionLength = computePsdSectionLength(sectionLength);
		}
		else
		{
			sectionLength = computePsbSectionLength(sectionLength);
		}
		return sectionLength;
	}

	/**
	 * For non-empty records it adds 8 for the records length field, the padded extra data, and the
	 * resources plus 4. Example: records 100, no extra data, resources 40 gives 100 + 8 + 40 + 4 =
	 * 152. With empty records in PSB mode, only the resources plus 4 are counted.
	 */
	private long computePsbSectionLength(long sectionLength)
	{
		int version = 2;
		int sizesLength = version == 1 ? 4 : 8;
		if (sectionLength > 0)
		{
			sectionLength += sizesLength;

			if (extraData != null)
			{
				sectionLength += extraData.paddedLength();
			}

			int resourceLength = computeResourcesSize(version);
			if (resourceLength > 0)
			{
				sectionLength += resourceLength + 4;
			}
		}
		else if (psb)
		{
			int resourceLength = computeResourcesSize(version);
			if (resourceLength > 0)
			{
				sectionLength += resourceLength + 4;
			}
		}

		return sectionLength;
	}

	/**
	 * Adds the padded extra data and the resource size to the record length, then 8 if the total
	 * is positive. Example: records 100, extra data 20, resources 40 gives 160 + 8 = 168. With
	 * empty records in PSB mode, the resources plus 4 are counted when there are any.
	 */
	private long computePsdSectionLength(long sectionLength)
	{
		int version = 1;

		if (sectionLength > 0)
		{
			if (extraData != null)
			{
				sectionLength += extraData.paddedLength();
			}

			sectionLength += computeResourcesSize(version);
			if (sectionLength > 0)
			{
				sectionLength += 8;
			}
		}
		else if (psb)
		{
			sectionLength += computeResourcesSize(version);
			if (sectionLength > 0)
			{
				sectionLength += 4;
			}
		}

		return sectionLength;
	}

	/**
	 * Sums every layer's data size, adds 2 for the layer count field when non-empty, and returns
	 * zero bytes up to the next multiple of 4. Example: sizes totalling 101 give 103, so 1 padding
	 * byte. An empty layer array gives an empty array.
	 */
	public static byte[] createPadding(PsdLayer[] layers)
	{
		int layersLength = 0;

		for (PsdLayer layer : layers)
		{
			layersLength += layer.getDataSize();
		}

		if (layersLength > 0)
		{
			layersLength += 2;
		}

		int paddingLength = 0;
		if (layersLength % 4 != 0)
		{
			paddingLength = 4 - (layersLength % 4);
		}

		return new byte[paddingLength];
	}

	/**
	 * Returns the padded layer-records length that writeLayerRecords writes after the record sum
	 * plus 2, using the same rounding as createPadding. Example: 101 becomes 103, then 104. In PSB
	 * mode no records are written, so it returns 0.
	 */
	public final long computeLayerRecordsLength(PsdLayer[] layers)
	{
		int recordsLength = 0;

		if (!psb)
		{
			for (PsdLayer layer : layers)
			{
				recordsLength += layer.getDataSize();
			}

			if (recordsLength > 0)
			{
				recordsLength += 2;
			}
		}

		if (recordsLength % 4 != 0)
		{
			recordsLength += 4 - (recordsLength % 4);
		}

		return recordsLength;
	}

	/**
	 * Writes image data to the stream.
	 * 
	 * @param stream 
	 * The stream to write data
	 * @param dataMode 
	 * The data mode for write.
	 * @param palette 
	 * Image palette.
	 * @param documentHeader 
	 * Document header.
	 */
	public final void write(OffsetStream stream, int dataMode, Palette palette, PsdHeader documentHeader,
			int compressionType)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// Must run before prepareResources, because LayerSink blocks receive these converted
		// copies.
		PsdLayer[] layers = prepareLayers(dataMode, palette, documentHeader, compressionType);

		ObjectList<PsdBlock> initialResources = null;

		// Snapshot of the caller's blocks, because prepareResources replaces the array with a
		// filtered one.
		if (getResources() != null)
		{
			initialResources = new ObjectList<PsdBlock>(getResources());
		}

		prepareResources(layers, dataMode);

		// Updates text data block if exist.
		updateLayerInfo();

		// Despite its name, this holds the padded length of the layer records block, not a padding
		// byte count.
		long padding = computeLayerRecordsLength(layers);

		// Relies on psb having just been set by prepareResources from dataMode.
		long length = computeSectionLength(padding, documentHeader.getVersion());

		// Accounts for the zero value that writeResources emits ahead of the blocks in 16-bit
		// mode.
		if (dataMode == 16 && resources != null)
		{
			length += 4;
		}

		// Writes length of the entire section. When no layers - the size is zero.
		writeSectionLength(stream, length, documentHeader.getVersion());

		// A zero length means the section consists only of its length field.
		if (length > 0)
		{
			// Writes length layer records. When no layers - the size is zero.
			// Write this info only in the PSD cases.
			if (!psb)
			{
				writeLayerRecords(stream, dataMode, documentHeader, padding, layers);
			}

			// Writes special resources info blocks.
			writeResources(stream, dataMode, documentHeader.getVersion());
		}

		// Returns initial resources collection without layer changes for 32bit data
		if (initialResources != null)
		{
			// Restoring fires resourcesChangedEvent a second time within the same write.
			setResources(initialResources.toArray(new PsdBlock[0]));
		}
	}

	private static void writeSectionLength(OffsetStream stream, long length, int version)
	{
		// Version 1 writes a 4-byte int, version 2 writes an 8-byte big-endian long, and any other
		// version throws PsdFormatException.
		if (version == 1)
		{
			stream.write(ByteConverter2.intToBytes((int)length));
		}
		else
		{
			if (version == 2)
			{
				stream.write(ByteConverter2.longToBytesBigEndian(length));
			}
			else
			{
				throw new PsdFormatException("Unsupported PSDHeader version");
			}
		}
	}

	/**
	 * Rebuilds the resource list for the data mode. Below 16 bits it drops the two id-matched
	 * blocks and every LayerSink block. At 16 bits a Channel32List is swapped for a fresh
	 * ChannelList. Surviving LayerSink blocks receive the prepared layers, and LayerResources
	 * blocks receive fill metadata.
	 */
	private void prepareResources(PsdLayer[] layers, int dataMode)
	{
		if (getResources() != null)
		{
			int length = getResources().length;

			ObjectList<PsdBlock> blocks = new ObjectList<PsdBlock>(length);

			for (int i = 0; i < length; i++)
			{
				PsdBlock block = getResources()[i];

				// 'Mt16' and 'Mt32' blocks are kept only for 16 and 32 bit data
				if (block.getId() == 1299460406 && dataMode < 16)
				{
					continue;
				}
				if (block.getId() == 1299460914 && dataMode < 16)
				{
					continue;
				}

				LayerSink layerSink = TypeHelper.tryCast(block, LayerSink.class);

				if (layerSink != null)
				{
					if (dataMode < 16)
					{
						continue;
					}
					else
					{
						if (dataMode == 16 && TypeHelper.isInstanceOf(block, Channel32List.class))
						{
							// The original 32-bit block is left out of the saved list; the new
							// ChannelList is filled by applyLayers below.
							block = new ChannelList();
							layerSink = (LayerSink)block;
						}
					}
					layerSink.applyLayers(layers);
				}

				// Fills the meta data
				LayerResources layerResources = TypeHelper.tryCast(block, LayerResources.class);

				if (layerResources != null)
				{
					fillMetadata(layers, layerResources);
				}

				blocks.addItem(block);
			}

			// Saves new resource collection
			setResources(blocks.toArray(new PsdBlock[0]));
		}

		// Set even when there are no resources, so every 16-bit or 32-bit write takes the PSB
		// length and layout path.
		psb = dataMode >= 16;
	}

	/**
	 * For each layer, registers a gradient brush when flushLayerInfo returns 2, and the pattern of
	 * that layer's first FillEffect.
	 */
	private static void fillMetadata(PsdLayer[] layers, LayerResources layerResources)
	{
		for (PsdLayer layer : layers)
		{
			ShapeFill fillLayer = TypeHelper.tryCast(layer, ShapeFill.class);

			if (fillLayer != null && fillLayer.flushLayerInfo() == 2)
			{
				layerResources
						.addDefaultLayer(TypeHelper.tryCast(fillLayer.resizeChannels(), GradientBrush.class));
			}

			Effect2[] effects = layer.clearLoader().getEffects();
			for (Effect2 effect : effects)
			{
				FillEffect fillEffect = TypeHelper.tryCast(effect, FillEffect.class);
				if (fillEffect != null)
				{
					layerResources.addDefaultLayer(fillEffect.getPattern());
					// Only the first fill effect of each layer contributes a pattern.
					break;
				}
			}
		}
	}

	/**
	 * Writes each block, then pads it to a 4-byte boundary based on its reported length. Example:
	 * length 10 gives remainder 2, so 2 zero bytes.
	 */
	private void writeResources(OffsetStream stream, int dataMode, short version)
	{
		if (getResources() != null)
		{
			if (dataMode == 16)
			{
				// In 16-bit mode, eight zero bytes precede the blocks.
				stream.write(ByteConverter2.longToBytesBigEndian(0));
			}

			for (PsdBlock block : getResources())
			{
				block.writeData(stream, version);
				// Writes padding if it is required.
				int remainder = block.getLength() % 4;
				if (remainder != 0)
				{
					byte[] padding = new byte[4 - remainder];
					stream.write(padding);
				}
			}
		}
	}

	/**
	 * Layout order: padded records length, signed layer count, every layer record, then every
	 * layer's channel data in layer order, alignment padding, and finally the extra data or four
	 * zero bytes.
	 */
	private void writeLayerRecords(OffsetStream stream, int dataMode, PsdHeader documentHeader, long padding,
			PsdLayer[] layers)
	{
		// Writes layers info blocks.
		writeSectionLength(stream, padding, documentHeader.getVersion());
		// Writes the layers count.
		short length = (short)layers.length;
		if (getHasTransparency())
		{
			// A negative count marks transparency. Example: 3 layers are written as -3.
			length = (short)(-length);
		}
		stream.write(ByteConverter2.shortToBytes(length));
		// Writes layer record for each layer.
		for (PsdLayer layer : layers)
		{
			layer.writeTo(stream, documentHeader.getVersion(), dataMode);
		}
		// Writes all pixels for each layer.
		for (PsdLayer layer : layers)
		{
			ChannelInfo[] channels = layer.getChannels();
			if (channels != null)
			{
				for (ChannelInfo channel : channels)
				{
					channel.writeCompressedData(stream);
				}
			}
		}
		// Writes padding bytes.
		stream.write(createPadding(layers));
		// Writes the layer and mask info header.
		if (extraData != null)
		{
			extraData.writeTo(stream);
		}
		else
		{
			// With no extra data, four zero bytes take its place.
			stream.writeByte((byte)0);
			stream.writeByte((byte)0);
			stream.writeByte((byte)0);
			stream.writeByte((byte)0);
		}
	}

	/**
	 * Group layers and layers whose width and height are both zero are passed through as the
	 * original objects, with only the header updated. Every other layer is copied, and a
	 * ChannelConverter fed from the original's pixels supplies the copy's channels.
	 */
	private PsdLayer[] prepareLayers(int dataMode, Palette palette, PsdHeader documentHeader, int compressionType)
	{
		// Converts layers to PSD structure.
		PsdLayer[] layers = new PsdLayer[this.layers.size()];
		for (int i = 0; i < this.layers.size(); i++)
		{
			PsdLayer layer = this.layers.get_Item(i);
			if (TypeHelper.isInstanceOf(layer, GroupLayer.class)
					|| layer.getWidth() == 0 && layer.getHeight() == 0)
			{
				// This mutates the caller's layer, since no copy is made on this path.
				layer.setImageHeader(documentHeader);
				layers[i] = layer;
				continue;
			}

			PsdLayer copy = layer.copyLayer();
			copy.setImageHeader(documentHeader);
			copy.setPalette(palette);
			ChannelConverter converter = new ChannelConverter(layer, dataMode, palette, documentHeader,
					compressionType);
			// With invalid bounds the converter never runs, so the copy receives whatever
			// getChannelInfos holds untouched, which writeLayerRecords then skips when null.
			if (layer.getBounds().isValid())
			{
				layer.loadPartialArgb32Pixels(layer.getBounds(), converter);
			}
			copy.setChannels(converter.getChannelInfos());
			layers[i] = copy;
		}
		return layers;
	}

	/**
	 * currentFontIndex counts every text layer seen, changed or not, and is the fallback font
	 * index when findFontData returns null. Example: the third text layer without font data uses
	 * index 2.
	 */
	private void updateLayerInfo()
	{
		if (resources == null || !hasLayerInfo())
		{
			return;
		}

		Txt2 infoResource = findLayerInfo();
		if (infoResource != null)
		{
			TextStyleWriter styleWriter = new TextStyleWriter();

			int currentFontIndex = 0;
			for (int i = 0; i < layers.size(); i++)
			{
				TextItem textLayer = TypeHelper.tryCast(layers.get_Item(i), TextItem.class);

				if (textLayer != null)
				{
					if (textLayer.isTextChanged())
					{
						FontInfo fontInfo = textLayer.findFontData();

						int fontIndex = fontInfo != null ? fontInfo.getIndex() : currentFontIndex;
						TextRun[] textRuns = textLayer.flushLayerInfo().getRuns();
						ImageResult[] styleRuns = TextRunUtils.getStyleRuns(textRuns);
						ImageResult[] fontRuns = TextRunUtils.getFontRuns(textRuns);
						// Update text in the text layer
						styleWriter.writeStyle(infoResource, fontIndex, TextRunUtils.joinText(textRuns),
								styleRuns, fontRuns);
					}

					currentFontIndex++;
				}
			}
		}
	}

	/**
	 * Returns true as soon as one text layer reports changed text, so updateLayerInfo skips the
	 * scan when nothing changed.
	 */
	private boolean hasLayerInfo()
	{
		int length = layers.size();
		for (int i = 0; i < length; i++)
		{
			TextItem textLayer = TypeHelper.tryCast(layers.get_Item(i), TextItem.class);
			if (textLayer != null && textLayer.isTextChanged())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Each block adds its length, the size reported by getIdLength for the version, and padding to
	 * a multiple of 4. Example: length 10 and id length 12 give 22 + 2 = 24.
	 */
	private int computeResourcesSize(int version)
	{
		int resourcesLength = 0;
		if (resources != null)
		{
			for (PsdBlock resource : resources)
			{
				// ChannelList's getLength follows its last write, so measure it here.
				ChannelList channelList = TypeHelper.tryCast(resource, ChannelList.class);
				int resLen = channelList != null
						? channelList.computeSize(version) : resource.getLength();
				resourcesLength += resLen + resource.getIdLength(version);
				if (resLen % 4 != 0)
				{
					resourcesLength += 4 - resLen % 4;
				}
			}
		}
		return resourcesLength;
	}

	/**
	 * Writes one converted sample value into a channel buffer at a byte index;
	 * ColorConverter2.createWriter picks the implementation for the header bit depth.
	 */
	public static interface ChannelFiller
	{
		void fill(byte[] channel, double value, int pixelIndex);
	}

	/**
	 * A PixelProcessor that receives one ARGB region from loadPartialArgb32Pixels and turns it
	 * into encoded channels. The process method builds the channel list, allocates buffers,
	 * converts pixels and encodes each channel; the caller then reads the result through
	 * getChannelInfos.
	 */
	private static class ChannelConverter implements PixelProcessor
	{
		/**
		 * Negative ids mark special channels: alpha and the two mask kinds; initChannels counts
		 * them separately from colour channels.
		 */
		private static final int ALPHA_CHANNEL_ID = -1;
		private static final int USER_MASK_CHANNEL_ID = -2;
		private static final int REAL_USER_MASK_CHANNEL_ID = -3;

		private final PsdLayer layer;
		private ChannelInfo[] channelInfos;

		public final ChannelInfo[] getChannelInfos()
		{
			return channelInfos;
		}

		/**
		 * Holds the data mode; it sizes buffers at bitDepth / 8 bytes per sample and selects the
		 * raw buffer type and the compression type.
		 */
		private final int bitDepth;
		private final Palette palette;

		private final PsdHeader options;

		@Override
		public final void process(Rectangle2 bounds, int[] argbValues, Point2 argbStart, Point2 fileStart)
		{
			// Layers without channels leave channelInfos unset.
			if (layer.getChannels() == null)
			{
				return;
			}

			// Creates the channel descriptions for the output layer.
			initChannels();
			// Creates channel buffers for all channels, except user mask.
			IndexedCollection<byte[]> pixels = createChannelMap(bounds);
			// Converts data for all channels.
			convertPixels(argbValues, pixels);
			// Compresses data for all channels.
			decompressChannels(pixels);
		}

		private final int compressionMode;

		public ChannelConverter(PsdLayer layer, int dataMode, Palette palette, PsdHeader options, int compressionType)
		{
			this.layer = layer;
			this.bitDepth = dataMode;
			this.palette = palette;
			this.options = options;
			this.compressionMode = compressionType;
		}

		/**
		 * Mask channels keep their stored bytes unchanged. Other channels are copied as is for
		 * type 0, RLE-encoded for type 1, or packed by setRawChannel for type 3; any other type
		 * throws.
		 */
		private void decompressChannels(IndexedCollection<byte[]> pixels)
		{
			// Compresses data for all channels.
			for (ChannelInfo channel: channelInfos)
			{
				short channelId = channel.getChannelId();
				if (channelId == USER_MASK_CHANNEL_ID || channelId == REAL_USER_MASK_CHANNEL_ID)
				{
					channel.setPixelData(pixels.get(channelId));
					continue;
				}

				switch (channel.getCompressionType())
				{
					case 0:
						channel.setPixelData(pixels.get(channelId));
						break;
					case 1:
						decodeRleChannel(pixels.get(channelId), channel);
						break;
					case 3:
						setRawChannel(pixels.get(channelId), channel);
						break;
					default:
						throw new NotSupportedException(
								StringHelper.concat(new String[]{"The PSD channels compression ",
										EnumUtils.toString(PsdCompressionMethod.class, channel.getCompressionType()),
										" is not supported at the moment."}));
				}
			}
		}

		private void setRawChannel(byte[] value, ChannelInfo channel)
		{
			// 8-bit data goes through BytePixelBuffer and other depths through TileDeltaCodec,
			// both sized to the layer bounds.
			PixelBuffer buffer = bitDepth == 8
					? new BytePixelBuffer(null, layer.getBounds().getSize())
					: new TileDeltaCodec(null, layer.getBounds().getSize());

			buffer.writePixels(value);
			channel.setPixelData(buffer.getData());
			channel.setCompressionType((short)3);
		}

		/**
		 * RLE-encodes one channel. The output is the row-count header followed by the encoded
		 * rows. The header has two entries per row, and version 2 doubles both the stride and the
		 * header size. Example: height 100 gives 200 header entries, or 400 for PSB.
		 */
		private void decodeRleChannel(byte[] value, ChannelInfo channel)
		{
			OffsetStream stream = new OffsetStream(new MemoryStream2(value.length), true);

			try
			{
				// A copy is taken so the layer's own bounds cannot be altered here.
				Rectangle2 bounds = layer.getBounds().copy();
				int rowBytes = layer.getRowBytes(bitDepth);
				int stride = RleEncodingStream.computeStride(rowBytes, bounds.getHeight());
				int headEntriesCount = bounds.getHeight() * 2;
				if (options.getVersion() == 2)
				{
					stride *= 2;
					headEntriesCount *= 2;
				}
				ImageRleDataWriter.DataBuffer2[] headBuffer = new ImageRleDataWriter.DataBuffer2[]{ null };
				ImageRleDataWriter.DataBuffer2[] encodedBuffer = new ImageRleDataWriter.DataBuffer2[]{ null };
				ImageRleDataWriter.allocateBuffers(headEntriesCount, stride, headBuffer, encodedBuffer);

				RleEncodingStream rleStream = new RleEncodingStream(stride, rowBytes, bounds.getHeight(),
						bounds.getHeight(),
						encodedBuffer[0], headBuffer[0], options.getVersion() == 2);

				rleStream.encode(value, 0, value.length);

				headBuffer[0].writeTo(stream);
				encodedBuffer[0].writeTo(stream);

				channel.setPixelData(stream.toBytes(0, stream.getLength()));
			}
			finally
			{
				// The stream is closed on both success and failure.
				stream.close();
			}
		}

		private void convertPixels(int[] argbValues, IndexedCollection<byte[]> channels)
		{
			// The filler follows the header bit depth; it is used only for CMYK and multichannel
			// pixels.
			ChannelFiller fillChannel = ColorConverter2.createWriter(options.getBitDepth());

			int totalPixels = argbValues.length;
			byte[] defaultChannel = ColorConstants.EMPTY;

			byte[] firstChannel = channels.get(0);
			byte[] secondChannel = defaultChannel;
			byte[] thirdChannel = defaultChannel;
			byte[] forthChannel = defaultChannel;

			if (channels.size() > 1)
			{
				secondChannel = channels.get(1);
			}
			if (channels.size() > 2)
			{
				thirdChannel = channels.get(2);
			}
			if (channels.size() > 3)
			{
				forthChannel = channels.get(3);
			}

			byte[] alphaChannel = defaultChannel;
			if (channels.containsKey(ALPHA_CHANNEL_ID))
			{
				alphaChannel = channels.get(ALPHA_CHANNEL_ID);
			}

			double[] x = new double[]{ 0 };
			double[] y = new double[]{ 0 };
			double[] z = new double[]{ 0 };
			byte[] resultL = new byte[]{ 0 };
			byte[] resultA = new byte[]{ 0 };
			byte[] resultB = new byte[]{ 0 };

			// Bytes per sample come from the first buffer's length divided by the pixel count, and
			// non-CMYK modes write only the last byte of each sample. Example: 16-bit data gives 2
			// bytes per sample, offset 1, so pixel 5 writes byte 11.
			int channelDataCount = firstChannel.length / totalPixels;
			int offsetOfValueInPixel = channelDataCount - 1;

			for (int i = 0; i < totalPixels; i++)
			{
				int pixelIndex = (i * channelDataCount) + offsetOfValueInPixel;

				int pixel = argbValues[i];
				byte red = (byte)((pixel >> 16) & 0xFF);
				byte green = (byte)((pixel >> 8) & 0xFF);
				byte blue = (byte)((pixel >> 0) & 0xFF);

				switch (options.getColorMode())
				{
					case 1:
					case 8:
						// Implement BT709 conversion
						byte gray = red == green && red == blue
								? red
								: TypeHelper
										.toByte(MathHelper.RoundToEven(0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF)
												+ 0.0722 * (blue & 0xFF)));
						firstChannel[pixelIndex] = gray;
						break;
					case 2:
						// Indexed mode stores the nearest palette index, so a palette must be
						// supplied for this colour mode.
						firstChannel[pixelIndex] = (byte)palette.getNearestColorIndex(pixel);
						break;
					case 3:
						firstChannel[pixelIndex] = red;
						secondChannel[pixelIndex] = green;
						thirdChannel[pixelIndex] = blue;
						break;
					case 4:
					case 7:
						convertCmykPixel(firstChannel, secondChannel, thirdChannel, forthChannel, red, green, blue, i,
								channelDataCount, fillChannel);
						break;
					case 9:
						// Single-element arrays act as output parameters for the XYZ and Lab
						// results.
						ColorConverter2.rgbToXyz(red & 0xff, green & 0xff, blue & 0xff, x, y, z);
						ColorConverter2.xyzToLabBytes(x[0], y[0], z[0], resultL, resultA, resultB);
						firstChannel[pixelIndex] = resultL[0];
						secondChannel[pixelIndex] = resultA[0];
						thirdChannel[pixelIndex] = resultB[0];
						break;
					default:
						throw new NotSupportedException(
								StringHelper.format(
										"The conversion PSD channels to {0} color format is not supported at the moment.",
										new Object[]{EnumUtils.toString(PsdColorMode.class, options.getColorMode())}));
				}

				// The alpha byte is written only when the alpha buffer is non-empty.
				if (alphaChannel.length > 0)
				{
					alphaChannel[pixelIndex] = (byte)(pixel >> 24 & 0xFF);
				}
			}
		}

		/**
		 * Writes at the start of the sample (channelDataCount * i) and lets the filler handle the
		 * sample width. K is 1 minus the largest component, and C, M and Y are scaled by 1 - K.
		 * Values are stored inverted as 255 - v * 255. Example: pure red gives K = 0, C = 0, M =
		 * 1, Y = 1, stored as 255, 0, 0, 255.
		 */
		private void convertCmykPixel(byte[] firstChannel, byte[] secondChannel, byte[] thirdChannel,
				byte[] forthChannel, byte red, byte green, byte blue, int i, int channelDataCount,
						ChannelFiller fillChannel)
		{
			int pixelIndex = channelDataCount * i;
			double dk, dc, dm, dy;
			double retColor;

			double r = (red & 0xFF) / 255D;
			double g = (green & 0xFF) / 255D;
			double b = (blue & 0xFF) / 255D;

			dk = 1 - MathHelper.Max(r, MathHelper.Max(g, b));

			// A black pixel has K = 1, which would divide by zero below, so C, M and Y are forced
			// to 0. They are stored as 255, and K is stored as 0.
			if (dk >= 1D)
			{
				dc = 0D;
				dm = 0D;
				dy = 0D;
			}
			else
			{
				dc = (1 - r - dk) / (1D - dk);
				dm = (1 - g - dk) / (1D - dk);
				dy = (1 - b - dk) / (1D - dk);
			}

			// Calculates CYMK colour values.
			retColor = 255D - (dc * 255D);
			fillChannel.fill(firstChannel, retColor, pixelIndex);
			retColor = 255D - (dm * 255D);
			fillChannel.fill(secondChannel, retColor, pixelIndex);
			retColor = 255D - (dy * 255D);
			fillChannel.fill(thirdChannel, retColor, pixelIndex);

			// Only CMYK mode fills the fourth channel from K; multichannel mode writes 0 there.
			if (options.getColorMode() == 4)
			{
				retColor = 255D - (dk * 255D);
				fillChannel.fill(forthChannel, retColor, pixelIndex);
			}
			else
			{
				fillChannel.fill(forthChannel, 0D, pixelIndex);
			}
		}

		/**
		 * Mask channels reuse the source layer's stored pixel bytes. Every other channel gets a
		 * fresh buffer of width * height * (bitDepth / 8) bytes from the shared allocator, keyed
		 * by channel id. Example: 10 x 20 at 16 bits gives 400 bytes. An allocation that returns
		 * null throws.
		 */
		private IndexedCollection<byte[]> createChannelMap(Rectangle2 bounds)
		{
			IndexedCollection<byte[]> pixels = null;
			ChannelInfo userMask = null;
			ChannelInfo realUserMask = null;

			// Collects special channels data.
			for (ChannelInfo channelInfo : layer.getChannels())
			{
				if (channelInfo.getChannelId() == USER_MASK_CHANNEL_ID)
				{
					userMask = channelInfo;
				}
				else if (channelInfo.getChannelId() == REAL_USER_MASK_CHANNEL_ID)
				{
					realUserMask = channelInfo;
				}
			}
			// Adds all channels data.
			pixels = new IndexedCollection<byte[]>();
			for (ChannelInfo channel : channelInfos)
			{
				if (channel.getChannelId() == USER_MASK_CHANNEL_ID)
				{
					if (userMask != null)
					{
						pixels.put(USER_MASK_CHANNEL_ID, userMask.getPixelData());
					}
				}
				else if (channel.getChannelId() == REAL_USER_MASK_CHANNEL_ID)
				{
					if (realUserMask != null)
					{
						pixels.put(REAL_USER_MASK_CHANNEL_ID, realUserMask.getPixelData());
					}
				}
				else
				{
					byte[] channelData = (byte[])AllocatorFactory
							.getSharedAllocator(0)
							.allocateArray(byte.class, (long)bounds.getWidth() * (long)bounds.getHeight() * (long)(bitDepth / 8));

					if (channelData == null)
					{
						throw new PsdFormatException("Can not allocate memory for channels storing");
					}
					else
					{
						pixels.put(channel.getChannelId(), channelData);
					}
				}
			}

			return pixels;
		}

		/**
		 * The array size is the number of negative-id source channels plus the colour channel
		 * count. Source channels are kept in source order with resolved compression. Free slots
		 * then get new ids above the largest kept id. Example: RGB with source ids -1, 0 and 1
		 * gives size 4, and the added channel gets id 2.
		 */
		private void initChannels()
		{
			// Allocates channels for special masks.
			int specialChannels = 0;
			for (ChannelInfo channel : layer.getChannels())
			{
				if (channel.getChannelId() < 0)
				{
					specialChannels++;
				}
			}

			int colorChannels = getChannelCount();

			// Ensures minumum channel count
			channelInfos = new ChannelInfo[specialChannels + colorChannels];

			int channelsInserted = 0;
			short defaultChnnelId = 0;
			for (ChannelInfo channel : layer.getChannels())
			{
				short channelId = channel.getChannelId();
				// Ids past the last colour index are dropped. Example: id 3 in RGB mode.
				if (!(channelId > colorChannels - 1))
				{
					ChannelInfo copyChannel = new ChannelInfo();
					copyChannel.setChannelId(channelId);
					copyChannel.setCompressionType(resolveCompression(channel.getCompressionType()));
					channelInfos[channelsInserted++] = copyChannel;

					if (channelId > defaultChnnelId)
					{
						defaultChnnelId = channelId;
					}
				}
			}

			// Adds aditional channels to ignore user masks for colour channel
			// transformation
			for (int i = channelsInserted; i < specialChannels + colorChannels; i++)
			{
				short channelId;
				// With no source channels the new ids start at 0; otherwise they start one above
				// the largest kept id.
				if (layer.getChannels().length == 0)
				{
					short tempVar = defaultChnnelId;
					defaultChnnelId++;
					channelId = tempVar;
				}
				else
				{
					defaultChnnelId++;
					channelId = defaultChnnelId;
				}
				ChannelInfo newChannel = new ChannelInfo();
				newChannel.setChannelId(channelId);
				newChannel.setCompressionType(resolveCompression((short)0));
				channelInfos[i] = newChannel;
			}
		}

		/**
		 * Compression mode -1 keeps each channel's own type. Values above 1 are clamped to 1, and
		 * RLE becomes type 3 at 16 bits and above. Example: mode 2 gives 1 at 8 bits and 3 at 16
		 * bits.
		 */
		private short resolveCompression(short compressionType)
		{
			short requiredCompressionType = (short)(compressionMode == -1 ? compressionType : compressionMode);
			if (requiredCompressionType > 1)
			{
				requiredCompressionType = 1;
			}

			if (bitDepth >= 16 && requiredCompressionType == 1)
			{
				return 3;
			}

			return requiredCompressionType;
		}

		/**
		 * Returns color channel count for the specified PSD image settings.
		 * 
		 * @return The color channel count.
		 */
		private int getChannelCount()
		{
			short colorChannels = options.getChannels();
			short dataMode = options.getColorMode();
			int channelCount = 0;
			// The header may hold one channel more than the colour count returned. Example: RGB
			// accepts 3 or 4 channels and returns 3, while indexed mode accepts at most 1.
			switch (dataMode)
			{
				case 1:
				case 8:
					if (colorChannels < 1 || colorChannels > 2)
					{
						throw new PsdFormatException(
								"Grayscale and duotone modes can not contain less than 1 channel and more than 2 channels");
					}
					channelCount = 1;
					break;
				case 4:
				case 7:
					if (colorChannels < 4 || colorChannels > 5)
					{
						throw new PsdFormatException(
								"Cmyk and multichannel modes can not contain less than 4 channels and more than 5 channels");
					}
					channelCount = 4;
					break;
				case 2:
					if (colorChannels > 1)
					{
						throw new PsdFormatException("Indexed mode can not contain more than 1 channel");
					}
					channelCount = 1;
					break;
				case 3:
				case 9:
					if (colorChannels < 3 || colorChannels > 4)
					{
						throw new PsdFormatException(
								"Rgb and Lab modes can not contain less than 3 channels and more than 4 channels");
					}
					channelCount = 3;
					break;
				default:
					throw new NotSupportedException(StringHelper.concat(new String[]{"The conversion PSD channels to ",
							EnumUtils.toString(PsdColorMode.class, dataMode), "is not supported at the moment."}));
			}
			return channelCount;
		}
	}
}
