/*
 * Declares a record entry with a fixed identifier string, a namespace URI and the name "ePlot",
 * and nothing more.
 */
package com.belvovio.viewer.internal.dwf.graphics;

import com.belvovio.viewer.internal.c.a.cd.g.tree2.RecordEntry;

public class EPlotExtension extends RecordEntry {
    public EPlotExtension() {
        super("715941D4-1AC2-4545-8185-BC40E053B551", "http://www.autodesk.com/viewers", "ePlot");
    }
}
