/*
 * Adds to the inherited external reference a single derived lookup that finds which document
 * records list this reference in their documentReferences collection.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// The IfcDocumentReference entity defines a reference to a document.
/// </summary>
/// <remarks>The document information entries that list this reference are returned by getReferenceToDocument.</remarks>
public class IfcDocumentReference extends IfcExternalReference {
    @Ordered(order = 0)
    @MemberName("getReferenceToDocument")
    public final IfcCollection<IfcDocumentInformation> getReferenceToDocument() {
        // The answer is recomputed from the model on every call. IfcDocumentReference.this names
        // the reference rather than the anonymous predicate.
        return getModel().findAll(IfcDocumentInformation.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean hasReference(IfcDocumentInformation i) {
                // The null test runs first and && short-circuits, so records whose reference
                // collection was never set are skipped instead of having contains called on them.
                return (!DelegateUtils.areSame(i.getDocumentReferences(), null)) && i.getDocumentReferences().contains(IfcDocumentReference.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object i) {
                return hasReference((IfcDocumentInformation) i);
            }
        });
    }
}
