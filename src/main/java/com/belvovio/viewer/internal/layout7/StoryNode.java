/*
 * Layout node for a story with layout type 2. It keeps first and last child links, reads its story
 * type from the PageBox model, and lazily builds a style sheet from the section of its
 * LayoutContext tail. createStory maps story types 1 to 17 to concrete subclasses. getStyleSheet
 * caches its result until releaseStyleSheet detaches it.
 */
package com.belvovio.viewer.internal.layout7;

abstract class StoryNode extends LinkedNodeChain {

    private LayoutNode2 firstChild;
    private LayoutNode2 secondChild;
    private ElementState2 styleSheet;

    @Override
    final int layoutType() {
        return 2;
    }

    @Override
    LayoutNode2 getLayoutFor(DocumentPart2 other) throws Exception {
        return getModel().findLayout(other);
    }

    @Override
    DocumentPart2 getFirstChild() {
        return firstChild;
    }

    @Override
    void setFirstChild(DocumentPart2 value) {
        // Children must be LayoutNode2 instances; any other part makes the cast throw
        // ClassCastException.
        firstChild = (LayoutNode2) value;
    }

    @Override
    DocumentPart2 getLastChild() {
        return secondChild;
    }

    @Override
    void setLastChild(DocumentPart2 value) {
        secondChild = (LayoutNode2) value;
    }

    final int getStoryType() {
        return ((PageBox) getModel()).getKind();
    }

    static StoryNode createStory(int storyType) {
        switch (storyType) {
            case 1:
                return new SpacingNode();
            case 2:
                return new DefaultFactory();
            case 3:
                return new ElementFactory();
            case 4:
                return new DocumentPartNode();
            case 5:
                return new LayoutElementBuilder();
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return new LazyNodeBuilder();
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return new SpanPartResolver();
            default:
                // Story types outside 1 to 17 throw IllegalArgumentException.
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: " + "storyType");
        }
    }

    protected final ElementState2 getStyleSheet() {
        try {
            // the story type is queried here but does not affect the result
            if (((PageBox) getModel()).getKind() != 4) {
                if (((PageBox) getModel()).getKind() != 2) {
                    ((PageBox) getModel()).getKind();
                }
            }
            // Built once: the section is prepared, asked for a style sheet and then given this
            // story; later calls return the cached object.
            if (styleSheet == null) {
                LayoutContext context = (LayoutContext) getTail();
                SectionBreakRun run = (SectionBreakRun) context.getSection();

                run.prepare();

                styleSheet = run.createStyleSheet();
                run.attach(this);
            }
            return styleSheet;
        } catch (Exception e) {
            // Checked exceptions from the build are rethrown wrapped in RuntimeException.
            throw new RuntimeException(e);
        }
    }

    protected final void releaseStyleSheet() {
        if (styleSheet != null) {
            // Detaches the story from the sheet before dropping it, so the next getStyleSheet call
            // builds a new one.
            styleSheet.setStory((StoryNode) null);
        }
        styleSheet = null;
    }
}
