/*
 * Opens bundled XML and XSLT resources by path and wraps each as a Stream. It looks first on the
 * classpath relative to ResourceAnchor and otherwise for a file under the working directory. Each
 * load method attaches the stream of one fixed template to a package part.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceAnchor;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ResourceLoader {
    static ResourceLoader INSTANCE = new ResourceLoader();
    /**
     * Returns null when the path is neither a classpath resource nor a file that can be opened;
     * the caller owns the returned stream and disposes it.
     */
    public static Stream openResource(String path) {
        String path0 = path;
        if (null != ResourceAnchor.class.getResource(path0)) {
            return Stream.fromJava(ResourceAnchor.class.getResourceAsStream(path0));
        } else {
            // not on the classpath: fall back to a file relative to the working directory
            if (path0.startsWith("/")) {
                // For example /pptx/Theme.xml becomes ./pptx/Theme.xml, so a classpath-style path
                // is looked up under the current directory rather than the filesystem root.
                path0 = "." + path0;
            }
            File file = new File(path0);
             FileInputStream fs;

            try {
                fs = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return null;
            }
            return Stream.fromJava(fs);

        }
    }

    public static void loadSlideLayout(PackagePart part) {
        // If the template is not found, the part receives the null returned by openResource.
        part.setStream(openResource("/com/belvovio/viewer/internal/c/a/pd/internal/pptx/Xslt/SlideLayout1.xml"));
    }

    public static void loadPresProps(PackagePart part) {
        part.setStream(openResource("/com/belvovio/viewer/internal/c/a/pd/internal/pptx/Xslt/presProps.xml"));
    }

    public static void loadAppProps(PackagePart part) {
        part.setStream(openResource("/com/belvovio/viewer/internal/c/a/pd/internal/pptx/Xslt/App.xml")); 
    }

    public static void loadTableStyles(PackagePart part) {
        part.setStream(openResource("/com/belvovio/viewer/internal/c/a/pd/internal/pptx/Xslt/tableStyles.xml")); 
    }

    public static void loadViewProps(PackagePart part) {
        part.setStream(openResource("/com/belvovio/viewer/internal/c/a/pd/internal/pptx/Xslt/viewProps.xml")); 
    }

    public static void loadTheme(PackagePart part) {
        part.setStream(openResource("/com/belvovio/viewer/internal/c/a/pd/internal/pptx/Xslt/Theme.xml")); 
    }
}
