/*
 * Pairs a small and a large family/member choice for a delimiter and can emit both as one number
 * to a NodeVisitor. Each pair becomes family*256+member, and the small pair is then multiplied by
 * 4096; small (1,2) with large (3,4) gives 258*4096+772 = 1057540.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class Delimiter {
    static final Delimiter ZERO = new Delimiter(new FamilyNode((byte) 0, (byte) 0), new FamilyNode((byte) 0, (byte) 0));
    private FamilyNode small;
    private FamilyNode large;

    Delimiter(FamilyNode small, FamilyNode large) {
        this.small = small;
        this.large = large;
    }

    FamilyNode getSmall() {
        return this.small;
    }

    void setSmall(FamilyNode value) {
        this.small = value;
    }

    FamilyNode getLarge() {
        return this.large;
    }

    void setLarge(FamilyNode value) {
        this.large = value;
    }

    void write(NodeVisitor visitor) {
        // Packs both family/member pairs into a single delimiter code.
        int code = ((this.small.getFamily() & 0xFF) * 256 + (this.small.getMember() & 0xFF)) * 4096 + (this.large.getFamily() & 0xFF) * 256 + (this.large.getMember() & 0xFF);
        if (code < 0) {
            visitor.append(code);
        } else {
            visitor.appendUnsigned(code);
        }
    }

    /**
     * The shared ZERO instance is left intact, so every holder of it still sees its two nodes.
     */
    void clear() {
        if (this == ZERO) {
            return;
        }
        this.small = null;
        this.large = null;
    }
}
