/*
 * Wraps an AttributeMap and returns its entry stored under the integer key 1230, cast to
 * CoordinateList.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.geometry.CoordinateList;

class ServiceHolder {

    private AttributeMap provider;

    ServiceHolder(AttributeMap provider) {
        this.provider = provider;
    }

    CoordinateList getService() {
        return (CoordinateList) this.provider.get(Integer.valueOf(1230));
    }

}
