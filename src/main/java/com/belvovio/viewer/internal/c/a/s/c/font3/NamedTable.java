/*
 * Table base that adds a name, fixed at construction, alongside its offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public abstract class NamedTable extends TableBase2 {
    protected final String name;

    public NamedTable(long offset, String name) {
        super(offset);
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
