/*
 * Groups three child elements, cNvPr, cNvContentPartPr and nvPr, into CommonProps, CommentLocks
 * and NonVisualPicture objects. The reading constructor walks the children and builds the matching
 * object for each recognised local name. The no-argument constructor creates only the two parts
 * that writeTo writes without a null check. writeTo emits the children in a fixed order under the
 * p14 prefix, whatever prefix is passed for the wrapper element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NvContentPartProperties extends ElementBase
{
    /**
     * commonProps and picture are written without a null check, so they must be set before
     * writeTo; commentLocks may stay null.
     */
    private CommonProps commonProps;
    private CommentLocks commentLocks;
    private NonVisualPicture picture;
    
    /**
     * The index, 0 to 2, selects which child object is built. Names outside this list make the
     * handler return false.
     */
    private static final StringIndexMap CHILD_KEYS = new StringIndexMap(
            "cNvPr", 
            "cNvContentPartPr", 
            "nvPr");

    public NvContentPartProperties(XmlReader reader)
    {
        this.parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child)
            {
                switch (NvContentPartProperties.CHILD_KEYS.indexOf(reader.getLocalName()))
                {
                    case 0:
                        NvContentPartProperties.this.commonProps = new CommonProps(reader);
                        return true;
                    case 1:
                        NvContentPartProperties.this.commentLocks = new CommentLocks(reader);
                        return true;
                    case 2:
                        NvContentPartProperties.this.picture = new NonVisualPicture(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    /**
     * commentLocks is left null, so a default instance writes only cNvPr and nvPr.
     */
    public NvContentPartProperties()
    {
        this.commonProps = new CommonProps();
        this.picture = new NonVisualPicture();
    }

    @Override
    public void writeTo(String nsPrefix, TransitionalUriWriter writer, String tag)
    {
        writer.addRelationship(nsPrefix, tag, null);
        // Children are written in a fixed order: cNvPr, then the optional cNvContentPartPr, then
        // nvPr.
        this.commonProps.writeTo("p14", writer, "cNvPr");
        if (this.commentLocks != null)
            this.commentLocks.writeTo("p14", writer, "cNvContentPartPr");
        this.picture.writeTo("p14", writer, "nvPr");
        writer.endElement();
    }

    /**
     * Setting null removes cNvContentPartPr from the next writeTo output.
     */
    public final void setCommentLocks(CommentLocks value)
    {
        this.commentLocks = value;
    }

    public final CommonProps getCommonProps()
    {
        return this.commonProps;
    }

    public final CommentLocks getCommentLocks()
    {
        return this.commentLocks;
    }

    public final NonVisualPicture getPicture()
    {
        return this.picture;
    }
}
