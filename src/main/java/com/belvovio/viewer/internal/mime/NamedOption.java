/*
 * Option type adding a read-only label and enabled flag to LoadOptions2; construction sets the
 * inherited settings to ProtectionLevel.getMinimum().
 */
package com.belvovio.viewer.internal.mime;

public class NamedOption extends LoadOptions2 {
    private String label;
    private boolean enabled;

    public NamedOption() {
        settings = ProtectionLevel.getMinimum();
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
