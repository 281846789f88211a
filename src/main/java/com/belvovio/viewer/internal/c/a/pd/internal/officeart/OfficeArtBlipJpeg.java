/*
 * Reads and writes a picture record laid out as a record header, a 16-byte uid2, an optional
 * 16-byte tag, one instance byte, and then the picture bytes kept in uid1. Reading first checks
 * the next record against the signature through readFrom, then takes the fields in stream order.
 * Writing emits the same order, then seeks back to rewrite the header with the final length.
 * Subclasses change the accepted signature, the compressed test, the prefix size and the record
 * type, and both traversals pick those overrides up.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class OfficeArtBlipJpeg extends BlipData
{
	public short getInstance()
	{
		return instance;
	}
	
	public void setInstance(short value)
	{
		instance = value;
	}
	
	private short instance;
	
	
	public OfficeArtBlipJpeg()
	{
		setContent(new OfficeArtRecordHeader());
	}
	
	/**
	 * Creates JPEG header
	 *
	 * @return The JPEG picture record header
	 */
	public static OfficeArtRecordSignature createJpegHeader()
	{
		// The four accepted versions 0x46A, 0x46B, 0x6E2 and 0x6E3 are the values 1130, 1131, 1762
		// and 1763 that isCompressed and getHeaderSize test below.
		OfficeArtRecordSignature result = new OfficeArtRecordSignature();
		result.setInstance((short) 0);
		result.addVersion((short) Long.parseLong("0000046A", 16));
		result.addVersion((short) Long.parseLong("0000046B", 16));
		result.addVersion((short) Long.parseLong("000006E2", 16));
		result.addVersion((short) Long.parseLong("000006E3", 16));
		result.setInt((int) Long.parseLong("0000F01D", 16));
		
		return result;
	}
	
	public OfficeArtRecordSignature getHeader()
	{
		return createJpegHeader();
	}
	
	
	@Override
	protected void writeText(BinaryReader r)
	{
		readFrom(r);
		
		getContent().visitText(r);
		
		setUid2(r.readBytes(16));
		
		// The tag is read only for instance 1131 or 1763, which is why the prefix subtracted below
		// is 33 bytes then and 17 otherwise.
		if (isCompressed())
		{
			setTag(r.readBytes(16));
		}
		
		setInstance(BitConverter2.readByte(r));
		
		// The header length less uid2, tag and instance byte is the upper bound for the picture
		// bytes, and getAvailableLength clips it to what the stream still holds.
		setUid1(r.readBytes(getAvailableLength(r,
				getContent().getLength() - (isCompressed() ? 33 : 17))));
	}
	
	private static int getAvailableLength(BinaryReader r, long length)
	{
		// Clamps the request to what the stream still holds and to int range, and never goes below
		// zero; a header length of 10 with a 17-byte prefix asks for -7, which becomes 0, so no
		// bytes are read.
		long remaining = r.getBaseStream().getLength() - r.getBaseStream().getPosition();
		long count = Math.min(length, Math.min(remaining, (long) Integer.MAX_VALUE));
		return (int) Math.max(0L, count);
	}
	
	
	@Override
	protected void writeBinary(BinaryWriter w)
	{
		OfficeArtRecordSignature signature = getHeader();
		// getRecordType reads the instance of the current content, so it must run before
		// setContent replaces that content on the next line.
		signature.setVersion(getRecordType());
		setContent(signature.toRecordHeader());
		
		// The header is first written as a placeholder, and is rewritten at pos once the body
		// length is known.
		long pos = w.getBaseStream().getPosition();
		
		getContent().visitBinary(w);
		
		if (getUid2() != null)
		{
			w.write(getUid2());
		}
		
		if (getTag() != null)
		{
			w.write(getTag());
		}
		
		BitConverter2.writeByte(w, getInstance());
		
		long pos1 = w.getBaseStream().getPosition();
		
		w.write(getUid1());
		
		long pos2 = w.getBaseStream().getPosition();
		
		w.getBaseStream().setPosition(pos);
		
		// The length counts the picture bytes plus the fixed prefix: 1000 picture bytes with a
		// 17-byte prefix give 1017, which writeText turns back into 1000.
		getContent().setLength((pos2 - pos1) + getHeaderSize());
		getContent().visitBinary(w);
		
		// Returning to pos2 leaves the stream just after this record for whatever is written next.
		w.getBaseStream().setPosition(pos2);
	}
	
	@Override
	protected boolean isCompressed()
	{
		return getContent().getInstance() == 1131 || getContent().getInstance() == 1763;
	}
	
	protected int getHeaderSize()
	{
		return (getContent().getInstance() != 1130) && (getContent().getInstance() != 1762) ? 33 : 17;
	}
	
	protected short getRecordType()
	{
		return getContent().getInstance();
	}
	
	@Override
	protected void readFrom(BinaryReader reader)
	{
		OfficeArtRecordSignature sig = createJpegHeader();
		
		if (!OfficeArtRecordSignature.matches(sig, reader))
		{
			throw new InvalidStructureException("'OfficeArtBlipJPEG' structure is not valid");
		}
	}
}
