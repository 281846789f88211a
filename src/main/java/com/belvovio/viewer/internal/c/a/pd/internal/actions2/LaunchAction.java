/*
 * Builds a LaunchAction from the attributes of an XML node: AttachID is kept as the raw string and
 * NewWindow is read as a boolean. parse creates an empty instance and readAttributes fills it in
 * one pass over the attributes, ignoring any other attribute names. Missing attributes leave the
 * defaults, null for the attach id and false for the new-window flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class LaunchAction {
    private String attachId;
    private boolean newWindow;

    final String getAttachId() {
        return this.attachId;
    }

    final void setAttachId(String value) {
        this.attachId = value;
    }

    final boolean isNewWindow() {
        return this.newWindow;
    }

    final void setNewWindow(boolean value) {
        this.newWindow = value;
    }

    public static LaunchAction parse(Node3 xmlNode) {
        LaunchAction result = new LaunchAction();
        readAttributes(xmlNode, result);
        return result;
    }

    private static void readAttributes(Node3 node, LaunchAction action) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                // When an attribute repeats, the last occurrence wins because each match simply
                // overwrites the field.
                Attribute2 next = (Attribute2) enumerator.next();
                if (StringHelper.equals(next.getName(),
                                            "AttachID", (short) 5)) {
                    action.setAttachId(next.getValue());
                } else if (StringHelper.equals(next
                                                   .getName(),
                                                   "NewWindow", (short) 5)) {
                    // The one-element array serves as the out parameter that tryParse writes the
                    // parsed boolean into.
                    boolean[] parsed = { false };
                    boolean isBool = BooleanUtil.tryParse(next
                                                            .getValue(),
                                                            parsed);
                    boolean value = parsed[0];
                    // A value tryParse rejects is skipped, so the flag keeps whatever it held
                    // before, false if nothing was set.
                    if (isBool) {
                        action.setNewWindow(value);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
