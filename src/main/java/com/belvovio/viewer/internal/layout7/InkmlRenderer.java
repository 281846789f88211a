package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.layout7.internal.GeometryHelper;
import com.belvovio.viewer.internal.layout7.internal.InkmlDocument;
import com.belvovio.viewer.internal.layout7.internal.InkmlParser;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.ScaleFactor;
import com.belvovio.viewer.internal.layout7.internal.ShapeRenderer;

/**
 * Resolves reference content by rendering InkML markup into a shape drawing context. Measures the InkML document bounds and computes a scaling transformation to fit the content
 * into the target geometry area before invoking the shape renderer.
 */
final class InkmlRenderer implements ReferenceResolver2 {
    private SectionNode contentPart;

    /**
     * Stores the content part to be rendered.
     */
    public InkmlRenderer(SectionNode contentPart) {
        this.contentPart = contentPart;
    }

    /**
     * Resolves the content by checking if it is InkML, otherwise returning an empty shape after adding a warning.
     */
    @Override
    public final RenderContext2 resolve(RenderContext4 context) throws Exception {
        // The content type must match exactly. Anything else produces a warning and an empty shape
        // rather than an exception.
        if ("application/inkml+xml".equals(contentPart.getContent().getContentType())) {
            return renderInkml(context);
        }
        context.getContext().getWarnings().addWarning(0, 2, "Rendering of '{0}' content part is not supported", contentPart.getContent().getContentType());
        return new DrawingShape();
    }

    /**
     * Parses the InkML document, computes a scale transformation from the content bounds to the target geometry, and returns the rendered shape.
     */
    private RenderContext2 renderInkml(RenderContext4 context) throws Exception {
        Document3 stream;
        (stream = contentPart.getContent().openStream()).seek(0L, 0);
        InkmlDocument document = InkmlParser.parse(stream);
        Matrix3 matrix = computeScale(document, contentPart.getGeometry());
        ContextStack2 stack;
        (stack = context.getMetrics()).push(contentPart.getGeometry());
        try {
            float x = 1.0F;
            float y = 1.0F;
            ContextStack2 stackCopy = stack;
            // Both coordinates are 1.0, so their order in the call does not affect the result. The
            // hit-test transform is combined into the scale matrix before rendering.
            matrix.apply(stack.hitTest(y, x, true).getTransform(), 1);
            return ShapeRenderer.render(document, new ScaleFactor(1.0F), 12700, matrix);
        } finally {
            stack.pop();
        }
    }

    /**
     * Calculates a matrix that moves the content bounds to the origin and scales them to the host size, or to the geometry size when the host is smaller than 635 units.
     * Returns a default matrix when the geometry is smaller than one unit as well.
     */
    private Matrix3 computeScale(InkmlDocument document, ShapeGeometry geometry) {
        double width = ArchiveUtil.toDouble(contentPart.getHost().getWidth());
        double height = ArchiveUtil.toDouble(contentPart.getHost().getHeight());
        // The host size is used unless either side is below 635, and then the geometry size is
        // used. A geometry side below 1 returns a default matrix with no offset or scale set here.
        if (width < 635.0 || height < 635.0) {
            width = geometry.getWidth();
            height = geometry.getHeight();
            if (width < 1.0 || height < 1.0) {
                return new Matrix3();
            }
        }
        BoundsRect bounds;
        // The offsets negate the bounds' origin. For example, bounds at (200, 100) sized 400x200
        // fitted into 800x400 give offsets (-200, -100) and scale (2, 2).
        float offsetX = -(bounds = GeometryHelper.measure(document, 12700)).getX();
        float offsetY = -bounds.getY();
        // A zero-size bounds axis keeps a scale of 1, which avoids dividing by zero.
        float scaleX = bounds.getWidth() > 0.0F ? (float) (width / bounds.getWidth()) : 1.0F;
        float scaleY = bounds.getHeight() > 0.0F ? (float) (height / bounds.getHeight()) : 1.0F;
        Matrix3 matrix;
        (matrix = new Matrix3()).scale(scaleX, scaleY, 0);
        matrix.translate(offsetX, offsetY, 0);
        return matrix;
    }
}
