/*
 * Base for the model records, adding a package-private visit hook whose body does nothing.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public abstract class AbstractRecord extends BaseRecord {
    void visit(Object visitor) {
    }
}
