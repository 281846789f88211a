/*
 * Holds qualified XMP property names under the stEvt prefix, each built once at class load by
 * passing the prefix and a colon-led local name to StringHelper.concat.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.xmpevents;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class XmpEventNames {

    public static final String instanceId = StringHelper.concat(new String[]{"stEvt", ":instanceID"});

    public static final String changed = StringHelper.concat(new String[]{"stEvt", ":changed"});
    public static final String when = StringHelper.concat(new String[]{"stEvt", ":when"});

    public static final String action = StringHelper.concat(new String[]{"stEvt", ":action"});


    public static final String parameters = StringHelper.concat(new String[]{"stEvt", ":parameters"});

    public static final String softwareAgent = StringHelper.concat(new String[]{"stEvt", ":softwareAgent"});

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private XmpEventNames() {
    }
}
