/*
 * Models a hyperlink for Word XML output. The anchor and the history flag become its attributes,
 * and each Wr run in the runs list becomes a child element named r, in list order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.EnumBase;
import java.util.ArrayList;
import java.util.List;

class WHyperlink implements IXmlWordProperties {
    /**
     * Starts as an empty list, so getElements yields no children until runs are added. The field
     * is package-private, so same-package code can reach it without the accessors.
     */
    List<Wr> runs = new ArrayList<Wr>();

    public List<Wr> getRuns() {
        return runs;
    }

    /**
     * Stores the given list itself, so later changes to that list show up in the output. A null
     * list would make getElements throw when its loop iterates.
     */
    public void setRuns(List<Wr> value) {
        this.runs = value;
    }

    private String anchor = "testAnchor";

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String value) {
        this.anchor = value;
    }

    private WWHyperlinkHistoryType history;

    public WWHyperlinkHistoryType getHistory() {
        return history;
    }

    public void setHistory(WWHyperlinkHistoryType value) {
        this.history = value;
    }

    /**
     * A two-member history flag with ordinals 0 and 1, registered with EnumBase once its constants
     * are built.
     */
    public static final class WWHyperlinkHistoryType extends EnumBase<WWHyperlinkHistoryType> {

        public WWHyperlinkHistoryType() {}

        public WWHyperlinkHistoryType(int ordinalValue) {
            super(ordinalValue);
        }

        public static final int _NonViewedlink = 0;
        public static final WWHyperlinkHistoryType NonViewedlink = new WWHyperlinkHistoryType(_NonViewedlink);
        public static final int _Viewedlink = 1;
        public static final WWHyperlinkHistoryType Viewedlink = new WWHyperlinkHistoryType(_Viewedlink);

        static {
            register(WWHyperlinkHistoryType.class);
        }
    }

    ;

    public XmlWordAttribute[] getAttributes() {
        List<XmlWordAttribute> list = new ArrayList<XmlWordAttribute>();

        list.add(new XmlWordAttribute("anchor", this.anchor));
        list.add(new XmlWordAttribute("history", XmlWordAttribute.enumToString(this.history)));

        return list.toArray(new XmlWordAttribute[0]);
    }

    public XmlWordElement[] getElements() {
        List<XmlWordElement> list = new ArrayList<XmlWordElement>();

        for (Wr run : runs) {
            list.add(new XmlWordElement("r", run));
        }

        return list.toArray(new XmlWordElement[0]);
    }
}
