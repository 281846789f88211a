/*
 * Stores four pad values and five side values as plain ints with no validation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class Margins {
    private int leftPad;
    private int rightPad;
    private int topPad;
    private int bottomPad;
    /**
     * Accessor and field letters differ: getSideC and setSideC use sideA, SideE uses sideB, SideD
     * uses sideC, SideB uses sideD and SideA uses sideE, so a change to a field has to follow its
     * accessor pair, not its letter.
     */
    private int sideA;
    private int sideB;
    private int sideC;
    private int sideD;
    private int sideE;

    public int getLeftPad() {
        return leftPad;
    }

    public void setLeftPad(int value) {
        leftPad = value;
    }

    public int getRightPad() {
        return rightPad;
    }

    public void setRightPad(int value) {
        rightPad = value;
    }

    public int getTopPad() {
        return topPad;
    }

    public void setTopPad(int value) {
        topPad = value;
    }

    public int getBottomPad() {
        return bottomPad;
    }

    public void setBottomPad(int value) {
        bottomPad = value;
    }

    public int getSideC() {
        return sideA;
    }

    public void setSideC(int value) {
        sideA = value;
    }

    public int getSideE() {
        return sideB;
    }

    public void setSideE(int value) {
        sideB = value;
    }

    public int getSideD() {
        return sideC;
    }

    public void setSideD(int value) {
        sideC = value;
    }

    public int getSideB() {
        return sideD;
    }

    public void setSideB(int value) {
        sideD = value;
    }

    public int getSideA() {
        return sideE;
    }

    /**
     * For example, setSideA(7) stores 7 in sideE, and getSideA then returns that 7.
     */
    public void setSideA(int value) {
        sideE = value;
    }
}
