/*
 * Chooses a brush for a named hatch pattern. SOLID, and any name or angle with no hatch mapping,
 * gets a solid brush; the others get a HatchBrush2 with a fixed style number plus fill and
 * boundary colors. Names are resolved by their position in predefinedPatterns, so the case numbers
 * below follow that list's order.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class HatchFactory {
    private static final StringIndexMap predefinedPatterns = new StringIndexMap("SOLID", "ANSI31", "ANSI37", "ZIGZAG", "BRICK", "NET", "DOTS");

    public static Brush2 create(String name, double angle, Color2 fillColor, Color2 boundaryColor) {
        // Without fallback, an unmapped pattern other than SOLID yields a transparent white brush.
        return createOrFallback(name, angle, fillColor, boundaryColor, false);
    }


    public static Brush2 createOrFallback(String name, double angle, Color2 fillColor, Color2 boundaryColor, boolean fallback) {

        Color2 color = Color2.TRANSPARENT_WHITE;
        int pattern = -1;
        boolean swapColor = false;

        switch (predefinedPatterns.indexOf(name)) {
            case 0:
                color = fillColor;
                break;

            case 1:
                // Angles match within about 1e-7, so only 0, 45 and 90 select a style. ANSI31 at
                // 30 leaves pattern at -1 and becomes a solid brush; BRICK likewise maps only 0
                // and 45.
                if (MathOps.abs(angle) < 1.0000000116860974e-07) {
                    pattern = 3;
                }

                if (MathOps.abs(angle - 45.0) < 1.0000000116860974e-07) {
                    pattern = 1;
                }

                if (MathOps.abs(angle - 90.0) < 1.0000000116860974e-07) {
                    pattern = 2;
                }

                break;

            case 2:
                pattern = 5;
                break;

            case 3:
                pattern = 36;
                break;

            case 4:
                if (MathOps.abs(angle) < 1.0000000116860974e-07) {
                    pattern = 39;
                }

                if (MathOps.abs(angle - 45.0) < 1.0000000116860974e-07) {
                    pattern = 38;
                }

                break;

            case 5:
                pattern = 4;
                break;

            case 6:
                pattern = 17;
                // DOTS swaps the color roles and passes the boundary color first and the fill
                // color second.
                swapColor = true;
                break;
        }

        if (pattern < 0) {
            // SOLID gets fillColor either way. Other unmapped names use transparent white unless
            // fallback asks for fillColor.
            return !fallback
                    ? new SolidBrush2(color)
                    : new SolidBrush2(fillColor);
        } else {
            return new HatchBrush2(pattern, swapColor ? boundaryColor : fillColor, swapColor ? fillColor : boundaryColor);
        }
    }
}
