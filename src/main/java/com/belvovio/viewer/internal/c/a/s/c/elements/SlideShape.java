/*
 * Models a presentation shape element with a useBgFill attribute and nvSpPr, spPr, style, txBody
 * and extLst children, exposed through the overridden accessors of ChartElementBase2. Parsing
 * fills the fields from the reader. writeTo emits them in a fixed order and checks whether the
 * presentation namespace already resolves to the p prefix. nvSpPr and spPr are written without
 * null checks, so the no-argument constructor creates both. style and txBody are created once, on
 * demand, by getMinorGridlines and getMinorTickMarks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SlideShape extends ChartElementBase2
{
    private boolean useBgFill;
    private ShapeNonVisualProps nvSpPr;
    private ShapeProperties2 spPr;
    private ShapeStyle3 style;
    private TextProperties txBody;
    private ExtensionList extLst;
    /**
     * Index 0 is the attribute and indices 1 to 5 are the children, matching the case labels in
     * the two handlers.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
            "useBgFill",
            "nvSpPr",
            "spPr",
            "style",
            "txBody",
            "extLst"
    );

    /**
     * The reader constructor does not create nvSpPr or spPr; both must appear as children before
     * writeTo is called.
     */
    public SlideShape(final XmlReader reader)
    {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(final String name, final String value)
            {
                switch (SlideShape.elementNames.indexOf(name))
                {
                    case 0:
                    {
                        SlideShape.this.useBgFill = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default:
                    {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(final XmlReader child)
            {
                switch (SlideShape.elementNames.indexOf(reader.getLocalName()))
                {
                    case 1:
                    {
                        SlideShape.this.nvSpPr = new ShapeNonVisualProps(reader);
                        return true;
                    }
                    case 2:
                    {
                        SlideShape.this.spPr = new ShapeProperties2(reader);
                        return true;
                    }
                    case 3:
                    {
                        SlideShape.this.style = new ShapeStyle3(reader);
                        return true;
                    }
                    case 4:
                    {
                        SlideShape.this.txBody = new TextProperties(reader);
                        return true;
                    }
                    case 5:
                    {
                        SlideShape.this.extLst = new ExtensionList(reader);
                        return true;
                    }
                    default:
                    {
                        return false;
                    }
                }
            }
        });
    }

    public SlideShape()
    {
        this.initDefaults();
        this.nvSpPr = new ShapeNonVisualProps();
        this.spPr = new ShapeProperties2();
    }

    private void initDefaults()
    {
        this.useBgFill = false;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        // If resolveUri does not give p for the presentation namespace, the namespace is passed to
        // addRelationship along with the element; when p already maps to it, null is passed
        // instead.
        if (!"p".equals(writer.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main")))
        {
            writer.addRelationship(prefix, localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }
        else
        {
            writer.addRelationship(prefix, localName, null);
        }
        // useBgFill defaults to false, so it is written only when true, and then as 1.
        if (this.useBgFill)
        {
            writer.setAttribute("useBgFill", this.useBgFill ? "1" : "0");
        }
        // Child order here is the output order: nvSpPr, spPr, then the optional style, txBody and
        // extLst, all with prefix p.
        this.nvSpPr.writeTo("p", writer, "nvSpPr");
        this.spPr.writeTo("p", writer, "spPr");
        if (this.style != null)
        {
            this.style.writeTo("p", writer, "style");
        }
        if (this.txBody != null)
        {
            this.txBody.writeTo("p", writer, "txBody");
        }
        if (this.extLst != null)
        {
            this.extLst.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Creates style the first time. A second call while style is set throws InvalidStateException,
     * so callers must keep the returned object; a shape parsed with a style child throws on the
     * first call.
     */
    @Override
    public ShapeStyle3 getMinorGridlines()
    {
        if (this.style != null)
        {
            throw new InvalidStateException("Only one <style> element can be added.");
        }
        return this.style = new ShapeStyle3();
    }

    /**
     * Same once-only rule for txBody; a parsed shape that already had a txBody child throws on the
     * first call.
     */
    @Override
    public TextProperties getMinorTickMarks()
    {
        if (this.txBody != null)
        {
            throw new InvalidStateException("Only one <txBody> element can be added.");
        }
        return this.txBody = new TextProperties();
    }

    /**
     * The cast rejects containers that are not ExtensionList with ClassCastException.
     */
    @Override
    public void setExtensionList(final DrawingContainer extensionList)
    {
        this.extLst = (ExtensionList)extensionList;
    }

    /**
     * isEnabled and setEnabled read and write useBgFill.
     */
    @Override
    public boolean isEnabled()
    {
        return this.useBgFill;
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        this.useBgFill = enabled;
    }

    /**
     * Returns the non-visual properties object, typed as ChartSpaceBase.
     */
    @Override
    public ChartSpaceBase getLayout()
    {
        return this.nvSpPr;
    }

    @Override
    public ShapeProperties2 getFormatting()
    {
        return this.spPr;
    }

    @Override
    public ShapeStyle3 getMajorGridlines()
    {
        return this.style;
    }

    @Override
    public TextProperties getMajorTickMarks()
    {
        return this.txBody;
    }

    @Override
    public DrawingContainer getExtensionList()
    {
        return this.extLst;
    }
}
