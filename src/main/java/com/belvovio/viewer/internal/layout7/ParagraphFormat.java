/*
 * Extends the font properties with a paragraph attribute map, tab data, a scale, a level and a
 * locked flag. cloneOrDefault merges a default map with this paragraph's map without changing
 * either one.
 */
package com.belvovio.viewer.internal.layout7;

class ParagraphFormat extends FontProperties {
    private AttributeMap paragraph;
    /**
     * Starts as an empty object, but setTabs can replace it with anything, including null.
     */
    private PageBreakBox tabs = new PageBreakBox();
    private double scale = 0d;
    private int level;
    private boolean locked;

     // Returns a copy of the given format with this paragraph's own format applied to it,
     // a copy of this paragraph's format, or a new empty map when neither is set.
     final AttributeMap cloneOrDefault(AttributeMap defaultFormat) {
         AttributeMap result = null;
         // The default is copied first, so applying this paragraph's map does not change the
         // caller's map.
         if (defaultFormat != null)
             result = (AttributeMap)defaultFormat.copy();
         if (this.paragraph != null) {
             if (result == null)
                 result = (AttributeMap)this.paragraph.copy();
             else
                this.paragraph.applyTo(result);
         }
         if (result != null)
             return result;
         return new AttributeMap();
     }

    final AttributeMap getParagraph() {
        return this.paragraph;
    }

    final void setParagraph(AttributeMap paragraph) {
        this.paragraph = paragraph;
    }

    final PageBreakBox getTabs() {
        return this.tabs;
    }

    final void setTabs(PageBreakBox tabs) {
        this.tabs = tabs;
    }

    final double getScale() {
        return this.scale;
    }

    final void setScale(double scale) {
        this.scale = scale;
    }

    final int getLevel() {
        return this.level;
    }

    final void setLevel(int level) {
        this.level = level;
    }

    final boolean isLocked() {
        return this.locked;
    }

    final void setLocked(boolean locked) {
        this.locked = locked;
    }

}
