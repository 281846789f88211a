/*
 * Holds the content taken from one PageCanvas for flow layout: init copies the canvas size, keeps
 * each non-empty glyph run that is not an underscore line as a TextFragment2, and takes over the
 * canvas's path list and image list. Callers then add fragments, rectangles and vector images
 * through the add and insert methods. The setProperty, getProperty, getDoubleProperty,
 * invokeMethod and collectPropertyNames methods expose the same fields and methods by string name,
 * handing any name they do not match to SectionInfo. Only the three-argument constructor runs
 * init; the EmptyOptions one leaves every field at its default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

public class Page2 extends SectionInfo {
    /**
     * Static and mutable, so changing either affects every Page2, not just one instance.
     */
    public static int horizontalResolution = 90;
    public static int verticalResolution = 90;
    /**
     * Set from the constructor's parent argument or through the "ParentDocument" property name.
     */
    public StyleSheet parentDocument;
    /**
     * Starts with the glyph runs kept by init, in canvas order; addTextFragment appends and
     * insertTextFragment places entries at a given index. getFragments returns this same list, so
     * callers that change it change the page.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<TextFragment2> fragments;

    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<TextFragment2> getFragments() {
        return fragments;
    }

    /**
     * Receives whatever addRectangleInternal is given; typed as Object, so the list places no type
     * limit on its entries, and init starts it empty.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<Object> lines;
    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.drawing7.Path2> paths;
    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<TableCell> fillRectangles;
    /**
     * After init this refers to the canvas's own images list, so graphics added by addVectorImage
     * also appear on the PageCanvas.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic> images;

    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItem> lists;
    public FlowBox textArea;
    public FlowBox contentArea;
    public boolean hasLists;
    public boolean hasVisibleImages;
    public com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue backgroundColor;

    /**
     * Written by init from pageNumber and through the "number" name in both setProperty and
     * setDoubleProperty; the latter truncates toward zero.
     */
    public int number;

    public int getNumber() {
        return number;
    }

    public boolean first;

    /**
     * Returns the value it stores so invokeMethod can hand it back for "set_IsFirst".
     */
    public boolean setIsFirst(boolean value) {
        first = value;
        return value;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean last;

    /**
     * Same shape as setIsFirst; invokeMethod returns its result for "set_IsLast".
     */
    public boolean setIsLast(boolean value) {
        last = value;
        return value;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * Creates a bare page: no init runs, so every list, both areas and the layout stay null until
     * assigned, for example through setProperty.
     */
    public Page2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions empty) {
        super(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions.EMPTY);
    }

    public Page2(com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PageCanvas page, int pageNumber, StyleSheet parent) {
        super(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions.EMPTY);
        init(this,page,pageNumber,parent);
    }

    /**
     * page must be non-null because its width and height are read directly; parent is only stored,
     * so a null parent is kept as is.
     */
    protected static void init(Page2 thisPage, com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PageCanvas page, int pageNumber, StyleSheet parent) {
        com.belvovio.viewer.internal.c.a.pd.internal.flow2.SectionInfo.initialize(thisPage);
        // Each page gets its own Layout2, constructed around this page.
        thisPage.layout = new Layout2(thisPage);
        thisPage.number = pageNumber;
        thisPage.width = page.width;
        thisPage.height = page.height;
        thisPage.setMarginTop(page.height);
        thisPage.setMarginBottom(page.height);
        thisPage.setMarginLeft(page.width);
        thisPage.setMarginRight(page.width);
        thisPage.parentDocument = parent;
        thisPage.fillRectangles = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<TableCell>();
        thisPage.lists = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItem>();
        thisPage.contentArea = new FlowBox();
        thisPage.textArea = new FlowBox();
        thisPage.textArea.right = 0.0;

        thisPage.fragments = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<TextFragment2>();
        // The canvas list is raw, so each element is cast to GlyphText and an element of another
        // type throws ClassCastException. Empty runs and runs isLine accepts are dropped, so a run
        // of 30 underscores never becomes a fragment.
        com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList pageFragments = page.getFragments();
        for (int i = 0; i < pageFragments.count; i++) {
            com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText gt = (com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText) pageFragments.get(i);
            if (!gt.isEmpty() && !thisPage.isLine(gt)) {
                thisPage.fragments.add(new TextFragment2(gt, null));
            }
        }
        thisPage.lines = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<Object>();
        // paths holds the list getPaths returns, and images is the canvas's images field itself,
        // not a copy.
        thisPage.paths = page.getPaths();
        thisPage.images = page.images;
        // Defaults are no visible images, no background colour, no lists and a page break
        // requested; setProperty can change each later.
        thisPage.hasVisibleImages = false;
        thisPage.backgroundColor = null;
        thisPage.addPageBreak = true;
        thisPage.hasLists = false;
    }

    // A run of more than 20 underscores is treated as a drawn line, not as text.
    public boolean isLine(com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText gt) {
        // Runs of 20 characters or fewer always return false: 21 underscores give true, 20 give
        // false. The scan stops at the first character that is not an underscore.
        if (gt.getLength() > 20) {
            for (int i = 0; i < gt.getLength(); i++) {
                if (!com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.isEqual(gt.getCharAt(i), "_")) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Set by init to a Layout2 for this page; replaceable through the "Layout" property name.
     */
    public Layout2 layout;
    /**
     * init sets it true; it is read and written under the name "IsAddPageBreak".
     */
    public boolean addPageBreak;

    /**
     * Wraps a path as a PageGraphic placed over the cell: colour, the four borders and the top,
     * bottom and left edges are copied, and the right edge is derived as left plus width, so left
     * 72 and width 100 give right 172.
     */
    public void addVectorImage(TableCell cell, Layout2 layoutBox, com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PathFigure2 path) {
        com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic ph = new com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic((com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource) null, com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString((Object) null), com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean(true), path);
        ph.backgroundColor = cell.backgroundColor;
        ph.borderTop = cell.borderTop;
        ph.borderRight = cell.borderRight;
        ph.borderBottom = cell.borderBottom;
        ph.borderLeft = cell.borderLeft;
        ph.top = cell.top;
        ph.bottom = cell.bottom;
        ph.right = cell.left + cell.getWidth();

        ph.left = cell.left;

        // images must be non-null here, which holds after init as long as the canvas supplied a
        // list.
        images.add(ph);

    }

    public void addTextFragment(TextFragment2 f) {
        fragments.add(f);
    }

    /**
     * ObjectList.insert takes the index first, so the arguments are reordered here; the index is
     * passed through with no check in this method.
     */
    public void insertTextFragment(TextFragment2 f, int index) {
        fragments.insert(index, f);
    }

    public void addRectangleInternal(Object rectangle) {
        lines.add(rectangle);
    }

    /**
     * Only "number" is handled here; the double is cast to int, so 3.9 stores 3, yet the caller
     * gets 3.9 back. Other names go to SectionInfo.
     */
    @Override
    public double setDoubleProperty(String name, double value, boolean variable) {
        if (name != null) {
            switch (name) {
                case "number":
                    number = (int) value;
                    return value;

            }
        }
       return super.setDoubleProperty(name, value, variable);
    }

    /**
     * Names are matched exactly, so several fields have two spellings: "isFirst" writes first
     * directly while "IsFirst" goes through setIsFirst, with the same result. Each case returns
     * the value as passed, not as converted. "Fragments" and "Number" have no case here and go to
     * SectionInfo, unlike in getProperty.
     */
    @Override
    public Object setProperty(String name, Object value, boolean variable) {
        if (name != null) {
            switch (name) {
                case "fragments": fragments = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<TextFragment2>) value; return value; 
                // Boolean cases cast the value to Boolean first, so any other type throws
                // ClassCastException before conversion.
                case "HasLists": hasLists = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) value); return value;
                case "FillRectangles": fillRectangles = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<TableCell>) value; return value; 
                case "TextArea": textArea = (FlowBox) value; return value; 
                case "ParentDocument": parentDocument = (StyleSheet) value; return value; 
                case "number": number = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toInt(value); return value;
                case "isFirst": first = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) value); return value;
                case "Paths": paths = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.drawing7.Path2>) value; return value; 
                case "BackgroundColor": backgroundColor = (com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue) value; return value;
                case "IsLast": setIsLast(com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) value)); return value; 
                case "Layout": layout = (Layout2)value; return value; 
                case "HasVisibleImages": hasVisibleImages = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) value); return value;
                case "Lines": lines = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<Object>) value; return value; 
                case "IsFirst": setIsFirst(com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) value)); return value;
                case "IsAddPageBreak": addPageBreak = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) value); return value;
                case "Images": images = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic>) value; return value; 
                case "ContentArea": contentArea = (FlowBox)value; return value; 
                case "Lists": lists = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItem>) value; return value; 
                case "isLast": last = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) value); return value;

            }
        }
      return super.setProperty(name, value, variable);
    }

    /**
     * Field names return the stored value, with booleans and number boxed; method names, including
     * the get_ and set_ forms, return a MethodReference bound to this page, and each of those
     * names has a matching case in invokeMethod. Getters such as "Fragments" and "IsFirst" read
     * the same fields as their lowercase twins.
     */
    @Override
    public Object getProperty(String name, boolean variable, boolean privateMethod, boolean throwsError) {
        if (name != null) {
            switch (name) {
                // Hands out the live list, not a copy.
                case "Fragments": return getFragments(); 
                case "get_Fragments": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "get_Fragments"); 
                case "HasLists": return hasLists;
                case "FillRectangles": return fillRectangles; 
                case "TextArea": return textArea; 
                case "ParentDocument": return parentDocument; 
                case "number": return number;
                case "isFirst": return first;
                case "Number": return getNumber();
                case "get_Number": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "get_Number"); 
                case "IsAddPageBreak": return addPageBreak;
                case "Paths": return paths; 
                case "get_IsLast": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "get_IsLast"); 
                case "HasVisibleImages": return hasVisibleImages;
                case "addTextFragment": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "addTextFragment"); 
                case "insertTextFragment": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "insertTextFragment"); 
                case "get_IsFirst": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "get_IsFirst"); 
                case "addRectangleInternal": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "addRectangleInternal"); 
                case "set_IsFirst": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "set_IsFirst"); 
                case "BackgroundColor": return backgroundColor;
                case "Layout": return layout; 
                case "IsFirst": return isFirst();
                case "set_IsLast": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "set_IsLast"); 
                case "Lines": return lines; 
                case "Images": return images; 
                case "ContentArea": return contentArea; 
                case "addVectorImage": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "addVectorImage"); 
                case "isLast": return last;
                case "Lists": return lists; 
                case "isLine": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "isLine"); 
                case "fragments": return fragments; 
                case "IsLast": return isLast();

            }
        }
      return super.getProperty(name, variable, privateMethod, throwsError);
    }

    /**
     * Both spellings read the same int field, widened to double without boxing; every other name
     * goes to SectionInfo.
     */
    @Override
    public double getDoubleProperty(String name, boolean variable, boolean throwsError) {
        if (name != null) {
            switch (name) {
                case "number": return number;
                case "Number": return getNumber();

            }
        }
       return super.getDoubleProperty(name, variable, throwsError);
    }

    /**
     * Arguments are positional and cast directly, so too few arguments throw
     * ArrayIndexOutOfBoundsException and wrong types throw ClassCastException. Void methods return
     * null; setters return the stored boolean, so "set_IsLast" with TRUE sets last and returns
     * true. Unmatched names go to SectionInfo.
     */
    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name != null) {
            switch (name) {
                // args[0] is the fragment and args[1] the index, converted with toInt.
                case "insertTextFragment": insertTextFragment(( (TextFragment2)args[0] ), com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toInt(args[1])); return null;
                case "set_IsLast": return setIsLast(com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) args[0]));
                case "get_Number": return getNumber();
                case "addRectangleInternal": addRectangleInternal(args[0]); return null;
                case "get_Fragments": return getFragments();
                case "addTextFragment": addTextFragment(( (TextFragment2)args[0] )); return null;
                case "get_IsLast": return isLast();
                case "isLine": return isLine(( (com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText)args[0] ));
                case "addVectorImage": addVectorImage(( (TableCell)args[0] ), ( (Layout2)args[1] ), ( (com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PathFigure2)args[2] )); return null;
                case "get_IsFirst": return isFirst();
                case "set_IsFirst": return setIsFirst(com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) args[0]));

            }
        }
     return super.invokeMethod(name, args);
    }

    /**
     * Adds this class's 21 names, both spellings where a field has two, before the names from
     * SectionInfo; method names served by getProperty, such as "get_Number", are not listed.
     */
    @Override
    public void collectPropertyNames(com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<String> target) {
        target.add("number");
        target.add("fragments");
        target.add("isLast");
        target.add("isFirst");
        target.add("TextArea");
        target.add("ContentArea");
        target.add("BackgroundColor");
        target.add("HasLists");
        target.add("HasVisibleImages");
        target.add("IsLast");
        target.add("IsFirst");
        target.add("Number");
        target.add("Images");
        target.add("Lists");
        target.add("Paths");
        target.add("FillRectangles");
        target.add("Layout");
        target.add("IsAddPageBreak");
        target.add("Lines");
        target.add("ParentDocument");
        target.add("Fragments");
        super.collectPropertyNames(target);
    }

}
