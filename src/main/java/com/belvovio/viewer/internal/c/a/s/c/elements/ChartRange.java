package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Specifies a segment that has been isolated from a media clip.
/// </summary>
public class ChartRange extends XmlElementBase {
    ///<summary>Specifies the start time within the media clip for the start of the segment of the media clip.</summary>
    private MediaTiming start;
    ///<summary>Specifies the end time within the media clip for the end of the segment of the media clip.</summary>
    private MediaTiming end;
    ///<summary>Specifies the nested extension list for this element.</summary>
    private ExtensionList6 extList;
    /**
     * The index is the case number: st is 0, end is 1 and extLst is 2.
     */
    private static final StringIndexMap childNames = new StringIndexMap("st", "end", "extLst");

    /**
     * Children that do not appear in the input leave their fields null. Names not in the map are
     * left to parseChildren.
     */
    public ChartRange(final XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ChartRange.childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        start = new MediaTiming(reader);
                        break;
                    case 1:
                        end = new MediaTiming(reader);
                        break;
                    case 2:
                        extList = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /// <summary>
    /// Initializes a new instance of a <see cref="ChartRange"/> class. Specifies
    /// a segment that has been isolated from a media clip.
    /// </summary>
    public ChartRange() {
        // Both timings are created because writeTo writes st and end without a null check. Only
        // extLst is optional.
        start = new MediaTiming();
        end = new MediaTiming();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // start is written before end, and both use the "a" prefix.
        this.start.writeTo("a", writer, "st");
        this.end.writeTo("a", writer, "end");

        if (extList != null) {
            extList.writeTo("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Specifies the start time within the media clip for the start of the 
    /// segment of the media clip.
    /// </summary>
    public final MediaTiming getStart() {
        return start;
    }

    /// <summary>
    /// Specifies the end time within the media clip for the end of the segment 
    /// of the media clip.
    /// </summary>
    public final MediaTiming getEnd() {
        return end;
    }

}
