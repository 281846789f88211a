/*
 * Holds the qualified element names used by ResourceEventSchema.toText, each joining the "stEvt"
 * prefix with a field suffix, so actionName is "stEvt:action"; the prefix matches the one that
 * schema passes to its base constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.dV;

import com.belvovio.viewer.internal.c.a.t.b.A.StringHelper;

class XmpResourceEventNames {
    public static final String actionName = StringHelper.concatStrings(new String[]{"stEvt", ":action"});
    public static final String changedName = StringHelper.concatStrings(new String[]{"stEvt", ":changed"});
    public static final String instanceIdName = StringHelper.concatStrings(new String[]{"stEvt", ":instanceID"});
    public static final String parametersName = StringHelper.concatStrings(new String[]{"stEvt", ":parameters"});
    public static final String softwareAgentName = StringHelper.concatStrings(new String[]{"stEvt", ":softwareAgent"});
    public static final String whenName = StringHelper.concatStrings(new String[]{"stEvt", ":when"});
}
