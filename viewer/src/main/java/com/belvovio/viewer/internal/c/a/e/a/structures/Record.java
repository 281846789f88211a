/*
 * Abstract root of every record; its package-private apply hook does nothing.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public abstract class Record extends com.belvovio.viewer.internal.c.a.e.a.structures.BaseObject {

    void apply(Object object) {
    }
}
