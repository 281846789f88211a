/*
 * Models one XMP schema: a prefix and a namespace URI plus a dictionary of named properties. A
 * value may be a nested XMP node, raw XML, a typed value or a plain object. The set helpers store
 * values, and the typed variants fall back to text when parsing fails. toXml renders every
 * property as an element through serializeProperty, while getProperty returns unwrapped plain
 * values. Extra prefix and URI pairs added with registerNamespace feed getNamespaceDeclarations.
 * copyFrom and deepCopy duplicate both properties and namespaces, and they clone any value that
 * implements DeepCloneable2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.ObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CultureStringComparer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.DocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlSerializable;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlRawValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.TextValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.XmpDate;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.LongValue;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.types.XmpGuid;

import java.util.Iterator;

public class XmpSchema extends Object implements ReadOnlyList<AliasEntry<String,Object>>, XmpNode
{
    protected final String prefix;
    protected final String namespaceUri;
    /**
     * Maps property name to value, with keys matched by the getOrdinalIgnoreCase comparer. Values
     * are kept in their stored form, and getProperty unwraps them on the way out.
     */
    protected Dictionary2<String,Object> properties;

    /**
     * Extra namespace prefixes mapped to URIs. getNamespaceDeclarations writes all of them except
     * the schema's own prefix.
     */
    private final Dictionary2<String,String> namespaces;
    /**
     * Created on first use by normalizeXml and reused by later calls.
     */
    private DocumentContext xmlDocument;

    public XmpSchema(String prefix, String namespaceUri)
    {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;

        properties = new Dictionary2<String,Object>(CultureStringComparer2.getOrdinalIgnoreCase());
        namespaces = new Dictionary2<String,String>(CultureStringComparer2.getOrdinalIgnoreCase());
    }

    public String getNamespaceDeclaration()
    {
        // Example: prefix x and URI u give xmlns:x="u".
        return StringUtils.format("xmlns:{0}=\"{1}\"", new Object[]{prefix, namespaceUri});
    }

    public String getPrefix() 
	{ 
		return prefix; 
	}

    public String getNamespaceUri() 
	{ 
		return namespaceUri; 
	}

    protected String serializeProperty(String property) 
	{
        // A one-element array acts as the out slot for tryGetValue, and a missing key leaves it
        // null.
        Object[] tempVar = new Object[1];
		tempVar[0]=(Object)null;
		
		properties.tryGetValue(property,tempVar);
		Object value = tempVar[0];
                
        String content = StringUtils.EMPTY;
        // Nodes render their own markup and raw values are inserted as they are. Any other value
        // is turned into text with toString and passed through normalizeXml. A missing or null
        // value gives empty content.
        if (value != null)
            if (TypeHelper.isOfType(value, XmpNode.class))
                content = ((XmpNode) value).toXml();
            else if (TypeHelper.isOfType(value, XmlRawValue.class))
                content = ((XmlRawValue)value).getRawValue();
            else
                content = this.normalizeXml(value.toString());

        // Example: property x:Count holding a Long of 5 gives <x:Count>5</x:Count>, and a missing
        // property gives <x:Count></x:Count>.
        return StringUtils.format("<{0}>{1}</{0}>", new Object[]{property, content});
    }

    public Dictionary2.KeyCollection<String,Object> getPropertyNames() 
	{
		return properties.getKeys(); 
	}

    public boolean hasProperty(String property) 
	{ 
		return properties.containsKey(property); 
	}

    public Object getProperty(String property) 
	{
        Object[] tempVar = new Object[1];
		tempVar[0]=(Object)null;
		
		properties.tryGetValue(property,tempVar);
		Object value=tempVar[0];
        // Callers get plain values back instead of the stored wrapper types; arrays come back as
        // String[].
        return XmpSchema.unwrapValue(value); 
    }

    public void setProperty(String property, Object value) 
	{
		// This overload does no validation, unlike the String overload; the XmpNode and
		// XmlSerializable overloads also forward here without checks.
		properties.set_Item(property,value); 
	}

    public void setProperty(String property, String value)
    {
        // A null or empty name is rejected, and the exception names the parameter key.
        if (StringUtils.isNullOrEmpty(property))
            throw new ArgumentNullException("key");

        setProperty(property, (Object)value);
    }

    public boolean removeProperty(String property)
    {
        // The check means an absent name returns false without calling removeItemByKey.
        if (properties.containsKey(property))
            return properties.removeItemByKey(property);

        return false;
    }

    public void clearProperties() 
	{ 
		properties.clear(); 
	}

    public void setProperty(String property, XmpNode value) 
	{ 
		setProperty(property, (Object)value); 
	}

    public void setProperty(String property, XmlSerializable value)
    {
        setProperty(property, (Object)value);
    }

    @Override
    public String toXml()
    {
        TextBuilder builder = new TextBuilder();
        
		Iterator<String> iterator = this.getPropertyNames().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = iterator.next();
                builder.append('\n');
                builder.append(this.serializeProperty(key));
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator,Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return builder.toString();
    }
	
	@Override
	public Enumerator<AliasEntry<String,Object>> iterator()
    {
        // Iteration goes straight over the properties dictionary; mergeMissing walks another
        // schema this way.
        return this.properties.iterator();
    }

    public void copyFrom(XmpSchema source)
    {
        // Clearing first makes the result match the source exactly. Prefix and namespace URI are
        // final and are not copied here, so deepCopy passes them to the constructor instead.
        this.properties.clear();
        Iterator<AliasEntry<String,Object>> iterator = source.properties.iterator();
        try
        {
            while (iterator.hasNext())
            {
                AliasEntry<String,Object> entry = iterator.next();

                // Values that implement DeepCloneable2 are cloned; every other value, strings
                // included, is shared with the source.
                this.properties.addItem(entry.getKey(), TypeHelper.isOfType(entry.getValue(), DeepCloneable2.class) ? ((DeepCloneable2)entry.getValue()).deepClone() : entry.getValue());
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator,Disposable.class))
                ((Disposable)iterator).dispose();
        }

        // The registered namespaces are also replaced with the source's pairs.
        this.namespaces.clear();
        Iterator<AliasEntry<String,String>> iterator2= source.namespaces.iterator();
		
        try
        {
			while (iterator2.hasNext())
            {
                AliasEntry<String,String> entry = iterator2.next();
                this.namespaces.addItem(entry.getKey(), entry.getValue());
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator2,Disposable.class))
                    ((Disposable)iterator2).dispose();
        }
    }

    public final XmpSchema deepCopy()
    {
		XmpSchema clone;

        // The exact base class is rebuilt with this prefix and URI. A subclass is created through
        // ObjectFactory with no arguments, so it needs a no-argument constructor that sets its own
        // prefix and URI.
        if (ObjectUtils.getType(this) == TypeHelper.typeOf(XmpSchema.class))
            clone = new XmpSchema(this.prefix, this.namespaceUri);
        else
            clone = (XmpSchema)ObjectFactory.createInstance(ObjectUtils.getType(this), new Object[0]);

        clone.copyFrom(this);
        return clone;
    }

    protected void setGuidProperty(String property, String value)
    {
        // Parsing happens in the XmpGuid constructor. If it throws ArgumentException, the string
        // is stored as a TextValue instead, so an unparsable input is still kept. The date and
        // long helpers below work the same way.
        try
        {
            this.setProperty(property, new XmpGuid(value));
        }
        catch (ArgumentException argexc)
        {
            this.setProperty(property, new TextValue(value));
        }
    }

    protected void setDateProperty(String property, String value)
    {
        try
        {
            setProperty(property, new XmpDate(value));
        }
        catch (ArgumentException argexc)
        {
            setProperty(property, new TextValue(value));
        }
    }

    protected void setLongProperty(String property, String value)
    {
        try
        {
            setProperty(property, new LongValue(value));
        }
        catch (ArgumentException argexc)
        {
            setProperty(property, new TextValue(value));
        }
    }

    protected void setBooleanProperty(String property, String value)
    {
        // This helper falls back to TextValue on FormatException rather than ArgumentException,
        // unlike the three helpers above.
        try
        {
            setProperty(property, new BooleanValue(value));
        }
        catch (FormatException fexc)
        {
            setProperty(property, new TextValue(value));
        }
    }

    public void registerNamespace(String typePrefix, String typeNamespaceUri)
    {
        // Both parts must be non-empty. Registering a prefix again replaces its URI.
        if (StringUtils.isNullOrEmpty(typePrefix))
            throw new ArgumentNullException("typePrefix");

        if (StringUtils.isNullOrEmpty(typeNamespaceUri))
            throw new ArgumentNullException("typeNamespaceUri");

        this.namespaces.set_Item(typePrefix, typeNamespaceUri);
    }

    String getNamespaceDeclarations()
    {
        // Example: with namespaces {st: u} and a different own prefix, the result is "
        // xmlns:st="u"", with a leading space. The own prefix is skipped using String.equals,
        // which is an exact match, whereas dictionary keys are matched by the comparer.
        if (this.namespaces.size() == 0)
            return StringUtils.EMPTY;

        TextBuilder builder = new TextBuilder();
        
		Iterator<AliasEntry<String,String>> iterator=this.namespaces.iterator();
        
		while(iterator.hasNext())
        {
            AliasEntry<String,String> value = iterator.next();
            if(value.getKey().equals(this.prefix))			
                continue;

            builder.append(" xmlns:{0}=\"{1}\"", new Object[]{value.getKey(), value.getValue()});
        }
        return builder.toString();
    }

    public void mergeMissing(XmpSchema other)
    {
        if (other == null)
            throw new ArgumentNullException("other");

        // Only names not already present are taken over, so existing values win. The copied values
        // are shared by reference, not cloned.
        Iterator<AliasEntry<String,Object>> iterator = other.iterator();
        try
        {
            while (iterator.hasNext())
            {
                AliasEntry<String,Object> entry = iterator.next();
                if (!this.hasProperty(entry.getKey()))
                    this.setProperty(entry.getKey(), entry.getValue());
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator,Disposable.class))
                ((Disposable)iterator).dispose();
        }
    }

    // Unwraps typed XMP values to their plain representation.
    private static Object unwrapValue(Object value)
    {
        // The text, long, date, boolean and GUID wrappers are unwrapped only when the value also
        // passes the XmlSerializable check; other values go on to the array check.
        if (TypeHelper.isOfType(value, XmlSerializable.class))
        {
            if (TypeHelper.isOfType(value, TextValue.class))
                return ((TextValue)value).getValue();
            else if (TypeHelper.isOfType(value, LongValue.class))
                return ((LongValue)value).getValue();
            else if (TypeHelper.isOfType(value, XmpDate.class))
                return ((XmpDate)value).getDateTime();
            else if (TypeHelper.isOfType(value, BooleanValue.class))
                return ((BooleanValue)value).getValue();
            else if (TypeHelper.isOfType(value, XmpGuid.class))
                return ((XmpGuid)value).getGuid();
        }

        // An array returns the String[] built by its getItems.
        if (TypeHelper.isOfType(value, XmpArray.class))
            return ((XmpArray)value).getItems();

        return value;
    }

    // Values holding an XML document are escaped by passing them through a temporary element.
    private String normalizeXml(String value)
    {
        // Only strings that start with an XML declaration are processed; every other value is
        // returned unchanged.
        if (!StringUtils.startsWith(value, "<?xml", (short) 3))
            return value;

        if (xmlDocument == null)
            xmlDocument = new DocumentContext();

        // The element is only created here and is not appended anywhere by this method. The string
        // is set as its value, and the inner XML is read back.
        XmlElement2 el = xmlDocument.createElement("temp");
        el.setValue(value);
        return el.getInnerXml();
		
    }
}
