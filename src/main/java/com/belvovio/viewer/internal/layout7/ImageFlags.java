/*
 * Unpacks a 32-bit flag word. The low 5 bits give kind, bit 7 (value 128) gives the compressed
 * flag, and the top 24 bits give extra.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ImageFlags {
    private int kind;
    private boolean compressed;
    private int extra;

    /**
     * For example, 421 (0x1A5) gives kind 5, the compressed bit set, and extra 1.
     */
    ImageFlags(int u32bits) {
        this.kind = (int)u32bits & 31;
        this.compressed = ArchiveUtil.toBoolean((int)u32bits & 128);
        this.extra = u32bits >>> 8;
    }

    final int getKind() {
        return this.kind;
    }

    final boolean isCompressed() {
        return this.compressed;
    }

    final int getExtra() {
        return this.extra;
    }
}
