/*
 * Strips a vendor prefix from a CSS property name and reports which vendor block the name belongs
 * to. getPrefixes lazily builds one shared list of PrefixMapping entries, each pairing a BlockType
 * with one or more prefix strings. resolvePrefix walks that list in order, and the first mapping
 * that matches wins. Results come back through single-element arrays: result[0] gets the bare name
 * and blockType[0] the vendor, and the boolean return tells whether a prefix was removed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes;

import com.belvovio.viewer.internal.c.a.pd.internal.enumerations.BlockType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class VendorPrefixes {
    /**
     * Built on first use by getPrefixes and never replaced afterwards. Its order decides which
     * mapping is tried first.
     */
    private static IGenericList<PrefixMapping> prefixes;
    private static Object lock = null;

    public static IGenericList<PrefixMapping> getPrefixes() {
        if (prefixes == null) {
            // The second null test inside the lock stops two threads that both saw null from
            // building the list twice. lock is assigned in the static initializer, which completes
            // before any static method runs, so it is non-null here.
            synchronized (lock) {
                if (prefixes == null) {
                    prefixes = new GenericList<PrefixMapping>();
                    prefixes.addItem(new PrefixMapping(BlockType.MS, "-ms-", "mso-"));
                    prefixes.addItem(new PrefixMapping(BlockType.MOZ, "-moz-"));
                    prefixes.addItem(new PrefixMapping(BlockType.OPERA, "-o-", "-xv-"));
                    prefixes.addItem(new PrefixMapping(BlockType.ATSC, "-atsc-"));
                    prefixes.addItem(new PrefixMapping(BlockType.WAP, "-wap-"));
                    prefixes.addItem(new PrefixMapping(BlockType.KHTML, "-khtml-"));
                    prefixes.addItem(new PrefixMapping(BlockType.WEBKIT, "-webkit-"));
                    prefixes.addItem(new PrefixMapping(BlockType.PRINCE, "prince-"));
                    prefixes.addItem(new PrefixMapping(BlockType.AH, "-ah-"));
                    prefixes.addItem(new PrefixMapping(BlockType.HP, "-hp-"));
                    prefixes.addItem(new PrefixMapping(BlockType.RO, "-ro-"));
                    prefixes.addItem(new PrefixMapping(BlockType.RIM, "-rim-"));
                    prefixes.addItem(new PrefixMapping(BlockType.TC, "-tc-"));
                }
            }
        }
        return prefixes;
    }

    static {
        lock = new Object();
    }

    public static boolean resolvePrefix(String name, BlockType[] blockType, String[] result) {
        // name must be non-empty, because charAt(0) throws on an empty string. A name without a
        // leading hyphen returns at once, unchanged, with BlockType.NONE.
        if (name.charAt(0) != '-') {
            result[0] = name;
            blockType[0] = BlockType.NONE;
            return false;
        }
        // For example, with "-moz-opacity" the MS mapping fails and the MOZ mapping matches, so
        // result[0] is "opacity", blockType[0] is MOZ, and the method returns true.
        Iterator it = getPrefixes().iterator();
        try {
            while (it.hasNext()) {
                PrefixMapping mapping = (PrefixMapping) it.next();
                if (mapping.matchPrefix(name, result)) {
                    blockType[0] = mapping.getPropertyId();
                    return true;
                }
            }
        } finally {
            // The finally block disposes the iterator when it is Disposable, including after the
            // early return on a match.
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // When no mapping matches, matchPrefix may have left null in result[0], so it is reset to
        // the full name here.
        result[0] = name;
        blockType[0] = BlockType.NONE;
        return false;
    }

    /**
     * One vendor's BlockType together with the prefixes that stand for it, tried in the order
     * given to the constructor.
     */
    public static class PrefixMapping {
        private BlockType propertyId = new BlockType();
        private String[] _prefixes;

        public PrefixMapping(BlockType propertyId, String... prefixes) {
            this.propertyId = propertyId;
            this._prefixes = prefixes;
        }

        public BlockType getPropertyId() {
            return this.propertyId;
        }

        public boolean matchPrefix(String name, String[] result) {
            if (name.charAt(0) != '-') {
                result[0] = name;
                this.propertyId = BlockType.NONE;
                return false;
            }
            // The first prefix that starts the name wins, and result[0] gets the remainder. For
            // example, "-xv-foo" with the OPERA mapping fails on "-o-", matches "-xv-", and gives
            // "foo".
            for (String prefix : this._prefixes) {
                if (StringHelper.startsWith(name, prefix)) {
                    result[0] = StringHelper.substring(name, prefix.length());
                    return true;
                }
            }
            // A failed match leaves null in result[0], which resolvePrefix overwrites before it
            // returns.
            result[0] = null;
            return false;
        }
    }
}
