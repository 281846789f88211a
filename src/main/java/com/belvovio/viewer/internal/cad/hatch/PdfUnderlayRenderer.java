/*
 * Renders PDF underlay entities by rasterizing the first page of the referenced PDF file into a
 * bitmap. Size and placement both come from that page's rotated box, converted from points to
 * inches and multiplied by the entity's X scale. getPdfPageSize opens and disposes the document on
 * every call, so each bounds or corner calculation reads the file again. Construction tries to
 * register a PDF library license from candidate files before any rendering.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.bundled.engines.cd.LicenseSetter;
import com.belvovio.viewer.internal.cad.entity.convert.CadImageEntityRenderer;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.bundled.engines.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.Rectangle3;

public class PdfUnderlayRenderer extends CadImageEntityRenderer {
    /**
     * Directory searched for license files in addition to the bare file names. It may be null or
     * empty.
     */
    private final String licensePath;

    @Override
    protected String getFileExtension() {
        return ".pdf";
    }

    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.PDFUNDERLAY;
    }

    public PdfUnderlayRenderer(String licensePath) {
        this.licensePath = licensePath;

        // Bare file names are added first and directory-qualified names last. Because
        // applyLicenses walks the list backwards, files inside licensePath are tried before the
        // bare names.
        ItemList<String> candidates = new ItemList<String>();
        candidates.addItem("Aspose.Pdf.Java.lic");
        candidates.addItem("Aspose.Total.Java.lic");
        candidates.addItem("Conholdate.Total.Java.lic");
        if (!Strings.isNullOrEmpty(licensePath)) {
            candidates.addItem(PathUtils2.combinePath(licensePath, "Aspose.Pdf.Java.lic"));
            candidates.addItem(PathUtils2.combinePath(licensePath, "Aspose.Total.Java.lic"));
            candidates.addItem(PathUtils2.combinePath(licensePath, "Conholdate.Total.Java.lic"));
        }

        applyLicenses(candidates);
    }

    /**
     * Tries the candidates from last to first and skips paths that do not exist. It stops at the
     * first file after which the PDF library reports itself licensed. If no file exists or none
     * yields a license, the loop simply ends.
     */
    private void applyLicenses(ItemList<String> licenseCandidates) {
        LicenseSetter setter = new LicenseSetter();

        for (int index = licenseCandidates.size() - 1; index >= 0; index--) {
            if (FileOperations.fileExists(licenseCandidates.get_Item(index))) {
                setter.setLicense(licenseCandidates.get_Item(index));
                if (PdfDocument.isLicensed()) {
                    break;
                }
            }
        }
    }

    @Override
    protected FloatDimension createImageBounds(CadEntityBase entity, Matrix4x4 matrix, CadLayoutRenderer renderer, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        CadPdfUnderlay underlay = (CadPdfUnderlay) entity;
        // The PDF path is resolved through getImagePath using the renderer's drawing.
        String imagePath = getImagePath(entity, renderer.getCadImage());

        FloatDimension bounds = getPdfPageSize(imagePath).copy();
        // The page size in inches is multiplied by the X scale and then by
        // sourceWidth/targetWidth. For a 612 by 792 pt page (8.5 by 11 in), scale 2, source 100
        // and target 200, the width is 8.5 × 2 × 0.5 = 8.5. A missing page or a read failure gives
        // 0 by 0.
        return new FloatDimension((float)(bounds.getWidth() * underlay.getScaleX() * sourceWidth / targetWidth), (float)(bounds.getHeight() * underlay.getScaleX() * sourceHeight / targetHeight));
    }

    @Override
    protected ItemList<Vector3> getBoundaryPoints(CadEntityBase entity) {
        // Underlays never supply a clip boundary, so null is returned for every entity.
        return null;
    }

    @Override
    protected RasterBitmap loadEmbeddedImage(String path, CadEntityBase entity, CadLayoutRenderer renderer) {
        String errorMessage = "";
        PdfDocument document = null;
        try {
            // Only page 1 is rendered. Its bytes are decoded back through BaseImage and cast to a
            // raster bitmap.
            document = new PdfDocument(path);
            Page2 page = document.getPages().getPage(1);

            // A document without a first page yields null rather than an exception.
            if (page == null) {
                errorMessage = "No pages on document";
                return null;
            }
            Rectangle3 trimBox = page.getRotatedBox(true);
            byte[] imageData = page.toBytes();
            ByteStream imageStream = new ByteStream(imageData);
            return (RasterBitmap) BaseImage.fromStream(imageStream);
        }
        catch (RuntimeException ex)
        {
            // Any runtime failure while opening or rasterizing also returns null, so callers see
            // the same result as for an empty document.
            errorMessage = ex.getMessage();
            return null;
        }
        finally {
            // The document is disposed on every path, including the returns inside the try block.
            if (document != null) {
                document.dispose();
            }
        }

    }

    @Override
    protected Vector4 projectCorner(CadEntityBase entity, CadLayoutRenderer renderer, FloatDimension sourceBounds, FloatDimension targetBounds, int sourceWidth, int sourceHeight, Matrix4x4 baseTransform, Matrix4x4 transform, float x, float y) {
        CadPdfUnderlay underlay = (CadPdfUnderlay) entity;
        String imagePath = getImagePath(entity, renderer.getCadImage());

        FloatDimension bounds = getPdfPageSize(imagePath).copy();
        // Uses the same inch-based page size and X scale as createImageBounds, but without the
        // source/target ratio.
        return projectBoundsCorner(underlay.getInsertionPoint(), bounds.getWidth() * underlay.getScaleX(), bounds.getHeight() * underlay.getScaleX(), transform);
    }

    /**
     * Returns the first page's rotated box size in inches. It returns 0 by 0 if there is no page
     * or a runtime exception occurs, and the document is disposed in every case.
     */
    private FloatDimension getPdfPageSize(String path) {
        PdfDocument document = null;
        try {
            document = new PdfDocument(path);
            Page2 page = document.getPages().getPage(1);

            if (page == null) {
                return new FloatDimension(0, 0);
            }

            Rectangle3 trimBox = page.getRotatedBox(true);
            // trimBox is measured in points and 1/72 inch = 1pt
            double widthInches = trimBox.getWidth() / 72;
            // For example, a box 612 pt wide gives 612 / 72 = 8.5 inches.
            double heightInches = trimBox.getHeight() / 72;
            return new FloatDimension((float) widthInches, (float) heightInches);
        }
        catch (RuntimeException e)
        {
            return new FloatDimension(0, 0);
        }
        finally {
            if (document != null) {
                document.dispose();
            }
        }
    }
}
