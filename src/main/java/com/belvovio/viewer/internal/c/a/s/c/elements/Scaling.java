/*
 * Models a chart axis scaling element with up to five optional children: logBase, orientation,
 * max, min and an extension list. The reading constructor fills them by matching each child's
 * local name against scalingAttributes. The create methods build each child once for programmatic
 * use and throw if it already exists. writeTo emits whichever children are set, always in that
 * fixed order under the "c" prefix, whatever order they were read in.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Scaling extends XmlElementBase {
    private DoubleValueElement logBase;
    private MinMaxValue orientation;
    private DoubleValueElement2 max;
    private DoubleValueElement2 min;
    private ExtensionList4 extLst;
    /**
     * The constructor's case labels are positions in this list, 0 for logBase through 4 for
     * extLst; reordering the list changes which child type each name builds.
     */
    private static final StringIndexMap scalingAttributes;
    
    public Scaling(final XmlReader xmlReader) {
        // A child name that appears twice is parsed twice, and the later object replaces the
        // earlier one; the create methods instead refuse a second child.
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader reader) {
                switch (Scaling.scalingAttributes.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        Scaling.this.logBase = new DoubleValueElement(xmlReader);
                        break;
                    case 1:
                        Scaling.this.orientation = new MinMaxValue(xmlReader);
                        break;
                    case 2:
                        Scaling.this.max = new DoubleValueElement2(xmlReader);
                        break;
                    case 3:
                        Scaling.this.min = new DoubleValueElement2(xmlReader);
                        break;
                    case 4:
                        Scaling.this.extLst = new ExtensionList4(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    /**
     * Leaves every child null, so writeTo emits just the empty element until children are created
     * or set.
     */
    public Scaling() {
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // All children are written between this call and writeEndElement; a null child is simply
        // left out of the output.
        transitionalUriWriter.addRelationship(s, s2, null);
        if (this.logBase != null) {
            this.logBase.writeTo("c", transitionalUriWriter, "logBase");
        }
        if (this.orientation != null) {
            this.orientation.writeTo("c", transitionalUriWriter, "orientation");
        }
        if (this.max != null) {
            this.max.writeTo("c", transitionalUriWriter, "max");
        }
        if (this.min != null) {
            this.min.writeTo("c", transitionalUriWriter, "min");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("c", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }
    
    public final DoubleValueElement createLogBase() {
        // The null check makes each create method one-shot: a second call throws instead of
        // replacing the child already built.
        if (this.logBase != null) {
            throw new InvalidStateException("Only one <logBase> element can be added.");
        }
        return this.logBase = new DoubleValueElement();
    }
    
    public final MinMaxValue createOrientation() {
        if (this.orientation != null) {
            throw new InvalidStateException("Only one <orientation> element can be added.");
        }
        return this.orientation = new MinMaxValue();
    }
    
    public final DoubleValueElement2 createMax() {
        if (this.max != null) {
            throw new InvalidStateException("Only one <max> element can be added.");
        }
        return this.max = new DoubleValueElement2();
    }
    
    public final DoubleValueElement2 createMin() {
        if (this.min != null) {
            throw new InvalidStateException("Only one <min> element can be added.");
        }
        return this.min = new DoubleValueElement2();
    }
    
    /**
     * The cast throws ClassCastException for any DrawingContainer that is not an ExtensionList4;
     * passing null clears the extension list.
     */
    public final void setExtLst(final DrawingContainer drawingContainer) {
        this.extLst = (ExtensionList4)drawingContainer;
    }
    
    public final DoubleValueElement getLogBase() {
        return this.logBase;
    }
    
    public final MinMaxValue getOrientation() {
        return this.orientation;
    }
    
    public final DoubleValueElement2 getMax() {
        return this.max;
    }
    
    public final DoubleValueElement2 getMin() {
        return this.min;
    }
    
    public final DrawingContainer getExtLst() {
        return this.extLst;
    }
    
    static {
        scalingAttributes = new StringIndexMap("logBase", "orientation", "max", "min", "extLst");
    }
}
