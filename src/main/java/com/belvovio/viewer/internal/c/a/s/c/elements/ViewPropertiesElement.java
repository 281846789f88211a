/*
 * Holds a view-properties element with a cViewPr child, an optional sldLst and an optional extLst.
 * Reading goes through parseChildren, whose handler builds the matching child for each recognized
 * name and returns false for any other. writeTo emits the children in a fixed order under the p
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class ViewPropertiesElement extends XmlElementBase {
    private PageScaling viewProperties;
    private SlideListElement slideList;
    private ExtensionList7 extensionList;
    private static final StringIndexMap childKeys = new StringIndexMap("cViewPr", "sldLst", "extLst");

    public ViewPropertiesElement(XmlReader reader) {
        super();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Case 0 breaks to the final return true, while cases 1 and 2 return directly, so
                // every recognized name reports true and a repeated child replaces the earlier
                // one.
                switch (ViewPropertiesElement.childKeys.indexOf(reader.getLocalName())) {
                    case 0:
                        ViewPropertiesElement.this.viewProperties = new PageScaling(reader);
                        break;
                    case 1:
                        ViewPropertiesElement.this.slideList = new SlideListElement(reader);
                        return true;
                    case 2:
                        ViewPropertiesElement.this.extensionList = new ExtensionList7(reader);
                        return true;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ViewPropertiesElement() {
        super();
        // viewProperties is created here because writeTo writes it without a null check; the
        // reading constructor sets it only when a cViewPr child is present.
        this.viewProperties = new PageScaling();
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter uriWriter, String name) {
        uriWriter.addRelationship(rootName, name, null);
        // Children go out under the p prefix, whatever rootName the caller passed.
        this.viewProperties.writeTo("p", uriWriter, "cViewPr");
        if (this.slideList != null) {
            this.slideList.writeTo("p", uriWriter, "sldLst");
        }

        if (this.extensionList != null) {
            this.extensionList.writeTo("p", uriWriter, "extLst");
        }

        uriWriter.endElement();
    }

    public final void setSlideList(SlideListElement value) {
        this.slideList = value;
    }

    public final SlideListElement getSlideList() {
        return this.slideList;
    }
}
