/*
 * Reads and writes the ten ruler and grid cells of a RulerGrid, plus its Del attribute. initialize
 * registers a load and save handler name pair for each cell. afterRead maps each child name of the
 * RulerGrid element through rulerGridKeys to a load method, and afterWrite calls all ten save
 * methods in a fixed order. The four density cells go through loadUfe and readValue into a holder
 * and are written with saveValue. The other six go to writeShapeSheet and are written with
 * saveCell.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.compiler.support.NameIndex;

/**
 * Handles loading and serializing of ruler / grid settings in a diagram.
 */

class RulerGridSection extends StyleValueSerializer {
  /**
   * Serves as the target of every load and the source of every save; its node is also passed to
   * the base constructor.
   */
  private RulerGrid settings;

  public RulerGridSection(RulerGrid settings, WriteContext context) throws Exception {
    super(settings.getNode(), context);
    this.settings = settings;
  }

  @Override
  protected void initialize() throws Exception {
    // Each entry pairs a load handler name with a save handler name for one cell.
    getAttributes().add("XRulerDensity", new ElementHandler[]{
        new ElementHandler(this, "LoadXRulerDensity"),
        new ElementHandler(this, "SaveXRulerDensity")
    });
    getAttributes().add("YRulerDensity", new ElementHandler[]{
        new ElementHandler(this, "LoadYRulerDensity"),
        new ElementHandler(this, "SaveYRulerDensity")
    });
    getAttributes().add("XRulerOrigin", new ElementHandler[]{
        new ElementHandler(this, "LoadXRulerOrigin"),
        new ElementHandler(this, "SaveXRulerOrigin")
    });
    getAttributes().add("YRulerOrigin", new ElementHandler[]{
        new ElementHandler(this, "LoadYRulerOrigin"),
        new ElementHandler(this, "SaveYRulerOrigin")
    });
    getAttributes().add("XGridDensity", new ElementHandler[]{
        new ElementHandler(this, "LoadXGridDensity"),
        new ElementHandler(this, "SaveXGridDensity")
    });
    getAttributes().add("YGridDensity", new ElementHandler[]{
        new ElementHandler(this, "LoadYGridDensity"),
        new ElementHandler(this, "SaveYGridDensity")
    });
    getAttributes().add("XGridSpacing", new ElementHandler[]{
        new ElementHandler(this, "LoadXGridSpacing"),
        new ElementHandler(this, "SaveXGridSpacing")
    });
    getAttributes().add("YGridSpacing", new ElementHandler[]{
        new ElementHandler(this, "LoadYGridSpacing"),
        new ElementHandler(this, "SaveYGridSpacing")
    });
    getAttributes().add("XGridOrigin", new ElementHandler[]{
        new ElementHandler(this, "LoadXGridOrigin"),
        new ElementHandler(this, "SaveXGridOrigin")
    });
    getAttributes().add("YGridOrigin", new ElementHandler[]{
        new ElementHandler(this, "LoadYGridOrigin"),
        new ElementHandler(this, "SaveYGridOrigin")
    });
  }

  /**
   * Array order fixes the indices matched by the switch in afterRead; inserting or reordering a
   * name shifts every case after it.
   */
  private static final NameIndex rulerGridKeys =
      new NameIndex(new String[]{
          "XRulerDensity",
          "YRulerDensity",
          "XRulerOrigin",
          "YRulerOrigin",
          "XGridDensity",
          "YGridDensity",
          "XGridSpacing",
          "YGridSpacing",
          "XGridOrigin",
          "YGridOrigin",
      });

  /**
   * Read the ruler grid cells.
   */
  @Override
  protected void afterRead() throws Exception {
    ValueHolder4 q = new ValueHolder4();
    // The loop reads children of the RulerGrid element one at a time; a name that matches no case
    // label is skipped.
    while (getElement().nextChild(q, "RulerGrid")) {
      switch (rulerGridKeys.indexOf(q.getValue())) {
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
      }
    }
  }

  /**
   * Write the ruler grid cells.
   */
  @Override
  protected void afterWrite() throws Exception {
    // Every save call is made unconditionally and in this order; whether a cell is emitted is left
    // to saveValue and saveCell.
    saveXRulerDensity("XRulerDensity");
    saveYRulerDensity("YRulerDensity");
    saveXRulerOrigin("XRulerOrigin");
    saveYRulerOrigin("YRulerOrigin");
    saveXGridDensity("XGridDensity");
    saveYGridDensity("YGridDensity");
    saveXGridSpacing("XGridSpacing");
    saveYGridSpacing("YGridSpacing");
    saveXGridOrigin("XGridOrigin");
    saveYGridOrigin("YGridOrigin");
  }

  /**
   * Read the Del attribute of the ruler / grid section.
   */
  @Override
  protected void readAttributes() {
    // The current Del value is the default, so a missing attribute keeps it.
    settings.setDel(getElement().readAttribute("Del", settings.getDel()));
  }

  /**
   * Write the Del attribute of the ruler / grid section.
   */
  @Override
  protected void writeAttributes() throws Exception {
    getWriter().writeAttribute("Del", settings.getDel());
  }

  public void loadXRulerDensity() throws Exception {
    // loadUfe fills the holder's Ufe first, then readValue supplies the value; the XRulerDensity
    // cell lands in getOriginX().
    loadUfe(settings.getOriginX().getUfe());
    settings.getOriginX().setValue(getElement().readValue());
  }

  public void loadYRulerDensity() throws Exception {
    // Same two-step load as the X case, into getOriginY().
    loadUfe(settings.getOriginY().getUfe());
    settings.getOriginY().setValue(getElement().readValue());
  }

  public void loadXRulerOrigin() throws Exception {
    // The XRulerOrigin cell is stored into getSpacingX() through writeShapeSheet, and
    // saveXRulerOrigin writes it back from there.
    writeShapeSheet(settings.getSpacingX());
  }

  public void loadYRulerOrigin() throws Exception {
    writeShapeSheet(settings.getSpacingY());
  }

  public void loadXGridDensity() throws Exception {
    // The XGridDensity cell is loaded as Ufe plus value into getSnapX().
    loadUfe(settings.getSnapX().getUfe());
    settings.getSnapX().setValue(getElement().readValue());
  }

  public void loadYGridDensity() throws Exception {
    loadUfe(settings.getSnapY().getUfe());
    settings.getSnapY().setValue(getElement().readValue());
  }

  public void loadXGridSpacing() throws Exception {
    // The XGridSpacing cell is stored into getGridStepX().
    writeShapeSheet(settings.getGridStepX());
  }

  public void loadYGridSpacing() throws Exception {
    writeShapeSheet(settings.getGridStepY());
  }

  public void loadXGridOrigin() throws Exception {
    // The XGridOrigin cell is stored into getScaleX(); the Y variant below uses getScaleY().
    writeShapeSheet(settings.getScaleX());
  }

  public void loadYGridOrigin() throws Exception {
    writeShapeSheet(settings.getScaleY());
  }


  /*
   *  Write the ruler grid cells.
   */

  public void saveXRulerDensity(String xRulerDensity) throws Exception {
    // Writes, under the given name, the Ufe and value that loadXRulerDensity put into
    // getOriginX(), so a load followed by a save round-trips the cell.
    saveValue(xRulerDensity, settings.getOriginX().getUfe(), settings.getOriginX().getValue());
  }

  public void saveYRulerDensity(String yRulerDensity) throws Exception {
    saveValue(yRulerDensity, settings.getOriginY().getUfe(), settings.getOriginY().getValue());
  }

  public void saveXRulerOrigin(String xRulerOrigin) throws Exception {
    // Writes the getSpacingX() cell that loadXRulerOrigin filled.
    saveCell(xRulerOrigin, settings.getSpacingX());
  }

  public void saveYRulerOrigin(String yRulerOrigin) throws Exception {
    saveCell(yRulerOrigin, settings.getSpacingY());
  }

  public void saveXGridDensity(String xGridDensity) throws Exception {
    // Writes the getSnapX() Ufe and value filled by loadXGridDensity.
    saveValue(xGridDensity, settings.getSnapX().getUfe(), settings.getSnapX().getValue());
  }

  public void saveYGridDensity(String yGridDensity) throws Exception {
    saveValue(yGridDensity, settings.getSnapY().getUfe(), settings.getSnapY().getValue());
  }

  public void saveXGridSpacing(String xGridSpacing) throws Exception {
    // Writes the getGridStepX() cell filled by loadXGridSpacing.
    saveCell(xGridSpacing, settings.getGridStepX());
  }

  public void saveYGridSpacing(String yGridSpacing) throws Exception {
    saveCell(yGridSpacing, settings.getGridStepY());
  }

  public void saveXGridOrigin(String xGridOrigin) throws Exception {
    // Writes the getScaleX() cell filled by loadXGridOrigin.
    saveCell(xGridOrigin, settings.getScaleX());
  }

  public void saveYGridOrigin(String yGridOrigin) throws Exception {
    saveCell(yGridOrigin, settings.getScaleY());
  }

}
