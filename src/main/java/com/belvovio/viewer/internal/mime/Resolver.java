/*
 * Abstract image resource whose subclasses each implement resolve, returning a Measurement.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ImageResourceBase;

abstract class Resolver extends ImageResourceBase
{
    public abstract Measurement resolve(CharSlice dest, CodeBuilder string);
}
