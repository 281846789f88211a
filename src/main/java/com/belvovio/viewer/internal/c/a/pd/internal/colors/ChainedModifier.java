package com.belvovio.viewer.internal.c.a.pd.internal.colors;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderContext;

/**
 * Contains inner color reference.
 */
public class ChainedModifier extends ColorModifier {
    /**
     * Gets a reference to the base color entry which becomes a source color for transformations.
     */
    private Color2 inner;

    /**
     * Returns the same color object based on inner color entry.
     *
     * @param context The context instance.
     * @return A new color structure containing the resolved color.
     */
    @Override
    protected DrColor resolveColor(RenderContext context) {
        // The inner colour is resolved with no extra operation; this instance's own modifiers are
        // applied afterwards by apply().
        if (getInner() != null) {
            return getInner().apply(context, null);
        }
        // With no inner colour, resolution yields the empty colour rather than failing.
        return DrColor.EMPTY;
    }

    /**
     * Creates a new chained modifier instance with the same inner color
     * and modifier list.
     *
     * @return Copy of the current color instance.
     */
    @Override
    public Color2 copy() {
        ChainedModifier result = new ChainedModifier();
        // The inner colour is copied as well, so the copy shares no chain entries with this
        // instance.
        if (getInner() != null) {
            result.setInner(getInner().copy());
        }
        copyModifiersInto(result);
        return result;
    }

    /**
     * Sets the beginning of the color entries chain which will be processed sequentially.
     * In this implementation, sets #getInner().
     *
     * @param next First color entry in the sequence.
     */
    @Override
    public void setNext(Color2 next) {
        // The next entry in the chain becomes the inner source colour.
        setInner(next);
    }

    public Color2 getInner() {
        return inner;
    }

    public void setInner(Color2 value) {
        inner = value;
    }
}
