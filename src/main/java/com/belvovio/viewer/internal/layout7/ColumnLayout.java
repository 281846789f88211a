/*
 * Picks a StyleEntry from one shared, statically built table, keyed by the context's getOdfVersion
 * value, and applies it when the renderer is constructed. The table is filled once in the static
 * block and read by every instance afterward, so a change to an entry affects all ColumnLayout
 * objects.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Applies the style entry that the shared table holds for the
 * context's value.
 */
final class ColumnLayout extends StyledTextRenderer {

    /**
     * Holds eighteen keys in six groups of three: 1–3, 9–11, 17–19, 25–27, 33–35 and 41–43.
     */
    private static IntStyleMap layoutTable;

    static {
        // The table is filled in a local variable and assigned to the field only after the last
        // add.
        IntStyleMap table = new IntStyleMap();

        // Within most groups the first key uses tint 85, the second tint 95 and the third
        // ALTERNATE with shade 25.
        table.add(1,
                new StyleEntry(new WeightedLayout(0, 12, null),
                new TransformEntry(0, 0, DiagramPoint.tint(85.0)), null));

        table.add(2,
                new StyleEntry(new WeightedLayout(0, 12, null),
                new TransformEntry(0, 0, DiagramPoint.tint(95.0)), null));

        table.add(3,
                new StyleEntry(new WeightedLayout(0, 12, null),
                new TransformEntry(0, DiagramPoint.ALTERNATE, DiagramPoint.shade(25.0)), null));

        // Keys 9–11 repeat 1–3 but add a FixedOffsetNode(0, 0) as the third component.
        table.add(9,
                new StyleEntry(new WeightedLayout(0, 12, null),
                new TransformEntry(0, 0, DiagramPoint.tint(85.0)),
                new FixedOffsetNode(0, 0, null)));
        table.add(10,
                new StyleEntry(new WeightedLayout(0, 12, null),
                new TransformEntry(0, 0, DiagramPoint.tint(95.0)),
                new FixedOffsetNode(0, 0, null)));
        table.add(11,
                new StyleEntry(new WeightedLayout(0, 12, null),
                new TransformEntry(0, DiagramPoint.ALTERNATE, DiagramPoint.shade(25.0)),
                new FixedOffsetNode(0, 0, null)));

        // From key 17 on, the first component is null and the TransformEntry's first argument is 2
        // instead of 0.
        table.add(17,
                new StyleEntry(null,
                new TransformEntry(2, 0, DiagramPoint.tint(85.0)),
                new FixedOffsetNode(1, 0, null)));
        table.add(18,
                new StyleEntry(null,
                new TransformEntry(2, 0, DiagramPoint.tint(95.0)),
                new FixedOffsetNode(1, 0, null)));
        table.add(19,
                new StyleEntry(null,
                new TransformEntry(2, DiagramPoint.ALTERNATE, DiagramPoint.shade(25.0)),
                new FixedOffsetNode(1, 0, null)));

        // Keys 25–27 differ from 17–19 only in the FixedOffsetNode's first argument, 2 instead of
        // 1.
        table.add(25,
                new StyleEntry(null,
                new TransformEntry(2, 0, DiagramPoint.tint(85.0)),
                new FixedOffsetNode(2, 0, null)));
        table.add(26,
                new StyleEntry(null,
                new TransformEntry(2, 0, DiagramPoint.tint(95.0)),
                new FixedOffsetNode(2, 0, null)));
        table.add(27,
                new StyleEntry(null,
                new TransformEntry(2, DiagramPoint.ALTERNATE, DiagramPoint.shade(25.0)),
                new FixedOffsetNode(2, 0, null)));

        // Keys 33–34 use WeightedLayout(0, 0) where keys 1–2 use WeightedLayout(0, 12).
        table.add(33,
                new StyleEntry(new WeightedLayout(0, 0, null),
                new TransformEntry(0, 0, DiagramPoint.tint(85.0)), null));
        table.add(34,
                new StyleEntry(new WeightedLayout(0, 0, null),
                new TransformEntry(0, 0, DiagramPoint.tint(95.0)), null));
        // Key 35 is the only entry whose first component also uses ALTERNATE, paired with tint 25.
        table.add(35,
                new StyleEntry(new WeightedLayout(0, DiagramPoint.ALTERNATE, DiagramPoint.tint(25.0)),
                new TransformEntry(0, DiagramPoint.ALTERNATE, DiagramPoint.shade(25.0)), null));

        table.add(41,
                new StyleEntry(null,
                new TransformEntry(2, 0, DiagramPoint.tint(85.0)),
                new FixedOffsetNode(2, 0, null)));
        // Key 42 passes null for the color, unlike the other entries in its group.
        table.add(42,
                new StyleEntry(null,
                new TransformEntry(2, 0, null),
                new FixedOffsetNode(2, 0, null)));
        table.add(43,
                new StyleEntry(null,
                new TransformEntry(2, DiagramPoint.ALTERNATE, DiagramPoint.shade(25.0)),
                new FixedOffsetNode(2, 0, null)));

        layoutTable = table;
    }

    ColumnLayout(TableContext tableContext) {
        super(tableContext);
        // The style is applied during construction, right after the base constructor, so the
        // renderer is styled before any other call.
        applyStyle(layoutTable.lookup(tableContext.getOdfVersion()));
    }
}
