/*
 * Parses and serializes a container record that holds up to six optional child records after its
 * own header. Reading first requires the next header to match the container signature, then peeks
 * at each following header and reads a child only when it matches that child's signature, in a
 * fixed order. Writing emits a placeholder header, then the non-null children in that same order,
 * then seeks back to patch the header's length with the number of body bytes actually written. The
 * child fields carry state between the two directions: whatever a read fills in, or a setter
 * supplies, is what gets written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5v;

// Office Art drawing group container
public class OfficeArtDggContainer extends AbstractMlWriter
{
	/**
	 * Replaced on each write by a header built from the signature, so a header set or read earlier
	 * does not survive writeBinary.
	 */
	private OfficeArtRecordHeader recordHeader = new OfficeArtRecordHeader();
	private OfficeArtFdggBlock fdggBlock;
	private BStoreContainer bStoreContainer;
	private OfficeArtFopt splitMenuColors;
	private OfficeArtTertiaryFopt childAnchor;
	private OfficeArtBlip blip;
	private OfficeArtSplitMenuColorContainer clientData;

	public BStoreContainer getBStoreContainer()
	{
		return bStoreContainer;
	}

	public void setBStoreContainer(BStoreContainer value)
	{
		bStoreContainer = value;
	}

	public OfficeArtBlip getBlip()
	{
		return blip;
	}

	public void setBlip(OfficeArtBlip value)
	{
		blip = value;
	}

	public OfficeArtFdggBlock getFdggBlock()
	{
		return fdggBlock;
	}

	public void setFdggBlock(OfficeArtFdggBlock value)
	{
		fdggBlock = value;
	}

	public OfficeArtFopt getSplitMenuColors()
	{
		return splitMenuColors;
	}

	public void setSplitMenuColors(OfficeArtFopt value)
	{
		splitMenuColors = value;
	}

	public OfficeArtTertiaryFopt getChildAnchor()
	{
		return childAnchor;
	}

	public void setChildAnchor(OfficeArtTertiaryFopt value)
	{
		childAnchor = value;
	}

	public OfficeArtRecordHeader getRecordHeader()
	{
		return recordHeader;
	}

	public void setRecordHeader(OfficeArtRecordHeader value)
	{
		recordHeader = value;
	}

	public OfficeArtSplitMenuColorContainer getClientData()
	{
		return clientData;
	}

	public void setClientData(OfficeArtSplitMenuColorContainer value)
	{
		clientData = value;
	}

	public OfficeArtDggContainer()
	{
	}

	/**
	 * Through the crossed list handling in OfficeArtRecordSignature, setInstance here constrains
	 * the header's version field: a matching header has version 15, instance 0 and type 0xF000,
	 * with any length since none is set.
	 */
	public static OfficeArtRecordSignature getDggContainerSignature()
	{
		OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
		signature.setInstance((short) 15);
		signature.setVersion((short) 0);
		signature.setInt(0xf000);
		return signature;
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		// The match only peeks, so on failure nothing has been consumed before the exception.
		if (!OfficeArtRecordSignature.matches(getDggContainerSignature(), reader))
		{
			throw new l5v("'OfficeArtDggContainer' structure is not valid");
		}

		getRecordHeader().visitText(reader);

		// Each check peeks at whatever header is next, so children are read only in this order; a
		// record that matches no slot, or one belonging to a slot already passed, stays unread,
		// and the container's stored length does not bound the reading. A child that does not
		// match leaves its field as it was, null for a fresh object.
		if (OfficeArtRecordSignature.matches(OfficeArtFdggBlock.getFdggBlockSignature(), reader))
		{
			setFdggBlock(new OfficeArtFdggBlock());
			getFdggBlock().visitText(reader);
		}

		if (OfficeArtRecordSignature.matches(BStoreContainer.createHeader2(), reader))
		{
			setBStoreContainer(new BStoreContainer());
			getBStoreContainer().visitText(reader);
		}

		if (OfficeArtRecordSignature.matches(OfficeArtFopt.createPattern(), reader))
		{
			setSplitMenuColors(new OfficeArtFopt());
			getSplitMenuColors().visitText(reader);
		}

		if (OfficeArtRecordSignature.matches(OfficeArtTertiaryFopt.createPattern(), reader))
		{
			setChildAnchor(new OfficeArtTertiaryFopt());
			getChildAnchor().visitText(reader);
		}

		if (OfficeArtRecordSignature.matches(OfficeArtBlip.createPattern(), reader))
		{
			setBlip(new OfficeArtBlip());
			getBlip().visitText(reader);
		}

		if (OfficeArtRecordSignature.matches(OfficeArtSplitMenuColorContainer.createPattern(), reader))
		{
			setClientData(new OfficeArtSplitMenuColorContainer());
			getClientData().visitText(reader);
		}
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		setRecordHeader(getDggContainerSignature().toRecordHeader());
		// Remembers where the header starts so its length can be patched once the body size is
		// known.
		long startPosition = writer.lI().getPosition();
		// Written now only to reserve its 8 bytes; the length at this point is 0 because the
		// signature sets none.
		getRecordHeader().visitBinary(writer);

		if (getFdggBlock() != null)
		{
			getFdggBlock().visitBinary(writer);
		}

		if (getBStoreContainer() != null)
		{
			getBStoreContainer().visitBinary(writer);
		}

		if (getSplitMenuColors() != null)
		{
			getSplitMenuColors().visitBinary(writer);
		}

		if (getChildAnchor() != null)
		{
			getChildAnchor().visitBinary(writer);
		}

		if (getBlip() != null)
		{
			getBlip().visitBinary(writer);
		}

		if (getClientData() != null)
		{
			getClientData().visitBinary(writer);
		}

		// Example: if the children take 40 bytes, end minus start is 48, and subtracting the 8
		// header bytes stores 40 as the length. This needs a stream whose position can be set
		// back.
		long endPosition = writer.lI().getPosition();
		writer.lI().setPosition(startPosition);
		getRecordHeader().setLength(endPosition - startPosition - 8);
		getRecordHeader().visitBinary(writer);
		// Restores the position past the body so later records are written after this one, not
		// over it.
		writer.lI().setPosition(endPosition);
	}
}
