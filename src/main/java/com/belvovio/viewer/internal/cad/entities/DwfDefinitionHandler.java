/*
 * Underlay object handler bound to a freshly created, empty DWF definition.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.components.vendor.cad.fileformats.cad.cadobjects.underlaydefinition.CadDwfDefinition;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class DwfDefinitionHandler extends UnderlayObject {
    public DwfDefinitionHandler(int index, DrawingHeader header) {
        super(new CadDwfDefinition(), index, header);
    }
}
