/*
 * Combines hash codes by folding pairs with combine(x, y) = 33 * x XOR y, with int overflow
 * wrapping around.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

public class HashHelper {
    public static int hash(Object o) {
        return o.hashCode();
    }

    public static int combine(Object x, Object y) {
        return combine(x.hashCode(), y.hashCode());
    }

    public static int hash(int x) {
        return x;
    }

    public static int combine(int x, int y) {
        // (x << 5) + x is 33 * x. Example: combine(1, 2) = 33 ^ 2 = 35, while combine(2, 1) = 66 ^
        // 1 = 67, so argument order matters.
        return (((x << 5) + x) ^ y);
    }

    public static int combine(int x, int y, int z) {
        return combine(combine(x, y), z);
    }

    public static int combine(int x, int y, int z, int w) {
        return combine(combine(x, y), combine(z, w));
    }

    public static int combine(int x, int y, int z, int w, int u) {
        return combine(combine(x, y, z, w), u);
    }

    public static int combine(int x, int y, int z, int w, int u, int v) {
        // Six values are grouped as three pairs, and the pair results are folded by the
        // three-value form.
        return combine(combine(x, y), combine(z, w), combine(u, v));
    }

    public static int combine(int x, int y, int z, int w, int u, int v, int s) {
        return combine(combine(x, y, z, w, u, v), s);
    }
}
