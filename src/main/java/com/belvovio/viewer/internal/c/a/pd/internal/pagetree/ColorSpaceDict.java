package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

/**
 * This dictionary contains a color space entry and interpolate and knockout flags.
 * 
 * 
 */
public class ColorSpaceDict extends PdfDictionary implements ColorSpaceSpec {

    private boolean interpolate = false;
    private boolean knockout = false;

    private ColorConverter2 colorSpace;

    public ColorSpaceDict(PdfDictionary2 pageDict) {
        super(pageDict);
    }

    @Override
    public PdfName2 getSubtype() {

        if (containsKey("S"))
            return getEntry("S").toName();
        else
            return null;

    }

    @Override
    public PdfObject getColorSpaceObject() {
        // A reference in CS is followed once, so callers get the target object; any other object
        // is returned as is.
        PdfObject result = null;
        if (containsKey("CS")) {
            result = getEntry("CS");
            if (result.isReference())
                result = result.toReference().getObject();
        }
        return result;

    }

    @Override
    public PdfBoolean getInterpolateEntry() {

        if (containsKey("I"))
            return getEntry("I").toBoolean();
        else
            return null;

    }

    @Override
    public PdfBoolean getKnockoutEntry() {

        if (containsKey("K"))
            return getEntry("K").toBoolean();
        else
            return null;

    }

    @Override
    public boolean isInterpolate() {
        if (getInterpolateEntry() != null)
            interpolate = getInterpolateEntry().getValue();
        return interpolate;

    }

    @Override
    public boolean isKnockout() {
        if (getKnockoutEntry() != null)
            knockout = getKnockoutEntry().getValue();
        return knockout;

    }

    /**
     * Color converter for the "CS" entry, created on first use
     */
    @Override
    public ColorConverter2 getColorConverter() {
        // Builds only while nothing is cached: a name is turned into an integer code and looked
        // up, and anything else is read as an array.
        if ((colorSpace == null) && (getColorSpaceObject() != null)) {
            if (getColorSpaceObject().isName()) {
                int colorSpaceType = ByteStringConverter.convert(getColorSpaceObject().toName());
                // For code 4096 no converter is created, so the field stays null and the lookup
                // repeats on the next call.
                if (colorSpaceType != 4096)
                    colorSpace = PdfObjectFactory.getColorSpace(colorSpaceType);
            } else {
                colorSpace = PdfObjectFactory.createColorSpace(getColorSpaceObject().toArray(), (PdfName2) null);
            }
        }
        return colorSpace;
    }
}
