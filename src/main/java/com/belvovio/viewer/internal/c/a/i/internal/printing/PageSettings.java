/*
 * Page-level print settings (color, orientation, margins, paper size, paper source, resolution and
 * printable area) tied to a PrinterSettings model. The getters for color, orientation, margins,
 * paper size, paper source and resolution first check that the model's printer is installed and
 * throw InvalidPrinterException if not. The setters store values without that check, and the paper
 * and resolution setters ignore null. Values can be seeded from the model's print ticket, and
 * deepClone copies the value objects through the package-private constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.embedded.graphics.engine.internal.Exceptions.Drawing.Printing.InvalidPrinterException;
import com.belvovio.viewer.internal.embedded.graphics.engine.internal.common.PrinterDevice;
import com.belvovio.viewer.internal.embedded.graphics.engine.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class PageSettings
  implements DeepCloneable
{
  private boolean color;
  private boolean landscape;
  /**
   * Starts at zero on every side, unlike the 100s set by the no-argument Margins constructor.
   */
  private Margins margins = new Margins(0, 0, 0, 0);
  private PaperSize paperSize;
  private PaperSource paperSource;
  private PrinterResolution2 resolution;
  private PrinterSettings model;

  public PageSettings()
  {
    this(new PrinterSettings());
  }

  /**
   * Copies each field from the print ticket only when one exists; otherwise the fields keep their
   * defaults of false and null. A null model throws NullPointerException at the ticket lookup.
   */
  public PageSettings(PrinterSettings model)
  {
    this.model = model;
    if (model.getPrintTicket() != null)
    {
      this.color = model.getPrintTicket().color;
      this.landscape = model.getPrintTicket().landscape;
      this.paperSize = model.getPrintTicket().paperSize;
      this.paperSource = model.getPrintTicket().paperSource;
      this.resolution = model.getPrintTicket().resolution;
      this.printableArea = model.getPrintTicket().printableArea;
    }
  }

  /**
   * Package-private constructor used by deepClone, taking already-copied value objects.
   */
  PageSettings(PrinterSettings model, boolean color, boolean landscape, PaperSize paperSize, PaperSource paperSource, PrinterResolution2 resolution)
  {
    setModel(model);
    this.color = color;
    this.landscape = landscape;
    this.paperSize = paperSize;
    this.paperSource = paperSource;
    this.resolution = resolution;
    // getPrintableArea reads this new object's own field, which is still unset here; deepClone
    // therefore assigns the area afterwards.
    this.printableArea = getPrintableArea();
  }

  /**
   * Swaps the dimensions for landscape, so an 850 by 1100 paper gives bounds of 1100 by 850. It
   * skips the printer-installed check and dereferences paperSize without a null test.
   */
  public IntRect getPaperBounds()
  {
    int width = this.paperSize.getWidth();
    int height = this.paperSize.getHeight();
    if (this.landscape)
    {
      int tmp = width;
      width = height;
      height = tmp;
    }
    return new IntRect(0, 0, width, height);
  }

  /**
   * The stored value is never returned while the model's printer is not installed.
   */
  public boolean getColor()
  {
    if (!this.model.isPrinterInstalled())
    {
      throw new InvalidPrinterException(this.model);
    }
    return this.color;
  }

  public void setColor(boolean value)
  {
    this.color = value;
  }

  public boolean getLandscape()
  {
    if (!this.model.isPrinterInstalled())
    {
      throw new InvalidPrinterException(this.model);
    }
    return this.landscape;
  }

  public void setLandscape(boolean value)
  {
    this.landscape = value;
  }

  /**
   * Returns the live Margins instance, so a caller that changes it changes these settings.
   */
  public Margins getMargins()
  {
    if (!this.model.isPrinterInstalled())
    {
      throw new InvalidPrinterException(this.model);
    }
    return this.margins;
  }

  public void setMargins(Margins value)
  {
    this.margins = value;
  }

  public PaperSize getPaperSize()
  {
    if (!this.model.isPrinterInstalled())
    {
      throw new InvalidPrinterException(this.model);
    }
    return this.paperSize;
  }

  /**
   * Null is ignored, so once a paper size is set it cannot be cleared through this setter.
   */
  public void setPaperSize(PaperSize value)
  {
    if (value != null)
    {
      this.paperSize = value;
    }
  }

  public PaperSource getPaperSource()
  {
    if (!this.model.isPrinterInstalled())
    {
      throw new InvalidPrinterException(this.model);
    }
    return this.paperSource;
  }

  public void setPaperSource(PaperSource value)
  {
    if (value != null)
    {
      this.paperSource = value;
    }
  }

  public PrinterResolution2 getResolution()
  {
    if (!this.model.isPrinterInstalled())
    {
      throw new InvalidPrinterException(this.model);
    }
    return this.resolution;
  }

  public void setResolution(PrinterResolution2 value)
  {
    if (value != null)
    {
      this.resolution = value;
    }
  }

  private RectF printableArea;
  private final float horizontalPadding = 16.0F;
  private final float verticalPadding = 16.0F;

  public PrinterSettings getModel()
  {
    return this.model;
  }

  public void setModel(PrinterSettings value)
  {
    this.model = value;
  }

  public float getHorizontalPadding()
  {
    return 16.0F;
  }

  public float getVerticalPadding()
  {
    return 16.0F;
  }

  public RectF getPrintableArea()
  {
    return this.printableArea;
  }

  /**
   * Package-private; the builder and deepClone set the area through here.
   */
  void setPrintableArea(RectF value)
  {
    this.printableArea = value;
  }

  /**
   * Builds new resolution, source and size objects only when the originals are non-null. The model
   * reference is shared with the copy.
   */
  @Override
  public Object deepClone()
  {
    PrinterResolution2 newPrinter = null;
    PaperSource paperSource = null;
    PaperSize paperSize = null;
    if (this.resolution != null)
    {
      newPrinter = new PrinterResolution2(this.resolution.getXDpi(), this.resolution.getYDpi(), this.resolution.getKind());
    }
    if (this.paperSource != null)
    {
      paperSource = new PaperSource(this.paperSource.getName(), this.paperSource.getKind());
    }
    if (this.paperSize != null)
    {
      paperSize = new PaperSize(this.paperSize.getPaperName(), this.paperSize.getWidth(), this.paperSize.getHeight());
      // Kind is copied separately because the PaperSize constructor used here takes only the name,
      // width and height.
      paperSize.setKind(this.paperSize.getKind());
    }
    PageSettings res = new PageSettings(this.model, this.color, this.landscape, paperSize, paperSource, newPrinter);
    res.setMargins((Margins)this.margins.deepClone());
    // The RectF reference is shared with the clone, not copied.
    res.setPrintableArea(this.printableArea);
    return res;
  }

  @Override
  public String toString()
  {
    String str = "[PageSettings: Color={0}";
    str = StringHelper.concat(str, ", Landscape={1}");
    str = StringHelper.concat(str, ", Margins={2}");
    str = StringHelper.concat(str, ", PaperSize={3}");
    str = StringHelper.concat(str, ", PaperSource={4}");
    str = StringHelper.concat(str, ", PrinterResolution={5}");
    // The placeholders {0} to {5} are filled in the order of the array: color, landscape, margins,
    // paper size, source, resolution.
    str = StringHelper.format(StringHelper.concat(str, "]"), new Object[] { Boolean.valueOf(this.color), Boolean.valueOf(this.landscape), this.margins, this.paperSize, this.paperSource, this.resolution });

    return str;
  }

  /**
   * Returns the same bounds as getPaperBounds for any device passed in.
   */
  IntRect getPaperBoundsFor(PrinterDevice device)
  {
    return getPaperBounds();
  }
}
