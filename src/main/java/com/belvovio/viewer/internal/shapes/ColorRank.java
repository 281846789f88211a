/*
 * Pairs a kind code with an ARGB color and orders such pairs by mapping the kind through a fixed
 * table to a position, so the lower position comes first; equal positions are settled by the
 * perceived luminance of the two colors.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

/**
 * A kind paired with a color; kinds are ordered by a fixed rank table and
 * ties are broken by color luminance.
 */
class ColorRank {

    /**
     * Maps the kind codes 0 through 13 to order positions; a kind missing from this table makes
     * every comparison involving it return false.
     */
    private static final HashMap colorRanks = new HashMap();
    private int rank;
    private ArgbColor color;

    static {
        colorRanks.put(0, 0);
        colorRanks.put(7, 1);
        colorRanks.put(11, 2);
        colorRanks.put(9, 3);
        colorRanks.put(4, 4);
        colorRanks.put(3, 5);
        colorRanks.put(1, 6);
        colorRanks.put(12, 7);
        colorRanks.put(13, 8);
        colorRanks.put(10, 9);
        colorRanks.put(8, 10);
        colorRanks.put(2, 11);
        colorRanks.put(5, 12);
        colorRanks.put(6, 13);
    }

    ColorRank(int rank, ArgbColor color) {
        this.rank = rank;
        this.color = color;
    }

    int getRank() {
        return this.rank;
    }

    ArgbColor getColor() {
        return this.color;
    }

    boolean precedes(ColorRank other) {
        // Passes the other pair first, so this is true when other sorts before this one.
        return precedes(other, this);
    }

    /**
     * True when a's table position is below b's; kinds 7 and 11 map to 1 and 2, so a with kind 7
     * against b with kind 11 gives true, and the reverse gives false; on equal positions, true
     * only if a's color is brighter.
     */
    static boolean precedes(ColorRank a, ColorRank b) {
        Object valA = colorRanks.get(b.getRank());
        Object valB = colorRanks.get(a.getRank());
        if (valA == null || valB == null)
            return false;

        if ((int) valA < (int) valB)
            return false;
        else if (valA == valB)
            return isBrighter(a.getColor(), b.getColor());
        else
            return true;
    }

    private static boolean isBrighter(ArgbColor a, ArgbColor b) {
        if (a.getR() == b.getR() && a.getG() == b.getG() && a.getB() == b.getB())
            return false;

        double vectorA = luminance(a);
        double vectorB = luminance(b);
        return vectorA > vectorB;
    }

    private static double luminance(ArgbColor c) {
        return Math.sqrt((c.getR() & 0xFF) * (c.getR() & 0xFF) * 0.299 + (c.getG() & 0xFF) * (c.getG() & 0xFF) * 0.587 + (c.getB() & 0xFF) * (c.getB() & 0xFF) * 0.114);
    }
}
