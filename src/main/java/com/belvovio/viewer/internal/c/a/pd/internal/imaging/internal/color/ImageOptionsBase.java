/*
 * Mutable holder for image-saving options: an enabled flag, a palette, a codec, a format and TIFF
 * options, all but the flag exposed through getters and setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions;

public abstract class ImageOptionsBase {
    private boolean enabled;
    private ColorPalette2 palette;

    private ImageCodec2 codec;
    private ImageFormat2 format;
    private TiffOptions options;

    protected ImageOptionsBase() {

    }

    /**
     * Rejects null and copies only the enabled flag and the palette; codec, format and TIFF
     * options start null in the copy.
     */
    protected ImageOptionsBase(final ImageOptionsBase imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }

        this.enabled = imageOptions.enabled;
        // The palette object is shared between the source and the copy.
        this.palette = imageOptions.palette;
    }

    public ImageCodec2 getCodec() {
        return codec;
    }

    public void setCodec(ImageCodec2 value) {
        codec = value;
    }

    public ColorPalette2 getPalette() {
        return palette;
    }

    public void setPalette(ColorPalette2 palette) {
        this.palette = palette;
    }

    public ImageFormat2 getFormat() {
        return format;
    }

    public void setFormat(ImageFormat2 format) {
        this.format = format;
    }

    public TiffOptions getOptions() {
        return options;
    }

    public void setOptions(TiffOptions options) {
        this.options = options;
    }
}
