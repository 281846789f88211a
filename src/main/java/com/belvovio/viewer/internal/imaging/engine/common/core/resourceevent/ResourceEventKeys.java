/*
 * Gives the qualified XML tag names that ResourceEventSchema.getName writes around each resource
 * event property.
 */
package com.belvovio.viewer.internal.imaging.engine.common.core.resourceevent;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class ResourceEventKeys {
    /**
     * Each name joins the prefix and a local part, so "stEvt" and ":action" give "stEvt:action";
     * the prefix matches the one in ResourceEventSchema's constructor.
     */
    public static final String ACTION = StringUtils.concat(new String[]{"stEvt", ":action"});
    public static final String CHANGED = StringUtils.concat(new String[]{"stEvt", ":changed"});
    public static final String INSTANCE_ID = StringUtils.concat(new String[]{"stEvt", ":instanceID"});
    public static final String PARAMETERS = StringUtils.concat(new String[]{"stEvt", ":parameters"});
    public static final String SOFTWARE_AGENT = StringUtils.concat(new String[]{"stEvt", ":softwareAgent"});
    public static final String WHEN = StringUtils.concat(new String[]{"stEvt", ":when"});
}
