/*
 * Packs three 8-bit components and a 3-bit type into one 32-bit value held in a long, and unpacks
 * them again. Component A sits in bits 16–23, B in bits 8–15, C in bits 0–7 and the type in bits
 * 24–26. Equality, hashing and every copy or clone path work only on that single packed field. The
 * static initializer registers a factory with TypeHelper so instances can be created through a
 * Creator as well as by constructor.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.mime.runtime.types.Creator;
import com.belvovio.viewer.internal.mime.runtime.types.TypeHelper;

class PackedTriple extends CloneableBase {
    static {
        // The anonymous Creator's create() delegates to newInstance(), so both return a fresh
        // instance with a packed value of zero.
        TypeHelper.registerFactory(PackedTriple.class, new Creator() {
            public PackedTriple newInstance() {
                return new PackedTriple();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
    }



    /**
     * Bits 24–26 hold the type and bits 0–23 hold the three components; the getters ignore
     * anything above bit 31.
     */
    private long packedValue;

    
    public PackedTriple() {
    }
    
    PackedTriple(long packedValue) {
        this.packedValue = packedValue;
    }
    
    PackedTriple(long valueA, long valueB, long valueC) {
        // Arguments are not masked to 8 bits, so a value above 255 reaches into the next field's
        // bits; for example (1, 2, 3) packs to 0x010203.
        this.packedValue = (valueA << 16 & 0xFFFFFFFFL) | (valueB << 8 & 0xFFFFFFFFL) | (valueC & 0xFFFFFFFFL);
    }
    
    PackedTriple(long valueA, long valueB, long valueC, long type)
    {
        // The type lands in bits 24 and up, so (1, 2, 3, 7) packs to 0x07010203, which isSpecial()
        // reports as special.
        this.packedValue = (valueA << 16 & 0xFFFFFFFFL) | (valueB << 8 & 0xFFFFFFFFL) | (valueC & 0xFFFFFFFFL) | (type << 24 & 0xFFFFFFFFL);
    }
        
    final long getPackedValue()
    {
        return this.packedValue;
    }
    
    final boolean isSpecial()
    {
        return (getType() & 0xFFFFFFFFL) == 7;
    }
    
    final long getType() {
        // Only three bits are kept, so the type ranges over 0–7, and a type of 8 passed to the
        // constructor reads back as 0.
        return (this.packedValue & 0xFFFFFFFFL) >> 24 & 7;
    }
    
    final long getComponentA() {
        return (this.packedValue & 0xFFFFFFFFL) >> 16 & 0xFF;
    }
    
    final long getComponentB() {
        return (this.packedValue & 0xFFFFFFFFL) >> 8 & 0xFF;
    }
    
    final long getComponentC() {
        return (this.packedValue & 0xFFFFFFFFL) & 0xFF;
    }    
    

    @Override
    public String toString() {
        // A non-special value prints a decoded prefix, then A, B and C separated by ", ", then
        // ")", and appends the type only when it is nonzero; special values print a single decoded
        // string instead.
        if (!isSpecial())
            return StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[] { }),
                    UInt32Utils.toString(getComponentA()), ", ",
                    UInt32Utils.toString(getComponentB()), ", ",
                    UInt32Utils.toString(getComponentC()), ")",
                    ((getType() & 0xFFFFFFFFL) != 0)
                            ? StringHelper.concatStrings(new String[]{"", UInt32Utils.toString(getType())})
                            : ""});
        return XorStrings.decode(new byte[] { });
    }

    public void copyTo(PackedTriple t) {
        // Overwrites the target's packed value; nothing else is carried over.
        t.packedValue = this.packedValue;
    }
    
    public PackedTriple copyValue() {
        PackedTriple x = new PackedTriple();
        copyTo(x);
        return x;
    }    
    
    @Override
    public Object clone() {
        return this.copyValue();
    }

    private boolean sameValue(PackedTriple value) {
        return value.packedValue == this.packedValue;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the high and low 32-bit halves together; for values built by the 3- or 4-argument
        // constructors the high half is zero.
        result = prime * result + (int) (packedValue ^ (packedValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; without them the next check returns
        // false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof PackedTriple))
            return false;
        return sameValue((PackedTriple) obj);
    }

    @Override
    public Object Clone() {
        return this.copyValue();
    }

    @Override
    public void CloneTo(Object t) {
        this.copyTo((PackedTriple) t);
    }
}
