/*
 * Serialises an ImageAdjustments object through an XmlWriter as seven elements, one per property,
 * each carrying its current value. write is the entry point. The output order (Gamma, Contrast,
 * Brightness, Sharpen, Blur, Denoise, Transparency) comes only from the call order in write, so
 * reordering those calls changes the document.
 */
package com.belvovio.viewer.internal.visio;

class ImageAdjustmentsWriter {
    private ImageAdjustments adjustments;
    private XmlWriter writer;

    ImageAdjustmentsWriter(ImageAdjustments adjustments, XmlWriter writer) {
        this.adjustments = adjustments;
        this.writer = writer;
    }

    void write()
            throws Exception {
        writeGamma();
        writeContrast();
        writeBrightness();
        writeSharpen();
        writeBlur();
        writeDenoise();
        writeTransparency();
    }

    void writeGamma()
            throws Exception {
        writer.writeElement("Gamma", adjustments.getGamma());
    }

    void writeContrast()
            throws Exception {
        writer.writeElement("Contrast", adjustments.getContrast());
    }

    void writeBrightness()
            throws Exception {
        writer.writeElement("Brightness", adjustments.getBrightness());
    }

    void writeSharpen()
            throws Exception {
        writer.writeElement("Sharpen", adjustments.getSharpen());
    }

    void writeBlur()
            throws Exception {
        writer.writeElement("Blur", adjustments.getBlur());
    }

    void writeDenoise()
            throws Exception {
        writer.writeElement("Denoise", adjustments.getDenoise());
    }

    void writeTransparency()
            throws Exception {
        writer.writeElement("Transparency", adjustments.getTransparency());
    }
}
