/*
 * Field handler whose process step does nothing at all.
 */
package com.belvovio.viewer.internal.layout7;

final class NoOpBlock extends ChildHandler {
    NoOpBlock(Field2 field) {
        super(field);
    }

    @Override
    final void process() {
    }
}
