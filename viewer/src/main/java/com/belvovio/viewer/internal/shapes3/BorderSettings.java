/*
 * Border settings on a Step, held as numbered boolean options. Options 1 to 5, 7 and 8 have both
 * getters and setters, while options 6, 9 and 10 can only be set through this interface.
 */
package com.belvovio.viewer.internal.shapes3;

public interface BorderSettings extends Step {
    boolean isOption1();

    void setOption1(boolean value);

    boolean isOption2();

    void setOption2(boolean value);

    boolean isOption3();

    void setOption3(boolean value);

    boolean isOption4();

    void setOption4(boolean value);

    boolean isOption5();

    void setOption5(boolean value);

    void setOption6(boolean value);

    boolean isOption7();

    void setOption7(boolean value);

    boolean isOption8();

    void setOption8(boolean value);

    void setOption9(boolean value);

    void setOption10(boolean value);
}
