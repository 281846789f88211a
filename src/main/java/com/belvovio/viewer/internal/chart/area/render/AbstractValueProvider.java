package com.belvovio.viewer.internal.chart.area.render;

import com.belvovio.viewer.internal.arrays2.Copyable;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

/**
 * Declares nothing itself; subclasses get everything from Copyable.
 */
@ReflectedAttribute
public abstract class AbstractValueProvider<T> extends Copyable<T> {

}
