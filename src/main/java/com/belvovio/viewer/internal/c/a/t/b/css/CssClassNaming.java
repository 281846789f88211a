/*
 * Holds the prefix for generated CSS class names, which defaults to "stl_", and rejects null or
 * empty replacements.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.core.shared.render.system.ArgumentException;
import com.belvovio.viewer.internal.core.shared.render.system.ArgumentNullException;

public class CssClassNaming {
    private String classNamePrefix = "stl_";

    public String getClassNamePrefix() {
        return classNamePrefix;
    }

    public void setClassNamePrefix(String value) {
        if (value == null) {
            throw new ArgumentNullException("value", "CSS Class Name can't be a null.");
        }
        // An empty prefix throws ArgumentException; on either failure the previous prefix is kept.
        if (value.length() == 0) {
            throw new ArgumentException("CSS Class Name can't be an empty.", value);
        }
        classNamePrefix = value;
    }
}
