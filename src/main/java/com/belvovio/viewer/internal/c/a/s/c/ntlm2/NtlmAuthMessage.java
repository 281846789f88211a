/*
 * Builds and parses an authentication message with a 64-byte header followed by variable fields.
 * getMessage encodes the domain, user and workstation strings. It gets the LM and NTLM responses
 * from a ChallengeCipher when no challenge is set, or from AntiDiagonalPaintContext when one is.
 * It then writes lengths, offsets and flags low byte first. setData does the reverse, and it reads
 * the flags before any string so that decodeString picks the right encoding. finalize zeroes the
 * stored key and response bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.ntlm2;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

public class NtlmAuthMessage extends CellType
{
	private int lmCompatibility;
	private byte[] exportedSessionKey;
	private String workstation;
	private String domain;
	private String user;
	private String password;
	private BasicAllocator challenge;
	private byte[] lmResponse;
	private byte[] ntlmResponse;
	static final String LEGACY_WARNING = StringUtil.concat("Use of this API is highly discouraged, ", "it selects legacy-mode LM/NTLM authentication, which sends ", "your password in very weak encryption over the wire even if ", "the server supports the more secure NTLMv2 / NTLMv2 Session. ", "You need to use the new `Type3Message (Type2Message)' constructor ", "to use the more secure NTLMv2 / NTLMv2 Session authentication modes. ", "These require the Type 2 message from the server to compute the response.");

	@Deprecated
	public NtlmAuthMessage()
	{
		super(3);
		// NtlmFlags starts at 1, so this check throws. The legacy constructor works only after the
		// package sets that level to 0.
		if (NtlmAuthMessage.getDefaultLmLevel() != 0)
		{
			throw new ImageFormatException(StringUtil.concat("Refusing to use legacy-mode LM/NTLM authentication ", "unless explicitly enabled using DefaultAuthLevel."));
		}
		this.domain = SystemFolders.getMachineName();
		this.workstation = SystemFolders.getHostName8();
		this.user = SystemFolders.getLineEnding();
		// Zero marks the legacy path. getMessage checks this value again when no challenge is set.
		this.lmCompatibility = 0;
		this.setFlags(33281);
	}

	public NtlmAuthMessage(BasicAllocator challenge)
	{
		super(3);
		this.challenge = challenge;
		this.lmCompatibility = NtlmAuthMessage.getDefaultLmLevel();
		this.exportedSessionKey = TypeUtil.cast(SystemArray.wrap(challenge.getTargetInfo()).deepClone(), byte[].class);
		this.domain = challenge.getTargetName();
		this.workstation = SystemFolders.getHostName8();
		this.user = SystemFolders.getLineEnding();
		this.setFlags(33280);
		// The message copies the challenge's bit 1. With it set, strings are encoded as Unicode.
		// Without it, bit 2 is set, and encodeString uses OEM encoding for any flags lacking bit
		// 1.
		if ((challenge.getFlags() & 1) != 0)
		{
			this.setFlags(this.getFlags() | 1);
		}
		else
		{
			this.setFlags(this.getFlags() | 2);
		}
		// Bit 524288 is set only when the challenge carries it.
		if ((challenge.getFlags() & 524288) != 0)
		{
			this.setFlags(this.getFlags() | 524288);
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		// These arrays are filled by the constructor and setData. Zeroing them keeps their bytes
		// from outliving the object.
		if (this.exportedSessionKey != null)
		{
			SystemArray.clearBytes(this.exportedSessionKey, 0, this.exportedSessionKey.length);
		}
		if (this.lmResponse != null)
		{
			SystemArray.clearBytes(this.lmResponse, 0, this.lmResponse.length);
		}
		if (this.ntlmResponse != null)
		{
			SystemArray.clearBytes(this.ntlmResponse, 0, this.ntlmResponse.length);
		}
		super.finalize();
	}

	@Deprecated
	public static int getDefaultLmLevel()
	{
		return NtlmFlags.getFlags();
	}

	public void setDomain(String domain)
	{
		// Null is treated as empty, so the field never holds null after this call. An empty domain
		// clears bit 4096, and any other domain sets it.
		if (domain == null)
		{
			domain = "";
		}
		if ("".equals(domain))
		{
			this.setFlags(this.getFlags() & ~4096);
		}
		else
		{
			this.setFlags(this.getFlags() | 4096);
		}
		this.domain = domain;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	@Override
	protected void setData(byte[] data)
	{
		super.setData(data);
		// A parsed message carries no password, so a later getMessage cannot reuse one set
		// earlier.
		this.password = null;
		// Flags must be set before the strings below are decoded, because decodeString reads bit
		// 1. A message shorter than 64 bytes falls back to 33281, which is odd and so selects
		// Unicode.
		if(data.length >= 64)
		{
			this.setFlags(TypeUtil.toInt(BinaryConverter.readUInt32(data, 60), 10));
		}
		else
		{
			this.setFlags (33281);
		}
		// Each field stores its 16-bit length at one position and its data offset four bytes
		// later. The pairs are 12/16 for the LM response, then 20/24, 28/32, 36/40 and 44/48.
		int ntRespLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 12), 8);
		int ntRespMaxLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 16), 8);
		// The range is checked before allocating, so a bad header throws ImageFormatException
		// instead of failing inside the copy.
		NtlmAuthMessage.checkRange(data, ntRespMaxLen, ntRespLen);
		this.lmResponse = new byte[ntRespLen];
		ArrayCopier.copyBytes(data, ntRespMaxLen, this.lmResponse, 0, ntRespLen);
		ntRespLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 20), 8);
		ntRespMaxLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 24), 8);
		NtlmAuthMessage.checkRange(data, ntRespMaxLen, ntRespLen);
		this.ntlmResponse = new byte[ntRespLen];
		ArrayCopier.copyBytes(data, ntRespMaxLen, this.ntlmResponse, 0, ntRespLen);
		ntRespLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 28), 8);
		ntRespMaxLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 32), 8);
		this.domain = this.decodeString(data, ntRespMaxLen, ntRespLen);
		ntRespLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 36), 8);
		ntRespMaxLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 40), 8);
		this.user = this.decodeString(data, ntRespMaxLen, ntRespLen);
		ntRespLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 44), 8);
		ntRespMaxLen = TypeUtil.toInt(BinaryConverter.readUInt16(data, 48), 8);
		this.workstation = this.decodeString(data, ntRespMaxLen, ntRespLen);
	}

	private static void checkRange(byte[] data, int offset, int length)
	{
		// Comparing offset with data.length - length avoids the overflow that offset + length
		// could reach. Example: 10-byte data, offset 8, length 4 gives 8 > 6, so it throws.
		if (offset < 0 || length < 0 || offset > data.length - length)
		{
			throw new ImageFormatException("Invalid Type3 message: field exceeds message length.");
		}
	}

	private String decodeString(byte[] data, int offset, int length)
	{
		NtlmAuthMessage.checkRange(data, offset, length);
		if ((this.getFlags() & 1) != 0)
		{
			return Encoding3.getUnicodeEncoding().decode(data, offset, length);
		}
		return Encoding3.getOemEncoding().decode(data, offset, length);
	}

	private byte[] encodeString(String text)
	{
		if (text == null)
		{
			// A null string becomes an empty field with length zero.
			return new byte[0];
		}
		if ((this.getFlags() & 1) != 0)
		{
			return Encoding3.getUnicodeEncoding().encode(text);
		}
		return Encoding3.getOemEncoding().encode(text);
	}

	@Override
	public byte[] getMessage()
	{
		byte[] domainBytes = this.encodeString(this.domain);
		byte[] userBytes = this.encodeString(this.user);
		byte[] workstationBytes = this.encodeString(this.workstation);
		byte[] lmResponse = null;
		byte[] ntlmResponse = null;
		if (this.challenge == null)
		{
			// Without a challenge, only level 0 is accepted. The responses come from a cipher
			// built from the password, and dispose runs even if reading a block throws.
			if (this.lmCompatibility != 0)
			{
				throw new ImageFormatException(StringUtil.concat("Refusing to use legacy-mode LM/NTLM authentication ", "unless explicitly enabled using DefaultAuthLevel."));
			}
			ChallengeCipher cipher = new ChallengeCipher(this.password, this.exportedSessionKey);
        	try
        	{
				lmResponse = cipher.getKeyBlockOne();
				ntlmResponse = cipher.getKeyBlockTwo();
			}
        	finally
        	{
				cipher.dispose();
			}
		}
		else
		{
			// These one-element arrays act as out parameters that computeChallengeResponses fills.
			byte[][] lmResponseTmp = new byte[][] {lmResponse};
			byte[][] ntlmResponseTmp = new byte[][] {ntlmResponse};
			AntiDiagonalPaintContext.computeChallengeResponses(this.challenge, this.lmCompatibility, this.user, this.password, this.domain, lmResponseTmp, ntlmResponseTmp);
			lmResponse = lmResponseTmp[0];
			ntlmResponse = ntlmResponseTmp[0];
		}
		// The header is followed by domain, user, workstation, the LM response and the NTLM
		// response. Example: domain 8, user 10, workstation 6 and responses of 24 bytes each give
		// lmOffset 88, ntlmOffset 112, user at 72, workstation at 82 and a total of 136.
		int offset = 64 + domainBytes.length + userBytes.length + workstationBytes.length;
		int lmLen = (lmResponse != null) ? lmResponse.length : 0;
		int ntlmLen = (ntlmResponse != null) ? ntlmResponse.length : 0;
		byte[] result = this.allocate(offset + lmLen + ntlmLen);
		short lmOffset = TypeUtil.toShort(offset, 9);
		// Each length is written twice, into its own slot and into the slot right after it,
		// followed by the field's offset.
		result[12] = TypeUtil.toByte(lmLen, 9);
		result[13] = TypeUtil.toByte(0, 9);
		result[14] = TypeUtil.toByte(lmLen, 9);
		result[15] = TypeUtil.toByte(0, 9);
		result[16] = TypeUtil.toByte(lmOffset, 7);
		result[17] = TypeUtil.toByte(lmOffset >> 8, 9);
		short ntlmOffset = TypeUtil.toShort(lmOffset + lmLen, 9);
		result[20] = TypeUtil.toByte(ntlmLen, 9);
		result[21] = TypeUtil.toByte(ntlmLen >> 8, 9);
		result[22] = TypeUtil.toByte(ntlmLen, 9);
		result[23] = TypeUtil.toByte(ntlmLen >> 8, 9);
		result[24] = TypeUtil.toByte(ntlmOffset, 7);
		result[25] = TypeUtil.toByte(ntlmOffset >> 8, 9);
		short length = TypeUtil.toShort(domainBytes.length, 9);
		offset = 64;
		result[28] = TypeUtil.toByte(length, 7);
		result[29] = TypeUtil.toByte(length >> 8, 9);
		// This repeats the domain length bytes already written at 28 and 29.
		result[30] = result[28];
		result[31] = result[29];
		result[32] = TypeUtil.toByte((short) offset, 7);
		result[33] = TypeUtil.toByte(offset >> 8, 9);
		short value2 = TypeUtil.toShort(userBytes.length, 9);
		short offset2 = TypeUtil.toShort(offset + length, 9);
		result[36] = TypeUtil.toByte(value2, 7);
		result[37] = TypeUtil.toByte(value2 >> 8, 9);
		result[38] = result[36];
		result[39] = result[37];
		result[40] = TypeUtil.toByte(offset2, 7);
		result[41] = TypeUtil.toByte(offset2 >> 8, 9);
		short value3 = TypeUtil.toShort(workstationBytes.length, 9);
		short offset3 = TypeUtil.toShort(offset2 + value2, 9);
		result[44] = TypeUtil.toByte(value3, 7);
		result[45] = TypeUtil.toByte(value3 >> 8, 9);
		result[46] = result[44];
		result[47] = result[45];
		result[48] = TypeUtil.toByte(offset3, 7);
		result[49] = TypeUtil.toByte(offset3 >> 8, 9);
		// The total length goes at bytes 56-57 and the flags at 60 through 63, lowest byte first.
		short totalLength = TypeUtil.toShort(result.length, 9);
		result[56] = TypeUtil.toByte(totalLength, 7);
		result[57] = TypeUtil.toByte(totalLength >> 8, 9);

		int flags = this.getFlags();
		result[60] = TypeUtil.toByte(flags, 9);
		result[61] = TypeUtil.toByte(TypeUtil.mask(TypeUtil.mask(TypeUtil.mask(flags, 9), 10) >> 8, 10), 10);
		result[62] = TypeUtil.toByte(TypeUtil.mask(TypeUtil.mask(TypeUtil.mask(flags, 9), 10) >> 16, 10), 10);
		result[63] = TypeUtil.toByte(TypeUtil.mask(TypeUtil.mask(TypeUtil.mask(flags, 9), 10) >> 24, 10), 10);
		ArrayCopier.copyBytes(domainBytes, 0, result, offset, domainBytes.length);
		ArrayCopier.copyBytes(userBytes, 0, result, offset2, userBytes.length);
		ArrayCopier.copyBytes(workstationBytes, 0, result, offset3, workstationBytes.length);
		// The responses are zeroed right after being copied, so only result holds them once this
		// method returns.
		if (lmResponse != null)
		{
			ArrayCopier.copyBytes(lmResponse, 0, result, lmOffset, lmResponse.length);
			SystemArray.clearBytes(lmResponse, 0, lmResponse.length);
		}
		ArrayCopier.copyBytes(ntlmResponse, 0, result, ntlmOffset, ntlmResponse.length);
		SystemArray.clearBytes(ntlmResponse, 0, ntlmResponse.length);
		return result;
	}
}
