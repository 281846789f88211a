/*
 * Reads and writes the document-meta XML part, mapping its elements to and from the fields of a
 * DocumentProperties2. readDocumentMeta scans the reader for a document-meta element, builds an
 * OfficeDocumentRoot from it and handles each meta item by the item's position in
 * CORE_PROPERTY_NAMES. writeDocumentMeta builds a new OfficeDocumentRoot, fills its meta list from
 * the properties and writes it out between beginWrite and endWrite. Both directions use the same
 * element names, so the company field is written as "generator" and read back from it. Dates,
 * durations and custom properties are reached by casting the argument to DocumentProperties, so
 * callers must pass that subtype or the cast throws ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageMarker;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.DocumentStatistic;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink;
import com.belvovio.viewer.internal.c.a.s.c.elements.HyperlinkAttrs;
import com.belvovio.viewer.internal.c.a.s.c.elements.MetaProperty;
import com.belvovio.viewer.internal.c.a.s.c.elements.OfficeDocumentRoot;
import com.belvovio.viewer.internal.c.a.s.c.elements.XlinkLocator;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.office.document.model.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.office.document.model.platform.system.StringConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Date;
import java.util.Iterator;

class DocumentMetaSerializer extends AxisItemBase {
    /**
     * Element names listed in switch order: the index returned by indexOf is the case number in
     * readDocumentMeta, so inserting or reordering a name shifts every case after it. A name whose
     * index is not 0 to 18 falls to the default branch, which throws.
     */
    private static final StringIndexMap CORE_PROPERTY_NAMES = new StringIndexMap("generator", "title", "description", "subject", "keyword", "initial-creator", "creator", "printed-by", "creation-date", "date", "print-date", "template", "auto-reload", "hyperlink-behaviour", "language", "editing-cycles", "editing-duration", "document-statistic", "user-defined");

    /**
     * Copies each recognised meta item into the given properties through its setter, then marks
     * the serializer dirty once the reader has no more content.
     */
    final void readDocumentMeta(DocumentProperties2 properties) {
        this.parseContent();

        while(this.getXmlReader().hasNext()) {
            // Only nodes of type 1 whose local name is document-meta are parsed; other nodes cause
            // no property changes.
            if (this.getXmlReader().getNodeType() == 1) {
                if ("document-meta".equals(this.getXmlReader().getLocalName())) {
                    OfficeDocumentRoot root = new OfficeDocumentRoot(this.getXmlReader());
                    Iterator iterator = root.getMeta().getItems().iterator();

                    try {
                        while(iterator.hasNext()) {
                            ElementHolder item = (ElementHolder)iterator.next();
                            // Case numbers are positions in CORE_PROPERTY_NAMES: "creator" is at
                            // index 6 and sets LastSavedBy, while "initial-creator" is at index 5
                            // and sets Author.
                            switch(CORE_PROPERTY_NAMES.indexOf(item.getName())) {
                            case 0:
                                properties.setCompany((String)item.getTarget());
                                break;
                            case 1:
                                properties.setTitle((String)item.getTarget());
                                break;
                            case 2:
                                properties.setComments((String)item.getTarget());
                                break;
                            case 3:
                                properties.setSubject((String)item.getTarget());
                                break;
                            case 4:
                                properties.setKeywords((String)item.getTarget());
                                break;
                            case 5:
                                properties.setAuthor((String)item.getTarget());
                                break;
                            case 6:
                                properties.setLastSavedBy((String)item.getTarget());
                                break;
                            case 7:
                                String printedBy = (String)item.getTarget();
                                break;
                            // creation-date and print-date arrive as DateTimeValue objects and are
                            // copied, while "date" arrives as text and is parsed with the
                            // invariant date culture; writeDocumentMeta mirrors this by turning
                            // only the modified date into text.
                            case 8:
                                ((DocumentProperties) properties).setCreated(TypeUtil.cast(item.getTarget(), DateTimeValue.class).copy());
                                break;
                            case 9:
                                ((DocumentProperties) properties).setModified(DateTimeValue.parse((String)item.getTarget(), CultureInfo2.invariantDateCulture(), 16).copy());
                                break;
                            case 10:
                                ((DocumentProperties) properties).setPrinted(TypeUtil.cast(item.getTarget(), DateTimeValue.class).copy());
                                break;
                            case 11:
                                XlinkLocator template = (XlinkLocator)item.getTarget();
                                break;
                            case 12:
                                Hyperlink autoReload = (Hyperlink)item.getTarget();
                                break;
                            case 13:
                                HyperlinkAttrs hyperlinkBehaviour = (HyperlinkAttrs)item.getTarget();
                                break;
                            case 14:
                                String language = (String)item.getTarget();
                                break;
                            case 15:
                                // editing-cycles arrives as a Long and is narrowed with intValue,
                                // which undoes the unsigned widening in writeDocumentMeta:
                                // 4294967295 becomes -1 again.
                                properties.setVersion(((Long)item.getTarget()).intValue());
                                break;
                            case 16:
                                ((DocumentProperties) properties).setEditingDuration(TypeUtil.cast(item.getTarget(), TimeSpan2.class).copy());
                                break;
                            case 17:
                                DocumentStatistic documentStatistic = (DocumentStatistic)item.getTarget();
                                break;
                            case 18:
                                MetaProperty customProperty = (MetaProperty)item.getTarget();
                                // A custom property with an empty name is dropped without being
                                // parsed.
                                if (!StringUtil.isEmpty(customProperty.getName())) {
                                    Object value = null;

                                    try {
                                        // The type codes match the ones writeDocumentMeta sets: 1
                                        // for numbers, 2 for date-times, 3 for durations, 4 for
                                        // Boolean values; any other code keeps the raw string.
                                        switch(customProperty.getValueType()) {
                                        case 1:
                                            // integers are kept as integers, anything else is read as a floating point number
                                            int initialValue = 0;
                                            int[] parsedInt = new int[]{0};
                                            // For "42" tryParseDefault succeeds and value becomes
                                            // the Integer 42; for "4.5" it fails, and
                                            // FloatUtil.parse reads the text with the invariant
                                            // culture.
                                            boolean parsed = IntUtils.tryParseDefault(customProperty.getValue(), parsedInt);
                                            int intValue = parsedInt[0];
                                            if (parsed) {
                                                value = intValue;
                                            } else {
                                                value = FloatUtil.parse(customProperty.getValue(), CultureInfo2.invariantCulture());
                                            }
                                            break;
                                        case 2:
                                            value = DateTimeValue.parse(customProperty.getValue(), CultureInfo2.invariantDateCulture(), 16).copy();
                                            break;
                                        case 3:
                                            value = StringChecks.parseDuration(customProperty.getValue()).copy();
                                            break;
                                        case 4:
                                            value = StringConverter.convert(customProperty.getValue());
                                            break;
                                        default:
                                            value = customProperty.getValue();
                                        }
                                    } catch (RuntimeException exception) {
                                        CommonUtil.ignoreException(exception);
                                        value = customProperty.getValue();
                                    }

                                    // A null result, for example a missing raw value in the
                                    // default branch or the fallback, is not added.
                                    if (value != null) {
                                        ((DocumentProperties) properties).addCustomProperty(customProperty.getName(), value);
                                    }
                                }
                                break;
                            default:
                                // An unrecognised element name aborts the read with
                                // InvalidStateException; the finally block still disposes the
                                // iterator.
                                throw new InvalidStateException(StringUtil.concat("Unknown element \"", item.getName(), "\""));
                            }
                        }
                    } finally {
                        // The iterator is disposed only when it implements Disposable, and this
                        // happens whether the loop finished or threw.
                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                            ((Disposable)iterator).dispose();
                        }

                    }
                }
            }
        }

        this.markDirty();
    }

    /**
     * Builds a new document-meta tree from the properties and writes it to the XML writer, opening
     * with beginWrite and closing with endWrite.
     */
    final void writeDocumentMeta(DocumentProperties2 properties) {
        this.beginWrite();
        OfficeDocumentRoot root = new OfficeDocumentRoot();
        root.addMeta();
        // Text fields are emitted only when non-empty, so an empty title produces no title
        // element; the dates, editing cycles and editing duration further down are always written.
        if (!StringUtil.isEmpty(properties.getCompany())) {
            root.getMeta().add(new ElementHolder("generator", properties.getCompany()));
        }

        if (!StringUtil.isEmpty(properties.getTitle())) {
            root.getMeta().add(new ElementHolder("title", properties.getTitle()));
        }

        if (!StringUtil.isEmpty(properties.getComments())) {
            root.getMeta().add(new ElementHolder("description", properties.getComments()));
        }

        if (!StringUtil.isEmpty(properties.getSubject())) {
            root.getMeta().add(new ElementHolder("subject", properties.getSubject()));
        }

        if (!StringUtil.isEmpty(properties.getKeywords())) {
            root.getMeta().add(new ElementHolder("keyword", properties.getKeywords()));
        }

        if (!StringUtil.isEmpty(properties.getAuthor())) {
            root.getMeta().add(new ElementHolder("initial-creator", properties.getAuthor()));
        }

        if (!StringUtil.isEmpty(properties.getLastSavedBy())) {
            root.getMeta().add(new ElementHolder("creator", properties.getLastSavedBy()));
        }

        root.getMeta().add(new ElementHolder("creation-date", ((DocumentProperties) properties).getCreated().copy()));
        // Only the modified date is turned into text here, with a pattern carrying seven
        // fractional-second digits; the creation and print dates are added as DateTimeValue
        // objects.
        root.getMeta().add(new ElementHolder("date", ValueConverter.format(((DocumentProperties) properties).getModified().copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK")));
        root.getMeta().add(new ElementHolder("print-date", ((DocumentProperties) properties).getPrinted().copy()));
        // Masks the int into an unsigned 32-bit long, so a version of -1 is written as 4294967295
        // and 7 stays 7.
        root.getMeta().add(new ElementHolder("editing-cycles", (long)properties.getVersion() & 4294967295L));
        root.getMeta().add(new ElementHolder("editing-duration", ((DocumentProperties) properties).getEditingDuration().copy()));
        // Values are looked up by name, and a property is written only when its name is non-empty
        // and its value is non-null.
        if (properties.getCustomPropertyCount() > 0) {
            for(int index = 0; index < properties.getCustomPropertyCount(); ++index) {
                String name = properties.getCustomPropertyName(index);
                Object value = ((DocumentProperties) properties).getCustomPropertyValue(name);
                if (!StringUtil.isEmpty(name) && value != null) {
                    MetaProperty customProperty = new MetaProperty();
                    customProperty.setName(name);
                    TimeSpan2 duration = TimeSpan2.ZERO.copy();
                    // The type checks run in the order Boolean, DateTimeValue, Date, duration,
                    // then other values, and the first match decides the type code.
                    if (TypeUtil.isInstance(value, Boolean.class)) {
                        customProperty.setValueType(4);
                        // Booleans get type 4, which readDocumentMeta turns back into a value
                        // through StringConverter.convert.
                        customProperty.setValue(StringUtil.spacesToUnderscores(value.toString()));
                    } else if (TypeUtil.isInstance(value, DateTimeValue.class)) {
                        customProperty.setValueType(2);
                        customProperty.setValue(TypeUtil.cast(value, DateTimeValue.class).format("yyyy-MM-ddTHH:mm:ss"));
                    } else if (TypeUtil.isInstance(value, Date.class)) {
                        customProperty.setValueType(2);
                        customProperty.setValue(DateTimeValue.fromDate(TypeUtil.cast(value, Date.class)).format("yyyy-MM-ddTHH:mm:ss"));
                    } else {
                        // strings that parse as a duration are stored as durations
                        TimeSpan2[] parsedDuration = new TimeSpan2[]{duration};
                        // A String that TimeSpan2.tryParse accepts gets type 3 and is rewritten
                        // through formatDuration, so it reads back as a duration rather than as
                        // the original string.
                        boolean isDuration = TypeUtil.isInstance(value, TimeSpan2.class) || TypeUtil.isInstance(value, String.class) && TimeSpan2.tryParse((String)value, parsedDuration);
                        // parsedDuration is a one-element out parameter. When value is a TimeSpan2
                        // the || short-circuits, tryParse is not called, and the holder still
                        // contains duration itself.
                        parsedDuration[0].copyTo(duration);
                        if (isDuration) {
                            customProperty.setValueType(3);
                            if (TypeUtil.isInstance(value, TimeSpan2.class)) {
                                customProperty.setValue(StringChecks.formatDuration(TypeUtil.cast(value, TimeSpan2.class).copy()));
                            } else {
                                customProperty.setValue(StringChecks.formatDuration(duration.copy()));
                            }
                        } else {
                            // All remaining values are stored through toString; only Integer,
                            // Float and Double get type 1 and only String gets type 5, so a Long,
                            // for example, gets no setValueType call here.
                            customProperty.setValue(value.toString());
                            if (TypeUtil.isInstance(value, Integer.class) || TypeUtil.isInstance(value, Float.class) || TypeUtil.isInstance(value, Double.class)) {
                                customProperty.setValueType(1);
                            } else if (TypeUtil.isInstance(value, String.class)) {
                                customProperty.setValueType(5);
                            }
                        }
                    }

                    root.getMeta().add(new ElementHolder("user-defined", customProperty));
                }
            }
        }

        // Writes the tree under the document-meta element name, the same name readDocumentMeta
        // looks for.
        root.writeTo(null, this.getXmlWriter(), "document-meta");
        this.endWrite();
    }

    /**
     * Both constructors only pass their arguments on to AxisItemBase; the second takes
     * PresentationEmbeddings in place of a PackageMarker.
     */
    public DocumentMetaSerializer(NamedPart part, PackageMarker marker) {
        super(part, marker);
    }

    public DocumentMetaSerializer(NamedPart part, PresentationEmbeddings embeddings) {
        super(part, embeddings);
    }
}
