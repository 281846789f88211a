/*
 * Exposes the byte content of a DWF export: header, footer, thumbnail, manifest, descriptor parts,
 * page and resource bytes for a given matrix, and an emptiness test.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfwriter;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;

/**
 * DWF Content.
 */
public interface DwfContent {
    byte[] getHeader();

    byte[] getFooter();

    byte[] getThumbnail();

    byte[] getManifest();

    byte[] getPageBytes(Matrix2 pageRect);

    byte[] getResourceBytes(Matrix2 pageRect);

    byte[] getDescriptor();

    byte[] getDescriptorBytes();

    /**
     * The content is empty.
     */
    boolean isEmpty();
}
