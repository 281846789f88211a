/*
 * Holds an XMP packet id and writes it as the opening xpacket processing instruction. Equality and
 * hashing both work from that id alone.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Equatable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class XmpHeader implements XmpSerializable, Equatable<XmpHeader> {
    private String packetId;

    public XmpHeader() {
    }

    public XmpHeader(String packetId) {
        this.setPacketId(packetId);
    }

    public final String getPacketId() {
        return packetId;
    }

    public final void setPacketId(String value) {
        packetId = value;
    }

    @Override
    public final String toXml() {
        // begin carries U+FEFF, the byte order mark character, and the id fills placeholder {2}.
        return StringUtil.format("<?{0} begin=\"{1}\" id=\"{2}\" ?>", "xpacket", "\ufeff", this.getPacketId());
    }

    /**
     * Checks in order: a null other is false, identical id references are true, two empty ids are
     * true, one empty id is false, and otherwise StringUtil.areEqual with mode 5 decides.
     */
    public final boolean sameAs(XmpHeader other) {
        if (other == null) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this.getPacketId(), other.getPacketId())) {
            return true;
        }

        if (StringUtil.isEmpty(this.getPacketId()) && StringUtil.isEmpty(other.getPacketId())) {
            return true;
        }

        if (StringUtil.isEmpty(this.getPacketId()) || StringUtil.isEmpty(other.getPacketId())) {
            return false;
        }

        return StringUtil.areEqual(this.getPacketId(), other.getPacketId(), (short) 5);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Objects of other types go through TypeUtil.safeCast, and sameAs returns false when that
        // gives null.
        return sameAs(TypeUtil.safeCast(obj, XmpHeader.class));
    }

    @Override
    public int hashCode() {
        // The class name seeds the hash and a null id adds nothing, so every header with a null id
        // hashes alike.
        int hash = 13 + "XmpHeader".hashCode();
        if (getPacketId() != null) {
            hash += StringUtil.normalizeCase(getPacketId()).hashCode();
        }
        return hash;
    }
}
