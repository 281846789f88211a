/*
 * Three independent int counters. Each increment method delegates to the matching addTo method
 * with 1, so the addTo methods are where every count changes upward. The reset methods clear one
 * counter or all three. Additions are unchecked, so a count wraps on int overflow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class StatCounter {
    private int count1;
    private int count2;
    private int count3;

    public int getCount1() {
        return count1;
    }

    public int getCount2() {
        return count2;
    }

    public int getCount3() {
        return count3;
    }

    public void resetAll() {
        count3 = 0;
        count2 = 0;
        count1 = 0;
    }

    public void incrementCount1() {
        addToCount1(1);
    }

    public void addToCount1(int value) {
        count1 += value;
    }

    public void incrementCount2() {
        addToCount2(1);
    }

    public void addToCount2(int value) {
        count2 += value;
    }

    public void incrementCount3() {
        addToCount3(1);
    }

    public void addToCount3(int value) {
        count3 += value;
    }

    public void resetCount1() {
        count1 = 0;
    }

    public void resetCount2() {
        count2 = 0;
    }

    public void resetCount3() {
        count3 = 0;
    }
}
