/*
 * CGM file that resets its meta definitions on construction, used by CgmBuilder for non-binary
 * formats.
 */
package com.belvovio.viewer.internal.cgm.image;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFile;

public class DefaultCgmFile extends CgmFile {
    public DefaultCgmFile()

    {
        this.resetMetaDefinitions();
    }

}
