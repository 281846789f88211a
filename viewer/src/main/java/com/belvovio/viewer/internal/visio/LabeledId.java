/*
 * Mutable holder pairing a name with a boxed Long id; both stay null until their setters run.
 */
package com.belvovio.viewer.internal.visio;

class LabeledId {
    private String name;
    private Long id;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
