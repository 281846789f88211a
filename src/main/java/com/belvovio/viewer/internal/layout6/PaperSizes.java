/*
 * Looks up page dimensions by integer code in two fixed tables, one for standard codes and one for
 * extended codes, each filled once by a static initializer. A lookup returns the stored FloatSize
 * or throws NotSupportedException2, naming the code through its registry enum, when the code is
 * absent.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.layout6.errors.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.core.formats.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.drawing10.FloatSize;

class PaperSizes {
    /**
     * This field initializer runs before the static block below because Java runs static
     * initializers in textual order. The seven codes run from 0 to 6; for example, 6 gives 842 by
     * 595, and every entry in both tables lists the larger dimension first.
     */
    private static final Dictionary2<Integer, FloatSize> standardSizes = new Dictionary2<Integer, FloatSize>();
    static {
        standardSizes.addItem(0, new FloatSize(792.0F, 612.0F)); //Letter
        standardSizes.addItem(1, new FloatSize(1224.0F, 792.0F)); //Ledger
        standardSizes.addItem(2, new FloatSize(3371.0F, 2384.0F)); //A0
        standardSizes.addItem(3, new FloatSize(2384.0F, 1685.0F)); //A1
        standardSizes.addItem(4, new FloatSize(1684.0F, 1190.0F)); //A2
        standardSizes.addItem(5, new FloatSize(1190.0F, 842.0F)); //A3
        standardSizes.addItem(6, new FloatSize(842.0F, 595.0F)); //A4
    }

    // Sizes keyed by the extended paper size code
    private static final Dictionary2<Integer, FloatSize> extendedSizes = new Dictionary2<Integer, FloatSize>();
    static {
        // The 27 codes are not contiguous: 1 to 18, 20, 24 to 26, 37, 44 to 46 and 66 are present.
        // Codes 1, 2 and 18 share one size, and a missing code such as 19 throws rather than
        // falling back.
        extendedSizes.addItem(1, new FloatSize(792.0F, 612.0F));
        extendedSizes.addItem(2, new FloatSize(792.0F, 612.0F));
        extendedSizes.addItem(3, new FloatSize(1224.0F, 792.0F));
        extendedSizes.addItem(4, new FloatSize(1224.0F, 792.0F));
        extendedSizes.addItem(5, new FloatSize(1008.0F, 612.0F));
        extendedSizes.addItem(6, new FloatSize(612.0F, 396.0F));
        extendedSizes.addItem(7, new FloatSize(756.0F, 522.0F));
        extendedSizes.addItem(66, new FloatSize(1684.0F, 1190.0F));
        extendedSizes.addItem(8, new FloatSize(1190.0F, 842.0F));
        extendedSizes.addItem(9, new FloatSize(842.0F, 595.0F));
        extendedSizes.addItem(10, new FloatSize(842.0F, 595.0F));
        extendedSizes.addItem(11, new FloatSize(595.0F, 419.0F));
        extendedSizes.addItem(12, new FloatSize(1000.0F, 708.0F));
        extendedSizes.addItem(13, new FloatSize(708.0F, 499.0F));
        extendedSizes.addItem(14, new FloatSize(936.0F, 612.0F));
        extendedSizes.addItem(15, new FloatSize(779.0F, 609.0F));
        extendedSizes.addItem(44, new FloatSize(792.0F, 648.0F));
        extendedSizes.addItem(45, new FloatSize(792.0F, 720.0F));
        extendedSizes.addItem(16, new FloatSize(1008.0F, 792.0F));
        extendedSizes.addItem(17, new FloatSize(1224.0F, 792.0F));
        extendedSizes.addItem(46, new FloatSize(1080.0F, 792.0F));
        extendedSizes.addItem(18, new FloatSize(792.0F, 612.0F));
        extendedSizes.addItem(24, new FloatSize(1584.0F, 1224.0F));
        extendedSizes.addItem(25, new FloatSize(2448.0F, 1584.0F));
        extendedSizes.addItem(26, new FloatSize(3168.0F, 2448.0F));
        extendedSizes.addItem(37, new FloatSize(540.0F, 279.0F));
        extendedSizes.addItem(20, new FloatSize(684.0F, 297.0F));
    }

    static FloatSize getStandardSize(int key) {
        // The one-element array is the out parameter of tryGetValue, and val[0] is returned only
        // when the lookup reports success.
        FloatSize[] val = {new FloatSize()};
        if (standardSizes.tryGetValue(key, /*output*/val))
            return val[0];
        // An unknown code, such as 7, ends here, and the message carries the code formatted
        // through IntegerKeyRegistry rather than the raw number.
        throw new NotSupportedException2(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{EnumFormatter.formatEnum(IntegerKeyRegistry.class, key)}));
    }

    static FloatSize getExtendedSize(int key) {
        FloatSize[] val = {new FloatSize()};
        if (extendedSizes.tryGetValue(key, /*output*/val))
            return val[0];
        // Codes absent from the extended table end here, with the code formatted through
        // ExtendedKeyRegistry for the message.
        throw new NotSupportedException2(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{EnumFormatter.formatEnum(ExtendedKeyRegistry.class, key)}));
    }
}
