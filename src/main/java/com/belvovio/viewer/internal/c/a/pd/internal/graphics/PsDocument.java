package com.belvovio.viewer.internal.c.a.pd.internal.graphics;

import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsNodeIo;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.PageLayoutOptions;
import com.belvovio.viewer.internal.eps.postscript.EpsBinaryHeader;
import com.belvovio.viewer.internal.eps.postscript.PsInfo;
import com.belvovio.viewer.internal.eps.postscript.EpsXmpStream;
import com.belvovio.viewer.internal.eps.postscript.PsInterpreter;
import com.belvovio.viewer.internal.eps.postscript.PsLogger;
import com.belvovio.viewer.internal.eps.postscript.PsOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.path.Type1Font;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.ErrorStream;
import com.belvovio.viewer.internal.c.a.pd.internal.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PsOutputDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.licensing.LicenseText;
import com.belvovio.viewer.internal.c.a.pd.internal.licensing.SizeCounter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LicenseAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.OutputProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.ResizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Represents PostScript/EPS document.
 */
public final class PsDocument extends Renderer {
    // Fields
    private static final String PS_EXTENSION = ".ps";
    private static final String EPS_EXTENSION = ".eps";
    private EpsXmpStream reader;
    private EpsBinaryHeader documentInfo;
    /**
     * Pages counted by the last counting pass. Starts at 1 until a pass has run.
     */
    private int lastPage = 1;
    /**
     * Holds the caller's output while a counting pass writes to a memory stream.
     */
    private OutputStream savedOutput;
    private PsDevice device;
    private Group apsDocument;
    /**
     * Passed to setLenient on every interpreter created here.
     */
    private boolean embedFonts = true;

    PsDocument() {
    }

    // Ctors
    public PsDocument(OutputStream outputStream, PageLayoutOptions saveOptions) throws Exception {
        this(outputStream, saveOptions, false);
    }

    public PsDocument(OutputStream outputStream, PageLayoutOptions saveOptions, boolean orientation)
            throws Exception {
        device = createDevice(outputStream, saveOptions, orientation, this);
    }

    public PsDocument(OutputStream outputStream, PageLayoutOptions saveOptions, int deviceType)
            throws Exception {
        device = createDevice(outputStream, saveOptions, deviceType);
    }

    public PsDocument(InputStream inputStream) throws IOException {
        this(inputStream, new PsLoadOptions());

    }

    /**
     * Initializes a new instance of the class.
     *
     * @param inputStream The stream to load.
     * @param loadOptions The load options.
     * @throws IOException Thrown if an I/O error occur.
     */
    public PsDocument(InputStream inputStream, LoadOptions loadOptions)
            throws IOException {
        if (loadOptions.getFormat().equals(ColorBlend.PS)) {
            reader = new EpsXmpStream(new PsOutputDevice(inputStream), false);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    //  Public Methods
    public void setInputStream(InputStream value) throws IOException {
        reader = new EpsXmpStream(new PsOutputDevice(value), false);
    }

    /**
     * Unwraps two stream layers to return the stream given to the constructor or setInputStream,
     * or null before one is set.
     */
    public InputStream getInputStream() {
        if (reader == null) {
            return null;
        }
        return ((PsOutputDevice) ((PsOutputDevice) reader.getInputStream()).getBaseStream()).getBaseStream();
    }

    /**
     * Renders in two passes. The first pass sends the output to a throwaway memory stream and only
     * counts pages into lastPage. The second pass restores the real output and renders again with
     * that count. Swapping the order would write the counting pass into the caller's output.
     */
    @Override
    public void render(GraphicsContext ctx, RenderOptions data) throws Exception {
        // Replaces the process-wide error stream, wrapping whatever System.err is at the time.
        // Each call adds another wrapper and affects every thread.
        System.setErr(new ErrorStream(System.err, data.isStrict()));
        reader.setResourceMap(data);
        ctx.setPage(data);
        logWarnings(data);
        configureRender(data, ctx);
        finishRender(data, ctx);
    }

    /**
     * documentInfo is only set once detectFormat has run. A metadata parse is forced first when it
     * is still null.
     */
    public void save(OutputStream output) throws Exception {
        if (documentInfo == null) {
            getXmpMetadata();
        }
        reader.writeEps(output, documentInfo);
        LicenseAccessor.recordMeteredSize(((PsOutputDevice) reader.getInputStream()).length());
    }

    /**
     * The size limit is checked before endDocument, so an unlicensed over-limit document is never
     * finished.
     */
    public void writeOutput() throws Exception {
        if (((SizeCounter) device.getStatus()).getLength() > 1000000 && !isLicensed()) {
            // The message is built at runtime from bytes decoded with the platform default
            // charset, plus licensing text.
            byte[] messageBytes = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99,
                    116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 114, 101, 97, 116, 105, 110, 103, 32, 80, 111, 115,
                    116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 117, 112, 32, 116, 111, 32};
            throw new UnsupportedOperationException2(new String(messageBytes) + LicenseText.getText("MW1C"));
        }
        endDocument(device);
    }

    /**
     * The reader kind works as a one-entry cache. Parsing runs only when the requested operation
     * differs from the last one, so alternating between metadata, size and crop reparses each
     * time.
     */
    public XmpMetadata getXmpMetadata() throws Exception {
        if (!reader.getKind().equals(PsOperation.XmpMetadata)) {
            reader.setKind(PsOperation.XmpMetadata);
            parseDocument();
        }
        return reader.getXmpMetadata();
    }

    PsInfo getPostScriptInfo() {
        if (reader != null) {
            return reader.getXmpInfo();
        }
        return null;
    }

    /**
     * Size is upper-right minus lower-left of the bounding box, so [0, 0, 612, 792] gives 612 x
     * 792. Without a bounding box the default size is used.
     */
    public Dimension getSize() throws Exception {
        if (!reader.getKind().equals(PsOperation.Resize)) {
            reader.setKind(PsOperation.Resize);
            parseDocument();
        }
        int width = GraphicsContext.DefaultSize.width;
        int height = GraphicsContext.DefaultSize.height;
        if (reader.getXmpInfo().getBoundingBox() != null) {
            width = reader.getXmpInfo().getBoundingBox()[2] - reader.getXmpInfo().getBoundingBox()[0];
            height = reader.getXmpInfo().getBoundingBox()[3] - reader.getXmpInfo().getBoundingBox()[1];
        }
        return new Dimension(width, height);
    }

    public void resize(OutputStream outputStream, SizeF2 value, ResizeOptions resizeOptions) throws Exception {
        if (!reader.getKind().equals(PsOperation.Resize)) {
            reader.setKind(PsOperation.Resize);
            parseDocument();
        }
        // A null page flag means the input is not EPS, and only EPS can be resized.
        if (reader.getPageFlag() == null) {
            throw new InvalidOperationException2("Resize operation can be performed only for EPS file");
        }
        reader.writeResized(outputStream, documentInfo, value, resizeOptions);
        LicenseAccessor.recordMeteredSize(((PsOutputDevice) reader.getInputStream()).length());
    }

    /**
     * Returns the four bounding box values in their stored order. Without a bounding box it
     * returns 0, 0 and the default width and height.
     */
    public int[] getCropBox() throws Exception {
        if (!reader.getKind().equals(PsOperation.Crop)) {
            reader.setKind(PsOperation.Crop);
            parseDocument();
        }
        int x1 = 0;
        int x2 = 0;
        int y1 = GraphicsContext.DefaultSize.width;
        int y2 = GraphicsContext.DefaultSize.height;
        if (reader.getXmpInfo().getBoundingBox() != null) {
            x1 = reader.getXmpInfo().getBoundingBox()[0];
            x2 = reader.getXmpInfo().getBoundingBox()[1];
            y1 = reader.getXmpInfo().getBoundingBox()[2];
            y2 = reader.getXmpInfo().getBoundingBox()[3];
        }
        return new int[]{x1, x2, y1, y2};
    }

    /**
     * cropBox needs at least four values. Each x value must lie within box[0]..box[2] and each y
     * value within box[1]..box[3]. For box [0, 0, 100, 200], a crop of [10, 10, 50, 250] is
     * rejected because 250 > 200. The check is skipped when the file has no bounding box.
     */
    public void crop(OutputStream outputStream, float[] cropBox) throws Exception {
        if (!reader.getKind().equals(PsOperation.Crop)) {
            reader.setKind(PsOperation.Crop);
            parseDocument();
        }
        // A null page flag means the input is not EPS, and only EPS can be cropped.
        if (reader.getPageFlag() == null) {
            throw new InvalidOperationException2("Crop operation can be performed only for EPS file");
        }
        int[] box = reader.getXmpInfo().getBoundingBox();
        if (box != null) {
            if (cropBox[0] < box[0] || cropBox[0] > box[2]
                    || cropBox[1] < box[1] || cropBox[1] > box[3]
                    || cropBox[2] < box[0] || cropBox[2] > box[2]
                    || cropBox[3] < box[1] || cropBox[3] > box[3]) {
                throw new IllegalArgumentException(
                        "Crop box boundaries must be within existing bounding box of EPS file.");
            }
        }
        reader.writeWithBounds(outputStream, documentInfo, cropBox);
        LicenseAccessor.recordMeteredSize(((PsOutputDevice) reader.getInputStream()).length());
    }

    /**
     * Interprets the document into an image device that writes to a throwaway in-memory stream,
     * only to fill in the reader's info. The rendered image is discarded.
     */
    private void parseDocument() throws Exception {
        ImageDevice device = new ImageDevice(new MemoryStream2());
        ImageOptions options = new ImageOptions(true);
        device.setOptions(options);
        logWarnings(options);
        LicenseAccessor.setObjectData(device, LicenseAccessor.getElementData(this));
        renderPages(options, device);
        MemoryManager.getInstance().collect();
    }

    /**
     * The root read from the stream must be a Group, or the stream is rejected.
     */
    void readAps(InputStream sourceStream, GradientStopComparator options) throws Exception {
        if (sourceStream == null) {
            throw new IOException("APS stream cannot be null");
        }
        Group doc = TypeHelper.cast(new ApsNodeIo().read(Stream.fromJava(sourceStream)), Group.class);
        if (doc == null) {
            throw new IllegalArgumentException("Invalid input APS stream.");
        }
        writeAps(doc, options);
    }

    /**
     * Requires a device, which only the OutputStream constructors create. Every page must be a
     * Page2, and the page reported in errors is 1-based. The visitor is flushed once after all
     * pages.
     */
    void writeAps(Group doc, GradientStopComparator options) throws Exception {
        if (device == null) {
            throw new RuntimeException(
                    "Device must be initialized. Create PsDocument with new PsDocument(OutputStream, PsSaveOptions)");
        }
        GraphicsVisitor visitor = new GraphicsVisitor(this, options);
        for (int i = 0; i < doc.getPageCount(); i++) {
            Page2 value = TypeHelper.cast(doc.getPage(i), Page2.class);
            if (value == null) {
                throw new IllegalArgumentException("Invalid input APS stream. Page " + (i + 1) + ".");
            }
            visitor.renderNode(value);
        }
        visitor.flush();
        MemoryManager.getInstance().collect();
    }

    /**
     * Converts the input image to given PostScript/EPS document.
     *
     * @param inputStream  The input image.
     * @param outputStream The output PostScript document.
     * @param saveOptions  The save options.
     */
    public static void convert(InputStream inputStream, OutputStream outputStream, PageLayoutOptions saveOptions)
            throws Exception {
        if (inputStream == null) {
            throw new IOException("Image stream cannot be null");
        }
        convertImage(ImageIO.read(inputStream), outputStream, saveOptions);
    }

    /**
     * Converts the input image to given PostScript/EPS document.
     *
     * @param inputFile    The file name of input image.
     * @param outputFile   The file name of output PostScript document.
     * @param saveOptions  The save options.
     */
    public static void convertFile(String inputFile, String outputFile, PageLayoutOptions saveOptions)
            throws Exception {
        InputStream inputStream = new FileInputStream(inputFile);
        OutputStream outputStream = new FileOutputStream(outputFile);
        try {
            convert(inputStream, outputStream, saveOptions);
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }

    /**
     * Converts the input image to given PostScript/EPS document.
     *
     * @param inputImage   The input image.
     * @param outputFile   The file name of output PostScript document.
     * @param saveOptions  The save options.
     */
    public static void convertImageToFile(BufferedImage inputImage, String outputFile, PageLayoutOptions saveOptions)
            throws Exception {
        OutputStream outputStream = new FileOutputStream(outputFile);
        try {
            convertImage(inputImage, outputStream, saveOptions);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Converts the input image to given PostScript/EPS document.
     *
     * @param inputImage   The input image.
     * @param outputStream The output PostScript document.
     * @param saveOptions  The save options.
     */
    public static void convertImage(BufferedImage inputImage, OutputStream outputStream, PageLayoutOptions saveOptions)
            throws Exception {
        // ImageIO.read returns null when no reader recognises the data, which arrives here as a
        // null image.
        if (inputImage == null) {
            throw new RuntimeException("Unsupported image format.");
        }
        int _width = (int) AngleMath.normalize((double) inputImage.getWidth());
        int _height = (int) AngleMath.normalize((double) inputImage.getHeight());
        saveOptions.setPageSize(PageLayout.applyOrientation(new Dimension(_width, _height), "Portrait"));
        saveOptions.setPageMargins(PageLayout.getPageMargins("Zero"));
        saveOptions.setOrientation(ImageFormat2.EPS);
        PsDevice device = createDevice(outputStream, saveOptions, false, null);
        device.drawImage15(inputImage, new AffineTransform(), null);
        // Checked after drawing but before the document is ended, so an over-limit result is never
        // finalized.
        if (((SizeCounter) device.getStatus()).getLength() > 1000000 && !LicenseAccessor.isLicensed()
                && ImageSettings.getMode() != 1) {
            byte[] messageBytes = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99,
                    116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 114, 101, 97, 116, 105, 110, 103, 32, 80, 111, 115,
                    116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 117, 112, 32, 116, 111, 32};
            throw new PsStringObject2(new String(messageBytes) + LicenseText.getText("MW1C"));
        }
        endDocument(device);
    }

    public void setDeviceSize(float _width, float _height) {
        device.setSize(new Dimension((int) _width, (int) _height));
    }

    public void setParameters(Map<String, Object> opts) {
        device.setOptions(opts);
    }

    /**
     * The page-size parameter and device size are pushed only when the size changes, while the
     * page size itself is always set. The int casts truncate, so 595.9 becomes 595.
     */
    public void setPageSize(float _width, float _height) {
        if (device.getSize().getWidth() != _width || device.getSize().getHeight() != _height) {
            Map<String, Object> options = new HashMap<String, Object>();
            options.put("PageSize", new int[]{(int) _width, (int) _height});
            setParameters(options);
            setDeviceSize(_width, _height);
        }
        device.setPageSize(_width, _height);
    }

    public void setName(String name) {
        device.setName(name);
    }

    public void flushPage() {
        device.flushPage();
    }

    public void beginSection() {

        try {
            device.beginSection();
        } catch (IOException e) {
            rethrow(e);
        }
    }

    public void endSection() {
        try {
            device.endSection();
        } catch (IOException e) {
            rethrow(e);
        }
    }

    public void transform(AffineTransform trans) {

        device.applyTransform(trans);
    }

    //Transformations
    public void setTransform(AffineTransform trans) {
        device.concatTransform(trans);
    }

    public void translate(float tx, float ty) {

        device.translate13(tx, ty);
    }

    public void scale(float sx, float sy) {
        device.scale9(sx, sy);
    }

    public void rotate(float theta) {
        device.rotate7(theta);
    }

    /**
     * Degrees to radians, pi / 180, so 90 becomes about 1.5708.
     */
    public void rotateDegrees(int d) {
        device.rotate7(d * 0.017453292519943295);
    }

    public void moveTo(float x, float y) {
        device.shear4(x, y);
    }

    public void fill(Shape shape) {
        device.fill(shape);
    }

    /**
     * Text and fill modes are on only around this one draw and cleared afterwards. An exception
     * while drawing leaves them on.
     */
    public void drawText(String text, Font font, float startX, float startY) {

        DrRectangle drFont = FontHelper2.createFont(font.getFamily(), font.getSize2D(), font.getStyle());
        Type1Font type1Font = new Type1Font(font, drFont);
        device.setType1Font(type1Font);
        device.setTextMode(true);
        device.setFillMode(true);
        device.drawString2(text, startX, startY);
        device.setTextMode(false);
        device.setFillMode(false);
    }


    public void fillRect(Rectangle2D.Float rFloat) {
        device.fillRectangle(rFloat.x, rFloat.y, rFloat.width, rFloat.height);
    }

    public void strokeShape(Shape shape) {
        device.strokeOutline(shape);
    }


    /**
     * Sets the current color.
     */
    public void setPaint(Paint paint) {
        device.setPaint(paint);
    }

    /**
     * @return the current paint object that is used for painting operations.
     */
    public Paint getPaint() {
        return device.getPaint();
    }

    public void setStroke(Stroke stroke) {
        device.setStroke(stroke);
    }

    /**
     * @return the current stroke object that is used for stroking shapes.
     */
    public Stroke getStroke() {
        return device.getStroke();
    }

    /**
     * Draws a STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc.
     */
    public void drawFontText(String text, Font font, float x, float y) {
        DrRectangle drFont = FontHelper2.createFont(font.getFamily(), font.getSize2D(), font.getStyle());
        drawType1Text(text, new Type1Font(font, drFont), x, y);
    }

    /**
     * Draws a STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed.
     */
    public void drawFontTextOffsets(String text, float[] offsets, Font font, float x, float y) {
        DrRectangle drFont = FontHelper2.createFont(font.getFamily(), font.getSize2D(), font.getStyle());
        drawType1TextOffsets(text, offsets, new Type1Font(font, drFont), x, y);
    }

    /**
     * Draws a STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc.
     */
    public void drawDrText(String text, DrRectangle font, float x, float y) {
        try {
            Font f = FontLoader.createFont(font);
            drawType1Text(text, new Type1Font(f, font), x, y);
        } catch (Exception e) {
            rethrow(e);
        }
    }

    /**
     * Draws a STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed.
     */
    public void drawDrTextOffsets(String text, float[] offsets, DrRectangle font, float x, float y) {
        try {
            Font f = FontLoader.createFont(font);
            drawType1TextOffsets(text, offsets, new Type1Font(f, font), x, y);
        } catch (Exception e) {
            rethrow(e);
        }
    }

    /**
     * Draws a colored STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc.
     */
    public void drawFontTextPainted(String text, Font font, float x, float y, Paint paint) {
        Paint initialPaint = getPaint();
        setPaint(paint);
        drawFontText(text, font, x, y);
        setPaint(initialPaint);
    }

    /**
     * Draws a colored STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed.
     */
    public void drawFontTextOffsetsPainted(String text, float[] offsets, Font font, float x, float y, Paint paint) {
        Paint initialPaint = getPaint();
        setPaint(paint);
        drawFontTextOffsets(text, offsets, font, x, y);
        setPaint(initialPaint);
    }

    /**
     * Draws a colored STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc.
     */
    public void drawDrTextPainted(String text, DrRectangle font, float x, float y, Paint paint) {
        Paint initialPaint = getPaint();
        setPaint(paint);
        drawDrText(text, font, x, y);
        setPaint(initialPaint);
    }

    /**
     * Draws a colored STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed.
     */
    public void drawDrTextOffsetsPainted(String text, float[] offsets, DrRectangle font, float x, float y, Paint paint) {
        Paint initialPaint = getPaint();
        setPaint(paint);
        drawDrTextOffsets(text, offsets, font, x, y);
        setPaint(initialPaint);
    }

    /**
     * Draws structure of a STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. You need {@link #strokeOutline(Shape)} or
     * {@link #fillShape(Shape)} to see this.
     */
    public void drawFontTextRaw(String text, Font font, float x, float y) {
        DrRectangle drFont = FontHelper2.createFont(font.getFamily(), font.getSize2D(), font.getStyle());
        Type1Font type1Font = new Type1Font(font, drFont);
        device.setType1Font(type1Font);
        device.setTextMode(true);
        device.drawString2(text, x, y);
        device.setTextMode(false);
    }

    /**
     * Draws structure of a STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed left/right.
     * You need {@link #strokeOutline(Shape)} or {@link #fillShape(Shape)} to see this.
     */
    public void drawFontTextOffsetsRaw(String text, float[] offsets, Font font, float x, float y) {
        DrRectangle drFont = FontHelper2.createFont(font.getFamily(), font.getSize2D(), font.getStyle());
        Type1Font type1Font = new Type1Font(font, drFont);
        device.setType1Font(type1Font);
        device.setTextMode(true);
        device.drawStringOffsets(text, offsets, x, y);
        device.setTextMode(false);
    }

    /**
     * Draws structure of a STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. You need {@link #strokeOutline(Shape)} or
     * {@link #fillShape(Shape)} to see this.
     */
    public void drawDrTextRaw(String text, DrRectangle font, float x, float y) {
        try {
            Font f = FontLoader.createFont(font);
            Type1Font type1Font = new Type1Font(f, font);
            device.setType1Font(type1Font);
            device.setTextMode(true);
            device.drawString2(text, x, y);
            device.setTextMode(false);
        } catch (Exception e) {
            rethrow(e);
        }
    }

    /**
     * Draws structure of a STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed left/right.
     * You need {@link #strokeOutline(Shape)} or {@link #fillShape(Shape)} to see this.
     */
    public void drawDrTextOffsetsRaw(String text, float[] offsets, DrRectangle font, float x, float y) {
        try {
            Font f = FontLoader.createFont(font);
            Type1Font type1Font = new Type1Font(f, font);
            device.setType1Font(type1Font);
            device.setTextMode(true);
            device.drawStringOffsets(text, offsets, x, y);
            device.setTextMode(false);
        } catch (Exception e) {
            rethrow(e);
        }
    }

    /**
     * Draws structure of a colored STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. You need {@link #strokeOutline(Shape)} or
     * {@link #fillShape(Shape)} to see this.
     */
    public void drawFontTextStroked(String text, Font font, float x, float y, Paint paint, Stroke stroke) {
        Paint initialPaint = getPaint();
        Stroke initialStroke = getStroke();
        setPaint(paint);
        setStroke(stroke);
        drawFontTextRaw(text, font, x, y);
        setPaint(initialPaint);
        setStroke(initialStroke);
    }

    /**
     * Draws structure of a colored STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed left/right.
     * You need {@link #strokeOutline(Shape)} or {@link #fillShape(Shape)} to see this.
     */
    public void drawFontTextOffsetsStroked(String text, float[] offsets, Font font, float x, float y, Paint paint, Stroke stroke) {
        Paint initialPaint = getPaint();
        Stroke initialStroke = getStroke();
        setPaint(paint);
        setStroke(stroke);
        drawFontTextOffsetsRaw(text, offsets, font, x, y);
        setPaint(initialPaint);
        setStroke(initialStroke);
    }

    /**
     * Draws structure of a colored STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. You need {@link #strokeOutline(Shape)} or
     * {@link #fillShape(Shape)} to see this.
     */
    public void drawDrTextStroked(String text, DrRectangle font, float x, float y, Paint paint, Stroke stroke) {
        Paint initialPaint = getPaint();
        Stroke initialStroke = getStroke();
        setPaint(paint);
        setStroke(stroke);
        drawDrTextRaw(text, font, x, y);
        setPaint(initialPaint);
        setStroke(initialStroke);
    }

    /**
     * Draws structure of a colored STRING using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed left/right.
     * You need {@link #strokeOutline(Shape)} or {@link #fillShape(Shape)} to see this.
     */
    public void drawDrTextOffsetsStroked(String text, float[] offsets, DrRectangle font, float x, float y, Paint paint, Stroke stroke) {
        Paint initialPaint = getPaint();
        Stroke initialStroke = getStroke();
        setPaint(paint);
        setStroke(stroke);
        drawDrTextOffsetsRaw(text, offsets, font, x, y);
        setPaint(initialPaint);
        setStroke(initialStroke);
    }

    /**
     * Draws a filled STRING with an outline using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc.
     */
    public void drawFontTextDual(String text, Font font, float x, float y, Paint fillPaint, Paint strokePaint, Stroke stroke) {
        DrRectangle drFont = FontHelper2.createFont(font.getFamily(), font.getSize2D(), font.getStyle());
        Type1Font type1Font = new Type1Font(font, drFont);
        Paint initialPaint = getPaint();
        Stroke initialStroke = getStroke();
        device.setType1Font(type1Font);
        device.setTextMode(true);
        device.setPaint(strokePaint);
        device.setStroke(stroke);
        device.drawString2(text, x, y);
        setStroke(initialStroke);
        device.setTextMode(false);
        device.setPaint(fillPaint);
        device.drawString2(text, x, y);
        setPaint(initialPaint);
    }

    /**
     * Draws a filled STRING with an outline using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed left/right.
     */
    public void drawFontTextOffsetsDual(String text, float[] offsets, Font font, float x, float y, Paint fillPaint, Paint strokePaint, Stroke stroke) {
        DrRectangle drFont = FontHelper2.createFont(font.getFamily(), font.getSize2D(), font.getStyle());
        Type1Font type1Font = new Type1Font(font, drFont);
        Paint initialPaint = getPaint();
        Stroke initialStroke = getStroke();
        device.setType1Font(type1Font);
        device.setTextMode(true);
        device.setPaint(strokePaint);
        device.setStroke(stroke);
        device.drawStringOffsets(text, offsets, x, y);
        setStroke(initialStroke);
        device.setTextMode(false);
        device.setPaint(fillPaint);
        device.drawStringOffsets(text, offsets, x, y);
        setPaint(initialPaint);
    }

    /**
     * Draws a filled STRING with an outline using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc.
     */
    public void drawDrTextDual(String text, DrRectangle font, float x, float y, Paint fillPaint, Paint strokePaint, Stroke stroke) {
        try {
            Font f = FontLoader.createFont(font);
            Type1Font type1Font = new Type1Font(f, font);
            device.setType1Font(type1Font);
        } catch (Exception e) {
            rethrow(e);
        }
        Paint initialPaint = getPaint();
        Stroke initialStroke = getStroke();
        device.setTextMode(true);
        device.setPaint(strokePaint);
        device.setStroke(stroke);
        device.drawString2(text, x, y);
        setStroke(initialStroke);
        device.setTextMode(false);
        device.setPaint(fillPaint);
        device.drawString2(text, x, y);
        setPaint(initialPaint);
    }

    /**
     * Draws a filled STRING with an outline using the current font. The ENCODING vector, which is known
     * to the font, corresponds to the PostScript builtin encoding. This may be
     * ISOLatin, StandardEncoding, etc. The string IS UNDERSTOOD TO BE A PATTERN
     * which specifies where every individual character is to be placed left/right.
     */
    public void drawDrTextOffsetsDual(String text, float[] offsets, DrRectangle font, float x, float y, Paint fillPaint, Paint strokePaint, Stroke stroke) {
        try {
            Font f = FontLoader.createFont(font);
            Type1Font type1Font = new Type1Font(f, font);
            device.setType1Font(type1Font);
        } catch (Exception e) {
            rethrow(e);
        }
        Paint initialPaint = getPaint();
        Stroke initialStroke = getStroke();
        device.setTextMode(true);
        device.setPaint(strokePaint);
        device.setStroke(stroke);
        device.drawStringOffsets(text, offsets, x, y);
        setStroke(initialStroke);
        device.setTextMode(false);
        device.setPaint(fillPaint);
        device.drawStringOffsets(text, offsets, x, y);
        setPaint(initialPaint);
    }

    /**
     * Fills and closes the current shape with a color
     */
    public void fillShape(Shape shape) {
        device.fillShape(shape);
    }

    /**
     * Strokes the current path
     */
    public void strokeOutline(Shape shape) {
        device.draw7(shape);
    }

    public void drawImage(BufferedImage image) {
        drawImage(image, new AffineTransform(), null);
    }

    public void drawImage(BufferedImage image, AffineTransform trans, Color color) {
        device.drawImage15(image, trans, color);
    }

    public void drawImage(BufferedImage image, AffineTransform trans, int backgroundIndex) {
        device.drawImageInt(image, trans, backgroundIndex);
    }

    public void drawImageWithMask(BufferedImage image, BufferedImage newmask, AffineTransform trans) {
        device.drawImageWithMask(image, newmask, trans);
    }

    private void drawType1Text(String text, Type1Font font, float x, float y) {
        device.setType1Font(font);
        device.drawString2(text, x, y);
    }

    private void drawType1TextOffsets(String text, float[] offsets, Type1Font font, float x, float y) {
        device.setType1Font(font);
        device.drawStringOffsets(text, offsets, x, y);
    }

    /**
     * The boolean is passed to setBuffered. The orientation from the options is applied only for
     * unbuffered devices. The document is started before returning, so callers can draw straight
     * away.
     */
    private static PsDevice createDevice(OutputStream outputStream, PageLayoutOptions saveOptions, boolean orientation,
                                         PsDocument owner) throws Exception {
        PsDevice device = new PsDevice(outputStream, saveOptions.getPageSize());
        if (owner != null) {
            LicenseAccessor.setObjectData(device, LicenseAccessor.getElementData(owner));
        }
        configureDevice(device, saveOptions);
        device.setBuffered(orientation);
        if (!orientation) {
            device.setOrientation(saveOptions.getOrientation());
        }
        device.startDocument2();
        device.setName((String) null);
        return device;
    }

    /**
     * Orientation from the options is applied only for device type 1. License data is always
     * copied from this document.
     */
    private PsDevice createDevice(OutputStream outputStream, PageLayoutOptions saveOptions, int deviceType)
            throws Exception {
        PsDevice device = new PsDevice(outputStream, saveOptions.getPageSize(), deviceType);
        LicenseAccessor.setObjectData(device, LicenseAccessor.getElementData(this));
        configureDevice(device, saveOptions);
        if (deviceType == 1) {
            device.setOrientation(saveOptions.getOrientation());
        }
        device.startDocument2();
        return device;
    }

    /**
     * Font directories are added through a static helper, so they stay visible to later documents
     * too. The Orientation property is always "Portrait", and images are always written as JPG.
     */
    private static void configureDevice(PsDevice device, PageLayoutOptions saveOptions) {
        if (saveOptions.getFontDirectories() != null) {
            FontHelper2.addFontDirectories(saveOptions.getFontDirectories());
        }
        if (saveOptions.getPageMargins() != null) {
            device.getProperties().putValue("PageMargins", saveOptions.getPageMargins());
        }
        device.getProperties().setProperty("Orientation", "Portrait");
        if (saveOptions.getBackgroundColor() != null) {
            device.getProperties().putValue("Background", true);
            device.getProperties().putValue("BackgroundColor", saveOptions.getBackgroundColor());
        }
        device.getProperties().putValue("Transparent", saveOptions.isTransparent());
        device.getProperties().putValue("EmbedFonts", saveOptions.isFitToPage());
        if (saveOptions.getName() != null) {
            device.getProperties().setProperty("EmbedFontsAs", saveOptions.getName());
        }
        device.getProperties().setProperty("WriteImagesAs", "JPG");
    }

    private static void endDocument(GraphicsContext ctx) throws Exception {
        ctx.endDocument2();
    }

    public int getLastPage() {
        return lastPage;
    }

    /**
     * savedOutput must be captured here before the swap, because finishRender puts it back before
     * the real pass.
     */
    private void configureRender(RenderOptions data, GraphicsContext ctx) throws Exception {
        if (ctx instanceof OutputProcessor) {
            OutputProcessor processor = (OutputProcessor) ctx;
            savedOutput = processor.getOutput();
            processor.setOutput(new MemoryStream2());
        }
        renderPages(data, ctx);
    }

    private void finishRender(RenderOptions data, GraphicsContext ctx) throws Exception {
        if (ctx instanceof OutputProcessor) {
            ((OutputProcessor) ctx).setOutput(savedOutput);
        }
        // The context is reinitialized before the license data and format are copied onto it, so
        // the values land on the reset context.
        ctx.reinitialize();
        LicenseAccessor.setObjectData(ctx, LicenseAccessor.getElementData(this));
        LicenseAccessor.setObjectFormat(ctx, LicenseAccessor.getElementFormat(this));
        runSinglePass(data, ctx);
        MemoryManager.getInstance().collect();
    }

    private void renderPages(RenderOptions data, GraphicsContext ctx) throws Exception {
        detectFormat(reader);
        PsInterpreter interpreter = new PsInterpreter(ctx);
        interpreter.setInput(reader);
        interpreter.setHeader(documentInfo);
        interpreter.setEnabled(data.isEnabled());
        // A static setting, so it applies to every interpreter and not just this one.
        PsInterpreter.setDebugMode(data.isStrict());
        interpreter.setErrors(data.getExceptions());
        interpreter.setLenient(embedFonts);
        ctx.startDocument2();
        interpreter.run(false);
        // The page count is the target's page number minus one, so a page number of 4 gives
        // lastPage 3. Other context types leave lastPage at its previous value, 1 on a fresh
        // document.
        if (ctx instanceof GraphicsContext2) {
            lastPage = ((GraphicsContext2) interpreter.getContext().getDevice().getTarget()).getPageNumber() - 1;
        }
        // Checked only after the whole interpretation has run. An unlicensed input stream longer
        // than 500000 fails even though pages may already have been drawn.
        if (reader.getSeekableStream().length() > 500000 && !isLicensed()) {
            byte[] messageBytes = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99,
                    116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103, 32,
                    111, 110, 108, 121, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101,
                    115, 32, 108, 101, 115, 115, 32, 116, 104, 97, 110, 32};
            throw new PsStringObject2(new String(messageBytes) + LicenseText.getText("NTAwa0I="));
        }
    }

    /**
     * Picks the start of the PostScript data from the first bytes and resets documentInfo; callers
     * pass documentInfo to the interpreter right after this call, so this must run first. C5 D0 D3
     * C6 is the DOS EPS binary header signature. After those four bytes the header reader takes
     * over the same stream. Only the first two bytes matching is an error.
     */
    private boolean detectFormat(EpsXmpStream RPStream) throws IOException, Exception {
        documentInfo = new EpsBinaryHeader();
        int currentByte = RPStream.readByte();
        int nextByte = RPStream.readByte();
        if (currentByte == 0xC5 && nextByte == 0xD0) {
            currentByte = RPStream.readByte();
            nextByte = RPStream.readByte();
            if (currentByte == 0xD3 && nextByte == 0xC6) {
                final DataInputStream inputStream = new DataInputStream(RPStream.getInputStream());
                documentInfo.read(inputStream);
                return true;
            }
            throw new Exception("Format of the document is not supported");
        } else if (currentByte == 0xEF && nextByte == 0xBB) {
            currentByte = RPStream.readByte();
            if (currentByte == 0xBF) {
                return false;
            }
            throw new RuntimeException("Format of the document is not supported");
        } else if (currentByte == 0x1B && nextByte == 0x25) {
            do {
                currentByte = RPStream.readByte();
            } while (currentByte != 0x25);
            PsOutputDevice baseStream = (PsOutputDevice) RPStream.getInputStream();
            baseStream.setPosition(baseStream.getPosition() - 1);
            return false;
        } else {
            RPStream.rewind();
            documentInfo = new EpsBinaryHeader();
            return false;
        }
    }

    /**
     * The reader was consumed by the counting pass, so it is rewound first. The interpreter gets
     * lastPage, which the first pass filled in.
     */
    private void runSinglePass(RenderOptions data, GraphicsContext ctx) throws Exception {
        reader.rewind();
        detectFormat(reader);
        PsInterpreter interpreter = new PsInterpreter(ctx, lastPage);
        interpreter.setInput(reader);
        interpreter.setHeader(documentInfo);
        interpreter.setEnabled(data.isEnabled());
        PsInterpreter.setDebugMode(data.isStrict());
        interpreter.setLenient(embedFonts);
        ctx.startDocument2();
        interpreter.run(true);
        interpreter.getContext().getDevice().getTarget().endDocument2();
        LicenseAccessor.recordMeteredSize(((PsOutputDevice) reader.getInputStream()).length());
    }

    /**
     * Merging follows the same two-pass scheme as render. mergeFiles counts pages into a memory
     * stream, and mergeFilesToOutput replays the first document and every path into the real
     * output. Only an ImageDevice target is accepted.
     */
    public void merge(String[] paths, GraphicsContext ctx, RenderOptions data) throws Exception {
        if (!(ctx instanceof ImageDevice)) {
            throw new PsStringObject2("Merging of PS/EPS files to image is unsupported.");
        }
        System.setErr(new ErrorStream(System.err, data.isStrict()));
        reader.setResourceMap(data);
        reader.setEmbedXmp(true);
        ctx.setPage(data);
        logWarnings(data);
        mergeFiles(paths, data, ctx);
        mergeFilesToOutput(paths, data, ctx);
    }

    private void mergeFiles(String[] paths, RenderOptions data, GraphicsContext ctx) throws Exception {
        if (ctx instanceof OutputProcessor) {
            OutputProcessor processor = (OutputProcessor) ctx;
            this.savedOutput = processor.getOutput();
            processor.setOutput(new MemoryStream2());
        }

        long processedLength = 0;
        PsInterpreter interpreter = new PsInterpreter(ctx);
        interpreter.setInput(reader);
        interpreter.setEnabled(data.isEnabled());
        PsInterpreter.setDebugMode(data.isStrict());
        interpreter.setErrors(data.getExceptions());
        interpreter.setLenient(embedFonts);

        ctx.startDocument2();
        processedLength = processFile(interpreter, data, ctx, processedLength);
        for (String path : paths) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(path);
                interpreter.setInput(new EpsXmpStream(new PsOutputDevice(fileInputStream), false));
                interpreter.getInput().setEmbedXmp(true);
            } catch (IOException ex) {
                if (data.isEnabled()) {
                    data.getExceptions().add(new IOException("Cannot open file " + path + ": " + ex.getMessage(), ex));
                    continue;
                }
                throw ex;
            }

            // Files after the first are run with the context disabled.
            ctx.setEnabled(false);
            try {
                processedLength = processFile(interpreter, data, ctx, processedLength);
            } catch (PageLimitException ex) {
                throw ex;
            } catch (Exception ex) {
                // When errors are being collected, a failing file is recorded with its path and
                // skipped, and the merge goes on with the next path.
                if (data.isEnabled()) {
                    data.getExceptions().add(
                            new Exception("An error has occured while processing " + path + ": " + ex.getMessage(),
                                    ex));
                    continue;
                }
                throw ex;
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                MemoryManager.getInstance().collect();
            }
        }
    }

    /**
     * Restores the output swapped out in mergeFiles, so this must run after it. The context is
     * then re-enabled for the first document.
     */
    private void mergeFilesToOutput(String[] paths, RenderOptions data, GraphicsContext ctx) throws Exception {
        if (ctx instanceof OutputProcessor) {
            ((OutputProcessor) ctx).setOutput(savedOutput);
        }
        ctx.setEnabled(true);
        reader.rewind();

        reader.rewind();
        LicenseAccessor.setObjectData(ctx, LicenseAccessor.getElementData(this));
        PsInterpreter interpreter = new PsInterpreter(ctx, this.lastPage);
        interpreter.setInput(reader);
        interpreter.setEnabled(data.isEnabled());
        PsInterpreter.setDebugMode(data.isStrict());
        interpreter.setLenient(embedFonts);
        ctx.startDocument2();

        processStream(interpreter, data, ctx);
        // Metered size is recorded per stream, once for the main document and once for each merged
        // file that succeeds.
        LicenseAccessor.recordMeteredSize(((PsOutputDevice) interpreter.getInput().getInputStream()).length());
        for (String path : paths) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(path);
                interpreter.setInput(new EpsXmpStream(new PsOutputDevice(fileInputStream), false));
                interpreter.getInput().setEmbedXmp(true);
            } catch (IOException ex) {
                if (data.isEnabled()) {
                    data.getExceptions().add(new IOException("Cannot open file " + path + ": " + ex.getMessage(), ex));
                    continue;
                }
                throw ex;
            }

            ctx.setEnabled(false);
            try {
                processStream(interpreter, data, ctx);
                LicenseAccessor
                        .recordMeteredSize(((PsOutputDevice) interpreter.getInput().getInputStream()).length());
            } catch (PageLimitException ex) {
                throw ex;
            } catch (Exception ex) {
                if (data.isEnabled()) {
                    data.getExceptions().add(
                            new Exception("An error has occured while processing " + path + ": " + ex.getMessage(),
                                    ex));
                    continue;
                }
                throw ex;
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                MemoryManager.getInstance().collect();
            }
        }

        interpreter.getContext().getDevice().getTarget().endDocument2();
    }

    /**
     * The limit applies to a running total across calls. Each call adds the length of reader's
     * stream, so 200000 added three times gives 600000 and throws. PageLimitException is used so
     * that the merge loops let it through.
     */
    private long processFile(PsInterpreter interpreter, RenderOptions data, GraphicsContext ctx, long processedLength)
            throws Exception {
        detectFormat(interpreter.getInput());
        interpreter.setHeader(documentInfo);

        interpreter.run(false);
        if (ctx instanceof GraphicsContext2) {
            lastPage = ((GraphicsContext2) interpreter.getContext().getDevice().getTarget()).getPageNumber() - 1;
        }
        processedLength += reader.getSeekableStream().length();
        if (processedLength > 500000 && !isLicensed()) {
            byte[] messageBytes = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99,
                    116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103, 32,
                    111, 110, 108, 121, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101,
                    115, 32, 108, 101, 115, 115, 32, 116, 104, 97, 110, 32};
            throw new PageLimitException(new String(messageBytes) + LicenseText.getText("NTAwa0I="));
        }
        return processedLength;
    }

    private void processStream(PsInterpreter interpreter, RenderOptions data, GraphicsContext ctx) throws Exception {
        detectFormat(interpreter.getInput());
        interpreter.setHeader(documentInfo);
        interpreter.run(false);
    }

    /**
     * Font directories are added only when names are present and non-empty.
     */
    private void logWarnings(RenderOptions data) {
        PsLogger.log(data.getNames(), data.isEnabled(), data.getExceptions());
        if (data.getNames() != null && data.getNames().length > 0) {
            FontHelper2.addFontDirectories(data.getNames());
        }

    }

    /**
     * Wraps checked exceptions so that void drawing methods need not declare them. The message and
     * cause are kept.
     */
    private void rethrow(Throwable ex) {
        throw new RuntimeException(ex.getMessage(), ex);
    }
}
