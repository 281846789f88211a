/*
 * Reads an image element. readRefs takes the Thumbnail and Substitution ids and the Content text
 * from child elements. readSize takes the Width and Height attributes. Ids and sizes go through
 * try-parse helpers, so malformed text is skipped and the field keeps its earlier value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.Iterator;

class ImageResource {
    /**
     * One-element holder. Its slot stays null until a Thumbnail id parses, and the array itself is
     * never replaced.
     */
    private Long[] thumbnailRef = new Long[1];

    final Long[] getThumbnailRef() {
        return thumbnailRef;
    }

    /**
     * Copies only value[0] into the existing array, so callers holding the array from the getter
     * see the update. Any extra elements are ignored, and an empty argument throws
     * ArrayIndexOutOfBoundsException.
     */
    final void setThumbnailRef(Long[] value) {
        thumbnailRef[0] = value[0];
    }

    /**
     * Follows the same one-element holder scheme as thumbnailRef. The slot is null until a
     * Substitution id parses.
     */
    private Long[] substitutionRef = new Long[1];

    final Long[] getSubstitutionRef() {
        return substitutionRef;
    }

    final void setSubstitutionRef(Long[] value) {
        substitutionRef[0] = value[0];
    }

    private String content;

    final String getContent() {
        return content;
    }

    final void setContent(String value) {
        content = value;
    }

    /**
     * Width and height default to 0.0 when the attribute is missing or fails to parse.
     */
    private double width;

    final double getWidth() {
        return width;
    }

    final void setWidth(double value) {
        width = value;
    }

    private double height;

    final double getHeight() {
        return height;
    }

    final void setHeight(double value) {
        height = value;
    }

    static ImageResource parse(XmlNode2 xmlNode) {
        ImageResource image = new ImageResource();
        readRefs(xmlNode, image);
        readSize(xmlNode, image);
        return image;
    }

    private static void readRefs(XmlNode2 xmlNode, ImageResource image) {
        Iterator iterator = xmlNode.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 imageNode = (XmlNode2) iterator.next();
                if (StringExtensions.equals(imageNode.getName(), "Thumbnail", (short) 5)) {
                    long[] _id = {0L};
                    // The id comes from the child's value, not from an attribute. A value of 42
                    // stores 42 in slot 0 of thumbnailRef.
                    boolean parseSucceeded = Int64Formatter.tryParse(imageNode.getValue(), _id);
                    long id = _id[0];
                    if (parseSucceeded) {
                        image.setThumbnailRef(new Long[] {id});
                    }
                } else if (StringExtensions.equals(imageNode.getName(), "Substitution", (short) 5)) {
                    long[] _id = {0L};
                    boolean parseSucceeded = Int64Formatter.tryParse(imageNode.getValue(), _id);
                    long id = _id[0];
                    if (parseSucceeded) {
                        // A second Substitution child overwrites slot 0 again, so the last valid
                        // id wins.
                        image.setSubstitutionRef(new Long[] {id});
                    }
                } else if (StringExtensions.equals(imageNode.getName(), "Content", (short) 5)) {
                    // Content is stored as the raw child value with no decoding.
                    image.setContent(imageNode.getValue());
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void readSize(XmlNode2 xmlNode, ImageResource image) {
        Iterator iterator = xmlNode.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 imageAttr = (XmlAttribute2) iterator.next();
                if (StringExtensions.equals(imageAttr.getName(), "Width", (short) 5)) {
                    double[] _width = {0.0};
                    // Width and Height use the same flag value and invariant culture object, so
                    // both sizes parse by one rule. A failure keeps 0.0.
                    boolean parseSucceeded = DoubleHelper.tryParse(imageAttr.getValue(), 32, CultureInfo2.getInvariant(), _width);
                    double width = _width[0];
                    if (parseSucceeded) {
                        image.setWidth(width);
                    }
                } else if (StringExtensions.equals(imageAttr.getName(), "Height", (short) 5)) {
                    double[] _height = {0.0};
                    boolean parseSucceeded = DoubleHelper.tryParse(imageAttr.getValue(), 32, CultureInfo2.getInvariant(), _height);
                    double height = _height[0];
                    if (parseSucceeded) {
                        image.setHeight(height);
                    }
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
