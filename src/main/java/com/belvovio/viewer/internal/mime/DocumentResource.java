/*
 * Keeps a mail message as a resource. The message constructor stores the message as EML bytes and
 * copies each of its properties into the resources table; loadTree reads the bytes back into a
 * MailMessage and reapplies copies of those properties. The resources table is the property table
 * of the children set. hasPayload checks three fixed keys and gates both loadTree and the lazy
 * default that getInfo creates. copy duplicates the data, the resources and the info.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.mime.lang.types.TypeHelper;
import com.belvovio.viewer.internal.mime.array.io.MemoryStream2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.array.collections.generic.GenericCollection;

public class DocumentResource extends PropertyValue2
{
    private final PropertySet children = new PropertySet();
    private String documentName;
    private DocumentInfo info;
    
    DocumentResource(MailMessage message)
    {
        // Uses a fixed type code, then fills the data with the EML form of the message.
        this(922812429L);
        MemoryStream2 stream = new MemoryStream2();
        message.saveToEml(stream);
        setData(stream.toArray());

        for (PropertyValue2 curr : (GenericCollection<PropertyValue2>) message.getProperties().getValues())
        {
            // Entries are keyed by full type code, so a later property with the same code replaces
            // an earlier one.
            getResources().set(curr.getFullTypeCode(), curr);
        }

        setInfo(DocumentInfo.createDefault());
    }

    DocumentResource(long componentId)
    {
        super(componentId);
    }

    /**
     * True when any of the three keys is present in the resources table.
     */
    public final boolean hasPayload()
    {
        if (getResources().getEntry(1703966L) != null)
        {
            return true;
        }

        if (getResources().getEntry(1703967L) != null)
        {
            return true;
        }

        return getResources().containsId(269025538L);
    }

    public final MailMessage loadTree()
    {
        if (getData() == null || getData().length == 0)
        {
            return null;
        }

        if (!hasPayload())
        {
            return null;
        }
        // The carrier is disposed in the finally block whether reading succeeds or throws.
        DrawableShape carrier = new DrawableShape(new MemoryStream2(getData()));
        try
        {
            MailMessage mailMessage = carrier.readMessage();

            for (PropertyValue2 curr : getResources().getEntries())
            {
                // Stored resources are set after reading, so they replace properties of the same
                // code that were read from the bytes. Each one is passed through copy().
                mailMessage.getProperties().set(curr.getFullTypeCode(), curr.copy());
            }
            return mailMessage;
        }
        finally
        {
            if (carrier != null)
            {
                carrier.dispose();
            }
        }
    }
    
    final PropertySet getChildren()
    {
        return children;
    }
    
    final void setInfo(DocumentInfo value)
    {
        info = value;
    }
    
    final void setDocumentName(String value)
    {
        documentName = value;
    }
    
    // Returns the stream data without the 8 bytes that follow the first 24.
    final MemoryStream2 stripPrefix(MailMessage message)
    {
        DerivedPropertySet property = message.getRecipientCount();
        // Returns null when the message has no such property, and also when its core object is not
        // a MemoryStream2.
        if (property == null)
        {
            return null;
        }
        
        MemoryStream2 stream = (MemoryStream2)TypeHelper.cast(property.getCoreObject(), MemoryStream2.class);
        if (stream != null)
        {
            byte[] data = stream.toArray();
            // Example: 40 bytes give a 32-byte buffer holding bytes 0 to 23 and then bytes 32 to
            // 39. The data must be at least 32 bytes long for both copies to succeed.
            byte[] buffer = new byte[data.length - 8];
            ArrayCopy.copy(SystemArray.wrap(data), 0, SystemArray.wrap(buffer), 0, 24);
            ArrayCopy.copy(SystemArray.wrap(data), 32, SystemArray.wrap(buffer), 24, data.length - 32);
            
            stream = new MemoryStream2(buffer);
        }
        return stream;
    }
    
    /***
     * Document related metadata; a default is created when none is set and a payload is present.
     * @return
     */
    public final DocumentInfo getInfo()
    {
        // The shared Empty instance is treated as unset, just like null.
        if ((info != null) && (info != DocumentInfo.getEmpty()))
        {
            return info;
        }
        
        // Without a payload the stored value is returned as is, which may be null or Empty.
        if (!hasPayload())
        {
            return info;
        }
        
        // The default is stored, so later calls return this same instance.
        info = DocumentInfo.createDefault();
        
        return info;
    }
    
    public final String getDocumentName()
    {
        return documentName;
    }
    
    final Timestamped findFont(String name)
    {
        return ProviderFactory.getInstance3().createForName(name);
    }
    
    public final ObjectTable getResources()
    {
        return getChildren().getProperties();
    }
    
    @Override
    PropertyValue2 copy()
    {
        DocumentResource instance = new DocumentResource(getFullTypeCode());
        instance.copyData(getData());
        if (getResources() != null)
        {
            getResources().copyInto(instance.getResources());
        }
        
        // getInfo may create and store a default on this source before the info is handed to the
        // copy.
        instance.setInfo(getInfo());
        return instance;
    }
    
}
