/*
 * Holds integer x and y coordinates and a float weight, exposed only through getters.
 */
package com.belvovio.viewer.internal.visio;

public class Point2
{
    private int x;
    private int y;
    private float weight;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float getWeight() {
        return weight;
    }
}
