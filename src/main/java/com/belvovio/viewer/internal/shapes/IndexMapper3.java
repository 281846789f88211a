/*
 * Adapts index maps and a value mapper to SpanProvider. Forward lookups pass an area index, or an
 * area and line pair, through indices and read the value from values. reverseIndex and remap use
 * only reverseIndices, and remapValues remaps through indices.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Converts between original indexes and the indexes of the underlying mappers.
 */
class IndexMapper3 implements SpanProvider {

    private final IndexMapper2 reverseValues;

    private final IndexMap2 reverseIndices;

    private final IndexMapper2 values;

    private final IndexMap2 indices;

    IndexMapper3(IndexMapper2 mapper, IndexMap2 segments, IndexMapper2 reverseMapper, IndexMap2 reverseSegments) {
        this.values = mapper;
        this.indices = segments;
        this.reverseValues = reverseMapper;
        this.reverseIndices = reverseSegments;
    }

    @Override
    public int reverseIndex(final int filterType) {
        return reverseIndices.lookupIndex(filterType);
    }

    @Override
    public double value(final int areaIndex) {
        return values.valueAt(indices.lookupIndex(areaIndex));
    }

    @Override
    public int reverseIndex(final int areaIndex, final int lineIndex) {
        return reverseIndices.combineIndex(areaIndex, lineIndex);
    }

    @Override
    public double value(final int areaIndex, final int lineIndex) {
        return values.valueAt(indices.combineIndex(areaIndex, lineIndex));
    }

    @Override
    public void remap(final int[] areaRemap) {
        reverseIndices.remapIndices(areaRemap);
    }

    @Override
    public void remapValues(final int[] saleAreas) {
        // Slots 1 and 2 are converted to storage form so that indices.remapIndices works on
        // storage values. They are converted back afterwards. The array needs at least three
        // elements.
        saleAreas[1] = values.toStorage(saleAreas[1]);
        saleAreas[2] = values.toStorage(saleAreas[2]);

        indices.remapIndices(saleAreas);

        saleAreas[1] = values.fromStorage(saleAreas[1]);
        saleAreas[2] = values.fromStorage(saleAreas[2]);
    }
}
