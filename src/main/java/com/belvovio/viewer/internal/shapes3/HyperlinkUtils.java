/*
 * Moves hyperlink data between Hyperlink3 elements and the SlideHyperlink model in both
 * directions. applyHyperlinks fills a holder's click and mouse-over links, resolving relationship
 * ids through a SlideRenderContext into an internal argument, a slide, or a per-target or
 * per-index list kept in that context. writeHyperlinks reverses this, adding relationships to a
 * SlideExportContext and choosing the action string. Both sides use findHlinkColorExtension, and
 * the reader's flag and colour mappings mirror the writer's, so a change on one side needs the
 * matching change on the other.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingExtensions;
import com.belvovio.viewer.internal.c.a.s.c.elements.EmbedReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList6;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehaviorOptions;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.XmlDocument;

import java.net.URI;
import java.net.URISyntaxException;

class HyperlinkUtils
{
    /**
     * Position lookup for the hlinkClr val attribute: "tx" is index 0 and "hlink" index 1; the
     * reader maps these to sound index 1 and 0, the reverse of the writer's mapping.
     */
    private static final StringIndexMap hlinkColorMap = new StringIndexMap("tx", "hlink");
    
    /**
     * Each non-null element gets a fresh SlideHyperlink in its holder slot before it is filled; a
     * null element leaves that slot untouched.
     */
    public static void applyHyperlinks(final HyperlinkHolder holder, final Hyperlink3 hlinkClick, final Hyperlink3 hlinkMouseOver, final SlideRenderContext context) {
        if (hlinkClick != null) {
            holder.setFirst(new SlideHyperlink(true, null, 1));
            applyHyperlink(holder.getFirst(), hlinkClick, context);
        }
        if (hlinkMouseOver != null) {
            holder.setSecond(new SlideHyperlink(true, null, 1));
            applyHyperlink(holder.getSecond(), hlinkMouseOver, context);
        }
    }
    
    private static void applyHyperlink(final Visitor target, final Hyperlink3 hyperlink, final SlideRenderContext context) {
        final StyledEntryHolder style = ((SlideHyperlink)target).getDefaultTarget();
        final String rId = hyperlink.getRelationshipId();
        if (!StringUtil.isEmpty(rId)) {
            final Relationship rel = context.getRelationships().findRelationship(rId);
            // A non-empty relationship id is resolved first, with four outcomes: target mode 1
            // keeps the raw target as the internal argument; a target found among the relationship
            // targets is queued in slidesByName, one list per target so several links share it; at
            // depth 1 the slide is resolved at once through findSlideByTarget; anything else is
            // also kept as the internal argument.
            if (rel.getTargetMode() == 1) {
                ((SlideHyperlink)target).setInternalArgument(rel.getTarget());
            }
            else if (context.getRelationships().getTargets().findByTarget(rel.getTarget()) != null) {
                if (!context.getSlidesByName().containsKey(rel.getTarget())) {
                    context.getSlidesByName().addItem(rel.getTarget(), new ItemList());
                }
                ((ItemList)context.getSlidesByName().get_Item(rel.getTarget())).addItem(target);
            }
            else if (context.getDepth() == 1) {
                ((SlideHyperlink)target).getDefaultTarget().setOwner(findSlideByTarget(rel.getTarget(), context.getPresentation().getSlides()));
            }
            else {
                ((SlideHyperlink)target).setInternalArgument(rel.getTarget());
            }
        }
        else {
            final String actionPrefix = "ppaction://hlinksldjump?num=";
            if (!StringUtil.isEmpty(hyperlink.getAction()) && StringUtil.startsWith(hyperlink.getAction(), actionPrefix)) {
                final String slideIndex = StringUtil.substringFrom(hyperlink.getAction(), actionPrefix.length());
                final int[] parsed = { 0 };
                final boolean success = IntUtils.tryParseDefault(slideIndex, parsed);
                final int index = parsed[0];
                if (success) {
                    if (!context.getSlidesByIndex().containsKey(index - 1)) {
                        context.getSlidesByIndex().addItem(index - 1, new ItemList());
                    }
                    ((ItemList)context.getSlidesByIndex().get_Item(index - 1)).addItem(target);
                }
            }
        }
        // These flags are mirrored in writeHyperlink: history feeds highlighted, highlightClick
        // feeds silent and endSound feeds stopSound, and the writer hands each back to the element
        // field it came from.
        target.setDescription(hyperlink.getTargetFrame());
        target.setTooltip(hyperlink.getTooltip());
        target.setHighlighted(hyperlink.isHistory());
        target.setSilent(hyperlink.isHighlightClick());
        target.setStopSound(hyperlink.isEndSound());
        if (hyperlink.getSound() != null) {
            final String soundRId = hyperlink.getSound().getEmbed();
            if (!StringUtil.isEmpty(soundRId)) {
                target.setSound(context.loadMediaShape(context.getRelationships().findRelationship(soundRId).resolvePart()));
                ((SoundMediaLink)target.getSound()).getMediaFile().setFileName(hyperlink.getSound().getName());
            }
        }
        // The extension list is stored on the default target's style, where writeHyperlink later
        // reads and may extend it.
        style.setStyle(hyperlink.getExtensionList());
        ((SlideHyperlink)target).setTargetName(hyperlink.getInvalidUrl());
        ((SlideHyperlink)target).setActionUri(hyperlink.getAction());
        final Node2 hlinkElement = findHlinkColorExtension(hyperlink.getExtensionList());
        // Only an hlinkClr element with the ahyp namespace declaration and a val attribute is
        // honoured; "tx" gives sound index 1, "hlink" gives 0, and any other value throws
        // RenderException2.
        if (hlinkElement != null && hlinkElement.hasNamespace("ahyp", "http://www.w3.org/2000/xmlns/") && hlinkElement.hasAttribute("val")) {
            final String val = hlinkElement.getAttribute("val");
            if (val != null) {
                switch (HyperlinkUtils.hlinkColorMap.indexOf(val)) {
                    case 0: {
                        target.setSoundIndex(1);
                        break;
                    }
                    case 1: {
                        target.setSoundIndex(0);
                        break;
                    }
                    default: {
                        throw new RenderException2("Unknown value of 'val' attribute in hlinkClr extension.");
                    }
                }
            }
        }
    }
    
    /**
     * A null holder writes nothing; otherwise each slot is written on its own, and a slot's getter
     * is invoked only when that slot holds a link.
     */
    public static void writeHyperlinks(final HyperlinkHolder target, final NullaryFunction<Hyperlink3> getHlinkClick, final NullaryFunction<Hyperlink3> getHlinkMouseOver, final SlideExportContext exportContext) {
        if (target == null) {
            return;
        }
        writeHyperlink((SlideHyperlink)target.getFirst(), getHlinkClick, exportContext);
        writeHyperlink((SlideHyperlink)target.getSecond(), getHlinkMouseOver, exportContext);
    }
    
    private static void writeHyperlink(final SlideHyperlink source, final NullaryFunction<Hyperlink3> getHyperlink, final SlideExportContext exportContext) {
        if (source == null) {
            return;
        }
        final Hyperlink3 hyperlink = getHyperlink.invoke();
        final StyledEntryHolder style = source.getDefaultTarget();
        // An argument of "*" short-circuits everything: the element gets the no-action string and
        // no other field, relationship or extension is written.
        if ("*".equals(source.getArgument())) {
            hyperlink.setAction("ppaction://noaction");
            return;
        }
        if (source.getDescription() != null) {
            hyperlink.setTargetFrame(source.getDescription());
        }
        if (source.getTooltip() != null) {
            hyperlink.setTooltip(source.getTooltip());
        }
        hyperlink.setHistory(source.isHighlighted());
        hyperlink.setHighlightClick(source.isSilent());
        hyperlink.setEndSound(source.isStopSound());
        if (source.getSound() != null) {
            final Relationship rel1 = exportContext.getRelationships().getOrCreateRelationship(exportContext.getOrCreateMedia(source.getSound()));
            final EmbedReference rref = hyperlink.createSound();
            rref.setEmbed(rel1.getRelId());
            rref.setName(((SoundMediaLink)source.getSound()).getMediaFile().getFileName());
        }
        if (!StringUtil.isEmpty(source.getInternalArgument())) {
            // An internal argument starting with "#" gets no relationship; the element receives
            // no-action and the id StringUtil.DEFAULT_FONT, and the method returns before the
            // action, name and colour steps.
            if (StringUtil.startsWith(source.getInternalArgument(), "#")) {
                hyperlink.setAction("ppaction://noaction");
                hyperlink.setRelationshipId(StringUtil.DEFAULT_FONT);
                return;
            }
            // Target mode byte 1 matches the reader, which turns a mode-1 relationship back into
            // an internal argument; the text first passes through resolveHyperlinkTarget.
            final Relationship rel1 = exportContext.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", resolveHyperlinkTarget(source.getInternalArgument()), (byte)1);
            hyperlink.setRelationshipId(rel1.getRelId());
        }
        else if (source.getActionType() == 8) {
            if (source.getTargetSlide() == null && exportContext.getState() == 0) {
                final String slideIndex = StringUtil.replace(source.getActionUri(), "ppaction://hlinksldjump?num=", "");
                final int[] parsed = { 0 };
                final boolean success = IntUtils.tryParseDefault(slideIndex, parsed);
                final int index = parsed[0];
                if (success) {
                    if (index > 0 && index - 1 < exportContext.getPresentation().getSlides().size()) {
                        source.setActionUri("ppaction://hlinksldjump");
                        source.getDefaultTarget().setOwner(exportContext.getPresentation().getSlides().getAt(index - 1));
                    }
                }
                else {
                    source.setActionUri("ppaction://noaction");
                }
            }
            if (source.getTargetSlide() != null) {
                // A same-presentation slide outside state 2 gets a slide relationship, targeted at
                // "slide" plus its index in state 1 and at the file-name map entry otherwise; any
                // other case falls back to a numbered jump action.
                if (source.getTargetSlide().getPresentation() == exportContext.getPresentation() && exportContext.getState() != 2) {
                    if (exportContext.getState() == 1) {
                        final Relationship rel2 = exportContext.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", getSlideTarget(source), (byte)0);
                        hyperlink.setRelationshipId(rel2.getRelId());
                    }
                    else {
                        final Relationship rel2 = exportContext.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", (String)exportContext.getFileNames().get_Item(source.getTargetSlide()), (byte)0);
                        hyperlink.setRelationshipId(rel2.getRelId());
                    }
                }
                else {
                    source.setActionUri(StringUtil.concat("ppaction://hlinksldjump?num=", IntUtils.toStringInvariant(((ShapeLayout2)source.getTargetSlide()).getSlideIndex() + 1)));
                }
            }
        }
        else if (!StringUtil.isEmpty(source.getArgument())) {
            final Relationship rel1 = exportContext.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", source.getArgument(), (byte)0);
            hyperlink.setRelationshipId(rel1.getRelId());
        }
        if (source.getTargetName() != null) {
            hyperlink.setInvalidUrl(source.getTargetName());
        }
        // In state 2 custom-show actions become no-action; otherwise any action URI, including one
        // rewritten above, is copied.
        if (exportContext.getState() == 2 && source.getActionUri() != null && StringUtil.startsWith(source.getActionUri(), "ppaction://customshow")) {
            hyperlink.setAction("ppaction://noaction");
        }
        else if (source.getActionUri() != null) {
            hyperlink.setAction(source.getActionUri());
        }
        // Sound index 1 needs an hlinkClr element to carry "tx", so the extension list, the
        // extension with this identifier and the element are created when missing, by parsing the
        // extension's namespace declarations into a document, adding the element under the root's
        // first child and storing the serialised XML back.
        if (source.getSoundIndex() == 1) {
            if (style.getStyle() == null) {
                style.setStyle(new ExtensionList6());
            }
            if (findHlinkColorExtension(style.getStyle()) == null) {
                final ZoomBehaviorOptions hlinkClrExt = DrawingExtensions.getOrCreateExt(style.getStyle(), "{A12FA001-AC4F-418D-AE19-62706E023703}");
                final XmlDocument doc = new NodeBase().createDocument();
                doc.setInnerXml(hlinkClrExt.getNamespaceDeclarations());
                final Node2 elem = doc.getRoot().getChild(0).getChildNodes().addElement("ahyp", "hlinkClr", "http://schemas.microsoft.com/office/drawing/2018/hyperlinkcolor");
                doc.getRoot().getChild(0).appendChild(elem);
                hlinkClrExt.setNamespaceDeclarations(doc.getOuterXml());
            }
        }
        // The value is set only when the element exists and has the ahyp namespace: index 0 writes
        // "hlink", 1 writes "tx", and any other index throws RenderException2; with index 0 and no
        // existing element nothing is added.
        final Node2 hlinkElement = findHlinkColorExtension(style.getStyle());
        if (hlinkElement != null && hlinkElement.hasNamespace("ahyp", "http://www.w3.org/2000/xmlns/")) {
            switch (source.getSoundIndex()) {
                case 0: {
                    hlinkElement.setAttribute("val", "hlink");
                    break;
                }
                case 1: {
                    hlinkElement.setAttribute("val", "tx");
                    break;
                }
                default: {
                    throw new RenderException2("Unknown value of 'val' attribute in hlinkClr extension.");
                }
            }
        }
        hyperlink.setExtensionList(style.getStyle());
    }
    
    /**
     * Builds the zero-based slide name: a target slide at index 0 yields "slide0", the form
     * findSlideByTarget parses back.
     */
    public static String getSlideTarget(final Visitor hyperlink) {
        return StringUtil.concat("slide", IntUtils.toStringInvariant(((ShapeLayout2)hyperlink.getTargetSlide()).getSlideIndex()));
    }
    
    public static ShapeLayout2 findSlideByTarget(final String target, final SlideList slides) {
        if (!StringUtil.startsWith(target, "slide")) {
            return null;
        }
        // The range begins after the five-character prefix and covers the rest, so "slide12" gives
        // "12"; a number outside 0 to size minus 1, or text that does not parse, yields null.
        final String index = StringUtil.substringRange(target, "slide".length(), target.length() - "slide".length());
        final int[] parsed = { 0 };
        final boolean success = IntUtils.tryParseDefault(index, parsed);
        final int slideIndex = parsed[0];
        if (success && slides.size() > slideIndex && slideIndex >= 0) {
            return (ShapeLayout2)slides.getAt(slideIndex);
        }
        return null;
    }
    
    public static SlideItem resolveSlideByName(final String name, final SlideRenderContext context) {
        // Every occurrence of "slide" is removed and the number used directly as a zero-based
        // index: "slide2" returns the slide at index 2.
        final int index = ObjectConverter.parseInt32(StringUtil.replace(name, "slide", ""));
        return context.getPresentation().getSlides().getAt(index);
    }
    
    /**
     * Returns the target unchanged unless it parses; a parsed target with an empty scheme is
     * rebuilt with UriScheme.scheme, keeping its scheme-specific part and fragment, and falls back
     * to the parsed text if that URI is invalid.
     */
    static String resolveHyperlinkTarget(final String target) {
        final UriScheme[] links = { null };
        final boolean succ = UriScheme.tryParse(target, 1, links);
        final UriScheme uriBuilder = links[0];
        if (succ) {
            if (StringUtil.isEmpty(uriBuilder.getScheme())) {
                try {
                    return UriScheme.fromUri(new URI(UriScheme.scheme, UriScheme.toUri(uriBuilder).getSchemeSpecificPart(), UriScheme.toUri(uriBuilder).getFragment())).toText();
                }
                catch (URISyntaxException ex) {
                    CommonUtil.ignoreException(ex);
                    return uriBuilder.toText();
                }
            }
            if (StringUtil.equals("file", uriBuilder.getScheme()) && !StringUtil.startsWith(target, "file")) {
                return StringUtil.concat("file:///", StringUtil.replace(target, " ", "%20"));
            }
        }
        return target;
    }
    
    /**
     * Returns null for a missing or empty list, for a list lacking the extension with this
     * identifier, or for an extension with no element; otherwise looks up the hlinkClr child in
     * the hyperlinkcolor namespace.
     */
    static Node2 findHlinkColorExtension(final DrawingContainer extensions) {
        if (extensions == null || extensions.getChildren().length == 0) {
            return null;
        }
        final NodeBase appId = ExtensionUtil.findExtensionElement(extensions, "{A12FA001-AC4F-418D-AE19-62706E023703}");
        if (appId == null) {
            return null;
        }
        final Node2 appIdElement = appId.getElement();
        if (appIdElement != null) {
            return (Node2)XmlElements.findChildByNameOf(appIdElement, "hlinkClr", "http://schemas.microsoft.com/office/drawing/2018/hyperlinkcolor");
        }
        return null;
    }
}
