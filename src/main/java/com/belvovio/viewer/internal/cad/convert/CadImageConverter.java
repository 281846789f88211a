/*
 * Reports whether a CAD image passes as unrestricted and, when it does not, may fill the shared
 * watermark object from settings stored in the image. appliesTo reads an integer token and asks
 * the usage meter whether the image is restricted. Unrestricted images return true straight away.
 * Restricted ones return false, and only when the token equals 1 are they passed to writeImage.
 * writeImage unmasks two stored byte fields through decodeText and hands them, with the stored
 * width and height, to the watermark's configure method.
 */
package com.belvovio.viewer.internal.cad.convert;

import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.DecodedSettings;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.UsageMeter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.cad.watermark.Watermark2;
import com.belvovio.viewer.internal.cad.watermark.source.WatermarkSource;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;

public class CadImageConverter implements WatermarkSource {

    /**
     * Watermark target supplied at construction. writeImage configures this same object in place,
     * so getWatermark returns it with whatever settings were applied.
     */
    private Watermark2 context;

    @Override
    public final Watermark2 getWatermark() {
        return this.context;
    }

    public CadImageConverter(Watermark2 context) {
        this.context = context;
    }

    @Override
    public final boolean appliesTo(CadImage image) {
        int partCode = TokenUtil.readTokenInt(image);
        boolean isRestricted = UsageMeter.getInstance().isRestricted(image);
        if (!isRestricted) {
            return true;
        }
        // A restricted image with any other token value returns false without touching the
        // watermark.
        if (partCode == 1) {
            writeImage(image, this.context);
        }
        return false;
    }

    private void writeImage(CadImage image, Watermark2 target) {
        DecodedSettings settings = TokenUtil.readSettings(image.getRawData());
        // When no settings are stored, the watermark is left unchanged, and appliesTo still
        // returns false for the image.
        if (settings == null) {
            return;
        }
        // The first decoded text is used as a format pattern whose single argument is the OS
        // variant. The second field is decoded the same way and passed unformatted.
        target.configure(Strings.format(decodeText(settings.imageData), new String[]{SpecialFolders.getOsVariant()}, 0), decodeText(settings.keyBytes), settings.width, settings.height);
    }

    // Unmasks the stored bytes (XOR with the low byte of the mask) and decodes them as text.
    private String decodeText(byte[] decodeText) {
        byte[] scrambled = decodeText;
        byte[] odd = new byte[scrambled.length];
        for (int i = 0; i < scrambled.length; i++) {
            odd[i] = (byte) ((scrambled[i] & 255) ^ 0xbfc3);
        }
        return Charsets.getCharset().decode(odd);
    }
}
