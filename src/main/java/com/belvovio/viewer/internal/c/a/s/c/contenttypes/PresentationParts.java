/*
 * Sorts the parts of a presentation package into single-part slots and typed lists, and can
 * serialize the package to bytes. Parts arrive through onPartAdded, either one at a time or in
 * bulk through loadParts. Each part whose content type object is a PresentationPartBase is routed
 * by the position of its content-type string in supportedContentTypes. Both constructors and
 * onPartAdded create any of the five lists that are still missing, so the lists exist whichever of
 * these runs first. toByteArray writes the package through writeParts into a deflate stream and
 * returns the buffered result.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.compression.DeflateStream;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;

import java.util.Iterator;

public class PresentationParts extends OpcPackage
{

    /**
     * Each single-part slot holds the last part that onPartAdded routed to it, or null if none has
     * been routed.
     */
    private RelationshipOwnerPart presentationPart;
    private RelationshipOwnerPart handoutMasterPart;
    private RelationshipOwnerPart notesMasterPart;
    private RelationshipOwnerPart presPropsPart;
    private RelationshipOwnerPart viewPropsPart;
    /**
    * Get the chart parts.
    */
    private ItemList<RelationshipOwnerPart> chartParts;
    /**
    * Get the slides parts.
    */
    private ItemList<RelationshipOwnerPart> slideParts;
    /**
    * Get the slideLayout parts.
    */
    private ItemList<RelationshipOwnerPart> slideLayoutParts;
    /**
    * Get the theme parts.
    */
    private ItemList<RelationshipOwnerPart> themeParts;
    /**
    * Get the diagram parts.
    */
    private ItemList<RelationshipOwnerPart> diagramParts;
    /**
     * The position of each string is the index that onPartAdded switches on. Reordering, inserting
     * or removing an entry changes where every later type is routed.
     */
    private static final StringIndexMap supportedContentTypes = new StringIndexMap(
        "application/vnd.ms-office.DrsDownRev+xml",
        "application/vnd.ms-office.DrsShape+xml",
        "application/vnd.ms-office.DrsConnector+xml",
        "application/vnd.ms-office.DrsE2oDoc+xml",
        "application/vnd.ms-office.DrsPicture+xml",
        "application/vnd.ms-office.DrsInk+xml",
        "application/vnd.openxmlformats-officedocument.drawingml.chart+xml",
        "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml",
        "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml",
        "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml",
        "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml",
        "application/vnd.ms-office.drawingml.diagramDrawing+xml",
        "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml",
        "application/vnd.openxmlformats-officedocument.theme+xml",
        "application/vnd.openxmlformats-officedocument.themeOverride+xml",
        "application/vnd.openxmlformats-officedocument.themeManager+xml",
        "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml",
        "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml",
        "application/vnd.openxmlformats-officedocument.presentationml.timingInfo+xml",
        "application/inkml+xml");

    /**
     * Reads the package from the stream through attachPart, then creates any of the five lists
     * that are still missing.
     */
    public PresentationParts(AsyncStream stream, AbstractHandler tracker)
    {
        attachPart(stream, tracker);

        // A null check is used instead of a plain assignment so that a list onPartAdded may
        // already have created and filled is kept.
        if (chartParts == null)
        {
            chartParts = new ItemList<RelationshipOwnerPart>();
        }

        if (themeParts == null)
        {
            themeParts = new ItemList<RelationshipOwnerPart>();
        }

        if (diagramParts == null)
        {
            diagramParts = new ItemList<RelationshipOwnerPart>();
        }

        if (slideParts == null)
        {
            slideParts = new ItemList<RelationshipOwnerPart>();
        }

        if (slideLayoutParts == null)
        {
            slideLayoutParts = new ItemList<RelationshipOwnerPart>();
        }
    }

    /**
     * Starts a new package through initializeRootPart instead of reading a stream, then runs the
     * same list set-up.
     */
    public PresentationParts()
    {
        initializeRootPart();
        if (chartParts == null)
        {
            chartParts = new ItemList<RelationshipOwnerPart>();
        }

        if (themeParts == null)
        {
            themeParts = new ItemList<RelationshipOwnerPart>();
        }

        if (diagramParts == null)
        {
            diagramParts = new ItemList<RelationshipOwnerPart>();
        }
        if (slideParts == null)
        {
            slideParts = new ItemList<RelationshipOwnerPart>();
        }
        if (slideLayoutParts == null)
        {
            slideLayoutParts = new ItemList<RelationshipOwnerPart>();
        }
    }

    /**
     * Returns the stored part, or null if no part was routed to this slot.
     */
    public final RelationshipOwnerPart getPresentationPart()
    {
        return presentationPart;
    }

    /**
     * Returns the live list rather than a copy, so items a caller adds or removes change this
     * object's contents.
     */
    public final ItemList<RelationshipOwnerPart> getChartParts()
    {
        return chartParts;
    }

    public final RelationshipOwnerPart getHandoutMasterPart()
    {
        return handoutMasterPart;
    }

    public final RelationshipOwnerPart getNotesMasterPart()
    {
        return notesMasterPart;
    }

    public final RelationshipOwnerPart getPresPropsPart()
    {
        return presPropsPart;
    }

    public final ItemList<RelationshipOwnerPart> getThemeParts()
    {
        return themeParts;
    }

    public final ItemList<RelationshipOwnerPart> getDiagramParts()
    {
        return diagramParts;
    }

    public final RelationshipOwnerPart getViewPropsPart()
    {
        return viewPropsPart;
    }

    @Override
    public void loadParts(IList2<RelationshipOwnerPart> parts)
    {
        // Passes each part to onPartAdded in enumeration order. An unsupported part stops the loop
        // with NotSupportedException2, and the finally block still disposes the enumerator when it
        // is Disposable.
        Iterator enu = parts.getEnumerator();
        try
        {
            while (enu.hasNext())
            {
                RelationshipOwnerPart part = (RelationshipOwnerPart) enu.next();
                onPartAdded(part);
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(enu, Disposable.class))
            {
                (((Disposable) enu)).dispose();
            }
        }
    }

    @Override
    public void onPartAdded(RelationshipOwnerPart part)
    {
        // The lists are also created here, so a call that arrives before a constructor's own
        // checks still has lists to add to.
        if (chartParts == null)
        {
            chartParts = new ItemList<RelationshipOwnerPart>();
        }

        if (themeParts == null)
        {
            themeParts = new ItemList<RelationshipOwnerPart>();
        }

        if (diagramParts == null)
        {
            diagramParts = new ItemList<RelationshipOwnerPart>();
        }
        if (slideParts == null)
        {
            slideParts = new ItemList<RelationshipOwnerPart>();
        }
        if (slideLayoutParts == null)
        {
            slideLayoutParts = new ItemList<RelationshipOwnerPart>();
        }
        // Only parts whose content type object is a PresentationPartBase are routed. A part with
        // some other non-null content type is left unchanged.
        if (TypeUtil.isInstance(part.getContentType(), PresentationPartBase.class))
        {
            // The position of the content-type string in supportedContentTypes picks the target.
            // For example, a string at index 6 appends the part to slideParts, and one at index 13
            // or 14 appends it to themeParts.
            switch (supportedContentTypes.indexOf(part.getContentType().getContentType()))
            {
                case 0:
                    // Single slots are overwritten, so when two parts land on the same one of
                    // these indexes, the later part is kept.
                    presentationPart = part;
                    break;
                case 16:
                    presPropsPart = part;
                    break;
                case 18:
                    viewPropsPart = part;
                    break;
                case 12:
                    handoutMasterPart = part;
                    break;
                case 15:
                    notesMasterPart = part;
                    break;
                case 6:
                    slideParts.addItem(part);
                    break;
                case 17:
                    diagramParts.addItem(part);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    chartParts.addItem(part);
                    break;
                case 13:
                    themeParts.addItem(part);
                    break;
                case 14:
                    themeParts.addItem(part);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    // Five consecutive indexes, 7 through 11, all feed the same list.
                    slideLayoutParts.addItem(part);
                    break;
                case 19:
                    // InkML parts are accepted without being tracked
                    break;
                default:
                    // Reached for any index without a case above. All twenty positions of
                    // supportedContentTypes, 0 through 19, have cases.
                    throw new NotSupportedException2(StringUtil.concat("We haven't processing for the part entry with type = ", part.getContentType().toString()));
            }
        }
        else if (part.getContentType() == null)
        {
            // A part with no content type object is given an UnknownPart, so later code finds a
            // non-null type.
            part.setContentType(new UnknownPart());
        }
    }

    public final byte[] toByteArray()
    {
        // writeParts must fill the deflater before writeTo copies its content into the in-memory
        // buffer. The buffer's array is then returned as the package bytes.
        DeflateStream deflater = new DeflateStream();
        writeParts(deflater);
        BufferStream output = new BufferStream();
        deflater.writeTo(output);
        return output.toArray();
    }

}
