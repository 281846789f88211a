/*
 * Image record holding a quality value, raw image bytes, an AltText value and a source shape, with
 * two guarded setters. The extended flags may only be set to zero. Alt text is accepted only when
 * its string form passes GuidRegistry.isKnownGuid, and it is then handed to copyTo with the
 * record's own AltText instance as the target.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.lib.graphics.render.core.emfplus.GuidRegistry;
import com.belvovio.viewer.internal.ported.library.shared.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.a.c.ba.AbstractShape;
import com.belvovio.viewer.internal.core.imaging.api.common.structs.AltText;

public class ImageFormat2 extends AbstractRecord {
    private int quality;
    private byte[] imageData;
    private AltText altText = new AltText();
    private AbstractShape imageSource;

    public ImageFormat2(FormatBase owner) {
        super(owner);
    }

    @Override
    public short getExtFlags() {
        return super.getExtFlags();
    }

    @Override
    public void setExtFlags(short value) {
        // Any nonzero value, for example 1, throws and leaves the stored flags unchanged.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            super.setExtFlags(value);
        }
    }

    public final AltText getAltText() {
        return altText;
    }
    public final void setAltText(AltText value) {
        if (!GuidRegistry.isKnownGuid(value.toString())) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            // The stored AltText object is never replaced, so references obtained from getAltText
            // stay the same object.
            value.copyTo(altText);
        }
    }

    public final int getQuality() {
        return quality;
    }
    public final void setQuality(int value) {
        quality = value;
    }

    public final byte[] getImageData() {
        return imageData;
    }
    public final void setImageData(byte[] value) {
        imageData = value;
    }

    public final void setImageSource(AbstractShape value) {
        imageSource = value;
    }
}
