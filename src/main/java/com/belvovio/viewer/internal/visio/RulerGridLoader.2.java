/*
 * Fills a RulerGrid from ten named cells. The names are routed to load methods through loadByName
 * and through the handlers registered by name. Each density method applies units to a target's Ufe
 * and then stores the integer "V" attribute. Each of the other methods passes a grid measure to
 * applyMeasure.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.util.lookup.NameIndex;

class RulerGridLoader extends ElementLoader {
    private RulerGrid grid;

    /**
     * A name's position in this list is the case number it reaches in loadByName, so the order of
     * the two must stay in step.
     */
    private static final NameIndex nameIndex = new NameIndex(
            "XRulerDensity",
            "YRulerDensity",
            "XRulerOrigin",
            "YRulerOrigin",
            "XGridDensity",
            "YGridDensity",
            "XGridSpacing",
            "YGridSpacing",
            "XGridOrigin",
            "YGridOrigin"
    );

    public RulerGridLoader(RulerGrid grid, ReadContext context) {
        super(grid.getNode(), context);
        this.grid = grid;
    }

    public void loadByName(String name) {
        // Example: "XGridSpacing" is at position 6, so it calls loadXGridSpacing, which passes
        // grid.getGridStepX() to applyMeasure. A name not in the list falls to the default case
        // and is ignored.
        switch (nameIndex.indexOf(name)) {
            case 0:
                loadXRulerDensity();
                break;
            case 1:
                loadYRulerDensity();
                break;
            case 2:
                loadXRulerOrigin();
                break;
            case 3:
                loadYRulerOrigin();
                break;
            case 4:
                loadXGridDensity();
                break;
            case 5:
                loadYGridDensity();
                break;
            case 6:
                loadXGridSpacing();
                break;
            case 7:
                loadYGridSpacing();
                break;
            case 8:
                loadXGridOrigin();
                break;
            case 9:
                loadYGridOrigin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each cell name gets one handler, built from this loader and a method-name string.
        getHandlers().register("XRulerDensity", new ElementHandler[]{new ElementHandler(this, "LoadXRulerDensity")});
        getHandlers().register("YRulerDensity", new ElementHandler[]{new ElementHandler(this, "LoadYRulerDensity")});
        getHandlers().register("XRulerOrigin", new ElementHandler[]{new ElementHandler(this, "LoadXRulerOrigin")});
        getHandlers().register("YRulerOrigin", new ElementHandler[]{new ElementHandler(this, "LoadYRulerOrigin")});
        getHandlers().register("XGridDensity", new ElementHandler[]{new ElementHandler(this, "LoadXGridDensity")});
        getHandlers().register("YGridDensity", new ElementHandler[]{new ElementHandler(this, "LoadYGridDensity")});
        getHandlers().register("XGridSpacing", new ElementHandler[]{new ElementHandler(this, "LoadXGridSpacing")});
        getHandlers().register("YGridSpacing", new ElementHandler[]{new ElementHandler(this, "LoadYGridSpacing")});
        getHandlers().register("XGridOrigin", new ElementHandler[]{new ElementHandler(this, "LoadXGridOrigin")});
        getHandlers().register("YGridOrigin", new ElementHandler[]{new ElementHandler(this, "LoadYGridOrigin")});
    }

    public void loadXRulerDensity() {
        // The X ruler density writes into grid.getOriginX(). Units go to its Ufe first, then the
        // value is set.
        applyUnits(grid.getOriginX().getUfe());
        // Integer.MIN_VALUE is passed as the default, so it is the value stored when "V" is
        // absent.
        grid.getOriginX().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void loadYRulerDensity() {
        applyUnits(grid.getOriginY().getUfe());
        grid.getOriginY().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void loadXRulerOrigin() {
        // The X ruler origin feeds grid.getSpacingX().
        applyMeasure(grid.getSpacingX());
    }

    public void loadYRulerOrigin() {
        applyMeasure(grid.getSpacingY());
    }

    public void loadXGridDensity() {
        // The X grid density writes into grid.getSnapX(), with the same units-then-value order and
        // the same MIN_VALUE default.
        applyUnits(grid.getSnapX().getUfe());
        grid.getSnapX().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void loadYGridDensity() {
        applyUnits(grid.getSnapY().getUfe());
        grid.getSnapY().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void loadXGridSpacing() {
        // The X grid spacing feeds grid.getGridStepX().
        applyMeasure(grid.getGridStepX());
    }

    public void loadYGridSpacing() {
        applyMeasure(grid.getGridStepY());
    }

    public void loadXGridOrigin() {
        // The X grid origin feeds grid.getScaleX(). The Y methods mirror each of these with the
        // matching Y members.
        applyMeasure(grid.getScaleX());
    }

    public void loadYGridOrigin() {
        applyMeasure(grid.getScaleY());
    }
}
