/*
 * Models a link annotation. On load it turns /A into a typed PdfAction and parses /Dest into a
 * destination; on creation on a page it writes /Subtype Link. setAction keeps the field and the /A
 * entry in step. The highlight mode is stored as an /H name and converted to and from an integer
 * through ElementCode. No appearance stream is required.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public final class LinkAnnotation extends AnnotationBase {
    
    private PdfAction action;
    
    public PdfAction getAction() {
        return action;
    }
    
    public void setAction(PdfAction value) {
        action = value;
        // Null clears both the field and /A, so no stale action stays in the dictionary.
        if (value == null) {
            if (getDictionary().containsKey("A")) {
                getDictionary().remove("A");
            }
            
            return;
        }
        
        if (value.getDictionary() == null) {
            getDictionary().put("A", action.getDictionary());
        } else {
            getDictionary().put("A", value.getDictionary());
        }
    }
    
    private Destination3 destination;

    /**
     * Gets the destination of the link annotation.
     * @return The destination of the link annotation.
     */
    public Destination3 getDestination() {
        return destination;
    }
    
    LinkAnnotation(PdfReference objRef, Document2 container) {
        super(objRef, container);
        
        PdfDictionary2 dict = objRef.getDictionary();
        
        //Can be null
        if (dict == null) {
            return;
        }
        
        // Absent keys leave action and destination null.
        if (dict.containsKey("A")) {
            action = PdfAction.create(dict.getOrDefault("A").getDictionary());
        }
        
        if (dict.containsKey("Dest")) {
            destination = DestinationParser.parse(dict.getOrDefault("Dest"));
        }
    }
    
    /**
     * Initializes a new instance of the LinkAnnotation class.
     * @param page The page.
     * @param rect The rect.
     */
    public LinkAnnotation(Page2 page, Rectangle3 rect) {
        super(page, rect);
        getDictionary().put("Subtype", new PdfName("Link"));
        if (action != null) {
            getDictionary().put("A", action.getDictionary());
        }
        // Only a Destination2 is written, as its array form under /Dest.
        if (destination != null && destination instanceof Destination2) {
            getDictionary().put("Dest", TypeHelper.cast(destination, Destination2.class).getArray());
        }
    }

    public int getHighlightMode() {
        // Reads /H as a name and maps it to an integer, the reverse of the ElementCode.toName step
        // in setHighlightMode.
        return ElementCode.fromName(ByteStreamHelper.getName(getDictionary(), "H"));
    }
    
    public void setHighlightMode(int value) {
        getDictionary().set("H", new PdfName(ElementCode.toName(value)));
    }
    
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Link;
    }
    
    
    @Override
    boolean isAppearanceRequired() {
        // Returns false where the choice widget returns true.
        return false;
    }
}
