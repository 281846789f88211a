/*
 * Reads and writes one picture entry record: a header, the Mac and Windows blip type bytes, a
 * 16-byte uid, a reference count, a delay, a size and an offset, a name length byte, a
 * null-terminated name, and optionally an embedded blip container. Reading does not check the
 * signature. Writing rebuilds the header from createFbseHeader, using the Mac blip type as version
 * and a length computed from the fixed fields and the name. Two stretches of padding, one byte and
 * two bytes, are skipped on read and written as zeros.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class OfficeArtFileBlockEntry extends AbstractMlWriter
{
	private int winBlipType;
	
	public int getWinBlipType()
	{
		return winBlipType;
	}
	
	public void setWinBlipType(int value)
	{
		winBlipType = value;
	}
	
	private int macBlipType;
	
	public int getMacBlipType()
	{
		return macBlipType;
	}
	
	public void setMacBlipType(int value)
	{
		macBlipType = value;
	}
	
	private long blipSize;
	
	public long getBlipSize()
	{
		return blipSize;
	}
	
	public void setBlipSize(long value)
	{
		blipSize = value;
	}
	
	private BStoreContainerFileBlock blip;
	
	public BStoreContainerFileBlock getBlip()
	{
		return blip;
	}
	
	public void setBlip(BStoreContainerFileBlock value)
	{
		blip = value;
	}
	
	private long blipOffset;
	
	public long getBlipOffset()
	{
		return blipOffset;
	}
	
	public void setBlipOffset(long value)
	{
		blipOffset = value;
	}
	
	/**
	 * Empty by default, which writeBinary treats as no name: nameLen stays 0 and no name bytes are
	 * written.
	 */
	private String name = "";
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String value)
	{
		name = value;
	}
	
	private byte[] uid;
	
	public byte[] getUid()
	{
		return uid;
	}
	
	public void setUid(byte[] value)
	{
		uid = value;
	}
	
	private OfficeArtRecordHeader header = new OfficeArtRecordHeader();
	
	public OfficeArtRecordHeader getHeader()
	{
		return header;
	}
	
	public void setHeader(OfficeArtRecordHeader value)
	{
		header = value;
	}
	
	private long blipDelay;
	
	public long getBlipDelay()
	{
		return blipDelay;
	}
	
	public void setBlipDelay(long value)
	{
		blipDelay = value;
	}
	
	private int refCount;
	
	public int getRefCount()
	{
		return refCount;
	}
	
	public void setRefCount(int value)
	{
		refCount = value;
	}
	
	private byte[] data = null;
	
	public byte[] getData()
	{
		return data;
	}
	
	public void setData(byte[] value)
	{
		data = value;
	}
	
	
	/**
	 * Creation of the FBSE header
	 *
	 * @return The FBSE file block header
	 */
	public static OfficeArtRecordSignature createFbseHeader()
	{
		OfficeArtRecordSignature result = new OfficeArtRecordSignature();
		result.setInstance((short) 2);
		result.addVersion((short) 0x0000);
		result.addVersion((short) 0x0001);
		result.addVersion((short) 0x0002);
		result.addVersion((short) 0x0003);
		result.addVersion((short) 0x0004);
		result.addVersion((short) 0x0005);
		result.addVersion((short) 0x0006);
		result.addVersion((short) 0x0007);
		result.addVersion((short) 0x0011);
		result.addVersion((short) 0x0012);
		// The listed versions are the values a matching reader accepts; writeBinary replaces the
		// version with the Mac blip type.
		result.setInt((int) Long.parseLong("0000F007", 16));
		
		return result;
	}
	
	@Override
	protected void writeText(BinaryReader r)
	{
		getHeader().visitText(r);
		// The Mac type comes before the Windows type in the stream, the same order writeBinary
		// uses.
		setMacBlipType(BitConverter2.readByte(r));
		setWinBlipType(BitConverter2.readByte(r));
		setUid(r.readBytes(16));
		setRefCount(BitConverter2.readUInt16(r));
		setBlipDelay(BitConverter2.readUInt32(r));
		setBlipSize(BitConverter2.readUInt32(r));
		setBlipOffset(BitConverter2.readUInt32(r));
		// Skips one byte, which writeBinary writes back as zero.
		r.readByte();
		short nameLen = BitConverter2.readByte(r);
		// Skips two bytes before the name; writeBinary writes them as two zero bytes.
		r.readBytes(2);
		// nameLen includes the terminator, so with one byte per character a stored 3-byte name
		// yields two characters once the trailing NUL is removed.
		String nameText = Encoding2.getEncoding().getString(r.readBytes(nameLen));
		// the name is stored null-terminated
		if (nameText.length() > 0 && nameText.charAt(nameText.length() - 1) == (char) 0)
		{
			nameText = nameText.substring(0, nameText.length() - 1);
		}
		setName(nameText);
		// The embedded blip is read only when readLength reports that one follows. Otherwise blip
		// stays null and is skipped on write.
		if (BStoreContainerFileBlock.readLength(r))
		{
			setBlip(new BStoreContainerFileBlock());
			getBlip().visitText(r);
		}
	}
	
	@Override
	protected void writeBinary(BinaryWriter w)
	{
		short nameLen = 0;
		byte[] nameData = null;
		if (getName().length() > 0)
		{
			// the name is stored null-terminated
			nameData = Encoding2.getEncoding().getBytes(StringHelper.concat(new Object[] {getName(), (char) 0}));
			nameLen = (short) nameData.length;
		}
		OfficeArtRecordSignature sig = createFbseHeader();
		sig.setVersion((short) getMacBlipType());
		// 36 is the fixed part: 1+1+16+2+4+4+4 bytes of fields plus the padding byte, the length
		// byte and 2 padding bytes. The name "ab" plus its terminator, at one byte per character,
		// gives nameLen 3 and length 39. The embedded blip is not counted.
		sig.setLong((long) (nameLen + 36));
		setHeader(sig.toRecordHeader());
		
		getHeader().visitBinary(w);
		// Masking with 0xff keeps the written value in 0..255, so a type above 255 keeps only its
		// low byte.
		BitConverter2.writeByte(w, (short) ((byte) getMacBlipType() & 0xff));
		BitConverter2.writeByte(w, (short) ((byte) getWinBlipType() & 0xff));
		w.write(getUid());
		BitConverter2.writeUInt16(w, getRefCount());
		BitConverter2.writeUInt32(w, getBlipDelay());
		BitConverter2.writeUInt32(w, getBlipSize());
		BitConverter2.writeUInt32(w, getBlipOffset());
		byte counter = 0;
		w.write(counter);
		
		BitConverter2.writeByte(w, nameLen);
		w.write(new byte[2]);
		// nameLen is above zero only when nameData was set, since both are assigned together
		// above.
		if (nameLen > 0 && nameData != null)
		{
			w.write(nameData);
		}
		if (getBlip() != null)
		{
			getBlip().visitBinary(w);
		}
	}
}
