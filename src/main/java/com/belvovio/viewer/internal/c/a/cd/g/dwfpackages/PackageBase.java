/*
 * Holds the state shared by the DWF package types, namely a map of named package sub-streams and a
 * document source that reads the package manifest. Subclasses replace either one through the
 * protected setters. The constructor gives each package a fresh ManifestReader and an empty stream
 * map, so both getters return non-null until a subclass sets null. getStructure takes its result
 * from the manifest source, and dispose releases the streams held in the map.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfpackages;

import com.belvovio.viewer.internal.c.a.cd.g.tree2.ManifestReader;
import com.belvovio.viewer.internal.core.imaging.cad.formats.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.document.layout.DocumentStructure;
import com.belvovio.viewer.internal.document.layout.DocumentSource;
import com.belvovio.viewer.internal.document.layout.ResourceIndex;

import java.util.Iterator;

abstract class PackageBase implements ResourceIndex, Disposable
{
    private Dictionary2<String, OutputSink> streams;
    private DocumentSource manifestManager;

    protected PackageBase()
    {
        this.setManifestManager(new ManifestReader());
        this.setStreams(new Dictionary2<String, OutputSink>());
    }


    /**
     * The structure is whatever the current document source has read, so it reflects a reader
     * swapped in by a subclass.
     */
    @Override
    public final DocumentStructure getStructure()
    {
        return this.getManifestManager().getManifest();
    }

    protected final Dictionary2<String, OutputSink> getStreams() {
        return streams;
    }

    protected final void setStreams(Dictionary2<String, OutputSink> value) {
        streams = value;
    }

    protected final DocumentSource getManifestManager() {
        return manifestManager;
    }

    protected final void setManifestManager(DocumentSource value) {
        manifestManager = value;
    }

    @Override
    public final void dispose() {
        if (getStreams() != null) {
            Iterator iterator = getStreams().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                    // Null values are skipped because calling close on them would throw
                    // NullPointerException.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    ((OutputSink) entry.getValue()).close();
                    ((OutputSink) entry.getValue()).dispose();
                }
            } finally {
                // This runs in finally, so the iterator is still disposed when closing a stream
                // throws, and only when it implements Disposable.
                if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
            }
        }
    }
}
