/*
 * Base for XMP entries: the description is fixed and non-empty, while the value must be non-null
 * at construction and can be changed later.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class XmpValueBase {
    private final String description;
    public String getDescription() {
        return this.description;
    }

    private String value;
    public String getValue() {
        return this.value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    protected XmpValueBase(String value, String description) {
        // The description is checked before the value. An empty value is accepted and only null is
        // rejected, while setValue does no check at all.
        if (StringHelper.isNullOrEmpty(description)) {
            throw new ArgumentNullException2("description");
        }

        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        this.description = description;
        this.value = value;
    }
}
