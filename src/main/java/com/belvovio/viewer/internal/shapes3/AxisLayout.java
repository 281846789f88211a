/*
 * Lays out a vertical value axis, placing ticks by value between a minimum and maximum bound along
 * the axis height and flipping direction when the element is reversed. beforeUpdate drives the
 * pass: it clears children, lays out ticks, reverses their order when reversed, sizes the axis,
 * then calls runUpdate to record how far ticks stick out past the ends. computeBounds enlarges the
 * major unit until the ticks fit, then takes the bounds from the first and last tick. onUpdate
 * positions each tick label and marks every child pending. Every value passes through the
 * context's limitTop before it is mapped.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class AxisLayout extends TickCalculator {
    @Override
    public SizeF2 getBounds38() {
        // The axis reports its end offset as these bounds.
        SizeF2 sz_placed = getEndOffset();

        return sz_placed;
    }

    /**
     * 初始化轴
     *
     * @param context 所处核心布局的ShapeLayout
     */
    AxisLayout(ShapeLayout4 context) {
        super(context);
    }

    /**
     * 将指定值转为轴上的坐标
     *
     * @param value 值
     * @return 坐标
     */
    @Override
    float toPosition(double value) {
        double calculatedMax1 = getContext().limitTop(maxBound);
        double calculatedMin1 = getContext().limitTop(minBound);
        
        // Not reversed, larger values sit higher. With min 0, max 100 and height 200, the value 25
        // maps to 200 - 50 = 150. Reversed, the same value maps to 50.
        float pos;
        if (getContext().getElement().isReversed()) {
            pos = (float) ((value - calculatedMin1) / (calculatedMax1 - calculatedMin1) * getHeight46());
        } else {
            pos = getHeight46() - (float) ((value - calculatedMin1) / (calculatedMax1 - calculatedMin1) * getHeight46());
        }
        return pos;
    }

    /**
     * 基于上下文对象完善排版
     */
    @Override
    protected void beforeUpdate(FloatSize frameSize) {
        /**
         * 移除所有子元素
         */
        removeAllChildren();

        layout(frameSize);

        /**
         * 反转时倒序刻度
         */
        if (getContext().getElement().isReversed()) {
            // Reversing the list keeps tick order matching the flipped direction used in the
            // position formulas.
            ticks.reverse();
        }
        // Width is the measured tick width plus cell padding, while height always follows the
        // frame; the measured size goes only to update.
        SizeF2 size = measure(frameSize).duplicate();
        setWidth(size.getWidth() + getCellPadding());
        // Height must be set before runUpdate, which measures overflow against getHeight46.
        setHeight(frameSize.getHeight());

        /**
         * 重设大小
         */
        update(size.duplicate());

        /**
         * 计算刻度超出轴的边距
         */
        runUpdate(frameSize);
    }

    /**
     * 更新刻度的位置
     *
     * @param frameSize 显示场的大小
     */
    @Override
    protected void onUpdate(FloatSize frameSize) {
        // Uses the calculated max and min, whereas toPosition and runUpdate use maxBound and
        // minBound.
        double calculatedMax1 = getContext().limitTop(getCalculatedMax());
        double calculatedMin1 = getContext().limitTop(getCalculatedMin());

        for (int t = 0; t < ticks.size(); t++) {
            CellValueRenderer tick = ticks.get_Item(t);
            double value = getContext().limitTop(TypeUtil.castTo(tick.getValue(), double.class));

            float y = 0;
            if (getContext().getElement().isReversed()) {
                // Reversed, with max 100, min 0 and height 200, a tick of 25 gets y = 200 - 150 =
                // 50. Not reversed, it gets 150.
                y = getHeight46() - (float) ((calculatedMax1 - value) / (calculatedMax1 - calculatedMin1) * getHeight46());
            } else {
                y = (float) ((calculatedMax1 - value) / (calculatedMax1 - calculatedMin1) * getHeight46());
            }

            // Centres the label vertically on its value's position.
            float ypos = y - tick.getHeight46() / 2;
            // In state 1 the label is right-aligned against the width minus padding; otherwise it
            // starts at the left padding.
            float xpos = getState() == 1 ? getWidth52() - getCellPadding() - tick.getWidth52() : getCellPadding();
            tick.setOffsetX(xpos);
            tick.setOffsetY(ypos);
        }

        LayoutNode2[] ls = getChildren();
        for (LayoutNode2 l : ls) {
            l.markPending();
        }
    }

    /**
     * 计算轴的范围、最小和最大值、主要单位
     *
     * @param frameSize 显示场的大小
     */
    @Override
    protected void computeBounds(FloatSize frameSize) {
        float frameHeight = frameSize.getHeight();
        // Measured tick height times the number of gaps between ticks, e.g. 12 × (6 - 1) = 60.
        float maxRenderHeight = measure(frameSize).getHeight() * (ticks.size() - 1);

        /**
         * 需要依据所处场进行调整
         */
        if (getContext().isVisible() && ticks.size() > 2 && maxRenderHeight > frameHeight) {
            // While a visible axis with more than two ticks would be taller than the frame, the
            // major unit grows by one and the scale is rebuilt. The method then recurses until the
            // ticks fit or there are two or fewer.
            majorUnit = majorUnit + 1;
            prepareScale();
            computeBounds(frameSize);
        }

        // With fewer than two ticks, the previous bounds are kept.
        if (ticks.size() >= 2) {
            minBound = TypeUtil.castTo(ticks.get_Item(0).getValue(), double.class);
            maxBound = TypeUtil.castTo(ticks.get_Item(ticks.size() - 1).getValue(), double.class);

            if (getContext().isAutoHeight()) {
                // In auto-height mode, extent X becomes a tenth of the major unit when visible (5
                // gives 0.5); otherwise it becomes a tenth of extent Y.
                getContext().setExtentX(getContext().isVisible() ? majorUnit / 10 : getContext().getExtentY() / 10.0);
            }
        }
    }

    @Override
    protected void layoutChildren() {
        updateLevelUp();
    }

    /**
     * 运行轴的排版测试
     *
     * @param frameSize 显示场的大小
     */
    @Override
    protected void runUpdate(FloatSize frameSize) {
        double axMax = getContext().limitTop(maxBound);
        double axMin = getContext().limitTop(minBound);

        for (int t = 0; t < ticks.size(); t++) {
            // Hidden ticks never add to the overflow offsets.
            if (ticks.get_Item(t).isVisible5()) {
                //取出各刻度的数值
                double tickValue = getContext().limitTop(TypeUtil.castTo(ticks.get_Item(t).getValue(), double.class));
                double tickHeight = ticks.get_Item(t).getHeight46();

                float pos;
                if (getContext().getElement().isReversed()) {
                    pos = getHeight46() - (float) ((axMax - tickValue) / (axMax - axMin) * getHeight46());
                } else {
                    pos = (float) ((axMax - tickValue) / (axMax - axMin) * getHeight46());
                }

                // offsetY3 keeps the largest overflow above the top. A tick at pos 4 with height
                // 12 reaches -2, so offsetY3 becomes at least 2.
                if (pos - tickHeight / 2 < 0) {
                    if ((pos - tickHeight / 2) * -1 > offsetY3) {
                        offsetY3 = (float) (pos - tickHeight / 2) * -1;
                    }
                }

                // offsetX3 keeps the largest overflow past the bottom: pos 198 and tick height 12
                // on a height of 200 give 4. Neither offset is reset here, so both only grow.
                if (pos + tickHeight / 2 > getHeight46()) {
                    if (pos + tickHeight / 2 - getHeight46() > offsetX3) {
                        offsetX3 = (float) (pos + tickHeight / 2 - getHeight46());
                    }
                }
            }
        }
    }
}
