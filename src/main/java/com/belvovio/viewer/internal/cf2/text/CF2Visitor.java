/*
 * Base visitor with no-op hooks for drawn elements and text; subclasses override only the
 * callbacks they need.
 */
package com.belvovio.viewer.internal.cf2.text;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Text;

public class CF2Visitor {
    public void visitElement(CF2DrawnElement obj) {
    }

    public void visitText(CF2Text obj) {
    }
}
