/*
 * Iterator over metafile records that also takes playback failures, with each implementation
 * deciding in onError whether to skip or throw.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;

import java.util.Iterator;

public interface ErrorHandlingIterator extends Iterator<MetafileRecord> {
    void onError(Exception exc) throws GraphicsException;
}
