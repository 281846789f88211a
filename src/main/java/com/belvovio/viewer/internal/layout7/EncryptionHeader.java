/*
 * Holds the salt, verifier, checksum and hash of an encryption header, read in fixed order from a
 * BinaryReader by the constructor and written out again by writeTo.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class EncryptionHeader
{
	EncryptionHeader()
	{
	}

	EncryptionHeader(BinaryReader reader, boolean sha256) throws Exception
	{
		this.saltSize = reader.readInt();
		// Only a 16-byte salt is accepted, so any other size stops parsing before the later fields
		// are read.
		if (this.saltSize != 16)
		{
			throw new IllegalStateException("Unexpected salt size.");
		}
		this.salt = reader.readBytes(this.saltSize);
		this.verifier = reader.readBytes(16);
		this.checksum = reader.readInt();
		// The hash is 32 bytes long when sha256 is set and 20 bytes otherwise.
		this.hash = reader.readBytes(sha256 ? 32 : 20);
	}

	int saltSize;
	byte[] salt;

	byte[] verifier;

	int checksum;
	byte[] hash;

	final void writeTo(BinaryOutput writer) throws Exception
	{
		writer.writeInt(16); // SaltSize
		writer.writeBytes(this.salt);
		writer.writeBytes(this.verifier);
		writer.writeInt(20); // Hash size
		writer.writeBytes(this.hash);
	}
}
