/*
 * Splits a CSS identifier into a vendor kind and the rest of the name that follows a known vendor
 * prefix. A lazily built list of VendorPrefix entries pairs each VendorKind with one or more
 * prefix strings. splitVendorPrefix walks the entries in insertion order and stops at the first
 * one whose prefix the identifier starts with. Results come back through the produces and
 * remaining arrays, and callers must supply each with at least one slot.
 */
package com.belvovio.viewer.internal.markup;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class VendorPrefixes {

    private static IndexedTermList<VendorPrefix> vendorPrefixes;

    /**
     * Being synchronized means the list is built once even when the first calls are concurrent,
     * and later calls reuse the stored list.
     */
    private static synchronized IndexedTermList<VendorPrefix> getVendorPrefixes() {
        if (vendorPrefixes == null) {
            vendorPrefixes = new ItemList<VendorPrefix>();
            // Insertion order is the search order, and the first matching entry wins. An entry may
            // list several prefixes, which matchPrefix tries left to right.
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.MS, "-ms-", "mso-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.MOZ, "-moz-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.OPERA, "-o-", "-xv-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.ATSC, "-atsc-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.WAP, "-wap-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.KHTML, "-khtml-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.WEBKIT, "-webkit-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.PRINCE, "prince-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.AH, "-ah-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.HP, "-hp-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.RO, "-ro-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.RIM, "-rim-"));
            vendorPrefixes.addItem(new VendorPrefix(VendorKind.TC, "-tc-"));
        }
        return vendorPrefixes;
    }

    public static boolean splitVendorPrefix(String identifier, VendorKind[] produces, String[] remaining) {
        // charAt(0) throws on an empty identifier, so callers must pass at least one character.
        if (identifier.charAt(0) != '-') {
            //Common case: identifier does not start with a dash.
            remaining[0] = identifier;
            produces[0] = VendorKind.NONE;
            return false;
        }

        Iterator iterator = getVendorPrefixes().iterator();
        while (iterator.hasNext()) {
            VendorPrefix group = (VendorPrefix) iterator.next();
            // For "-moz-border", the MS entry fails and sets remaining[0] to null, then the MOZ
            // entry matches, so remaining[0] becomes "border" and produces[0] becomes MOZ.
            if (group.matchPrefix(identifier, remaining)) {
                produces[0] = group.getKind();
                return true;
            }
        }

        // Failed matchPrefix calls leave remaining[0] null, so it is reset here to the whole
        // identifier.
        remaining[0] = identifier;
        produces[0] = VendorKind.NONE;
        return false;
    }

    static class VendorPrefix {

        private VendorKind kind = new VendorKind();
        private String[] prefixStrings;

        public VendorPrefix(VendorKind kind, String... prefixes) {
            this.kind = kind;
            prefixStrings = prefixes;
        }

        public VendorKind getKind() {
            return kind;
        }

        /**
         * On success, remaining[0] holds the text after the first matching prefix. On failure
         * after the dash check, remaining[0] is set to null and the caller has to restore it.
         */
        public boolean matchPrefix(String identifier, String[] remaining) {
            if (identifier.charAt(0) != '-') {
                //common case
                remaining[0] = identifier;
                kind = VendorKind.NONE;
                return false;
            }

            for (String prefixString : prefixStrings) {
                if (Strings.startsWith(identifier, prefixString)) {
                    // For "-o-transition" with the prefix "-o-", remaining[0] becomes
                    // "transition".
                    remaining[0] = Strings.substring(identifier, prefixString.length());
                    return true;
                }
            }
            remaining[0] = null;
            return false;
        }
    }

}
