/*
 * Implements every cap step as an empty method, so nothing is drawn or changed.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

public class NoCap implements ShapeSteps
{

    @Override
    public void prepare() {

    }

    @Override
    public void apply() {

    }

    @Override
    public void draw() {

    }
}
