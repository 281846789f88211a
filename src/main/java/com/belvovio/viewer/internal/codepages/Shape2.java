/*
 * Abstract base whose subclasses each supply an Outline through getOutline.
 */
package com.belvovio.viewer.internal.codepages;

public abstract class Shape2 {
    public abstract Outline getOutline();
}
