/*
 * Plain holder for three independent strings (title, subtitle and description), each null until
 * set; the setters store whatever they receive without checks.
 */
package com.belvovio.viewer.internal.shapes3;

class StringTriple {
    private String title;
    private String subtitle;
    private String description;

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String value) {
        this.subtitle = value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }
}
