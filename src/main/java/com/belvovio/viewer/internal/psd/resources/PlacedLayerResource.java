package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.core.imaging.ps.Point2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.LayerStyleFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OffsetParams;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class PlacedLayerResource extends SignedResourceBase
{
	private String pascalName;
	private ClassIdentifier uniqueId;
	private String name;
	private int dataLength;
	private Point2 phase = new Point2();
	private double scale = 100d;
	private boolean linked = true;
	private ObjectValue linkedData;
	private ObjectValue phaseBlock;
	private MeasureRecord scaleBlock;
	private BooleanValue linkedBlock;
	private boolean aligned = true;
	private BooleanValue alignBlock;

	private String filePath;

	public PlacedLayerResource(String name, String filePath)
	{
		this.pascalName = "\u0000";
		this.uniqueId = new ClassIdentifier("null");
		this.name = name;
		this.filePath = filePath;

		updateLayout();
	}

	@Override
    public int getSignature()
	{
		return 943868237;
	}

	@Override
    public int getKey()
	{
		return 1349797484;
	}

	@Override
    public int getLength()
	{
		return dataLength;
	}

	@Override
    public int getPsdVersion()
	{
		return 6;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String value)
	{
		name = value;
		updateLayout();
	}

	public final Point2 getPhase()
	{
		return phase;
	}

	public final void setPhase(Point2 value)
	{
		phase = value;
		updateLayout();
	}

	public final double getScale()
	{
		return scale;
	}

	public final void setScale(double value)
	{
		scale = value;
		updateLayout();
	}

	public final boolean isLinked()
	{
		return linked;
	}

	public final void setLinked(boolean value)
	{
		linked = value;
		updateLayout();
	}

	public final boolean isAligned()
	{
		return aligned;
	}

	public final void setAligned(boolean value)
	{
		aligned = value;
		updateLayout();
	}

	public final String getFilePath()
	{
		return filePath;
	}

	public final void setFilePath(String value)
	{
		filePath = value;
		updateLayout();
	}

	private void updateLayout()
	{
		linkedData = LayerStyleFactory.createPattern(getName(), getFilePath());
		int blocksLength = 10 + uniqueId.getSize() + 4 + linkedData.getLength();
		if (!phase.isEmpty())
		{
			phaseBlock = OffsetParams.create("phase", phase.getX(), phase.getY(), true);
			blocksLength += phaseBlock.getLength();
		}
		else
		{
			phaseBlock = null;
		}

		if (MathUtils.abs(scale - 100d) > 0.0001)
		{
			if (scaleBlock == null)
			{
				scaleBlock = new MeasureRecord(new ClassIdentifier("Scl "));
				scaleBlock.setValue(getScale());
				scaleBlock.setUnitType(592474723);
			}
			else
			{
				scaleBlock.setValue(scale);
			}

			blocksLength += scaleBlock.getLength();
		}
		else
		{
			scaleBlock = null;
		}

		if (!aligned)
		{
			alignBlock = new BooleanValue(new ClassIdentifier("Algn"));
			alignBlock.setValue(aligned);
			blocksLength += alignBlock.getLength();
		}
		else
		{
			alignBlock = null;
		}

		if (!isLinked())
		{
			linkedBlock = new BooleanValue(new ClassIdentifier("Lnkd"));
			linkedBlock.setValue(isLinked());
			blocksLength += linkedBlock.getLength();
		}
		else
		{
			linkedBlock = null;
		}

		this.dataLength = PaddingUtils.alignIntToFour(blocksLength);
	}

	@Override
	public void save(StreamContainer2 stream, int psdVersion)
	{
		saveResourceHeader(stream);
		long dataStart = stream.getPosition();
		stream.write(BigEndianBytes.intToBytes(16));
		PsdStreamHelper.writeUtf16String(stream, pascalName);
		uniqueId.writeTo(stream);
		stream.write(BigEndianBytes.intToBytes(countBlocks()));

		if (alignBlock != null)
		{
			alignBlock.save(stream);
		}

		if (linkedBlock != null)
		{
			linkedBlock.save(stream);
		}

		if (phaseBlock != null)
		{
			phaseBlock.save(stream);
		}

		if (scaleBlock != null)
		{
			scaleBlock.save(stream);
		}

		linkedData.save(stream);
		PaddingUtils.padStreamToFour(stream, dataStart);
	}

	private int countBlocks()
	{
		int blocks = 1;
		if (linkedBlock != null)
		{
			blocks++;
		}

		if (alignBlock != null)
		{
			blocks++;
		}

		if (scaleBlock != null)
		{
			blocks++;
		}

		if (phaseBlock != null)
		{
			blocks++;
		}

		return blocks;
	}
}
