/*
 * A value-like link type identified by a description string. Equality, hashCode and toString all
 * use that description and nothing else. Seven shared instances are built from decoded name
 * constants with an empty value. The public constructor always builds the nameY kind with a
 * caller-supplied value, which changes the description only when that value is non-empty. areEqual
 * adds null handling on top of isSameAs for the comparisons that HyperlinkCollection makes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.converters.mail.mime.runtime.utilities.TypeHelper;

public class HyperlinkType {
    public static final String nameS = XorStrings.decode(new byte[]{});
    public static final String nameT = XorStrings.decode(new byte[]{});
    public static final String nameU = XorStrings.decode(new byte[]{});
    public static final String nameV = XorStrings.decode(new byte[]{});
    public static final String nameW = XorStrings.decode(new byte[]{});
    public static final String nameX = XorStrings.decode(new byte[]{});
    public static final String nameY = XorStrings.decode(new byte[]{});

    /**
     * Java runs static initializers in textual order, so the name constants above are set before
     * these instances are built. The constructor reads nameY, so it must not be moved below these
     * lines.
     */
    private static final HyperlinkType defaultType = new HyperlinkType(nameS, StringHelper.empty);
    private static final HyperlinkType secondType = new HyperlinkType(nameT, StringHelper.empty);
    private static final HyperlinkType thirdType = new HyperlinkType(nameU, StringHelper.empty);
    private static final HyperlinkType fourthType = new HyperlinkType(nameV, StringHelper.empty);
    private static final HyperlinkType fifthType = new HyperlinkType(nameW, StringHelper.empty);
    private static final HyperlinkType sixthType = new HyperlinkType(nameX, StringHelper.empty);
    private static final HyperlinkType seventhType = new HyperlinkType(nameY, StringHelper.empty);

    private final String name;

    private final String value;

    /**
     * Cached from description, which keeps it consistent with equals because both depend only on
     * the description.
     */
    private final int hash;

    private final String description;

    public static HyperlinkType getDefaultType() {
        return defaultType;
    }

    public static HyperlinkType getSecondType() {
        return secondType;
    }

    public static HyperlinkType getThirdType() {
        return thirdType;
    }

    public static HyperlinkType getFourthType() {
        return fourthType;
    }

    public static HyperlinkType getFifthType() {
        return fifthType;
    }

    public static HyperlinkType getSixthType() {
        return sixthType;
    }

    /**
     * For any name other than nameY, the description is the name itself. For nameY, a null or
     * empty value also gives a description of just nameY. Example: new HyperlinkType("") has
     * description nameY and equals seventhType. A null name yields a null description, and the
     * hashCode call then throws NullPointerException.
     */
    HyperlinkType(String name, String value) {
        this.name = name;
        this.value = value;

        if (!nameY.equals(name)) {
            description = name;
        } else {
            description = StringHelper.isNullOrEmpty(value) ? name :
                    StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{nameY, value});
        }

        hash = description.hashCode();
    }

    /**
     * Always uses nameY as the name, so only the value varies among instances made this way.
     */
    public HyperlinkType(String annotationType) {
        this(nameY, annotationType);
    }

    public final String getName() {
        return name;
    }

    /**
     * Compares descriptions with StringHelper.valueEquals and returns false for a null other.
     */
    public boolean isSameAs(HyperlinkType other) {
        return other != null && StringHelper.valueEquals(toString(), other.toString());
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    /**
     * Returns false for null and whenever tryCast yields null; otherwise it defers to isSameAs.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;

        HyperlinkType other1 = TypeHelper.tryCast(other, HyperlinkType.class);
        return other1 != null && isSameAs(other1);
    }

    /**
     * Two nulls count as equal; exactly one null counts as unequal.
     */
    public static boolean areEqual(HyperlinkType type1, HyperlinkType type2) {
        if (type1 == null && type2 == null) {
            return true;
        }

        if (type1 == null || type2 == null) {
            return false;
        }

        return type1.isSameAs(type2);
    }
}
