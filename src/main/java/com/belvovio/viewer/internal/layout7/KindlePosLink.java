/*
 * Builds "kindle:pos:fid:…:off:…" link strings with Base32Hex-encoded parts. The display and
 * legacy values use file id 0 and the stored position. The new value takes its file id and offset
 * from the base class.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class KindlePosLink extends PositionLinkBase {
    KindlePosLink(int position) {
        this.position = position;
    }

    @Override
    final String getDisplayValue() {
        return buildUri(0, this.position);
    }

    @Override
    protected final String getLegacyValue() {
        return getDisplayValue();
    }

    @Override
    protected final String getNewValue() {
        return buildUri(getFileId(), getOffset());
    }

    /**
     * The id is encoded to 4 characters and the offset to 10.
     */
    private static String buildUri(int id, int offset) {
        return StringUtil.format("kindle:pos:fid:{0}:off:{1}", Base32HexCodec.encode(id, 4), Base32HexCodec.encode(offset, 10));
    }

    private int position;
}
