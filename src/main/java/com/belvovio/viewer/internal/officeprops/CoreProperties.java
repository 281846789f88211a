/*
 * Produces the core.xml part of an Office Open XML package: a fixed document that names
 * DocumentConverter.producer as both creator and last modifier and stamps the current time as both
 * the created and modified dates. The same result is also reachable by name through the
 * BaseProcessor hooks, where getXML first resolves to a bound MethodReference and then, when
 * invoked, runs buildCore.
 */
package com.belvovio.viewer.internal.officeprops;

import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.util.DateFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.DateTime;

public class CoreProperties
        extends BaseProcessor {
    /**
     * Skips initialize, but initialize is empty here, so both constructors leave the object in the
     * same state.
     */
    public CoreProperties(EmptyOptions emptyOptions) {
    }

    public CoreProperties() {
        initialize(this);
    }

    protected static void initialize(CoreProperties self) {
    }

    public String buildCore() {
        // Formatted once and reused so created and modified always carry an identical timestamp,
        // laid out as year-month-day, a literal T, then hours:minutes:seconds, with no zone
        // offset.
        String format = DateFormatter.format(DateTime.now(), "%Y-%m-%dT%H:%M:%S");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:dcmitype=\"http://purl.org/dc/dcmitype/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><dc:creator>" + DocumentConverter.producer + "</dc:creator><cp:lastModifiedBy>" + DocumentConverter.producer + "</cp:lastModifiedBy><dcterms:created xsi:type=\"dcterms:W3CDTF\">" + format + "</dcterms:created><dcterms:modified xsi:type=\"dcterms:W3CDTF\">" + format + "</dcterms:modified></cp:coreProperties>";
    }

    @Override
    public Object getProperty(String str, boolean allow, boolean init, boolean drop) {
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "getXML":
                    // Returns a reference bound to this instance rather than the XML itself;
                    // calling that reference goes through invokeMethod below.
                    return new MethodReference(this, "getXML");
                default:
                    break;
            }
        }
        if (delegate) {
            return super.getProperty(str, allow, init, drop);
        }
        throw null;
    }

    @Override
    public Object invokeMethod(String str, Object[] objArr) {
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "getXML":
                    // Arguments are ignored, and each call builds a fresh document using the time
                    // at that moment.
                    return buildCore();
                default:
                    break;
            }
        }
        if (delegate) {
            return super.invokeMethod(str, objArr);
        }
        throw null;
    }
}
