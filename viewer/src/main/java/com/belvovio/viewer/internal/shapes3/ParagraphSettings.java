/*
 * Paragraph settings on a Step, held as numbered boolean options: options 1 to 4 have getters and
 * setters, while options 5 and 6 only have setters here.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ParagraphSettings extends Step {
    boolean isOption1();

    void setOption1(boolean value);

    boolean isOption2();

    void setOption2(boolean value);

    boolean isOption3();

    void setOption3(boolean value);

    boolean isOption4();

    void setOption4(boolean value);

    void setOption5(boolean value);

    void setOption6(boolean value);
}
