/*
 * Produces the app.xml extended-properties part of an Office Open XML package for spreadsheet and
 * word-processing outputs. buildXml chooses a format-specific fragment, and buildProperties wraps
 * it in the Properties root along with fixed security, sharing and link flags and the converter
 * version. For DOCX, the page, word, line, paragraph and character counts come from the statistics
 * object. Callers set that object through setStatistics or the WordStatistics and wordStatistics
 * property names. The builders and the statistics accessors are also exposed by name through
 * getProperty and invokeMethod.
 */
package com.belvovio.viewer.internal.officeprops;

import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ExceptionWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlJoiner;

public class ExtendedProperties
        extends BaseProcessor {
    /**
     * Opaque holder of document counts, read only in the DOCX branch of buildXml. It is looked up
     * by the keys pages, words, lines, paragraphs, charactersWithSpaces and characters.
     */
    public Object statistics;

    /**
     * Skips initialize, but initialize is empty here, so statistics starts null with either
     * constructor.
     */
    public ExtendedProperties(EmptyOptions emptyOptions) {
    }

    public ExtendedProperties() {
        initialize(this);
    }

    protected static void initialize(ExtendedProperties self) {
    }

    /**
     * str is spliced in verbatim as the first children of Properties, ahead of DocSecurity. Unlike
     * in core.xml, the XML declaration here is followed by a CRLF.
     */
    public String buildProperties(String str) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\" xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">" + str + "<DocSecurity>0</DocSecurity>" + "<ScaleCrop>false</ScaleCrop>" + "<LinksUpToDate>false</LinksUpToDate>" + "<SharedDoc>false</SharedDoc>" + "<HyperlinksChanged>false</HyperlinksChanged>" + "<AppVersion>" + DocumentConverter.version + "</AppVersion>" + "</Properties>";
    }

    public String buildXml(DocumentFormat documentFormat) {
        // XLSX and XLSM share one branch, and any other format reaches the default and throws.
        switch (documentFormat) {
            case XLSX:
            case XLSM:
                // Describes a single sheet: HeadingPairs pairs the group name Worksheets with the
                // count 1, and TitlesOfParts lists exactly one title, Sheet1, so the count matches
                // the list length.
                return buildProperties("<Application>" + DocumentConverter.producer + "</Application>" + "<HeadingPairs>" + "<vt:vector size=\"2\" baseType=\"variant\">" + "<vt:variant><vt:lpstr>Worksheets</vt:lpstr></vt:variant>" + "<vt:variant><vt:i4>1</vt:i4></vt:variant>" + "</vt:vector>" + "</HeadingPairs>" + "<TitlesOfParts>" + "<vt:vector size=\"1\" baseType=\"lpstr\"><vt:lpstr>Sheet1</vt:lpstr></vt:vector>" + "</TitlesOfParts>");
            case DOCX:
                // Each count is fetched from statistics by key and cast to int before
                // concatenation; for example, a pages value of 3 becomes the text 3 inside Pages.
                // Company is always emitted empty.
                return buildProperties("<Template>Normal.dotm</Template><TotalTime>1</TotalTime><Pages>" + (int) ValueConverter.getValue(statistics, "pages", true) + "</Pages>" + "<Words>" + (int) ValueConverter.getValue(statistics, "words", true) + "</Words>" + "<Lines>" + (int) ValueConverter.getValue(statistics, "lines", true) + "</Lines>" + "<Paragraphs>" + (int) ValueConverter.getValue(statistics, "paragraphs", true) + "</Paragraphs>" + "<CharactersWithSpaces>" + (int) ValueConverter.getValue(statistics, "charactersWithSpaces", true) + "</CharactersWithSpaces>" + "<Company></Company>" + "<Characters>" + (int) ValueConverter.getValue(statistics, "characters", true) + "</Characters>" + "<Application>" + DocumentConverter.producer + "</Application>" + "<HeadingPairs>" + "<vt:vector size=\"2\" baseType=\"variant\">" + "<vt:variant><vt:lpstr>Worksheets</vt:lpstr></vt:variant><vt:variant>" + "<vt:i4>1</vt:i4></vt:variant></vt:vector>" + "</HeadingPairs>" + "<TitlesOfParts><vt:vector size=\"1\" baseType=\"lpstr\"><vt:lpstr>Sheet1</vt:lpstr></vt:vector></TitlesOfParts>");
            default:
                // The message joins XmlJoiner's description of the format with the words is not
                // supported, and the wrapped exception is thrown as a RuntimeException.
                throw ((RuntimeException) ExceptionWrapper.wrap(XmlJoiner.describe(documentFormat) + " is not supported"));
        }
    }

    public Object getStatistics() {
        return this.statistics;
    }

    public Object setStatistics(Object obj) {
        this.statistics = obj;
        return obj;
    }

    @Override
    public double setProperty(String str, double t, boolean initialize) {
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "WordStatistics":
                    setStatistics(t);
                    return t;
                case "wordStatistics":
                    this.statistics = t;
                    return t;
                default:
                    break;
            }
        }
        if (delegate) {
            return super.setProperty(str, t, initialize);
        }
        throw null;
    }

    @Override
    public Object setProperty(String str, Object obj, boolean initialize) {
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "WordStatistics":
                    setStatistics(obj);
                    return obj;
                case "wordStatistics":
                    this.statistics = obj;
                    return obj;
                default:
                    break;
            }
        }
        if (delegate) {
            return super.setProperty(str, obj, initialize);
        }
        throw null;
    }

    @Override
    public Object getProperty(String str, boolean peek, boolean next, boolean allowBreak) {
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "get_WordStatistics":
                    return new MethodReference(this, "get_WordStatistics");
                case "getXML":
                    return new MethodReference(this, "getXML");
                case "set_WordStatistics":
                    return new MethodReference(this, "set_WordStatistics");
                case "getXMLCommon":
                    return new MethodReference(this, "getXMLCommon");
                case "WordStatistics":
                    return getStatistics();
                case "wordStatistics":
                    return this.statistics;
                default:
                    break;
            }
        }
        if (delegate) {
            return super.getProperty(str, peek, next, allowBreak);
        }
        throw null;
    }

    @Override
    public double getProperty(String str, boolean peek, boolean next) {
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "WordStatistics":
                    return ValueConverter.toDouble(getStatistics());
                case "wordStatistics":
                    return ValueConverter.toDouble(this.statistics);
                default:
                    break;
            }
        }
        if (delegate) {
            return super.getProperty(str, peek, next);
        }
        throw null;
    }

    @Override
    public Object invokeMethod(String str, Object[] objArr) {
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "get_WordStatistics":
                    return getStatistics();
                case "getXML":
                    // Needs the format as the first argument, as DocumentPackage's
                    // getDefaultEntities does.
                    return buildXml((DocumentFormat) objArr[0]);
                case "set_WordStatistics":
                    return setStatistics(objArr[0]);
                case "getXMLCommon":
                    // The first argument goes through ValueConverter.convert to obtain the String
                    // fragment before wrapping.
                    return buildProperties(ValueConverter.convert(objArr[0]));
                default:
                    break;
            }
        }
        if (delegate) {
            return super.invokeMethod(str, objArr);
        }
        throw null;
    }

    @Override
    public void registerMembers(ObjectList<String> objectList) {
        // Registers both spellings of the statistics property before the superclass members.
        objectList.add("wordStatistics");
        objectList.add("WordStatistics");
        super.registerMembers(objectList);
    }
}
