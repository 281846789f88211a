/*
 * Maps the document-properties element to a DocumentProperties object and back. On read, afterRead
 * walks each child of DocumentProperties and dispatches by the name's position in propertyNames to
 * one read method, which stores text, bytes, Base64 data or a date in the shared properties
 * object. On write, afterWrite emits every element in a fixed order from that same object. Custom
 * properties carry a PropType attribute that maps to a code from 0 to 3, and this code decides how
 * the value text is parsed on read and formatted on write.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.core.culture.CultureSettings;
import com.belvovio.viewer.internal.visio.common.core.culture.NumberFormatSettings;
import com.belvovio.viewer.internal.visio.common.core.IntFormatter;
import com.belvovio.viewer.internal.visio.common.core.NumberFormatter;
import com.belvovio.viewer.internal.visio.common.util.lookup.NameIndex;

/** Reading/writing document properties 
*/
class DocumentPropertiesReader extends ElementSectionBase
{
    /**
     * The properties object is filled on read and supplies values on write; its node goes to the
     * base class, and the object itself is kept for every read and write method below.
     */
    public DocumentPropertiesReader(DocumentProperties props, WriteContext t) throws Exception
    {
        super(props.getNode(), t);
        properties = props;
    }

    private DocumentProperties properties;

    /** Read content after all element were read by base class
     * @throws Exception 
     */
    @Override
    protected void afterRead() throws Exception
    {
        // readNextChild fills this holder with the name of each child it steps to; the loop ends
        // when it returns false for the DocumentProperties element.
        ValueHolder4<String> q = new ValueHolder4<String>();
        while (getElement().readNextChild(q, "DocumentProperties"))
        {
            // The case number is the name's position in propertyNames, from Title at 0 to
            // TimePrinted at 19. Unlisted names fall to default and are skipped, and so are
            // String, Boolean, Number and Date (20–23), which share the table only for PropType
            // lookup.
            switch (propertyNames.indexOf(q.getValue()))
            {
                case 0:
                    readTitle();
                    break;
                case 1:
                    readSubject();
                    break;
                case 2:
                    readCreator();
                    break;
                case 3:
                    readManager();
                    break;
                case 4:
                    readCompany();
                    break;
                case 5:
                    readCategory();
                    break;
                case 6:
                    readKeywords();
                    break;
                case 7:
                    readDescription();
                    break;
                case 8:
                    readHyperlinkBase();
                    break;
                case 9:
                    readAlternateNames();
                    break;
                case 10:
                    readTemplate();
                    break;
                case 11:
                    readBuildNumberCreated();
                    break;
                case 12:
                    readBuildNumberEdited();
                    break;
                case 13:
                    readPreviewPicture();
                    break;
                case 14:
                    readCustomProps();
                    break;
                case 15:
                    readCustomProp();
                    break;
                case 16:
                    readTimeCreated();
                    break;
                case 17:
                    readTimeSaved();
                    break;
                case 18:
                    readTimeEdited();
                    break;
                case 19:
                    readTimePrinted();
                    break;
                default: break;
            }
        }
    }

    public void readTitle() throws Exception
    {
        properties.setTitle(getElement().readText());
    }

    public void readSubject() throws Exception
    {
        properties.setSubject(getElement().readText());
    }

    public void readCreator() throws Exception
    {
        properties.setAuthor(getElement().readText());
    }

    public void readManager() throws Exception
    {
        properties.setManager(getElement().readText());
    }

    public void readCompany() throws Exception
    {
        properties.setCompany(getElement().readText());
    }

    public void readCategory() throws Exception
    {
        properties.setCategory(getElement().readText());
    }

    public void readKeywords() throws Exception
    {
        properties.setKeywords(getElement().readText());
    }

    public void readDescription() throws Exception
    {
        properties.setComments(getElement().readText());
    }

    public void readHyperlinkBase()
    {
        // The current hyperlink base is passed as the default, so an element without href leaves
        // it as it was.
        properties.setHyperlinkBase(getElement().readAttribute("href", properties.getHyperlinkBase()));
    }

    public void readAlternateNames() throws Exception
    {
        // AlternateNames text is kept in the version property, and writeAlternateNames writes that
        // same property back, so the value round-trips.
        properties.setVersion(getElement().readText());
    }

    public void readTemplate() throws Exception
    {
        properties.setTemplate(getElement().readText());
    }

    public void readBuildNumberCreated() throws Exception
    {
        // The element's bytes are stored as hex text; writeBuildNumberCreated turns the same
        // property back into element text with DrawingUtils.toText.
        properties.setLastSavedBy(DrawingUtils.bytesToHex(getElement().readBytes()));
    }

    public void readBuildNumberEdited() throws Exception
    {
        properties.setDocumentId(DrawingUtils.bytesToHex(getElement().readBytes()));
    }

    public void readPreviewPicture() throws Exception
    {
        properties.setThumbnail(getElement().readBase64());
    }

    /**
     * The container has nothing of its own to set; each entry is collected by readCustomProp.
     */
    public void readCustomProps()
    {
    }

    public void readCustomProp() throws Exception
    {
        CustomProp p = new CustomProp();
        p.setName(getElement().readAttribute("Name", p.getName()));
        // The type must be set before the value is applied, because applyCustomValue picks its
        // parser by this code. A missing PropType counts as String (code 0), and an unknown name
        // makes propTypeCode fail.
        p.setPropType(propTypeCode(getElement().readAttribute("PropType", "String")));
        applyCustomValue(p, getElement().readText());

        // Each CustomProp element appends one entry; no check for a repeated name is made here.
        properties.getCustomProperties().add(p);
    }

    /** Converts string to property type code
     * @throws Exception 
     */
    private int propTypeCode(String s) throws Exception
    {
        // Codes do not follow table order: String 0, Boolean 1, Number 3, Date 2. These match
        // propTypeName and the cases in applyCustomValue and formatCustomValue. Example: "Number"
        // sits at index 22 and yields 3.
        int r = 0;
        switch (propertyNames.indexOf(s))
        {
            case 20:
                r = 0;
                break;
            case 21:
                r = 1;
                break;
            case 22:
                r = 3;
                break;
            case 23:
                r = 2;
                break;
            default:
                // Any name outside positions 20–23 is reported as an unexpected type, even an
                // element name such as Title at index 0.
                ErrorThrower.fail(ResourceMessages.getMessage("unexptype", s));
                break;
        }
        return r;
    }

    /** Gets string from type code
     */
    private String propTypeName(int code)
    {
        // A code other than 0–3 matches no case and is written as String.
        String r = "String";
        switch (code)
        {
            case 0:
                r = "String";
                break;
            case 1:
                r = "Boolean";
                break;
            case 2:
                r = "Date";
                break;
            case 3:
                r = "Number";
                break;
        }
        return r;
    }

    /** Applies custom property value according to it's type
     * @throws Exception 
     */
    private void applyCustomValue(CustomProp p, String data) throws Exception
    {
        // A code outside 0–3 leaves the custom value as it was.
        switch (p.getPropType())
        {
            case 0:
                p.getCustomValue().setValueString(data);
                break;
            case 1:
                p.getCustomValue().setValueBool(parseBoolean(data));
                break;
            case 2:
                p.getCustomValue().setValueDate(CalendarDate.parse(data));
                break;
            case 3:
                // Numbers are parsed with the default culture settings, while formatCustomValue
                // writes them with the default number format settings.
                p.getCustomValue().setValueNumber(NumberFormatter.parse(data, CultureSettings.getDefault()));
                break;
        }
    }

    /** Parses string and converts it to Boolean value
     */
    private boolean parseBoolean(String s)
    {
        // "Yes" and "No" are matched exactly, case included. Any other text is parsed as an
        // integer, and any non-zero value means true: "0" gives false and "-1" gives true.
        if ("Yes".equals(s)) return true;
        if ("No".equals(s)) return false;
        int i = IntFormatter.parse(s);
        return i != 0;
    }

    /** Formats custom value
     */
    private String formatCustomValue(CustomProp prop)
    {
        // This is the inverse of applyCustomValue. A Boolean is written as Yes or No, which
        // parseBoolean reads back, and an unknown code yields the empty string.
        String r = "";
        switch (prop.getPropType())
        {
            case 0:
                r = prop.getCustomValue().getValueString();
                break;
            case 1:
                r = prop.getCustomValue().getValueBool() ? "Yes" : "No";
                break;
            case 2:
                // The backslash escapes T so it appears literally between the date and the time.
                r = prop.getCustomValue().getValueDate().format("yyyy-MM-dd\\THH:mm:ss", CultureSettings.getDefault());
                break;
            case 3:
                r = NumberFormatter.format(prop.getCustomValue().getValueNumber(), NumberFormatSettings.getDefault());
                break;
        }
        return r;
    }

    public void readTimeCreated() throws Exception
    {
        // Each time reader passes the property's current value to readDateTime as its fallback.
        properties.setCreated(getElement().readDateTime(properties.getCreated()));
    }

    public void readTimeSaved() throws Exception
    {
        // TimeSaved is read into the modified property, but writeTimeSaved writes the current time
        // instead of this value.
        properties.setModified(getElement().readDateTime(properties.getModified()));
    }

    public void readTimeEdited() throws Exception
    {
        // TimeEdited is kept in the printed property and TimePrinted in last-saved; the matching
        // write methods use the same properties, so both values round-trip.
        properties.setPrinted(getElement().readDateTime(properties.getPrinted()));
    }

    public void readTimePrinted() throws Exception
    {
        properties.setLastSaved(getElement().readDateTime(properties.getLastSaved()));
    }

    /**
     * Positions 0–19 drive afterRead and positions 20–23 drive propTypeCode. Inserting a name
     * shifts every later index, so both switches must change with it.
     */
    private static final NameIndex propertyNames = new NameIndex("Title", "Subject", "Creator", "Manager", "Company", "Category", "Keywords", "Desc", "HyperlinkBase", "AlternateNames", "Template", "BuildNumberCreated", "BuildNumberEdited", "PreviewPicture", "CustomProps", "CustomProp", "TimeCreated", "TimeSaved", "TimeEdited", "TimePrinted", "String", "Boolean", "Number", "Date");

    /** Write content after all element were written
     * @throws Exception 
     */
    @Override
    protected void afterWrite() throws Exception
    {
        // Elements are always written in this order, whatever order they were read in. Each name
        // matches the one afterRead recognises.
        writeTitle("Title");
        writeSubject("Subject");
        writeCreator("Creator");
        writeManager("Manager");
        writeCompany("Company");
        writeCategory("Category");
        writeKeywords("Keywords");
        writeDescription("Desc");
        writeHyperlinkBase("HyperlinkBase");
        writeAlternateNames("AlternateNames");
        writeTemplate("Template");
        writeBuildNumberCreated("BuildNumberCreated");
        writeBuildNumberEdited("BuildNumberEdited");
        writePreviewPicture("PreviewPicture");
        writeCustomProps("CustomProps");
        writeTimeCreated("TimeCreated");
        writeTimeSaved("TimeSaved");
        writeTimeEdited("TimeEdited");
        writeTimePrinted("TimePrinted");
    }

    public void writeTitle(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getTitle());
    }

    public void writeSubject(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getSubject());
    }

    public void writeCreator(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getAuthor());
    }

    public void writeManager(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getManager());
    }

    public void writeCompany(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getCompany());
    }

    public void writeCategory(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getCategory());
    }

    public void writeKeywords(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getKeywords());
    }

    public void writeDescription(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getComments());
    }

    public void writeHyperlinkBase(String name) throws Exception
    {
        getWriter().writeElementAttribute(name, "href", properties.getHyperlinkBase());
    }

    public void writeAlternateNames(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getVersion());
    }

    public void writeTemplate(String name) throws Exception
    {
        getWriter().writeElementString(name, properties.getTemplate());
    }

    public void writeBuildNumberCreated(String name) throws Exception
    {
        getWriter().writeElementString(name, DrawingUtils.toText(properties.getLastSavedBy()));
    }

    public void writeBuildNumberEdited(String name) throws Exception
    {
        getWriter().writeElementString(name, DrawingUtils.toText(properties.getDocumentId()));
    }

    public void writePreviewPicture(String name) throws Exception
    {
        // No PreviewPicture element is written when there is no thumbnail.
        if (properties.getThumbnail() != null)
        {
            getWriter().writeStartElement(name);
            byte[] thumbnail = properties.getThumbnail();
            // Size is the byte count before Base64 encoding.
            getWriter().writeIntAttribute("Size", thumbnail.length);
            getWriter().writeBase64(thumbnail);
            getWriter().writeEndElement();
        }
    }

    public void writeCustomProps(String name) throws Exception
    {
        // For an empty list the CustomProps wrapper is left out, not written empty.
        if (!properties.getCustomProperties().isEmpty())
        {
            getWriter().writeStartElement(name);
            // One call writes every entry, since writeCustomProp loops over the list itself.
            writeCustomProp("CustomProp");
            getWriter().writeEndElement();
        }
    }

    public void writeCustomProp(String name) throws Exception
    {
        for (CustomProp customProp : properties.getCustomProperties())
        {
            // Each entry becomes a CustomProp element with Name and PropType attributes and its
            // formatted value as text, which is the shape readCustomProp reads.
            getWriter().writeStartElement(name);
            getWriter().writeAttribute("Name", customProp.getName());
            getWriter().writeAttribute("PropType", propTypeName(customProp.getPropType()));
            getWriter().writeString(formatCustomValue(customProp));
            getWriter().writeEndElement();
        }
    }

    public void writeTimeCreated(String name) throws Exception
    {
        getWriter().writeDateElement(name, properties.getCreated());
    }

    public void writeTimeSaved(String name) throws Exception
    {
        // The stored modified time is not written; each write stamps the current time.
        getWriter().writeDateElement(name, CalendarDate.now());
    }

    public void writeTimeEdited(String name) throws Exception
    {
        getWriter().writeDateElement(name, properties.getPrinted());
    }

    public void writeTimePrinted(String name) throws Exception
    {
        getWriter().writeDateElement(name, properties.getLastSaved());
    }
}
