/*
 * Base for part types tied to XML schemas. Subclasses must supply a validator, and by default they
 * report null settings and are not embedded-only.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

public abstract class SchemaBoundType extends PartType
{
    
    
    public SchemaBoundType()
    {
    }

    public abstract XmlSchemaSet getSchemaValidator();

    /**
     * Returning null instead of an empty map means callers must check for null before reading
     * settings.
     */
    public SortedDictionary2<String, String> getSettings()
    {
        return null;
    }

    public boolean isEmbeddedOnly()
    {
        return false;
    }

    /**
     * Static factory that subclasses call once in their static field initializers to get a
     * validator from schema file names.
     */
    public static XmlSchemaSet createValidator(String[] schemas)
    {
        return null;
    }
}
