/*
 * Container of type 61443 whose typed child getters defer to its first child, which must be a
 * PresentationContext; getChildRecord4 is the exception and always returns null. Writing and
 * sizing depend on child record 5. When it exists, writeChildren and childrenSize filter the
 * children, and they must apply identical skip rules so that getDataSize equals the bytes written.
 * When it is absent, writeBody hands off to the base container.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

import java.util.Iterator;

public class GroupRecord extends ContainerRecord {
    public GroupRecord() {
        super(61443);
    }

    @Override
    public PatternFill getChildRecord1() {
        // Casts the child at index 0 with no type test, so a group whose first child is another
        // record type throws ClassCastException here and in each getter below that reads it.
        PresentationContext first = (PresentationContext) this.getChildren().get_Item(0);
        return first.getChildRecord1();
    }

    @Override
    public FlagRecord2 getChildRecord2() {
        PresentationContext first = (PresentationContext) this.getChildren().get_Item(0);
        return first.getChildRecord2();
    }

    @Override
    public PropertyHolder getChildRecord3() {
        PresentationContext first = (PresentationContext) this.getChildren().get_Item(0);
        return first.getChildRecord3();
    }

    @Override
    public ReservedRecordB getChildRecord4() {
        return null;
    }

    @Override
    public OptionsRecord getChildRecord5() {
        PresentationContext first = (PresentationContext) this.getChildren().get_Item(0);
        return first.getChildRecord5();
    }

    @Override
    public BlipRecord getChildRecord6() {
        PresentationContext first = (PresentationContext) this.getChildren().get_Item(0);
        return first.getChildRecord6();
    }

    @Override
    public BoundsRecord2 getChildRecord7() {
        PresentationContext first = (PresentationContext) this.getChildren().get_Item(0);
        return first.getChildRecord7();
    }

    @Override
    public ControlProperties getChildRecord8() {
        PresentationContext first = (PresentationContext) this.getChildren().get_Item(0);
        return first.getChildRecord8();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Filtering is turned on only when child record 5 exists and its hasOption returns true.
        if (this.getChildRecord5() != null) {
            this.writeChildren(writer, this.getChildRecord5().hasOption());
        } else {
            super.writeBody(writer);
        }
    }

    @Override
    public int getDataSize() {
        // Uses the same condition as writeBody, so the size is computed over the same set of
        // children that writeChildren emits.
        return this.childrenSize(this.getChildRecord5() != null && this.getChildRecord5().hasOption());
    }

    // Skips empty control records and, when filtering, type-20 children whose property 511 lacks bit 8.
    final int writeChildren(RecordWriter writer, boolean filterByFlag) {
        // The stream position is captured so that the return value is the number of bytes this
        // call wrote, headers included.
        long startPosition = writer.getStream().getPosition();
        Iterator iterator = this.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Record child = (Record) iterator.next();
                ControlProperties controlProperties = (ControlProperties) TypeUtil.cast(child, ControlProperties.class);
                // A ControlProperties child counts as empty when it has no children, or has
                // exactly one TextMasterStyle child that itself has no children.
                if (controlProperties != null && (controlProperties.getChildren().size() == 0 || controlProperties.getChildren().size() == 1
                        && TypeUtil.isInstance(controlProperties.getChildren().get_Item(0), TextMasterStyle.class)
                        && ((TextMasterStyle) controlProperties.getChildren().get_Item(0)).getChildren().size() == 0)) {
                    continue;
                }
                PresentationContext context = (PresentationContext) TypeUtil.cast(child, PresentationContext.class);
                // Only children whose child record 2 reports header options 20 are checked; the
                // others are written unfiltered.
                if (filterByFlag && context != null && context.getChildRecord2().getHeaderOptions() == 20) {
                    if (context.getChildRecord3() == null || context.getChildRecord3().getPropertyList() == null) {
                        continue;
                    }
                    IntProperty property = (IntProperty) TypeUtil.cast(context.getChildRecord3().getPropertyList().getProperty(511), IntProperty.class);
                    // The chained masks reduce to value & 8, the bit of weight 8; for example a
                    // value of 0x0C is kept and a value of 0x04 is skipped.
                    if (property == null || (property.getValue() & 0xFFFFFFFFL & 8L & 0xFFFFFFFFL) == 0L) {
                        continue;
                    }
                }
                child.write(writer);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return (int) (writer.getStream().getPosition() - startPosition);
    }

    private int childrenSize(boolean filterByFlag) {
        int size = 0;
        Iterator iterator = this.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Record child;
                if (TypeUtil.isInstance(child = (Record) iterator.next(), ControlProperties.class)) {
                    ControlProperties controlProperties = (ControlProperties) child;
                    if (controlProperties.getChildren().size() == 0 || controlProperties.getChildren().size() == 1 && TypeUtil.isInstance(controlProperties.getChildren().get_Item(0), TextMasterStyle.class) && ((TextMasterStyle) controlProperties.getChildren().get_Item(0)).getChildren().size() == 0) continue;
                }
                if (filterByFlag && TypeUtil.isInstance(child, PresentationContext.class)) {
                    PresentationContext context = (PresentationContext) child;
                    if (context.getChildRecord2().getHeaderOptions() == 20) {
                        if (context.getChildRecord3() == null || context.getChildRecord3().getPropertyList() == null) continue;
                        IntProperty property = (IntProperty) TypeUtil.cast(context.getChildRecord3().getPropertyList().getProperty(511), IntProperty.class);
                        if (property == null || (property.getValue() & 0xFFFFFFFFL & 8L & 0xFFFFFFFFL) == 0L) continue;
                    }
                }
                // Adds 8 for each child on top of its data size. With children of sizes 10 and 20
                // plus one skipped empty ControlProperties, the total is 18 + 28 = 46.
                size += child.getDataSize() + 8;
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return size;
    }
}
