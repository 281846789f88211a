/*
 * Keeps a pending list of path segments and turns it into one combined path when a painting method
 * runs, then hands that path to the subclass's fill, stroke or render hooks. lineTo and rectangle
 * add segments. Most operator methods drain the list into a fresh path and pass fill mode 0 or 1.
 * fillPath and strokePath then wrap the flattened path in a context built from the current
 * presenter and its transform. The presenter and the color parameters are swapped via pop() on
 * beginText/saveState and swapped back via peek(), so these calls must come in matching pairs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.foundation.rendering.GroupRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout2.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout2.PageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Logger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.FillContext;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.PathData;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.StrokeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.GraphicsRecorder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.DeferredFunction;
import com.belvovio.viewer.internal.c.a.pd.util.ArchiveException;

import java.util.Iterator;

public abstract class AbstractGraphicsDevice implements Painter {
    /**
     * Returned by getStrokeColor; when set, endPattern and clipEvenOdd skip painting if
     * ArchiveException.isHidden reports its name as hidden.
     */
    private CommandBase handler = null;
    // sizes above these only produce a log message
    private static final int maxWidth = 6300;
    private static final int maxHeight = 8000;

    @Override
    public final CommandBase getStrokeColor() {
        return handler;
    }

    @Override
    public final void setStrokeColor(CommandBase value) {
        handler = value;
    }

    /**
     * Backing field for isStrokeAdjusted; the constructor sets it to false.
     */
    private boolean visible;

    @Override
    public boolean isStrokeAdjusted() {
        return visible;
    }

    @Override
    public void setStrokeAdjusted(boolean value) {
        visible = value;
    }

    /**
     * Default for subclasses: there is no clip image, and isFilled is false, so endText resets the
     * presenter unless a subclass overrides isFilled.
     */
    @Override
    public DecodedImage getClipPath() {
        return null;
    }

    @Override
    public boolean isFilled() {
        return false;
    }

    /**
     * Its logger passes each message to every registered handler in iteration order; getListeners
     * returns this same list.
     */
    public final EventHandlerList<TaskLogger> listeners = new EventHandlerList<TaskLogger>() {
        {
            logger = new TaskLogger() {
                @Override
                public void write(String message) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        TaskLogger l = (TaskLogger) iterator.next();
                        l.write(message);
                    }
                }
            };
        }
    };

    /**
     * Uses render order 0, which then also selects the initial matrix.
     */
    protected AbstractGraphicsDevice(PageResources r) {
        this(0, r);
    }

    protected AbstractGraphicsDevice(int renderOrder, PageResources r) {
        this(renderOrder, r, SystemArray.createMatrix(renderOrder));
    }

    protected AbstractGraphicsDevice(int renderOrder, PageResources r, Matrix2 initialMatrix) {
        // Item 6 of the resources must be an IntSize (the cast fails otherwise); its width and
        // height become the device size.
        int width = ((IntSize) r.getItem(6)).getWidth();
        int height = ((IntSize) r.getItem(6)).getHeight();

        // Zero or negative sizes are rejected before any state is built; for example, 0 x 800
        // throws ArgumentOutOfRangeException2.
        if (width <= 0 || height <= 0) {
            throw new ArgumentOutOfRangeException2("bounds", StringHelper.format(
                    "width and height should be greater then zero, but was: {0} x {1}",
                    new Object[]{Integer.valueOf(width), Integer.valueOf(height)}));
        }

        mode = renderOrder;
        // The presenter must exist before getFontInfo() is used at the end of the constructor.
        presenter = SystemArray.createPresenter(mode);
        colorParams = SystemArray.createColorParams(mode);

        // An oversize page is only logged, not clamped: 7000 x 5000 exceeds maxWidth 6300, logs
        // "requested width x height: 7000x5000" and keeps that size.
        if (height > maxHeight || width > maxWidth) {
            Logger.getInstance().log(StringHelper.format("requested width x height: {0}x{1}",
                    new Object[]{TypeHelper.box(Integer.valueOf(width)), TypeHelper.box(Integer.valueOf(height))}));
        }

        setWidth(width);
        setHeight(height);

        // Seeds the presenter's descriptor with the initial matrix; setMatrix later applies
        // further matrices to the same descriptor.
        getFontInfo().getDescriptor().applyMatrix(initialMatrix);
        setStrokeAdjusted(false);
    }

    /**
     * setAntiAlias(true) sets this value on the merged path before filling it.
     */
    protected int clipMode = 3;

    /**
     * Returns the device height set at construction.
     */
    @Override
    public int getLineCap() {
        return height;
    }

    private int height;

    protected void setHeight(int value) {
        height = value;
    }

    /**
     * Returns the device width set at construction.
     */
    @Override
    public int getLineJoin() {
        return width;
    }

    private int width;

    protected void setWidth(int value) {
        width = value;
    }

    @Override
    public void lineTo(float x, float y) {
        // Each call starts a new PathData at (x, y) and appends it, so getImageData then returns
        // this segment.
        PathData data = SystemArray.createPath(getRenderOrder(), x, y);
        pathBuilder.add(data);
    }

    @Override
    public void setMatrix(float ma, float mb, float mc, float md, float mx, float my) {
        // fillPath and strokePath copy the descriptor changed here onto every path they draw.
        Matrix2 m = SystemArray.createMatrix(ma, mb, mc, md, mx, my, getRenderOrder());
        getFontInfo().getDescriptor().applyMatrix(m);
    }

    @Override
    public void beginPath() {
        pathBuilder.clear();
    }

    /**
     * No-op defaults that subclasses may override.
     */
    @Override
    public void setPaintStyle(PaintObject page) {
    }

    @Override
    public void drawObject(PaintObject page) {
    }

    @Override
    public void drawObjectWithStyle(PaintObject page, ResolvedColor style) {
    }

    @Override
    public void fillObject(PaintObject page) {
    }

    /**
     * Pending path segments, in the order they were added; the operator methods drain it from the
     * front.
     */
    private ItemCollection pathBuilder = new ItemCollection();

    @Override
    public ColorParams getColorParams() {
        return colorParams;
    }

    private ColorParams colorParams;

    @Override
    public Presenter getFontInfo() {
        return presenter;
    }

    private Presenter presenter;

    @Override
    public void drawText(String text) {
    }

    @Override
    public PathData getImageData() {
        return pathBuilder.last();
    }

    @Override
    public int getRenderOrder() {
        return mode;
    }

    /**
     * Render order from the constructor; every SystemArray factory call in this class receives it,
     * so created paths, matrices and contexts share it.
     */
    private int mode;

    @Override
    public abstract PageResources getPattern();

    @Override
    public void finishRender() {
    }

    @Override
    public void endPage() {
    }

    @Override
    public void beginText() {
        // Colors are saved first; the presenter's pop() result then becomes current until endText
        // returns through peek().
        saveState();
        presenter = (Presenter) presenter.pop();
    }

    @Override
    public void endText() {
        // Colors are restored before the text presenter is reset and replaced by the one from
        // peek(); a null peek keeps the current presenter.
        restoreState();

        if (!isFilled()) {
            presenter.reset();
        }

        Presenter f = (Presenter) presenter.peek();
        if (f != null) {
            presenter = f;
        }
    }

    @Override
    public void saveState() {
        colorParams = (ColorParams) getColorParams().pop();
    }

    @Override
    public void restoreState() {
        // With nothing to return to, peek() gives null and the current parameters stay, so an
        // unmatched restore changes nothing.
        Element2 element = getColorParams().peek();

        if (element != null) {
            colorParams = (ColorParams) element;
        }
    }

    @Override
    public void beginMarkedContent() {
        // Resets the last pending segment, if any, without drawing; rectangle uses this to finish
        // its segment.
        PathData last = pathBuilder.last();

        if (last != null) {
            last.reset();
        }
    }

    @Override
    public void beginPattern() {
        PathData path = SystemArray.createPath(mode);

        PathData data;
        // The loop ends only when first() returns null, so it relies on the list emptying as
        // entries are taken; afterwards pathBuilder is empty for the next path.
        while ((data = pathBuilder.first()) != null) {
            path.add(data.flatten());
        }

        // Fill-only operator with fill mode 0.
        fillPath(path, 0);
    }

    @Override
    public void endPattern() {
        PathData path = SystemArray.createPath(mode);

        // A hidden name returns before the list is drained, so the pending segments stay in
        // pathBuilder and nothing is drawn.
        if (getStrokeColor() != null) {
            if (ArchiveException.isHidden(getStrokeColor().getName())) {
                return;
            }
        }

        PathData data;
        while ((data = pathBuilder.first()) != null) {
            path.add(data.flatten());
        }

        // Goes straight to renderPath with mode 1; clipEvenOdd takes the same route with mode 0.
        paintPath(path, 1);
    }

    @Override
    public void clipEvenOdd() {
        PathData path = SystemArray.createPath(mode);

        if (getStrokeColor() != null) {
            if (ArchiveException.isHidden(getStrokeColor().getName())) {
                return;
            }
        }

        PathData data;
        while ((data = pathBuilder.first()) != null) {
            path.add(data.flatten());
        }

        paintPath(path, 0);
    }

    @Override
    public void endMarkedContent() {
        PathData last = pathBuilder.last();

        if (last == null) {
            return;
        }

        // Unlike the other operators, each pending segment is stroked on its own rather than
        // merged; an empty list draws nothing.
        last.reset();

        PathData data;
        while ((data = pathBuilder.first()) != null) {
            strokePath(data);
        }
    }

    @Override
    public void beginTransparencyGroup() {
        PathData path = SystemArray.createPath(mode);
        // Expects at least one pending segment, since last() is used without a null check.
        pathBuilder.last().reset();

        PathData data;
        while ((data = pathBuilder.first()) != null) {
            path.add(data.flatten());
        }

        try {
            // painting is true only during the combined fill and stroke, and the finally block
            // clears it even if either call throws; subclass hooks may read it.
            painting = true;

            // Uses fill mode 1; endTransparencyGroup and flushBuffer use 0, and endLayer uses 1.
            fillPath(path, 1);
            strokePath(path);
        } finally {
            painting = false;
        }
    }

    protected boolean painting;

    @Override
    public void endTransparencyGroup() {
        PathData path = SystemArray.createPath(mode);
        pathBuilder.last().reset();

        PathData data;
        while ((data = pathBuilder.first()) != null) {
            path.add(data.flatten());
        }

        try {
            painting = true;

            fillPath(path, 0);
            strokePath(path);
        } finally {
            painting = false;
        }
    }

    @Override
    public void beginLayer() {
        pathBuilder.clear();
    }

    @Override
    public void endLayer() {
        PathData path = SystemArray.createPath(mode);

        PathData data;
        while ((data = pathBuilder.first()) != null) {
            path.add(data.flatten());
        }

        try {
            painting = true;

            fillPath(path, 1);
            strokePath(path);
        } finally {
            painting = false;
        }
    }

    @Override
    public void flushBuffer() {
        PathData path = SystemArray.createPath(mode);

        PathData data;
        while ((data = pathBuilder.first()) != null) {
            path.add(data.flatten());
        }

        try {
            painting = true;

            fillPath(path, 0);
            strokePath(path);
        } finally {
            painting = false;
        }
    }

    @Override
    public void setAntiAlias(boolean on) {
        PathData path = SystemArray.createPath(mode);
        boolean dirty = pathBuilder.size() > 0;

        PathData data;
        while ((data = pathBuilder.first()) != null) {
            path.add(data.flatten());
        }

        // Only when on is true does the merged path get clipMode before the mode-1 fill.
        if (on) {
            path.setClipMode(clipMode);
        }

        fillPath(path, 1);

        path.reset();
    }

    @Override
    public void resetClip() {
        PathData path = SystemArray.createPath(mode);

        PathData data;
        while ((data = pathBuilder.first()) != null) {
            path.add(data.flatten());
        }

        // Stroke-only operator: the merged segments are not filled.
        strokePath(path);
    }

    /**
     * Requires the presenter's getFill() value, otherwise it throws InitializationException. It
     * builds a StrokeContext from that value, getX() and the render order, then passes the
     * flattened path with the current descriptor to the abstract overload; a null flatten result
     * draws nothing.
     */
    public void strokePath(PathData path) {
        if (getFontInfo().getFill() == null) {
            throw new InitializationException("Fatal: StrokingColor is not defined");
        }

        StrokeContext context = SystemArray.createStrokeContext(getFontInfo().getFill(), getFontInfo().getX(),
                getRenderOrder(), this);
        PathData otherData = path.flatten();

        if (otherData != null) {
            otherData.setDescriptor(getFontInfo().getDescriptor());
            strokePath(context, otherData);
        }
    }

    protected abstract void strokePath(StrokeContext strokeContext, PathData otherData);

    protected void paintPath(PathData path, int clipMode) {
        // Null paths are skipped; the path goes to renderPath unflattened, with the given mode.
        PathData otherData = path;

        if (otherData != null) {
            renderPath(otherData, clipMode);
        }
    }

    protected void fillPath(PathData path, int clipMode) {
        // The context is built from the presenter's getStroke() and getY(). The flattened path
        // gets the descriptor and fill mode, and is reset after the subclass fill along with the
        // original; the context is disposed in finally even if the subclass throws.
        FillContext context = SystemArray.createFillContext(getFontInfo().getStroke(),
                getFontInfo().getY(), getRenderOrder(), this);
        try {
            PathData otherData = path.flatten();

            if (otherData != null) {
                otherData.setDescriptor(getFontInfo().getDescriptor());
                otherData.setFillMode(clipMode);
                fillPath(context, otherData);
                otherData.reset();
            }

            path.reset();
        } finally {
            if (context != null) {
                context.dispose();
            }
        }
    }

    protected void log(String value) {
        // With no logger set, the message is dropped.
        if (logger != null) {
            logger.write(value);
        }
    }

    protected abstract void fillPath(FillContext fillContext, PathData otherData);

    protected abstract void buildGlyphOutline(GlyphRun glyphs, PathData[] outlines);

    @Override
    public void drawGlyphs(GlyphRun glyphs) {
        // This one-element array is an out parameter filled by the subclass; it may stay null, in
        // which case the pen path is left unchanged.
        PathData[] outlines = {null};
        buildGlyphOutline(glyphs, outlines);
        PathData outline = outlines[0];

        // render modes from 4 upward also keep the outline in the pen path
        if (getColorParams().getRenderMode() >= 4 && outline != null && !outline.isEmpty()) {
            getFontInfo().getPen().add(outline);
        }
    }

    protected abstract void renderPath(PathData otherData, int clipMode);

    @Override
    public void rectangle(float x, float y, float w, float h) {
        // For example, (10, 20, 30, 40) starts a segment at (10, 20) and adds (40, 20), (40, 60)
        // and (10, 60); beginMarkedContent then resets that segment.
        lineTo(x, y);

        PathData data = getImageData();

        data.lineTo(x + w, y);
        data.lineTo(x + w, y + h);
        data.lineTo(x, y + h);

        beginMarkedContent();
    }

    @Override
    public void fillClip() {
        // Renders the accumulated glyph outlines with mode 1 and then clears both color lists; the
        // pen path itself is not cleared here.
        if (!getFontInfo().getPen().isEmpty()) {
            paintPath(getFontInfo().getPen(), 1);
        }

        getColorParams().getForeground().reset();
        getColorParams().getBackground().reset();
    }

    @Override
    public void closePath() {
    }

    @Override
    public abstract void dispose();

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        Matrix2 m = SystemArray.createMatrix(x1, y1, x2, y2, x3, y3, getRenderOrder());
        // The same matrix goes into both the foreground and background lists, so the two lists
        // keep the same length.
        getColorParams().getForeground().add(m);
        getColorParams().getBackground().add(m);
    }

    @Override
    public abstract void applyTransform(GraphicsRecorder destination);

    @Override
    public void moveTo(float x, float y) {
        Matrix2 m = SystemArray.createMatrix(getRenderOrder());
        // The new matrix is assigned from the background list, then translated by (x, y).
        m.assign(getColorParams().getBackground(), 1);
        m.translate(x, y);

        getColorParams().getForeground().add(m);
        getColorParams().getBackground().add(m);
    }

    @Override
    public abstract void moveToRelative(float x, float y);

    @Override
    public abstract void setBrush(DecodedImage brush);

    protected double transformLength(double length) {
        float x = 0;
        float y = 0;
        final float[] newX = new float[1];
        final float[] newY = new float[1];
        // Maps the vector (length, 0) through the descriptor and returns its length; for example,
        // under a uniform scale of 2, length 3 maps to (6, 0) and gives 6.
        getFontInfo().getDescriptor().transformPoint((float) length, y, newX, newY);
        x = newX[0];
        y = newY[0];

        return Math.sqrt(x * x + y * y);
    }

    /**
     * Starts null; setFillMode adds to it, so setClipPaths must supply a list first.
     */
    private ObjectList<Matrix2> clipPaths;

    @Override
    public final ObjectList<Matrix2> getClipPaths() {
        return clipPaths;
    }

    @Override
    public final void setClipPaths(ObjectList<Matrix2> value) {
        clipPaths = value;
    }

    @Override
    public void setFillMode() {
        // Marks the presenter visible and records its current descriptor in clipPaths.
        getFontInfo().setVisible(true);
        getClipPaths().add(getFontInfo().getDescriptor());
    }

    @Override
    public void flushGraphics() {
    }

    @Override
    public void resetColors() {
        getColorParams().getForeground().reset();
        getColorParams().getBackground().reset();
    }

    private TaskLogger logger;

    @Override
    public EventHandlerList<TaskLogger> getListeners() {
        return listeners;
    }

    public final GroupRenderer.GroupOptions createGroupOptions(PdfDictionary2 groupDict) {
        // A null dictionary gives null; otherwise the options reflect the S and TR entries.
        GroupRenderer.GroupOptions options = null;
        if (groupDict != null) {
            options = new GroupRenderer.GroupOptions();

            // If S is present the mask is enabled; S /Luminosity also turns on luminosity mode and
            // reads TR.
            if (groupDict.containsKey("S")) {
                options.setMaskEnabled(true);
                if ("Luminosity".equals(groupDict.get("S").asName().toString())) {
                    options.setLuminosityMode(true);

                    if (groupDict.containsKey("TR")) {
                        PdfObject tr = groupDict.get("TR");
                        if (tr.isName() && "Identity".equals(tr.asName().getValue())) {
                            // identity transfer: no function is set
                        } else {
                            // A function-typed TR is built via createArray from its reference, and
                            // any other non-identity TR via createFunction; either way it is
                            // wrapped to map a Double through evaluate.
                            if (tr.isFunction()) {
                                final PdfFunction function = PdfObjectFactory.createArray(tr.getReference());

                                options.setTransferFunction(new DeferredFunction<Double, Double>() {
                                    @Override
                                    public Double evaluate(Double parameter) {
                                        return function.evaluate(parameter.doubleValue());
                                    }
                                });
                            } else {
                                final PdfFunction function = PdfObjectFactory.createFunction(tr.getObject());
                                options.setTransferFunction(new DeferredFunction<Double, Double>() {
                                    @Override
                                    public Double evaluate(Double parameter) {
                                        return function.evaluate(parameter.doubleValue());
                                    }
                                });
                            }
                        }
                    }
                }

                // For example, S /Alpha gives mask on, luminosity off and opaque on, while S
                // /Luminosity gives mask on, luminosity on and opaque off.
                options.setMaskOpaque("Alpha".equals(groupDict.get("S").asName().toString()));
            }
        }

        return options;
    }
}
