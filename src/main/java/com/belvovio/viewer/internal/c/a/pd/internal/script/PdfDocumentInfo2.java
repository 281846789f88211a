/*
 * Reads and writes the metadata entries of a PDF document information dictionary held in the
 * wrapped PdfDictionary2. For text entries a null value removes the key and a missing key reads as
 * null. Dates are stored as strings made by a PdfObjectFactory date builder and parsed again with
 * parseDate on every read. A static thread-local flag, shared by all instances on the same thread,
 * records modification: the ModDate setters raise it, setModified writes it and resetModifiedFlag
 * clears it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.pdf.structure.ANSI_ENCODING;
import com.belvovio.viewer.internal.pdf.structure.BaseRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfBaseObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

/// <summary>
/// Represents a document metadata dictionary.
/// </summary>
public class PdfDocumentInfo2 implements DocumentInfo
{
    /// <summary>
    /// Gets document metadata dictionary.
    /// </summary>
    private PdfDictionary2 dictionary;

    /**
     * The flag belongs to the thread, not the object: two instances used on one thread see the
     * same value, while other threads keep their own.
     */
    private static ThreadLocal<Boolean> modifiedFlag = new ThreadLocal<Boolean>();

    /**
     * Once the value is removed, the next isThreadModified call on this thread reports false.
     */
    public static void resetModifiedFlag()
    {
        modifiedFlag.remove();
    }

    /**
     * Stores false on the first read, so the later get() never returns null and unboxing it cannot
     * throw.
     */
    static synchronized boolean isThreadModified()
    {
        if (modifiedFlag.get() == null)
        {
            modifiedFlag.set(false);
        }
        return modifiedFlag.get();
    }

    /**
     * Initializes a new instance of the <see cref="PdfDocumentInfo2"/> class.
     *
     * @param dictionary The dictionary.
     */
    public PdfDocumentInfo2(PdfDictionary2 dictionary)
    {
        // A null dictionary is rejected here, so the other methods use the field without null
        // checks.
        if (dictionary == null)
        {
            throw new ArgumentNullException2("dictionary");
        }

        this.dictionary = dictionary;
    }

    /// <summary>
    /// Sets entry value.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <param name="value">The value.</param>
    private void setValue(String key, String value)
    {
        // Non-null text is wrapped as a PDF string object by PdfObjectFactory; null deletes the
        // entry instead of storing an empty value.
        if (value != null)
        {
            dictionary.set(key, PdfObjectFactory.createString(value, dictionary));
        }
        else
        {
            dictionary.remove(key);
        }
    }

    /// <summary>
    /// Sets entry value.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <param name="value">The value.</param>
    private void setEntry(String key, PdfName2 value)
    {
        // Follows the same rule that null removes the entry, but stores the given name object
        // directly, as Trapped needs.
        if (value != null)
        {
            dictionary.set(key, value);
        }
        else
        {
            dictionary.remove(key);
        }
    }

    /// <summary>
    /// Gets the string value.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <returns>Value.</returns>
    private String getValue(String key)
    {
        // A missing key yields null, while an entry that holds empty text yields an empty string.
        PdfObject objValue = dictionary.tryGet(key);

        if (objValue != null)
        {
            return getStringValue(objValue);
        }

        return null;
    }

    private String getStringValue(PdfObject objValue)
    {
        String strValue = "";
        // PDF strings return their text and names return getName(), so Trapped, which is stored as
        // a name, reads back through getName(); any other object falls back to toString().
        if (objValue.isPdfString())
            strValue = objValue.toPdfString().getValue();
        else if (objValue.isPdfName())
            strValue = objValue.toPdfName().getName();
        else
            strValue = objValue.toString();
        return strValue;
    }

    /// <summary>
    /// Gets the dictionary.
    /// </summary>
    /// <value>The dictionary.</value>
    @Override
    public PdfDictionary2 getDictionary()
    {
        return dictionary;
    }

    /// <summary>
    /// Gets or sets the title.
    /// </summary>
    /// <value>The title.</value>
    @Override
    public String getTitle()
    {
        return getValue("Title");
    }

    @Override
    public void setTitle(String value)
    {
        setValue("Title", value);
    }

    /// <summary>
    /// Gets or sets the name of the creator.
    /// </summary>
    /// <value>The name of the creator.</value>
    @Override
    public String getCreator()
    {
        return getValue("Creator");
    }

    @Override
    public void setCreator(String value)
    {
        setValue("Creator", value);
    }

    /// <summary>
    /// Gets or sets the name of the author.
    /// </summary>
    /// <value>The name of the author.</value>
    @Override
    public String getAuthor()
    {
        return getValue("Author");
    }

    @Override
    public void setAuthor(String value)
    {
        setValue("Author", value);
    }

    /// <summary>
    /// Gets or sets the subject.
    /// </summary>
    /// <value>The subject.</value>
    @Override
    public String getSubject()
    {
        return getValue("Subject");
    }

    @Override
    public void setSubject(String value)
    {
        setValue("Subject", value);
    }

    /// <summary>
    /// Gets or sets the keywords.
    /// </summary>
    /// <value>The keywords.</value>
    @Override
    public String getKeywords()
    {
        return getValue("Keywords");
    }

    @Override
    public void setKeywords(String value)
    {
        setValue("Keywords", value);
    }

    /// <summary>
    /// Gets or sets the producer.
    /// </summary>
    /// <value>The producer.</value>
    @Override
    public String getProducer()
    {
        return getValue("Producer");
    }

    /**
     * Not part of DocumentInfo, so it can only be called through a PdfDocumentInfo2 reference.
     */
    public void setProducer(String value)
    {
        setValue("Producer", value);
    }

    @Override
    public DateTime getCreationDate()
    {
        final String creationDate = "CreationDate";

        // The stored string is parsed again on every call. A missing entry throws ANSI_ENCODING
        // instead of returning null, so callers that may meet one must check getDictionary()
        // first.
        if (dictionary.containsKey(creationDate))
        {
            ActiveBlock builder = PdfObjectFactory.parseDate(dictionary.get(creationDate).toPdfString());
            return builder.getDate();
        }

        throw new ANSI_ENCODING("CreationDate value is empty");
    }

    @Override
    public void setCreationDate(DateTime value)
    {
        // A DateTime whose getKind() is 1 is rejected; any other value is converted with
        // toUniversalTime() before formatting.
        if (value.getKind() == 1L)
        {
            throw new ArgumentException3("Should be specified local time");
        }

        // The built date text is stored as a PDF string through setValue, replacing any earlier
        // CreationDate. Unlike setModDate, this leaves the modified flag unchanged.
        setValue("CreationDate", PdfObjectFactory.createDateBuilder(value.toUniversalTime(), PdfObjectFactory.getDateContext((PdfBaseObject) dictionary)).build().toString());
    }

    @Override
    public TimeSpan2 getCreationDateOffset()
    {
        final String creationDate = "CreationDate";

        if (dictionary.containsKey(creationDate))
        {
            ActiveBlock builder = PdfObjectFactory.parseDate(dictionary.get(creationDate).toPdfString());
            return builder.getOffset();
        }

        throw new ANSI_ENCODING("CreationDate value is empty");
    }

    @Override
    public void setCreationDateOffset(TimeSpan2 value)
    {
        // Reads the current CreationDate first, so it throws when the entry is absent. That date
        // is rebuilt with the new offset and written back.
        ActiveBlock builder = PdfObjectFactory.createDateBuilder(getCreationDate(), PdfObjectFactory.getDateContext((PdfBaseObject) dictionary));
        builder.setOffset(value);
        setValue("CreationDate", builder.build().toString());
    }

    @Override
    public DateTime getModDate()
    {
        final String modDate = "ModDate";

        if (dictionary.containsKey(modDate))
        {
            ActiveBlock builder = PdfObjectFactory.parseDate(dictionary.get(modDate).toPdfString());
            return builder.getDate();
        }

        throw new ANSI_ENCODING("ModDate value is empty");
    }

    @Override
    public void setModDate(DateTime value)
    {
        if (value.getKind() == 1L)
        {
            throw new ArgumentException3("Should be specified local time");
        }

        setValue("ModDate", PdfObjectFactory.createDateBuilder(value.toUniversalTime(), PdfObjectFactory.getDateContext((PdfBaseObject) dictionary)).build().toString());
        // Writing ModDate marks the current thread as modified.
        modifiedFlag.set(true);
    }

    @Override
    public TimeSpan2 getModDateOffset()
    {
        final String modDate = "ModDate";

        if (dictionary.containsKey(modDate))
        {
            ActiveBlock builder = PdfObjectFactory.parseDate(dictionary.get(modDate).toPdfString());
            return builder.getOffset();
        }

        throw new ANSI_ENCODING("CreationDate value is empty");
    }

    @Override
    public void setModDateOffset(TimeSpan2 value)
    {
        // Like setCreationDateOffset, this needs an existing ModDate and rewrites it with the new
        // offset, then raises the flag.
        ActiveBlock builder = PdfObjectFactory.createDateBuilder(getModDate(), PdfObjectFactory.getDateContext((PdfBaseObject) dictionary));
        builder.setOffset(value);
        setValue("ModDate", builder.build().toString());
        modifiedFlag.set(true);
    }

    @Override
    public boolean isModified()
    {
        return isThreadModified();
    }

    @Override
    public void setModified(boolean value)
    {
        // Writes the thread-local flag directly, which affects every instance on this thread;
        // false is stored as a value, whereas resetModifiedFlag removes it.
        modifiedFlag.set(value);
    }

    @Override
    public String getTrapped()
    {
        return getValue("Trapped");
    }

    @Override
    public void setTrapped(String value)
    {
        if (value == null)
        {
            setEntry("Trapped", null);
        }
        else
        {
            // Only the exact, case-sensitive strings True, False and Unknown pass; any other
            // value, such as 'true', throws BaseRecord.
            if (!"False".equals(value) && !"True".equals(value) && !"Unknown".equals(value))
            {
                throw new BaseRecord("The valid values are True, False, Unknown", "value");
            }

            // The entry is written only when the value differs from the current one, so setting
            // the same value twice makes no second set call on the dictionary.
            if (!StringHelper.equals(getTrapped(), value))
            {
                setEntry("Trapped", PdfObjectFactory.createName2(value));
            }
        }
    }
}
