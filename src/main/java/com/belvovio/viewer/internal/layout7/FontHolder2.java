/*
 * Adds to FontProperties a SectionSettings2 font reference, which starts as null, and an enabled
 * flag, which the constructor sets to true before any setter runs.
 */
package com.belvovio.viewer.internal.layout7;

class FontHolder2 extends FontProperties {
    private SectionSettings2 font;

    final SectionSettings2 getFont() {
        return this.font;
    }

    final void setFont(final SectionSettings2 value) {
        this.font = value;
    }

    private boolean enabled;

    final boolean isEnabled() {
        return this.enabled;
    }

    final void setEnabled(final boolean value) {
        this.enabled = value;
    }

    FontHolder2() {
        this.enabled = true;
    }
}
