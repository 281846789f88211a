/*
 * Empty subtype of ComparisonException that adds no fields or constructors of its own.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.errors;

import com.belvovio.viewer.internal.core.imaging.color.exceptions.ComparisonException;

public class EndOfDataException extends ComparisonException
{
}
