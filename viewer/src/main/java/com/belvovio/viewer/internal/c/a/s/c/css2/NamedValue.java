/*
 * Mutable pair of a name and a boxed `Long` position; both start as null and have no checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class NamedValue {
    private String name;
    private Long position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }
}
