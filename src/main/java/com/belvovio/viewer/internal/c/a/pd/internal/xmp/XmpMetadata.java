package com.belvovio.viewer.internal.c.a.pd.internal.xmp;

import com.belvovio.viewer.internal.eps.postscript.PsInterpreter;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlException2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LoadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlTextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlWriterSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;

import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
* Represents document metadata.
*/
public class XmpMetadata implements Map
{
    /**
     * Every packet, including ones parsed from another document, is bound to this document rather
     * than to the one it was read from.
     */
    private XmpDocument document = null;
    private ArrayList<XmpMeta> packets;
    /**
     * Chosen lazily by getCurrent(); every Map-style member reads and writes only this packet.
     */
    private XmpMeta current;
    private Object lock = new Object();

	/**
	* Initializes a new instance of the XmpMetadata class.
	* Root element is RDF
	*/
	public XmpMetadata()
	{
        this.packets = new ArrayList<XmpMeta>();
        this.document = new XmpDocument();
        XmpRdfMeta rdfMeta = new XmpRdfMeta(this.document);
        this.packets.add(rdfMeta);
	}

	/// <summary>
	/// Initializes a new instance of the XmpMetadata class.
	/// </summary>
	/// <param name="doc">The document.</param>
	public XmpMetadata(XmpDocument doc)
	{
        this.packets = new ArrayList<XmpMeta>();
        this.document = new XmpDocument();
        // The source document's load context is cleared before its packets are collected.
        doc.setLoadContext((LoadContext) null);
        this.collectPackets(doc);
	}
	
	/// <summary>
	/// Initializes a new instance of the XmpMetadata class.
	/// </summary>
	/// <param name="filePath">Path to file</param>
	XmpMetadata(String filePath)
	{
	    // open the existing file for reading
	    this(new FileStream2(filePath, 3, 1));
	}
	
	/// <summary>
	/// Initializes a new instance of the XmpMetadata class.
	/// </summary>
	/// <param name="stream">Stream with xmp metadata document</param>
	XmpMetadata(Stream stream)
	{
        this.packets = new ArrayList<XmpMeta>();
        this.document = new XmpDocument();
        // loadFrom always leaves at least one packet, so getCurrent() is non-null afterwards. The
        // XmpDocument constructor can leave the list empty.
        this.loadFrom(stream);
	}

    /**
     * Parse errors are swallowed here; a stream that cannot be parsed yields one empty RDF packet.
     */
    private void loadFrom(Stream stream)
    {
        LineReader lineReader = new LineReader(stream, true);
        try
        {
            XmpDocument xmpDocument = new XmpDocument();
            xmpDocument.setAllowUnknown(false);
            try
            {
                this.parseDocument(xmpDocument, lineReader);
                this.collectPackets(xmpDocument);
                // Fallback when no child sits after an xpacket instruction with the expected id:
                // each top-level element becomes a packet. Elements that XmpRdfMeta rejects with
                // ArgumentException2 are skipped.
                if (this.packets.size() == 0)
                {
                    for (XmlNode2 child : (Iterable<XmlNode2>) xmpDocument.getChildNodes())
                    {
                        // element node
                        if (child.getNodeType() == 1)
                        {
                            try {
                                this.packets.add(new XmpRdfMeta(child, this.document));
                            } catch (ArgumentException2 ex) {
                                if(PsInterpreter.isDebugMode())
                                    System.out.println("Exception is caught: " + ex.getMessage());
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                if(PsInterpreter.isDebugMode())
                    System.out.println("Exception is caught: " + ex.getMessage());
            }
        }
        finally
        {
            if (lineReader != null)
            {
                lineReader.dispose();
            }
        }
        // Runs after the reader is disposed, so it also covers the case where parsing threw.
        if (this.packets.size() == 0)
        {
            this.packets.add(new XmpRdfMeta(this.document));
        }
    }
    
    /**
     * On an XmlException2 the stream is parsed a second time with line-feed references rewritten.
     * If that second parse throws ArgumentException2, the original XmlException2 is rethrown.
     * Other exceptions from the retry propagate unchanged.
     */
    private void parseDocument(XmlDocument2 xmpDocument, LineReader lineReader)
    {
        try
        {
            xmpDocument.load(lineReader);
        }
        catch (XmlException2 ex)
        {
            LineReader newReader = normalizeLineBreaks(lineReader);
            try
            {
                xmpDocument.load(newReader);
            }
            catch (ArgumentException2 ex1)
            {
                throw ex;
            }
            finally
            {
                newReader.dispose();
            }
        }
    }
    
    /**
     * Rewinds to position 0 and reads the whole stream in one read call. The length is cast to
     * int. Both "&#xA;" and "&#A;" become a bare carriage return before the text is re-encoded as
     * UTF-8.
     */
    private LineReader normalizeLineBreaks(LineReader lineReader)
    {
        lineReader.getStream().setPosition(0L);
        byte[] buf = new byte[(int)lineReader.getStream().getLength()];
        lineReader.getStream().read(buf, 0, buf.length);

        // Re-reads the whole stream with line feed references replaced by carriage returns.
        String text = new String(buf, Charset.forName("UTF-8"));
        text = text.replace("&#xA;", "\r").replace("&#A;", "\r");
        MemoryStream2 resultStream = new MemoryStream2(text.getBytes(Charset.forName("UTF-8")));
        return new LineReader(resultStream, true);
    }
    
    /**
    * Returns the key for thumbnail object
    */
    private String getThumbnailsKey()
    {
        // The lookup takes the namespace URI and gives the prefix. For prefix "xmp" the key is
        // "xmp:Thumbnails". A null prefix is formatted as "null".
        String prefix = this.getRawProperty("http://ns.adobe.com/xap/1.0/");
        return String.format("%1$s:%2$s", prefix, "Thumbnails");
    }
    
    private String getImageKey()
    {
    	String prefix = this.getRawProperty("http://ns.adobe.com/xap/1.0/g/img/");
        return String.format("%1$s:%2$s", prefix, "image");
    }
	
	/**
    * Replaces all \n symbols with "&#xA;" in the image value of the first thumbnails object
    */
    private void updateThumbnailImage()
    {
        // Runs on every writePacket and acts on the current packet, whatever index is written.
        // Only the first thumbnail's image value is rewritten.
        String key = getThumbnailsKey();
        if (containsKey(key))
        {
            XmpValue thumbnails = findValue(key);
            XmpValue[] thumbs = thumbnails.getItems();
            if (thumbs.length > 0)
            {
                String imageKey = getImageKey();
                if (thumbs[0].getMap().containsKey(imageKey))
                {
                    String imageValue = ((XmpValue)thumbs[0].getMap().get(imageKey)).getString();
                    imageValue = imageValue.replace("\n", "&#xA;");
                    XmpValue newImageValue = new XmpValue(imageValue);
                    thumbs[0].getMap().put(imageKey, newImageValue);

                    // The whole thumbnails value is added again under the same key after its first
                    // item changes.
                    this.addProperty(key, thumbnails);
                }
            }
        }
    }

    /// <summary>
    /// Returns the current index.
    /// </summary>
    public int getCurrentIndex()
    {
        return this.packets.indexOf(this.getCurrent());
    }    
	
	/// <summary>
	/// Set property in current rdf:list 
	/// </summary>
	public void setProperty(String field, String strValue)
	{
        this.getCurrent().setProperty(field, strValue);
	}  

	/// <summary>
	/// Set property in current rdf:list 
	/// </summary>
	public void setPropertyWithType(String field, String strValue, String strType)
	{
        this.getCurrent().setPropertyWithType(field, strValue, strType);
	}  
	/// <summary>
	/// Returns property with <paramref name="key"/> name.
	/// </summary>
	/// <param name="key">The property name.</param>
	/// <returns>Value string.</returns>
	public String getProperty(String key)
	{
		return getPropertyValue(key, false);
	}
	
	final String getPropertyValue(String name, boolean bIgnoreCache)
	{
		// Only XmpRdfMeta packets honour bIgnoreCache. Other packet kinds use their plain
		// getProperty.
		if (TypeHelper.isInstance(getCurrent(), XmpRdfMeta.class))
		{
			return TypeHelper.<XmpRdfMeta>cast(getCurrent(), XmpRdfMeta.class).getPropertyValue(name, bIgnoreCache);
		}

		return getCurrent().getProperty(name);
	}
	
	/// <summary>
	/// Returns property directly from xml without processing
	/// </summary>
	/// <param name="key">The property name.</param>
	/// <returns>Value string.</returns>
	public String getRawProperty(String key)
	{
        return this.getCurrent().getRawProperty(key);
	}
	
	final PropertyMap getPropertyMap()
	{
		return getCurrent().getAttributes();
	}
	
	/// <summary>
	/// Saves the document to file.
	/// </summary>
	/// <param name="fileName">Name of the file.</param>
	/// <param name="encoding">String representation of document encoding.</param>
	public void saveAs(String fileName, String encoding)
	{
        // create the file for writing
        FileStream2 stream = new FileStream2(fileName, 2, 2);
        try
        {
            this.writeTo(stream, encoding);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
	}

    public void saveAsIndexed(String fileName, int index)
    {
        // create the file for writing
        FileStream2 stream = new FileStream2(fileName, 2, 2);
        try
        { 
           this.writePacket(stream, index);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }

    }

    
    /// <summary>
    /// Writes the metadata into the stream.
    /// </summary>
    /// <param name="stream">The stream to write in.</param>
    /// <param name="encoding">String representation of document encoding.</param>
    public void writeTo(Stream stream, String encoding)
    {
        // The writer always uses the default encoding. The encoding argument only goes into the
        // header.
        XmlWriter writer = new XmlTextWriter(stream, Encoding2.getDefault());
        writer.writeHeader(encoding);
        // Every packet is written, each inside its own begin/end xpacket pair.
        for (XmpMeta i : this.packets)
        {
            this.writePacketWrapper(writer, i);
        }
        writer.endDocument();
        writer.close();
    }

    /**
     * An index outside the packet list throws from ArrayList.get. Output has no XML declaration, a
     * three-space indent and "\n" line ends.
     */
    void writePacket(Stream stream, int index)
    {
        this.updateThumbnailImage();
        XmpMeta packet = this.packets.get(index);
        XmlWriterSettings settings = new XmlWriterSettings();
        settings.setOmitXmlDeclaration(true);
        settings.setIndent(true);
        settings.setIndentChars("   ");
        settings.setNewLineChars("\n");
        settings.setEncoding(new TextEncoder(false));
        settings.setNewLineOnAttributes(false);
        settings.setWriteEndDocumentOnClose(true);
        XmlWriter writer = XmlTextWriter.create(stream, settings);
        this.writePacketWrapper(writer, packet);
        writer.close();

    }

    
    private void collectPackets(XmlDocument2 xmpDocument)
    {
        for (XmlNode2 child : (Iterable<XmlNode2>) xmpDocument.getChildNodes())
        {
            // skip processing instructions (7) and whitespace (13)
            if (child.getNodeType() != 7 && child.getNodeType() != 13)
            {
                this.collectPacket(child, this.document);
            }
        }

    }

    /**
     * A node counts as a packet only if its previous sibling is an xpacket instruction whose data
     * matches the fixed packet id. Otherwise its children are tested, and any child that has
     * children of its own is searched recursively.
     */
    private void collectPacket(XmlNode2 item, XmpDocument doc)
    {
        XmlNode2 prev = item.getPreviousSibling();
        if (prev != null && prev instanceof XmlProcessingInstruction && "xpacket".equals(((XmlProcessingInstruction)prev).getTarget()) && PacketIdMatcher.matches(prev.getData(), "W5M0MpCehiHzreSzNTczkc9d"))
        {
            XmpRdfMeta meta = new XmpRdfMeta(item, doc);
            this.packets.add(meta);
        }
        else
        {
            for (XmlNode2 i : (Iterable<XmlNode2>) item.getChildNodes())
            {
                XmlNode2 prev2 = i.getPreviousSibling();
                if (prev2 != null && prev2 instanceof XmlProcessingInstruction && "xpacket".equals(((XmlProcessingInstruction)prev2).getTarget()) && PacketIdMatcher.matches(prev2.getData(), "W5M0MpCehiHzreSzNTczkc9d"))
                {
                    XmpRdfMeta meta = new XmpRdfMeta(i, doc);
                    this.packets.add(meta);
                }
                else
                {
                    if (i.hasChildNodes())
                    {
                        this.collectPacket(i, doc);
                    }
                }
            }
        }
    }

    private void writePacketWrapper(XmlWriter hWriter, XmpMeta packet)
    {
        XmpDocument wrapper = new XmpDocument();
        // The begin attribute carries the U+FEFF character. The order is begin instruction, packet
        // element, end instruction.
        wrapper.addProcessingInstruction("xpacket", StringHelper.format("begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"", new Object[]{Character.valueOf('\uFEFF')}))
                      .write(hWriter);
        packet.createNode().write(hWriter);
        wrapper.addProcessingInstruction("xpacket", "end=\"w\"").write(hWriter);
    }
	
	/// <summary>
	/// Determines weather metadata containes property with specified <paramref name="key"/>.
	/// </summary>
	/// <param name="key">The property name to check.</param>
	/// <returns>
	/// 	<c>true</c> if contains property with specified name; otherwise, <c>false</c>.
	/// </returns>
	@Override
	public boolean containsKey(Object key)
	{
		// The current packet is null only when no packet was collected.
		if (this.getCurrent() == null)
		{
			return false;
		}
		
		String prop = (String)key;
		for (XmpArrayItem item : this.getCurrent())
		{
			if (StringHelper.equals(item.getProperty().getFullName(), prop))
			{
				return true;
			}
		}

		return false;
	}

	/// <summary>
	/// Determines whether metadata containes property with specified value.
	/// </summary>
	/// <param name="value">The value to find.</param>
	/// <returns>
	/// 	<c>true</c> if contains property with specified value; otherwise, <c>false</c>.
	/// </returns>
	@Override
	public boolean containsValue(Object value)
	{
		return values().contains(value);
	}
	
	/// <summary>
	/// Sets the object value under specified <paramref name="key"/>.
	/// </summary>
	/// <param name="key">The key to set object under.</param>
	/// <param name="value">The object value.</param>
	public void setObjectValue(String key, Object value)
	{
		addProperty(key, new XmpValue(value));
	}
	
	/// <summary>
	/// Add property with specified <paramref name="key"/>.
	/// </summary>
	/// <param name="key">The key to set property.</param>
	/// <param name="value">The value to set.</param>
	public XmpValue addProperty(String key, XmpValue value)
	{
		if (key == null)
		{
			throw new ArgumentNullException2("key");
		}
		
		if (value == null)
		{
			throw new ArgumentNullException2("value");
		}

		// The key must be exactly "prefix:name". "title" and "a:b:c" are both rejected.
		String[] keys = StringHelper.split(key, ':');
		if (keys.length != 2)
		{
			throw new ArgumentException3("Key is not valid.");
		}
		
		// The prefix must already map to a non-empty namespace in the current packet, for example
		// through setProperty("dc", uri) before adding "dc:title".
		String namespace = this.getCurrent().getProperty(keys[0]);
		if (namespace == null || StringHelper.equals(namespace, StringHelper.EMPTY))
		{
			throw new ArgumentException3("Unknown prefix. Need to call method RegisterNamespaceURI");
		}

		XmpProperty property = new XmpProperty(keys[0], keys[1], namespace, value);
		this.getCurrent().addChild(XmpNodeBase.createItem(property, this.getCurrent(), this.document));
		// Always null, and so is put().
		return null;
	}

	@Override
	public void putAll(Map m)
	{
		throw new NotSupportedException4();
	}

	/// <summary>
	/// Removes all properties from metadata.
	/// </summary>
	@Override
	public void clear()
	{
		// Iterates a snapshot array, so removing children does not disturb the loop.
		for (XmpArrayItem item : this.getCurrent().toArray())
		{
	        this.getCurrent().removeChild(item);
		}
	}
	
	/// <summary>
	/// Determines whether metadata is empty or not.
	/// </summary>
	@Override
	public boolean isEmpty()
	{
		return this.getCurrent().toArray().length == 0;
	}

	/// <summary>
	/// Removes the property with specified <paramref name="key"/>.
	/// </summary>
	/// <param name="key">The property name.</param>
	public XmpValue removeProperty(Object key)
	{
		if (key == null)
		{
			throw new ArgumentNullException2("key");
		}

		String prop = (String)key;
		// Removes only the first match and returns at once, so the live iterator is never used
		// after the list changes.
		for (XmpArrayItem item : this.getCurrent())
		{
			if (StringHelper.equals(item.getProperty().getFullName(), prop))
			{
				this.getCurrent().removeChild(item);
				return item.getProperty().getValue();
			}
		}

		return null;
	}
	
	/// <summary>
	/// Determines whether specified <paramref name="key"/> 
	/// contains in metadata and returns property value. 
	/// </summary>
	/// <param name="key">The property name.</param>
	public XmpValue findValue(Object key)
	{
		if (key == null)
		{
			throw new ArgumentNullException2("key");
		}

		if (this.getCurrent().getChildByName((String)key) == null)
		{
			return null;
		}

		return this.getCurrent().getChildByName((String)key).getProperty().getValue();
	}

	/// <summary>
	/// Returns set of property names.
	/// </summary>
	@Override
	public Set<String> keySet()
	{
		HashSet<String> keys = new HashSet<String>();
		for (XmpArrayItem item : this.getCurrent())
		{
			keys.add(item.getProperty().getFullName());
		}
		return keys;
	}
	
	/// <summary>
	/// Returns collection of property values.
	/// </summary>
	@Override
	public Collection<XmpValue> values()
	{
		ArrayList<XmpValue> keys = new ArrayList<XmpValue>();
		for (XmpArrayItem item : this.getCurrent())
		{
			XmpProperty property = item.getProperty();
			// Each value is wrapped as an XmpValue around a name/value entry. containsValue
			// compares against these wrappers, not the bare property values.
			keys.add(new XmpValue(new AbstractMap.SimpleEntry(property.getFullName(), property.getValue())));
		}
		
		return keys;
	}

	/// <summary>
	/// Returns set of property name and values.
	/// </summary>
	@Override
	public Set<Entry<String, XmpValue>> entrySet()
	{
		return new EntrySet(this.getCurrent());
	}

	/// <summary>
	/// Set entries array under specified <paramref name="key"/>.
	/// </summary>
	/// <param name="key">The key to set entry array under.</param>
	/// <param name="value">The entry array to set.</param>
	public void setEntryArray(String key, Entry<String, XmpValue>[] value)
	{
		this.setObjectValue(key, new XmpValue(value));
	}
	
	/// <summary>
	///  Set values array under specified <paramref name="key"/>.
	/// </summary>
	/// <param name="key">The key to set value array under.</param>
	/// <param name="value">The values array to set.</param>
	public void setValueArray(String key, XmpValue[] value)
	{
		this.setObjectValue(key, new XmpValue(value));
	}

	void copyValuesTo(ArrayUtil array, int index)
	{
		// Only the runtime array type is checked. A target that is too short is left to
		// ArrayUtil.set.
		if (ObjectHelper.getType(array) != TypeHelper.getType(Object[].class)
		&& ObjectHelper.getType(array) != TypeHelper.getType(Map.Entry[].class))
		{
			throw new ArgumentException3("Could copy only in object[] or Map.Entry[]");
		}

		for (Object value : values())
		{
			array.set(value, index++);
		}
	}

	/// <summary>
	/// Copies the elements of the metadata to a array, starting at a particular array index.
	/// </summary>
	/// <param name="array">The one-dimensional array that is the destination of the elements copied from metadata. 
	/// The array must have zero-based indexing.</param>
	/// <param name="index">The zero-based index in array at which copying begins.</param>
	public void copyEntriesTo(Entry<String, XmpValue>[] array, int index)
	{
		int start = index;
		for (XmpArrayItem item : this.getCurrent())
		{
			XmpProperty property = item.getProperty();
			array[start++] = new AbstractMap.SimpleEntry<String, XmpValue>(property.getFullName(), property.getValue());
			// The bound is checked after each write. With one or more properties, index must
			// already be below array.length.
			if (start >= array.length)
			{
				return;
			}
		}
	}

	/// <summary>
	/// Returns count of properties in metadata.
	/// </summary>
	@Override
	public int size()
	{
		return getCurrent().size();
	}

	/// <summary>
	/// Gets an object that can be used to synchronize access to the metadata.
	/// Now we return simple object.
	/// </summary>
	/// <value>The object that can be used to synchronize access to the metadata.</value>
	public Object getSyncRoot()
	{
		return lock;
	}

	/// <summary>
	/// Returns true.
	/// </summary>
	public boolean isSynchronized()
	{
		return true;
	}

	/// <summary>
	/// Try to get object with specified <paramref name="key"/>.
	/// </summary>
	/// <param name="key">The object key.</param>
	/// <param name="value">The object value.</param>
	/// <returns><c>true</c> if object with specified key found; otherwise <c>false</c>.</returns>
	public boolean tryGetObject(String key, Object[] value)
	{
		// Presence is tested by full name and the value is looked up with getChildByName. Both
		// calls act on the current packet.
		if (containsKey(key))
		{
			value[0] = findValue(key);
			return true;
		}
		value[0] = null;
		return false;
	}

	/// <summary>
	/// Try to get property with specified <paramref name="key"/>.
	/// </summary>
	/// <param name="key">The property key.</param>
	/// <param name="value">The XmpValue object that represents PDF property value.</param>
	/// <returns><c>true</c> if property value with specified key found; otherwise <c>false</c>.</returns>
	public boolean tryGetProperty(String key, XmpValue[] value)
	{
		if (containsKey(key))
		{
			value[0] = findValue(key);
			return true;
		}
		value[0] = null;
		return false;
	}
	
	/// <summary>
	/// Sets the object with specified key and value.
	/// </summary>
	/// <param name="item">The object key-value pair.</param>
	public void setEntry(Entry<String, XmpValue> item)
	{
		setObjectValue(item.getKey(), item.getValue());
	}
	
	/// <summary>
	/// Removes the property from metadata with specified key and value.
	/// </summary>
	/// <param name="item">The object key-value pair.</param>
	/// <returns>The removed property value if property removed; otherwise <c>null</c>.</returns>
	public XmpValue removeEntry(Entry<String, XmpValue> item)
	{
		return removeProperty(item.getKey());
	}

	XmpMeta getCurrent()
	{
        if (this.current == null && this.packets.size() > 0)
        {
            this.setCurrentIndex(0);
        }

        return this.current;
	}

	public int getPacketCount()
	{
		return this.packets.size();
	}

	/**
	 * Appends an empty RDF packet bound to this document. The current packet does not change.
	 */
	public int addPacket()
	{
		XmpRdfMeta packet = new XmpRdfMeta(document);
		this.packets.add(packet);
		return this.packets.indexOf(packet);
	}

	public void setCurrentIndex(int index)
	{
		this.current = this.packets.get(index);
	}

	/// <summary>
	/// Returns property value.
	/// </summary>
	/// <param name="namespace">The property namespace URI.</param>
	/// <param name="name">The property name.</param>
	XmpValue getNamedValue(String namespace, String name)
	{
		return this.findValue(StringHelper.concat(new String[]{namespace, ":", name}));
	}
	
	/**
	 * Never overwrites. The prefix is registered only when unknown, and the value is set only when
	 * prefix:name is absent.
	 */
	void ensureProperty(String nsPrefix, String name, String value, String xmlns)
	{
		if (getProperty(nsPrefix) == null)
		{
			setProperty(nsPrefix, xmlns);
		}

		if (findValue(StringHelper.concat(new String[]{nsPrefix, ":", name})) == null)
		{
			setObjectValue(StringHelper.concat(new String[]{nsPrefix, ":", name}), new XmpValue(value));
		}
	}
	
	void removeNamedValue(String namespace, String name)
	{
		this.removeProperty(StringHelper.concat(new String[]{namespace, ":", name}));
	}

	@Override
	public Object remove(Object key)
	{
		return removeProperty(key);
	}

	@Override
	public Object put(Object key, Object value)
	{
		return addProperty((String)key, (XmpValue)value);
	}

	@Override
	public Object get(Object key)
	{
		return findValue(key);
	}
	
	/**
	 * A snapshot of the packet's entries at construction time. Changes to the set do not reach the
	 * metadata.
	 */
	private static class EntrySet extends HashSet<Entry<String, XmpValue>>
	{
		private XmpMeta metadata;
		public EntrySet(XmpMeta details)
		{
			this.metadata = details;
			ArrayList<Entry<String, XmpValue>> list = new ArrayList<Entry<String, XmpValue>>(this.metadata.size());
			for (XmpArrayItem item : this.metadata)
			{
				list.add(new AbstractMap.SimpleEntry<String, XmpValue>(item.getProperty().getFullName(), item.getProperty().getValue()));
			}
			this.addAll(list);
		}
	}
}
