/*
 * Caches per-operation state made of a fill-data object and an integer blend-mode value. copyFrom
 * starts from a previous state and then applies the operation's own blend mode and fill format.
 * equalsState compares both parts, and DEFAULT is a shared instance built on
 * FillFormatEffectiveData.EMPTY with flags set to 0.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class ShapeState extends CachedChartElement<ImageTransformOperation, ShapeState> implements Stateful {

    private FillFormatEffectiveData state;
    private int flags;

    ShapeState(ImageTransformOperation owner) {
        super(owner, ImageTransformOperation.class, ShapeState.class);
        // Each state built here gets its own fill data; only createDefault swaps in the shared
        // EMPTY object.
        state = new FillFormatEffectiveData(this);
        flags = 0;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public ColorScheme2 getState() {
        return state;
    }

    static final ShapeState DEFAULT = createDefault();

    static ShapeState createDefault() {
        ShapeState state = new ShapeState(null);
        state.state = FillFormatEffectiveData.EMPTY;
        state.flags = 0;
        return state;
    }

    @Override
    void copyFrom(Marker state, ImageTransformOperation op) {
        // state must be a ShapeState and op must be non-null.
        ShapeState s = (ShapeState) state;
        flags = s.flags;
        this.state.copyFrom(s.state);
        // A blend mode of 0 keeps the flags copied from the source state. For example, source
        // flags 3 with blend mode 0 stay 3, while blend mode 5 replaces them with 5.
        if (op.getBlendMode() != 0) {
            flags = op.getBlendMode();
        }
        // Loaded after the copy, so the operation's fill format is applied on top of the copied
        // data.
        this.state.loadFormat((FillFormat3) op.getFillFormat());
    }

    @Override
    public void writeTo(SlideNode node, ChartFormatValue context) {
        state.writeTo(node, context);
    }

    @Override
    boolean equalsState(ShapeState state) {
        // Returns true for the same reference, and otherwise requires equal flags and fill data
        // that isSameAs reports as the same.
        if (state == null) return false;
        if (ObjectUtils.referenceEquals(this, state)) return true;
        return getFlags() == state.getFlags()
                && this.state.isSameAs(state.state);
    }

    @Override
    public PixelBuffer copy(PixelBuffer bitmap) {
        // Returns the given buffer unchanged.
        return bitmap;
    }

    @Override
    public String describe() {
        return StringUtil.concat(super.describe(), ' ', state.toString(), ' ', EnumConverter.getName(BlendMode.class, flags));
    }
}
