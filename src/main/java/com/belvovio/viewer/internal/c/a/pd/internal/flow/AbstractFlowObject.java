package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;

/**
 * Represents Flow object
 */
public abstract class AbstractFlowObject extends InlineContainer {
    /**
     * Both values are kept as raw computed values, unconverted, so callers choose how to read
     * them.
     */
    protected ComputedValue firstProperty;
    protected ComputedValue secondProperty;

    /**
     * Initializes a new instance of the {@link AbstractFlowObject} class.
     *
     * @param parent the parent CSS value.
     */
    protected AbstractFlowObject(CssValue parent) {
        super(parent);
    }

    /**
     * Reads the properties from style.
     *
     * @param style the style node to read the properties from.
     */
    @Override
    public void readProperties(StyleNode style) {

        super.readProperties(style);
        // Filled only by readProperties; until it runs, both getters return null.
        firstProperty = style.getComputedValue(226);
        secondProperty = style.getComputedValue(252);
    }

    /**
     * Attaches this object.
     */
    @Override
    public void attach() {

        // Registration follows the base attach, so the registry receives an object whose base
        // state is already attached.
        super.attach();
        getLayoutContext().getRegistry().register(this);
    }

    /**
     * Detaches this object.
     */
    @Override
    public void detach() {

        getLayoutContext().getRegistry().unregister(this);
        super.detach();
    }

    public ComputedValue getFirstProperty() {
        return firstProperty;
    }

    public ComputedValue getSecondProperty() {
        return secondProperty;
    }
}
