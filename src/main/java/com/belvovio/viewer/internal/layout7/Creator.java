/*
 * Declares one method that builds a ByteBuffer2 from signature details.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

interface Creator
{
	ByteBuffer2 create(IDocumentSignatureDetails details) throws Exception;
}
