/*
 * Holds a shape's position, size, visibility and formatting on top of TextRun2, and creates the
 * border, font style and pair list only when first asked for. Boolean options and three four-bit
 * enums are packed into styleBits, while dirtyFlags records which properties were ever set, so
 * getters give defaults until then. Flag values 1 to 64 are shared by both ints; higher flags only
 * mark plain fields or packed groups as set. copyFrom takes the state, including dirty flags, from
 * another Shape3, rebuilding pairs and filling this shape's own content and border objects.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

public class Shape3 extends TextRun2 {
    TextBody nodes;
    Argument host;
    int size;
    int left;
    int top;
    boolean visible = true;
    String name;
    CacheAwareAllocator border;
    FontStyle content;
    // Packed flag and enum values; each flag bit is only meaningful once set in dirtyFlags
    int styleBits;
    PairList2 pairs;
    private int depth;
    private int alignment = 0;
    /**
     * Each setter ORs in its own flag here, and copyFrom replaces the whole value with the
     * source's.
     */
    int dirtyFlags;
    boolean hidden = false;
    private int weight;
    private int order;

    Shape3(int left, int top, Argument host, TextBody nodes) {
        super(left, top, host.getSheets(), nodes);
        this.host = host;
        this.nodes = nodes;
    }

    public CacheAwareAllocator getBorder() {
        if (this.border == null) {
            this.border = new CacheAwareAllocator(this);
        }

        return this.border;
    }

    /**
     * A new FontStyle starts as a copy of the inherited baseContent, if any, so the first change
     * begins from base values.
     */
    FontStyle getContent() {
        if (this.content == null) {
            this.content = new FontStyle(this.host.getSheets(), this);
            if (this.baseContent != null) {
                this.content.copyFrom(this.baseContent, null);
            }
        }

        return this.content;
    }

    /**
     * Unlike getContent, a newly made FontStyle here is not seeded from baseContent.
     */
    FontStyle ensureContent() {
        if (this.content == null) {
            this.content = new FontStyle(this.host.getSheets(), this);
        }

        return this.content;
    }

    @Override
    public int getType() {
        return 1;
    }

    public int getSizeMode() {
        // A set bit gives 0; a cleared or never-set bit gives 1, since the default passed is
        // false.
        return this.getBit(1, false) ? 0 : 1;
    }

    public void setSizeMode(int mode) {
        // size is only derived before bit 1 has ever been set, so later calls just flip the bit.
        // For example, mode 1 with font size 12 gives (int)(12 * 120 + 0.5) = 1440.
        if (!this.isDirty(1)) {
            switch(mode) {
                case 0:
                    this.size = 100000;
                    break;
                case 1:
                    this.size = (int)(this.getFont().getSize() * 120.0D + 0.5D);
            }
        }

        // Any mode other than 0, including values outside 0 and 1, clears the bit and reads back
        // as 1.
        this.setBit(1, mode == 0);
    }

    public int getAutoFit() {
        return this.getBit(2, false) ? 0 : 1;
    }

    public void setAutoFit(int value) {
        this.setBit(2, value == 0);
    }

    public int getFixed() {
        return this.getBit(4, false) ? 0 : 1;
    }

    public void setFixed(int value) {
        this.setBit(4, value == 0);
    }

    public PairList2 getPairs() {
        if (this.pairs == null) {
            this.pairs = new PairList2();
        }

        return this.pairs;
    }

    boolean isMarked() {
        return this.getBit(8, false);
    }

    void setMarked(boolean mark) {
        this.setBit(8, mark);
    }

    public boolean isLocked() {
        return this.getBit(16, false);
    }

    public void setLocked(boolean value) {
        this.setBit(16, value);
    }

    public boolean isCollapsed() {
        return this.getBit(32, false);
    }

    public void setCollapsed(boolean value) {
        this.setBit(32, value);
    }

    public boolean isExpanded() {
        return this.getBit(64, false);
    }

    public void setExpanded(boolean value) {
        this.setBit(64, value);
    }

    int getDepth() {
        return this.depth;
    }

    void setDepth(int value) {
        this.depth = value;
        this.markDirty(128);
    }

    int getOrder() {
        return this.order;
    }

    void setOrder(int value) {
        this.order = value;
        this.markDirty(256);
    }

    int getAlignment() {
        return this.alignment;
    }

    void setAlignment(int value) {
        this.alignment = value;
        this.markDirty(8192);
    }

    // Bits 16-19 of styleBits
    int getLineStyle() {
        return this.styleBits >> 16 & 15;
    }

    void setLineStyle(int value) {
        // -983041 is ~0xF0000, so this clears bits 16-19 before the new value is ORed in.
        this.styleBits &= -983041;
        this.styleBits |= value << 16;
        this.markDirty(512);
    }

    // Bits 20-23 of styleBits, stored in an internal order
    public int getFillMode() {
        // Stored code 0 maps to fill mode 2, so a shape whose fill was never set reports 2.
        // setFillMode(0) stores 1, which reads back as 0.
        switch(this.styleBits >> 20 & 15) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 2;
        }
    }

    public void setFillMode(int value) {
        // Values outside 0-4 keep code 0, which reads back as fill mode 2.
        int code = 0;
        switch(value) {
            case 0:
                code = 1;
                break;
            case 1:
                code = 2;
                break;
            case 2:
                code = 0;
                break;
            case 3:
                code = 3;
                break;
            case 4:
                code = 4;
        }

        // -15728641 is ~0xF00000 and clears bits 20-23.
        this.styleBits &= -15728641;
        this.styleBits |= code << 20;
        this.markDirty(1024);
    }

    // Bits 24-27 of styleBits, stored as an index into the supported format codes
    public int getFormatCode() {
        // As with the fill mode, stored 0 and any code above 4 read as 257.
        switch(this.styleBits >> 24 & 15) {
            case 0:
                return 257;
            case 1:
                return 1802;
            case 2:
                return 259;
            case 3:
                return 807;
            case 4:
                return 1821;
            default:
                return 257;
        }
    }

    public void setFormatCode(int value) {
        // An unlisted format keeps code 0 and so reads back as 257.
        int code = 0;
        switch(value) {
            case 257:
                code = 0;
                break;
            case 259:
                code = 2;
                break;
            case 807:
                code = 3;
                break;
            case 1802:
                code = 1;
                break;
            case 1821:
                code = 4;
        }

        // -251658241 is ~0xF000000 and clears bits 24-27.
        this.styleBits &= -251658241;
        this.styleBits |= code << 24;
        this.markDirty(4096);
    }

    int getWeight() {
        return this.weight;
    }

    void setWeight(int value) {
        this.weight = value;
        this.markDirty(2048);
    }

    @Override
    void copyFrom(TextRun2 shape, ArgbPacker context) {
        super.copyFrom(shape, context);
        // The cast throws ClassCastException unless the source is a Shape3.
        Shape3 tx = (Shape3)shape;
        this.weight = tx.weight;
        if (tx.content != null) {
            // getContent may first seed a new FontStyle from baseContent, and the source's content
            // then copies over it.
            this.getContent().copyFrom(tx.content, null);
        } else {
            this.content = null;
        }

        this.alignment = tx.alignment;
        this.dirtyFlags = tx.dirtyFlags;
        this.order = tx.order;
        this.size = tx.size;
        this.styleBits = tx.styleBits;
        this.depth = tx.depth;
        this.left = tx.left;
        this.top = tx.top;
        this.hidden = tx.hidden;
        // The list is dropped and rebuilt entry by entry, so this shape gets its own IntPair3
        // objects rather than sharing the source's. An empty source list leaves pairs null.
        this.pairs = null;
        if (tx.pairs != null && tx.pairs.getCount() > 0) {
            Iterator iterator = tx.pairs.iterator();

            while(iterator.hasNext()) {
                IntPair3 pair3 = (IntPair3)iterator.next();
                this.getPairs().addPair(pair3.start, pair3.end);
            }
        }

        this.name = tx.name;
        this.visible = tx.visible;
        // When the source has no border, this shape keeps whatever border it already had.
        if (tx.border != null) {
            this.getBorder().copyFrom(tx.border, context);
        }

    }

    boolean isDirty(int flag) {
        return (this.dirtyFlags & flag) != 0;
    }

    void markDirty(int flag) {
        this.dirtyFlags |= flag;
    }

    // Returns the stored bit if it was ever set, otherwise the given default
    boolean getBit(int flag, boolean defaultValue) {
        return this.isDirty(flag)?(this.styleBits & flag) != 0:defaultValue;
    }

    void setBit(int flag, boolean value) {
        // The flag is marked as set before the bit changes, so getBit returns the stored value
        // from now on.
        this.dirtyFlags |= flag;
        if (value) {
            this.styleBits |= flag;
        } else {
            this.styleBits &= ~flag;
        }

    }
}
