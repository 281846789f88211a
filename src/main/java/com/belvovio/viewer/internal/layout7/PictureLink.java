/*
 * Field subtype that stores a label, a data block, an image, a border and two ImageDimension
 * links. The constructor passes the common arguments to FieldBase and stores the links through
 * their public setters, which stay usable afterwards.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

import java.awt.image.BufferedImage;

public class PictureLink extends FieldBase {
    private String label;
    private Document3 dataBlock;
    private BufferedImage image;
    private ShapeNode5 border;
    /**
     * Both links can be replaced at any time through setLeftLink and setRightLink.
     */
    private ImageDimension leftLink;
    private ImageDimension rightLink;

    PictureLink(Document2 ownerDoc, String label, int docIndex, ImageField renderer, String docUrl, String targetFrame, Object uiElement, ImageDimension leftLink, ImageDimension rightLink) {
        super(ownerDoc, label, docIndex, renderer, docUrl, targetFrame, uiElement);
        // The links are stored through the public setters with no null check, so either link may
        // be null.
        this.setLeftLink(leftLink);
        this.setRightLink(rightLink);
    }

    public String getLabel() {
        return this.label;
    }

    final Document3 getDataBlock() {
        return this.dataBlock;
    }

    public BufferedImage getImage() {
        return this.image;
    }

    public ShapeNode5 getBorder() {
        return this.border;
    }

    public ImageDimension getLeftLink() {
        return this.leftLink;
    }

    public void setLeftLink(ImageDimension value) {
        this.leftLink = value;
    }

    public ImageDimension getRightLink() {
        return this.rightLink;
    }

    public void setRightLink(ImageDimension value) {
        this.rightLink = value;
    }
}
