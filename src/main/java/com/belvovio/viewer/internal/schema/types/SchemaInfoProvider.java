/*
 * Read-only view of a particle's minimum occurrence, nillability, empty content, and its complex
 * content, type content, element and group declarations.
 */
package com.belvovio.viewer.internal.schema.types;

public interface SchemaInfoProvider {

    int getMinOccurs();
    boolean isNillable();
    boolean isEmptyContent();
    ComplexTypeContent getComplexContent();
    TypeContent getTypeContent();
    ElementDeclaration getElementDeclaration();
    GroupDeclaration getGroupDeclaration();

}
