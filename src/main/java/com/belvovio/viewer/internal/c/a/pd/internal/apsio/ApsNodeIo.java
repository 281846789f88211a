package com.belvovio.viewer.internal.c.a.pd.internal.apsio;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ApsNodeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ApsXmlWriter;

/**
 * Class to write APS data to a stream and to read APS trees from a stream
 */
public class ApsNodeIo {
    /**
     * Settings passed to the reader
     */
    private ApsSettings settings;

    /**
     * Settings passed to the reader
     */
    public ApsSettings getSettings() {
        return settings;
    }

    /**
     * Settings passed to the reader
     */
    public void setSettings(ApsSettings value) {
        settings = value;
    }

    /**
     * Writes APS tree to the specified stream with default options
     */
    public void write(Stream stream, ApsNode aps) {
        // Ids are written.
        write(stream, aps, false);
    }

    /**
     * Writes APS tree to the specified stream, optionally omitting ids
     */
    public void write(Stream stream, ApsNode aps, boolean omitIds) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (aps == null) {
            throw new ArgumentNullException("node");
        }

        final ApsXmlWriter writer = new ApsXmlWriter(stream);
        // When true, node ids are left out of the output.
        writer.setOmitIds(omitIds);
        writer.getNodeWriter().write(aps);
    }

    /**
     * Reads APS tree from the specified stream
     */
    public ApsNode read(Stream stream) {
        // Builds the tree from the XML through an ApsTreeBuilder. The settings, which may be null,
        // receive parse errors before those errors are rethrown.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        ApsNodeFactory nodeInput = new ApsNodeFactory();

        final ApsTreeBuilder dumper = new ApsTreeBuilder(nodeInput);
        try {
            // Read XML
            ApsReader xmlReader = new ApsReader();
            xmlReader.setSettings(settings);
            xmlReader.setHandler(dumper);
            xmlReader.read(stream);

            // The root is taken before the builder is disposed in the finally block.
            return dumper.getRoot();
        }
        finally {
            if (dumper != null) {
                dumper.dispose();
            }
        }
    }
} // class ApsNodeIo
