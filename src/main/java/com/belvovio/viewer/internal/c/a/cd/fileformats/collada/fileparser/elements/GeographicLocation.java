/*
 * Records a position as longitude and latitude floats plus an Altitude child object, each mapped
 * by a child-element annotation on its getter and setter pair.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementChild;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType
public class GeographicLocation extends ColladaElement {

    /**
     * Primitive floats start at 0.0, so a coordinate that was never set reads the same as an
     * explicit zero.
     */
    private float longitude;

    private float latitude;

    /**
     * Null until setAltitude runs, unlike the two coordinates, which always hold a number.
     */
    private Altitude altitude;

    @ElementChild(name = "longitude")
    public final float getLongitude() {
        return this.longitude;
    }

    @ElementChild(name = "longitude")
    public final void setLongitude(float value) {
        this.longitude = value;
    }

    @ElementChild(name = "latitude")
    public final float getLatitude() {
        return this.latitude;
    }

    @ElementChild(name = "latitude")
    public final void setLatitude(float value) {
        this.latitude = value;
    }

    @ElementChild(name = "altitude")
    public final Altitude getAltitude() {
        return this.altitude;
    }

    @ElementChild(name = "altitude")
    public final void setAltitude(Altitude value) {
        this.altitude = value;
    }
}
