/*
 * Turns a loaded group record into a group shape. buildShape computes bounds, creates child shapes
 * and connectors, copies the name and alternative text, resolves connection records against child
 * name checksums, and attaches the result to the parent data. mergeChildren pushes a master's
 * option records into a root container and into each entry's container, remapping a per-entry
 * value along the way. Both methods walk collections with iterators that are disposed in finally
 * blocks when they implement Disposable.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.core.elements.VmlShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShapeData;
import com.belvovio.viewer.internal.c.a.s.c.records.FixedSizeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.core.records.ItemListRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.core.checksum.ChecksumCalculator;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.encoding6.Encoding3;

import java.util.Iterator;

class ShapeBuilder2 extends ShapeBridge {

    static void buildShape(ShapeLoader processor) {
        // The loader's handler must be a LazyLayoutNode, and its group shape receives everything
        // built here.
        LazyLayoutNode group = (LazyLayoutNode) processor.getHandler();

        GroupShape3 groupShape3 = group.getGroupShape();

        PointD offset = new PointD();
        PointD extent = new PointD();
        TextSpacingState flipState = new TextSpacingState();
        PointD[] offsetRef = new PointD[]{ offset };
        PointD[] extentRef = new PointD[]{ extent };
        TextSpacingState[] flipStateRef = new TextSpacingState[]{ flipState };
        // The one-element arrays are out parameters that computeBounds may replace, so the results
        // are copied back from the arrays rather than read from the original objects.
        ShapeGeometry2.computeBounds(group.getOwnerShape(), offsetRef, extentRef, flipStateRef);
        {
            offsetRef[0].copyTo(offset);
            extentRef[0].copyTo(extent);
            flipStateRef[0].copyTo(flipState);
        }

        // Copies are stored so the group shares no objects with these locals.
        groupShape3.setBounds(offset.copy(), extent.copy(), flipState.copy());
        groupShape3.getShapeProperties().setId(processor.getShapeId());

        ShapePropertiesReader.applyProperties(processor);

        GroupShape2 transform = groupShape3.getTransform19();
        transform.setSlideRef(groupShape3.getSlideRef());

        ShapeGeometry2.applyGeometry(transform, group.getOwnerShape());

        final Iterator<ShapeLoader> childrenIterator = group.getChildren().iterator();
        try {
            while (childrenIterator.hasNext()) {
                ShapeLoader child = childrenIterator.next();
                // Only kind 3 becomes a shape and only kind 8 a connector, and children of any
                // other kind are skipped. Each new element is attached to the child's handler
                // before the adjuster runs, and then the child's records are added to its text
                // styles.
                if (child.getKind() == 3) {
                    Shape child2 = ((ShapeCollection6) transform.getShapeCollection()).addEmptyShape();
                    child.getHandler().attach(child2);
                    ShapeAdjuster.adjustShape(child);

                    child2.getTextStyles().add(child.getDataContainer().getChildRecord3());
                    child2.getTextStyles().add(child.getDataContainer().getChildRecord5());
                    if (TypeUtil.isInstance(child.getDataContainer(), PresentationContext.class)) {
                        child2.getTextStyles().add(((PresentationContext) child.getDataContainer()).getLinkedItem());
                    }
                } else {
                    if (child.getKind() == 8) {
                        Connector connector = ((ShapeCollection6) transform.getShapeCollection()).addConnectorStub();
                        child.getHandler().attach(connector);
                        ShapeAdjustmentApplier.applyAdjustments(child);
                        connector.getTextStyles().add(child.getDataContainer().getChildRecord3());
                    }
                }
            }
        } finally {
            // Disposal runs even if building a child throws.
            if (TypeUtil.isAssignable(childrenIterator, Disposable.class)) ((Disposable) childrenIterator).dispose();
        }

        OptionsRecord optionsRecord = processor.getDataContainer().getChildRecord5();

        transform.getProperties().setId(processor.getShapeId());

        RawDataRecord optionRecord;
        // Property 896 is read twice: its data becomes the name only when non-empty, but becomes
        // the alternative text whenever the record exists, even if empty.
        RawDataRecord raw = TypeUtil.cast(processor.getDataContainer().getChildRecord3().getPropertyTable().findProperty(896), RawDataRecord.class);
        if (raw != null && raw.getData().length > 0) {
            transform.setName(ctx(raw.getData()));
        }

        optionRecord = TypeUtil.cast(processor.getDataContainer().getChildRecord3().getPropertyTable().findProperty(896), RawDataRecord.class);
        if (optionRecord != null) {
            transform.setAlternativeText(ctx(optionRecord.getData()));
        }

        transform.getTextStyles().add(optionsRecord);
        transform.getTextStyles().add(processor.getDataContainer().getChildRecord3());

        // Shape ids keyed by a checksum of the shape name
        Dictionary2<Long, Long> shapeIds = new Dictionary2<Long, Long>();
        {
            // Runs after every child has been added, so each created shape and connector is
            // indexed.
            final Iterator<Shape5> shapeIterator = transform.getShapeCollection().iterator();
            try {
                while (shapeIterator.hasNext()) {
                    Shape5 shape = shapeIterator.next();

                    byte[] shapeNameBytes = Encoding3.getInstance().getBytes(StringUtil.ensureNonNull(shape.getName()));
                    // Names that encode to zero bytes are not indexed.
                    if (shapeNameBytes.length > 0) {
                        SystemArray.checkArray(SystemArray.wrap(shapeNameBytes));
                        long shapeNameHash = ChecksumCalculator.computeChecksum(shapeNameBytes);

                        // When two names share a checksum, the first shape in collection order
                        // keeps the entry.
                        if (!shapeIds.containsKey(shapeNameHash)) {
                            shapeIds.addItem(shapeNameHash, shape.getShapeIdHolder().getId());
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(shapeIterator, Disposable.class)) ((Disposable) shapeIterator).dispose();
            }
        }

        VmlShapeData vmlShapeData = new VmlShapeData();
        vmlShapeData.setExtension(2);

        // Property 1284 of the options record supplies the connection list, and its count is read
        // as an unsigned 16-bit value.
        ItemListRecord connectorList = TypeUtil.cast(optionsRecord.getProperties().findProperty(1284), ItemListRecord.class);
        for (int i = 0; i < (connectorList.getCount() & 0xffff); i++) {
            byte[] rawConnector = connectorList.getItem(i);
            // Each item is read as three little-endian unsigned 32-bit values at offsets 0, 4 and
            // 8, so it must hold at least 12 bytes.
            long shapeId1 = ByteUtils.readUInt32Le(rawConnector, 0) & 0xFFFFFFFFL;
            long shapeId2 = ByteUtils.readUInt32Le(rawConnector, 4) & 0xFFFFFFFFL;
            long shapeId3 = ByteUtils.readUInt32Le(rawConnector, 8) & 0xFFFFFFFFL;
            // A connection is kept only when both of its first two values match indexed name
            // checksums. If only the first value matches, for example, no VML shape is added.
            if (!(shapeIds.containsKey(shapeId1) && shapeIds.containsKey(shapeId2))) {
                continue;
            }

            VmlShape vmlShape = vmlShapeData.addShape();
            vmlShape.setType(2);
            // The values are keys into the checksum map, and the shape ids stored under them are
            // what get formatted into the adjustment strings.
            vmlShape.setAdjustment1(StringUtil.format("#_s", UInt32.formatUnsigned(shapeIds.get_Item(shapeId1))));
            vmlShape.setAdjustment2(StringUtil.format("#_s", UInt32.formatUnsigned(shapeIds.get_Item(shapeId2))));
            // A third value of zero means there is no third reference; any other value is looked
            // up in the same map.
            if ((shapeId3 & 0xFFFFFFFFL) > 0L) {
                vmlShape.setAdjustment3(StringUtil.format("#_s", UInt32.formatUnsigned(shapeIds.get_Item(shapeId3))));
            }
        }

        // The group is always attached to the parent data. When a connection resolved, the
        // connection data is also added to the group as an extension.
        if (vmlShapeData.getShapes() == null || vmlShapeData.getShapes().length < 1) {
            StructureContainer parentData = processor.getParentData();
            parentData.attach(groupShape3);
        } else {
            groupShape3.getShapeProperties().addExtension(vmlShapeData);
            processor.getParentData().attach(groupShape3);
        }
    }

    /**
     * Does nothing when the block's transform has no options record; otherwise the root's first
     * entry must be a ShapeFormatBase that has a container.
     */
    static void mergeChildren(BlockNode root) {
        OptionsRecord masterProperties = root.getBlock().getTransform19().getTextStyles().getOptions();
        if (masterProperties != null) {
            OptionsRecord rootProperties = root.getContainer().getChildRecord5();
            {
                // Every master property record is appended to the root container's options record.
                final Iterator<FixedSizeRecord> propIterator = masterProperties.getProperties().iterator();
                try {
                    while (propIterator.hasNext()) {
                        FixedSizeRecord p = propIterator.next();

                        rootProperties.getProperties().add(p);
                    }
                } finally {
                    if (TypeUtil.isAssignable(propIterator, Disposable.class)) ((Disposable) propIterator).dispose();
                }
            }

            PresentationContext presentationContext = TypeUtil.cast(root.getEntries().get_Item(0), ShapeFormatBase.class).getContainer();
            // Only the first entry's container gets 75, and because 75 is neither 20 nor 0, the
            // loop below leaves it alone.
            presentationContext.getChildRecord2().setValue(75);

            if (presentationContext.getLinkedItem() != null) {
                presentationContext.getChildren().removeItem(presentationContext.getLinkedItem());
            }

            final Iterator<ShapeFormatBase> entriesIterator = root.getEntries().iterator();
            try {
                while (entriesIterator.hasNext()) {
                    ShapeFormatBase fe = entriesIterator.next();
                    PresentationContext pc = fe.getContainer();
                    // Entries without a container are skipped, and so is their options copy below.
                    if (pc == null) {
                        continue;
                    }

                    // A value of 20 becomes 32, and because the zero check runs afterwards, the
                    // two remappings never chain.
                    if (pc.getChildRecord2().getValue() == 20) {
                        pc.getChildRecord2().setValue(32);
                    }

                    if (pc.getChildRecord2().getValue() == 0) {
                        // For a zero value, master property 1280 picks the replacement: 4 gives 8,
                        // 6 gives 23, and any other type or a missing property leaves it at 0.
                        IntProperty placeholderType = TypeUtil.cast(masterProperties.getProperties().findProperty(1280), IntProperty.class);
                        if (placeholderType != null) {
                            switch ((int) placeholderType.getIntValue()) {
                                case 4:
                                    pc.getChildRecord2().setValue(8);
                                    break;
                                case 6:
                                    pc.getChildRecord2().setValue(23);
                                    break;
                            }
                        }
                    }

                    // The entry's own shape options, when present, are appended only after its
                    // container value has been remapped.
                    OptionsRecord options = fe.findShape().getTextStyles().getOptions();
                    if (options != null) {
                        OptionsRecord feProperties = fe.getContainer().getChildRecord5();
                        final Iterator<FixedSizeRecord> propertyIterator2 = options.getProperties().iterator();
                        try {
                            while (propertyIterator2.hasNext()) {
                                FixedSizeRecord p = propertyIterator2.next();

                                feProperties.getProperties().add(p);
                            }
                        } finally {
                            if (TypeUtil.isAssignable(propertyIterator2, Disposable.class))
                                ((Disposable) propertyIterator2).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(entriesIterator, Disposable.class)) ((Disposable) entriesIterator).dispose();
            }
        }
    }
}
