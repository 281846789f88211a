/*
 * Groups eighteen typed value objects for a view settings record with type code 67 on top of
 * DwgObject2: strings for text, booleans for flags, integers for class, color, line weight and two
 * handle fields, and shorts for mode, order, priority and a two-part version. Each starts as a
 * fresh empty object and is read or swapped through its getter and setter, and accept routes the
 * record to a DxfEntityVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;

public class ViewSettingsObject extends DwgObject2 {
    /**
     * Integer fields all use tag 90, booleans 290 and strings 1, so within each type the tag alone
     * never tells two fields apart.
     */
    private IntegerValue classId;
    private StringValue title;
    private BooleanValue enabled;
    private BooleanValue locked;
    private BooleanValue visible;
    private BooleanValue printable;
    private StringValue description;
    private StringValue comment;
    private IntegerValue colorIndex;
    private BooleanValue transparent;
    private IntegerValue lineWeightIndex;
    private ShortValue mode;
    private IntegerValue sourceHandle;
    private IntegerValue targetHandle;
    private ShortValue order;
    private ShortValue priority;
    /**
     * Only these two shorts use 40 rather than 70, so their tag differs from mode, order and
     * priority although their type is the same.
     */
    private ShortValue majorVersion;
    private ShortValue minorVersion;

    public ViewSettingsObject() {
        super();
        // Called after super() returns, so the code lands on a fully built base part; none of the
        // eighteen fields is null after construction.
        this.setTypeCode(67);
        this.classId = new IntegerValue(90);
        this.title = new StringValue(1);
        this.enabled = new BooleanValue(290);
        this.locked = new BooleanValue(290);
        this.visible = new BooleanValue(290);
        this.printable = new BooleanValue(290);
        this.description = new StringValue(1);
        this.comment = new StringValue(1);
        this.colorIndex = new IntegerValue(90);
        this.transparent = new BooleanValue(290);
        this.lineWeightIndex = new IntegerValue(90);
        this.mode = new ShortValue(70);
        // Each handle field gets its own IntegerValue, so the two never alias each other until a
        // setter passes one object to both.
        this.sourceHandle = new IntegerValue(90);
        this.targetHandle = new IntegerValue(90);
        this.order = new ShortValue(70);
        this.priority = new ShortValue(70);
        this.majorVersion = new ShortValue(40);
        this.minorVersion = new ShortValue(40);
    }

    public final IntegerValue getClassId() {
        return this.classId;
    }

    public final void setClassId(IntegerValue classId) {
        this.classId = classId;
    }

    public final StringValue getTitle() {
        return this.title;
    }

    public final void setTitle(StringValue title) {
        this.title = title;
    }

    public final BooleanValue getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(BooleanValue enabled) {
        this.enabled = enabled;
    }

    public final BooleanValue getLocked() {
        return this.locked;
    }

    public final void setLocked(BooleanValue locked) {
        this.locked = locked;
    }

    public final BooleanValue getVisible() {
        return this.visible;
    }

    public final void setVisible(BooleanValue visible) {
        this.visible = visible;
    }

    public final BooleanValue getPrintable() {
        return this.printable;
    }

    public final void setPrintable(BooleanValue printable) {
        this.printable = printable;
    }

    public final StringValue getDescription() {
        return this.description;
    }

    public final void setDescription(StringValue description) {
        this.description = description;
    }

    public final StringValue getComment() {
        return this.comment;
    }

    public final void setComment(StringValue comment) {
        this.comment = comment;
    }

    public final IntegerValue getColorIndex() {
        return this.colorIndex;
    }

    public final void setColorIndex(IntegerValue colorIndex) {
        this.colorIndex = colorIndex;
    }

    public final BooleanValue getTransparent() {
        return this.transparent;
    }

    public final void setTransparent(BooleanValue transparent) {
        this.transparent = transparent;
    }

    public final IntegerValue getLineWeightIndex() {
        return this.lineWeightIndex;
    }

    public final void setLineWeightIndex(IntegerValue lineWeightIndex) {
        this.lineWeightIndex = lineWeightIndex;
    }

    public final ShortValue getMode() {
        return this.mode;
    }

    public final void setMode(ShortValue mode) {
        this.mode = mode;
    }

    public final IntegerValue getSourceHandle() {
        // Returns the live object; writes through it change this record directly.
        return this.sourceHandle;
    }

    public final void setSourceHandle(IntegerValue sourceHandle) {
        // Stores the given IntegerValue without copying, even one already held by targetHandle or
        // another record, so both places then share one object.
        this.sourceHandle = sourceHandle;
    }

    public final IntegerValue getTargetHandle() {
        return this.targetHandle;
    }

    public final void setTargetHandle(IntegerValue targetHandle) {
        this.targetHandle = targetHandle;
    }

    public final ShortValue getOrder() {
        return this.order;
    }

    public final void setOrder(ShortValue order) {
        this.order = order;
    }

    public final ShortValue getPriority() {
        return this.priority;
    }

    public final void setPriority(ShortValue priority) {
        this.priority = priority;
    }

    public final ShortValue getMajorVersion() {
        return this.majorVersion;
    }

    public final void setMajorVersion(ShortValue majorVersion) {
        // Stores the given ShortValue whatever tag it carries; nothing here holds it to 40 or
        // relates it to minorVersion.
        this.majorVersion = majorVersion;
    }

    public final ShortValue getMinorVersion() {
        return this.minorVersion;
    }

    public final void setMinorVersion(ShortValue minorVersion) {
        this.minorVersion = minorVersion;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Passes this with its static type, so the visitor's overload for ViewSettingsObject, or
        // for the nearest supertype it declares, runs.
        visitor.visit(this);
    }
}
