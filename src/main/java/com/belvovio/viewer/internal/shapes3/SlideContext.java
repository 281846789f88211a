/*
 * Holds the export state for one slide and ties a source LayoutNode to records in a shared
 * ShapeGeometry5 context. Construction sorts the source into a numeric slide type, registers this
 * object with the shared context, and links it to related master, notes and owner contexts found
 * in that context's shape map. The record tree is built lazily by buildSlideData on first access
 * through the getters, with record classes and registration calls chosen by slide type. linkMaster
 * can supply a master's records before that build happens. Shapes are collected through addShape
 * and registerShape, and several other containers are created lazily on first request.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.components.office.slides.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

final class SlideContext
{
    /**
     * A three-state visibility that stays unset until setVisibleFlag stores a value; both
     * accessors go through Clone.
     */
    private com.belvovio.viewer.internal.arrays2.Nullable<Boolean> visibleFlag = new com.belvovio.viewer.internal.arrays2.Nullable<Boolean>();
    private ShapeLookup layout;
    private ShapeGeometry5 context;
    private RenderContext3 shapeCollection;
    private LayoutNode source;
    private int level;
    /**
     * The numeric kind chosen by resolveType: 0 for a master, 2 or 3 for Slide2, 4 for Slide3, 5
     * for a notes master, 6 for SlideContext2 and 7 for a handout master.
     */
    private int slideType;
    private com.belvovio.viewer.internal.c.a.s.c.records.EscherContainer slideData;
    private com.belvovio.viewer.internal.c.a.s.c.records.StyleContainer masterData;
    private ShapeGroup2 typeHandler;
    /**
     * Holds related slide contexts keyed by their slide type, filled while parents are linked and
     * read back by getChildSlide.
     */
    private final com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper<Integer, SlideContext> childSlides = new com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2<Integer, SlideContext>();
    /**
     * Holds formats keyed by the object their findShape returns; addShape adds only formats whose
     * shape is non-null.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper<Object, ShapeFormatBase> shapesById = new com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2<Object, ShapeFormatBase>();
    /**
     * Holds every format passed to registerShape, in call order, including formats that have no
     * shape.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ShapeFormatBase> shapes = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ShapeFormatBase>();
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<SlideNoteEntry> notes = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<SlideNoteEntry>();
    /**
     * Set by buildSlideData for types 0, 2, 3 and 4; notesRef below is set only for types 5 and 6.
     */
    private com.belvovio.viewer.internal.components.office.slides.core.records.SlideDataBlock slideDataBV;
    private com.belvovio.viewer.internal.c.a.s.c.records.DocumentIdAtom notesRef;
    private com.belvovio.viewer.internal.components.office.slides.core.records.SlideReference slideRef;
    /**
     * Stays -1 until initSlideId assigns an id, which it does only for slide types 0 and 1.
     */
    private int slideId = -1;
    /**
     * Becomes true only when linkMaster copies records from a non-null master.
     */
    private boolean linked = false;
    private com.belvovio.viewer.internal.components.office.slides.core.records.ExtraDataContainer extraData = null;
    private com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2 groupData = null;
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<SlideContext> dependents;
    /**
     * Created on the first call to getRenderTargets.
     */
    private AnimationTimingHolder[] renderTargets;
    private ThemeContext renderInfo;
    private LayoutNode parentSource = null;



    /**
     * Flags and level are reset before initialize runs. initialize may construct further
     * SlideContext objects for notes layouts, which register themselves in the same shared
     * context.
     */
    SlideContext(LayoutNode source, ShapeGeometry5 context)
    {
        this.source = source;
        this.context = context;

        this.setDirty(false);
        this.setHidden(false);
        this.setLevel(0);

        this.initialize();
    }



    /**
     * Id allocation is handed to the shared context, and the unique flag is passed straight
     * through.
     */
    final long computeMetric(boolean unique)
    {
        return this.context.allocateId(unique);
    }

    /**
     * Copies the master's slide and style records by calling its getters, which build the master's
     * records if needed. Once this context's slideData and masterData are non-null, its own
     * getters skip buildSlideData. A null master leaves every field unchanged, linked included.
     */
    final void linkMaster(SlideContext slideMaster)
    {
        if (slideMaster == null)
        {
            return;
        }

        this.slideData = slideMaster.getSlideData();
        this.masterData = slideMaster.getMasterData();
        this.linked = true;
    }

    /**
     * A format whose findShape returns null is skipped entirely. Otherwise the format is indexed
     * by its shape, and its drawing item gets a RangeRecord2 followed by a ShapeCountRecord. That
     * record's count comes from the shared context's next shape count, so each added shape
     * consumes one count in call order.
     */
    final void addShape(ShapeFormatBase baseShape)
    {
        if (baseShape.findShape() == null)
        {
            return;
        }

        this.shapesById.addItem(baseShape.findShape(), baseShape);

        com.belvovio.viewer.internal.components.office.slides.core.records.DrawingItem drawingItem = baseShape.getDrawingItem();

        drawingItem.addRecord(new com.belvovio.viewer.internal.c.a.s.c.records.RangeRecord2());
        com.belvovio.viewer.internal.components.office.slides.core.records.ShapeCountRecord record = new com.belvovio.viewer.internal.components.office.slides.core.records.ShapeCountRecord();

        record.setShapeCount(this.context.nextShapeCount());

        drawingItem.addRecord(record);
    }

    private void initialize()
    {
        // resolveType runs first so that slideType is known and this context is already in the
        // shared map before linkParents looks up related slides.
        this.resolveType();
        this.linkParents();
    }

    /**
     * The checks are separate ifs, so when a source matches more than one class the last matching
     * check wins. A Slide2 becomes type 3, or type 2 when hasNotesMaster is true. A source
     * matching none keeps the int default of 0; buildSlideData would then throw
     * ArgumentException2, because the MasterSlide cast fails.
     */
    private void resolveType()
    {
        if (TypeUtil.isInstance(this.source, MasterSlide.class))
        {
            this.slideType = 0;
        }
        if (TypeUtil.isInstance(this.source, Slide3.class))
        {
            this.slideType = 4;
        }

        if (TypeUtil.isInstance(this.source, Slide2.class))
        {
            this.slideType = 3;
            if (this.hasNotesMaster())
            {
                this.slideType = 2;
            }
        }

        if (TypeUtil.isInstance(this.source, MasterNotesSlide.class))
        {
            this.slideType = 5;
        }
        if (TypeUtil.isInstance(this.source, SlideContext2.class))
        {
            this.slideType = 6;
        }

        if (TypeUtil.isInstance(this.source, MasterHandoutSlide.class))
        {
            this.slideType = 7;
        }

        // Registration and type-handler creation happen here for every source, whatever type was
        // chosen.
        this.context.registerShape(this);
        this.typeHandler = new ShapeGroup2(this);
    }

    /**
     * Returns the context that the shared shape map holds for the slide and records it among this
     * context's children under that context's slide type. A null slide, or one not yet in the map,
     * gives null, so slides constructed later are not linked from here.
     */
    private SlideContext findSlide(LayoutNode slide)
    {
        if (slide == null)
        {
            return null;
        }

        SlideContext dependent = null;

        if (this.context.getShapeMap().containsKey(slide))
        {
            dependent = (SlideContext)this.context.getShapeMap().get_Item(slide);
            this.getChildSlides().addItem(dependent.getSlideType(), dependent);
        }

        return dependent;
    }

    /**
     * Each block reacts to one source class. A Slide2 links to its master, a Slide3 to its owning
     * slide and that slide's master, notes and handout masters to the first master at index 0, and
     * a SlideContext2 to the shared owner and its slide defaults.
     */
    private void linkParents()
    {
        Slide2 slide = (Slide2)TypeUtil.cast(this.source, Slide2.class);
        if (slide != null)
        {
            MasterSlide master = (MasterSlide)slide.getMasterSlide();
            SlideContext dependency = this.findSlide(master);
            if (dependency != null)
            {
                // The master keeps the list of slides that depend on it; getDependents creates
                // that list on first use.
                dependency.getDependents().addItem(this);
            }
        }

        Slide3 notesSlide = (Slide3)TypeUtil.cast(this.source, Slide3.class);
        if (notesSlide != null)
        {
            this.findSlide((Slide2)notesSlide.getSlideOf());
            this.findSlide((MasterSlide)notesSlide.getSlideOf().getMasterSlide());

            if (notesSlide.getNotesInfo().getSourceLayout() != null)
            {
                // The layout gets its own context in the same shared context, and that context
                // runs the same type resolution and linking for its own source before it is stored
                // under key 6.
                SlideContext notesLayout = new SlideContext((LayoutNode)notesSlide.getNotesInfo().getSourceLayout(), this.context);
                this.getChildSlides().addItem(6, notesLayout);
            }
        }

        // Link the master notes slide to the first master slide
        MasterNotesSlide notesMasterSlide = (MasterNotesSlide)TypeUtil.cast(this.source, MasterNotesSlide.class);
        if (notesMasterSlide != null)
        {
            MasterSlide master = (MasterSlide)notesMasterSlide.getPresentation().getMasterList().getAt(0);
            this.findSlide(master);
        }

        // Link the notes slide to the owner slide and the referenced slide
        SlideContext2 notesSourceSlide = (SlideContext2)TypeUtil.cast(this.source, SlideContext2.class);
        if (notesSourceSlide != null)
        {
            SlideContext parent = this.getContext().getOwner();

            if (parent != null)
            {
                // The owner is taken straight from the shared context and keyed by its own slide
                // type, with no shape-map lookup.
                this.getChildSlides().addItem(parent.getSlideType(), parent);
            }

            this.findSlide((Slide3)notesSourceSlide.getSlideDefaults());
        }

        // Link the master handout slide to the first master slide
        MasterHandoutSlide handoutMasterSlide = (MasterHandoutSlide)TypeUtil.cast(this.source, MasterHandoutSlide.class);
        if (handoutMasterSlide != null)
        {
            MasterSlide master = (MasterSlide)handoutMasterSlide.getPresentation().getMasterList().getAt(0);
            this.findSlide(master);
        }
    }

    /**
     * Needs slideData already set by buildSlideData. Adds a DrawingGroupContainer to slideData in
     * sorted position and a fresh StyleContainer as that group's child, replacing any masterData
     * held before. The value returned by getCharStyle is not kept.
     */
    private void createSlideData()
    {
        this.slideData.setExpanded(true);

        com.belvovio.viewer.internal.c.a.s.c.records.DrawingGroupContainer drawingGroup = new com.belvovio.viewer.internal.c.a.s.c.records.DrawingGroupContainer();
        this.slideData.insertChildSorted(drawingGroup);

        this.masterData = new com.belvovio.viewer.internal.c.a.s.c.records.StyleContainer();
        drawingGroup.getChildren().addItem(this.masterData);
        this.masterData.setExpanded(true);

        this.masterData.getCharStyle();
    }

    /**
     * Chooses the record class and registration call by slide type. Each case casts the source
     * again and throws ArgumentException2 on a mismatch, then sets slideData and slideRef, plus
     * slideDataBV or notesRef depending on the case. Every successful case ends in
     * createSlideData, and an unknown type throws NotSupportedException2 before any record is
     * made.
     */
    private void buildSlideData()
    {
        Object tag = null;

        switch (this.slideType)
        {
            case 0:
                MasterSlide master = (MasterSlide)TypeUtil.cast(this.source, MasterSlide.class);
                if (master == null)
                {
                    throw new ArgumentException2("[!] The source DOM slide doesn't correspond to the declared type.");
                }

                this.slideData = new com.belvovio.viewer.internal.components.office.slides.core.records.SlideDataRecord();
                this.slideData.setExpanded(true);

                // Master records are keyed by the color map's key. Cases 2 and 3 use the key from
                // the slide's shapes, and case 4 uses the notes slide's own slide key.
                long idTag = ((MasterSlide)this.source).getColorMapInternal().getKey();
                this.slideRef = this.context.getDocumentSettings().registerSlide((com.belvovio.viewer.internal.components.office.slides.core.records.SlideDataRecord)this.slideData, idTag);

                this.slideDataBV = ((com.belvovio.viewer.internal.components.office.slides.core.records.SlideDataRecord)this.slideData).getSection();
                break;

            case 2:
                Slide2 slide1 = (Slide2)TypeUtil.cast(this.source, Slide2.class);
                if (slide1 == null)
                {
                    throw new ArgumentException2("[!] The source DOM slide doesn't correspond to the declared type.");
                }

                this.slideData = new com.belvovio.viewer.internal.components.office.slides.core.records.SlideDataRecord();
                this.slideData.setExpanded(true);

                idTag = ((Slide2)this.source).ensureShapes().getKey();
                this.slideRef = this.context.getDocumentSettings().registerSlide((com.belvovio.viewer.internal.components.office.slides.core.records.SlideDataRecord)this.slideData, idTag);

                this.slideDataBV = ((com.belvovio.viewer.internal.components.office.slides.core.records.SlideDataRecord)this.slideData).getSection();
                break;

            case 3:
                Slide2 slide2 = (Slide2)TypeUtil.cast(this.source, Slide2.class);
                if (slide2 == null)
                {
                    throw new ArgumentException2("[!] The source DOM slide doesn't correspond to the declared type.");
                }

                this.slideData = new com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions();
                this.slideData.setExpanded(true);

                idTag = ((Slide2)this.source).ensureShapes().getKey();
                this.slideRef = this.context.getDocumentSettings().registerShapeSlide((com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions)this.slideData, idTag);

                this.slideDataBV = ((com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions)this.slideData).getSection();
                break;

            case 4:
                Slide3 notesSlide = (Slide3)TypeUtil.cast(this.source, Slide3.class);
                if (notesSlide == null)
                {
                    throw new ArgumentException2("[!] The source DOM slide doesn't correspond to the declared type.");
                }

                this.slideData = new com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions();
                this.slideData.setExpanded(true);

                idTag = (notesSlide).getSlideKey().getKey();
                this.slideRef = this.context.getDocumentSettings().registerNotesSlide((com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions)this.slideData, idTag);

                this.slideDataBV = ((com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions)this.slideData).getSection();
                break;

            case 5:
                MasterNotesSlide masterNotesSlide = (MasterNotesSlide)TypeUtil.cast(this.source, MasterNotesSlide.class);
                if (masterNotesSlide == null)
                {
                    throw new ArgumentException2("[!] The source DOM master notes slide doesn't correspond to the declared type.");
                }

                this.slideData = new com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer();
                this.slideData.setExpanded(true);

                // The notes-master reference is created here with slide number 1, added to the
                // default fill styles, and given the owner id returned when its container is
                // registered. Its ref id then goes into the presentation's slide id list.
                this.slideRef = new com.belvovio.viewer.internal.components.office.slides.core.records.SlideReference(null);
                this.slideRef.setSlideNumber(1L);
                this.context.getDefaultFill().getFillStyles().add(this.slideRef);
                this.slideRef.setOwnerId(this.context.getDocumentSettings().registerExternal((com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer)this.slideData));

                this.context.getDocumentSettings().getPresentation().getSlideIdList().addSlideRef(this.slideRef.getRefId());

                this.notesRef = ((com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer)this.slideData).getOptions();
                break;

            case 6:
                SlideContext2 handoutSlide = (SlideContext2)TypeUtil.cast(this.source, SlideContext2.class);
                if (handoutSlide == null)
                {
                    throw new ArgumentException2("[!] The source DOM notes slide doesn't correspond to the declared type.");
                }

                this.slideData = new com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer();
                this.slideData.setExpanded(true);

                // Here the document settings create the reference themselves, and nothing is added
                // to the presentation's id lists.
                this.slideRef = this.context.getDocumentSettings().registerExternalSlide((com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer)this.slideData);

                this.notesRef = ((com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer)this.slideData).getOptions();
                break;

            case 7:
                MasterHandoutSlide handoutMasterSlide = (MasterHandoutSlide)TypeUtil.cast(this.source, MasterHandoutSlide.class);
                if (handoutMasterSlide == null)
                {
                    throw new ArgumentException2("[!] The source DOM master handout slide doesn't correspond to the declared type.");
                }

                this.slideData = new com.belvovio.viewer.internal.c.a.s.c.records.TextRunOptions();
                this.slideData.setExpanded(true);

                // Follows the same sequence as case 5, but with slide number 2 and
                // registerTextRun. The ref id goes into the handout list, and notesRef is left
                // unset.
                this.slideRef = new com.belvovio.viewer.internal.components.office.slides.core.records.SlideReference(null);
                slideRef.setSlideNumber(2L);
                context.getDefaultFill().getFillStyles().add(slideRef);
                slideRef.setOwnerId(context.getDocumentSettings().registerTextRun((com.belvovio.viewer.internal.c.a.s.c.records.TextRunOptions)this.slideData));

                this.context.getDocumentSettings().getPresentation().getSlideIdList().addHandoutRef(this.slideRef.getRefId());
                break;

            default:
                throw new com.belvovio.viewer.internal.components.office.slides.exceptions.NotSupportedException2("[!] Unknown type of serialized slide.");
        }

        this.createSlideData();
    }

    /**
     * Every format is appended to the list. Only formats with a shape also update the shared id
     * map, where a later format with the same id code replaces the earlier one.
     */
    final void registerShape(ShapeFormatBase baseShape)
    {
        this.shapes.addItem(baseShape);

        Shape5 shape = baseShape.findShape();
        if (shape != null)
        {
            if (!this.getContext().getShapeIdMap().containsKey(shape.getShapeIdCode2()))
            {
                this.getContext().getShapeIdMap().addItem(shape.getShapeIdCode2(), baseShape);
            }
            else
            {
                this.getContext().getShapeIdMap().set_Item(shape.getShapeIdCode2(), baseShape);
            }
        }
    }

    final ShapeGeometry5 getContext()
    {
        return context;
    }

    final LayoutNode getSource()
    {
        return source;
    }

    final int getSlideType()
    {
        return slideType;
    }

    /**
     * Built on first call unless linkMaster already supplied it; a build also sets masterData,
     * slideRef and the section or notes reference for the type.
     */
    final com.belvovio.viewer.internal.c.a.s.c.records.EscherContainer getSlideData()
    {
        if (this.slideData == null)
        {
            this.buildSlideData();
        }

        return this.slideData;
    }

    /**
     * If slideData exists but masterData does not, the build here creates and stores a new
     * slideData as well.
     */
    final com.belvovio.viewer.internal.c.a.s.c.records.StyleContainer getMasterData()
    {
        if (this.masterData == null)
        {
            this.buildSlideData();
        }

        return this.masterData;
    }

    /**
     * resolveType sets the handler during construction, so the stored handler is returned.
     */
    final ShapeGroup2 getTypeHandler()
    {
        if (this.typeHandler == null)
        {
            this.buildSlideData();
        }

        return this.typeHandler;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper<Integer, SlideContext> getChildSlides()
    {
        return childSlides;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper<Object, ShapeFormatBase> getShapesById()
    {
        return shapesById;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ShapeFormatBase> getShapes()
    {
        return shapes;
    }

    final com.belvovio.viewer.internal.components.office.slides.core.records.SlideDataBlock getSlideDataBV()
    {
        return slideDataBV;
    }

    final com.belvovio.viewer.internal.c.a.s.c.records.DocumentIdAtom getNotesRef()
    {
        return notesRef;
    }

    final com.belvovio.viewer.internal.components.office.slides.core.records.SlideReference getSlideRef()
    {
        return slideRef;
    }

    final int getSlideId()
    {
        return slideId;
    }

    /**
     * Created on first call as a nine-slot array whose slots start null.
     */
    final AnimationTimingHolder[] getRenderTargets()
    {
        if (renderTargets == null)
        {
            renderTargets = new AnimationTimingHolder[9];
        }

        return renderTargets;
    }

    final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<SlideNoteEntry> getNotes()
    {
        return notes;
    }

    final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<SlideContext> getDependents()
    {
        if (dependents == null)
        {
            dependents = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<SlideContext>();
        }

        return dependents;
    }

    private boolean hidden;

    final boolean isHidden()
    {
        return hidden;
    }

    final void setHidden(boolean value)
    {
        hidden = value;
    }

    /**
     * An id of 0 or more is kept as is. Only types 0 and 1 draw an id from nextFontCount, so for
     * other types slideId stays -1 and every later call repeats the same check.
     */
    final void initSlideId()
    {
        if (this.slideId >= 0)
        {
            return;
        }

        if (this.slideType == 0 || this.slideType == 1)
        {
            this.slideId = this.getContext().nextFontCount();
        }
    }

    /**
     * Returns null when no child is stored under that type; for example, getChildSlide(6) on a
     * Slide3 context with no source layout.
     */
    final SlideContext getChildSlide(int slideType)
    {
        if (this.childSlides.containsKey(slideType))
        {
            return this.childSlides.get_Item(slideType);
        }

        return null;
    }

    /**
     * Created on first call from the source and the shared drawing record, with null as the third
     * argument, and reused afterwards.
     */
    final RenderContext3 getShapeCollection()
    {
        if (this.shapeCollection == null)
        {
            this.shapeCollection = new RenderContext3(this.source, this.context.getDrawingRecord(), null);
        }

        return this.shapeCollection;
    }

    /**
     * Computed once from the source through ThemeContext.forSlide and cached.
     */
    final ThemeContext getRenderInfo()
    {
        if (this.renderInfo == null)
        {
            this.renderInfo = ThemeContext.forSlide(this.source);
        }

        return this.renderInfo;
    }

    final boolean hasShapes()
    {
        // Type 4, the Slide3 type, and any value not listed, including 1, report no shapes.
        switch (this.slideType)
        {
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    final boolean isLinked()
    {
        return linked;
    }

    final int getLevel()
    {
        return level;
    }

    final void setLevel(int value)
    {
        level = value;
    }

    final com.belvovio.viewer.internal.components.office.slides.core.records.ExtraDataContainer getExtraData()
    {
        if (extraData == null)
        {
            // Created empty on first request and reused afterwards.
            extraData = new com.belvovio.viewer.internal.components.office.slides.core.records.ExtraDataContainer();
        }

        return extraData;
    }

    final LayoutNode getParentSource()
    {
        return parentSource;
    }

    /**
     * The answer comes from the shared context; resolveType uses it to choose between types 2 and
     * 3 for a Slide2.
     */
    final boolean hasNotesMaster()
    {
        return this.context.isTrue();
    }

    private boolean dirty;

    final boolean isDirty()
    {
        return dirty;
    }

    final void setDirty(boolean value)
    {
        dirty = value;
    }

    final com.belvovio.viewer.internal.arrays2.Nullable<Boolean> getVisibleFlag()
    {

        // Both this getter and setVisibleFlag go through Clone, so the stored field changes only
        // through the setter.
        return this.visibleFlag.Clone();
    }

    final void setVisibleFlag(com.belvovio.viewer.internal.arrays2.Nullable<Boolean> value)
    {
        visibleFlag = value.Clone();
    }

    final com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2 getGroupData()
    {
        if (this.groupData == null)
        {
            // Created empty on first request and reused afterwards.
            this.groupData = new com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2();
        }

        return this.groupData;
    }

    final ShapeLookup getLayout()
    {
        return this.layout;
    }

    final void setLayout(ShapeLookup value)
    {
        this.layout = value;
    }

}
