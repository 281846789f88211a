/*
 * Parses a PLAYSOUND function record from data, starting at startIndex.
 */
package com.belvovio.viewer.internal.visio;

class PlaySoundRecord extends NamedFunction2 {
    public PlaySoundRecord(byte[] data, int startIndex) throws Exception {
        super(data, startIndex, "PLAYSOUND");
    }
}
