package com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities;

import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;

/**
 * The <see cref="EntityBase" /> class extension for the default entity types which do not require any additional entity specific
 * data.
 *
 */
public class DefaultEntity extends EntityBase
{

    @Override
    protected int readExtraCount(IntermediateForm paramData, FieldDecoder reader)
    {
        // Zero puts the lists at the start of the parameter data, so the entity references begin
        // at field 2.
        return 0;
    }

    @Override
    protected void readExtraData(IntermediateForm secondary)
    {

    }
}
