/*
 * Declares the two accessors that b implements, each building and caching its result on first
 * call.
 */
package com.belvovio.viewer.internal.c.a.pd.l;

import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.l;
import com.belvovio.viewer.internal.pdf.structure2.g;

public interface a_2 {
    l hOm();

    g hOn();
}
