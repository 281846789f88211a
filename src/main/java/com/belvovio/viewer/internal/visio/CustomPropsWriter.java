/*
 * Writes a document's custom properties as a custom-properties XML part and closes the writer when
 * done. Each stored property gets a sequential pid from 2 upward, except _PID_LINKBASE, which is
 * dropped. Five built-in properties are then appended from the document's own fields unless any of
 * them was already among the stored ones. Both writeProperty overloads emit the same property
 * element and choose the vt: value type differently: one from the stored type code, the other from
 * the Java type of the value.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.platform.core.StringHelper;
import com.belvovio.viewer.internal.visio.platform.core.globalization.CultureSettings;

class CustomPropsWriter
{
    private VisioDocument document;
    private XmlWriter writer;
    
    CustomPropsWriter(VisioDocument document, XmlWriter writer)
    {
        this.document = document;
        this.writer = writer;
    }
    
    void writeProperties() throws Exception
    {
        // Acts as a flag: it is set to 1 once any stored name matches a built-in name, whatever
        // its case.
        int builtInFound = 0;
        writer.writeStartDocument(true);
        writer.writeStartElement("Properties");
        writer.writeAttributeString("xmlns", (String) null, "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties");
        writer.writeAttributeString("xmlns", "vt", null, "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        CustomPropCollection collection = document.getDocumentProps().getCustomProps();
        // Pids run on from the stored properties into the built-ins; with three stored properties,
        // one of them _PID_LINKBASE, the stored ones get 2 and 3 and the built-ins get 4 to 8.
        int pid = 2;
        for (int index = 0; index < collection.getCount(); index++)
        {
            CustomProp prop = collection.get(index);
            // A property with a null name is still written; only a name equal to _PID_LINKBASE
            // ignoring case is left out.
            if (prop.getName() == null || !"_PID_LINKBASE".equals(prop.getName().toUpperCase()))
            {
                if (prop.getName() != null && ("_VPID_ALTERNATENAMES".equals(prop.getName().toUpperCase())
                        || StringHelper.areEqual(prop.getName().toUpperCase(), "BuildNumberCreated".toUpperCase())
                        || StringHelper.areEqual(prop.getName().toUpperCase(), "BuildNumberEdited".toUpperCase())
                        || StringHelper.areEqual(prop.getName().toUpperCase(), "IsMetric".toUpperCase())
                        || StringHelper.areEqual(prop.getName().toUpperCase(), "TimeEdited".toUpperCase())))
                {
                    builtInFound = 1;
                }
                writeProperty(writer, prop, pid++);
            }
        }
        // The built-in properties are added only when none of them is already among the custom ones
        if (builtInFound == 0)
        {
            writeProperty(writer, "_VPID_ALTERNATENAMES", document.getDocumentProps().getAlternateNames(), pid++);
            writeProperty(writer, "BuildNumberCreated", Long.valueOf(NumberConverter.toInt64(document.getDocumentProps().getBuildNumberCreated())), pid++);
            writeProperty(writer, "BuildNumberEdited", Long.valueOf(NumberConverter.toInt64(document.getDocumentProps().getBuildNumberEdited())), pid++);
            // IsMetric is passed as an Integer, which the second overload writes as bool, true
            // only when the value is 2.
            writeProperty(writer, "IsMetric", Integer.valueOf(document.getMetric()), pid++);
            writeProperty(writer, "TimeEdited", document.getDocumentProps().getTimeEdited(), pid++);
        }
        writer.writeEndElement();
        writer.writeEndDocument();
        // The writer is closed here, so callers must not write to it afterwards.
        writer.close();
    }
    
    private void writeProperty(XmlWriter output, CustomProp prop, int pid) throws Exception
    {
        output.writeStartElement("property");
        output.writeAttribute("fmtid", "{D5CDD505-2E9C-101B-9397-08002B2CF9AE}");
        output.writeAttribute("pid", IntConverter.format(pid));
        // Escaping is turned off only while the name attribute is written and then restored to its
        // earlier setting, so the value below is written under the caller's setting.
        boolean escaping = output.isEscapingEnabled();
        output.setEscapingEnabled(false);
        output.writeAttributeString(null, "name", null, prop.getName(), true);
        output.setEscapingEnabled(escaping);
        String typeName = "lpwstr";
        String value = null;
        // Type codes: 0 stays lpwstr text, 1 bool, 2 filetime in a UTC-style timestamp pattern, 3
        // number; any other code writes lpwstr with a null value.
        switch (prop.getPropType())
        {
            case 0:
                value = prop.getCustomValue().getValueString();
                break;
            case 1:
                typeName = "bool";
                value = prop.getCustomValue().getValueBool() ? "true" : "false";
                break;
            case 2:
                typeName = "filetime";
                value = prop.getCustomValue().getValueDate().format("yyyy-MM-dd\\THH:mm:ss\\Z", CultureSettings.getFormatCulture());
                break;
            case 3:
            {
                double valueNumber = prop.getCustomValue().getValueNumber();
                // Numbers below 2147483647 are typed i4; larger ones, such as 3e9, keep the lpwstr
                // type while still written as a number string.
                if (valueNumber < 2.147483647E09)
                    typeName = "i4";
                value = NumberConverter.formatNumber(valueNumber);
                break;
            }
            default:
                break;
        }
        output.writeStartElement("vt:" + typeName);
        output.writeString(value);
        output.writeEndElement();
        output.writeEndElement();
    }
    
    private void writeProperty(XmlWriter output, String name, Object propValue, int pid) throws Exception
    {
        output.writeStartElement("property");
        output.writeAttribute("fmtid", "{D5CDD505-2E9C-101B-9397-08002B2CF9AE}");
        output.writeAttribute("pid", IntConverter.format(pid));
        boolean escaping = output.isEscapingEnabled();
        output.setEscapingEnabled(false);
        output.writeAttributeString(null, "name", null, name, true);
        output.setEscapingEnabled(escaping);
        String typeName = "lpwstr";
        String value = null;
        // The value's runtime type picks the XML type; a null or other type falls through as
        // lpwstr with a null value.
        if (propValue instanceof String)
        {
            value = (String) propValue;
        }
        else if (propValue instanceof Integer)
        {
            typeName = "bool";
            value = ((Integer) propValue).intValue() == 2 ? "true" : "false";
        }
        else if (propValue instanceof Long)
        {
            // Long values, here the two build numbers, are always typed i4.
            typeName = "i4";
            value = NumberConverter.formatNumber(((Long) propValue).longValue());
        }
        else if (propValue instanceof DateTimeValue)
        {
            typeName = "filetime";
            value = ((DateTimeValue) propValue).format("yyyy-MM-dd\\THH:mm:ss\\Z", CultureSettings.getFormatCulture());
        }
        output.writeStartElement("vt:" + typeName);
        output.writeString(value);
        output.writeEndElement();
        output.writeEndElement();
    }
}
