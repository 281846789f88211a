/*
 * SizedDescriptor built with 32 that reports type code 23.
 */
package com.belvovio.viewer.internal.schema.types;

public class Descriptor32 extends SizedDescriptor {
    @Override
    public int getTypeCode()
    {
        return 23;
    }

    public Descriptor32()
    {
        super(32);
    }
}
