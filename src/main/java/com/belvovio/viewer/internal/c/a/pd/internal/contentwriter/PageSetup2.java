/*
 * Keeps the current page size, page layout descriptor and rotation, and turns each clip record
 * into one queued page-attributes command. The constructor starts from A4 portrait, so the first
 * comparison in writePage has a size to check against. writePage rebuilds the descriptor only on
 * the first page or when the clip size changes, and records a rotation only when it differs from
 * the last one written. The getters return the cached size and descriptor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentwriter;

import com.belvovio.viewer.internal.foundation.rendering.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.Orientation;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.Pcl5PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PaperSizes;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PaperSizes2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPenImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPenSimple;

public class PageSetup2 extends PclCommandWriter {
    public PageSetup2(PclRenderListener renderListener) {
        super(renderListener);
        PclPenSimple paperSize = PaperSizes.findPaperSize("A4", Orientation.PORTRAIT.ordinal());
        float width = paperSize.getWidth();
        float height = paperSize.getHeight();

        this.pageSize = new SizeF2(width, height);
        this.createPageDescriptor((int) paperSize.getWidth(), (int) paperSize.getHeight());

    }

    private SizeF2 pageSize;
    private Pcl5PageLayout pageDescriptor;
    private int rotation;

    public void writePage(ClipRecord clip) throws InterruptedException {
        PageAttributes pageCommand = new PageAttributes();

        // The first-page flag forces a full setup even when the clip size matches the A4 default
        // set in the constructor.
        if (!pageSize.equals(clip.getSize()) || firstPage) {
            this.createPageDescriptor((int) clip.getSize().getWidth(), (int) clip.getSize().getHeight());

            pageCommand.setFontSize(this.pageDescriptor.getFontHandle().getSize());
            // The orientation code is 1 when the rebuilt layout's font handle reports landscape,
            // otherwise 0.
            if (this.pageDescriptor.getFontHandle().isLandscape())
                pageCommand.setOrientationCode(1);
            else
                pageCommand.setOrientationCode(0);

            this.pageSize = clip.getSize();
            if (firstPage) {
                firstPage = false;
            }
        }

        // rotation starts at 0, so a clip with rotation 0 never sets the symbol-set field; clips
        // rotated 90 and then 90 again write it only once.
        if (rotation != clip.getRotation()) {
            pageCommand.setSymbolSetId(clip.getRotation());
            rotation = clip.getRotation();
        }
        pageCommand.setFontSize(0);
        pageCommand.enabled = true;

        this.commandQueue.put(pageCommand);
    }

    private void createPageDescriptor(int width, int height) {
        // The paper size is matched by the width-to-height ratio of the truncated integer
        // dimensions, not by name.
        PclPenImpl penImpl = PaperSizes2.findPaperSizeByRatio(width, height);
        this.pageDescriptor = new Pcl5PageLayout(penImpl);
    }

    private boolean firstPage = true;
    public static final float gravity = 9.8f;

    public SizeF2 getPageSize() {
        return pageSize;
    }

    public Pcl5PageLayout getPageDescriptor() {
        return this.pageDescriptor;
    }
}
