/*
 * Holds one Resources reference, which is null until set, behind package-private accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.plugin.Resources;

public class ContentContext {

    private Resources resources = null;

    /**
     * The constructor is package-private, so only classes in this package can create or extend
     * this class.
     */
    ContentContext() {
    }

    void setResources(Resources value) {
        this.resources = value;
    }

    Resources getResources() {
        return this.resources;
    }
}
