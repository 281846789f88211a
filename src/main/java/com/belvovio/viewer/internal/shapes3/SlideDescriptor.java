/*
 * Builds the deserialization state for one persisted slide record: the constructor checks the
 * persist atom, finds the slide container in the context's object store by slide id, and derives a
 * numeric slide type from the parent list's record type. It then registers itself in the context's
 * series cache, scans the container's child records, and, for types 4 and above, links to related
 * descriptors through the masterSlides map. Slide content is not built until getSlideContent is
 * first called; createSlideContent then picks what to create by slide type, and for type 4 it also
 * attaches a layout. Shapes register through addShape into both the context's value cache and this
 * descriptor's maps. dispose7 finalizes the nine style levels. pushContent and popContent swap the
 * current content through a one-slot save.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.units.OrderedDictionary;
import com.belvovio.viewer.internal.c.a.s.format.records.AnnotationRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentIdAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentNode;
import com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer;
import com.belvovio.viewer.internal.c.a.s.format.records.FooterSettingsRecord;
import com.belvovio.viewer.internal.c.a.s.format.records.HeaderFooterRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.LongValueAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.ObjectReferenceRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ParagraphProperties2;
import com.belvovio.viewer.internal.c.a.s.c.records.ParagraphSection;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.Record;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordSet;
import com.belvovio.viewer.internal.c.a.s.c.records.SectionContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions;
import com.belvovio.viewer.internal.c.a.s.format.records.SlideHeader;
import com.belvovio.viewer.internal.c.a.s.format.records.SlidePersistAtom;
import com.belvovio.viewer.internal.c.a.s.format.records.SlidePropertiesAtom;
import com.belvovio.viewer.internal.c.a.s.format.records.SlideReference;
import com.belvovio.viewer.internal.c.a.s.c.records.StyleContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.TextRunOptions;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Slide deserialization descriptor.
 */
final class SlideDescriptor {
    /**
     * Related descriptors keyed by role number: linkMasters stores 0 or 3 for a referenced master,
     * 1 and 2 for layouts, 4 for a notes slide's slide, and 6 on that slide pointing back at the
     * notes. getMaster returns null for an absent key.
     */
    private final ICollectionWrapper<Integer, SlideDescriptor> masterSlides;
    /**
     * Every shape passed to addShape, keyed by its final id after any renumbering.
     */
    private final Dictionary2<Long, ShapeLoader> shapeMap;
    /**
     * Subset of shapeMap, in insertion order: only shapes whose parent exists and whose parent
     * context type is neither 4 nor 7.
     */
    private final ItemList<ShapeLoader> visibleShapes;
    private final Dictionary2<ShapeElement, AnnotationRecord> annotations;
    /**
     * Layouts keyed by master index; applyLayoutSlide reads this map on other descriptors, not on
     * this one.
     */
    private final SortedDictionary2<Integer, Slide2> masterLayouts;
    private SpreadsheetContext context;
    private ObjectRegistry renderContext;
    private SlidePersistAtom slidePersistAtom;
    /**
     * Copied from the persist atom. initialize uses it to fetch the container from the object
     * store, and getLayoutShapes uses it to find paragraphs.
     */
    private long slideId = 0L;
    private ParagraphSection slideAtom;
    private ItemList<RecordSet> layoutShapes;
    private DocumentNode slideContainer;
    private ParagraphProperties2 sourceContainer;
    /**
     * Built lazily by getSlideContent; pushContent and popContent can temporarily replace it.
     */
    private LayoutNode slideContent;
    /**
     * Set to 0 through 7 by resolveSlideType and possibly changed to 1 or 2 by linkMasters. The
     * predicates below group 0 to 4 as master type, 5 and 6 as notes and 7 as handout.
     */
    private int slideType;
    private StyleContainer slideList;
    /**
     * Nine style levels indexed by level kind; dispose7 walks them, and getShapes exposes the
     * array only for types 0 to 3.
     */
    private StyleLevel[] shapes;
    /**
     * Handler of the first container child record with versionAndInstance 61443, captured by
     * loadShapes; getVisibleShapes dereferences it.
     */
    private GroupShapeBuilder notesCollection;
    private LazyWrapperHolder colorScheme;
    private HeaderFooterRecord headerFooter;
    private FooterSettingsRecord footerSettings;
    private SortedDictionary2<Long, ShapeLoader> shapeCache;
    private ThemeContext slideGeometry;
    private ItemList<Long> slideIds;
    /**
     * One-slot save used by pushContent; a non-null value means a push is pending.
     */
    private LayoutNode previousSlideContent;
    private Nullable<Long> shapeIds;
    private Nullable<Long> shapeIdsCopy;
    private int shapeCount;
    /**
     * Guards linkMasters so its body runs at most once per descriptor.
     */
    private boolean processed;
    /**
     * Counter behind allocateId; it starts at 0.
     */
    private int nextId;
    private boolean mustRebuild;
    private boolean hasOwnBackground;
    /**
     * Placeholder info keyed by style byte, built on the first getPlaceholders call.
     */
    private ICollectionWrapper<Byte, ListLevelInfo> placeholdersByIndex;
    private boolean hasCustomFooter;

    /**
     * The collections are created before readSlidePersistAtom and initialize because initialize
     * already hands this object to the context and to ShapeLoader constructors, and linkMasters
     * writes into masterSlides. The persist atom has to be read first, since initialize looks up
     * the container by the slideId it sets.
     */
    SlideDescriptor(final SlidePersistAtom persistAtom, final SpreadsheetContext context) {
        this.shapes = new StyleLevel[9];
        this.masterSlides = new Dictionary2<Integer, SlideDescriptor>();
        this.shapeMap = new Dictionary2<Long, ShapeLoader>();
        this.visibleShapes = new ItemList<ShapeLoader>();
        this.annotations = new Dictionary2<ShapeElement, AnnotationRecord>();
        this.shapeCache = null;
        this.slideIds = null;
        this.previousSlideContent = null;
        this.masterLayouts = new SortedDictionary2<Integer, Slide2>();
        this.shapeIds = new Nullable<Long>();
        this.shapeIdsCopy = new Nullable<Long>();
        this.processed = false;
        this.slidePersistAtom = persistAtom;
        this.context = context;
        this.setMustRebuild(false);
        this.setHasOwnBackground(false);
        this.setHasCustomFooter(false);
        this.readSlidePersistAtom();
        this.initialize();
    }

    /**
     * Keeps ids unique across the context's value cache. If the id is already taken, a fresh id
     * from the context's nextId replaces it and is written back into the shape. Example: a first
     * shape with id 5 is stored under 5; a second shape also carrying 5 gets the next context id,
     * and both maps store it under that new id.
     */
    final void addShape(final ShapeLoader shape) {
        long shapeId = shape.getShapeId();
        final OrderedDictionary valueCache = this.getContext().getValueCache();
        if (valueCache.containsKey(shapeId)) {
            shapeId = this.getContext().nextId();
            shape.setShapeId(shapeId);
            valueCache.addItem(shapeId, shape);
        } else {
            valueCache.addItem(shapeId, shape);
        }
        this.getShapeMap().addItem(shapeId, shape);
        // Shapes without a parent, or whose parent has context type 4 or 7, stay in the id maps
        // but are not added to visibleShapes.
        if (shape.getParent() == null) {
            return;
        }
        if (shape.getParent().getContextType() == 4) {
            return;
        }
        if (shape.getParent().getContextType() == 7) {
            return;
        }
        this.visibleShapes.addItem(shape);
    }

    /**
     * Background styles are applied first. Then each non-null level that is not yet finalized is
     * processed: if its level kind names a filled slot, that slot's level is merged and the
     * current level inherits from it before merging and finalizing itself. Example: a level in
     * slot 3 with kind 1, with slot 1 filled, inherits from the merged slot-1 level. A
     * non-negative level kind must be below 9, the array length.
     */
    final void dispose7() {
        SlideMasterWriter.applyBackgroundStyles(this);
        for (final StyleLevel level : this.shapes) {
            if (level != null) {
                if (!level.isFinalized()) {
                    final int levelKind = level.getLevelKind();
                    if (levelKind >= 0) {
                        if (this.shapes[levelKind] != null) {
                            final StyleLevel sitteBefore = this.shapes[levelKind];
                            sitteBefore.mergeLevels();
                            level.inheritFrom(sitteBefore);
                        }
                    }
                    level.mergeLevels();
                    level.finalizeLevels();
                }
            }
        }
        // Text styles and series are applied only after the loop, so they see every level already
        // finalized.
        SlideExporter.applyTextStyles(this);
        for (final StyleLevel level : this.shapes) {
            if (level != null) {
                ChartSeriesHelper2.applySeries(level);
            }
        }
    }

    /**
     * Saves at most one level of content. A null argument is ignored, and so is a push while
     * another is pending. Example: with A current, pushing B saves A; pushing C is then ignored;
     * popContent restores A. The cached geometry is cleared because getSlideGeometry derives it
     * from slideContent.
     */
    final void pushContent(final LayoutNode content) {
        if (content == null) {
            return;
        }
        if (this.previousSlideContent != null) {
            return;
        }
        this.previousSlideContent = this.slideContent;
        this.slideContent = content;
        this.slideGeometry = null;
    }

    /**
     * Does nothing when no push is pending. Otherwise it restores the saved content, empties the
     * slot so a new push is accepted, and clears the geometry cache.
     */
    final void popContent() {
        if (this.previousSlideContent == null) {
            return;
        }
        this.slideContent = this.previousSlideContent;
        this.previousSlideContent = null;
        this.slideGeometry = null;
    }

    /**
     * Post-increment: the first call returns 0 and the next returns 1.
     */
    final int allocateId() {
        return this.nextId++;
    }

    /**
     * The parent of the persist atom is cast to ParagraphSection; resolveSlideType and
     * getLayoutShapes read it. A missing atom raises ArgumentNullException3 before anything else
     * is read.
     */
    private void readSlidePersistAtom() {
        if (this.slidePersistAtom == null) {
            throw new ArgumentNullException3("slidePersistAtom", "Can't deserialize a slide without SlidePersistAtom!");
        }
        this.slideId = this.slidePersistAtom.getSlideId();
        this.slideAtom = (ParagraphSection) this.slidePersistAtom.getParent();
    }

    /**
     * A null context raises ArgumentNullException3, and a slide id absent from the object store
     * raises ArgumentOutOfRangeException2. Next, the style list, the optional slide id list and
     * the slide type are read. loadSlideLinks then registers this descriptor so that other
     * descriptors' linkMasters can find it by key.
     */
    private void initialize() {
        if (this.context == null) {
            throw new ArgumentNullException3("deserializationContext", "Something is wrong! DeserializationContext is not found!");
        }
        this.renderContext = new ObjectRegistry(this.context.getHelper(), null);
        this.slideContainer = (DocumentNode) this.context.getObjectStore().getById(this.slideId);
        if (this.slideContainer == null) {
            throw new ArgumentOutOfRangeException2("Can't recognize a Slide Container!");
        }
        this.slideList = this.slideContainer.getStyles().getStyleList();
        if (this.slideContainer.getProperties() != null) {
            this.slideIds = this.slideContainer.getProperties().getSlideIds();
        }
        this.resolveSlideType();
        this.loadSlideLinks();
        this.loadShapes();
        // Only types 4 to 7 link during construction. Types 0 to 3 stay unlinked until linkMasters
        // is called later, for example through setSlideRefMarker; the processed flag keeps that to
        // one run.
        if (this.slideType >= 4) {
            this.linkMasters();
        }
        // Type 4 is both linked above and pushed here, because isMasterType covers 0 to 4.
        if (this.isMasterType()) {
            this.context.pushContent(this);
        }
    }

    /**
     * Maps the parent list's record type: 0 gives 4, 1 gives 0 or 3, 2 gives 6, and 255 gives 5 or
     * 7 depending on the persist atom's raw value. Any other value throws.
     */
    private void resolveSlideType() {
        switch (this.slideAtom.getRecordType()) {
            case 0: {
                this.slideType = 4;
                break;
            }
            case 1: {
                this.slideType = 0;
                // Only the low 16 bits are compared: versionAndInstance 0x000103F8 masks to 0x03F8
                // and keeps type 0, while any other low half gives type 3.
                if ((this.slideContainer.getVersionAndInstance() & 65535) != 0x3F8) {
                    this.slideType = 3;
                    break;
                }
                break;
            }
            case 2: {
                this.slideType = 6;
                break;
            }
            case 255: {
                // The raw value is narrowed to int; only 1 (type 5) and 2 (type 7) are accepted,
                // and anything else throws.
                final int endIndex = (int) this.slidePersistAtom.getRawValue();
                switch (endIndex) {
                    case 1: {
                        this.slideType = 5;
                        break;
                    }
                    case 2: {
                        this.slideType = 7;
                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException2("Unknown service slide type!");
                }
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("Unknown parent SlidesList!");
            }
        }
        // Containers of types 0 to 4 must be SectionContainer and notes containers must be
        // ExternalObjectContainer, otherwise ArgumentNullException2 is thrown. Handout types set
        // no sourceContainer here.
        if (this.isMasterType()) {
            final SectionContainer section = TypeUtil.cast(this.slideContainer, SectionContainer.class);
            if (section == null) {
                throw new ArgumentNullException2("Wrong type of source SlideContainer!");
            }
            this.sourceContainer = section.getSection();
            this.footerSettings = ((SectionContainer) this.slideContainer).getParagraphFormat();
        }
        if (this.isNotesType()) {
            final ExternalObjectContainer _extObjd = TypeUtil.cast(this.slideContainer, ExternalObjectContainer.class);
            if (_extObjd == null) {
                throw new ArgumentNullException2("Wrong type of source NotesContainer!");
            }
            this.sourceContainer = _extObjd.getOptions();
        }
    }

    /**
     * Caches this descriptor in the context under its slide id with index -1, then under each link
     * key. The key is replaced by the object reference id when one exists. Example: slide id 256,
     * no reference, link keys 1 and 2 give entries (256,-1), (256,1) and (256,2). With reference
     * 300, the links go under 300 instead. With neither an id atom nor a reference, the key stays
     * 0.
     */
    private void loadSlideLinks() {
        final SlideHeader atom = TypeUtil.cast(this.slideContainer, SlideHeader.class);
        if (atom != null) {
            final LongValueAtom id = atom.getSlideIdAtom();
            long key = 0L;
            if (id != null) {
                key = id.getUnsignedValue();
                this.context.cacheSeriesEntry(key, -1, this);
            }
            final ObjectReferenceRecord link = atom.getObjectReference();
            if (link != null) {
                key = link.getObjectId();
            }
            if (atom.getLinks() != null) {
                final Iterator iterator2 = atom.getLinks().keyCollection().getEnumerator();
                try {
                    while (iterator2.hasNext()) {
                        int oref = TypeUtil.castTo(iterator2.next(), Integer.TYPE);
                        this.context.cacheSeriesEntry(key, oref, this);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
            }
        }
    }

    /**
     * The masters argument is not read; linking relies only on the context's caches.
     */
    final void setSlideRefMarker(final SortedDictionary2<Integer, SlideDescriptor> masters) {
        this.linkMasters();
    }

    /**
     * For master types, looks up the referenced descriptor in the context's series cache. For
     * notes, it links to the paired descriptor and returns early. For other containers, it
     * resolves layouts through the group cache and may retype this descriptor to 1 or 2.
     */
    final void linkMasters() {
        if (this.processed) {
            return;
        }
        this.processed = true;
        if (this.isMasterType()) {
            final SlideReference a = (SlideReference) this.sourceContainer;
            // A slide reference whose low 32 bits are zero means no master is referenced, so
            // nothing is linked.
            if ((a.getSlideRef() & 0xFFFFFFFFL) != 0L) {
                if (this.context.getSeriesByKey().containsKey(a.getSlideRef())) {
                    final SlideDescriptor sm = TypeUtil.cast(this.context.getSeriesByKey().get_Item(a.getSlideRef()), SlideDescriptor.class);
                    // A referenced descriptor of type 3 goes under key 3; any other type goes
                    // under key 0, which applyLayoutSlide checks first.
                    if (sm.getSlideType() == 3) {
                        this.getMasterSlides().addItem(3, sm);
                    } else {
                        this.getMasterSlides().addItem(0, sm);
                    }
                }
            }
        }
        // A notes master (type 5) stores the found descriptor under 0. A notes slide stores it
        // under 4 and also registers itself under 6 on that descriptor. The early return skips the
        // layout checks below.
        if (this.isNotesType()) {
            final DocumentIdAtom s = (DocumentIdAtom) this.sourceContainer;
            if (this.context.getSeriesByKey().containsKey(s.getDocumentId())) {
                final SlideDescriptor sd = TypeUtil.cast(this.context.getSeriesByKey().get_Item(s.getDocumentId()), SlideDescriptor.class);
                if (this.getSlideType() == 5) {
                    this.getMasterSlides().addItem(0, sd);
                } else {
                    this.getMasterSlides().addItem(4, sd);
                    sd.getMasterSlides().addItem(6, this);
                }
            }
            return;
        }
        // Handouts only have their container type checked; they then fall through to the
        // SlideHeader and ShapeOptions checks.
        if (this.isHandoutType()) {
            final TextRunOptions t = TypeUtil.cast(this.slideContainer, TextRunOptions.class);
            if (t == null) {
                throw new ArgumentNullException2("Wrong type of source HandoutContainer!");
            }
        }
        final SlideHeader atom = TypeUtil.cast(this.slideContainer, SlideHeader.class);
        if (atom != null) {
            if (atom.getObjectReference() != null) {
                // Runs only once the context reports ready; the descriptor stored under -1 in the
                // group entry is taken as the layout source.
                if (this.context.isReady()) {
                    final long layoutRef = atom.getObjectReference().getObjectId();
                    final SlideDescriptor layout = this.context.getGroupCache().get_Item(layoutRef).getCellMap().get_Item(-1);
                    // When the lookup returns this descriptor itself, it is neither retyped nor
                    // linked to itself.
                    if (layout != this) {
                        this.slideType = 2;
                        this.getMasterSlides().addItem(1, layout);
                    }
                }
            }
            // A container with links becomes type 1 unless it has its own background or was just
            // retyped to 2.
            if (atom.getLinks() != null) {
                if (!this.isOwnBackground() && this.slideType != 2) {
                    this.slideType = 1;
                }
            }
        }
        // Text properties supply a master id linked under key 1, and an object reference supplies
        // one under key 2. Both are linked only when present in the group cache.
        final ShapeOptions shape = TypeUtil.cast(this.slideContainer, ShapeOptions.class);
        if (shape != null) {
            if (shape.getTextProperties() != null) {
                final long layoutRef = shape.getTextProperties().getMasterId();
                if (this.context.getGroupCache().containsKey(layoutRef)) {
                    final SlideDescriptor layout = this.context.getGroupCache().get_Item(layoutRef).getCellMap().get_Item(-1);
                    this.getMasterSlides().addItem(1, layout);
                }
            }
            if (shape.getObjectReference() != null) {
                final long layoutRef = shape.getObjectReference().getObjectId();
                if (this.context.getGroupCache().containsKey(layoutRef)) {
                    final SlideDescriptor layout = this.context.getGroupCache().get_Item(layoutRef).getCellMap().get_Item(-1);
                    this.getMasterSlides().addItem(2, layout);
                }
            }
        }
    }

    /**
     * Does nothing unless the content is a MasterSlide and the container a SlideHeader. For each
     * text master style atom, a StyleLevel bound to this descriptor gets a shape cache chosen by
     * its style index.
     */
    private void applyPlaceholderStyles() {
        final MasterSlide mc = TypeUtil.cast(this.slideContent, MasterSlide.class);
        if (mc == null) {
            return;
        }
        final SlideHeader source = TypeUtil.cast(this.slideContainer, SlideHeader.class);
        if (source == null) {
            return;
        }
        final TextMasterStyleAtom[] styles = source.getTextStyles();
        for (int i = 0; i < styles.length; ++i) {
            final StyleLevel level = new StyleLevel(styles[i], this);
            final int styleIndex = level.getStyleIndex();
            // Indexes 0, 1, 2, 4, 5 and 6 share the MasterSlide's own caches. Index 3 and any
            // other index get a fresh TextStyleCache over the same slide.
            switch (styleIndex) {
                case 0: {
                    level.setCache(mc.titleShapes);
                    break;
                }
                case 1: {
                    level.setCache(mc.bodyShapes);
                    break;
                }
                case 2: {
                    level.setCache(mc.dateShapes);
                    break;
                }
                case 4: {
                    level.setCache(mc.otherShapes);
                    break;
                }
                case 5: {
                    level.setCache(mc.numberShapes);
                    break;
                }
                case 6: {
                    level.setCache(mc.footerShapes);
                    break;
                }
                default: {
                    level.setCache(new TextStyleCache(mc));
                    break;
                }
            }
        }
    }

    /**
     * Walks the style list's child records and creates a ShapeLoader for every container record,
     * whatever its type. For the three record types below, only the first qualifying record is
     * kept. Other records are skipped, and the iterator is disposed in the finally block when it
     * supports it.
     */
    private void loadShapes() {
        final Iterator iterator2 = this.slideList.getChildren().getIterator();
        try {
            while (iterator2.hasNext()) {
                final Record record = (Record) iterator2.next();
                final ContainerRecord child = TypeUtil.cast(record, ContainerRecord.class);
                ShapeLoader loader = null;
                if (child != null) {
                    loader = new ShapeLoader(child, this);
                }
                switch (record.getVersionAndInstance()) {
                    case 61444: {
                        if (this.colorScheme == null) {
                            if (loader != null) {
                                final PresentationContext context = (PresentationContext) record;
                                // A record of type 61444 sets the color scheme only when its child
                                // record is marked master; otherwise a later one can still supply
                                // it.
                                if (context.getChildRecord() != null && context.getChildRecord().isMaster()) {
                                    this.colorScheme = (LazyWrapperHolder) loader.getHandler();
                                }
                            }
                        }
                        continue;
                    }
                    case 61445: {
                        if (this.headerFooter == null) {
                            this.headerFooter = (HeaderFooterRecord) record;
                            continue;
                        }
                        continue;
                    }
                    case 61443: {
                        if (this.notesCollection == null) {
                            if (loader != null) {
                                this.notesCollection = (GroupShapeBuilder) loader.getHandler();
                            }
                        }
                        continue;
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    /**
     * Dispatches on slideType to create and register the content object. Afterwards it sets the
     * renderer value and applies placeholder styles to any content that was created.
     */
    private void createSlideContent() {
        final Presentation2 pres = this.getContext().getPresentation();
        switch (this.slideType) {
            case 0:
            // Types 0 and 1 create a MasterSlide and add it to the presentation's master
            // collection.
            case 1: {
                pres.getRenderSettings().setValue(this.slidePersistAtom.getRawValue());
                this.slideContent = new MasterSlide((MasterSlideCollection) pres.getShapeCollection());
                ((MasterSlideCollection) pres.getShapeCollection()).addSlide((MasterSlide) this.slideContent);
                break;
            }
            case 2: {
                // Type 2 requires a ready context; its MasterSlide is created but not added to the
                // collection.
                if (!this.context.isReady()) {
                    throw new ArgumentException2("Illegal instance of CompositMaster.");
                }
                pres.getRenderSettings().setValue(this.slidePersistAtom.getRawValue());
                this.slideContent = new MasterSlide((MasterSlideCollection) pres.getShapeCollection());
                break;
            }
            case 3: {
                pres.getRenderSettings().setValue(this.slidePersistAtom.getRawValue());
                final SlideReference source = (SlideReference) this.sourceContainer;
                // getSlideContent on the master builds that master's content on demand. The layout
                // of kind 0 is reused if present, otherwise it is created.
                MasterSlide general = TypeUtil.cast(this.getMasterOrDefault().getSlideContent(), MasterSlide.class);
                final int z = 0;
                this.slideContent = (Slide2) general.getShapes().getByKind((byte) z);
                if (this.slideContent == null) {
                    this.slideContent = (Slide2) general.createLayoutShape((byte) z);
                }
                break;
            }
            case 4: {
                pres.getRenderSettings().setIntValue(this.slidePersistAtom.getRawValue());
                this.slideContent = new Slide3((SlideCollection3) pres.getSlideCollection());
                // The count is read before addSlide, so it is this slide's zero-based position:
                // with 3 slides already present, shapeCount is 3.
                this.shapeCount = pres.getSlideCollection().size();
                ((SlideCollection3) pres.getSlideCollection()).addSlide((Slide3) this.slideContent);
                this.applyLayoutSlide();
                break;
            }
            case 5: {
                final MailMessageConverter chart = pres.getChartCollection().createChart();
                // The theme manager is unsuspended only while the default theme data is applied,
                // then suspended again.
                chart.getThemeManager().setSuspended(false);
                OfficeThemeBuilder.applyOfficeTheme(chart.getThemeManager().getThemeData());
                chart.getThemeManager().setSuspended(true);
                this.slideContent = (NotesMasterSlide) chart;
                break;
            }
            case 6: {
                // Needs a descriptor under key 4. Without one, slideContent stays null, and the
                // next getSlideContent call tries again.
                final SlideDescriptor master = this.getMaster(4);
                if (master != null) {
                    final Slide3 slidemc = TypeUtil.cast(master.getSlideContent(), Slide3.class);
                    this.slideContent = (NotesSlide) slidemc.getLayoutSource().createContext();
                }
                break;
            }
            case 7: {
                final PageSettings settings = pres.getTagCollection().createTagItem();
                settings.getThemeManager().setSuspended(false);
                OfficeThemeBuilder.applyOfficeTheme(settings.getThemeManager().getThemeData());
                settings.getThemeManager().setSuspended(true);
                this.slideContent = (HandoutMasterSlide) settings;
                break;
            }
            default: {
                throw new ArgumentException2(StringUtil.concat("Unprocessed slide type: ", EnumConverter.getName(SlideKind.class, this.slideType)));
            }
        }
        if (this.slideContent != null) {
            // Applies to parent record types 0 to 2 only; type 255 lists are skipped. A raw value
            // with all 32 bits set, 4294967295, selects the presentation default instead.
            if (this.slideAtom.getRecordType() < 4) {
                if (this.slidePersistAtom.getRawValue() == 4294967295L) {
                    this.slideContent.getRenderer().setValue(pres.getRenderSettings().getDefaultValue());
                } else {
                    this.slideContent.getRenderer().setValue(this.slidePersistAtom.getRawValue());
                }
            }
            this.applyPlaceholderStyles();
        }
    }

    /**
     * The master is taken from key 0, else key 3. The layout source is taken from key 2, else key
     * 1, else the master when that master is type 2. In a ready context, a type-2 source is
     * replaced by its own key-1 master. A layout is then sought by the text properties' master
     * index, or is the master's sole layout, or the source's content if that is a Slide2, or a
     * layout of a computed kind from the source MasterSlide. The method throws when no master or
     * layout can be found.
     */
    private void applyLayoutSlide() {
        Slide2 layout = null;
        // Only type 4 reaches this method, and its container must be a ShapeOptions, or the cast
        // fails.
        final ShapeOptions shapemc = (ShapeOptions) this.slideContainer;
        SlideDescriptor master = this.getMaster(0);
        if (master == null) {
            master = this.getMaster(3);
        }
        SlideDescriptor original = this.getMaster(2);
        if (original == null) {
            original = this.getMaster(1);
        }
        if (original == null) {
            if (master != null) {
                if (master.getSlideType() == 2) {
                    original = master;
                }
            }
        }
        if (original != null) {
            if (this.context.isReady()) {
                if (original.getSlideType() == 2) {
                    original = original.getMaster(1);
                }
            }
            if (original == null) {
                throw new ArgumentNullException2("Haven't original master for composite master slide!");
            }
            if (shapemc.getTextProperties() != null) {
                final int key = shapemc.getTextProperties().getMasterIndex();
                if (original.getMasterLayouts().containsKey(key)) {
                    layout = original.getMasterLayouts().get_Item(key);
                }
            }
            if (master == null) {
                throw new ArgumentNullException2("MasterSlide couldn't be empty.");
            }
            if (layout == null) {
                // With exactly one layout on the master, that layout is used even without a
                // matching index.
                if (master.getMasterLayouts().size() == 1) {
                    layout = master.getMasterLayouts().valueCollection().get_Item(0);
                }
            }
        }
        if (original == null) {
            original = master;
        }
        if (original == null) {
            throw new ArgumentNullException2("Can't find any assigned MasterSlide!");
        }
        if (layout == null) {
            layout = TypeUtil.cast(original.getSlideContent(), Slide2.class);
        }
        if (layout == null) {
            final MasterSlide general = TypeUtil.cast(original.getSlideContent(), MasterSlide.class);
            if (general != null) {
                // A newly created layout gets its placeholders renumbered from 10 upward, in the
                // order their matching placeholders appear on the master. Example: master
                // placeholders for two styles that are both found in the layout get indexes 10 and
                // 11; unmatched ones consume no number.
                final byte kind = SlideLayoutHelper.computeByteValue((SlideReference) this.sourceContainer);
                layout = (Slide2) general.getShapes().getByKind(kind);
                if (layout == null) {
                    layout = SlideLayouts.createLayout(general, kind, this.getContext());
                    long shapeId = 10L;
                    final Iterator iterator = collectShapes(general).getIterator();
                    try {
                        while (iterator.hasNext()) {
                            final ListLevelInfo holder = TypeUtil.cast(((Shape5) iterator.next()).getLineFormat(), ListLevelInfo.class);
                            if (PlaceholderChecker.isPlaceholder(holder)) {
                                final Shape5 placeholder = layout.findShapeByKind(holder.getStyle());
                                if (placeholder != null) {
                                    ((ListLevelInfo) placeholder.getLineFormat()).setIndex(shapeId++);
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }
        if (layout != null) {
            ((Slide3) this.slideContent).attachLayout(layout);
            return;
        }
        throw new ArgumentNullException2("Can't find a Layout Slide!!!");
    }

    /**
     * Returns null rather than throwing when the role key is absent.
     */
    final SlideDescriptor getMaster(final int key) {
        if (this.masterSlides.containsKey(key)) {
            return this.masterSlides.get_Item(key);
        }
        return null;
    }

    /**
     * Only type-4 slides with Slide3 content and an attached layout get a map. In every other case
     * the field stays null, so each getPlaceholders call runs this check again and returns null.
     */
    private void buildPlaceholders() {
        if (this.slideType != 4) {
            return;
        }
        final Slide3 slide = TypeUtil.cast(this.getSlideContent(), Slide3.class);
        if (slide == null) {
            return;
        }
        final Slide2 layout = slide.getLayoutSlide();
        if (layout == null) {
            return;
        }
        final ItemList<Shape5> shapes = collectShapes(layout);
        // The map is created before the emptiness check, so a layout without shapes yields an
        // empty map that is cached rather than rebuilt.
        this.placeholdersByIndex = new Dictionary2<Byte, ListLevelInfo>();
        if (shapes.size() == 0) {
            return;
        }
        final Iterator iterator = shapes.getIterator();
        try {
            while (iterator.hasNext()) {
                final Shape5 shape = (Shape5) iterator.next();
                final ListLevelInfo od = (ListLevelInfo) shape.getLineFormat();
                if ((od.getIndex() & 0xFFFFFFFFL) < 0L) {
                    continue;
                }
                // When several shapes share a style byte, the first one in depth-first order is
                // kept.
                if (this.placeholdersByIndex.containsKey(od.getStyle())) {
                    continue;
                }
                this.placeholdersByIndex.addItem(od.getStyle(), od);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the leaf shapes of the slide's group tree in depth-first order; a null slide yields
     * an empty list.
     */
    static ItemList<Shape5> collectShapes(final LayoutNode sourceSlide) {
        final ItemList<Shape5> holders = new ItemList<Shape5>();
        if (sourceSlide != null) {
            collectShapesRecursive(sourceSlide.childList, holders);
        }
        return holders;
    }

    /**
     * Nested groups are descended into, not added. Only leaf elements with a non-null line format
     * are collected, and each is cast to Shape5.
     */
    private static void collectShapesRecursive(final GroupShape2 journal, final ItemList<Shape5> items) {
        final Iterator iterator = journal.children.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final ShapeElement item = (ShapeElement) iterator.next();
                final GroupShape2 inner = TypeUtil.cast(item, GroupShape2.class);
                if (inner != null) {
                    collectShapesRecursive(inner, items);
                } else {
                    if (item.getLineFormat() != null) {
                        items.addItem((Shape5) item);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    final SpreadsheetContext getContext() {
        return this.context;
    }

    final ObjectRegistry getRenderContext() {
        return this.renderContext;
    }

    final ICollectionWrapper<Integer, SlideDescriptor> getMasterSlides() {
        return this.masterSlides;
    }

    /**
     * Prefers the layout under key 1 and falls back to the master under key 0; the result is null
     * when neither is linked.
     */
    final SlideDescriptor getMasterOrDefault() {
        SlideDescriptor master = this.getMaster(1);
        if (master == null) {
            master = this.getMaster(0);
        }
        return master;
    }

    final SlidePersistAtom getSlidePersistAtom() {
        return this.slidePersistAtom;
    }

    final DocumentNode getSlideContainer() {
        return this.slideContainer;
    }

    final ParagraphProperties2 getSourceContainer() {
        return this.sourceContainer;
    }

    final int getSlideType() {
        return this.slideType;
    }

    /**
     * Builds the content on first access. For type 6 without a key-4 master it can still return
     * null.
     */
    final LayoutNode getSlideContent() {
        if (this.slideContent == null) {
            this.createSlideContent();
        }
        return this.slideContent;
    }

    /**
     * Style levels are exposed only for types 0 to 3; later types get null.
     */
    final StyleLevel[] getShapes() {
        if (this.slideType <= 3) {
            return this.shapes;
        }
        return null;
    }

    final SortedDictionary2<Integer, Slide2> getMasterLayouts() {
        return this.masterLayouts;
    }

    final LazyWrapperHolder getColorScheme() {
        return this.colorScheme;
    }

    final FooterSettingsRecord getFooterSettings() {
        return this.footerSettings;
    }

    final SlidePropertiesAtom getSlideProperties() {
        return this.slideContainer.getSlideProperties();
    }

    final HeaderFooterRecord getHeaderFooter() {
        return this.headerFooter;
    }

    /**
     * Computed once from the parent section's paragraphs for this slide id; when none are found,
     * an empty list is cached.
     */
    final ItemList<RecordSet> getLayoutShapes() {
        if (this.layoutShapes != null) {
            return this.layoutShapes;
        }
        this.layoutShapes = this.slideAtom.getParagraphs().find(this.slideId);
        if (this.layoutShapes == null) {
            this.layoutShapes = new ItemList<RecordSet>();
        }
        return this.layoutShapes;
    }

    /**
     * notesCollection must have been set by loadShapes. When it reports root, its children are
     * processed before the list is returned.
     */
    final KeyCollection<ShapeLoader> getVisibleShapes() {
        if (this.notesCollection.isRoot()) {
            this.notesCollection.processChildren();
        }
        return this.visibleShapes;
    }

    final Dictionary2<Long, ShapeLoader> getShapeMap() {
        return this.shapeMap;
    }

    final Dictionary2<ShapeElement, AnnotationRecord> getAnnotations() {
        return this.annotations;
    }

    /**
     * Created empty on first request and then reused.
     */
    final SortedDictionary2<Long, ShapeLoader> getShapeCache() {
        if (this.shapeCache == null) {
            this.shapeCache = new SortedDictionary2<Long, ShapeLoader>();
        }
        return this.shapeCache;
    }

    final LayoutNode getPreviousSlideContent() {
        return this.previousSlideContent;
    }

    /**
     * Covers types 0 to 4, so regular slides (type 4) count as master type here.
     */
    final boolean isMasterType() {
        return this.slideType <= 4;
    }

    /**
     * Types 5 and 6.
     */
    final boolean isNotesType() {
        return this.slideType == 5 || this.slideType == 6;
    }

    /**
     * Type 7 and anything above.
     */
    final boolean isHandoutType() {
        return this.slideType >= 7;
    }

    final int getShapeCount() {
        return this.shapeCount;
    }

    final void setMustRebuild(final boolean value) {
        this.mustRebuild = value;
    }

    final boolean isOwnBackground() {
        return this.hasOwnBackground;
    }

    final void setHasOwnBackground(final boolean value) {
        this.hasOwnBackground = value;
    }

    /**
     * Reads the slideContent field directly, so it never triggers content creation. The cache is
     * cleared by pushContent and popContent.
     */
    final ThemeContext getSlideGeometry() {
        if (this.slideGeometry == null) {
            this.slideGeometry = ThemeContext.forSlide(this.slideContent);
        }
        return this.slideGeometry;
    }

    final ItemList<Long> getSlideIds() {
        return this.slideIds;
    }

    /**
     * Lazily built on first call; see buildPlaceholders for when the result stays null.
     */
    final ICollectionWrapper<Byte, ListLevelInfo> getPlaceholders() {
        if (this.placeholdersByIndex == null) {
            this.buildPlaceholders();
        }
        return this.placeholdersByIndex;
    }

    /**
     * Reports the context's locked state.
     */
    final boolean isEmbedded() {
        return this.context.isLocked();
    }

    final void setHasCustomFooter(final boolean value) {
        this.hasCustomFooter = value;
    }
}
