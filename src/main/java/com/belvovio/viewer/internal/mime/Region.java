/*
 * Represents a region as a value wrapped around a ByteSequence, compared and hashed by that
 * sequence's content. A fixed set of private static instances is built at class load, and a static
 * map gives most of them a display name. toString looks the instance up in that map and otherwise
 * prints the raw sequence, while getDefault hands out one of the shared instances.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.mail.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.components.mail.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public final class Region {
    private final ByteSequence sequence = new ByteSequence();
    /**
     * Declared before the instances, so under Java's textual order of static initialization the
     * map already exists when the static block below fills it.
     */
    private static final BoundedMap<Region, String> names = new BoundedMap<Region, String>();

    /**
     * Private, so the static fields below are the only Region objects; the argument is not kept
     * but written into this instance's own sequence through copyTo.
     */
    private Region(ByteSequence value) {
        value.copyTo(this.sequence);
    }

    @Override
    public boolean equals(Object obj) {
        // A null from castTo, for anything it does not turn into a Region, makes the result false;
        // otherwise equality is sequenceEquals over the two byte sequences.
        Region other = TypeHelper.<Region>castTo(obj, Region.class);
        if (other == null) { return false; }
        return ByteSequence.sequenceEquals(this.sequence, other.sequence);
    }

    @Override
    public int hashCode() { return this.sequence.hashCode(); }

    @Override
    public String toString() {
        // One-element array acting as an out parameter that tryGetValue fills when it finds a
        // name.
        String[] name = new String[]{null};
        boolean found = names.tryGetValue(this, name);
        if (found) {
            return name[0];
        }
        // Regions without a registered name are printed with their raw value
        return StringHelper.concatObjects(new Object[]{XorStrings.decode(new byte[]{}), this.sequence, "]"});
    }

    /**
     * Instances are created in declaration order during class initialization, each from a decoded
     * byte array wrapped in a new ByteSequence; defaultRegion takes the slot between regionCode12
     * and regionCode14.
     */
    private static final Region regionCode01 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode02 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode03 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode04 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode05 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode06 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode07 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode08 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode09 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode10 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode11 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode12 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region defaultRegion = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode14 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode15 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode16 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode17 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode18 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode19 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode20 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode21 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode22 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode23 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode24 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode25 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode26 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));
    private static final Region regionCode27 = new Region(new ByteSequence(XorStrings.decode(new byte[]{})));

    static {
        // Registers names for 25 of the 27 instances, in an order unrelated to declaration;
        // regionCode26 and regionCode27 get no entry of their own, so toString reaches its
        // fallback for them unless their sequence equals a registered one.
        names.addItem(regionCode02, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode23, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode22, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode21, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode20, "CC");
        names.addItem(regionCode19, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode17, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode18, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode16, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode14, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode15, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode01, XorStrings.decode(new byte[]{}));
        names.addItem(defaultRegion, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode12, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode11, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode10, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode04, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode07, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode09, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode08, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode06, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode05, "");
        names.addItem(regionCode03, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode24, XorStrings.decode(new byte[]{}));
        names.addItem(regionCode25, XorStrings.decode(new byte[]{}));
    }

    /**
     * Returns the shared instance registered under a name in the static block, so repeated calls
     * yield the same object.
     */
    public static Region getDefault() { return defaultRegion; }
}
