/*
 * Declares the single step that turns an object's declaration and property set into an element
 * record, with compact identifiers resolved through the supplied resolver.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.ObjectDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public interface ContainerFactory {
    ElementRecord create(ObjectDeclaration declaration, ObjectSpaceObjectPropSet body, ObjectId context, IdentifierResolver resolver);
}
