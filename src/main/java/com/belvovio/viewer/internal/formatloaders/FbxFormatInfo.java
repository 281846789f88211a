package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.fbx.properties.FbxPropertyDecoderFactory;
import com.belvovio.viewer.internal.fbx.properties.FileFormat2;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FbxFormatInfo extends FormatInfo
{

    /**
     * One list shared by every instance and built once. getFormats returns it itself, so changing
     * the returned list affects all callers.
     */
    private static ItemList<FileFormat> supportedFormats = new ItemList<FileFormat>(1);

    static {
        supportedFormats.addItem(FileFormat.FBX);
    }
    private final FileFormat2 host;

    /**
     * Returns all well known formats supported by this class.
     *
     * @return The supported formats.
     */
    @Override
    public ItemList<FileFormat> getFormats() {
        return supportedFormats;
    }

    public FbxFormatInfo(FileFormat2 format) {
        host = format;
    }

    /**
     * Returns instance of the handling class.
     *
     * @return The entity handler.
     */
    @Override
    public EntityHandler getEntityHandler() {
        // Each call creates a new handler bound to the host passed to the constructor.
        return new FbxPropertyDecoderFactory(host);
    }
}
