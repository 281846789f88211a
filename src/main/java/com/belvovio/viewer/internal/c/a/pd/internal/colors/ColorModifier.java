package com.belvovio.viewer.internal.c.a.pd.internal.colors;

import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.ColorOperation;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderContext;

/**
 * Provides base functionality for all color compositors.
 */
public abstract class ColorModifier implements Color2 {

    /**
     * Applies color changes to the resolved color.
     *
     * @param context The context instance.
     * @param operation The adjustment which is specific to the current instance.
     * @return A new color structure containing the resolved color.
     */
    public DrColor apply(RenderContext context, ColorOperation operation) {
        // The base colour is resolved first, and every transformation then works on that result.
        DrColor source = resolveColor(context);
        DrColor result = applyChain(source, operation);
        return result;
    }

    /**
     * Creates a new copy of the current color instance.
     *
     * @return Copy of the current color instance.
     */
    public abstract Color2 copy();

    /**
     * Does nothing in current implementation.
     */
    public void setNext(Color2 next) {
        // Implementation does nothing
    }

    /**
     * Does transformations one by one for passed {@code color}
     * using {@code operation} and {@link #getModifiers()}.
     *
     * @param color MSO color from source.
     * @return Color with {@code operation} and {@link #getModifiers()}
     * transformations.
     */
    private DrColor applyChain(DrColor color, ColorOperation operation) {
        DrColor result = color;

        // The instance's own modifiers run first, in list order.
        for (ColorOperation modifier : getModifiers())
            result = modifier.apply(result);

        // The caller's operation runs last, on top of the modifier chain. A null operation means
        // none is applied.
        if (operation != null)
            result = operation.apply(result);

        return result;
    }

    /**
     * When overridden in a derived classed, sets resulting source color for transformations.
     *
     * @param context The context instance.
     * @return The parsed value from source.
     */
    protected abstract DrColor resolveColor(RenderContext context);

    /**
     * Gives the target copies of all modifiers of this instance.
     */
    protected void copyModifiersInto(ColorModifier target) {
        // Each operation is copied, so later changes to the target's list or operations do not
        // affect this instance.
        GenericList<ColorOperation> copies = new GenericList<ColorOperation>(getModifiers().size());
        for (ColorOperation op : getModifiers())
            copies.addItem(op.copy());
        target.setModifiers(copies);
    }

    /**
     * List of transformation operation that are applied to the source color, sequentially.
     */
    private GenericList<ColorOperation> modifierList;
    public GenericList<ColorOperation> getModifiers() {
        // Created on first access, so callers never receive null.
        if (modifierList == null)
            modifierList = new GenericList<ColorOperation>();
        return modifierList;
    }
    public void setModifiers(GenericList<ColorOperation> value) {
        modifierList = value;
    }
}
