/*
 * Models a slide-master element with common slide data, a color map, an optional header/footer and
 * an optional extension list. The reading constructor fills whichever children appear, matched by
 * local name. The no-arg constructor creates only the common slide data and the color map, which
 * writeTo writes without null checks; the header/footer and extensions are written only when set.
 * writeTo also declares a fixed set of namespace prefixes on the element, each one only if the
 * writer cannot already resolve that namespace.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.platform.arrays2.xml3.ElementReader;

public class MasterSlide extends XmlElementBase
{
    private CommonSlideData commonSlideData;
    private ColorScheme2 colorMap;
    private SlideHeaderFooter headerFooter;
    private ExtensionList extensions;

    /**
     * Indices match the switch cases: "cSld" is 0, "clrMap" 1, "hf" 2 and "extLst" 3.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
        "cSld",
        "clrMap",
        "hf",
        "extLst");

    public MasterSlide(final ElementReader reader)
    {
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(final ElementReader child)
            {
                // Unknown local names return false, so parseChildren sees them as unhandled; a
                // repeated name overwrites the earlier child.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        commonSlideData = new CommonSlideData(reader);
                        break;
                    case 1:
                        colorMap = new ColorScheme2(reader);
                        break;
                    case 2:
                        headerFooter = new SlideHeaderFooter(reader);
                        break;
                    case 3:
                        extensions = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public MasterSlide()
    {
        commonSlideData = new CommonSlideData();
        colorMap = new ColorScheme2();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        // The element is always opened with the "p" prefix bound to the PresentationML main
        // namespace, whatever prefix the caller passes.
        writer.addRelationship("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");

        // Each namespace check below treats null from resolveUri as not yet declared and only then
        // writes an xmlns declaration. Output that already declares a namespace, for example the
        // DrawingML one, therefore does not get it again.
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
        {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
        {
            writer.writeRelationship("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
        {
            writer.writeRelationship("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
        {
            writer.writeRelationship("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }

        if (writer.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null)
        {
            writer.writeRelationship("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/markup-compatibility/2006") == null)
        {
            writer.writeRelationship("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }

        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2010/main") == null)
        {
            writer.writeRelationship("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }

        // Written in the fixed order cSld, clrMap, hf, extLst. These first two have no null check,
        // so both must be set before writeTo; the no-arg constructor does this.
        commonSlideData.writeTo("p", writer, "cSld");
        colorMap.writeTo("p", writer, "clrMap");

        if (headerFooter != null)
        {
            headerFooter.writeTo("p", writer, "hf");
        }

        if (extensions != null)
        {
            extensions.writeTo("p", writer, "extLst");
        }

        writer.endElement();
    }

    public final void setHeaderFooter(final SlideHeaderFooter value)
    {
        headerFooter = value;
    }

    public final void setExtensions(final DrawingContainer value)
    {
        // The value must be an ExtensionList or null, because the cast rejects any other
        // DrawingContainer type with ClassCastException.
        extensions = (ExtensionList)value;
    }

    public final CommonSlideData getCommonSlideData()
    {
        return commonSlideData;
    }

    public final ColorScheme2 getColorMap()
    {
        return colorMap;
    }

    public final SlideHeaderFooter getHeaderFooter()
    {
        return headerFooter;
    }

    public final DrawingContainer getExtensions()
    {
        return extensions;
    }
}
