/*
 * Supplies the raw image bytes unchanged as the resource, named with the MIME type that
 * findImageFormat derives, and uses the element's title and alt text as the image name and
 * extension.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class NodeDescriptorImpl extends NodeDescriptorBase {
    /**
     * Initializes a new instance of the {@link NodeDescriptorImpl} class.
     *
     * @param node            The image element.
     * @param imageDescriptor The element factory.
     */
    public NodeDescriptorImpl(ImageElement node, ElementFactory2 imageDescriptor) {
        super(node, imageDescriptor);
    }

    @Override
    protected ResourceEntry createImageData(ImageElement node) {
        final ResourceEntry imageData = new ResourceEntry();
        // A fresh key is generated on each call, so repeated buildParams calls give the same bytes
        // different keys. An unmatched format leaves the name empty.
        imageData.setKey(ObjectId.createNew());
        imageData.setName(findImageFormat());
        imageData.setData(node.getBytes());


        return imageData;
    }

    @Override
    protected String getImageName(ImageElement node) {
        return node.getTitle();
    }

    @Override
    protected String getImageExtension(ImageElement node) {
        return node.getAltText();
    }
}
