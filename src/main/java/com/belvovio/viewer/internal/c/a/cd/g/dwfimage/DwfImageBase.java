/*
 * Base for image factories. A loader turns the input stream into a name-to-stream dictionary, a
 * package object receives those entries, and DwfImage builds the image from that package.
 * Subclasses only choose the loader and the package type. The version, loader and package are all
 * required at construction, and null values, or an empty version, raise ArgumentNullException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfimage;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.document.layout.ColorMapper;
import com.belvovio.viewer.internal.document.layout.ElementFactory;
import com.belvovio.viewer.internal.document.layout.ResourceIndex;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

abstract class DwfImageBase implements ElementFactory {

    private String version;
    private ColorMapper packager;
    private ResourceIndex packageManager;

    protected DwfImageBase(String version, ColorMapper packager, ResourceIndex packageManager) {
        if (Strings.isNullOrEmpty(version)) throw new ArgumentNullException2("version");
        if (packager == null) throw new ArgumentNullException2("packager");
        if (packageManager == null) throw new ArgumentNullException2("packageManager");

        this.version = version;
        this.packager = packager;
        this.packageManager = packageManager;
    }

    @Override
    public final Image2 createImage(OutputSink stream, CacheAwareAllocator options) {
        if (stream == null) throw new ArgumentNullException2("stream");

        // Each instance reuses one package object, so each call sets it to the freshly loaded
        // entries before DwfImage reads it. The flag passed on is false whenever options is null.
        packageManager.setEntries(packager.load(stream));
        return DwfImage.create(packageManager, options != null && options.isEnabled());
    }
}
