/*
 * Describes one metafile frame in one of two shapes: the constructor fills rasterData when the
 * image reports isRaster(), reading it as an EmfMetafile, and vectorData otherwise, reading it as
 * a VectorImage. The getters choose between the two parts through isRaster(), and the is-
 * predicates compare the stored kind with either the MODE constants or MetafileType values. An
 * instance with neither part set makes the predicates and the size getters throw
 * ArgumentException3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.pdf.internal.wmf.EmfMetafile;
import com.belvovio.viewer.internal.pdf.internal.wmf.Image2;
import com.belvovio.viewer.internal.pdf.internal.wmf.VectorImage;
import com.belvovio.viewer.internal.c.a.pd.internal.metafiles.VectorMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public final class FrameInfo {
    /**
     * Values stored in rasterData.kind; isRaster accepts both, isMask only MODE_DOUBLE.
     */
    final static int MODE_SINGLE = 1;
    final static int MODE_DOUBLE = 2;

    RasterInfo rasterData;
    VectorInfo vectorData;

    FrameInfo(Image2 Metafile) {
        // The casts rely on raster images being EmfMetafile and all others VectorImage; any other
        // subclass fails with ClassCastException.
        if (Metafile.isRaster()) {
            EmfMetafile emfMetafile = (EmfMetafile) Metafile;
            rasterData = new RasterInfo();
            // Raster bounds are truncated by the int cast, so 10.7 becomes 10, while the vector
            // bounds below add 0.5 first, so 10.7 becomes 11.
            rasterData.height = (int) emfMetafile.getBounds().getHeight();
            rasterData.width = (int) emfMetafile.getBounds().getWidth();
            rasterData.x = (int) emfMetafile.getBounds().getMinX();
            rasterData.y = (int) emfMetafile.getBounds().getMinY();
            if (emfMetafile.isDual()) {
                rasterData.kind = MODE_DOUBLE;
            } else
                rasterData.kind = MODE_SINGLE;
            // Stride and data size come from the header's width and height, each doubled, not from
            // the bounds.
            rasterData.stride = emfMetafile.getHeader().getWidth() * 2;
            rasterData.horizontalResolution = emfMetafile.getResolution();
            rasterData.verticalResolution = emfMetafile.getResolution();
            rasterData.padding = 0;
            rasterData.alignment = 0;
            rasterData.format = emfMetafile.getHeader().getFormat();
            rasterData.dataSize = 2 * emfMetafile.getHeader().getHeight();
            rasterData.colorModel = new MetafileHeader(emfMetafile.getHeader());
        } else {
            vectorData = new VectorInfo();
            VectorImage wmfMetafile = (VectorImage) Metafile;
            VectorMetrics meta = wmfMetafile.getMetrics();
            vectorData.left = (int) (wmfMetafile.getLeft() + 0.5);
            vectorData.top = (int) (wmfMetafile.getTop() + 0.5);
            vectorData.width = (int) (wmfMetafile.getWidth() + 0.5);
            vectorData.height = (int) (wmfMetafile.getHeight() + 0.5);
            // The ratio of pixel size to reference size is multiplied by the float 25.4 widened to
            // double: a pixel width of 2000 over a reference width of 500 gives 4 * 25.4, about
            // 101.6.
            vectorData.horizontalResolution = (float) ((meta.pixelSize.getWidth() / meta.referenceSize.getWidth()) * 25.399999618530273);
            vectorData.verticalResolution = (float) ((meta.pixelSize.getHeight() / meta.referenceSize.getHeight()) * 25.399999618530273);
            // With kind set to EMF, a freshly built vector frame reports isVector and isMetafile
            // true, and isEmfPlus, isEmfPlusDual, isEmfPlusOnly and isTransparent false despite
            // flags being 1.
            vectorData.kind = MetafileType.EMF;
            vectorData.format = meta.format;
            vectorData.flags = 1;
            // Data size is the metrics stride plus a fixed 80.
            vectorData.dataSize = meta.stride + 80;
            vectorData.stride = meta.stride;
            vectorData.alignment = 0;
            vectorData.padding = 0;
        }
    }

    /**
     * Raster kinds reuse 1 and 2, which in MetafileType mean WMF and WMF_PLACEABLE, so the result
     * must be read together with isRaster().
     */
    public int getKind() {
        if (!isRaster()) {
            return vectorData.kind;
        } else
            return rasterData.kind;
    }

    public int getStride() {
        if (!isRaster()) {
            return vectorData.stride;
        } else
            return rasterData.stride;
    }

    public int getFormat() {
        if (!isRaster()) {
            return vectorData.format;
        } else
            return rasterData.format;
    }

    public float getHorizontalResolution() {
        if (!isRaster()) {
            return vectorData.horizontalResolution;
        } else
            return rasterData.horizontalResolution;
    }

    public float getVerticalResolution() {
        if (!isRaster()) {
            return vectorData.verticalResolution;
        } else
            return rasterData.verticalResolution;
    }

    public Rectangle3 getBounds() {
        if (!isRaster()) {
            return new Rectangle3(vectorData.left, vectorData.top, vectorData.width, vectorData.height);
        } else
            return new Rectangle3(rasterData.x, rasterData.y, rasterData.width, rasterData.height);
    }

    public boolean isRaster() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        // True only when rasterData exists with a MODE kind; a vector frame returns false without
        // reading rasterData.
        return rasterData != null && (rasterData.kind == MODE_SINGLE || rasterData.kind == MODE_DOUBLE);
    }

    public boolean isMask() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        return rasterData != null && rasterData.kind == MODE_DOUBLE;
    }

    public boolean isVector() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        return vectorData != null && vectorData.kind == MetafileType.EMF;
    }

    public boolean isMetafile() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        // Relies on MetafileType order: EMF, EMF_PLUS_ONLY and EMF_PLUS_DUAL (3 to 5) count as
        // metafiles, the WMF kinds do not.
        return vectorData != null && vectorData.kind >= MetafileType.EMF;
    }

    public boolean isEmfPlus() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        // Kinds 4 and 5 both pass, so dual EMF+ frames count as EMF+ too.
        return vectorData != null && vectorData.kind >= MetafileType.EMF_PLUS_ONLY;
    }

    public boolean isEmfPlusDual() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        return vectorData != null && vectorData.kind == MetafileType.EMF_PLUS_DUAL;
    }

    public boolean isEmfPlusOnly() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        return vectorData != null && vectorData.kind == MetafileType.EMF_PLUS_ONLY;
    }

    public boolean isTransparent() {
        // Short-circuits, so vectorData is read only after isEmfPlus has shown it exists; bit 0 of
        // flags decides.
        return isEmfPlus() && (vectorData.flags & 1) != 0;
    }

    public MetafileHeader getColorModel() {
        // Only raster frames carry a color model; a vector frame throws here.
        if (rasterData == null)
            throw new ArgumentException3("Invalid state");
        return rasterData.colorModel;
    }

    public int getDataSize() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        if (!isRaster()) {
            return vectorData.dataSize;
        } else
            return rasterData.dataSize;
    }


    public int getPadding() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        if (!isRaster()) {
            return vectorData.alignment;
        } else
            return rasterData.padding;
    }


    public int getAlignment() {
        if (rasterData == null && vectorData == null)
            throw new ArgumentException3("Invalid state");

        if (!isRaster()) {
            return vectorData.alignment;
        } else
            return rasterData.alignment;
    }
}
