/*
 * Builds the style record for an image element, the reverse of ImageNodeBuilder.buildNode. Point
 * sizes and offsets are converted back to half-inch units, children are converted through the
 * factory's context, and subclasses supply the image resource, name and extension. After the
 * fields are copied, attachCompressedBytes may add a PNG copy as the background resource, and
 * applyNodeAlignment sets the final margins and borders. findImageFormat and cleanName give
 * subclasses a MIME type for the node's raw format.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.layout4.internal.graphics.RasterImage;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntPoint;
import com.belvovio.viewer.internal.layout4.internal.graphics.Bitmap;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.layout4.internal.io6.MemoryStream;
import com.belvovio.viewer.internal.metafile2.ImageFormatInfo;
import com.belvovio.viewer.internal.records2.Alignment;
import com.belvovio.viewer.internal.records2.ImageUtils;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.TextStyle;
import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.layout4.system.drawing.ImageFormat;

abstract class NodeDescriptorBase implements LayoutCommand {
    /**
     * The element whose values are read on every buildParams call; the field is final and never
     * replaced.
     */
    private final ImageElement node;
    private final ElementFactory2 context;

    /**
     * Initializes a new instance of the {@link NodeDescriptorBase} class.
     *
     * @param node    The image element.
     * @param imageDescriptor The element factory.
     */
    protected NodeDescriptorBase(ImageElement node, ElementFactory2 imageDescriptor) {
        this.node = node;
        this.context = imageDescriptor;
    }

    /**
     * Creates the image data.
     *
     * @param node The node.
     * @return Image resource.
     */
    protected abstract ResourceEntry createImageData(ImageElement node);

    /**
     * Gets the name of the image.
     *
     * @param node The node.
     * @return Name of the image.
     */
    protected abstract String getImageName(ImageElement node);

    /**
     * Gets the image extension.
     *
     * @param element The image element.
     * @return Image extension.
     */
    protected abstract String getImageExtension(ImageElement element);

    /**
     * Builds the parameters.
     *
     * @return Built parameters.
     */
    public final TextStyle buildParams() {
        final TextStyle layout = new TextStyle(node.getNodeId());

            layout.setAttributes(node.getTransform());
            // Each point value goes back to the record field that ImageNodeBuilder reads it from,
            // so the element width becomes the font size and the left margin becomes the stored
            // width.
            layout.setFontSize(DisplayUnitsConverter.pointToHalfInch(node.getWidth()));
            layout.setLineSpacing(DisplayUnitsConverter.pointToHalfInch(node.getHeight()));
            layout.setWidth(DisplayUnitsConverter.pointToHalfInch(node.getMarginLeft()));
            layout.setHeight(DisplayUnitsConverter.pointToHalfInch(node.getMarginTop()));
            layout.setLeft(DisplayUnitsConverter.pointToHalfInch(node.getMarginRight()));
            layout.setTop(DisplayUnitsConverter.pointToHalfInch(node.getMarginBottom()));
            layout.setText(node.getFileName());
            layout.setBold(node.isWrapped());
            // These fixed alignments are replaced by applyNodeAlignment at the end of this method.
            layout.setMargins(new Alignment((byte) 1, (byte) 0, (byte) 0, (byte) 0, true));
            layout.setBorders(new Alignment((byte) 1, (byte) 0, (byte) 0, (byte) 0, true));
            layout.setSpacingAfter(0);
            layout.setChildren(context.getContext().convertChildren(node.getNodeId(), node.getChildren()));
            layout.setStyle(node.getDescription());
            // The subclass's resource goes into the font slot, which ImageNodeBuilder reads before
            // the background slot.
            layout.setFont(createImageData(node));
            layout.setFontName(getImageName(node));
            layout.setFontFamily(getImageExtension(node));
            layout.setVisible(node.isVisible());

            // Any background copy is added alongside the font resource, not in place of it.
            attachCompressedBytes(layout);
            applyNodeAlignment(layout);

        return layout;
    }

    private void applyNodeAlignment(TextStyle toFill) {
            // Margins and borders receive the same Alignment instance.
            Alignment alignment = Alignment.ofHorizontalAlignment(node.getAlignment());
            toFill.setMargins(alignment);
            toFill.setBorders(alignment);
    }

    /**
     * Finds the image format of current node.
     *
     * @return The image format MIME-type.
     */
    protected final String findImageFormat() {
        try {
            // Scans every known format for one whose id equals the GUID of the node's format. A
            // null GUID matches nothing, and both no match and any exception, such as from a null
            // node format, give an empty string.
            final ImageFormatInfo format = Enumerables.firstOrDefaultMatching(SystemArray.wrapVector(ImageFormatInfo.getAll()), new DelegatePredicate<ImageFormatInfo>() {
                    @Override
                    public boolean test(ImageFormatInfo imageFormatInfo) {
                        ImageFormat imageFormat = node.getFormat();
                        if (imageFormat.getGuid() == null)
                            return false;

                        return imageFormatInfo.getFormatId().equals(imageFormat.getGuid());
                    }
                }
            );
            return (format != null) ? cleanName(format.getMimeType()) : StringUtils.EMPTY;
        }
        catch (Exception ignored) {
            // return empty image format
        }

        return StringUtils.EMPTY;
    }

    /**
     * Passes each character through CharUtil.normalize, dropping every '*' and stopping at the
     * first ';'. For example, a name of the form a*b;c keeps only the normalized a and b.
     */
    private static String cleanName(String name) {
        final MessageBuilder sb = new MessageBuilder(16);
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            switch (ch) {
                case '*':
                    break;
                case ';':
                    return sb.toString();
                default:
                    sb.append(CharUtil.normalize(ch));
                    break;
            }
        }

        return sb.toString();
    }

    private void attachCompressedBytes(TextStyle layout) {
        // Missing or empty bytes leave the record without a background resource.
        if (node.getBytes() == null || node.getBytes().length == 0) {
        }
        else {
            // Decoding failures are swallowed, so an unreadable image gets no background copy.
            try {
                MemoryStream bytes = new MemoryStream(node.getBytes());
                RasterImage image = RasterImage.open(bytes);
                try {
                    // Images within 1024 by 1024 pixels that are already JPEG or PNG are left
                    // alone. An image larger in either dimension, or in another format, is drawn
                    // into a bitmap from resizeToFit and stored as PNG.
                    if (image.getWidth() <= 1024 && image.getHeight() <= 1024 && (image.getRawFormat().equals(ImageFormat.getJpeg()) || image.getRawFormat().equals(ImageFormat.getPng()))) {
                    }
                    else {
                        Bitmap newImage = ImageUtils.resizeToFit(image, 1024);
                        final Graphics2 g = Graphics2.fromImage(newImage);
                        try {
                            g.drawImage(image, IntPoint.ORIGIN.copy());
                        }
                        finally {
                            if (g != null)
                                g.dispose();
                        }

                        MemoryStream tmp = new MemoryStream();
                        newImage.save(tmp, ImageFormat.getPng());

                        // The copy gets a fresh key and the name .png, and its data is the whole
                        // encoded PNG.
                        layout.setBackground(new ResourceEntry());
                        layout.getBackground().setKey(ObjectId.createNew());
                        layout.getBackground().setName(".png");

                        layout.getBackground().setData(tmp.toArray());
                    }
                }
                finally {
                    if (image != null)
                        image.dispose();
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public Object getParams() {
        // Builds a new record on every call.
        return this.buildParams();
    }
}
