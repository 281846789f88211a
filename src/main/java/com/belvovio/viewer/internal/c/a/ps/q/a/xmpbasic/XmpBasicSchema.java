package com.belvovio.viewer.internal.c.a.ps.q.a.xmpbasic;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.xmp.DisposableIterator;
import com.belvovio.viewer.internal.core.engine.ps.xmp.values.dates.XmpDates;
import com.belvovio.viewer.internal.core.engine.ps.xmp.values.primitives.XmpStringType;
import com.belvovio.viewer.internal.core.engine.ps.xmp.XmpValue;
import com.belvovio.viewer.internal.xmp5.XmpSchema;

/**
 * Schema for XMP Basic properties.
 */
public class XmpBasicSchema extends XmpSchema {

    /**
	 * Initializes a new instance.
	 */
    public XmpBasicSchema() {
        super("xmp", "http://ns.adobe.com/xap/1.0/");
    }

    /**
	 * Initializes a new instance.
	 * 
	 * @param prefix
	 *            The prefix.
	 * @param namespace
	 *            The namespace.
	 */
    public XmpBasicSchema(String prefix, String namespace) {
        super(prefix, namespace);
    }

    /**
	 * Adds the XMP value.
	 * 
	 * @param key
	 *            The key.
	 * @param value
	 *            The value.
	 */
    @Override
    public void addValue(String key, String value) {
        if (StringFormatter.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Metadata key is not provided");
        }
        // Matching uses the normalized name, but the original key is what gets stored.
        String name = StringFormatter.normalize(key);

        // Full names are built from this instance's prefix, so a schema made with another prefix
        // matches its own names. For example, prefix "xmp" gives "xmp:createdate".
        if (StringFormatter.areEqual(name, StringFormatter.concat(new String[] { prefix, ":modifyDate" })) || 
        		StringFormatter.areEqual(name, StringFormatter.concat(new String[] { prefix, ":createdate" })) || 
        		StringFormatter.areEqual(name, StringFormatter.concat(new String[] { prefix, ":metadatadate" }))) {
            setXmpDate(key, value);
        } else if (StringFormatter.areEqual(name, StringFormatter.concat(new String[] { prefix, ":identifier" }))) {
            // The identifier is stored as an XmpValue holding this single item, not as plain text.
            XmpValue identifier = new XmpValue(0);
            identifier.setItem(value);
            setValue(key, identifier);
        } else if (StringFormatter.areEqual(name, StringFormatter.concat(new String[] { prefix, ":rating" }))) {
            setXmpInteger(key, value);
        } else if (StringFormatter.areEqual(name, StringFormatter.concat(new String[] { prefix, ":rating" }))) {
            setXmpInteger(key, value);
        } else {
            super.addValue(key, value);
        }
    }

    /**
	 * Sets the value.
	 * 
	 * @param key
	 *            The key.
	 * @param value
	 *            The value.
	 */
    @Override
    public void setValue(String key, DisposableIterator value) {
        // A bare key such as ":rating" is stored under prefix + key, giving "xmp:rating" with the
        // default prefix. Other keys are used unchanged.
        if (needsPrefix(key)) {
            super.setValue(StringFormatter.concat(new String[] { prefix, key }), value);
        } else {
            super.setValue(key, value);
        }
    }

    /**
	 * Determines whether this dictionary contains a specified key.
	 * 
	 * @param key
	 *            The key to locate in the dictionary.
	 * @return true, if contains key, otherwise, false.
	 */
    @Override
    public boolean containsKey(String key) {
        // This uses the same key rule as setValue, so a bare key finds a value stored under its
        // prefixed name.
        if (needsPrefix(key)) {
            return super.containsKey(StringFormatter.concat(new String[] { prefix, key }));
        } else {
            return super.containsKey(key);
        }
    }

    /**
	 * Gets the value with the specified key from the dictionary.
	 * 
	 * @param key
	 *            Key value.
	 * @return Result value.
	 */
    @Override
    public Object get_Item(String key) {
        Object result = null;
        if (needsPrefix(key)) {
            // tryGetValue returns its result through the first array slot. The slot starts as null
            // and stays null unless tryGetValue writes to it.
            Object[] tempResult = new Object[] { result };
            properties.tryGetValue(StringFormatter.concat(new String[] { prefix, key }), tempResult);
            result = tempResult[0];
        } else {
            Object[] tempResult2 = new Object[] { result };
            properties.tryGetValue(key, tempResult2);
            result = tempResult2[0];
        }
        // The stored object is passed through unwrap before it is returned.
        return super.unwrap(result);
    }

    /**
	 * Sets the value of element with the specified key.
	 * 
	 * @param key
	 *            The key.
	 * @param value
	 *            The value.
	 */
    @Override
    public void set_Item(String key, Object value) {
        if (needsPrefix(key)) {
            // This writes straight into properties and skips the typed conversions that addValue
            // applies.
            properties.set_Item(StringFormatter.concat(new String[] { prefix, key }), value);
        } else {
            properties.set_Item(key, value);
        }
    }

    /**
	 * Checks whether the key is one of the basic properties given without the schema prefix.
	 * 
	 * @param name
	 *            The given key.
	 * @return <c>true</c> if the key must be prefixed; otherwise, <c>false</c>.
	 */
    private boolean needsPrefix(String name) {
        // Matching is exact and case-sensitive, so ":Rating" or "rating" is not prefixed.
        if (":createdate".equals(name)) {
            return true;
        } else if (":creatortool".equals(name)) {
            return true;
        } else if (":identifier".equals(name)) {
            return true;
        } else if (":label".equals(name)) {
            return true;
        } else if (":metadatadate".equals(name)) {
            return true;
        } else if (":modifyDate".equals(name)) {
            return true;
        } else if (":rating".equals(name)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The date setters write to the same prefixed names that needsPrefix maps to, so a bare
     * ":createdate" key reaches this value.
     */
    public void setCreateDate(DateTime value) {
        // The date is formatted as XMP date text before it is stored.
        setXmpTypeValue(StringFormatter.concat(new String[] { prefix, ":createdate" }), XmpDates.format(value));
    }

    private void setCreatorToolValue(XmpStringType value) {
        setXmpTypeValue(StringFormatter.concat(new String[] { prefix, ":creatortool" }), value);
    }

    public void setCreatorTool(String value) {
        setCreatorToolValue(new XmpStringType(value));
    }

    public void setModifyDate(DateTime value) {
        setXmpTypeValue(StringFormatter.concat(new String[] { prefix, ":modifyDate" }), XmpDates.format(value));
    }
}
