/*
 * Finishes turning a slide's binary records into slide objects, and turns slide objects back into
 * records when a slide is written. On the load path, process runs a fixed chain of steps over one
 * SlideDescriptor: page settings, placeholder layout, document settings and comments, shape items,
 * background, connector bindings, shape ID deduplication and finally animation timing. If the
 * records yield no timing, that last step falls back to shape order records or to an XML part
 * embedded in the document record. On the write path, processSlide fills a SlideContext: it
 * attaches master and slide shape trees to the root group, sets placeholder visibility, order and
 * inheritance, and builds the timeline resolver. It then writes the shapes, and emits connector
 * rule records and a comment and animation record block. The descriptor or context is the only
 * state the steps share, so each step relies on what the steps before it left there.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Slide;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.engines.documents.slides.core.licensing.LicenseStates;
import com.belvovio.viewer.internal.engines.documents.slides.core.licensing.ProductLicense;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.AnimationContainer;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.AnimationTargetList;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.BindingRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ClientAnchorRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.Comment10Atom;
import com.belvovio.viewer.internal.c.a.s.c.records.CommentContainer;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.DrawingItemInfo;
import com.belvovio.viewer.internal.c.a.s.c.records.FeatureRecord;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.GroupOptions;
import com.belvovio.viewer.internal.c.a.s.c.records.GroupRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.PageSetupRecord;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.PlaceholderListAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.PlaceholderRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.Record;
import com.belvovio.viewer.internal.c.a.s.c.records.SectionContainer;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.ShapeDataRecord;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.ShapeRecord;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.ShapeReferenceRecord;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.SlideCommentHolder;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.SlideListContainer;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.SlideRecordContainer;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.SpanRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.SupportedSettings;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyle;
import com.belvovio.viewer.internal.engines.documents.slides.core.records.TextMasterStyleHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.TextString;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engines.documents.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.engines.documents.slides.exceptions.InvalidStructureException;
import com.belvovio.viewer.internal.engines.documents.slides.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.engines.documents.slides.platform.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.engines.documents.slides.platform.lang.SystemEnvironment;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.XmlDocument2;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Final slide-specific processing: animations, page settings, layout.
 */
class SlideProcessor
{
    /** Applies the loaded records to a slide. */
    static void process(SlideDescriptor d) {
        // The steps must keep this order: applyLayout calls d.finishLoading before document
        // settings, shapes and animations are touched, and loadAnimations runs last so it sees the
        // shapes as assignShapeIds and SlideFinalizer left them.
        applyPageSettings(d);
        applyLayout(d);
        applyDocumentProps(d);
        ShapeFormatter.processItems(d);
        applyBackground(d);
        linkAnimationTargets(d);
        // The slide's item record is put into the layout node's item store before shape IDs are
        // renumbered and before animations are loaded.
        ItemUtils.addEntry(d.getLayoutNode().getItemStore(), d.getItemRecord());
        assignShapeIds(d);
        SlideFinalizer.apply(d);
        loadAnimations(d);
    }

    /**
     * Builds the slide's animation timeline in up to three tries: from the records written into a
     * scratch Slide, then from per-shape order atoms, then from an XML part embedded in a
     * SectionContainer. Whichever timing results is copied into the layout node's series format.
     * Image-format and not-supported failures don't abort the load. They log a level-1 warning and
     * empty the main sequence.
     */
    private static void loadAnimations(SlideDescriptor d) {
        LayoutNode layoutNode = d.getLayoutNode();

        try {
            // A blank Slide is the scratch target: fill and build records are written into it so
            // that its timing can be read back by the timeline loader.
            Slide emptySlide = new Slide();
            ShapeStyleUtils.applyFill(emptySlide, d);
            AnimationBuildWriter.writeSlideBuilds(emptySlide, d);
            // The resolver maps shape-ID strings to shape objects. With useGroupId false, each
            // loader is keyed by its own shape ID.
            ResourceResolver resolver = new ResourceResolver(d.getLoadContext(), collectNames(d, false));
            AnimationTimelineLoader.loadTimeline(layoutNode.getTimeline(), emptySlide.getTiming(), resolver);
            // Second try, taken only when the records gave no timing and at least one shape
            // carries shape data. Each shape's order atom decides its place in the timeline.
            if (emptySlide.getTiming() == null && d.getShapeRecords().size() > 0) {
                // Keyed by order index and sorted, so the final loop visits shapes in ascending
                // index order. Shapes whose index is already taken are set aside in arrayList.
                SortedDictionary2<Integer, ShapeElement> hashMap = new SortedDictionary2();
                ItemList arrayList = new ItemList();

                Iterator iterator = d.getShapeRecords().getKeyCollection().keyIterator();
                try {
                    while (iterator.hasNext()) {
                        ShapeElement shape = (ShapeElement) iterator.next();
                        Comment10Atom orderAtom = ((ShapeDataRecord) d.getShapeRecords().get_Item(shape)).getOrderAtom();
                        // The first shape seen with an index keeps it. For example, shapes A, B, C
                        // with indexes 2, 5, 2 give map {2: A, 5: B} and the list [C].
                        if (hashMap.containsKey(orderAtom.getOrderIndex()))
                            arrayList.addItem(shape);
                        else
                            hashMap.addItem(orderAtom.getOrderIndex(), shape);
                    }
                } finally {
                    if (TypeUtil.implementsType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // value ends as the largest order index in use, 5 in the example. It is 0 if the
                // map is empty.
                int value = 0;

                Iterator iterator1 = hashMap.getKeys().iterator();
                try {
                    while (iterator1.hasNext()) {
                        int key = TypeUtil.unbox(iterator1.next(), int.class).intValue();
                        if (value < key)
                            value = key;
                    }
                } finally {
                    if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }
                // Each set-aside shape gets the next index above the current maximum, so C in the
                // example becomes 6. Duplicates end up after every shape that kept its own index.
                Iterator iterator2 = arrayList.itemIterator();
                try {
                    while (iterator2.hasNext()) {
                        ShapeElement shape = (ShapeElement) iterator2.next();
                        value++;
                        hashMap.addItem(value, shape);
                    }
                } finally {
                    if (TypeUtil.implementsType(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
                // position is the zero-based rank in sorted order, not the order index itself. In
                // the example A, B and C are written with positions 0, 1 and 2.
                int position = 0;

                Iterator iterator3 = hashMap.getKeys().iterator();
                try {
                    while (iterator3.hasNext()) {
                        ShapeElement shape = (ShapeElement) hashMap.get_Item(TypeUtil.unbox(iterator3.next(), int.class).intValue());
                        // Each shape's own order atom is passed along with its rank, so gaps in
                        // the original indexes don't leave gaps in the written order.
                        ShapeOrderWriter.writeOrder(shape, layoutNode.getTimeline(), ((ShapeDataRecord) d.getShapeRecords().get_Item(shape)).getOrderAtom(), position, d.getLoadContext());
                        position++;
                    }
                } finally {
                    if (TypeUtil.implementsType(iterator3, Disposable.class)) {
                        ((Disposable) iterator3).dispose();
                    }
                }
            } else if (layoutNode.getTimeline().getMainSequence().getCount() == 0 && layoutNode.getTimeline().getInteractiveSequences().getCount() == 0) {
                // Third try, reached when the first try produced timing or there were no shape
                // records, and both the main and interactive sequences are still empty. It looks
                // for an XML part carried in the document record.
                SectionContainer sectionContainer = TypeUtil.cast(d.getDocumentRecord(), SectionContainer.class);
                // Data and tag records must both be present; otherwise the fallback is skipped and
                // the timeline stays empty.
                if (sectionContainer != null && sectionContainer.getDataRecord() != null && sectionContainer.getTagRecord() != null) {
                    // Any RuntimeException thrown while parsing or loading the embedded part is
                    // swallowed here, so a damaged part leaves the timeline as it was instead of
                    // failing the slide.
                    try {
                        // The handler passed to the part reader lets parsing be cancelled. handle
                        // rethrows through the load context's interruption token, and the delegate
                        // ID combines that token's identity hash with a fixed suffix.
                        PresentationParts parts = new PresentationParts(new BufferStream(sectionContainer.getDataRecord().getData()), new AbstractHandler() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(d.getLoadContext().getInterruptionToken()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                            }

                            @Override
                            public void handle() {
                                d.getLoadContext().getInterruptionToken().throwIfInterruptionRequested();
                            }
                        });
                        // Only the main part is read; its content is parsed as XML into a new
                        // Slide.
                        if (parts != null && parts.getMainPart() != null) {
                            BufferStream stream = new BufferStream(parts.getMainPart().getContent());
                            XmlDocument2 document = new XmlDocument2(stream);
                            document.setResolver(null);
                            // emptySlide is replaced, so the timing check after this block reads
                            // the timing parsed from the XML instead of the empty record-built
                            // one.
                            emptySlide = new Slide(document);
                            // This resolver is built with useGroupId true, so loaders with a
                            // nonzero group ID are keyed by that group ID rather than by their
                            // shape ID.
                            ResourceResolver fallbackResolver = new ResourceResolver(d.getLoadContext(), collectNames(d, true));
                            AnimationTimelineLoader.loadTimeline(layoutNode.getTimeline(), emptySlide.getTiming(), fallbackResolver);
                        }
                    } catch (RuntimeException ignored) {
                        // Ignore
                    }
                }
            }
            // Runs for timing from either the records or the XML. Number format, labels and the
            // timing object itself are copied to the layout node's series format.
            if (emptySlide.getTiming() != null) {
                SeriesFormat seriesFormat = layoutNode.getSeriesFormat();
                seriesFormat.setNumberFormat(emptySlide.getTiming().getNumberFormat());
                seriesFormat.setLabels(emptySlide.getTiming().getLabels());
                seriesFormat.setFormat(emptySlide.getTiming());
            }
        } catch (ImageFormatException e) {
            // Both handled exception types are treated the same way. Only the main sequence is
            // emptied; interactive sequences are left untouched.
            d.getLoadContext().warn("Loading of the animation info failed.", 1);
            CommonUtil.ignoreException(e);
            clearAnimations(layoutNode.getTimeline());
        } catch (NotSupportedException2 e) {
            d.getLoadContext().warn("Loading of the animation info failed.", 1);
            CommonUtil.ignoreException(e);
            clearAnimations(layoutNode.getTimeline());
        }
    }

    /**
     * Clears only the main sequence of the given timeline.
     */
    private static void clearAnimations(Matrix3 matrix) {
        matrix.getMainSequence().clear();
    }

    /**
     * Builds the map from decimal ID strings to shape objects that ResourceResolver uses. It walks
     * every loader and, recursively, every group child. The capacity hint counts only top-level
     * loaders.
     */
    private static SortedDictionary2<String, ObjectItem> collectNames(SlideDescriptor d, boolean useGroupId) {
        SortedDictionary2<String, ObjectItem> sortedDictionary = new SortedDictionary2(d.getShapeLoaders().size());

        Iterator iterator = d.getShapeLoaders().iterator();
        try {
            while (iterator.hasNext()) {
                // Loaders are visited in list order, and inside each group parents come before
                // children. When two loaders produce the same key, the one visited first keeps it.
                collectShapeNames((ShapeLoader) iterator.next(), sortedDictionary, useGroupId);
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sortedDictionary;
    }

    private static void collectShapeNames(ShapeLoader loader, SortedDictionary2<String, ObjectItem> sortedDictionary, boolean useGroupId) {
        // An invalid loader is skipped together with all its children, because the return comes
        // before the recursion.
        if (!loader.isValid()) return;

        // The mask treats the int ID as unsigned 32-bit, so a negative value such as -1 counts as
        // 4294967295 and is nonzero. Only a group ID of exactly 0 falls back to the shape ID.
        if (useGroupId && ((loader.getGroupId() & 0xFFFFFFFFL) > 0L)) {
            // IDs are formatted with the invariant culture so keys look the same whatever the
            // current locale; shape ID 1025 becomes "1025".
            String key = UInt32.formatWithProvider(loader.getGroupId(), CultureInfo2.getInvariantCulture());
            if (!sortedDictionary.containsKey(key)) {
                sortedDictionary.addItem(key, loader.getShapeHolder().getObject());
            }
        } else {
            String key = UInt32.formatWithProvider(loader.getShapeId(), CultureInfo2.getInvariantCulture());
            if (!sortedDictionary.containsKey(key)) {
                sortedDictionary.addItem(key, loader.getShapeHolder().getObject());
            }
        }
        // Only group holders have children; for them the same rules apply to each child loader.
        if (TypeUtil.isInstance(loader.getShapeHolder(), GroupShapeHolder.class)) {
            Iterator iterator = ((GroupShapeHolder) loader.getShapeHolder()).getChildren().itemIterator();
            try {
                while (iterator.hasNext()) {
                    collectShapeNames((ShapeLoader) iterator.next(), sortedDictionary, useGroupId);
                }
            } finally {
                if (TypeUtil.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Copies layout data and display flags from the slide atom; it does nothing without an atom.
     */
    private static void applyPageSettings(SlideDescriptor d) {
        if (d.getSlideAtom() == null) return;
        // Layout data is copied for kinds above 1 except 5 and 7. For example, kind 3 copies it,
        // while kinds 0, 1, 5 and 7 do not.
        if (d.getSlideKind() > 1) {
            switch (d.getSlideKind()) {
                case 5:
                case 7:
                    break;
                default:
                    d.getLayoutNode().setLayoutData(d.getSlideAtom().getLayoutData());
                    break;
            }
        }

        // The two checks are independent, so a node matching both Slide3 and Slide2 gets the
        // display flags set on both settings objects.
        if (TypeUtil.cast(d.getLayoutNode(), Slide3.class) != null) {
            ((Slide3) d.getLayoutNode()).getDisplaySettings().setFlags(d.getSlideAtom().getDisplayFlags());
        }
        if (TypeUtil.cast(d.getLayoutNode(), Slide2.class) != null) {
            ((Slide2) d.getLayoutNode()).getSlideDisplaySettings().setFlags(d.getSlideAtom().getDisplayFlags());
        }
    }

    /**
     * Picks the placeholder loader by slide kind: 5 and 7 use loadNotes, 0 and 1 use loadSlide,
     * every other kind uses loadDefault. The post-load hook then runs, and the descriptor is
     * marked as finished loading.
     */
    private static void applyLayout(SlideDescriptor d) {
        switch (d.getSlideKind()) {
            case 7:
            case 5:
                PlaceholderProcessor.loadNotes(d);
                break;
            case 0:
            case 1:
                PlaceholderProcessor.loadSlide(d);
                break;
            default:
                PlaceholderProcessor.loadDefault(d);
                break;
        }
        SlidePostProcessor.afterLoad(d);
        d.finishLoading();
    }

    /**
     * Copies page setup values into the layout node's document settings. Each value goes through
     * an overload of apply. The comments held in the settings record are also turned into slide
     * comments.
     */
    private static void applyDocumentProps(SlideDescriptor d) {
        DocumentSettings settings = d.getLayoutNode().getDocumentSettings();
        PageSetupRecord pageRec = d.getDocumentRecord().getPageSetupRecord();
        // Without a page setup record nothing is applied. Without a settings record only the
        // extension values are applied.
        if (pageRec != null) {
            if (pageRec.getSettingsRecord() != null) {
                settings.setPrimaryFlags(pageRec.getSettingsRecord().getPrimaryFlags());
                settings.apply(pageRec.getSettingsRecord().getSlideDimensions());
                settings.apply(pageRec.getSettingsRecord().getNotesDimensions());
                settings.apply(pageRec.getSettingsRecord().getZoomRatio());
                settings.apply(pageRec.getSettingsRecord().getStartNumber());
                settings.apply(pageRec.getSettingsRecord().getSizeKind());
                settings.apply(pageRec.getSettingsRecord().getDirection());
                // Comments are attached to the layout node through the presentation's author list,
                // so authors may be created as a side effect.
                applyAnnotations(d.getLayoutNode(), pageRec.getSettingsRecord().getComments(), d.getLoadContext().getPresentation());
            }
            if (pageRec.getExtensionRecord() != null) {
                settings.apply(pageRec.getExtensionRecord().getValues());
            }
        }
    }

    /**
     * Formats the chart info and may reset the background type. With no chart info, the method
     * returns before the background is looked at.
     */
    private static void applyBackground(SlideDescriptor d) {
        ChartInfo chartInfo = d.getChartInfo();
        if (chartInfo == null) return;
        ChartRenderHelper.applyChartFormatting(chartInfo);
        LayoutNode layoutNode = d.getLayoutNode();
        // The background type is set to -1 only when a background exists and the slide atom's
        // background-followed flag is set.
        if (layoutNode.getBackground() != null &&
            d.getSlideAtom() != null &&
            d.getSlideAtom().isBackgroundFollowed()) {
            layoutNode.getBackground().setType((byte) (-1));
        }
    }

    /**
     * Binds connector shapes to their start and end shapes using the ClientAnchorRecord children
     * of the connector list. This is the load-side reverse of buildTimingNodes. Child records of
     * other types are ignored.
     */
    private static void linkAnimationTargets(SlideDescriptor d) {
        AnimationTargetList connectorList = d.getConnectorList();
        if (connectorList != null) {
            Iterator iterator = connectorList.getChildRecords().itemIterator();
            try {
                while (iterator.hasNext()) {
                    ClientAnchorRecord rule = TypeUtil.cast((Record) iterator.next(), ClientAnchorRecord.class);

                    // The connector's own loader must exist and be valid, and its object must be a
                    // ConnectorShape, or the rule is skipped.
                    if (rule != null &&
                        d.getShapeLoadersById().containsKey(rule.getConnectorId()) &&
                        ((ShapeLoader) d.getShapeLoadersById().get_Item(rule.getConnectorId())).isValid()) {
                        ConnectorShape connector = TypeUtil.cast(((ShapeLoader) d.getShapeLoadersById().get_Item(rule.getConnectorId())).getShapeHolder().getObject(), ConnectorShape.class);
                        if (connector != null) {
                            // A start shape is bound only if none is set yet, the unsigned start
                            // ID is nonzero and a loader is known for it.
                            if (connector.getStartShape() == null && (rule.getStartShapeId() & 0xFFFFFFFFL) > 0L &&
                                d.getShapeLoadersById().containsKey(rule.getStartShapeId())) {
                                ShapeLoader loader = (ShapeLoader) d.getShapeLoadersById().get_Item(rule.getStartShapeId());
                                // A start loader of kind 8 or 6 skips the whole rule, including
                                // the end-side check and connector.update, not just the start
                                // side.
                                if (loader.getKind() == 8 || loader.getKind() == 6) {
                                    continue;
                                }
                                ShapeElement shapeElement = TypeUtil.cast(loader.getShapeHolder().getObject(), ShapeElement.class);
                                // The target must be a ShapeElement with at least one connection
                                // site.
                                if (shapeElement != null && shapeElement.getConnectionSiteCount() > 0) {
                                    connector.setStartShape(shapeElement);
                                    // The site index is taken only when 0 < site < count. With 4
                                    // sites, site 3 is used, while site 4 or 0 leaves the
                                    // connector's current index unchanged.
                                    if (rule.getStartSite() > 0 && rule.getStartSite() < shapeElement.getConnectionSiteCount()) {
                                        connector.setStartSiteIndex(rule.getStartSite() & 0xFFFFFFFFL);
                                    }
                                }
                            }
                            // The end side follows the same rules as the start side.
                            if (connector.getEndShape() == null && (rule.getEndShapeId() & 0xFFFFFFFFL) > 0L &&
                                d.getShapeLoadersById().containsKey(rule.getEndShapeId())) {
                                ShapeLoader loader = (ShapeLoader) d.getShapeLoadersById().get_Item(rule.getEndShapeId());
                                // As on the start side, a kind of 8 or 6 skips the rest of the
                                // rule, so connector.update is not called.
                                if (loader.getKind() == 8 || loader.getKind() == 6) {
                                    continue;
                                }
                                ShapeElement shapeElement = TypeUtil.cast(loader.getShapeHolder().getObject(), ShapeElement.class);
                                if (shapeElement != null && shapeElement.getConnectionSiteCount() > 0) {
                                    connector.setEndShape(shapeElement);
                                    if (rule.getEndSite() > 0 && rule.getEndSite() < shapeElement.getConnectionSiteCount()) {
                                        connector.setEndSiteIndex(rule.getEndSite() & 0xFFFFFFFFL);
                                    }
                                }
                            }
                            // Runs once per rule, after both ends are considered.
                            connector.update();
                        }
                    }
                }
            } finally {
                if (TypeUtil.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Adds the comments stored in the records to the slide, creating missing authors.
     */
    private static void applyAnnotations(LayoutNode layoutNode, CommentContainer[] comments, Presentation2 presentation) {
        // Returns when there are no comments or no layout node. Each comment is matched to an
        // author on the presentation, creating or updating one when needed.
        if (comments == null) return;
        if (comments.length < 1) return;
        if ((SlideCanvas) layoutNode == null) return;

        AuthorCollection authors = presentation.getAuthors();

        for (CommentContainer comment : comments) {
            Author2 author;
            // Lookup order: first an author with the same name and initials. Then an author with
            // the same name and empty initials, who then adopts the comment's initials. Otherwise
            // a new author is added.
            Author2[] matches = authors.findByNameAndInitials(comment.getAuthorName(), comment.getAuthorInitials());
            if (matches.length > 0) {
                author = matches[0];
            } else {
                matches = authors.findByNameAndInitials(comment.getAuthorName(), StringUtil.EMPTY);
                if (matches.length > 0) {
                    author = matches[0];
                    author.setInitials(comment.getAuthorInitials());
                } else {
                    author = authors.addAuthor(comment.getAuthorName(), comment.getAuthorInitials());
                }
            }
            // Stored positions are in eighths, so x = 96 becomes 12.0. fillComment applies the
            // reverse factor of 8 when writing.
            FloatPoint slideAnchor = new FloatPoint(
                    (float) comment.getAtom().getPosition().getX() / 8.0f,
                    (float) comment.getAtom().getPosition().getY() / 8.0f
            );

            ((CommentCollection) author.getComments()).addComment(
                    comment.getText(),
                    (SlideCanvas) layoutNode,
                    slideAnchor.toPoint(),
                    comment.getAtom().getDate().toDateTime()
            );
        }
    }

    /**
     * Assigns unique IDs to shapes based on existing IDs in the slide.
     */
    static void assignShapeIds(SlideDescriptor d) {
        // Makes shape IDs unique within the slide. Every entry whose ID is already taken, the
        // shape tree's own ID included, is given a fresh ID above the current maximum, and the
        // shape registry is then rebuilt.
        LayoutNode layoutNode = d.getLayoutNode();
        SortedDictionary2<Long, NamedEntry2> sortedDictionary = new SortedDictionary2<Long, NamedEntry2>();
        // The tree's own ID is put in first, so a child that reuses it is treated as a duplicate.
        sortedDictionary.addItem(layoutNode.shapeTree.getShapeId(), layoutNode.shapeTree);
        ItemList<NamedEntry2> arrayList = new ItemList<NamedEntry2>();

        // Afterwards only the map's keys are read; arrayList holds every entry that met an ID
        // already present.
        collectShapesRecursive(layoutNode.shapeTree.getShapes(), sortedDictionary, arrayList);
        long maxId = 0L;
        Iterator iterator = sortedDictionary.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                long id = TypeUtil.unbox(iterator.next(), long.class).longValue();
                // IDs are compared as unsigned 32-bit values, so an ID stored as a negative number
                // ranks above the positive ones.
                if ((maxId & 0xFFFFFFFFL) < (id & 0xFFFFFFFFL)) {
                    maxId = id;
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Here + binds tighter than &, so the next ID is (max + 1) wrapped to 32 bits. For IDs 1
        // (tree), 2, 3 and 3, the maximum is 3, the next ID is 4 and the second 3 is queued for
        // reassignment.
        layoutNode.setNextShapeId((maxId & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL, false);

        // Each queued duplicate is given the layout node's next shape ID, in the order the
        // duplicates were found.
        Iterator iterator1 = arrayList.itemIterator();
        try {
            while (iterator1.hasNext()) {
                ((NamedEntry2) iterator1.next()).assignId(layoutNode.getNextShapeId());
            }
        } finally {
            if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        // The registry is rebuilt after reassignment so lookups see the new IDs.
        layoutNode.shapeRegistry.rebuild(layoutNode);
    }

    /**
     * Walks a shape container depth-first, recording each shape ID in the map and each repeated
     * one in the duplicate list.
     */
    private static void collectShapesRecursive(ShapeContainer2 container, SortedDictionary2<Long, NamedEntry2> sortedDictionary, ItemList<NamedEntry2> arrayList) {
        Iterator iterator = container.iterator();
        try {
            while (iterator.hasNext()) {
                NamedEntry2 entry = (NamedEntry2) iterator.next();
                if (!sortedDictionary.containsKey(entry.getShapeId())) {
                    sortedDictionary.addItem(entry.getShapeId(), entry);
                } else {
                    arrayList.addItem(entry);
                }
                // This overwrites the entry stored under the ID, which doesn't affect the result
                // because callers read only the keys.
                sortedDictionary.set_Item(entry.getShapeId(), entry);
                // Group containers and the inner group of a GroupShape3 are both walked, so nested
                // shapes take part in the uniqueness check.
                if (TypeUtil.isInstance(entry, GroupContainer.class)) {
                    collectShapesRecursive(((GroupContainer) entry).getShapes(), sortedDictionary, arrayList);
                }
                if (TypeUtil.isInstance(entry, GroupShape3.class)) {
                    collectShapesRecursive(((GroupShape3) entry).getInnerGroup().getShapes(), sortedDictionary, arrayList);
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Write-side counterpart of process. Placeholders are prepared, shapes are laid out and
     * written, placeholder saving is finished, the pre-save hook runs, and the comment and
     * animation records are added last.
     */
    static void processSlide(SlideContext context) {
        PlaceholderProcessor.prepareSave(context);
        updateLayoutShapes(context);
        PlaceholderProcessor.finishSave(context);
        SlidePostProcessor.beforeSave(context);
        applyCommentAuthors(context);
    }

    /**
     * Resets the save context, attaches the master and slide shape trees to the root group, writes
     * every shape, and adds the group options, an optional text box and the connector rules.
     */
    private static void updateLayoutShapes(SlideContext context) {
        Shape2 saveContext = context.getSaveContext();
        saveContext.reset();
        SpanRecord wcSpan = context.getSlideContainer().getSpanRecord();
        saveContext.setSpanRecord(wcSpan);
        // The span record gets the low 16 bits of the next ID; a next ID of 0x12345 is stored as
        // 0x2345.
        wcSpan.setValue((int) (saveContext.getNextId() & 0xFFFFL));
        ShapeGroup2 layoutRoot = context.getShapeGroup();
        layoutRoot.getShapeRecord().setOptions(context.getShapeOptions(false));
        Slide2 slide = null;
        // Uses non-short-circuit operators, so every operand is evaluated. Because & binds tighter
        // than |, this reads as (kind 3 and master shapes shown and slide record is GroupOptions)
        // or kind 2.
        boolean runNodeCondition = context.getSlideKind() == 3 &
            context.getLayoutNode().isShowMasterShapes() &
            TypeUtil.cast(context.getSlideRecord(), GroupOptions.class) != null |
            context.getSlideKind() == 2;
        if (runNodeCondition) {
            slide = TypeUtil.cast(context.getLayoutNode(), Slide2.class);
            // The master's shape tree is attached before the slide's own tree, so master formats
            // come first in the shape format list.
            layoutRoot.attach(((MasterSlide) slide.getMaster()).shapeTree);
        } else {
            layoutRoot.attach(context.getLayoutNode().shapeTree);
        }
        // Formats linked to another shape mark that shape as inherited. Unlinked master formats
        // stay visible only if they were visible and the slide shows master shapes.
        if (slide != null) {
            Iterator iterator = context.getShapeFormats().itemIterator();
            try {
                while (iterator.hasNext()) {
                    ShapeFormatBase shapeFormat = (ShapeFormatBase) iterator.next();
                    if (shapeFormat.getLinkedShape() != null) {
                        shapeFormat.getLinkedShape().setInherited(true);
                    } else {
                        shapeFormat.setVisible(shapeFormat.isVisible() & slide.isShowMasterShapes());
                    }
                }
            } finally {
                if (TypeUtil.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            layoutRoot.attach(slide.shapeTree);
        }
        // finish must follow all attach calls; the placeholder, render and shape steps below work
        // on the completed format list.
        layoutRoot.finish();
        PlaceholderWriter.write(context);
        ChartRenderHelper.prepareRenderContext(context);
        processShapes(context);
        addToShapeTree(context);
        // The text box is added only when the save context requires one, and addTextBox may still
        // return without adding it.
        if (context.getSaveContext().isWatermarkRequired()) {
            addTextBox(layoutRoot);
        }
        // Group options are set after all shapes are written, and the connector rules are built
        // last so they can read the final record IDs.
        applyGroupItems(layoutRoot.getGroupRecord(), context);
        buildTimingNodes(layoutRoot);
    }

    /**
     * Sets header options on every group and shape record under the group, recursing into child
     * groups. Child groups get getShapeOptions(false), shapes get getShapeOptions(true) and other
     * records are left alone.
     */
    private static void applyGroupItems(GroupRecord group, SlideContext context) {
        int size = group.getChildRecords().size();
        // Starts at 1, so the child record at index 0 is never changed.
        int i = 1;
        while (i < size) {
            GroupRecord childGroup = TypeUtil.cast(group.getChildRecords().get_Item(i), GroupRecord.class);
            if (childGroup != null) {
                childGroup.getHeaderRecord().setOptions(context.getShapeOptions(false));
                applyGroupItems(childGroup, context);
                i++;
                continue;
            }
            ShapeRecord shapeRecord = TypeUtil.cast(group.getChildRecords().get_Item(i), ShapeRecord.class);
            if (shapeRecord != null) {
                shapeRecord.getHeaderRecord().setOptions(context.getShapeOptions(true));
            }
            i++;
        }
    }

    /**
     * The four preparation steps run in order: visibility pairing, placeholder order, inheritance
     * from the parent slide, and the timeline resolver. Only then are the visible formats
     * dispatched. Post-processing waits until every format is dispatched, and finish runs after
     * the placeholder entries are applied.
     */
    private static void processShapes(SlideContext context) {
        ItemList<ShapeFormatBase> arrayList = new ItemList();
        alignSteps(context);
        assignOrder(context);
        inheritFromLayout(context);
        updateTimeline2(context);
        // The parent context is only used for slide kind 2.
        SlideContext parentContext = context.getParentContext(0);
        Iterator iterator = context.getShapeFormats().itemIterator();
        try {
            while (iterator.hasNext()) {
                ShapeFormatBase shapeFormat = (ShapeFormatBase) iterator.next();
                // Checked once per format, so a long slide can be cancelled between shapes.
                context.getSaveContext().getInterruptionToken().throwIfInterruptionRequested();
                if (!shapeFormat.isVisible()) continue;
                // Formats needing post-processing are collected now and handled only after the
                // whole list is dispatched.
                if (shapeFormat.needsPostProcessing()) arrayList.addItem(shapeFormat);
                dispatchItem(shapeFormat);
                if (shapeFormat.getLinkedShape() == null) {
                    if (context.shouldRegister()) context.register(shapeFormat);
                    // For kind 2, a shape that also has a format in the parent context copies that
                    // format's primary and secondary extra data.
                    if (context.getSlideKind() == 2 && parentContext.getShapeFormatsByShape().containsKey(shapeFormat.getShape())) {
                        DrawingItemInfo info = ((ShapeFormatBase) parentContext.getShapeFormatsByShape().get_Item(shapeFormat.getShape())).getExtraData();
                        shapeFormat.getExtraData().add(info.getPrimaryInfo());
                        shapeFormat.getExtraData().add(info.getSecondaryInfo());
                    }
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator iterator1 = arrayList.itemIterator();
        try {
            while (iterator1.hasNext()) {
                ((ShapeFormatBase) iterator1.next()).postProcess();
            }
        } finally {
            if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        // Placeholder entries are applied after post-processing and before the formats are
        // finished.
        updateTimeline(context);
        Iterator iterator2 = context.getShapeFormats().itemIterator();
        try {
            while (iterator2.hasNext()) {
                ShapeFormatBase shapeFormat = (ShapeFormatBase) iterator2.next();
                if (!shapeFormat.isVisible()) continue;
                shapeFormat.finish();
            }
        } finally {
            if (TypeUtil.implementsType(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    /**
     * For slide kinds 2 and 3 on attached contexts, decides which of each pair of inherited and
     * own placeholders is shown, and for matched pairs which format links to the other. Other
     * kinds and detached contexts return unchanged.
     */
    private static void alignSteps(SlideContext context) {
        if (context.getSlideKind() != 3 &&
            context.getSlideKind() != 2) {
            return;
        }
        if (context.isDetached()) return;
        boolean notesMasterArgument = context.isNotesMaster();
        int size = context.getPlaceholderEntries().size();
        ItemList<SlideNoteEntry> text1s = new ItemList();
        ItemList<SlideNoteEntry> text2s = new ItemList();
        for (int i1 = 0; i1 < size; i1++) {
            SlideNoteEntry entry = (SlideNoteEntry) context.getPlaceholderEntries().get_Item(i1);
            // Visible when the notes-master flag equals the inherited flag. With notes master on,
            // an inherited entry is shown and an own entry hidden; with it off, the reverse.
            entry.getShapeFormat().setVisible(!(notesMasterArgument ^ entry.isInherited()));
            // Type-specific placeholders ignore the notes-master flag: they are shown exactly when
            // not inherited.
            if (PlaceholderChecker.isTypeSpecific(entry.getPlaceholder())) {
                entry.getShapeFormat().setVisible(!entry.isInherited());
            }
            String text = "";
            AutoShape autoShape = TypeUtil.cast(entry.getShapeFormat().getShape(), AutoShape.class);
            if (autoShape != null && autoShape.getTextFrame() != null) {
                autoShape.getTextFrame().getText();
            }
            // text1s holds inherited entries and text2s own entries. The matching below uses
            // placeholder type for type-specific entries and placeholder index for the others.
            if (entry.isInherited()) text1s.addItem(entry);
            else text2s.addItem(entry);
        }
        if (notesMasterArgument) {
            Iterator iterator = text1s.itemIterator();
            try {
                while (iterator.hasNext()) {
                    SlideNoteEntry entry = (SlideNoteEntry) iterator.next();
                    // With notes master on, an inherited type-specific entry gives way to the
                    // first own entry of the same type. The inherited one is hidden, the own one
                    // shown and linked to the inherited format.
                    if (PlaceholderChecker.isTypeSpecific(entry.getPlaceholder())) {
                        Iterator iterator1 = text2s.itemIterator();
                        try {
                            while (iterator1.hasNext()) {
                                SlideNoteEntry other = (SlideNoteEntry) iterator1.next();
                                if (other.getPlaceholder().getType() != entry.getPlaceholder().getType()) continue;
                                entry.getShapeFormat().setVisible(false);
                                other.getShapeFormat().setVisible(true);
                                other.linkTo(entry.getShapeFormat());
                                break;
                            }
                        } finally {
                            if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                                ((Disposable) iterator1).dispose();
                            }
                        }
                        continue;
                    }
                    // For other inherited entries the first own entry with the same index loses.
                    // It is hidden, while the inherited entry is shown and linked to its format.
                    Iterator iterator1 = text2s.itemIterator();
                    try {
                        while (iterator1.hasNext()) {
                            SlideNoteEntry other = (SlideNoteEntry) iterator1.next();
                            if (other.getPlaceholder().getIndex() != entry.getPlaceholder().getIndex()) continue;
                            entry.getShapeFormat().setVisible(true);
                            other.getShapeFormat().setVisible(false);
                            entry.linkTo(other.getShapeFormat());
                            break;
                        }
                    } finally {
                        if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            Iterator iterator = text1s.itemIterator();
            try {
                while (iterator.hasNext()) {
                    SlideNoteEntry entry = (SlideNoteEntry) iterator.next();
                    // With notes master off, an inherited type-specific entry is hidden even
                    // without a match, and the first own entry of the same type is shown.
                    if (PlaceholderChecker.isTypeSpecific(entry.getPlaceholder())) {
                        entry.getShapeFormat().setVisible(false);
                        Iterator iterator1 = text2s.itemIterator();
                        try {
                            while (iterator1.hasNext()) {
                                SlideNoteEntry other = (SlideNoteEntry) iterator1.next();
                                if (entry.getPlaceholder().getType() != other.getPlaceholder().getType()) continue;
                                other.getShapeFormat().setVisible(true);
                                break;
                            }
                        } finally {
                            if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                                ((Disposable) iterator1).dispose();
                            }
                        }
                        continue;
                    }
                    // With an index match, the own entry is shown and the inherited one hidden; no
                    // links are made in this branch.
                    Iterator iterator1 = text2s.itemIterator();
                    try {
                        while (iterator1.hasNext()) {
                            SlideNoteEntry other = (SlideNoteEntry) iterator1.next();
                            if (entry.getPlaceholder().getIndex() != other.getPlaceholder().getIndex()) continue;
                            entry.getShapeFormat().setVisible(false);
                            other.getShapeFormat().setVisible(true);
                            break;
                        }
                    } finally {
                        if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Gives every visible placeholder entry a distinct order slot. Fixed slots come from the
     * placeholder type, or else from the placeholder kind. An entry whose slot is already taken,
     * or which has no slot, gets the lowest free slot.
     */
    private static void assignOrder(SlideContext context) {
        Dictionary2<Integer, SlideNoteEntry> orderMap = new Dictionary2();
        ItemList<SlideNoteEntry> arrayList = new ItemList();
        Iterator iterator = context.getPlaceholderEntries().itemIterator();
        try {
            while (iterator.hasNext()) {
                SlideNoteEntry entry = (SlideNoteEntry) iterator.next();
                if (entry.getShapeFormat().isVisible()) {
                    int i1 = -1;
                    // Type mapping: 7 to 0, 4 to 2, 6 to 3 and 5 to 4. Any other type leaves -1
                    // and falls through to the kind mapping.
                    switch (entry.getPlaceholder().getType()) {
                        case 7:
                            i1 = 0;
                            break;
                        case 6:
                            i1 = 3;
                            break;
                        case 5:
                            i1 = 4;
                            break;
                        case 4:
                            i1 = 2;
                            break;
                    }

                    if (i1 < 0) {
                        // Kinds 2, 4, 6, 12, 14 and 18 ask for slot 1, and kinds 1, 3, 13, 15 and
                        // 17 for slot 0. Other kinds keep -1.
                        switch (entry.getPlaceholderKind()) {
                            case 6:
                            case 18:
                            case 12:
                            case 14:
                            case 4:
                            case 2:
                                i1 = 1;
                                break;
                            case 17:
                            case 15:
                            case 13:
                            case 3:
                            case 1:
                                i1 = 0;
                                break;
                        }
                    }
                    if (i1 >= 0) {
                        // The first entry asking for a slot keeps it, and later ones are deferred,
                        // so list order decides who wins.
                        if (!orderMap.containsKey(i1)) {
                            entry.setOrder(i1);
                            orderMap.addItem(i1, entry);
                        } else {
                            arrayList.addItem(entry);
                        }
                    } else {
                        arrayList.addItem(entry);
                    }
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Deferred entries fill free slots upward from nextOrder. With slots {0, 2} taken, two
        // deferred entries get 1 and then 3, and nextOrder moves past each slot used.
        int nextOrder = 0;
        Iterator iterator1 = arrayList.itemIterator();
        try {
            while (iterator1.hasNext()) {
                SlideNoteEntry entry = (SlideNoteEntry) iterator1.next();
                int i1 = nextOrder;
                while (orderMap.containsKey(i1)) i1++;
                entry.setOrder(i1);
                orderMap.addItem(i1, entry);
                nextOrder = i1 + 1;
            }
        } finally {
            if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        // Only kind 2 reorders the format list afterwards.
        if (context.getSlideKind() == 2) moveToFront(context);
    }

    // Moves visible shapes that have a linked shape to the end of the list, keeping their order.
    private static void moveToFront(SlideContext context) {
        // Walks backward from the end; last is the tail position the next moved format will take.
        // For [A*, B, C*, D], where starred entries are visible and linked, the result is [B, D,
        // A, C].
        int index = context.getShapeFormats().size();
        int last = index - 1;

        while (index > 0) {
            ShapeFormatBase shapeFormat = (ShapeFormatBase) context.getShapeFormats().get_Item(--index);
            if (!shapeFormat.isVisible() || shapeFormat.getLinkedShape() == null) {
                continue;
            }
            // A format already at the tail position is left in place, and only last moves down.
            if (index < last) {
                context.getShapeFormats().removeAt(index);
                context.getShapeFormats().insertItem(last, shapeFormat);
            }
            --last;
        }
    }

    /**
     * Copies settings from the parent slide's matching placeholders into this slide's level-0
     * entries. Only kinds 4 and 6 do this; every other kind returns at once. Matches are by type
     * for type-keyed placeholders and by index otherwise.
     */
    private static void inheritFromLayout(SlideContext context) {
        SlideContext parentContext = null;
        Dictionary2<Long, SlideNoteEntry> inheritedEntries = null;
        int slideKind = context.getSlideKind();

        switch (slideKind) {
            // Kind 4 uses parent context 2 or 3 depending on the notes-master flag. If that parent
            // is missing or detached, it falls back to context 0.
            case 4: {
                if (context.isNotesMaster()) {
                    parentContext = context.getParentContext(2);
                } else {
                    parentContext = context.getParentContext(3);
                }
                inheritedEntries = new Dictionary2();
                SlideContext ctx = parentContext;
                // Collects the parent's trailing own entries, walking back until the first
                // inherited entry, keyed by placeholder index. A null parent yields an empty map.
                for (int j = ctx == null ? 0 : ctx.getPlaceholderEntries().size(); j > 0; ) {
                    j--;
                    SlideNoteEntry entry = (SlideNoteEntry) ctx.getPlaceholderEntries().get_Item(j);
                    if (entry.isInherited()) break;
                    inheritedEntries.addItem(entry.getPlaceholder().getIndex(), entry);
                }
                // The fallback runs after the trailing entries were taken, so they still come from
                // the first-chosen parent.
                if (parentContext == null || parentContext.isDetached()) {
                    parentContext = context.getParentContext(0);
                }
            } break;
            case 6: {
                parentContext = context.getParentContext(5);
            } break;
            default:
                return;
        }

        // Kinds 4 and 6 both need a parent; without one the write fails with
        // InvalidStructureException.
        if (parentContext == null) {
            throw new InvalidStructureException("No parent slides found for inheritance from " + ObjectUtils.getTypeHandle(context.getLayoutNode()));
        }

        // Both maps are built only from the parent's visible entries. In the type map, a later
        // entry replaces an earlier one of the same type. In the index map, the first entry stays
        // unless a later one that is not type-keyed replaces it.
        Dictionary2<Long, SlideNoteEntry> dictionary = new Dictionary2();
        Dictionary2<Byte, SlideNoteEntry> hashMap = new Dictionary2();

        Iterator iterator = parentContext.getPlaceholderEntries().itemIterator();
        try {
            while (iterator.hasNext()) {
                SlideNoteEntry entry = (SlideNoteEntry) iterator.next();
                if (entry.getShapeFormat().isVisible()) {
                    boolean typeKeyed = PlaceholderChecker.isTypeKeyed(entry.getPlaceholder());
                    if (typeKeyed) {
                        if (hashMap.containsKey(entry.getPlaceholder().getType())) {
                            hashMap.set_Item(entry.getPlaceholder().getType(), entry);
                        } else {
                            hashMap.addItem(entry.getPlaceholder().getType(), entry);
                        }
                    }
                    if (dictionary.containsKey(entry.getPlaceholder().getIndex())) {
                        if (!typeKeyed) {
                            dictionary.set_Item(entry.getPlaceholder().getIndex(), entry);
                        }
                    } else {
                        dictionary.addItem(entry.getPlaceholder().getIndex(), entry);
                    }
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator iterator1 = context.getPlaceholderEntries().itemIterator();
        try {
            while (iterator1.hasNext()) {
                SlideNoteEntry entry = (SlideNoteEntry) iterator1.next();
                SlideNoteEntry source = null;
                // Only level-0 entries inherit; deeper levels are left as they are.
                if (entry.getLevel() != 0) continue;

                ShapeFormatBase shapeFormat = entry.getShapeFormat();
                ShapeCollection placeholder = entry.getPlaceholder();
                ShapeReferenceRecord reference = null;

                // A trailing parent entry with the same index links this entry to it. It also adds
                // a reference record holding that shape's ID and switches the source lookup below
                // to the parent's placeholder.
                if (inheritedEntries != null && inheritedEntries.containsKey(placeholder.getIndex())) {
                    SlideNoteEntry inherited = (SlideNoteEntry) inheritedEntries.get_Item(placeholder.getIndex());
                    reference = new ShapeReferenceRecord();
                    reference.setShapeId(inherited.getShapeFormat().getShape().getShapeId());
                    placeholder = inherited.getPlaceholder();
                    shapeFormat.copyFrom(inherited.getShapeFormat());
                    entry.linkTo(inherited.getShapeFormat());
                    source = null;
                }

                if (PlaceholderChecker.isTypeKeyed(placeholder)) {
                    if (hashMap.containsKey(placeholder.getType())) {
                        source = (SlideNoteEntry) hashMap.get_Item(placeholder.getType());
                    }
                } else if (dictionary.containsKey(placeholder.getIndex())) {
                    source = (SlideNoteEntry) dictionary.get_Item(placeholder.getIndex());
                }

                // When a source is found its format is copied in, the shape record is marked
                // derived and an integer property carrying the source's record ID is added to the
                // options.
                if (source != null) {
                    shapeFormat.copyFrom(source.getShapeFormat());
                    long j = source.getShapeFormat().getShapeRecord().getId();
                    shapeFormat.getShapeRecord().setDerived(true);
                    IntProperty masterProperty = new IntProperty(769, j);
                    shapeFormat.getOptionsRecord().getProperties().add(masterProperty);
                }
                if (reference != null) {
                    shapeFormat.getExtraData().add(reference);
                }
                // For kind 4 every level-0 entry ends with order -1, overriding what assignOrder
                // set earlier.
                if (context.getSlideKind() == 4) {
                    entry.setOrder(-1);
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
    }

    /**
     * Applies each visible placeholder entry that has a nonzero kind. It also writes the kinds of
     * the first eight qualifying level-0 entries into the primary placeholder atom, in list order.
     */
    private static void updateTimeline(SlideContext context) {
        boolean noAtoms = context.getPrimaryPlaceholderAtom() == null && context.getSecondaryPlaceholderAtom() == null;
        PlaceholderListAtom placeholderAtom = context.getPrimaryPlaceholderAtom();
        int i1 = 0;
        Iterator iterator = context.getPlaceholderEntries().itemIterator();
        try {
            while (iterator.hasNext()) {
                SlideNoteEntry entry = (SlideNoteEntry) iterator.next();
                boolean hasKind = entry.getPlaceholderKind() != 0;
                // When neither placeholder atom exists, entries with sequence -1 are treated as
                // having no kind and are skipped.
                if (entry.getSequence() == -1 && noAtoms) hasKind = false;
                if (!entry.getShapeFormat().isVisible() || !hasKind) continue;
                entry.apply();
                // Only eight slots are written; with ten qualifying entries, all ten are applied
                // but only the first eight kinds are recorded.
                if (placeholderAtom != null && i1 < 8 && entry.getLevel() == 0) {
                    placeholderAtom.getPlaceholderTypes()[i1] = entry.getPlaceholderKind();
                    ++i1;
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The casts are tried in order and each match returns, so a TableShapeFormat never reaches the
     * group or name-registration branches.
     */
    private static void dispatchItem(WritableItem item) {
        TableShapeFormat tableFormat = TypeUtil.cast(item, TableShapeFormat.class);
        if (tableFormat != null) {
            TableWriter.createTableShapes(tableFormat);
            return;
        }

        ShapeGroup2 group = TypeUtil.cast(item, ShapeGroup2.class);
        if (group != null) {
            ShapeFormatter.applyTransform(group);
            return;
        }

        ShapeFormatBase shapeFormat = TypeUtil.cast(item, ShapeFormatBase.class);
        if (shapeFormat != null) {
            ShapeNameResolver.register(shapeFormat);
        }
    }

    /**
     * Emits one ClientAnchorRecord per visible connector in the group, numbered from 1. Each
     * record gives the connector's record ID and the record IDs of its start and end shapes. This
     * is the write-side reverse of linkAnimationTargets.
     */
    private static void buildTimingNodes(ShapeGroup2 group) {
        AnimationTargetList connectorList = new AnimationTargetList();
        Shape2 saveContext = group.getContext().getSaveContext();
        long ruleId = 0L;
        Iterator iterator = group.getChildFormats().itemIterator();
        try {
            while (iterator.hasNext()) {
                ShapeFormatBase shapeFormat = (ShapeFormatBase) iterator.next();
                if (!shapeFormat.isVisible()) continue;
                ConnectorShape connector = TypeUtil.cast(shapeFormat.getShape(), ConnectorShape.class);
                if (connector == null) continue;

                ClientAnchorRecord rule = new ClientAnchorRecord();
                rule.setRuleId(++ruleId);
                rule.setConnectorId(shapeFormat.getShapeRecord().getId());
                if (connector.getStartShape() != null) {
                    // A bound shape's ID is turned into its written record ID through the save
                    // context's formats-by-ID map. If the shape has no format there, the start ID
                    // stays unset.
                    long shapeId = ((NamedEntry2) connector.getStartShape()).getShapeId();
                    if (saveContext.getFormatsById().containsKey(shapeId)) {
                        rule.setStartShapeId(((ShapeFormatBase) saveContext.getFormatsById().get_Item(shapeId)).getShapeRecord().getId());
                    }
                }
                // A start ID of zero writes site -1; otherwise the connector's start site index is
                // narrowed to int.
                rule.setStartSite((rule.getStartShapeId() & 0xFFFFFFFFL) == 0L ? -1 : (int) connector.getStartSiteIndex());
                if (connector.getEndShape() != null) {
                    long shapeId = ((NamedEntry2) connector.getEndShape()).getShapeId();
                    if (saveContext.getFormatsById().containsKey(shapeId)) {
                        rule.setEndShapeId(((ShapeFormatBase) saveContext.getFormatsById().get_Item(shapeId)).getShapeRecord().getId());
                    }
                }
                // The end side uses the same rule as the start.
                rule.setEndSite((rule.getEndShapeId() & 0xFFFFFFFFL) == 0L ? -1 : (int) connector.getEndSiteIndex());
                connectorList.getChildRecords().addItem(rule);
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The list record is added to the slide container only when it holds at least one rule,
        // and its count is stored as a short.
        if (connectorList.getChildRecords().size() > 0) {
            connectorList.setCount((short) connectorList.getChildRecords().size());
            group.getContext().getSlideContainer().getChildRecords().addItem(connectorList);
        }
    }

    /**
     * Wraps each shape group entry of the layout node with the root group and registers the
     * wrapper for name resolution.
     */
    private static void addToShapeTree(SlideContext context) {
        ShapeGroupList groups = context.getLayoutNode().getShapeGroups();
        int i1 = 0;
        while (i1 < groups.size()) {
            ShapeWrapper wrapper = new ShapeWrapper((ShapeGroupEntry) groups.getItemAt(i1), context.getShapeGroup());
            ShapeNameResolver.registerWrapper(wrapper);
            i1++;
        }
    }

    private static void addTextBox(ShapeGroup2 group) {
        SlideContext ctx = group.getContext();
        String[] strArray1 = new String[] { null };
        String[][] lines = new String[][] { null };
        byte[][] byteArray = new byte[][] { null };

        // The one-element arrays act as out parameters: readCredentials fills byteArray[0], and
        // those bytes are used only when the credentials equal CUSTOM_TEXT and hold at least one
        // byte.
        int[] credentials = Presentation2.readCredentials((LicenseData) ctx.getSaveContext().getPresentation().getLicenseData(), byteArray);
        byte[] bytes = byteArray[0];
        // The default text lines come from getProductInfo, and custom text replaces them only in
        // the case above.
        lines[0] = LicenseLoader.getProductInfo();

        if (Arrays.equals(credentials, LicenseResults.CUSTOM_TEXT) && bytes != null && bytes.length > 0) {
            lines[0] = StringUtil.split(
                    Presentation2.decodeText(bytes),
                    new String[] { "\r\n", "\n", "\r", "\n\r" },
                    0
            );
        }

        // The license state starts as UNLICENSED. It becomes LICENSED only if the product already
        // reports LICENSED and validate then succeeds; an IllegalStateException puts it back to
        // UNLICENSED.
        int[] lic = LicenseStates.UNLICENSED;
        ProductLicense.getInstance();
        if (ProductLicense.getState() == LicenseStates.LICENSED) {
            try {
                ProductLicense.getInstance().validate();
                ProductLicense.getInstance();
                lic = ProductLicense.getState();
            } catch (IllegalStateException e) {
                lic = LicenseStates.UNLICENSED;
                CommonUtil.ignoreException(e);
            }
        }
        String[] noticeLines = lines[0];
        // The lines are joined with the platform line separator into the single string used as the
        // text box content.
        strArray1[0] = StringUtil.join(SystemEnvironment.getNewLine(), noticeLines);
        String str = strArray1[0];
        // No notice is added when a license is in effect.
        if ((Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.nameBytes))
            && (StaticHolder.getSharedValue() != null)
            && (StaticHolder.getSharedValue() instanceof LicenseLoader)
            || Arrays.equals(credentials, LicenseResults.SUPPRESSED)
            || Arrays.equals(lic, LicenseStates.LICENSED)) {
            return;
        }

        // The text box is a new AutoShape whose frame covers the whole slide, from (0, 0) to the
        // slide width and height.
        SlideNode slideNode = ctx.getLayoutNode();
        AutoShape shape = new AutoShape((Copyable) slideNode.getShapes());
        TextFrame textFrame = new TextFrame(shape);

        SizeF2 sizeF = ((SlideSize2) ctx.getSaveContext().getPresentation().getSlideSize()).getSize().toSizeF();
        shape.setFrame((Rectangle2) (new ShapeFrame2(0.0f, 0.0f, sizeF.getWidth(), sizeF.getHeight(), (byte) 0, (byte) 0, 0.0f)));
        shape.setTextFrame(textFrame);
        textFrame.getTextFrameFormat().setAutofitType((byte) 1);
        textFrame.setText(str);
        textFrame.getParagraphs().getParagraph(0).getParagraphFormat().setAlignment(1);
        shape.getLineFormat().getFillFormat().setFillType((byte) 0);

        // Every paragraph gets the same formatting. Only the first portion of each paragraph is
        // styled: 32-point text, 150 line spacing, solid fill with a fixed colour and default
        // effects.
        Iterator iterator = textFrame.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph2 paragraph = (Paragraph2) iterator.next();
                paragraph.getParagraphFormat().setAlignment(1);
                paragraph.getParagraphFormat().setLineSpacing(150.0f);
                PortionFormat portionFormat = (PortionFormat) paragraph.getPortions().getPortion(0).getPortionFormat();
                portionFormat.setFontHeight(32.0f);
                ((FillFormat3) portionFormat.getFillFormat()).setFillType((byte) 1);
                ((ColorFormat) ((FillFormat3) portionFormat.getFillFormat()).getSolidFillColor()).setColor(ArgbColor.fromArgb(255, 0xFF, 0xD8, 0xCF).toNative());
                ((EffectFormatImpl) portionFormat.getEffectFormat()).applyDefaults();
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        textFrame.getTextFrameFormat().setAnchoringType((byte) 2);

        // The new format is registered and finished at once, and one integer property is set on
        // its options record first.
        ShapeFormatBase shapeFormat = new ShapeFormatBase(shape, group);
        ShapeNameResolver.register(shapeFormat);
        shapeFormat.getOptionsRecord().getProperties().set(new IntProperty(127, 14680288L));
        shapeFormat.finish();
    }

    /**
     * Builds the slide's comment block. A page-setup record holding the optional text-style
     * section is added to the slide record. A "___PPT10" tag container inside it holds a list of
     * this slide's comments and an end record, and the animation records come last.
     */
    private static void applyCommentAuthors(SlideContext context) {
        LayoutNode layoutNode = context.getLayoutNode();
        SlideRecordContainer slideRecord = context.getSlideRecord();

        TextMasterStyle pageSetupRec = new PageSetupRecord();
        slideRecord.addRecord(pageSetupRec);
        addSlideSection(pageSetupRec, layoutNode.getDocumentSettings().getTextStyles());
        // The record is removed from the layout node's item store after it has been added to the
        // slide record.
        ItemUtils.removeEntry(layoutNode.getItemStore(), pageSetupRec);

        PlaceholderRecord tagContainer = new PlaceholderRecord();
        pageSetupRec.getChildRecords().addItem(tagContainer);
        TextString tagName = new TextString("___PPT10", (short) 0);
        tagName.getHeader().setInstance((short) 0);
        tagContainer.getChildRecords().addItem(tagName);

        SlideCommentHolder commentList = new SlideListContainer();
        tagContainer.getChildRecords().addItem(commentList);
        commentList.getHeader().setVersion((byte) 0);
        commentList.getHeader().setInstance((short) 0);

        if (layoutNode != null) {
            AuthorCollection authors = context.getSaveContext().getPresentation().getAuthors();
            if (authors != null) {
                Iterator iterator = authors.iterator();
                try {
                    while (iterator.hasNext()) {
                        Iterator iterator1 = ((Author2) iterator.next()).getComments().iterator();
                        try {
                            while (iterator1.hasNext()) {
                                Comment2 comment = (Comment2) iterator1.next();
                                // This is a reference comparison, so only comments whose slide is
                                // this exact layout node are written. Comments are taken author by
                                // author, in each author's own order.
                                if ((Slide3) comment.getSlide() == layoutNode) {
                                    CommentContainer container = new CommentContainer();
                                    commentList.getChildRecords().addItem(container);
                                    fillComment(comment, container, context.getSaveContext());
                                }
                            }
                        } finally {
                            if (TypeUtil.implementsType(iterator1, Disposable.class)) {
                                ((Disposable) iterator1).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.implementsType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        // The end record is appended after every comment container. applyCommentsTo may append
        // animation records after it.
        FeatureRecord endRecord = new FeatureRecord();
        endRecord.getHeader().setVersion((byte) 0);
        endRecord.getHeader().setInstance((short) 0);
        commentList.getChildRecords().addItem(endRecord);

        applyCommentsTo(commentList, context);
    }

    // Adds a "___PPT12" tag container that holds the given style record.
    private static void addSlideSection(TextMasterStyle tl, TextMasterStyleHolder wl) {
        // With no text styles, no section is added and the record stays without a "___PPT12"
        // container.
        if (wl == null) return;

        PlaceholderRecord tagContainer = new PlaceholderRecord();
        tl.getChildRecords().addItem(tagContainer);

        TextString tagName = new TextString("___PPT12", (short) 0);
        tagContainer.getChildRecords().addItem(tagName);

        SlideCommentHolder settings = new SupportedSettings();
        tagContainer.getChildRecords().addItem(settings);

        settings.getChildRecords().addItem(wl);
    }

    /**
     * Copies one comment into a CommentContainer. The author's initials are passed through
     * setCommentDate, and the position is scaled back to eighths, the reverse of applyAnnotations.
     */
    private static void fillComment(Comment2 comment, CommentContainer container, Shape2 saveContext) {
        container.setAuthorName(comment.getAuthor().getName());
        container.setCommentText(comment.getText());
        container.setCommentDate(comment.getAuthor().getInitials());
        container.getAtom().setDate(comment.getCreatedTime().toDateTime());
        // Width and height are multiplied by 8 and rounded half to even, so 12.3 gives 98 and
        // 12.5625 gives 100 (100.5 rounds to the even neighbour).
        container.getAtom().setPosition(new IntPoint(
            TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(comment.getPosition().getWidth() * 8.0f)), 14),
            TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(comment.getPosition().getHeight() * 8.0f)), 14)
        ));
        // Each comment takes its index from the save context.
        container.getAtom().setIndex(saveContext.getCommentIndex());
    }

    /**
     * Adds animation records to the holder only when the slide has a timeline with at least one
     * main or interactive sequence.
     */
    private static void applyCommentsTo(SlideCommentHolder holder, SlideContext context) {
        LayoutNode layoutNode = context.getLayoutNode();
        if (layoutNode == null || layoutNode.getTimeline() == null) return;

        if (layoutNode.getTimeline().getMainSequence().getCount() == 0 &&
            layoutNode.getTimeline().getInteractiveSequences().getCount() == 0) {
            return;
        }

        AnimationTiming2 timing = context.getTiming();
        // The resolver was stored by updateTimeline2 during shape processing, which processSlide
        // runs before this method.
        ShapeIdResolver resolver = context.getShapeIdResolver();

        // An AnimationContainer and then a BindingRecord are appended, in that order, before the
        // timing and build list are written.
        AnimationContainer animationContainer = new AnimationContainer();
        holder.getChildRecords().addItem(animationContainer);
        BindingRecord bindingRecord = new BindingRecord();
        holder.getChildRecords().addItem(bindingRecord);

        ShapeStyleUtils.applyShape(timing, bindingRecord, resolver);
        AnimationBuildWriter.writeBuildList(timing, holder, resolver);
    }

    /**
     * Maps each visible shape to its ID, stores a ShapeIdResolver built from that map on the
     * context, and rebuilds the layout node's timeline with it. Later steps, applyCommentsTo among
     * them, use the stored resolver.
     */
    private static void updateTimeline2(SlideContext context) {
        LayoutNode layoutNode = context.getLayoutNode();
        AnimationTiming2 timing = context.getTiming();
        SortedDictionary2 ledger = new SortedDictionary2();

        Iterator iterator = context.getShapeFormats().itemIterator();
        try {
            while (iterator.hasNext()) {
                ShapeFormatBase shapeFormat = (ShapeFormatBase) iterator.next();
                if (!shapeFormat.isVisible()) continue;
                NamedEntry2 shape = shapeFormat.getShape();
                if (shape != null) {
                    // set_Item means a later visible shape with the same ID string replaces an
                    // earlier one; shapes are keyed like collectShapeNames, as invariant-culture
                    // decimal IDs.
                    ledger.set_Item(UInt32.formatWithProvider(shape.getShapeId(), CultureInfo2.getInvariantCulture()), shape);
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Dictionary2 dictionary2 = mapShapeIds(ledger);
        context.setShapeIdResolver(new ShapeIdResolver(dictionary2, context.getSaveContext()));
        AnimationTimelineLoader.rebuildTimeline(layoutNode.getTimeline(), layoutNode.getShapes(), timing, context.getShapeIdResolver());
    }

    /**
     * Turns the ledger around into a map from each shape to its own shape ID. Values that are not
     * NamedEntry2 are skipped.
     */
    private static Dictionary2<ShapeElement, Long> mapShapeIds(SortedDictionary2<String, ObjectItem> ledger) {
        Dictionary2 dictionary = new Dictionary2();

        Iterator iterator = ledger.iterator();
        try {
            while (iterator.hasNext()) {
                NamedEntry2 shape = TypeUtil.cast(((KeyValuePair2) iterator.next()).getValue(), NamedEntry2.class);
                if (shape != null) {
                    dictionary.addItem(shape, shape.getShapeId());
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return dictionary;
    }
}
