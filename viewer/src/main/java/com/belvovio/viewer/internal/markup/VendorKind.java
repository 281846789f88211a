/*
 * Vendor identities reported by VendorPrefixes: NONE (0) for identifiers without a recognized
 * prefix, and one constant each, numbered 1 to 13, for the prefix groups, in the same order as
 * that prefix list.
 */
package com.belvovio.viewer.internal.markup;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class VendorKind extends BitFlags<VendorKind> {

    /**
     * The assignNames block below runs only after all fourteen constants exist, so it must stay
     * after them.
     */
    public static final VendorKind NONE   = new VendorKind(0);
    public static final VendorKind MS     = new VendorKind(1);
    public static final VendorKind MOZ    = new VendorKind(2);
    public static final VendorKind OPERA  = new VendorKind(3);
    public static final VendorKind ATSC   = new VendorKind(4);
    public static final VendorKind WAP    = new VendorKind(5);
    public static final VendorKind KHTML  = new VendorKind(6);
    public static final VendorKind WEBKIT = new VendorKind(7);
    public static final VendorKind PRINCE = new VendorKind(8);
    public static final VendorKind AH     = new VendorKind(9);
    public static final VendorKind HP     = new VendorKind(10);
    public static final VendorKind RO     = new VendorKind(11);
    public static final VendorKind RIM    = new VendorKind(12);
    public static final VendorKind TC     = new VendorKind(13);

    static { assignNames(VendorKind.class); }

    /**
     * VendorPrefix uses this public no-argument constructor as the initial value of its kind
     * field, which its own constructor then replaces.
     */
    public VendorKind() {
    }
    protected VendorKind(int value) {
        super(value);
    }
}
