/*
 * Record type whose constructor only sets its numeric type to 2215.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeHeaderRecord extends DataRecord2
{
    ShapeHeaderRecord()
    {
        this.setTypeFromInt(2215);
    }
}
