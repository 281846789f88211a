/*
 * Fills up to seventeen typed parameter objects from a run of optional group values, each
 * parameter tied to one group code. The constructor gives every parameter the code that readEntity
 * later tests for it. readEntity walks those codes in a fixed order, filling the matching
 * parameter and asking the RenderState for the next value each time one is consumed. The getters
 * and setters expose or swap those parameter objects, so a swapped-in parameter is the one the
 * next readEntity fills. SectionEntity.readEntity calls readEntity after a code 2 value and
 * carries on with whatever variant comes back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.section;

import com.belvovio.viewer.internal.cad.core.model.internal.dxf.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

/**
 * Keeps no stream position itself; progress through the values lives in the RenderState passed to
 * readEntity.
 */
public class EntityReader {
    // Fields
    private IntegerParameter vertexCount;
    private IntegerParameter edgeCount;
    private IntegerParameter loopCount;
    private ShortParameter header;
    private StringParameter layer;
    private StringParameter colorIndex;
    private DoubleParameter lineType;
    private StringParameter visible;
    private ShortParameter origin;
    private ShortParameter normal;
    private ShortParameter direction;
    private ShortParameter center;
    private StringParameter weight;
    private DoubleParameter radius;
    private DoubleParameter startAngle;
    private DoubleParameter endAngle;
    private StringParameter style;

    /**
     * The number given to each parameter is the same code readEntity compares before filling it.
     * Changing one without the other separates them. Codes 1, 2, 3 and 90 to 92 are also used by
     * SectionEntity for its own parameters, so which object gets such a value depends only on
     * whose readEntity is running.
     */
    public EntityReader() {
        this.vertexCount = new IntegerParameter(90);
        this.edgeCount = new IntegerParameter(91);
        this.loopCount = new IntegerParameter(92);
        this.header = new ShortParameter(63);
        this.layer = new StringParameter(8);
        this.colorIndex = new StringParameter(6);
        this.lineType = new DoubleParameter(40);
        this.visible = new StringParameter(1);
        this.origin = new ShortParameter(370);
        this.normal = new ShortParameter(70);
        this.direction = new ShortParameter(71);
        this.center = new ShortParameter(72);
        this.weight = new StringParameter(2);
        this.radius = new DoubleParameter(41);
        this.startAngle = new DoubleParameter(42);
        this.endAngle = new DoubleParameter(43);
        this.style = new StringParameter(3);
    }

    public final IntegerParameter getVertexCount() {
        return this.vertexCount;
    }

    /**
     * Setters take any parameter without checking its code. readEntity still matches on the fixed
     * literal codes, so a replacement built with another code is still filled from code 90 values.
     * A null stored here raises a NullPointerException only once a code 90 value reaches
     * readEntity.
     */
    public final void setVertexCount(IntegerParameter value) {
        this.vertexCount = value;
    }

    public final IntegerParameter getEdgeCount() {
        return this.edgeCount;
    }

    public final void setEdgeCount(IntegerParameter value) {
        this.edgeCount = value;
    }

    public final IntegerParameter getLoopCount() {
        return this.loopCount;
    }

    public final void setLoopCount(IntegerParameter value) {
        this.loopCount = value;
    }

    public final ShortParameter getHeader() {
        return this.header;
    }

    public final void setHeader(ShortParameter value) {
        this.header = value;
    }

    public final StringParameter getLayer() {
        return this.layer;
    }

    public final void setLayer(StringParameter value) {
        this.layer = value;
    }

    public final StringParameter getColorIndex() {
        return this.colorIndex;
    }

    public final void setColorIndex(StringParameter value) {
        this.colorIndex = value;
    }

    public final DoubleParameter getLineType() {
        return this.lineType;
    }

    public final void setLineType(DoubleParameter value) {
        this.lineType = value;
    }

    public final StringParameter getVisible() {
        return this.visible;
    }

    public final void setVisible(StringParameter value) {
        this.visible = value;
    }

    public final ShortParameter getOrigin() {
        return this.origin;
    }

    public final void setOrigin(ShortParameter value) {
        this.origin = value;
    }

    public final ShortParameter getNormal() {
        return this.normal;
    }

    public final void setNormal(ShortParameter value) {
        this.normal = value;
    }

    public final ShortParameter getDirection() {
        return this.direction;
    }

    public final void setDirection(ShortParameter value) {
        this.direction = value;
    }

    public final ShortParameter getCenter() {
        return this.center;
    }

    public final void setCenter(ShortParameter value) {
        this.center = value;
    }

    public final StringParameter getWeight() {
        return this.weight;
    }

    public final void setWeight(StringParameter value) {
        this.weight = value;
    }

    public final DoubleParameter getRadius() {
        return this.radius;
    }

    public final void setRadius(DoubleParameter value) {
        this.radius = value;
    }

    public final DoubleParameter getStartAngle() {
        return this.startAngle;
    }

    public final void setStartAngle(DoubleParameter value) {
        this.startAngle = value;
    }

    public final DoubleParameter getEndAngle() {
        return this.endAngle;
    }

    public final void setEndAngle(DoubleParameter value) {
        this.endAngle = value;
    }

    public final StringParameter getStyle() {
        return this.style;
    }

    public final void setStyle(StringParameter value) {
        this.style = value;
    }

    /**
     * Consumes at most one value per code, in the fixed order 90, 91, 92, 63, 8, 6, 40, 1, 370,
     * 70, 71, 72, 2, 41, 42, 43, 3, skipping any step whose code is absent. The first variant that
     * fits no remaining step is returned unread. Example: the stream 90, 8, 42, 100 fills
     * vertexCount, layer and startAngle and returns the 100 value. The stream 8, 90 fills layer
     * and returns the 90 value, because the code 90 step has already passed.
     */
    public final Variant readEntity(Variant variant, RenderState state) {
        if (variant.getHandle() == 90) {
            this.vertexCount.readValue(variant);
            // Advancing only after a match leaves a non-matching variant in hand, so it can fall
            // through to later checks or back to the caller.
            variant = state.readNext();
        }

        if (variant.getHandle() == 91) {
            this.edgeCount.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 92) {
            this.loopCount.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 63) {
            this.header.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 8) {
            this.layer.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 6) {
            this.colorIndex.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 40) {
            this.lineType.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 1) {
            this.visible.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 370) {
            this.origin.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 70) {
            this.normal.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 71) {
            this.direction.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 72) {
            this.center.readValue(variant);
            variant = state.readNext();
        }

        // When reached from SectionEntity, the code 2 value that triggered the call was already
        // consumed there, so this step only takes a further code 2 value.
        if (variant.getHandle() == 2) {
            this.weight.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 41) {
            this.radius.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 42) {
            this.startAngle.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 43) {
            this.endAngle.readValue(variant);
            variant = state.readNext();
        }

        // Taking code 3 here means SectionEntity's own code 3 step afterwards only sees another
        // code 3 value that follows this one.
        if (variant.getHandle() == 3) {
            this.style.readValue(variant);
            variant = state.readNext();
        }

        // The returned variant is the one state last produced, so the caller continues from it
        // rather than calling readNext first.
        return variant;
    }

}
