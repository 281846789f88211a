/*
 * Base for record bodies; isContainer returning true makes Record defer the read.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

abstract class RecordBody extends ObjectReader {
    public abstract int getType();

    public boolean isContainer() {
        return false;
    }
}
