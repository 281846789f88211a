/*
 * Abstract subclass of ImageResourceBase that declares no members of its own.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ImageResourceBase;

public abstract class AbstractTagFilter extends ImageResourceBase
{
}
