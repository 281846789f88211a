/*
 * Copies embedded resources into a package and links them from an owner part. For each FontSpec,
 * applyShapeRecords looks up a resource by the spec's target. A spec with no cached resource is
 * skipped and leaves no trace. Otherwise insertShapeNode makes sure a part with the resource's
 * name exists, copying the resource's relationships onto it. The spec then either joins the
 * package's root parts or becomes a relationship on the owner part. Both methods dispose their
 * iterators in a finally block when the iterator is Disposable.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CustomPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpcPackage;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;

class ShapeRecordApplier {

    public static void applyShapeRecords(RelationshipOwnerPart relationshipOwnerPart, ResourceCache resourceCache, ItemList<FontSpec> fontSpecs) {
        Iterator<FontSpec> iterator = fontSpecs.iterateItems();
        try {
            while (iterator.hasNext()) {
                FontSpec fontSpec = iterator.next();
                EmbeddedResource resource = resourceCache.findResource(fontSpec.getTarget());
                if (resource != null) {
                    insertShapeNode(relationshipOwnerPart.getPackage(), resource);
                    // Root records reference the inserted part directly instead of adding a relationship
                    if (fontSpec.isRootPart()) {
                        // The lookup by resource name finds the part either created just above or
                        // already present in the package before this call.
                        relationshipOwnerPart.getPackage().getRootParts().append(relationshipOwnerPart.getPackage().getPart(resource.getName()));
                    } else {
                        // This uses the spec's own id, type, target and mode. Unlike
                        // insertShapeNode, it does not create the relationship collection first.
                        relationshipOwnerPart.getRelationships().add(fontSpec.getId(), fontSpec.getType(), fontSpec.getTarget(), fontSpec.getTargetMode());
                    }
                }
            }
        } finally {
            // Because this runs in finally, the iterator is disposed even when an insert or add
            // throws partway through the loop.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public static void insertShapeNode(OpcPackage opcPackage, EmbeddedResource resource) {

        // An existing part with the same name is kept as is. No content, name registration or
        // relationships are copied, so a repeated call with one resource adds nothing.
        if (opcPackage.getPart(resource.getName()) == null) {
            RelationshipOwnerPart part = opcPackage.createPart(resource.getName(), null, new CustomPart(resource.getContentType(), resource.getContent()), resource.getOptions());
            opcPackage.registerPartName(part.getPartName());
            if (resource.getRelationships() != null) {
                Iterator<Relationship> iterator = resource.getRelationships().iterateRelationships();
                try {
                    while (iterator.hasNext()) {
                        Relationship rel = iterator.next();
                        // The collection is created on the first copied relationship, so nothing
                        // here creates it when the resource has no relationships.
                        if (part.getRelationships() == null) {
                            part.createRelationships();
                        }
                        part.getRelationships().add(rel.getId(), rel.getType(), rel.getTarget(), rel.getTargetMode());
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
    }
}
