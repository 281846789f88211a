package com.belvovio.viewer.internal.c.a.i.internal.gif;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.readers2.ApplicationExtensionReader;
import com.belvovio.viewer.internal.c.a.i.internal.readers2.CommentExtensionReader;
import com.belvovio.viewer.internal.c.a.i.internal.readers2.GraphicControlReader;
import com.belvovio.viewer.internal.c.a.i.internal.readers2.ImageBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.readers2.PlainTextReader;
import com.belvovio.viewer.internal.drawing3.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.IOException;

/**
* Defines image open methods.
 **/
public class ImageOpenerRegistry {
    private static final ObjectList<ImageOpener> openers;

    static {
        openers = new ObjectList<>();
        openers.addItem(new ImageBlockReader());
        openers.addItem(new ApplicationExtensionReader());
        openers.addItem(new CommentExtensionReader());
        openers.addItem(new GraphicControlReader());
        openers.addItem(new PlainTextReader());
    }

    /**
    * Gets the list of available openers.
    *
    * @return The list of available openers.
     **/
    public static ImageOpener[] getOpeners() {
        return openers.toArray(new ImageOpener[0]);
    }

    /**
    * Finds the image opener with the specified name.
    *
    * @param name The name of the opener.
    * @return The image opener instance.
     **/
    public static ImageOpener findByName(final String name) {
        ImageOpener opener = null;
        for (int i = openers.size() - 1; i >= 0; i--) {
            ImageOpener probe = openers.get_Item(i);
            if (StringHelper.equalsText(TypeNames.getType(probe).getName(), name)) {
                opener = probe;
            }
        }
        return opener;
    }

    /**
    * Finds the opener that can open the image from the underlying stream.
    *
    * @param stream A file stream with image data.
    * @return Instance of opener that may open image properly given the stream.
     **/
    public static ImageOpener findOpener(Stream2 stream) {
        ImageOpener opener = null;
        SubStream subStream = new SubStream(stream);
        try {
            for (int i = openers.size() - 1; i >= 0; i--) {
                ImageOpener tmpOpener = openers.get_Item(i);
                subStream.rewind();
                if (tmpOpener.canOpen(subStream)) {
                    opener = tmpOpener;
                    break;
                }
            }
            subStream.rewind();
            return opener;
        } finally {
            if (subStream != null) {
                subStream.dispose();
            }
        }
    }

    /**
    * Opens the image with appropriate opener from underlying file stream.
    *
    * @param stream A file stream with image data.
    * @param defaultPalette A default palette.
    * @return New, loaded image block instance.
     **/
    public static ImageBlock open(Stream2 stream, ColorPalette2 defaultPalette) throws IOException {
        ImageBlock block = null;
        ImageOpener opener = findOpener(stream);
        if (opener != null) {
            SubStream subStream = new SubStream(stream);
            try {
                block = opener.open(subStream, defaultPalette);
            } finally {
                if (subStream != null) {
                    subStream.dispose();
                }
            }
        }
        return block;
    }

    /**
    * Registers and adds image opener into the openers list.
    *
    * @param openerDescriptor An opener to register.
     **/
    public static void register(ImageOpener openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        openers.addItem(openerDescriptor);
    }

    /**
    * Unregisters opener from opener list.
    *
    * @param openerDescriptor The opener to unregister.
     **/
    public static void unregister(ImageOpener openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        openers.removeItem(openerDescriptor);
    }
}
