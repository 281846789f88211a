/*
 * Payload-free record with a fixed type code and no playback of its own.
 */
package com.belvovio.viewer.internal.metafile.records3;

public final class NopRecord extends com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.EmptyRecord {
    @Override
    public int getType() {
        return 0x35;
    }
}
