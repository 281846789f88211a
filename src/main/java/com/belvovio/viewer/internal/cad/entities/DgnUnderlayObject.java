/*
 * Creates the underlay reader around a new CadDgnDefinition, so everything UnderlayObject reads
 * and links fills a DGN definition.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDgnDefinition;

/** Reader for DGN underlay definition objects. */
public class DgnUnderlayObject extends UnderlayObject

{
    public DgnUnderlayObject(int version, DrawingHeader settings) {
        super(new CadDgnDefinition(), version, settings);
    }
}
