/*
 * Holds two lists that package code reads through getFirst and getSecond.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

public class ListPair {
    private ArrayList first;
    private ArrayList second;

    ArrayList getFirst() {
        return first;
    }

    ArrayList getSecond() {
        return second;
    }
}
