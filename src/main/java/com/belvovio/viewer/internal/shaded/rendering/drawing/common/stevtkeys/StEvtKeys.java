/*
 * Holds stEvt metadata key strings. Each is formed by passing the "stEvt" prefix and a colon-led
 * local name to Strings.concat, for example "stEvt:instanceID". The constants are computed once,
 * when the class is initialised.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.stevtkeys;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Predefined keys for StEvt fields.
 */
public final class StEvtKeys {

    public static final String Action = Strings.concat(new String[]{"stEvt", ":action"});
    public static final String Changed = Strings.concat(new String[]{"stEvt", ":changed"});
    public static final String InstanceId = Strings.concat(new String[]{"stEvt", ":instanceID"});
    public static final String Parameters = Strings.concat(new String[]{"stEvt", ":parameters"});
    public static final String SoftwareAgent = Strings.concat(new String[]{"stEvt", ":softwareAgent"});
    public static final String When = Strings.concat(new String[]{"stEvt", ":when"});

}
