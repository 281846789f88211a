package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EventArgs;

/**
 * Represents the event that occurs when printing one page.
 */
public class PageContext extends EventArgs {

    /**
     * Initializes a new instance of the PageContext class.
     *
     * @param pageContext the {@link Canvas2} the document's content is drawn on.
     * @param contentBounds the bounds of the page available to content.
     * @param pageBounds the bounds of the page.
     * @param request the page settings associated with this event.
     */
    public PageContext(Canvas2 pageContext, Rectangle3 contentBounds, Rectangle3 pageBounds,
            PageSettings request) {

        super();
        this.page = pageContext;
        // The bounds are copied into this event's own Rectangle3 fields rather than keeping the
        // caller's objects.
        contentBounds.copyTo(this.contentBounds);
        pageBounds.copyTo(this.pageBounds);
        this.request = request;
    }

    /**
     * A handler sets this to stop the job after the current page; printPages then returns true and
     * the job is marked cancelled.
     */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    private boolean finished;

    /**
     * Gets the canvas the page is drawn on.
     */
    public Canvas2 getPage() {
        return page;
    }

    void setPage(Canvas2 page) {
        this.page = page;
    }

    private Canvas2 page;

    /**
     * Gets a value that indicates whether an additional page should be printed.
     */
    public boolean hasMore() {
        // False by default, so a handler must set it for another page to be printed.
        return more;
    }

    public void setMore(boolean value) {
        this.more = value;
    }

    private boolean more;

    /**
     * Gets the bounds of the area available to content.
     */
    public Rectangle3 getContentBounds() {
        return contentBounds;
    }

    private Rectangle3 contentBounds = new Rectangle3();

    /**
     * Gets the bounds of the whole page.
     */
    public Rectangle3 getPageBounds() {
        return pageBounds;
    }

    private Rectangle3 pageBounds = new Rectangle3();

    /**
     * Gets the page settings associated with this event.
     */
    public PageSettings getRequest() {
        return request;
    }

    private PageSettings request;

    /**
     * Disposes the page canvas.
     */
    void releasePage() {
        // Requires a non-null page. printPages calls this after every page, even when the page
        // handler throws.
        page.dispose();
    }

}
