package com.belvovio.viewer.internal.postscript;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.eps.EpsImage;
import com.belvovio.viewer.internal.eps.EpsImageBase;
import com.belvovio.viewer.internal.eps.PostScriptPreview;
import com.belvovio.viewer.internal.tiff.image.TiffImage2;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.BitVector;
import com.belvovio.viewer.internal.c.a.i.internal.postscript.PostScriptKeywords;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.api.imaging.system.io.StreamReader;

/**
 * EPS bitmap implementation
 */
public class EpsBitmapFormat extends EpsFormat {

    /**
     * Returns ASCII EPS file signature
     */
    @Override
    public byte[] getSignature() {
        return PostScriptKeywords.ASCII_HEADER_MAGIC;
    }


    /**
     * Creates image from EPS preview data
     */
    public static RasterImage3 createImage(PostScriptPreview preview) {
        int width = preview.getWidth17();
        int height = preview.getHeight17();
        BitVector bitArray = new BitVector(preview.getBitArray());
        int[] bits = new int[width * height];
        int color1 = Color2.getBlack().toArgb();
        int color2 = Color2.getWhite().toArgb();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (bitArray.getBit(i + j * width)) {
                    bits[i + j * width] = color1;
                } else {
                    bits[i + j * width] = color2;
                }
            }
        }

        // create TIFF image instance
        TiffImageOptions imageOptions = new TiffImageOptions(0);
        imageOptions.setSource(new StreamSource2());
        final TiffImage2 tiffImage = TypeHelper.as(Image2.create(imageOptions, width, height), TiffImage2.class);

        // save ARGB32 pixels to TIFF image
        tiffImage.saveArgb32Pixels(tiffImage.getBounds(), bits);

        return tiffImage;
    }

    /**
     * Reads image from stream and returns EpsImageBase instance
     */
    @Override
    protected EpsImageBase readImage(Stream2 stream) {
        stream.setPosition(0);
        return EpsFormat.parseDocument(stream, PostScriptPreview.create5());
    }

    /**
     * Converts the preview data to hex comment lines
     */
    public static String[] toHexLines(PostScriptPreview preview) {
        byte[] data = preview.getRawData();

        // Determine how many lines we want to output.
        int previewLines = preview.getLineCount();// Computed.
        int numData = data.length;// Data size.

        // Try to divide the data into the expected number of lines.
        // However, we cannot output half of a data byte on a line, so
        // we reduce the width of the line by 1 in this case. This results
        // in the data filling more lines than we expected.
        int lineWidth = numData / previewLines;
        if (lineWidth % 2 > 0 && lineWidth > 1) {
            previewLines = numData / --lineWidth;
        }

        // If the data does not divide evenly into a line, we need to use
        // one more line for the rest of the data.
        if (numData % lineWidth > 0) {
            previewLines++;
        }

        // Generate the lines of hex data.
        // Each line starts with a '%'.
        ObjectList<String> result = new ObjectList<String>();
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < previewLines; i++) {
            int start = i * lineWidth;
            int end = (i == previewLines - 1) ? numData : (i + 1) * lineWidth;
            sb.remove(0, sb.getLength());
            sb.append("%");
            for (int j = start; j < end; j++) {
                sb.append(ByteUtils.format(data[j], "X2"));
            }

            result.addItem(sb.toString());
        }

        return (String[]) result.toArray(new String[0]);
    }

    /**
     * Reads preview bitmap data and fill information
     */
    public static void readPreview(String line, StreamReader reader, EpsImageBase epsImage) {
        if (!StringHelper.startsWith(line, "%%BeginPreview:") || TypeHelper.is(epsImage, EpsImage.class)) {
            return;
        }

        String str = StringHelper.trim(StringHelper.replace(line, "%%BeginPreview:", ""));
        String[] parts = StringHelper.split(str, ' ');
        if (parts.length < 4) {
            throw new ArgumentException(StringHelper.concat(new String[]{"BeginPreview arguments are not valid. BeginPreview line: ", line}));
        }

        // read preview fields
        PostScriptPreview preview = TypeHelper.as(epsImage, PostScriptPreview.class);
        for (int i = 0; i < parts.length; i++) {
            final String numberStr = StringHelper.trim(parts[i]);
            int num = IntFormatter.parse(numberStr);
            switch (i) {
                case 0:
                    preview.setWidth(num);
                    break;
                case 1:
                    preview.setHeight(num);
                    break;
                case 2:
                    preview.setPageNumber(num);
                    break;
                default:
                    break;
                case 3:
                    preview.setLineCount(num);
                    break;
            }
        }

        // infer the size of the preview in bits
        long previewSize = (long) preview.computeBitsPerPixel() * preview.getHeight17() * preview.getWidth17();
        if (preview.getWidth17() < 0 || preview.getHeight17() < 0 || previewSize < 0 || previewSize > Integer.MAX_VALUE) {
            throw new ArgumentException(StringHelper.concat(new String[]{"BeginPreview arguments are not valid. BeginPreview line: ", line}));
        }

        // create the data
        int toAlloc = (int) (previewSize / 8);
        if (previewSize % 8 > 0) {
            toAlloc++;
        }

        // read lines into bitmap byte vector
        ByteArrayOutputStream previewData = new ByteArrayOutputStream();
        int count = 0;
        String lineStr;
        while (!"%%EndPreview".equals(lineStr = reader.readLine())) {
            String str2 = StringHelper.trim(StringHelper.replace(lineStr, "%", StringHelper.EMPTY));
            // read all hex values on the line
            for (int i2 = 0; i2 < str2.length(); i2 += 2) {
                if (previewData.size() >= toAlloc) {
                    throw new ArgumentException("Invalid data size in EPS preview comment");
                }
                String curValue = StringHelper.substring(str2, i2, 2);
                previewData.write(Convert2.toByte(curValue, 16));
            }

            count++;
        }

        if (count != preview.getLineCount()) {
            throw new ArgumentException("Invalid line count in EPS preview comment");
        }

        byte[] readData = previewData.toByteArray();
        byte[] hexData = new byte[toAlloc];
        System.arraycopy(readData, 0, hexData, 0, readData.length);
        preview.setHexData(hexData);

        // bits per pixel is 1, we can just copy bitmap data
        if (preview.computeBitsPerPixel() == 1) {
            preview.setRawData(preview.getHexData());
            BitVector bits = new BitVector(preview.getRawData());
            preview.setBitArray(bits);
        }
        // bits per pixel is more than 1, we need to remove extra information
        else {
            int bpp = preview.computeBitsPerPixel();
            int colorIndex = bpp - 1;

            // load all bits from bitmap data
            BitVector tmpBits = new BitVector(preview.getHexData());

            // separate bits by bits per pixel
            boolean[] bitData = new boolean[tmpBits.getLength() / bpp];
            for (int i = 0; i < tmpBits.getLength() / bpp; i++) {
                bitData[i] = tmpBits.getBit(i * bpp + colorIndex);
            }

            preview.setBitArray(new BitVector(bitData));

            // number of bytes needed to hold the bits
            int tmpItemCount = bitData.length / 8;
            if (bitData.length % 8 > 0) {
                tmpItemCount++;
            }

            // load byte data from it's bits
            preview.setRawData(new byte[tmpItemCount]);
            preview.getBitArray().copyTo(preview.getRawData(), 0);
        }
    }
}
