/*
 * Carries one enabled flag, settable only from within this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

public class RenderOptions {
    private boolean enabled;

    void setEnabled(boolean value) {
        this.enabled = value;
    }
}
