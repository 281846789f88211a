/*
 * Abstract base for content types validated against the slide schema; the validator is built once
 * per class load and subclasses cannot replace it.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public abstract class PresentationSchema extends SchemaContentType {
    public static final String[] schemaFiles = new String[]{"pml-slide.xsd"};

    public final static XmlSchemaSet schema = createValidator(schemaFiles);

    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return schema;
    }
}
