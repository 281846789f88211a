/*
 * Renders IMAGE entities from a raster file whose path comes from the matching image definition
 * object. The entity's U and V vectors set both orientation and size: their XY directions feed the
 * lookAt matrix, and their lengths scale source pixels into drawing units. projectCorner reuses
 * createImageBounds and createIdentityMatrix to place the insertion corner. getBoundaryPoints
 * turns an active clip boundary into a closed polygon.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.cad.entity.convert.CadImageEntityRenderer;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.bundled.engines.cd.core.system.DisposableResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.bundled.engines.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.bundled.engines.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ImageRenderer extends CadImageEntityRenderer {
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.IMAGE;
    }

    @Override
    protected Matrix4x4 createIdentityMatrix(CadEntityBase entity) {
        CadRasterImage rasterImage = (CadRasterImage) entity;

        // Only the X and Y components count and Z is dropped. For U = (3, 4) the length is 5, so
        // the normalized axis is (0.6, 0.8).
        double uLength = MathOps.sqrt(rasterImage.getUVector().getX() * rasterImage.getUVector().getX() + rasterImage.getUVector().getY() * rasterImage.getUVector().getY());
        Vector4 uNorm = new Vector4(rasterImage.getUVector().getX() / uLength, rasterImage.getUVector().getY() / uLength, 0);
        double vLength = MathOps.sqrt(rasterImage.getVVector().getX() * rasterImage.getVVector().getX() + rasterImage.getVVector().getY() * rasterImage.getVVector().getY());
        Vector4 vNorm = new Vector4(rasterImage.getVVector().getX() / vLength, rasterImage.getVVector().getY() / vLength, 0);
        // Only the unit directions reach lookAt. The vector lengths are applied separately in
        // createImageBounds.
        return Matrix4x4.lookAt(uNorm, vNorm);
    }

    @Override
    protected FloatDimension createImageBounds(CadEntityBase entity, Matrix4x4 matrix, CadLayoutRenderer renderer, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        CadRasterImage rasterImage = (CadRasterImage) entity;

        double uLength = MathOps.sqrt(rasterImage.getUVector().getX() * rasterImage.getUVector().getX() + rasterImage.getUVector().getY() * rasterImage.getUVector().getY());
        double vLength = MathOps.sqrt(rasterImage.getVVector().getX() * rasterImage.getVVector().getX() + rasterImage.getVVector().getY() * rasterImage.getVVector().getY());
        // Size is the pixel count times the length per pixel along each axis. For example, 640 by
        // 480 pixels with |U| = 0.5 and |V| = 0.25 gives 320 by 120. The matrix, renderer and
        // target sizes do not affect the result.
        return new FloatDimension((float)(sourceWidth * uLength), (float)(sourceHeight * vLength));
    }

    @Override
    protected ItemList<Vector3> getBoundaryPoints(CadEntityBase entity) {
        CadRasterImage rasterImage = (CadRasterImage) entity;
        // Clipping applies only when the clipping state is exactly 1 and at least one vertex is
        // stored. Otherwise null is returned and no clip polygon is produced.
        if (rasterImage.getClippingState() != 1 || rasterImage.getClipBoundaryVertexStore().size() <= 0) {
            return null;
        }

        ItemList<Vector3> vectors = new ItemList<Vector3>();
        // The finally block disposes the iterator when it implements DisposableResource, even if
        // casting a stored vertex fails.
        Iterator iterator = rasterImage.getClipBoundaryVertexStore().iterator();
        try {
            while (iterator.hasNext()) {
                Cad2DPoint corner = (Cad2DPoint) iterator.next();
                // Each 2D vertex becomes a Vector3 built from its X and Y only.
                vectors.addItem(new Vector3(corner.getX(), corner.getY()));
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, DisposableResource.class)) {
                ((DisposableResource) iterator).dispose();
            }
        }
        // complete area to closed shape
        vectors.addItem(new Vector3(((Cad2DPoint) rasterImage.getClipBoundaryVertexStore().get_Item(0)).getX(), ((Cad2DPoint) rasterImage.getClipBoundaryVertexStore().get_Item(0)).getY()));
        // For four stored corners the list holds five points, and the last repeats the first.
        return vectors;
    }

    @Override
    protected RasterBitmap loadEmbeddedImage(String path, CadEntityBase entity, CadLayoutRenderer renderer) {
        // The loaded image is cast to RasterBitmap, so a loader result of any other image type
        // raises ClassCastException here.
        BaseImage image = BaseImage.load(path);
        return (RasterBitmap) image;
    }

    @Override
    protected String getImagePath(CadEntityBase entity, CadImage image) {
        CadRasterImage rasterImage = (CadRasterImage) entity;
        // A path is produced only when bit 0 of the display flags is set and the entity names an
        // image definition. If either check fails, null is returned before the object scan.
        if ((rasterImage.getDisplayFlags() & 1) != 1 || Strings.isNullOrEmpty(rasterImage.getImageDefReference())) {
            return null;
        }

        // This is a linear scan of all drawing objects. The first IMAGEDEF whose handle equals the
        // entity's reference wins, and its file name goes through resolveImagePath together with
        // the drawing.
        for (CadBaseObject baseObject : image.getObjects()) {
            if (baseObject.getTypeName() == CadObjectTypeName.IMAGEDEF) {
                CadRasterImageDef imageDef = (CadRasterImageDef) baseObject;
                if (Strings.areEqual(imageDef.getObjectHandle(), rasterImage.getImageDefReference())) {
                    return resolveImagePath(imageDef.getFileName(), image);
                }
            }
        }
        // If no definition matches, the result is also null.
        return null;
    }

    @Override
    protected Vector4 projectCorner(CadEntityBase entity, CadLayoutRenderer renderer, FloatDimension sourceBounds, FloatDimension targetBounds, int sourceWidth, int sourceHeight, Matrix4x4 baseTransform, Matrix4x4 transform, float x, float y) {
        CadRasterImage rasterImage = (CadRasterImage) entity;
        // The rounded source width and height are passed as both the source and the target sizes.
        // The bounds therefore come out as rounded width × |U| and rounded height × |V|.
        FloatDimension bounds = createImageBounds(entity, transform, renderer, TypeHelper.roundTo(Float.valueOf(sourceBounds.getWidth()), 13), TypeHelper.roundTo(Float.valueOf(sourceBounds.getHeight()), 13), TypeHelper.roundTo(Float.valueOf(sourceBounds.getWidth()), 13), TypeHelper.roundTo(Float.valueOf(sourceBounds.getHeight()), 13)).copy();
        // Places the insertion-point corner using those scaled bounds and the current transform.
        Vector4 offset = projectBoundsCorner(rasterImage.getInsertionPoint(), bounds.getWidth(), bounds.getHeight(), transform);

        // correct the offset when the image axes differ from the drawing axes
        Matrix4x4 matrix = createIdentityMatrix(entity);
        // The third diagonal entry is forced to 1 before the check, so only the first two diagonal
        // entries decide whether the correction runs.
        matrix.getElements()[2][2] = 1;
        // The comparison is exact. Any lookAt result whose first or second diagonal entry differs
        // from 1 in any way applies the correction.
        if (matrix.getElements()[0][0] != 1 || matrix.getElements()[1][1] != 1) {

            // The point (0, rounded height − 1) is projected through the product of a translation
            // by (x, −y) and baseTransform.
            Vector4 pointOffset = makePoint(0, TypeHelper.roundTo(Float.valueOf(sourceBounds.getHeight() - 1), 13), Matrix4x4.multiply(Matrix4x4.translation(x, -y, 0), baseTransform));
            // The projected point is in source units, so it is rescaled by the target/source
            // ratio. With a target width of 200 and a source width of 100, its X shift is doubled
            // before it is subtracted.
            offset.setX(offset.getX() - pointOffset.getX() * targetBounds.getWidth() / sourceWidth);
            offset.setY(offset.getY() - pointOffset.getY() * targetBounds.getHeight() / sourceHeight);
        }

        return offset;
    }
}
