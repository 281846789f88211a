/*
 * Wraps one shape record from a slide or group, and the constructor does all the loading work. It
 * resolves the data container, the shape id and an optional referenced shape, then the placement
 * in the slide caches, an embedded package whose checksums are validated, and finally a numeric
 * kind. The order of these steps matters: bindParent must set the slide and the group before
 * loadContainer reaches the id counter and the caches through them. determineKind needs the
 * parent, and registerWithContext runs last so it sees the id that was already read. The kind
 * decides which handler getHandler returns, and state such as the id counter, the shape caches and
 * the invalid count is shared with the owning SlideDescriptor and its context.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeCheckInfo;
import com.belvovio.viewer.internal.c.a.s.c.records.AutoShapeType;
import com.belvovio.viewer.internal.c.a.s.c.records.ChartSection;
import com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.EscherContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ExtendedContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ExternalStorageRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FillRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.GroupContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.GroupRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.RangeRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.Record;
import com.belvovio.viewer.internal.c.a.s.c.records.ReferenceProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptionsContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeTree;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeTypeCode;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

/**
 * Constructing an instance has side effects even if the object is thrown away afterwards: it adds
 * itself to the parent's child list and may enter the slide shape cache.
 */
class ShapeLoader {
    /**
     * Set to true in the constructor. Only registerWithSlide clears it, when the slide type is 2
     * or higher and the master shape with the same placement covers the same persist range.
     */
    private boolean visible;
    private ContainerRecord source;
    private PresentationContext dataContainer;
    private SlideDescriptor context;
    private GroupShapeBuilder parent;
    /**
     * Stays -1 only until loading runs. loadContainer sets 1 for legacy records. For other
     * records, the switch in determineKind always replaces the value, and the later checks may
     * override it again.
     */
    private int kind = -1;
    /**
     * Only the low 32 bits are ever compared, so the id acts as an unsigned 32-bit value; a value
     * whose low 32 bits are zero counts as having no id.
     */
    private long shapeId = 0L;
    private long groupId = 0L;
    /**
     * determineKind assigns this directly for linked kinds 10 to 15. For every other kind it stays
     * null until getHandler builds it on first use.
     */
    private ShapeContext2 handler;
    /**
     * Stays null unless the context's value cache already holds the referenced id when
     * loadShapeIds runs.
     */
    private ShapeLoader referencedShape = null;
    private PresentationParts blobPackage;
    private ShapeCheckInfo blobData;
    /**
     * Records only the result of the shape checksum. When it is false, validateAltBlob never runs,
     * so altBlobValid stays false as well.
     */
    private boolean blobValid = false;
    private boolean altBlobValid = false;
    /**
     * Created lazily by whichever validation runs first. The shape checksum and the text checksum
     * checks then share the same instance and its list of problem names.
     */
    private DataTableCodec validator;

    ShapeLoader(ContainerRecord container, Object owner) {
        this.source = container;

        // Visibility starts as true before loading, so that registerWithSlide can still switch it
        // off.
        this.setVisible(true);

        // Bind to the owner
        this.bindParent(owner);

        // Load data container
        this.loadContainer();

        // Determine shape kind
        this.determineKind();

        // Register with parent
        this.registerWithContext();
    }

    /**
     * If the source itself is not a PresentationContext, the code uses its first child and marks
     * kind 1. That kind later sends determineKind to the legacy checks and, if nothing overrides
     * it, makes createHandler build a GroupShapeBuilder. When no container is found the method
     * throws, but by then bindParent has already added the shape to its parent's child list.
     */
    void loadContainer() {
        this.dataContainer = TypeUtil.cast(this.source, PresentationContext.class);

        // This is a legacy record
        if (this.dataContainer == null) {
            this.kind = 1;
            this.dataContainer = TypeUtil.cast(this.source.getChildren().get_Item(0), PresentationContext.class);
        }

        // Unable to find data container => fail
        if (this.dataContainer == null) {
            throw new ArgumentNullException2("Shape container with data not found!");
        }

        // Read shape ID and reference
        this.loadShapeIds();

        // Load blob package
        this.loadBlobPackage();

        // Locate shape in slide
        this.registerWithSlide();
    }

    final void setShapeId(long value) {
        this.shapeId = value;
    }

    /**
     * Only shapes that have both a slide context and a group parent are registered here. Shapes
     * owned directly by a slide keep whatever id loadShapeIds read, even if that id is zero.
     */
    private void registerWithContext() {
        // Not loaded from a slide => skip this part
        if (this.getContext() == null) {
            return;
        }

        if (this.getParent() == null) {
            return;
        }

        // Prepare shape ID
        if ((shapeId & 0xffffffffL) == 0L) {
            // For example, a spid of 0x100000000 has zero low bits, so it is replaced by the next
            // id from the context.
            this.setShapeId(this.getContext().getContext().nextId());
        }

        // Register with group or slide
        this.getContext().addShape(this);
    }

    /**
     * Legacy records (kind 1) go only through the placeholder check and then the legacy connector
     * check; if both fail, or the options record is missing, kind stays 1. Other records are
     * classified by shape type, then overridden by the shape flags, then by any linked object
     * found in the layout shape tree.
     */
    private void determineKind() {
        // Legacy record
        if (this.kind == 1) {
            // Empty record - skip
            if (this.getDataContainer().getChildRecord5() == null) {
                return;
            }

            // Placeholder
            if (this.tryPlaceholderKind()) {
                return;
            }

            // Check for legacy connector
            if (this.tryLegacyKind()) {
                return;
            }

            return;
        }

        // Try to load information from containers
        PropertyHolder properties = this.getDataContainer().getChildRecord3();

        // Determine kind by shape type
        int opcode = this.getDataContainer().getChildRecord2().getShapeType();

        // A top-level shape with no group parent becomes kind 0 and returns at once, so neither
        // the flag override nor the linked-object lookup applies to it.
        if (this.parent == null && this.getDataContainer().getChildRecord2().isTopLevelShape()) {
            this.kind = 0;
            return;
        }

        // Determine layout container state
        boolean isLayoutContained = TypeUtil.cast(this.getParent(), TextRunLayout2.class) != null;

        // Determine additional information
        switch (opcode) {
            // Shape type 0 becomes kind 3 when property 325 is present, and kind 2 when it is not.
            case 0: {
                if (properties != null && properties.getPropertyTable().hasProperty(325)) {
                    this.kind = 3;
                    break;
                }

                this.kind = 2;
                break;
            }
            // Inside a TextRunLayout2 parent these types become kind 5 and return early, which
            // skips both the flag override and the linked lookup; anywhere else they become kind
            // 3.
            case 1:
            case 3:
            case 202: {
                if (isLayoutContained) {
                    this.kind = 5;
                    return;
                }

                this.kind = 3;
                break;
            }
            // Shape type 20 works the same way: kind 6 with an early return inside a layout
            // parent, and kind 8 anywhere else.
            case 20: {
                if (isLayoutContained) {
                    this.kind = 6;
                    return;
                }

                this.kind = 8;
                break;
            }
            // Becomes kind 9 only when property 261 holds a RawDataRecord; a missing properties
            // record or any other property value gives kind 3.
            case 75: {
                if (properties != null && TypeUtil.cast(properties.getPropertyTable().getProperty(261), RawDataRecord.class) != null) {
                    this.kind = 9;
                    break;
                }

                this.kind = 3;
                break;
            }
            default:
                // Shape types 32 to 40 inclusive give kind 8, so 35 gives 8 while 41 and 31 give
                // 3.
                if (opcode >= 32 && opcode <= 40) {
                    this.kind = 8;
                } else {
                    this.kind = 3;
                }
                break;
        }

        // Any non-zero shape flags replace whatever kind the switch chose with 9. This applies to
        // every path that reaches this line, but not to the early returns above.
        if (((PresentationContext)this.getDataContainer()).getShapeFlags() != 0) {
            this.kind = 9;
        }

        // If we have linked shapes
        ShapeTree tree = this.getContext().getContext().getLayoutSettings().getShapeTree();
        // The linked lookup runs only when an object reference exists and the layout settings
        // supply a shape tree. Otherwise the kind chosen so far stands.
        if (this.getDataContainer().getChildRecord8() != null && this.getDataContainer().getChildRecord8().getObjectReference() != null && tree != null) {
            long shapeId = this.getDataContainer().getChildRecord8().getObjectReference().getId();

            // Try to find data container
            ExternalObjectRecord escherRecord = tree.findRecordById(shapeId);
            if (escherRecord != null && escherRecord.getLinkAtom() != null) {
                long containerId = escherRecord.getLinkAtom().getStorageId();

                // Find the appropriate containers
                ExternalStorageRecord externalRecord = TypeUtil.cast(this.getContext().getContext().getDocumentSettings().findStorage(containerId), ExternalStorageRecord.class);
                if (externalRecord != null) {
                    EscherContainer escherContainer = (EscherContainer)escherRecord;
                    // Only the low 16 bits of the version-and-instance word are compared. For
                    // example, 4046 gives kind 14 with a SeriesBinding, and 4078 gives kind 15
                    // with a LazyShapeHolder.
                    switch (escherContainer.getVersionAndInstance() & 0xffff) {
                        case 4044:
                        case 4046: {
                            this.kind = 14;
                            this.handler = new SeriesBinding(this);
                            ((SeriesBinding) this.handler).setBindings(escherContainer, externalRecord);
                            break;
                        }
                        case 4078: {
                            this.kind = 15;
                            this.handler = new LazyShapeHolder(this);
                            ((LazyShapeHolder) this.handler).bind(escherContainer, externalRecord);
                            break;
                        }
                        default:
                            // Any other container type found with a matching storage aborts the
                            // whole constructor with this exception.
                            throw new ArgumentOutOfRangeException2("pptExContainer");
                    }
                    // This return happens only when a matching external storage was found. Without
                    // one, control falls through to the picture lookup using the same id.
                    return;
                }
            }

            // Test for a picture container
            ShapeOptionsContainer pictContainer = tree.findPictureById(shapeId);
            // The lookups run in priority order: picture, then auto shape, then group, then
            // connector. The first one that matches sets the kind and the handler.
            if (pictContainer != null) {
                this.kind = 13;
                this.handler = new CachedFormatHolder(this);
                ((CachedFormatHolder) this.handler).setFormat(pictContainer);
                return;
            }

            // Test for an auto shape container
            EscherContainer escherContainer = tree.findAutoShapeById(shapeId);
            // If an auto shape container is found but matches neither cast below, no kind is set
            // and the group and connector lookups are skipped, because they sit in the else
            // branch.
            if (escherContainer != null) {
                ShapeContainer2 specialAutoShape = TypeUtil.cast(escherContainer, ShapeContainer2.class);
                AutoShapeType autoShape = TypeUtil.cast(escherContainer, AutoShapeType.class);

                // Generic auto shape or special auto shape
                if (specialAutoShape != null) {
                    this.kind = 10;
                    this.handler = new CachedFormatHolder(this);
                    ((CachedFormatHolder) this.handler).setFormat(specialAutoShape);
                    return;
                }

                if (autoShape != null) {
                    this.kind = 11;
                    this.handler = new CachedFormatHolder(this);
                    ((CachedFormatHolder) this.handler).setFormat(autoShape);
                    return;
                }
            } else {
                // Test for a group container
                GroupContainerRecord groupShape = TypeUtil.cast(tree.findGroupById(shapeId), GroupContainerRecord.class);
                if (groupShape != null) {
                    this.kind = 11;
                    this.handler = new CachedFormatHolder(this);
                    ((CachedFormatHolder) this.handler).setFormat(groupShape);
                    return;
                }

                // Test for a connector container
                ExtendedContainer2 connectorContainer = TypeUtil.cast(tree.findConnectorById(shapeId), ExtendedContainer2.class);
                // If the connector lookup finds nothing as well, the kind keeps its earlier value
                // and the handler stays null until getHandler creates it.
                if (connectorContainer != null) {
                    this.kind = 12;
                    this.handler = new CachedFormatHolder(this);
                    ((CachedFormatHolder) this.handler).setFormat(connectorContainer);
                }
            }
        }
    }

    /**
     * Called only after determineKind has confirmed that the options record exists; hasOption
     * alone decides whether the shape becomes kind 4.
     */
    private boolean tryPlaceholderKind() {
        // Placeholder property not present
        if (!this.getDataContainer().getChildRecord5().hasOption()) {
            return false;
        }

        this.kind = 4;
        return true;
    }

    /**
     * For example, if property 1284 holds 0x10000, its low 16 bits are 0, so the method returns
     * false even when property 1280 is present. A value of 0x10001 passes this test and then
     * depends on the children check.
     */
    private boolean tryLegacyKind() {
        // Property 1280 has to be present
        if (!this.getDataContainer().getChildRecord5().getProperties().hasProperty(1280)) {
            return false;
        }

        // A set property 1284 and only supported container items make a legacy connector
        IntProperty property = TypeUtil.cast(this.getDataContainer().getChildRecord5().getProperties().getProperty(1284), IntProperty.class);
        if (property != null && (property.getValue() & 0xffff) >= 1 && !this.hasUnsupportedChildren()) {
            this.kind = 7;
            return true;
        }

        return false;
    }

    /**
     * A source that is not a GroupRecord counts as unsupported. Each child after the first must be
     * a PresentationContext whose shape record exists and whose shape type is in the list below;
     * the first child that fails any of these returns true.
     */
    private boolean hasUnsupportedChildren() {
        GroupRecord container = TypeUtil.cast(this.source, GroupRecord.class);
        if (container == null) {
            return true;
        }

        // Get all supported container types
        ItemList containers = new ItemList<>();
        // This list holds eleven accepted shape types; a child of any other type makes the record
        // unsupported.
        containers.addItem(75);
        containers.addItem(3);
        containers.addItem(1);
        containers.addItem(2);
        containers.addItem(23);
        containers.addItem(8);
        containers.addItem(42);
        containers.addItem(20);
        containers.addItem(32);
        containers.addItem(33);
        containers.addItem(34);

        // The first child is skipped because it is the same record that loadContainer takes as the
        // data container for legacy sources.
        boolean skippedFirst = false;
        Iterator iterator = container.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Record record = (Record) iterator.next();
                if (!skippedFirst) {
                    skippedFirst = true;
                    continue;
                }

                PresentationContext dataContainer = TypeUtil.cast(record, PresentationContext.class);
                if (dataContainer == null) {
                    return true;
                }

                // Check opcode
                if (dataContainer.getChildRecord2() == null) {
                    return true;
                }

                if (!containers.containsItem(dataContainer.getChildRecord2().getShapeType())) {
                    return true;
                }
            }
            // A group with no children, or with only the first child, has no unsupported children
            // and returns false.
            return false;
        } finally {
            // The iterator is disposed in finally, so it is released on the early returns as well
            // as at the end.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Kinds 0, 1, 4, 5, 6 and 7 each get their own subclass. Kinds 2, 3, 8 and 9, plus any kind
     * without its own case, get a plain ShapeContext2; kinds 10 to 15 normally already have a
     * handler from determineKind.
     */
    private void createHandler() {
        switch (this.kind) {
            case 0:
                this.handler = new LazyWrapperHolder(this);
                break;
            case 1:
                this.handler = new GroupShapeBuilder(this);
                break;
            case 4:
                this.handler = new TextRunLayout2(this);
                break;
            case 5:
                this.handler = new ValueHolder(this);
                break;
            case 6:
                this.handler = new FlaggedLayout(this);
                break;
            case 7:
                this.handler = new LazyLayoutNode(this);
                break;
            default:
                this.handler = new ShapeContext2(this);
                break;
        }
    }

    /**
     * The owner may be a slide or a group. For a group, the context becomes the group's slide
     * descriptor, and the shape joins the group's children before any loading starts. An owner of
     * any other type leaves both context and parent null.
     */
    private void bindParent(Object owner) {
        // Bind to parent data
        this.context = TypeUtil.cast(owner, SlideDescriptor.class);
        this.parent = TypeUtil.cast(owner, GroupShapeBuilder.class);

        if (this.parent != null) {
            this.context = this.parent.getSlideDescriptor();
            this.parent.getChildShapes().addItem(this);
        }
    }

    private void loadShapeIds() {
        // Read Shape ID
        if (this.getDataContainer().getChildRecord2() != null) {
            this.shapeId = this.getDataContainer().getChildRecord2().getSpid();

            // Keeps the id counter above every id it has seen. For example, spid 1025 with counter
            // 1000 raises the counter to 1026, while spid 900 leaves it unchanged; the mask makes
            // spid 0xFFFFFFFF wrap the counter to 0.
            if ((this.shapeId & 0xffffffffL) >= (this.getContext().getContext().getIdCounter() & 0xffffffffL)) {
                this.getContext().getContext().setIdCounter(((this.shapeId & 0xffffffffL) + 1L & 0xffffffffL));
            }
        }

        // Try to find a reference
        PropertyHolder properties = this.getDataContainer().getChildRecord3();
        if (properties != null) {
            // Property 769 is treated as a reference, and an id whose low 32 bits are zero is
            // ignored. The shape it points to is resolved only if the value cache already holds
            // it.
            ReferenceProperty property = (ReferenceProperty) properties.getPropertyTable().getProperty(769);
            if (property != null && (property.getReferenceId() & 0xffffffffL) != 0L) {
                if (this.getContext().getContext().getValueCache().containsKey(property.getReferenceId())) {
                    this.referencedShape = (ShapeLoader) this.getContext().getContext().getValueCache().get_Item(property.getReferenceId());
                }
            }
        }
    }

    /**
     * Uses the placement id from the slide atom. Shapes with a slide type of 2 or higher are
     * compared against the master and never cached. Other shapes are cached by placement id, where
     * a later shape replaces an earlier one only if the earlier shape is marked replaceable.
     */
    private void registerWithSlide() {
        // Get slide record
        ChartSection slideRecord = this.getDataContainer().getChildRecord8();

        if (slideRecord != null) {
            // Get records
            FillRecord slideAtom = slideRecord.getSlideAtom();
            RangeRecord2 persistAtom = slideRecord.getPersistAtom();

            // Check for a valid slide atom
            if (slideAtom != null && persistAtom != null) {
                if (this.getContext().getSlideType() >= 2) {
                    SlideDescriptor masterShapes = this.getContext().getMasterOrDefault();

                    // Already has a corresponding shape => compare the ranges
                    if (masterShapes.getShapeCache().containsKey(slideAtom.getPlacementId())) {
                        PresentationContext masterContainer = TypeUtil.cast(((ShapeLoader) masterShapes.getShapeCache().get_Item(slideAtom.getPlacementId())).getDataContainer(), PresentationContext.class);

                        if (masterContainer != null) {
                            RangeRecord2 masterPersistAtom = masterContainer.getChildRecord8().getPersistAtom();

                            // Same ranges => hide this shape
                            if (persistAtom.isSameRange(masterPersistAtom)) {
                                this.setVisible(false);
                            }
                        }
                    }
                } else {
                    // Already has a corresponding shape => replace it if it allows so
                    if (this.getContext().getShapeCache().containsKey(slideAtom.getPlacementId())) {
                        if (((ShapeLoader) this.getContext().getShapeCache()
                                .get_Item(slideAtom.getPlacementId())).getDataContainer().getChildRecord2().isReplaceable()) {
                            this.getContext().getShapeCache().set_Item(slideAtom.getPlacementId(), this);
                        }
                    } else {
                        // This is the first shape seen for this placement, so it is stored under
                        // that placement id.
                        this.getContext().getShapeCache().addItem(Long.valueOf(slideAtom.getPlacementId()), this);
                    }
                }
            }
        }
    }

    /**
     * Runs only for shapes that are not embedded and whose property 937 holds raw data. The shape
     * checksum is validated first, and the text checksum is validated only when the shape checksum
     * passed.
     */
    private void loadBlobPackage() {
        if (this.getContext() == null) {
            return;
        }

        // Get options record
        OptionsRecord properties = this.getDataContainer().getChildRecord5();

        // Skip when embedded or when the shape has no blob data
        if (this.getContext().isEmbedded() || properties == null || TypeUtil.cast(properties.getProperties().getProperty(937), RawDataRecord.class) == null) {
            return;
        }

        // The counter goes up once for each shape that carries a blob, before any parsing, so
        // shapes whose package fails to load still count.
        this.getContext().getContext().id++;

        // Starts the info text for this shape: the slide id when there is one, then the shape id,
        // then the type with its enum name. The text is reported only when loading the package
        // fails.
        String info = "[+] ";
        if (this.getContext().getSlidePersistAtom() != null) {
            String uInt32 = StringUtil.concatAll("Slide: 0x", UInt32.format(this.getContext().getSlidePersistAtom().getSlideId(), "X6"), " | ");
            info = StringUtil.concat(info, uInt32);
        }

        String shapeIdInfo = StringUtil.concatAll("ShapeID: 0x", UInt32.format(this.getShapeId(), "X4"), " | ");
        info = StringUtil.concat(info, shapeIdInfo);

        String type = StringUtil.concatAll("Type: 0x", IntUtils.format(this.getDataContainer().getChildRecord2().getShapeType(), "X4"), " [", EnumConverter.getName(ShapeTypeCode.class, this.getDataContainer().getChildRecord2().getShapeType()), "]");
        info = StringUtil.concat(info, type);

        // Get byte array parts
        RawDataRecord rawData = TypeUtil.cast(properties.getProperties().getProperty(937), RawDataRecord.class);

        // Data shorter than two bytes is skipped completely; blobPackage stays null and both
        // validity flags stay false.
        if (rawData != null && rawData.getData().length > 1) {
            try {
                // Try to create a package from the array
                this.blobPackage = new PresentationParts(new BufferStream(rawData.getData()), new AbstractHandler() {
                    @Override
                    public String getDelegateId() {
                        // Combines the identity hash of the context options with a fixed suffix,
                        // so each options object yields its own delegate id.
                        return System.identityHashCode(ShapeLoader.this.getContext().getContext().getOptions()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                    }

                    @Override
                    public void invoke() {
                        // The handler's invoke forwards to checkInterruption on the context
                        // options.
                        ShapeLoader.this.getContext().getContext().getOptions().checkInterruption();
                    }
                });

                // Load shape checksum information from presentation part
                this.blobData = new ShapeCheckInfoReader(this.blobPackage.getPresentationPart(), this.getContext().getContext().getHelper()).read();

                // Validate blob data
                this.validateBlobData(info);
            } catch (RuntimeException e) {
                // Log the shape and the failure
                int i;
                this.getContext().getContext().clearName(info);
                this.getContext().getContext().clearName(StringUtil.concatAll("    Exception on loading of ModernBlob package: ", e.getMessage()));
            }

            // Blob is valid, validate the text checksum
            if (this.blobValid) {
                this.validateAltBlob();
            }
        }
    }

    /**
     * Compares the decoded shape checksum through the shared validator. On a mismatch it counts
     * the shape once and reports any problem names.
     */
    private void validateBlobData(String blobMessage) {
        // There was no data container => parsing has failed
        if (this.getDataContainer() == null) {
            return;
        }

        SpreadsheetContext parameters = this.getContext().getContext();

        // Construct the codec if necessary
        if (this.validator == null) {
            this.validator = new DataTableCodec(this);
        }

        // The stored checksum is Base64 text, and decoding it here gives the bytes passed to
        // checksumMatches.
        byte[] controlBytes = ObjectConverter.decodeBase64(this.blobData.getShapeCheckSum());

        // Verify the blob data
        this.blobValid = this.validator.checksumMatches(controlBytes);

        // Blob is invalid => show problems
        if (!this.blobValid) {
            // Record an invalid shape
            parameters.invalidCount++;

            // Show problem list
            if (this.validator.getNames().size() > 0) {
                // A single problem is reported with a "Problem description" prefix. With several
                // problems, each one is reported on its own indented by 25 spaces, and with none
                // only the counter changes.
                if (this.validator.getNames().size() == 1) {
                    // Single problem
                    parameters.clearName(StringUtil.concatAll("Problem description | ", (String) this.validator.getNames().get_Item(0)));
                } else {
                    // A list of problems
                    Iterator iterator = this.validator.getNames().iterator();
                    try {
                        while (iterator.hasNext()) {
                            String name = (String) iterator.next();
                            parameters.clearName(StringUtil.concatAll(StringUtil.repeat(' ', 25), name));
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only after the shape checksum passed, so a shape adds at most one to invalidCount
     * across the two validations. It does nothing when the text checksum is absent or empty.
     */
    private void validateAltBlob() {
        // There was no data container => parsing has failed
        if (this.getDataContainer() == null) {
            return;
        }

        SpreadsheetContext parameters = this.getContext().getContext();

        if (this.hasAltBlob()) {
            // Decode the checksum string
            byte[] checksum = ObjectConverter.decodeBase64(this.blobData.getTextCheckSum());

            if (this.validator == null) {
                this.validator = new DataTableCodec(this);
            }

            // Verify the alternative blob checksum. Try without and then with the flag
            this.altBlobValid = this.validator.verify(checksum, false);
            if (!this.altBlobValid) {
                this.altBlobValid |= this.validator.verify(checksum, true);
            }

            // Calculation of checksum has failed
            if (!this.altBlobValid) {
                // Record an invalid shape
                parameters.invalidCount++;

                // Show problem list
                if (this.validator.getNames().size() > 0) {
                    if (this.validator.getNames().size() == 1) {
                        // Single problem
                        parameters.clearName(StringUtil.concatAll("Problem description | ", (String) this.validator.getNames().get_Item(0)));
                        // After reporting the single problem there is nothing left to do, so the
                        // method returns here.
                        return;
                    }

                    // A list of problems
                    Iterator iterator = this.validator.getNames().iterator();
                    try {
                        while (iterator.hasNext()) {
                            String name = (String) iterator.next();
                            parameters.clearName(StringUtil.concatAll(StringUtil.repeat(' ', 25), name));
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }
    }

    final ContainerRecord getSource() {
        return this.source;
    }

    final ContainerRecord getDataContainer() {
        return this.dataContainer;
    }

    final SlideDescriptor getContext() {
        return this.context;
    }

    /**
     * The handler is built on first request from the current kind. Calls made before determineKind
     * has finished would fix the handler to an earlier kind.
     */
    final ShapeContext2 getHandler() {
        if (this.handler == null) {
            this.createHandler();
        }

        return this.handler;
    }

    final GroupShapeBuilder getParent() {
        return this.parent;
    }

    /**
     * Requires a group parent; for a shape owned directly by a slide, getParent returns null.
     */
    final ShapeSet getParentData() {
        return this.getParent().getTextData();
    }

    final int getKind() {
        return this.kind;
    }

    final long getShapeId() {
        return this.shapeId;
    }

    final long getGroupId() {
        return this.groupId;
    }

    final void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    final ShapeLoader getReferencedShape() {
        return this.referencedShape;
    }

    final PresentationParts getBlobPackage() {
        return this.blobPackage;
    }

    final boolean isBlobValid() {
        return this.blobValid;
    }

    final boolean isAltBlobValid() {
        return this.altBlobValid;
    }

    /**
     * True only when checksum data was read and its text checksum is not empty.
     */
    final boolean hasAltBlob() {
        return this.blobData != null && !StringUtil.isEmpty(this.blobData.getTextCheckSum());
    }

    final boolean isVisible() {
        return this.visible;
    }

    /**
     * registerWithSlide calls this while loading, so a shape hidden there is already hidden once
     * construction ends.
     */
    final void setVisible(boolean value) {
        this.visible = value;
    }
}
