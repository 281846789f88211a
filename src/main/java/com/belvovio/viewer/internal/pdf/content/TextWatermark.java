/*
 * A content stream that builds an XML-like WatermarkSettings block and writes it into its buffer
 * before deferring to the parent's writeContent. With text, it records font name and size, the raw
 * text and an RGB color. Without text, it writes a fixed SourceFile element naming the current
 * image. The opacity element is appended in both cases and stays 1 until setOpacity changes it.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.StringBuilderUtils;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.StringUtils;

public class TextWatermark extends CidSetStream {
    private float fontSize;
    private float opacity = 1;
    private String fontName;
    private String text;
    private ArgbColor color;

    public TextWatermark(AlphaSpec options, String text, String fontName, float fontSize, ArgbColor color) throws Exception {
        this(options);
        this.text = text;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.color = color;
    }

    public TextWatermark(AlphaSpec options) throws Exception {
        super(options);
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    public void writeContent(PdfWriter bufferStream) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("<WatermarkSettings>");

        // color must be non-null whenever text is non-empty, since its channels are read in this
        // branch.
        if (!StringUtils.isNullOrEmpty(text)) {
            builder.append("<Font name=\"");
            builder.append(fontName);
            builder.append("\" size=\"");
            PdfStreamWriter.appendNumber(fontSize, builder);
            builder.append("\" />");
            builder.append(text);

            builder.append("<Color r=\"");
            // Channels are divided by 256, so 255 writes about 0.996 and the value never reaches
            // 1.
            PdfStreamWriter.appendNumber((color.getRed() & 255) / 256f, builder);

            builder.append("\" g=\"");
            PdfStreamWriter.appendNumber((color.getGreen() & 255) / 256f, builder);

            builder.append("\" b=\"");
            PdfStreamWriter.appendNumber((color.getBlue() & 255) / 256f, builder);

            builder.append("\" />");
        } else {
            builder.append("<SourceFile type=\"\" name=\"CurrentImage\" />");
        }

        builder.append("<Opacity value=\"");
        PdfStreamWriter.appendNumber(opacity, builder);

        builder.append("\" /></WatermarkSettings>");
        // The block goes through writeString before super.writeContent, so it comes before
        // whatever the parent emits.
        writeString(StringBuilderUtils.toText(builder));
        super.writeContent(bufferStream);
    }
}
