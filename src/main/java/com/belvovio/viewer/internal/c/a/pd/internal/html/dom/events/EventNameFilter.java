/*
 * Decides which "on"-prefixed property names count as event handler names for a kind of target;
 * each filter wraps one fixed array of bare event names. isEventName strips the prefix and looks
 * up the rest with an exact match. A filter can also be enumerated to list its names. The shared
 * instances are created once as static constants, and NONE holds an empty array, so it accepts no
 * name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.enumerators.StringEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.constants.DomConstants;

public abstract class EventNameFilter implements Enumerable<String> {
    public static final EventNameFilter NONE = new EmptyEventFilter();
    public static final EventNameFilter ELEMENT = new WindowEventFilter();
    public static final EventNameFilter WINDOW = new ElementEventFilter();
    public static final EventNameFilter DOCUMENT = new DocumentEventFilter();
    private String[] eventNames;

    protected EventNameFilter(String[] eventNames) {
        this.eventNames = eventNames;
    }

    /**
     * Needs at least one character after "on": "onload" checks "load", while "on" or "o" fail at
     * once. The prefix check is case-sensitive, so "OnLoad" is rejected, and s must be non-null.
     */
    public boolean isEventName(String s) {
        if (s.length() < 3) {
            return false;
        }

        if (s.charAt(0) != 'o' || s.charAt(1) != 'n') {
            return false;
        }

        return containsName(StringHelper.substring(s, 2));
    }

    public boolean containsName(String s) {
        // Exact, case-sensitive lookup in the array; a name that is absent yields -1.
        return ArrayUtil.indexOf(eventNames, s) != -1;
    }

    @Override
    public Enumerator<String> iterator() {
        // Enumerates the names in array order, without the "on" prefix.
        return new StringEnumerator(ArrayUtil.getEnumerator((Object) eventNames));
    }

    private static class DocumentEventFilter extends EventNameFilter {

        public DocumentEventFilter() {
            super(DomConstants.DOCUMENT_EVENT_NAMES);
        }

    }

    private static class ElementEventFilter extends EventNameFilter {

        public ElementEventFilter() {
            super(DomConstants.ELEMENT_EVENT_NAMES);
        }

    }

    private static class WindowEventFilter extends EventNameFilter {

        public WindowEventFilter() {
            super(DomConstants.WINDOW_EVENT_NAMES);
        }

    }

    private static class EmptyEventFilter extends EventNameFilter {

        public EmptyEventFilter() {
            super(new String[0]);
        }

    }

}
