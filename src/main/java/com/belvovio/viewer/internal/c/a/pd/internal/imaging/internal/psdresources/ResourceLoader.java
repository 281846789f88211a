/*
 * Keeps a process-wide, mutable list of OpenerDescriptor readers and uses it to pick a reader for
 * a resource. A reader can be chosen by class name or by letting each reader test the stream.
 * Eleven readers are registered in a static initializer, and registerOpener and unregisterOpener
 * change that same shared list. openResource finds a reader through the stream test, then wraps
 * the stream again and lets that reader parse it. It returns null when no reader accepts the data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.ContainerBoxParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.DescriptorResourceReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.EffectsListReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.GradientFillReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.IntegerResourceReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.NamedContainerBoxParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.PatternOverlayReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.ScalarReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.SingleValueBoxParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.SolidFillReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.StringValueReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.io.InputStream;

public final class ResourceLoader {
    /**
     * Order matters: the stream search runs from the end, so later entries are tried first.
     */
    private static final ItemList<OpenerDescriptor> openers;

    static {
        openers = new ItemList<OpenerDescriptor>();
        openers.addItem(new StringValueReader());
        openers.addItem(new DescriptorResourceReader());
        openers.addItem(new IntegerResourceReader());
        openers.addItem(new PatternOverlayReader());
        openers.addItem(new SolidFillReader());
        openers.addItem(new ScalarReader());
        openers.addItem(new EffectsListReader());
        openers.addItem(new SingleValueBoxParser());
        openers.addItem(new ContainerBoxParser());
        openers.addItem(new NamedContainerBoxParser());
        openers.addItem(new GradientFillReader());
    }

    public static OpenerDescriptor[] getOpeners() {
        return openers.toArray(new OpenerDescriptor[0]);
    }

    /**
     * Walks from the last entry to the first without stopping, so each match overwrites the
     * previous one and the lowest-index match wins. If entries 2 and 9 both match, 9 is seen first
     * and 2 is returned. The result is null when no class name equals typeId.
     */
    public static OpenerDescriptor findOpener(String typeId) {
        OpenerDescriptor opener = null;
        for (int i = openers.size() - 1; i >= 0; i--) {
            OpenerDescriptor descriptor = openers.get_Item(i);
            if (StringUtils.areEqual(ObjectUtils.getType(descriptor).getName(), typeId)) {
                opener = descriptor;
            }
        }
        return opener;
    }

    public static OpenerDescriptor findOpener(InputStream stream) {
        return findOpener(Stream2.fromJava(stream));
    }

    /**
     * Returns the first reader, counting from the end of the list, whose canParse accepts the
     * data, so an opener added by registerOpener is tried before the built-in ones.
     */
    public static OpenerDescriptor findOpener(Stream2 stream) {
        OpenerDescriptor opener = null;
        OffsetStream s = new OffsetStream(stream);
        try {
            for (int i = openers.size() - 1; i >= 0; i--) {
                OpenerDescriptor descriptor = openers.get_Item(i);
                // Each reader starts from the beginning, because a previous canParse may have
                // moved the position.
                s.seekBegin();
                if (descriptor.canParse(s)) {
                    opener = descriptor;
                    break;
                }
            }
            // Rewinds once more after the search, before the wrapper is closed in finally.
            s.seekBegin();
        } finally {
            s.close();
        }
        return opener;
    }

    public static KeyedResource openResource(InputStream stream) {
        return openResource(Stream2.fromJava(stream));
    }

    public static KeyedResource openResource(Stream2 stream) {
        KeyedResource resource = null;
        OpenerDescriptor opener = findOpener(stream);
        if (opener != null) {
            // A new OffsetStream wraps the same stream for parsing and is closed in finally even
            // when parse throws.
            OffsetStream s = new OffsetStream(stream);
            try {
                resource = opener.parse(s);
            } finally {
                s.close();
            }
        }
        return resource;
    }

    public static void registerOpener(OpenerDescriptor openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        // Appended to the end, so the stream search tries it before every earlier entry.
        openers.addItem(openerDescriptor);
    }

    public static void unregisterOpener(OpenerDescriptor openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        openers.removeItem(openerDescriptor);
    }

    private ResourceLoader() {
    }
}
