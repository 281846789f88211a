/*
 * Computes a style box for each node being laid out and keeps a stack of StyleRegistry frames, one
 * per open node. layoutNodeWithStyle paints the node's declarations, inherits the top frame's base
 * style, resolves them against the parent and root frames, pushes a new frame and then fills its
 * level 1 and 2 boxes. popFrame removes that frame again. All query methods read the top frame, so
 * their results depend on pushes and pops nesting like the node tree.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

final class BoxBuilder {
    /**
     * Built from the rules and the mode; resolve gives each node a StyleSet2 whose levels 0, 1 and
     * 2 are read here.
     */
    private StyleResolver3 boxFactory;
    private HtmlElementRenderer boxBuilder;
    private Painter painter;
    private StyleApplier styleApplier;
    private PictureFrame styleResolver;
    /**
     * Frame stack: the last element is the top, and the first is the root frame used as rootStyle.
     */
    private ArrayList<StyleRegistry> frames;
    /**
     * Color of the last laid-out node whose value is "body"; in mode 2, table nodes take it in
     * preference to defaultColor.
     */
    private DrColor2 bodyColor;
    private int mode;
    private DrColor2 defaultColor;
    private BorderResolver boxFinisher;

    BoxBuilder(Collection<StyleBinding> rules, HtmlElementRenderer boxBuilder, Painter painter, StyleApplier styleApplier, PictureFrame styleResolver, BorderResolver boxFinisher, int mode, DrColor2 defaultColor) {
        this.boxFactory = new StyleResolver3(rules, mode);
        this.boxBuilder = boxBuilder;
        this.painter = painter;
        this.styleApplier = styleApplier;
        this.styleResolver = styleResolver;
        this.mode = mode;
        this.defaultColor = defaultColor;
        this.boxFinisher = boxFinisher;
        this.frames = new ArrayList<StyleRegistry>();
    }

    final void layoutNode(XmlNode2 xmlNode) {
        this.layoutNodeWithStyle(xmlNode, null);
    }

    /**
     * The box is finished while the parent frame is still on top, so the parent's base style is
     * parentStyle. The new frame is pushed before layoutChildren because the children boxes read
     * frameAt(1) and must see this node's frame.
     */
    final void layoutNodeWithStyle(XmlNode2 xmlNode, StyleDeclarations inlineStyle) {
        ItemList8 itemList8 = new ItemList8();
        StyleSet2 styleSet2 = this.boxFactory.resolve(xmlNode);
        // Level 0 bindings and inline styles are painted only for non-element nodes; element nodes
        // start from the inherited style alone.
        if (!xmlNode.isElement()) {
            this.applyNodeStyles(itemList8, xmlNode, styleSet2.getLevel(0), inlineStyle);
        }
        this.applyFrameStyle(itemList8);
        this.resolveStyle(itemList8, xmlNode);
        StyleDeclarations box = this.finishBox(itemList8, false);
        if ("body".equals(xmlNode.getNodeValue())) {
            this.bodyColor = box.getColor("color");
        }
        StyleRegistry styleRegistry = new StyleRegistry(box, styleSet2);
        ListUtil.add(this.frames, styleRegistry);
        // Level 1 is built before level 2, and empty levels leave the frame's box for that level
        // untouched.
        this.layoutChildren(styleSet2, 1);
        this.layoutChildren(styleSet2, 2);
    }

    private void layoutChildren(StyleSet2 styleSet2, int n) {
        ArrayList arrayList = styleSet2.getLevel(n);
        if (arrayList.size() > 0) {
            StyleDeclarations box = this.buildChildrenBox(arrayList);
            int frameCount = this.frames.size();
            StyleRegistry styleRegistry = this.frameAt(1);
            styleRegistry.setStyleForLevel(n, box);
        }
    }

    /**
     * Needs at least one pushed frame: on an empty stack remove(-1) throws
     * IndexOutOfBoundsException.
     */
    final void popFrame() {
        int n = this.frames.size();
        this.frames.remove(this.frames.size() - 1);
        this.boxFactory.applyAll();
    }

    final StyleDeclarations currentBox() {
        return this.boxAt(0);
    }

    final StyleDeclarations boxAt(int n) {
        StyleRegistry styleRegistry = this.frameAt(1);
        return styleRegistry.getStyleForLevel(n);
    }

    final ArrayList<ParsedSelector> currentSpans() {
        StyleRegistry styleRegistry = this.frameAt(1);
        return styleRegistry.getFontFaces();
    }

    final StyleDeclarations currentPrevBox() {
        StyleRegistry styleRegistry = this.frameAt(1);
        return styleRegistry.buildCombinedStyle();
    }

    final HtmlElementRenderer getBoxBuilder() {
        return this.boxBuilder;
    }

    /**
     * The painter is fed in a fixed order: reset, the element's own style with origin 2 and ZERO,
     * the mode 2 table color, each rule binding once per selector with origin 0 and that
     * selector's specificity, the declared style, then the caller's inline style, both INLINE.
     * finish then writes the result into itemList8.
     */
    private void applyNodeStyles(ItemList8 itemList8, XmlNode2 xmlNode, Iterable<StyleBinding> iterable, StyleDeclarations inlineStyle) {
        this.painter.reset();
        StyleDeclarations elementStyle = this.boxBuilder.renderElement(xmlNode);
        this.painter.apply(elementStyle, 2, VersionTriple.ZERO);
        if (this.mode == 2 && "table".equals(xmlNode.getNodeValue())) {
            // tables inherit the body color, or the default color when the body has none
            DrColor2 drColor = this.bodyColor != null ? this.bodyColor : this.defaultColor;
            if (drColor != null) {
                ItemList8 itemList82 = new ItemList8();
                itemList82.add(new NamedStyle2("color", new ColorValue(drColor)));
                this.painter.apply(itemList82.snapshot(), 2, VersionTriple.INLINE);
            }
        }
        for (StyleBinding styleBinding : iterable) {
            for (ParsedSelector entry : styleBinding.getItems()) {
                this.painter.apply(styleBinding.getStyleSheet(), 0, entry.getSpecificity());
            }
        }
        StyleDeclarations declaredStyle = null;
        // A node that provides a content reader uses it as the declared style and its "style"
        // attribute is never read; otherwise a non-empty attribute is parsed with the current
        // mode.
        DocumentProvider documentProvider = ArchiveUtil.castOrNull(xmlNode, DocumentProvider.class);
        if (documentProvider != null) {
            declaredStyle = documentProvider.getContentReader();
        } else {
            String string = xmlNode.getAttribute("style");
            if (StringUtils.isNotEmpty(string)) {
                declaredStyle = StyleParser.parse(string, this.mode);
            }
        }
        if (declaredStyle != null && declaredStyle.getCount() != 0) {
            this.painter.apply(declaredStyle, 0, VersionTriple.INLINE);
        }
        if (inlineStyle != null) {
            this.painter.apply(inlineStyle, 0, VersionTriple.INLINE);
        }
        this.painter.finish(itemList8);
    }

    private void applyFrameStyle(ItemList8 itemList8) {
        if (this.frames.size() == 0) {
            return;
        }
        StyleApplier.apply(itemList8, this.frameAt(1).getBaseStyle());
    }

    /**
     * With an empty stack both rootStyle and parentStyle come from the default registry.
     */
    private StyleDeclarations finishBox(ItemList8 itemList8, boolean forChildren) {
        StyleDeclarations rootStyle = this.bottomFrame().getBaseStyle();
        StyleDeclarations parentStyle = this.frameAt(1).getBaseStyle();
        return this.boxFinisher.resolve(itemList8.snapshot(), parentStyle, rootStyle, forChildren);
    }

    private void resolveStyle(ItemList8 itemList8, XmlNode2 xmlNode) {
        this.styleResolver.resolve(itemList8, xmlNode);
    }

    /**
     * Paints only one level's bindings, then layers the top frame's level 0 box in and finishes
     * with forChildren true. Since it runs after the push, that box and parentStyle belong to the
     * current node.
     */
    private StyleDeclarations buildChildrenBox(ArrayList<StyleBinding> arrayList) {
        int n = arrayList.size();
        if (arrayList.size() == 0) {
            return StyleDeclarations.DEFAULT;
        }
        ItemList8 itemList8 = new ItemList8();
        this.painter.reset();
        for (StyleBinding styleBinding : arrayList) {
            for (ParsedSelector entry : styleBinding.getItems()) {
                this.painter.apply(styleBinding.getStyleSheet(), 0, entry.getSpecificity());
            }
        }
        this.painter.finish(itemList8);
        int frameCount = this.frames.size();
        StyleApplier.apply(itemList8, this.boxAt(0));
        return this.finishBox(itemList8, true);
    }

    private StyleRegistry bottomFrame() {
        int n = this.frames.size();
        return this.frameAt(n);
    }

    // n counts from the top of the stack (1 = last pushed); out of range yields the default frame
    private StyleRegistry frameAt(int n) {
        // With three frames, frameAt(1) reads index 2 and frameAt(3) reads index 0; frameAt(0) or
        // frameAt(4) gives the default instance.
        if (n <= 0 || n > this.frames.size()) {
            return StyleRegistry.defaultInstance;
        }
        return this.frames.get(this.frames.size() - n);
    }
}
