/*
 * Holds TIFF color settings: a photometric interpretation, an alpha flag, a color space with the
 * converter derived from it, and a toggle flag, with copying through createCopy. New instances
 * default to YCbCr without alpha.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.shaded.graphics.core.system.svg.Converter;
import com.belvovio.viewer.internal.c.a.cd.g.predicates.Toggleable;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.svg.ColorSpaces;
import com.belvovio.viewer.internal.svg.SvgSaveHandler;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.PhotometricInterpretation;

public class TiffColorOptions extends ImageOptionsBase implements Toggleable {
    private PhotometricInterpretation photometric;
    private boolean alphaChannel;
    private SvgSaveHandler colorSpace2;
    private Converter colorModel;

    private boolean toggled;

    public TiffColorOptions() {
        photometric = PhotometricInterpretation.YCbCr;
        alphaChannel = false;
    }

    /**
     * Copies share the same color space and converter objects; the toggled flag is not copied, so
     * a copy reports false from isToggled.
     */
    protected TiffColorOptions(TiffColorOptions source) {
        super(source);
        colorSpace2 = source.colorSpace2;
        photometric = source.photometric;
        colorModel = source.colorModel;
        alphaChannel = source.alphaChannel;
    }

    public void setPhotometric(PhotometricInterpretation value) {
        this.photometric = value;
    }

    public boolean getAlphaChannel() {
        return alphaChannel;
    }

    public void setAlphaChannel(boolean value) {
        alphaChannel = value;
    }

    /**
     * The converter is rebuilt from the new color space on each call, so setting the color space
     * only through this method keeps both fields consistent.
     */
    public void setColorSpace(SvgSaveHandler value) {
        colorSpace2 = value;
        colorModel = ColorSpaces.asAdapter(colorSpace2);
    }

    public Converter getColorModel() {
        return colorModel;
    }

    @Override
    protected Object createCopy() {
        return new TiffColorOptions(this);
    }

    @Override
    public final boolean isToggled() {
        return toggled;
    }

    public final void setFlag(boolean value) {
        toggled = value;
    }
}
