/*
 * Sits between row output and a PathSegmentSink, with create choosing a concrete converter from
 * the options. render turns int samples into bytes through the subclass's toBytes before
 * forwarding them. accept forwards byte rows unchanged. apply scales a count by 3 plus the channel
 * count of the encoder pixel format. Subclasses supply toBytes and share the target and encoder
 * fields.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.StreamUtils;
import com.belvovio.viewer.internal.imaging.options.JpegOptions2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.image.colorconvert.LuminanceConverter;
import com.belvovio.viewer.internal.image.colorconvert.YCbCrConverter;
import com.belvovio.viewer.internal.image.colorconvert.ProfiledColorConverter;
import com.belvovio.viewer.internal.image.colorconvert.ProfiledCmykConverter;
import com.belvovio.viewer.internal.image.colorconvert.RgbPacker;
import com.belvovio.viewer.internal.render.callbacks.LongTransform;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

/**
 * Decodes utility channels into a bitmap.
 */
public abstract class ScanCoder implements LongTransform, ScanlineSink, PathSegmentSink {
    /**
     * Sink that receives the converted data
     */
    protected PathSegmentSink target;

    /**
     * Pixel format of the converted data
     */
    protected PixelFormat2 encoder;

    /**
     * Creates the converter for the given options.
     */
    public static ScanCoder create(PathSegmentSink _target, JpegOptions2 _options) {
        ScanCoder result;
        int downscale;
        // A downscale of 4 is treated as 1 whenever getCompression() is non-null, so RgbPacker is
        // chosen only when it is null.
        if (_options.getDownscale() == 4 && _options.getCompression() != null) {
            downscale = 1;
        } else {
            downscale = _options.getDownscale();
        }
        // Values 0 to 4 each pick one converter; any other value throws
        // ArgumentOutOfRangeException2.
        switch (downscale) {
            case 0:
                result = new LuminanceConverter(_target);
                break;
            case 1:
                result = new YCbCrConverter(_target);
                break;
            case 2:
                // Fills in missing profiles on the passed options before their streams go through
                // StreamUtils.copyToMemory for the converter.
                ensureProfiles(_options);
                result = new ProfiledColorConverter(_target,
                        _options.getQuantTableLuma() != null ? StreamUtils.copyToMemory(_options.getQuantTableLuma().getStream(), true) : null,
                        _options.getQuantTableChroma() != null ? StreamUtils.copyToMemory(_options.getQuantTableChroma().getStream(), true) : null);
                break;
            case 3:
                ensureProfiles(_options);
                result = new ProfiledCmykConverter(_target,
                        _options.getQuantTableLuma() != null ? StreamUtils.copyToMemory(_options.getQuantTableLuma().getStream(), true) : null,
                        _options.getQuantTableChroma() != null ? StreamUtils.copyToMemory(_options.getQuantTableChroma().getStream(), true) : null);
                break;
            case 4:
                result = new RgbPacker(_target);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        return result;
    }

    public final void render(Rectangle2 rect, int[] buffer, PointInt dpi, PointInt scale) {
        // The byte array from the subclass goes to target with rect.copy() and the copyPoint()
        // results of dpi and scale.
        byte[] convertBuffer = toBytes(buffer);
        target.accept(rect.copy(), convertBuffer, dpi.copyPoint(), scale.copyPoint());
    }

    public final void accept(Rectangle2 frameInfo, byte[] data, PointInt dpi, PointInt scale) {
        target.accept(frameInfo.copy(), data, dpi.copyPoint(), scale.copyPoint());
    }

    /**
     * Multiplies by 3 plus the channel count: 4 times for one channel, 6 times for three; encoder
     * must be set first or this throws NullPointerException.
     */
    public final long apply(long in) {
        return in * (3 + encoder.getChannelCount());
    }

    protected abstract byte[] toBytes(int[] samples);

    /**
     * Sets a missing luma profile to IccProfiles.getDefaultProfile() and a missing chroma profile
     * to getSwopProfile(); present profiles are kept as they are.
     */
    private static void ensureProfiles(JpegOptions2 options) {
        if (options.getQuantTableLuma() == null) {
            options.setQuantTableLuma(IccProfiles.getDefaultProfile());
        }

        if (options.getQuantTableChroma() == null) {
            options.setQuantTableChroma(IccProfiles.getSwopProfile());
        }
    }
}
