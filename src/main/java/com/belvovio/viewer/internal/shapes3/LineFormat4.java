/*
 * A line format node that keeps its stroke properties (width, dashes, caps, arrows, join, miter
 * limit, shadow style, alignment) in a lazily created LineFormat peer. The peer is built with a
 * LineFillFormat and a DocumentStateNode that onInitialize creates. Each getter returns a sentinel
 * (-1, NaN or null) while there is no peer. Each setter passes that sentinel and the new value to
 * resolveIfChanged, returns if there is still no peer, then writes the peer and calls
 * notifyChanged. Fill changes are forwarded into notifyChanged, and sketch changes go separately
 * to sketchListeners. Effective data is cached in effectiveData until clearEffective drops it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class LineFormat4 extends FormatNode implements ILineFormat {

    /**
     * This factory is handed to StrokeStyle.getOrCreate. apply casts its two arguments and
     * delegates to StrokeStyle.createEmpty with this format and the previous effective data.
     */
    static final BinaryFunction<LineFormat4, StrokeStyle, StrokeStyle> EFFECTIVE_DATA_FACTORY = new BinaryFunction() {

        @Override
        public String getDelegateId() {
            return "Aspose.Slides.LineFormatEffectiveData.CreateEmpty(Aspose.Slides.LineFormat,Aspose.Slides.LineFormatEffectiveData)";
        }

        public StrokeStyle createEmpty(LineFormat4 lineFormat, StrokeStyle prev) {
            return StrokeStyle.createEmpty(lineFormat, prev);
        }

        @Override
        public Object apply(Object lineFormat, Object prev) {
            return createEmpty((LineFormat4) lineFormat, (StrokeStyle) prev);
        }
    };
    /**
     * The initializer sets lineFormatHandler, which passes the changed format to each non-null
     * painter. The field is declared later without an initializer, so this value is kept.
     */
    final DelegateList<AbstractChartPainter> lineFormatListeners = new DelegateList<AbstractChartPainter>() {

        {
            lineFormatHandler = new AbstractChartPainter() {

                @Override
                public void onChanged(LineFormat4 value) {
                    for (AbstractChartPainter painter : items) {
                        if (painter == null) {
                            continue;
                        }
                        painter.onChanged(value);
                    }
                }
            };
        }
    };
    /**
     * In the same way, this sets sketchHandler, which runs each non-null task.
     */
    final DelegateList<AbstractTask2> sketchListeners = new DelegateList<AbstractTask2>() {

        {
            sketchHandler = new AbstractTask2() {

                @Override
                public void run() {
                    for (AbstractTask2 task : items) {
                        if (task == null) {
                            continue;
                        }
                        task.run();
                    }
                }
            };
        }
    };
    private AbstractChartPainter lineFormatHandler;
    private LineFillFormat fillFormat;
    private AbstractTask2 sketchHandler;
    private DocumentStateNode sketchFormat;
    private StrokeStyle effectiveData;

    LineFormat4(Copyable copyable) {
        super(copyable);
    }

    /**
     * Both of the fill format's listener lists feed notifyChanged. LineFillFormat.setFillType
     * fires both lists when the type really changes, so such a change reaches this node's
     * notifyChanged twice.
     */
    @Override
    void onInitialize() {
        this.fillFormat = new LineFillFormat(this);
        this.fillFormat.lineFillListeners.addIfAbsent(new AbstractRenderer2() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFormat.OnLineFormatChanged()";
            }

            @Override
            public void update() {
                LineFormat4.this.notifyChanged();
            }
        });
        this.fillFormat.lineFormatListeners.addIfAbsent(new DrawableBase() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFormat.OnLineFormatChanged()";
            }

            @Override
            public void draw() {
                LineFormat4.this.notifyChanged();
            }
        });
        this.sketchFormat = new DocumentStateNode(this);
        this.sketchFormat.rootHolder.addIfAbsent(new AbstractShapeNode() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFormat.OnSketchFormatChanged()";
            }

            @Override
            public void render() {
                LineFormat4.this.notifySketchChanged();
            }
        });
    }

    @Override
    Object createValue() {
        return new LineFormat(this.copy(), this.fillFormat, this.sketchFormat);
    }

    final LineFormat getPeer() {
        return (LineFormat) getValue();
    }

    @Override
    public final boolean isDefault() {
        // This is true when there is no peer at all, or when the peer reports default.
        return (!hasValue()) || (getPeer().isDefault());
    }

    @Override
    public final LineFillFormatOwner getFillFormat() {
        ensureInitialized();
        return this.fillFormat;
    }

    @Override
    public final SketchFormatOwner getSketchFormat() {
        ensureInitialized();
        return this.sketchFormat;
    }

    @Override
    public final double getWidth() {
        if (!hasValue()) {
            return Double.NaN;
        }
        return getPeer().getWidth();
    }

    @Override
    public final void setWidth(double value) {
        // NaN is the unset sentinel for width, matching what getWidth returns with no peer.
        resolveIfChanged(Double.NaN, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setWidth(value);
        notifyChanged();
    }

    @Override
    public final byte getDashStyle() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getDashStyle();
    }

    @Override
    public final void setDashStyle(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setDashStyle(value);
        notifyChanged();
    }

    @Override
    public final float[] getDashArray() {
        if (!hasValue()) {
            return null;
        }
        return getPeer().getDashArray();
    }

    @Override
    public final void setDashArray(float[] value) {
        // null is the unset sentinel for the dash array. The array reference is handed to the peer
        // directly.
        resolveIfChanged(null, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setDashArray(value);
        notifyChanged();
    }

    @Override
    public final byte getCapStyle() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getCapStyle();
    }

    @Override
    public final void setCapStyle(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setCapStyle(value);
        notifyChanged();
    }

    @Override
    public final byte getBeginArrowType() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getBeginArrowType();
    }

    @Override
    public final void setBeginArrowType(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setBeginArrowType(value);
        notifyChanged();
    }

    @Override
    public final byte getEndArrowType() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getEndArrowType();
    }

    @Override
    public final void setEndArrowType(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setEndArrowType(value);
        notifyChanged();
    }

    @Override
    public final byte getBeginArrowWidth() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getBeginArrowWidth();
    }

    @Override
    public final void setBeginArrowWidth(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setBeginArrowWidth(value);
        notifyChanged();
    }

    @Override
    public final float getMiterLimit() {
        if (!hasValue()) {
            return Float.NaN;
        }
        return getPeer().getMiterLimit();
    }

    @Override
    public final void setMiterLimit(float value) {
        // NaN is the unset sentinel for the miter limit, matching getMiterLimit's unbacked result.
        resolveIfChanged(Float.NaN, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setMiterLimit(value);
        notifyChanged();
    }

    @Override
    public final byte getEndArrowLength() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getEndArrowLength();
    }

    @Override
    public final void setEndArrowLength(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setEndArrowLength(value);
        notifyChanged();
    }

    @Override
    public final byte getEndArrowWidth() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getEndArrowWidth();
    }

    @Override
    public final void setEndArrowWidth(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setEndArrowWidth(value);
        notifyChanged();
    }

    @Override
    public final byte getBeginArrowLength() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getBeginArrowLength();
    }

    @Override
    public final void setBeginArrowLength(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setBeginArrowLength(value);
        notifyChanged();
    }

    @Override
    public final byte getJoinType() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getJoinType();
    }

    @Override
    public final void setJoinType(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setJoinType(value);
        notifyChanged();
    }

    @Override
    public final byte getShadowStyle() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getShadowStyle();
    }

    @Override
    public final void setShadowStyle(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setShadowStyle(value);
        notifyChanged();
    }

    @Override
    public final byte getAlignment() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getAlignment();
    }

    @Override
    public final void setAlignment(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setAlignment(value);
        notifyChanged();
    }

    @Override
    public final boolean equalsFormat(ILineFormat other) {
        // Only another LineFormat4 can compare equal; when the cast yields null the result is
        // false. If this node has a peer, that peer compares. Otherwise the source's peer compares
        // against this node, and when neither has a peer the two count as equal.
        LineFormat4 source = TypeUtil.cast(other, LineFormat4.class);
        if (source == null) {
            return false;
        }

        if (hasValue()) {
            return getPeer().equalsFormat(source);
        }
        if (source.hasValue()) {
            return source.getPeer().equalsFormat(this);
        }
        return true;
    }

    @Override
    public final EffectiveLineData getEffectiveData() {
        return getEffectiveLineData();
    }

    final boolean isEffectiveDefault() {
        if (!hasValue()) {
            return false;
        }
        return getPeer().isVisible();
    }

    final void assignFormat(ILineFormat format) {
        // This returns without change only when both sides are default. Otherwise a peer is
        // created, updated from format, and listeners are told.
        if (isDefault() && format.isDefault()) {
            return;
        }
        resolve();

        getPeer().updateFrom(format);
        notifyChanged();
    }

    final void mergeFormat(ILineFormat source) {
        // The guard is the same as in assignFormat, but copyFrom is used and listeners are not
        // notified.
        if (isDefault() && source.isDefault()) {
            return;
        }
        resolve();
        getPeer().copyFrom(source);
    }

    final void assignEffective(EffectiveLineData data) {
        resolve();
        getPeer().copyFromEffective(data);
        notifyChanged();
    }

    final LineFormat4 cloneFormat() {
        // The clone is created against this node's copy() result and filled through assignFormat.
        // So the clone gets a peer only when this format is not default.
        LineFormat4 result = new LineFormat4(this.copy());
        result.assignFormat(this);
        return result;
    }

    final void resetIfNotDefault() {
        // This returns early when there is no peer or the peer is already default. Otherwise it
        // resets the peer and notifies.
        if (!hasValue()) {
            return;
        }
        if (isDefault()) {
            return;
        }
        resolve();
        getPeer().reset();
        notifyChanged();
    }

    final void resetDefault() {
        if (isDefault()) {
            return;
        }
        resolve();
        getPeer().reset();
        notifyChanged();
    }

    final StrokeStyle getEffectiveLineData() {
        // The cache goes to getOrCreate inside a one-element array so that the call can replace
        // it. The possibly new value is written back to effectiveData, and ensureType is then
        // called on it if it is non-null.
        StrokeStyle[] box = {this.effectiveData};
        StrokeStyle result = StrokeStyle.getOrCreate(StrokeStyle.class, box, this,
                EFFECTIVE_DATA_FACTORY);
        this.effectiveData = box[0];
        if (this.effectiveData != null) {
            this.effectiveData.ensureType(StrokeStyle.class);
        }
        return result;
    }

    private void notifyChanged() {
        // The sender passed here is this node, and LineFormatCollection receives it in
        // onChildChanged.
        AbstractChartPainter handler = this.lineFormatHandler;
        if (handler == null) {
            return;
        }
        if (this.lineFormatListeners.isEmpty()) {
            return;
        }
        handler.onChanged(this);
    }

    private void notifySketchChanged() {
        AbstractTask2 handler = this.sketchHandler;
        if (handler == null) {
            return;
        }
        if (this.sketchListeners.isEmpty()) {
            return;
        }
        handler.run();
    }

    final void applyData(Shape5 shape) {
        // This rebinds the format to a shape by setting the owner and clearing parents. It then
        // drops the cached effective data, so the next getEffectiveLineData call goes through
        // getOrCreate with a null cache.
        setOwner(shape);
        clearParents();
        clearEffective();
    }

    final void clearEffective() {
        this.effectiveData = null;
    }
}
