/*
 * Holds one ReferenceSource, fixed at construction and never exposed.
 */
package com.belvovio.viewer.internal.shapes3;

public final class ReferenceHolder {
    private final ReferenceSource wrapped;

    ReferenceHolder(ReferenceSource wrapped) {
        this.wrapped = wrapped;
    }
}
