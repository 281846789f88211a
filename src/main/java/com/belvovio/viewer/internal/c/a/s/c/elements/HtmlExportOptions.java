/*
 * Holds eight attributes of one XML element, read from an XmlReader and written back through a
 * TransitionalUriWriter: css, thicket, longFileNames, vml, allowPng, targetScreenSize, dpi and
 * codePage. The reading constructor applies defaults, routes each attribute by its position in
 * optionNames, then calls parseEmpty. writeTo emits an attribute only when its value differs from
 * the default set in initDefaults, so the defaults and the write checks must change together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HtmlExportOptions extends XmlElementBase
{
    private boolean css;
    private boolean thicket;
    private boolean longFileNames;
    private boolean vml;
    private boolean allowPng;
    private int targetScreenSize;
    private long dpi;
    private long codePage;
    /**
     * Parsed once from "800x600" when the class loads; initDefaults and writeTo both use it, so an
     * input of "800x600" is not written back.
     */
    public static final int defaultScreenSize = ScreenResolution.parseResolution("800x600");
    private static final StringIndexMap optionNames = new StringIndexMap(
    	"css",
    	"thicket",
    	"longFileNames",
    	"vml",
    	"allowPng",
    	"targetScreenSize",
    	"dpi",
    	"codePage"
    );

    public HtmlExportOptions(XmlReader _reader)
    {
        super();
        initDefaults();
        final XmlReader reader = _reader;
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // Case numbers follow optionNames order; unknown names fall through to return
                // false.
                switch (optionNames.indexOf(name))
                {
	                case 0: // UseCss
	                    css = ValueConverter.parseBoolean(value);
	                    return true;
	                case 1: // UseThicket
	                    thicket = ValueConverter.parseBoolean(value);
	                    return true;
	                case 2: // UseLongFileNames
	                    longFileNames = ValueConverter.parseBoolean(value);
	                    return true;
	                case 3: // UseVml
	                    vml = ValueConverter.parseBoolean(value);
	                    return true;
	                case 4: // AllowPng
	                    allowPng = ValueConverter.parseBoolean(value);
	                    return true;
	                case 5: // TargetScreenSize
	                    targetScreenSize = ScreenResolution.parseResolution(value);
	                    return true;
	                case 6: // Dpi
	                    dpi = parseUnsignedLong(value);
	                    return true;
	                case 7: // CodePage
	                    codePage = parseUnsignedLong(value);
	                    return true;
	                default:
	            }
	            return false;
            }
        });
        parseEmpty(reader);
    }

    public HtmlExportOptions()
    {
        super();
        initDefaults();
    }

    private void initDefaults()
    {
        // css, thicket and longFileNames start true, vml and allowPng false, dpi 96, and codePage
        // 4294967295, which writeTo treats as absent.
        css = true;
        thicket = true;
        longFileNames = true;
        vml = false;
        allowPng = false;
        targetScreenSize = defaultScreenSize;
        dpi = 96;
        codePage = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        // Since css defaults to true, this branch runs only when css is false, so it always writes
        // "0"; thicket and longFileNames follow the same pattern.
        if (!css)
        {
            writer.setAttribute("css", css ? "1": "0");
        }
        if (!thicket)
        {
            writer.setAttribute("thicket", thicket ? "1": "0");
        }
        if (!longFileNames)
        {
            writer.setAttribute("longFileNames", longFileNames ? "1": "0");
        }
        // vml and allowPng default to false, so they are written only as "1".
        if (vml)
        {
            writer.setAttribute("vml", vml ? "1": "0");
        }
        if (allowPng)
        {
            writer.setAttribute("allowPng", allowPng ? "1": "0");
        }
        if (targetScreenSize != defaultScreenSize)
        {
            writer.setAttribute("targetScreenSize", ScreenResolution.resolutionName(targetScreenSize));
        }
        // Compares the low 32 bits with 96; for example dpi 120 writes "120" and dpi 96 writes
        // nothing.
        if ((dpi & 0xffffffffL) != 96)
        {
            writer.setAttribute("dpi", ValueConverter.formatUnsigned(dpi));
        }
        // codePage is written only when its low 32 bits differ from the absent marker 4294967295.
        if ((codePage & 0xffffffffL) != 4294967295L)
        {
            writer.setAttribute("codePage", ValueConverter.formatUnsigned(codePage));
        }
        writer.endElement();
    }
}
