/*
 * Maps 0, 1 and 2 onto themselves in both directions; encode and decode return MODE_0 for any
 * other value, so 5 gives 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class ColorScaleUtils {
    private static java.util.Map<Integer, Integer> forward = new java.util.HashMap<Integer, Integer>();
    private static java.util.Map<Integer, Integer> reverse = new java.util.HashMap<Integer, Integer>();

    static final int MODE_0 = 0;
    static final int MODE_1 = 1;
    static final int MODE_2 = 2;

    static {
        forward.put(0, 0);
        forward.put(1, 1);
        forward.put(2, 2);

        // reverse is built by inverting forward, so this loop must run after forward is filled.
        for (java.util.Map.Entry<Integer, Integer> val : forward.entrySet()) {
            reverse.put(val.getValue(), val.getKey());
        }
    }

    static int encode(int val) {
        java.lang.Integer res = forward.get(val);
        return (null == res) ? MODE_0 : res;
    }

    static int decode(int val) {
        java.lang.Integer res = reverse.get(val);
        return (null == res) ? MODE_0 : res;
    }
}
