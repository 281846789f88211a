/*
 * Short-valued record with type code 0x0107 that overrides no write behaviour.
 */
package com.belvovio.viewer.internal.metafile.records2;

public final class EmptyRecord extends ShortBase {

    @Override
    public int getType() {
        return 0x0107;
    }
}
