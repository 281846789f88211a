/*
 * Renders INSERT entities, which place a named block, by finding the block in the drawing's block
 * dictionary and turning its entities into one composite path element. A plain insert also gets
 * its attribute texts. A multi-row or multi-column insert is built cell by cell. A block with no
 * entities is replaced by the first rendered element of an external DWG or DXF drawing. A clipping
 * boundary is followed from the insert's extension dictionary through its ACAD_FILTER and SPATIAL
 * entries to a SPATIAL_FILTER object, mapped to page space and attached to the result. Each
 * rendering step is opened with context.b and bUM().a and closed with bUP and bUM().c, and these
 * calls must stay paired.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadApplicationCodes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.cad.entity.convert.m;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;

import java.util.Iterator;

/**
 * Declares no fields of its own, so each method works only on its arguments and on the context
 * objects passed in.
 */
public class InsertEntityHandler extends m {

    /**
     * Names INSERT as the entity type this handler is tied to.
     */
    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.INSERT;
    }

    @Override
    public boolean b() {
        return true;
    }

    /**
     * Returns null when F.b rejects the insert's name, the drawing has no block dictionary, or the
     * name is not a key in it. Otherwise it returns compositeElement, which is itself null when an
     * empty block's external drawing cannot be loaded.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.lX.e a(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.k context, O pen) {
        CadInsertObject insertObject = (CadInsertObject) entity;
        // j_3 is raised only when bUL() is non-null, and it is cleared just before the element is
        // returned.
        if (context.bUL() != null) {
            context.j_3 = true;
        }
        CadBlockDictionary blocks = context.bUJ().l();
        // MINSERT: the block is repeated over a grid of rows and columns
        boolean isMinsert = insertObject.getRowCount() > 1 || insertObject.getColumnCount() > 1;
        if (!F.b(insertObject.getName()) && blocks != null && blocks.containsKey(insertObject.getName())) {
            CadBlockEntity block = blocks.get_Item(insertObject.getName());
            // A plain insert is opened here and closed by the bUP and bUM().c pair near the end. A
            // MINSERT opens and closes its own brackets inside its branch.
            if (!isMinsert) {
                context.b(insertObject);
                context.bUM().a(block.getEntities(), context);
            }
            // Starts as an empty element so grid cells and attribute texts have something to
            // append to. The external and plain branches replace it.
            com.belvovio.viewer.internal.c.a.cd.g.path.I compositeElement = new com.belvovio.viewer.internal.c.a.cd.g.path.I();
            if (block.getEntities().length == 0) {
                // a block without entities refers to an external drawing
                compositeElement = loadExternalBlock(context.bUJ().k, context, block.getXRefPathName());
                if (compositeElement != null) {
                    compositeElement.a((com.belvovio.viewer.internal.c.a.cd.g.cU.i) null);
                }
            } else if (isMinsert) {
                short rows = insertObject.getRowCount();
                short cols = insertObject.getColumnCount();
                double columnSpacing = insertObject.getColumnSpacing();
                double rowSpacing = insertObject.getRowSpacing();
                double xScale = insertObject.getScaleX();
                double yScale = insertObject.getScaleY();
                double zScale = insertObject.getScaleZ();
                // The outer insert is rendered at unit scale while each cell insert below carries
                // the saved scales. This means the scale comes from the cell inserts rather than
                // the outer one.
                insertObject.setScaleX(1.0D);
                insertObject.setScaleY(1.0D);
                insertObject.setScaleZ(1.0D);
                // Outer bracket for the whole grid, closed by the bUP and bUM().c calls after the
                // loop.
                context.b(insertObject);
                context.bUM().a(block.getEntities(), context);
                // Columns form the outer loop and rows the inner one. With 3 columns, 2 rows,
                // column spacing 10 and row spacing 5, cells are appended at offsets (0,0), (0,5),
                // (10,0), (10,5), (20,0), (20,5). A count of 0 in either direction produces no
                // cells.
                for (int colIdx = 0; colIdx < cols; ++colIdx) {
                    for (int rowIdx = 0; rowIdx < rows; ++rowIdx) {
                        // Each cell insert copies only the name, layer, scales, color fields, line
                        // type, line weight and handle, and sets only X and Y of its insertion
                        // point. Other properties of the original, such as rotation, are not
                        // copied.
                        CadInsertObject pushInsert = new CadInsertObject();
                        pushInsert.getInsertionPoint().setX(columnSpacing * (double) colIdx);
                        pushInsert.getInsertionPoint().setY(rowSpacing * (double) rowIdx);
                        pushInsert.setLayerName(insertObject.getLayerName());
                        pushInsert.setName(insertObject.getName());
                        pushInsert.setScaleX(xScale);
                        pushInsert.setScaleY(yScale);
                        pushInsert.setScaleZ(zScale);
                        pushInsert.setColorId(insertObject.getColorId());
                        pushInsert.setColorValue(insertObject.getColorValue());
                        pushInsert.setColorName(insertObject.getColorName());
                        pushInsert.setLineTypeName(insertObject.getLineTypeName());
                        pushInsert.setLineWeight(insertObject.getLineWeight());
                        pushInsert.setObjectHandle(insertObject.getObjectHandle());
                        // Each cell opens and closes its own bracket nested inside the outer one,
                        // so the calls stay balanced from cell to cell.
                        context.b(pushInsert);
                        context.bUM().a(block.getEntities(), context);
                        int[] _island = new int[]{0};
                        // context.a returns the cell's element and writes a code into the
                        // one-element array.
                        com.belvovio.viewer.internal.c.a.cd.g.path.I entityElement = context.a(block.getEntities(), block.getSoftOwner(), null, _island);
                        int islandCode = _island[0];
                        compositeElement.r(entityElement);
                        context.bUP();
                        context.bUM().c(insertObject);
                    }
                }
                context.bUP();
                context.bUM().c(insertObject);
                // Puts back the scales saved before the loop, so the insert entity ends with the
                // scales it came in with.
                insertObject.setScaleX(xScale);
                insertObject.setScaleY(yScale);
                insertObject.setScaleZ(zScale);
            } else {
                int _island = 0;
                int[] _island2 = new int[]{0};
                // The rendered block element becomes the result directly, and attribute texts are
                // appended to it below.
                com.belvovio.viewer.internal.c.a.cd.g.path.I entityElement = context.a(block.getEntities(), block.getSoftOwner(), null, _island2);
                int islandCode = _island2[0];
                compositeElement = entityElement;
                // Attribute texts are processed only when eC.a.c rejects the block's entity array
                // or bUM().bWV() is true.
                if (!com.belvovio.viewer.internal.c.a.cd.g.eC.a.c(block.getEntities()) || context.bUM().bWV()) {
                    // If bUP is called for an attribute, b(restoredInsert) afterwards re-applies
                    // the insert the context held. This keeps the closing bUP and bUM().c pair at
                    // the end balanced.
                    CadInsertObject restoredInsert = context.bUG();
                    CadInsertObject popedInsert = null;
                    Iterator childIterator = insertObject.k().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            CadEntityBase child = (CadEntityBase) childIterator.next();
                            // Only ATTRIB children of the insert are drawn, and every other child
                            // type is skipped.
                            if (child.getTypeName() != CadEntityTypeName.ATTRIB) {
                                continue;
                            }
                            CadAttrib attrObject = (CadAttrib) child;
                            // An attribute is drawn only if bUM().a accepts it, F.b returns false
                            // for its default text, and there is an element to append to.
                            if (!context.bUM().a(attrObject) || (F.b(attrObject.getDefaultText()) || compositeElement == null)) {
                                continue;
                            }
                            // bUP is called at most once: on the first drawn attribute, and only
                            // when the context held an insert. Its result goes to S.a and eC.e.a
                            // for every later attribute too. It stays null when the context held
                            // no insert.
                            if (restoredInsert != null && popedInsert == null) {
                                popedInsert = context.bUP();
                            }
                            // The text height is used as the font size without change, and the
                            // style pairs the attribute's color with pen.b().
                            com.belvovio.viewer.internal.c.a.cd.e.a.a.b transformMatrix = S.a(attrObject, null, popedInsert, null, null);
                            double normalizedFontSize = attrObject.getTextHeight();
                            String styleName = attrObject.getStyleType();
                            com.belvovio.viewer.internal.c.a.cd.g.cU.b _color = com.belvovio.viewer.internal.c.a.cd.g.eC.e.a(attrObject, context, popedInsert);
                            O style = new O(_color, pen.b());
                            compositeElement.r(com.belvovio.viewer.internal.c.a.cd.g.eC.h.a(context, style, styleName, attrObject.getDefaultText(), normalizedFontSize, transformMatrix, true));
                        }
                    } finally {
                        // The iterator is disposed only when dh.c.a reports it as an R. This runs
                        // even if drawing an attribute throws.
                        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(childIterator,
                                com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                            ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) childIterator).dispose();
                        }
                    }
                    if (popedInsert != null) {
                        context.b(restoredInsert);
                    }
                }
            }
            // A clip is looked up only when the insert carries application codes. It is attached
            // only to a non-null result of a non-empty block, and only when the boundary has at
            // least one point.
            if (insertObject.getApplicationCodesContainer().getCodes().size() > 0) {
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> _objectList = getClipBoundary(insertObject, context);
                if (compositeElement != null
                        && block.getEntities().length > 0
                        && _objectList != null
                        && _objectList.size() > 0) {
                    compositeElement.b(com.belvovio.viewer.internal.c.a.cd.g.lX.j.a((com.belvovio.viewer.internal.c.a.cd.g.lX.l[]) _objectList.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]), true));
                }
            }
            // Closes the plain-insert bracket. A MINSERT has already closed its brackets.
            if (!isMinsert) {
                context.bUP();
                context.bUM().c(insertObject);
            }
            context.j_3 = false;
            return compositeElement;
        }
        return null;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.k context) {
        // Renders with the pen from context.e and casts the result to path.L. A null element, or
        // one whose d() is 0, gives null rather than an empty list.
        com.belvovio.viewer.internal.c.a.cd.g.path.L compositeElement = (com.belvovio.viewer.internal.c.a.cd.g.path.L) a(entity, context, context.e(entity));
        if (compositeElement == null || compositeElement.d() == 0) {
            return null;
        }
        // Min starts at the largest double and max at its negation, so the first extent that a()
        // reports replaces both. The one-element arrays let a() hand back updated points.
        com.belvovio.viewer.internal.c.a.cd.g.lX.l vector3Min = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(Double.MAX_VALUE, Double.MAX_VALUE);
        com.belvovio.viewer.internal.c.a.cd.g.lX.l vector3Max = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(-1.7976931348623157E308, -1.7976931348623157E308);
        com.belvovio.viewer.internal.c.a.cd.g.lX.l[] min = new com.belvovio.viewer.internal.c.a.cd.g.lX.l[]{vector3Min};
        com.belvovio.viewer.internal.c.a.cd.g.lX.l[] max = new com.belvovio.viewer.internal.c.a.cd.g.lX.l[]{vector3Max};
        compositeElement.a(min, max, null, false);
        vector3Min = min[0];
        vector3Max = max[0];
        // The list holds exactly two points: min first, then max.
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i dpl = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i();
        dpl.addItem(vector3Min);
        dpl.addItem(vector3Max);
        return dpl;
    }

    /**
     * Applies the same flag, bracket and traversal pattern for the h context without building an
     * element. It returns null whether or not the block is found.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> a(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.h context) {
        CadInsertObject insertObject = (CadInsertObject) entity;
        CadBlockDictionary blocks = context.bUo().l();
        if (!F.b(insertObject.getName()) && blocks != null && blocks.containsKey(insertObject.getName())) {
            CadBlockEntity block = blocks.get_Item(insertObject.getName());
            if (context.bUp() != null) {
                context.f = true;
            }
            context.a(insertObject);
            context.a(block.getEntities(), block.getSoftOwner());
            context.bUr();
            context.bUq().c(insertObject);
            context.f = false;
        }
        return null;
    }

    // Reads the clipping boundary of the insert from its SPATIAL filter, if any
    private static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> getClipBoundary(CadInsertObject insertObject,
            com.belvovio.viewer.internal.c.a.cd.g.et.k context) {
        // With no ACAD_XDICTIONARY codes there is no extension dictionary to follow, so no clip
        // applies.
        CadApplicationCodes dictionaryCodes = insertObject.getApplicationCodesContainer().getCodes("", "ACAD_XDICTIONARY");
        if (dictionaryCodes == null) {
            return null;
        }
        // F.a_4 is kept when no 360 code is present, and it is passed into the dictionary lookups
        // below.
        String xDictionaryHandle = F.a_4;
        Iterator iterator = dictionaryCodes.a().iterator();
        try {
            while (iterator.hasNext()) {
                CadCodeValue codeValue = (CadCodeValue) iterator.next();
                // Group code 360 is the DXF hard-owner handle code, and only the first such code
                // is used.
                if (codeValue.getCode() == 360) {
                    xDictionaryHandle = codeValue.getValue();
                    break;
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        // Two chained lookups go from the extension dictionary to its ACAD_FILTER entry, then from
        // that dictionary to its SPATIAL entry. A missing step yields F.a_4, which the next search
        // receives.
        String dictKey = findDictionaryEntryHandle(context, findDictionaryEntryHandle(context, xDictionaryHandle, CadObjectTypeName.DICTIONARY, "ACAD_FILTER"), CadObjectTypeName.DICTIONARY, "SPATIAL");
        CadSpatialFilter spatialObject = null;
        // The first SPATIAL_FILTER whose handle F.e matches against dictKey is converted with the
        // context's bUK() matrix and cjd() value. No match returns null.
        for (CadBaseObject baseObject : context.bUJ().getObjects()) {
            if (baseObject.getTypeName() != CadObjectTypeName.SPATIAL_FILTER
                    || !F.e(baseObject.getObjectHandle(), dictKey)) {
                continue;
            }
            spatialObject = (CadSpatialFilter) baseObject;
            return getFilterBoundaryPoints(spatialObject, context.bUK(), context.cjd());
        }
        return null;
    }

    private static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> getFilterBoundaryPoints(CadSpatialFilter spatialFilter,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b pageTransform, com.belvovio.viewer.internal.c.a.cd.f.z quality) {
        // Points are transformed one at a time in the filter's order, so the output keeps that
        // order and count, or four points in the two-point case.
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i filterPoints = spatialFilter.b();
        // two points describe a rectangle: expand them to its four corners
        if (filterPoints.size() == 2) {
            // The corners are added as left-bottom, left-top, right-top, right-bottom, tracing the
            // rectangle. Lists of any other size, including fewer than two points, are used as
            // they are.
            double filterLeft = ad.d(((Cad2DPoint) filterPoints.get_Item(0)).getX(), ((Cad2DPoint) filterPoints.get_Item(1)).getX());
            double filterBottom = ad.d(((Cad2DPoint) filterPoints.get_Item(0)).getY(), ((Cad2DPoint) filterPoints.get_Item(1)).getY());
            double filterRight = ad.c(((Cad2DPoint) filterPoints.get_Item(0)).getX(), ((Cad2DPoint) filterPoints.get_Item(1)).getX());
            double filterTop = ad.c(((Cad2DPoint) filterPoints.get_Item(0)).getY(), ((Cad2DPoint) filterPoints.get_Item(1)).getY());
            filterPoints = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i();
            filterPoints.addItem(new Cad2DPoint(filterLeft, filterBottom));
            filterPoints.addItem(new Cad2DPoint(filterLeft, filterTop));
            filterPoints.addItem(new Cad2DPoint(filterRight, filterTop));
            filterPoints.addItem(new Cad2DPoint(filterRight, filterBottom));
        }
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i boundaryPoints = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i();
        // Only the first 12 values of c() are read, so it must hold at least 12 entries. Each
        // entry must be non-null, because it is unboxed from Double.
        double[] filterMatrixValues = new double[12];
        for (int idx = 0; idx < 12; ++idx) {
            filterMatrixValues[idx] = (Double) spatialFilter.c().get_Item(idx);
        }
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b filterMatrix = new com.belvovio.viewer.internal.c.a.cd.e.a.a.b(filterMatrixValues, false);
        // The entry at row 1, column 3 is negated before the filter matrix is combined with
        // pageTransform through b.a.
        filterMatrix.bpe()[1][3] *= -1.0;
        filterMatrix = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(filterMatrix, pageTransform);
        // create bounding points
        Iterator iterator = filterPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Cad2DPoint pt = (Cad2DPoint) iterator.next();
                // Each 2D point is given z = 0 and mapped through the combined matrix with the
                // quality setting.
                boundaryPoints.addItem(a(pt.getX(), pt.getY(), 0.0D, filterMatrix, quality));
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        return boundaryPoints;
    }

    // Looks up the handle stored under itemKey in the dictionary with the given handle
    private static String findDictionaryEntryHandle(com.belvovio.viewer.internal.c.a.cd.g.et.k context, String dictionaryHandle, CadObjectTypeName typeName, String itemKey) {
        // Returns the handle of the first dictionary of typeName that meets three conditions: F.e
        // matches its handle against dictionaryHandle, it holds itemKey, and that entry has code
        // 360. tryGetValue hands back code and handle through one-element arrays. With no match
        // the result is F.a_4, so chained calls receive it as their dictionaryHandle.
        String itemHandle = null;
        for (CadBaseObject baseObject : context.bUJ().getObjects()) {
            if (baseObject.getTypeName() != typeName) {
                continue;
            }
            CadDictionary dictionary = (CadDictionary) baseObject;
            int code = 0;
            String handle = null;
            int[] _code = new int[]{0};
            String[] _handle = new String[]{handle};
            if (F.e(dictionary.getObjectHandle(), dictionaryHandle) && dictionary.tryGetValue(itemKey, _code, _handle) && _code[0] == 360) {
                code = _code[0];
                itemHandle = _handle[0];
                return itemHandle;
            }
        }
        return F.a_4;
    }

    // Renders the first layout of an external DWG/DXF drawing, resolved relative to the current drawing if needed
    private static com.belvovio.viewer.internal.c.a.cd.g.path.I loadExternalBlock(String cadPath,
            com.belvovio.viewer.internal.c.a.cd.g.et.k context, String bName) {
        // Returns null when F.b rejects bName or its extension, as given by T.m.e and F.g, is
        // neither .dwg nor .dxf. && binds tighter than ||, so both extension tests must fail.
        if (F.b(bName) || !F.e(F.g(com.belvovio.viewer.internal.c.a.cd.support.T.m.e(bName)), ".dwg")
                && !F.e(F.g(com.belvovio.viewer.internal.c.a.cd.support.T.m.e(bName)), ".dxf")) {
            return null;
        }
        // If T.m.i rejects the name, it is joined to the directory that T.m.f gives for cadPath.
        // F.a_4 is used when T.m.f returns null.
        if (!com.belvovio.viewer.internal.c.a.cd.support.T.m.i(bName)) {
            String xrefDirPath = com.belvovio.viewer.internal.c.a.cd.support.T.m.f(cadPath);
            if (xrefDirPath == null) {
                xrefDirPath = F.a_4;
            }
            bName = com.belvovio.viewer.internal.c.a.cd.support.T.m.b(xrefDirPath, bName);
        }
        // If T.j.e still rejects the name, a second candidate is tried: the same directory joined
        // with T.m.a of the current name.
        if (!com.belvovio.viewer.internal.c.a.cd.support.T.j.e(bName)) {
            String xrefDirPath = com.belvovio.viewer.internal.c.a.cd.support.T.m.f(cadPath);
            if (xrefDirPath == null) {
                xrefDirPath = F.a_4;
            }
            bName = com.belvovio.viewer.internal.c.a.cd.support.T.m.b(xrefDirPath, com.belvovio.viewer.internal.c.a.cd.support.T.m.a(bName));
        }
        // Loading is attempted only after T.j.e accepts one of the candidates.
        if (!com.belvovio.viewer.internal.c.a.cd.support.T.j.e(bName)) {
            return null;
        }
        // The loaded drawing is disposed in the finally block on every exit, including when
        // rendering throws.
        CadImage xrefCadImage = (CadImage) com.belvovio.viewer.internal.c.a.cd.SavableDrawing.load(bName);
        try {
            com.belvovio.viewer.internal.c.a.cd.g.et.k xrefRenderer = new com.belvovio.viewer.internal.c.a.cd.g.et.k(xrefCadImage, 0, context);
            xrefRenderer.i_4 = false;
            xrefRenderer.jE(true);
            // The caller's options from cjb() are reused. When there are none, a new f.h with new
            // CadRenderOptions is used.
            com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions exportOptions = context.cjb();
            if (exportOptions == null) {
                com.belvovio.viewer.internal.c.a.cd.f.h dxfOptions = new com.belvovio.viewer.internal.c.a.cd.f.h();
                dxfOptions.setRenderOptions(new com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions());
                exportOptions = dxfOptions;
            }
            xrefRenderer.a(exportOptions, 0);
            // Only the element at index 0 of bUS() is returned.
            com.belvovio.viewer.internal.c.a.cd.g.path.I result = (com.belvovio.viewer.internal.c.a.cd.g.path.I) xrefRenderer.bUS().Nk(0);
            return result;
        } finally {
            if (xrefCadImage != null) {
                xrefCadImage.dispose();
            }
        }
    }
}
