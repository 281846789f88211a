/*
 * SVG node that emits one image element for raw image bytes, either saved as a separate resource
 * file or inlined as a base64 data URI depending on the save options.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class SvgImageNode extends SvgNode {
    private String name;
    private int format;
    private byte[] imageData;
    private ImageSize dimensions;

    SvgImageNode(String name, byte[] imageData, SvgContext context) throws Exception {
        super(context);
        this.name = name;
        this.imageData = imageData;
        // Format and pixel size are computed once here from the bytes and reused by every later
        // write.
        this.format = ImageUtil.detectFormat(imageData);
        this.dimensions = ImageUtil.readSize(imageData);
    }

    final void writeImageElement() throws Exception {
        String href = "";
        // With embedding off, the file name is the node name plus the format's extension, e.g.
        // name img1 and extension png give img1.png, and href is whatever saveResource returns.
        if (!this.getContext().getSaveOptions().getExportEmbeddedImages()) {
            String fileName = StringUtil.format("{0}.{1}", this.name, ImageFormatUtil.getExtension(this.format));
            href = this.getContext().saveResource(fileName, this.imageData, false);
        } else {
            href = StringUtil.format("data:{0};base64,{1}", ImageFormatUtil.getMimeType(this.format), ObjectUtil.toBase64(this.imageData));
        }

        this.getXmlWriter().writeStartElement("image");
        this.getXmlWriter().writeAttribute("id", this.name);
        this.getXmlWriter().writeAttribute("xlink:href", href);
        this.getXmlWriter().writeAttribute("width", IntFormatter.formatInt(this.dimensions.getPixelWidth()));
        this.getXmlWriter().writeAttribute("height", IntFormatter.formatInt(this.dimensions.getPixelHeight()));
        this.getXmlWriter().writeEndElement();
    }

    final String getName() {
        return this.name;
    }
}
