/*
 * Option bag for registering a listener, stored as a string-to-Boolean dictionary under the keys
 * "capture" and "afterNative". Each getter reads its key through tryGetValue and falls back to
 * false when the key is absent, so an empty options object leaves both flags off.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericDictionarySurrogate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class EventListenerOptions extends Dictionary3<String, Boolean> {
    public boolean getCapture() {
        return GenericDictionarySurrogate.tryGetValue(String.class, Boolean.class, Boolean.class, this, "capture",
                false).booleanValue();
    }

    public void setCapture(boolean value) {
        set_Item("capture", value);
    }

    public boolean getAfterNative() {
        return GenericDictionarySurrogate.tryGetValue(String.class, Boolean.class, Boolean.class, this, "afterNative",
                false).booleanValue();
    }

    public void setAfterNative(boolean value) {
        set_Item("afterNative", value);
    }

}
