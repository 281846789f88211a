/*
 * Defines the PICT variant of a picture record on top of BlipEmf. It supplies the signature that
 * readFrom checks, along with the record type, the compressed test and the prefix size that the
 * base traversals consult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

public class OfficeArtBlipPict extends BlipEmf
{
	/**
	 * Creation of the PICT header
	 *
	 * @return The PICT picture record header
	 */
	public static OfficeArtRecordSignature createPictHeader()
	{
		OfficeArtRecordSignature result = new OfficeArtRecordSignature();
		result.setInstance((short) 0);
		// 0x542 and 0x543 are the values 1346 and 1347 tested by the methods below.
		result.addVersion((short) Long.parseLong("00000542", 16));
		result.addVersion((short) Long.parseLong("00000543", 16));
		result.setInt((int) Long.parseLong("0000F01C", 16));
		
		return result;
	}
	
	@Override
	protected boolean isCompressed()
	{
		return getContent().getInstance() == 1347;
	}
	
	
	@Override
	protected short getRecordType()
	{
		// A record with both uid2 and tag set is typed 1347, which isCompressed then reports as
		// compressed; any other record gets 1346.
		return (short) ((getUid2() != null) && (getTag() != null) ? 1347 : 1346);
	}
	
	
	@Override
	protected int getHeaderSize()
	{
		// The two prefix sizes differ by 16 bytes.
		return getContent().getInstance() == 1346 ? 50 : 66;
	}
	
	
	@Override
	protected OfficeArtRecordSignature createHeader()
	{
		return createPictHeader();
	}
	
	@Override
	protected void readFrom(BinaryReader reader)
	{
		OfficeArtRecordSignature sig = createHeader();
		
		if (!OfficeArtRecordSignature.matches(sig, reader))
		{
			throw new InvalidStructureException("'OfficeArtBlipPICT' structure is not valid");
		}
	}
}
