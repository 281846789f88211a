/*
 * Manages a fill description whose data lives in a FillFormat4 state object that is created on
 * demand by createValue from the owner and the four sub-formats (image, solid, gradient and
 * pattern fill). Getters return a sentinel while no state exists, and setters resolve the state
 * first. Every change to the state or to a sub-format ends in notifyChanged, which fans out to the
 * subscribers in changeNotifier. getEffectiveFormat chooses where the effective data comes from by
 * the kind of owner object.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class FillFormat3 extends FormatNode implements ChartAxis {

    private ColorFormat imageFill;
    private PictureProperties solidFill;
    private FillContext gradientFill;
    private PatternFormat patternFill;
    /**
     * The anonymous list's initializer installs changeHandler, which runs each non-null subscriber
     * in turn; this holds only because changeHandler is declared below without an initializer,
     * since one would overwrite the handler after this list is built.
     */
    final DelegateList<AbstractAction2> changeNotifier = new DelegateList<AbstractAction2>() {
        {
            FillFormat3.this.changeHandler = new AbstractAction2() {
                @Override
                public void run() {
                    for (AbstractAction2 item : items) {
                        if (item != null) {
                            item.run();
                        }
                    }
                }
            };
        }
    };
    private AbstractAction2 changeHandler;
    private FillFormatEffectiveData cachedFormat;

    FillFormat3(ChartWorkbook owner) {
        super(owner);
    }

    /**
     * Creates the four sub-formats and subscribes to each, so an edit inside any of them is
     * reported as a change of this fill.
     */
    @Override
    void onInitialize() {

        imageFill = new ColorFormat(this, 7);
        solidFill = new PictureProperties(this);
        gradientFill = new FillContext(this);
        patternFill = new PatternFormat(this);

        imageFill.changeListenerHolder.addIfAbsent(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.FillFormat.OnFillFormatChanged()";
            }

            @Override
            public void execute() {
                notifyChanged();
            }
        });

        solidFill.changeNotifier.addIfAbsent(new AbstractStep() {
            public String getDelegateId() {
                return "Aspose.Slides.FillFormat.OnFillFormatChanged()";
            }

            public void execute() {
                notifyChanged();
            }
        });

        gradientFill.changeNotifier.addIfAbsent(new AbstractTask() {
            public String getDelegateId() {
                return "Aspose.Slides.FillFormat.OnFillFormatChanged()";
            }

            public void execute() {
                notifyChanged();
            }
        });

        patternFill.changeNotifier.addIfAbsent(new PlayerBase() {
            public String getDelegateId() {
                return "Aspose.Slides.FillFormat.OnFillFormatChanged()";
            }

            public void execute() {
                notifyChanged();
            }
        });


    }

    @Override
    Object createValue() {
        return new FillFormat4(this.copy(), this.imageFill, this.solidFill, this.gradientFill, this.patternFill);
    }

    final FillFormat4 getState() {
        return (FillFormat4) this.getValue();
    }

    /**
     * Returns -1 while no state has been created, so an unset opacity can be told apart without
     * resolving the state.
     */
    public final byte getOpacity() {
        if (this.hasValue()) {
            return this.getState().getOpacity();
        }
        return -1;
    }

    /**
     * resolveIfChanged gets the same -1 sentinel the getter reports and the new value; the value
     * is written and subscribers told only if state exists afterwards.
     */
    public final void setOpacity(byte value) {
        this.resolveIfChanged((byte) -1, value);
        if (this.hasValue()) {
            this.getState().setOpacity(value);
            this.notifyChanged();
        }
    }

    /**
     * Each sub-format getter calls ensureInitialized first, because these fields are assigned only
     * in onInitialize.
     */
    public final IColorFormat getImageFill() {
        this.ensureInitialized();
        return this.imageFill;
    }

    public final Reflection getGradientFill() {
        this.ensureInitialized();
        return this.gradientFill;
    }

    public final ShapeTyped getPatternFill() {
        this.ensureInitialized();
        return this.patternFill;
    }

    public final ShapeMetrics getSolidFill() {
        this.ensureInitialized();
        return this.solidFill;
    }

    public final byte getBackOpacity() {
        if (this.hasValue()) {
            return this.getState().getBackOpacity();
        }
        return -1;
    }

    public final void setBackOpacity(byte value) {
        this.resolveIfChanged((byte) -1, value);
        if (this.hasValue()) {
            this.getState().setBackOpacity(value);
            this.notifyChanged();
        }
    }

    public final ColorScheme2 getFormat() {
        return this.getEffectiveFormat();
    }

    /**
     * Without state the fill counts as invisible; otherwise the state's opaque flag decides.
     */
    final boolean isVisible() {
        if (this.hasValue()) {
            return this.getState().isOpaque();
        }
        return false;
    }

    /**
     * Nothing happens when neither side holds state, for example an unset fill copied onto an
     * unset fill; otherwise this fill's state is resolved and overwritten from the source.
     */
    final void copyFrom(ChartAxis source) {
        if (!this.hasValue() && TypeUtil.isInstance(source, FormatNode.class) && !((FormatNode) source).hasValue()) {
            return;
        }

        this.resolve();
        this.getState().copyFrom(source);
        this.notifyChanged();
    }

    final void applyFormat(ColorScheme2 source) {
        this.resolve();
        this.getState().assignFrom(source);
        this.notifyChanged();
    }

    /**
     * Builds a new fill attached to the object returned by copy() and fills it through copyFrom,
     * so an unset fill yields an unset copy.
     */
    final FillFormat3 copy4() {
        FillFormat3 copy = new FillFormat3(this.copy());
        copy.copyFrom(this);
        return copy;
    }

    final void reset() {
        if (!this.hasValue()) {
            return;
        }

        this.resolve();
        this.getState().reset();
        this.notifyChanged();
        this.notifyChanged();
    }

    /**
     * Returns the state to its defaults and reports one change; a fill without state is left alone
     * and reports nothing.
     */
    final void clear() {
        if (!this.hasValue()) {
            return;
        }

        this.resolve();
        this.getState().reset();
        this.notifyChanged();
    }

    /**
     * Owners of type ShapeNode6 or PortionFormat supply the effective data themselves. For other
     * owners a non-null result of getOrCreateEffective is returned without being cached, and only
     * when it is null is a private instance created and kept in cachedFormat, after which
     * getOrCreateEffective is no longer asked.
     */
    final FillFormatEffectiveData getEffectiveFormat() {

        FillFormatEffectiveData _f;

        if (TypeUtil.isInstance(this.copy(), ShapeNode6.class)) {
            _f = (FillFormatEffectiveData) ((ShapeNode6) this.copy()).getTransformerView().getState();
        }else if(TypeUtil.isInstance(this.copy(), PortionFormat.class)){
            _f = (FillFormatEffectiveData)((PortionFormat) this.copy()).getEffectiveData().getState();
        } else {

            if (this.cachedFormat == null) {
                _f = FillFormatEffectiveData.getOrCreateEffective(this);
                if (_f != null) {
                    return _f;
                }
                this.cachedFormat = new FillFormatEffectiveData(this);
            }
            this.cachedFormat.ensureType(FillFormatEffectiveData.class);
            _f = this.cachedFormat;
        }

        return _f;

    }

    final boolean isDefault() {
        if (this.hasValue()) {
            return this.getState().isNotDefined();
        }
        return true;
    }

    /**
     * Returns without calling anything when no handler was installed or no subscriber is
     * registered.
     */
    private void notifyChanged() {
        AbstractAction2 localHandler = changeHandler;
        if (localHandler != null) {

            if (changeNotifier.isEmpty()) {
                return;
            }

            localHandler.run();
        }
    }
}
