/*
 * Reuses the JPEG record's read and write traversals for TIFF pictures by overriding the
 * signature, the compressed test, the prefix size and the record type. Because getHeader and
 * readFrom are overridden, writeBinary emits the TIFF signature and writeText only accepts it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

public class OfficeArtBlipTiff extends OfficeArtBlipJpeg
{
	/**
	 * The creation of the TIFF header
	 *
	 * @return The TIFF picture record header
	 */
	public static OfficeArtRecordSignature createTiffHeader()
	{
		OfficeArtRecordSignature result = new OfficeArtRecordSignature();
		result.setInstance((short) 0);
		result.addVersion((short) Long.parseLong("000006E4", 16));
		result.addVersion((short) Long.parseLong("000006E5", 16));
		result.setInt((int) Long.parseLong("0000F020", 16));
		
		return result;
	}
	
	
	@Override
	public OfficeArtRecordSignature getHeader()
	{
		return createTiffHeader();
	}
	
	@Override
	protected boolean isCompressed()
	{
		return getContent().getInstance() == 1765;
	}
	
	
	@Override
	protected int getHeaderSize()
	{
		// Only 1764 gets the 17-byte prefix; every other instance, including 1765, takes 33.
		return getContent().getInstance() == 1764 ? 17 : 33;
	}
	
	
	@Override
	protected short getRecordType()
	{
		// The type is 1765 (0x6E5) only when both uid2 and tag are set, so a later read of this
		// record will expect the tag back.
		return (short) ((getUid2() != null) && (getTag() != null) ? 1765 : 1764);
	}
	
	
	@Override
	protected void readFrom(BinaryReader reader)
	{
		OfficeArtRecordSignature sig = createTiffHeader();
		
		if (!OfficeArtRecordSignature.matches(sig, reader))
		{
			throw new InvalidStructureException("'OfficeArtBlipTIFF' structure is not valid");
		}
	}
}
