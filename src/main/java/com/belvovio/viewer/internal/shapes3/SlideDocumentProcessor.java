/*
 * Loads a presentation package from a stream into an in-memory presentation model. Parts the model
 * does not take over are handed to the render settings as embedded resources. process builds the
 * package reader and a SlideRenderContext, which every later step shares through slideState, then
 * runs a fixed sequence of steps. Those steps cover custom XML, document properties, authors,
 * images, media, table styles, theme, the layout index, the presentation part, extensions,
 * comments, properties, view settings, signatures, leftover parts with their relationship specs,
 * and a final pass over pending shapes. Several steps mark the parts they consume dirty, and
 * writeSlideParts relies on that flag to skip them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractPartReference;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AuthorsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CommentAuthorsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CustomXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CustomXmlPropsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ImagePartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpcException;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationSchema;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipsContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlideMasterPart;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTarget;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AudioMediaTiming;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommonTimeNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FullScreenMedia;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationViewProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTargetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ViewType;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Per-load state lives in the two instance fields, which process overwrites at its start, so one
 * instance should run one process call at a time.
 */
class SlideDocumentProcessor {

    /**
     * Created in process before any step runs; every instance step reads it, so those steps are
     * only valid after that assignment.
     */
    private SlideRenderContext slideState;

    /**
     * The presentation part, set in process; processMediaTargets searches the parts related to it.
     */
    private RelationshipOwnerPart mainPart;

    /**
     * The order of calls matters: writeSlideParts copies every part not yet marked dirty, so it
     * must follow all steps that mark parts dirty, or parts already read into the model would also
     * be stored as raw resources.
     */
    public final void process(Presentation2 presentation, AsyncStream stream, LockGuard lockGuard) {
        try {
            // The handler lets the package reader honour interruption requests while loading.
            PresentationParts2 parts = new PresentationParts2(stream, false, new AbstractHandler() {
                @Override
                public String getDelegateId() {
                    // The id joins the identity hash of this lockGuard with a fixed suffix, so
                    // handlers built for different guards get different ids.
                    return System.identityHashCode(lockGuard) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                }

                @Override
                public void handle() {
                    // An interruption surfaces as a runtime exception thrown from inside the
                    // reader, which the catch at the end of process wraps like any other failure.
                    lockGuard.throwIfLocked();
                }
            });
            // Built before any step because each step reads or writes shared load state through
            // it.
            slideState = new SlideRenderContext(presentation, lockGuard, parts.getPackageSource());
            RenderSettings renderSettings = presentation.getRenderSettings();
            mainPart = parts.getPresentationPart();
            // Maps the main part's content type string to a number, falling back to 0 when the
            // type is not known, and stores it through setPageNumber.
            renderSettings.setPageNumber(PresentationContentTypes.getTypeOrDefault(mainPart.getContentType().getContentType(), 0));
            // Despite its name, this step reads the custom XML parts linked from the presentation
            // part.
            processSlideRelationships(parts, presentation);
            processMasterParts(parts, presentation);
            processMediaTargets(presentation);
            processRelatedParts(parts, presentation);
            processAudioParts(parts, presentation);
            processVideoParts(parts, presentation);
            processDrawingParts(parts, presentation);
            processCommentParts(parts, presentation);
            indexPartsByTarget(parts, slideState);
            processPresentationProps(parts, presentation);
            processPictureParts(parts, presentation);
            processCustomData(parts, presentation);
            // Presentation properties are optional; when present they are read into the model and
            // marked dirty so writeSlideParts does not copy them again.
            RelationshipOwnerPart presProps = parts.getPresProps();
            if (presProps != null) {
                new PresentationPropsSerializer(presProps, slideState).readPresentationPr(presentation);
                presProps.setDirty(true);
            }

            processViewProperties(parts, presentation);
            processDigitalSignatures(parts, presentation, slideState);
            // Runs after every step above that marks parts dirty.
            writeSlideParts(parts, presentation, slideState);
            // Runs last so that pending shapes can be matched against slides and images loaded by
            // the earlier steps.
            finalizeShapes(parts, presentation, slideState);
        } catch (RuntimeException ex) {
            // Package-level OpcException failures become RenderFormatException; any other runtime
            // exception becomes RenderException2, keeping the original as cause.
            if (TypeUtil.isInstance(ex, OpcException.class)) {
                throw new RenderFormatException(ex.getMessage(), ex);
            }

            throw new RenderException2(ex.getMessage(), ex);
        }

    }

    // Checks whether the presentation part declares a modify verifier.
    public static boolean hasModifyVerifier(PresentationParts2 parts) {
        // The part bytes are copied into a fresh buffer and rewound to the start, because the XML
        // reader reads from the stream's current position.
        BufferStream document = new BufferStream();
        document.write(parts.getPresentationPart().getBytes(), 0, parts.getPresentationPart().getBytes().length);
        document.seek(0L, 0);
        // True as soon as an element named exactly p:modifyVerifier is found anywhere after the
        // start, false when the reader reaches the end.
        return XmlReader.create(document).readToFollowing("p:modifyVerifier");
    }

    /**
     * Despite its name, this step handles document properties. Core and extended properties are
     * parsed only when the encryption settings say document properties are encrypted. Both parts
     * are marked dirty whenever present, so writeSlideParts never copies them. Custom properties
     * are always read.
     */
    final void processMasterParts(PresentationParts2 parts, Presentation coreProperties) {
        if (coreProperties.getEncryption().isEncryptDocumentProperties()) {
            processDrawingLinks(parts, coreProperties.getCoreProperties(), slideState);
        }

        if (parts.getCoreProperties() != null) {
            parts.getCoreProperties().setDirty(true);
        }

        if (parts.getExtendedProperties() != null) {
            parts.getExtendedProperties().setDirty(true);
        }

        processEmbeddedObjects(parts, coreProperties.getCoreProperties(), slideState);
    }

    /**
     * Reads the comment-authors part and then the authors part. Only the first related part of
     * each kind is used; any further ones are ignored, and a missing part skips its reader.
     */
    private void processMediaTargets(Presentation presentation) {
        RelationshipOwnerPart[] parts = mainPart.findRelatedPartsOfType(new CommentAuthorsPart());
        if (parts.length > 0) {
            AuthorListPart authorListHandler = new AuthorListPart(parts[0], slideState);
            authorListHandler.readAuthorList(presentation);
        }

        parts = mainPart.findRelatedPartsOfType(new AuthorsPart());
        if (parts.length > 0) {
            AuthorListHandler authorListHandler = new AuthorListHandler(parts[0], slideState);
            authorListHandler.readAuthors(presentation);
        }
    }

    /**
     * For every loaded part, loads each image part it relates to. An image shared by two parts is
     * passed to loadImage once per relating part.
     */
    private void processRelatedParts(PresentationParts2 parts, Presentation presentation) {
        RelationshipOwnerPart[] loadedParts = parts.getLoadedParts();
        int partCount = loadedParts.length;

        for (int partIndex = 0; partIndex < partCount; ++partIndex) {
            RelationshipOwnerPart part = loadedParts[partIndex];
            for (RelationshipOwnerPart subPart : part.findRelatedPartsByRelationshipType(ImagePartBase.relationshipType)) {
                // The lock is checked before each image, so a long run of image loads can be
                // interrupted between images.
                slideState.getOptions().throwIfLocked();
                slideState.loadImage(subPart);
            }
        }

    }

    /**
     * Scans every part in the package, not only related ones, and picks media by a content-type
     * prefix. For example, "audio/mpeg" matches but "video/mp4" does not.
     */
    private void processAudioParts(PresentationParts2 parts, Presentation presentation) {
        for (RelationshipOwnerPart part : parts.getAllParts()) {
            if (StringUtil.startsWith(part.getContentType().getContentType(), "audio/")) {
                slideState.loadMediaShape(part);
            }
        }

    }

    /**
     * Same scan as the audio step, selecting parts whose content type begins with "video/".
     */
    private void processVideoParts(PresentationParts2 parts, Presentation presentation) {
        for (RelationshipOwnerPart part : parts.getAllParts()) {
            if (StringUtil.startsWith(part.getContentType().getContentType(), "video/")) {
                slideState.loadFrame(part);
            }
        }

    }

    /**
     * Table styles are optional; without the part the step returns and the style collection is
     * left as it was.
     */
    private void processDrawingParts(PresentationParts2 parts, Presentation presentation) {
        if (parts.getTableStyles() == null) {
            return;
        }

        TableStyleListPart shapeListProcessor = new TableStyleListPart(parts.getTableStyles(), slideState);
        // The cast requires the presentation to be a Presentation2, which holds when called from
        // process.
        shapeListProcessor.readTableStyles(((Presentation2) presentation).getRenderSettings().getTableStyleCollection());
    }

    private void processCommentParts(PresentationParts2 parts, Presentation presentation) {
        // The theme part is read unconditionally, unlike the optional parts handled by
        // neighbouring steps.
        ThemeHandler processor = new ThemeHandler(parts.getTheme(), slideState);
        processor.readThemes(presentation);
    }

    /**
     * Builds a two-level lookup: slide master target to an inner dictionary of layout part name to
     * layout part. Two layouts both pointing at master1 end up as two entries under the single key
     * for master1. Only each layout's first master relationship is used, and layouts with none are
     * left out.
     */
    static void indexPartsByTarget(PresentationParts2 parts, SlideRenderContext state) {
        for (RelationshipOwnerPart part : parts.getSlideLayouts()) {
            Relationship[] rels = part.getRelationships().findByType(SlideMasterPart.SLIDE_MASTER_TYPE);
            if (rels != null && rels.length > 0) {
                SortedDictionary2 collection = state.getPartLookup();
                // The inner dictionary is created the first time a master target appears, so the
                // lookup below always finds one.
                if (!collection.containsKey(rels[0].getTarget())) {
                    state.getPartLookup().addItem(rels[0].getTarget(), new SortedDictionary2());
                }

                ((SortedDictionary2) collection.get_Item(rels[0].getTarget())).addItem(part.getPartName(), part);
            }
        }

    }

    /**
     * Reads the main presentation part, then adjusts the slide size type for widescreen decks.
     */
    private void processPresentationProps(PresentationParts2 parts, Presentation presentation) {
        PresentationReader reader = new PresentationReader(parts.getPresentationPart(), slideState);
        reader.readPresentation(presentation);
        String idValue = presentation.getCoreProperties().getPresentationFormat();
        // The format is compared after lower-casing, so "WideScreen" and "WIDESCREEN" both match.
        // The size is reset only when the format is non-empty, matches, and the current size
        // matches type 16.
        if (!StringUtil.isEmpty(idValue) && StringUtil.equals("widescreen", StringUtil.toLowerCase(idValue)) && ((SlideSize2) presentation.getPropertyCollection()).matchesSizeType(16)) {
            presentation.getPropertyCollection().setSizeType(16, 0);
        }

    }

    /**
     * Web extensions are optional. When present, the bytes are written into the model and also
     * kept raw in the render settings. A copy of the drawing settings is stored as the VBA
     * project, and the part is marked dirty.
     */
    private void processPictureParts(PresentationParts2 parts, Presentation presentation) {
        if (parts.getWebExtensions() == null) {
            return;
        }

        ResourceWriter binaryDataItemHandler = new ResourceWriter();
        binaryDataItemHandler.writeBytes(parts.getWebExtensions().getBytes(), presentation);
        ((Presentation2) presentation).getRenderSettings().setWebExtensionData(parts.getWebExtensions().getBytes());
        ((Presentation2) presentation).getRenderSettings().setVbaProject(((VbaProject) presentation.getDrawingSettings()).copy());
        parts.getWebExtensions().setDirty(true);
    }

    /**
     * The comments part is not parsed here; its raw bytes are stored in the render settings and
     * the part is marked dirty.
     */
    private void processCustomData(PresentationParts2 parts, Presentation presentation) {
        if (parts.getComments() == null) {
            return;
        }

        ((Presentation2) presentation).getRenderSettings().setCommentData(parts.getComments().getBytes());
        parts.getComments().setDirty(true);
    }

    /**
     * Reads view properties into the model, then copies the last view, the comment visibility and
     * the per-view scales into the document settings.
     */
    private void processViewProperties(PresentationParts2 parts, Presentation presentation) {
        if (parts.getViewProps() == null) {
            return;
        }

        ViewPropertiesPart viewPropHandler = new ViewPropertiesPart(parts.getViewProps(), slideState);
        viewPropHandler.readViewProperties(presentation);
        EventSubscriber viewProps = ((Presentation2) presentation).getRenderSettings().getViewPropertiesSubscriber();
        // Both the subscriber and its target must exist; otherwise only the read above takes
        // effect.
        if (viewProps != null && viewProps.getTarget() != null) {
            PresentationViewProperties2 properties = viewProps.getTarget();
            DocumentSettings viewSettings = presentation.getSettings();
            int lastView = properties.getLastView();
            // Values 0 through 8 map to the same index, so a last view of 3 gives setIndex(3). Any
            // other value, such as 9, throws RenderException2, whose message names the view type.
            switch (lastView) {
                case 0 -> viewSettings.setIndex(0);
                case 1 -> viewSettings.setIndex(1);
                case 2 -> viewSettings.setIndex(2);
                case 3 -> viewSettings.setIndex(3);
                case 4 -> viewSettings.setIndex(4);
                case 5 -> viewSettings.setIndex(5);
                case 6 -> viewSettings.setIndex(6);
                case 7 -> viewSettings.setIndex(7);
                case 8 -> viewSettings.setIndex(8);
                default ->
                        throw new RenderException2(StringUtil.concat("Unknown view type: ", EnumConverter.getName(ViewType.class, lastView)));
            }

            // Showing comments maps to level 1 and hiding them to level 0.
            viewSettings.setLevel(properties.getShowComments() ? (byte) 1 : (byte) 0);
            if (properties.getNormalViewPr() != null) {
                ShapePropertyCopier.copyToModel(((DocumentContext) viewSettings).getSettings(), properties.getNormalViewPr());
            }

            if (properties.getSlideViewPr() != null) {
                // The slide view's scale is applied through the X scale and the notes view's
                // through the Y scale; each is skipped when its view element is absent.
                ChartScaleSync.applyScaleToChart(viewSettings.getScaleX(), properties.getSlideViewPr().getCommonSlideViewPr().getCommonViewPr());
            }

            if (properties.getNotesViewPr() != null) {
                ChartScaleSync.applyScaleToChart(viewSettings.getScaleY(), properties.getNotesViewPr().getCommonNotesViewPr().getCommonViewPr());
            }
        }

    }

    /**
     * Despite its name, this step reads custom XML items. Items whose part has relationships are
     * loaded as text, and the first properties part is read into the loaded item. Items without
     * relationships are only marked dirty.
     */
    private void processSlideRelationships(PresentationParts2 parts, Presentation presentation) {
        for (Relationship relationship : parts.getPresentationPart().getRelationships().findByType(CustomXmlPart.relationshipType)) {
            RelationshipOwnerPart part = relationship.resolvePart();
            if (part.getRelationships() != null) {
                SourceRange reader = slideState.loadText(part);
                Relationship[] propsRelationships = part.getRelationships().findByType(CustomXmlPropsPart.customXmlPropsRelationshipType);
                // Only the first properties relationship is used.
                if (propsRelationships.length > 0) {
                    RelationshipOwnerPart dataPart = propsRelationships[0].resolvePart();
                    // An empty properties part is not parsed, but it is still marked dirty below
                    // so it is not copied as a resource.
                    if (dataPart.getBytes().length > 0) {
                        DataStoreItemHandler dataStoreItemHandler = new DataStoreItemHandler(dataPart, slideState);
                        dataStoreItemHandler.readDataStoreItems(reader);
                    }

                    dataPart.setDirty(true);
                }
            } else {
                part.setDirty(true);
            }
        }

    }

    /**
     * Copies every part not consumed by earlier steps into the embedded resources. It then records
     * relationship specs, globally at depth 0 and per styled part for parts that have a styles
     * entry.
     */
    static void writeSlideParts(PresentationParts2 parts, Presentation presentation, SlideRenderContext state) {
        RenderSettings settings = ((Presentation2) presentation).getRenderSettings();
        for (RelationshipOwnerPart part : parts.getAllParts()) {
            // Presentation-schema parts, dirty parts, relationship parts and any part whose
            // trimmed name starts with "ppt/slide" are skipped. The prefix also covers names such
            // as "ppt/slideLayouts/..." and "ppt/slideMasters/...".
            if (!TypeUtil.isInstance(part.getContentType(), PresentationSchema.class) && !part.isDirty() && !TypeUtil.isInstance(part.getContentType(), RelationshipsContentType.class) && !StringUtil.startsWith(part.getTrimmedName(), "ppt/slide")) {
                // When the content type has no relationship type, an empty string is passed in its
                // place.
                settings.getEmbeddedResources().addResource(part.getPartName(), part.getBytes(), part.getContentType().getContentType(), part.getContentType().getRelationshipType() != null ? part.getContentType().getRelationshipType().getContentType() : "", part.getRelationships());
                // Marking the part dirty keeps later passes over the same parts from adding it
                // twice.
                part.setDirty(true);
            }
        }

        // Only depth 0 records specs from the presentation part and the package root. Depths 1 to
        // 3 record nothing here, and any other depth throws ArgumentOutOfRangeException2.
        switch (state.getDepth()) {
            case 0:
                for (Relationship relationship : parts.getPresentationPart().getRelationships().getAll()) {
                    addFontFromRelationship(settings, settings.getFontSpecs(), relationship);
                }

                for (Relationship relationship : parts.getRootRelationships().getAll()) {
                    addEmbeddedFontFromRelationship(settings, settings.getFontSpecs(), relationship);
                }
                break;
            case 1:
            case 2:
            case 3:
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        // Collects handout masters, layouts, masters, notes slides, notes masters and slides into
        // one list, so that a single loop can record each one's relationships.
        ItemList<RelationshipOwnerPart> partsWithStyles = new ItemList<>();
        for (RelationshipOwnerPart handoutMaster : parts.getHandoutMasters()) {
            partsWithStyles.addItem(handoutMaster);
        }

        for (RelationshipOwnerPart slideLayout : parts.getSlideLayouts()) {
            partsWithStyles.addItem(slideLayout);
        }

        for (RelationshipOwnerPart slideMaster : parts.getSlideMasters()) {
            partsWithStyles.addItem(slideMaster);
        }

        for (RelationshipOwnerPart slideNote : parts.getNotesSlides()) {
            partsWithStyles.addItem(slideNote);
        }

        for (RelationshipOwnerPart handoutNote : parts.getNotesMasters()) {
            partsWithStyles.addItem(handoutNote);
        }

        for (RelationshipOwnerPart slidePart : parts.getSlides()) {
            partsWithStyles.addItem(slidePart);
        }

        Iterator partIterator = partsWithStyles.getEnumerator();

        try {
            while (partIterator.hasNext()) {
                RelationshipOwnerPart partsWithStyle = (RelationshipOwnerPart) partIterator.next();
                // Parts without an entry in the styles-by-name map are skipped. For a part that
                // has one, every relationship is added to that entry's listener list.
                if (state.getStylesByName().containsKey(partsWithStyle.getPartName())) {
                    SeriesFormat chartRecords = ((LayoutNode) (SlideNode) state.getStylesByName().get_Item(partsWithStyle.getPartName())).getMetrics();
                    for (Relationship styleRelationship : partsWithStyle.getRelationships().getAll()) {
                        addFontFromRelationship(settings, chartRecords.getListeners(), styleRelationship);
                    }
                }
            }
        } finally {
            // The iterator is disposed in a finally block when it supports disposal, so this also
            // happens if the loop throws; the same pattern recurs in the loops below.
            if (TypeUtil.isAssignable(partIterator, Disposable.class)) {
                ((Disposable) partIterator).dispose();
            }

        }

    }

    /**
     * Each signature part is read into a new SignatureSettings, appended to the notes collection
     * and marked dirty.
     */
    static void processDigitalSignatures(PresentationParts2 parts, Presentation presentation, SlideRenderContext state) {

        for (RelationshipOwnerPart part : parts.getDigitalSignatures()) {
            SignatureSettings settings = new SignatureSettings();
            new SignatureSerializer(part, state).writeSignatures(settings);
            presentation.getNotesCollection().add(settings);
            part.setDirty(true);
        }

        // The check uses the size of the whole collection, so entries already present before this
        // call also trigger the origin-part and load-options handling.
        if (presentation.getNotesCollection().size() > 0) {
            // The origin part is looked up by fixed name and marked dirty when it exists, so
            // writeSlideParts does not copy it.
            RelationshipOwnerPart originPart = parts.getPart("/_xmlsignatures/origin.sigs");
            if (originPart != null) {
                originPart.setDirty(true);
            }

            PresentationOptions cryptoProvider = ((Presentation2) presentation).getLoadOptions();
            if (cryptoProvider != null) {
                cryptoProvider.resetPresentationFill();
            }
        }

    }

    /**
     * Adds a spec for every relationship, whether or not its target is an embedded resource. When
     * a matching resource has an empty base URI, that URI is first set to the relationship's
     * source path.
     */
    private static void addFontFromRelationship(RenderSettings renderSettings, ItemList<FontSpec> fontsExternal, Relationship relationship) {
        EmbeddedResource embeddedData = renderSettings.getEmbeddedResources().findByTarget(relationship.getTarget());
        if (embeddedData != null) {
            if (StringUtil.isEmpty(embeddedData.getBaseUri())) {
                embeddedData.setBaseUri(relationship.getSourcePath());
            }

            fontsExternal.addItem(new FontSpec(relationship.getRelId(), relationship.getSourcePath(), relationship.getTarget(), relationship.getTargetMode()));
        } else {
            fontsExternal.addItem(new FontSpec(relationship.getRelId(), relationship.getSourcePath(), relationship.getTarget(), relationship.getTargetMode()));
        }

    }

    /**
     * Unlike addFontFromRelationship, a spec is added only when the target matches an embedded
     * resource, and it carries the true flag.
     */
    private static void addEmbeddedFontFromRelationship(RenderSettings renderSettings, ItemList<FontSpec> fontsEmbedded, Relationship relationship) {
        EmbeddedResource embeddedData = renderSettings.getEmbeddedResources().findByTarget(relationship.getTarget());
        if (embeddedData != null) {
            if (StringUtil.isEmpty(embeddedData.getBaseUri())) {
                embeddedData.setBaseUri(relationship.getSourcePath());
            }

            fontsEmbedded.addItem(new FontSpec(relationship.getRelId(), relationship.getSourcePath(), relationship.getTarget(), relationship.getTargetMode(), true));
        }

    }

    /**
     * Runs a type-specific fix-up on each pending shape, then applies pending styles once all
     * shapes are done.
     */
    static void finalizeShapes(PresentationParts2 parts, Presentation presentation, SlideRenderContext state) {
        Iterator entryIterator = state.getPendingEntries().getEnumerator();

        try {
            while (entryIterator.hasNext()) {
                ShapeElement shape0 = (ShapeElement) entryIterator.next();
                // The checks run in order and the first match wins; a shape matching several types
                // gets only the earliest branch.
                if (TypeUtil.isInstance(shape0, ChartShape.class)) {
                    applyShapeStyle((ChartShape) shape0);
                } else if (TypeUtil.isInstance(shape0, SmartArtShape.class)) {
                    layoutTextRuns((SmartArtShape) shape0);
                } else if (TypeUtil.isInstance(shape0, SeriesItem.class)) {
                    bindEffectTargets((SeriesItem) shape0, state.getPresentation());
                } else if (TypeUtil.isInstance(shape0, ConnectorShape.class)) {
                    applyConnectorLinks((ConnectorShape) shape0, state.getPresentation());
                } else if (TypeUtil.isInstance(shape0, SlideTarget.class)) {
                    attachMatchingItems((SlideTarget) shape0, state.getPresentation());
                } else if (TypeUtil.isInstance(shape0, AutoShape.class)) {
                    ((Shape5) shape0).notifyUpdate();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }

        }

        state.applyPendingStyles();
    }

    /**
     * Despite its name, this reads core and extended properties; each is optional and skipped when
     * absent.
     */
    static void processDrawingLinks(PresentationParts2 parts, DocumentProperties2 documentProperties, AbstractPartReference reader) {
        if (parts.getCoreProperties() != null) {
            CorePropertiesHandler coreHandler = new CorePropertiesHandler(parts.getCoreProperties(), reader);
            coreHandler.readCoreProperties(documentProperties);
        }

        if (parts.getExtendedProperties() != null) {
            PresentationPropertiesWriter extendedHandler = new PresentationPropertiesWriter(parts.getExtendedProperties(), reader);
            extendedHandler.readAppProperties(documentProperties);
        }

    }

    /**
     * Despite its name, this reads custom document properties, skipped when that part is absent.
     */
    static void processEmbeddedObjects(PresentationParts2 parts, DocumentProperties2 documentProperties, AbstractPartReference reader) {
        if (parts.getCustomProperties() != null) {
            CustomPropertiesSerializer customHandler = new CustomPropertiesSerializer(parts.getCustomProperties(), reader);
            customHandler.readCustomProperties(documentProperties);
        }

    }

    /**
     * Applies the slide's timing data for this shape to its playback settings. If the slide has no
     * timing record, nothing changes, not even the offset reset below.
     */
    static void layoutTextRuns(SmartArtShape shape) {
        ShapeOrigin parts = ((SmartArtShapeImpl) shape).getCoreShape();
        AnimationTiming2 record = ((LayoutNode) shape.getParentSlide()).getMetrics().getFormat();
        if (record == null) {
            return;
        }

        MediaElement mediaStyle = null;
        FullScreenMedia videoStyle = null;
        float videoVolume = 1.0F;
        ElementHolder[] textRuns = collectTimingNodes(record.getTimeNodeList(), shape);
        // Reset to -1 before the loop, so a shape with no targeting timing nodes keeps -1.
        parts.setOffsetX(-1);

        for (ElementHolder textRun : textRuns) {
            // Volume, media settings and offset are recomputed for each node, so the values from
            // the last node are the ones that remain.
            videoVolume = 1.0F;
            videoStyle = TypeUtil.cast(textRun.getElement(), FullScreenMedia.class);
            if (videoStyle != null) {
                videoVolume = AnimationTimelineLoader.parseSeconds(videoStyle.getMediaTiming().getCommonTiming().getRepeatCount());
                shape.setHideAtShowing(!videoStyle.getMediaTiming().isShowWhenStopped());
                // The repeat count is parsed as seconds; looping is on only when it parses to
                // positive infinity.
                shape.setLooping(videoVolume == Float.POSITIVE_INFINITY);
                shape.setFullScreenMode(videoStyle.isFullScreen());
                // Fill mode 0 turns rewind-on-stop on; any other fill mode turns it off.
                shape.setRewindOnStop(videoStyle.getMediaTiming().getCommonTiming().getFillMode() == 0);
                if (videoStyle.getMediaTiming().isMute()) {
                    // Mute forces level 0, a level percentToLevel never returns for an unmuted
                    // volume.
                    shape.setVolumeLevel(0);
                } else {
                    shape.setVolumeLevel(percentToLevel(videoStyle.getMediaTiming().getVolume()));
                }
            }

            ItemList<Fill> textParts = new ItemList<>();
            Iterator sequenceIterator = shape.getParentSlide().getTimeline().getInteractiveSequences().getEnumerator();

            try {
                while (sequenceIterator.hasNext()) {
                    ShapeTextRunCollection sequence = (ShapeTextRunCollection) sequenceIterator.next();
                    for (Fill runStyle : sequence.findRuns(shape)) {
                        textParts.addItem(runStyle);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(sequenceIterator, Disposable.class)) {
                    ((Disposable) sequenceIterator).dispose();
                }

            }

            // Main-sequence runs are preferred; interactive runs get the repeat count only when
            // the main sequence has none for this shape.
            Fill[] images = shape.getParentSlide().getTimeline().getMainSequence().findRuns(shape);
            if (images.length > 0) {
                applyScaleToImages(images, videoVolume);
            } else {
                applyScaleToImages((Fill[]) textParts.toArray(new Fill[0]), videoVolume);
            }

            // Exactly one main-sequence run with no interactive runs derives the offset from the
            // media node. Exactly one interactive run gives 1. Any other mix leaves the offset
            // unchanged for this node.
            if (images.length == 1 && textParts.size() == 0) {
                if (videoStyle != null) {
                    // The slide number is masked to its unsigned 32-bit value, so a stored -1
                    // becomes 4294967295 and does not match 999.
                    if ((videoStyle.getMediaTiming().getSlideNumber() & 4294967295L) == 999L) {
                        parts.setOffsetX(2);
                    } else {
                        // Trigger type 1 gives offset 3 and any other trigger type gives 0.
                        parts.setOffsetX(images[0].getTiming().getTriggerType() == 1 ? 3 : 0);
                    }
                } else {
                    parts.setOffsetX(0);
                }
            } else if (textParts.size() == 1) {
                parts.setOffsetX(1);
            }

            if (videoStyle == null) {
                // A node that is not full-screen media sets the level to -1, overriding any level
                // set by an earlier node.
                shape.setVolumeLevel(-1);
            }
        }

    }

    /**
     * Links the shape to the slide whose id equals its target id; if several slides match, the
     * last one seen wins.
     */
    private static void attachMatchingItems(SlideTarget shape, Presentation2 presentation) {
        Iterator slideIterator = presentation.getSlideCollection().getEnumerator();

        try {
            while (slideIterator.hasNext()) {
                ShapeBase temp = (ShapeBase) slideIterator.next();
                if (((SlideElement2) shape).getTargetSlideId() == ((Slide3) temp).getSlideId()) {
                    ((SlideElement2) shape).setTargetSlide(temp);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(slideIterator, Disposable.class)) {
                ((Disposable) slideIterator).dispose();
            }

        }

    }

    /**
     * Assigns the image-collection layer whose style GUID equals the connector's, along with that
     * layer's brush; the last match wins.
     */
    private static void applyConnectorLinks(ConnectorShape connector, Presentation2 imageCollection) {
        Iterator layerIterator = imageCollection.getImageCollection().getEnumerator();

        try {
            while (layerIterator.hasNext()) {
                ShapeLayer2 temp = (ShapeLayer2) layerIterator.next();
                if (StyleGuid.areEqual(connector.getStyleGuid(), ((NamedElement) temp).getStyleGuid())) {
                    connector.setLayer(temp);
                    connector.setBrush(temp.getBrush());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(layerIterator, Disposable.class)) {
                ((Disposable) layerIterator).dispose();
            }

        }

    }

    /**
     * For every series, assigns the layer whose style GUID equals the series' GUID; the last
     * matching layer wins for each series.
     */
    private static void bindEffectTargets(SeriesItem heatmapSeries, Presentation2 imageCollection) {
        Iterator layerIterator = imageCollection.getImageCollection().getEnumerator();

        try {
            while (layerIterator.hasNext()) {
                ShapeLayer2 temp = (ShapeLayer2) layerIterator.next();
                Iterator seriesIterator = heatmapSeries.getSeries().getEnumerator();

                try {
                    while (seriesIterator.hasNext()) {
                        Element5 serie = (Element5) seriesIterator.next();
                        if (StyleGuid.areEqual(((LabelStyle) serie).getStyleGuid(), ((NamedElement) temp).getStyleGuid())) {
                            ((LabelStyle) serie).setLayer(temp);
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(seriesIterator, Disposable.class)) {
                        ((Disposable) seriesIterator).dispose();
                    }

                }
            }
        } finally {
            if (TypeUtil.isAssignable(layerIterator, Disposable.class)) {
                ((Disposable) layerIterator).dispose();
            }

        }

    }

    /**
     * Level 3 gives 0.8, 2 gives 0.5 and 1 gives 0.2; any other value, including 0 and negatives,
     * gives 0.
     */
    static float levelToOpacity(int volume) {
        if (volume == 3) {
            return 0.8F;
        } else if (volume == 2) {
            return 0.5F;
        } else if (volume == 1) {
            return 0.2F;
        } else {
            return 0.0F;
        }
    }


    /**
     * Volumes of 80 or more give 3, from 50 up to 80 give 2, and anything lower gives 1. For
     * example, 65 gives 2 and 0 gives 1; NaN fails both comparisons and also gives 1.
     */
    static int percentToLevel(float volume) {
        if ((double) volume >= 80.0D) {
            return 3;
        } else {
            return (double) volume >= 50.0D ? 2 : 1;
        }
    }

    /**
     * Unlike layoutTextRuns, a missing timing record is replaced with an empty one, so the
     * remaining steps always run.
     */
    static void applyShapeStyle(ChartShape shape) {
        SeriesFormat record0 = ((LayoutNode) shape.getParentSlide()).getMetrics();
        if (record0.getFormat() == null) {
            record0.setFormat(new AnimationTiming2());
        }

        MediaElement mediaStyle = null;
        FullScreenMedia videoStyle = null;
        AudioMediaTiming mediaTiming = null;
        float videoVolume = 1.0F;
        ElementHolder[] timeNodes = collectTimingNodes(record0.getFormat().getTimeNodeList(), shape);

        // The last media or full-screen node decides mediaTiming. mediaStyle keeps the last
        // MediaElement even when a later full-screen node supplies the timing.
        for (ElementHolder timeNode : timeNodes) {
            if (TypeUtil.isInstance(timeNode.getElement(), MediaElement.class)) {
                mediaStyle = (MediaElement) timeNode.getElement();
                mediaTiming = mediaStyle.getMediaNode();
            } else if (TypeUtil.isInstance(timeNode.getElement(), FullScreenMedia.class)) {
                videoStyle = (FullScreenMedia) timeNode.getElement();
                mediaTiming = videoStyle.getMediaTiming();
            }
        }

        if (mediaTiming != null) {
            videoVolume = AnimationTimelineLoader.parseSeconds(mediaTiming.getCommonTiming().getRepeatCount());
            shape.setHideAtShowing(!mediaTiming.isShowWhenStopped());
            shape.setLooping(videoVolume == Float.POSITIVE_INFINITY);
            ((AudioShape) shape).setHideWhenStopped(mediaTiming.getCommonTiming().getFillMode() == 0);
            if (mediaTiming.isMute()) {
                shape.setVolumeLevel(0);
            } else {
                shape.setVolumeLevel(percentToLevel(mediaTiming.getVolume()));
            }
        }

        ItemList<Fill> textParts = new ItemList<>();
        Iterator sequenceIterator = shape.getParentSlide().getTimeline().getInteractiveSequences().getEnumerator();

        try {
            while (sequenceIterator.hasNext()) {
                ShapeTextRunCollection voice = (ShapeTextRunCollection) sequenceIterator.next();
                for (Fill runStyle : voice.findRuns(shape)) {
                    textParts.addItem(runStyle);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(sequenceIterator, Disposable.class)) {
                ((Disposable) sequenceIterator).dispose();
            }

        }

        Fill[] images = shape.getParentSlide().getTimeline().getMainSequence().findRuns(shape);
        if (images.length > 0) {
            applyScaleToImages(images, videoVolume);
        } else {
            applyScaleToImages((Fill[]) textParts.toArray(new Fill[0]), videoVolume);
        }

        // Start mode is reset to -1 before the play mode is chosen from the run counts, using the
        // same rules as the offset in layoutTextRuns.
        shape.setStartMode(-1);
        if (images.length == 1 && textParts.size() == 0) {
            TypeUtil.cast(shape, AudioShape.class).playMode = images[0].getTiming().getTriggerType() == 1 ? 3 : 0;
        } else if (textParts.size() == 1) {
            TypeUtil.cast(shape, AudioShape.class).playMode = 1;
        }

        if (mediaStyle != null) {
            TypeUtil.cast(shape, AudioShape.class).getAudioState().setNarration(mediaStyle.isNarration());
            // An unsigned slide number above 1, such as 2, turns on playing across slides; 0 and 1
            // leave it unchanged.
            if (mediaTiming != null && (mediaTiming.getSlideNumber() & 4294967295L) > 1L) {
                shape.setPlayAcrossSlides(true);
            }
        }

        // With neither a media nor a full-screen node, the level is -1.
        if (mediaStyle == null && videoStyle == null) {
            shape.setVolumeLevel(-1);
        }

    }

    /**
     * Only fills whose effect type is 4 receive the repeat count; all others are left untouched.
     */
    private static void applyScaleToImages(Fill[] images, float videoVolume) {
        for (Fill texture : images) {
            if (texture.getEffectType() == 4) {
                texture.getTiming().setRepeatCount(videoVolume);
            }
        }
    }

    /**
     * Returns the matching nodes in depth-first order, each node before its descendants; an empty
     * array when none match.
     */
    static ElementHolder[] collectTimingNodes(TimingContainer2 timeNodes, ShapeElement element0) {
        ItemList<ElementHolder> sp = new ItemList<>();
        collectTimingNodesInto(sp, timeNodes, element0);
        return (ElementHolder[]) sp.toArray(new ElementHolder[0]);
    }

    // Walks the timing tree recursively, collecting nodes that target the given shape.
    private static void collectTimingNodesInto(ItemList<ElementHolder> sp, TimingContainer2 timeNodes, ShapeElement element0) {
        // A missing container contributes nothing, which also ends the recursion.
        if (timeNodes == null) return;
        for (int i = 0; i < timeNodes.getChildren().size(); ++i) {
            ElementHolder sub0h = (ElementHolder) timeNodes.getChildren().get_Item(i);
            if (TypeUtil.isInstance(sub0h.getElement(), AnimationTarget.class)) {
                addLinkedTarget(sp, ((AnimationTarget) sub0h.getElement()).getTarget(), sub0h, element0);
            } else if (TypeUtil.isInstance(sub0h.getElement(), MediaElement.class)) {
                addLinkedTarget(sp, ((MediaElement) sub0h.getElement()).getMediaNode().getTargetElement().getTarget(), sub0h, element0);
            } else if (TypeUtil.isInstance(sub0h.getElement(), FullScreenMedia.class)) {
                addLinkedTarget(sp, ((FullScreenMedia) sub0h.getElement()).getMediaTiming().getTargetElement().getTarget(), sub0h, element0);
            }

            // Only nodes whose names are recognised as time-node types are descended into, first
            // through child nodes and then through sub nodes.
            if (AnimationTimelineLoader.isTimeNodeType(sub0h.getName())) {
                CommonTimeNode element1 = AnimationTimelineLoader.getCommonTimeNode(sub0h);
                if (element1 != null) {
                    if (element1.getChildTimeNodes() != null) {
                        collectTimingNodesInto(sp, element1.getChildTimeNodes(), element0);
                    }

                    if (element1.getSubTimeNodes() != null) {
                        collectTimingNodesInto(sp, element1.getSubTimeNodes(), element0);
                    }
                }
            }
        }
    }

    /**
     * Adds sub0h only when the target is an "spTgt" element whose spid text equals the shape's id
     * converted to a string. Elements that are not Shape5 never match.
     */
    private static void addLinkedTarget(ItemList<ElementHolder> sp, ElementHolder spTgt, ElementHolder sub0h, ShapeElement element0) {
        if (spTgt != null && "spTgt".equals(spTgt.getName())) {
            Shape5 shape = TypeUtil.cast(element0, Shape5.class);
            if (shape == null) {
                return;
            }

            if (StringUtil.equals(((ShapeTargetElement) spTgt.getElement()).getSpid(), ValueConverter.toString(shape.getShapeIdCode2()))) {
                sp.addItem(sub0h);
            }
        }

    }

}
