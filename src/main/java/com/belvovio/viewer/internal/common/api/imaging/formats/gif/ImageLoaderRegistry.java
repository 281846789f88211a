package com.belvovio.viewer.internal.common.api.imaging.formats.gif;

import com.belvovio.viewer.internal.common.api.imaging.ContextPolicies;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders.CommentBlockReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders.GraphicsControlReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders.ImageDescriptorReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders.PlainTextReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders.XmpBlockReader;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;

/**
 * Represents the opener registry.
 */
public final class ImageLoaderRegistry {
    /**
     * Order matters: findLoader probes from the end, so later registrations are tried before
     * earlier ones.
     */
    private static final ObjectList<ANSI_ENCODING> openers = new ObjectList<ANSI_ENCODING>();

    // register standard opener descriptors
    static {
        // Built-in readers are added first, so openers added through register are probed before
        // them.
        openers.addItem(new ImageDescriptorReader());
        openers.addItem(new XmpBlockReader());
        openers.addItem(new CommentBlockReader());
        openers.addItem(new GraphicsControlReader());
        openers.addItem(new PlainTextReader());
    }

    private ImageLoaderRegistry() {
    }

    /**
     * Gets all registered opener descriptors.
     *
     * @return The registered opener descriptors.
     */
    public static ANSI_ENCODING[] getAll() {
        return openers.toArray(new ANSI_ENCODING[0]);
    }

    /**
     * Finds the opener descriptor by name.
     *
     * @param name The opener name.
     * @return The matching opener descriptor, or null.
     */
    public static ANSI_ENCODING findByName(String name) {
        ANSI_ENCODING t = null;
        // The loop has no break and runs down to index 0. When several names match, the earliest
        // registered opener is returned, unlike findLoader. When nothing matches, the result is
        // null.
        for (int i = openers.size() - 1; i >= 0; i--) {
            ANSI_ENCODING x = openers.get_Item(i);
            if (StringHelper.areEqual(TypeNames.getType(x).getName(), name)) {
                t = x;
            }
        }

        return t;
    }

    /**
     * Finds the opener for the specified image stream.
     *
     * @param stream The source stream.
     * @return The matching opener descriptor, or null.
     */
    public static ANSI_ENCODING findLoader(Stream2 stream) {
        ANSI_ENCODING t = null;
        // Probing goes through an OffsetStream so that each canLoad can be rewound to the same
        // starting point.
        OffsetStream s = new OffsetStream(stream);
        try {
            for (int i = openers.size() - 1; i >= 0; i--) {
                ANSI_ENCODING x = openers.get_Item(i);
                // Rewinds before every probe, because an earlier canLoad may have read ahead.
                s.seekBegin();
                if (x.canLoad(s)) {
                    t = x;
                    // Stops at the first match, which is the most recently registered opener that
                    // accepts the stream.
                    break;
                }
            }
            // Leaves the stream rewound for the caller, including when no opener matched.
            s.seekBegin();
            return t;
        } finally {
            s.close();
        }
    }

    /**
     * Finds the opener for the specified image stream.
     *
     * @param stream The source stream.
     * @return The matching opener descriptor, or null.
     */
    public static ANSI_ENCODING findLoaderForStream(InputStream stream) {
        return findLoader(Stream2.fromJava(stream));
    }

    static GifBlock2 loadImage(Stream2 stream, ContextPolicies options) {
        GifBlock2 t = null;
        ANSI_ENCODING x = findLoader(stream);
        if (x != null) {
            // Loading uses a fresh OffsetStream, after findLoader has rewound the data to its
            // start.
            OffsetStream s = new OffsetStream(stream);
            try {
                t = x.load(s, options);
            } finally {
                s.close();
            }
        }

        // The result is null when no opener accepts the stream.
        return t;
    }

    /**
     * Loads source image from the stream.
     *
     * @param stream Source stream.
     * @return The loaded object, or null if no opener matches.
     */
    public static GifBlock2 loadFromStream(InputStream stream, ContextPolicies options) {
        return loadImage(Stream2.fromJava(stream), options);
    }

    /**
     * Registers the opener descriptor.
     *
     * @param openerDescriptor The opener descriptor to register.
     */
    public static void register(ANSI_ENCODING openerDescriptor) {
        // Duplicates are not checked, so registering the same opener twice adds it twice.
        if (openerDescriptor == null) {
            throw new  ArgumentNullException("openerDescriptor");
        }
        openers.addItem(openerDescriptor);
    }

    /**
     * Unregisters the opener descriptor.
     *
     * @param openerDescriptor The opener descriptor to unregister.
     */
    public static void unregister(ANSI_ENCODING openerDescriptor) {
        if (openerDescriptor == null) {
            throw new  ArgumentNullException("openerDescriptor");
        }
        openers.removeItem(openerDescriptor);
    }
}
