/*
 * Emits raster images as LaTeX placement commands. Each image's bytes are saved to a file under
 * outputPath, named from the detected format and a content hash, and the \put command then
 * references that name. The output folder and the preamble flag live in static fields, so every
 * construction overwrites them for all instances. The graphics path is registered with the builder
 * at construction when the flag is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.writer.ElementWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex3.LatexBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BufferedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public final class ImageWriter2 extends ElementWriter {
    private static final String PACKAGE_PREAMBLE = "\\usepackage[pdftex]{graphicx}";
    private static final String IMAGE_PREFIX = "latexImage";
    private static String outputPath;
    private static boolean addPreamble;
    private static int imageCounter = 1;

    /**
     * emitPreamble reads both statics, so it must run after they are assigned.
     */
    public ImageWriter2(LatexBuilder builder, String outputPath, boolean addPreamble2) {
        super(builder);
        ImageWriter2.outputPath = outputPath;
        addPreamble = addPreamble2;
        emitPreamble();
    }

    private void emitPreamble() {
        if (!addPreamble) {
            return;
        }
        latexBuilder.setGraphicsPath(outputPath);
    }

    @Override
    public void write(Node2 node) {
        ImageItem img = (ImageItem) node;
        // saveImage writes the file and returns its name, which writeImage then embeds in the
        // command.
        writeImage(img, saveImage(img.getData()));
    }

    private void writeImage(ImageItem node, String key) {

        TextBuilder builder = new TextBuilder();

        // The location becomes the \put coordinates, and the bounds' width and height become the
        // image size in points.
        builder.append("\\put(")
                .append(FloatHelper.format(node.getLocation().x, "0.######", LatexUtils.defaultSettings))
                .append(",")
                .append(FloatHelper.format(node.getLocation().y, "0.######", LatexUtils.defaultSettings))
                .append("){")
                .append("\\includegraphics[width=")
                .append(FloatHelper.format(node.getBounds().getWidth(), "0.######", LatexUtils.defaultSettings))
                .append("pt,height=")
                .append(FloatHelper.format(node.getBounds().getHeight(), "0.######", LatexUtils.defaultSettings))
                .append("")
                .append(key)
                .append("}}");

        latexBuilder.appendText(builder.toString());
    }

    private static String saveImage(byte[] data) {
        // Two streams wrap the same bytes because format detection and hashing each read from
        // their own stream start.
        MemoryStream2 compressed = new MemoryStream2(data);
        MemoryStream2 uncompressed = new MemoryStream2(data);
        ImageFormat2 value = LatexUtils.getImageFormat(ImageReader2.create(new BufferedStream(compressed)));

        // The key has the shape latexImage_<hash>.<extension>; identical bytes give identical
        // keys, so a repeated image maps to the same file name.
        String key = StringHelper.join(IMAGE_PREFIX, "_", LatexUtils.computeHashString(new BufferedStream(uncompressed)), ".", LatexUtils.formatExtension(value));
        // outputPath is joined to the key with no separator added, so it must already end with
        // one.
        LatexUtils.writeImage(StringHelper.join(outputPath, key), data, value);
        return key;
    }
}
