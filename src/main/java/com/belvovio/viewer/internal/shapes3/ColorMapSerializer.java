/*
 * Moves a slide's color map between the XML text in its color map part and the ColorMap model.
 * readColorMap parses that text with XmlDocument2 and reads it either as an override or as a full
 * mapping. writeColorMap serializes the render info's ColorMap into an a:clrMap element and
 * appends the resulting text to the slide data as a new ContentRecord.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.shapes3.common.packaging.ContentRecord;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.shapes3.common.xml.XmlOutputWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlDocument2;

class ColorMapSerializer {
    // parse slideData
    static ColorMap readColorMap(SlideDescriptor slideDescriptor) {
        // A slide without a color map part yields null, not an empty map.
        if (slideDescriptor.getSlideContainer().getColorMapPart() == null)
            return null;

        Object masterColorMap = null;

        String xmlStr = slideDescriptor.getSlideContainer().getColorMapPart().getXml();
        // The text is encoded here with the same default encoding that writeColorMap uses to
        // decode, so both directions agree on the byte form.
        BufferStream stream = new BufferStream(Encoding3.getDefault().getBytes(xmlStr));
        XmlDocument2 doc = new XmlDocument2(stream);
        doc.setEventHandler(null);

        ColorMap colorMap;
        // The choice rests on a plain substring test over the whole XML, so any occurrence of
        // clrMapOvr selects the override path, which builds the map with ColorMap(false).
        if (StringUtil.contains(xmlStr, "clrMapOvr")) {
            ColorMapOverride clrMap = ColorMapOverride.parse(doc);
            colorMap = new ColorMap(false);
            ColorMappingSerializer.readOverride(colorMap, clrMap);
        } else {
            ColorMapping clrMap = ColorMapping.parse(doc);
            colorMap = new ColorMap();
            ColorMappingSerializer.read(colorMap, clrMap);
        }
        return colorMap;
    }

    // write slideData
    public static void writeColorMap(SlideContext renderContext) {
        ColorMap colorMap = renderContext.getRenderInfo().getColorMap();
        ColorMapping cmap = null;
        {
            BufferStream stream = new BufferStream();
            XmlOutputWriter elementData = new XmlOutputWriter(stream, Encoding3.getDefault());
            elementData.setIndentation(4);
            elementData.setFormatting(1);

            elementData.setNamespaceAware(true);

            {
                cmap = new ColorMapping();
                ColorMappingSerializer.write(colorMap, cmap);
                cmap.writeTo(null, elementData, "a:clrMap");
            }

            // The writer is ended, flushed and closed before the buffer is read, so the decoded
            // string holds the complete document.
            elementData.writeEndDocument();
            elementData.flush();
            elementData.close();
            String relStr = Encoding3.getDefault().getString(stream.toArray());

            ContentRecord record = new ContentRecord();
            record.setContent(relStr);
            // Each call appends a record, so calling this twice leaves two records.
            renderContext.getSlideData().addRecord(record);
        }
    }
}
