/*
 * Abstract base for presentation comment part types that adds only the pml-comments.xsd validator,
 * built once at class load; getSchemaValidator is final, so every subclass returns this same
 * shared set.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public abstract class PresentationCommentsPart extends AbstractSchemaPart {

    public static final String[] presentationCommentsSchemaNames;

    public static final XmlSchemaSet presentationCommentsSchemaSet;

    public PresentationCommentsPart() {}

    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return presentationCommentsSchemaSet;
    }

    static {
        presentationCommentsSchemaNames = new String[]{"pml-comments.xsd"};
        presentationCommentsSchemaSet = createValidator(presentationCommentsSchemaNames);
    }
}
