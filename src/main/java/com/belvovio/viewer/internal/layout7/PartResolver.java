/*
 * Resolves a reference URI to part data by walking archive folders down from the root.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.PartSource;

final class PartResolver implements Creator {
    private ArchiveWriter tree;

    PartResolver(ArchiveWriter tree) {
        this.tree = tree;
    }

    @Override
    public final ByteBuffer2 create(XmlSignatureReference md) throws Exception {
        // Drops the first character. "/word/media/a.png" then opens folder word, then media, and
        // reads a.png; an empty segment from "//" ends the walk and stays in the name.
        String path = md.getUriPath().substring(1);

        PartSource source = this.tree.getRoot();
        for (int sepIx = path.indexOf('/'); sepIx > 0; sepIx = path.indexOf('/')) {
            source = source.getFolder(path.substring(0, 0 + sepIx));
            path = path.substring(sepIx + 1);
        }

        return source.getData(path);
    }
}
