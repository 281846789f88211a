/*
 * Holds the common slide view properties and an optional extension list for a presentation view.
 * The reader constructor fills whichever of cSldViewPr and extLst appear, and writeTo emits them
 * in that order under the p prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Presentation view properties holding the common slide view properties and an extension list
 *
 */
public class CustomSheetViewProps extends XmlElementBase {
  private PresentationView commonViewProperties;
  private ExtensionList7 extensionList;
  private static final StringIndexMap childNames = new StringIndexMap(new String[]{ "cSldViewPr", "extLst" });

  public CustomSheetViewProps(XmlReader reader) {
    this.parseChildren(
      reader,
      new XmlElementBase.ChildHandler() {
        @Override
        public boolean handleChild(XmlReader child) {
          // A child not named cSldViewPr or extLst returns false and is left to the base class; if
          // cSldViewPr is absent, commonViewProperties stays null.
          switch (CustomSheetViewProps.childNames.indexOf(reader.getLocalName())) {
            case 0:
              commonViewProperties = new PresentationView(reader);
              break;
            case 1:
              extensionList = new ExtensionList7(reader);
              break;
            default:
              return false;
          }
          return true;
        }
      });
  }

  public CustomSheetViewProps() {
    // Supplies the common view properties, which writeTo writes without a null check.
    commonViewProperties = new PresentationView();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
    writer.addRelationship(prefix, elementName, null);
    // Always written, so commonViewProperties must be non-null by the time writeTo runs.
    commonViewProperties.writeTo("p", writer, "cSldViewPr");
    if (extensionList != null) {
      extensionList.writeTo("p", writer, "extLst");
    }
    writer.endElement();
  }

  public final PresentationView getCommonViewProperties() {
    return this.commonViewProperties;
  }
}
