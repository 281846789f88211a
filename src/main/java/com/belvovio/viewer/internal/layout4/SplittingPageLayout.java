/*
 * Lays a ShapeElement hierarchy out as page groups. It fits the hierarchy to the page's inner
 * width, computes a shrink factor for the usable width, and collects and offsets the child items.
 * Each item is scaled if needed and fed to a FrameLayout chosen by the output filter's type. Every
 * section the splitter produces gets a background and is added to the container.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.geometry9.RectangleF2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.records2.LayoutGroup;
import com.belvovio.viewer.internal.records2.ShapeList;
import com.belvovio.viewer.internal.records2.ShapeTransform3;

class SplittingPageLayout extends PageLayoutBase {
    private final PageRenderSettings settings;

    public SplittingPageLayout(PageRenderSettings options) {
        this.settings = options;
    }

    @Override
    public void layoutPage(ShapeList container, Page2 page, ShapeElement hierarchy) {
        PageRenderSettings options = settings;
        // 页面布局的尺寸
        SizeF2 groupSize = options.getPageLayout().getPageSize();

        // 层次结构的宽度取页面内部宽度
        hierarchy.setSize(new SizeF2(page.getInnerSize().getWidth(), 0));
        // Shrink-only factor. Example: page width 600, margins y=50 and width=50, hierarchy width
        // 1000 gives 500/1000=0.5. A hierarchy narrower than 500 gives 1.
        float scale = MathUtils.minFloat(1, (groupSize.getWidth() -
            options.getPageLayout().getMargins().y -
            options.getPageLayout().getMargins().width) / hierarchy.getSize().getWidth());

        // When extending height, the group height is raised to at least the page's outer height.
        if (options.getPageLayout().isExtendHeight()) {

            // 高度至少为页面外部高度
            groupSize.setHeight(MathUtils.maxFloat(page.getOuterSize().getHeight(), groupSize.getHeight()));
        }
        RectangleF2 margins = options.getPageLayout().getMargins();
        Iterable<ShapeTransform3> items = collectItems(hierarchy);
        // A tolerance of 0.0001 skips scaling when the factor is effectively 1.
        boolean changeShapeSize = Math.abs(scale - 1.0f) > 0.0001f;

        FrameLayout splitter = createSplitStrategy(settings.getOutputFilter(), groupSize, margins, options.getPageLayout().getHorizontalPadding());

        // Items are first shifted, using the page's relative Y as the spacing, then scaled about
        // whatever scale() uses. They reach the splitter in hierarchy order.
        for (ShapeTransform3 item : offsetItems(items, page.getRelativePosition().getY())) {
            if (changeShapeSize) {
                item.scale(scale);
            }
            splitter.appendElement(item);
        }
        // Each section's background takes its color from page.getSizeBounds() and its size from
        // the section.
        for (LayoutGroup group : splitter.getSectionItems()) {
            addBackground(group, page.getSizeBounds(), group.getSize());
            container.addChild(group);
        }
    }

    /**
     * 根据输出过滤器的类型选择分页算法
     */
    private static FrameLayout createSplitStrategy(ArrayBase outputFilter, SizeF2 size, RectangleF2 margins, float horizontalPadding) {
        // The checks run in this order and the first type match wins.
        LeftIndentBlock indent = TypeCast.tryCast(outputFilter, LeftIndentBlock.class);
        if (indent != null)
            return new FloatingBlock(size, margins, horizontalPadding, indent.getWidth());

        ArchiveException visible = TypeCast.tryCast(outputFilter, ArchiveException.class);
        if (visible != null)
            return new SpacedRowLayout(size, margins, horizontalPadding);

        RightIndentBlock stacked = TypeCast.tryCast(outputFilter, RightIndentBlock.class);
        if (stacked != null)
            return new PassthroughBlock(size, margins, horizontalPadding, stacked.getWidth());

        // Any other filter type aborts the layout with NotSupportedException.
        throw new NotSupportedException("Unknown page splitting algorithm");
    }
}
