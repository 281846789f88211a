/*
 * Qualified names for the child elements ResourceEventSerializer writes, each built as the stEvt
 * prefix, a colon and a local name, such as stEvt:action.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmp;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class XmpStEvtKeys
{
    public static final String ACTION = StringUtil.concat("stEvt", ":action");
    public static final String CHANGED = StringUtil.concat("stEvt", ":changed");
    public static final String INSTANCE_ID = StringUtil.concat("stEvt", ":instanceID");
    public static final String PARAMETERS = StringUtil.concat("stEvt", ":parameters");
    public static final String SOFTWARE_AGENT = StringUtil.concat("stEvt", ":softwareAgent");
    public static final String WHEN = StringUtil.concat("stEvt", ":when");

}
