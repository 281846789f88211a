package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.text.lookup.NameIndex;

/**
 * Builds a gradient-stop collection from an element's sections. A Row entry selects the stop to
 * edit, creating it if needed. The following color, transparency and position entries are then
 * applied to that current stop. Entries are dispatched by name through GRADIENT_KEYS, and the same
 * names are also registered as handlers that point to methods by name.
 */
class GradientStopsLoader extends ElementLoaderBase
{
    private FillGradientCollection gradientStops;
    private FillGradient currentStop;

    public GradientStopsLoader(NamedNode node, FillGradientCollection gradientStops, ReadContext context)
    {
        super(node, context);
        this.gradientStops = gradientStops;
    }


    @Override
    protected void readSections() throws Exception
    {
        // The holder starts empty and is overwritten by each nextElement call with the next
        // section's name.
        ValueHolder4 q = new ValueHolder4();
        q.setValue("");

        while (attributes.nextElement(q, "Section"))
        {
            // indexOf returns the name's position in GRADIENT_KEYS, so the case numbers must
            // follow that list's order. Unlisted names match no case and are skipped.
            switch (GRADIENT_KEYS.indexOf(q.getValue()))
            {
                case 0:
                    newGradientStop();
                    break;
                case 1:
                    loadGradientStopColor();
                    break;
                case 2:
                    loadGradientStopColorTrans();
                    break;
                case 3:
                    loadGradientStopPosition();
                    break;
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        // Handlers refer to methods by name strings, so renaming a method requires changing these
        // strings too.
        getHandlers().register("Row", new ElementHandler(this, "NewGradientStop"));
        getHandlers().register("GradientStopColor", new ElementHandler(this, "LoadGradientStopColor"));
        getHandlers().register("GradientStopColorTrans", new ElementHandler(this, "LoadGradientStopColorTrans"));
        getHandlers().register("GradientStopPosition", new ElementHandler(this, "LoadGradientStopPosition"));
    }

    public void newGradientStop()
    {
        // A missing IX becomes Integer.MIN_VALUE, which is then used as an ordinary index.
        int index = getAttributes().getInt("IX", Integer.MIN_VALUE);

        // A repeated IX reuses the existing stop, so later cells update it instead of creating a
        // duplicate.
        if (gradientStops.isExist(index))
        {
            currentStop = gradientStops.getGradient(index);
        }
        else
        {
            currentStop = new FillGradient(getSource());
            currentStop.setIndex(index);
            gradientStops.addGradient(currentStop);
        }
    }

    public void loadGradientStopColor()
    {
        // Depends on an earlier Row entry having set currentStop, which is null until
        // newGradientStop runs.
        applyValue(currentStop.getColor());
    }

    public void loadGradientStopColorTrans()
    {
        // Applies the cell as a measure to the current stop's end value.
        applyMeasure(currentStop.getEnd());
    }

    public void loadGradientStopPosition()
    {
        // Applies the cell as a measure to the current stop's start value.
        applyMeasure(currentStop.getStart());
    }

    /**
     * Positions here are the case numbers used in readSections.
     */
    private static final NameIndex GRADIENT_KEYS = new NameIndex("Row", "GradientStopColor",
            "GradientStopColorTrans", "GradientStopPosition");
}
