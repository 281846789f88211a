/*
 * Font substitutor that reads and writes styles through a ShapeStyleSource instead of the content
 * host: currentStyle goes to styleFor and commit goes to apply. The host still backs toggleBold,
 * the numeric-name cache lookup and substitution reports. setMonospace does nothing here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.base.engine.pcl.shapes.ShapeStyleSource;

public class DelegatingFontSubstitutor extends FontSubstitutor {
    ShapeStyleSource styleSource;

    public DelegatingFontSubstitutor(ContentHost oHostDelegate, ShapeStyleSource styleSource) {
        super(oHostDelegate);
        this.styleSource = styleSource;
    }

    @Override
    FontDescriptor currentStyle(boolean isAlternate) {
        return this.styleSource.styleFor(isAlternate);
    }

    @Override
    void commit(FontDescriptor descr, boolean isAlternate) {
        this.styleSource.apply(descr, isAlternate);
    }

    @Override
    public void setMonospace(boolean value, boolean isAlternate) {
    }
}
