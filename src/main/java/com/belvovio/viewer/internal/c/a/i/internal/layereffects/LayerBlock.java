package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ShadowOffset;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * The Class LayerBlock.
 */
public class LayerBlock extends bitsPerPixel
{
	public static final int TYPE_CODE = 1349797484;
	private static final double EPSILON = 0.0001;
	private static final int NAME_PAD = 4;
	private static final int RESERVED_SIZE = 6;
	private static final int TAIL_SIZE = 4;
	private String signature;
	private ClassId nameBlock;
	private String primaryName;
	private String secondaryName;
	private ObjectItem contentBlock;
	private int dataSize;
	/**
	 * Empty means no offset: updateBlocks then omits the phase entry.
	 */
	private Point2 offset = new Point2();
	/**
	 * 100 is the neutral scale. Values within EPSILON of it produce no Scl entry.
	 */
	private double scale = 100;
	/**
	 * linked and aligned default to true. An entry for either is written only when it is false.
	 */
	private boolean linked = true;
	private ObjectItem phaseBlock;
	private NumericRecord scaleBlock;
	private BooleanItem linkedBlock;
	private boolean aligned = true;
	private BooleanItem alignBlock;

	/**
	 * Initializes a new instance of the {@link LayerBlock} class.
	 *
	 * @param typeName the type name
	 * @param data     the data
	 */
	public LayerBlock(String typeName, String data)
	{
		signature = "\0";
		nameBlock = new ClassId("null");
		primaryName = typeName;
		secondaryName = data;
		// Must run last, after both names are set, because it builds the content block from them.
		updateBlocks();
	}

	/**
	 * Gets the signature.
	 *
	 * @return the signature
	 */
	@Override
	public int getSignature()
	{
		return 943868237;
	}

	/**
	 * Gets the key.
	 *
	 * @return the key
	 */
	@Override
	public int getId()
	{
		return TYPE_CODE;
	}

	/**
	 * Gets the length.
	 *
	 * @return the length
	 */
	@Override
	public int getLength()
	{
		return dataSize;
	}

	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	@Override
	public int getVersion2()
	{
		return 6;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public final String getPrimaryName()
	{
		return primaryName;
	}

	/**
	 * Sets the name.
	 *
	 * @param value the value new name
	 */
	public final void setPrimaryName(String value)
	{
		primaryName = value;
		updateBlocks();
	}

	/**
	 * Gets the offset.
	 *
	 * @return the offset
	 */
	public final Point2 getOffset()
	{
		return offset;
	}

	/**
	 * Sets the offset.
	 *
	 * @param value the value
	 */
	public final void setOffset(Point2 value)
	{
		// The value is copied into the existing offset object instead of replacing the reference.
		// updateBlocks must follow so that the phase entry and dataSize reflect it.
		value.copyTo(offset);
		updateBlocks();

	}

	/**
	 * Gets the scale.
	 *
	 * @return the scale
	 */
	public final double getScale()
	{
		return scale;
	}

	/**
	 * Sets the scale.
	 *
	 * @param value the value
	 */
	public final void setScale(double value)
	{
		scale = value;
		updateBlocks();
	}

	/**
	 * Gets the linked.
	 *
	 * @return the linked
	 */
	public final boolean isLinked()
	{
		return linked;
	}

	/**
	 * Sets the linked.
	 *
	 * @param value the value
	 */
	public final void setLinked(boolean value)
	{
		linked = value;
		updateBlocks();
	}

	/**
	 * Gets the align.
	 *
	 * @return the align
	 */
	public final boolean isAligned()
	{
		return aligned;
	}

	/**
	 * Sets the align.
	 *
	 * @param value the value
	 */
	public final void setAligned(boolean value)
	{
		aligned = value;
		updateBlocks();
	}

	/**
	 * Gets the data.
	 *
	 * @return the data
	 */
	public final String getSecondaryName()
	{
		return secondaryName;
	}

	/**
	 * Sets the data.
	 *
	 * @param value the value
	 */
	public final void setSecondaryName(String value)
	{
		secondaryName = value;
		updateBlocks();
	}

	/**
	 * Updates the blocks.
	 */
	private void updateBlocks()
	{
		// Rebuilds every entry and recomputes dataSize. getLength returns this cached size, so
		// every setter must end with this call.
		contentBlock = ColorFactory.create(primaryName, secondaryName);
		int nameSize = nameBlock.getLength();

		// The leading 4 and the signature string cover what writeData writes before the name block.
		// The 4 is the item-count int written after it. This sum must stay in step with writeData.
		int sz = 4 + BinaryStreamHelper.getUtf16StringSize(signature) + nameSize + 4
				+ contentBlock.getLength();

		if (!offset.isEmpty())
		{
			phaseBlock = ShadowOffset.create("phase", offset.getX(), offset.getY(), true);
			sz += phaseBlock.getLength();
		}
		else
		{
			phaseBlock = null;
		}

		// Entry: Scl (optional, only when the scale differs from 100)
		if (MathHelper.Abs(scale - 100) > EPSILON)
		{
			if (scaleBlock == null)
			{
				// An existing Scl block is reused and only its double value is refreshed. The int
				// value is set once, on creation.
				scaleBlock = new NumericRecord(new ClassId("Scl "));
				scaleBlock.setDoubleValue(scale);
				scaleBlock.setIntValue(592474723);
			}
			else
			{
				scaleBlock.setDoubleValue(scale);
			}

			sz += scaleBlock.getLength();
		}
		else
		{
			scaleBlock = null;
		}

		// Entry: Algn (optional, boolean)
		if (!aligned)
		{
			alignBlock = new BooleanItem(new ClassId("Algn"));
			alignBlock.setValue(aligned);
			sz += alignBlock.getLength();
		}
		else
		{
			alignBlock = null;
		}

		// Entry: Lnkd (Optional, always boolean)
		if (!linked)
		{
			linkedBlock = new BooleanItem(new ClassId("Lnkd"));
			linkedBlock.setValue(linked);
			sz += linkedBlock.getLength();
		}
		else
		{
			linkedBlock = null;
		}

		dataSize = BlockHelper.padLength(sz);
	}

	/**
	 * Write data.
	 *
	 * @param stream  the stream
	 * @param version the version
	 */
	@Override
	public void writeData(OffsetStream stream, int version)
	{
		writeDefault(stream);

		long startSize = stream.getPosition();

		stream.write(ByteConverter2.intToBytes(16));

		BinaryStreamHelper.writeUtf16String(stream, this.signature);

		nameBlock.writeTo(stream);

		// number of items that follow
		stream.write(ByteConverter2.intToBytes(countBlocks()));

		if (alignBlock != null)
		{
			alignBlock.writeTo(stream);
		}

		// Entry: Lnkd (Optional, always boolean)
		if (linkedBlock != null)
		{
			linkedBlock.writeTo(stream);
		}

		// Entry: phase (Optional)
		if (phaseBlock != null)
		{
			phaseBlock.writeTo(stream);
		}

		// Entry: Scl (Optional)
		if (scaleBlock != null)
		{
			scaleBlock.writeTo(stream);
		}

		// Write block
		contentBlock.writeTo(stream);

		// startSize is taken after writeDefault, so only the bytes written from here on belong to
		// this block.
		BlockHelper.finishBlock(stream, startSize);
	}

	/**
	 * Sets the signature.
	 *
	 * @param value     the value
	 * @param nameBlock the name block
	 */
	public final void setSignature(String value, ClassId nameBlock)
	{
		// updateBlocks recomputes dataSize from the new signature and name block.
		signature = value;
		this.nameBlock = nameBlock;
		updateBlocks();
	}

	/**
	 * Counts the blocks.
	 *
	 * @return the number of blocks
	 */
	private int countBlocks()
	{
		// The content block is the one entry that is never optional. Each non-null optional entry
		// adds one.
		int count = 1; // Always have content block
		if (linkedBlock != null)
			count++;

		if (alignBlock != null)
			count++;

		if (scaleBlock != null)
			count++;

		if (phaseBlock != null)
			count++;

		return count;
	}



}
