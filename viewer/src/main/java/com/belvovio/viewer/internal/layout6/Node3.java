/*
 * Abstract base whose subclasses each supply copy(), returning a Node3.
 */
package com.belvovio.viewer.internal.layout6;

abstract class Node3
{
    public abstract Node3 copy();
}
