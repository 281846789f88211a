/*
 * Base for part types that share one default schema set, built once at class load and returned by
 * a final getter subclasses cannot override.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public abstract class AbstractDefaultPart extends PresentationPartBase {
    public static final String[] DEFAULT_SCHEMA_FILES = {""};
    public static final XmlSchemaSet DEFAULT_SCHEMA = createValidator(DEFAULT_SCHEMA_FILES);

    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return DEFAULT_SCHEMA;
    }
}
