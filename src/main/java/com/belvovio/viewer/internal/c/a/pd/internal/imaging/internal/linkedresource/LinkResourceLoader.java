package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.AlignmentHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ContentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.CurveMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DataSourceCollection;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.psdresources.DataSourceType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ExternalFileLink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public abstract class LinkResourceLoader implements RecordReader
{
	private static final int HEADER_LENGTH = 8;

	public abstract boolean isLinkSignature(int firstDword, int secondDword);

	public abstract CurveMath createDataSource(int type, int channels, Guid2 id, String revision, String extraSignature, String extraVersion);

	public abstract DataSourceCollection createEmptyResource();

	public abstract DataSourceCollection createResource(CurveMath[] items);

	@Override
	public final boolean tryRead(OffsetStream stream, int length)
	{
		boolean isLnk;

		byte[] header = new byte[HEADER_LENGTH];
		int bytesRead = stream.read(header);
		if (bytesRead == HEADER_LENGTH)
		{
			int magicHeader = ByteConverter2.readInt(header, 0);
			int recordHeader = ByteConverter2.readInt(header, 4);
			isLnk = isLinkSignature(magicHeader, recordHeader);
		}
		else
		{
			isLnk = false;
		}

		return isLnk;
	}

	@Override
	public final RecordHeader read(OffsetStream stream, int length)
	{
		stream.seek(8, 0);
		int recordLength = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0);
		if (recordLength == 0)
		{
			return createEmptyResource();
		}

		long dataSourceEndIndex = 4 + 8;
		long nextRecordPos = 4 + 8 + recordLength;

		ItemList dataSources = new ItemList();
		do
		{
			long[] tmpDataSourceEndIndex = new long[] { dataSourceEndIndex };
			CurveMath dataSource = readDataSource(stream, tmpDataSourceEndIndex);
			dataSourceEndIndex = tmpDataSourceEndIndex[0];

			dataSources.addItem(dataSource);
			long savedPosition = stream.getPosition();
			if ((dataSourceEndIndex - savedPosition) > 0)
			{
				stream.seek(dataSourceEndIndex, 0);
			}
		}
		while ((nextRecordPos - stream.getPosition()) > 4);

		stream.seek(nextRecordPos, 0);
		return createResource((CurveMath[]) dataSources.toArray(new CurveMath[0]));
	}

	public final CurveMath readDataSource(OffsetStream stream, long[] dataSourceEndIndex)
	{
		long blockLength = ByteConverter2.readLong(StreamUtils.readBytes(stream, 8), 0);
		dataSourceEndIndex[0] = dataSourceEndIndex[0] + blockLength + 8 + AlignmentHelper.getPadding(blockLength);
		if (blockLength < 10)
		{
			throw new ColorSectionException("Wrong link data source length");
		}

		CurveMath item = readSourceRecord(stream);
		long fileDataBlockLength = ByteConverter2.readLong(StreamUtils.readBytes(stream, 8), 0);
		if (stream.getPosition() < dataSourceEndIndex[0])
		{
			// Optional descriptor
			boolean isDescriptor = stream.readByte() != 0;
			if (isDescriptor)
			{
				readDescriptorItems(stream, item);
			}
			int type = item.getType();
			switch (type)
			{
				case 1:
					readFileSource(stream, fileDataBlockLength, (ContentLayer) item);
					break;
				case 2:
					readFileSourceWithTime(stream, (ExternalFileLink) item);
					break;
				case 3:
					break;
				default:
					throw new ArgumentOutOfRangeException("type", StringUtils.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", new Object[] { EnumUtil.formatName(DataSourceType.class, type) }));
			}
		}
		return item;
	}

	private static void readFileSource(OffsetStream stream, long fileDataBlockLength, ContentLayer item)
	{
		item.setData(StreamUtils.readBytes(stream, fileDataBlockLength));
		readCommonFields(stream, item);
	}

	private static void readFileSourceWithTime(OffsetStream stream, ExternalFileLink item)
	{
		int channels = item.getChannels();
		readDescriptorItems(stream, item);
		if (channels >= 3)
		{
			byte[] dateData = StreamUtils.readBytes(stream, 16);
			int year = ByteConverter2.readInt(dateData, 0);
			int day = dateData[4] & 0xFF;
			int month = dateData[5] & 0xFF;
			int hour = dateData[6] & 0xFF;
			int minute = dateData[7] & 0xFF;
			double seconds = ByteConverter2.readDouble(dateData, 8);
			int millis = TypeHelper.toInt(MathHelper.round((seconds - TypeHelper.toInt(seconds)) * 1000));
			if (year != 0)
			{
				item.setDate(new DateTime(year, day, month, hour, minute, TypeHelper.toInt(seconds), millis).toDescriptor());
			}
		}

		item.setFileSize(ByteConverter2.readLong(StreamUtils.readBytes(stream, 8), 0));
		readCommonFields(stream, item);
	}

	private static void readCommonFields(OffsetStream stream, CurveMath item)
	{
		int channels = item.getChannels();
		if (channels >= 5)
		{
			item.setName(StringUtils.trim(StreamUtils.readUnicodeString(stream), new char[] { '\u0000' }));
		}

		if (channels >= 6)
		{
			item.setModificationTime(ByteConverter2.readDouble(StreamUtils.readBytes(stream, 8), 0));
		}

		if (channels >= 7)
		{
			item.setEnabled(stream.readByte() == 1);
		}
	}

	private static void checkDescriptorVersion(OffsetStream stream)
	{
		if (ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0) != 16)
		{
			throw new ColorSectionException("Wrong descriptor version specified for the link resource");
		}
	}

	private static void readDescriptorItems(OffsetStream stream, CurveMath item)
	{
		checkDescriptorVersion(stream);
		// Version string and class key are read and discarded
		StreamUtils.readUnicodeString(stream);
		new DescriptorKey(StreamUtils.readKey(stream));
		int itemsCount = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0);

		for (int i = 0; i < itemsCount; ++i)
		{
			item.addResource(ResourceLoader.readResource(stream.getBaseStream()));
		}
	}

	private CurveMath readSourceRecord(OffsetStream stream)
	{
		int sourceSubrecordLength = 8;
		byte[] dataSourceByteType = StreamUtils.readBytes(stream, sourceSubrecordLength);
		String stringType = TextEncodingFactory.getEncoding().decode(dataSourceByteType, 0, 4);
		int dataSourceVersion = ByteConverter2.readInt(dataSourceByteType, 4);
		int dataSourceType;
		try
		{
			dataSourceType = (int)EnumBase.parse(TypeHelper.asType(DataSourceType.class), stringType, Boolean.FALSE);
		}
		catch(RuntimeException ex)
		{
			throw new ColorSectionException(StringUtils.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", new Object[] { stringType }), ex);
		}
				
		String uniqueK = StreamUtils.readClassId(stream);
		Guid2 uniqueID = new Guid2(uniqueK);
		
		String originalFileName = StringUtils.trim(StreamUtils.readUnicodeString(stream), new char[] { '\u0000' });

		byte[] extendedFileNameData = StreamUtils.readBytes(stream, sourceSubrecordLength);
		String extendedVersion = StringUtils.trim(TextEncodingFactory.getEncoding().decode(extendedFileNameData, 0, 4), new char[] { '\u0000' });
		String extendedSignature = StringUtils.trim(TextEncodingFactory.getEncoding().decode(extendedFileNameData, 4, 4), new char[] { '\u0000' });

		return createDataSource(dataSourceType, dataSourceVersion, uniqueID.getValue(), originalFileName, extendedVersion, extendedSignature);
	}
}
