package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Effect format.
 * 
 */
public class EffectFormatImpl extends FormatNode implements Effects {

    private AlternateRenderOperation changeHandler;
    final DelegateList<AlternateRenderOperation> changeEvent = new DelegateList<AlternateRenderOperation>() {
        {
            // Assigned inside changeEvent's initializer, so it exists as soon as that field is
            // built. It calls every non-null listener in items.
            changeHandler = new AlternateRenderOperation() {
                @Override
                public void execute() {
                    for (AlternateRenderOperation value : items) {
                        if (value != null) {
                            value.execute();
                        }

                    }

                }
            }
            ;
        }
    };
    /**
     * Passed to FormatSet.getOrCreate to build effective data from this format and the previous
     * data.
     */
    static final BinaryFunction<EffectFormatImpl, FormatSet, FormatSet> createEmptyFunc = new BinaryFunction() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.EffectFormatEffectiveData.CreateEmpty(Aspose.Slides.EffectFormat,Aspose.Slides.EffectFormatEffectiveData)";
        }

        public FormatSet apply(EffectFormatImpl value, FormatSet prev) {
            return FormatSet.create(value, prev);
        }

        @Override
        public Object invoke(Object arg1, Object arg2) {
            return apply((EffectFormatImpl) arg1, (FormatSet) arg2);
        }
    };
    private FormatSet effectiveData;
    static final EffectFormatImpl emptyFormat = new EffectFormatImpl(null);

    /**
     * Initializes a new instance of the EffectFormatImpl class.
     * 
     * @param parent The parent.
     */
    EffectFormatImpl(Copyable parent) {
        super(parent);
    }

    /**
     * Creates value data instance for the current format.
     * 
     * @return A new instance of value data.
     */
    @Override
    Object createValue() {
        // The value data is built from a copy of this format.
        return new ShapeEffects(copy());
    }

    /**
     * Gets the effect format data.
     * 
     * @return The effect format data.
     */
    final ShapeEffects getEffectFormatData() {
        return (ShapeEffects) this.getValue();
    }

    /**
     * 
     * Gets a value indicating whether this effect set is empty.
     * 
     * @return  A value indicating whether this effect set is empty.
     */
    @Override
    public final boolean isEmpty() {
        // Also counts as empty when no value data has been created yet.
        return !hasValue() || this.getEffectFormatData().isEmpty();
    }

    /**
     * 
     * Gets glow format.
     * 
     * @return The glow format.
     */
    @Override
    public final CircleShape getGlow() {
        // Getters return null instead of creating value data when none exists yet.
        if (hasValue()) {
            return this.getEffectFormatData().getGlow();
        }

        return null;
    }

    /**
     * 
     * Gets fill format.
     * 
     * @return The fill format.
     */
    @Override
    public final IContrastOperation getFill() {
        if (hasValue()) {
            return this.getEffectFormatData().getFill();
        }

        return null;
    }

    /**
     * 
     * Gets reflection format.
     * 
     * @return The reflection format.
     */
    @Override
    public final Blur getReflection() {
        if (hasValue()) {
            return this.getEffectFormatData().getReflection();
        }

        return null;
    }

    /**
     * 
     * Gets inner shadow format.
     * 
     * @return The inner shadow format.
     */
    @Override
    public final ComparisonKey getInnerShadow() {
        if (hasValue()) {
            return this.getEffectFormatData().getInnerShadow();
        }

        return null;
    }

    /**
     * 
     * Gets outer shadow format.
     * 
     * @return The outer shadow format.
     */
    @Override
    public final NumericStyleEditor getOuterShadow() {
        if (hasValue()) {
            return this.getEffectFormatData().getOuterShadow();
        }

        return null;
    }

    /**
     * 
     * Sets the outer shadow format.
     * 
     * @param value The outer shadow format.
     */
    @Override
    public final void setOuterShadow(NumericStyleEditor value) {
        // resolveIfChanged runs before the hasValue check. If there is still no value afterwards,
        // nothing is stored and no change is raised.
        resolveIfChanged(null, value);

        if (hasValue()) {
            OuterShadow formatValue = (OuterShadow) value;
            if (value != null) {
                // A copyable shadow is cloned, and the clone is stored and wired to this format.
                // Otherwise the caller's instance is re-contexted and stored itself.
                if (((Copyable) value).copy() != null) {
                    formatValue = ((OuterShadow) value).cloneShadow();
                }

                formatValue.setContext(this);
                // Later edits to the stored shadow are relayed through notifyChanged.
                formatValue.listenerHolder.addListener(new ChangeListener() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                    }

                    @Override
                    public void execute() {
                        notifyChanged();
                    }
                });
            }

            // A null value clears the outer shadow.
            this.getEffectFormatData().setOuterShadow(formatValue);
            notifyChanged();
        }

    }

    /**
     * 
     * Gets bevel format.
     * 
     * @return The bevel format.
     */
    @Override
    public final BevelEffect getBevel() {
        if (hasValue()) {
            return this.getEffectFormatData().getBevel();
        }

        return null;
    }

    /**
     * 
     * Gets the 3D format.
     * 
     * @return The 3D format.
     */
    @Override
    public final NumericStyleWriter getShadow3d() {
        if (hasValue()) {
            return this.getEffectFormatData().getShadow3d();
        }

        return null;
    }

    /**
     * 
     * Gets soft edge format.
     * 
     * @return The soft edge format.
     */
    @Override
    public final SoftEdgeEffect getSoftEdge() {
        if (hasValue()) {
            return this.getEffectFormatData().getSoftEdge();
        }

        return null;
    }

    /**
     * 
     * Sets the glow parameters.
     * 
     * @param radius The glow radius.
     * @param value The flag passed to the glow effect.
     */
    @Override
    public final void setGlowParams(double radius, boolean value) {
        // Runs resolve() first, because the value data is read below without a hasValue check.
        resolve();
        // A glow is created and wired only once. Later calls update the existing glow in place.
        if (this.getEffectFormatData().getGlow() == null) {
            GlowEffect formatValue = new GlowEffect(radius, value, this);
            formatValue.changeNotifier.addListener(new ShapeBase4() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }

                @Override
                public void update() {
                    notifyChanged();
                }
            });
            this.getEffectFormatData().setGlow(formatValue);
        } else {
            this.getEffectFormatData().setGlowParams(radius, value);
        }

        // Raised on both paths, whether a glow was created or updated.
        notifyChanged();
    }

    /**
     * 
     * Creates the fill effect if it is not present.
     * 
     */
    @Override
    public final void enableFillEffect() {
        resolve();
        if (this.getEffectFormatData().getFill() == null) {
            ImageTransformOperation formatValue = new ImageTransformOperation(this);
            formatValue.changeNotifier.addListener(new ShapeBase4() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }

                @Override
                public void update() {
                    notifyChanged();
                }
            });
            this.getEffectFormatData().setFill(formatValue);
            notifyChanged();
        }

    }

    /**
     * 
     * Creates the reflection effect if it is not present.
     * 
     */
    @Override
    public final void enableReflectionEffect() {
        resolve();
        if (this.getEffectFormatData().getReflection() == null) {
            ReflectionEffect formatValue = new ReflectionEffect(this);
            formatValue.changeEvent.addListener(new ChangeListener() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }

                @Override
                public void execute() {
                    notifyChanged();
                }
            });
            this.getEffectFormatData().setReflection(formatValue);
            notifyChanged();
        }

    }

    /**
     * 
     * Creates the inner shadow effect if it is not present.
     * 
     */
    @Override
    public final void enableInnerShadowEffect() {
        resolve();
        if (this.getEffectFormatData().getInnerShadow() == null) {
            InnerShadowEffect formatValue = new InnerShadowEffect(this);
            formatValue.changeNotifier.addListener(new ChangeListener() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }

                @Override
                public void execute() {
                    notifyChanged();
                }
            });
            // Like the other enable methods, this one raises a change notification after storing the
            // effect.
            this.getEffectFormatData().setInnerShadow(formatValue);
            notifyChanged();
        }

    }

    /**
     * 
     * Creates the outer shadow effect if it is not present.
     * 
     */
    @Override
    public final void enableOuterShadowEffect() {
        resolve();
        if (this.getEffectFormatData().getOuterShadow() == null) {
            OuterShadow formatValue = new OuterShadow(this);
            formatValue.listenerHolder.addListener(new ChangeListener() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }

                @Override
                public void execute() {
                    notifyChanged();
                }
            });
            this.getEffectFormatData().setOuterShadow(formatValue);
            notifyChanged();
        }

    }

    /**
     * 
     * Creates the bevel effect if it is not present.
     * 
     */
    @Override
    public final void enableBevelEffect() {
        resolve();
        if (this.getEffectFormatData().getBevel() == null) {
            ShadowEffect2 formatValue = new ShadowEffect2(this);
            formatValue.changeEvent.addListener(new ChangeListener() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }

                @Override
                public void execute() {
                    notifyChanged();
                }
            });
            this.getEffectFormatData().setBevel(formatValue);
            notifyChanged();
        }

    }

    /**
     * 
     * Creates the 3D effect if it is not present.
     * 
     */
    @Override
    public final void enableShadow3dEffect() {
        resolve();
        if (this.getEffectFormatData().getShadow3d() == null) {
            ReflectionEffect2 formatValue = new ReflectionEffect2(this);
            formatValue.changeEvent.addListener(new ChangeListener() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }

                @Override
                public void execute() {
                    notifyChanged();
                }
            });
            // A change notification is raised after storing the 3D effect.
            this.getEffectFormatData().setShadow3d(formatValue);
            notifyChanged();
        }

    }

    /**
     * 
     * Creates the soft edge effect if it is not present.
     * 
     */
    @Override
    public final void enableSoftEdgeEffect() {
        resolve();
        if (this.getEffectFormatData().getSoftEdge() == null) {
            ShapeBase7 formatValue = new ShapeBase7(this);
            formatValue.listenerHolder.addListener(new ChangeListener() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }

                @Override
                public void execute() {
                    notifyChanged();
                }
            });
            this.getEffectFormatData().setSoftEdge(formatValue);
            notifyChanged();
        }

    }

    /**
     * 
     * Removes the outer shadow effect if it is present.
     * 
     */
    @Override
    public final void disableOuterShadowEffect() {
        // Does nothing when no outer shadow is set.
        resolve();
        if (hasValue() && this.getEffectFormatData().getOuterShadow() != null) {
            ((OuterShadow) this.getEffectFormatData().getOuterShadow()).listenerHolder.removeListener(new ChangeListener() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }

                @Override
                public void execute() {
                    notifyChanged();
                }
            });
            this.getEffectFormatData().setOuterShadow((NumericStyleEditor) null);
            notifyChanged();
        }

    }

    /**
     * 
     * Gets the effective value of the effect format.
     * 
     * @return Effective value of the effect format.
     */
    @Override
    public final EffectsCollection getEffective() {
        return getEffectiveData();
    }

    /**
     * 
     * Indicates whether there is any non-none effect present.
     * 
     * @return <see cref="true" /> if there is any non-none effect present, 
     * <see cref="false" /> otherwise.
     */
    final boolean hasEffectData() {
        return hasValue() && this.getEffectFormatData().isVisible();
    }

    final void mergeEffect(Effects value) {
        // Returns early only when this format has no effect data and the incoming EffectFormatImpl
        // or ShapeEffects has none either. Values of any other type are always copied.
        if (!hasEffectData() && ((TypeUtil.isInstance(value, EffectFormatImpl.class) && !((EffectFormatImpl) value).hasEffectData()) || (TypeUtil.isInstance(value, ShapeEffects.class) && !((ShapeEffects) value).isVisible()))) {
            return;
        }

        resolve();
        this.getEffectFormatData().copyFrom(value);
        notifyChanged();
    }

    final void addEffect(EffectsCollection value) {
        resolve();
        this.getEffectFormatData().copyFromSnapshot(value);
        notifyChanged();
    }

    final void clearEffects() {
        resolve();
        // Resets the value data without raising a change notification.
        this.getEffectFormatData().resetEmpty();
    }

    final void removeEffects() {
        // Both early exits skip resolve(), so no value data is created and no change is raised
        // when there is nothing to remove.
        if (!hasValue()) {
            return;
        }

        if (!hasEffectData()) {
            return;
        }

        resolve();
        this.getEffectFormatData().clearAll();
        notifyChanged();
    }

    /**
     * 
     * Gets the effective data for the given effect format.
     * 
     * @return The effective data.
     */
    final FormatSet getEffectiveData() {
        // getOrCreate receives the cached data through a one-element array so it can replace it.
        // The slot is then written back to the field.
        FormatSet[] refData = new FormatSet[] { effectiveData };
        FormatSet result = FormatSet.getOrCreate(FormatSet.class, refData, this, createEmptyFunc);
        effectiveData = refData[0];
        if (effectiveData != null) {
            effectiveData.attach(FormatSet.class);
        }

        return result;
    }

    /**
     * Notifies the attached data of changes in the format.
     * 
     */
    private void notifyChanged() {
        // Copied to a local, and skipped entirely while no listener is registered.
        AlternateRenderOperation action = this.changeHandler;
        if (action != null && !this.changeEvent.isEmpty()) {
            action.execute();
        }

    }
}
