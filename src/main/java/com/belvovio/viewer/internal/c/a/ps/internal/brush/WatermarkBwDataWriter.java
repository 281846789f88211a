/*
 * Turns a black-and-white bitmap into C# source text for a class that embeds the image as a packed
 * bit array, along with its width, height and two fixed property values. save creates a file from
 * a path, wraps it in a writer and hands both to write, then disposes the writer and the stream in
 * nested finally blocks even when writing throws. write emits the fixed header, namespace and
 * class skeleton, calls writeBlackWhiteBits to emit the array field, then emits getters whose
 * width and height come from the image. Any pixel that is neither exactly black nor exactly white
 * stops generation with an exception after earlier text has already gone to the writer.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.brush;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.files.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.system.io.ManagedFileStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.StreamWriter;

/**
 * Holds only static members, so it is never instantiated.
 */
final class WatermarkBwDataWriter {
    /**
     * The null check runs before PathUtils2.create, so a null image fails without creating the
     * target file.
     */
    public static void save(Bitmap2 image, String path) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // The inner finally runs first, so the writer is disposed before the stream it wraps.
        ManagedFileStream stream = PathUtils2.create(path);
        try {
            StreamWriter writer = new StreamWriter(stream);
            try {
                write(image, writer);
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Both arguments are checked before any output. The writer is neither flushed nor disposed
     * here, so the caller keeps ownership of it.
     */
    public static void write(Bitmap2 image, StreamWriter streamWriter) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (streamWriter == null) {
            throw new ArgumentNullException("streamWriter");
        }

        streamWriter.writeLine("//-----------------------------------------------------------------------------------------------------------");
        streamWriter.writeLine("// <copyright file=\"WatermarkBwData.cs\" company=\"Example Corp.\">");
        streamWriter.writeLine("//   Copyright (c) 2001-2017 Example Corp. All Rights Reserved.");
        streamWriter.writeLine("// </copyright>");
        streamWriter.writeLine("//-----------------------------------------------------------------------------------------------------------");
        streamWriter.writeLine();
        streamWriter.writeLine("namespace Aspose.PSD.LicenseManagement.Watermark");
        streamWriter.writeLine("{");
        streamWriter.writeLine("/// <summary>");
        streamWriter.writeLine("/// Contains watermark data split into channels.");
        streamWriter.writeLine("/// </summary>");
        streamWriter.writeLine("internal sealed class WatermarkBwData : WatermarkBwData");
        streamWriter.writeLine("{");
        streamWriter.writeLine("#region Fields");
        // Emits the doc comment, the field declaration and the whole initializer, ending with its
        // closing line, so the region is complete when this returns.
        writeBlackWhiteBits(streamWriter, image);
        streamWriter.writeLine();
        streamWriter.writeLine("#endregion");
        streamWriter.writeLine();
        streamWriter.writeLine("#region Properties");
        streamWriter.writeLine();
        streamWriter.writeLine("/// <summary>");
        streamWriter.writeLine("/// Gets a value indicating whether watermark data requires alpha blending.");
        streamWriter.writeLine("/// </summary>");
        streamWriter.writeLine("/// <value>");
        streamWriter.writeLine("/// <c>true</c> if watermark data requires alpha blending; otherwise, <c>false</c>.");
        streamWriter.writeLine("/// </value>");
        streamWriter.writeLine("public override bool RequiresAlphaBlending");
        streamWriter.writeLine("{");
        streamWriter.writeLine("get");
        streamWriter.writeLine("{");
        // This value and the AlphaChannel value of 255 are constants and do not depend on the
        // image.
        streamWriter.writeLine("return false;");
        streamWriter.writeLine("}");
        streamWriter.writeLine("}");
        streamWriter.writeLine();
        streamWriter.writeLine("/// <summary>");
        streamWriter.writeLine("/// The watermark width.");
        streamWriter.writeLine("/// </summary>");
        streamWriter.writeLine("public override int Width");
        streamWriter.writeLine("{");
        streamWriter.writeLine("get");
        streamWriter.writeLine("{");
        // Width and height are read from the image now, so they match the number of bits packed
        // into the array field.
        streamWriter.writeLine(StringFormatter.format("return {0};", new Object[]{Integer.valueOf(image.getWidth())}));
        streamWriter.writeLine("}");
        streamWriter.writeLine("}");
        streamWriter.writeLine();
        streamWriter.writeLine("/// <summary>");
        streamWriter.writeLine("/// The watermark height.");
        streamWriter.writeLine("/// </summary>");
        streamWriter.writeLine("public override int Height");
        streamWriter.writeLine("{");
        streamWriter.writeLine("get");
        streamWriter.writeLine("{");
        streamWriter.writeLine(StringFormatter.format("return {0};", new Object[]{Integer.valueOf(image.getHeight())}));
        streamWriter.writeLine("}");
        streamWriter.writeLine("}");
        streamWriter.writeLine();
        streamWriter.writeLine("/// <summary>");
        streamWriter.writeLine("/// Contains black white bits.");
        streamWriter.writeLine("/// </summary>");
        streamWriter.writeLine("public override byte[] BlackWhiteBits");
        streamWriter.writeLine("{");
        streamWriter.writeLine("get");
        streamWriter.writeLine("{");
        streamWriter.writeLine("return this.blackWhiteBits;");
        streamWriter.writeLine("}");
        streamWriter.writeLine("}");
        streamWriter.writeLine();
        streamWriter.writeLine("/// <summary>");
        streamWriter.writeLine("/// Contains AlphaChannel.");
        streamWriter.writeLine("/// </summary>");
        streamWriter.writeLine("public override byte AlphaChannel");
        streamWriter.writeLine("{");
        streamWriter.writeLine("get");
        streamWriter.writeLine("{");
        streamWriter.writeLine("return 255;");
        streamWriter.writeLine("}");
        streamWriter.writeLine("}");
        streamWriter.writeLine();
        streamWriter.writeLine("#endregion");
        streamWriter.writeLine("}");
        streamWriter.writeLine("}");
    }

    /**
     * Walks the pixels row by row, packs them into bytes and writes each byte as a decimal literal
     * in the initializer of a readonly field.
     */
    private static void writeBlackWhiteBits(StreamWriter streamWriter, Bitmap2 image) {
        String declarationIndent = "";
        // Every indent is the empty string, so these concatenations yield empty strings; the
        // separate names only decide which indent follows the final line break.
        String arrayIndent = StringFormatter.concat(new String[]{declarationIndent, ""});
        String statementIndent = StringFormatter.concat(new String[]{arrayIndent, ""});
        streamWriter.writeLine();
        streamWriter.writeLine(StringFormatter.format("{0}/// <summary>", new Object[]{arrayIndent}));
        streamWriter.writeLine(StringFormatter.format("{0}/// Contains black white bits.", new Object[]{arrayIndent}));
        streamWriter.writeLine(StringFormatter.format("{0}/// </summary>", new Object[]{arrayIndent}));
        streamWriter.writeLine(StringFormatter.format("{0}private readonly byte[] blackWhiteBits = new byte[]", new Object[]{arrayIndent}));
        streamWriter.writeLine(StringFormatter.concat(new String[]{arrayIndent, "{"}));
        streamWriter.write(statementIndent);
        int bitsInByte = 8;
        // Integer division, e.g. width 20 gives 2. Because the break test uses greater-than, a
        // text line holds bytesInRow + 1 bytes, so width 20 puts 3 values per line. Bits are not
        // realigned at row ends: with width 20 the third byte takes 4 pixels from row 0 and 4 from
        // row 1.
        int bytesInRow = image.getWidth() / bitsInByte;
        int rowByteIndex = 0;
        int currentBitIndex = 0;
        int currentByte = 0;
        // Colors are compared as whole ARGB integers, so a pixel matches only if every packed
        // component equals these values.
        int blackValue = ColorUtils.getBlack();
        int whiteValue = ColorUtils.getWhite();
        // Packs eight pixels per byte, least significant bit first; black pixels set their bit.
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int color = image.getPixel(x, y).getColor().toArgb();
                if (color == blackValue) {
                    // For a row starting black, white, black, bits 0 and 2 are set, giving 1 + 4 =
                    // 5.
                    currentByte |= 1 << currentBitIndex;
                } else if (color != whiteValue) {
                    // The message reports the pixel as x then y.
                    throw new ImageException2(StringFormatter.concat(new String[]{"Requires monochrome image. Pixel ",
                            IntFormatter.toString(x),
                            "x",
                            IntFormatter.toString(y)}));
                }

                // The last pixel forces a flush of a partly filled byte; with 10 pixels in total
                // the second byte holds 2 bits and its upper bits stay zero. An image with zero
                // width or height skips the loops and yields an empty initializer.
                boolean isLastPixel = x == image.getWidth() - 1 && y == image.getHeight() - 1;
                currentBitIndex++;
                if (currentBitIndex > bitsInByte - 1 || isLastPixel) {
                    // The "000" format pads to three digits, so 5 becomes "005". Every value,
                    // including the last, is followed by ", ".
                    streamWriter.write(StringFormatter.concat(new String[]{IntFormatter.toString(currentByte, "000"), ", "}));
                    rowByteIndex++;
                    if (rowByteIndex > bytesInRow || isLastPixel) {
                        streamWriter.writeLine();
                        // After the last pixel the next line starts with the array indent so the
                        // closing brace lines up with the opening one; otherwise it starts with
                        // the statement indent.
                        streamWriter.write(isLastPixel ? arrayIndent : statementIndent);
                        rowByteIndex = 0;
                    }

                    // Both are reset only after a flush, so the next pixel starts a fresh byte at
                    // bit 0.
                    currentBitIndex = 0;
                    currentByte = 0;
                }
            }
        }

        // Closes the array initializer opened on the brace line above, on the line the last flush
        // started.
        streamWriter.writeLine("};");
    }
}
