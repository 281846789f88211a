/*
 * Represents an explicit destination as a PDF array: element 0 is a page reference, element 1 a
 * fit-type name, and the remaining elements are numbers whose count and order depend on the fit
 * type. One constructor parses an existing array into typed fields. The other takes typed values
 * and calls rebuild to append them in array order. The type code is converted to and from the name
 * through ByteStringConverter. Parsing and rebuild use the same switch over the DestinationType
 * codes, so both switches must be changed together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.destinations;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.logging.Logger;

abstract class DestinationArray extends PdfArrayWrapper implements Destination {
    private static final Logger logger = Diagnostics.createLogger(DestinationArray.class.getName());
    private PageReference page;
    private PdfName2 fitName;
    /**
     * Left, top, bottom, right and zoom stay null for fit types that do not use them; for FIT and
     * FIT_B all five stay null.
     */
    private PdfNumber left;
    private PdfNumber top;
    private PdfNumber bottom;
    private PdfNumber right;
    private PdfNumber zoom;
    /**
     * One of the DestinationType codes. The parsing constructor derives it from the name; the
     * other constructor receives it directly.
     */
    private int destinationType;

    protected DestinationArray(PdfArray array) {
        super(array);
        // Element 0 must give a reference, and it is checked before the name at element 1 is read.
        PdfReference pageRef = this.get(0).asReference();
        if (pageRef == null) {
            throw new ArgumentException3("Invalid format of destination");
        }
        this.page = PdfObjectFactory.createPageReference(pageRef);
        this.fitName = this.get(1).asName();
        if (this.fitName == null) {
            throw new ArgumentException3("Invalid format of destination");
        }
        // The name's value is mapped to a type code, and a code outside the listed cases ends in
        // ArgumentOutOfRangeException2.
        this.destinationType = ByteStringConverter.toDestinationType(this.getFitName().getValue());
        switch (this.destinationType) {
            case DestinationType.XYZ:
                // XYZ reads indexes 2 to 4 as left, top and zoom. For example, with 10, 700 and 0
                // after the name, left is 10, top is 700 and zoom is 0.
                this.left = this.get(2).asNumber();
                this.top = this.get(3).asNumber();
                this.zoom = this.get(4).asNumber();
                break;
            case DestinationType.FIT:
            case DestinationType.FIT_B:
                break;
            case DestinationType.FIT_H:
                this.top = this.get(2).asNumber();
                break;
            case DestinationType.FIT_V:
                this.left = this.get(2).asNumber();
                break;
            case DestinationType.FIT_R:
                this.left = this.get(2).asNumber();
                this.bottom = this.get(3).asNumber();
                this.right = this.get(4).asNumber();
                this.top = this.get(3).asNumber();
                break;
            case DestinationType.FIT_B_H:
                this.top = this.get(2).asNumber();
                break;
            case DestinationType.FIT_B_V:
                this.left = this.get(2).asNumber();
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    protected DestinationArray(PageReference page, int destinationType, PdfNumber left, PdfNumber top,
                               PdfNumber right, PdfNumber bottom, PdfNumber zoom) {
        super(page);
        this.destinationType = destinationType;
        this.page = page;
        // The fit name is produced from the type code rather than passed in.
        this.fitName = PdfObjectFactory.createName2(ByteStringConverter.toDestinationName(destinationType));
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.zoom = zoom;
        // rebuild appends the page, the name and the numbers the type uses, so this constructor
        // fills the array from the fields.
        this.rebuild();
    }

    /**
     * Appends after whatever the array already holds and does not clear it first, so calling it on
     * a filled array adds the elements a second time.
     */
    protected void rebuild() {
        this.add((PdfObject) this.page);
        this.add(this.fitName);
        switch (this.destinationType) {
            case DestinationType.XYZ:
                this.addAll(this.left, this.top, this.zoom);
                break;
            case DestinationType.FIT:
            case DestinationType.FIT_B:
                break;
            case DestinationType.FIT_H:
                this.add(this.top);
                break;
            case DestinationType.FIT_V:
                this.add(this.left);
                break;
            case DestinationType.FIT_R:
                // FIT_R writes four numbers in the order left, bottom, right, top.
                this.addAll(this.left, this.bottom, this.right, this.top);
                break;
            case DestinationType.FIT_B_H:
                this.add(this.top);
                break;
            case DestinationType.FIT_B_V:
                this.add(this.left);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public PageReference getPage() {
        return this.page;
    }

    protected PdfName2 getFitName() {
        return this.fitName;
    }

    @Override
    public int getDestinationType() {
        return this.destinationType;
    }

    protected PdfNumber getLeft() {
        return this.left;
    }

    protected PdfNumber getTop() {
        return this.top;
    }

    protected PdfNumber getRight() {
        return this.right;
    }

    protected PdfNumber getBottom() {
        return this.bottom;
    }

    protected PdfNumber getZoom() {
        return this.zoom;
    }
}
