/*
 * Wraps a ShapeBase in an ElementLayout built on the source's model, with a SeriesLabelText over
 * that same model, and keeps the source for getSource.
 */
package com.belvovio.viewer.internal.shapes3;

class SourceWrapper extends ElementLayout {
    public SourceWrapper(ShapeBase source) {
        super(source.getModel(), new SeriesLabelText(source.getModel()));
        setSource(source);
    }

    final ShapeBase getSource() {
        return source;
    }

    final void setSource(ShapeBase value) {
        source = value;
    }

    private ShapeBase source;
}
