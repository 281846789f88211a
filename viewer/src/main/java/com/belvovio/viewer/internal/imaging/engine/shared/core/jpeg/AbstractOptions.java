/*
 * Empty abstract type with no members and no base class beyond Object.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg;

public abstract class AbstractOptions {
}
