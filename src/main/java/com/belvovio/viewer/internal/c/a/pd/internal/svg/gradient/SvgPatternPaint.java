/*
 * Paint server for SVG pattern elements that renders the pattern's content into an in-memory image
 * and returns it as a brush. createPaint resolves the tile position and size according to
 * patternUnits and lays the element out at that size. It then hands the layout a device context on
 * an image renderer writing to a memory stream, and wraps the stream bytes in a StyledElement
 * whose matrix places, transforms and scales the tile. Attribute values are reached by name
 * through the map built in createAttributeMap, which the typed getters read, so each getter's key
 * must exist in that map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg.gradient;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.DeviceRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgLayoutVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SvgPatternPaint extends SvgPaintServer<SVGPatternElement> {
    public SvgPatternPaint(SVGPatternElement element) {
        super(element);
    }

    @Override
    protected int getAcceptedTypes() {
        return 2;
    }

    @Override
    public int getPaintType() {
        return SvgFillType.PATTERN;
    }

    @Override
    public Brush2 createPaint(RenderContext2 context, float opacity) {
        float transformX;
        float transformY;
        float transformWidth;
        float transformHeight;
        switch (getPatternUnits()) {
            // In this branch percentages and plain lengths are both measured against the context
            // viewport. A percentage is a fraction of the viewport side, and any other length is
            // converted to pixels and then multiplied by that side. With a 400-wide viewport, x of
            // 25% gives 100, and a length that converts to 0.5 px gives 200.
            case 2: // objectBoundingBox
                if (getX().getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    transformX = ((getX().getValue() / 100) * context.getLengthContext().getViewport().getWidth());
                } else {
                    transformX = (float) UnitConverter.convertSvgLength(getX()).getValue(UnitType.PX) * context.getLengthContext().getViewport().getWidth();
                }
                if (getY().getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    transformY = ((getY().getValue() / 100) * context.getLengthContext().getViewport().getHeight());
                } else {
                    transformY = (float) UnitConverter.convertSvgLength(getY()).getValue(UnitType.PX) * context.getLengthContext().getViewport().getHeight();
                }
                if (getWidth().getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    transformWidth = ((getWidth().getValue() / 100) * context.getLengthContext().getViewport().getWidth());
                } else {
                    transformWidth = (float) UnitConverter.convertSvgLength(getWidth()).getValue(UnitType.PX) * context.getLengthContext().getViewport().getWidth();
                }
                if (getHeight().getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    transformHeight = ((getHeight().getValue() / 100) * context.getLengthContext().getViewport().getHeight());
                } else {
                    transformHeight = (float) UnitConverter.convertSvgLength(getHeight()).getValue(UnitType.PX) * context.getLengthContext().getViewport().getHeight();
                }
                break;

            // Here only percentages depend on the viewport; other lengths are used as converted
            // pixel values, so a 20 px width stays 20 whatever the viewport size.
            case 1: // userSpaceOnUse
                if (getX().getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    transformX = ((getX().getValue() / 100) * context.getLengthContext().getViewport().getWidth());
                } else {
                    transformX = (float) UnitConverter.convertSvgLength(getX()).getValue(UnitType.PX);
                }
                if (getY().getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    transformY = ((getY().getValue() / 100) * context.getLengthContext().getViewport().getHeight());
                } else {
                    transformY = (float) UnitConverter.convertSvgLength(getY()).getValue(UnitType.PX);
                }
                if (getWidth().getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    transformWidth = ((getWidth().getValue() / 100) * context.getLengthContext().getViewport().getWidth());
                } else {
                    transformWidth = (float) UnitConverter.convertSvgLength(getWidth()).getValue(UnitType.PX);
                }
                if (getHeight().getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    transformHeight = ((getHeight().getValue() / 100) * context.getLengthContext().getViewport().getHeight());
                } else {
                    transformHeight = (float) UnitConverter.convertSvgLength(getHeight()).getValue(UnitType.PX);
                }
                break;
            // Any other patternUnits value yields no paint.
            default:
                return null;
        }
        // A zero side leaves nothing to draw, and returning here also keeps the later divisions by
        // transformWidth and transformHeight from dividing by zero.
        if (transformWidth == 0.0f || transformHeight == 0.0f)
            return null;

        // Vertical resolution comes from the source resolution and horizontal from the target
        // resolution. This is the same pairing used later for bitmapHeight and bitmapWidth, so
        // changing one side means changing both places.
        ImageRenderingOptions imgOptions = new ImageRenderingOptions();
        imgOptions.setVerticalResolution(context.getSourceResolution());
        imgOptions.setHorizontalResolution(context.getResolution());
        // The stream, renderer and frame are each released in their own finally block, in reverse
        // order of creation, so the byte array is taken while all three are still open.
        MemoryStream2 stream = new MemoryStream2();
        try {
            ImageRenderer renderer = new ImageRenderer(imgOptions, stream);
            try {
                RenderFrame f = RenderFrame.create(renderer.getRenderingOptions(), getElement().nodeDocument);
                try {
                    // Lays the pattern element out at the tile size, with width and height
                    // converted to int through TypeHelper.toInt.
                    PageRenderer m_renderer = new SvgLayoutVisitor(f).layoutElement(getElement(), context, new Size(TypeHelper.toInt(Float.valueOf(transformWidth), 13), TypeHelper.toInt(Float.valueOf(transformHeight), 13)), true);
                    DeviceRenderContext deviceContext = DeviceRenderContext.create(renderer, getElement().nodeDocument);
                    try {
                        // Hands the laid-out page the device context created on the renderer. The
                        // context is disposed straight after, before the stream bytes are read.
                        m_renderer.setContext(deviceContext);
                    } finally {
                        if (deviceContext != null) {
                            deviceContext.dispose();
                        }
                    }
                    byte[] bytes = stream.toByteArray();
                    // Bitmap sides are the tile size scaled from 96 dpi to the resolution and
                    // rounded up; at 144 dpi a 50 px wide tile gives ceil(1.5 * 50) = 75.
                    int bitmapWidth = TypeHelper.toInt(MathHelper.ceiling((context.getResolution().getValue(UnitType.DPI) / 96.0) * transformWidth), 14);
                    int bitmapHeight = TypeHelper.toInt(MathHelper.ceiling((context.getSourceResolution().getValue(UnitType.DPI) / 96.0) * transformHeight), 14);
                    // horScale recovers the effective dpi from the rounded bitmap, 75 / 50 * 96 =
                    // 144 in that example, and 72 divided by it gives the factor the image matrix
                    // scales by, 0.5 there. At 96 dpi with no rounding the factor is 0.75.
                    float horScale = bitmapWidth / transformWidth * 96.0F;
                    float verScale = bitmapHeight / transformHeight * 96.0F;
                    float horSourceResolution = 72.0F / horScale;
                    float verSourceResolution = 72.0F / verScale;
                    StyledElement patternImage = new StyledElement(bytes);
                    // The paint opacity is handed to the image through setMinimum.
                    patternImage.setMinimum(opacity);
                    // Starts from a new Matrix2 so the steps below build the whole placement.
                    patternImage.setMatrix(new Matrix2());
                    // The x and y offset is added only when findAttribute finds no viewBox
                    // attribute; when one is present, no translation is added here.
                    if (findAttribute("viewBox") == null) {
                        patternImage.getMatrix().translate(transformX, transformY);
                    }
                    // Each patternTransform entry is multiplied in after the translation, in list
                    // order, and before the resolution scale.
                    for (SVGTransform t : getPatternTransform()) {
                        patternImage.getMatrix().multiply(t.getMatrix().Matrix);
                    }
                    patternImage.getMatrix().scale(horSourceResolution, verSourceResolution);
                    // Only the translation is converted from pixels to points, after all
                    // multiplications; the scale part is left as computed.
                    patternImage.getMatrix().setTranslateX(UnitConverter.pixelsToPoints(patternImage.getMatrix().getTranslateX()));
                    patternImage.getMatrix().setTranslateY(UnitConverter.pixelsToPoints(patternImage.getMatrix().getTranslateY()));
                    return patternImage;
                } finally {
                    if (f != null) {
                        f.dispose();
                    }
                }
            } finally {
                if (renderer != null) {
                    renderer.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Maps each pattern attribute name to an accessor that reads the matching animated value from
     * the element. The getters below look values up by these same keys, so renaming a key here
     * breaks the matching getter.
     */
    @Override
    protected Dictionary3<String, AsyncFunc1<SVGPatternElement, SVGValueType>> createAttributeMap() {
        Dictionary3<String, AsyncFunc1<SVGPatternElement, SVGValueType>> dict = new Dictionary3<String, AsyncFunc1<SVGPatternElement, SVGValueType>>();
        dict.addItem("x", new AsyncFunc1<SVGPatternElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGPatternElement element) {
                return element.getX();
            }
        });

        dict.addItem("y", new AsyncFunc1<SVGPatternElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGPatternElement element) {
                return element.getY();
            }
        });

        dict.addItem("width", new AsyncFunc1<SVGPatternElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGPatternElement element) {
                return element.getWidth();
            }
        });

        dict.addItem("height", new AsyncFunc1<SVGPatternElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGPatternElement element) {
                return element.getHeight();
            }
        });

        dict.addItem("viewBox", new AsyncFunc1<SVGPatternElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGPatternElement element) {
                return element.getViewBox();
            }
        });
        dict.addItem("preserveAspectRatio", new AsyncFunc1<SVGPatternElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGPatternElement element) {
                return element.getPreserveAspectRatio();
            }
        });
        dict.addItem("patternTransform", new AsyncFunc1<SVGPatternElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGPatternElement element) {
                return element.getPatternTransform();
            }
        });
        dict.addItem("patternUnits", new AsyncFunc1<SVGPatternElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGPatternElement element) {
                return element.getPatternUnits();
            }
        });
        dict.addItem("patternContentUnits", new AsyncFunc1<SVGPatternElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGPatternElement element) {
                return element.getPatternContentUnits();
            }
        });
        return dict;
    }

    /**
     * Each getter casts the looked-up attribute to the animated type for that attribute and
     * returns its animated value, so the map entry must return that type.
     */
    public SVGLength getX() {
        return ((SVGAnimatedLength) getAttribute("x")).getAnimVal();
    }

    public SVGLength getY() {
        return ((SVGAnimatedLength) getAttribute("y")).getAnimVal();
    }

    public SVGLength getWidth() {
        return ((SVGAnimatedLength) getAttribute("width")).getAnimVal();
    }

    public SVGLength getHeight() {
        return ((SVGAnimatedLength) getAttribute("height")).getAnimVal();
    }

    public SVGRect getViewBox() {
        return ((SVGAnimatedRect) getAttribute("viewBox")).getAnimVal();
    }

    public SVGPreserveAspectRatio getPreserveAspectRatio() {
        return ((SVGAnimatedPreserveAspectRatio) getAttribute("preserveAspectRatio")).getAnimVal();
    }

    public SVGTransformList getPatternTransform() {
        return ((SVGAnimatedTransformList) getAttribute("patternTransform")).getAnimVal();
    }

    /**
     * Returns the raw enumeration number that createPaint switches on, where 1 and 2 are the
     * handled values.
     */
    public int getPatternUnits() {
        return ((SVGAnimatedEnumeration) getAttribute("patternUnits")).getAnimVal();
    }

    public int getPatternContentUnits() {
        return ((SVGAnimatedEnumeration) getAttribute("patternContentUnits")).getAnimVal();
    }
}
