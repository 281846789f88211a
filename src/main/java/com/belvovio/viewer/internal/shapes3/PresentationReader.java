/*
 * Reads the presentation part into a Presentation and writes it back out. readPresentation takes
 * the root element and loads slide masters, then their layouts, the notes and handout masters,
 * slides with their notes, and finally custom shows. It caches every loaded object by part name in
 * the render context's styles-by-name map so later steps can look earlier ones up, which is why
 * that order must hold. writePresentation goes the other way: it builds a PresentationElement from
 * the model and turns each object into a relationship id through the export context's image map.
 * applyPresentationProperties and extractPresentationProperties copy flags between the element and
 * RenderSettings as mirror images.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NotesSlidePart;
import com.belvovio.viewer.internal.converters.office.slides.core.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlideLayoutPart;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomDataList;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomShow;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomShowList;
import com.belvovio.viewer.internal.c.a.s.c.elements.EmbeddedFontList;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelIdExtListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelationshipReference2;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelationshipReference4;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeExtent2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideIdEntry;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideIdList;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideMasterList;
import com.belvovio.viewer.internal.converters.office.slides.core.elements.SlideReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextListStyle;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.converters.office.slides.system.runtime.StringExtensions;

import java.util.Iterator;

/// <summary>
/// Parses presentation.xml
/// </summary>
class PresentationReader extends ChartXmlElementBase {
    /**
     * Scans the reader until it reaches a node of type 1 whose local name is presentation, and
     * processes only such nodes. markDirty runs after the scan whether or not one was found. The
     * presentation argument is cast to PresentationDocument throughout, so other Presentation
     * types fail with ClassCastException.
     */
    final void readPresentation(Presentation presentation) {
        parseContent();
        while (getXmlReader().advance() == true) {
            if (getXmlReader().getNodeType() == 1 && "presentation".equals(getXmlReader().getLocalName())) {
                // rels is the relationship collection that every root-level rel id (masters, notes
                // master, handout master, slides) is resolved against through getById.
                RelationshipCollection rels = addGeneratorComment();

                //Parse Document
                PresentationElement presentationElement = new PresentationElement(getXmlReader());

                RenderSettings renderSettings = ((PresentationDocument) presentation).getRenderSettings();

                applyPresentationProperties(presentation, presentationElement);

                // Embedded fonts are installed before any master, layout or slide part is parsed.
                EmbeddedFontInstaller.installFonts(((PresentationDocument) presentation).getPresentationData(), presentationElement.getEmbeddedFontLst(), this.getRenderContext());


                presentation.setFirstSlideNumber(presentationElement.getFirstSlideNum());

                //Slide Masters
                if (presentationElement.getSldMasterIdLst() != null) {
                    // Each master is resolved through its relationship, parsed into a new entry of
                    // the master collection, stamped with its id and cached under its part name.
                    // The layout pass below loads only layouts whose master part name is in that
                    // cache.
                    for (SlideIdEntry slideMaster : presentationElement.getSldMasterIdLst().getSlideMasters()) {
                        //Get Relationship
                        Relationship rel = rels.getById(slideMaster.getRelationId());

                        RelationshipOwnerPart masterPart = rel.resolvePart();

                        SlideMasterParser masterParser = new SlideMasterParser(masterPart, this.getRenderContext());
                        PageItem masterShape = ((MasterSlideCollection) presentation.getShapeCollection()).createSlide();

                        //Load shapes
                        masterParser.parseSlideMaster(masterShape);
                        ((MasterSlide) masterShape).getBackgroundInternal().setLayoutMarker(slideMaster.getId());

                        // Every master id goes to syncIdHigh here, while each layout below draws a
                        // new id from nextIdHigh, so all masters are synced before any layout gets
                        // an id.
                        renderSettings.syncIdHigh(slideMaster.getId());

                        //Add to Cache
                        getRenderContext().getStylesByName().addItem(masterPart.getPartName(), masterShape);
                        ((MasterSlide) masterShape).getBackgroundInternal().setExtList(slideMaster.getExtensionList());

                    }

                    //Load Slide Layouts
                    Iterator iterator = getRenderContext().getPartLookup().keyCollection().iterator();
                    // Walks every master part name in the part lookup and, for each one, its
                    // layout parts. Each finally block disposes its iterator only when that
                    // iterator implements Disposable.
                    try {
                        while (iterator.hasNext()) {
                            String masterPart = (String) iterator.next();
                            SortedDictionary2 layouts;
                            {
                                // The one-element array serves as the out parameter of
                                // tryGetValue. When it is left null, the null check below skips
                                // that master.
                                SortedDictionary2[] out_layouts = {null};
                                getRenderContext().getPartLookup().tryGetValue(masterPart, out_layouts);
                                layouts = out_layouts[0];
                            }
                            if (layouts != null) {
                                Iterator layoutIterator = layouts.valueCollection().iterator();
                                try {
                                    while (layoutIterator.hasNext()) {
                                        RelationshipOwnerPart layout = (RelationshipOwnerPart) layoutIterator.next();
                                        //Load only layouts not cached yet whose master is cached
                                        if (getRenderContext().getStylesByName().containsKey(layout.getPartName()) == false && getRenderContext().getStylesByName().containsKey(masterPart) == true) {
                                            // Reached only for a layout not yet cached whose
                                            // master is cached, so a layout that appears under
                                            // several keys is loaded once. It takes a fresh id
                                            // from nextIdHigh on the master's presentation
                                            // settings as its marker.
                                            SlideShapeLoader loader = new SlideShapeLoader(layout, getRenderContext());
                                            PageItem master = (PageItem) getRenderContext().getStylesByName().get_Item(masterPart);
                                            ShapeChild[] slideLayoutOut = {null};
                                            // load hands back the built layout through the
                                            // one-element array.
                                            loader.load(master, slideLayoutOut);
                                            ShapeChild slideLayout = slideLayoutOut[0];
                                            ((Slide2) slideLayout).ensurePlaceholders().setLayoutMarker(((PresentationDocument) master.getPresentation()).getRenderSettings().nextIdHigh());
                                            // The slide loop below fetches layouts from this same
                                            // map, keyed by the target of the slide's layout
                                            // relationship.
                                            getRenderContext().getStylesByName().addItem(layout.getPartName(), slideLayout);
                                        }
                                    }
                                } finally {
                                    if (TypeUtil.isInstanceOf(layoutIterator, Disposable.class)) {
                                        ((Disposable) layoutIterator).dispose();
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }

                //Notes Master
                if (presentationElement.getNotesMasterIdLst() != null) {
                    // Only one notes master is read. It is created in the chart collection, filled
                    // by the serializer and cached by part name, in the same way as the handout
                    // master below.
                    RelIdExtListElement note = presentationElement.getNotesMasterIdLst().getNotesMaster();

                    Relationship rel = rels.getById(note.getRelId());

                    RelationshipOwnerPart part = rel.resolvePart();

                    NotesMasterSerializer notesMasterSerializer = new NotesMasterSerializer(part, this.getRenderContext());

                    MailMessageConverter notesMaster = ((PresentationDocument) presentation).getChartCollection().createConverter();

                    notesMasterSerializer.readNotesMaster(notesMaster);

                    //Add to Cache
                    getRenderContext().getStylesByName().addItem(part.getPartName(), notesMaster);
                    ((MasterNotesSlide) notesMaster).getBackgroundInternal().setExtList(note.getExtLst());
                }

                //Handout Master
                if (presentationElement.getHandoutMasterIdLst() != null) {
                    RelationshipReference2 handout = presentationElement.getHandoutMasterIdLst().getHandoutMaster();

                    Relationship rel = rels.getById(handout.getRelationId());

                    RelationshipOwnerPart part = rel.resolvePart();

                    HandoutMasterSerializer handoutMasterSerializer = new HandoutMasterSerializer(part, this.getRenderContext());

                    PageSettings handoutMaster = ((PresentationDocument) presentation).getTagCollection().createPageSettings();

                    handoutMasterSerializer.readHandoutMaster(handoutMaster);

                    //Add to cache
                    getRenderContext().getStylesByName().addItem(part.getPartName(), handoutMaster);

                    ((MasterHandoutSlide) handoutMaster).getBackgroundInternal().setExtList(handout.getExtList());
                }

                //Slides
                if (presentationElement.getSldIdLst() != null) {
                    // Slides are read only after all masters and layouts are cached, because each
                    // slide fetches its layout from the cache. layoutRels[0] assumes every slide
                    // has at least one slide-layout relationship.
                    for (SlideReference slide : presentationElement.getSldIdLst().getSldIds()) {
                        // throwIfLocked is called once per slide, before that slide's part is
                        // touched.
                        getRenderContext().getOptions().throwIfLocked();

                        //Get Relationship
                        Relationship rel = rels.getById(slide.getRelationId());

                        RelationshipOwnerPart slidePart = rel.resolvePart();

                        //Create Parser
                        SlideImporter slideImporter = new SlideImporter(slidePart, getRenderContext());

                        //Get Layout
                        Relationship[] layoutRels = slidePart.getRelationships().getByType(SlideLayoutPart.relationshipType);

                        ShapeChild slideLayout = (ShapeChild) getRenderContext().getStylesByName().get_Item(layoutRels[0].getTarget());

                        //Resolve layout link
                        layoutRels[0].markUsed();

                        //Create Slide
                        Slide3 slideShape = ((SlideCollection3) presentation.getSlideCollection()).newSlide();
                        // The layout is set before importSlide runs. The slide joins the
                        // collection only after it has been imported.
                        slideShape.setLayout(slideLayout);

                        //Load Slide
                        slideImporter.importSlide(slideShape);

                        //Add slide
                        ((SlideCollection3) presentation.getSlideCollection()).addSlideItem(slideShape);

                        //Try to load notes
                        Relationship[] notesRels = slidePart.getRelationships().getByType(NotesSlidePart.notesSlideType);
                        // Only the first notes relationship is read. A slide without one skips
                        // notes loading entirely.
                        if (notesRels != null && notesRels.length > 0) {
                            RelationshipOwnerPart notesPart = notesRels[0].resolvePart();
                            NotesSection notesSerializer = new NotesSection(notesPart, this.getRenderContext());
                            NotesContent notesSlide = slideShape.getNotesSlide().getContent();

                            notesSerializer.readNotes(notesSlide);

                            //Add to cache
                            getRenderContext().getStylesByName().addItem(notesPart.getPartName(), notesSlide);
                        }

                        // The slide's own id becomes its marker and is passed to syncIdLow, the
                        // counterpart of the syncIdHigh call made for masters.
                        slideShape.getSlideProperties().setLayoutMarker(slide.getId());
                        renderSettings.syncIdLow(slide.getId());

                        //Add to cache
                        getRenderContext().getStylesByName().addItem(slidePart.getPartName(), slideShape);

                        slideShape.getSlideProperties().setExtList(slide.getExtensions());
                    }
                }

                // Custom shows look slides up in the cache filled by the loop above, so this call
                // must stay after it.
                readSections(presentation, presentationElement);

                //Settings
                CustomXmlSections.applySectionValues(presentation, presentationElement, this.getRenderContext());
                PathPositioner.moveToPoint(presentation.getPropertyCollection(), presentationElement.getSldSz());
                ShapeGeometry6.setExtent(presentation.getFontRegistry(), presentationElement.getNotesSz());
                CustomXmlWriter.applyProperties(presentation.getExtendedProperties(), presentationElement.getCustDataLst(), this.getRenderContext());

                TextListStyleWriter.applyTextStyle(presentation.getBackgroundCollection(), presentationElement.getDefaultTextStyle(), this.getRenderContext());

                renderSettings.getLayout().setModifyVerifier(presentationElement.getModifyVerifier());

                // Apply the script font of the default language to the font schemes
                String languageId = presentation.getBackgroundCollection().getDefaultLevelStyle().getPortionFormat().getLanguageId();
                // A null or empty language id skips this block. An unknown language leaves
                // fontType at 0, which applyTextStyle ignores, so both font schemes stay
                // unchanged. For example, a language whose info has fontType 2 sets each scheme's
                // minor font to the script font mapped under its key.
                if (!StringExtensions.isNullOrEmpty(languageId)) {
                    int fontType = 0;
                    FontScheme.LanguageInfo[] out_info = {null};
                    // The LanguageInfo arrives through the one-element array, and info is read
                    // only when found is true.
                    boolean found = !StringExtensions.isNullOrEmpty(languageId) && FontScheme.languageInfos.tryGetValue(languageId, out_info);
                    FontScheme.LanguageInfo info = out_info[0];
                    if (found) {
                        fontType = info.fontType;
                    }
                    int scriptFontType = fontType;
                    String scriptKey = FontScheme.getScriptKey(languageId);
                    applyTextStyle((FontScheme) presentation.getViewProperties().getFontSchemes().getMajorFontScheme(), scriptKey, scriptFontType);
                    applyTextStyle((FontScheme) presentation.getViewProperties().getFontSchemes().getMinorFontScheme(), scriptKey, scriptFontType);
                }
            }
        }

        markDirty();
    }

    /**
     * Replaces one font of fontScheme with the script font mapped to the given key: fontType 1
     * sets the major font, 2 sets the minor font, and any other value changes nothing. It returns
     * early when the scheme's font map has no entry for the key.
     */
    private void applyTextStyle(FontScheme fontScheme, String language, int fontType) {
        if (!fontScheme.getScriptFonts().getFontMap().containsKey(language)) {
            return;
        }

        String fontName = (String) fontScheme.getScriptFonts().getFontMap().get_Item(language);
        FontSpec3 font = new FontSpec3(fontName);
        if (fontType == 1) {
            fontScheme.setMajorFont(font);
        } else if (fontType == 2) {
            fontScheme.setMinorFont(font);
        }
    }

    /**
     * Returns the render context's relationship collection, which every later getById call in
     * readPresentation uses. On the way it also stores bytes in the render context buffer.
     */
    private RelationshipCollection addGeneratorComment() {
        RelationshipCollection rels = getRenderContext().getRelationships();
        getRenderContext().setBuffer(Encoding3.getDefault().getBytes("Generated by Aspose.Slides for Java "));

        if ((DateTimeValue.now().getTicks() % 2L) == 0L) {
            getRenderContext().setBuffer(new byte[]{});
        }

        return rels;
    }

    /// <summary>
    /// Apply any presentation options
    /// </summary>
    private static void applyPresentationProperties(Presentation presentation, PresentationElement presentationElement) {
        // Each element flag is copied into the RenderSettings setter paired with it here, and
        // extractPresentationProperties writes the flags back using the same pairing. A change to
        // one mapping must be mirrored in the other, or a value lands in a different attribute
        // after a round trip. Zoom is divided by 100, so 75 becomes 0.75.
        RenderSettings renderSettings = ((PresentationDocument) presentation).getRenderSettings();

        renderSettings.setSmartTags(presentationElement.getSmartTags());
        renderSettings.setPhotoAlbum(presentationElement.getPhotoAlbum());
        renderSettings.setKinsoku(presentationElement.getKinsoku());
        renderSettings.setExtLst(presentationElement.getExtLst());

        //The zoom is stored as percent rather than a factor.
        renderSettings.setZoom(presentationElement.getZoom() / 100.0f);

        renderSettings.setShowThumbnails(presentationElement.isShowSpecialPlsOnTitleSld());
        renderSettings.setShowBookmarks(presentationElement.isRtl());
        renderSettings.setShowAnnotations(presentationElement.isRemovePersonalInfoOnSave());
        renderSettings.setShowComments(presentationElement.isCompatMode());
        renderSettings.setShowToolbar(presentationElement.isStrictFirstAndLastChars());
        renderSettings.setShowRulers(presentationElement.isSaveSubsetFonts());
        renderSettings.setShowPageBorders(presentationElement.isAutoCompressPictures());
        // The bookmark id seed is narrowed to int here and widened back with an unsigned mask on
        // write. For example, 4294967295 becomes -1 here and 4294967295 again on write.
        renderSettings.setPageMode((int) presentationElement.getBookmarkIdSeed());
    }

    /**
     * Builds a GroupCollection from the custom show list and stores it in RenderSettings. When
     * there is no list, the early return leaves any existing groups untouched.
     */
    private void readSections(Presentation presentation, PresentationElement presentationElement) {
        //Early Bail, no custom shows to parse
        if (presentationElement.getCustShowLst() == null) {
            return;
        }

        //Create Shows
        GroupCollection shows = new GroupCollection();

        // Each show keeps its id and name. Its slides are found by relationship id in the render
        // context's relationships and then by target in the styles-by-name cache, so they must
        // already have been cached by the slide loop.
        for (CustomShow show : presentationElement.getCustShowLst().getCustomShows()) {
            NamedEntry2 customShow = new NamedEntry2(show.getId(), show.getName());

            for (RelationshipReference4 showSlide : show.getSlideList().getReferences()) {
                //Get Relationship and resolve the PenDocumentRef
                Relationship relEntry = getRenderContext().getRelationships().getById(showSlide.getRelationshipId());
                PenDocumentRef slide = (PenDocumentRef) getRenderContext().getStylesByName().get_Item(relEntry.getTarget());

                customShow.getChildren().addItem(slide);
            }

            //Add custom show to shows
            shows.getItems().addItem(customShow);
        }

        //Assign to presentation
        ((PresentationDocument) presentation).getRenderSettings().setGroups(shows);
    }

    /**
     * Builds the root element between beginWrite and endWrite. Every master, notes master, handout
     * master, slide and custom-show slide is turned into a relationship id by mapping the object
     * to its part through the export context's image map and then finding this part's relationship
     * to that part. Those parts must therefore be registered in the image map and related to this
     * part before this runs.
     */
    final void writePresentation(Presentation presentation) {
        beginWrite();

        PresentationElement presentationElement = new PresentationElement();

        RenderSettings renderSettings = ((PresentationDocument) presentation).getRenderSettings();

        // The custom data list is passed as a NullaryFunction whose invoke creates the list on the
        // element, so the list is added only if the callee calls invoke. getDelegateId joins the
        // element's identity hash with a fixed text, which keeps ids distinct per element.
        CustomXmlWriter.writeCustomXml(presentation.getExtendedProperties(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(presentationElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.PresentationElementData.AddCustDataLst()";
            }

            public CustomDataList getCustDataList() {
                return presentationElement.createCustDataLst();
            }

            @Override
            public Object invoke() {
                return getCustDataList();
            }
        }, this.getExportContext());

        presentationElement.setFirstSlideNum(presentation.getFirstSlideNumber());

        // Conformance is set only for strict packages; otherwise the attribute is left unset.
        if (getSourcePart().getPackage().isStrict() == true) {

            presentationElement.setConformance("strict");

        }

        //Master Slides
        if (presentation.getShapeCollection().size() > 0) {
            // The master id list is created only when at least one master exists, so an empty
            // collection writes no list.
            SlideMasterList master = presentationElement.createSldMasterIdLst();

            Iterator iterator = presentation.getShapeCollection().iterator();
            try {
                while (iterator.hasNext()) {
                    PageItem shape = (PageItem) iterator.next();

                    SlideIdEntry shapeId = master.addSlideMaster();
                    shapeId.setId(((MasterSlide) shape).getBackgroundInternal().getId());

                    //Get RelId for master
                    shapeId.setRelationId(getSourcePart().getRelationships().findBySource(
                            (RelationshipOwnerPart) getExportContext().getImageMap().get_Item(shape)).getRelId());

                    shapeId.setExtensionList(((MasterSlide) shape).getBackgroundInternal().getExtList());
                }
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        }

        //Serialize Notes Master

        if (presentation.getChartCollection().getNotesMaster() != null) {

            // The notes master, and the handout master below, each get a single entry, written
            // only when that master is non-null.
            RelIdExtListElement notesMaster = presentationElement.createNotesMasterIdLst().addNotesMaster();
            notesMaster.setRelId(getSourcePart().getRelationships().findBySource((RelationshipOwnerPart) getExportContext().getImageMap().get_Item(presentation.getChartCollection().getNotesMaster())).getRelId());

            notesMaster.setExtLst(((MasterNotesSlide) presentation.getChartCollection().getNotesMaster()).getBackgroundInternal().getExtList());
        }

        //Serialize Handout Master

        if (presentation.getTagCollection().getHandoutMaster() != null) {
            RelationshipReference2 handoutMaster = presentationElement.createHandoutMasterIdLst().addHandoutMaster();
            handoutMaster.setRelationId(getSourcePart().getRelationships().findBySource((RelationshipOwnerPart) getExportContext().getImageMap().get_Item(presentation.getTagCollection().getHandoutMaster())).getRelId());

            handoutMaster.setExtList(((MasterHandoutSlide) presentation.getTagCollection().getHandoutMaster()).getBackgroundInternal().getExtList());

        }

        //Serialize Slides

        if (presentation.getSlideCollection().size() > 0) {
            // Custom shows are written only inside this branch, so a presentation without slides
            // writes no custom show list even when groups exist.
            SlideIdList slides = presentationElement.createSldIdLst();

            Iterator iterator = presentation.getSlideCollection().iterator();
            try {
                while (iterator.hasNext()) {
                    Slide3 slide = (Slide3) iterator.next();
                    SlideReference slideRel = slides.addSldId();

                    slideRel.setId(slide.getSlideProperties().getId());

                    slideRel.setRelationId(getSourcePart().getRelationships().findBySource((RelationshipOwnerPart) getExportContext().getImageMap().get_Item(slide)).getRelId());

                    slideRel.setExtensions(slide.getSlideProperties().getExtList());
                }
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            //Handle sections

            writeSections(presentation, presentationElement);
        }

        // writeEmbeddedFonts returns without touching the element when there are no fonts.
        writeEmbeddedFonts(presentation, presentationElement);


        // Slide size is handed over with the same deferred-creation pattern as the custom data
        // list.
        PathPositioner.initFromSource(presentation.getPropertyCollection(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(presentationElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.PresentationElementData.AddSldSz()";
            }

            public ShapeExtent2 getSlideSize() {
                return presentationElement.createSldSz();
            }

            @Override
            public Object invoke() {
                return getSlideSize();
            }
        });

        ShapeGeometry6.readOffset(presentation.getFontRegistry(), presentationElement.getNotesSz());

        // The default text style uses the same deferred-creation pattern.
        TextListStyleWriter.applyTextStyleDelegates(presentation.getBackgroundCollection(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(presentationElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.PresentationElementData.AddDefaultTextStyle()";
            }

            public TextListStyle getDefaultTextStyle() {
                return presentationElement.createDefaultTextStyle();
            }

            @Override
            public Object invoke() {
                return getDefaultTextStyle();
            }
        }, this.getExportContext());

        presentationElement.setModifyVerifier(renderSettings.getLayout().getModifyVerifier());

        // Sections
        CustomXmlSections.writeSections((PresentationDocument) presentation);

        // The settings flags are copied onto the element after all child lists have been created.
        extractPresentationProperties(presentation, presentationElement);

        // Generator comment
        getXmlWriter().writeRaw(StringExtensions.concat("Generated by Aspose.Slides for Java ", "23.3"));

        // The generator text has just been written raw, so it comes before the root element, which
        // writeTo emits with the local name presentation.
        presentationElement.writeTo(null, getXmlWriter(), "presentation");
        endWrite();
    }

    /// <summary>
    /// Copies the render settings into the presentation element
    /// </summary>
    private static void extractPresentationProperties(Presentation presentation, PresentationElement pres) {
        // Inverse of applyPresentationProperties, using the same flag pairing. Zoom is multiplied
        // by 100, so 0.75 becomes 75.
        RenderSettings settings = ((PresentationDocument) presentation).getRenderSettings();

        pres.setSmartTags(settings.getSmartTags());
        pres.setPhotoAlbum(settings.getPhotoAlbum());
        pres.setKinsoku(settings.getKinsoku());
        pres.setExtLst(settings.getExtLst());

        //The zoom is stored as percent rather than a factor.
        pres.setZoom(settings.getZoom() * 100.0f);

        pres.setShowSpecialPlsOnTitleSld(settings.isShowThumbnails());
        pres.setRtl(settings.isShowBookmarks());
        pres.setRemovePersonalInfoOnSave(settings.isShowAnnotations());
        pres.setCompatMode(settings.isShowComments());
        pres.setStrictFirstAndLastChars(settings.isShowToolbar());
        pres.setSaveSubsetFonts(settings.isShowRulers());
        pres.setAutoCompressPictures(settings.isShowPageBorders());
        // Masking with 0xffffffffL treats the int page mode as unsigned, so -1 is written as
        // 4294967295 rather than as a negative seed.
        pres.setBookmarkIdSeed(settings.getPageMode() & 0xffffffffL);
    }

    /**
     * Writes one custom show per group with its id and name, and turns each child slide into this
     * part's relationship id through the image map. It returns without creating the list when
     * groups is null.
     */
    private void writeSections(Presentation presentation, PresentationElement presentationElement) {
        RenderSettings settings = ((PresentationDocument) presentation).getRenderSettings();

        //Early bail
        if (settings.getGroups() == null) {
            return;
        }

        CustomShowList showList = presentationElement.createCustShowLst();

        Iterator iterator = settings.getGroups().getItems().itemIterator();
        try {
            while (iterator.hasNext()) {
                NamedEntry2 group = (NamedEntry2) iterator.next();
                CustomShow show = showList.addCustomShow();
                show.setId(group.getId());
                show.setName(group.getName());

                //Serialize slides
                Iterator slideIterator = group.getChildren().itemIterator();
                try {
                    while (slideIterator.hasNext()) {
                        PenDocumentRef groupSlide = (PenDocumentRef) slideIterator.next();
                        Relationship rel = getSourcePart().getRelationships().findBySource((RelationshipOwnerPart) getExportContext().getImageMap().get_Item(groupSlide));

                        show.getSlideList().addReference().setRelationshipId(rel.getRelId());
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(slideIterator, Disposable.class)) {
                        ((Disposable) slideIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Sets embedTrueTypeFonts and passes a deferred creator for the embedded font list only when
     * the presentation data reports fonts and the font set is non-empty. Otherwise the element
     * gets neither.
     */
    private void writeEmbeddedFonts(Presentation presentation, PresentationElement presentationElement) {
        StyleResolver presenationData = ((PresentationDocument) presentation).getPresentationData();

        //Early Bail of no compressed fonts
        if (presenationData.hasFonts() == false || presenationData.getFontSet().getCount() == 0) {
            return;
        }

        presentationElement.setEmbedTrueTypeFonts(true);

        EmbeddedFontInstaller.installPresentationFonts(presenationData.getFontSet(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(presentationElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.PresentationElementData.AddEmbeddedFontLst()";
            }

            public EmbeddedFontList getEmbeddedFontList() {
                return presentationElement.createEmbeddedFontLst();
            }

            @Override
            public Object invoke() {
                return getEmbeddedFontList();
            }
        }, this.getExportContext());
    }

    /**
     * Constructor used for reading: readPresentation relies on getRenderContext throughout.
     */
    public PresentationReader(RelationshipOwnerPart part, SlideRenderContext context) {
        super(part, context);
    }

    /**
     * Constructor used for writing: writePresentation and its helpers rely on getExportContext.
     */
    public PresentationReader(RelationshipOwnerPart part, SlideExportContext context) {
        super(part, context);
    }
}
