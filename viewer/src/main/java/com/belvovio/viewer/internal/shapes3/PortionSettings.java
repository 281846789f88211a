/*
 * Text portion settings on a Step, held as numbered boolean options: options 1 to 6 can be read
 * and set, and option 7 can only be set here.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PortionSettings extends Step {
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

    boolean isOption6();

    void setOption6(boolean value);

    void setOption7(boolean value);
}
