/*
 * Loads a source document into a target document through DocumentLoader2, using the encryption
 * metadata when it is supplied. This task reports itself as unencrypted and opens no document of
 * its own.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.Document3;

final class RenderTask2 implements EncryptableDocument
{
    private LoadOptions2 options;

    private DocumentInfo encryptionInfo;

    private Document3 source;

    private Document2 target;

    RenderTask2(final Document3 doc, final LoadOptions2 loadOptions, final DocumentInfo info, final Document2 dest)
    {
        this.options = loadOptions;
        this.encryptionInfo = info;
        this.source = doc;
        this.target = dest;
    }

    @Override
    public final void load() throws Exception
    {
        // Load mode 2 skips loading when DocumentValidator accepts the source and target pair. Any
        // other mode always loads.
        if (this.options.getLoadMode() != 2 || !DocumentValidator.isValid(this.source, this.target))
        {
            ArchiveWriter metadata;
            boolean encrypted;

            if (this.encryptionInfo != null)
            {
                metadata = this.encryptionInfo.getMetadata();
                encrypted = this.encryptionInfo.isEncrypted();
            }
            else
            {
                // Without encryption info, the metadata is read straight from the source and the
                // document is treated as unencrypted.
                metadata = new ArchiveWriter(this.source);
                encrypted = false;
            }

            DocumentLoader2 loader;
            (loader = new DocumentLoader2(metadata, this.target, this.options, encrypted)).process();
        }
    }

    @Override
    public final boolean isEncrypted()
    {
        // Returns false regardless of encryptionInfo; the flag from encryptionInfo reaches only
        // the loader.
        return false;
    }

    @Override
    public final Document3 openDocument()
    {
        return null;
    }
}
