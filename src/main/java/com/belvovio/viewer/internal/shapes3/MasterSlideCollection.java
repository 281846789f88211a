/*
 * Copies a slide into this collection's presentation through SlideCopyHelper.copyLayoutShape,
 * attached to the given master. A master from another presentation is rejected with BaseException.
 * A slide from the same presentation is returned as copied. A slide from another presentation also
 * gets its source presentation's background collection and is scaled by the ratio of target to
 * source page size.
 */
package com.belvovio.viewer.internal.shapes3;

public final class MasterSlideCollection extends SlideCollection2 implements ShapeEffect
{
    MasterSlideCollection(Presentation2 presentation2)
    {
        super(presentation2);
    }

    @Override
    public final ShapeChild copyMasterSlide(ShapeChild arg0, PageItem arg1)
    {
        Slide2 slide = (Slide2) arg0;

        // Compares presentations by reference, so an equal but distinct presentation is rejected.
        if (arg1.getPresentation() != getParentPresentation())
        {
            throw new BaseException("Master must belong to the target presentation.");
        }
        else
        {
            Slide2 result = null;

            if (((Slide2) arg0).getPresentation() == getParentPresentation())
            {
                result = (Slide2) SlideCopyHelper.copyLayoutShape(arg1, (Slide2) arg0);
            }
            else
            {
                // Scale factors are target page width over source page width and target height
                // over source height; equal page sizes give 1 on both axes.
                result = (Slide2) SlideCopyHelper.copyLayoutShape(arg1, (Slide2) arg0);
                result.replaceMasterSlide(slide.getPresentation().getBackgroundCollection());
                // Scale the copy from the source page size to the target page size.
                result.applyScale(
                        ((PageSize2) ((Presentation2) owner).getPropertyCollection()).getDimensions().getPageWidth()
                                / ((PageSize2) arg0.getPresentation().getPropertyCollection()).getDimensions().getPageWidth(),
                        ((PageSize2) ((Presentation2) owner).getPropertyCollection()).getDimensions().getPageHeight()
                                / ((PageSize2) arg0.getPresentation().getPropertyCollection()).getDimensions().getPageHeight());
            }

            return result;
        }
    }
}
