/*
 * Reads and writes a record made of a fixed header followed by one unsigned 32-bit anchorValue.
 * The value is held in a long so that the full unsigned range fits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class OfficeArtClientAnchor extends AbstractMlWriter
{
	public OfficeArtRecordHeader anchorRecord = new OfficeArtRecordHeader();
	public long anchorValue;
	
	public static OfficeArtRecordSignature createAnchorHeader()
	{
		OfficeArtRecordSignature result = new OfficeArtRecordSignature();
		result.setInstance((short) 0);
		result.setVersion((short) 0);
		result.setInt((int) Long.parseLong("0000F010", 16));
		// The length value 4 is the size of the single 32-bit field that follows the header.
		result.setLong(4L);
		
		return result;
	}
	
	@Override
	protected void writeText(BinaryReader r)
	{
		if (!OfficeArtRecordSignature.matches(createAnchorHeader(), r))
		{
			throw new InvalidStructureException("'OfficeArtClientAnchor' structure is not valid");
		}
		
		anchorRecord.visitText(r);
		
		anchorValue = BitConverter2.readUInt32(r);
	}
	
	
	@Override
	protected void writeBinary(BinaryWriter w)
	{
		// The header is rebuilt from the signature on every write, so whatever was read into
		// anchorRecord is not written back.
		anchorRecord = createAnchorHeader().toRecordHeader();
		anchorRecord.visitBinary(w);
		
		BitConverter2.writeUInt32(w, anchorValue);
	}
}
