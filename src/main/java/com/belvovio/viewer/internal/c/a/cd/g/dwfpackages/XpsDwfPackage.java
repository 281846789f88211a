/*
 * Loads a DWF package held in an XPS container. It first reads the XPS document sequence from the
 * supplied streams, then builds a new ManifestReader from that sequence's source and loads
 * resources through it. That reader replaces the one set by the base constructor. Sections,
 * matching and stream resolution come from DwfPackage.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfpackages;

import com.belvovio.viewer.internal.core.imaging.cad.errors.ImageFormatException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.tree2.ManifestReader;
import com.belvovio.viewer.internal.c.a.cd.g.dwfsequence.DwfDocumentSequence;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Represents XPS + DWF package.
 */
public class XpsDwfPackage extends DwfPackage {

    @Override
    public boolean isXps() {
        return true;
    }

    /**
     * Loads DWFX package contained in specified stream.
     *
     * @param packageStreams Set of opened DWF package sub streams.
     */
    @Override
    public void load(Dictionary2<String, OutputSink> packageStreams) {
        if (packageStreams == null) {
            throw new ArgumentNullException2("packageStreams");
        }

        // The streams are stored first because both the sequence load and the manifest load read
        // them back through getStreams.
        this.setStreams(packageStreams);

        // Load XPS document sequence stream
        DwfDocumentSequence[] sequence = {null};
        // tryLoad returns success as a boolean and hands back the sequence through the one-element
        // array, so the array slot is read after the call.
        boolean flag = !DwfDocumentSequence.tryLoad(this.getStreams(), sequence);
        DwfDocumentSequence sequence1 = sequence[0];

        if (flag) {
            throw new ImageFormatException("Can't load XPS document sequence stream from DWF package.");
        }

        // A load that reports success can still yield null, and that case gets its own message.
        if (sequence1 == null) {
            throw new ImageFormatException("Empty XPS document sequence stream from DWF package.");
        }

        // Load manifest stream
        this.setManifestManager(new ManifestReader(sequence1.getSource()));
        if (!this.getManifestManager().loadResources(this.getStreams())) {
            throw new ImageFormatException("Can't load manifest stream from DWF package.");
        }
    }




}
