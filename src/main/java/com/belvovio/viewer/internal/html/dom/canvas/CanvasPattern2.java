/*
 * Turns encoded image bytes and a repetition keyword into a texture brush for canvas drawing. The
 * keyword is trimmed and lower-cased once at construction. createBrush decodes the image again on
 * every call and picks a wrap mode from the keyword. For repeat-x and repeat-y it first tiles the
 * image along one axis into a bitmap the size of the owner renderer's computed bounds. The current
 * transform, which starts as a new Matrix2 and can be replaced directly or from an SVG matrix, is
 * applied to each brush created.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "CanvasPattern")
public class CanvasPattern2 extends DOMObject implements ICanvasPattern, IBrushFactory {
    /**
     * createBrush switches on a keyword's position in this list, so the order of these entries
     * fixes the case numbers; a keyword not in the list falls to the default case.
     */
    private static final NameIndex repeatModes = new NameIndex("repeat", "repeat-x", "repeat-y", "no-repeat");
    private byte[] imageData = null;
    private CanvasRenderer owner;
    private String repetition;
    private Matrix2 transform;

    public CanvasPattern2(CanvasRenderer owner, byte[] imageData, String repetition) {
        this.owner = owner;
        this.imageData = imageData;
        this.repetition = StringHelper.toLowerInvariant(StringHelper.trim(repetition));
        this.setTransformMatrix(new Matrix2());
    }

    @Override
    public Brush2 createBrush() {
        Brush2 brush = null;
        // The outer finally disposes this stream on every path, including the early return for an
        // unknown keyword.
        MemoryStream2 imageStream = new MemoryStream2(this.imageData);
        try {
            int wrapMode = 4;
            BitmapImage2 tmpImage;
            // Case 0 (repeat) uses wrap mode 0. Cases 1 and 2 build a pre-tiled bitmap and case 3
            // (no-repeat) decodes the image unchanged; all three use wrap mode 4.
            switch (repeatModes.indexOf(this.repetition)) {
                case 0:
                    tmpImage = new BitmapImage2(imageStream);
                    wrapMode = 0;
                    break;
                case 1:
                case 2:

                    BitmapImage2 source = new BitmapImage2(imageStream);

                    try {
                        wrapMode = 4;
                        boolean repeatX = StringHelper.areEqual(this.repetition, "repeat-x");
                        // The tiled bitmap is sized from the owner's bounds when the brush is
                        // created, not when the pattern was made.
                        Rectangle3 bounds = this.owner.computeBounds().toRectangle();

                        tmpImage = new BitmapImage2(bounds.getWidth(), bounds.getHeight());
                        Canvas2 graphics = Canvas2.fromImage(tmpImage);

                        try {
                            graphics.setInterpolationMode(2);
                            graphics.setPageScale(1.0F);
                            graphics.setSmoothingMode(4);
                            int current = 0;

                            // Tile the source image along one axis until the bounds are covered
                            while (true) {
                                // Copies are drawn with the other coordinate at 0, and the loop
                                // always draws at least once. Example: a 30 px wide source in a
                                // 100 px wide bitmap is drawn at x = 0, 30, 60 and 90, and the
                                // loop stops when the offset reaches 120.
                                graphics.drawImage(source, (repeatX ? new PointF2((float) current, 0.0F) : new PointF2(0.0F, (float) current)).toPoint());
                                current += repeatX ? source.getWidth() : source.getHeight();
                                if (current >= (repeatX ? tmpImage.getWidth() : tmpImage.getHeight())) {
                                    break;
                                }
                            }
                        } finally {
                            if (graphics != null) {
                                graphics.dispose();
                            }
                        }
                    } finally {
                        if (source != null) {
                            source.dispose();
                        }
                    }
                    break;
                case 3:
                    tmpImage = new BitmapImage2(imageStream);
                    wrapMode = 4;
                    break;
                // An unrecognised repetition keyword yields a null brush.
                default:
                    return brush;
            }

            // The decoded or tiled bitmap passes to the brush and is not disposed here; only the
            // tiling source and its graphics are released above.
            TextureBrush textureBrush = new TextureBrush(tmpImage);
            textureBrush.setTransform(this.getTransform());
            textureBrush.setWrapMode(wrapMode);
            brush = textureBrush;
            return brush;
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Matrix2 getTransform() {
        return this.transform;
    }

    @Override
    public void setTransformMatrix(Matrix2 value) {
        this.transform = value;
    }

    @Override
    public void setTransform(SVGMatrix transform) {
        this.setTransformMatrix(MatrixConverter.toInternalMatrix(transform.Matrix));
    }

}
