/*
 * Holds bevel width, height and depth in a ShapeBounds value of a lazy node, but builds that value
 * eagerly in the constructor. Getters return a sentinel (NaN for sizes, -1 for depth) when no
 * value is held. Each setter first calls resolveIfChanged with that same sentinel and the new
 * value, then writes the ShapeBounds and notifies the delegates in changeNotifier. assign copies
 * another bevel's data after resolving this one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;

/**
 * Determines how a 3-D shape becomes rounded.
 */
public class ShapeBevel extends LazyValueNode implements ResultCodes {

    final DelegateList<ChangeAction> changeNotifier = new DelegateList<ChangeAction>() {{
        ShapeBevel.this.changeListener = new ChangeAction() {
            @Override
            public void execute() {
                for (ChangeAction value : delegates) {
                    if (value != null)
                        value.execute();
                }
            }
        };
    }};

    private ChangeAction changeListener;

    ShapeBevel(Copyable owner, boolean bevel) {
        super(owner);
        ensureInitialized();
        setValue(new ShapeBounds(bevel));
    }

    @Override
    Object createValue() {
        // Any path that tries to create the value lazily fails here; the value must come from the
        // constructor.
        throw new NotSupportedException2("Can not create ShapeBevel object with lazy initialization, use instant constructor instead.");
    }

    final ShapeBounds getBevelData() {
        return (ShapeBounds) getValue();
    }

    @Override
    public final double getWidth() {
        if (hasValue())
            return getBevelData().getWidth();

        // NaN marks a missing width; setWidth passes the same sentinel to resolveIfChanged.
        return Double.NaN;
    }

    @Override
    public final void setWidth(double value) {
        resolveIfChanged(Double.NaN, value);

        if (hasValue()) {
            getBevelData().setWidth(value);
            notifyChanged();
        }
    }

    @Override
    public final double getHeight() {
        if (hasValue())
            return getBevelData().getHeight();

        return Double.NaN;
    }

    @Override
    public final void setHeight(double value) {
        resolveIfChanged(Double.NaN, value);

        if (hasValue()) {
            getBevelData().setHeight(value);
            notifyChanged();
        }
    }

    @Override
    public final int getDepth() {
        // Depth is read from the orientation field of ShapeBounds; -1 marks a missing value.
        if (hasValue())
            return getBevelData().getOrientation();

        return -1;
    }

    @Override
    public final void setDepth(int value) {
        resolveIfChanged(-1, value);

        if (hasValue()) {
            getBevelData().setOrientation(value);
            notifyChanged();
        }
    }

    final boolean isActive() {
        if (hasValue())
            return getBevelData().getSkipBounds();

        return false;
    }

    final void assign(ResultCodes value) {
        // Nothing is copied when neither node holds a value; otherwise resolve ensures this side
        // has data before copyFrom. The argument is cast to LazyValueNode, so it must be one.
        if (!hasValue() && !((LazyValueNode) value).hasValue())
            return;

        resolve();
        getBevelData().copyFrom(value);
    }

    private void notifyChanged() {
        ChangeAction action = changeListener;
        // The combined listener runs only when at least one delegate is registered.
        if (action != null && !changeNotifier.isEmpty())
            action.execute();
    }
}
