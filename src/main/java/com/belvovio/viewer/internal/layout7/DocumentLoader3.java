/*
 * Opens the archive with an EncryptionReader and returns the decrypted buffer only when the
 * archive reports strong encryption; any other archive fails as an unknown format.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

public class DocumentLoader3
{
	static ByteBuffer2 loadDecrypted(ArchiveWriter archive, String password) throws Exception
	{
		EncryptionReader reader = new EncryptionReader(archive);

		if (reader.isStrongEncrypted())
		{
			ByteBuffer2 decryptedBuffer = reader.decrypt(password);
			return decryptedBuffer;
		}

		throw new FormatException2("Unknown file format.");
	}
}
