/*
 * An IndexedElement built with the fixed argument 4 and no members of its own.
 */
package com.belvovio.viewer.internal.layout7;

final class FourBitBuffer extends IndexedElement {
    FourBitBuffer() {
        super(4);
    }
}
