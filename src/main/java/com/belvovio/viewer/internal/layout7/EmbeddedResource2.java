package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ByteArrays;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;
import com.belvovio.viewer.internal.crypto.internal.XmlStreamReader;

/**
 * Holds the identifier, styles and raw data of an embedded part.
 */
public class EmbeddedResource2 implements Cloneable {
    /**
     * Fields start as an empty id, an empty style list and an empty array.
     */
    private String id = "";
    private StringList styles = new StringList();
    private byte[] data = ByteArrays.EMPTY;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        ArchiveUtil.checkNotNull(value, "id");
        id = value;
    }

    public StringList getStyles() {
        return styles;
    }

    public byte[] getData() {
        // Returns the stored array itself, so writes to it change this object.
        return data;
    }

    public void setData(byte[] value) {
        ArchiveUtil.checkNotNull(value, "data");
        data = value;
    }

    /**
     * Creates a deep copy of the current object.
     */
    public EmbeddedResource2 deepCopy() {
        // The shallow clone shares id and the data array with this object. Only styles is copied.
        final EmbeddedResource2 obj = (EmbeddedResource2)memberwiseClone();
        obj.styles = styles.copy();  // styles are copied as well
        return obj;
    }

    /**
     * Checks whether the data can be read to the end as XML.
     */
    final boolean isDataValid() throws Exception {
        // Empty data counts as valid without parsing.
        boolean isValid = true;
        if (this.getData().length > 0) {
            ByteBuffer2 stream = new ByteBuffer2(this.getData(), false);
            try {
                XmlStreamReader reader = XmlReaderFactory.create(stream);
                while (reader.read()) ;
            }
            catch(IllegalStateException ex) {
                // Only IllegalStateException marks the data invalid. Other exceptions reach the
                // caller after the stream is closed.
                isValid = false;
            }
            finally {
                stream.close();
            }
        }
        return isValid;
    }

    /**
     * Creates a shallow copy of the current object.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        }
        catch (final CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected.
            throw new IllegalStateException(e);
        }
    }
}
