/*
 * Keeps a node's colour, state and size metrics, and tells whether two nodes render alike. A node
 * starts in state 1, black, with its own metrics object, which getMetrics and getSizeInfo both
 * return.
 */
package com.belvovio.viewer.internal.shapes;

class ContentNode extends ShapeBase {
    private ShapeNode source;
    private ConfigurationSettings metrics;

    ContentNode(ShapeNode source) {
        state = 1;
        this.source = source;
        color = ArgbColor.black();
        metrics = new ConfigurationSettings();
    }

    @Override
    public Renderable getStyle() {
        return null;
    }

    @Override
    void applyLayout() {
        if (!isActive())
            return;

        // Active nodes in state 1 or 2 have their current colour replaced by its grayscale form.
        if (getState() == 2 || getState() == 1) {
            setColor(StackMath.toGrayscale(getColor()));
        } else if (getState() == 3) {
        }
    }

    ConfigurationSettings getMetrics() {
        return metrics;
    }

    @Override
    public CellValueAccessor getSizeInfo() {
        return metrics;
    }

    double getRatio() {
        if (getState() == 0)
            return 0;

        return metrics.getDoubleValue();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int value) {
        state = value;
    }

    void updateFrom(ArgbColor c) {
        // A new colour is taken in state 1, or when the node is flagged and its state is non-zero.
        if (state == 1 ||
                (isFlagged() && getState() != 0)) {
            setColor(c);
        }
    }

    public boolean isSameAs(ContentNode m) {
        // Two disabled nodes count as equal whatever their other fields; two enabled nodes must
        // also match in state, both size values and colour.
        if (isEnabled() != m.isEnabled()) {
            return false;
        } else if (isEnabled() && m.isEnabled()) {
            if (getState() != m.getState())
                return false;

            if (getSizeInfo().getIntValue() != m.getSizeInfo().getIntValue())
                return false;

            if (!getColor().equals(m.getColor()))
                return false;

            if (getSizeInfo().getDoubleValue() != m.getSizeInfo().getDoubleValue())
                return false;
        }

        return true;
    }
}
