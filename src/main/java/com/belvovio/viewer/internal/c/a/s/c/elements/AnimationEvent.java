/*
 * Converts animation event names to byte codes and back through one shared index, so parseEvent
 * and formatEvent are inverses over the listed names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AnimationEvent {

    /**
     * List order fixes each code, so reordering or inserting entries changes every value parsed or
     * formatted after that point.
     */
    static final StringIndex eventIndex = new StringIndex(
        new String[]{
        "onBegin",
        "onEnd",
        "begin",
        "end",
        "onClick",
        "onDblClick",
        "onMouseOver",
        "onMouseOut",
        "onNext",
        "onPrev",
        "onStopAudio",
        "onMediaBookmark"
    });

    public static byte parseEvent(String event) {
        return (byte) eventIndex.indexOf(event);
    }

    public static String formatEvent(byte e) {
        return eventIndex.nameAt(e);
    }
}
