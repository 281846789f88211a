/*
 * Represents an animated image node during paragraph visiting and reports its start and end times.
 * visit calls visitStart, wraps each entry from the node's FieldEnumerator in a MergedCell that
 * carries includeLast, and then calls visitEnd. A node that fails isValid produces only the start
 * and end calls. Both times subtract a base pair that is fetched once through
 * ShapeGroupBuilder.getKey and then cached.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class AnimationFrame extends ParagraphCollection2 {
    /**
     * Both halves start at Integer.MIN_VALUE, and getBaseTime treats a low half still holding that
     * value as not yet computed.
     */
    private long cachedTimestamp = ArchiveUtil.toLong(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private boolean includeLast;

    AnimationFrame(DocumentPart2 paragraph) {
        super(paragraph);
    }

    AnimationFrame(DocumentPart2 paragraph, boolean includeLast) {
        this(paragraph);
        this.includeLast = includeLast;
    }

    @Override
    final void visit(NodeVisitor2 visitor) throws Exception {
        visitor.visitStart(this);
        if (isValid((ImageNode) node)) {
            FieldEnumerator enumerator = FieldEnumerator.create((ImageNode) node);
            while (enumerator.moveNext()) {
                MergedCell api = new MergedCell((LayoutNode5) enumerator.getCurrent(), includeLast);
                api.visit(visitor);
            }
        }
        visitor.visitEnd(this);
    }


    static boolean isValid(ImageNode animation) throws Exception {
        // A node counts as animated if it has at least one frame or if its picture is animated.
        return animation.getFrameCount() > 0 || NodeHelper.isAnimated((PictureShape) animation.getPicture());
    }


    @Override
    final float getStartTime() throws Exception {
        long baseTime = getBaseTime();
        // Example: a start offset of 3000 and a low base of 1000 give 2000, which is returned as
        // 2.0.
        int localStart = ((ImageNode) node).getStartOffset() - (int) baseTime;
        return localStart / 1000.0f;
    }


    @Override
    final float getEndTime() throws Exception {
        long baseTime = getBaseTime();
        // Example: an end offset of 5000, a high base of 1000 and a duration of 500 give 4500,
        // which is returned as 4.5.
        int localEnd = ((ImageNode) node).getEndOffset() - (int) (baseTime >> 32);
        localEnd += ((ImageNode) node).getDuration();
        return localEnd / 1000.0f;
    }

    final int getKeyHash() {
        ImageNode animation = (ImageNode) node;
        return ((PictureShape) animation.getPicture()).hashCode();
    }

    // Low 32 bits hold the start base, high 32 bits the end base; computed lazily.
    private long getBaseTime() throws Exception {
        long rawTimestamp = cachedTimestamp;
        if ((int) rawTimestamp == Integer.MIN_VALUE)
            cachedTimestamp = ShapeGroupBuilder.getKey((ImageNode) node);
        return cachedTimestamp;
    }
}
