/*
 * Resolves a signature reference to the data of a package entry. The reference's URI path is made
 * absolute, looked up among the document's entries, and that entry's buffer is returned.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

// <summary>
// Resolves references to entries of the package.
// </summary>
final class FontResolver2 implements Creator
{
    private ZipPackage document;

    FontResolver2(ZipPackage document)
    {
        this.document = document;
    }

    @Override
    public final ByteBuffer2 resolve(XmlSignatureReference reference)
    {
        return document.getEntries().findEntry(ConversionUtils.toAbsolutePath(reference.getUriPath())).getBuffer();
    }
}
