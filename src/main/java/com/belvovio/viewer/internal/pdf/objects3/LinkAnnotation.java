/*
 * Writes a link annotation dictionary with its rectangle, optional flags and optional border
 * style. The target is either a destination resolved by name or a URI action. Through the
 * two-argument write, the named destination is first looked up in the supplied map and then
 * written. The one-argument write uses whatever destination is already set, and before any lookup
 * that is none.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.RectangleF2;

import java.util.Map;

public class LinkAnnotation extends PdfObject implements ContentWriter2 {
    private final RectangleF2 rect;
    private final boolean isNamedDestination;
    private final String destinationName;
    /**
     * Stays null until resolveDestination finds a match, and is never set for URI links.
     */
    private Destination destination;

    public LinkAnnotation(RenderContext2 renderContext, RectangleF2 rect, String destinationName, boolean isNamedDestination){
        super(renderContext);
        this.rect = rect;
        this.destinationName = destinationName;
        this.isNamedDestination = isNamedDestination;
    }

    @Override
    public void write(PdfWriter writer) throws Exception {
        writer.beginObject(getObjectId());
        writer.registerObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Link");

        if (renderContext.isReadOnly()) {
            // Print, NoZoom and NoRotate annotation flags
            writer.writeIntEntry("/F", 28);
        }

        writer.writeRectangleEntry("/Rect", rect);

        if (!renderContext.getDocument().isLinkBorderVisible()) {
            // A border style with width 0 suppresses the visible border when the document does not
            // show link borders.
            writer.writeEntry("/BS", "<</Type/Border/S/S/W 0>>");
        }

        if (isNamedDestination) {
            // When no destination was found, /Dest is left out and the annotation has no target.
            if (destination != null) {
                writer.writeKey("/Dest");
                destination.write(writer);
            }
        } else {
            // A link that is not a named destination is written as a URI action that uses the
            // stored name as the URI.
            writer.writeKey("/A");
            writer.beginDictionary();
            writer.writeEntry("/Type", "/Action");
            writer.writeEntry("/S", "/URI");
            writer.writeStringEntry("/URI", destinationName, true);
            writer.endDictionary();
        }
        writer.endDictionary();
        writer.endObject();
    }

    public Destination getDestination(){
        return destination;
    }

    @Override
    public void write(PdfWriter writer, Map map) throws Exception {
        resolveDestination(map);
        write(writer);
    }

    public String getDestinationName(){
        return this.destinationName;
    }

    /**
     * The name is looked up as given and then with '#' in front; for example, "intro" is tried as
     * "intro" and then "#intro". Nothing happens for URI links.
     */
    private void resolveDestination(Map map){
        if(isNamedDestination){
            destination = (Destination)map.get(destinationName);
            if(null == destination){
                destination = (Destination)map.get('#' + destinationName);
            }
        }
    }
}
