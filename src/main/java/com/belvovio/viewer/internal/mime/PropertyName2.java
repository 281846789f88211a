/*
 * Immutable property name made of a name and a prefix. Its display text is fixed at construction
 * and serves for toString, hashCode and every equality check. Fifteen predefined instances are
 * built from the decoded constant names with the empty prefix, and the public constructor creates
 * a custom name under nameO with the given text as prefix. equals, areEqual and matches all
 * compare display texts through StringHelper.valueEquals, so instances built from different name
 * and prefix pairs are equal whenever their display texts match.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.cO.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class PropertyName2 {
    public static final String nameA = StringDecoder.decode(new byte[]{});
    public static final String nameB = StringDecoder.decode(new byte[]{});
    public static final String nameC = StringDecoder.decode(new byte[]{});
    public static final String nameD = StringDecoder.decode(new byte[]{});
    public static final String nameE = StringDecoder.decode(new byte[]{});
    public static final String nameF = StringDecoder.decode(new byte[]{});
    public static final String nameG = StringDecoder.decode(new byte[]{});
    public static final String nameH = StringDecoder.decode(new byte[]{});
    public static final String nameI = StringDecoder.decode(new byte[]{});
    public static final String nameJ = StringDecoder.decode(new byte[]{});
    public static final String nameK = StringDecoder.decode(new byte[]{});
    public static final String nameL = StringDecoder.decode(new byte[]{});
    public static final String nameM = StringDecoder.decode(new byte[]{});
    public static final String nameN = StringDecoder.decode(new byte[]{});
    public static final String nameO = StringDecoder.decode(new byte[]{});
    /**
     * These instances must stay below the name constants. Static fields initialize in textual
     * order and the constructor reads nameO, which would still be null if these lines moved above
     * it.
     */
    private static final PropertyName2 kind1 = new PropertyName2(nameA, StringHelper.empty);
    private static final PropertyName2 kind2 = new PropertyName2(nameB, StringHelper.empty);
    private static final PropertyName2 kind3 = new PropertyName2(nameC, StringHelper.empty);
    private static final PropertyName2 kind4 = new PropertyName2(nameD, StringHelper.empty);
    private static final PropertyName2 kind5 = new PropertyName2(nameE, StringHelper.empty);
    private static final PropertyName2 kind6 = new PropertyName2(nameF, StringHelper.empty);
    private static final PropertyName2 kind7 = new PropertyName2(nameG, StringHelper.empty);
    private static final PropertyName2 kind8 = new PropertyName2(nameH, StringHelper.empty);
    private static final PropertyName2 kind9 = new PropertyName2(nameI, StringHelper.empty);
    private static final PropertyName2 kind10 = new PropertyName2(nameJ, StringHelper.empty);
    private static final PropertyName2 kind11 = new PropertyName2(nameK, StringHelper.empty);
    private static final PropertyName2 kind12 = new PropertyName2(nameL, StringHelper.empty);
    private static final PropertyName2 kind13 = new PropertyName2(nameM, StringHelper.empty);
    private static final PropertyName2 kind14 = new PropertyName2(nameN, StringHelper.empty);
    private static final PropertyName2 kind15 = new PropertyName2(nameO, StringHelper.empty);
    private final String name;
    private final String prefix;
    /**
     * Hash of the display text, computed once, so hashCode follows the same text that equality
     * compares.
     */
    private final int hash;
    private final String display;
    
    public static PropertyName2 getKind1() {
        return kind1;
    }
    
    public static PropertyName2 getKind2() {
        return kind2;
    }
    
    public static PropertyName2 getKind3() {
        return kind3;
    }
    
    public static PropertyName2 getKind4() {
        return kind4;
    }
    
    public static PropertyName2 getKind5() {
        return kind5;
    }
    
    public static PropertyName2 getKind6() {
        return kind6;
    }
    
    public static PropertyName2 getKind7() {
        return kind7;
    }
    
    public static PropertyName2 getKind8() {
        return kind8;
    }
    
    public static PropertyName2 getKind9() {
        return kind9;
    }
    
    public static PropertyName2 getKind10() {
        return kind10;
    }
    
    public static PropertyName2 getKind11() {
        return kind11;
    }
    
    public static PropertyName2 getKind12() {
        return kind12;
    }
    
    public static PropertyName2 getKind13() {
        return kind13;
    }
    
    public static PropertyName2 getKind14() {
        return kind14;
    }
    
    /**
     * Only a name equal to nameO can carry a prefix into the display text, and only when the
     * prefix is not null or empty. Every other name displays as itself, and its prefix is kept
     * only in the field.
     */
    PropertyName2(final String name, final String prefix) {
        this.name = name;
        this.prefix = prefix;
        if (!nameO.equals(name)) {
            this.display = name;
        }
        else {
            this.display = (StringHelper.isNullOrEmpty(prefix) ? name : StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{PropertyName2.nameO, prefix}));
        }
        this.hash = this.display.hashCode();
    }
    
    /**
     * The given text becomes the prefix and nameO becomes the name, so getName returns nameO for
     * every instance built here.
     */
    public PropertyName2(final String name) {
        this(PropertyName2.nameO, name);
    }
    
    public final String getName() {
        return this.name;
    }
    
    @Override
    public String toString() {
        return this.display;
    }
    
    @Override
    public int hashCode() {
        return this.hash;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // TypeHelper.tryCast yields null for an object that is not a PropertyName2, which the next
        // line turns into false.
        final PropertyName2 other = TypeHelper.tryCast(obj, PropertyName2.class);
        return other != null && this.matches(other);
    }
    
    /**
     * Null-tolerant comparison: two nulls are equal, a single null is not, and two instances are
     * compared by display text through matches.
     */
    public static boolean areEqual(final PropertyName2 value1, final PropertyName2 value2) {
        if (value1 == null && value2 == null) {
            return true;
        }
        if (value1 != null && value2 != null) {
            return value1.matches(value2);
        }
        return false;
    }
    
    public boolean matches(final PropertyName2 expected) {
        return expected != null && StringHelper.valueEquals(this.toString(), expected.toString());
    }
}
