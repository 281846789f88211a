/*
 * Lists character bounds, each with a numeric id, as parallel arrays of range starts and ends plus
 * optional excluded codes. The two unbound constants carry null arrays, so callers must test for
 * null before reading ranges.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

/**
 * Character ranges with optional excluded codes.
 */
public enum CharacterBound {

    BOUND_1((short) 0, new short[]{32}, new short[]{127}, null),
    /**
     * starts[i] pairs with ends[i], so this bound covers 32-127 and 160-255.
     */
    BOUND_2((short) 1, new short[]{32, 127}, new short[]{160, 255}, null),
    /**
     * This is a single range, 0-255, with codes 0, 7, 15 and 27 excluded from it.
     */
    BOUND_3((short) 2, new short[]{0}, new short[]{255}, new short[]{0, 7, 15, 27}),
    UNBOUND_ITELLIFONT((short) 10, null, null, null),
    UNBOUND_TRUETYPE((short) 11, null, null, null);

    short id;
    short[] starts;
    short[] ends;
    short[] exclusions;

    public static CharacterBound[] copyValues() {
        return values().clone();
    }

    public static CharacterBound fromName(String name) {
        return valueOf(CharacterBound.class, name);
    }

    CharacterBound(short id, short[] starts, short[] ends, short[] exclusions) {
        this.id = id;
        this.starts = starts;
        this.ends = ends;
        this.exclusions = exclusions;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the constant's own array, so writing into it changes the bound for every user.
     */
    public short[] getStarts() {
        return starts;
    }

    public short[] getEnds() {
        return ends;
    }

    public short[] getExclusions() {
        return exclusions;
    }

}
