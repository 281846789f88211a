/*
 * Holds one set of line properties: width, cap, dash array, join, arrow, compound and alignment
 * codes, plus a fill and a dash state. NaN and -1 mean unset. resolveFor picks a base style for a
 * LineFormat4 from the kind of its owning element. applyFrom copies that base and then overlays
 * the values the LineFormat4 has set, followed by text-shape overrides. The DEFAULT presets are
 * returned directly by resolveFor, so changing a returned preset changes it for every later
 * caller. matchesStrokeStyle compares two styles field by field.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

final class StrokeStyle extends ObjectBase<LineFormat4, StrokeStyle> implements EffectiveLineData {
    /**
     * Both presets are built once during class initialization with a null owner. DEFAULT uses fill
     * type 0.
     */
    static final StrokeStyle DEFAULT = createSolidDefault();
    /**
     * DEFAULT_OUTLINED uses fill type 1 and compound type 2. Every other value matches DEFAULT.
     */
    static final StrokeStyle DEFAULT_OUTLINED = createOutlinedDefault();
    private double strokeWidth;
    private byte lineCap;
    /**
     * Null means unset; otherwise the array holds the dash lengths. The fields from here on are
     * package-private and are written directly by the factories and copy methods.
     */
    float[] dashArray;
    byte lineJoin;
    byte startArrow;
    byte endArrow;
    byte compoundType;
    float miterLimitValue;
    byte startAlignment;
    byte endAlignment;
    byte startWidth;
    byte endWidth;
    byte startLength;
    byte endLength;
    FillFormat fillStyle;
    FillState dashStyle;

    /**
     * Both constructors hand the owner to the base class and then mark every value unset.
     */
    StrokeStyle(final LineFormat4 p) {
        super(p);
        this.initFields();
    }

    StrokeStyle(final VersionedItem owner) {
        super(owner);
        this.initFields();
    }

    // NaN and -1 mark values that are not set
    private void initFields() {
        this.strokeWidth = Double.NaN;
        this.lineCap = -1;
        this.dashArray = null;
        this.lineJoin = -1;
        this.startArrow = -1;
        this.endArrow = -1;
        this.compoundType = -1;
        this.miterLimitValue = Float.NaN;
        this.startAlignment = -1;
        this.endAlignment = -1;
        this.startWidth = -1;
        this.endWidth = -1;
        this.startLength = -1;
        this.endLength = -1;
        // The fill and dash state are created once here. reset clears these same objects rather
        // than replacing them.
        this.fillStyle = new FillFormat();
        this.dashStyle = new FillState();
    }

    /**
     * Restores the same unset markers as initFields but keeps the existing fill and dash objects,
     * so outside references to them stay attached.
     */
    final void reset() {
        this.strokeWidth = Double.NaN;
        this.lineCap = -1;
        this.dashArray = null;
        this.lineJoin = -1;
        this.startArrow = -1;
        this.endArrow = -1;
        this.compoundType = -1;
        this.miterLimitValue = Float.NaN;
        this.startAlignment = -1;
        this.endAlignment = -1;
        this.startWidth = -1;
        this.endWidth = -1;
        this.startLength = -1;
        this.endLength = -1;
        this.fillStyle.reset();
        this.dashStyle.reset();
    }

    @Override
    public final FillFormatSource getFillStyle() {
        return this.fillStyle;
    }

    @Override
    public final FillStateSource getDashStyle() {
        return this.dashStyle;
    }

    @Override
    public final double getWidth() {
        return this.strokeWidth;
    }

    @Override
    public final byte getLineCap() {
        return this.lineCap;
    }

    @Override
    public final float[] getDashArray() {
        return this.dashArray;
    }

    @Override
    public final byte getLineJoin() {
        return this.lineJoin;
    }

    @Override
    public final byte getStartArrow() {
        return this.startArrow;
    }

    @Override
    public final byte getEndArrow() {
        return this.endArrow;
    }

    @Override
    public final byte getCompoundType() {
        return this.compoundType;
    }

    @Override
    public final float getMiterLimit() {
        return this.miterLimitValue;
    }

    @Override
    public final byte getStartAlignment() {
        return this.startAlignment;
    }

    @Override
    public final byte getEndAlignment() {
        return this.endAlignment;
    }

    @Override
    public final byte getStartWidth() {
        return this.startWidth;
    }

    @Override
    public final byte getEndWidth() {
        return this.endWidth;
    }

    @Override
    public final byte getStartLength() {
        return this.startLength;
    }

    @Override
    public final byte getEndLength() {
        return this.endLength;
    }

    /**
     * Returns false when the cast yields null and otherwise compares field by field through
     * matchesStrokeStyle.
     */
    @Override
    public final boolean matchesStyle(final EffectiveLineData s) {
        final StrokeStyle st = TypeUtil.cast(s, StrokeStyle.class);
        if (st == null) {
            return false;
        }
        else {
            return this.matchesStrokeStyle(st);
        }
    }

    /**
     * Sets every value, leaving none unset, so the preset can serve as a complete base: width
     * 0.75, miter limit 10, join code 2, arrow codes 0, and arrow width and length codes 1.
     */
    static StrokeStyle createSolidDefault() {
        final StrokeStyle l = new StrokeStyle((LineFormat4) null);
        l.fillStyle.fillType = 0;
        // Each fill color receives its own duplicate() result instead of the shared named color
        // object.
        l.fillStyle.getSolidFill().setColor(ArgbColor.namedColor35().duplicate());
        l.fillStyle.getPatternFill().foreColor.setColor(ArgbColor.namedColor35().duplicate());
        l.fillStyle.getPatternFill().backColor.setColor(ArgbColor.namedColor164().duplicate());
        l.dashStyle.alignment = -1;
        l.dashStyle.color = 1219033472L;
        l.strokeWidth = 0.75;
        l.lineCap = 0;
        l.dashArray = null;
        l.lineJoin = 2;
        l.startArrow = 0;
        l.endArrow = 0;
        l.compoundType = 0;
        l.miterLimitValue = 10.0f;
        l.startAlignment = 0;
        l.endAlignment = 0;
        l.startWidth = 1;
        l.endWidth = 1;
        l.startLength = 1;
        l.endLength = 1;
        return l;
    }

    static StrokeStyle createOutlinedDefault() {
        final StrokeStyle l = new StrokeStyle((LineFormat4) null);
        l.fillStyle.fillType = 1;
        l.fillStyle.getSolidFill().setColor(ArgbColor.namedColor35().duplicate());
        l.fillStyle.getPatternFill().foreColor.setColor(ArgbColor.namedColor35().duplicate());
        l.fillStyle.getPatternFill().backColor.setColor(ArgbColor.namedColor164().duplicate());
        l.dashStyle.alignment = -1;
        l.dashStyle.color = 1219033472L;
        l.strokeWidth = 0.75;
        l.lineCap = 0;
        l.dashArray = null;
        l.lineJoin = 2;
        l.startArrow = 0;
        l.endArrow = 0;
        l.compoundType = 2;
        l.miterLimitValue = 10.0f;
        l.startAlignment = 0;
        l.endAlignment = 0;
        l.startWidth = 1;
        l.endWidth = 1;
        l.startLength = 1;
        l.endLength = 1;
        return l;
    }

    /**
     * Checks the owning element's type in order: a table gives the outlined preset, and a shape
     * with a path format uses a theme lookup. Other shapes defer to their linked shape, table
     * cells use per-border defaults, and everything else gets DEFAULT.
     */
    static StrokeStyle resolveFor(final LineFormat4 element) {
        final ColorSchemeInfo shape = element.getStyle();
        if (TypeUtil.isInstance(shape, Table2.class)) {
            return DEFAULT_OUTLINED;
        } else if (TypeUtil.isInstance(shape, Shape5.class)) {
            final Shape5 theShape = (Shape5) shape;
            if (TypeUtil.isInstance(theShape, PathShape.class) && ((PathShape) theShape).getFormat() != null) {
                final ShapeRef drRef = ((PathShape) theShape).getFormat();
                final ThemeResolver effectsProvider = (ThemeResolver) getContext(element).getTextFormatProvider();
                if (effectsProvider != null) {
                    // The format index is masked to 0..65535 before the lookup. A null lookup
                    // result or a missing provider falls back to DEFAULT.
                    final StrokeStyle l = effectsProvider.getBulletStyle(drRef.getIndex() & '\uffff');
                    return (l != null) ? l : StrokeStyle.DEFAULT;
                }
                return StrokeStyle.DEFAULT;
            }
            else {
                final Shape5 fr = (Shape5) theShape.getLinkedShape();
                // Without a linked shape the solid preset is used.
                return (fr != null) ? fr.attachGroupFrame(fr).getEffectiveLineData() : StrokeStyle.DEFAULT;
            }
        }
        else if (TypeUtil.isInstance(shape, ThemeFormatScheme.class)) {
            return DEFAULT;
        }
        else if (TypeUtil.isInstance(shape, TableCell.class)) {
            final TableCell cell = (TableCell) shape;
            StrokeStyle result = null;
            // The element is matched by reference against the cell's six border slots, and each
            // slot has its own default-style factory.
            if (element == cell.getBorderSet().getLeft()) {
                result = cell.getBorders().getDefaultStyles().createSolidDefault();
            }  else if (element == cell.getBorderSet().getRight()) {
                result = cell.getBorders().getDefaultStyles().createDashedDefault();
            }  else if (element == cell.getBorderSet().getTop()) {
                result = cell.getBorders().getDefaultStyles().createDottedDefault();
            }  else if (element == cell.getBorderSet().getBottom()) {
                result = cell.getBorders().getDefaultStyles().createThinDefault();
            }  else if (element == cell.getBorderSet().getInsideHorizontal()) {
                result = cell.getBorders().getDefaultStyles().createThickDefault();
            }  else if (element == cell.getBorderSet().getInsideVertical()) {
                result = cell.getBorders().getDefaultStyles().createDoubleDefault();
            }
            if (result != null) {
                return result;
            } else if (((Table2 )cell.getParentTable()).getGroupFrameOfThis() != null && !ObjectUtils.referenceEquals(ThemeRegistry.defaultFill, ((Table2 )cell.getParentTable()).getGroupFrameOfThis())) {
                return ((LineFormat4)cell.getParentTable().getGroupFrameOfShape()).getEffectiveLineData();
            } else if (element == cell.getBorderSet().getInsideHorizontal() || element == cell.getBorderSet().getInsideVertical()) {
                return DEFAULT;
            } else {
                return DEFAULT_OUTLINED;
            }
        }
        else if (TypeUtil.isInstance(shape, ShapeGroup4.class)) {
            return DEFAULT;
        }
        return DEFAULT;
    }

    /**
     * The argument must actually be a StrokeStyle because of the cast. The dash array is copied
     * into a new array, so the two styles never share it. A null source array leaves null.
     */
    final void copyFrom(final Marker di) {
        final StrokeStyle src = (StrokeStyle) di;
        this.strokeWidth = src.strokeWidth;
        this.lineCap = src.lineCap;
        this.dashArray = null;
        if (src.dashArray != null) {
            this.dashArray = new float[src.dashArray.length];
            SystemArray.wrap(src.dashArray).copyTo(SystemArray.wrap(this.dashArray), 0);
        }
        this.lineJoin = src.lineJoin;
        this.startArrow = src.startArrow;
        this.endArrow = src.endArrow;
        this.compoundType = src.compoundType;
        this.miterLimitValue = src.miterLimitValue;
        this.startAlignment = src.startAlignment;
        this.endAlignment = src.endAlignment;
        this.startWidth = src.startWidth;
        this.endWidth = src.endWidth;
        this.startLength = src.startLength;
        this.endLength = src.endLength;
        this.fillStyle.copyFrom(src.fillStyle);
        this.dashStyle.copyFrom(src.dashStyle);
    }

    /**
     * Order matters: the base is copied, the owner's set values are overlaid, and the text-shape
     * node overrides are applied last so they win. A flipped node forces fill type 0. A non-(-1)
     * anchor or z-index sets the start or end alignment.
     */
    @Override
    void applyFrom(final Marker src, final LineFormat4 owner) {
        this.copyFrom(src);
        this.mergeFrom(owner);
        final ColorSchemeInfo shape = owner.getStyle();
        if (TypeUtil.isInstance(shape, TextShape.class)) {
            final ShapeNodeInfo mph = TypeUtil.cast(shape, TextShape.class).getSourceNode().getNode();
            if (mph.isFlipped()) {
                this.fillStyle.fillType = 0;
            }
            if (mph.getAnchor() != -1) {
                this.startAlignment = mph.getAnchor();
            }
            if (mph.getZIndex() != -1) {
                this.endAlignment = mph.getZIndex();
            }
        }
    }

    /**
     * Only set values (not -1 and not NaN) overwrite a field. The pairing below is getter to
     * field: getCapStyle sets lineJoin, getJoinStyle sets startArrow, getEndCap sets endArrow,
     * getBeginCap sets compoundType, and the arrow getters set the alignment, width and length
     * fields as written.
     */
    final void mergeFrom(final LineFormat4 src) {
        if (!ObjectUtils.equalsValue(src.getWidth(), Double.NaN)) {
            this.strokeWidth = src.getWidth();
        }
        if (src.getLineCap() != -1) {
            this.lineCap = src.getLineCap();
        }
        // A set dash array replaces the current one with a fresh copy, and a null one keeps the
        // current array.
        if (src.getDashArray() != null) {
            this.dashArray = new float[src.getDashArray().length];
            SystemArray.wrap(src.getDashArray()).copyTo(SystemArray.wrap(this.dashArray), 0);
        }
        if (src.getCapStyle() != -1) {
            this.lineJoin = src.getCapStyle();
        }
        if (src.getJoinStyle() != -1) {
            this.startArrow = src.getJoinStyle();
        }
        if (!ObjectUtils.equalsValue(src.getEndCap(), (byte) (-1))) {
            this.endArrow = src.getEndCap();
        }
        if (!ObjectUtils.equalsValue(src.getBeginCap(), (byte) (-1))) {
            this.compoundType = src.getBeginCap();
        }
        if (!ObjectUtils.equalsValue(src.getMiterLimit(), Float.NaN)) {
            this.miterLimitValue = src.getMiterLimit();
        }
        if (src.getCompoundStyle() != -1) {
            this.startAlignment = src.getCompoundStyle();
        }
        if (src.getEndArrowLength() != -1) {
            this.endAlignment = src.getEndArrowLength();
        }
        if (src.getEndArrowWidth() != -1) {
            this.startWidth = src.getEndArrowWidth();
        }
        if (src.getBeginArrowLength() != -1) {
            this.endWidth = src.getBeginArrowLength();
        }
        if (src.getBeginArrowWidth() != -1) {
            this.startLength = src.getBeginArrowWidth();
        }
        if (src.getBeginArrowType() != -1) {
            this.endLength = src.getBeginArrowType();
        }
        // The fill and dash state are applied whatever their content, with the source objects cast
        // to the concrete types these methods accept.
        this.fillStyle.applyFrom((LineFillFormat) src.getFillFormat());
        this.dashStyle.applyFrom((DocumentStateNode) src.getSketchFormat());
    }

    /**
     * Returns true exactly when the TextShape branch of applyFrom would change something: a
     * flipped node, an anchor that is not -1, or a z-index that is not -1.
     */
    static boolean hasCustomOptions(final LineFormat4 element) {
        final ColorSchemeInfo shape = element.getStyle();
        if (TypeUtil.isInstance(shape, TextShape.class)) {
            final TextShape textShape = TypeUtil.cast(shape, TextShape.class);
            if (textShape.getSourceNode().getNode().isFlipped()) {
                return true;
            }
            if (textShape.getSourceNode().getNode().getAnchor() != -1) {
                return true;
            }
            if (textShape.getSourceNode().getNode().getZIndex() != -1) {
                return true;
            }
        }
        return false;
    }

    @Override
    void applyTo(final SlideNode arg1, final ChartFormatValue arg2) {
        // Only the fill is applied; the other line values are not used here.
        this.fillStyle.applyTo(arg1, arg2);
    }

    @Override
    boolean matchesStrokeStyle(final StrokeStyle other) {
        if (other == null) {
            return false;
        }
        else if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        else {
            // Width and miter limit are compared with ==, so an unset NaN value never equals
            // another. Dash arrays match only when both are null or both are the same array
            // object. Because copies allocate new arrays, a copy with a dash array does not match
            // its source.
            return this.fillStyle.equals(other.fillStyle) && this.dashStyle.equals(other.dashStyle) && this.strokeWidth == other.strokeWidth && this.lineCap == other.lineCap && this.dashArray == other.dashArray && this.lineJoin == other.lineJoin && this.startArrow == other.startArrow && this.endArrow == other.endArrow && this.compoundType == other.compoundType && this.miterLimitValue == other.miterLimitValue && this.getStartAlignment() == other.getStartAlignment() && this.getStartLength() == other.getStartLength() && this.getStartWidth() == other.getStartWidth() && this.getEndAlignment() == other.getEndAlignment() && this.getEndLength() == other.getEndLength() && this.getEndWidth() == other.getEndWidth();
        }
    }

    /**
     * Creates a style bound to the owner. With a null source every value stays unset.
     */
    static StrokeStyle copyOf(final LineFormat4 owner, final StrokeStyle src) {
        final StrokeStyle obj = new StrokeStyle(owner);
        if (src != null) {
            obj.copyFrom(src);
        }
        return obj;
    }
}
