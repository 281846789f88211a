package com.belvovio.viewer.internal.cad.engine.core.internal.plotstyles;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.engine.core.util.io.StreamReader;

/**
 * A color policy section.
 */
public class ColorPolicySection {
    private int screen;

    /**
     * Gets screen factor
     */
    public final int getScreen() {
        return screen;
    }

    private int colorPolicy;

    /**
     * Gets color policy code
     * 1: Color screened toward white by the screen factor
     * 3: Grey scale color
     */
    public final int getColorPolicy() {
        return colorPolicy;
    }

    /**
     * Index order drives the switch below: 0 is color_policy, 1 is screen.
     */
    public static final StringIndex keyIndex = new StringIndex("color_policy", "screen");

    /**
     * Initializes a new instance of the {@link ColorPolicySection} class.
     * Reads lines until the closing "}".
     *
     * @param reader The stream reader.
     */
    public ColorPolicySection(StreamReader reader) {
        // Unknown keys are ignored, and a key that never appears leaves its field at 0. The
        // closing "}" is matched after trimming.
        while (true) {
            String line = reader.readLine();
            String trimed = StringHelper.trim(line);
            if (StringHelper.areEqual(trimed, "}")) return;

            // The key is trimmed here, but the value text goes to IntFormatter.parse as it stands.
            String[] parts = StringHelper.split(line, new String[]{"="}, 1);
            String key = StringHelper.trim(parts[0]);

            switch (keyIndex.indexOf(key)) {
                case 0:
                    colorPolicy = IntFormatter.parse(parts[1]);
                    break;
                case 1:
                    screen = IntFormatter.parse(parts[1]);
                    break;
            }
        }
    }
}
