package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.css.style.values.Converter;

/**
 * Implement native image loader.
 */
public interface ResourceLoader extends Converter {
}
