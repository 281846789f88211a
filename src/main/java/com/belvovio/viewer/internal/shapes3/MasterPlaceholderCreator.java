/*
 * Adds the date, slide number and footer placeholders to a master slide at fixed positions. Each
 * one sits at y 500.5 with a height of 28.75. createRecord does nothing for a type that already
 * has a record, maps codes 4, 5 and 6 to the three builders, and throws for any other code.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing8.SizeF2;

public final class MasterPlaceholderCreator extends CellFormat implements PlaceholderProvider {
    private final MasterSlide master;

    MasterPlaceholderCreator(MasterSlide master) {
        super(master);
        this.master = master;
    }

    @Override
    void createRecord(byte type) {
        // Keeps a second request for the same type from adding a duplicate placeholder.
        if (hasRecord(type)) {
            return;
        }
        switch (type) {
            case 4: {
                addDatePlaceholder();
                break;
            }
            case 5: {
                addSlideNumberPlaceholder();
                break;
            }
            case 6: {
                addFooterPlaceholder();
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("placeholderType");
            }
        }
    }

    private void addFooterPlaceholder() {
        AutoShape autoShape = MasterSlideBuilder2.createFooterPlaceholder(master, "Footer Placeholder");
        SizeF2 slideSize = ((SlideSize2) master.getSettings().getPropertyCollection()).getDimensions().duplicate();
        double width = 228.0;
        // Centres the 228-wide footer; on a 720-wide slide x is (720 - 228) / 2 = 246.
        double x = (slideSize.getWidth() - width) / 2.0;
        autoShape.getShapeTransform().setLocation(new PointD(x, 500.5));
        autoShape.setSize(width, 28.75);
    }

    private void addDatePlaceholder() {
        AutoShape autoShape = MasterSlideBuilder2.createDatePlaceholder(master, "Date Placeholder");
        // The date box is fixed at x 66, a left margin that does not depend on the slide width.
        autoShape.getShapeTransform().setLocation(new PointD(66.0, 500.5));
        autoShape.setSize(168.0, 28.75);
    }

    private void addSlideNumberPlaceholder() {
        AutoShape autoShape = MasterSlideBuilder2.createSlideNumberPlaceholder(master, "Slide Number Placeholder");
        SizeF2 slideSize = ((SlideSize2) master.getSettings().getPropertyCollection()).getDimensions().duplicate();
        double width = 168.0;
        // Right-aligns the box with a 66 margin; on a 720-wide slide x is 720 - 168 - 66 = 486.
        double x = slideSize.getWidth() - width - 66.0;
        autoShape.getShapeTransform().setLocation(new PointD(x, 500.5));
        autoShape.setSize(width, 28.75);
    }
}
