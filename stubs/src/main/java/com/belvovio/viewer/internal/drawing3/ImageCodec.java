// Stand-in for an absent part of the bundled engine: reads images with the JDK's ImageIO (TwelveMonkeys
// plug-ins on the classpath add PSD, WEBP, TGA), AI files saved as PDF with PDFBox, writes PNG, JPEG,
// GIF, BMP through ImageIO and PDF through PDFBox. Formats no served package reads become plain pages:
// white, of the size the file's header gives, with the format and size written on them.
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.support.base.JpegOutput;
import com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage;
import com.belvovio.viewer.internal.core.api.imaging.options.MultiPageOptions;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.tiff.image.TiffImage2;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageCodec {

    public static final long BMP = 2L, GIF = 4L, JPEG = 8L, PNG = 16L, TIFF = 32L, PSD = 64L, PDF = 128L,
            ICO = 256L, JPEG2000 = 512L, DJVU = 1024L, WEBP = 2048L, EMF = 4096L, DICOM = 8192L, SVG = 16384L,
            WMF = 32768L, ODG = 131072L, EPS = 262144L, CDR = 524288L, CMX = 1048576L, OTG = 2097152L,
            APNG = 8388608L, TGA = 16777216L;

    /** Width and height of a page no header sizes: A4 at 96 dpi. */
    private static final int DEFAULT_WIDTH = 794;
    private static final int DEFAULT_HEIGHT = 1123;

    private ImageCodec() {
    }

    /** Detects the format of the bytes and reads them into the matching image class. */
    public static Image2 read(final byte[] input) {
        byte[] data = gunzipIfCompressed(input);
        long format = detect(data);
        try {
            if (format == JPEG2000) {
                int[] size = jpeg2000Size(data);
                return new MultiFrameImage(new Image[]{plain(size[0], size[1], JPEG2000, "JPEG 2000")}, JPEG2000);
            }
            if (format == JPEG && starts(data, 0, 0xFF, 0xD8, 0xFF, 0xF7)) {
                int[] size = jpegLsSize(data);
                return new MultiFrameImage(new Image[]{plain(size[0], size[1], JPEG, "JPEG-LS")}, JPEG);
            }
            if (format == SVG) {
                return new com.belvovio.viewer.internal.c.a.i.h.t.SvgImage(data);
            }
            if (format == WMF) {
                return new com.belvovio.viewer.internal.imaging.wmf.WmfImage(data);
            }
            if (format == EMF) {
                return new com.belvovio.viewer.internal.vendor.lib.imaging.formats.emf.EmfImage(data);
            }
            if (format == ODG) {
                return new com.belvovio.viewer.internal.rendering.page2.OdgImage(data);
            }
            if (format == OTG) {
                return new com.belvovio.viewer.internal.rendering.page2.OtgImage(data);
            }
            if (format == CDR) {
                return new com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.CdrImage(
                        new Image[]{plain(DEFAULT_WIDTH, DEFAULT_HEIGHT, CDR, "CDR")});
            }
            if (format == CMX) {
                return new com.belvovio.viewer.internal.bundled.libs.imaging.formats.cmx.CmxImage(
                        new Image[]{plain(DEFAULT_WIDTH, DEFAULT_HEIGHT, CMX, "CMX")});
            }
            if (format == DJVU) {
                int[] size = djvuSize(data);
                return new com.belvovio.viewer.internal.c.a.i.h.h.DjvuImage(new Image[]{plain(size[0], size[1], DJVU, "DjVu")}, DJVU);
            }
            if (format == DICOM) {
                int[] size = dicomSize(data);
                return new MultiFrameImage(new Image[]{plain(size[0], size[1], DICOM, "DICOM")}, DICOM);
            }
            if (format == PDF) {
                return new MultiFrameImage(new Image[]{new Image(renderPdf(data), PDF)}, PDF);
            }
            if (format == EPS) {
                int[] size = epsSize(data);
                return new MultiFrameImage(new Image[]{plain(size[0], size[1], EPS, "EPS")}, EPS);
            }
            List<BufferedImage> frames = readFrames(data);
            if (frames.isEmpty()) {
                throw new com.belvovio.viewer.internal.c.a.i.c.ImageLoadException("Image format is not supported or the data is damaged.");
            }
            if (format == TIFF) {
                TiffFrame2[] pages = new TiffFrame2[frames.size()];
                for (int i = 0; i < pages.length; i++) {
                    pages[i] = new TiffFrame2(frames.get(i));
                }
                return new TiffImage2(pages);
            }
            Image[] pages = new Image[frames.size()];
            for (int i = 0; i < pages.length; i++) {
                pages[i] = new Image(frames.get(i), format);
            }
            if (format == GIF || format == WEBP) {
                return new com.belvovio.viewer.internal.gif.frame.GifOrWebPImage(pages, format);
            }
            if (format == APNG) {
                return new com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng.AnimatedPngImage(pages, APNG);
            }
            return new MultiFrameImage(pages, format);
        } catch (com.belvovio.viewer.internal.c.a.i.c.ImageLoadException e) {
            throw e;
        } catch (IOException | RuntimeException e) {
            throw new com.belvovio.viewer.internal.c.a.i.c.ImageLoadException("Image loading failed: " + e.getMessage());
        }
    }

    /** The format flag of the bytes, from their signature. */
    public static long detect(final byte[] b) {
        if (starts(b, 0, 0x89, 'P', 'N', 'G')) {
            return indexOf(b, "acTL".getBytes(StandardCharsets.US_ASCII), 8, Math.min(b.length, 4096)) >= 0 ? APNG : PNG;
        }
        if (starts(b, 0, 0xFF, 0xD8)) {
            return JPEG;
        }
        if (starts(b, 0, 'G', 'I', 'F', '8')) {
            return GIF;
        }
        if (starts(b, 0, 'B', 'M')) {
            return BMP;
        }
        if (starts(b, 0, 'I', 'I', 42, 0) || starts(b, 0, 'M', 'M', 0, 42) || starts(b, 0, 'I', 'I', 43, 0)) {
            return TIFF;
        }
        if (starts(b, 0, '8', 'B', 'P', 'S')) {
            return PSD;
        }
        if (starts(b, 0, '%', 'P', 'D', 'F')) {
            return PDF;
        }
        if (starts(b, 0, '%', '!', 'P', 'S') || starts(b, 0, 0xC5, 0xD0, 0xD3, 0xC6)) {
            return EPS;
        }
        if (starts(b, 0, 0, 0, 1, 0)) {
            return ICO;
        }
        if (starts(b, 0, 'R', 'I', 'F', 'F') && b.length >= 12) {
            String kind = new String(b, 8, 4, StandardCharsets.US_ASCII);
            if (kind.equals("WEBP")) {
                return WEBP;
            }
            if (kind.startsWith("CDR") || kind.startsWith("cdr")) {
                return CDR;
            }
            if (kind.startsWith("CMX")) {
                return CMX;
            }
        }
        if (starts(b, 0, 'A', 'T', '&', 'T')) {
            return DJVU;
        }
        if (b.length > 132 && starts(b, 128, 'D', 'I', 'C', 'M')) {
            return DICOM;
        }
        if (starts(b, 0, 0xD7, 0xCD, 0xC6, 0x9A) || starts(b, 0, 1, 0, 9, 0) || starts(b, 0, 2, 0, 9, 0)) {
            return WMF;
        }
        if (starts(b, 0, 1, 0, 0, 0) && b.length > 44 && starts(b, 40, ' ', 'E', 'M', 'F')) {
            return EMF;
        }
        if (starts(b, 0, 'P', 'K', 3, 4)) {
            String mimeType = zipMimeType(b);
            if (mimeType.contains("opendocument.graphics-template")) {
                return OTG;
            }
            if (mimeType.contains("opendocument.graphics")) {
                return ODG;
            }
        }
        if (starts(b, 0, 0, 0, 0, 0x0C, 0x6A, 0x50, 0x20, 0x20) || starts(b, 0, 0xFF, 0x4F, 0xFF, 0x51)) {
            return JPEG2000;
        }
        String text = new String(b, 0, Math.min(b.length, 2048), StandardCharsets.ISO_8859_1);
        if (text.contains("office:document") && text.contains("opendocument.graphics")) {
            return text.contains("graphics-template") ? OTG : ODG;
        }
        if (text.contains("<svg")) {
            return SVG;
        }
        if (b.length > 18 && (b[2] == 2 || b[2] == 10 || b[2] == 1 || b[2] == 3 || b[2] == 9 || b[2] == 11)) {
            return TGA;
        }
        return 0L;
    }

    /** The text of the "mimetype" entry of a zip package, or "" when it has none. */
    private static String zipMimeType(final byte[] b) {
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new ByteArrayInputStream(b))) {
            java.util.zip.ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("mimetype".equals(entry.getName())) {
                    return new String(zip.readNBytes(256), StandardCharsets.US_ASCII);
                }
            }
        } catch (IOException | IllegalArgumentException ignored) {
            // not a readable package
        }
        return "";
    }

    private static boolean starts(final byte[] b, final int at, final int... sig) {
        if (b.length < at + sig.length) {
            return false;
        }
        for (int i = 0; i < sig.length; i++) {
            if ((b[at + i] & 0xFF) != (sig[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(final byte[] b, final byte[] what, final int from, final int to) {
        outer:
        for (int i = from; i <= to - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Every image (frame, page) ImageIO reads from the bytes. */
    public static List<BufferedImage> readFrames(final byte[] data) throws IOException {
        List<BufferedImage> frames = new ArrayList<>();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return frames;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in, false, true);
                int count;
                try {
                    count = reader.getNumImages(true);
                } catch (IOException | IllegalStateException e) {
                    count = 1;
                }
                for (int i = 0; i < Math.max(count, 1); i++) {
                    try {
                        frames.add(reader.read(i));
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                }
            } finally {
                reader.dispose();
            }
        }
        return frames;
    }

    /** The first page of a PDF (an AI file saved as PDF), drawn by PDFBox at 72 dpi. */
    public static BufferedImage renderPdf(final byte[] data) throws IOException {
        try (PDDocument document = Loader.loadPDF(data)) {
            return new PDFRenderer(document).renderImageWithDPI(0, 72);
        }
    }

    /** A white image of the given size. */
    public static Image blank(final int width, final int height, final long format) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return new Image(image, format);
    }

    /** A plain page: white, framed, with the format name and the size written on it. */
    public static Image plain(final int width, final int height, final long format, final String name) {
        return new Image(drawPlain(width, height, name + " " + width + " x " + height), format);
    }

    /** Draws a plain page with the given lines of text. */
    public static BufferedImage drawPlain(final int width, final int height, final String... lines) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
        g.setColor(Color.DARK_GRAY);
        int size = Math.max(8, Math.min(16, image.getWidth() / 30));
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
        int y = size * 2;
        for (String line : lines) {
            g.drawString(line, size, y);
            y += size + size / 2;
        }
        g.dispose();
        return image;
    }

    /** The image drawn at the given size (the same image when the size matches). */
    public static BufferedImage scale(final BufferedImage image, final int width, final int height) {
        if (image == null) {
            return blank(width, height, 0L).bitmap;
        }
        if (image.getWidth() == width && image.getHeight() == height) {
            return image;
        }
        BufferedImage scaled = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        g.dispose();
        return scaled;
    }

    /** Writes the image in the raster format the options stand for. */
    public static void writeRaster(final BufferedImage image, final ExportOptions options, final OutputStream stream)
            throws IOException {
        String kind = options == null ? "png" : options.getOutputKind();
        if ("jpeg".equals(kind)) {
            BufferedImage rgb = toType(image, BufferedImage.TYPE_INT_RGB);
            int quality = options.getQuality() <= 0 ? 90 : Math.min(100, options.getQuality());
            JpegOutput.write(rgb, quality / 100f, new NonClosingStream(stream));
            return;
        }
        if ("bmp".equals(kind)) {
            ImageIO.write(toType(image, BufferedImage.TYPE_INT_RGB), "bmp", stream);
            return;
        }
        if ("gif".equals(kind)) {
            ImageIO.write(image, "gif", stream);
            return;
        }
        BufferedImage out = options != null && options.getColorType() == 6 ? toType(image, BufferedImage.TYPE_INT_ARGB) : image;
        ImageIO.write(out, "png", stream);
    }

    private static BufferedImage toType(final BufferedImage image, final int type) {
        if (image.getType() == type) {
            return image;
        }
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), type);
        Graphics2D g = copy.createGraphics();
        if (type == BufferedImage.TYPE_INT_RGB) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, copy.getWidth(), copy.getHeight());
        }
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    /** Writes the pages (those the multi-page options select, else all) as a PDF, one image per page. */
    public static void writePdf(final Image2[] pages, final MultiPageOptions selection, final ExportOptions options,
                                final OutputStream stream) throws IOException {
        List<Image2> chosen = new ArrayList<>();
        if (selection != null && selection.getPages() != null) {
            for (int index : selection.getPages()) {
                if (index >= 0 && index < pages.length) {
                    chosen.add(pages[index]);
                }
            }
        } else {
            for (Image2 page : pages) {
                chosen.add(page);
            }
        }
        try (PDDocument document = new PDDocument()) {
            for (Image2 page : chosen) {
                BufferedImage image = page.renderFor(options);
                float width = image.getWidth();
                float height = image.getHeight();
                if (options != null && options.getPageWidth() > 0 && options.getPageHeight() > 0) {
                    width = options.getPageWidth();
                    height = options.getPageHeight();
                }
                PDPage pdfPage = new PDPage(new PDRectangle(width, height));
                document.addPage(pdfPage);
                PDImageXObject xObject = page.getFileFormat() == JPEG
                        ? JPEGFactory.createFromImage(document, toType(image, BufferedImage.TYPE_INT_RGB))
                        : LosslessFactory.createFromImage(document, image);
                try (PDPageContentStream content = new PDPageContentStream(document, pdfPage)) {
                    content.drawImage(xObject, 0, 0, width, height);
                }
            }
            document.save(stream);
        }
    }

    /** The bytes inflated when they are gzip data (SVGZ, EMZ, WMZ), else the bytes themselves. */
    private static byte[] gunzipIfCompressed(final byte[] data) {
        if (!starts(data, 0, 0x1F, 0x8B)) {
            return data;
        }
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new com.belvovio.viewer.internal.c.a.i.c.ImageLoadException("Image loading failed: " + e.getMessage());
        }
    }

    /** Width and height from the JP2 image header box or the codestream's SIZ marker. */
    private static int[] jpeg2000Size(final byte[] b) {
        int ihdr = indexOf(b, "ihdr".getBytes(StandardCharsets.US_ASCII), 0, Math.min(b.length, 4096));
        if (ihdr >= 0 && b.length >= ihdr + 12) {
            return new int[]{bigEndian(b, ihdr + 8, 4), bigEndian(b, ihdr + 4, 4)};
        }
        int siz = indexOf(b, new byte[]{(byte) 0xFF, 0x51}, 0, Math.min(b.length, 4096));
        if (siz >= 0 && b.length >= siz + 20) {
            int width = bigEndian(b, siz + 6, 4) - bigEndian(b, siz + 14, 4);
            int height = bigEndian(b, siz + 10, 4) - bigEndian(b, siz + 18, 4);
            if (width > 0 && height > 0) {
                return new int[]{width, height};
            }
        }
        return new int[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    /** Width and height from the JPEG-LS frame header (SOF55). */
    private static int[] jpegLsSize(final byte[] b) {
        int sof = indexOf(b, new byte[]{(byte) 0xFF, (byte) 0xF7}, 2, Math.min(b.length, 65536));
        if (sof >= 0 && b.length >= sof + 9) {
            int height = bigEndian(b, sof + 5, 2);
            int width = bigEndian(b, sof + 7, 2);
            if (width > 0 && height > 0) {
                return new int[]{width, height};
            }
        }
        return new int[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    private static int bigEndian(final byte[] b, final int at, final int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (b[at + i] & 0xFF);
        }
        return value;
    }

    private static int[] djvuSize(final byte[] b) {
        int at = indexOf(b, "INFO".getBytes(StandardCharsets.US_ASCII), 0, Math.min(b.length, 4096));
        if (at >= 0 && b.length >= at + 12) {
            int w = ((b[at + 8] & 0xFF) << 8) | (b[at + 9] & 0xFF);
            int h = ((b[at + 10] & 0xFF) << 8) | (b[at + 11] & 0xFF);
            if (w > 0 && h > 0) {
                return new int[]{w, h};
            }
        }
        return new int[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    private static int[] dicomSize(final byte[] b) {
        int rows = dicomUs(b, 0x0010);
        int cols = dicomUs(b, 0x0011);
        return rows > 0 && cols > 0 ? new int[]{cols, rows} : new int[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    private static int dicomUs(final byte[] b, final int element) {
        for (int i = 132; i + 10 <= b.length; i++) {
            if ((b[i] & 0xFF) == 0x28 && b[i + 1] == 0 && (b[i + 2] & 0xFF) == element && b[i + 3] == 0) {
                if (b[i + 4] == 'U' && b[i + 5] == 'S') {
                    return (b[i + 8] & 0xFF) | ((b[i + 9] & 0xFF) << 8);
                }
                return (b[i + 8] & 0xFF) | ((b[i + 9] & 0xFF) << 8);
            }
        }
        return 0;
    }

    private static int[] epsSize(final byte[] b) {
        String head = new String(b, 0, Math.min(b.length, 8192), StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("%%BoundingBox:\\s*(-?\\d+)\\s+(-?\\d+)\\s+(-?\\d+)\\s+(-?\\d+)").matcher(head);
        if (m.find()) {
            int w = Integer.parseInt(m.group(3)) - Integer.parseInt(m.group(1));
            int h = Integer.parseInt(m.group(4)) - Integer.parseInt(m.group(2));
            if (w > 0 && h > 0) {
                return new int[]{w, h};
            }
        }
        return new int[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    /** Default page size for formats whose header gives none. */
    public static int[] defaultSize() {
        return new int[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    /** Keeps ImageIO from closing the caller's stream. */
    private static final class NonClosingStream extends java.io.FilterOutputStream {
        NonClosingStream(final OutputStream out) {
            super(out);
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            this.out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            flush();
        }
    }

}
