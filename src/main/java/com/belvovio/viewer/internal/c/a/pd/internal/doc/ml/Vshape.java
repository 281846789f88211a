/*
 * Models a picture shape for Word XML output. The id and style set through the setters are emitted
 * by getAttributes together with a fixed type value. getElements wraps the attached VimageData as
 * the shape's only child, so the image's own attributes end up inside the shape.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class Vshape implements IXmlWordProperties {

    private VimageData imageData;

    public VimageData getImageData() {
        return imageData;
    }

    public void setImageData(VimageData value) {
        this.imageData = value;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    private String style;

    public String getStyle() {
        return style;
    }

    public void setStyle(String value) {
        this.style = value;
    }

    private String coordsize;

    public String getCoordsize() {
        return coordsize;
    }

    public void setCoordsize(String value) {
        this.coordsize = value;
    }

    private String filled;

    public String getFilled() {
        return filled;
    }

    public void setFilled(String value) {
        this.filled = value;
    }

    private String stroked;

    public String getStroked() {
        return stroked;
    }

    public void setStroked(String value) {
        this.stroked = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        ElementList attributaList = new ElementList();
        // Attributes are added in a fixed order (id, style, then type), and null values are passed
        // on as they are. The type value never changes with the shape's fields.
        attributaList.addItem(new XmlWordAttribute("", "id", id, ""));
        attributaList.addItem(new XmlWordAttribute("", "style", style, ""));
        attributaList.addItem(new XmlWordAttribute("", "type", "#_x0000_t75", ""));
        return (XmlWordAttribute[]) ArrayUtil
                .toArray(attributaList.toArray(TypeHelper.typeOf(XmlWordAttribute.class)));
    }

    @Override
    public XmlWordElement[] getElements() {
        // Exactly one element is returned even when imageData is null. Its last argument is the
        // same URI as OpenXmlNamespaces.V.
        return new XmlWordElement [] { new XmlWordElement("v", "imagedata", imageData, "urn:schemas-microsoft-com:vml") };
    }
}
