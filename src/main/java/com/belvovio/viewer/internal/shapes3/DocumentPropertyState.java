/*
 * Mutable holder, built on ElementStyleBase, for an enabled flag, a TypedElement of style settings
 * and a DrawingContainer colour scheme; the setters store the references as given, with no checks,
 * and both object fields stay null until set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedElement;

class DocumentPropertyState extends ElementStyleBase {
    private boolean enabled;
    private TypedElement styleSettings;
    private DrawingContainer colorScheme;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final TypedElement getStyleSettings() {
        return this.styleSettings;
    }

    public final void setStyleSettings(TypedElement styleSettings) {
        this.styleSettings = styleSettings;
    }

    public final DrawingContainer getColorScheme() {
        return this.colorScheme;
    }

    public final void setColorScheme(DrawingContainer colorScheme) {
        this.colorScheme = colorScheme;
    }
}
