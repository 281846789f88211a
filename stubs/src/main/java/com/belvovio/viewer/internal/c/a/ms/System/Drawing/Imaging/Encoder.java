// Stand-in for an absent class of the bundled engine: the runtime's image Encoder parameter
// category.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging;

import com.belvovio.viewer.internal.c.a.ms.System.Guid;

/**
 * A category of encoder parameter.
 */
public final class Encoder {
    /**
     * The quality of a lossy encoder, 0..100.
     */
    public static final Encoder Quality = new Encoder(new Guid("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb"));

    private final Guid guid;

    /**
     * Creates the category of the GUID.
     */
    public Encoder(final Guid guid) {
        this.guid = guid;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Encoder && ((Encoder) o).guid.equals(this.guid);
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }
}
