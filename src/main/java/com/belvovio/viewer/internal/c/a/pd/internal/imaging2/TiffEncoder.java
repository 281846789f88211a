/*
 * Saves images through codecs looked up by format: save writes a single image with the JPEG codec,
 * and read, writeFrame and finishFrame write a multi-frame TIFF. The TIFF calls must run in that
 * order. read saves the first frame and returns a FrameState holding the saving image and its
 * parameter array, writeFrame appends each further frame, and finishFrame flushes. Before calling
 * the codec, both later calls overwrite the first entry of that shared array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class TiffEncoder {
    /**
     * Maps TiffCompression values to the value placed in the COMPRESSION encoder parameter, for
     * example LZW (5) to 2.
     */
    private static final Map<Integer, Integer> compressionCodes = new HashMap();

    static {
        compressionCodes.put(1, 6);
        compressionCodes.put(2, 5);
        compressionCodes.put(5, 2);
        compressionCodes.put(3, 3);
        compressionCodes.put(4, 4);
    }

    private TiffEncoder() {
    }

    public static void save(ImageReader2 input, Stream stream, int compression) {
        FormatInfo codecInfo = findCodec(ImageFormat2.jpeg());
        EncoderParameters2 params = new EncoderParameters2();
        // The compression argument becomes the value of the JPEG encoder's QUALITY parameter.
        params.getParams()[0] = new ImageFrameHolder(EncoderParameterType.QUALITY, compression);
        try {
            input.save(stream, codecInfo, params);
        } catch (Exception e) {
            // Retry by saving through a bitmap copy of the image
            stream.setPosition(0);
            // The stream was rewound so the retry writes from the start, and the bitmap copy is
            // disposed even if its save throws.
            BitmapImage2 bitmap = new BitmapImage2(input);
            try {
                bitmap.save(stream, codecInfo, params);
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        }
    }

    public static FrameState read(ImageReader2 input, Stream stream, int compression, boolean lastFrame) {
        if (needsConversion(compression) && input.getPixelFormat() != 196865) {
            // The converted image replaces input and is kept in the returned FrameState as the
            // codec for later frames, so it is not disposed here.
            input = new BitonalConverter().convert((BitmapImage2) input);
        }
        EncoderParameters2 params = buildParams(compression, lastFrame);
        input.save(stream, findCodec(ImageFormat2.tiff()), params);
        FrameState result = new FrameState();
        result.setCodec(input);
        result.setCompression(compression);
        result.setEncoderParams(params);
        return result;
    }

    public static void writeFrame(ImageReader2 input, FrameState frameState) {
        ImageReader2 frame = input;
        if (needsConversion(frameState.getCompression()) && input.getPixelFormat() != 196865) {
            frame = new BitonalConverter().convert((BitmapImage2) input);
        }
        // Keeps the first parameter's target and sets its value to 23 before appending. A
        // converted copy is disposed afterwards, because only the original belongs to the caller.
        frameState.getEncoderParams().getParams()[0] = new ImageFrameHolder(frameState.getEncoderParams().getParams()[0].getTarget(), 23);
        frameState.getCodec().appendFrame(frame, frameState.getEncoderParams());
        if (frame != input) {
            frame.dispose();
        }
    }

    public static void finishFrame(FrameState frameState) {
        // The first parameter is rewritten the same way with value 20, then flushFrames is called
        // on the image held since read.
        frameState.getEncoderParams().getParams()[0] = new ImageFrameHolder(frameState.getEncoderParams().getParams()[0].getTarget(), 20);
        frameState.getCodec().flushFrames(frameState.getEncoderParams());
    }

    private static EncoderParameters2 buildParams(int compression, boolean lastFrame) {
        ImageFrameHolder compressionParam = new ImageFrameHolder(EncoderParameterType.COMPRESSION, mapCompression(compression));
        // With lastFrame the array has two entries, SAVE_FLAG 18 first and compression second.
        // Otherwise compression alone sits first, and that is the entry writeFrame and finishFrame
        // later overwrite.
        if (lastFrame) {
            EncoderParameters2 params = new EncoderParameters2(2);
            params.getParams()[0] = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 18);
            params.getParams()[1] = compressionParam;
            return params;
        }
        EncoderParameters2 params2 = new EncoderParameters2();
        params2.getParams()[0] = compressionParam;
        return params2;
    }

    private static int mapCompression(int compression) {
        // For a compression with no entry, get returns null and unboxing it throws
        // NullPointerException.
        return compressionCodes.get(Integer.valueOf(compression)).intValue();
    }

    private static FormatInfo findCodec(ImageFormat2 format) {
        FormatInfo[] codecList = FormatInfo.snapshotAll();
        for (int i = 0; i < codecList.length; i++) {
            // Codecs are matched by comparing getPadding with the format's GUID, and the first
            // match wins. If none matches, ArgumentException3 is thrown naming the format.
            if (ByteSource.areEqual(codecList[i].getPadding(), format.getGuid())) {
                return codecList[i];
            }
        }
        throw new ArgumentException3(StringHelper.concat(new Object[]{"Cannot find a codec for ", format, "."}));
    }

    private static boolean needsConversion(int compression) {
        switch (compression) {
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
