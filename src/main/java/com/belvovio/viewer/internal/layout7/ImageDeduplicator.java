/*
 * Makes graphics that hold identical image bytes share one array. For each of three attribute keys
 * the bytes are hashed, and if an earlier graphic registered the same digest, the attribute is
 * replaced with that earlier array. The first array seen for each digest is kept in both
 * importedBytes and bytesByHash, so sharing happens only across graphics passed to the same
 * instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DigestBytes;
import com.belvovio.viewer.internal.layout7.internal.DigestMap;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

final class ImageDeduplicator {
    private NodeArrayList<byte[]> importedBytes;

    private DigestMap<byte[]> bytesByHash;

    ImageDeduplicator() {
        importedBytes = new NodeArrayList<>();
        bytesByHash = new DigestMap<>();
    }

    final void process(Graphic graphic) {
        deduplicateImage(graphic, 4102);
        deduplicateImage(graphic, 4110);
        deduplicateImage(graphic, 4111);
    }

    /**
     * A graphic without this attribute is left unchanged.
     */
    private void deduplicateImage(Graphic graphic, int attrPrivValue) {
        byte[] bytes;
        if ((bytes = (byte[]) graphic.getAttributesMap().get(attrPrivValue)) == null)
            return;

        // An array already registered needs no digest and is left in place.
        if (!importedBytes.contains(bytes)) {
            DigestBytes bytesHash = ArchiveUtil.computeDigest(bytes);
            byte[] dedupedBytes;
            if ((dedupedBytes = bytesByHash.get(bytesHash)) != null)
                graphic.getAttributesMap().set(attrPrivValue, dedupedBytes);
            else {
                importedBytes.add(bytes);
                bytesByHash.put(bytesHash, bytes);
            }
        }
    }
}
