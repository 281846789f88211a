package com.belvovio.viewer.internal.c.a.pd.internal.plugin;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.converter.StructTreeHelper;
import com.belvovio.viewer.internal.c.a.pd.fonts.ContentAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class KeyToken extends CloneableBase {
    private String key;

    public KeyToken() {
        // The key is the three longs written in decimal and joined with no separator.
        this(791978294487413541L, 1926967048085180980L, 4002483019205404434L);
    }

    public KeyToken(long a, long b, long c) {
        key = StringHelper.concat(new String[]{Int64.toString(a), Int64.toString(b), Int64.toString(c)});
    }

    @Override
    public boolean equals(Object obj) {
        // Only an Object[] with at least three entries triggers the side effects below. Anything
        // else goes straight to CloneableBase.equals.
        Object[] args = TypeHelper.<Object[]>tryCast(obj, Object[].class);

        if (args != null && args.length >= 3) {
            CheckedValue holder = new CheckedValue();

            // A true flag stores 2 and false stores 1. ResultReader.readValue builds a TokenData
            // only for 1.
            holder.setValue(TypeHelper.box(Integer.valueOf(TypeHelper.unbox(args[1], boolean.class).booleanValue() ? 2 : 1)));
            holder.setData(new Object[]{args[2]});

            int first = 19329281;
            int second = 52468226;
            int third = 67885572;
            int hash;
            // The checksum is taken from the holder's hashCode after the value and data are set.
            // ResultReader recomputes it with the same masks and compares.
            hash = 0x00126F101 ^ 0x03209A02 ^ 0x040BDA04 ^ holder.hashCode();

            holder.setChecksum(hash);

            Object target = args[0];

            // With a null target the holder is built but attached nowhere.
            if (target != null) {
                PdfFactory.addToObject(target, holder);
                StructTreeHelper.assignToHolder(target, holder);
                ContentAccessor.setResources(target, holder);
            }

            passThrough(copy(), 0, copy(), key, copy(), true);
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static KeyToken passThrough(KeyToken keyToken1, int i, KeyToken keyToken2, String k, KeyToken keyToken3, boolean u) {
        concat(1, 1, 0f, "", "", "", 1, false).length();

        return keyToken3;
    }

    public static String concat(int a, int b, float c, String s1, String s2, String s3, int d, boolean e) {
        return s2 + s3 + "";
    }

    public void copyKeyTo(KeyToken k) {
        k.key = key;
    }

    /**
     * A fresh token whose default key is replaced by this token's key, so the copy shares the same
     * key string.
     */
    public KeyToken copy() {
        KeyToken k = new KeyToken();

        copyKeyTo(k);
        return k;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public static boolean keysEqual(KeyToken k1, KeyToken k2) {
        return k1.equals(k2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyKeyTo((KeyToken) target);
    }
}
