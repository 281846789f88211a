/*
 * Brush that fills with an image, limited to the part of the image bounds that falls inside a
 * destination rectangle. The public constructors fill in defaults (wrap mode 0, a large rectangle
 * anchored at the origin, a new ImageAttributes2) and all end in the private four-argument
 * constructor, which checks the arguments, stores the overlap as the bounds and keeps the wrap
 * mode as the compositing mode. The image is disposed when managed resources are released.
 */
package com.belvovio.viewer.internal.pdf.internal.drawing.brushes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/*Encapsulates a Brush2 that uses an image to fill the interior of a shape.*/
@MarkerAttribute
public final class TextureBrush extends BrushBase {
    private final RectangleF2 bounds = new RectangleF2();

    private FloatValue image;
    private ImageAttributes2 imageAttributes;

    public TextureBrush(FloatValue image) {
        this(image, 0);
    }

    public TextureBrush(FloatValue image, int wrapMode) {
        // With this rectangle the overlap keeps whatever part of the image bounds lies inside it.
        this(image, wrapMode, new RectangleF2(0.0F, 0.0F, 2.1474836E09F, 2.1474836E09F));
    }

    public TextureBrush(FloatValue image, int wrapMode, RectangleF2 dstRect) {
        this(image, dstRect, wrapMode, new ImageAttributes2());
    }

    public TextureBrush(FloatValue image, int wrapMode, Rectangle2 dstRect) {
        this(image, wrapMode, RectangleF2.to_RectangleF(dstRect));
    }

    public TextureBrush(FloatValue image, RectangleF2 dstRect) {
        this(image, 0, dstRect);
    }

    public TextureBrush(FloatValue image, RectangleF2 dstRect, ImageAttributes2 imageAttrs) {
        this(image, dstRect, 0, imageAttrs);
    }

    public TextureBrush(FloatValue image, Rectangle2 dstRect) {
        this(image, RectangleF2.to_RectangleF(dstRect));
    }

    public TextureBrush(FloatValue image, Rectangle2 dstRect, ImageAttributes2 imageAttrs) {
        this(image, RectangleF2.to_RectangleF(dstRect), imageAttrs);
    }

    private TextureBrush(PathBatch image, StrokeStyle2 dstRect) {
    }

    /**
     * The parameter order differs from the public (image, wrapMode, RectangleF2) form, which lets
     * both overloads exist side by side.
     */
    private TextureBrush(FloatValue image, RectangleF2 dstRect, int wrapMode, ImageAttributes2 imageAttrs) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (imageAttrs == null) {
            throw new ArgumentNullException("imageAttributes");
        }

        // For image bounds (0,0,100,50) and a destination (80,40,50,50) the overlap is
        // (80,40,20,10); a rectangle that only touches or misses the image gives a zero side and
        // is refused.
        RectangleF2 bounds = RectangleF2.intersect(RectangleF2.to_RectangleF(image.getBounds()), dstRect);
        if ((bounds.getWidth() == 0) || (bounds.getHeight() == 0)) {
            throw new ArgumentException("The destination rectangle does not intersect the image rectangle");
        }

        this.image = image;
        // The local rectangle named bounds shadows the field, hence this.bounds as the copy
        // target.
        bounds.CloneTo(this.bounds);
        this.imageAttributes = imageAttrs;
        setCompositingMode(wrapMode);
    }

    public FloatValue getImage() {
        return image;
    }

    public ImageAttributes2 getImageAttributes() {
        return imageAttributes;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    @Override
    protected void releaseManagedResources() {
        // The image is disposed before the base class releases its own resources.
        if (image != null) {
            image.dispose();
        }

        super.releaseManagedResources();
    }
}
