// Stand-in for an absent class of the bundled engine: a source of the messages of a mail storage.
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.d;

/**
 * Message source of a storage.
 */
public abstract class cF {
    /** The messages. */
    public abstract d<aX> eKe();

    /** Releases the storage. */
    public abstract void dispose();
}
