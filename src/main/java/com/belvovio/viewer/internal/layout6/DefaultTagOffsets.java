package com.belvovio.viewer.internal.layout6;

class DefaultTagOffsets extends ClassicTagTable {
    DefaultTagOffsets() {
        putPrimaryRules(187, new FontKey[]{new FontKey(43, (byte) 4)});
        putSize(205521624, 0);
    }
}
