/*
 * Reads and writes resource reference fields as entries in the properties map inherited from
 * XmpNode, in the stRef namespace, keyed by PaintFactory constants. No field is stored on this
 * class itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourceref;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reffields.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.node.XmpNode;

public final class ResourceRefSchema extends XmpNode {
    public ResourceRefSchema() {
        super("stRef", "http://ns.adobe.com/xap/1.0/sType/ResourceRef#");
    }

    public String[] getAlternatePaths() {
        // The stored value goes through TypeHelper.cast to String[] rather than a plain cast.
        return TypeHelper.cast(properties.get_Item(PaintFactory.ALTERNATE_PATHS), String[].class);
    }

    public void setAlternatePaths(String[] value) {
        properties.set_Item(PaintFactory.ALTERNATE_PATHS, value);
    }

    public String getDocumentId() {
        // A non-String stored under this key elsewhere in the map makes this cast throw
        // ClassCastException.
        return (String) properties.get_Item(PaintFactory.DOCUMENT_ID);
    }

    public void setDocumentId(String value) {
        properties.set_Item(PaintFactory.DOCUMENT_ID, value);
    }

    public String getInstanceId() {
        return (String) properties.get_Item(PaintFactory.INSTANCE_ID);
    }

    public void setInstanceId(String value) {
        properties.set_Item(PaintFactory.INSTANCE_ID, value);
    }

    public String getFilePath() {
        return (String) properties.get_Item(PaintFactory.FILE_PATH);
    }

    public void setFilePath(String value) {
        properties.set_Item(PaintFactory.FILE_PATH, value);
    }
}
