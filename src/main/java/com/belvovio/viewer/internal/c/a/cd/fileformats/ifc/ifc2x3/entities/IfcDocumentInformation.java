/*
 * Models a document's metadata record with seventeen stored attributes, held by plain getter and
 * setter pairs, plus two lookups that find the relationship objects linking this record to other
 * records. The stored attributes only hold references. The lookups compute their answer on each
 * call by asking the owning model, obtained from getModel(), to findAll relationships of the
 * relationship class, filtered by a predicate. isPointedTo finds relationships that list this
 * record among their related documents, while isPointer finds those that name it as the relating
 * document. Both lookups read state kept on the relationship objects, not on this class.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcActorSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcDocumentConfidentialityEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcDocumentStatusEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// The IfcDocumentInformation entity defines a set of documentation attributes, such as the document identifier, name, revision, owner, editors, creation time and descriptive attributes.
/// </summary>
public class IfcDocumentInformation extends IfcEntity {
    /**
     * Every field starts null and each getter hands back exactly what was stored, so callers must
     * be ready for null on any attribute that was never set.
     */
    private IfcIdentifier documentId;
    private IfcLabel name;
    private IfcText description;
    /**
     * IfcDocumentReference.getReferenceToDocument searches this collection on every record to find
     * the records that list a given reference.
     */
    private IfcCollection<IfcDocumentReference> documentReferences;
    private IfcText purpose;
    private IfcText intendedUse;
    private IfcText scope;
    private IfcLabel revision;
    private IfcActorSelect documentOwner;
    private IfcCollection<IfcActorSelect> editors;
    private IfcDateAndTime creationTime;
    private IfcDateAndTime lastRevisionTime;
    /**
     * The format entity is held by reference, not copied, so later changes made to it through its
     * own setters are visible through this record.
     */
    private IfcDocumentElectronicFormat electronicFormat;
    private IfcCalendarDate validFrom;
    private IfcCalendarDate validUntil;
    private IfcDocumentConfidentialityEnum confidentiality;
    private IfcDocumentStatusEnum status;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getDocumentId")
    public final IfcIdentifier getDocumentId() {
        return documentId;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setDocumentId")
    public final void setDocumentId(IfcIdentifier value) {
        documentId = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getName")
    public final IfcLabel getName() {
        return name;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setName")
    public final void setName(IfcLabel value) {
        name = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getDescription")
    public final IfcText getDescription() {
        return description;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setDescription")
    public final void setDescription(IfcText value) {
        description = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @TypeMapped(type = IfcDocumentReference.class)
    @MemberName("getDocumentReferences")
    public final IfcCollection<IfcDocumentReference> getDocumentReferences() {
        return documentReferences;
    }

    @Ordered(order = 7)
    @Deprecatable
    @TypeMapped(type = IfcDocumentReference.class)
    @MemberName("setDocumentReferences")
    public final void setDocumentReferences(IfcCollection<IfcDocumentReference> value) {
        // The caller's collection object itself is stored, so later additions or removals on it
        // are seen both by this record and by the reverse lookup in IfcDocumentReference.
        documentReferences = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getPurpose")
    public final IfcText getPurpose() {
        return purpose;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setPurpose")
    public final void setPurpose(IfcText value) {
        purpose = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName("getIntendedUse")
    public final IfcText getIntendedUse() {
        return intendedUse;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName("setIntendedUse")
    public final void setIntendedUse(IfcText value) {
        intendedUse = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName("getScope")
    public final IfcText getScope() {
        return scope;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName("setScope")
    public final void setScope(IfcText value) {
        scope = value;
    }

    @Ordered(order = 14)
    @Deprecatable
    @MemberName("getRevision")
    public final IfcLabel getRevision() {
        return revision;
    }

    @Ordered(order = 15)
    @Deprecatable
    @MemberName("setRevision")
    public final void setRevision(IfcLabel value) {
        revision = value;
    }

    @Ordered(order = 16)
    @Deprecatable
    @MemberName("getDocumentOwner")
    public final IfcActorSelect getDocumentOwner() {
        return documentOwner;
    }

    @Ordered(order = 17)
    @Deprecatable
    @MemberName("setDocumentOwner")
    public final void setDocumentOwner(IfcActorSelect value) {
        documentOwner = value;
    }

    @Ordered(order = 18)
    @Deprecatable
    @TypeMapped(type = IfcActorSelect.class)
    @MemberName("getEditors")
    public final IfcCollection<IfcActorSelect> getEditors() {
        return editors;
    }

    @Ordered(order = 19)
    @Deprecatable
    @TypeMapped(type = IfcActorSelect.class)
    @MemberName("setEditors")
    public final void setEditors(IfcCollection<IfcActorSelect> value) {
        editors = value;
    }

    @Ordered(order = 20)
    @Deprecatable
    @MemberName("getCreationTime")
    public final IfcDateAndTime getCreationTime() {
        return creationTime;
    }

    @Ordered(order = 21)
    @Deprecatable
    @MemberName("setCreationTime")
    public final void setCreationTime(IfcDateAndTime value) {
        creationTime = value;
    }

    @Ordered(order = 22)
    @Deprecatable
    @MemberName("getLastRevisionTime")
    public final IfcDateAndTime getLastRevisionTime() {
        return lastRevisionTime;
    }

    @Ordered(order = 23)
    @Deprecatable
    @MemberName("setLastRevisionTime")
    public final void setLastRevisionTime(IfcDateAndTime value) {
        lastRevisionTime = value;
    }

    @Ordered(order = 24)
    @Deprecatable
    @MemberName("getElectronicFormat")
    public final IfcDocumentElectronicFormat getElectronicFormat() {
        return electronicFormat;
    }

    @Ordered(order = 25)
    @Deprecatable
    @MemberName("setElectronicFormat")
    public final void setElectronicFormat(IfcDocumentElectronicFormat value) {
        electronicFormat = value;
    }

    @Ordered(order = 26)
    @Deprecatable
    @MemberName("getValidFrom")
    public final IfcCalendarDate getValidFrom() {
        return validFrom;
    }

    @Ordered(order = 27)
    @Deprecatable
    @MemberName("setValidFrom")
    public final void setValidFrom(IfcCalendarDate value) {
        validFrom = value;
    }

    @Ordered(order = 28)
    @Deprecatable
    @MemberName("getValidUntil")
    public final IfcCalendarDate getValidUntil() {
        return validUntil;
    }

    @Ordered(order = 29)
    @Deprecatable
    @MemberName("setValidUntil")
    public final void setValidUntil(IfcCalendarDate value) {
        validUntil = value;
    }

    @Ordered(order = 30)
    @Deprecatable
    @MemberName("getConfidentiality")
    public final IfcDocumentConfidentialityEnum getConfidentiality() {
        return confidentiality;
    }

    @Ordered(order = 31)
    @Deprecatable
    @MemberName("setConfidentiality")
    public final void setConfidentiality(IfcDocumentConfidentialityEnum value) {
        confidentiality = value;
    }

    @Ordered(order = 32)
    @Deprecatable
    @MemberName("getStatus")
    public final IfcDocumentStatusEnum getStatus() {
        return status;
    }

    @Ordered(order = 33)
    @Deprecatable
    @MemberName("setStatus")
    public final void setStatus(IfcDocumentStatusEnum value) {
        status = value;
    }

    /**
     * Takes order 34 but has no setter. The result is derived on each call, so it reflects the
     * model's current relationships, at the cost of a model query every time it is read.
     */
    @Ordered(order = 34)
    @MemberName("isPointedTo")
    public final IfcCollection<IfcDocumentInformationRelationship> isPointedTo() {
        // The anonymous predicate refers to the record as IfcDocumentInformation.this, because a
        // bare this inside the predicate would mean the predicate object itself.
        return getModel().findAll(IfcDocumentInformationRelationship.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean isRelatedToThis(IfcDocumentInformationRelationship i) {
                // Membership is tested with contains. For example, a relationship whose related
                // documents are [B, this] matches, while one with [B, C] does not.
                return i.getRelatedDocuments().contains(IfcDocumentInformation.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object i) {
                // The cast assumes every candidate passed in is a relationship; any other object
                // raises ClassCastException here.
                return isRelatedToThis((IfcDocumentInformationRelationship) i);
            }
        });
    }

    /**
     * The converse of isPointedTo: it matches on the single relating document rather than on
     * membership in the related list.
     */
    @Ordered(order = 35)
    @MemberName("isPointer")
    public final IfcCollection<IfcDocumentInformationRelationship> isPointer() {
        return getModel().findAll(IfcDocumentInformationRelationship.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean isRelatingThis(IfcDocumentInformationRelationship i) {
                // Calls equals on the relationship's relating document, with this record as the
                // argument, so the result follows that object's equals. For example, a
                // relationship that relates this record to [X] is returned here, and the same
                // relationship appears in X's isPointedTo result.
                return i.getRelatingDocument().equals(IfcDocumentInformation.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object i) {
                // The same cast-and-delegate step as in isPointedTo, here feeding isRelatingThis.
                return isRelatingThis((IfcDocumentInformationRelationship) i);
            }
        });
    }
}
