/*
 * Reads a spreadsheet package from a stream into a Workbook. write opens the package with an
 * interruption handler bound to the guard and sets the file format from the workbook part's
 * content type. It then consumes any digital signature origin relationships and reads external
 * links, styles, the workbook part, the calc chain and document properties in that order, each
 * through a reader sharing one RenderContext2. writeRelationships runs last and hands the
 * remaining package parts and their relationships to the workbook's model.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManager;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DigitalSignatureOriginPart;
import com.belvovio.viewer.internal.shapes3.common.contenttypes.PackageContext;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipsContentType;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.text.support.AbstractHandler;

import java.util.Iterator;

class WorkbookWriter {
    /**
     * Shared by every reader created in one write call and set at the start of write.
     */
    private RenderContext2 context;
    private RelationshipOwnerPart owner;

    public final void write(final Workbook workbook, AsyncStream sourceStream, BlobManager bm,
                            final LockGuard guard) {
        // The handler calls guard.throwIfLocked, so reading the package can be stopped through the
        // guard; its id combines the guard's identity hash with a fixed string.
        PackageContext document = new PackageContext(sourceStream, new AbstractHandler() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(guard) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
            }

            @Override
            public void handle() {
                guard.throwIfLocked();
            }
        });
        this.context = new RenderContext2(workbook, bm, guard);
        this.owner = document.getWorkbookPart();
        // Content types that are not found map to format index 0.
        workbook.setFileFormat(SpreadsheetContentTypes.getIndexOrDefault(this.owner.getContentType().getContentType(),
                0));
        this.applyKxIfNeeded(document, workbook.getReferenceCache());
        this.readExternalLinks(document, workbook);
        this.readStyleSheet(document, workbook);
        this.readWorkbookPart(document, workbook);
        this.readCalcChain(document, workbook);
        this.readDocumentProperties(document, workbook);
        this.writeRelationships(document, workbook, this.context);

    }

    private void applyKxIfNeeded(PackageContext document, KxHolder kx) {
        Relationship[] relationships = document.getRootRelationships().findRelationships(
                DigitalSignatureOriginPart.DIGITAL_SIGNATURE_ORIGIN_RELATIONSHIP_TYPE);
        // When the root has a digital signature origin relationship, applyKx runs on the reference
        // cache and all such relationships are removed from the root.
        if (relationships.length > 0) {
            kx.applyKx();
            document.getRootRelationships().removeRelationships(
                    DigitalSignatureOriginPart.DIGITAL_SIGNATURE_ORIGIN_RELATIONSHIP_TYPE);
        }

    }

    private void readExternalLinks(PackageContext document, Workbook workbook) {
        // Optional parts are read only when present; the workbook part is always read.
        if (document.getExternalLinks() != null) {
            new ExternalLinkReader(document.getExternalLinks(), this.context)
                    .read(workbook);
        }

    }

    private void readStyleSheet(PackageContext document, Workbook workbook) {
        if (document.getStyleSheetPart() != null) {
            new StyleSheetSerializer(document.getStyleSheetPart(), this.context)
                    .readStyleSheet(workbook);
        }

    }

    private void readWorkbookPart(PackageContext document, Workbook workbook) {
        new WorkbookSerializer(document.getWorkbookPart(), this.context)
                .readWorkbook(workbook);
    }

    private void readCalcChain(PackageContext document, Workbook workbook) {
        if (document.getCalcChainPart() != null)
        {
            new CalcChainReader(document.getCalcChainPart(), this.context).readParts(workbook);
        }
    }

    /**
     * All three property kinds write into the same metadata object of the workbook's model.
     */
    private void readDocumentProperties(PackageContext document, Workbook workbook) {
        if (document.getCorePropertiesPart() != null) {
            new CorePropertiesHandler(document.getCorePropertiesPart(), this.context)
                    .readCoreProperties(
                            workbook.getDataValidations().getMetadata());
        }
        if (document.getAppPropertiesPart() != null) {
            new PresentationPropertiesWriter(document.getAppPropertiesPart(), this.context)
                    .readAppProperties(
                            workbook.getDataValidations().getMetadata());
        }
        if (document.getCustomPropertiesPart() != null) {
            new CustomPropertiesSerializer(document.getCustomPropertiesPart(), this.context)
                    .readCustomProperties(
                            workbook.getDataValidations().getMetadata());
        }
    }

    /**
     * Copies parts into the model in three passes: parts not yet dirty, other than relationship
     * parts, are added with their bytes, types and relationships; the workbook part's
     * relationships go to the model's elements; and each part's relationships go to the pending
     * queue of the worksheet the style cache holds under that part name.
     */
    static void writeRelationships(PackageContext document, Workbook workbook, RenderContext2 context) {
        DiagramModel model = workbook.getDataValidations();
        for (RelationshipOwnerPart part : document.getAllParts()) {
            if (part.isDirty() || TypeUtil.isInstance(part.getContentType(), RelationshipsContentType.class)) continue;
            // A part without a relationship type is added with an empty string in its place.
            model.getOwner()
                    .addPart(
                            part.getPartName(), part.getBytes(),
                            part.getContentType().getContentType(),
                            part.getContentType().getRelationshipType() != null ? part.getContentType().getRelationshipType()
                                    .getContentType() : "",
                            part.getRelationships());
            // Marking the part dirty keeps a later call from adding it twice.
            part.setDirty(true);
        }
        for (Relationship relationship : document.getWorkbookPart().getRelationships().getItems()) {
            WorkbookWriter.addExternalTarget(model, model.getElements(), relationship);
        }
        ItemList partList = new ItemList();
        for (RelationshipOwnerPart part : document.getPartsArray()) {
            partList.addItem(part);
        }
        Iterator iterator = partList.getIterator();
        try {
            while (iterator.hasNext()) {
                RelationshipOwnerPart part = (RelationshipOwnerPart) iterator.next();
                // Each part name must map to a Worksheet in the style cache, or the cast fails.
                RenderState state = ((Worksheet) (AbstractSheet) context.getStyleCache().get_Item(part.getPartName())).getFormatting();
                for (Relationship relationship : part.getRelationships().getItems()) {
                    WorkbookWriter.addExternalTarget(model, state.getPendingQueue(), relationship);
                }
            }
        } finally {
            // The iterator is disposed even when a lookup throws, if it is Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Adds the same FontSpec of the relationship's id, source, target and mode in both branches; a
     * matching embedded resource with an empty base URI also takes the source path as its base.
     */
    private static void addExternalTarget(DiagramModel model, ItemList<FontSpec> targets,
                                          Relationship relationship) {
        EmbeddedResource resource = model.getOwner().findEmbedded(relationship.getTarget());
        if (resource != null) {
            if (StringUtil.isEmpty(resource.getBaseUri())) {
                resource.setBaseUri(relationship.getSourcePath());
            }
            targets.addItem(new FontSpec(relationship.getRelId(), relationship.getSourcePath(), relationship.getTarget(),
                    relationship.getTargetMode()));
        } else {
            targets.addItem(new FontSpec(relationship.getRelId(), relationship.getSourcePath(), relationship.getTarget(),
                    relationship.getTargetMode()));
        }
    }
}
