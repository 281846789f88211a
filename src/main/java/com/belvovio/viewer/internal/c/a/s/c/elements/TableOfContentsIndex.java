/*
 * Models an index element with scope, tab-stop, caption and caption-sequence attributes, plus
 * optional title and entry templates. Both constructors first apply the defaults; the reader
 * constructor then overrides them from attributes and builds the two template children. writeTo
 * omits every attribute still at its default, so only values that differ are written back, and it
 * writes the templates under the text prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableOfContentsIndex extends XmlElementBase
{

    private int indexScope;

    private boolean relativeTabStopPosition;

    private boolean useCaption;

    private String captionSequenceName;

    private int captionSequenceFormat;

    private TextStyleElement2 indexTitleTemplate;

    private IndexEntryContainer illustrationIndexEntryTemplate;

    /**
     * Code for the document scope, computed once when the class loads; both resetDefaults and the
     * check in writeTo compare against it.
     */
    public static final int DEFAULT_INDEX_SCOPE = SectionType2.parseValue("document");

    /**
     * Indices 0 to 4 are handled as attributes and 5 and 6 as child element names; a name used in
     * the wrong role is reported as unhandled.
     */
    private static final StringIndexMap INDEX_ATTRIBUTES = new StringIndexMap("text:index-scope", "text:relative-tab-stop-position", "text:use-caption", 
        "text:caption-sequence-name", "text:caption-sequence-format", "index-title-template", "illustration-index-entry-template");

    public TableOfContentsIndex(XmlReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (INDEX_ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        indexScope = SectionType2.parseValue(value);
                        return true;
                    case 1:
                        relativeTabStopPosition = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        useCaption = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        captionSequenceName = value;
                        return true;
                    case 4:
                        // A parsed value of 0 cannot be told apart from the default and is not
                        // written back.
                        captionSequenceFormat = LabelKind.parse(value);
                        return true;

                }
                
                return false;
            }
        });

        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader _reader)
            {
                switch (INDEX_ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 5:
                        indexTitleTemplate = new TextStyleElement2(reader);
                        break;
                    case 6:
                        illustrationIndexEntryTemplate = new IndexEntryContainer(reader);
                        break;
                    default:
                        return false;
                    
                }return true;
            }
        });
    }

    public TableOfContentsIndex()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        indexScope = DEFAULT_INDEX_SCOPE;
        // Both flags default to true, so writeTo only ever needs to emit them when they are false.
        relativeTabStopPosition = true;
        useCaption = true;
        captionSequenceFormat = 0;
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String itemName)
    {
        writer.addRelationship(uri, itemName, null);
        // For example, a scope parsed from document equals the default and is left out.
        if (indexScope != DEFAULT_INDEX_SCOPE)
            writer.setAttribute("text:index-scope", SectionType2.nameOf(indexScope));

        // Each boolean is written only when false, so this ternary and the next always yield
        // false; a parsed value of true is dropped as the default.
        if (!relativeTabStopPosition)
            writer.setAttribute("text:relative-tab-stop-position", relativeTabStopPosition ? "true" : "false");

        if (!useCaption)
            writer.setAttribute("text:use-caption", useCaption ? "true" : "false");

        if (captionSequenceName != null)
            writer.setAttribute("text:caption-sequence-name", captionSequenceName);

        if (captionSequenceFormat != 0)
            writer.setAttribute("text:caption-sequence-format", LabelKind.format(captionSequenceFormat));

        if (indexTitleTemplate != null)
            indexTitleTemplate.writeTo("text", writer, "index-title-template");

        if (illustrationIndexEntryTemplate != null)
            illustrationIndexEntryTemplate.writeTo("text", writer, "illustration-index-entry-template");

        writer.writeEndElement();
    }
}
