package com.belvovio.viewer.internal.core.shared.rendering.engine.model;

/**
 * Marker interface is used to recognize if Node is Marker or not.
 */
public interface Marker
{
}
