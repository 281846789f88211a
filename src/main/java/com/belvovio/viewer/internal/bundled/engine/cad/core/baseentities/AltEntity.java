/*
 * Entity type with no extra parameter data; EntityBase.parse checks for this class and skips
 * reading the display-entity and property lists.
 */
package com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities;

import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;

public class AltEntity extends EntityBase
{
    @Override
    protected int readExtraCount(IntermediateForm paramData, FieldDecoder reader)
    {
        return 0;
    }

    @Override
    protected void readExtraData(IntermediateForm secondary)
    {

    }
}
