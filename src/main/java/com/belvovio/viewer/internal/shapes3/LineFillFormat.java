/*
 * A line fill format node that keeps its state in a lazily created FillFormat2 peer. The peer is
 * built from three sub-formats (colour, pattern and picture state) that onInitialize creates. Each
 * sub-format's change event is routed to notifyChanged, which fans out to lineFormatListeners. A
 * change of fill type also fires the separate lineFillListeners fan-out. getFill, getPattern and
 * getPicture call ensureInitialized first, so the sub-formats they return always exist.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;

public class LineFillFormat extends FormatNode implements LineFillFormatOwner {

    /**
     * This initializer assigns lineFillChangeHandler, and the one for the next list assigns
     * lineFormatChangeHandler. Both fields are declared further down without initializers, so
     * these assignments are not overwritten.
     */
    final DelegateList<AbstractRenderer2> lineFillListeners = new DelegateList<AbstractRenderer2>() {

        {
            lineFillChangeHandler = new AbstractRenderer2() {

                @Override
                public void update() {
                    for (AbstractRenderer2 drawing : items) {
                        if (drawing == null) {
                            continue;
                        }
                        drawing.update();
                    }
                }
            };
        }
    };
    final DelegateList<DrawableBase> lineFormatListeners = new DelegateList<DrawableBase>() {

        {
            lineFormatChangeHandler = new DrawableBase() {

                @Override
                public void draw() {
                    for (DrawableBase drawing : items) {
                        if (drawing == null) {
                            continue;
                        }
                        drawing.draw();
                    }
                }
            };
        }
    };
    private AbstractRenderer2 lineFillChangeHandler;
    private DrawableBase lineFormatChangeHandler;
    private ColorFormat fillState;
    private FillContext patternState;
    private PatternFormat pictureState;

    LineFillFormat(Copyable copyable) {
        super(copyable);
    }

    /**
     * createValue passes these three objects into the peer. Each one also gets a listener that
     * forwards its own change into this node's notifyChanged.
     */
    @Override
    void onInitialize() {
        this.fillState = new ColorFormat(this, 7);
        this.patternState = new FillContext(this);
        this.pictureState = new PatternFormat(this);
        this.fillState.changeListenerHolder.addIfAbsent(new AbstractAction() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFillFormat.OnLineFillFormatChanged()";
            }

            @Override
            public void execute() {
                LineFillFormat.this.notifyChanged();
            }

        });
        this.patternState.changeListeners.addIfAbsent(new AbstractTask() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFillFormat.OnLineFillFormatChanged()";
            }

            @Override
            public void execute() {
                LineFillFormat.this.notifyChanged();
            }

        });
        this.pictureState.changeNotifier.addIfAbsent(new PlayerBase() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFillFormat.OnLineFillFormatChanged()";
            }

            @Override
            public void invoke() {
                LineFillFormat.this.notifyChanged();
            }

        });
    }

    @Override
    Object createValue() {
        return new FillFormat2(this.copy(), this.fillState, this.patternState, this.pictureState);
    }

    final FillFormat2 getPeer() {
        return (FillFormat2) getValue();
    }

    @Override
    public final byte getFillType() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getFillType();
    }

    @Override
    public final void setFillType(byte value) {
        // Values 4 and 5 are rejected before any state changes; the message names them Picture and
        // Group.
        if ((value == 4) || (value == 5)) {
            throw new InvalidStateException("LineFillFormat.FillType cannot be FillType.Picture or FillType.Group.");
        }

        resolveIfChanged((byte) -1, value);

        if (!hasValue()) {
            return;
        }
        // An unchanged type returns early, so neither listener list fires. For example, setting 1
        // when the peer already holds 1 does nothing.
        if (getPeer().getFillType() == value) {
            return;
        }

        // Order matters here. Line format listeners hear the change first, and then the fill-type
        // handler runs, if one is set.
        getPeer().setFillType(value);
        notifyChanged();

        if (this.lineFillChangeHandler == null) {
            return;
        }
        this.lineFillChangeHandler.update();
    }

    @Override
    public final byte getDashStyle() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getSubType();
    }

    @Override
    public final void setDashStyle(byte value) {
        resolveIfChanged((byte) -1, value);
        if (!hasValue()) {
            return;
        }
        getPeer().setSubType(value);
        notifyChanged();
    }

    @Override
    public final Color4 getFill() {
        ensureInitialized();
        return this.fillState;
    }

    @Override
    public final Reflection getPattern() {
        ensureInitialized();
        return this.patternState;
    }

    @Override
    public final ShapeTyped getPicture() {
        ensureInitialized();
        return this.pictureState;
    }

    final boolean isFillVisible() {
        if (!hasValue()) {
            return false;
        }
        return getPeer().needsTransparency();
    }

    /**
     * With no peer, the fill counts as default.
     */
    final boolean isFillDefault() {
        if (!hasValue()) {
            return true;
        }
        return getPeer().isNotDefined();
    }

    /**
     * Unlike setFromOther, resetFill and assign do not call notifyChanged, so listeners are not
     * told of these changes.
     */
    final void resetFill() {
        resolve();
        getPeer().reset();
    }

    final void assign(LineFillFormatOwner source) {
        resolve();
        getPeer().assign(source);
    }

    final void setFromOther(FillFormatSource other) {
        resolve();
        getPeer().setFromOther(other);
        notifyChanged();
    }

    /**
     * This is package-visible so the sub-format callbacks wired in onInitialize can reach it. It
     * does nothing without a handler or at least one registered listener.
     */
    final void notifyChanged() {
        if (this.lineFormatChangeHandler == null) {
            return;
        }
        if (this.lineFormatListeners.isEmpty()) {
            return;
        }
        this.lineFormatChangeHandler.draw();
    }
}
