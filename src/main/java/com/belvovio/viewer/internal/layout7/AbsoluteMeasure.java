/*
 * A point layout whose node count is the inherited abs result for false; the constructor only
 * forwards its three arguments to the base class.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * AbstractPointLayout whose node count is {@code abs(false)}.
 */
final class AbsoluteMeasure extends AbstractPointLayout {

    public AbsoluteMeasure(ModelNavigator model, ListItem dataPoint, IteratorAttributes iterator) {
        super(model, dataPoint, iterator);
    }

    @Override
    public final int getNodeCount() {
        return abs(false);
    }

}
