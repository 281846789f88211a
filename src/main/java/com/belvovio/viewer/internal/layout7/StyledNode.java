package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

/**
 * Creates a shape to represent the content of a node.
 */
final class StyledNode extends BaseRenderer {

    private ShapeOwner owner;

    /**
     * Initializes a new instance of {@link StyledNode}.
     */
    public StyledNode(ShapeOwner aShape, RenderContext5 aImportEngine) {
        super(aImportEngine);
        this.owner = aShape;
    }

    /**
     * Creates a shape for the specified content node.
     */
    @Override
    public final DrawingShape transform(DrawingShape aSource) throws Exception {
        DrawingShape result;
        if (this.getOptions().isDone()) {
            ShapeStyleStackMapping mapping = this.owner.getStyles();
            DrColor2 resolver = mapping.resolve(this.getOptions().getDocumentNode(), null);
            DrawingShape source = this.renderDefault(aSource);
            DrawingShape outElement = NodeHelper.render(getOptions(), source, toPixels(this.owner.getScaleFactor()), resolver, this.hasNoPages());
            result = outElement;
        } else {
            DrawingShape outElement = ShapeRenderer.render(aSource, this, getOptions().getHost());
            result = outElement;
        }

        return result;
    }

    /**
     * Gets the shape that owns this instance.
     */
    final ShapeOwner getOwner() {
        return owner;
    }
}
