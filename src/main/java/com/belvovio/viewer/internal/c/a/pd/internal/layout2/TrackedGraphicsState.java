/*
 * Wraps a presenter so that property changes can be observed. Getters forward straight to the
 * wrapped presenter. Each setter forwards the new value first and then calls notifyListeners with
 * a fixed property name, so listeners see the updated state when they read it. onStateChanged
 * refreshes the wrapped reference from the inner state, and deepClone wraps a clone of that inner
 * state in a new tracker.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Presenter;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.SoftMask;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.StyleInfo;

/**
 * Presenter which wraps graphics state and enables state change tracking
 */
public final class TrackedGraphicsState extends StatefulWrapper implements Presenter {
    /**
     * Typed view of the inner state held by the base wrapper. onStateChanged resets it so that
     * forwarding follows the current inner presenter.
     */
    private Presenter wrapped;

    /**
     * Creates wrapper over graphics state, specifying initial stack count
     *
     * @param count Initial stack count
     */
    public TrackedGraphicsState(int count) {
        // Starts from a new GraphicsState built with the given stack count.
        this(new GraphicsState(count));
    }

    /**
     * Creates wrapper over specified graphics state
     *
     * @param graphicsState Presenter to wrap
     */
    public TrackedGraphicsState(Presenter graphicsState) {
        // Both the base wrapper and this field start out with the same presenter.
        super(graphicsState);
        wrapped = graphicsState;
    }

    /**
     * Gets whether the state is inside an XForm
     */
    @Override
    public final boolean isVisible() {
        return wrapped.isVisible();
    }

    /**
     * Sets whether the state is inside an XForm
     *
     * @param value New value
     */
    @Override
    public final void setVisible(boolean value) {
        wrapped.setVisible(value);
        // The notification name is InsideXForm, matching the javadoc rather than the method name.
        // Listeners receive these strings, so renaming any of them changes what listeners see.
        notifyListeners("InsideXForm");
    }

    @Override
    public Matrix2 getDescriptor() {
        return wrapped.getDescriptor();
    }

    @Override
    public int getIndex() {
        return wrapped.getIndex();
    }

    @Override
    public void setIndex(int value) {
        wrapped.setIndex(value);
        // Event names are tied to the setters as written, not to the accessor names: setIndex
        // reports RenderingIntent, setCount BlendMode, setMode LineCap and setLevel LineJoin.
        notifyListeners("RenderingIntent");
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public void setCount(int value) {
        wrapped.setCount(value);
        notifyListeners("BlendMode");
    }

    @Override
    public int getMode() {
        return wrapped.getMode();
    }

    @Override
    public void setMode(int value) {
        wrapped.setMode(value);
        notifyListeners("LineCap");
    }

    @Override
    public int getLevel() {
        return wrapped.getLevel();
    }

    @Override
    public void setLevel(int value) {
        wrapped.setLevel(value);
        notifyListeners("LineJoin");
    }

    @Override
    public double getScale() {
        return wrapped.getScale();
    }

    @Override
    public void setScale(double value) {
        wrapped.setScale(value);
        notifyListeners("Flatness");
    }

    /**
     * Line dash pattern values
     */
    @Override
    public float[] getValues() {
        return wrapped.getValues();
    }

    @Override
    public void setValues(float[] value) {
        wrapped.setValues(value);
        notifyListeners("LineDashPattern");
    }

    @Override
    public float getWidth() {
        return wrapped.getWidth();
    }

    @Override
    public void setWidth(float value) {
        wrapped.setWidth(value);
        // setWidth reports MitterLimit and setHeight reports LineWidth, spelled as written.
        // Listeners that match on these strings depend on the exact text.
        notifyListeners("MitterLimit");
    }

    @Override
    public float getHeight() {
        return wrapped.getHeight();
    }

    @Override
    public void setHeight(float value) {
        wrapped.setHeight(value);
        notifyListeners("LineWidth");
    }

    @Override
    public float getX() {
        return wrapped.getX();
    }

    /**
     * Alpha changes are reported through setX and setY for stroking and non-stroking, and through
     * setLeft and setTop for the group variants.
     */
    @Override
    public void setX(float value) {
        wrapped.setX(value);
        notifyListeners("StrokingAlpha");
    }

    @Override
    public float getY() {
        return wrapped.getY();
    }

    @Override
    public void setY(float value) {
        wrapped.setY(value);
        notifyListeners("NonStrokingAlpha");
    }

    /**
     * Group stroking alpha
     */
    @Override
    public final float getLeft() {
        return wrapped.getLeft();
    }

    @Override
    public final void setLeft(float value) {
        wrapped.setLeft(value);
        notifyListeners("GroupStrokingAlpha");
    }

    @Override
    public final float getTop() {
        return wrapped.getTop();
    }

    @Override
    public final void setTop(float value) {
        wrapped.setTop(value);
        notifyListeners("GroupNonStrokingAlpha");
    }

    @Override
    public StyleInfo getStyle() {
        return wrapped.getStyle();
    }

    @Override
    public Pen getPen() {
        return wrapped.getPen();
    }

    /**
     * Text clipping path
     */
    @Override
    public void setPen(Pen value) {
        // A pen change is announced as TextClippingPath.
        wrapped.setPen(value);
        notifyListeners("TextClippingPath");
    }

    @Override
    public ResolvedColor getFill() {
        return wrapped.getFill();
    }

    @Override
    public void setFill(ResolvedColor value) {
        // setFill reports StrokingColor and setStroke reports NonstrokingColor. setClip and
        // setMask likewise report the stroking and non-stroking color spaces.
        wrapped.setFill(value);
        notifyListeners("StrokingColor");
    }

    @Override
    public ResolvedColor getStroke() {
        return wrapped.getStroke();
    }

    @Override
    public void setStroke(ResolvedColor value) {
        wrapped.setStroke(value);
        notifyListeners("NonstrokingColor");
    }

    @Override
    public ColorConverter2 getClip() {
        return wrapped.getClip();
    }

    @Override
    public void setClip(ColorConverter2 value) {
        wrapped.setClip(value);
        notifyListeners("StrokingColorSpace");
    }

    @Override
    public ColorConverter2 getMask() {
        return wrapped.getMask();
    }

    @Override
    public void setMask(ColorConverter2 value) {
        wrapped.setMask(value);
        notifyListeners("NonstrokingColorSpace");
    }

    @Override
    public SoftMask getFormat() {
        return wrapped.getFormat();
    }

    @Override
    public void setFormat(SoftMask value) {
        wrapped.setFormat(value);
        notifyListeners("SMask");
    }

    @Override
    public void reset() {
        // reset forwards without any notification, so listeners are not told about values it
        // changes.
        wrapped.reset();
    }

    @Override
    public Object deepClone() {
        // Clones the base wrapper's inner state, the same object that onStateChanged copies into
        // wrapped, and gives it a new tracker.
        Presenter clonedState = (Presenter) (getInner().deepClone());
        return new TrackedGraphicsState(clonedState);
    }

    /// <inheritdoc />
    @Override
    void onStateChanged() {
        // Re-reads the inner state into wrapped so every getter and setter forwards to it. The
        // cast throws if that inner object is not a Presenter.
        wrapped = (Presenter) (getInner());
    }
}
