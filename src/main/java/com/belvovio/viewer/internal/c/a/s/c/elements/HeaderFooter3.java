/*
 * Holds page header and footer settings: four boolean flags read from attributes and six optional
 * text parts read from child elements. Attribute and child names share one childNames list, with
 * indices 0 to 3 for the flags and 4 to 9 for the texts, so each switch depends on those
 * positions. initDefaults must run before parseAttributes so that absent attributes keep their
 * defaults, and parseChildren follows. writeTo emits a flag only when it differs from its default
 * and a text only when it is non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HeaderFooter3 extends XmlElementBase {

  /**
   * A child named like a flag, e.g. differentFirst, falls to the default case and returns false,
   * and so does an attribute named like a text such as oddHeader.
   */
  private static final StringIndexMap childNames = new StringIndexMap(
    "differentOddEven", "differentFirst", "scaleWithDoc", "alignWithMargins",
    "oddHeader", "oddFooter", "evenHeader", "evenFooter", "firstHeader",
    "firstFooter");

  private boolean m_differentOddEven;
  private boolean m_differentFirst;
  private boolean m_scaleWithDoc;
  private boolean m_alignWithMargins;
  private String m_oddHeader;
  private String m_oddFooter;
  private String m_evenHeader;
  private String m_evenFooter;
  private String m_firstHeader;
  private String m_firstFooter;

  public HeaderFooter3(final XmlReader reader) {
    initDefaults();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (childNames.indexOf(name)) {
          case 0:
            m_differentOddEven = ValueConverter.toBoolean(value);
            return true;
          case 1:
            m_differentFirst = ValueConverter.toBoolean(value);
            return true;
          case 2:
            m_scaleWithDoc = ValueConverter.toBoolean(value);
            return true;
          case 3:
            m_alignWithMargins = ValueConverter.toBoolean(value);
            return true;
          default:
            return false;
        }
      }
    });
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader element) {
        switch (childNames.indexOf(reader.getLocalName())) {
          case 4:
            // Reads the first text piece; an empty element such as <oddHeader/> stops here with
            // whatever readString returned for it.
            m_oddHeader = reader.readString();
            if (reader.isEmptyElement()) {
              return true;
            }

            // Collect the remaining text pieces up to node type 15
            while (reader.getNodeType() != 15) {
              // Because the reader advances before each append, the string of the node that ends
              // the loop is appended too.
              reader.read();
              m_oddHeader = StringUtil.append(m_oddHeader, reader.readString());
            }
            return true;
          // Cases 5 to 9 repeat the oddHeader gathering loop for each remaining text field, so a
          // change to how text is collected has to be made in all six.
          case 5:
            m_oddFooter = reader.readString();
            if (reader.isEmptyElement()) {
              return true;
            }

            while (reader.getNodeType() != 15) {
              reader.read();
              m_oddFooter = StringUtil.append(m_oddFooter, reader.readString());
            }
            return true;
          case 6:
            m_evenHeader = reader.readString();
            if (reader.isEmptyElement()) {
              return true;
            }

            while (reader.getNodeType() != 15) {
              reader.read();
              m_evenHeader = StringUtil.append(m_evenHeader, reader.readString());
            }
            return true;
          case 7:
            m_evenFooter = reader.readString();
            if (reader.isEmptyElement()) {
              return true;
            }

            while (reader.getNodeType() != 15) {
              reader.read();
              m_evenFooter = StringUtil.append(m_evenFooter, reader.readString());
            }
            return true;
          case 8:
            m_firstHeader = reader.readString();
            if (reader.isEmptyElement()) {
              return true;
            }

            while (reader.getNodeType() != 15) {
              reader.read();
              m_firstHeader = StringUtil.append(m_firstHeader, reader.readString());
            }
            return true;
          case 9:
            m_firstFooter = reader.readString();
            if (reader.isEmptyElement()) {
              return true;
            }

            while (reader.getNodeType() != 15) {
              reader.read();
              m_firstFooter = StringUtil.append(m_firstFooter, reader.readString());
            }
            return true;
          default:
            return false;
        }
      }
    });
  }

  public HeaderFooter3() {
    initDefaults();
  }

  private void initDefaults() {
    m_differentOddEven = false;
    m_differentFirst = false;
    // scaleWithDoc and alignWithMargins default to true, which is why writeTo tests their
    // negation.
    m_scaleWithDoc = true;
    m_alignWithMargins = true;
  }

  @Override
  public void writeTo(String pn, TransitionalUriWriter writer, String en) {
    writer.addRelationship(pn, en, null);

    // Attributes are emitted only for non-default values: the first two only when true ("1") and
    // the last two only when false ("0"), so a default object writes none.
    if (m_differentOddEven) {
      writer.setAttribute("differentOddEven",
        (m_differentOddEven) ? "1" : "0");
    }
    if (m_differentFirst) {
      writer.setAttribute("differentFirst",
        (m_differentFirst) ? "1" : "0");
    }
    if (!m_scaleWithDoc) {
      writer.setAttribute("scaleWithDoc",
        (m_scaleWithDoc) ? "1" : "0");
    }
    if (!m_alignWithMargins) {
      writer.setAttribute("alignWithMargins",
        (m_alignWithMargins) ? "1" : "0");
    }

    // Texts go out under the ssml prefix in the order oddHeader, oddFooter, evenHeader,
    // evenFooter, firstHeader, firstFooter. An empty string is still written, since only null is
    // skipped.
    if (m_oddHeader != null) {
      writeText("ssml", writer, "oddHeader", m_oddHeader, true);
    }
    if (m_oddFooter != null) {
      writeText("ssml", writer, "oddFooter", m_oddFooter, true);
    }
    if (m_evenHeader != null) {
      writeText("ssml", writer, "evenHeader", m_evenHeader, true);
    }
    if (m_evenFooter != null) {
      writeText("ssml", writer, "evenFooter", m_evenFooter, true);
    }
    if (m_firstHeader != null) {
      writeText("ssml", writer, "firstHeader", m_firstHeader, true);
    }
    if (m_firstFooter != null) {
      writeText("ssml", writer, "firstFooter", m_firstFooter, true);
    }

    writer.writeEndElement();
  }
}
