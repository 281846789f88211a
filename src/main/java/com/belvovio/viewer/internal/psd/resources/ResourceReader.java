/*
 * Picks a resource loader for a stream by probing a fixed list of registered loaders, then uses
 * that loader to parse the stream into a Resource. findLoader wraps the stream, asks each loader
 * from the start whether it can load, and disposes the wrapper. load then opens a fresh wrapper
 * for the chosen loader. A separate list of signature integers answers isKnownSignature. Both
 * lists are static and are filled once when the class initialises.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader01;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader02;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader03;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader04;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader05;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader06;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader07;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader08;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader09;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader10;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader11;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader12;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader13;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader14;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader15;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader16;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.loaders.RegisteredLoader17;
import com.belvovio.viewer.internal.shaded.imaging.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.shaded.imaging.ps.platform.io.ImageSource;

import java.io.InputStream;

public final class ResourceReader {

    /**
     * These fields are declared before the static block, so both lists already exist when the
     * block fills them; if they were moved below it, the block would run against null fields.
     */
    private final static EntryIterable<ResourceLoader> loaders = new EntryIterable<ResourceLoader>();
    private final static EntryIterable<Integer> signatures = new EntryIterable<Integer>();

    static {
        // Registration order fixes the probe order in findLoader.
        registerLoaders();
        registerSignatures();
    }

    // Later registered loaders are tried first.
    public static ResourceLoader findLoader(ImageSource stream) {
        ResourceLoader loader = null;
        StreamContainer2 container = null;

        try {
            container = new StreamContainer2(stream);

            // The loop walks down from the last index: with 17 loaders, RegisteredLoader17 at
            // index 16 is probed first and RegisteredLoader01 last, and the first one that accepts
            // wins.
            for (int i = loaders.size() - 1; i >= 0; i--) {
                ResourceLoader item = loaders.get_Item(i);
                // The stream is rewound before every probe, so bytes read by one canLoad do not
                // shift the next loader's view.
                container.seekBegin();
                if (item.canLoad(container)) {
                    loader = item;
                    break;
                }
            }

            // The stream is rewound after probing whether or not a loader matched.
            container.seekBegin();
        } finally {
            // The wrapper is disposed even when canLoad throws, and the exception still
            // propagates.
            if (container != null)
                container.dispose();
        }

        // Null means no registered loader accepted the stream.
        return loader;
    }

    public static Resource loadFromStream(InputStream stream) {
        // Wraps the Java stream as an ImageSource and delegates to load.
        return load(ImageSource.fromJava(stream));
    }

    public static Resource load(ImageSource stream) {
        Resource result = null;

        // Probing uses its own wrapper; a second wrapper over the same stream is opened only once
        // a loader is found.
        ResourceLoader loader = findLoader(stream);

        // Without a loader nothing is parsed, and the method returns null rather than throwing.
        if (loader != null) {
            StreamContainer2 container = new StreamContainer2(stream);

            try {
                result = loader.load(container);
            } finally {
                // Disposes the wrapper whether load returns or throws.
                if (container != null)
                    container.dispose();
            }
        }

        return result;
    }

    public static boolean isKnownSignature(int signature) {
        // This is a plain membership test, so neither order nor repeats in the list change the
        // answer.
        return signatures.containsItem(signature);
    }

    private static void registerSignatures() {
        signatures.addItem(0x54455854);
        signatures.addItem(0x656E756D);
        signatures.addItem(0x656E756D);
        signatures.addItem(0x6C6F6E67);
        signatures.addItem(0x626F6F6C);
        signatures.addItem(0x646F7562);
        signatures.addItem(0x556E7446);
        signatures.addItem(0x4F626A63);
        signatures.addItem(0x74647461);
        signatures.addItem(0x566C4C73);
        signatures.addItem(0x4F624172);
        signatures.addItem(0x556E466C);
        signatures.addItem(0x6F626A20);
        signatures.addItem(0x616C6973);
        signatures.addItem(0x50746820);
        signatures.addItem(0x416E4473);
        signatures.addItem(0x526F6C6C);
    }

    private static void registerLoaders() {
        loaders.addItem(new RegisteredLoader01());
        loaders.addItem(new RegisteredLoader02());
        loaders.addItem(new RegisteredLoader03());
        loaders.addItem(new RegisteredLoader04());
        loaders.addItem(new RegisteredLoader05());
        loaders.addItem(new RegisteredLoader06());
        loaders.addItem(new RegisteredLoader07());
        loaders.addItem(new RegisteredLoader08());
        loaders.addItem(new RegisteredLoader09());
        loaders.addItem(new RegisteredLoader10());
        loaders.addItem(new RegisteredLoader11());
        loaders.addItem(new RegisteredLoader12());
        loaders.addItem(new RegisteredLoader13());
        loaders.addItem(new RegisteredLoader14());
        loaders.addItem(new RegisteredLoader15());
        loaders.addItem(new RegisteredLoader16());
        loaders.addItem(new RegisteredLoader17());
    }
}
