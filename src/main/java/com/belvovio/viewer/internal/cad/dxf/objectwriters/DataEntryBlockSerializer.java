/*
 * Adds only the AcmDataEntryBlock subclass marker to the common record and writes no fields of its
 * own.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

public  class DataEntryBlockSerializer extends CadObjectSerializer
{
    @Override
    protected String getSubclassName()
    {
        return "AcmDataEntryBlock";
    }
}
