/*
 * Renders the layouts of a CAD drawing into page content. For a page index it picks the
 * model-space or paper-space layout, works out page bounds and any origin shift, and filters
 * entities by visibility, layer flags, soft owner and viewport rules. Each accepted entity is
 * turned into path content by a per-type handler, and that output is reused from a cache keyed by
 * entity handle and transform text. Eb and Ea read previousBlock and previousLayout, and only
 * a(int, …) stores them, so that method must run first for a page. The renderer shares an entity
 * stack, an insert stack and a lazily built page transform that many setters reset.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.J;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.B;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.L;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.z;
import com.belvovio.viewer.internal.codepages.f_2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.ScaleType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.shx.ShxCodePage;
import com.belvovio.viewer.internal.cad.hatch.O;
import com.belvovio.viewer.internal.c.a.cd.g.path.I;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.V;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;

import java.util.Iterator;
import java.util.List;

public class CadLayoutRenderer extends com.belvovio.viewer.internal.c.a.cd.g.fn.a {

    /**
     * Set by selectLayout from the page index, where 0 gives ModelSpace, and possibly overridden
     * in a(int, …) by the layout data. getPageTransform, shouldDrawEntity and acceptViewport
     * compare entity space modes against it.
     */
    public CadEntitySpaceMode spaceMode;
    /**
     * When true, a(int, …) may move the origin o_3 for drawings whose minimum point lies beyond
     * 100000 units.
     */
    public boolean adjustOrigin = true;
    public boolean fitToPage = false;
    /**
     * Set only by the three-argument constructor. With a parent, getPageTransform builds on the
     * parent's transform and the a(I, …) override forwards nothing.
     */
    public CadLayoutRenderer parent;
    /**
     * Each renderEntities or collectEntityLines call adds its entity array here and removes it
     * before returning. acceptViewport scans these frame entries for a viewport with id 1.
     */
    public com.belvovio.viewer.internal.c.a.cd.g.p.g<CadEntityBase[]> entityFrames;
    /**
     * Replaced by loadFontFiles on every a(CadRenderOptions) call, with code-page shapes placed
     * before plain font files.
     */
    public com.belvovio.viewer.internal.c.a.cd.g.iz.g[] shapeFiles;
    /**
     * Filled by acceptViewport with the layers of rejected viewports, and cleared both before and
     * after each Eb or Ea pass, so its contents only last for one pass.
     */
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> hiddenLayers = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
    /**
     * shouldDrawEntity rejects entities on these layers whenever the allowed-layer list is empty.
     */
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> disabledLayers = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
    /**
     * Recomputed in every Eb and Ea pass and left at 0.0 unless the options' bps().bqr() is z.Low.
     */
    public double pageScale;
    /**
     * Changed through pushInsertObject and popInsertObject, and both clear cachedTransform because
     * getPageTransform looks at the top insert.
     */
    private final com.belvovio.viewer.internal.c.a.cd.g.p.g<CadInsertObject> insertStack;
    private CadTableEntity currentTable;
    private CadDimensionBase currentDimension;
    /**
     * Guards the three layer-flag lists, which loadLayerFlags replaces and shouldDrawEntity reads.
     */
    private final Object lock = new Object();
    /**
     * Layers whose colour id is negative; non-insert entities on them are skipped.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> zeroColorLayers = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
    /**
     * Layers whose flags have bit 0x01 set.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> frozenLayers = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
    /**
     * Layers whose plot flag is explicitly false; a null plot flag does not put a layer here.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> nonPlottingLayers = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
    private com.belvovio.viewer.internal.c.a.cd.g.eC.a entityContext = new com.belvovio.viewer.internal.c.a.cd.g.eC.a();
    private CadViewport viewport;
    private com.belvovio.viewer.internal.c.a.cd.e.a.a.b viewTransform;
    private com.belvovio.viewer.internal.c.a.cd.g.eD.b layoutBlock;
    private boolean versionSupported;
    private com.belvovio.viewer.internal.c.a.cd.g.cU.b drawStyle;
    private boolean clipped;
    private float scale = 1.0f;
    private com.belvovio.viewer.internal.c.a.cd.g.lX.l offset;
    private com.belvovio.viewer.internal.c.a.cd.g.eB.a layoutFilter;
    private com.belvovio.viewer.internal.c.a.cd.g.eD.b defaultBlock;
    private com.belvovio.viewer.internal.c.a.cd.g.nO.b entityCache;
    private com.belvovio.viewer.internal.c.a.cd.g.fp.w layoutSettings;
    private com.belvovio.viewer.internal.c.a.cd.g.p.g<CadEntityBase> entityStack;
    private com.belvovio.viewer.internal.c.a.cd.g.eD.b previousBlock;
    private com.belvovio.viewer.internal.c.a.cd.g.eD.c previousLayout;
    /**
     * Built lazily by getPageTransform. Every setter that changes the viewport, view transform,
     * table, dimension, clip flag or insert stack sets it back to null so the next call rebuilds
     * it.
     */
    protected com.belvovio.viewer.internal.c.a.cd.e.a.a.b cachedTransform;
    /**
     * Set by loadLayerFilter. In shouldDrawEntity an empty list means no layer restriction, while
     * a non-empty list admits only the layers it names.
     */
    com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> allowedLayers;

    @Override
    public boolean T_() {
        return true;
    }

    /**
     * Creates a nested renderer: the parent link makes the page transform chain onto the parent's
     * and stops the a(I, …) override from forwarding.
     */
    public CadLayoutRenderer(CadImage _pageContainer, int pageIndex, CadLayoutRenderer parent) {
        this(_pageContainer, pageIndex);
        this.parent = parent;
    }

    public CadLayoutRenderer(CadImage _pageContainer, int pageIndex) {
        // Delegates with a null underlay path, so ex.g.a always receives null from this
        // constructor chain.
        this(_pageContainer, pageIndex, (String) null);
    }

    public CadLayoutRenderer(com.belvovio.viewer.internal.c.a.cd.SavableDrawing pageContainer, int pageIndex, String pdfUnderlayPath) {
        super(pageContainer, pageIndex);
        // The stacks must exist before any render or bounds call, since renderEntities and
        // collectEntityLines add to them without null checks.
        insertStack = new com.belvovio.viewer.internal.c.a.cd.g.p.g<>();
        entityStack = new com.belvovio.viewer.internal.c.a.cd.g.p.g<>();
        entityFrames = new com.belvovio.viewer.internal.c.a.cd.g.p.g<>();
        // The layout filter is installed before any transform is asked for, because
        // getPageTransform calls bWK() on it without checking it for null.
        setOverlay(new com.belvovio.viewer.internal.c.a.cd.g.eB.a(this));
        setOffset(new com.belvovio.viewer.internal.c.a.cd.g.lX.l());
        com.belvovio.viewer.internal.c.a.cd.g.ex.g.a(pdfUnderlayPath);
        // Computed once here, so later changes to the header do not change versionSupported.
        versionSupported = computeVersionSupported();
        // The CANNOSCALE value is read as a ratio split at the colon. For "1:50", pos is 1, num
        // becomes 1 and denom 50, and setScale receives 50 / 1 = 50.0.
        String scale = i.b("CANNOSCALE", getCadImage());
        if (F.i(scale, ":")) {
            int pos = F.h(scale, ":");
            int num,
                    denom = 0;
            num = 0;
            denom = 0;
            // These one-element arrays act as out-parameters: the parsed numbers are read back
            // from them after both calls.
            int[] num_ref = new int[]{num};
            int[] denom_ref = new int[]{denom};
            // Both halves must parse. Because of the short-circuit &&, the denominator is not
            // parsed when the numerator fails, and the scale then keeps its default of 1.0.
            boolean parsed = V.a(F.b(scale, 0, pos), num_ref)
                    && V.a(F.b(scale, pos + 1, scale.length() - 1 - pos), denom_ref);
            num = num_ref[0];
            denom = denom_ref[0];
            if (parsed) {
                // The division is in float, so a numerator of 0 yields an infinite scale rather
                // than an exception.
                setScale(denom / (float) num);
            }
        }
    }

    /**
     * Returns true when there is no header or no ACADVER entry. Otherwise it returns true only for
     * AC1009, AC1014, or AC1012 when h() returns 1.
     */
    private boolean computeVersionSupported() {
        if (getCadImage().getHeader() == null) {
            return true;
        }
        if (getCadImage().getHeader().getHeaderProperties()
                .containsKey(CadHeaderAttribute.ACADVER)) {
            CadStringParameter version = (CadStringParameter) ((List) getCadImage().getHeader().getHeaderProperties()
                    .get(CadHeaderAttribute.ACADVER)).get(0);
            // && binds tighter than ||, so the h() == 1 condition applies to AC1012 alone and not
            // to the other two versions.
            if (F.e(version.getValue(), CadAcadVersion.AC1009.toString())
                    || F.e(version.getValue(), CadAcadVersion.AC1012.toString())
                    && getCadImage().h() == 1
                    || F.e(version.getValue(), CadAcadVersion.AC1014.toString())) {
                return true;
            }
            return false;
        }
        return true;
    }

    public final com.belvovio.viewer.internal.c.a.cd.g.lX.l getOffset() {
        return offset;
    }

    private void setOffset(com.belvovio.viewer.internal.c.a.cd.g.lX.l value) {
        offset = value;
    }

    public final com.belvovio.viewer.internal.c.a.cd.g.eB.a getLayoutFilter() {
        return layoutFilter;
    }

    public final void setOverlay(com.belvovio.viewer.internal.c.a.cd.g.eB.a value) {
        layoutFilter = value;
    }

    public final com.belvovio.viewer.internal.c.a.cd.g.fB.b getPlotStyle() {
        // Null until Eb, Ea or collectEntityLines has installed layout settings.
        return getLayoutSettings() == null ? null : getLayoutSettings().cjz();
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    public final boolean isVersionSupported() {
        return versionSupported;
    }

    public final CadViewport getViewport3() {
        return viewport;
    }

    public final void setViewport(CadViewport value) {
        viewport = value;
        // The page transform depends on the viewport, so the cached one is dropped.
        cachedTransform = null;
    }

    public final com.belvovio.viewer.internal.c.a.cd.e.a.a.b getViewTransform() {
        return viewTransform;
    }

    public final void setViewTransform(com.belvovio.viewer.internal.c.a.cd.e.a.a.b value) {
        viewTransform = value;
        cachedTransform = null;
    }

    public final CadInsertObject[] getInsertObjects() {
        // Returns a new array built from the insert stack, so callers cannot change the stack
        // through it.
        return insertStack.a(new CadInsertObject[0]);
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> getZeroColorLayers() {
        // Returns whichever list the latest loadLayerFlags call installed; the lock only makes
        // that swap visible.
        synchronized (lock) {
            return zeroColorLayers;
        }
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> getFrozenLayers() {
        return frozenLayers;
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> getNonPlottingLayers() {
        return nonPlottingLayers;
    }

    public final com.belvovio.viewer.internal.c.a.cd.g.cU.b getDrawStyle() {
        return drawStyle;
    }

    public final void setDrawStyle(com.belvovio.viewer.internal.c.a.cd.g.cU.b value) {
        drawStyle = value;
    }

    public final CadInsertObject getTopInsertObject() {
        // Guarded by size, so an empty insert stack gives null instead of calling the stack.
        return insertStack.size() > 0 ? insertStack.b() : null;
    }

    public final CadTableEntity getTable() {
        return currentTable;
    }

    public final void setTable(CadTableEntity value) {
        currentTable = value;
        cachedTransform = null;
    }

    public final com.belvovio.viewer.internal.c.a.cd.g.eD.b getLayoutBlock() {
        return layoutBlock;
    }

    public final CadImage getCadImage() {
        return ((CadImage) gUG);
    }

    /**
     * While a paper-space page renders a top-level paper-space entity that is not a viewport, with
     * no insert in progress, the cache is replaced on every call by eC.l.g(this). Otherwise the
     * cached value is reused, or it is rebuilt from the parent chain, eC.l.a and the filter
     * overlay.
     */
    public com.belvovio.viewer.internal.c.a.cd.e.a.a.b getPageTransform() {
        if (entityStack.size() > 0) {
            CadEntityBase currentEntity = entityStack.b();
            // The last clause admits the special transform when the version is unsupported, or
            // when getCadImage().h() is non-zero for a supported version.
            if (spaceMode == CadEntitySpaceMode.PaperSpace
                    && currentEntity.getSpaceMode() == CadEntitySpaceMode.PaperSpace
                    && getTopInsertObject() == null
                    && currentEntity.getTypeName() != CadEntityTypeName.VIEWPORT
                    && (!isVersionSupported() || getCadImage().h() != 0)) {
                cachedTransform = com.belvovio.viewer.internal.c.a.cd.g.eC.l.g(this);
            }
        }
        if (cachedTransform == null) {
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b t = new com.belvovio.viewer.internal.c.a.cd.e.a.a.b();
            // Calls the parent's getPageTransform recursively, so a chain of nested renderers
            // combines every ancestor's transform, each joined with the matrix from j(1.0, -1.0,
            // 1.0).
            if (parent != null) {
                t = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(parent.getPageTransform(),
                        com.belvovio.viewer.internal.c.a.cd.e.a.a.b.j(1.0, -1.0, 1.0));
            }
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b overlay = getLayoutFilter().bWK();
            // A filter that reports no overlay contributes a new default matrix instead, so the
            // composition below always has three operands.
            if (overlay == null) {
                overlay = new com.belvovio.viewer.internal.c.a.cd.e.a.a.b();
            }

            // The composition order is parent part t, then this renderer's own eC.l.a matrix, then
            // the overlay, and changing that order changes the result.
            cachedTransform = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(t,
                    com.belvovio.viewer.internal.c.a.cd.g.eC.l.a(this, true, true, true)), overlay);
        }
        return cachedTransform;
    }

    /**
     * Package-level twin of assignCachedTransform; both overwrite the cache without any rebuild.
     */
    final void setCachedTransform(com.belvovio.viewer.internal.c.a.cd.e.a.a.b value) {
        cachedTransform = value;
    }

    public final void assignCachedTransform(com.belvovio.viewer.internal.c.a.cd.e.a.a.b value) {
        cachedTransform = value;
    }

    @Override
    public boolean p() {
        return clipped;
    }

    @Override
    public void a(boolean value) {
        clipped = value;
        cachedTransform = null;
    }

    public final CadDimensionBase getDimension() {
        return currentDimension;
    }

    public final void setDimension(CadDimensionBase value) {
        currentDimension = value;
        cachedTransform = null;
    }

    public final com.belvovio.viewer.internal.c.a.cd.g.eC.a getEntityContext() {
        return entityContext;
    }

    public final com.belvovio.viewer.internal.c.a.cd.g.eD.b getDefaultBlock() {
        return defaultBlock;
    }

    public final void setDefaultBlock(com.belvovio.viewer.internal.c.a.cd.g.eD.b value) {
        defaultBlock = value;
    }

    public final com.belvovio.viewer.internal.c.a.cd.g.fp.w getLayoutSettings() {
        return layoutSettings;
    }

    private void setLayoutSettings(com.belvovio.viewer.internal.c.a.cd.g.fp.w value) {
        layoutSettings = value;
    }

    public final void pushInsertObject(CadInsertObject cadInsertObject) {
        insertStack.b(cadInsertObject);
        cachedTransform = null;
    }

    public final CadInsertObject popInsertObject() {
        cachedTransform = null;
        return insertStack.c();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<u> a(com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions loadOptions) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<u> pages = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        v sp = new v();
        loadFontFiles(loadOptions);
        com.belvovio.viewer.internal.c.a.cd.g.eD.c layouts = com.belvovio.viewer.internal.c.a.cd.g.eD.a.h(this);
        // With layout data, page indices follow the order of the layout keys, and layoutNames is
        // taken from those same keys.
        if (layouts != null && layouts.gFY.size() > 0) {
            String[] layoutNames = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>(getCadImage().getLayouts().getKeysTyped())
                    .toArray(new String[0]);
            // The condition comes down to bpn() being non-null and non-empty. In that case only
            // the requested layouts are listed, in the order they were requested.
            if (loadOptions.bpn() != null && (loadOptions.bpn() == null || loadOptions.bpn().length != 0)) {
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> keys = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>(
                        getCadImage().getLayouts().getKeysTyped());
                for (int index = 0; index < loadOptions.bpn().length; index++) {
                    int layoutIndex;
                    // The name "model" after F.f maps to index 0. Other names must match a layout
                    // key exactly, and a name that matches nothing gives -1 and is dropped. A
                    // duplicate request yields a duplicate page.
                    if ("model".equals(F.f(loadOptions.bpn()[index]))) {
                        layoutIndex = 0;
                    } else {
                        layoutIndex = keys.indexOf(loadOptions.bpn()[index]);
                    }
                    if (layoutIndex != -1) {
                        pages.addItem(new u(layoutIndex, sp.a(getCadImage(), loadOptions, layoutIndex).bos(),
                                layoutNames[layoutIndex]));
                    }
                }
                return pages;
            }
            // Without a layout selection, every layout in gFY gets a page named from layoutNames
            // at the same index.
            for (int index = 0; index < layouts.gFY.size(); index++) {
                pages.addItem(new u(index, sp.a(getCadImage(), loadOptions, index).bos(), layoutNames[index]));
            }
            return pages;
        }
        // Without layout data, a supported version exposes a model page 0 and an unnamed page 1,
        // and an unsupported one falls through to a model page only.
        if (versionSupported) {
            // A selection that is missing, empty or longer than two entries gives both pages.
            if (loadOptions.bpn() == null || loadOptions.bpn() != null && loadOptions.bpn().length == 0
                    || loadOptions.bpn() != null && loadOptions.bpn().length > 2) {
                pages.addItem(new u(0, sp.a(getCadImage(), loadOptions, 0).bos(), "Model"));
                pages.addItem(new u(1, sp.a(getCadImage(), loadOptions, 1).bos(), ""));
                return pages;
            }
            if (loadOptions.bpn() != null) {
                // With exactly one name, the exact text "Model" selects page 0 and any other name
                // selects page 1 alone.
                if (loadOptions.bpn().length == 1) {
                    if ("Model".equals(loadOptions.bpn()[0])) {
                        pages.addItem(new u(0, sp.a(getCadImage(), loadOptions, 0).bos(), "Model"));
                        return pages;
                    }
                    pages.addItem(new u(1, sp.a(getCadImage(), loadOptions, 1).bos(), ""));
                    return pages;
                }
                // With two names, both branches add the same two pages, so the first name does not
                // change the result.
                if ("Model".equals(loadOptions.bpn()[0])) {
                    pages.addItem(new u(0, sp.a(getCadImage(), loadOptions, 0).bos(), "Model"));
                    pages.addItem(new u(1, sp.a(getCadImage(), loadOptions, 1).bos(), ""));
                    return pages;
                }
                pages.addItem(new u(0, sp.a(getCadImage(), loadOptions, 0).bos(), "Model"));
                pages.addItem(new u(1, sp.a(getCadImage(), loadOptions, 1).bos(), ""));
                return pages;
            }
        }
        pages.addItem(new u(0, sp.a(getCadImage(), loadOptions, 0).bos(), "Model"));
        return pages;
    }

    /**
     * Rebuilds the three layer-flag lists from the layer table under lock, so shouldDrawEntity
     * never sees a half-filled list.
     */
    final void loadLayerFlags() {
        synchronized (lock) {
            zeroColorLayers = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
            frozenLayers = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
            nonPlottingLayers = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i names = getCadImage().m().a();
            // Synchronizing on the name list keeps it steady while it is iterated.
            synchronized (names) {
                Iterator iterator = names.iterator();
                try {
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        // Assumes every listed name resolves to a layer; the flags are read from
                        // that layer without a null check.
                        CadLayerTable layer = getCadImage().m().getLayer(name);
                        if (layer.getColorId() < 0) {
                            zeroColorLayers.addItem(name);
                        }

                        // Bit 0x01 of the layer flags marks the layer frozen. For example, flags
                        // 0x05 match and flags 0x04 do not.
                        if ((layer.getFlags() & 0x01) == 0x01) {
                            frozenLayers.addItem(name);
                        }
                        if (null != layer.getPlotFlag() && !layer.getPlotFlag()) {
                            nonPlottingLayers.addItem(name);
                        }
                    }
                } finally {
                    // The iterator is disposed in finally, so it is released even when a layer
                    // lookup throws. This happens only when the dh.c.a test against R passes.
                    if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                        ((R) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Chooses the layout for the page, resets the origin shift o_3, records the layout block and
     * reloads the layer flags. It may then set an offset that moves far-off or degenerate drawings
     * to the origin.
     */
    final void prepareLayout(int pageIndex, com.belvovio.viewer.internal.c.a.cd.g.eD.b[] layout,
            com.belvovio.viewer.internal.c.a.cd.g.eD.c[] lset) {
        selectLayout(pageIndex, layout, lset);
        // Starts each page from a fresh default origin shift, so a shift from the previous page
        // does not carry over.
        o_3 = new Cad3DPoint();
        layoutBlock = lset[0] == null ? null : lset[0].gFZ;
        loadLayerFlags();
        // For example, a minimum point of (250000, 10) is beyond 100000 in X, so the offset
        // becomes (-250000, -10). The same happens when the height or width is below 1, but only
        // while cjc() exists and its bpq() is false.
        int maxValue = 100000;
        if (getCadImage().getMinPoint() != null && cjc() != null && !cjc().bpq()
                && (ad.a(getCadImage().getMinPoint().getX()) > maxValue
                || ad.a(getCadImage().getMinPoint().getY()) > maxValue
                || getCadImage().getHeight() < 1
                || getCadImage().getWidth() < 1)) {
            setOffset(new com.belvovio.viewer.internal.c.a.cd.g.lX.l(-getCadImage().getMinPoint().getX(),
                    -getCadImage().getMinPoint().getY()));
        }
    }

    @Override
    protected boolean a(int pageIndex, com.belvovio.viewer.internal.c.a.cd.g.lX.l[] minPoint,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l[] maxPoint) {
        // The stored block and layout go in through one-element arrays and prepareLayout writes
        // the new choice back into them.
        com.belvovio.viewer.internal.c.a.cd.g.eD.b[] blockRef = new com.belvovio.viewer.internal.c.a.cd.g.eD.b[]{previousBlock};
        com.belvovio.viewer.internal.c.a.cd.g.eD.c[] layoutRef = new com.belvovio.viewer.internal.c.a.cd.g.eD.c[]{previousLayout};

        prepareLayout(pageIndex, blockRef, layoutRef);

        previousBlock = blockRef[0];
        previousLayout = layoutRef[0];

        com.belvovio.viewer.internal.c.a.cd.g.eC.d cl = new com.belvovio.viewer.internal.c.a.cd.g.eC.d(getCadImage(),
                previousLayout, previousBlock, cjc());

        // The layout data can override the space mode that selectLayout derived from the page
        // index.
        if (cl.bXa().bts()) {
            spaceMode = (CadEntitySpaceMode) cl.bXa().btr();
        }

        // Clipping is on for model space. For paper space it is on when the layout's entity list
        // is null or as long as the drawing's whole entity list.
        a(spaceMode == CadEntitySpaceMode.ModelSpace
                || (spaceMode == CadEntitySpaceMode.PaperSpace)
                && (cl.bWW() == null
                || cl.bWW().length == getCadImage().getEntities().length));

        // Any entity whose soft owner differs from the layout name bWZ turns clipping back off.
        if (spaceMode == CadEntitySpaceMode.PaperSpace && cl.bWZ() != null
                && cl.bWW() != null) {
            for (CadEntityBase cadEntityBase : cl.bWW()) {
                if (!F.e(cl.bWZ(), cadEntityBase.getSoftOwner())) {
                    a(false);
                    break;
                }
            }
        }

        l v = new l(this, cl, previousBlock);
        minPoint[0] = v.bRK();
        maxPoint[0] = v.bRL();

        // For a layout page whose extents pass 2147483647 in X or Y, the bounds are recomputed
        // from the filtered entities instead of taken from v.
        if (pageIndex != 0 && getCadImage().g() && previousBlock.gFS != null
                && exceedsLimits(previousBlock.gFS.getMinExtents(), previousBlock.gFS.getMaxExtents())) {
            // Both loads must happen first: shouldDrawEntity, reached through
            // getFilteredEntityLines, reads allowedLayers and the layer-flag lists.
            loadLayerFilter(cl);
            loadLayerFlags();

            List<com.belvovio.viewer.internal.c.a.cd.g.lX.l> bounds = getFilteredEntityLines(cl.bWW(), cl.bWZ(), true);

            // At least two points are needed, since get(0) becomes the minimum and get(1) the
            // maximum.
            if (bounds != null && bounds.size() > 1) {
                minPoint[0] = bounds.get(0);
                maxPoint[0] = bounds.get(1);
            }
        }

        int maxValue = 100000;
        // The origin shift is only considered when every coordinate of the drawing minimum and of
        // the computed minimum is non-negative.
        if (adjustOrigin && com.belvovio.viewer.internal.c.a.cd.g.eC.l.a(this, false)
                && getCadImage().getMinPoint() != null && getCadImage().getMinPoint().getX() >= 0
                && getCadImage().getMinPoint().getY() >= 0 &&
                minPoint[0].dmc() >= 0 && minPoint[0].dmd() >= 0) {
            if (spaceMode == CadEntitySpaceMode.ModelSpace
                    && (minPoint[0].dmc() > maxValue || minPoint[0].dmd() > maxValue)) {
                o_3 = new Cad3DPoint(-minPoint[0].dmc(),
                        -minPoint[0].dmd(),
                        -minPoint[0].dme());
            } else {
                // In paper space the shift uses the drawing's own minimum point instead, and again
                // only when X or Y passes 100000.
                if (spaceMode == CadEntitySpaceMode.PaperSpace &&
                        (getCadImage().getMinPoint().getX() > maxValue || getCadImage().getMinPoint().getY() > maxValue)) {
                    o_3 = new Cad3DPoint(-getCadImage().getMinPoint().getX(),
                            -getCadImage().getMinPoint().getY(),
                            -getCadImage().getMinPoint().getZ());
                }
            }
        }

        return v.bUR();
    }

    private boolean exceedsLimits(Cad3DPoint p1, Cad3DPoint p2) {
        // 2147483647.0 is the largest int value. Only the positive X and Y sides of the two points
        // are tested; Z and negative values are ignored.
        return p1.getX() > 2147483647.0
                || p1.getY() > 2147483647.0
                || p2.getX() > 2147483647.0
                || p2.getY() > 2147483647.0;
    }

    @Override
    public List<com.belvovio.viewer.internal.c.a.cd.g.lX.e> Eb(int pageIndex) {
        cachedTransform = null;
        List<com.belvovio.viewer.internal.c.a.cd.g.lX.e> entryList = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        // Layout settings come from the block stored by a(int, …), so that method must have run
        // for this page.
        setLayoutSettings(i.a(previousBlock, cjf(), getCadImage().k, cjc().bpv()));

        com.belvovio.viewer.internal.c.a.cd.g.eC.d cl = new com.belvovio.viewer.internal.c.a.cd.g.eC.d(getCadImage(),
                previousLayout, previousBlock, cjc());
        loadLayerFilter(cl);
        // pageScale is cja() divided by the ad.b result of page height and width, taking cja() as
        // 1.0 when it is 0.0. The page size comes from cjb()'s render options, or from the drawing
        // when cjb() is null.
        pageScale = (cja() == 0.0 ? 1.0 : cja()) / ad.b((cjb() == null)
                ? getCadImage().getHeight() : cjb().getRenderOptions().getPageHeight(),
                (cjb() == null) ? getCadImage().getWidth() : cjb().getRenderOptions().getPageWidth());

        // The value above survives only for z.Low output; every other case resets it to 0.0.
        if (cjc() == null || cjc().bps() == null
                || cjc().bps().bqr() != z.Low) {
            pageScale = 0.0;
        }

        // A fresh cache for each pass, disposed in finally even when rendering throws.
        entityCache = new com.belvovio.viewer.internal.c.a.cd.g.nO.b();

        try {
            int[] viewportCount = {0};

            hiddenLayers.clear();

            // All entities share one viewport counter array, so acceptViewport counts unit-scale
            // viewports across the whole pass and not per entity.
            for (CadEntityBase entity : cl.bWW() == null ? new CadEntityBase[0] : cl.bWW()) {
                int[] viewportCount_ref = viewportCount;
                entryList.add(renderEntities(cl.bWW(), cl.bWZ(), entity, viewportCount_ref));

                viewportCount = viewportCount_ref;
            }

            hiddenLayers.clear();
        } finally {
            if (entityCache != null) {
                entityCache.dispose();
            }
        }

        // The offset that prepareLayout may have set is reset to a default point once the pass
        // ends.
        setOffset(new com.belvovio.viewer.internal.c.a.cd.g.lX.l());

        return entryList;
    }

    @Override
    protected I Ea(int pageIndex) {
        cachedTransform = null;
        setLayoutSettings(i.a(previousBlock, cjf(), getCadImage().k, cjc().bpv()));

        com.belvovio.viewer.internal.c.a.cd.g.eC.d cl = new com.belvovio.viewer.internal.c.a.cd.g.eC.d(getCadImage(),
                previousLayout, previousBlock, cjc());

        loadLayerFilter(cl);

        pageScale = (cja() == 0.0 ? 1.0 : cja()) / ad.b(
                (cjb() == null)
                        ? getCadImage().getHeight()
                        : cjb().getRenderOptions().getPageHeight(),
                (cjb() == null)
                        ? getCadImage().getWidth()
                        : cjb().getRenderOptions().getPageWidth());

        if (cjc() == null || cjc().bps() == null
                || cjc().bps().bqr() != z.Low) {
            pageScale = 0.0;
        }

        entityCache = new com.belvovio.viewer.internal.c.a.cd.g.nO.b();

        try {
            int viewportCount = 0;
            hiddenLayers.clear();

            int[] viewportCount_ref = new int[]{0};
            I g;

            // Passing null as the selected entity makes renderEntities walk the whole layout
            // array.
            g = renderEntities(cl.bWW(), cl.bWZ(), null, viewportCount_ref);

            int viewports = viewportCount_ref[0];

            hiddenLayers.clear();

            // The offset is reset inside try, so it is not reset when rendering throws.
            setOffset(new com.belvovio.viewer.internal.c.a.cd.g.lX.l());
            I result = g;
            if (result == null) {
                result = new I();
            }
            return result;
        } finally {
            if (entityCache != null) {
                entityCache.dispose();
            }
        }
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.cd.g.lX.j b(int pageIndex, com.belvovio.viewer.internal.c.a.cd.g.lX.l[] minPoint,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l[] maxPoint) {
        com.belvovio.viewer.internal.c.a.cd.g.eD.c lo = com.belvovio.viewer.internal.c.a.cd.g.eD.a.h(this);

        if (lo != null && lo.gFY.size() > 0) {
            com.belvovio.viewer.internal.c.a.cd.g.eD.b info = null;
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> keys = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>(
                    getCadImage().getLayouts().getKeysTyped());

            // A page index past the layout count leaves info null, which leads to the base-class
            // bounds.
            if (pageIndex < lo.gFY.size()) {
                info = lo.rn(keys.get_Item(pageIndex));
            }

            // gFW must be false and gFS present, and the page must be in paper space.
            if (info != null && !info.gFW && info.gFS != null && spaceMode == CadEntitySpaceMode.PaperSpace) {
                if (!cjc().bpt()) {
                    com.belvovio.viewer.internal.c.a.cd.e.a.a.a lowerLimits = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(
                            info.gFS.getMinLimits().getX(),
                            info.gFS.getMinLimits().getY());
                    com.belvovio.viewer.internal.c.a.cd.e.a.a.a upperLimits = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(
                            info.gFS.getMaxLimits().getX(),
                            info.gFS.getMaxLimits().getY());

                    // Plot type ordinal 4 replaces the sheet limits with the two plot-window
                    // corners.
                    if (!cjc().bpt()
                            && (short) info.gFS.getPlotType().ordinal() == 4) {
                        Cad2DPoint pl1 = info.gFS.getPlotWindowArea1();
                        Cad2DPoint pl2 = info.gFS.getPlotWindowArea2();
                        lowerLimits = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(pl1.getX(), pl1.getY());
                        upperLimits = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(pl2.getX(), pl2.getY());
                    }

                    if (!cjc().bpt()) {
                        com.belvovio.viewer.internal.c.a.cd.e.a.a.a[] lowerLimits_ref = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a[]{lowerLimits};
                        com.belvovio.viewer.internal.c.a.cd.e.a.a.a[] upperLimits_ref = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a[]{upperLimits};
                        // l.a may rewrite both limits through the one-element arrays before they
                        // are compared.
                        l.a(info.gFS, lowerLimits_ref, upperLimits_ref);

                        lowerLimits = lowerLimits_ref[0];
                        upperLimits = upperLimits_ref[0];
                    }

                    // The trimming applies only when a max-extents component passes
                    // exceedsLimitsValue and the content bounds reach past the limits on at least
                    // one side.
                    if ((exceedsLimitsValue(info.gFS.getMaxExtents().getX())
                            || exceedsLimitsValue(info.gFS.getMaxExtents().getY())
                            || exceedsLimitsValue(info.gFS.getMaxExtents().getZ()))
                            && (maxPoint[0].dmc() > upperLimits.getX() || minPoint[0].dmc() < lowerLimits.getX() ||
                            maxPoint[0].dmd() > upperLimits.getY() || minPoint[0].dmd() < lowerLimits.getY())) {
                        // Each axis pairs the content bound with the limit through ad.c for the
                        // minimum and ad.d for the maximum.
                        com.belvovio.viewer.internal.c.a.cd.g.lX.l min1 = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(ad.c(minPoint[0].dmc(),
                                lowerLimits.getX()), ad.c(minPoint[0].dmd(), lowerLimits.getY()));
                        com.belvovio.viewer.internal.c.a.cd.g.lX.l max1 = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(ad.d(maxPoint[0].dmc(),
                                upperLimits.getX()), ad.d(maxPoint[0].dmd(), upperLimits.getY()));

                        // If the result has no positive width or height, the untrimmed points are
                        // kept, so the page is never empty.
                        if (min1.dmc() >= max1.dmc() || min1.dmd() >= max1.dmd()) {
                            min1 = minPoint[0];
                            max1 = maxPoint[0];
                        }

                        minPoint[0] = min1;
                        maxPoint[0] = max1;

                        // The returned rectangle is built in float from the minimum corner and the
                        // width and height between the two points.
                        return com.belvovio.viewer.internal.c.a.cd.g.lX.j.s(new com.belvovio.viewer.internal.c.a.cd.g.u.v(
                                (float) minPoint[0].dmc(),
                                (float) minPoint[0].dmd(),
                                (float) (maxPoint[0].dmc() - minPoint[0].dmc()),
                                (float) (maxPoint[0].dmd() - minPoint[0].dmd())).bva());
                    }
                }
            }
        }
        return super.b(pageIndex, minPoint, maxPoint);
    }

    private static boolean exceedsLimitsValue(double v) {
        // True when ad.a(v) lies strictly between 0 and 1E10. For example, 0 gives false, 5E9
        // gives true and 2E10 gives false.
        return ad.a(v) > 0.0 && ad.a(v) < 1E10;
    }

    @Override
    protected boolean d(double[] scale, double[] offsetX, double[] offsetY) {
        CadVportTableObject ext = null;
        // The loop stops at an entry whose F.f name equals "*active", or at an unnamed entry when
        // it is the only one. If nothing matches, ext is left on the last entry.
        for (int i = 0; i < getCadImage().getViewPorts().size(); i++) {
            ext = (CadVportTableObject) getCadImage().getViewPorts().get_Item(i);
            if (ext.getName() == null && getCadImage().getViewPorts().size() == 1) {
                break;
            } else if (F.e(F.f(ext.getName()), "*active")) {
                break;
            }
        }

        if (ext != null) {
            double h = ext.getViewHeight();
            // The view width is the height times the aspect ratio. For example, height 100 and
            // aspect 2 give width 200.
            double w = h * ext.getViewAspectRatio();
            // The page-to-view ratios are taken for both axes and joined by ad.d. A page of 1000
            // by 800 against a view of 200 by 100 gives the candidates 8 and 5.
            scale[0] = ad.d(cjc().getPageHeight() / h, cjc().getPageWidth() / w);

            // A scale below 1 marks the page ShrinkToFit, and any other value, including exactly
            // 1, marks it GrowToFit.
            a(scale[0] < 1 ? ScaleType.ShrinkToFit : ScaleType.GrowToFit);

            // This puts the view centre at the page centre. With scale 5, page width 1000 and
            // centre X 40, offsetX is -40 + 1000 / 10 = 60.
            offsetX[0] = -ext.getCenterPoint().getX() + cjc().getPageWidth() / (2 * scale[0]);
            offsetY[0] = -ext.getCenterPoint().getY() + cjc().getPageHeight() / (2 * scale[0]);
            return true;
        }
        return false;
    }

    @Override
    public void b(com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions loadOptions) {
        try {
            // EXTMAX and EXTMIN are read only as a probe: a missing key, a short list or a wrong
            // parameter type throws, and the catch reports a missing header. A drawing with no
            // header at all reaches B.MissingHeader twice, here and in the check below.
            J max = new J(
                    (float) com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(((List) getCadImage().getHeader().getHeaderProperties()
                            .get(CadHeaderAttribute.EXTMAX)).get(0), CadDoubleParameter.class).getValue(),
                    (float) com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(((List) getCadImage().getHeader().getHeaderProperties()
                            .get(CadHeaderAttribute.EXTMAX)).get(1), CadDoubleParameter.class).getValue());
            J min = new J(
                    (float) com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(((List) getCadImage().getHeader().getHeaderProperties()
                            .get(CadHeaderAttribute.EXTMIN)).get(0), CadDoubleParameter.class).getValue(),
                    (float) com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(((List) getCadImage().getHeader().getHeaderProperties()
                            .get(CadHeaderAttribute.EXTMIN)).get(1), CadDoubleParameter.class).getValue());
        } catch (RuntimeException e) {
            a("Header is incomplete or missing.", B.MissingHeader);
        }

        boolean hasAnyNullLayout = false;
        if (getCadImage().getLayouts() != null) {
            // A layout map that holds a null value counts as missing layouts, the same as a null
            // or empty map.
            Iterator iterator = getCadImage().getLayouts().getValuesTyped().iterator();
            try {
                while (iterator.hasNext()) {
                    CadLayout layout = (CadLayout) iterator.next();
                    if (layout == null) {
                        hasAnyNullLayout = true;
                        break;
                    }
                }
            } finally {
                // As in loadLayerFlags, an iterator that passes the R test is disposed even if
                // iteration throws.
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }
        }
        if (getCadImage().getLayouts() == null || getCadImage().getLayouts().getKeys().size() == 0 || hasAnyNullLayout) {
            a("Layouts information is missing.", B.MissingLayouts);
        }
        if (getCadImage().getHeader() == null
                || getCadImage().getHeader().getHeaderProperties().size() == 0) {
            a("Header information is missing.", B.MissingHeader);
        }
        if (getCadImage().l() == null
                || getCadImage().l().getKeys().size() == 0) {
            a("Block entities information is missing.", B.MissingBlocks);
        }
        if (getCadImage().getDimensionStyles() == null
                || getCadImage().getDimensionStyles().getKeys().size() == 0) {
            a("Dimension styles information is missing.", B.MissingDimensionStyles);
        }
        if (getCadImage().getStyles() == null
                || getCadImage().getStyles().size() == 0) {
            a("Styles information is missing.", B.MissingStyles);
        }

        // The checks run before the base call, so any problems are reported first.
        super.b(loadOptions);
    }

    /**
     * Decides whether an entity on top of the entity stack is drawn. The checks run in a fixed
     * order: hidden flag, q(), soft owner, viewport and space-mode rules, then layer filters. The
     * entity must already be on the stack, since the stack array is indexed without a length
     * check.
     */
    final boolean shouldDrawEntity(CadEntityBase entity, String layoutName) {
        // A visible value of 1 hides the entity, and so does a null entity.
        if (entity == null || entity.getVisible() == 1) {
            return false;
        }

        if (entity.q()) {
            return false;
        }

        // An entity with a handle and a soft owner belongs to one layout only, and is skipped on
        // any other named layout.
        if (entity.getObjectHandle() != null && layoutName != null && entity.getSoftOwner() != null
                && !F.e(layoutName, entity.getSoftOwner())) {
            return false;
        }

        CadEntityBase[] stackEntries = entityStack.a(new CadEntityBase[0]);

        if (versionSupported) {
            // For a supported version, a paper-space entity is skipped while a viewport is set and
            // stack index 1 holds a CadViewport.
            if (viewport != null
                    && entity.getSpaceMode() == CadEntitySpaceMode.PaperSpace && stackEntries.length > 1
                    && com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(stackEntries[1], CadViewport.class)) {
                return false;
            }

            // With no layout data, the entity at the last stack index must be in the current space
            // mode.
            if ((getCadImage().getLayouts() == null || getCadImage().getLayouts().size() == 0)
                    && stackEntries[stackEntries.length - 1].getSpaceMode() != spaceMode) {
                return false;
            }
        }

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> layerList = allowedLayers;
        // A DIMENSION anywhere at stack index 1 or above swaps the filter for all layers except
        // the two Defpoints spellings, so dimension parts skip the layout filter but never draw on
        // Defpoints.
        for (int i = stackEntries.length - 1; i >= 1; i--) {
            if (stackEntries[i].getTypeName() == CadEntityTypeName.DIMENSION) {
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> layers = getCadImage().m().a();
                layerList = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();

                layerList.addRange(layers);
                // Only these two exact spellings are removed; a layer named, say, "DefPoints"
                // would stay in the list.
                layerList.removeItem("DEFPOINTS");
                layerList.removeItem("Defpoints");
                break;
            }
        }

        CadEntityBase[] stack = entityStack.a(new CadEntityBase[0]);

        String layerName = entity.getLayerName();
        // An attribute definition takes the layer of its first matching attribute in the current
        // insert, when one exists.
        if (entity.getTypeName() == CadEntityTypeName.ATTDEF) {
            CadAttDef attDef = (CadAttDef) entity;
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadAttrib> attribList = getEntityContext().b(attDef,
                    getTopInsertObject());

            if (attribList.size() > 0) {
                layerName = attribList.get_Item(0).getLayerName();
            }
        }
        // Non-insert entities on layer "0" inherit the first other layer name found while scanning
        // the stack from index 0, and the scan stops at a VIEWPORT entry.
        if (!com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(entity, CadInsertObject.class) && "0".equals(layerName)) {
            for (int i = 0; i < stack.length
                    && stack[i].getTypeName() != CadEntityTypeName.VIEWPORT; i++) {
                layerName = stack[i].getLayerName();
                if (!"0".equals(layerName)) {
                    break;
                }
            }
        }

        // The flag lists only apply when there is no layer filter; viewports are never tested
        // here.
        if (layerList.size() == 0 && entity.getTypeName() != CadEntityTypeName.VIEWPORT) {
            synchronized (lock) {
                if (!com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(entity, CadInsertObject.class)) {
                    if (zeroColorLayers.containsItem(layerName)
                            || frozenLayers.containsItem(layerName)
                            || disabledLayers.containsItem(layerName)) {
                        return false;
                    }

                    // Non-plotting layers are hidden when there are no options or when the options
                    // ask for AsPrint output.
                    if ((cjc() == null || cjc() != null
                            && cjc().bpy() == L.AsPrint)
                            && nonPlottingLayers.containsItem(layerName)) {
                        return false;
                    }
                }

                // Inserts skip the zero-colour rule and are only tested on frozen, disabled and
                // non-plotting layers, and only when layer0WithHidden is true.
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(entity, CadInsertObject.class)) {
                    boolean layer0WithHidden = false;
                    // Any layer other than "0" sets the flag. On layer "0", the stack is scanned
                    // from the end for the first insert: if that insert is this entity the flag is
                    // set, otherwise break outerloop leaves the labelled block with the flag
                    // unchanged.
                    if (!"0".equals(layerName)) {
                        layer0WithHidden = true;
                    } else {
                        outerloop:
                        if (true) {
                            for (int i = stack.length - 1; i >= 0; i--) {
                                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(stack[i],
                                        CadInsertObject.class)) {
                                    if (stack[i] != entity) {
                                        break outerloop;
                                    }

                                    layer0WithHidden = true;
                                }
                            }
                        }
                    }

                    // Inserts are rejected on frozen or disabled layers once the flag is set.
                    if (layer0WithHidden && (frozenLayers.containsItem(layerName)
                            || disabledLayers.containsItem(layerName))) {
                        return false;
                    }

                    if (layer0WithHidden
                            && (cjc() == null || cjc() != null
                            && cjc().bpy() == L.AsPrint)
                            && nonPlottingLayers.containsItem(layerName)) {
                        return false;
                    }
                }
            }
        }

        // Final rule: viewports always pass, no filter passes everything, and otherwise the
        // effective layer name must be in the list.
        return entity.getTypeName() == CadEntityTypeName.VIEWPORT || layerList.size() == 0
                || layerList.containsItem(layerName);
    }

    /**
     * Loads shape files from the options' code-page entries first, then from the plain font-file
     * names. Relative names are rebuilt from the drawing's k path, and only files that pass T.j.e
     * are opened.
     */
    private void loadFontFiles(com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions loadOptions) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.iz.g> pltFontList = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        com.belvovio.viewer.internal.c.a.cd.g.iz.g shape = null;

        if (loadOptions.bpw() != null) {
            for (int i = 0; i < loadOptions.bpw().size(); i++) {
                ShxCodePage cp = (ShxCodePage) loadOptions.bpw().get(i);
                String fileName = cp.getFileName();
                // A name that fails T.m.i is rebuilt by F.a from T.m.f of getCadImage().k, the
                // T.m.c character and the name itself.
                if (!com.belvovio.viewer.internal.c.a.cd.support.T.m.i(fileName)) {
                    fileName = F.a(new Object[]{com.belvovio.viewer.internal.c.a.cd.support.T.m.f(getCadImage().k),
                            Character.valueOf(com.belvovio.viewer.internal.c.a.cd.support.T.m.c), fileName});
                }

                if (com.belvovio.viewer.internal.c.a.cd.support.T.j.e(fileName)) {
                    shape = com.belvovio.viewer.internal.c.a.cd.g.iz.g.ui(fileName);

                    if (shape != null && shape.cNA().cNs() != null) {
                        // A code-page shape takes its first name from the entry's code page and
                        // its second from names[1] of o.bx.
                        shape.cNA().ug(f_2.a(cp.getCodePage()));

                        String[] names = com.belvovio.viewer.internal.c.a.cd.g.eC.o.bx(shape.cNA().cNs());
                        if (names != null) {
                            shape.cNA().uh(names[1]);
                        }
                    }

                    // Here the shape is added even when ui returned null, so shapeFiles can hold
                    // null entries.
                    pltFontList.addItem(shape);
                }
            }
        }

        if (loadOptions.bpu() != null) {
            for (int i = 0; i < loadOptions.bpu().length; i++) {
                String fontFile = loadOptions.bpu()[i];

                if (!com.belvovio.viewer.internal.c.a.cd.support.T.m.i(fontFile)) {
                    fontFile = F.a(new Object[]{com.belvovio.viewer.internal.c.a.cd.support.T.m.f(getCadImage().k),
                            Character.valueOf(com.belvovio.viewer.internal.c.a.cd.support.T.m.c), fontFile});
                }
                if (com.belvovio.viewer.internal.c.a.cd.support.T.j.e(fontFile)) {
                    shape = com.belvovio.viewer.internal.c.a.cd.g.iz.g.ui(fontFile);

                    // Plain font files are added only when ui returns a shape, and both names come
                    // from o.bx when it yields them.
                    if (shape != null) {
                        if (shape.cNA().cNs() != null) {
                            String[] names = com.belvovio.viewer.internal.c.a.cd.g.eC.o.bx(shape.cNA().cNs());
                            if (names != null) {
                                shape.cNA().ug(names[0]);
                                shape.cNA().uh(names[1]);
                            }
                        }

                        if ("".equals(shape.cNA().cNr())) {
                        }
                        pltFontList.addItem(shape);
                    }
                }
            }
        }
        // The array replaces the previous one, so fonts from an earlier call are not kept.
        shapeFiles = (com.belvovio.viewer.internal.c.a.cd.g.iz.g[]) pltFontList.toArray(
                new com.belvovio.viewer.internal.c.a.cd.g.iz.g[0]);
    }

    /**
     * Returns false for a viewport that should not be drawn, and adds the layers of some rejected
     * viewports to hiddenLayers. Every non-viewport entity is accepted.
     */
    private boolean acceptViewport(CadEntityBase entity, int[] viewportCount) {
        if (entity.getTypeName() == CadEntityTypeName.VIEWPORT) {
            CadViewport vp = (CadViewport) entity;

            boolean paperVp = false;

            // For AC1015 files only, a viewport with id 1 in the current frame marks a paper
            // viewport as present.
            if (getCadImage().getHeader().getAcadVersion() == CadAcadVersion.AC1015) {
                for (CadEntityBase g : entityFrames.b()) {
                    if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(g, CadViewport.class)
                            && ((CadViewport) g).getViewPortId() == 1) {
                        paperVp = true;
                        break;
                    }
                }
            }

            double scale = com.belvovio.viewer.internal.c.a.cd.g.eC.s.b(vp, this);

            // ++viewportCount runs only when the scale is within about 1E-4 of 1, because of the
            // short-circuit &&. So only the first unit-scale viewport with id 0 is rejected by
            // that clause. Id 1, an old status below 1 and new status bit 0x20000 reject the
            // viewport too.
            if (ad.a(scale - 1.0) < 9.999999747378752E-05
                    && ++viewportCount[0] == 1 && vp.getViewPortId() == 0 && !paperVp
                    || vp.getViewPortId() == 1
                    || (!vp.hasNewStatus() && vp.getStatus() < 1)
                    || (vp.hasNewStatus() && (vp.getViewPortStatus() & 0x20000) > 0)) {
                // Only viewports rejected by this rule add their layers to hiddenLayers; the
                // checks below do not.
                hiddenLayers.addRange(com.belvovio.viewer.internal.c.a.cd.g.eC.s.a(vp, getCadImage().m()));
                return false;
            }

            // A model-space viewport is dropped on a paper-space page when its n() is set.
            if (vp.getSpaceMode() == CadEntitySpaceMode.ModelSpace
                    && spaceMode == CadEntitySpaceMode.PaperSpace && vp.n() != null) {
                return false;
            }

            // The last stack index is left out of the scan below, so a viewport is not counted as
            // a repeat of itself.
            CadEntityBase[] stack = entityStack.a(new CadEntityBase[0]);

            // Skip a viewport that is already being rendered further up the stack.
            for (int i = 0; i < stack.length - 1; i++) {
                CadViewport p = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(stack[i], CadViewport.class);

                if (p != null && p == vp) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets spaceMode and fills the two out arrays with the layout set and the layout for the page
     * index. The layout is looked up by the key at that index in the drawing's layout order.
     */
    private void selectLayout(int pageIndex, com.belvovio.viewer.internal.c.a.cd.g.eD.b[] layout,
            com.belvovio.viewer.internal.c.a.cd.g.eD.c[] lset) {
        spaceMode = (pageIndex == 0) ? CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;

        lset[0] = com.belvovio.viewer.internal.c.a.cd.g.eD.a.h(this);
        layout[0] = null;
        if (lset[0] != null && lset[0].gFY.size() > 0) {
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> keys = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>(
                    getCadImage().getLayouts().getKeysTyped());

            // An index past the layout count leaves layout[0] null.
            if (pageIndex < lset[0].gFY.size()) {
                layout[0] = lset[0].rn(keys.get_Item(pageIndex));
            }
        } else {
            // Without layout data the set is cleared and the space mode may be forced. Page 0
            // becomes model space when there are no options, no layout names or more than one
            // name.
            lset[0] = null;
            if (pageIndex == 0 && versionSupported
                    && (cjc() == null || cjc().bpn() != null
                    && cjc().bpn().length > 1 || cjc().bpn() == null)) {
                spaceMode = CadEntitySpaceMode.ModelSpace;
            } else {
                // With exactly one requested name, "model" after F.f selects model space and any
                // other name selects paper space, whatever the page index.
                if (versionSupported
                        && cjc().bpn() != null && cjc().bpn().length == 1) {
                    spaceMode = F.e(F.f(cjc().bpn()[0]),
                            "model") ? CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;
                }
            }
        }
    }

    /**
     * Pairs the values from eC.e.a and eC.k.e for the entity; renderEntities applies this pair to
     * both new and cached content.
     */
    public final O getStyleWeight(CadEntityBase entity) {
        return new O(com.belvovio.viewer.internal.c.a.cd.g.eC.e.a(entity, this, null),
                com.belvovio.viewer.internal.c.a.cd.g.eC.k.e(entity, this));
    }

    /**
     * Reapplies a style to existing content so cached geometry takes the current entity's style. A
     * j with a dlU is restyled directly, an L is walked child by child, and any other content is
     * left unchanged.
     */
    private void applyEntityStyle(com.belvovio.viewer.internal.c.a.cd.g.lX.e path, O style) {
        com.belvovio.viewer.internal.c.a.cd.g.lX.j p = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(path,
                com.belvovio.viewer.internal.c.a.cd.g.lX.j.class);
        if (p != null && p.dlU() != null) {
            p.a(p.dlU().bQs());
            p.ml(false);
            p.dlU().a(style.b());
            p.dlU().a(new com.belvovio.viewer.internal.c.a.cd.g.cU.o(style.bQj()));

            // A dlW() that is a cU.o is replaced by a fresh one built from the same style value as
            // dlU().
            if (p.dlW() != null
                    && com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(p.dlW(),
                    com.belvovio.viewer.internal.c.a.cd.g.cU.o.class) != null) {
                p.a(new com.belvovio.viewer.internal.c.a.cd.g.cU.o(style.bQj()));
            }
        } else {
            com.belvovio.viewer.internal.c.a.cd.g.path.L g = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(path,
                    com.belvovio.viewer.internal.c.a.cd.g.path.L.class);
            if (g != null) {
                // Recurses into every child, so nested groups are restyled at any depth.
                for (int i = 0; i < g.d(); i++) {
                    applyEntityStyle(g.Nk(i), style);
                }
            }
        }
    }

    /**
     * Renders the given entities, or only the selected one when it is not null, into one
     * container. It returns null when nothing was produced. Each entity sits on the entity stack
     * while it is tested and rendered, so shouldDrawEntity and the transform code see it.
     */
    public final I renderEntities(CadEntityBase[] entities, String layoutName, CadEntityBase selected,
                                  int[] viewportCount) {
        entityFrames.b(entities);
        I container = new I();
        // Layer clipping is on only when cjb() supplies a non-empty bnD() filter list.
        boolean shouldClip = cjb() != null && cjb().bnD() != null && cjb().bnD().length > 0;

        // A null array returns an empty container instead of null, unlike a pass that renders
        // nothing.
        if (entities == null) {
            return container;
        }

        CadEntityBase[] selection = selected == null ? entities : new CadEntityBase[]{selected};

        for (CadEntityBase p : selection) {
            try {
                // The pop in finally also runs for every continue below, so the stack stays
                // balanced.
                entityStack.b(p);

                if (!shouldDrawEntity(p, layoutName)) {
                    continue;
                }

                if (!acceptViewport(p, viewportCount)) {
                    continue;
                }

                // Entity types without a handler are skipped silently.
                com.belvovio.viewer.internal.c.a.cd.g.ex.o h = com.belvovio.viewer.internal.c.a.cd.g.ex.g.e(p.getTypeName());
                if (h != null) {
                    O sw = getStyleWeight(p);

                    // Get the current transformation matrix to generate a cache key
                    String matrixKey = F.a_4;
                    if (getPageTransform() != null) {
                        matrixKey = getPageTransform().a();
                    }

                    // Get the handle or UID
                    String handle = p.getObjectHandle() != null
                            ? p.getObjectHandle()
                            : p.getUID();

                    com.belvovio.viewer.internal.c.a.cd.g.lX.e content;

                    // A hit needs both the handle and the transform text to match, so the same
                    // entity under a different transform is generated again.
                    if (entityCache != null && handle != null &&
                            entityCache.bm(handle, matrixKey)) {
                        // Reuse the cached element and apply the current style to it
                        content = entityCache.bn(handle, matrixKey);

                        applyEntityStyle(content, sw);
                    } else {
                        // Cache miss – fully generate new content.
                        content = h.a(p, this, sw);
                        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(content, I.class)) {
                            content = h.a(com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(content, I.class));
                        }

                        // Save to the cache for subsequent renderings.
                        if (entityCache != null && handle != null &&
                                !com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(p, CadInsertObject.class) &&
                                !com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(p, CadViewport.class)) {
                            // Inserts and viewports never enter the cache, so they are generated
                            // again on every pass.
                            entityCache.a(handle, content, matrixKey);
                        }
                    }

                    // Null content is dropped after the cache step.
                    if (content == null) {
                        continue;
                    }

                    if (handle != null) {
                        // The content is tagged with the entity's handle, or its UID when it has
                        // no handle.
                        content.d(handle);
                    }
                    h.a(p, content);

                    String layerName = p.getLayerName();
                    boolean clip = false;
                    // When clipping is on and F.b(layerName) is false, an entity is kept only if
                    // some filter matches its layer by F.d with mode 3. Otherwise the entity is
                    // skipped, and entities for which F.b is true bypass the filter.
                    if (shouldClip && !F.b(layerName)) {
                        String[] filters = cjb().bnD();

                        for (String filter : filters) {
                            if (F.d(F.c(filter), F.c(layerName), (short) 3)) {
                                clip = true;
                                break;
                            }
                        }
                        if (!clip) {
                            continue;
                        }
                    }

                    // Apply the layer name only if necessary: the entity does not have a layer.
                    // The entity has no layer or the layer is equal to "0" (default).
                    if (h.b() && ((I) content).dmn() == null) {
                        // When the handler asks for it and the group has no dmn() value, its
                        // children are added one by one, each with its own layer override.
                        for (int j = 0; j < ((com.belvovio.viewer.internal.c.a.cd.g.path.L) content).d(); j++) {
                            com.belvovio.viewer.internal.c.a.cd.g.lX.e e = ((com.belvovio.viewer.internal.c.a.cd.g.path.L) content).Nk(j);
                            applyLayerOverride(clip, e, layerName, handle);
                            container.r(e);
                        }
                    } else {
                        applyLayerOverride(clip, content, layerName, handle);
                        container.r(content);
                    }
                }
            } finally {
                entityStack.c();
            }

            // cje().bFA() runs once per entity after rendering, including skipped ones.
            if (cje() != null) {
                cje().bFA();
            }
        }
        entityFrames.c();
        // The frame is removed before returning, on this path only.
        return container.d() > 0 ? container : null;
    }

    @Override
    protected void a(I container, com.belvovio.viewer.internal.c.a.cd.g.lX.l min,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l max, com.belvovio.viewer.internal.c.a.cd.g.cU.i matrix) {
        if (parent == null) {
            super.a(container, min, max, matrix);
        }
    }

    /**
     * Writes the entity's layer into attribute f.a only for clipped content, and only when the
     * attribute is missing, F.b-true or "0", so a real layer already set on the content is kept.
     */
    private static void applyLayerOverride(boolean clip, com.belvovio.viewer.internal.c.a.cd.g.lX.e e, String layerName,
            String handle) {
        if (clip) {
            boolean set = false;

            if (!e.dlQ().a(com.belvovio.viewer.internal.c.a.cd.g.lX.f.a)) {
                set = true;
            } else if (F.b(e.dlQ().b(com.belvovio.viewer.internal.c.a.cd.g.lX.f.a))) {
                set = true;
            } else if ("0".equals(e.dlQ().b(com.belvovio.viewer.internal.c.a.cd.g.lX.f.a))) {
                set = true;
            }

            if (set) {
                e.dlQ().a(com.belvovio.viewer.internal.c.a.cd.g.lX.f.a, layerName);
            }
        }
    }

    /**
     * Collects points without bounds reduction or storing bounds on the entities.
     */
    public final List<com.belvovio.viewer.internal.c.a.cd.g.lX.l> getEntityLines(CadEntityBase[] entities, String layoutName) {
        return collectEntityLines(entities, layoutName, false, false);
    }

    public final List<com.belvovio.viewer.internal.c.a.cd.g.lX.l> getFilteredEntityLines(CadEntityBase[] entities,
            String layoutName, boolean useBounds) {
        return collectEntityLines(entities, layoutName, useBounds, false);
    }

    /**
     * Gathers the points of every drawable entity. A first pass skips rays; when it yields fewer
     * than two points, a second pass adds rays only. Viewports take part in both passes.
     */
    public final List<com.belvovio.viewer.internal.c.a.cd.g.lX.l> collectEntityLines(CadEntityBase[] entities,
            String layoutName, boolean useBounds, boolean setBounds) {
        // Bounds can be asked for before any render pass, so default settings are created when
        // none exist.
        if (getLayoutSettings() == null) {
            setLayoutSettings(new com.belvovio.viewer.internal.c.a.cd.g.fp.w(
                    com.belvovio.viewer.internal.c.a.cd.g.cU.b.gpG.g()));
        }

        entityFrames.b(entities);
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> linesList = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        int[] viewportCnt = new int[]{0};

        // As in renderEntities, a null array returns early, here with an empty list.
        if (entities == null) {
            return linesList;
        }

        // repeatRay selects the ray pass and sc ends the loop. After the ray pass sc is always
        // true, so there are never more than two passes.
        boolean repeatRay = false;
        boolean sc = true;
        do {
            for (CadEntityBase entity : entities) {
                // cje().bFA() runs before each entity, including ones that are then skipped.
                if (cje() != null) {
                    cje().bFA();
                }

                try {
                    entityStack.b(entity);

                    if (!shouldDrawEntity(entity, layoutName)) {
                        continue;
                    }

                    int[] viewportCnt_ref = viewportCnt;

                    // The viewport counter is not reset between passes, so the ray pass continues
                    // the count from the first pass.
                    boolean skipViewport = !acceptViewport(entity, viewportCnt_ref);
                    viewportCnt = viewportCnt_ref;

                    if (skipViewport) {
                        continue;
                    }

                    if (!isEntityAllowedInPass(entity, repeatRay)) {
                        continue;
                    }

                    com.belvovio.viewer.internal.c.a.cd.g.ex.o h = com.belvovio.viewer.internal.c.a.cd.g.ex.g.e(entity.getTypeName());
                    if (h != null) {
                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> bounds = h.a(entity, this);
                        if (bounds != null) {
                            linesList.addAll(bounds);

                            if (useBounds) {
                                linesList = l.q(linesList);
                            }

                            // setBounds gives the entity a fresh list holding the first two points
                            // of l.q(bounds) as Cad3DPoints, so that result must hold at least two
                            // points.
                            if (setBounds) {
                                com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> copy = l.q(bounds);
                                entity.f(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>());
                                entity.o().addItem(new Cad3DPoint(copy.get_Item(0).dmc(),
                                        copy.get_Item(0).dmd(), copy.get_Item(0).dme()));
                                entity.o().addItem(new Cad3DPoint(copy.get_Item(1).dmc(),
                                        copy.get_Item(1).dmd(), copy.get_Item(1).dme()));
                            }
                        }
                    }
                } finally {
                    entityStack.c();
                }
            }

            // The second pass appends to the points already found. For example, one point from the
            // first pass plus two rays gives three.
            if (linesList.size() < 2) {
                if (repeatRay) {
                    sc = true;
                } else {
                    repeatRay = true;
                    sc = false;
                }
            } else {
                sc = true;
            }
        } while (!sc);

        entityFrames.c();
        return linesList;
    }

    /**
     * Viewports pass in both phases; other entities pass only in the first phase when they are not
     * rays, and only in the second when they are.
     */
    private boolean isEntityAllowedInPass(CadEntityBase entity, boolean rayPhase) {
        if (entity.getTypeName() == CadEntityTypeName.VIEWPORT) {
            return true;
        }

        boolean isRay = entity.getTypeName() == CadEntityTypeName.RAY;

        return rayPhase
                ? isRay
                : !isRay;
    }

    /**
     * An empty allowedLayers list afterwards means no layer restriction, because shouldDrawEntity
     * then falls back to the layer-flag lists.
     */
    final void loadLayerFilter(com.belvovio.viewer.internal.c.a.cd.g.eC.d layout2) {
        allowedLayers = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        if (layout2.bWX() != null) {
            allowedLayers.addRange(
                    aq.f(layout2.bWX()));
        }

        setDefaultBlock(layout2.bWY());
    }

    /**
     * Walks the entity stack from index 0. From the given entity, or from any CadAttDef when the
     * entity is a CadAttrib, it returns the first later CadInsertObject or CadDimensionBase, and
     * null if there is none.
     */
    public final CadEntityBase findNextInsertOrDimension(CadEntityBase entity) {
        boolean start = false;
        for (CadEntityBase p : (CadEntityBase[]) entityStack.a(new CadEntityBase[0])) {
            if (p == entity || com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(entity, CadAttrib.class)
                    && com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(p, CadAttDef.class)) {
                start = true;
            } else if (start && (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(p, CadInsertObject.class)
                    || com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(p, CadDimensionBase.class))) {
                return p;
            }
        }

        return null;
    }
}
