/*
 * Groups a set of children, each pairing an int array of values with a formula cache, and passes
 * finish, prepare, encodeRange, decodeRange, readNames and writeNames on to each child's cache in
 * index order. The label rows come either from a spec, where null labels are dropped and
 * out-of-range member indexes become -1, or are generated as one row of "item" labels. copyFrom
 * needs the factory set first, because it builds the new caches through it.
 */
package com.belvovio.viewer.internal.shapes;

class ChildGroup extends EncodingHandler {
	ValueBuffer[] children;
	boolean generatedItems;
	/**
	 * Label rows; in each child's values, entry j indexes row j or is -1. A generated group has a
	 * single row.
	 */
	String[][] labels;
	BaseImage factory;

	@Override
	void finish() {
		for (int i = 0; i < this.children.length; i++) {
			this.children[i].cache.finish();
		}
	}

	@Override
	byte getTypeCode() {
		return 4;
	}

	@Override
	void copyFrom(EncodingHandler obj, CopyContext context) {
		ChildGroup other = (ChildGroup) obj;
		// The labels and each child's values array are assigned by reference, so the copy shares
		// them with the source; only the caches are new, built through this group's factory and
		// filled by their own copyFrom.
		this.labels = other.labels;
		this.children = new ValueBuffer[other.children.length];

		for (int i = 0; i < other.children.length; i++) {
			this.children[i] = new ValueBuffer(this, 1);
			this.children[i].values = other.children[i].values;
			this.children[i].cache = (ExternalReferenceFormula) EncodingHandler.createHandler(this.factory,
					(byte) 1);
			this.children[i].cache.copyFrom(other.children[i].cache, context);
		}

	}

	@Override
	ParseContext2 prepare(ParseContext2 context, int everyStride) {
		for (int i = 0; i < this.children.length; i++) {
			// Each child's returned context feeds the next child, so the result has passed through
			// every cache in order.
			context = this.children[i].cache.prepare(context, everyStride);
		}

		return context;
	}

	@Override
	void encodeRange(int a, int b, Worksheet2 sheet) {
		for (int i = 0; i < this.children.length; i++) {
			this.children[i].cache.encodeRange(a, b, sheet);
		}

	}

	@Override
	void decodeRange(int a, int b, Worksheet2 sheet) {
		for (int i = 0; i < this.children.length; i++) {
			this.children[i].cache.decodeRange(a, b, sheet);
		}

	}

	ChildGroup(BaseImage factory) {
		this.factory = factory;
	}

	ChildGroup(BaseImage factory, String[] itemNames, ListPair spec, boolean generated) {
		this.factory = factory;
		this.generatedItems = generated;
		this.children = new ValueBuffer[itemNames.length];

		for (int i = 0; i < this.children.length; i++) {
			this.children[i] = new ValueBuffer(this, 1);
		}
        if (!this.generatedItems) {
            this.initFromSpec(spec);
        }
        else {
            // Generated items: three names give labels item1, item2, item3 in one row, and values
            // {0}, {1}, {2}.
            final int c = this.children.length;
            final String[] labels = new String[c];
            for (int i2 = 0; i2 < c; ++i2) {
                labels[i2] = "item" + (i2 + 1);
                this.children[i2].values = new int[] { i2 };
            }
            (this.labels = new String[1][])[0] = labels;
        }
    }

    private void initFromSpec(final ListPair spec) {
        // A null spec or null list returns early and leaves labels null.
        if (spec == null || spec.getFirst() == null || spec.getSecond() == null) {
            return;
        }
        this.labels = new String[spec.getFirst().size()][];
        // init labels lists
        for (int i = 0; i < spec.getFirst().size(); i++) {
			String[] labels = (String[]) spec.getFirst().get(i);
			// Null labels are dropped and the rest are packed together: {"a", null, "b"} becomes
			// {"a", "b"}.
			int newSize = labels.length;
			// count non-null labels
			for (int j = 0; j < labels.length; j++) {
        		if (labels[j] == null)
            		newSize--;
			}
			// copy only valid labels
			this.labels[i] = new String[newSize];
			int l = 0;
			for (int j = 0; j < labels.length; j++) {
        		if (labels[j] != null)
            		this.labels[i][l++] = labels[j];
			}
		}
        // init children
        for (int i = 0; i < spec.getSecond().size(); i++) {
			int[] members = (int[]) spec.getSecond().get(i);
			// Each member array needs exactly one entry per label row, and entry i of the second
			// list fills child i.
			if (members.length != spec.getFirst().size()) 
				throw new IllegalArgumentException("");
			this.children[i].values = new int[spec.getFirst().size()];
			int l = 0;
        	for (int j = 0; j < members.length; j++) {
        		int member = members[j];
        		// Indexes past the packed row become -1: with row {"a", "b"}, member 2 turns into
        		// -1.
        		if (member != -1 && member >= this.labels[j].length)
        			member = -1;
        		this.children[i].values[j] = member;
        	}
		}
    }

    @Override
    String[] readNames(final FormulaStringBuilder builder) {
        final String[] names = new String[this.children.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = this.children[i].cache.toFormulaString(builder);
        }
        return names;
    }
    
    @Override
    void writeNames(String[] names, ParseContext2 context) {
        for (int i = 0; i < this.children.length; i++) {
        	// Names past the child count are ignored, and children past names.length keep their
        	// current formula.
        	if (i < names.length) {
	            ExternalReferenceFormula formula = this.children[i].cache;
	            String base = names[i];
	            formula.storeAndParse(base, null, context);
        	}
        }
    }
}
