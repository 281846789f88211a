/*
 * Decodes compressed stream data, optionally reversing a predictor, and encodes data into a
 * header, deflate data and Adler-32 trailer. decode reads the decode parameters and inflates the
 * whole source in memory with java.util.zip. It then either copies the result or passes it through
 * applyPredictor. On an exception it clears dest and decodes again through openDecoder's
 * PredictorStream. A static DateTime snapshot taken at class load is compared with
 * DateTime.DEFAULT at the end of every decode, and the enabled flag is static and shared by all
 * instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.predictor;

import com.belvovio.viewer.internal.c.a.pd.internal.compression.DeflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.flate.Adler32;
import com.belvovio.viewer.internal.c.a.pd.internal.flate.PredictorStream;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PngPredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BufferedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;
import java.util.zip.InflaterInputStream;

/**
 * The flate encoder/decoder
 **/
public class PredictorFilter implements StreamFilter, Codec {
    private static final Logger log = Diagnostics.createLogger(PredictorFilter.class.getName());

    /**
     * Snapshot of DateTime.DEFAULT taken once when the class loads; decode compares it with
     * DateTime.DEFAULT on both the normal and the throwing exit path.
     */
    private static DateTime errorState;
    private static final int BUFFER_SIZE = 2048;
    private static boolean enabled;

    static {
        errorState = DateTime.DEFAULT.copy();
        setEnabled(true);
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public int getFilterId() {
        return 2;
    }

    // Returns true when data is 0
    private boolean isAllZero(byte[] data) {
        for (byte value : data) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void decode(Stream src, Stream dest, int sourceOffset, Object... parameters) {
        // parameters must have at least one element; if it is not a dictionary, params is null and
        // the defaults below are used unchanged.
        PdfDictionary2 params = TypeHelper.safeCast(parameters[0], PdfDictionary2.class);

        src.seek(0, 0);
        // Defaults: predictor -1 marks a missing Predictor entry, and columns -1 makes the
        // predictor branch fail unless a Columns entry is given.
        int predictor = -1;
        int colors = 1;
        int bitsPerComponent = 8;
        int columns = -1;
        if (params != null) {
            // params is replaced by the decode-parameter dictionary selected with sourceOffset, so
            // all values below come from that dictionary.
            params = FilterFactory.getDecodeParams(params, sourceOffset);
            if (params.containsKey("Predictor")) {
                predictor = params.getOrDefault("Predictor").toNumber().intValue();
            }

            if (params.containsKey("Columns")) {
                columns = params.getOrDefault("Columns").toNumber().intValue();
            }

            if (params.containsKey("Colors")) {
                colors = params.getOrDefault("Colors").toNumber().intValue();
            }

            if (params.containsKey("BitsPerComponent")) {
                bitsPerComponent = params.getOrDefault("BitsPerComponent").toNumber().intValue();
            }
        }
        InflaterInputStream pdfStream = null;
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        try {
            try {
                // The whole source is loaded into one array sized from its length (cast to int),
                // and the JDK inflater then reads from that array.
                byte[] result = new byte[(int) src.getLength()];
                src.read(result, 0, result.length);

                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result);

                pdfStream = new InflaterInputStream(byteArrayInputStream);
                int c;
                byte[] buffer = new byte[BUFFER_SIZE];

                // Only data without a Predictor entry is copied directly
                if (predictor == -1) {
                    int countImageData = 1;

                    while ((c = pdfStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        // The counter starts at 1 and grows only for chunks whose buffer is
                        // entirely zero, since the short-circuit skips the increment otherwise;
                        // the 10000th such chunk, consecutive or not, ends the copy without being
                        // written.
                        if (isAllZero(buffer) && ++countImageData > 10000) {
                            break;
                        }
                        dest.write(buffer, 0, c);
                    }
                } else {
                    // When every Predicator data should be collected and should
                    // be used as a new stream for the next processing step.
                    if (colors != -1 && bitsPerComponent != -1 && columns != -1) {
                        // All inflated bytes are collected first because applyPredictor works on
                        // the complete data as one array.
                        baos = new ByteArrayOutputStream();
                        while ((c = pdfStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            baos.write(buffer, 0, c);
                        }

                        baos.flush();
                        bais = new ByteArrayInputStream(baos.toByteArray());

                        baos.close();
                        // Setting the reference to null after closing makes the cleanup code at
                        // the end skip this stream.
                        baos = null;

                        byte[] decodedImage = applyPredictor(predictor, colors, bitsPerComponent, columns, bais);

                        bais.close();
                        bais = new ByteArrayInputStream(decodedImage);

                        while ((c = bais.read(buffer)) != -1) {
                            dest.write(buffer, 0, c);
                        }

                        bais.close();
                        bais = null;
                    } else {
                        throw new IOException("Could not read all parameters to decode image");
                    }

                }

                dest.flush();
            } catch (Exception exception) {
                log.log(java.util.logging.Level.INFO, "Exception occur", exception);
                dest.setLength(0);
                Stream stream = openDecoder(src, sourceOffset, parameters);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];

                    long position = 0L;
                    long readTotal = 0L;
                    long count = 0L;
                    int read;
                    while ((read = stream.read(buffer, 0, buffer.length)) > 0) {
                        try {
                            long offset = 0L;
                            dest.write(buffer, 0, read);
                        }
                        // CHECKSTYLE:OFF
                        catch (RuntimeException e) {
                            log.log(java.util.logging.Level.INFO, "Exception occur", e);
                            throw e;
                        }
                        // CHECKSTYLE:ON
                    }
                } catch (OutOfMemoryError mex) {
                    log.log(java.util.logging.Level.INFO, "Exception occur", mex);
                    if (params != null && ScalingContext.ofContext(params.getContext()).isNested()) {
                        throw mex;
                    }
                } catch (Throwable loopException) {
                    log.log(java.util.logging.Level.INFO, "Exception occur", loopException);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
        } catch (Throwable th) {
            // When DateTime.DEFAULT no longer equals the snapshot, copyTo is called on the
            // snapshot with DateTime.DEFAULT.
            if (!errorState.equals(DateTime.DEFAULT)) {
                errorState.copyTo(DateTime.DEFAULT);
            }

            // Close failures are only logged, so they cannot replace the throwable rethrown below.
            if (pdfStream != null) {
                try {
                    pdfStream.close();
                } catch (IOException exception) {
                    log.log(java.util.logging.Level.INFO, "Exception occur", exception);
                }
            }

            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException exception) {
                    log.log(java.util.logging.Level.INFO, "Exception occur", exception);
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException exception) {
                    log.log(java.util.logging.Level.INFO, "Exception occur", exception);
                }
            }
            throw th;
        }

        // The normal exit repeats the snapshot comparison and closes each stream still referenced;
        // after a successful predictor pass, bais and baos are already null.
        if (!errorState.equals(DateTime.DEFAULT)) {
            errorState.copyTo(DateTime.DEFAULT);
        }

        if (pdfStream != null) {
            try {
                pdfStream.close();
            } catch (IOException ex) {
                log.log(java.util.logging.Level.INFO, "Exception occur", ex);
            }
        }

        if (bais != null) {
            try {
                bais.close();
            } catch (IOException ex) {
                log.log(java.util.logging.Level.INFO, "Exception occur", ex);
            }
        }

        if (baos != null) {
            try {
                baos.close();
            } catch (IOException ex) {
                log.log(java.util.logging.Level.INFO, "Exception occur", ex);
            }
        }
    }

    // Predictors 1 and 10 copy the data unchanged; any other predictor
    // is decoded as a PNG predictor.
    private byte[] applyPredictor(int predictor, int colors, int bitsPerComponent, int columns, InputStream bais) throws IOException {
        int c;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];

        if (predictor == 1 || predictor == 10) {
            c = 0;
            while ((c = bais.read(buffer)) != -1) {
                baos.write(buffer, 0, c);
            }
        } else {
            PngPredictor predct = new PngPredictor(columns, 1, colors);
            // For the ByteArrayInputStream that decode passes in, available() equals the remaining
            // byte count, so one read takes all of the inflated data.
            byte[] before = new byte[bais.available()];
            bais.read(before);

            byte[] after = predct.decode(before);
            baos.write(after, 0, after.length);
        }

        return baos.toByteArray();
    }

    @Override
    public Stream openDecoder(Stream src, int sourceOffset, Object... parameters) {
        src.seek(0, 0);

        // Unlike decode, missing entries default to predictor 1 and columns 1, so this path builds
        // a decoder even without decode parameters.
        int predictor = 1;
        int columns = 1;
        int colors = 1;
        int bitsPerComponent = 8;

        // As in decode, parameters[0] must exist, and a non-dictionary value leaves the defaults
        // above in place.
        final PdfDictionary2 objects = TypeHelper.safeCast(parameters[0], PdfDictionary2.class);

        if (objects != null) {
            PdfDictionary2 dic = FilterFactory.getDecodeParams(objects, sourceOffset);
            if (dic.containsKey("Predictor")) {
                predictor = dic.getOrDefault("Predictor").toNumber().intValue();
            }

            if (dic.containsKey("Columns")) {
                columns = dic.getOrDefault("Columns").toNumber().intValue();
            }

            if (dic.containsKey("Colors")) {
                colors = dic.getOrDefault("Colors").toNumber().intValue();
            }

            if (dic.containsKey("BitsPerComponent")) {
                bitsPerComponent = dic.getOrDefault("BitsPerComponent").toNumber().intValue();
            }
        }

        // The PredictorStream reads directly from src, which was rewound above, and is wrapped in
        // a 2048-byte buffer.
        PredictorStream pdfStream = new PredictorStream(src, predictor, columns, colors, bitsPerComponent);

        pdfStream.setMode(1);

        return new BufferedStream(pdfStream, BUFFER_SIZE);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Encodes the input data.
     *
     * @param data    Data to encode.
     * @param options Options to use.
     * @return Encoded data.
     */
    @Override
    public byte[] encode(byte[] data, Object... options) {
        // The output is two header bytes, then the deflate data, then a four-byte checksum
        // trailer, matching the zlib stream layout.
        MemoryStream2 ms = new MemoryStream2();
        ms.writeByte((byte) 0x78);
        ms.writeByte((byte) 0x9c);

        DeflateStream str = new DeflateStream(ms, 0, true);
        try {
            // The deflate stream is disposed in the finally block before the trailer is written,
            // so the checksum bytes follow all compressed output.
            str.write(data, 0, data.length);
        } finally {
            if (str != null) {
                str.dispose();
            }
        }

        // Adler-32 checksum of the uncompressed data, written big-endian
        Adler32 adler32 = new Adler32();

        // The running value starts at 1, the Adler-32 initial value, and covers every byte of
        // data.
        long adler = adler32.update(1, data, 0, data.length);

        // s1 is the low 16 bits and s2 the high 16 bits; for adler 0x12345678, s2 is 0x1234 and s1
        // is 0x5678, so the writes below emit 0x12, 0x34, 0x56, 0x78.
        long s1 = 0L;
        long s2 = 0L;
        s1 = adler & 0xFFFFL & 0xFFFFFFFFL;
        s2 = (adler & 0xFFFF0000L & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL;

        ms.writeByte((byte) (int) ((s2 & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL));
        ms.writeByte((byte) (int) s2);
        ms.writeByte((byte) (int) ((s1 & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL));
        ms.writeByte((byte) (int) s1);

        return ms.toArray();
    }


}
