/*
 * Writes the restricted headers that the base class skips by mapping them onto typed setters of a
 * FileWebRequest.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.headerwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.HeaderRestrictions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.web.WebHeaders;

import java.util.Iterator;

public class HttpHeaderWriter extends HeaderWriterBase {
    /**
     * Position in this index selects the setter below: Accept is 0 and User-Agent is 1.
     */
    private static final NameIndex restrictedHeaders
            = new NameIndex(
                    "Accept",
                    "User-Agent"
    );

    @Override
    protected void writeRestrictedHeaders(WebRequest request, WebHeaders headers) {
        // The cast requires a FileWebRequest; any other request type throws ClassCastException
        // here.
        FileWebRequest fileWebRequest = (FileWebRequest) request;
        Iterator iterator = headers.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                // Unrestricted keys were already copied by the base class, so they are skipped
                // here.
                if (HeaderRestrictions.isRestricted(key))
                {
                    // A restricted key outside this index matches no case and is not written at
                    // all.
                    switch (restrictedHeaders.indexOf(key))
                    {
                        case 0:
                            fileWebRequest.setAccept(headers.get_Item(key));
                            break;
                        case 1:
                            fileWebRequest.setUserAgent(headers.get_Item(key));
                            break;
                    }
                }
            }
        }
        finally
        {
            // Runs even when a setter throws, disposing the iterator only if it implements
            // Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
