/*
 * Base for parts that share one class-level schema set built at class initialization;
 * getSchemaValidator is final, so subclasses can't replace it.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public abstract class DefaultSchemaPart extends PresentationPartBase
{
    public static final String[] schemaFileNames = {
        ""
    };

    public static final XmlSchemaSet SCHEMAS = createValidator(schemaFileNames);

    @Override
    public final XmlSchemaSet getSchemaValidator()
    {
        return SCHEMAS;
    }
}
