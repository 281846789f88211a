/*
 * Places an image from a byte stream into a cell-sized area when rendering a text run. With an
 * empty viewport the whole image is scaled to the cell. Otherwise the image is clipped to the
 * viewport and mapped onto the cell through a translated outer group and a scaled inner group.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.DpiUtil;
import com.belvovio.viewer.internal.pdf.content.FontFile;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.core.office.shapes.support.graphics.RenderGroup;
import com.belvovio.viewer.internal.core.office.shapes.support.graphics.UnitConverter;
import com.belvovio.viewer.internal.core.office.shapes.system.runtime.drawing.Canvas2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.core.office.shapes.system.runtime.io.ByteStream;

class ShapeDrawer4 extends OffsetRenderer {
    public ShapeDrawer4(ByteStream brush, RectangleF2 viewport, TextSize cellSize) {
        this.viewport = viewport;
        // offsetX takes the cell height and offsetY the cell width, and spacing equals offsetX.
        this.offsetX = cellSize.getHeight();
        this.offsetY = cellSize.getWidth();
        this.spacing = this.offsetX;
        this.brush = brush;
        this.cellSize = cellSize;
    }

    @Override
    public void render(RenderGroup group, PointF2 position) throws Exception {
        Matrix2 matrix;
        // The origin is shifted up by the cell height, so the given position is the cell's
        // bottom-left corner.
        PointF2 origin = new PointF2(position.getX(), position.getY() - this.cellSize.getHeight());
        if (this.viewport.isEmpty()) {
            group.addElement(FontFile.load(origin, this.cellSize, this.brush));
        } else {
            Canvas2 image = Canvas2.fromStream(this.brush);

            try {
                // The image's pixel size is converted to points at the current DPI. The decoded
                // image is used only for these dimensions.
                float imageWidth = (float) UnitConverter.toPoints(image.getWidth(), DpiUtil.getDpi());
                float imageHeight = (float) UnitConverter.toPoints(image.getHeight(), DpiUtil.getDpi());

                PointF2 imageOrigin = new PointF2(0.0F, 0.0F);
                TextSize imageSize = new TextSize(imageWidth, imageHeight);
                FontFile imageFill = FontFile.load(imageOrigin, imageSize, this.brush);
                RenderGroup outerGroup = new RenderGroup();
                // The outer group only translates to the cell origin.
                matrix = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, origin.getX(), origin.getY());
                outerGroup.setTransform(matrix);
                // Clip to the viewport and map it onto the cell.
                RenderGroup clippedGroup = new RenderGroup();
                clippedGroup.setContent(PathElement.fromRectangle(this.viewport));
                matrix = new Matrix2();
                // The scale maps the viewport size onto the cell. For example, a 50 × 20 viewport
                // in a 100 × 40 cell gives 2 × 2.
                float scaleX = this.cellSize.getWidth() / this.viewport.getWidth();
                float scaleY = this.cellSize.getHeight() / this.viewport.getHeight();
                matrix.scale(scaleX, scaleY);
                // The negated viewport origin shifts the clipped region so that it starts at the
                // group origin.
                float shiftX = -this.viewport.getX();
                float shiftY = -this.viewport.getY();
                matrix.translate(shiftX, shiftY);
                clippedGroup.setTransform(matrix);
                clippedGroup.addElement(imageFill);
                outerGroup.addGroup(clippedGroup);
                group.addGroup(outerGroup);

            } finally {
                // The decoded image is disposed whether or not building the groups succeeds.
                if (image != null) {
                    image.dispose();
                }

            }

        }


    }

    private RectangleF2 viewport;
    private TextSize cellSize;
    private ByteStream brush;

}
