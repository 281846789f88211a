/*
 * Base visitor whose visit method does nothing with the plot object it receives.
 */
package com.belvovio.viewer.internal.plt.visitor;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;

public class PltPlotObjectVisitor {
    public void visit(PltPlotObject obj) {

    }
}
