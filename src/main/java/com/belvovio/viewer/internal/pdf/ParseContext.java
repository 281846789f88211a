/*
 * Carries shared state for parsing form nodes into elements and converts attribute strings to
 * values. It holds the property map, script source, resource loader and base URI supplied at
 * construction, along with two element lists that callers fill: the parsed elements and the
 * pending nodes. Colour parsing uses a cloned current culture whose decimal separator is forced to
 * a dot. Length parsing is static and uses the invariant culture. Most converters return null for
 * empty input, while parseBoolean throws, as parseColor does for an empty but non-null value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.web.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ScriptSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

class ParseContext {
    private static final java.util.logging.Logger logger = Diagnostics.createLogger(ParseContext.class.getName());
    private CultureInfo2 cultureInfo;
    private PropertyMap propertyMap;
    private ScriptSource scriptSource;
    private ResourceLoader resourceLoader = null;
    /**
     * This default is always replaced by the constructor's baseUri argument, even when that
     * argument is null.
     */
    private Uri baseUri = new Uri("res://xfa.exe/");

    public ResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    private GenericList<ContentElement2> elements = new GenericList<>();

    public GenericList<ContentElement2> getElements() {
        return elements;
    }

    ParseContext(PropertyMap map, ScriptSource scriptSource, ResourceLoader resourceLoader, Uri baseUri) {
        // The culture is cloned so that forcing the decimal separator to a dot does not change the
        // process-wide current culture.
        cultureInfo = (CultureInfo2) CultureInfo2.getCurrentCulture().deepClone();
        cultureInfo.getNumberFormat().setDecimalSeparator(".");

        this.propertyMap = map;

        this.scriptSource = scriptSource;

        this.resourceLoader = resourceLoader;
        this.baseUri = baseUri;
    }

    private GenericList<ContentElement2> pendingNodes = new GenericList<>();

    private final ParseState parseState = new ParseState();

    /**
     * Uses a 10-point font size for em units, so "1.5em" gives 15.
     */
    static float parseLength(String str) {
        return parseLength(str, 10f);
    }

    /**
     * Converts to points by suffix: pt unchanged, in times 72, cm times 28.35, mm times 2.835, %
     * unchanged, em times fontSize, and a bare number is taken as is. For example, "2in" gives 144
     * and "10mm" gives 28.35. Any parse failure is logged and yields 0, so bad input is
     * indistinguishable from a zero length.
     */
    static float parseLength(String lengthStr, float fontSize) {
        try {
            if (StringHelper.endsWith(lengthStr, "pt"))
                return (FloatHelper.parse(StringHelper.substring(lengthStr, 0, StringHelper.indexOfSuffix(lengthStr, "pt")),
                        511, CultureInfo2.getInvariantCulture()));
            else {
                if (StringHelper.endsWith(lengthStr, "in"))
                    return ((FloatHelper.parse(StringHelper.substring(lengthStr, 0, StringHelper.indexOfSuffix(lengthStr, "in")), 511,
                            CultureInfo2.getInvariantCulture())) * 72f);
                else if (StringHelper.endsWith(lengthStr, "cm"))
                    return ((FloatHelper.parse(StringHelper.substring(lengthStr, 0, StringHelper.indexOfSuffix(lengthStr, "cm")), 511,
                            CultureInfo2.getInvariantCulture())) * 28.35f);
                else if (StringHelper.endsWith(lengthStr, "mm"))
                    return ((FloatHelper.parse(StringHelper.substring(lengthStr, 0, StringHelper.indexOfSuffix(lengthStr, "mm")), 511,
                            CultureInfo2.getInvariantCulture())) * 2.835f);
                else if (StringHelper.endsWith(lengthStr, "%"))
                    return ((FloatHelper.parse(StringHelper.substring(lengthStr, 0, StringHelper.indexOfSuffix(lengthStr, "%")), 511,
                            CultureInfo2.getInvariantCulture())) * 1f);
                else if (StringHelper.endsWith(lengthStr, "em"))
                    return ((FloatHelper.parse(StringHelper.substring(lengthStr, 0, StringHelper.indexOfSuffix(lengthStr, "em")), 511,
                            CultureInfo2.getInvariantCulture())) * fontSize);

                return FloatHelper.parse(lengthStr, 511, CultureInfo2.getInvariantCulture());
            }
        } catch (RuntimeException ex) {
            logger.log(java.util.logging.Level.INFO, "Exception occur", ex); //$NON-NLS-1$

            return 0;
        }
    }

    /**
     * Null or empty values throw. Otherwise any nonzero integer is true, so "0" gives false and
     * "2" gives true.
     */
    boolean parseBoolean(Node3 attr) {
        if (StringHelper.isNullOrEmpty(attr.getValue())) {
            throw new ArgumentException3();
        }

        return IntParser.parse(attr.getValue()) != 0;
    }

    /**
     * A null value means no colour and returns null, but an empty string throws. Parsing uses the
     * dot-separator culture set up in the constructor.
     */
    GuidValue parseColor(Node3 attr) {
        if (attr.getValue() == null)
            return null;

        if (StringHelper.isNullOrEmpty(attr.getValue())) {
            throw new ArgumentException3();
        }

        return GuidValue.parse(attr.getValue(), 511, cultureInfo);
    }

    /**
     * Null or empty values return null instead of 0, so callers can tell an absent length from a
     * zero one.
     */
    Float parseOptionalLength(Node3 attr) {
        if (StringHelper.isNullOrEmpty(attr.getValue())) {
            return null;
        }

        return parseLength(attr.getValue());
    }

    /**
     * Reads the node's content, not its value. Empty or unparsable content is logged and returns
     * null.
     */
    Integer parseInteger(Node3 attr) {
        try {
            if (attr.getContent() == null || attr.getContent().length() == 0) {
                throw new ArgumentException3();
            }

            return IntParser.parse(attr.getContent());
        } catch (RuntimeException ex) {
            logger.log(java.util.logging.Level.INFO, "Exception occur", ex); //$NON-NLS-1$
        }

        return null;
    }

    String getText(Node3 node) {
        return node.getValue();
    }

    /**
     * Empty content is mapped to null.
     */
    String getNonEmptyText(Node3 node) {
        return node.getContent().length() == 0 ? null : node.getContent();
    }

    String getTextContent(Node3 node) {
        return node.getAllText();
    }

    GenericList<ContentElement2> getPendingNodes() {
        return this.pendingNodes;
    }

    public Uri getBaseUri() {
        return baseUri;
    }
}
