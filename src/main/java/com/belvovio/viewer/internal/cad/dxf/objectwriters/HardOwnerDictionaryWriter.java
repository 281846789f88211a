/*
 * Plain dictionary writer whose hasChildObjects override returns true.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

public class HardOwnerDictionaryWriter extends DictionaryWriter {
    @Override
    protected boolean hasChildObjects()
    {
        return true;
    }
}
