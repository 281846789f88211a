/*
 * Reads and writes the presentation properties part, moving its values between the XML element
 * tree and the in-memory Presentation2. Reading scans for the depth-1 presentationPr element,
 * copies four extension values into the chart settings and encryption object, and turns the show
 * properties into a SlideViewContext. Writing runs the other way: the SlideViewContext's show
 * mode, slide range and pen color are pushed back into the properties node before it is
 * serialized. Both directions create the chart settings when they are missing. writeShowType and
 * buildShowContext mirror each other: browse pairs with CaretAnnotation, kiosk with
 * NativeHandleHolder, and everything else with present/SpeakerShowType.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractPartReference;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.BaseDrawingPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageItem;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.BooleanValueElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LongValueElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathSimpleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationExtensions2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationPropertiesNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.RestartTimeout;
import com.belvovio.viewer.internal.c.a.s.c.elements.ScrollbarOption;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShowValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeRange;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueExtension;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class PresentationPropsSerializer extends BaseDrawingPart
{
    /**
     * beginRead must come first because the loop relies on the reader it prepares. Only a
     * presentationPr element at depth 1 is parsed. If more than one appears, the last one supplies
     * the show properties.
     */
    final void readPresentationPr(final Presentation2 presentation) {
        this.beginRead();
        // Stays null when no presentationPr element is found. In that case the show context is
        // built from null options further down.
        PresentationProperties presentationProperties = null;
        while (this.getXmlReader().hasNext()) {
            if (this.getXmlReader().getDepth() == 1) {
                if ("presentationPr".equals(this.getXmlReader().getLocalName())) {
                    // Chart settings are created before anything is parsed, so the presentation
                    // always ends up with a ChartSettings2 even when no extension is present.
                    ChartSettings2 chartSettings2 = presentation.getRenderSettings().getChartSettings();
                    if (chartSettings2 == null) {
                        chartSettings2 = new ChartSettings2();
                        presentation.getRenderSettings().setChartSettings(chartSettings2);
                    }
                    presentationProperties = new PresentationProperties(this.getXmlReader());
                    final ValueExtension cpri = PresentationExtensions2.findDiscardImageEditData(presentationProperties.getExtensionList());
                    final LongValueElement2 cdi = PresentationExtensions2.findDefaultImageDpi(presentationProperties.getExtensionList());
                    final BooleanValueElement2 cte = PresentationExtensions2.findChartTrackingRefBased(presentationProperties.getExtensionList());
                    final ShowValue pre = PresentationExtensions2.findReadonlyRecommended(presentationProperties.getExtensionList());
                    // Each extension that is found overwrites one setting: discard-image-edit data
                    // sets hidden, default DPI sets spacing, chart tracking sets enabled, and
                    // read-only-recommended sets encryption's showEnabled. A missing extension
                    // leaves its target unchanged.
                    if (cpri != null) {
                        chartSettings2.setHidden(cpri.getVal());
                    }
                    if (cdi != null) {
                        chartSettings2.setSpacing(cdi.getVal());
                    }
                    if (cte != null) {
                        chartSettings2.setEnabled(cte.getVal());
                    }
                    if (pre != null) {
                        presentation.getEncryption().setShowEnabled(pre.isValue());
                    }
                }
            }
        }
        PresentationPropertiesNode showProperties = null;
        if (presentationProperties != null) {
            showProperties = presentationProperties.getShowProperties();
        }
        // The document loader is replaced on every read, including reads that found nothing.
        // markDirty runs only after that replacement.
        presentation.setDocumentLoader(buildShowContext(presentation, showProperties));
        this.markDirty();
    }
    
    /**
     * beginWrite and endWrite bracket the whole serialization, and the XML is written between
     * them.
     */
    final void writePresentationPr(final Presentation2 presentation) {
        this.beginWrite();
        ChartSettings2 chartSettings2 = presentation.getRenderSettings().getChartSettings();
        if (chartSettings2 == null) {
            chartSettings2 = new ChartSettings2();
            presentation.getRenderSettings().setChartSettings(chartSettings2);
        }
        final PresentationProperties presentationProperties = new PresentationProperties();
        // writeShowType edits showDefns.options in place. That node is then attached to the new
        // properties, so the mode, slide range and pen color reach the output.
        final SlideViewContext showDefns = presentation.getDocumentLoader();
        writeShowType(showDefns);
        presentationProperties.setShowProperties(showDefns.options);
        DrawingContainer extensionList = presentationProperties.getExtensionList();
        if (extensionList == null) {
            extensionList = presentationProperties.addExtensionList();
        }
        // The four extension values are taken from the same fields that readPresentationPr fills,
        // so a read followed by a write keeps them. The read-only flag comes from isReadOnly, not
        // from showEnabled.
        PresentationExtensions2.setDiscardImageEditData(extensionList, chartSettings2.getHidden());
        PresentationExtensions2.setDefaultImageDpi(extensionList, chartSettings2.getSpacing());
        PresentationExtensions2.setChartTrackingRefBased(extensionList, chartSettings2.getEnabled());
        PresentationExtensions2.setReadonlyRecommended(extensionList, presentation.getEncryption().isReadOnly());
        presentationProperties.writeTo(null, this.getXmlWriter(), "presentationPr");
        this.endWrite();
    }
    
    /**
     * Rebuilds the presentation-mode, slide-range and pen-color children of showDefns.options from
     * the context's theme, handler and view color.
     */
    private static void writeShowType(final SlideViewContext showDefns) {
        final PresentationPropertiesNode options = showDefns.options;
        final SlideElementBase slideShowTheme = showDefns.getTheme();
        ElementHolder presentation;
        if (TypeUtil.isInstance(slideShowTheme, CaretAnnotation.class)) {
            final CaretAnnotation browseData = (CaretAnnotation)slideShowTheme;
            final ScrollbarOption browse = new ScrollbarOption();
            browse.setShowScrollbar(browseData.isScrollbarShown());
            presentation = new ElementHolder("browse", browse);
        }
        else if (TypeUtil.isInstance(slideShowTheme, NativeHandleHolder.class)) {
            // A kiosk theme with no stored timeout gets a fresh RestartTimeout, so the kiosk
            // element is never written empty.
            RestartTimeout loop = ((NativeHandleHolder)slideShowTheme).handle;
            if (loop == null) {
                loop = new RestartTimeout();
            }
            presentation = new ElementHolder("kiosk", loop);
        }
        else {
            presentation = new ElementHolder("present", new MathSimpleElement());
        }
        options.setPresentationMode(presentation);
        ElementHolder sldRg;
        // A handler takes precedence: its width becomes the range start and its height the range
        // end. For example, width 2 and height 5 give sldRg 2..5. Without a handler, the existing
        // slide range is kept.
        if (showDefns.getHandler() != null) {
            final TimeRange range = new TimeRange();
            range.setStart(showDefns.getHandler().getWidth());
            range.setEnd(showDefns.getHandler().getHeight());
            sldRg = new ElementHolder("sldRg", range);
        }
        else {
            sldRg = options.getSlideRange();
        }
        options.setSlideRange(sldRg);
        final Color4 slideShowViewType = showDefns.getView();
        // A color type of -1 means no pen color, so the pen color node is removed. Any other value
        // ensures a node exists before the color is written into it.
        if (slideShowViewType.getColorType() != -1) {
            if (options.getPenColor() == null) {
                options.addPenColor();
            }
            ColorTransforms.applyColorOrDefault(slideShowViewType, options.getPenColor());
        }
        else {
            options.setPenColor(null);
        }
    }
    
    /**
     * Builds the context that readPresentationPr installs as the document loader. The options node
     * can be null when no presentationPr element was read.
     */
    private static SlideViewContext buildShowContext(final Presentation2 presentation, final PresentationPropertiesNode options) {
        final SlideViewContext result = new SlideViewContext(presentation, options);
        SlideElementBase theme = null;
        final ElementHolder presElement = result.options.getPresentationMode();
        // A missing mode element and an unrecognized element type both fall back to the shared
        // SpeakerShowType instance.
        if (presElement != null) {
            if (TypeUtil.isInstance(presElement.getElement(), ScrollbarOption.class)) {
                theme = new CaretAnnotation((ScrollbarOption)presElement.getElement());
            }
            else if (TypeUtil.isInstance(presElement.getElement(), RestartTimeout.class)) {
                theme = new NativeHandleHolder((RestartTimeout)presElement.getElement());
            }
            else {
                theme = SpeakerShowType.INSTANCE;
            }
        }
        else {
            theme = SpeakerShowType.INSTANCE;
        }
        result.setTheme(theme);
        final ElementHolder sldRg = result.options.getSlideRange();
        // A handler is created only when the slide range holds a TimeRange. Its start becomes the
        // width and its end the height, so range 3..7 yields width 3 and height 7.
        if (sldRg != null && TypeUtil.isInstance(sldRg.getElement(), TimeRange.class)) {
            final TimeRange sldRg2 = (TimeRange)sldRg.getElement();
            result.setHandler(new PageDimensions());
            result.getHandler().setWidth(sldRg2.getStart());
            result.getHandler().setHeight(sldRg2.getEnd());
        }
        // With null options a null pen color is passed, which leaves the view color for
        // ColorTransforms to handle.
        ColorTransforms.applyColorReference(result.getView(), (options == null) ? null : options.getPenColor());
        return result;
    }
    
    public PresentationPropsSerializer(final RelationshipOwnerPart relationshipsManager, final AbstractPartReference partReference) {
        super(relationshipsManager, partReference);
    }
    
    public PresentationPropsSerializer(final RelationshipOwnerPart relationshipsManager, final PackageItem packageItem) {
        super(relationshipsManager, packageItem);
    }
}
