/*
 * Recognises and parses a layer-effects record whose 8-byte header matches two fixed integers.
 * tryRead only checks that header. read takes a 4-byte length at offset 8 and copies that many
 * bytes starting at offset 12. It requires the effects version at offset 12 to be 0 and the
 * descriptor version at offset 16 to be 16. readEffects then fills a LayerStyle from the
 * descriptor items that follow, reading either from the live stream or from the copied bytes. The
 * copied bytes are attached to the style, and the stream is left just past the record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.LayerEffectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.descriptors.RawItem;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.descriptors.ListItem;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;

public class Lfx2ResourceLoader implements RecordReader
{
	private boolean enabled = true;
	
	public boolean getEnabled()
	{
		return this.enabled;
	}
	
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}
	
	@Override
	public boolean tryRead(OffsetStream stream, int length)
	{
		boolean isLfx;

		// A stream that cannot supply all 8 bytes is treated as not matching rather than raising
		// an error.
		byte[] header = new byte[8];
		int bytesRead = stream.read(header);
		if (bytesRead == 8)
		{
			int magicHeader = ByteConverter2.readInt(header, 0);
			int recordHeader = ByteConverter2.readInt(header, 4);
			isLfx = magicHeader == 943868237 && 1818654770 == recordHeader;
		}
		else
		{
			isLfx = false;
		}

		return isLfx;
	}

	@Override
	public RecordHeader read(OffsetStream stream, int length)
	{
		// The length and version fields are located by absolute offset, so the header position
		// from tryRead does not matter.
		stream.seek(8, 0);
		int recordLength = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0);
		long dataPosition = stream.getPosition();

		// These bytes begin at offset 12, so they include the two version integers checked next.
		byte[] recordBytes = StreamUtils.readBytes(stream, recordLength);

		// Verify effects and descriptor versions
		stream.seek(12, 0);
		if (ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0) != 0)
		{
			throw new ColorSectionException("Wrong effects version specified for lfx2 resource");
		}

		if (ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0) != 16)
		{
			throw new ColorSectionException("Wrong descriptor version specified for lfx2 resource");
		}
		LayerStyle resourceInfo = new LayerStyle();

		if (this.enabled)
		{
			// Single-element arrays serve as out parameters for readEffects; only the style is
			// read back.
			String[] tmpDottedVersion = new String[] { null };
			DescriptorKey[] tmpKey = new DescriptorKey[] { null };
			LayerStyle[] tmpInfo = new LayerStyle[] { resourceInfo };
			readEffects(stream, tmpDottedVersion, tmpKey, tmpInfo);
			resourceInfo = tmpInfo[0];

		}
		else
		{
			// The disabled path parses a private copy of the record, so nothing it reads moves the
			// caller's stream.
			MemoryStream2 memoryStream = new MemoryStream2(recordBytes);
			try
			{
				OffsetStream tempStream = new OffsetStream(memoryStream, true);
				try
				{
					// Offset 8 in the copy is offset 20 in the original, which skips the two
					// version integers just as the enabled path does.
					tempStream.seek(8, 0);
					String[] tmpDottedVersion = new String[] { null };
					DescriptorKey[] tmpKey = new DescriptorKey[] { null };
					LayerStyle[] tmpInfo = new LayerStyle[] { resourceInfo };
					readEffects(tempStream, tmpDottedVersion, tmpKey, tmpInfo);
					resourceInfo = tmpInfo[0];

				}
				finally
				{
					// The wrapper is closed before the backing memory stream is disposed.
					tempStream.close();
				}
			}
			finally
			{
				memoryStream.dispose();
			}
		}

		resourceInfo.setData(recordBytes);
		// The stream is repositioned to 12 + recordLength whatever parsing consumed, so the next
		// record starts at the declared boundary.
		stream.seek(dataPosition + recordBytes.length, 0);
		return resourceInfo;
	}

	/**
	 * The lookup index selects the channel: 0 is red, 1 green, 2 blue, and any other name is
	 * ignored by the switch below.
	 */
	public final static KeywordTable CHANNEL_NAMES = new KeywordTable("Rd  ", "Grn ", "Bl  ");

	/**
	 * Reads a version string, a class key and an item count, then one resource per item. Every
	 * item is recorded on the style and handed to LayerEffectFactory before being examined.
	 */
	private static void readEffects(OffsetStream stream, String[] dottedVersion, DescriptorKey[] key, LayerStyle[] resourceInfo)
	{
		dottedVersion[0] = StreamUtils.readUnicodeString(stream);
		key[0] = new DescriptorKey(StreamUtils.readKey(stream));
		int itemsCount = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0);

		for (int i = 0; i < itemsCount; ++i)
		{
			KeyedResource data = ResourceLoader.readResource(stream.getBaseStream());
			resourceInfo[0].addDescriptor(data);
			LayerEffectFactory.createEffect(data, resourceInfo[0]);

			if (TypeHelper.isInstance(data, ComplexRecord.class))
			{
				ComplexRecord descriptorItem = (ComplexRecord) data;
				// count tallies blend mode, the "Opct" value and a complete colour. The style is
				// enabled only when the total is exactly 3, so a repeated key (two "BlnM" items,
				// for example) gives 4 and leaves it disabled.
				int count = 0;
				for (KeyedResource item : descriptorItem.getItems())
				{
					if (TypeHelper.isInstance(item, ArrayRecord.class))
					{
						ArrayRecord reference = (ArrayRecord) item;
						if (StringUtils.equals(reference.getTypeKey().getName(), "BlnM"))
						{
							resourceInfo[0].setBlendMode(LayerStyleConverter.readBlendMode(reference));
							++count;
						}
					}

					if (item instanceof DoubleItem)
					{
						DoubleItem doubleItem = (DoubleItem) item;

						if (StringUtils.equals(doubleItem.getKey().getName(), "Opct"))
						{
							// The stored value is scaled down by 100, so 75.0 becomes 0.75.
							resourceInfo[0].setAngle(doubleItem.getValue() / 100.0);
							++count;
						}
					}

					if (item instanceof ComplexRecord)
					{
						ComplexRecord itemDescriptor = (ComplexRecord) item;
						if (StringUtils.equals(itemDescriptor.getKey().getName(), "Clr "))
						{
							KeyedResource[] colorItems = itemDescriptor.getItems();
							// -1 marks a channel not yet seen, so the colour is applied only when
							// all three channel names are present.
							int colorRed = -1;
							int colorGreen = -1;
							int colorBlue = -1;

							for (KeyedResource colorItem : colorItems)
							{
								if (TypeHelper.isInstance(colorItem, ByteSetting.class))
								{
									ByteSetting colorByteChannel = (ByteSetting) colorItem;

									switch (Lfx2ResourceLoader.CHANNEL_NAMES.indexOf(colorByteChannel.getKey().getName()))
									{
										case 0:
											colorRed = TypeHelper.toInt(colorByteChannel.getValue());
											break;
										case 1:
											colorGreen = TypeHelper.toInt(colorByteChannel.getValue());
											break;
										case 2:
											colorBlue = TypeHelper.toInt(colorByteChannel.getValue());
											break;
									}
								}
							}

							if (colorRed != -1 && colorGreen != -1 && colorBlue != -1)
							{
								// Alpha is fixed at 255, so the colour is always fully opaque.
								resourceInfo[0].setBounds(Color2.fromArgb(255, colorRed, colorGreen, colorBlue));
								++count;
							}
						}
					}
				}

				resourceInfo[0].setEnabled(count == 3);
			}

			// When no resource could be read, a key and a 4-byte selector are read directly. The
			// selector is compared with fixed constants to decide how much more to consume.
			if (data == null)
			{
				DescriptorKey tmpKey = new DescriptorKey(StreamUtils.readKey(stream));
				int tmpDataLength = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0);

				if (tmpDataLength == 1952740449)
				{
					RawItem tmpRecord = new RawItem(tmpKey);
					// A 4-byte length precedes the bytes loaded into the item.
					int typeLength = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0);
					byte[] typeValue = StreamUtils.readBytes(stream, typeLength);
					tmpRecord.load(typeValue);
				}
				else if (tmpDataLength == 1331849827)
				{
					// Recursion passes the same style array, so nested items are added to the
					// current style.
					readEffects(stream, new String[] { null }, new DescriptorKey[] { null }, resourceInfo);
				}
				else if (tmpDataLength == 1651470188)
				{
					ListItem listItem = new ListItem(tmpKey, tmpDataLength);
					// This branch consumes exactly one byte; a selector matching none of the
					// constants consumes nothing more.
					listItem.load(StreamUtils.readBytes(stream, 1));
				}
			}
		}
	}
}
