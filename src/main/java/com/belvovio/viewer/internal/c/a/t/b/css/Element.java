/*
 * Base for the visited node types, carrying a resource stream, a hidden flag, a class name, a
 * style value and an extra string. Visitors fill the resource and style value, in some cases from
 * the class name.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.core.shared.render.lib.io.Stream;

public class Element {

    private Stream resource;
    private boolean hidden;
    private String className;
    private String styleValue;
    private String extra;

    public final Stream getResource() {
        return resource;
    }

    public final void setResource(Stream value) {
        resource = value;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    public final String getClassName() {
        return className;
    }

    public final void setClassName(String value) {
        className = value;
    }

    public final String getStyleValue() {
        return styleValue;
    }

    public final void setStyleValue(String value) {
        styleValue = value;
    }

    public final String getExtra() {
        return extra;
    }

    /**
     * Hidden elements have their resource closed and others have it disposed; a resource must be
     * set first, since a null one fails here.
     */
    public final void render() {
        if (isHidden()) {
            getResource().close();
        } else {
            getResource().dispose();
        }
    }
}
