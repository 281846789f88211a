package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.RawData;

/**
 * Represents an entity capable of supplying a trailer payload.
 */
interface TrailerSource {
    RawData getPayload();
}
