/*
 * Maps the two image-scan keywords, progressive and interlace, to codes 0 and 1 and back.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class ImageScanValues extends KeywordMapping {
    // region Const vals
    public static final int Progressive = 0;
    public static final int Interlace = 1;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "interlace",
            "progressive");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Only 0 and 1 are named, and other codes throw.
        switch (value) {
            case Progressive:
                return "progressive";

            case Interlace:
                return "interlace";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The keywords list puts interlace first while Progressive is 0, so the cases cross over.
        // Case 0 stores Interlace, 1, and case 1 stores Progressive, 0.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Interlace;
                return true;

            case 1:
                value[0] = Progressive;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
