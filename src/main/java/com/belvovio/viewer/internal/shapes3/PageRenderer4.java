/*
 * Turns a sequence of slide items into a stream of timed frame steps handed to a listener. render
 * walks the items, builds each slide's bitmap, and calls renderNode to emit transition steps from
 * the previous slide's bitmap to the new one. It then emits either the slide's animation playback
 * or a plain hold step. All transition operations draw on one shared off-screen surface sized from
 * context, and render carries the previous bitmap from one item to the next. Without a listener
 * the steps are built and then dropped, and dispose must be called to free the surface.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class PageRenderer4 implements Disposable {

    /**
     * Shared off-screen surface that every transition operation draws on through renderOperation;
     * allocated once and freed only by dispose.
     */
    private final RasterBitmap surface;
    /**
     * Frame size fixed at construction; tiles, slide bitmaps, layers and offsets are each handed
     * context.copy() rather than this instance.
     */
    final IntSize context = new IntSize();
    /**
     * Hold time used for a slide whose advance-after time is zero or negative; set to 1000 by the
     * constructor.
     */
    private int depthLimit;
    private boolean includeHidden;
    /**
     * Number of items processed by the latest render call; hidden items that are skipped are not
     * counted.
     */
    private int counter;
    private PageRenderer4.Listener listener;

    PageRenderer4(IntSize size) {
        // The size must be copied into context before the surface is created, because the surface
        // dimensions are read from context; 139273 is passed through as the third RasterBitmap
        // argument.
        size.copyTo(context);
        this.setDepthLimit(1000);
        this.surface = new RasterBitmap(this.context.getWidth(), this.context.getHeight(), 139273);
    }

    @Override
    public final void dispose() {
        // Frees only the shared surface; bitmaps created inside render are disposed by render
        // itself.
        this.surface.dispose();
    }

    public final int getDepthLimit() {
        return this.depthLimit;
    }

    public final void setDepthLimit(int value) {
        this.depthLimit = value;
    }

    public final boolean isIncludeHidden() {
        return this.includeHidden;
    }

    public final void setIncludeHidden(boolean value) {
        this.includeHidden = value;
    }

    public final int getCounter() {
        return this.counter;
    }

    private void setCounter(int value) {
        this.counter = value;
    }

    public void setListener(PageRenderer4.Listener value) {
        this.listener = value;
    }

    /**
     * Items are handled in iteration order, and each slide's transition uses the bitmap left by
     * the previous visible item. Per item it emits transition steps, then either animation steps
     * plus an optional hold, or a single hold step, and then advances the counter.
     */
    public final void render(Enumerable<RenderItem> items) {
        // Previous slide's bitmap; null for the first item, so the first transition has no start
        // frame.
        RasterBitmap bitmap0 = null;

        this.setCounter(0);

        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                RenderItem item = (RenderItem) iterator.next();
                // Hidden items are skipped entirely, so they neither produce steps nor become the
                // start frame of the next transition.
                if (item.isHidden() && !this.isIncludeHidden()) {
                    continue;
                }

                TileRenderer tile = TileRenderer.create(item, context.copy());
                // The cursor is assumed to be a SlideTransition; any other type fails the cast and
                // aborts the whole render.
                SlideTransition transition = (SlideTransition) item.getCursor();
                int time = (int) transition.getAdvanceAfterTime();
                // For example, an advance time of 0 or -5 falls back to depthLimit, 1000 by
                // default, while 2500.7 becomes 2500 through the int cast.
                if (time <= 0) {
                    time = this.getDepthLimit();
                }

                double delay = (double) time;
                ShapeTextRunCollection runs = item.getStyleSource().getTextRuns();
                SequentialPlayer sequence = AnimationBuilder.buildSequence(runs, tile);

                // Only when an animation sequence exists are the text runs prepared: entries of
                // kind 0 either bind a paragraph range on an AutoShape target or, when startIndex
                // is negative, hide the target.
                if (sequence != null) {
                    Iterator effects = runs.iterator();
                    try {
                        while (effects.hasNext()) {
                            AnimationEffect effect = (AnimationEffect) effects.next();
                            if (effect.getKind() == 0) {
                                if (effect.startIndex >= 0) {
                                    if (TypeUtil.isInstance(effect.getTarget(), AutoShape.class)) {
                                        ((AutoShape) effect.getTarget()).getTextLayout().paragraphs
                                                .bindRange(effect.startIndex, effect.endIndex, true);
                                    }
                                } else {
                                    effect.getTarget().setHidden(true);
                                }
                            }
                        }
                    } finally {
                        // The iterator is disposed only if it implements Disposable, and in
                        // finally so an exception mid-loop still releases it.
                        if (TypeUtil.implementsInterface(effects, Disposable.class)) {
                            ((Disposable) effects).dispose();
                        }
                    }
                }

                // Each item is assumed to be a ShapeLayout2; the new bitmap is the end frame of
                // this slide's transition.
                RasterBitmap bitmap1 = ((ShapeLayout2) item).createBitmap(this.context.copy());

                this.renderNode(tile, transition, bitmap1, bitmap0);
                if (sequence != null) {
                    // With animation, the static bitmap is freed and replaced by the one the
                    // ShapeAdapter produces after the listener has played the sequence.
                    bitmap1.dispose();

                    try {
                        ShapeAdapter info = new ShapeAdapter(this, tile, sequence);

                        this.notifyListener(info);
                        info.setValue(info.getValue());

                        bitmap1 = info.createShapeInfo();
                        // Any time the animation leaves unused is filled with a hold step; for
                        // example, delay 3000 and animation value 1200 emit a hold of 1800, while
                        // a value of 3000 or more emits none.
                        if (info.getValue() < delay) {
                            this.renderSpacing(delay - info.getValue(), bitmap1);
                        }
                    } finally {
                        if (sequence != null) {
                            sequence.dispose();
                        }
                    }
                } else {
                    // Without animation, the slide is held for the whole delay.
                    this.renderSpacing(delay, bitmap1);
                }

                // The old start frame is disposed only when it is a different object, so the
                // current bitmap is never freed while it is still kept for the next transition.
                if (bitmap0 != bitmap1) {
                    if (bitmap0 != null) {
                        bitmap0.dispose();
                    }

                    bitmap0 = bitmap1;
                }

                this.setCounter(this.getCounter() + 1);
            }
        } finally {
            if (TypeUtil.implementsInterface(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The last slide's bitmap is still owned here after the loop, so it is freed once
        // iteration ends.
        if (bitmap0 != null) {
            bitmap0.dispose();
        }

    }

    // Emits the transition frames leading from the previous slide bitmap to the current one.
    private void renderNode(TileRenderer tile, SlideTransition transition, RasterBitmap current,
            RasterBitmap previous) {
        // Duration rule: a non-empty entry name is parsed as an integer. Otherwise the timing for
        // the transition type is looked up, with the transition speed passed in. Either way 1000
        // is used when the parse or the lookup fails; for example, a name of "750" gives 750 and a
        // name of "abc" gives 1000.
        StyledEntry entry = transition.getEffectOptions();
        int duration = 1000;
        if (!StringUtil.isEmpty(entry.getName())) {
            int[] out = new int[]{0};
            // isSuccess is true when parsing fails, which is why it triggers the 1000 fallback.
            boolean isSuccess = !IntUtils.tryParseDefault(entry.getName(), out);
            duration = out[0];
            if (isSuccess) {
                duration = 1000;
            }
        } else {
            int speed = transition.getTransitionSpeed();
            int[] out = new int[]{speed};
            int[] delay0 = new int[]{0};
            // Here too isSuccess means the lookup returned false; on success the duration is the
            // delay0 value, and the speed read back into out is not used further.
            boolean isSuccess = !SlideTransition.getTransitionTiming(transition.getType(), out, delay0);
            speed = out[0];
            duration = delay0[0];
            if (isSuccess) {
                duration = 1000;
            }
        }

        double d = duration;
        // Type 15 needs a current bitmap; with none, nothing is emitted for this transition.
        if (transition.getType() == 15) {
            if (current != null) {
                // Direction defaults to true and is false only for a DirectionElement whose
                // direction is not 0.
                boolean flag = true;
                if (TypeUtil.isInstance(transition.getTransitionKind(), DirectionElement.class)) {
                    flag = TypeUtil.cast(transition.getTransitionKind(), DirectionElement.class).getDirection() == 0;
                }

                boolean disposeBitmap = false;
                // With no previous slide, a temporary bitmap of the current size cleared to
                // namedColor35 serves as the start frame and is disposed after the operation.
                if (previous == null) {
                    disposeBitmap = true;
                    previous = new RasterBitmap(current.getWidth(), current.getHeight());
                    Graphics2 graphics0 = Graphics2.create(previous);

                    try {
                        graphics0.clear(ArgbColor.namedColor35().duplicate());
                    } finally {
                        if (graphics0 != null) {
                            graphics0.dispose();
                        }

                    }
                }

                RandomBarTransitionFrame op0 = new RandomBarTransitionFrame(previous, current, flag,
                        tile.getSequence());

                this.renderOperation(op0, d);
                if (disposeBitmap) {
                    previous.dispose();
                    previous = null;
                }
            }
        } else {
            if (transition.getType() == 9) {
                // A FlagElement with the flag set splits the time into two phases on one layer;
                // other kinds fall back to a fade, which needs both bitmaps.
                if (TypeUtil.isInstance(transition.getTransitionKind(), FlagElement.class)
                        && TypeUtil.cast(transition.getTransitionKind(), FlagElement.class).isFlag()) {
                    ShapeLayer layer = new ShapeLayer(this.context.copy());

                    try {
                        double d2 = 0.0;
                        if (previous != null) {
                            layer.setParentContext(previous);
                            layer.setTransform(ArgbColor.namedColor164().duplicate());
                            layer.setClipBounds(ArgbColor.namedColor35().duplicate());
                            // For example, d of 1000 gives 500 from the previous bitmap and 500
                            // from the current one. Without a previous bitmap d2 stays 0, so the
                            // current phase gets all 1000.
                            d2 = d / 2.0;
                            this.renderOperation(layer, d2);
                        }

                        layer.setParentContext(current);
                        layer.setTransform(ArgbColor.namedColor35().duplicate());
                        layer.setClipBounds(ArgbColor.namedColor164().duplicate());
                        this.renderOperation(layer, d - d2);
                    } finally {
                        if (layer != null) {
                            layer.dispose();
                        }

                    }
                } else if (previous != null && current != null) {
                    this.renderOperation(new FadeWithAlphaTransition(previous, current), d);
                }
            } else if (transition.getType() == 40) {
                // Type 40 always emits two equal phases, even with no previous bitmap; then the
                // first phase keeps the layer's default parent.
                ShapeLayer layer = new ShapeLayer(this.context.copy());

                try {
                    if (previous != null) {
                        layer.setParentContext(previous);
                    }
                    layer.setTransform(ArgbColor.namedColor35().duplicate());
                    layer.setClipBounds(ArgbColor.intermediateColor().duplicate());
                    this.renderOperation(layer, d / 2.0);
                    layer.setParentContext(current);
                    layer.setTransform(ArgbColor.intermediateColor().duplicate());
                    layer.setClipBounds(ArgbColor.namedColor164().duplicate());
                    // Written as d - d/2 so the two phases sum to d exactly; for example, 1001
                    // splits into 500.5 and 500.5.
                    this.renderOperation(layer, d - d / 2.0);
                } finally {
                    if (layer != null) {
                        layer.dispose();
                    }

                }
            } else if (transition.getType() == 13) {
                SlideTransition2 swipe = new SlideTransition2();

                swipe.setStartFrame(previous);
                swipe.setEndFrame(current);
                if (TypeUtil.isInstance(transition.getTransitionKind(), IndexOption.class)) {
                    // The offset is the frame size scaled by the side's direction vector, with x
                    // negated; for example, 800x600 and a vector of (1, 0) give an offset of
                    // (-800, 0).
                    Point2 dn = DirectionVectors.fromSide(((IndexOption) transition.getTransitionKind()).getIndex())
                            .copy();
                    IntSize bounds = this.context.copy();

                    bounds.setWidth(bounds.getWidth() * -dn.x);
                    bounds.setHeight(bounds.getHeight() * dn.y);
                    swipe.setOffset(bounds.copy());
                }

                this.renderOperation(swipe, d);
            } else if (transition.getType() == 5) {
                SlideTransition2 swipe = new SlideTransition2();

                swipe.setStartFrame(previous);
                swipe.setEndFrame(current);
                // Same as type 13 except the swipe is flipped and the direction comes from an
                // IntValueItem through fromDirection.
                swipe.setFlipped(true);
                if (TypeUtil.isInstance(transition.getTransitionKind(), IntValueItem.class)) {
                    Point2 dn = DirectionVectors
                            .fromDirection(((IntValueItem) transition.getTransitionKind()).getIndex()).copy();
                    IntSize bounds = this.context.copy();

                    bounds.setWidth(bounds.getWidth() * -dn.x);
                    bounds.setHeight(bounds.getHeight() * dn.y);
                    swipe.setOffset(bounds.copy());
                }

                this.renderOperation(swipe, d);
            } else if (transition.getType() == 12) {
                TransformedDrawable op2 = new TransformedDrawable();

                op2.setOverlayImage(previous);
                op2.setBaseImage(current);
                // Unlike the swipes, these bounds scale the frame size by the direction vector
                // without negating x; if the kind is not an IntValueItem, no bounds are set.
                if (TypeUtil.isInstance(transition.getTransitionKind(), IntValueItem.class)) {
                    Point2 scale = DirectionVectors
                            .fromDirection(((IntValueItem) transition.getTransitionKind()).getIndex()).copy();
                    Point2 bounds = new Point2(this.context.getWidth(), this.context.getHeight());

                    bounds.x *= scale.x;
                    bounds.y *= scale.y;
                    op2.setBounds(bounds.copy());
                }

                this.renderOperation(op2, d);
            } else if (transition.getType() != 20 && transition.getType() != 17) {
                if (transition.getType() == 16) {
                    GradientPaint2 line;

                    if (TypeUtil.isInstance(transition.getTransitionKind(), LineStyle2.class)) {
                        LineStyle2 kind = (LineStyle2) transition.getTransitionKind();

                        // Index 1 selects true for the second argument; a dash type of 0 maps to 1
                        // and any other dash type to 0. The else branch uses true and 0.
                        line = new GradientPaint2(this.context.copy(), kind.getIndex() == 1,
                                kind.getDashType() == 0 ? 1 : 0, false);
                    } else {
                        line = new GradientPaint2(this.context.copy(), true, 0, false);
                    }

                    RenderedLayer painter0 = new RenderedLayer(this.context.copy(), line);

                    painter0.setParentContext(previous);
                    painter0.setPage(current);
                    RenderedLayer op3 = painter0;

                    try {
                        this.renderOperation(op3, d);
                    } finally {
                        if (op3 != null) {
                            op3.dispose();
                        }

                    }
                } else if (transition.getType() == 21) {
                    // Type 21 only emits a step when the kind is an IndexedOperation, and the step
                    // runs in reverse when its index is 0; otherwise nothing is emitted for this
                    // transition.
                    if (TypeUtil.isInstance(transition.getTransitionKind(), IndexedOperation.class)) {
                        IndexedOperation fade = (IndexedOperation) transition.getTransitionKind();
                        FadeEffect op4 = new FadeEffect(this.context.copy());

                        op4.setParentContext(current);
                        op4.setReversed(fade.getIndex() == 0);
                        this.renderOperation(op4, d);
                    }
                } else if (transition.getType() != 3 && transition.getType() != 7 && transition.getType() != 11) {
                    // Hexagon shape kind by type: 19 gives 0, 43 gives 1 and 18 gives 2.
                    if (transition.getType() == 19 || transition.getType() == 43 || transition.getType() == 18) {
                        int shapeKind = 0;

                        switch (transition.getType()) {
                            case 18:
                                shapeKind = 2;
                                break;
                            case 43:
                                shapeKind = 1;
                        }

                        HexagonShape shape = new HexagonShape(this.context.copy(), shapeKind);
                        RenderedLayer painter1 = new RenderedLayer(this.context.copy(), shape);

                        painter1.setParentContext(previous);
                        painter1.setPage(current);
                        RenderedLayer op6 = painter1;

                        try {
                            this.renderOperation(op6, d);
                        } finally {
                            if (op6 != null) {
                                op6.dispose();
                            }

                        }
                    } else if (d > 0.0) {
                        this.renderSpacing(d, current);
                    }
                } else {
                    // Painter mode by type: 3 gives 0, 7 gives 1 and 11 gives 3.
                    int mode = 0;

                    switch (transition.getType()) {
                        case 7:
                            mode = 1;
                            break;
                        case 11:
                            mode = 3;
                    }

                    RasterPainter op5 = new RasterPainter(this.context.copy(), mode);

                    op5.setParentContext(previous);
                    op5.setTarget(current);
                    this.renderOperation(op5, d);
                }
            } else {
                // Rotation angle in radians, 0 unless the kind selects one.
                double d2 = 0.0;

                if (TypeUtil.isInstance(transition.getTransitionKind(), IndexOption.class)) {
                    IndexOption option = (IndexOption) transition.getTransitionKind();

                    // An IndexOption maps index 1 to +π/2, 2 to -π/2 and 3 to π; any other index
                    // keeps 0.
                    switch (option.getIndex()) {
                        case 1:
                            d2 = 1.5707963267948966;
                            break;
                        case 2:
                            d2 = -1.5707963267948966;
                            break;
                        case 3:
                            d2 = 3.141592653589793;
                            break;
                        default:
                    }
                } else if (TypeUtil.isInstance(transition.getTransitionKind(), IndexedRecord.class)) {
                    IndexedRecord record = (IndexedRecord) transition.getTransitionKind();
                    double angle = 0.7853981633974483;

                    // An IndexedRecord maps indices 0 to 3 to -π/4, +π/4, -3π/4 and +3π/4; other
                    // indices keep 0.
                    switch (record.getIndex()) {
                        case 0:
                            d2 = -0.7853981633974483;
                            break;
                        case 1:
                            d2 = 0.7853981633974483;
                            break;
                        case 2:
                            d2 = -2.356194490192345;
                            break;
                        case 3:
                            d2 = 2.356194490192345;
                    }
                }

                ShapeRenderer11 shape0 = new ShapeRenderer11(this.context.copy(), d2, false);
                RenderedLayer shapePainter = new RenderedLayer(this.context.copy(), shape0);

                shapePainter.setParentContext(previous);
                shapePainter.setPage(current);
                RenderedLayer op7 = shapePainter;

                try {
                    this.renderOperation(op7, d);
                } finally {
                    if (op7 != null) {
                        op7.dispose();
                    }

                }
            }

        }
    }

    /**
     * A hold step tells the listener to show the bitmap unchanged for the given duration.
     */
    private void renderSpacing(double duration, RasterBitmap bitmap) {
        this.notifyListener(new FixedWidthItem(duration, bitmap));
    }

    private void renderOperation(ShapeCallback callback, double duration) {
        // A fresh Graphics2 on the shared surface is made for each operation and disposed once
        // onElement returns, so any drawing through it has to happen within that call.
        Graphics2 graphics0 = Graphics2.create(this.surface);

        try {
            this.notifyListener(new TimedTransitionFrame(graphics0, this.surface, callback, duration));
        } finally {
            if (graphics0 != null) {
                graphics0.dispose();
            }

        }
    }

    private void notifyListener(FrameStepListener item) {
        // With no listener set, steps are dropped silently, but render still builds and disposes
        // all bitmaps.
        if (this.listener != null) {
            this.listener.onElement(item);
        }
    }

    public interface Listener {

        /**
         * Called synchronously, once for each transition operation, hold step or animation
         * adapter, in the order render produces them.
         */
        void onElement(FrameStepListener item);
    }
}
