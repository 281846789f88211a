/*
 * Names the kinds of processing as int constants 0 through 9 and registers each with EnumBase
 * under a display name. The private constructor keeps the class from being instantiated, so
 * callers use the ints directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.processing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ProcessType extends EnumBase {
    public static final int NONE = 0;
    public static final int MERGER = 1;
    public static final int TABLE_GENERATOR = 2;
    public static final int ORGANIZER = 3;
    public static final int EXTRACTOR = 4;
    public static final int CONVERTER = 5;
    public static final int GENERATOR = 6;
    public static final int FORM = 7;
    public static final int IMAGE = 8;
    public static final int CHAT_GPT = 9;

    static {
        // Registration runs once, in the static initializer, when the class is first initialized.
        // Each name is paired with its constant in numeric order, from None at 0 to the last value
        // at 9.
        EnumBase.register(new EnumBase.EnumBuilder(ProcessType.class, Integer.class) {
            {
                addValue("None", NONE);
                addValue("Merger", MERGER);
                addValue("TableGenerator", TABLE_GENERATOR);
                addValue("Organizer", ORGANIZER);
                addValue("Extractor", EXTRACTOR);
                addValue("Converter", CONVERTER);
                addValue("Generator", GENERATOR);
                addValue("Form", FORM);
                addValue("Image", IMAGE);
                addValue("ChatGpt", CHAT_GPT);
            }
        });
    }

    private ProcessType() {
    }
}
