/*
 * Builds a package of presentation parts from an in-memory presentation and saves it to a stream
 * as a zip archive. A single shared SlideExportContext, created in write, carries file-name maps,
 * part maps and counters through every helper. Control runs top-down: the presentation part and
 * document-level parts first, then slide names, masters and layouts, the notes and handout
 * masters, slides with their notes and comments, the presentation body, and finally properties,
 * themes, table styles and signatures. Themes are deduplicated through the context's shape image
 * map, so each theme object gets one part however many masters share it. The context's state
 * decides which relationships are added to the presentation part.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AuthorsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CommentAuthorsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CommentsContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CommentsContentType2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CorePropertiesPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CustomPropertiesPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CustomXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CustomXmlPropsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DigitalSignatureOriginPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DigitalSignaturePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ExtendedPropertiesPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.HandoutMasterPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.MacroEnabledTemplatePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NotesMasterPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NotesSlidePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresPropsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationDocumentPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationMacroPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationPart2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationTemplatePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlideLayoutPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlideMasterPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlidePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlideShowMacroPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlideShowPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.TableStylesPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ThemeContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ThemeOverridePart;
import com.belvovio.viewer.internal.shapes3.core.contenttypes.ThumbnailPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.VbaProjectContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ViewPropsPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationViewProperties2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.shapes3.core.zlib.ZipArchive;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.CachedStyles;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.encoding6.Encoding;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import java.util.Iterator;

/**
 * Single-use serializer: the written flag allows one write per instance, and the context field is
 * replaced at the start of that write and read by the instance helpers.
 */
class PresentationSerializer {
    /**
     * Shared across every helper for one write; it is null until write creates it, so instance
     * helpers such as writeEmbeddedResources must only run after that assignment.
     */
    private SlideExportContext context;
    /**
     * Set before any work starts, so a second call fails even if the first call threw partway
     * through.
     */
    private boolean written = false;

    /**
     * Writes the whole presentation to the stream; documentType must be 0 to 5 or
     * createPresentationPart throws, and conformance may be null, in which case the parts keep
     * their default state.
     */
    public final void write(Presentation2 presentation, AsyncStream stream, int documentType, ShapeConformance conformance, StrokeStyle shapeLocks) {
        // Guard for one-shot use: a repeated call throws InvalidStateException instead of mixing
        // two exports into the same context.
        if (written) {
            throw new InvalidStateException("PptxSerializator instance can call WritePresentationToZipFile() method only once.");
        }
        written = true;
        // The archive and the parts container are each disposed in their own finally block, so
        // both are released whether writing succeeds or throws.
        ZipArchive zipArchive = new ZipArchive();
        try {
            PresentationParts2 parts = new PresentationParts2();
            try {
                // Copies the conformance value onto the parts before any part is created.
                if (conformance != null) {
                    parts.setState(conformance.getConformance());
                }

                // The context must exist before writeEmbeddedResources and the other instance
                // helpers below, since they read this field.
                context = new SlideExportContext(parts, presentation, null, conformance, shapeLocks);
                // The presentation part gets a fixed name and the content type chosen from
                // documentType; it is linked from the package root right after.
                RelationshipOwnerPart presentationPart = parts.createPart("/ppt/presentation.xml", null, createPresentationPart(documentType));
                parts.getRootRelationships().add(presentationPart);
                // Embedded resources are applied against the presentation part before any other
                // part is created.
                writeEmbeddedResources(presentation, presentationPart);
                writeCustomXmlParts(parts, presentation, context);
                writeCoreProperties(parts, presentation);
                writeAppProperties(parts, presentation);
                writeThumbnail(parts, presentation);
                writeCommentAuthors(parts, presentation);
                writeAuthors(parts, presentation);
                {
                    // Reserve the part name of every slide before masters and layouts are written.
                    Iterator<Slide> slide1 = presentation.getSlideCollection().iterator();
                    try {
                        while (slide1.hasNext()) {
                            Slide slide = slide1.next();
                            context.getFileNames().addItem(slide, StringUtil.concat("/ppt/slides/slide", IntUtils.toString(context.getNextSlideFileNumber()), ".xml"));
                        }
                    } finally {
                        // Iterator cleanup used throughout: the iterator is disposed only when it
                        // implements Disposable, and the finally block runs even if a slide name
                        // could not be built.
                        if (TypeUtil.isAssignable(slide1, Disposable.class)) {
                            ((Disposable) slide1).dispose();
                        }
                    }
                }

                {
                    // Writes each master in the shape collection together with its layouts
                    // (writeLayouts is true), so layout parts exist before any slide looks them
                    // up.
                    Iterator<PageItem> item2 = presentation.getShapeCollection().iterator();
                    try {
                        while (item2.hasNext()) {
                            writeSlideMaster(parts, item2.next(), true, context);
                        }
                    } finally {
                        if (TypeUtil.isAssignable(item2, Disposable.class)) {
                            ((Disposable) item2).dispose();
                        }
                    }
                }

                // The notes master must be written before the slides, because writeNotesSlide
                // takes the first entry of getNotesMasters() when linking a notes slide.
                writeNotesMaster(parts, presentation, context);
                writeHandoutMaster(parts, presentation, context);
                {
                    // Second pass over the slides: each one now finds its reserved part name in
                    // the context's file-name map.
                    Iterator<Slide> slide3 = presentation.getSlideCollection().iterator();
                    try {
                        while (slide3.hasNext()) {
                            writeSlide(parts, slide3.next(), context);
                        }
                    } finally {
                        if (TypeUtil.isAssignable(slide3, Disposable.class)) {
                            ((Disposable) slide3).dispose();
                        }
                    }
                }

                // Runs after every master, layout and slide part has been created, so the
                // presentation body is written with those parts already in place.
                PresentationReader presentationReader = new PresentationReader(presentationPart, context);
                presentationReader.writePresentation(presentation);
                writePresProps(parts, presentation);
                writeViewProperties(parts, presentation);
                writeCustomProperties(parts, presentation);
                // Only the macro document types 1, 3 and 5 can produce a VBA project part; see
                // writeVbaProject.
                writeVbaProject(parts, presentation, documentType);
                // Writes the object returned by getViewProperties as a theme; writeTheme stores
                // the resulting part in the shape image map, which the next line reads to link it
                // from the presentation part.
                writeTheme(parts, presentation.getViewProperties(), context);
                parts.getPresentationPart().getRelationships().add((RelationshipOwnerPart) context.getShapeImageMap().get_Item(presentation.getViewProperties()));
                writeTableStyles(parts, presentation);
                writeSignatures(parts, presentation, context);
                // Parts are written into the archive only after every part and relationship
                // exists; the archive is then saved to the caller's stream, which stays open.
                parts.writeParts(zipArchive);
                zipArchive.save(stream);
            } finally {
                // parts is never null at this point, so the check is only defensive; dispose runs
                // on both success and failure.
                if (parts != null) {
                    parts.dispose();
                }

            }

        } finally {
            if (zipArchive != null) {
                zipArchive.dispose();
            }

        }

    }

    /**
     * Maps documentType to the part type: 0 PresentationPart2, 1 PresentationMacroPart, 2
     * SlideShowPart, 3 SlideShowMacroPart, 4 PresentationTemplatePart, 5 MacroEnabledTemplatePart.
     * Every other value throws, so an invalid type fails before any content is written.
     */
    private PresentationDocumentPart createPresentationPart(int documentType) {
        PresentationDocumentPart part;
        switch (documentType) {
            case 0:
                part = new PresentationPart2();
                break;
            case 1:
                part = new PresentationMacroPart();
                break;
            case 2:
                part = new SlideShowPart();
                break;
            case 3:
                part = new SlideShowMacroPart();
                break;
            case 4:
                part = new PresentationTemplatePart();
                break;
            case 5:
                part = new MacroEnabledTemplatePart();
                break;
            default:
                throw new InvalidStateException();
        }

        return part;
    }

    /**
     * Applies the render settings' shape records to the presentation part, then inserts each
     * embedded resource through the context's slide context; it reads the context field, so it
     * depends on write having set it.
     */
    private void writeEmbeddedResources(Presentation presentation, RelationshipOwnerPart presentationPart) {
        RenderSettings renderOptions = ((Presentation2) presentation).getRenderSettings();
        ShapeRecordApplier.applyShapeRecords(presentationPart, renderOptions.getEmbeddedResources(), renderOptions.getShapeRecords());
        {
            // Insertion follows the order of the embedded resources collection.
            Iterator<EmbeddedResource> resource = renderOptions.getEmbeddedResources().iterator();
            try {
                while (resource.hasNext()) {
                    ShapeRecordApplier.insertShapeNode(context.getSlideContext(), resource.next());
                }
            } finally {
                if (TypeUtil.isAssignable(resource, Disposable.class)) {
                    ((Disposable) resource).dispose();
                }
            }
        }

    }

    /**
     * Stamps the current time as the modified date on the presentation's own core properties, so
     * the presentation object is changed by exporting it. It then writes core.xml and links it
     * from the package root, not from the presentation part.
     */
    private void writeCoreProperties(PresentationParts2 presentationParts, Presentation presentation) {
        ((DocumentProperties) presentation.getCoreProperties()).setModifiedDate(DateTimeValue.now().toDate());
        RelationshipOwnerPart corePropertiesPart = presentationParts.createPart("/docProps/core.xml", null, new CorePropertiesPart());
        CorePropertiesHandler corePropertiesHandler = new CorePropertiesHandler(corePropertiesPart, context);
        corePropertiesHandler.writeCoreProperties(presentation.getCoreProperties());
        presentationParts.getRootRelationships().add(corePropertiesPart);
    }

    /**
     * Writes app.xml from both the core properties and the presentation, and links it from the
     * package root as a document-level part.
     */
    private void writeAppProperties(PresentationParts2 presentationParts, Presentation presentation) {
        RelationshipOwnerPart extendedPropertiesPart = presentationParts.createPart("/docProps/app.xml", null, new ExtendedPropertiesPart());
        PresentationPropertiesWriter appPropertiesWriter = new PresentationPropertiesWriter(extendedPropertiesPart, context);
        appPropertiesWriter.writeAppProperties(presentation.getCoreProperties(), presentation);
        presentationParts.getRootRelationships().add(extendedPropertiesPart);
    }

    /**
     * presProps.xml is always written and is related from the presentation part, not from the
     * package root.
     */
    private void writePresProps(PresentationParts2 presentationParts, Presentation2 presentation) {
        RelationshipOwnerPart presPropsPart = presentationParts.createPart("/ppt/presProps.xml", null, new PresPropsPart());
        PresentationPropsSerializer presentationPropsSerializer = new PresentationPropsSerializer(presPropsPart, context);
        presentationPropsSerializer.writePresentationPr(presentation);
        presentationParts.getPresentationPart().getRelationships().add(presPropsPart);
    }

    /**
     * custom.xml is created only when at least one custom property exists; with zero properties no
     * part and no relationship are produced.
     */
    private void writeCustomProperties(PresentationParts2 presentationParts, Presentation presentation) {
        if (presentation.getCoreProperties().getCustomPropertyCount() > 0) {
            RelationshipOwnerPart customPropertiesPart = presentationParts.createPart("/docProps/custom.xml", null, new CustomPropertiesPart());
            // The root relationship is added before the content is written; the order does not
            // change the saved result because the parts are only written out at the end of write.
            presentationParts.getRootRelationships().add(customPropertiesPart);
            CustomPropertiesSerializer customPropertiesSerializer = new CustomPropertiesSerializer(customPropertiesPart, context);
            customPropertiesSerializer.writeCustomProperties(presentation.getCoreProperties());
        }

    }

    /**
     * Fills a PresentationViewProperties2 target kept on the render settings, creating the
     * subscriber and target on first use so later exports reuse the same object. It then writes
     * viewProps.xml and links it from the presentation part.
     */
    private void writeViewProperties(PresentationParts2 presentationParts, Presentation presentation) {
        RenderSettings renderOptions = ((Presentation2) presentation).getRenderSettings();
        // After this block the subscriber is non-null, so the target read on the next line always
        // exists.
        if (renderOptions.getSubscriber() == null) {
            renderOptions.setSubscriber(new EventSubscriber());
            renderOptions.getSubscriber().setTarget(new PresentationViewProperties2());
        }

        PresentationViewProperties2 viewProperties3 = renderOptions.getSubscriber().getTarget();
        ViewSettings settings = presentation.getSettings();
        // An index of 0 leaves the last view unchanged. Indexes 1 through 8 pass through as the
        // same value, and any other nonzero index gives 1, the default of view2; for example index
        // 12 sets the last view to 1.
        if (settings.getIndex() != 0) {
            int view2 = 1;
            switch (settings.getIndex()) {
                case 0:
                    view2 = 0;
                    break;
                case 1:
                    view2 = 1;
                    break;
                case 2:
                    view2 = 2;
                    break;
                case 3:
                    view2 = 3;
                    break;
                case 4:
                    view2 = 4;
                    break;
                case 5:
                    view2 = 5;
                    break;
                case 6:
                    view2 = 6;
                    break;
                case 7:
                    view2 = 7;
                    break;
                case 8:
                    view2 = 8;
                    break;
            }

            viewProperties3.setLastView(view2);
        }

        // Only levels 1 and 0 change the show-comments flag; any other level keeps whatever value
        // the target already holds.
        if (settings.getLevel() == 1) {
            viewProperties3.setShowComments(true);
        } else if (settings.getLevel() == 0) {
            viewProperties3.setShowComments(false);
        }

        // The normal, slide and notes view sections are created when missing, because the copy and
        // origin calls below dereference all three.
        if (viewProperties3.getNormalViewPr() == null) {
            viewProperties3.addNormalViewPr();
        }

        if (viewProperties3.getSlideViewPr() == null) {
            viewProperties3.addSlideViewPr();
        }

        if (viewProperties3.getNotesViewPr() == null) {
            viewProperties3.addNotesViewPr();
        }

        // settings is cast to DocumentContext, so the ViewSettings object passed in must be that
        // type or a ClassCastException follows.
        DocumentContext documentSettings = (DocumentContext) settings;
        ShapePropertyCopier.copyFromModel(documentSettings.getSettings(), viewProperties3.getNormalViewPr());
        // The X scale value feeds the slide view origin and the Y scale value feeds the notes view
        // origin.
        ViewOriginWriter.readScaleFromChart(settings.getScaleX(), viewProperties3.getSlideViewPr().getCommonViewProperties().getOrigin());
        ViewOriginWriter.readScaleFromChart(settings.getScaleY(), viewProperties3.getNotesViewPr().getCommonViewProperties().getOrigin());
        RelationshipOwnerPart viewPropertiesPart;
        // With a subscriber present the part is generated from the presentation by
        // ViewPropertiesPart; the other branch stores a fixed UTF-8 XML document as the part's
        // bytes.
        if (renderOptions.getSubscriber() == null) {
            viewPropertiesPart = presentationParts.createPart("/ppt/viewProps.xml", null, new ViewPropsPart(), Encoding.getUtf8().getBytes("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n<p:viewPr xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:normalViewPr><p:restoredLeft sz=\"15620\"/><p:restoredTop sz=\"94660\"/></p:normalViewPr><p:slideViewPr><p:cSldViewPr><p:cViewPr varScale=\"1\"><p:scale><a:sx n=\"101\" d=\"100\"/><a:sy n=\"101\" d=\"100\"/></p:scale><p:origin x=\"-558\" y=\"-90\"/></p:cViewPr><p:guideLst><p:guide orient=\"horz\" pos=\"2160\"/><p:guide pos=\"2880\"/></p:guideLst></p:cSldViewPr></p:slideViewPr><p:notesTextViewPr><p:cViewPr><p:scale><a:sx n=\"1\" d=\"1\"/><a:sy n=\"1\" d=\"1\"/></p:scale><p:origin x=\"0\" y=\"0\"/></p:cViewPr></p:notesTextViewPr><p:gridSpacing cx=\"73736200\" cy=\"73736200\"/></p:viewPr>"));
        } else {
            viewPropertiesPart = presentationParts.createPart("/ppt/viewProps.xml", null, new ViewPropsPart());
            ViewPropertiesPart viewPropertiesPart2 = new ViewPropertiesPart(viewPropertiesPart, context);
            viewPropertiesPart2.writeViewProperties(presentation);
        }

        // Both branches produce the same part name, and the part is always related from the
        // presentation part.
        presentationParts.getPresentationPart().getRelationships().add(viewPropertiesPart);
    }

    /**
     * Renders a JPEG thumbnail whose longer side is 256 pixels and links it from the package root.
     * For a 10 by 7.5 slide the width is greater, so the size is 256 by ceil(256 * 7.5 / 10) =
     * 192.
     */
    private void writeThumbnail(PresentationParts2 presentationParts, Presentation presentation) {
        SizeF2 slideSize = ((SlideSize2) presentation.getPropertyCollection()).getDimensions().duplicate();
        IntSize size;
        // Equal sides fall to the else branch: ceil(256 * 1) gives 256, so a square slide yields
        // 256 by 256.
        if (slideSize.getWidth() > slideSize.getHeight()) {
            size = new IntSize(256, TypeUtil.toInt(Double.valueOf(MathUtils.ceiling((float) 256 * slideSize.getHeight() / slideSize.getWidth())), 14));
        } else {
            size = new IntSize(TypeUtil.toInt(Double.valueOf(MathUtils.ceiling((float) 256 * slideSize.getWidth() / slideSize.getHeight())), 14), 256);
        }

        IntSize size2 = size.copy();
        RasterBitmap thumbnailBitmap;
        // With at least one slide, the first slide is rendered at the computed size; with none, a
        // blank 96 DPI bitmap is filled with a cached style so the part still has an image.
        if (presentation.getSlideCollection().size() > 0) {
            thumbnailBitmap = ((Slide3) presentation.getSlideCollection().get(0)).render(size2.copy());
        } else {
            thumbnailBitmap = new RasterBitmap(size2.getWidth(), size2.getHeight());
            thumbnailBitmap.setResolution(96.0F, 96.0F);
            Graphics2 graphics2 = Graphics2.create(thumbnailBitmap);
            graphics2.fillRect(CachedStyles.getQuaternaryCache(), 0, 0, size2.getWidth(), size2.getHeight());
        }

        BufferStream thumbnailStream = new BufferStream();
        // The bitmap is encoded as JPEG into an in-memory stream, and its bytes become the
        // thumbnail part's content.
        thumbnailBitmap.save(thumbnailStream, ImageFormat2.getJpeg());
        RelationshipOwnerPart thumbnailPart = presentationParts.createPart("/docProps/thumbnail.jpeg", null, new ThumbnailPart(), thumbnailStream.toArray());
        presentationParts.getRootRelationships().add(thumbnailPart);
    }

    /**
     * For each custom XML resource, writes an item part holding the resource content and an
     * itemProps part holding its data-store items, links item to props, and links the item from
     * the presentation part. The relationship returned by that last add is stored in the context's
     * picture map under the resource.
     */
    private void writeCustomXmlParts(PresentationParts2 presentationParts, Presentation presentation, final SlideExportContext context) {
        {
            Iterator<SlideResource> xmlResource = ((Presentation2) presentation).getCustomXmlResources().iterator();
            try {
                while (xmlResource.hasNext()) {
                    SlideResource resource = xmlResource.next();
                    // The name holds a {0} placeholder paired with a SizedPart; its number comes
                    // from context.getHyperlinkId() and its delegate id starts with the context's
                    // identity hash, so ids differ between contexts.
                    RelationshipOwnerPart customXmlPart1 = presentationParts.createPart("/customXml/item{0}.xml", new OpenXmlPart.SizedPart() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlFileNumber()";
                        }

                        @Override
                        public int getNumber() {
                            return context.getHyperlinkId();
                        }

                    }, new CustomXmlPart(), resource.getContent());
                    // The props part has the same placeholder scheme, but its number comes from
                    // context.getBookmarkId().
                    RelationshipOwnerPart customXmlPropsPart = presentationParts.createPart("/customXml/itemProps{0}.xml", new OpenXmlPart.SizedPart() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlPropsFileNumber()";
                        }

                        @Override
                        public int getNumber() {
                            return context.getBookmarkId();
                        }

                    }, new CustomXmlPropsPart());
                    DataStoreItemHandler dataStoreItemHandler = new DataStoreItemHandler(customXmlPropsPart, context);
                    dataStoreItemHandler.writeDataStoreItems(resource);
                    // The relationship goes from the item part to its props part, not the reverse.
                    customXmlPart1.getRelationships().add(customXmlPropsPart);
                    // Records which relationship belongs to this resource so later writers can
                    // find it through the picture map.
                    context.getPictureMap().addItem(resource, presentationParts.getPresentationPart().getRelationships().add(customXmlPart1));
                }

            } finally {
                if (TypeUtil.isAssignable(xmlResource, Disposable.class)) {
                    ((Disposable) xmlResource).dispose();
                }
            }
        }

    }

    /**
     * Creates the master part, records its name in the file-name map, optionally writes every
     * layout and links it both ways to the master, then writes the master content, writes its
     * effective theme (deduplicated) and links that theme from the master. Returns the master
     * part.
     */
    static RelationshipOwnerPart writeSlideMaster(final PresentationParts2 presentationParts, final PageItem slideMaster2, boolean writeLayouts, final SlideExportContext context) {
        // Numbered master name; the number for {0} is taken from context.getRowId().
        RelationshipOwnerPart slideMasterPart = presentationParts.createPart("/ppt/slideMasters/slideMaster{0}.xml", new OpenXmlPart.SizedPart() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextMasterSlideFileNumber()";
            }

            @Override
            public int getNumber() {
                return context.getRowId();
            }

        }, new SlideMasterPart());
        SlideMasterParser slideMasterParser = new SlideMasterParser(slideMasterPart, context, slideMaster2);
        // In state 0 the master is linked from the presentation part and control falls through;
        // states 1 and 2 add no link, and any other state throws before anything else is written.
        switch (context.getState()) {
            case 0:
                presentationParts.getPresentationPart().getRelationships().add(slideMasterPart);
            case 1:
            case 2:
                break;
            default:
                throw new InvalidStateException();
        }

        // The name is recorded before the layouts are written, so the layouts can already find
        // this master in the file-name map.
        context.getFileNames().addItem(slideMaster2, slideMasterPart.getPartName());
        // Layouts are written before the master content, so writeSlideMaster on the parser runs
        // after every layout part and its links exist.
        if (writeLayouts) {
            Iterator<ShapeChild> shapeChild4 = slideMaster2.getLayouts().iterator();
            try {
                while (shapeChild4.hasNext()) {
                    ShapeChild child = shapeChild4.next();
                    writeSlideLayout(presentationParts, child, slideMasterPart, context);
                }
            } finally {
                if (TypeUtil.isAssignable(shapeChild4, Disposable.class)) {
                    ((Disposable) shapeChild4).dispose();
                }
            }
        }

        slideMasterParser.writeSlideMaster(slideMaster2, writeLayouts);
        MasterThemeManager masterThemeManager = (MasterThemeManager) slideMaster2.getThemeManager();
        Theme2 theme = masterThemeManager.getEffectiveTheme();
        // A theme shared with an earlier master is not written again; get_Item returns the part
        // stored on first write.
        writeTheme(presentationParts, theme, context);
        slideMasterPart.getRelationships().add((RelationshipOwnerPart) context.getShapeImageMap().get_Item(theme));
        return slideMasterPart;
    }

    /**
     * Writes one layout part and records its name. When a master part is given, the layout and
     * master are linked in both directions; with null the layout stands alone. Returns the layout
     * part.
     */
    static RelationshipOwnerPart writeSlideLayout(final PresentationParts2 presentationParts, final ShapeChild slideLayout2, RelationshipOwnerPart slideMasterPart, final SlideExportContext context) {
        RelationshipOwnerPart slideLayoutPart = presentationParts.createPart("/ppt/slideLayouts/slideLayout{0}.xml", new OpenXmlPart.SizedPart() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextLayoutFileNumber()";
            }

            @Override
            public int getNumber() {
                return context.getParagraphId();
            }

        }, new SlideLayoutPart());
        SlideLayoutSerializer slideLayoutSerializer = new SlideLayoutSerializer(slideLayoutPart, context, slideLayout2);
        slideLayoutSerializer.write(slideLayout2);
        context.getFileNames().addItem(slideLayout2, slideLayoutPart.getPartName());
        // A null master skips both links; the selection update below still runs in either case.
        if (slideMasterPart != null) {
            slideLayoutPart.getRelationships().add(slideMasterPart);
            slideMasterPart.getRelationships().add(slideLayoutPart);
        }

        // Adds relationships for the layout's group owner to the layout part's relationships.
        DocumentHelper.updateSelection(slideLayout2.getGroupOwner(), slideLayoutPart.getRelationships(), context);
        return slideLayoutPart;
    }

    /**
     * Writes notesMaster1.xml only when the presentation has a notes master and returns that part;
     * otherwise nothing is created and null is returned. The name is fixed, so at most one notes
     * master part is produced per call.
     */
    static RelationshipOwnerPart writeNotesMaster(PresentationParts2 presentationParts, Presentation presentation, SlideExportContext slideContext) {
        NotesManager notesManager = presentation.getNotesCollection().getNotesMaster();
        if (notesManager != null) {
            RelationshipOwnerPart notesMasterPart = presentationParts.createPart("/ppt/notesMasters/notesMaster1.xml", null, new NotesMasterPart());
            NotesMasterSerializer notesMasterSerializer = new NotesMasterSerializer(notesMasterPart, slideContext, notesManager);
            notesMasterSerializer.writeNotesMaster(notesManager);
            // Same state rule as masters: state 0 links from the presentation part and falls
            // through, states 1 and 2 add nothing, others throw.
            switch (slideContext.getState()) {
                case 0:
                    presentationParts.getPresentationPart().getRelationships().add(notesMasterPart);
                case 1:
                case 2:
                    break;
                default:
                    throw new InvalidStateException();
            }

            // The effective theme of the notes master is written through the deduplicating
            // writeTheme and linked from the notes master part.
            MasterThemeManager masterThemeManager = (MasterThemeManager) notesManager.getThemeManager();
            Theme2 theme = masterThemeManager.getEffectiveTheme();
            writeTheme(presentationParts, theme, slideContext);
            notesMasterPart.getRelationships().add((RelationshipOwnerPart) slideContext.getShapeImageMap().get_Item(theme));
            return notesMasterPart;
        }

        return null;
    }

    /**
     * Makes two passes over the digital signatures: the first checks whether any signature
     * qualifies, and only then is the origin part created and one signature part added per
     * qualifying signature. With no qualifying signature no signature parts are created. The
     * method returns null in every case.
     */
    static RelationshipOwnerPart writeSignatures(final PresentationParts2 presentationParts, Presentation presentation, final SlideExportContext context) {
        boolean hasSignatures = false;
        {
            Iterator<SignatureSettings> signatureFormat = presentation.getDigitalSignatures().iterator();
            try {
                while (signatureFormat.hasNext()) {
                    SignatureSettings signatureSettings = signatureFormat.next();
                    // A signature qualifies only when its certificate bytes and its certificate's
                    // raw data are both non-null; the second loop applies the same test.
                    if (signatureSettings.getCertificateBytes() != null && signatureSettings.getCertificate().getRawData() != null) {
                        hasSignatures = true;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(signatureFormat, Disposable.class)) {
                    ((Disposable) signatureFormat).dispose();
                }
            }
        }

        if (hasSignatures) {
            RelationshipOwnerPart signatureOriginPart = presentationParts.createPart("/_xmlsignatures/origin.sigs", null, new DigitalSignatureOriginPart());
            // The origin part gets empty content and its own relationship set, which holds the
            // links to the signature parts.
            signatureOriginPart.setBytes(new byte[0]);
            signatureOriginPart.createRelationships();
            {
                Iterator<SignatureSettings> signature2 = presentation.getDigitalSignatures().iterator();
                try {
                    while (signature2.hasNext()) {
                        SignatureSettings signature1 = signature2.next();
                        if (signature1.getCertificateBytes() != null && signature1.getCertificate().getRawData() != null) {
                            // Each signature part is numbered through context.getFontId() and
                            // linked from the origin part.
                            final RelationshipOwnerPart signaturePart = presentationParts.createPart("/_xmlsignatures/sig{0}.xml", new OpenXmlPart.SizedPart() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextDigitalSignatureFileNumber()";
                                }

                                @Override
                                public int getNumber() {
                                    return context.getFontId();
                                }

                            }, new DigitalSignaturePart());
                            SignatureSerializer signatureSerializer = new SignatureSerializer(signaturePart, context);
                            signatureSerializer.writeContent(signature1);
                            signatureOriginPart.getRelationships().add(signaturePart);
                        }
                    }

                } finally {
                    if (TypeUtil.isAssignable(signature2, Disposable.class)) {
                        ((Disposable) signature2).dispose();
                    }
                }
            }

            // The origin part is linked from the package root, after all signature parts are
            // attached to it.
            presentationParts.getRootRelationships().add(signatureOriginPart);
        }

        return null;
    }

    /**
     * Writes commentAuthors.xml from the section collection cast to Authors, only when its unused
     * count is above zero, and links it from the presentation part.
     */
    private void writeCommentAuthors(final PresentationParts2 presentationParts, Presentation presentation) {
        Authors authors = (Authors) presentation.getSectionCollection();
        if (authors.getUnusedCount() > 0) {
            RelationshipOwnerPart authorPart = presentationParts.createPart("/ppt/commentAuthors.xml", null, new CommentAuthorsPart());
            AuthorListPart authorListPart = new AuthorListPart(authorPart, context);
            authorListPart.writeAuthorList(presentation);
            presentationParts.getPresentationPart().getRelationships().add(authorPart);
        }

    }

    /**
     * Writes authors.xml when the used count of the same Authors object is above zero; this part
     * and commentAuthors.xml can both be written in one export.
     */
    private void writeAuthors(final PresentationParts2 presentationParts, Presentation presentation) {
        Authors authors = (Authors) presentation.getSectionCollection();
        if (authors.getUsedCount() > 0) {
            RelationshipOwnerPart authorPart = presentationParts.createPart("/ppt/authors.xml", null, new AuthorsPart());
            AuthorListHandler authorListHandler = new AuthorListHandler(authorPart, context);
            authorListHandler.writeAuthors(presentation);
            presentationParts.getPresentationPart().getRelationships().add(authorPart);
        }

    }

    /**
     * Creates the slide part under the name reserved in write, so a slide absent from the
     * file-name map cannot be written. Links layout and presentation in state 0, writes the notes
     * slide, writes both comment kinds in states 0 and 1, and writes the slide's shapes last.
     * Returns the slide part.
     */
    static RelationshipOwnerPart writeSlide(final PresentationParts2 presentationParts, Slide slide, SlideExportContext slideContext) {
        RelationshipOwnerPart slidePart1 = presentationParts.createPart((String) slideContext.getFileNames().get_Item(slide), null, new SlidePart());
        SlideImporter slidePart = new SlideImporter(slidePart1, slideContext, slide);
        // State 0 links the slide to the part found in the image map under its layout index, links
        // it from the presentation part and updates group-owner relationships, then falls through;
        // states 1 and 2 do none of this.
        switch (slideContext.getState()) {
            case 0:
                slidePart1.getRelationships().add((RelationshipOwnerPart) slideContext.getImageMap().get_Item(slide.getLayoutIndex()));
                presentationParts.getPresentationPart().getRelationships().add(slidePart1);
                DocumentHelper.updateSelection(slide.getGroupOwner(), slidePart1.getRelationships(), slideContext);
            case 1:
            case 2:
                break;
            default:
                throw new InvalidStateException();
        }

        // Notes are written for every state, before comments and shape content.
        writeNotesSlide(presentationParts, slide, slidePart1, slideContext);
        // States 0 and 1 write both comment kinds, state 2 skips them, and any other value throws.
        switch (slideContext.getState()) {
            case 0:
            case 1:
                writeComments(presentationParts, slide, slidePart1, slideContext);
                writeModernComments(presentationParts, slide, slidePart1, slideContext);
            case 2:
                break;
            default:
                throw new InvalidStateException();
        }

        // The shapes are written last, after the notes and comment relationships have been added
        // to the slide part.
        slidePart.writeShape(slide);
        return slidePart1;
    }

    /**
     * Writes a notes slide only when the slide has notes content; the notes part and slide part
     * are linked in both directions, and in state 0 the notes part also links the notes master and
     * its group-owner relationships.
     */
    private static void writeNotesSlide(final PresentationParts2 presentationParts, Slide slide, RelationshipOwnerPart slidePart, final SlideExportContext context) {
        if (slide.getNotes().getNotesContent() != null) {
            NotesContent notesSlide = slide.getNotes().getNotesContent();
            // Numbered notes slide name; the number for {0} comes from context.getCellId().
            RelationshipOwnerPart notesSlidePart = presentationParts.createPart("/ppt/notesSlides/notesSlide{0}.xml", new OpenXmlPart.SizedPart() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextNotesFileNumber()";
                }

                @Override
                public int getNumber() {
                    return context.getCellId();
                }

            }, new NotesSlidePart());
            NotesSection section = new NotesSection(notesSlidePart, context, notesSlide);
            notesSlidePart.getRelationships().add(slidePart);
            slidePart.getRelationships().add(notesSlidePart);
            switch (context.getState()) {
                case 0:
                    // Uses the first notes master part, which exists only when writeNotesMaster
                    // created it earlier; the null check on the owner's notes master guards that
                    // lookup.
                    if (notesSlide.getOwner().getNotesCollection().getNotesMaster() != null) {
                        RelationshipOwnerPart notesMasterPart = presentationParts.getNotesMasters()[0];
                        notesSlidePart.getRelationships().add(notesMasterPart);
                    }

                    DocumentHelper.updateSelection(notesSlide.getGroupOwner(), notesSlidePart.getRelationships(), context);
                case 1:
                case 2:
                    break;
                default:
                    throw new InvalidStateException();
            }

            // Notes content is written after the relationships are in place, whatever the state.
            section.writeNotes(notesSlide);
        }

    }

    /**
     * Collects the slide's comments with a null author argument and writes a comments part only
     * when at least one comment exists; empty slides get no part and no relationship.
     */
    private static void writeComments(final PresentationParts2 presentationParts, Slide slide, RelationshipOwnerPart slidePart, final SlideExportContext context) {
        Slide3 slide2 = (Slide3) slide;
        Annotation2[] annotations = slide2.getComments((CommentAuthor) null);
        if (annotations.length > 0) {
            // Comment parts are numbered through context.getShapeId() and linked from the slide
            // part, not from the presentation part.
            RelationshipOwnerPart commentsPart = presentationParts.createPart("/ppt/comments/comment{0}.xml", new OpenXmlPart.SizedPart() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCommentFileNumber()";
                }

                @Override
                public int getNumber() {
                    return context.getShapeId();
                }

            }, new CommentsContentType2());
            CommentSerializer commentSerializer = new CommentSerializer(commentsPart, context);
            commentSerializer.writeComments(annotations);
            slidePart.getRelationships().add(commentsPart);
        }

    }

    /**
     * Same pattern as writeComments for modern comments: an empty array produces nothing,
     * otherwise a moderncomment part is numbered through context.getLineId() and linked from the
     * slide.
     */
    private static void writeModernComments(final PresentationParts2 presentationParts, Slide slide, RelationshipOwnerPart slidePart, final SlideExportContext context) {
        Slide3 slide2 = (Slide3) slide;
        Annotation2[] modernComments = slide2.getModernComments(null);
        if (modernComments.length > 0) {
            RelationshipOwnerPart modernCommentPart = presentationParts.createPart("/ppt/comments/moderncomment{0}.xml", new OpenXmlPart.SizedPart() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextModernCommentFileNumber()";
                }

                @Override
                public int getNumber() {
                    return context.getLineId();
                }

            }, new CommentsContentType());
            CommentsPart commentSerializer = new CommentsPart(modernCommentPart, context);
            commentSerializer.writeComments(modernComments);
            slidePart.getRelationships().add(modernCommentPart);
        }

    }

    /**
     * Writes handoutMaster1.xml when a handout master exists. Unlike the notes master, it is
     * linked from the presentation part whatever the context state; its effective theme is then
     * written and linked the same way.
     */
    private static void writeHandoutMaster(PresentationParts2 presentationParts, Presentation presentation, SlideExportContext slideContext) {
        PageSettings handoutMaster2 = presentation.getTagCollection().getHandoutMaster();
        if (handoutMaster2 != null) {
            RelationshipOwnerPart handoutMasterPart = presentationParts.createPart("/ppt/handoutMasters/handoutMaster1.xml", null, new HandoutMasterPart());
            HandoutMasterSerializer handoutMasterSerializer = new HandoutMasterSerializer(handoutMasterPart, slideContext, handoutMaster2);
            handoutMasterSerializer.writeHandoutMaster(handoutMaster2);
            presentationParts.getPresentationPart().getRelationships().add(handoutMasterPart);
            MasterThemeManager masterThemeManager = (MasterThemeManager) handoutMaster2.getThemeManager();
            Theme2 theme = masterThemeManager.getEffectiveTheme();
            writeTheme(presentationParts, theme, slideContext);
            handoutMasterPart.getRelationships().add((RelationshipOwnerPart) slideContext.getShapeImageMap().get_Item(theme));
        }

    }

    /**
     * Writes a theme part at most once per theme object; a null theme is ignored. The shape image
     * map doubles as the theme-to-part cache that callers read with get_Item right after calling
     * this.
     */
    private static void writeTheme(final PresentationParts2 presentationParts, Theme2 theme, final SlideExportContext context) {
        if (theme != null) {
            // On a repeat theme no part is created, and the caller's get_Item returns the part
            // stored the first time.
            if (!context.getShapeImageMap().containsKey(theme)) {
                RelationshipOwnerPart themePart = presentationParts.createPart("/ppt/theme/theme{0}.xml", new OpenXmlPart.SizedPart() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextThemeFileNumber()";
                    }

                    @Override
                    public int getNumber() {
                        // Theme parts are numbered through context.getRunId().
                        return context.getRunId();
                    }

                }, new ThemeContentType());
                ThemeHandler themeHandler = new ThemeHandler(themePart, context);
                themeHandler.writeTheme(theme);
                // The theme is stored only after its content is written, so a theme that fails
                // while writing is not cached.
                context.getShapeImageMap().addItem(theme, themePart);
            }

        }

    }

    /**
     * Writes a theme override part once per override object, deduplicated through the same map as
     * themes; a null override is ignored. The part is created through the context's slide context
     * rather than a parts argument, and it is numbered through getTableId().
     */
    static void writeThemeOverride(ShapeGroupEditor themeOverride, final SlideExportContext slideContext) {
        if (themeOverride != null) {
            if (!slideContext.getShapeImageMap().containsKey(themeOverride)) {
                RelationshipOwnerPart themeOverridePart = slideContext.getSlideContext().createPart("/ppt/theme/themeOverride{0}.xml", new OpenXmlPart.SizedPart() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(slideContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextThemeOverrideFileNumber()";
                    }

                    @Override
                    public int getNumber() {
                        return slideContext.getTableId();
                    }

                }, new ThemeOverridePart());
                ThemeOverrideSerializer themeOverrideSerializer = new ThemeOverrideSerializer(themeOverridePart, slideContext);
                themeOverrideSerializer.writeThemeOverride(themeOverride);
                slideContext.getShapeImageMap().addItem(themeOverride, themeOverridePart);
            }

        }

    }

    /**
     * Types 1, 3 and 5 are the macro types, matching the macro part classes chosen in
     * createPresentationPart. The VBA part is written only for those types and only when drawing
     * settings are present; otherwise no part is produced.
     */
    private void writeVbaProject(PresentationParts2 presentationParts, Presentation presentation, int documentType) {
        boolean macros = documentType == 1 || documentType == 3 || documentType == 5;
        if (presentation.getDrawingSettings() != null && macros) {
            RelationshipOwnerPart vbaProjectPart = presentationParts.createPart("/ppt/vbaProject.bin", null, new VbaProjectContentType());
            ResourceWriter resourceWriter2 = new ResourceWriter();
            resourceWriter2.writeReference(vbaProjectPart, presentation);
            presentationParts.getPresentationPart().getRelationships().add(vbaProjectPart);
        }

    }

    /**
     * The table styles part is always written, even with no styles, and is linked from the
     * presentation part.
     */
    private void writeTableStyles(PresentationParts2 presentationParts, Presentation presentation) {
        RelationshipOwnerPart tableStylesPart = presentationParts.createPart("/ppt/tableStyles.xml", null, new TableStylesPart());
        TableStyleListPart tableStyleListPart = new TableStyleListPart(tableStylesPart, context);
        tableStyleListPart.writeTableStyles(((Presentation2) presentation).getRenderSettings().getTableStyles());
        presentationParts.getPresentationPart().getRelationships().add(tableStylesPart);
    }
}
