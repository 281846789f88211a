/*
 * Builds an element record from two inputs. It resolves the object's own identifier and its three
 * reference lists through the resolver, then packs them with the body, the class id value and the
 * given context.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.ObjectDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class DefaultContainerFactory implements ContainerFactory {
    @Override
    public ElementRecord create(ObjectDeclaration declaration, ObjectSpaceObjectPropSet body, ObjectId context, IdentifierResolver resolver) {
        ObjectId selfId = resolver.resolveIdentifier(declaration.getObjectId().copy());

        // Object references are read only when the declaration flag says they exist. Otherwise the
        // list stays empty and the property set's list is never touched; the same rule applies to
        // the next list.
        List<ObjectId> oids = new List<ObjectId>();
        if (declaration.getHasOidReferences()) {
            for (CompactId oid : body.getOids().getItems()) {
                oids.addItem(resolver.resolveIdentifier(oid.copy()));
            }
        }

        List<ObjectId> osids = new List<ObjectId>();
        if (declaration.getHasOsidReferences()) {
            for (CompactId osid : body.getOsids().getItems()) {
                osids.addItem(resolver.resolveIdentifier(osid.copy()));
            }
        }

        // Context ids depend on a null check of the property set rather than on a declaration
        // flag. An absent list therefore also yields an empty list.
        List<ObjectId> contextIds = new List<ObjectId>();
        if (body.getContextIds() != null) {
            for (CompactId contextId : body.getContextIds().getItems()) {
                contextIds.addItem(resolver.resolveIdentifier(contextId.copy()));
            }
        }
        return new ElementRecord(selfId, body.getBody(), declaration.getClassId().getValue(), context, oids, osids, contextIds);
    }
}
