package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Documents name helper class.
 */
public class NameGenerator {

    /**
     * This instance is never replaced; constructors and advance() overwrite its contents through
     * copyTo.
     */
    private Disposables state = new Disposables();

    /**
     * Initialize new instance of NameGenerator class from default initial state.
     */
    public NameGenerator() {
        // A null state makes the other constructor start from the default seed, already advanced
        // once by mixSeed.
        this(null);
    }

    /**
     * Initialize new instance of NameGenerator class from specified initial state.
     *
     * @param initialState Initial name generator state.
     */
    public NameGenerator(Disposables initialState) {
        (initialState != null ? initialState : mixSeed(Disposables.DEFAULT_SEED.newSeed())).copyTo(state);
    }

    /**
     * Gets name generator state encoded as string.
     *
     * @return Returns name generator state encoded as string.
     */
    public final String encodeState() {
        return Strings.encode(state.toString());
    }

    // Increments the bytes in PERMUTATION order, carrying while a byte wraps around.
    private static Disposables mixSeed(Disposables source) {
        final byte[] data = source.toBytes();
        // The loop needs at least 16 bytes and stops at the first byte that does not wrap. If
        // every byte is 0xff, all 16 become 0x00.
        for (int i = 0, swap = 1; i < PERMUTATION.length && swap != 0; i++) {
            final int index = PERMUTATION[i];
            // The post-increment compares the old byte with the new one, and old > new only when
            // 0xff wraps to 0x00. For example, byte 15 at 0xff becomes 0x00 and carries, then byte
            // 14 goes from 0x12 to 0x13 and the loop stops.
            swap = (data[index]++ & 0xff) > (data[index] & 0xff) ? 1 : 0;
        }
        return new Disposables(data);
    }

    private static final int[] PERMUTATION = {0xf, 0xe, 0xd, 0xc, 0xb, 0xa, 0x9, 0x8, 0x6, 0x7, 0x4, 0x5, 0x0, 0x1, 0x2, 0x3};

    private void advance() {
        mixSeed(state.newSeed()).copyTo(state);
    }

    /**
     * Gets next name, to use in document.
     *
     * @return Returns next name, to use in document.
     */
    public final String nextValue() {
        // The state is advanced before it is encoded, so the first value already differs from
        // encodeState() at construction.
        advance();
        return encodeState();
    }
}
