package com.belvovio.viewer.internal.drawing.nodes;

/**
 * Base class for value objects
 * */
public abstract class ValueBase {
}
