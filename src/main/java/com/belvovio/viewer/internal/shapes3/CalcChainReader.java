/*
 * Between beginRead and endRead, builds a ChartSeriesList from the reader whenever the reader
 * stands on a node of type 1 named calcChain, and discards each result.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesList;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;

class CalcChainReader extends ChartNodeBase {
    void readParts(Workbook wb) {
        this.beginRead();

        while(this.getXmlReader().hasNext()) {
            if (this.getXmlReader().getNodeType() == 1 && this.getXmlReader().getName().equals("calcChain")) {
                new ChartSeriesList(this.getXmlReader());
            }
        }

        this.endRead();
    }

    public CalcChainReader(RelationshipOwnerPart wpart, RenderContext2 rc) {
        super(wpart, rc);
    }
}
