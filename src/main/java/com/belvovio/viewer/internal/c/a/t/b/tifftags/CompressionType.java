/*
 * Names the Integer codes of TIFF compression schemes by registering a descriptor for
 * CompressionType with the enum base in a static initializer. The private constructor stops
 * instantiation, so the registered name-code pairs are the class's only content.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

/**
 * TIFF file compression types enum.
 */
public final class CompressionType extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    /**
     * Hidden constructor.
     */
    private CompressionType() {
    }

    static {
        // The double-brace form builds an anonymous PlainEnumInfo subclass whose instance
        // initializer runs every definevalue call below before register receives the object.
        register(new PlainEnumInfo(CompressionType.class, Integer.class) {
            {
                definevalue("None", 1);
                definevalue("CcittRle", 2);
                definevalue("CcittFax3", 3);
                definevalue("CcittFax4", 4);
                definevalue("Lzw", 5);
                definevalue("Ojpeg", 6);
                definevalue("Jpeg", 7);
                definevalue("Next", 32766);
                definevalue("CcittRleW", 32771);
                definevalue("Packbits", 32773);
                definevalue("Thunderscan", 32809);
                definevalue("It8Ctpad", 32895);
                definevalue("It8Lw", 32896);
                definevalue("It8Mp", 32897);
                definevalue("It8Bl", 32898);
                definevalue("PixarFilm", 32908);
                definevalue("PixarLog", 32909);
                definevalue("Deflate", 32946);
                // AdobeDeflate takes code 8 though it follows the 32946 entry, so definition order
                // does not track numeric order here.
                definevalue("AdobeDeflate", 8);
                definevalue("Dcs", 32947);
                definevalue("Jbig", 34661);
                definevalue("Sgilog", 34676);
                definevalue("Sgilog24", 34677);
                definevalue("Jp2000", 34712);
            }
        });
    }
}
