/*
 * Paragraph styles for a default level plus levels 0 to 8 are held here on top of LazyValueNode.
 * Before a value exists, it keeps its own array with the default level in slot 0; once a TextStyle
 * value has been created by createValue, reads and writes go to that value. The add, subtract and
 * replace operations either work on the local default level directly or resolve and delegate to
 * the value. An effective LevelSet is cached on demand until clearEffectiveStyle drops it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.shapes3.exceptions.LevelIndexException;

public class TextStyle5 extends LazyValueNode implements Marker2, ITextStyleSource
{
    private ParagraphFormat3.ParagraphFormatBase parentPropertiesListener;
    final DelegateList<ParagraphFormat3.ParagraphFormatBase> listeners = new DelegateList<ParagraphFormat3.ParagraphFormatBase>()
    {
        {
            // Runs while listeners is being built and assigns the outer parentPropertiesListener
            // during construction; that field has no initializer of its own, so the assignment
            // stands.
            parentPropertiesListener = new ParagraphFormat3.ParagraphFormatBase()
            {
            };
        }
    };
    /**
     * Adapter for LevelSet.getOrCreate in getEffectiveStyleImpl: apply casts its arguments and
     * forwards them to create, which calls LevelSet.copyOf for this owner.
     */
    static final BinaryFunction<TextStyle5, LevelSet, LevelSet> emptyStyleFactory = new BinaryFunction()
    {
        @Override
        public String getDelegateId()
        {
            return "Aspose.Slides.TextStyleEffectiveData.CreateEmpty(Aspose.Slides.TextStyle,Aspose.Slides.TextStyleEffectiveData)";
        }

        public LevelSet create(TextStyle5 owner, LevelSet data)
        {
            return LevelSet.copyOf(owner, data);
        }

        @Override
        public Object apply(Object owner, Object data)
        {
            return create((TextStyle5) owner, (LevelSet) data);
        }
    };
    static final TextStyle5[] emptyArray = new TextStyle5[0];
    private ParagraphFormat3 levelZero;
    private ParagraphFormat3[] levels;
    private LevelSet effectiveStyle;

    TextStyle5(Copyable owner)
    {
        super(owner);
    }

    @Override
    void onInitialize()
    {
        levelZero = new ParagraphFormat3(this);
        // Ten slots: slot 0 holds the default level, and getOrCreateLevel looks up level n in slot
        // n + 1, so levels 0 to 8 use slots 1 to 9.
        levels = new ParagraphFormat3[10];
        levels[0] = levelZero;
    }

    @Override
    Object createValue()
    {
        return new TextStyle(copy(), levelZero, this);
    }

    final TextStyle getImpl()
    {
        return (TextStyle) getValue();
    }

    @Override
    public final ParagraphFormat2 getLevel(int index)
    {
        // Only indexes 0 to 8 are accepted, whether or not a value exists; without a value every
        // level reads as null.
        if (index < 0 || index > 8)
        {
            throw new LevelIndexException("Level index must lay in 0..8 interval.");
        }
        if (hasValue())
        {
            return getImpl().getLevel(index);
        }
        return null;
    }

    @Override
    public final ParagraphFormat2 getDefaultLevel()
    {
        if (hasValue())
        {
            return getImpl().getDefaultLevel();
        }
        // Without a value the local levelZero is returned, after ensureInitialized has created it
        // if needed.
        ensureInitialized();
        return levelZero;
    }

    public final ItemSource getEffectiveStyle()
    {
        return getEffectiveStyleImpl();
    }

    final ParagraphFormat3[] getLevels()
    {
        if (hasValue())
        {
            return getImpl().getLevels();
        }
        ensureInitialized();
        return levels;
    }

    final Nullable<Integer> getLevelsOrder()
    {
        if (hasValue())
        {
            return getImpl().getCachedLevel();
        }
        // An empty Nullable stands for no order while no value exists.
        return new Nullable<Integer>();
    }

    final void setLevelsOrder(Nullable<Integer> value)
    {
        // This setter and the two that follow always resolve before writing.
        resolve();
        getImpl().copyCachedLevel(value.copy());
    }

    final void setLevelCount(int value)
    {
        resolve();
        getImpl().createLevel(value);
    }

    final void setLevel(int index, ParagraphFormat3 level)
    {
        resolve();
        getImpl().replaceLevel(index, level);
    }

    final void addStyle(TextStyle5 style)
    {
        // Add, subtract and replace share one pattern. Nothing happens when both styles are unset;
        // when only this one is unset and the other defines just slot 0, the work is done on
        // levelZero without resolving; otherwise this style is resolved and its value does the
        // merge.
        if (!hasValue() && !style.hasValue())
        {
            return;
        }
        if (!hasValue() && isSingleLevel(style))
        {
            ensureInitialized();
            // Adds the other style's first level into levelZero; subtractStyle prepends it
            // instead, and replaceStyle builds a new level from it.
            levelZero.addItem(style.getLevels()[0]);
            levels[0] = levelZero;
        }
        else
        {
            resolve();
            getImpl().assignLevels(style);
        }
    }

    final void subtractStyle(TextStyle5 style)
    {
        if (!hasValue() && !style.hasValue())
        {
            return;
        }
        if (!hasValue() && isSingleLevel(style))
        {
            ensureInitialized();
            levelZero.prependItem(style.getLevels()[0]);
            levels[0] = levelZero;
        }
        else
        {
            resolve();
            getImpl().mergeLevels(style);
        }
    }

    final void replaceStyle(TextStyle5 style)
    {
        if (!hasValue() && !style.hasValue())
        {
            return;
        }
        if (!hasValue() && isSingleLevel(style))
        {
            ensureInitialized();
            levelZero = new ParagraphFormat3(style.getLevels()[0], this);
            // levelZero is a new object here, so slot 0 must be pointed at it again.
            levels[0] = levelZero;
        }
        else
        {
            resolve();
            getImpl().updateLevels(style);
        }
    }

    final boolean hasAnyLevel()
    {
        // ORs isBulletSet over the default level and levels 0 to 8; without a value getLevel
        // returns null, so only the default level counts.
        boolean hasBullet = false | ((ParagraphFormat3) getDefaultLevel()).isBulletSet();
        for (int i = 0; i <= 8; i++)
        {
            ParagraphFormat3 level = (ParagraphFormat3) getLevel(i);
            if (level != null)
            {
                hasBullet |= level.isBulletSet();
            }
        }
        return hasBullet;
    }

    final ParagraphFormat2 removeLevel(int level)
    {
        if (level < 0 || level > 8)
        {
            throw new LevelIndexException("Level index must lay in 0..8 interval.");
        }
        // Resolves even though it only returns a level, then hands back what the value's
        // getOrCreateLevel gives for this index.
        resolve();
        return getImpl().getOrCreateLevel(level);
    }

    final ParagraphFormat3 findLevel(ParagraphFormat2 level)
    {
        resolve();
        return getImpl().findLevel(level);
    }

    final ParagraphFormat2 getOrCreateLevel(int level, ParagraphFormat2 parent)
    {
        if (level < 0 || level > 8)
        {
            throw new LevelIndexException("Level index must lay in 0..8 interval.");
        }
        // Returns parent without resolving when the slot for this level is empty; level 2, for
        // example, checks slot 3.
        if (parent != null && getLevels()[level + 1] == null)
        {
            return parent;
        }
        resolve();
        return getImpl().resolveLevel(level, parent);
    }

    final void flushLevels()
    {
        if (hasValue())
        {
            getImpl().clearLevels();
        }
    }

    // True when the style defines nothing beyond its first level.
    private boolean isSingleLevel(TextStyle5 style)
    {
        // Calling style.getLevels() may initialize the other style or read its value's levels.
        for (int i = 1; i < style.getLevels().length; i++)
        {
            if (style.getLevels()[i] != null)
            {
                return false;
            }
        }
        return true;
    }

    final void scaleLevels(float bias)
    {
        ((ParagraphFormat3) getDefaultLevel()).scaleBy(bias);
        // Scales the default level and every level 0 to 8 that is present; without a value only
        // the default level is scaled, because getLevel returns null.
        for (int i = 0; i <= 8; i++)
        {
            ParagraphFormat3 level = (ParagraphFormat3) getLevel(i);
            if (level != null)
            {
                level.scaleBy(bias);
            }
        }
    }

    final LevelSet getEffectiveStyleImpl()
    {
        LevelSet[] styles = new LevelSet[]
        {
            effectiveStyle
        };
        // The one-element array is an in/out slot: getOrCreate reads the cached style and may
        // replace it, and the result is written back to the field.
        LevelSet style = LevelSet.getOrCreate(LevelSet.class, styles, this, emptyStyleFactory);
        effectiveStyle = styles[0];
        if (effectiveStyle != null)
        {
            effectiveStyle.bindType(LevelSet.class);
        }
        return style;
    }

    final void clearEffectiveStyle()
    {
        // TextFrameFormat2.clearEffectiveData calls this, so the next getEffectiveStyleImpl call
        // starts from an empty slot.
        effectiveStyle = null;
    }
}
