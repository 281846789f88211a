package com.belvovio.viewer.internal.c.a.cd.g.el;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * Represents class which can write cad entity to dxf file.
 */
public interface EntityHandler {

    /**
     * Writes specified {@link CadEntityBase} to specified {@link com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.DxfWriter}.
     */
    void draw(CadEntityBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.DxfWriter writer);
}
