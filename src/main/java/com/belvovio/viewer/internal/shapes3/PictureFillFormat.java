/*
 * Holds a picture fill's settings as lazily created state. Getters return defaults (96, 0, empty
 * bounds) until hasValue is true, and setters call resolveIfChanged before writing into the
 * PageState from getFormatState. onInitialize makes the picture data and view state objects, and
 * createValue hands them to that state. Changes in either object are forwarded to notifyChanged,
 * which runs every listener registered in changeNotifier. The public setters also call it after
 * writing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;

public class PictureFillFormat extends LazyValueNode
    implements ShapeMetrics {
  /**
   * The anonymous subclass's initializer stores in _changeListener a step that runs each non-null
   * delegate of this list in order. _changeListener is declared after this field and has no
   * initializer of its own, so the value assigned here is kept.
   */
  final DelegateList<AbstractStep> changeNotifier =
      new DelegateList<AbstractStep>() {
    {
      PictureFillFormat.this._changeListener = new AbstractStep() {
        @Override
        public void execute() {
          for (AbstractStep item : delegates) {
            if (item != null) {
              item.execute();
            }
          }
        }
      };
    }
  };
  private AbstractStep _changeListener;
  private PictureData imageFill;
  private ViewState fillSource;
  private boolean rotateWithShape = true;

  @Override
  public final int getOffsetX() {
    if (this.hasValue()) {
      return this.getFormatState().getResolution();
    }
    return 96;
  }

  public final void setOffsetX(int value) {
    // The default 96 and the new value go to resolveIfChanged first. The state is written, and
    // listeners told, only if a value exists afterwards.
    this.resolveIfChanged(96, value);
    if (this.hasValue()) {
      this.getFormatState().setResolution(value);
      this.notifyChanged();
    }
  }

  @Override
  public final int getOffsetY() {
    if (this.hasValue()) {
      return this.getFormatState().getRotation();
    }
    return 0;
  }

  @Override
  public final void setOffsetY(int value) {
    this.resolveIfChanged(0, value);
    if (this.hasValue()) {
      this.getFormatState().setRotation(value);
      this.notifyChanged();
    }
  }

  @Override
  public final PictureSource getFillFormat() {
    this.ensureInitialized();
    return this.imageFill;
  }

  @Override
  public final float getLeftInset() {
    return this.getInsetRect().left;
  }

  @Override
  public final float getRightInset() {
    return this.getInsetRect().right;
  }

  @Override
  public final float getTopInset() {
    return this.getInsetRect().top;
  }

  @Override
  public final float getBottomInset() {
    return this.getInsetRect().bottom;
  }

  final Bounds getInsetRect() {
    if (this.hasValue()) {
      return this.getFormatState().getDocumentBounds();
    }
    // Returns the shared Bounds.EMPTY itself, whereas getCropRect returns a copy of it.
    return Bounds.EMPTY;
  }

  final void setInsetRect(Bounds value) {
    this.resolveIfChanged(Bounds.EMPTY.copy(), value.copy());
    if (this.hasValue()) {
      this.getFormatState().setDocumentBounds(value.copy());
      this.notifyChanged();
    }
  }

  final boolean isRotateWithShape() {
    return this.rotateWithShape;
  }

  final void setRotateWithShape(boolean value) {
    this.rotateWithShape = value;
  }

  @Override
  public final float getLeftCrop() {
    return this.getCropRect().left;
  }

  @Override
  public final float getRightCrop() {
    return this.getCropRect().right;
  }

  @Override
  public final float getTopCrop() {
    return this.getCropRect().top;
  }

  @Override
  public final float getBottomCrop() {
    return this.getCropRect().bottom;
  }

  final Bounds getCropRect() {
    if (this.hasValue()) {
      return this.getFormatState().getInnerBounds();
    }
    return Bounds.EMPTY.copy();
  }

  final ViewState getFillSource() {
    this.ensureInitialized();
    return this.fillSource;
  }

  final RectangleF2 getPixel(int width, int height) {
    this.resolve();
    return this.getFormatState().fitToSize(width, height);
  }

  final void flushFill() {
    // Returns early when no state exists, so resolve runs only when there is state to reset.
    if (!this.hasValue()) {
      return;
    }

    this.resolve();
    this.getFormatState().reset();
  }

  final void assignFrom(ShapeMetrics value) {
    // Skips only when neither side has state. The argument must be a LazyValueNode, since it is
    // cast to one.
    if (!this.hasValue() && !((LazyValueNode) value).hasValue()) {
      return;
    }

    this.resolve();
    this.getFormatState().copyFromState(value);
  }

  final void applyFillFormat(ShapeMetricsReader sourceFillFormat) {
    this.resolve();
    this.getFormatState().copyFromProperties(sourceFillFormat);
  }

  PictureFillFormat(Copyable parent) {
    super(parent);
  }
  @Override
  void onInitialize() {
    this.imageFill = new PictureData(this);
    this.fillSource = new ViewState(this);
    // Any change in the picture data or the view state is forwarded to notifyChanged, so listeners
    // of this fill hear of it.
    this.imageFill.changeNotifier.addIfAbsent(new ChangeOperation() {

      @Override
      public String getDelegateId() {
        return "Aspose.Slides.PictureFillFormat.OnPictureFillFormatChanged()";
      }

      @Override
      public void execute() {
        PictureFillFormat.this.notifyChanged();
      }
    });
    this.fillSource.listenerHolder.addIfAbsent(new AbstractStep() {

      @Override
      public String getDelegateId() {
        return "Aspose.Slides.PictureFillFormat.OnPictureFillFormatChanged()";
      }

      @Override
      public void execute() {
        PictureFillFormat.this.notifyChanged();
      }
    });
  }
  @Override
  Object createValue() {
    // Uses imageFill and fillSource, which onInitialize assigns, so the state is built around the
    // same objects that getFillFormat and getFillSource return.
    return new PageState(this.getParent(), this.imageFill,
        this.fillSource);
  }

  final PageState getFormatState() {
    return (PageState) this.getValue();
  }

  final void notifyChanged() {
    AbstractStep listener = this._changeListener;
    // Nothing runs while no delegate is registered.
    if (listener != null && !this.changeNotifier.isEmpty()) {
      listener.execute();
    }
  }
}
