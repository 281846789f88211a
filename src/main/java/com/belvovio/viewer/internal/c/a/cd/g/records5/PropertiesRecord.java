/*
 * Wraps a LocationRecord from the CAD metarecords package on top of ValueRecord. It starts as a
 * new instance and is stored and returned by reference, so setProperties(null) leaves it null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class PropertiesRecord extends ValueRecord {
    private com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord properties = new com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord();

    public com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord getProperties() {
        return this.properties;
    }

    public void setProperties(com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord value) {
        this.properties = value;
    }
}
