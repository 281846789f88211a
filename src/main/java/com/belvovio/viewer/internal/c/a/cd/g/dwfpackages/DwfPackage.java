package com.belvovio.viewer.internal.c.a.cd.g.dwfpackages;

import com.belvovio.viewer.internal.core.imaging.cad.errors.ImageFormatException;
import com.belvovio.viewer.internal.core.imaging.cad.errors.InvalidStateException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Represents DWF package.
 */
public class DwfPackage extends PackageBase
{

    @Override
    public Section[] getSections() {
        return getManifestManager().getPages();
    }

    @Override
    public boolean isXps() {
        return false;
    }

    /**
     * Loads DWF package contained in specified stream.
     *
     * @param packageStreams Set of opened DWF package sub streams.
     */
    @Override
    public void load(Dictionary2<String, OutputSink> packageStreams)
    {
        if (packageStreams == null)
            throw new ArgumentNullException2("packageStreams");

        // Streams are stored before the manifest is read, so dispose still closes them if loading
        // throws.
        setStreams(packageStreams);

        // A false result becomes an ImageFormatException; the stored streams stay with the
        // package.
        if (!getManifestManager().loadResources(getStreams()))
            throw new ImageFormatException("Can't load manifest stream from DWF package.");
    }

    /**
     * Check if current package contains resource with specified stream.
     *
     * @param streamName Resource name or relative path in DWF package.
     * @return true if resource or sub stream with specified name exists in the package;
     * false otherwise.
     */
    @Override
    public boolean matches(String streamName)
    {
        // Only names listed by the manifest count; keys present in the stream dictionary alone do
        // not match.
        for (String resName : getManifestManager().getResourceNames())
        {
            if (Strings.equal(streamName, resName))
                return true;
        }
        return false;
    }

    @Override
    public Dictionary2<String, OutputSink> resolveStreams() {
        // The constructor installs a reader, but setManifestManager may have replaced it with
        // null.
        if (getManifestManager() == null)
            throw new InvalidStateException("Empty DWF manifest manager.");

        // The stored stream set is replaced by what loadManifest returns, and dispose later closes
        // that new set.
        this.setStreams(getManifestManager().loadManifest(this.getStreams()));
        return getStreams();
    }


}
