package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

/**
 * Represents base class for metafile records.
 */
public abstract class MetaRecord extends CopyableObject
{
}
