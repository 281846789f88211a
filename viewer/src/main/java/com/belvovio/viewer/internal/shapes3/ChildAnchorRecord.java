/*
 * Step that reports emptiness and carries eleven boolean options. Every option has a setter, and
 * every option except option 9 has a getter.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ChildAnchorRecord extends Step {
    boolean isOption1();

    void setOption1(boolean arg0);

    boolean isOption2();

    void setOption2(boolean arg0);

    boolean isOption3();

    void setOption3(boolean arg0);

    boolean isOption4();

    void setOption4(boolean arg0);

    boolean isOption5();

    void setOption5(boolean arg0);

    boolean isOption6();

    void setOption6(boolean arg0);

    boolean isOption7();

    void setOption7(boolean arg0);

    boolean isOption8();

    void setOption8(boolean arg0);

    /**
     * With no isOption9 here, option 9 can be written but not read through this interface.
     */
    void setOption9(boolean arg0);

    boolean isOption10();

    void setOption10(boolean arg0);

    boolean isOption11();

    void setOption11(boolean arg0);
}
