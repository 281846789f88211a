package com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.vector;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.ResourceBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class LayerObjectResource extends ImageResource {
    private String objectName = "\u0000";
    private ClassIdentifier classIdentifier = new ClassIdentifier("null");
    private ResourceBlock[] resources;
    private byte[] savedResourceBytes;
    private int version;

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1987273575;
    }

    @Override
    public int getLength() {
        int length = 4 + 4 + PsdStreamHelper.getUtf16StringSize(getObjectName()) + getClassIdentifier().getSize() + 4; // version + fixed value 16 + name + class identifier + block count
        if (resources != null) {
            for (ResourceBlock resourceBlock : resources) {
                length += resourceBlock.getLength();
            }
        }
        return PaddingUtils.alignIntToFour(length);

    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     * Gets class identifier
     *
     * @return the class ID
     */
    public final ClassIdentifier getClassIdentifier() {
        return classIdentifier;
    }

    /**
     * sets the class identifier
     *
     * @param value The class identifier
     */
    public final void setClassIdentifier(ClassIdentifier value) {
        classIdentifier = value;
    }

    /**
     * returns object name
     *
     * @return The object name
     */
    public final String getObjectName() {
        return objectName;
    }

    /**
     * Sets the object name
     *
     * @param value The object name
     */
    public final void setObjectName(String value) {
        objectName = value;
    }

    public final int getVersion() {
        return version;
    }


    public final ResourceBlock[] getResources() {
        return resources;
    }

    /**
     * Sets sub-resources inside object
     *
     * @param value The value
     */
    public final void setResources(ResourceBlock[] value) {
        resources = value;
        savedResourceBytes = PaddingUtils.saveResources(resources);
    }

    @Override
    public void save(StreamContainer2 writer, int psdVersion) {
        if (!PaddingUtils.bytesEqual(PaddingUtils.saveResources(resources), savedResourceBytes)) {
            PaddingUtils.checkResourceUpdateLicense(this.tag, this);
        }
        saveResourceHeader(writer);
        long lengthWritePosition = writer.getPosition();

        writer.write(BigEndianBytes.intToBytes(version));
        writer.write(BigEndianBytes.intToBytes(16));
        PsdStreamHelper.writeUtf16String(writer, getObjectName()); // Name of Resource object

        getClassIdentifier().writeTo(writer);

        writer.write(BigEndianBytes.intToBytes(resources != null ? resources.length : 0));
        if (resources != null) {
            for (ResourceBlock resourceBlock : resources) {
                resourceBlock.save(writer);
            }
        }

        PaddingUtils.padStreamToFour(writer, lengthWritePosition);
    }

    /**
     * Sets the version
     *
     * @param value The version
     */
    public final void setVersion(int value) {
        version = value;
    }
}
