/*
 * Links one relating document record to a collection of related records, with a label naming the
 * relationship kind. These are the objects that IfcDocumentInformation.isPointedTo and isPointer
 * search for. Its accessors only store and return references, so the links are held in one
 * direction here, and the reverse direction exists only as those queries over the model.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// This entity defines how a document relates to other documents: a relating document, the related documents and the type of the relationship.
/// </summary>
public class IfcDocumentInformationRelationship extends IfcEntity {
    /**
     * isPointer compares this field by equals against the record that is asking.
     */
    private IfcDocumentInformation relatingDocument;
    /**
     * isPointedTo calls contains on this collection each time it runs. The stored object is the
     * caller's own collection, not a copy.
     */
    private IfcCollection<IfcDocumentInformation> relatedDocuments;
    private IfcLabel relationshipType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingDocument")
    public final IfcDocumentInformation getRelatingDocument() {
        return relatingDocument;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingDocument")
    public final void setRelatingDocument(IfcDocumentInformation value) {
        relatingDocument = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(type = IfcDocumentInformation.class)
    @MemberName("getRelatedDocuments")
    public final IfcCollection<IfcDocumentInformation> getRelatedDocuments() {
        return relatedDocuments;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(type = IfcDocumentInformation.class)
    @MemberName("setRelatedDocuments")
    public final void setRelatedDocuments(IfcCollection<IfcDocumentInformation> value) {
        relatedDocuments = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getRelationshipType")
    public final IfcLabel getRelationshipType() {
        return relationshipType;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setRelationshipType")
    public final void setRelationshipType(IfcLabel value) {
        relationshipType = value;
    }
}
