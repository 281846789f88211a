/*
 * Fills one entry's fields from a reader that the caller shares, reading lines until the F.e check
 * against "}" succeeds. The line that ends the loop is consumed here, so the caller can go on
 * reading its next entry from the same reader.
 */
package com.belvovio.viewer.internal.cad.colortable;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.U;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.V;
import com.belvovio.viewer.internal.io.file.f;

public class LayerSettings {

    private int screen;
    private int colorPolicy;
    private int color;
    private short lineweight;

    /**
     * Like every field here, this stays 0 when its key never appears, because only a matched case
     * assigns a value.
     */
    private int name;
    private int modeColor;

    // Entry keys; the constructor switches on their index.
    private static final com.belvovio.viewer.internal.c.a.cd.g.dh.f PROPERTY_NAMES = new com.belvovio.viewer.internal.c.a.cd.g.dh.f("name", "color", "mode_color", "color_policy", "screen", "lineweight");

    public final int getScreen() {
        return screen;
    }
    public final int getColorPolicy() {
        return colorPolicy;
    }
    public final int getModeColor() {
        return modeColor;
    }
    public final short getLineweight() {
        return lineweight;
    }

    public LayerSettings(f reader) {
        String line;
        // The "}" check runs on F.c of each new line, so the closing line is read and consumed
        // before the loop exits.
        while (!F.e(F.c(line = reader.readLine()), "}")) {
            String[] splitList = F.a(line, new String[] { "=" }, 1);

            String propertyName = F.c(splitList[0]);
            // Any index other than 0 to 5 matches no case, so that line is skipped. A key that
            // appears twice keeps its later value.
            switch (PROPERTY_NAMES.a(propertyName)) {
                case 0:
                    // Only part of the value is kept, the text after the first "_".
                    this.name = V.a(splitList[1].substring(F.h(splitList[1], "_") + 1));
                    break;

                case 1:
                    this.color = V.a(splitList[1]);
                    break;

                case 2:
                    this.modeColor = V.a(splitList[1]);
                    break;

                case 3:
                    this.colorPolicy = V.a(splitList[1]);
                    break;

                case 4:
                    this.screen = V.a(splitList[1]);
                    break;

                case 5:
                    // lineweight alone is read through U.a into a short. The other keys all go
                    // through V.a into int fields.
                    this.lineweight = U.a(splitList[1]);
                    break;
            }
        }
    }
}
