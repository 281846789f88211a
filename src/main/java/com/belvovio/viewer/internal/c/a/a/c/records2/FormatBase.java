/*
 * Base for format records. It holds a PageCacheHolder owner shared with any copies, a flags short
 * that getType reports, a 16-bit extended-flag word, a count and an extra int. Subclasses read
 * single bits or bytes of the extended flags through the package-private helpers. The copy
 * constructor lets a new record take over the owner and all four values of an existing one.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.ported.library.shared.core.MaskSpec.PageCacheHolder;
import com.belvovio.viewer.internal.c.a.a.c.elements.DrawableElement;

public class FormatBase extends DrawableElement {

    private short flags;
    private final PageCacheHolder owner;
    private short extFlags;
    private int count;
    private int extra;

    public FormatBase(PageCacheHolder owner) {
        this.owner = owner;
    }

    public FormatBase(FormatBase baseFormat) {
        this(baseFormat.getOwner());
        this.setFlags(baseFormat.getFlags());
        // Copies extFlags, count and extra straight into the fields, so overridden setters such as
        // a zero-only setExtFlags are not consulted; a null baseFormat throws
        // NullPointerException.
        extFlags = baseFormat.getExtFlags();
        count = baseFormat.getCount();
        extra = baseFormat.getExtra();
    }

    public final PageCacheHolder getOwner() {
        return owner;
    }

    public final short getFlags() {
        return flags;
    }
    public final void setFlags(short value) {
        this.flags = value;
    }

    public short getExtFlags() {
        return extFlags;
    }
    public void setExtFlags(short value) {
        extFlags = value;
    }

    public int getCount() {
        return count;
    }
    public void setCount(int value) {
        count = value;
    }

    public int getExtra() {
        return extra;
    }
    public void setExtra(int value) {
        extra = value;
    }

    final byte getLowByte() {
        return (byte) (this.extFlags & 255);
    }

    final byte getHighByte() {
        // Example: 0xAB12 & 0xFF00 gives 0xAB00, and shifting right by 8 gives 0xAB.
        return (byte) ((this.extFlags & '\uff00') >> 8);
    }

    // True when the given bit of the extended flags is set.
    final boolean testBit(int bitPos) {
        boolean value = false;
        int mask = 1 << bitPos;
        if ((this.extFlags & mask) == mask) {
            value = true;
        }

        return value;
    }

    public final byte getLowByteOnly() {
        return (byte) (extFlags & 255);
    }

    public int getType() {
        return this.getFlags();
    }
}
