package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

/**
 * Provide some calculation for auto kerning calculation.
 */
public final class KerningCalculator
{
    private KerningCalculator()
    {
    }

    /// <summary>
    /// Calculates the pair kerning value.
    /// </summary>
    /// <param name="kerningMode">The kerning mode.</param>
    /// <param name="leftCharacter">The left character of the kerning pair.</param>
    /// <param name="rightCharacter">The right character of the kerning pair.</param>
    /// <param name="leftCharacterFont">The font for left character.</param>
    /// <param name="rightCharacterFont">The font for the right character.</param>
    /// <returns>The kerning value</returns>
    public static int getKerning(int kerningMode, String leftCharacter, String rightCharacter,
        Font2 leftCharacterFont, Font2 rightCharacterFont) {
        // Modes 0 and 1 always give 0, and only mode 2 measures the pair. Any other value throws.
        switch (kerningMode) {
            case 1:
            case 0:
                return 0;
            case 2:
                return KerningCalculator.measureKerningPair(leftCharacter, rightCharacter, leftCharacterFont,
                        rightCharacterFont);
            default:
                throw new InvalidOperationException2("Unsupported Kerning Mode");
        }
    }

    private static int measureKerningPair(String leftCharacter, String rightCharacter, Font2 font,
                                          Font2 rightCharacterFont) {
        // Pairs with different fonts are not measured and return -1.
        if (!font.equals(rightCharacterFont)) {
            return -1;
        }

        Rectangle2 characterBounds = TextUtils.measureText(leftCharacter, font);
        Rectangle2 rightCharacterBounds = TextUtils.measureText(rightCharacter, rightCharacterFont);

        // Measure the pair together to include its kerning
        Rectangle2 kerningPairBounds = TextUtils
                .measureText(StringHelper.concat(new String[]{leftCharacter, rightCharacter}), rightCharacterFont);

        // Kerning is the width of both characters alone minus the width of the pair. For example,
        // 10 + 12 against a pair width of 20 gives 2.
        return -(kerningPairBounds.getWidth() - (rightCharacterBounds.getWidth() + characterBounds.getWidth()));
    }
}
