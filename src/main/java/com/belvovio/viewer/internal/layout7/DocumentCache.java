/*
 * Caches, per string key, parsed XML documents, normalized text of custom parts and node lists,
 * and holds a list of pending tags. Normalized text is computed on first request for a part id and
 * reused afterwards, while removeEntries drops everything tied to one id across the three maps.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringNormalizer;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class DocumentCache
{
    private HashMap<String, Document> documents = new HashMap<String, Document>();
    private HashMap<String, String> normalizedTexts = new HashMap<String, String>();
    private HashMap<String, ArrayList<Node>> nodeLists = new HashMap<String, ArrayList<Node>>();
    private ArrayList<StructuredDocumentTag> pending = new ArrayList<StructuredDocumentTag>();

    final Document getDocument(String id)
    {
        return documents.containsKey(id) ? documents.get(id) : null;
    }

    final String getNormalizedText(MailMessageConverter property)
    {
        // Without a custom part there is nothing to normalize, so null is returned and nothing is
        // cached.
        if (property.getCustomPart() == null)
        {
            return null;
        }

        String xPath = property.getPartId();
        // Only the first request for a part id converts the data; later requests return the stored
        // string even if the part's data has changed since.
        if (!normalizedTexts.containsKey(xPath))
        {
            String value = StringNormalizer.toText(property.getCustomPart().getData());
            normalizedTexts.put(xPath, value);
        }

        return normalizedTexts.get(xPath);
    }

    final boolean hasDocument(String id)
    {
        return documents.containsKey(id);
    }

    final Document putDocument(String id, Document document)
    {
        // Returns its argument so a caller can store and use the document in one expression.
        ArchiveUtil.putValue(documents, id, document);
        return document;
    }

    final void removeEntries(String id)
    {
        if (documents.containsKey(id))
        {
            ArchiveUtil.removeKey(documents, id);
        }

        if (normalizedTexts.containsKey(id))
        {
            ArchiveUtil.removeKey(normalizedTexts, id);
        }

        // Matching keys are gathered first and removed in a second loop, so nodeLists is not
        // changed while its key set is being iterated.
        if (nodeLists.keySet().size() > 0)
        {
            ArrayList<String> td = new ArrayList<String>();
            for (String key : nodeLists.keySet())
            {
                if (StringUtil.matches(key, id, MatchOptions.ORDINAL))
                {
                    ListUtil.addItem(td, key);
                }
            }

            for(String key : td)
            {
                ArchiveUtil.removeKey(nodeLists, key);
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so additions made by one caller are seen by every
     * later caller.
     */
    final ArrayList<StructuredDocumentTag> getPending()
    {
        return pending;
    }
}
