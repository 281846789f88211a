/*
 * A function named POLYLINE by default, built either from bytes at an offset or from an id and a
 * name. combine packs scalar arguments into one series of values, and applyTo pushes this function
 * onto the field stack.
 */
package com.belvovio.viewer.internal.visio;

class PolylineSegment extends NamedFunction2 {

    public PolylineSegment(byte[] data, int offset) throws Exception {
        super(data, offset, "POLYLINE");
    }

    public PolylineSegment(byte[] data, int offset, String name)
            throws Exception {
        super(data, offset, name);
    }

    public PolylineSegment(int id, String name) {
        super(id, name);
    }

    public PolylineSegment() {
        this(8, "POLYLINE");
    }

    @Override
    public Series combine(Series... args) {
        Series res = new Series(1);
        res.setValues(new double[args.length]);

        // Slots start at zero. The first argument with a nonzero dimension sets the result's
        // dimension to 2 and stops the loop, so earlier values stay and later slots remain zero.
        // For example, scalars 1, 2, 3 give [1, 2, 3].
        for (int i = 0; i < args.length; ++i) {
            Series arg = args[i];

            if (arg.getDimension() != 0) {
                res.setDimension(2);
                break;
            }

            res.getValues()[i] = arg.getValue();
        }

        return res;
    }

    @Override
    public void applyTo(Node2 node, FieldStack stack) {
        stack.push(this);
    }
}
