/*
 * Three float arrays, points, values and weights, each with getter and setter.
 */
package com.belvovio.viewer.internal.shapes3;

public interface FloatArrayHolder
{
    float[] getPoints();

    void setPoints(float[] arg0);

    float[] getValues();

    void setValues(float[] arg0);

    float[] getWeights();

    void setWeights(float[] arg0);
}
