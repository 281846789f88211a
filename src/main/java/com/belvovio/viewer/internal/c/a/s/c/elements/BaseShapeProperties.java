/*
 * Abstract element base that requires two property parts; getDefault returns null unless a
 * subclass overrides it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class BaseShapeProperties extends XmlElementBase {
    public abstract CommonProps getPrimary();

    public abstract PictureProps getSecondary();

    public NonVisualPicture getDefault() {
        return null;
    }

}
