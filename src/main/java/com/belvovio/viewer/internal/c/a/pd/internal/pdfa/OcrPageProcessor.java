/*
 * Adds an OCR text layer to PDF pages. Each page's images, or the whole rendered page, are handed
 * to a callback that returns hOCR markup, and every recognized word is placed as a paragraph over
 * the matching area of the image. The constructor keeps exactly one callback: either one that
 * extracts text from a BufferedImage or one that saves the image for a page, and both return the
 * hOCR string. For each page, processPages brackets the existing content in save and restore
 * operators and collects its images. It then OCRs either the whole page raster or each image, and
 * wrapWithTransform appends the new operators. preserveImages decides whether wrapPageContent
 * makes the text invisible, and rawImages decides whether images reach the callback as they are or
 * after a JPEG round trip.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.EvaluationTextWriter;
import com.belvovio.viewer.internal.pdf.HocrCallbacks;
import com.belvovio.viewer.internal.pdf.ImageExtractor;
import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Point2D2;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.LoggerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextRenderingMode;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageReader2;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.structure.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.pd.text.BasicAllocator;
import com.belvovio.viewer.internal.c.a.pd.text.TiffSaveOptions;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class OcrPageProcessor {
    private static final Logger logger = LoggerFactory.createLogger(OcrPageProcessor.class.getName());
    /**
     * After construction exactly one of these two fields is non-null, and encodeImage relies on
     * that.
     */
    private HocrCallbacks.ImageTextCallback textCallback;
    private HocrCallbacks.ImageNamingCallback imageCallback;
    private boolean preserveImages = false, rawImages = false;

    public OcrPageProcessor(HocrCallbacks.Callback callback) {
        // A callback that implements both interfaces is used as a text callback; one that
        // implements neither makes the constructor throw AdaptiveResampler.
        this.textCallback = TypeHelper.cast(callback, HocrCallbacks.ImageTextCallback.class);
        if (this.textCallback != null) return;
        this.imageCallback = TypeHelper.cast(callback, HocrCallbacks.ImageNamingCallback.class);
        if (this.imageCallback != null) return;

        throw new AdaptiveResampler("getCallBackHocr");
    }

    /**
     * Takes the four numbers that follow the first token of an hOCR title. For example, "bbox 10
     * 20 110 40; x_wconf 95" split on spaces and semicolons gives 10, 20, 110 and 40 as left, top,
     * right and bottom. This assumes bbox is the first title property.
     */
    private static double[] toBBox(String[] values) {
        double[] bbox = new double[4];
        for (int i = 0; i <= 3; i++)
            bbox[i] = ValueConverter.toDouble(values[i + 1]);
        return bbox;
    }

    public static void addHocrText(String infos, Rectangle3 bounds, int width, int height, Page2 page, EvaluationTextWriter textWriter) {
        addHocrText(infos, bounds, width, height, page, textWriter, 0f);
    }

    public static void addHocrText(String infos, Rectangle3 bounds, int width, int height, Page2 page, EvaluationTextWriter textWriter, float rotation) {
        // Null or empty input adds nothing to the writer.
        if (StringHelper.isNullOrEmpty(infos)) return;

        infos = (new Regex2("<!DOCTYPE[^>]+>")).replace(infos, StringHelper.EMPTY);
        // Keeps only the html element, up to and including the 6 characters of "/html>"; input
        // with no "<html" makes substring throw.
        infos = infos.substring(infos.indexOf("<html"), infos.indexOf("/html>") + 6);

        XmlDocument2 xmldoc = new XmlDocument2();
        xmldoc.load(infos);

        PropertyMap nsmgr = new PropertyMap(xmldoc.getRootNode());
        // Namespaced XHTML hOCR is matched through the ns prefix, and the plain query below is the
        // fallback for markup without a namespace.
        nsmgr.addNamespace("ns", "http://www.w3.org/1999/xhtml");

        ItemCollection hocrNodes = xmldoc.selectNodes("//ns:span[@class='ocrx_word']", nsmgr);
        if (hocrNodes == null || hocrNodes.size() == 0) {
            hocrNodes = xmldoc.selectNodes("//span[@class='ocrx_word']");
        }

        for (XmlNode2 item : (Iterable<XmlNode2>) hocrNodes) {
            // Words with empty text are skipped, so no paragraph is created for blank spans.
            if (item.getText().equals("")) continue;
            double[] bbox = toBBox(StringHelper.split(item.getAttributes().getNamedItem("title").getValue(), ' ', ';'));
            Paragraph paragraph = new Paragraph(item.getText());
            paragraph.getState().setFillColor(PdfColor.defaultColor());
            paragraph.getState().setStrokeColor(PdfColor.defaultColor());

            // Maps hOCR pixel coordinates into page space. The bounds are first passed through the
            // page rotation matrix, and prX and prY are page units per pixel. hOCR y grows
            // downward, so bbox[1] (top) is subtracted from the upper edge to give the rectangle's
            // top. Example: an area 612 wide and 792 high from an image 1224 by 1584 gives prX =
            // prY = 0.5, so bbox 100,200,300,240 becomes left+50, top-120, left+150, top-100.
            Rectangle3 rc = page.getRotationMatrix().transformRect(bounds);
            double prX = rc.getWidth() / width;
            double prY = rc.getHeight() / height;
            Rectangle3 rect = new Rectangle3(rc.getLowerLeftX() + bbox[0] * prX,
                    rc.getUpperRightY() - bbox[3] * prY,
                    rc.getLowerLeftX() + bbox[2] * prX,
                    rc.getUpperRightY() - (bbox[1]) * prY);
            // The font size is fitted to the word's rectangle, and the paragraph is anchored at
            // that rectangle's lower-left corner.
            paragraph.getState().setFontSize(ValueConverter.toFloat(Double.valueOf(paragraph.getState().fitFontSize(item.getText(), rect))));
            paragraph.setPosition(new Point2D2(rect.getLowerLeftX(), rect.getLowerLeftY()));
            textWriter.addParagraph(paragraph);
        }
    }

    public void setPreserveImages(boolean value) {
        preserveImages = value;
    }

    public void setRawImages(boolean value) {
        rawImages = value;
    }

    public boolean getPreserveImages() {
        return preserveImages;
    }

    public boolean getRawImages() {
        return rawImages;
    }


    /**
     * Builds ColorBlend, then the new contents, then Blend. Unless preserveImages is set, text
     * render mode 3 is inserted first, which in PDF draws text without fill or stroke, so the OCR
     * text stays invisible. The list is added to the page, and then the writer's last item is
     * dropped.
     */
    public void wrapPageContent(OperatorCollection contents, Page2 page) {
        GenericList<Object> operators = new GenericList<Object>();
        operators.addItem(PdfFactory.wrapOperator(new ColorBlend()));

        if (!preserveImages)
            operators.addItem(PdfFactory.wrapOperator(new TextRenderingMode(3)));
        operators.addRange(contents.asList());
        operators.addItem(PdfFactory.wrapOperator(new Blend()));
        page.getContentWriter().addContents(operators);
        page.getContentWriter().removeLastItem();
    }

    /**
     * Like wrapPageContent, but the text is always invisible and a cm operator with the matrix
     * from computeInverseMatrix comes before the new contents.
     */
    public static void wrapWithTransform(OperatorCollection contents, Page2 page) {
        GenericList<Object> operators = new GenericList<Object>();
        operators.addItem(PdfFactory.wrapOperator(new ColorBlend()));
        Matrix2 inversedMatrix = computeInverseMatrix(page);
        operators.addItem(new ConcatenateMatrix(inversedMatrix));
        operators.addItem(PdfFactory.wrapOperator(new TextRenderingMode(3)));
        operators.addRange(contents.asList());
        operators.addItem(PdfFactory.wrapOperator(new Blend()));
        page.getContentWriter().addContents(operators);
        page.getContentWriter().removeLastItem();
    }

    /**
     * Replays every cm operator on the page in order. A save pushes the running matrix and a
     * restore pops it, so the result is the matrix in effect after the last operator. A restore
     * with no matching save makes pop throw EmptyStackException. Only a and d are replaced by
     * their reciprocals: a=2 and d=4 become 0.5 and 0.25, while b, c, e and f stay unchanged.
     */
    private static Matrix2 computeInverseMatrix(Page2 page) {
        Matrix2 totalMatrix = new Matrix2(new double[]{1, 0, 0, 1, 0, 0});
        Matrix2 inverse = null;
        Matrix2 rotation = null;
        Stack<Matrix2> graphicStack = new Stack<Matrix2>();

        for (Object item : page.getContents()) {
            AppearanceElement operator = (AppearanceElement) item;
            if (operator instanceof ConcatenateMatrix) {
                Matrix2 current = ((ConcatenateMatrix) operator).getMatrix();
                if (rotation == null) rotation = current;
                totalMatrix = totalMatrix.multiply(current);
            }
            if (operator instanceof SaveStateOperator) {
                if (graphicStack.isEmpty()) rotation = totalMatrix;
                graphicStack.push(totalMatrix);
            }
            if (operator instanceof RestoreStateOperator) {
                totalMatrix = graphicStack.pop();
            }
        }
        totalMatrix.setA(1 / totalMatrix.getA());
        totalMatrix.setD(1 / totalMatrix.getD());
        return totalMatrix;
    }

    /**
     * Same save, restore and cm replay as computeInverseMatrix, but returns the accumulated matrix
     * unchanged.
     */
    private static Matrix2 computeCurrentMatrix(Page2 page) {
        Matrix2 totalMatrix = new Matrix2(new double[]{1, 0, 0, 1, 0, 0});
        Matrix2 rotation = null;
        Stack<Matrix2> graphicStack = new Stack<Matrix2>();

        for (Object item : page.getContents()) {
            AppearanceElement operator = (AppearanceElement) item;
            if (operator instanceof ConcatenateMatrix) {
                Matrix2 current = ((ConcatenateMatrix) operator).getMatrix();
                if (rotation == null)
                    rotation = current;
                totalMatrix = totalMatrix.multiply(current);
            }
            if (operator instanceof SaveStateOperator) {
                graphicStack.push(totalMatrix);
            }
            if (operator instanceof RestoreStateOperator) {
                totalMatrix = graphicStack.pop();
            }
        }
        return totalMatrix;
    }

    public boolean processPages(Document2 document, boolean preferJpeg, boolean ingnoreErrors) {
        for (Page2 page : document.getMetadata()) {
            // Null entries in the page sequence are skipped.
            if (page == null) continue;
            // If the content is not empty and its item at index 1 is not a save-state, the
            // existing content is bracketed by a new save and restore. Graphics-state changes made
            // by that content are then undone before the OCR operators appended later.
            if (page.getContents().size() > 0 && !(page.getContents().getItem(1) instanceof SaveStateOperator)) {
                page.getContentWriter().addOperator(new SaveStateOperator());
                page.getContentWriter().appendOperator(new RestoreStateOperator());
            }
            // This fresh collection, backed by the page resources, receives the save and restore
            // operators from image processing, and textWriter writes its paragraphs into it.
            OperatorCollection contents = PdfFactory.newOperatorCollection((EngineObjectStore) PdfFactory.newResourceStore(page.getResources()), (PdfObject) null);
            EvaluationTextWriter textWriter = new EvaluationTextWriter(page, contents);
            ImageExtractor extractor = new ImageExtractor();
            page.accept(extractor);

            // The first page with no images ends the whole run with false; pages already handled
            // keep their changes.
            if (extractor.getImages().size() == 0)
                return false;

            boolean hasWhiteBackground = false;
            for (Object item : extractor.getImages()) {
                ImageReader2 image = PdfFactory.imageReaderOf(((RenderContext2) item).getFontSource());

                // Any image with a mask, inline data or a colour space sets the flag, and together
                // with preferJpeg it switches to OCR of the whole rendered page.
                if (image.getMask() != null || image.isInline() || image.getColorSpace() != null) {
                    hasWhiteBackground = true;
                    break;
                }
            }

            if (preferJpeg && hasWhiteBackground) {
                processPageImage(contents, page, textWriter);
            } else {
                processImages(contents, page, textWriter, extractor, ingnoreErrors);
            }

            // The collected operators reach the page only here, after all text for the page has
            // been written.
            OcrPageProcessor.wrapWithTransform(contents, page);
        }
        return true;
    }

    private void processPageImage(OperatorCollection contents, Page2 page, EvaluationTextWriter textWriter) {
        // The page is rendered through a painter with TIFF options, and its clip-path bitmap is
        // OCRed once at rotation 0 against the full page rectangle.
        Painter painter = BasicAllocator.createPainter(new TiffSaveOptions(), page);

        contents.addOperator(new SaveStateOperator());
        BitmapImage2 image = painter.getClipPath().getBitmap();
        int width = image.getWidth();
        int height = image.getHeight();
        try {
            addHocrText(encodeImage(image, page, 0), PdfFactory.getPageRect(page), width, height, page, textWriter);
        } finally {
            if (image != null) {
                // The bitmap is disposed even if OCR or text placement throws; the painter is
                // disposed only on normal completion.
                image.dispose();
            }
        }
        contents.addOperator(new RestoreStateOperator());
        painter.dispose();
    }

    private void processImages(OperatorCollection contents, Page2 page, EvaluationTextWriter textWriter, ImageExtractor extractor, boolean ingnoreErrors) {
        // Each image gets its own save and restore pair. With ingnoreErrors a failing image is
        // logged at INFO and the loop goes on; otherwise the exception propagates.
        for (Object item : extractor.getImages()) {
            RenderContext2 imageContext = (RenderContext2) item;
            contents.addOperator(new SaveStateOperator());
            if (ingnoreErrors) {
                try {
                    processImage(page, textWriter, imageContext);
                } catch (Exception ex) {
                    logger.log(Level.INFO, "Exception occur", ex);
                }
            } else processImage(page, textWriter, imageContext);
            contents.addOperator(new RestoreStateOperator());
        }
    }

    private String encodeImage(BitmapImage2 image, Page2 page, float rotation) {
        // The float rotation is truncated to int before decoding, and the result goes to whichever
        // single callback the constructor kept.
        BufferedImage bimage = decodeImage(image, (int) rotation);
        String infos;
        if (textCallback != null)
            infos = textCallback.extractText(bimage);
        else
            infos = imageCallback.saveImage(bimage, page);
        return infos;
    }

    private void processImage(Page2 page, EvaluationTextWriter textWriter, RenderContext2 imageContext) {
        // The bitmap's pixel size is the width and height that addHocrText uses to scale hOCR
        // coordinates into the image's bounds; the context's getScale value is passed on as the
        // rotation.
        BitmapImage2 image = PdfFactory.toBitmap(imageContext.getFontSource(), rawImages);
        int width = image.getWidth();
        int height = image.getHeight();
        addHocrText(encodeImage(image, page, imageContext.getScale()), imageContext.getBounds(), width, height, page, textWriter, imageContext.getScale());
    }

    private BufferedImage decodeImage(BitmapImage2 image, int rotation) {
        // Raw mode hands over the bitmap's own BufferedImage with no rotation and no re-encoding.
        if (rawImages == true)
            return image.getBufferedImage();

        // Only 90, 180 and 270 rotate the image, by one to three quarter turns; any other value,
        // such as 0 or 45, leaves it as it is.
        switch (rotation) {
            case 90:
                image.rotate(1);
                break;
            case 180:
                image.rotate(2);
                break;
            case 270:
                image.rotate(3);
                break;
            default:
        }
        MemoryStream2 ms = new MemoryStream2();
        // The bitmap is saved as JPEG and read back with ImageIO, so the callback gets the decoded
        // JPEG; on IOException the error is logged and null is returned.
        image.save(ms, ImageFormat2.jpeg());
        try {
            return ImageIO.read(new ByteArrayInputStream(ms.toByteArray()));
        } catch (IOException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            return null;
        }
    }
}
