/*
 * Produces a standalone HTML page that shows an image. writeAnimatedHtml saves every frame as PNG,
 * draws the frames side by side into one strip bitmap, and embeds that strip as a PNG data URI in
 * the CSS template before combining it with the general and HTML templates. writeGifHtml embeds
 * the given GIF stream as a data URI in the no-script templates instead. Both load their templates
 * from HtmlTemplates on each call and write the text with the platform default charset.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.core.api.imaging.options.VectorRasterizationOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Graphics;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.utils.OutputUtils;
import com.belvovio.viewer.utils.io.MemoryStream;
import com.belvovio.viewer.common.ImageHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class ImageHtmlWriter
{

    public static void writeAnimatedHtml(OutputStream stream, int imageHeight, int imageFrameWidth, Image[] frames)
    {
        // Delegates with no vector rasterization options, so the frames are saved with default
        // PngOptions.
        writeAnimatedHtml(stream, imageHeight, imageFrameWidth, frames, (VectorRasterizationOptions)null);
    }

    // Draws the frames side by side into one PNG strip and writes the animated HTML page into the specified stream
    public static void writeAnimatedHtml(OutputStream stream, int imageHeight, int imageFrameWidth, Image[] frames, VectorRasterizationOptions vectorRasterizationOptions)
    {
        String animatedData = StringExtensions.Empty;
        int framesCount = frames.length;
        // The strip is one frame wide per frame: 3 frames of width 200 and height 150 give a
        // 600x150 bitmap, with frame k drawn at x = k*200.
        Bitmap animatedBmp = new Bitmap(imageFrameWidth * framesCount, imageHeight);
        try
        {
            Graphics g = Graphics.fromImage(animatedBmp);
            int k = 0;
            for (Image frame : frames)
            {
                try(MemoryStream bmpStream = new MemoryStream())
                {
                    PngOptions saveOptions = new PngOptions();
                    // Options are applied only when given, which leaves the PngOptions defaults in
                    // place for the null overload.
                    if (vectorRasterizationOptions != null)
                    {
                        saveOptions.setVectorRasterizationOptions(vectorRasterizationOptions);
                    }

                    // Each frame is saved as PNG into memory and read back as a Bitmap, the type
                    // Graphics draws; rewinding to position 0 makes the Bitmap read from the first
                    // byte.
                    frame.save(bmpStream.toOutputStream(), saveOptions);
                    bmpStream.setPosition(0);
                    Bitmap bmp = new Bitmap(bmpStream);

                    try
                    {
                        g.drawImage(bmp, k * imageFrameWidth, 0);
                    }
                    finally
                    {
                        // Disposed in finally, so each temporary frame bitmap is released even if
                        // drawing fails.
                        bmp.dispose();
                    }
                }

                k++;
            }

            try(MemoryStream animatedDataStream = new MemoryStream())
            {
                animatedBmp.save(animatedDataStream, ImageFormat.getPng());
                animatedDataStream.setPosition(0);
                animatedData = ImageHelper.bytesToDataUriByExtension(animatedDataStream.toArray(), "png");
            }
        }
        finally
        {
            // The strip is released once encoded; only the data URI string is used after this
            // point.
            animatedBmp.dispose();
        }

        String generalTemplate = HtmlTemplates.generalHtmlTemplate.toString();
        String cssTemplate = HtmlTemplates.cssTemplate.toString();
        // The placeholders take one frame's width and height, the frame count, and END_WIDTH as
        // the whole strip width, for example 3*200 = 600.
        String cssContent = cssTemplate
                .replace("%ANIMATED_DATA%", animatedData)
                .replace("%IMAGE_WIDTH%", String.valueOf(imageFrameWidth))
                .replace("%IMAGE_HEIGHT%", String.valueOf(imageHeight))
                .replace("%IMAGE_FRAMES_COUNT%", String.valueOf(frames.length))
                .replace("%END_WIDTH%", String.valueOf(frames.length * imageFrameWidth));

        // The HTML template goes in as the ResourceTemplate object rather than as a string, unlike
        // the CSS argument.
        String html = StringExtensions.format(generalTemplate, cssContent, HtmlTemplates.htmlTemplate);
        // Written with the platform default charset, so the output bytes depend on the JVM
        // setting.
        OutputUtils.writeText(html, stream, Charset.defaultCharset());
    }

    public static void writeGifHtml(OutputStream stream, int imageHeight, int imageFrameWidth, InputStream imageStream)
    {
        // The GIF stream is embedded as it is, without being split into frames.
        String imageDataUri = ImageHelper.streamToDataUri(imageStream, "gif");

        String generalTemplate = HtmlTemplates.noScriptGeneralHtmlTemplate.toString();
        String cssTemplate = HtmlTemplates.noScriptCssTemplate.toString();
        String cssContent = cssTemplate
                .replace("%IMAGE_WIDTH%", String.valueOf(imageFrameWidth))
                .replace("%IMAGE_HEIGHT%", String.valueOf(imageHeight));
        String htmlTemplate = HtmlTemplates.noScriptHtmlTemplate.toString();
        // Only the image source placeholder is filled in the HTML template; the CSS template
        // receives the frame width and height.
        String htmlContent = htmlTemplate.replace("%IMAGE_SRC%", imageDataUri);

        String html = StringExtensions.format(generalTemplate, cssContent, htmlContent);
        OutputUtils.writeText(html, stream, Charset.defaultCharset());
    }
}
