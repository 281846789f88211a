/*
 * Holds the settings for drawing CAD content, on top of the page geometry and colors inherited
 * from PageSettingsBase. The constructor fills in the defaults, and most members are plain
 * accessors over those fields. Two groups of members are linked. setNoScale also rewrites the
 * scale type. The layer list can be read or written either as a java.util.List or as the internal
 * ItemList, and both forms go through the same layers field.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ObserverPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.ScaleType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.shx.ShxCodePage;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.List;

public class CadLoadOptions extends PageSettingsBase
{

    private PrintMode printMode;
    private ObserverPoint observerPoint;
    private CadDrawTypeMode drawTypeMode;
    private ScaleType scaleType;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<String> layers;
    private String[] fontNames;
    private String[] styleNames;
    private boolean useLayerColors;
    private boolean noScale;
    private String fontPath;
    private CapOptions fontSettings;
    private float dimensionScale;
    private QualitySettings hatchSettings;
    private boolean useTransparency;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary<String, OutputSink> layerStyles;
    private List<ShxCodePage> codePages;
    private FillMode fillMode;
    /**
     * A public field with no accessor, so callers assign the handler directly. It is null until
     * someone does.
     */
    public CadDrawHandler drawHandler;

    /**
     * Sets the defaults: output as print, draw colors taken from the drawing, shrink-to-fit
     * scaling, an empty layer list, layer colors on, and solid fill. Fields not set here keep Java
     * defaults: null references, false and zero.
     */
    public CadLoadOptions()
    {
        printMode = PrintMode.AsPrint;
        observerPoint = new ObserverPoint();
        drawTypeMode = CadDrawTypeMode.UseDrawColor;
        scaleType = ScaleType.ShrinkToFit;
        layers = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<String>();
        useLayerColors = true;
        noScale = false;
        dimensionScale = 0.9948f;
        hatchSettings = new QualitySettings();
        fillMode = FillMode.Solid;
    }

    public float getDimensionScale()
    {
        return dimensionScale;
    }

    public CapOptions getFontSettings()
    {
        return fontSettings;
    }

    public ObserverPoint getObserverPoint()
    {
        return observerPoint;
    }

    public boolean isUseLayerColors()
    {
        return useLayerColors;
    }

    /**
     * Converts the stored ItemList on each call through ItemList.toJava. Because it goes through
     * getLayerList, it reads the same field that setLayers and setLayerList write.
     */
    public List<String> getLayers()
    {
        return com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList.toJava(getLayerList());
    }

    public com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<String> getLayerList()
    {
        return layers;
    }

    /**
     * Converts the java.util.List with ItemList.fromJava and stores the result through
     * setLayerList. Any previous layer list is replaced, not merged.
     */
    public void setLayers(List<String> value)
    {
        setLayerList(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList.fromJava(value));
    }

    public void setLayerList(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<String> value)
    {
        layers = value;
    }

    public String[] getFontNames()
    {
        return fontNames;
    }

    public void setFontNames(String[] value)
    {
        fontNames = value;
    }

    public CadDrawTypeMode getDrawTypeMode()
    {
        return drawTypeMode;
    }

    public void setDrawTypeMode(CadDrawTypeMode value)
    {
        drawTypeMode = value;
    }

    public ScaleType getScaleType()
    {
        return scaleType;
    }

    public boolean isNoScale()
    {
        return noScale;
    }

    /**
     * Keeps scaleType in step with the flag, and the class has no other way to change scaleType.
     * true gives ScaleType.None. false gives ScaleType.ShrinkToFit, so an earlier scale type is
     * not restored.
     */
    public void setNoScale(boolean value)
    {
        noScale = value;
        if (value)
        {
            scaleType = ScaleType.None;
        }
        else
        {
            scaleType = ScaleType.ShrinkToFit;
        }
    }

    public String getFontPath()
    {
        return fontPath;
    }

    public final QualitySettings getHatchSettings()
    {
        return hatchSettings;
    }

    /**
     * A callback type whose handle method receives an IssueCollection. Instances are stored in the
     * public drawHandler field.
     */
    public abstract static class CadDrawHandler extends com.belvovio.viewer.internal.c.a.cd.runtime.Delegate
    {
        /**
         * 
                 Handles an IssueCollection.

        */

        public abstract void handle(IssueCollection args);
    }

    public final boolean isUseTransparency()
    {
        return useTransparency;
    }

    public final String[] getStyleNames()
    {
        return styleNames;
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary<String, OutputSink> getLayerStyles()
    {
        return layerStyles;
    }

    public final List<ShxCodePage> getCodePages()
    {
        return codePages;
    }

    public final FillMode getFillMode()
    {
        return fillMode;
    }

    public final PrintMode getPrintMode()
    {
        return printMode;
    }
}
