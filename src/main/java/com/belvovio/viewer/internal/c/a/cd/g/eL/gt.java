/*
 * Orders fH writers for sorting: writers whose ceb() value is in the table in d get a fixed
 * negative rank, and all others rank by their own ceb() value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.exceptions2.i_2;

import java.util.Comparator;

class gt implements Comparator {
    public final int a(fH first, fH second) {
        // Null on either side throws i_2 rather than sorting nulls to one end; the same reference
        // compares equal at once.
        if (first == null) {
            throw new i_2("First object to compare is null.");
        }
        if (second == null) {
            throw new i_2("Second object to compare is null.");
        }
        if (first == second) {
            return 0;
        }
        int firstOrder = this.d(first);
        int secondOrder = this.d(second);
        // A zero rank means no table entry, so the writer's ceb() value stands in: ceb 10 against
        // ceb 4 compares 10 with -13 and returns 1, while ceb 48 against ceb 4 compares -22 with
        // -13 and returns -1.
        if (firstOrder == 0) {
            firstOrder = first.ceb();
        }

        if (secondOrder == 0) {
            secondOrder = second.ceb();
        }

        int result = 0;
        int order;
        if (firstOrder == secondOrder) {
            order = 0;
        } else if (firstOrder < secondOrder) {
            order = -1;
        } else {
            order = 1;
        }
        return order;
    }

    // Fixed types get negative ranks so they sort ahead of all others.
    private int d(fH writer) {
        switch (writer.ceb()) {
            case 4:
                return -13;
            case 5:
                return -12;
            case 42:
                return -10;
            case 48:
                return -22;
            case 49:
                return -11;
            case 50:
                return -21;
            case 52:
                return -20;
            case 56:
                return -19;
            case 60:
                return -18;
            case 62:
                return -17;
            case 64:
                return -16;
            case 66:
                return -15;
            case 67:
                return -14;
            default:
                return 0;
        }
    }

    @Override
    public int compare(Object first, Object second) {
        // Any argument that is not an fH throws ClassCastException here.
        return this.a((fH) first, (fH) second);
    }
}
