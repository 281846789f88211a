/*
 * Creates a new CadDgnDefinition and hands it, with the given number and drawing header, to the aq
 * base constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDgnDefinition;

public class av extends aq {
    public av(int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(new CadDgnDefinition(), i, drawingHeader);
    }
}
