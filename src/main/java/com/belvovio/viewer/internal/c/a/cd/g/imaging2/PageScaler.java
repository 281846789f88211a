/*
 * Graphics state for a page that derives its scale factors from either a FileHeader or a
 * MetafileHeader source, and throws if the source is neither. It keeps a mode number, size, gauge,
 * origin, inset and a content flag. createBaseTransform uses these to build the base Matrix2,
 * either a fixed scale with the Y axis flipped or a fit of size to gauge. The constructor ends by
 * calling reset, which sets the mode to 1 and fills in defaults through the setters. Several
 * simple accessors store values in fields whose names differ from the setter names.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imaging2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.core.engine.cad.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;
import com.belvovio.viewer.internal.core.engine.cad.graphics.metafile.MetafileHeader;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.engine.cad.graphics.pathing.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class PageScaler extends GraphicsState {
    /**
     * Ratio of header end size to header start size for a FileHeader. For a MetafileHeader it is
     * 1/k, with k being the dimension height divided by 25.4.
     */
    private final float scaleX;
    private final float scaleY;
    /**
     * Set only from a FileHeader. The metafile path leaves it at its default of 0.
     */
    private float unitsPerCharacter;
    private float unitsPerMm;
    private final float dotsPerMmX;
    private final float dotsPerMmY;
    /**
     * Read through getMode and chooses the branch in createBaseTransform. Reset sets it to 1, the
     * identity case.
     */
    private int zoomFactor;
    private IntDimension size = new IntDimension();
    /**
     * Target extent. A component equal to 1 makes createBaseTransform use the matching size
     * component instead.
     */
    private IntDimension gauge = new IntDimension();
    private IntPoint orgin = new IntPoint();
    private IntPoint inset = new IntPoint();
    /**
     * In mode 7, chooses between a fixed scale and fitting size to gauge.
     */
    private boolean content;
    private int submode;
    private int rotation;
    private FloatPoint offset = new FloatPoint();
    private int winding;
    private int orientation;
    private int zoomLevel;
    private int primary;

    /**
     * Both a failed cast and a header of an unknown type end in ImageFormatException.
     */
    public PageScaler(CopyableObject source, GraphicsState.ChangeListener listener) {
        super(listener);
        FileHeader dxfHeader = TypeHelper.tryCast(source, FileHeader.class);
        if (dxfHeader != null) {
            // Integer dimensions are cast to float before dividing, so the ratio keeps its
            // fraction.
            this.scaleX = (float) dxfHeader.getHeaderEnd().getWidth() / dxfHeader.getHeaderStart().getWidth();
            this.scaleY = (float) dxfHeader.getHeaderEnd().getHeight() / dxfHeader.getHeaderStart().getHeight();
            this.unitsPerCharacter = (float) dxfHeader.getPaletteB().getWidth() / dxfHeader.getPaletteA().getWidth();
            this.unitsPerMm = (float) dxfHeader.getPaletteB().getHeight() / dxfHeader.getPaletteA().getHeight();
            this.dotsPerMmX = dxfHeader.getPaletteB().getWidth() / 25.4f / dxfHeader.getPaletteA().getWidth();
            this.dotsPerMmY = dxfHeader.getPaletteB().getHeight() / 25.4f / dxfHeader.getPaletteA().getHeight();
        } else {
            MetafileHeader wmfHeader = TypeHelper.tryCast(source, MetafileHeader.class);
            if (wmfHeader == null) {
                throw new ImageFormatException("Read header error!");
            }
            // Example: a dimension height of 254 gives k = 10, so both scales become 0.1. Both
            // dots-per-mm fields take the raw height.
            float k = wmfHeader.getDimensions().getHeight() / 25.4f;
            this.scaleX = 1.0f / k;
            this.scaleY = 1.0f / k;
            this.dotsPerMmX = wmfHeader.getDimensions().getHeight();
            this.dotsPerMmY = wmfHeader.getDimensions().getHeight();
        }
        // Called after the scale fields are set, so any state it restores starts from a built
        // object.
        reset();
    }

    public void setBackgroundColor(int color) {
        this.submode = color;
    }

    public void setDpi(int dpi) {
        this.rotation = dpi;
    }

    @Override
    public int getLineCap() {
        return this.winding;
    }

    @Override
    public void setLineCap(int lineCap) {
        this.winding = lineCap;
    }

    public void setQuality(int quality) {
        this.orientation = quality;
    }

    public void setAlignment(int alignment) {
        this.zoomLevel = alignment;
    }

    @Override
    public int getOpacity() {
        return this.primary;
    }

    @Override
    public void setOpacity(int opacity) {
        this.primary = opacity;
    }

    public int getMode() {
        return this.zoomFactor;
    }

    /**
     * Modes 2 to 6 and mode 7 without content apply a uniform scale with Y negated, prepended to
     * the identity. Mode 1 leaves the identity, and any other mode throws NotSupportedException2.
     */
    @Override
    protected Matrix2 createBaseTransform() {
        Matrix2 matrix = new Matrix2();
        switch (getMode()) {
            case 1:
                break;
            case 2:
                matrix.scale(0.28346458077430725d, -0.28346458077430725d, MatrixOrder.Prepend);
                break;
            case 3:
                matrix.scale(0.028346456587314606d, -0.028346456587314606d, MatrixOrder.Prepend);
                break;
            case 4:
                matrix.scale(0.7199999690055847d, -0.7199999690055847d, MatrixOrder.Prepend);
                break;
            case 5:
                matrix.scale(0.07200000435113907d, -0.07200000435113907d, MatrixOrder.Prepend);
                break;
            case 6:
                matrix.scale(0.05000000074505806d, -0.05000000074505806d, MatrixOrder.Prepend);
                break;
            case 7:
                if (!this.content) {
                    matrix.scale(0.28346458077430725d, -0.28346458077430725d, MatrixOrder.Prepend);
                    break;
                } else {
                    // Both extents are first made equal in magnitude, to the smaller absolute
                    // side, with their signs kept.
                    FloatDimension fit = fitSize(this.size.copy()).copy();
                    float dx = this.gauge.getWidth() == 1 ? (float) this.size.getWidth() : (float) this.gauge.getWidth();
                    float dy = this.gauge.getHeight() == 1 ? (float) this.size.getHeight() : (float) this.gauge.getHeight();
                    // Example: size (100, -50) fits to (50, -50). With gauge (1, 1), dx = 100 and
                    // dy = -50, so sx = 2 and sy = 1. A zero fitted side gives a scale of 0 rather
                    // than a division by zero.
                    float sx = fit.getWidth() == 0.0F ? 0.0F : dx / fit.getWidth();
                    float sy = fit.getHeight() == 0.0F ? 0.0F : dy / fit.getHeight();
                    // Origin is scaled and negated, then the inset is added. With origin (10, 0),
                    // inset (5, 0) and sx = 2, the x translation is -15.
                    matrix.translate((((float) (-this.orgin.getX())) * sx) + ((float) this.inset.getX()), (((float) (-this.orgin.getY())) * sy) + ((float) this.inset.getY()), MatrixOrder.Prepend);
                    matrix.scale((double) sx, (double) sy, MatrixOrder.Prepend);
                    break;
                }
            case 8:
                float dx2 = this.gauge.getWidth() == 1 ? (float) this.size.getWidth() : (float) this.gauge.getWidth();
                float dy2 = this.gauge.getHeight() == 1 ? (float) this.size.getHeight() : (float) this.gauge.getHeight();
                // Mode 8 scales gauge by size per axis without equalising. Gauge (200, 100) over
                // size (100, 50) gives sx = sy = 2, and the default 1x1 gauge gives a scale of 1.
                float sx2 = this.size.getWidth() == 0 ? 0.0F : dx2 / ((float) this.size.getWidth());
                float sy2 = this.size.getHeight() == 0 ? 0.0F : dy2 / ((float) this.size.getHeight());
                matrix.translate((((float) (-this.orgin.getX())) * sx2) + ((float) this.inset.getX()), (((float) (-this.orgin.getY())) * sy2) + ((float) this.inset.getY()), MatrixOrder.Prepend);
                matrix.scale((double) sx2, (double) sy2, MatrixOrder.Prepend);
                break;
            default:
                throw new NotSupportedException2();
        }
        return matrix;
    }

    @Override
    protected void reset() {
        // Base state is reset first, then this class's defaults are applied on top.
        super.reset();
        this.zoomFactor = 1;
        // A 1x1 size and gauge means that, in modes 7 and 8, gauge falls back to size and the
        // scale comes out as 1.
        this.size = new IntDimension(1, 1);
        this.gauge = new IntDimension(1, 1);
        this.orgin = new IntPoint(0, 0);
        this.inset = new IntPoint(0, 0);
        this.content = false;
        setDpi(2);
        setBackgroundColor(16777215);
        setAlignment(ArgbColor.presetColor35().toArgb());
        setQuality(13);
        setLineCap(0);
        setOpacity(1);
        // The current point goes back to the origin, as a 2D Vector3.
        setCurrentPoint(new Vector3(0.0, 0.0));
    }

    /**
     * Example: (100, -50) gives (50, -50). A zero side makes the smaller magnitude 0, so both
     * results are 0.
     */
    private static FloatDimension fitSize(IntDimension size) {
        float ax = MathOps.abs(size.getWidth());
        float ay = MathOps.abs(size.getHeight());
        float scaleAbs = ax < ay ? ax : ay;
        return new FloatDimension(MathOps.sign(size.getWidth()) * scaleAbs, MathOps.sign(size.getHeight()) * scaleAbs);
    }
}
