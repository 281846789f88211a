/*
 * Turns the style record held as the hierarchy into an ImageElement. Identifiers, transform,
 * offsets, titles and visibility are copied over, alignment codes are mapped, child records are
 * appended, and the image bytes come from the subclass's encodeBytes. The element's natural size
 * comes from stored half-inch values when present, otherwise from the decoded image's pixel size
 * and resolution. Separate width and height overrides are applied last.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.graphics.RasterImage;
import com.belvovio.viewer.internal.layout4.internal.io6.MemoryStream;
import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.records2.TextStyle;

abstract class ImageNodeBuilder extends DocumentNodeBuilder {
    protected ImageNodeBuilder(Document parent, TextStyle hierarchy) {
        super(parent, hierarchy);
    }

    protected abstract String getSourceName(TextStyle hierarchy);

    protected abstract String getStyleName(TextStyle hierarchy);
    protected abstract byte[] encodeBytes(ResourceEntry resourceEntry);

    public ImageElement buildNode() {
       final ImageElement imageElement = new ImageElement();
        imageElement.setNodeId(((TextStyle) getHierarchy()).getId());
        imageElement.setTransform(((TextStyle) getHierarchy()).getAttributes());
        // Offsets stored in half-inch units are converted to points, with the record's left and
        // top feeding the right and bottom margins.
        imageElement.setMarginRight(DisplayUnitsConverter.halfInchToPoint(((TextStyle) getHierarchy()).getLeft()));
        imageElement.setMarginBottom(DisplayUnitsConverter.halfInchToPoint(((TextStyle) getHierarchy()).getTop()));
        imageElement.setTitle(getSourceName((TextStyle) getHierarchy()));
        imageElement.setAltText(getStyleName((TextStyle) getHierarchy()));
        imageElement.setDescription(((TextStyle) getHierarchy()).getStyle());
        imageElement.setWrapped(((TextStyle) getHierarchy()).isBold());
        imageElement.setFileName(((TextStyle) getHierarchy()).getText());
        imageElement.setVisible(((TextStyle) getHierarchy()).isVisible());

        applyAlignment(imageElement);
        appendChildren(((TextStyle) getHierarchy()).getChildren(), imageElement);

        // The font resource is preferred, and the background resource is used only when no font
        // resource is stored. With neither, the bytes are empty and encodeBytes is never called.
        ResourceEntry restoredImage = ((TextStyle) getHierarchy()).getFont();
        if (restoredImage == null) {
            restoredImage = ((TextStyle) getHierarchy()).getBackground();
        }
        imageElement.setBytes(restoredImage == null ? new byte[0] : encodeBytes(restoredImage));
        // The measured size is kept in the left and top margins, both starting at 0.
        imageElement.setMarginLeft(0);
        imageElement.setMarginTop(0);
        // When both dimensions are stored, the image is not decoded. With no bytes, the margins
        // stay 0. Otherwise each missing dimension is measured from the decoded image.
        if (((TextStyle) getHierarchy()).getWidth() != null && ((TextStyle) getHierarchy()).getHeight() != null) {
            imageElement.setMarginLeft(DisplayUnitsConverter.halfInchToPoint(((TextStyle) getHierarchy()).getWidth()));
            imageElement.setMarginTop(DisplayUnitsConverter.halfInchToPoint(((TextStyle) getHierarchy()).getHeight()));
        }
        else if (imageElement.getBytes() == null || imageElement.getBytes().length == 0) {

        }
        else {
            MemoryStream imageStream = new MemoryStream(imageElement.getBytes());

            // The decoded image and the stream are disposed even if measuring fails.
            try {
                RasterImage image = RasterImage.open(imageStream);
                try {
                    if (((TextStyle) getHierarchy()).getWidth() != null) {
                        imageElement.setMarginLeft(DisplayUnitsConverter.halfInchToPoint(((TextStyle) getHierarchy()).getWidth()));
                    }
                    else {
                        // A missing stored width falls back to the decoded pixel width at the
                        // image's horizontal DPI.
                        imageElement.setMarginLeft(DisplayUnitsConverter.pixelToPoint(image.getWidth(), image.getDpiX()));
                    }

                    if (((TextStyle) getHierarchy()).getHeight() != null) {
                        imageElement.setMarginTop(DisplayUnitsConverter.halfInchToPoint(((TextStyle) getHierarchy()).getHeight()));
                    }
                    else {
                        imageElement.setMarginTop(DisplayUnitsConverter.pixelToPoint(image.getHeight(), image.getDpiY()));
                    }
                }
                finally {
                    if (image != null)
                        image.dispose();
                }
            }
            catch (RuntimeException ignored) {
                // unreadable image data keeps the zero size
            }
            finally {
                if (imageStream != null)
                    imageStream.dispose();
            }
        }
        // The final width is the measured width unless a font size is stored, which overrides it.
        // The height likewise gives way to a stored line spacing.
        imageElement.setWidth(imageElement.getMarginLeft());
        if (((TextStyle) getHierarchy()).getFontSize() != null) {
            imageElement.setWidth(DisplayUnitsConverter.halfInchToPoint(((TextStyle) getHierarchy()).getFontSize()));
        }
        imageElement.setHeight(imageElement.getMarginTop());
        if (((TextStyle) getHierarchy()).getLineSpacing() != null) {
            imageElement.setHeight(DisplayUnitsConverter.halfInchToPoint(((TextStyle) getHierarchy()).getLineSpacing()));
        }

        return imageElement;
    }

    private void applyAlignment(ImageElement imageElement) {
        // Without margins the alignment is left as it was. Codes 0, 1 and 4 become 0, 2 becomes 1,
        // 3 and 5 become 2, and other codes leave it unchanged.
        if (((TextStyle) getHierarchy()).getMargins() != null) {
            // several alignment codes collapse into the three element alignments
            switch (((TextStyle) getHierarchy()).getMargins().getHorizontalAlignment()) {
                case 0:
                case 1:
                case 4:
                    imageElement.setAlignment(0);
                    break;
                case 2:
                    imageElement.setAlignment(1);
                    break;
                case 3:
                case 5:
                    imageElement.setAlignment(2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Object createNode() {
        // Each call builds a fresh element and runs encodeBytes again.
        return this.buildNode();
    }
}
