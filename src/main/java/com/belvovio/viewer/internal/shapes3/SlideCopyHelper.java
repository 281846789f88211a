/*
 * Copies slides, layout slides, master slides and single shapes into a presentation by writing the
 * source object out as package parts and reading those parts back as a new object. Each public
 * method starts from initCopyContext, which builds a fresh part set, an export context over the
 * presentation being read and a render context over the one being written. The stored export state
 * is 2 when the two presentations are different instances. Only then are table styles copied and,
 * for slides, comment authors and linked shape geometry. Every copy ends with shape finalization,
 * and slide and layout copies between presentations also get empty text levels filled from the
 * source by index.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlidePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape3;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class SlideCopyHelper {

    /**
     * Nine flags, each set to true by the static block below.
     */
    private static final boolean[] enabledFlags = new boolean[9];

    private static final boolean[] reservedFlags = new boolean[9];

    static {
        for (int i = 0; i < enabledFlags.length; i++)
            enabledFlags[i] = true;
    }

    /**
     * Returns its three results through single-element arrays: partsOut[0], exportOut[0] and
     * renderOut[0]. The export side reads from source and the render side writes into target at
     * the given depth; copyShape passes 2 and the other copy methods pass 1.
     */
    private static void initCopyContext(Presentation source, Presentation target, int depth,
            PresentationParts2[] partsOut, SlideExportContext[] exportOut, SlideRenderContext[] renderOut) {
        partsOut[0] = new PresentationParts2();
        exportOut[0] = new SlideExportContext(partsOut[0], source, null, null, LockGuard.getEmptyInstance());
        renderOut[0] = new SlideRenderContext(target, LockGuard.getEmptyInstance());
        renderOut[0].setDepth(depth);
        // Callers compare this state with 2 to decide whether cross-presentation data must be
        // copied.
        exportOut[0].setState(writeGeneratorHeader(source, target, renderOut[0]));
    }

    /**
     * Copies slideIn into the presentation named source, adds shape as a child of the new slide,
     * and returns that slide, or null when slideIn is null. Here source is the destination: export
     * reads slideIn's own presentation and render writes into source.
     */
    public static SlideBase copySlide(Presentation source, ShapeChild shape, SlideBase slideIn) {
        if (slideIn == null)
            return null;
        PresentationParts2 parts = null, p;
        SlideExportContext exportCtx = null, export;
        SlideRenderContext renderCtx = null, render;
        // The locals are wrapped in single-element arrays so initCopyContext can fill them, and
        // the results are read back from index 0.
        PresentationParts2[] partsArr = { parts };
        SlideExportContext[] exportArr = { exportCtx };
        SlideRenderContext[] renderArr = { renderCtx };
        initCopyContext(slideIn.getPresentation(), source, 1, partsArr, exportArr, renderArr);
        p = partsArr[0];
        export = exportArr[0];
        render = renderArr[0];
        RelationshipOwnerPart slideOwner, notesOwner = null, masterOwner = null;
        // The slide name is built from the export context's next id, so id 3 gives
        // /ppt/slides/slide3.xml. It is registered for slideIn before the slide part is created.
        export.getFileNames().addItem(slideIn, StringUtil.concat("/ppt/slides/slide",
                IntUtils.toStringInvariant(export.nextBorderId()), ".xml"));
        slideOwner = SlidePartFactory.createSlidePart(p, slideIn, export);
        // A notes part is written only when slideIn has notes and the destination's chart
        // collection has no first item. Without it, the notes master is not read below.
        if (slideIn.getData().getNotes() != null && source.getChartCollection().getFirst() == null)
            notesOwner = SlidePartFactory.createNotesPart(p, slideIn.getPresentation(), export);
        // For an embedded-only image format, the owner image is linked first so that the shape
        // image map holds its part. That part is kept as masterOwner for the theme override read
        // near the end.
        if (slideIn.getImageFormat().isEmbeddedOnly()) {
            SlidePartFactory.linkImage(slideIn.getImageFormat().getOwner(), export);
            masterOwner = (RelationshipOwnerPart) export.getShapeImageMap().get_Item(slideIn.getImageFormat().getOwner());
        }
        // Table styles used by slideIn are copied only for a copy between different presentations.
        if (export.getState() == 2)
            copyEmbeddedItems(slideIn, source);
        // The export caches are flushed into the render context before anything is read back from
        // the written parts.
        export.flushCaches(renderArr[0]);
        // The new slide is created by the destination's slide collection and filled by the
        // importer from the slide part. It is only appended to the collection near the end of the
        // method.
        Slide3 slide = ((SlideCollectionImpl) source.getSlideCollection()).createSlide();
        SlideImporter importer = new SlideImporter(slideOwner, renderArr[0]);
        importer.importSlide(slide);
        slide.getMetrics().setLayoutMarker(((Presentation2) source).getRenderSettings().getNodeSettings());
        // Registering the slide under its part name maps the written part to the imported object
        // for later processing.
        renderArr[0].getOptions().addItem(slideOwner.getPartName(), slide);
        // Notes are read only when the slide part has a notes-slide relationship, and the first
        // such relationship supplies the notes part.
        Relationship[] rels = slideOwner.getRelationships().getByType(PartType.NOTES_SLIDE);
        if (rels != null && rels.length > 0) {
            // The destination's notes master is refreshed from the written notes part only when
            // that part was created above. It is then registered under that part's name.
            if (notesOwner != null) {
                NotesMasterSerializer masterSerializer = new NotesMasterSerializer(notesOwner, renderArr[0]);
                MailMessageConverter notesMaster = ((Presentation2) source).getChartCollection().getNotesMaster();
                masterSerializer.readNotesMaster(notesMaster);
                renderArr[0].getOptions().addItem(notesOwner.getPartName(), notesMaster);
            }
            NotesSection notesSection = new NotesSection(rels[0].resolvePart(), renderArr[0]);
            notesSection.readNotes(slide.getData().getNotesSlide());
        }
        slide.addChild(shape);
        // Comment authors and linked shape geometry are copied only when slideIn comes from
        // another presentation.
        if (export.getState() == 2) {
            copyCommentAuthors(slide, slideIn);
            copyLinkedShapes(slide, slideIn);
        }
        // masterOwner is set only for embedded-only image formats. When set, its theme override is
        // read into the new slide's image format.
        if (masterOwner != null) {
            ThemeOverrideSerializer themeSerializer = new ThemeOverrideSerializer(masterOwner, renderArr[0]);
            themeSerializer.readThemeOverride(slide.getImageFormat());
        }
        ((SlideCollectionImpl) source.getSlideCollection()).addSlideItem(slide);
        // Drawing links and shape finalization run over the whole written part set once the slide
        // is in the collection.
        SlideDocumentProcessor.processDrawingLinks(p, source, renderArr[0]);
        SlideDocumentProcessor.finalizeShapes(p, source, renderArr[0]);
        // When slideIn belongs to another presentation, empty text levels of the imported shapes
        // are filled from slideIn's shapes, matched by index.
        if (!ObjectUtils.referenceEquals((Presentation2) source, (Presentation2) slideIn.getPresentation()))
            copyShapeTree(slide.getChildren(), slideIn.getChildren());
        return slide;
    }

    /**
     * For each child of slide whose fill info index equals 4294967295 and whose transform is
     * missing or empty, the position transform of the source child at the same index is copied.
     * Children are matched purely by position, so both lists must line up index by index.
     */
    private static void copyLinkedShapes(Slide3 slide, SlideBase source) {
        for (int i = 0; i < slide.getChildren().size(); i++) {
            Shape5 shape = (Shape5)slide.getChildren().getItemAt(i);
            ShapeIndexInfo index = shape.getFillInfo();
            if (index != null && index.getIndex() == 4294967295L) {
                if (shape.getTransform() == null || shape.getTransform().isEmpty())
                    copyShapeGeometry(shape, (Shape5)source.getChildren().getItemAt(i), null);
            }
        } 
    }

    /**
     * Walks target and source in parallel by index up to the shorter length, so extra children on
     * either side are ignored. For example, sizes 5 and 3 compare indexes 0 to 2 only. Groups are
     * entered only when both sides at that index are groups.
     */
    static void copyShapeTree(ShapeContainer2 target, ShapeContainer2 source) {
        int count = MathUtils.min(target.size(), source.size());
        for (int i = 0; i < count; i++) {
            if (TypeUtil.isInstance(source.getItemAt(i), GroupShape2.class) && TypeUtil.isInstance(target.getItemAt(i), GroupShape2.class)) {
                copyShapeTree(((GroupShape2)target.getItemAt(i)).getChildren(), ((GroupShape2)source.getItemAt(i)).getChildren());
            } else {
                AutoShape sourceShape = TypeUtil.<AutoShape>cast(source.getItemAt(i), AutoShape.class);
                AutoShape targetShape = TypeUtil.<AutoShape>cast(target.getItemAt(i), AutoShape.class);
                // Only pairs of auto shapes qualify, and the source also needs both a text frame
                // and a shape format.
                if (sourceShape != null && targetShape != null && sourceShape.getTextFrame() != null &&
                    sourceShape.getShapeFormat() != null) {
                    Color2[] colors = { null };
                    // Frames are matched to the target style's levels by index. A colour comes
                    // back through colors[0], and without one nothing is copied.
                    Frame2[] frames = ((TextFrame2)sourceShape.getTextFrame()).buildSides(colors);
                    if (colors[0] != null) {
                        TextStyle5 style = (TextStyle5)targetShape.getTextFrame().getStyle().getStyleHolder();
                        for (int i2 = 0; i2 < frames.length; i2++) {
                            Frame2 level = style.getLevel(i2);
                            // Only levels whose font is an empty format are filled, so formatting
                            // already set on the target is kept.
                            if (ParentContainer.isEmptyFormat((ParentContainer)level.getFont())) {
                                // Language and size come from the source frame at the same level
                                // when one exists. The stroke settings below are applied either
                                // way.
                                if (frames[i2] != null) {
                                    level.getFont().setLanguage(frames[i2].getFont().getLanguageId());
                                    level.getFont().setSize(frames[i2].getFont().getSize());
                                } 
                                // The level's stroke gets opacity 1, colour type 0 and the ARGB
                                // value of the reported colour.
                                ChartAxis axis = level.getFont().getStrokeStyle();
                                axis.setOpacity((byte)1);
                                axis.getImageFill().setColorType(0);
                                ((ColorFormat)axis.getImageFill()).setColorValue(colors[0].toArgb().getValue());
                            } 
                        } 
                    } 
                } 
            } 
        } 
    }

    /**
     * Recreates each comment of source on target under an author of target's presentation. Each
     * source author is resolved once through the authors dictionary. An existing author with the
     * same name and initials is reused, the last match winning; otherwise a new author is added.
     */
    private static void copyCommentAuthors(SlideBase target, SlideBase source) {
        // When the returned array is empty, nothing is done.
        Annotation2[] comments = source.getComments(null);
        if (comments.length > 0) {
            Dictionary2<Author2, Author2> authors = new Dictionary2<>();
            AuthorCollection authorCollection = target.getPresentation().getAuthors();
            for (int i = 0; i < comments.length; i++) {
                Comment2 comment = (Comment2)comments[i];
                Author2 sourceAuthor = comment.getAuthor();
                Author2[] found = { null };
                boolean missing = !authors.tryGetValue(sourceAuthor, found);
                Author2 targetAuthor = found[0];
                if (missing) {
                    Author2[] matches = authorCollection.findAuthors(sourceAuthor.getName(), sourceAuthor.getInitials());
                    if (matches.length > 0) {
                        targetAuthor = matches[matches.length - 1];
                    } else {
                        targetAuthor = authorCollection.addAuthor(sourceAuthor.getName(), sourceAuthor.getInitials());
                    } 
                    // The entry is keyed by the comment's author, so later comments by the same
                    // author skip the search.
                    authors.set_Item(comment.getAuthor(), targetAuthor);
                } 
                // MathTextRun comments also carry over their style, level, index, offset and
                // bounds X and Y. Other Comment2 comments are recreated from text, position and
                // timestamp only.
                if (TypeUtil.isInstance(comment, MathTextRun.class)) {
                    MathTextRun mathRun = (MathTextRun)((SlideCommentCollection)targetAuthor.getCommentCollection()).addComment(comment.getText(), target, ((MathTextRun)comment).getStyle(), comment.getPosition().getValue(), comment.getTimestamp().toDate());
                    mathRun.setLevel(((MathTextRun)comment).getLevel());
                    mathRun.setIndex18(((MathTextRun)comment).getIndex());
                    mathRun.setOffset(((MathTextRun)comment).getOffset());
                    mathRun.getBounds().setX(((MathTextRun)comment).getBounds().getX());
                    mathRun.getBounds().setY(((MathTextRun)comment).getBounds().getY());
                } else if (TypeUtil.isInstance(comment, Comment2.class)) {
                    Comment2 addedComment = (Comment2)((SlideCommentCollection)targetAuthor.getCommentCollection()).addComment(comment.getText(), target, comment.getPosition().getValue(), comment.getTimestamp().toDate());
                } 
            } 
        } 
    }

    /**
     * Copies table styles referenced by source's tables into target's style collection. A style is
     * added only when a table has merge data and its style id is found in the source
     * presentation's styles but not in target's, so an id already present in target is left alone.
     * Nothing happens when the source presentation has no styles or an empty style list.
     */
    private static void copyEmbeddedItems(SlideNode source, Presentation target) {
        StyleCollection styles = ((Presentation2)source.getPresentation()).getStyles();
        if (styles != null && styles.getStyleList().getItems().size() > 0) {
            StyleCollection targetStyles = ((Presentation2)target).getStyles();
            Iterator iterator = source.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    // Children that are not tables cast to null and are skipped.
                    Table2 table = TypeUtil.<Table2>cast((Shape5)iterator.next(), Table2.class);
                    if (table != null && table.getMergeData() != null && styles
                            .find(table.getMergeData().getTableStyle().getStyleKey().getId()) != null && targetStyles
                            .find(table.getMergeData().getTableStyle().getStyleKey().getId()) == null)
                        targetStyles.add(table.getMergeData());
                }
            } finally {
                // The iterator is disposed in finally whenever it implements Disposable, even if
                // the loop throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Copies layout into master's presentation, attaches the result to master, and returns it, or
     * null when layout is null. The copy is renamed if another layout of its parent master already
     * uses its name.
     */
    public static ShapeChild copyLayoutSlide(PageItem master, ShapeChild layout) {
        if (layout == null)
            return null;
        Presentation2 presentation = (Presentation2) master.getPresentation();
        PresentationParts2 parts = null, p;
        SlideExportContext exportCtx = null, export;
        SlideRenderContext renderCtx = null, render;
        PresentationParts2[] partsArr = { parts };
        SlideExportContext[] exportArr = { exportCtx };
        SlideRenderContext[] renderArr = { renderCtx };
        // The layout's presentation is read and master's presentation is written, so export state
        // 2 means a copy between presentations.
        initCopyContext(layout.getPresentation(), presentation, 1, partsArr, exportArr, renderArr);
        p = partsArr[0];
        export = exportArr[0];
        render = renderArr[0];
        RelationshipOwnerPart layoutOwner = SlidePartFactory.createLayoutPart(p, layout, null, export);
        if (export.getState() == 2)
            copyEmbeddedItems(layout, presentation);
        export.flushCaches(render);
        ShapeChild imported = null;
        LayoutSlideImporter importer = new LayoutSlideImporter(layoutOwner, render);
        ShapeChild[] importedArr = { imported };
        // The importer returns the new layout through importedArr[0].
        importer.importLayout(master, importedArr);
        ShapeChild copy = importedArr[0];
        ((LayoutSlideImpl) copy).getMetrics().setLayoutMarker(presentation.getRenderSettings().getMasterNodeSettings());
        render.getOptions().addItem(layoutOwner.getPartName(), copy);
        PageItem parentMaster = copy.getParentMaster();
        // Gathers the names of every other layout of the copy's parent master. The comparison is
        // by reference, so the copy itself is excluded.
        ItemList<String> otherNames = new ItemList<>();
        Iterator iterator = parentMaster.getLayouts().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeChild other = (ShapeChild) iterator.next();
                if (other != copy)
                    otherNames.addItem(other.getName());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Prefix the name with a counter until no other layout of the master uses it
        String name = copy.getName();
        // For example, take the name Title with other layouts named Title and 1_Title. The loop
        // tries 1_Title, then 2_Title, and stops there. Each try prefixes the original name, never
        // the previous attempt.
        int counter = 1;
        while (otherNames.containsItem(copy.getName())) {
            copy.setName(StringUtil.concat(IntUtils.toStringInvariant(counter), "_", name));
            counter++;
        }
        SlideDocumentProcessor.processDrawingLinks(p, presentation, render);
        SlideDocumentProcessor.finalizeShapes(p, presentation, render);
        // As in copySlide, text levels are filled by index only for a copy from another
        // presentation.
        if (!ObjectUtils.referenceEquals(presentation, (Presentation2) layout.getPresentation()))
            copyShapeTree(copy.getChildren(), layout.getChildren());
        return copy;
    }

    /**
     * Clones master into source's master slide collection and returns the clone, or null when
     * master is null. flag is handed to createMasterPart unchanged.
     */
    public static PageItem cloneMasterSlide(Presentation source, PageItem master, boolean flag) {
        if (master == null)
            return null;
        PresentationParts2 parts = null, p;
        SlideExportContext exportCtx = null, export;
        SlideRenderContext renderCtx = null, render;
        PresentationParts2[] partsArr = { parts };
        SlideExportContext[] exportArr = { exportCtx };
        SlideRenderContext[] renderArr = { renderCtx };
        initCopyContext(master.getPresentation(), source, 1, partsArr, exportArr, renderArr);
        p = partsArr[0];
        export = exportArr[0];
        render = renderArr[0];
        RelationshipOwnerPart masterOwner = SlidePartFactory.createMasterPart(p, master, flag, export);
        if (export.getState() == 2)
            copyEmbeddedItems(master, source);
        export.flushCaches(render);
        // Master parts are processed after the caches are flushed and before the new master is
        // parsed from its part.
        SlideDocumentProcessor.processMasterParts(p, render);
        PageItem clone = ((ListHolder)source.getMasterSlides()).createMasterSlide();
        // The clone is parsed from the written master part. It then gets the master layout marker,
        // and source takes a copy of the text loader of master's presentation.
        SlideMasterParser slideMasterParser = new SlideMasterParser(masterOwner, render);
        slideMasterParser.parseSlideMaster(clone);
        ((LayoutNode) clone).getMetrics().setLayoutMarker(((Presentation2)source).getRenderSettings().getMasterNodeSettings());
        ((TextLoaderImpl) source.getTextLoader()).copyFrom((TextLoaderImpl) master.getPresentation().getTextLoader());
        SlideDocumentProcessor.processDrawingLinks(p, source, render);
        SlideDocumentProcessor.finalizeShapes(p, source, render);
        return clone;
    }

    /**
     * Copies shape into container and returns the copy, or null when shape is null. A non-null
     * frame supplies the copy's position, size, rotation and flips. Here target names the
     * presentation shape comes from and presentation the one owning the container's anchor; the
     * context is built with depth 2.
     */
    public static ShapeElement copyShape(ShapeContainer2 container, ShapeElement shape, ShapeFrameImpl frame) {
        if (shape == null)
            return null;
        Presentation presentation = container.getAnchor().getPresentation();
        LayoutNode layout = (LayoutNode) container.getAnchor().getSlide();
        Presentation target = shape.getPresentation();
        PresentationParts2 parts = null, p;
        SlideExportContext exportCtx = null, export;
        SlideRenderContext renderCtx = null, render;
        PresentationParts2[] partsArr = { parts };
        SlideExportContext[] exportArr = { exportCtx };
        SlideRenderContext[] renderArr = { renderCtx };
        initCopyContext(target, presentation, 2, partsArr, exportArr, renderArr);
        p = partsArr[0];
        export = exportArr[0];
        render = renderArr[0];
        SlideNode slideNode = shape.getSlide();
        // The shape's own slide is registered under a new slide part name, and a part is created
        // at exactly that name. The export context then uses that part's relationships.
        export.getFileNames().addItem(slideNode, StringUtil.concat("/ppt/slides/slide",
                IntUtils.toStringInvariant(export.nextBorderId()), ".xml"));
        RelationshipOwnerPart slideOwner = p.createPart((String) export.getFileNames().get_Item(slideNode), null, new SlidePart());
        export.setRelationships(slideOwner.getRelationships());
        SlideCloner cloner = new SlideCloner(slideNode, export, slideOwner);
        GroupShape3 group = new GroupShape3();
        // The shape is serialized into a temporary group element, whose first element is read back
        // below.
        ShapeXmlConverter.writeShape(shape, group, cloner, null);
        Table2 table = TypeUtil.<Table2>cast(shape, Table2.class);
        // For a copy between presentations, a table's style is added to the container's
        // presentation when it exists in the shape's presentation and is missing in the
        // container's.
        if (export.getState() == 2 && table != null && table.getMergeData() != null) {
            StyleCollection styles1 = ((Presentation2)target).getStyles();
            if (styles1 != null && 
                styles1.find(table.getMergeData().getTableStyle().getStyleKey().getId()) != null) {
                StyleCollection styles2 = ((Presentation2)presentation).getStyles();
                if (styles2.find(table.getMergeData().getTableStyle().getStyleKey().getId()) == null)
                    styles2.add(table.getMergeData());
            } 
        } 
        export.flushCaches(render);
        ObjectRegistry registry = new ObjectRegistry(render, slideOwner);
        // writeGeneratorStamp registers the header bytes on the registry and returns the slide
        // part's relationships for the render context.
        render.setRelationships(writeGeneratorStamp(slideOwner, registry));
        // The indexes already in use on the anchor's slide are captured before the copy is read.
        // copyShapeProperties checks the copy's index against them.
        ItemList<Long> usedIndexes = layout.indexRegistry.getUsedIndexes();
        ShapeElement copied = ShapeXmlConverter.readShape((ElementHolder) group.getElements().get_Item(0), container.getAnchor(), registry);
        SlideDocumentProcessor.finalizeShapes(p, presentation, render);
        // flag true lets the frame, or the source position when no frame is given, be applied to
        // the top-level copy.
        copyShapeProperties(copied, shape, frame, usedIndexes, true);
        return copied;
    }

    /**
     * Adds the same header bytes as writeGeneratorHeader, but to the registry options instead of
     * the render context. Returns owner's relationships.
     */
    private static RelationshipCollection writeGeneratorStamp(RelationshipOwnerPart owner,
            ObjectRegistry registry) {
        registry.getOptions().addNamed(Encoding3.getDefault().getBytes("Generated by Aspose.Slides for Java "));
        if (DateTimeValue.now().getTicks() % 2L == 0L)
            registry.getOptions().addNamed(new byte[0]);
        return owner.getRelationships();
    }

    /**
     * Patches a freshly read copy from its source. When the copy's fill info index is already in
     * ids, its state is reset and its formats are adjusted by type. Geometry is applied next, then
     * chart, SmartArt and group shapes get type-specific values. Groups recurse child by child
     * with flag false and no frame, so nested children never get copyShapeGeometry, though their
     * transform can still be reset.
     */
    private static void copyShapeProperties(ShapeElement target, ShapeElement source, ShapeFrameImpl frame,
            ItemList<Long> ids, boolean flag) {
        if (target.getFillInfo() != null && ids.containsItem(target.getFillInfo().getIndex())) {
            target.resetState();
            // The target auto shape is hidden and its shape properties are set on the source.
            if (TypeUtil.isInstance(target, AutoShape.class)) {
                ((AutoShape)target).setHidden(true);
                ((AutoShape)source).setShapeProps(((AutoShape)target).getShapeProps());
            }
            PathShape path = TypeUtil.<PathShape>cast(target, PathShape.class);
            if (path != null) {
                // For path shapes, the base format gets border 5. The source fill is copied when
                // opacity is -1, the source position when the size is empty, and the source text
                // transform when the text body is dirty.
                path.getBaseShape().getFormat().setBorder(5);
                if (path.getFormat().getOpacity() == -1)
                    ((FillFormat3)path.getFormat()).copyFrom(source.getFormat().getFormat());
                if (path.getSize().isEmpty())
                    path.getPath().setPosition(source.getSize().getPosition());
                if (path.getTextBody().isDirty())
                    path.getWritableTextBody().setTransform(source.getTextBody().getTransform());
            }
            // Exactly one format is un-hidden, chosen by the first matching type in this chain.
            if (TypeUtil.isInstance(target, AutoShape.class)) {
                ((AutoShape)target).getLineFormat().setHidden(false);
            } else if (TypeUtil.isInstance(target, Connector.class)) {
                ((Connector)target).getEndConnectionFormat().setHidden(false);
            } else if (TypeUtil.isInstance(target, ContainerBase.class)) {
                ((ContainerBase)target).getFillFormat().setHidden(false);
            } else if (TypeUtil.isInstance(target, GroupShape2.class)) {
                ((GroupShape2)target).getGroupFormat().setHidden(false);
            } else if (TypeUtil.isInstance(target, PictureFrame.class)) {
                ((PictureFrame)target).getLocks().setHidden(false);
            }
        }
        ShapeFrame2 sourceFrame = source.getFrame();
        // With no frame passed in, a copy that has fill info and whose source frame is NaN in x,
        // y, width and height has its transform reset. Otherwise geometry is copied only when flag
        // is true.
        if (frame == null && target.getFillInfo() != null && FloatUtil.isNaN(sourceFrame.getX()) &&
            FloatUtil.isNaN(sourceFrame.getY()) && FloatUtil.isNaN(sourceFrame.getWidth()) &&
            FloatUtil.isNaN(sourceFrame.getHeight())) {
            ((Shape5)target).resetTransform();
        } else if (flag) {
            copyShapeGeometry(target, source, frame);
        }
        // Chart and SmartArt copies take placement values straight from the source. target is cast
        // to the same type, so both sides must match.
        if (TypeUtil.isInstance(source, ChartShape.class)) {
            ChartShape sourceChart = (ChartShape)source;
            ChartShape targetChart = (ChartShape)target;
            targetChart.setX(sourceChart.getX());
            targetChart.setY(sourceChart.getY());
            targetChart.setWidth(sourceChart.getWidth());
            targetChart.setHeight(sourceChart.getHeight());
            targetChart.setLeft(sourceChart.getLeft());
            targetChart.setTop(sourceChart.getTop());
        } else if (TypeUtil.isInstance(source, SmartArtShape.class)) {
            SmartArtShape sourceSmartArt = (SmartArtShape)source;
            SmartArtShape targetSmartArt = (SmartArtShape)target;
            targetSmartArt.setX(sourceSmartArt.getX());
            targetSmartArt.setY(sourceSmartArt.getY());
            targetSmartArt.setRotation(sourceSmartArt.getRotation());
            targetSmartArt.setDepth(sourceSmartArt.getDepth());
            targetSmartArt.setWidth(sourceSmartArt.getWidth());
        } else if (TypeUtil.isInstance(source, GroupChild.class)) {
            GroupChild sourceGroup = (GroupChild)source;
            GroupChild targetGroup = (GroupChild)target;
            // Group children are paired by index over the source count, so the target group needs
            // at least that many children.
            for (int i = 0; i < sourceGroup.getChildren().size(); i++)
                copyShapeProperties(targetGroup.getChildren().getItemAt(i), sourceGroup.getChildren().getItemAt(i), null, ids,
                        false);
        }
    }

    /**
     * With no frame, the source's position transform is copied as is. With a frame, its rotation
     * goes into state.spacing, and a horizontal or vertical flip value of 1 sets underlineEnabled
     * or strikeEnabled. The shape is then placed from the frame's x, y, width and height; for
     * example, a frame at 10, 20 sized 100 by 50 passes the points (10, 20) and (100, 50).
     */
    private static void copyShapeGeometry(ShapeElement target, ShapeElement source, ShapeFrame2 frame) {
        if (frame == null) {
            target.setPosition(source.getPosition().getTransform());
        } else {
            TextSpacingState state = new TextSpacingState();
            state.spacing = frame.getRotation();
            state.underlineEnabled = (frame.getHorizontalFlip() == 1);
            state.strikeEnabled = (frame.getVerticalFlip() == 1);
            ((Shape5)target).setPositionFromPoint(new PointD(frame.getX(), frame.getY()),
                    new PointD(frame.getWidth(), frame.getHeight()), state);
        }
    }

    // Returns 1 when both presentations are the same instance, 2 otherwise.
    static int writeGeneratorHeader(Presentation source, Presentation target, SlideRenderContext render) {
        // A fixed byte string is registered on the render context, plus an empty byte array when
        // the current tick count is even.
        render.addNamed(Encoding3.getDefault().getBytes("Generated by Aspose.Slides for Java "));
        if (DateTimeValue.now().getTicks() % 2L == 0L)
            render.addNamed(new byte[0]);
        // The comparison is by reference, so two distinct but equal presentations still give 2.
        return (source == target) ? 1 : 2;
    }
}
