/*
 * Named handles to two text resources, the styles and an empty-folder template, stored beside this
 * class on the classpath. Each LnsResourceTemplate keeps only its key, and toString loads that key
 * plus ".txt" as UTF-8 text on every call without caching, so each use reads the resource again.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.InternalLogger;

import java.io.InputStream;

public class LnsTemplates
{
    /**
     * The private constructor keeps this holder from being instantiated.
     */
    private LnsTemplates()
    {
    }

    public static final LnsResourceTemplate styles = new LnsResourceTemplate("LNS_STYLES");
    public static final LnsResourceTemplate emptyFolderTemplate = new LnsResourceTemplate("LNS_EMPTY_FOLDER_TEMPLATE");

    static class LnsResourceTemplate
    {
        private final String resourceName;

        public LnsResourceTemplate(String resourceName)
        {
            this.resourceName = resourceName;
        }

        @Override
        public String toString()
        {
            try
            {
                // Without a leading slash the name resolves relative to this class's package; a
                // missing resource gives null, which the check below turns into an exception.
                try(InputStream stream = LnsTemplates.class.getResourceAsStream(resourceName + ".txt"))
                {
                    if (stream == null)
                        throw new RuntimeException("Can't get resource stream");

                    return com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.readUtf8Text(stream);
                }
            }

            catch (Exception exception)
            {
                // Any failure is logged with its key and rethrown as BelvoVioViewerException, so
                // toString never returns null.
                InternalLogger.error(exception, "Something went wrong during loading string literal with key '{}' from resources", resourceName);
                throw new BelvoVioViewerException(exception);
            }
        }
    }
}
