package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

/// <summary>
/// Represents a document metadata dictionary.
/// </summary>
public interface DocumentInfo
{
    /// <summary>
    /// Gets document metadata dictionary.
    /// </summary>
    /// <value>The dictionary.</value>
    PdfDictionary2 getDictionary();

    /// <summary>
    /// Gets or sets the title.
    /// </summary>
    /// <value>The title.</value>
    String getTitle();

    void setTitle(String value);

    /// <summary>
    /// Gets or sets the name of the creator.
    /// </summary>
    /// <value>The name of the creator.</value>
    String getCreator();

    void setCreator(String value);

    /// <summary>
    /// Gets or sets the name of the author.
    /// </summary>
    /// <value>The name of the author.</value>
    String getAuthor();

    void setAuthor(String value);

    /// <summary>
    /// Gets or sets the subject.
    /// </summary>
    /// <value>The subject.</value>
    String getSubject();

    void setSubject(String value);

    /// <summary>
    /// Gets or sets the keywords.
    /// </summary>
    /// <value>The keywords.</value>
    String getKeywords();

    void setKeywords(String value);

    /// <summary>
    /// Gets or sets the producer.
    /// </summary>
    /// <value>The producer.</value>
    String getProducer();

    /**
     * There is no setter for the producer here; PdfDocumentInfo2 offers one outside this
     * interface. Each date and its offset are read from the same entry.
     */
    DateTime getCreationDate();

    void setCreationDate(DateTime value);

    TimeSpan2 getCreationDateOffset();

    /**
     * The offset setters keep the stored date and change only its offset.
     */
    void setCreationDateOffset(TimeSpan2 value);

    DateTime getModDate();

    void setModDate(DateTime value);

    TimeSpan2 getModDateOffset();

    void setModDateOffset(TimeSpan2 value);

    /**
     * The modified state is kept apart from the dictionary. In PdfDocumentInfo2 it is held per
     * thread.
     */
    boolean isModified();

    void setModified(boolean value);

    String getTrapped();

    /**
     * PdfDocumentInfo2 accepts only null, True, False or Unknown.
     */
    void setTrapped(String value);
}
