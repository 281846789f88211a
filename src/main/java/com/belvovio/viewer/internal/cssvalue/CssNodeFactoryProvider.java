/*
 * Supplies a new CssNodeFactory through its single create method.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.s.c.css.CssNodeFactory;

interface CssNodeFactoryProvider {
    CssNodeFactory create();
}
