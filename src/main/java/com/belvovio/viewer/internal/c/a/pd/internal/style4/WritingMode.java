/*
 * Fixed set of four direction keywords, lr, rl, tb and bt, with codes 201 to 204; parse turns text
 * into the matching shared instance or throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class WritingMode extends Keyword {
    public static WritingMode LR = new WritingMode(0);
    public static WritingMode RL = new WritingMode(1);
    public static WritingMode TB = new WritingMode(2);
    public static WritingMode BT = new WritingMode(3);
    /**
     * Must follow the four constants so static initialisation fills it with built instances rather
     * than nulls.
     */
    private static WritingMode[] VALUES = new WritingMode[]{LR,
            RL,
            TB,
            BT};

    private WritingMode(int index) {
        super(new String[]{"lr",
                "rl",
                "tb",
                "bt"}[index], new int[]{201,
                202,
                203,
                204}[index]);
    }

    public static WritingMode parse(String value) {
        for (int i = 0; i < VALUES.length; ++i) {
            // Keyword names are matched without regard to case
            if (StringHelper.equals(StringHelper.toLower(VALUES[i].getName()),
                    StringHelper.toLower(value))) {
                return VALUES[i];
            }
        }
        // Reached when no name matches, for example parse("up"); parse("TB") instead returns TB
        // once both sides are lowered.
        throw new ArgumentException3(StringHelper.concat(new String[]{"Illegal direction: ",
                value}));
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
