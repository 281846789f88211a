/*
 * Stores a data-labels range, made of a formula plus the cached cell texts, as an extension child
 * of a DrawingContainer that is identified by a fixed uri string. Reading finds that extension,
 * parses its inner XML again, and builds a DataLabelRangeRefNode from the first node of type 1.
 * Writing removes any extension with that uri and then, when the resolver's options are enabled,
 * serializes a new c:ext element into a memory stream and loads it as the content of a newly added
 * child. A RuntimeException in either direction is passed to CommonUtil.ignoreException instead of
 * reaching the caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.shapes3.ShapeCollection5;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.lib.core.office.common.streams2.TextStream;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.lib.core.office.system.arrays2.xml3.AttributeKey;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlDocument2;
import com.belvovio.viewer.internal.lib.core.office.system.arrays2.xml3.XmlElement;

public class DataLabelsRangeExtension extends UriElementHelper {

   /**
    * Returns null in three cases: no extension has the uri, the inner XML holds no node of type 1,
    * or parsing throws a RuntimeException.
    */
   public static DataLabelRangeRefNode readDataLabelsRange(DrawingContainer drawElement) {
      ExtensionElement dlblsRangeExt = findByUri(drawElement, "{02D57815-91ED-43cb-92C2-25804820EDAC}");
      if (dlblsRangeExt == null) {
         return null;
      }
      try {
         TextStream textReader = new TextStream(dlblsRangeExt.getContent().getElement().getInnerXml());
         try {
            XmlDocument2 reader = new XmlDocument2(textReader);
            try {
               reader.setNamespaceMode(true);

               // Advances past leading nodes until the reader rests on a node of type 1 or reaches
               // the end of input.
               while(!reader.isEof() && reader.getNodeType() != 1) {
                  reader.read();
               }

               if (!reader.isEof()) {
                  // The finally blocks below dispose the reader and then the text stream, even
                  // though this return leaves the method early.
                  return new DataLabelRangeRefNode(reader);
               }
            } finally {
               reader.dispose();
            }
         } finally {
            textReader.dispose();
         }
         return null;
      } catch (RuntimeException ex) {
         CommonUtil.ignoreException(ex);
      }
      return null;
   }

   public static void writeDataLabelsRange(DrawingContainer drawElement, ShapeCollection5 nsResolver, String rangeFormula, ItemList<String> rangeValues) {
      // Clearing happens before the enabled check, so with options disabled this call only removes
      // an existing range and adds nothing.
      clearByUri(drawElement, "{02D57815-91ED-43cb-92C2-25804820EDAC}");
      if (!nsResolver.getOptions().isEnabled()) {
         return;
      }
      try {
         BufferStream stream = new BufferStream();
         try {
            AttributeKey writer = new AttributeKey(stream, Encoding3.getDefault());
            try {
               // The child is added before any XML is written; its content is replaced by the
               // loaded buffer at the end of the block.
               ExtensionElement dlblsRangeExt = (ExtensionElement)drawElement.addChild();
               // Output shape: c:ext with the uri attribute, containing c15:datalabelsRange, which
               // holds c15:f with the formula followed by the cache. The writeEndElement calls
               // below close f, then datalabelsRange, then ext.
               writer.writeStartElement("c", "ext", "http://schemas.openxmlformats.org/drawingml/2006/chart");
               writer.writeAttribute("xmlns:c15", "http://schemas.microsoft.com/office/drawing/2012/chart");
               writer.writeAttribute("uri", "{02D57815-91ED-43cb-92C2-25804820EDAC}");
               writer.writeStartElement("c15", "datalabelsRange", "http://schemas.microsoft.com/office/drawing/2012/chart");
               writer.writeStartElement("c15", "f", "http://schemas.microsoft.com/office/drawing/2012/chart");
               writer.writeString(rangeFormula);
               writer.writeEndElement();
               writeRangeCache(writer, rangeValues);
               writer.writeEndElement();
               writer.writeEndElement();
               writer.flush();
               // Rewinds after flushing so that load reads the buffer from its first byte rather
               // than from the end where writing stopped.
               stream.setPosition(0L);
               dlblsRangeExt.setContent(new NodeBase());
               dlblsRangeExt.getContent().setElement((XmlElement)null);
               dlblsRangeExt.getContent().load(stream);
            } finally {
               writer.dispose();
            }
         } finally {
            stream.dispose();
         }
      } catch (RuntimeException ex) {
         CommonUtil.ignoreException(ex);
      }
   }

   /**
    * Writes c15:dlblRangeCache, whose c:ptCount is the full list size, followed by one c:pt for
    * each non-empty value under its original index. For example, the values "A", "" and "C" give
    * ptCount 3 and points only for idx 0 and idx 2, so the positions survive the gap.
    */
   private static void writeRangeCache(AttributeKey writer, ItemList<String> rangeValues) {
      int itemCount = rangeValues.size();
      writer.writeStartElement("c15", "dlblRangeCache", "http://schemas.microsoft.com/office/drawing/2012/chart");
      writer.writeStartElement("c", "ptCount", "http://schemas.openxmlformats.org/drawingml/2006/chart");
      writer.writeAttributeString("val", (String)null, ValueConverter.formatInt(itemCount));
      writer.writeEndElement();

      for(int idx = 0; idx < itemCount; ++idx) {
         String cellValue = (String)rangeValues.get_Item(idx);
         if (!StringUtil.isEmpty(cellValue)) {
            writer.writeStartElement("c", "pt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            writer.writeAttributeString("idx", (String)null, ValueConverter.formatInt(idx));
            writer.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            writer.writeString((String)rangeValues.get_Item(idx));
            writer.writeEndElement();
            writer.writeEndElement();
         }
      }

      writer.writeEndElement();
   }
}
