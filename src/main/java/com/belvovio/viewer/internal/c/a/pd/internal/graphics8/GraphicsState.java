package com.belvovio.viewer.internal.c.a.pd.internal.graphics8;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * Graphics state class.
 */
class GraphicsState extends CloneableBase {

    ColorState colorState;

    float fontSize;

    int renderingMode;

    /**
     * Constructor for the graphic state class.
     */
    public GraphicsState() {
        colorState = new ColorState();
    }

    /**
     * Copy data from this GraphicsState to another GraphicsState.
     *
     * @param state as GraphicsState
     */
    public void copyTo(GraphicsState state) {
        // ColorState.copyTo copies Matrix2 references, so both states then share the same matrix
        // and fillColor objects.
        colorState.copyTo(state.colorState);
        state.fontSize = fontSize;
        state.renderingMode = renderingMode;
    }

    /**
     * Make a copy of this GraphicsState.
     *
     * @return GraphicsState.
     */
    public GraphicsState copy() {
        // Each copy gets its own ColorState instance. Only the Matrix2 objects inside it are
        // shared.
        GraphicsState state = new GraphicsState();
        copyTo(state);
        return state;
    }

    /**
     * Method Clone 
     * 
     * @see GraphicsState#copy.
     */
    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Method isEqualTo.
     *
     * @param state as GraphicsState
     * @return boolean.
     */
    private boolean isEqualTo(GraphicsState state) {
        return ObjectHelper.equals(state.colorState, colorState)
               && Float.compare(state.fontSize, fontSize) == 0
               && Float.compare(state.renderingMode, renderingMode) == 0;
    }

    /**
     * Method equals
     *
     * @param obj as Object
     * @return boolean.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument raises AssertionError before the null check
        // below can return false.
        assert(obj != null);
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof GraphicsState)) {
            return false;
        }
        return isEqualTo((GraphicsState)obj);
    }

    /**
     * Method areEqual
     *
     * @param a as GraphicsState
     * @param b as GraphicsState
     * @return boolean.
     */
    public static boolean areEqual(GraphicsState a, GraphicsState b) {
        // a must be non-null. b may be null, which returns false when assertions are disabled.
        return a.equals(b);
    }

    /**
     * Method hashCode
     *
     * @return int.
     */
    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(fontSize) + Float.floatToIntBits((float) renderingMode);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // Throws ClassCastException unless o is a GraphicsState.
        copyTo((GraphicsState) o);
    }
}
