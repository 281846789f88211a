/*
 * Pairs an effect format and a 3D format source under a parent effect style collection and turns a
 * change in either one into a single change event of its own. The constructor subscribes to both
 * children's change lists, and each subscription forwards to notifyEffectStyleChanged. That method
 * runs changeHandler, which calls every non-null renderer registered in changeEvent.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

public class EffectStyleImpl extends ChildObject<EffectStyleCollection> implements Slide {
    private AbstractRenderer changeHandler;
    final DelegateList<AbstractRenderer> changeEvent = new DelegateList<AbstractRenderer>() {
        {
            // The handler is assigned in the list's instance initializer, so it exists once the
            // field is built; it reads the list's items at call time.
            changeHandler = new AbstractRenderer() {
                @Override
                public void render() {
                    for (AbstractRenderer value : items) {
                        if (value != null) {
                            value.render();
                        }

                    }

                }
            }
            ;
        }
    };
    private final EffectFormatImpl effectFormat = new EffectFormatImpl(this);
    private final ThreeDFormat effectStyleSource = new ThreeDFormat(this);

    /**
     * Initializes a new instance of the EffectStyleImpl class.
     * 
     * @param parent The parent.
     */
    EffectStyleImpl(EffectStyleCollection parent) {
        super(parent);
        // Both child formats are created with this object as parent before the constructor body
        // runs, so they can be subscribed here.
        effectFormat.changeEvent.addListener(new AlternateRenderOperation() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.EffectStyle.OnEffectStyleChanged()";
            }

            @Override
            public void execute() {
                notifyEffectStyleChanged();
            }
        });
        effectStyleSource.changeNotifier.addListener(new OleBaseHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.EffectStyle.OnEffectStyleChanged()";
            }

            @Override
            public void process() {
                notifyEffectStyleChanged();
            }
        });
    }

    @Override
    public final Effects getEffects() {
        return this.effectFormat;
    }

    @Override
    public final FormatSource getFormatSource() {
        return this.effectStyleSource;
    }

    final long getCombinedId() {
        // Each shape id is masked to its low 32 bits and the two are summed, then masked again so
        // the sum wraps. For example, 0xFFFFFFFF plus 2 gives 1.
        long value = (this.effectFormat.getShapeId() & 4294967295L) + (this.effectStyleSource.getShapeId() & 4294967295L) & 4294967295L;
        return value;
    }

    private void notifyEffectStyleChanged() {
        AbstractRenderer action = this.changeHandler;
        // The change fires only when at least one listener is registered.
        if (action != null && !this.changeEvent.isEmpty()) {
            action.render();
        }

    }
}
