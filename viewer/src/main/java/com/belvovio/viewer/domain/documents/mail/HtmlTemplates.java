/*
 * Named handles to text templates stored as classpath resources next to this class, in a scripted
 * set and a no-script set. Each ResourceTemplate keeps only its resource key, and its toString
 * reads that key plus ".txt" as UTF-8 text on every call. Nothing is cached, so each use opens the
 * resource again. ImageHtmlWriter reads these templates and fills their placeholders.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.InternalLogger;

import java.io.InputStream;

public class HtmlTemplates
{
    /**
     * The private constructor keeps the class from being instantiated; only the static templates
     * are exposed.
     */
    private HtmlTemplates()
    {
    }

    public static final ResourceTemplate generalHtmlTemplate = new ResourceTemplate("ATH_GENERAL_HTML_TEMPLATE");
    public static final ResourceTemplate jsTemplate = new ResourceTemplate("ATH_JS_TEMPLATE");
    public static final ResourceTemplate cssTemplate = new ResourceTemplate("ATH_CSS_TEMPLATE");
    public static final ResourceTemplate htmlTemplate = new ResourceTemplate("ATH_HTML_TEMPLATE");

    public static final ResourceTemplate noScriptGeneralHtmlTemplate = new ResourceTemplate("ATH_NO_SCRIPT_GENERAL_HTML_TEMPLATE");
    public static final ResourceTemplate noScriptCssTemplate = new ResourceTemplate("ATH_NO_SCRIPT_CSS_TEMPLATE");
    public static final ResourceTemplate noScriptHtmlTemplate = new ResourceTemplate("ATH_NO_SCRIPT_HTML_TEMPLATE");

    static class ResourceTemplate
    {
        private final String resourceName;

        public ResourceTemplate(String resourceName)
        {
            this.resourceName = resourceName;
        }

        @Override
        public String toString()
        {
            try
            {
                // Without a leading slash the name resolves relative to this class's package, and
                // getResourceAsStream returns null rather than throwing when the resource is
                // missing.
                try(InputStream stream = HtmlTemplates.class.getResourceAsStream(resourceName + ".txt"))
                {
                    if (stream == null)
                        throw new RuntimeException("Can't get resource stream");

                    // try-with-resources closes the stream after the text is read, even if reading
                    // throws.
                    return com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.readUtf8Text(stream);
                }
            }

            catch (Exception exception)
            {
                // Every failure is logged with its key and rethrown as BelvoVioViewerException,
                // so toString never returns null.
                InternalLogger.error(exception, "Something went wrong during loading string literal with key '{}' from resources", resourceName);
                throw new BelvoVioViewerException(exception);
            }
        }
    }
}
