// Stand-in for an absent class of the bundled engine: PDF optimization options, applied with Apache PDFBox: images re-encoded as JPEG and downscaled, equal images stored once, standard fonts unembedded, private information removed; unused objects are always dropped because PDFBox writes only the objects the document reaches.
package com.belvovio.viewer.internal.c.a.pd.j;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.io.InputStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDSimpleFont;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import java.util.Set;

/**
 * PDF optimization options.
 */
public class OptimizationOptions {
    private boolean linkDuplicateStreams;
    private boolean allowReusePageContent;
    private boolean removeUnusedStreams;
    private boolean removeUnusedObjects;
    private boolean compressImages;
    private boolean unembedFonts;
    private boolean subsetFonts;
    private boolean removePrivateInfo;
    private final ImageCompression imageCompression = new ImageCompression();

    /** @param value whether equal streams are stored once */
    public void setLinkDuplicateStreams(final boolean value) { this.linkDuplicateStreams = value; }
    /** @param value whether equal page contents are stored once */
    public void setAllowReusePageContent(final boolean value) { this.allowReusePageContent = value; }
    /** @param value whether unused streams are dropped */
    public void setRemoveUnusedStreams(final boolean value) { this.removeUnusedStreams = value; }
    /** @param value whether unused objects are dropped */
    public void setRemoveUnusedObjects(final boolean value) { this.removeUnusedObjects = value; }
    /** @param value whether images are re-encoded as JPEG */
    public void setCompressImages(final boolean value) { this.compressImages = value; }
    /** @param value whether fonts are not embedded */
    public void setUnembedFonts(final boolean value) { this.unembedFonts = value; }
    /** @param value whether fonts are subset */
    public void setSubsetFonts(final boolean value) { this.subsetFonts = value; }
    /** @param value whether the document information and metadata are removed */
    public void setRemovePrivateInfo(final boolean value) { this.removePrivateInfo = value; }
    /** @return the image compression options */
    public ImageCompression getImageCompression() { return this.imageCompression; }

    /**
     * Applies the options to a document.
     *
     * @param document the document
     * @throws IOException when a resource cannot be read
     */
    public void apply(final PDDocument document) throws IOException {
        if (this.compressImages) {
            final Set<Object> done = new HashSet<>();
            for (final PDPage page : document.getPages()) {
                compressImages(document, page.getResources(), done, 0);
            }
        }
        if (this.linkDuplicateStreams) {
            final Map<String, PDXObject> seen = new HashMap<>();
            for (final PDPage page : document.getPages()) {
                linkDuplicates(page.getResources(), seen);
            }
        }
        if (this.unembedFonts) {
            for (final PDPage page : document.getPages()) {
                unembedStandardFonts(page.getResources());
            }
        }
        if (this.removePrivateInfo) {
            document.setDocumentInformation(new PDDocumentInformation());
            document.getDocumentCatalog().setMetadata(null);
            document.getDocumentCatalog().getCOSObject().removeItem(COSName.PIECE_INFO);
            for (final PDPage page : document.getPages()) {
                page.getCOSObject().removeItem(COSName.PIECE_INFO);
                page.setMetadata(null);
            }
        }
    }

    private void compressImages(final PDDocument document, final PDResources resources, final Set<Object> done, final int depth)
            throws IOException {
        if (resources == null || depth > 10) {
            return;
        }
        for (final COSName name : resources.getXObjectNames()) {
            final PDXObject object = resources.getXObject(name);
            if (object == null || !done.add(object.getCOSObject())) {
                continue;
            }
            if (object instanceof PDFormXObject) {
                compressImages(document, ((PDFormXObject) object).getResources(), done, depth + 1);
            } else if (object instanceof PDImageXObject) {
                final PDImageXObject image = (PDImageXObject) object;
                if (image.isStencil() || image.getCOSObject().containsKey(COSName.SMASK)
                        || image.getCOSObject().containsKey(COSName.MASK) || image.getBitsPerComponent() == 1) {
                    continue;
                }
                BufferedImage pixels = image.getImage();
                pixels = downscale(pixels);
                final float quality = Math.max(1, Math.min(100, this.imageCompression.imageQuality)) / 100f;
                final PDImageXObject replacement = JPEGFactory.createFromImage(document, pixels, quality);
                if (replacement.getStream().getLength() < image.getStream().getLength()) {
                    resources.put(name, replacement);
                }
            }
        }
    }

    private static void linkDuplicates(final PDResources resources, final Map<String, PDXObject> seen) throws IOException {
        if (resources == null) {
            return;
        }
        for (final COSName name : resources.getXObjectNames()) {
            final PDXObject object = resources.getXObject(name);
            if (!(object instanceof PDImageXObject)) {
                continue;
            }
            final byte[] raw;
            try (InputStream in = object.getCOSObject().createRawInputStream()) {
                raw = in.readAllBytes();
            }
            final String key = digest(raw) + ':' + object.getCOSObject().getDictionaryObject(COSName.FILTER)
                    + ':' + ((PDImageXObject) object).getWidth() + 'x' + ((PDImageXObject) object).getHeight();
            final PDXObject first = seen.putIfAbsent(key, object);
            if (first != null && first.getCOSObject() != object.getCOSObject()) {
                resources.put(name, first);
            }
        }
    }

    private static String digest(final byte[] data) {
        try {
            return java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(data));
        } catch (final java.security.NoSuchAlgorithmException ex) {
            return Integer.toHexString(java.util.Arrays.hashCode(data)) + data.length;
        }
    }

    private static void unembedStandardFonts(final PDResources resources) throws IOException {
        if (resources == null) {
            return;
        }
        for (final COSName name : resources.getFontNames()) {
            final PDFont font = resources.getFont(name);
            if (font == null || font.getFontDescriptor() == null || !(font instanceof PDSimpleFont)) {
                continue;
            }
            String base = font.getName() == null ? "" : font.getName();
            if (base.length() > 7 && base.charAt(6) == '+') {
                base = base.substring(7);
            }
            if (Standard14Fonts.containsName(base)) {
                final PDFontDescriptor descriptor = font.getFontDescriptor();
                descriptor.getCOSObject().removeItem(COSName.FONT_FILE);
                descriptor.getCOSObject().removeItem(COSName.FONT_FILE2);
                descriptor.getCOSObject().removeItem(COSName.FONT_FILE3);
            }
        }
    }

    private BufferedImage downscale(final BufferedImage image) {
        final int limit = this.imageCompression.maxResolution;
        if (!this.imageCompression.resizeImages || limit <= 0) {
            return toRgb(image, image.getWidth(), image.getHeight());
        }
        final int longest = Math.max(image.getWidth(), image.getHeight());
        if (longest <= limit * 8) {
            return toRgb(image, image.getWidth(), image.getHeight());
        }
        final double scale = limit * 8.0 / longest;
        return toRgb(image, Math.max(1, (int) (image.getWidth() * scale)), Math.max(1, (int) (image.getHeight() * scale)));
    }

    private static BufferedImage toRgb(final BufferedImage image, final int width, final int height) {
        final BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = result.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        return result;
    }

    /**
     * Image compression options.
     */
    public static final class ImageCompression {
        private int imageQuality = 75;
        private boolean resizeImages;
        private int maxResolution = 300;

        /** @param value the JPEG quality 1..100 */
        public void setImageQuality(final int value) { this.imageQuality = value; }
        /** @param value whether images above the maximum resolution are downscaled */
        public void setResizeImages(final boolean value) { this.resizeImages = value; }
        /** @param value the maximum resolution in DPI */
        public void setMaxResolution(final int value) { this.maxResolution = value; }
    }
}
