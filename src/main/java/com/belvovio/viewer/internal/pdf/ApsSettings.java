/*
 * Save options that set their type to OfficeShape.Aps and start enabled.
 */
package com.belvovio.viewer.internal.pdf;

public class ApsSettings extends SaveOptions {
    boolean enabled = true;

    public ApsSettings() {
        type = OfficeShape.Aps;
    }
}
