/*
 * Prefixes a font name with a newly generated tag whose characters come from one random generator
 * shared by all calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RandomGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class SubsetTag {

    private static RandomGenerator random = new RandomGenerator();

    /**
     * The tag comes first, and its trailing plus sign is the only separator, giving names of the
     * form XXXXXX+Name.
     */
    public static String withSubsetTag(String fontName) {
        return StringHelper.concat(new String[] { generateTag(), fontName });
    }

    // Six random capital letters followed by a plus sign.
    public static String generateTag() {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < 6; i++) {
            char c = (char)(65 + (random.nextDouble() * 26));
            sb.append(c);
        }

        sb.append("+");
        return sb.toString();
    }
}
