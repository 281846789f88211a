/*
 * Models an object with type code 0x41 (65) as a flat set of typed group-code parameters, one
 * field per value, each with a final getter and setter. The constructor sets the type code and
 * then builds every parameter directly from a group code alone. It does not pass the owner object
 * or subclass name that DwgBackground gives DxfParameterFactory. Many fields share a group code,
 * so a value is identified only by the accessor that reaches it, not by its code. acceptPrimary
 * hands the object to a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.dwg.objects2;

import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

/// DXF object with type code 65 holding its values as group-code parameters.
public class DwgObject extends DwgCompositeObject {
    /**
     * Every field is assigned in the constructor, so each starts non-null; only a setter call can
     * later store null in one.
     */
    private IntegerParameter handleCount;
    private StringParameter name;
    private BooleanParameter visible;
    private BooleanParameter locked;
    private BooleanParameter plottable;
    private BooleanParameter annotative;
    private StringParameter description;
    private StringParameter tag;
    private IntegerParameter sequenceNumber;
    private IntegerParameter revision;
    private IntegerParameter version;
    private IntegerParameter flags;
    private ShortParameter type;
    private DoubleParameter scaleX;
    private DoubleParameter scaleY;
    private DoubleParameter scaleZ;
    private DoubleParameter offsetX;
    private DoubleParameter offsetY;
    private DoubleParameter offsetZ;
    private ShortParameter alignment;
    private BooleanParameter hidden;
    private BooleanParameter frozen;
    private IntegerParameter colorIndex;
    private IntegerParameter lineWeightIndex;
    private IntegerParameter layerCount;
    private BooleanParameter printable;
    private IntegerParameter order;
    private BooleanParameter selectable;
    private DoubleParameter rotation;
    private IntegerParameter width;
    private IntegerParameter height;
    private IntegerParameter left;
    private IntegerParameter top;
    private BooleanParameter dirty;
    private IntegerParameter depth;
    private BooleanParameter closed;
    private BooleanParameter reversed;
    private BooleanParameter periodic;
    private DoubleParameter weightFactor;
    private DoubleParameter thickness;
    private DoubleParameter elevation;
    private ShortParameter mode;
    private ShortParameter kind;
    private DoubleParameter ratio;
    private ShortParameter style;
    private ShortParameter markerStyle;
    private ShortParameter extent;
    private StringParameter label;
    private IntegerParameter sourceId;
    private ShortParameter priority;
    private ShortParameter capacity;
    private BooleanParameter enabled;
    private DoubleParameter tolerance;

    /// Initializes a new instance of the {@link DwgObject} class.
    ///
    public DwgObject() {
        // The type code is set before any parameter is created. Nothing in this class links it to
        // the type field, which is a separate ShortParameter on group code 70, so setType never
        // changes the code given here.
        setTypeCode(0x41);
        // Group codes follow the value type: IntegerParameter fields use 90, StringParameter
        // fields use 1, BooleanParameter fields use 290, DoubleParameter fields use 40 and most
        // ShortParameter fields use 70. Order in this block has no effect, since each assignment
        // is independent of the others.
        this.handleCount = new IntegerParameter(90);
        this.name = new StringParameter(1);
        this.visible = new BooleanParameter(290);
        this.locked = new BooleanParameter(290);
        this.plottable = new BooleanParameter(290);
        this.annotative = new BooleanParameter(290);
        this.description = new StringParameter(1);
        this.tag = new StringParameter(1);
        this.sequenceNumber = new IntegerParameter(90);
        this.revision = new IntegerParameter(90);
        this.version = new IntegerParameter(90);
        this.flags = new IntegerParameter(90);
        this.type = new ShortParameter(70);
        // The three scale and three offset values are six independent DoubleParameter objects, all
        // on code 40. Replacing one through its setter leaves the other five untouched.
        this.scaleX = new DoubleParameter(40);
        this.scaleY = new DoubleParameter(40);
        this.scaleZ = new DoubleParameter(40);
        this.offsetX = new DoubleParameter(40);
        this.offsetY = new DoubleParameter(40);
        this.offsetZ = new DoubleParameter(40);
        this.alignment = new ShortParameter(70);
        this.hidden = new BooleanParameter(290);
        this.frozen = new BooleanParameter(290);
        this.colorIndex = new IntegerParameter(90);
        this.lineWeightIndex = new IntegerParameter(90);
        this.layerCount = new IntegerParameter(90);
        this.printable = new BooleanParameter(290);
        this.order = new IntegerParameter(90);
        this.selectable = new BooleanParameter(290);
        this.rotation = new DoubleParameter(40);
        this.width = new IntegerParameter(90);
        this.height = new IntegerParameter(90);
        this.left = new IntegerParameter(90);
        this.top = new IntegerParameter(90);
        this.dirty = new BooleanParameter(290);
        this.depth = new IntegerParameter(90);
        this.closed = new BooleanParameter(290);
        this.reversed = new BooleanParameter(290);
        this.periodic = new BooleanParameter(290);
        this.weightFactor = new DoubleParameter(40);
        this.thickness = new DoubleParameter(40);
        this.elevation = new DoubleParameter(40);
        this.mode = new ShortParameter(70);
        this.kind = new ShortParameter(70);
        this.ratio = new DoubleParameter(40);
        this.style = new ShortParameter(70);
        this.markerStyle = new ShortParameter(70);
        this.extent = new ShortParameter(290);
        this.label = new StringParameter(1);
        this.sourceId = new IntegerParameter(90);
        this.priority = new ShortParameter(70);
        this.capacity = new ShortParameter(90);
        this.enabled = new BooleanParameter(290);
        this.tolerance = new DoubleParameter(40);
    }
    /**
     * Accessors are final, so a subclass cannot redirect them. The getter returns the stored
     * parameter object itself, not a copy, so changes made through the returned object are seen by
     * this instance.
     */
    public final IntegerParameter getHandleCount() {
        return handleCount;
    }


    /**
     * The value is stored as given, with no check. Passing null makes getHandleCount return null,
     * and the caller keeps sharing the object it passed in.
     */
    public final void setHandleCount(final IntegerParameter value) {
        handleCount = value;
    }
    /**
     * name, description, tag and label are four separate StringParameter objects, all on group
     * code 1, so only the accessor used tells them apart.
     */
    public final StringParameter getName() {
        return name;
    }

    public final void setName(final StringParameter value) {
        name = value;
    }
    public final BooleanParameter getVisible() {
        return visible;
    }

    public final void setVisible(final BooleanParameter value) {
        visible = value;
    }
    public final IntegerParameter getSequenceNumber() {
        return sequenceNumber;
    }

    public final void setSequenceNumber(final IntegerParameter value) {
        sequenceNumber = value;
    }
    public final BooleanParameter getPlottable() {
        return plottable;
    }

    public final void setPlottable(final BooleanParameter value) {
        plottable = value;
    }
    public final BooleanParameter getLocked() {
        return locked;
    }

    public final void setLocked(final BooleanParameter value) {
        locked = value;
    }
    public final BooleanParameter getAnnotative() {
        return annotative;
    }

    public final void setAnnotative(final BooleanParameter value) {
        annotative = value;
    }
    public final StringParameter getTag() {
        return tag;
    }

    public final void setTag(final StringParameter value) {
        tag = value;
    }
    public final StringParameter getDescription() {
        return description;
    }

    public final void setDescription(final StringParameter value) {
        description = value;
    }
    public final IntegerParameter getRevision() {
        return revision;
    }

    public final void setRevision(final IntegerParameter value) {
        revision = value;
    }
    public final IntegerParameter getVersion() {
        return version;
    }

    public final void setVersion(final IntegerParameter value) {
        version = value;
    }
    public final IntegerParameter getFlags() {
        return flags;
    }

    public final void setFlags(final IntegerParameter value) {
        flags = value;
    }
    /**
     * Returns the ShortParameter built on group code 70, not the code passed to setTypeCode in the
     * constructor.
     */
    public final ShortParameter getType() {
        return type;
    }

    public final void setType(final ShortParameter value) {
        type = value;
    }
    /**
     * getScaleX, getScaleY and getScaleZ each return their own parameter even though all three
     * carry group code 40. The axis is known only from the accessor used.
     */
    public final DoubleParameter getScaleX() {
        return scaleX;
    }

    public final void setScaleX(final DoubleParameter value) {
        scaleX = value;
    }
    public final DoubleParameter getScaleY() {
        return scaleY;
    }

    public final void setScaleY(final DoubleParameter value) {
        scaleY = value;
    }
    public final DoubleParameter getScaleZ() {
        return scaleZ;
    }

    public final void setScaleZ(final DoubleParameter value) {
        scaleZ = value;
    }
    public final DoubleParameter getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(final DoubleParameter value) {
        offsetX = value;
    }
    public final DoubleParameter getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(final DoubleParameter value) {
        offsetY = value;
    }
    public final DoubleParameter getOffsetZ() {
        return offsetZ;
    }

    public final void setOffsetZ(final DoubleParameter value) {
        offsetZ = value;
    }
    public final ShortParameter getAlignment() {
        return alignment;
    }

    public final void setAlignment(final ShortParameter value) {
        alignment = value;
    }
    /**
     * hidden, frozen, printable, selectable and dirty are each a BooleanParameter on code 290,
     * like visible and locked. Nothing here keeps them consistent with one another, so setting
     * hidden leaves visible as it was.
     */
    public final BooleanParameter getHidden() {
        return hidden;
    }

    public final void setHidden(final BooleanParameter value) {
        hidden = value;
    }
    public final IntegerParameter getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(final IntegerParameter value) {
        colorIndex = value;
    }
    public final BooleanParameter getFrozen() {
        return frozen;
    }

    public final void setFrozen(final BooleanParameter value) {
        frozen = value;
    }
    public final IntegerParameter getLineWeightIndex() {
        return lineWeightIndex;
    }

    public final void setLineWeightIndex(final IntegerParameter value) {
        lineWeightIndex = value;
    }
    public final IntegerParameter getLayerCount() {
        return layerCount;
    }

    public final void setLayerCount(final IntegerParameter value) {
        layerCount = value;
    }
    public final BooleanParameter getPrintable() {
        return printable;
    }

    public final void setPrintable(final BooleanParameter value) {
        printable = value;
    }
    public final IntegerParameter getOrder() {
        return order;
    }

    public final void setOrder(final IntegerParameter value) {
        order = value;
    }
    public final BooleanParameter getSelectable() {
        return selectable;
    }

    public final void setSelectable(final BooleanParameter value) {
        selectable = value;
    }
    public final DoubleParameter getRotation() {
        return rotation;
    }

    public final void setRotation(final DoubleParameter value) {
        rotation = value;
    }
    /**
     * width, height, left and top are IntegerParameter values on group code 90. This class checks
     * no relation among them, so whatever parameters a caller sets are kept unchanged.
     */
    public final IntegerParameter getWidth() {
        return width;
    }

    public final void setWidth(final IntegerParameter value) {
        width = value;
    }
    public final IntegerParameter getHeight() {
        return height;
    }

    public final void setHeight(final IntegerParameter value) {
        height = value;
    }
    public final IntegerParameter getLeft() {
        return left;
    }

    public final void setLeft(final IntegerParameter value) {
        left = value;
    }
    public final IntegerParameter getTop() {
        return top;
    }

    public final void setTop(final IntegerParameter value) {
        top = value;
    }
    public final BooleanParameter getDirty() {
        return dirty;
    }

    public final void setDirty(final BooleanParameter value) {
        dirty = value;
    }
    public final IntegerParameter getDepth() {
        return depth;
    }

    public final void setDepth(final IntegerParameter value) {
        depth = value;
    }
    public final BooleanParameter getClosed() {
        return closed;
    }

    public final void setClosed(final BooleanParameter value) {
        closed = value;
    }
    public final BooleanParameter getReversed() {
        return reversed;
    }

    public final void setReversed(final BooleanParameter value) {
        reversed = value;
    }
    public final BooleanParameter getPeriodic() {
        return periodic;
    }

    public final void setPeriodic(final BooleanParameter value) {
        periodic = value;
    }
    /**
     * weightFactor, thickness, elevation, ratio and rotation are DoubleParameter objects on code
     * 40, and their setters apply no range check of any kind.
     */
    public final DoubleParameter getWeightFactor() {
        return weightFactor;
    }

    public final void setWeightFactor(final DoubleParameter value) {
        weightFactor = value;
    }
    public final DoubleParameter getThickness() {
        return thickness;
    }

    public final void setThickness(final DoubleParameter value) {
        thickness = value;
    }
    public final DoubleParameter getElevation() {
        return elevation;
    }

    public final void setElevation(final DoubleParameter value) {
        elevation = value;
    }
    /**
     * mode, kind, style and markerStyle each hold their own ShortParameter on code 70; replacing
     * one does not affect the others.
     */
    public final ShortParameter getMode() {
        return mode;
    }

    public final void setMode(final ShortParameter value) {
        mode = value;
    }
    public final ShortParameter getKind() {
        return kind;
    }

    public final void setKind(final ShortParameter value) {
        kind = value;
    }
    public final DoubleParameter getRatio() {
        return ratio;
    }

    public final void setRatio(final DoubleParameter value) {
        ratio = value;
    }
    public final ShortParameter getStyle() {
        return style;
    }

    public final void setStyle(final ShortParameter value) {
        style = value;
    }
    public final ShortParameter getMarkerStyle() {
        return markerStyle;
    }

    public final void setMarkerStyle(final ShortParameter value) {
        markerStyle = value;
    }
    public final ShortParameter getExtent() {
        return extent;
    }

    public final void setExtent(final ShortParameter value) {
        extent = value;
    }
    public final StringParameter getLabel() {
        return label;
    }

    public final void setLabel(final StringParameter value) {
        label = value;
    }
    /**
     * sourceId is another IntegerParameter on code 90 and shares nothing with handleCount or
     * sequenceNumber apart from that code.
     */
    public final IntegerParameter getSourceId() {
        return sourceId;
    }

    public final void setSourceId(final IntegerParameter value) {
        sourceId = value;
    }
    public final ShortParameter getPriority() {
        return priority;
    }

    public final void setPriority(final ShortParameter value) {
        priority = value;
    }
    public final ShortParameter getCapacity() {
        return capacity;
    }

    public final void setCapacity(final ShortParameter value) {
        capacity = value;
    }
    /**
     * enabled is a separate BooleanParameter on code 290; like the other flags, it is stored and
     * returned by reference.
     */
    public final BooleanParameter getEnabled() {
        return enabled;
    }

    public final void setEnabled(final BooleanParameter value) {
        enabled = value;
    }
    /**
     * tolerance is the last double parameter on code 40. Like the others, it is returned as the
     * stored reference.
     */
    public final DoubleParameter getTolerance() {
        return tolerance;
    }

    public final void setTolerance(final DoubleParameter value) {
        tolerance = value;
    }
    @Override
    public void acceptPrimary(ContentVisitor v) {
        // Because the static type of this here is DwgObject, Java chooses the visit overload that
        // best matches DwgObject at compile time. That is what separates this call from the
        // identical-looking one in DwgBackground.
        v.visit(this);
    }
}
