/*
 * Descriptors with fixed flags, a text and an optional base value, each holding a key that is
 * resolved on first use into a provider and a resolved value. The private constructor is used only
 * by nineteen static constants, and fromCode maps a code to one of them through a range search
 * whose result indexes the entries array. One constant fills many positions of entries, so
 * resolution triggered through any position is shared by all of them.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

final class MomentResult {
    /**
     * True only for CODE_5 through CODE_8.
     */
    public final boolean caseSensitive;
    /**
     * True only for CODE_6, CODE_7 and CODE_18.
     */
    public final boolean multiByte;
    public final String text;
    /**
     * The constant's own number, not its position in entries; entries[47] is CODE_4, whose code is
     * 4.
     */
    public final int code;
    /**
     * A separate Nullable filled by copyTo from the constructor argument; among the constants only
     * CODE_4, CODE_9, CODE_10 and CODE_12 pass a value.
     */
    public final Nullable<Integer> baseValue = new Nullable<>();
    /**
     * Passed to RtfCharsets.resolve on first access. Keys repeat across constants, such as 238 for
     * CODE_0 and CODE_8, yet each instance resolves its own key separately.
     */
    private final int key;
    /**
     * Empty until resolution; afterwards it holds the integer from resolve only when resolve
     * returned true, and stays empty otherwise.
     */
    private Nullable<Integer> resolvedValue = new Nullable<>();
    /**
     * Written after provider and resolvedValue, so a thread that waited on the lock sees true on
     * its recheck and skips a second resolve.
     */
    private boolean initialized;
    /**
     * Null before resolution; its current value seeds the output slot handed to resolve.
     */
    private CryptoProvider provider;
    /**
     * Per-instance lock, so resolving one constant never waits on another.
     */
    private final Object lock = new Object(); 

    /**
     * Private, so the static constants below are the only instances and fromCode can only return
     * one of them or null.
     */
    private MomentResult(int code, int key, Nullable<Integer> baseValue, boolean caseSensitive, boolean multiByte, String text) {
        this.key = key;
        this.multiByte = multiByte;
        this.caseSensitive = caseSensitive ? true : false;
        this.text = text;
        baseValue.copyTo(this.baseValue);
        this.code = code;
    }

    // Resolves the value and provider for the key once, on first access.
    private void ensureInitialized() {
        // Returns without locking once resolution has finished.
        if (initialized)
            return;
        synchronized (lock) {
            // Rechecked under the lock because another thread may have completed resolution while
            // this one waited.
            if (initialized)
                return;
            // One-element arrays serve as output parameters; resolve can write into baseValArr[0]
            // and providerArr[0], which are read back below.
            Integer[] baseValArr = new Integer[]{0};
            CryptoProvider[] providerArr = new CryptoProvider[]{provider};
            boolean hasValue = RtfCharsets.resolve(key, baseValArr, providerArr);
            // Read whether or not hasValue is true; when it is false the integer is discarded and
            // resolvedValue is left empty.
            int baseVal = baseValArr[0];
            provider = providerArr[0];
            if (hasValue)
                resolvedValue = new Nullable<Integer>(baseVal);
            else
                resolvedValue = new Nullable<Integer>();
            // Set only after both results are stored, so an exception from resolve leaves the
            // instance unresolved and the next call tries again.
            initialized = true;
        }
    }

    /**
     * The first call on an instance runs resolution; later calls return the stored provider.
     */
    final CryptoProvider getProvider() {
        ensureInitialized();
        return provider;
    }

    /**
     * A false result from resolve shows up as an empty Nullable rather than null.
     */
    final Nullable<Integer> getResolvedValue() {
        ensureInitialized();
        return resolvedValue;
    }

    /**
     * Search input for fromCode, passed to RangeSearch.search together with the code and the bound
     * 1114111.
     */
    private static final int[] table = new int[]{};

    /**
     * A negative search result yields null; any other result is used directly as an index, so a
     * value at or past entries.length throws ArrayIndexOutOfBoundsException. For example a result
     * of 47 returns CODE_4, and any even result below 45 returns CODE_0.
     */
    static MomentResult fromCode(int code) {
        int index = RangeSearch.search(code, table, 1114111);
        if (index < 0)
            return null;
        return entries[index];
    }


    /**
     * Constructor arguments run code, key, base value, case-sensitive flag, multi-byte flag, text;
     * CODE_0 and CODE_8 differ only in code and the case-sensitive flag.
     */
    private static final MomentResult CODE_0 = new MomentResult(0, 238, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_1 = new MomentResult(1,0, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_2 = new MomentResult(2,161, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_3 = new MomentResult(3,204, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_4 = new MomentResult(4,0, new Nullable<Integer>(7535), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_5 = new MomentResult(5,0, new Nullable<Integer>(), true, false, StringDecoder.decode(new byte[]{}));
    /**
     * CODE_6 and CODE_7 set both flags; CODE_18 shares the key of CODE_7 but clears the
     * case-sensitive flag.
     */
    private static final MomentResult CODE_6 = new MomentResult(6,177, new Nullable<Integer>(), true, true, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_7 = new MomentResult(7,178, new Nullable<Integer>(), true, true, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_8 = new MomentResult(8,238, new Nullable<Integer>(), true, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_9 = new MomentResult(9,0, new Nullable<Integer>(8534), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_10 = new MomentResult(10,0, new Nullable<Integer>(8532), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_11 = new MomentResult(11,222, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_12 = new MomentResult(12,0, new Nullable<Integer>(7536), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_13 = new MomentResult(13,129, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_14 = new MomentResult(14,134, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_15 = new MomentResult(15,128, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_16 = new MomentResult(16,2, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    /**
     * CODE_17 has key 0 and no base value, like CODE_1, and differs from it only in its code.
     */
    private static final MomentResult CODE_17 = new MomentResult(17,0, new Nullable<Integer>(), false, false, StringDecoder.decode(new byte[]{}));
    private static final MomentResult CODE_18 = new MomentResult(18,178, new Nullable<Integer>(), false, true, StringDecoder.decode(new byte[]{}));

    /**
     * Must stay below the constants, since static fields initialize in text order and an earlier
     * declaration would capture nulls through the qualified names. Positions 0 to 44 alternate
     * CODE_0 at even and CODE_1 at odd indices, 45 to 47 hold CODE_2, CODE_3 and CODE_4, and the
     * closing stretch alternates CODE_0 and CODE_18, ending on CODE_0.
     */
    private static final MomentResult[] entries = new MomentResult[]{
            MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1,
            MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0,
            MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1,
            MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_2, MomentResult.CODE_3, MomentResult.CODE_4,
            MomentResult.CODE_5, MomentResult.CODE_6, MomentResult.CODE_5, MomentResult.CODE_6, MomentResult.CODE_5, MomentResult.CODE_6, MomentResult.CODE_5, MomentResult.CODE_7, MomentResult.CODE_5, MomentResult.CODE_7, MomentResult.CODE_5, MomentResult.CODE_7, MomentResult.CODE_8,
            MomentResult.CODE_7, MomentResult.CODE_8, MomentResult.CODE_7, MomentResult.CODE_8, MomentResult.CODE_7, MomentResult.CODE_8, MomentResult.CODE_7, MomentResult.CODE_8, MomentResult.CODE_7, MomentResult.CODE_8, MomentResult.CODE_7, MomentResult.CODE_8, MomentResult.CODE_7,
            MomentResult.CODE_8, MomentResult.CODE_7, MomentResult.CODE_8, MomentResult.CODE_9, MomentResult.CODE_0, MomentResult.CODE_10, MomentResult.CODE_0, MomentResult.CODE_11, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_12, MomentResult.CODE_13, MomentResult.CODE_1,
            MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_7, MomentResult.CODE_1, MomentResult.CODE_14, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_8, MomentResult.CODE_7, MomentResult.CODE_8, MomentResult.CODE_7, MomentResult.CODE_1, MomentResult.CODE_6,
            MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_1, MomentResult.CODE_14, MomentResult.CODE_1, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_13,
            MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_13,
            MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14,
            MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_1, MomentResult.CODE_16,
            MomentResult.CODE_1, MomentResult.CODE_13, MomentResult.CODE_15, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_15, MomentResult.CODE_13, MomentResult.CODE_14,
            MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_15,
            MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_14, MomentResult.CODE_1, MomentResult.CODE_14, MomentResult.CODE_1, MomentResult.CODE_14, MomentResult.CODE_15, MomentResult.CODE_13, MomentResult.CODE_14, MomentResult.CODE_13,
            MomentResult.CODE_14, MomentResult.CODE_1, MomentResult.CODE_17, MomentResult.CODE_1, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0,
            MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18,
            MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0,
            MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18,
            MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0,
            MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18,
            MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0, MomentResult.CODE_18, MomentResult.CODE_0,
            MomentResult.CODE_18, MomentResult.CODE_0
    };

}
