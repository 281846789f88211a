/*
 * Holds qualified property names under the stVer prefix, each built once at class load by passing
 * the prefix and a colon-led local name to StringHelper.concat.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.xmpversions;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class XmpVersionNames {

    public static final String comments = StringHelper.concat(new String[]{"stVer", ":comments"});

    public static final String event = StringHelper.concat(new String[]{"stVer", ":event"});

    public static final String modifier = StringHelper.concat(new String[]{"stVer", ":modifier"});

    public static final String modifyDate = StringHelper.concat(new String[]{"stVer", ":modifyDate"});

    public static final String version = StringHelper.concat(new String[]{"stVer", ":version"});

    /**
     * Private so the class serves only as a constant holder.
     */
    private XmpVersionNames() {
    }
}
