package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class ColorSpaceResource extends SignedResourceBase
{
	private String pascalName;
	private ClassIdentifier uniqueId;
	private Color2 color = Color2.getEmpty().createCopy();

	public ColorSpaceResource()
	{
		this.pascalName = "\u0000";
		this.uniqueId = new ClassIdentifier("null");
	}

	ColorSpaceResource(Color2 color)
	{
		this();

		setColor(color);
	}

	public static ColorSpaceResource create(Color2 color)
	{
		return new ColorSpaceResource(color);
	}

	public final Color2 getColor()
	{
		return color;
	}

	public final void setColor(Color2 value)
	{
		color = value;
	}

	@Override
	public int getSignature()
	{
		return 943868237;
	}

	@Override
	public int getKey()
	{
		return 1399800687;
	}

	@Override
	public int getLength()
	{
		int blocksLength = 4 + (4 + pascalName.length() * 2) + uniqueId.getSize();
		blocksLength += 4;
		blocksLength += FillDescriptorMapper.colorToDescriptor(getColor(), getColorModelId()).getLength();
		return blocksLength;
	}

	@Override
	public int getPsdVersion()
	{
		return 6;
	}

	final short getColorModelId()
	{
		return getColorModel() != null ? getColorModel().getModelId() : (short)3;
	}

	@Override
	public void save(StreamContainer2 stream, int psdVersion)
	{
		saveResourceHeader(stream);
		long dataStart = stream.getPosition();
		stream.write(BigEndianBytes.intToBytes(16));
		PsdStreamHelper.writeUtf16String(stream, pascalName);
		uniqueId.writeTo(stream);
		stream.write(BigEndianBytes.intToBytes(1));
		FillDescriptorMapper.colorToDescriptor(getColor(), getColorModelId()).save(stream);
		PaddingUtils.padStreamToFour(stream, dataStart);
	}

	public final void setNameAndId(String pascalName, ClassIdentifier uniqueId)
	{
		this.pascalName = pascalName;
		this.uniqueId = uniqueId;
	}
}
