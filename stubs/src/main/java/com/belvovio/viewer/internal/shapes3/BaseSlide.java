// Stand-in for an absent class of the bundled engine: a slide (a POI slide), drawn with POI's renderer.
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.EmptyGraphicFrame;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.TableShape;
import org.apache.poi.xslf.usermodel.XSLFGraphicFrame;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A slide.
 */
public abstract class BaseSlide {
    private final Presentation presentation;
    private final Slide<?, ?> slide;
    private final Shapes shapes;

    BaseSlide(final Presentation presentation, final Slide<?, ?> slide) {
        this.presentation = presentation;
        this.slide = slide;
        this.shapes = new Shapes(slide);
    }

    /** The POI slide. */
    public Slide<?, ?> getSlide() {
        return this.slide;
    }

    /** The presentation of this slide. */
    public Presentation getPresentation() {
        return this.presentation;
    }

    /** Whether the slide is hidden. */
    public boolean isHidden() {
        return this.slide.isHidden();
    }

    /** The one-based slide number. */
    public int getSlideNumber() {
        return this.slide.getSlideNumber();
    }

    /** The shapes of the slide. */
    public Shapes getShapes() {
        return this.shapes;
    }

    /** Draws the slide, with notes and comments as the settings ask, into an area of the given size. */
    public void renderToGraphics(final SlideRenderSettings settings, final Graphics2D graphics, final Dimension size) {
        SlidePainter.paint(this, settings, graphics, size.width, size.height);
    }

    /**
     * Shapes of a slide.
     */
    public static final class Shapes {
        private final Slide<?, ?> slide;
        private final List<PresentationShape> items = new ArrayList<>();

        Shapes(final Slide<?, ?> slide) {
            this.slide = slide;
            for (Shape<?, ?> shape : slide.getShapes()) {
                this.items.add(isEmptyFrame(shape) ? new EmptyGraphicFrame(shape) : new PresentationShape(shape));
            }
        }

        private static boolean isEmptyFrame(final Shape<?, ?> shape) {
            if (shape instanceof XSLFGraphicFrame && !(shape instanceof TableShape)
                    && !(shape instanceof org.apache.poi.xslf.usermodel.XSLFDiagram)
                    && !(shape instanceof org.apache.poi.xslf.usermodel.XSLFObjectShape)) {
                XSLFGraphicFrame frame = (XSLFGraphicFrame) shape;
                return !frame.hasChart() && frame.getFallbackPicture() == null;
            }
            return false;
        }

        /** The number of shapes. */
        public int size() {
            return this.items.size();
        }

        /** The shape at the index. */
        public PresentationShape get(final int index) {
            return this.items.get(index);
        }

        /** Removes the shape from the slide. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void remove(final PresentationShape shape) {
            if (this.items.remove(shape)) {
                ((org.apache.poi.sl.usermodel.Sheet) this.slide).removeShape(shape.getShape());
            }
        }
    }
}
