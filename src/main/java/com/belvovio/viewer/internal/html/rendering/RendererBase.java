package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.Checks;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The base class of any renderer.
 */
public class RendererBase implements Disposable {
    /**
     * Frees all resources occupied by this object.
     */
    @Override
    public void dispose() {
        // Subclass cleanup runs before the shared dispose helper.
        disposeResources(true);
        DisposeHelper.dispose(this);
    }

    /**
     * Frees resources used by this object.
     *
     * @param disposing true if is called from the dispose method.
     */
    protected void disposeResources(boolean disposing) {

    }

    /**
     * Validates the page setup specified.
     *
     * @param pageSetup Page setup.
     */
    public void validatePageSetup(PageSetup pageSetup) {
        // Unset page slots are skipped. The first page with a non-positive width or height throws,
        // checked in the order any, first, right, left.
        validatePage(pageSetup.getAnyPage(), "'Any page'");
        validatePage(pageSetup.getFirstPage(), "'First page'");
        validatePage(pageSetup.getRightPage(), "'Right page'");
        validatePage(pageSetup.getLeftPage(), "'Left page'");
    }

    private void validatePage(final Page page, final String pageName) {
        if (null == page) {
            return;
        }
        // The value is read in the page's own unit and narrowed to float.
        Checks.requirePositive((float) page.getSize().getWidth().getValue(), StringHelper.format("The {0} width must be greater than zero.", new Object[]{pageName}));
        Checks.requirePositive((float) page.getSize().getHeight().getValue(), StringHelper.format("The {0} height must be greater than zero.", new Object[]{pageName}));
    }
}
