/*
 * Sized record with no fields of its own, created with code 60.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class ClipRecord3 extends AbstractSizedRecord {
    public ClipRecord3() {
        super(60);
    }
}
