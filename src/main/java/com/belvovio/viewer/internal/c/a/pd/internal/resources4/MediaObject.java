/*
 * Reads a media element. parse takes the value of the MediaFile child, then the ID, Type and
 * Format attributes. Children and attributes with other names are ignored. An ID that does not
 * parse as a 64-bit integer leaves objectId at 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.basetypes.MediaBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.Iterator;

public class MediaObject extends MediaBase {
    /**
     * Stays 0 unless an ID attribute parses.
     */
    private long objectId;

    final long getObjectId() {
        return objectId;
    }

    final void setObjectId(long value) {
        objectId = value;
    }

    static MediaObject parse(XmlNode2 xmlNode) {
        MediaObject mediaObject = new MediaObject();
        readMediaFile(xmlNode, mediaObject);
        readProperties(xmlNode, mediaObject);

        return mediaObject;
    }

    private static void readMediaFile(XmlNode2 xmlNode, MediaObject mediaObject) {
        Iterator iterator = xmlNode.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                // If several MediaFile children exist, each one overwrites the previous value, so
                // the last one wins.
                if (StringExtensions.equals(node.getName(), "MediaFile", (short) 5)) {
                    mediaObject.setMediaFile(node.getValue());
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps Image to 0, Audio to 1 and Video to 2. Other values make no call, so the media type is
     * left as it was.
     */
    private static void readMediaType(MediaObject mediaObject, XmlAttribute2 xmlAttribute) {
        if (StringExtensions.equals(xmlAttribute.getValue(), "Image", (short) 5)) {
            mediaObject.setMediaType(0);
        } else if (StringExtensions.equals(xmlAttribute.getValue(), "Audio", (short) 5)) {
            mediaObject.setMediaType(1);
        } else if (StringExtensions.equals(xmlAttribute.getValue(), "Video", (short) 5)) {
            mediaObject.setMediaType(2);
        }
    }

    private static void readProperties(XmlNode2 xmlNode, MediaObject mediaObject) {
        Iterator iterator = xmlNode.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringExtensions.equals(attr.getName(), "ID", (short) 5)) {
                    long[] _id = {0L};
                    boolean parseSucceeded = Int64Formatter.tryParse(attr.getValue(), _id);
                    long id = _id[0];
                    // The parsed value is used only when tryParse reports success. For example,
                    // ID="7" sets 7, while ID="seven" is ignored.
                    if (parseSucceeded) {
                        mediaObject.setObjectId(id);
                    }
                } else if (StringExtensions.equals(attr.getName(), "Type", (short) 5)) {
                    readMediaType(mediaObject, attr);
                } else if (StringExtensions.equals(attr.getName(), "Format", (short) 5)) {
                    // Format is stored as the raw attribute text with no check.
                    mediaObject.setFormat(attr.getValue());
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, including when a setter
            // throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
