/*
 * Holds the parsed tables of a CAD drawing (header, layers, styles, line types, blocks, block
 * table records, classes, entities and objects) and derives page layouts, drawing bounds, unit
 * type and drawing text from them. After reading, resolveReferences links block table records to
 * blocks, fixes block names and then merges ACAD block references into their parent entity lists.
 * The layout array is built lazily by buildLayouts from the page blocks (model space and paper
 * space blocks) and cached in layoutArray for getLayoutArray, getLayouts and getActivePage. Bounds
 * come from updateSize, which measures entities, or from updateBoundsFromHeader, which reads the
 * header extents and falls back to updateSize when they look unusable. Several getters return
 * deepClone results while getBlockDictionary, getLineTypeTable and getLayersInternal hand back the
 * held tables, which this class itself mutates.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad;

import com.belvovio.viewer.internal.c.a.cd.b.b.b;
import com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a_2;
import com.belvovio.viewer.internal.codepages.e_2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadThumbnailImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.CadWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.cad.format.support.J;
import com.belvovio.viewer.internal.cad.format.support.d;
import com.belvovio.viewer.internal.cad.format.support.e;
import com.belvovio.viewer.internal.cad.format.support.j;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.cad.dxf.defaults.u;
import com.belvovio.viewer.internal.cad.dxf.defaults.y;
import com.belvovio.viewer.internal.cad.dxf.defaults.z;
import com.belvovio.viewer.internal.cad.objects.B;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.G;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.U;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.V;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aA;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.a;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.h;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;
import com.belvovio.viewer.internal.codepages.CadDrawing;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Class to work with CAD.
 */
public class CadImage extends CadDrawing
{
	/**
	 * Gets the raw sections data.
	 * @return Sections data.
	 */
	public final a<Integer, byte[]> getSectionsData() {
          // Returns the held map itself; it stays null until setSectionsData is called, since the
          // constructor does not create one.
          return this.sectionsData;
        }

  	/**
  	 * Sets the raw sections data.
  	 * @param value Sections data.
  	 */
  	public final void setSectionsData(a<Integer, byte[]> value) {
          sectionsData = value;
        }
        /**
         * Raw section bytes keyed by an integer section id.
         */
        private a<Integer, byte[]> sectionsData;

        /**
         * Passed to CadWriter.a together with specifiedEncoding when the image is saved.
         */
        public String fileName;

        public a_2[] pages;

        /**
         * Creates empty tables so the deepClone getters and the block-dictionary loops have
         * something to work on; entities_internalized is not created here and is first created by
         * setEntities.
         */
        public CadImage()
        {
            this.header = new CadHeader();
            this.layers = new CadLayersList();
            this.styles = new CadStylesList();
            this.setViewPorts(new CadVportList());
            this.lineTypes = new CadLineTypesDictionary();

            this.objects_internalized = new z();
            this.dimensionStyles = new CadDimensionDictionary();
            this.blocksTables = new CadBlockRecordList();
            this.blockEntities = new CadBlockDictionary();
            this.classEntities = new CadClassList();
            // 25 / 100 gives a default line weight of 0.25.
            this.defaultLineWeight = (float)(25.0F / 100.0F);
            // Stays false until updateSize(boolean) finishes; updateBoundsFromHeader sets it only
            // when it falls back to updateSize.
            this.sizeUpdated = false;
            this.views = new CadViewList();
            this.ucss = new CadUcsList();
            this.appIdTables = new CadAppIdDictionary();
             }

        /**
         * True once updateSize has run, even when no bounds could be computed and width and height
         * were left unchanged.
         */
        public final boolean isSizeUpdated()
        {
            return this.sizeUpdated;
        }
        private CadBlockDictionary blockEntities;
        /**
         * Gets mode.
         * @method getMode
         * @return {int}
         */
        public final int getMode()
        {
            return this.mode;
        }
        /**
         * Sets mode.
         * @method setMode
         * @param {int} value
         */
        public final void setMode(int value)
        {
            this.mode = value;
        }
        /**
         * When this is 1, removeEntity and removeEntityAt also call removeFromBlocks so the entity
         * is taken out of every block as well.
         */
        private int mode;

        /**
         * Gets the blocks of model space and layouts.
         */
        final CadBlockEntity[] getPageBlocks_internalized()
        {

            // Keeps every block whose space type is not 3, that is model space and paper space
            // blocks; for prefix "*", names such as "*MODEL_SPACE" and "*PAPER_SPACE" are kept
            // while an ordinary block name returns 3 and is dropped.
            i<CadBlockEntity> blocks =  new i<CadBlockEntity>();
            // Walks the live dictionary's keys, so the result follows the dictionary's key order.
            Iterator<String> tempVarEnumerator = this.getBlockDictionary().getKeysTyped().iterator();
      try
      {
        while (tempVarEnumerator.hasNext())
        {
          String key = tempVarEnumerator.next();
           if (this.getBlockSpaceType_internalized(key) != 3)
            {
                blocks.addItem(this.getBlockDictionary().get_Item(key));
            }
        }
      }
      finally
      {
         // Disposes the enumerator when it also implements R; the same finally pattern guards each
         // enumerator loop in this class.
         if (c.a(tempVarEnumerator, R.class)){
            ((R) tempVarEnumerator).dispose();
        }
     }
            return (CadBlockEntity[]) blocks.toArray(new CadBlockEntity[0]);
        }

        /**
         * Gets layout list.
         */
        public final u[] getLayoutArray()
        {
            // Builds the array lazily on first use; buildLayouts assigns layoutArray only as its
            // last step, so a failed build leaves it null, this call returns null, and the next
            // call tries again.
            if (this.layoutArray == null)
            {
                try
                {
                    this.buildLayouts();
                }

                catch (RuntimeException e)
                {
                    return null;
                }
            }

            return this.layoutArray;
        }

        private u[] layoutArray;

        /**
         * Returns active layout
         * @return
         */
        public final CadLayout getActivePage()
        {
            // Returns the layout of the first context whose space type b is 1, the paper space
            // block without an index suffix; the result is null when no such context exists or
            // when that context has no CadLayout object.
            for (u context : getLayoutArray())
            {
                if (context.b == 1)
                {
                    return context.gUS;
                }
            }
            return null;
        }

        /**
         * Gets default line weight.
         * @method getDefaultLineWeight
         * @return {float}
         */
        public final float getDefaultLineWeight()
        {
            return this.defaultLineWeight;
        }

        /**
         * Sets default line weight.
         * @method setDefaultLineWeight
         * @param {float} value
         */
        public final void setDefaultLineWeight(float value)
        {
            defaultLineWeight = value;
        }
        private float defaultLineWeight;

        /**
         * Gets default font.
         * @method getDefaultFont
         * @return {string}
         */
        public final String getDefaultFont()
        {
            return this.defaultFont;
        }

        /**
         * Sets default font.
         * @method setDefaultFont
         * @param {string} value
         */
        public final void setDefaultFont(String value)
        {
            this.defaultFont = value;
        }
        private String defaultFont;

        /**
         * Gets file version.
         * @method getFileVersion
         */
        public final e getFileVersion()
        {
            return this.fileVersion;
        }

        /**
         * Sets file version.
         * @method setFileVersion
         * @param value
         */
        public final void setFileVersion(e value)
        {
            this.fileVersion = value;
        }
        private e fileVersion;

        /**
         * Gets file encoding.
         * @method getFileEncoding
         */
        public final e_2 getFileEncoding()
        {
            return this.fileEncoding;
        }

        /**
         * Sets file encoding.
         * @method setFileEncoding
         * @param value
         */
        public final void setFileEncoding(e_2 value)
        {
            this.fileEncoding = value;
        }
        /**
         * Encoding of the file as read, starting at e_2.Default until a reader sets it.
         */
        private e_2 fileEncoding = e_2.Default;

        /**
         * Gets application version.
         */
        public final int getApplicationVersion()
        {
            return applicationVersion;
        }

        /**
         * Sets application version.
         *
         * @param value
         */
        public final void setApplicationVersion(int value)
        {
            applicationVersion = value;
        }
        private int applicationVersion;

        /**
         * Gets drawing maintenance version
         */
        public final int getMaintenanceVersion()
        {
            return maintenanceVersion;
        }

        /**
         * Sets drawing maintenance version
         *
         * @param value
         */
        public final void setMaintenanceVersion(int value)
        {
            maintenanceVersion = value;
        }
        private int maintenanceVersion;

        /**
         * Gets specified encoding.
         */
        public final e_2 getSpecifiedEncoding()
        {
            return specifiedEncoding;
        }

        /**
         * Sets specified encoding.
         *
         * @param value
         */
        public final void setSpecifiedEncoding(e_2 value)
        {
            specifiedEncoding = value;
        }
        /**
         * This encoding, not fileEncoding, is what c(...) passes to CadWriter.a when writing.
         */
        private e_2 specifiedEncoding = e_2.Default;

        /**
         * Gets specified MIF encoding.
         * @return
         */
        public final int getSpecifiedMifEncoding()
        {
            return this.specifiedMifEncoding;
        }

        /**
         * Sets specified MIF encoding.
         *
         * @param value
         */
        public final void setSpecifiedMifEncoding(int value)
        {
            this.specifiedMifEncoding = value;
        }

        /**
         * Held separately from the other encodings and not read anywhere else in this class.
         */
        private int specifiedMifEncoding = 0;
        /**
         * Gets the line types.
         * @method getLineTypes
         * @return {CadLineTypesDictionary}
         */
        public final CadLineTypesDictionary getLineTypes()
        {
            // Returns the deepClone result, not the field; code that must change the table the
            // image keeps should use getLineTypeTable or setLineTypes.
            return (CadLineTypesDictionary) this.lineTypes.deepClone();
        }

        /**
         * Sets the line types.
         * @method setLineTypes
         * @param {CadLineTypesDictionary} value
         */
        public final void setLineTypes(CadLineTypesDictionary value)
        {
            this.lineTypes = value;
        }

        private CadLineTypesDictionary lineTypes;

        /**
         * Hands back the held line type table itself, so changes made through it reach the image.
         */
        public final CadLineTypesDictionary getLineTypeTable()
        {
            return this.lineTypes;
        }

        /**
         * Gets the block entities.
         * @method getBlockEntities
         * @return {CadBlockDictionary}
         */
        public final CadBlockDictionary getBlockEntities()
        {
            // Returns a deepClone of the dictionary; mergeAcidBlockReferences reads block contents
            // through this getter while removing blocks through getBlockDictionary.
            return (CadBlockDictionary) this.blockEntities.deepClone();
        }

        /**
         * Sets the block entities.
         * @method setBlockEntities
         * @param {CadBlockDictionary} value
         */
        public final void setBlockEntities(CadBlockDictionary value)
        {
            this.blockEntities = value;
        }

        /**
         * The held block dictionary; linking, layout building, removal and sorting in this class
         * all work on this object.
         */
        public final CadBlockDictionary getBlockDictionary()
        {
            return this.blockEntities;
        }

        /**
         * Gets the class entities.
         * @method getClassEntities
         * @return {CadClassList}
         */
        protected CadClassList classEntities;

        /**
         * Returns a deepClone of the held class list; setClassEntities replaces the field without
         * any check.
         */
        public final CadClassList getClassEntities()
        {
            return (CadClassList) this.classEntities.deepClone();
        }

        /**
         * Sets the class entities.
         * @method setClassEntities(CadClassList value
         * @param {CadClassList} value
         */
        public final void setClassEntities(CadClassList value)
        {
            this.classEntities = value;
        }

        /**
         * Gets the Thumbnail Image Object
         * @method getThumbnailImage
         * @return {CadThumbnailImage}
         */
        private CadThumbnailImage thumbnailImage;

        public final CadThumbnailImage getThumbnailImage()
        {
            return this.thumbnailImage;
        }

        /**
         * Sets the Thumbnail Image Object
         * @method setThumbnailImage
         * @param {CadThumbnailImage} value
         */
        public final void setThumbnailImage(CadThumbnailImage value)
        {
            thumbnailImage = value;
        }

        /**
         * Block table records; linkBlockEntities, findLayoutForBlock and findBlockTable iterate it
         * as CadBlockTableObject items, and mergeAcidBlockReferences removes records from it.
         */
        private CadBlockRecordList blocksTables;

        /**
         * Gets the Blocks Table object
         * @method getBlocksTables
         * @return {CadBlockRecordList}
         */
        public final CadBlockRecordList getBlocksTables()
        {
            // Returns the held record list, not a copy, so callers can add or remove records
            // directly.
            return this.blocksTables;
        }

        /**
         * Sets the Blocks Table object
         * @method setBlocksTables
         * @param {CadBlockRecordList} value
         */
        public final void setBlocksTables(CadBlockRecordList value)
        {
            blocksTables = value;
        }

        private CadDimensionDictionary dimensionStyles;

        /**
         * Gets the dimension styles
         * @method getDimensionStyles
         * @return {CadDimensionDictionary}
         */
        public final CadDimensionDictionary getDimensionStyles()
        {
            // Returns a deepClone of the held dictionary; only setDimensionStyles can replace it.
            return (CadDimensionDictionary) this.dimensionStyles.deepClone();
        }

        /**
         * Sets the dimension styles
         * @method setDimensionStyles
         * @param {CadDimensionDictionary} value
         */
        public final void setDimensionStyles(CadDimensionDictionary value)
        {
            // Accepts the dictionary only when every dimension entity with a style name finds that
            // name as a key; for example a dimension with style "STD" and a dictionary without
            // "STD" throws b, and a null dictionary throws too.
            if (this.isDimensionStyleValid(value))
            {
                this.dimensionStyles = value;
            }
            else
            {
                throw new b("Error in Dimensions");
            }
        }

        /**
         * Top-level entities of the drawing; null until setEntities first runs, and set back to
         * null by releaseContents.
         */
        y entities_internalized;

        public final CadEntityBase[] getEntities()
        {
            // Clones the entity list first and turns the clone into an array for the caller.
            return ((y) this.entities_internalized.deepClone()).toArray(new CadEntityBase[0]);
        }

        /**
         * Sets the CAD entities.
         * @method setEntities
         * @param {CadEntityBase[]} value
         */
        public final void setEntities(CadEntityBase[] value)
        {
            // A null array throws b; an empty array clears all entities.
            if (value != null)
            {
                if (this.entities_internalized == null)
                {
                    this.entities_internalized = new y();
                }

                // Before the list is replaced, each held entity missing from value is removed
                // through removeEntityAt so block cleanup runs in mode 1; for held [A, B, C] and
                // value [B, D], A and C are removed and the list then becomes [B, D].
                if (this.entities_internalized.size() > 0)
                {
                    for (int i = 0; i < this.entities_internalized.size(); i++)
                    {
                        if (aq.b(value, this.entities_internalized.get_Item(i)) < 0)
                        {
                            this.removeEntityAt(i);
                            // Steps the index back because removeEntityAt shifts later items down
                            // by one, so the item moved into slot i is checked next.
                            i--;
                        }
                    }
                }

                // Clears what is left and adds value in its given order, so the new list matches
                // value exactly.
                this.entities_internalized.clear();
                this.entities_internalized.addRange(aq.f(value));
            }
            else
            {
                throw new b("Invalid value for Entities");
            }
        }

        /**
         * Non-entity objects such as layouts, created empty in the constructor.
         */
        z objects_internalized;

        /**
         * Gets all CAD objects.
         * @method getObjects
         * @return {CadBaseObject[]}
         */
        public final CadBaseObject[] getObjects()
        {
            return ((z) this.objects_internalized.deepClone()).toArray(new CadBaseObject[0]);
        }

        /**
         * Sets all CAD objects.
         * @method setObjects
         * @param {CadBaseObject[]} value
         */
        public final void setObjects(CadBaseObject[] value)
        {
            // A null array throws b; the object list is cleared and refilled from value in the
            // given order.
            if (value != null)
            {
                if (this.objects_internalized == null)
                {
                    this.objects_internalized = new z();
                }

                this.objects_internalized.clear();
                this.objects_internalized.addRange(aq.f(value));
                try
                {
                    // With more than one layout, the CadLayout items are reordered by tab order;
                    // getLayouts may build and cache layoutArray here, and any RuntimeException
                    // from this step is swallowed so the objects stay set.
                    if (this.getLayouts() != null && this.getLayouts().size() > 1)
                    {
                        this.sortLayouts();
                    }
                }

                catch (RuntimeException e)
                {
                }
            }
            else
            {
                throw new b("Invalid value for Objects");
            }
        }

        private int height;

        /**
         * Zero until updateSize or updateBoundsFromHeader sets it.
         */
        @Override
        public int getHeight()
        {
            return this.height;
        }

        /**
         * Always reports cached data, and cacheData has nothing to load, since every table already
         * sits in fields of this object.
         */
        @Override
        public final boolean isCached()
        {
            return true;
        }

        @Override
        public final void cacheData()
        {
        }

        /**
         * Public field; getLayersInternal returns it directly while getLayers returns its
         * deepClone.
         */
        public CadLayersList layers;

        /**
         * Returns copy of current Layers Table
         * @return
         */
        public final CadLayersList getLayers()
        {
            return (CadLayersList) this.layers.deepClone();
        }

        /**
         * Sets original Layers Table
         * @param value
         */
        public final void setLayers(CadLayersList value)
        {
            // Accepts the list only when areLayersValid passes, otherwise throws b; that check can
            // also throw when an entity has no layer name.
            if (this.areLayersValid(value))
            {
                this.layers = value;
            }
            else
            {
                throw new b("Error in Layers");
            }
        }

        public final CadLayersList getLayersInternal()
        {
            return this.layers;
        }

        /**
         * Null until updateSize or updateBoundsFromHeader sets it.
         */
        private Cad3DPoint maxPoint;

        /**
         * Gets the maximum X, Y, and Z drawing values.
         * @return {Cad3DPoint}
         */
        public final Cad3DPoint getMaxPoint()
        {
            return this.maxPoint;
        }

        /**
         * Null until updateSize or updateBoundsFromHeader sets it; updateSize(false) reads it, so
         * it must be set before that call.
         */
        private Cad3DPoint minPoint;

        /**
         * Gets the minimum X, Y, and Z drawing values.
         * @return {Cad3DPoint}
         */
        public final Cad3DPoint getMinPoint()
        {
            return this.minPoint;
        }

        private CadStylesList styles;

        /**
         * Returns deep copy of current Styles Table
         * @return
         */
        public final CadStylesList getStyles()
        {
            // Returns a deepClone, while setStyles replaces the field without any check.
            return (CadStylesList) this.styles.deepClone();
        }

        /**
         * Sets original Styles Table
         * @param value
         */
        public final void setStyles(CadStylesList value)
        {
            this.styles = value;
        }

        /**
         * Zero until updateSize or updateBoundsFromHeader sets it.
         */
        private int width;

        /**
         * Gets the image width.
         * @return
         */
        @Override
        public int getWidth()
        {
            return this.width;
        }

        /**
         * Gets list of layouts in image
         * @return
         */
        public final CadLayoutDictionary getLayouts()
        {
            // Builds a fresh dictionary on each call from the cached layout array, keyed by each
            // context's name a with its CadLayout gUS as value, so pseudo contexts add a null
            // value; any RuntimeException makes the method return null.
            try
            {
                if (this.layoutArray == null)
                {
                    this.buildLayouts();
                }

                CadLayoutDictionary layouts = new CadLayoutDictionary();
                for (u context : layoutArray)
                {
                    layouts.add(context.a, context.gUS);
                }

                return layouts;
            }

            catch (RuntimeException e)
            {
                return null;
            }
        }

        /**
         * Read by updateUnitType, updateBoundsFromHeader and getSpecialBlockPrefix_internalized; a
         * null header sends those methods to their fallback results.
         */
        private CadHeader header;

        public final CadHeader getHeader()
        {
            return this.header;
        }

        public final void setHeader(CadHeader value)
        {
            this.header = value;
        }

        /**
         * Set in the constructor through setViewPorts and returned without copying.
         */
        private CadVportList viewPorts;

        /**
         * Returnd current Viewport Table
         * @return
         */
        public final CadVportList getViewPorts()
        {
            return this.viewPorts;
        }

        /**
         * Sets original Viewport table
         * @param value
         */
        public final void setViewPorts(CadVportList value)
        {
            this.viewPorts = value;
        }

        private CadViewList views;

        /**
         * Returns current View Table
         * @return
         */
        public final CadViewList getViews()
        {
            return this.views;
        }

        /**
         * Sets original view table
         * @param value
         */
        public final void setViews(CadViewList value)
        {
            this.views = value;
        }

        /**
         * Return current UCS table
         * @return
         */
        public final CadUcsList getUCSs()
        {
            return this.ucss;
        }

        /**
         * Sets original UCS table
         * @param value
         */
        public final void setUCSs(CadUcsList value)
        {
            this.ucss = value;
        }
        private CadUcsList ucss;

        /**
         * Gets the cad acds list.
         * @method getCadAcds
         * @return {CadAcdsList}
         */
        private CadAcdsList cadAcds;

        public final CadAcdsList getCadAcds()
        {
            return this.cadAcds;
        }

        /**
         * Sets the cad acds list.
         * @method setCadAcds
         * @param {CadAcdsList} value
         */
        public final void setCadAcds(CadAcdsList value)
        {
            cadAcds = value;
        }

        /**
         * Gets list of application names table
         * @return the appIdTables
         */
        public final CadAppIdDictionary getAppIdTables()
        {
            return appIdTables;
        }

        /**
         * Sets list of application names table
         *
         * @param value the appIdTables to set
         */
        public final void setAppIdTables(CadAppIdDictionary value)
        {
            appIdTables = value;
        }
        private CadAppIdDictionary appIdTables;

        /**
         * Reads the entity before removing it so removeFromBlocks can still see it when mode is 1.
         */
        public final void removeEntityAt(int index)
        {
            CadEntityBase entityBase = this.entities_internalized.get_Item(index);

            if (this.getMode() == 1)
            {
                this.removeFromBlocks(entityBase);
            }

            this.entities_internalized.removeAt(index);
        }

        /**
         * Same as removeEntityAt but finds the entity by identity or equality through removeItem
         * rather than by position.
         */
        public void removeEntity(CadEntityBase entityBase)
        {
            if (this.getMode() == 1)
            {
                this.removeFromBlocks(entityBase);
            }

            this.entities_internalized.removeItem(entityBase);
        }

        /**
         * Maps object handles to positions; built on the first getBounds call and kept until
         * releaseContents clears it.
         */
        private a<String, Integer> boundsIndex = null;

        /**
         * Get image text on page.
         *
         * @return the text on the image.
         */
        @Override
        public String[] getStrings()
        {
            // Starts from the base class strings and lets each CadObjectBase, first among
            // top-level entities and then among entities of every block, add its text through the
            // collector, which wraps the same list that is returned.
            i<String> strings = new i<String>(aq.f(super.getStrings()));
            com.belvovio.viewer.internal.c.a.cd.g.ej.a textCollector = new com.belvovio.viewer.internal.c.a.cd.g.ej.a(strings);

            CadEntityBase[] cadEntityBases = this.getEntities();
            for (CadEntityBase entityBase : cadEntityBases)
            {
                CadObjectBase cadObjectBase = c.a(entityBase, CadObjectBase.class);
                if (cadObjectBase != null)
                {
                    cadObjectBase.a(textCollector);
                }
            }

            // Blocks are read from getBlockEntities, the deepClone result, so collecting text here
            // never touches the held blocks.
            Iterator<CadBlockEntity> tempVarEnumerator = this.getBlockEntities().getValues().iterator();
            try
            {
                while (tempVarEnumerator.hasNext())
                {
                    CadBlockEntity cadBlockEntity = tempVarEnumerator.next();
                    cadEntityBases = cadBlockEntity.getEntities();
                    for (CadEntityBase entityBase : cadEntityBases)
                    {
                        CadObjectBase cadObjectBase = c.a(entityBase, CadObjectBase.class);
                        if (cadObjectBase != null)
                        {
                            cadObjectBase.a(textCollector);
                        }
                    }
                }
            }
            finally
            {
                if (c.a(tempVarEnumerator, R.class))
                {
                    ((R) tempVarEnumerator).dispose();
                }
            }

            return (String[]) strings.toArray(new String[0]);
        }

        public final void updateSize()
        {
            // Passing true replaces the min and max points outright instead of only narrowing
            // them.
            this.updateSize(true);
        }

        private boolean sizeUpdated = false;

        public final void updateSize(boolean updateMinMaxPoints)
        {
            // Bounds come from J.a(this, 0); when it returns null, points, width and height keep
            // their old values, but sizeUpdated is still set to true.
            j bounds = J.a(this, 0);

            if (bounds != null)
            {
                if (updateMinMaxPoints)
                {
                    // Only X and Y of the bounds are used, so the new points are built from two
                    // coordinates.
                    this.minPoint = new Cad3DPoint(bounds.bRK().dmc(), bounds.bRK().dmd());
                    this.maxPoint = new Cad3DPoint(bounds.bRL().dmc(), bounds.bRL().dmd());
                }
                else
                {
                    // Narrowing mode takes a bound only when it lies strictly inside the current
                    // range; with min (0,0), max (100,50) and a bound minimum of (10,-5), minX
                    // becomes 10 while minY stays 0, because -5 is not above 0.
                    double minX = this.minPoint.getX() < bounds.bRK().dmc() && bounds.bRK().dmc() < this.maxPoint.getX()
                            ? bounds.bRK().dmc()
                            : this.minPoint.getX();
                    double minY = this.minPoint.getY() < bounds.bRK().dmd() && bounds.bRK().dmd() < this.maxPoint.getY()
                            ? bounds.bRK().dmd()
                            : this.minPoint.getY();
                    this.minPoint = new Cad3DPoint(minX, minY);

                    // The max checks compare against the minPoint just rebuilt above, so that
                    // assignment has to come first; the box can only shrink in this mode.
                    double maxX = this.maxPoint.getX() > bounds.bRL().dmc() && bounds.bRL().dmc() > this.minPoint.getX()
                            ? bounds.bRL().dmc()
                            : this.maxPoint.getX();
                    double maxY = this.maxPoint.getY() > bounds.bRL().dmd() && bounds.bRL().dmd() > this.minPoint.getY()
                            ? bounds.bRL().dmd()
                            : this.maxPoint.getY();
                    this.maxPoint = new Cad3DPoint(maxX, maxY);
                }

                // Width and height are the X and Y spans passed through c.e with 14; for min
                // (10,0) and max (90,40) the spans are 80 and 40.
                this.width = c.e(Double.valueOf(this.maxPoint.getX() - this.minPoint.getX()), 14);
                this.height = c.e(Double.valueOf(this.maxPoint.getY() - this.minPoint.getY()), 14);
            }

            this.sizeUpdated = true;
        }

        public final void fillBounds()
        {
            // Asks J.a for the bounds and only calls d() on them; nothing in this object changes
            // here.
            j bounds = J.a(this, 0);

            if (bounds != null)
            {
                bounds.d();
            }
        }

        public final void getBounds(CadEntityBase entityBase)
        {
            // On the first call, numbers entities in order, skipping null handles and repeats;
            // handles 1A, null, 2B, 1A, 3C get 1A→0, 2B→1, 3C→2.
            if (this.boundsIndex == null)
            {
                int index = 0;
                this.boundsIndex = new a<String, Integer>();

                for (CadEntityBase item : this.getEntities())
                {
                    if (item.getObjectHandle() == null)
                        continue;

                    if (!this.boundsIndex.containsKey(item.getObjectHandle()))
                    {
                        this.boundsIndex.addItem(item.getObjectHandle(), index++);
                    }
                }
            }

            // Entities without a handle, or whose handle was not indexed, get nothing; the others
            // get their stored position through entityBase.a(this, index).
            if (entityBase.getObjectHandle() != null && this.boundsIndex.containsKey(entityBase.getObjectHandle()))
            {
                entityBase.a
                        (
                                this,
                                this.boundsIndex.get_Item(entityBase.getObjectHandle()).intValue()
                        );
            }
        }

        /**
         * Saves current image to stream,
         * @param stream
         */
        @Override
        protected void saveData(OutputStream stream)
        {
            // Wraps the output stream and passes it to c(...), which does the actual writing.
            this.c(com.belvovio.viewer.internal.c.a.cd.i.c.e.g(stream));
        }

        @Override
        protected void c(com.belvovio.viewer.internal.c.a.cd.i.c.e stream)
        {
            if (stream == null)
            {
                // A null stream fails with d_2 naming the "stream" argument before anything is
                // prepared.
                throw new d_2("stream");
            }

            // This call runs before the writer is created, so its effect is in place when writing
            // begins.
            com.belvovio.viewer.internal.c.a.cd.g.eq.a.b(this).bTS().c();

            // CadWriter.a picks the writer from the stream, data stream container, this image,
            // specifiedEncoding and fileName; when it returns null nothing is written and no error
            // is raised.
            ICadWriter writer = CadWriter.a(stream, this.getDataStreamContainer(), this, this.specifiedEncoding, this.fileName);

            if (writer != null)
            {
                writer.write();
            }
        }

        public final void updateUnitType()
        {
            // Any missing piece, a null header, an empty property map or no INSUNITS entry, leaves
            // the unit type Unitless.
            if ((this.getHeader() != null) && (this.getHeader().getHeaderProperties().size() != 0))
            {
                if (this.getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.INSUNITS))
                {
                    // Uses only the first parameter under INSUNITS and casts it to
                    // CadShortParameter, so a stored value of another type throws
                    // ClassCastException.
                    CadShortParameter parameter = (CadShortParameter) ((List) this.getHeader().getHeaderProperties().get(CadHeaderAttribute.INSUNITS)).get(0);

                    // Values 1 to 20 map to the named units, for example 4 to Millimeter and 6 to
                    // Meter; 0, negative values and values above 20 fall into Unitless.
                    switch (parameter.getValue())
                    {
                        case 1:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Inch;
                            break;
                        case 2:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Foot;
                            break;
                        case 3:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Mile;
                            break;
                        case 4:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Millimeter;
                            break;
                        case 5:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Centimenter;
                            break;
                        case 6:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Meter;
                            break;
                        case 7:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Kilometer;
                            break;
                        case 8:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.MicroInch;
                            break;
                        case 9:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Mil;
                            break;
                        case 10:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Yard;
                            break;
                        case 11:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Angstrom;
                            break;
                        case 12:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Nanometer;
                            break;
                        case 13:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Micrometer;
                            break;
                        case 14:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Decimeter;
                            break;
                        case 15:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Decameter;
                            break;
                        case 16:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Hectometer;
                            break;
                        case 17:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Gigameter;
                            break;
                        case 18:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.AstronomicalUnit;
                            break;
                        case 19:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.LightYear;
                            break;
                        case 20:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Parsec;
                            break;
                        default:
                            this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Unitless;
                            break;
                    }
                }
                else
                {
                    this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Unitless;
                }
            }
            else
            {
                this.unitType = com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Unitless;
            }
        }

        /**
         * Update bounds from image header.
         * Either this or #updateSize() does it
         */
        public final void updateBoundsFromHeader()
        {
            // Once true, this flag makes the method end with updateSize(), which replaces the
            // header-based points, width and height with measured bounds.
            boolean flag = false;
            double xbound = 0.0;

            j bounds = J.a(this, 0);

            try
            {
                // Index 1 of EXTMAX and EXTMIN is the Y value, so this first block computes the
                // height; the second block uses index 0 for the width.
                double max = ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(1)).getValue();
                double min = ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(1)).getValue();

                // With no measured bounds, or when bounds.a reports true for either header value,
                // the header values are still used below but measured bounds replace them at the
                // end.
                if (bounds == null || ((bounds.a(max) || bounds.a(min))))
                {
                    flag = true;
                }

                xbound = max - min;

                // Negative extents, such as EXTMIN above EXTMAX in a header with no drawn extents,
                // fall back to the LIMMAX minus LIMMIN span.
                if (xbound < 0)
                {
                    max = ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.LIMMAX)).get(1)).getValue();
                    min = ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.LIMMIN)).get(1)).getValue();
                    xbound = max - min;
                }
            }

            catch (RuntimeException e)
            {
                flag = true;
            }

            // Adds 0.5 before conversion; an extent of 50 gives c.e(50.5, 14), and any span that
            // would pass Integer.MAX_VALUE is pinned to Integer.MAX_VALUE - 1.
            if (xbound + 0.5 > Integer.MAX_VALUE) {
              this.height = Integer.MAX_VALUE - 1;
            }
            else {
              this.height = c.e(Double.valueOf(xbound + 0.5), 14);
            }
            // Reset so that a failed X read below leaves a width computed from 0 rather than from
            // the Y span.
            xbound = 0.0;

            try
            {
                double max = ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(0)).getValue();
                double min = ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(0)).getValue();

                if (bounds == null || ((bounds.a(max) || bounds.a(min))))
                {
                    flag = true;
                }

                xbound = max - min;

                if (xbound < 0)
                {
                    max = ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.LIMMAX)).get(0)).getValue();
                    min = ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.LIMMIN)).get(0)).getValue();
                    xbound = max - min;
                }
            }

            catch (RuntimeException e)
            {
                flag = true;
            }

            // Unlike the height, no 0.5 is added here; an X span of 80 gives c.e(80.0, 14).
            if (xbound > Integer.MAX_VALUE)
            {
                this.width = Integer.MAX_VALUE - 1;
            }
            else
            {
                this.width = c.e(Double.valueOf(xbound), 14);
            }

            try
            {
                // Needs three values under each extent key; a shorter list throws, the points keep
                // their previous values, and the flag forces updateSize.
                this.maxPoint = new Cad3DPoint(((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(0)).getValue(), ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(1)).getValue(), ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(2)).getValue());
                this.minPoint = new Cad3DPoint(((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(0)).getValue(), ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(1)).getValue(), ((CadDoubleParameter) ((List) this.header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(2)).getValue());
            }
            catch (RuntimeException e)
            {
                flag = true;
            }

            try
            {
                // If the points were never set, the null access throws and is caught as another
                // reason to fall back to updateSize.
                if (this.minPoint.getX() > this.maxPoint.getX() || this.minPoint.getY() > this.maxPoint.getY())
                {
                    flag = true;
                }

                // Also falls back when G.b reports true for any X or Y coordinate of either point.
                if (G.b(this.minPoint.getX()) || G.b(this.minPoint.getY()) || G.b(this.maxPoint.getX()) || G.b(this.maxPoint.getY()))
                {
                    flag = true;
                }
            }

            catch (RuntimeException e)
            {
                flag = true;
            }

            if (flag)
            {
                this.updateSize();
            }
        }

        /**
         * Iterates entities_internalized, which must already be set; only CadDimensionBase
         * entities with a non-null style name are checked, so a drawing without dimensions accepts
         * any non-null dictionary.
         */
        private boolean isDimensionStyleValid(CadDimensionDictionary validator)
        {
            if (validator == null)
            {
                return false;
            }

            for (CadEntityBase entityBase : this.entities_internalized)
            {
                if (entityBase == null)
                {
                    continue;
                }

                if (!c.b(entityBase, CadDimensionBase.class))
                {
                    continue;
                }

                CadDimensionBase dim = (CadDimensionBase)entityBase;

                if (dim.getStyleName() == null)
                {
                    continue;
                }

                if (!validator.containsKey(dim.getStyleName()))
                {
                    return false;
                }
            }

            return true;
        }

        /**
         * Each non-null entity must name a layer that getLayer finds in the new list; a null list
         * returns false.
         */
        private boolean areLayersValid(CadLayersList layers)
        {
            if (layers == null)
            {
                return false;
            }

            for (CadEntityBase entityBase : this.entities_internalized)
            {
                if (entityBase == null)
                {
                    continue;
                }

                if (entityBase.getLayerName() == null)
                {
                    // An entity with no layer name does not return false but throws the exception
                    // built by dk.a().DS(3).
                    throw new com.belvovio.viewer.internal.c.a.cd.g.dk.a().DS(3);
                }

                if (layers.getLayer(entityBase.getLayerName()) == null)
                {
                    return false;
                }
            }

            return true;
        }

        /**
         * Orders CadLayout items by tab order while leaving other objects in their slots; objects
         * [L(tab 2), X, L(tab 0)] become [L(tab 0), X, L(tab 2)].
         */
        private void sortLayouts()
        {
            i<h<String, CadLayout>> layoutKeys = new i<h<String, CadLayout>>();

            // Layouts come from getLayouts, so only those attached to a page block are sorted;
            // pseudo contexts give null values and are skipped below.
            Iterator<CadLayout> tempVarEnumerator = this.getLayouts().getValuesTyped().iterator();
            try
            {
                while (tempVarEnumerator.hasNext())
                {
                    CadLayout item = tempVarEnumerator.next();

                    if (null != item)
                    {
                        layoutKeys.addItem(new h<String, CadLayout>(item.getLayoutName(), item));
                    }
                }
            }
            finally
            {
                if (c.a(tempVarEnumerator, R.class))
                {
                    ((R) tempVarEnumerator).dispose();
                }
            }

            layoutKeys.sort(new aA<h<String, CadLayout>>()
            {
                @Override
                public int a(h<String, CadLayout> pair1, h<String, CadLayout> pair2)
                {
                    return U.a(pair1.getValue().getTabOrder(), pair2.getValue().getTabOrder());
                }
            });
            int index = 0;

            // Sorted layouts fill the CadLayout slots of the object list in order; once they run
            // out, the remaining CadLayout slots keep their current objects.
            for (int i = 0; i < this.objects_internalized.size(); i++)
            {
                if (c.b(this.objects_internalized.get_Item(i), CadLayout.class) && (layoutKeys.size() > index))
                {
                    this.objects_internalized.set_Item(i, layoutKeys.get_Item(index).getValue());
                    index++;
                }
            }
        }

        private void removeFromBlocks(CadEntityBase entityBase)
        {
            // Calls a(entity) on every block in the held dictionary, not on a clone, so the blocks
            // the image keeps are the ones changed.
            Iterator<CadBlockEntity> tempVarEnumerator = this.blockEntities.getValues().iterator();
            try
            {
                while (tempVarEnumerator.hasNext())
                {
                    CadBlockEntity blockEntity = tempVarEnumerator.next();
                    blockEntity.a(entityBase);
                }
            }
            finally
            {
                if (c.a(tempVarEnumerator, R.class))
                {
                    ((R) tempVarEnumerator).dispose();
                }
            }
        }

        /**
         * Does nothing without entities or without a B object whose cmC() list is non-empty.
         */
        public final void sortEntitiesByBlock()
        {
            if (this.entities_internalized == null)
            {
                return;
            }

            CadBaseObject co = this.objects_internalized.find(new com.belvovio.viewer.internal.c.a.cd.g.n.y<CadBaseObject>()
            {
                @Override
                public boolean a(CadBaseObject x)
                {
                    return c.b(x, B.class) &&
                           ((B) x).cmC().size() > 0;
                }
            });

            if (co == null)
            {
                return;
            }

            // The first matching B object supplies the d comparer for the top-level entity order.
            d handleComparer = new d((B) co);
            this.entities_internalized.sort(handleComparer);
            Iterator<CadBaseObject> tempVarEnumerator = this.objects_internalized.iterator();

            // Each B object with a non-empty cmD() list is then used to sort every block that
            // holds one of the listed handles.
            while (tempVarEnumerator.hasNext())
            {
                CadBaseObject baseObject = tempVarEnumerator.next();

                B sortedTable = c.a(baseObject, B.class);

                if (sortedTable == null ||
                    sortedTable.cmD().size() == 0)
                {
                    continue;
                }

                a<String, String> uids = new a<String, String>();

                Iterator<String> tempVar = sortedTable.cmD().iterator();

                try
                {
                    while (tempVar.hasNext())
                    {
                        String handle = tempVar.next();

                        // Handles already added are skipped, so a repeated handle is inserted
                        // once.
                        if (!uids.containsKey(handle))
                        {
                            uids.addItem(handle, null);
                        }
                    }
                }
                finally
                {
                    if (c.a(tempVar, R.class))
                    {
                        ((R) tempVar).dispose();
                    }
                }

                Iterator<CadBlockEntity> tempVar2 = this.blockEntities.getValues().iterator();

                try
                {
                    while (tempVar2.hasNext())
                    {
                        CadBlockEntity block = c.a(tempVar2.next(), CadBlockEntity.class);

                        if (block == null)
                        {
                            continue;
                        }

                        CadEntityBase[] blockEntityBases = block.getEntities();

                        // One matching entity is enough; the block's own list a is sorted with a
                        // comparer built from this object and the scan breaks, so a block is
                        // sorted at most once per B object.
                        for (CadEntityBase blockEntityBase : blockEntityBases)
                        {
                            if (uids.containsKey(blockEntityBase.getObjectHandle()))
                            {
                                d blockComparer = new d(sortedTable);
                                block.a.sort(blockComparer);
                                break;
                            }
                        }
                    }
                }

                finally
                {
                    if (c.a(tempVar2, R.class))
                    {
                        ((R) tempVar2).dispose();
                    }
                }
            }
        }

        /**
         * Assigns UIDs (negative integers) to entities, objects and block entities.
         */
        public final void assignUids()
        {
            // Numbers run -1, -2, … across top-level entities, then objects, then entities of each
            // block, and a null item skips without using a number; two entities, one object and a
            // block with one entity get -1, -2, -3, -4.
            int id = -1;

            for (CadEntityBase entityBase : this.entities_internalized)
            {
                if (entityBase != null)
                {
                    // V.b turns the decreasing counter into the value setUID takes.
                    entityBase.setUID(V.b(id--));
                }
            }

            for (CadBaseObject obj : this.objects_internalized)
            {
                if (obj != null)
                {
                    obj.setUID(V.b(id--));
                }
            }

            // Walks the held block dictionary, not the deepClone from getBlockEntities, so the
            // numbers land on blocks the image keeps.
            Iterator<CadBlockEntity> tempVarEnumerator = this.getBlockDictionary().getValuesTyped().iterator();

            try
            {
                while (tempVarEnumerator.hasNext())
                {
                    CadBlockEntity value = tempVarEnumerator.next();

                    for (CadEntityBase entityBase : value.getEntities())
                    {
                        if (entityBase != null)
                        {
                            entityBase.setUID(V.b(id--));
                        }
                    }
                }
            }

            finally
            {
                if (c.a(tempVarEnumerator, R.class))
                {
                    ((R) tempVarEnumerator).dispose();
                }
            }
        }

        /**
         * Accomplishes second stage in reading CAD:
         * 1. Links blocks and block entities back to their original entities
         * 2. Merges block entities from ACAD block reference into parent entities.
         */
        public final void resolveReferences()
        {
            // Linking has to run first: it gives blocks their records and original names before
            // merging builds the layouts and looks up blocks through the block table records.
            this.linkBlockEntities();
            this.mergeAcidBlockReferences();
        }

        private void linkBlockEntities()
        {
            // Attaches each record to the dictionary block of the same name; records that are null
            // or whose block name fails the F.b test are skipped.
            for (CadBlockTableObject obj : (Iterable<CadBlockTableObject>) this.getBlocksTables())
            {
                if (obj == null || F.b(obj.getBlockName()))
                {
                    continue;
                }

                this.getBlockDictionary().get_Item(obj.getBlockName()).setCadBlockTableObject(obj);
            }

            Iterator<CadBlockEntity> tempVarEnumerator = this.getBlockDictionary().getValuesTyped().iterator();

            try
            {
                while (tempVarEnumerator.hasNext())
                {
                    CadBlockEntity block = tempVarEnumerator.next();
                    // Resolves the name of every block and of every block inserted from it, so an
                    // inserted block has its original name even when its key comes later in the
                    // dictionary.
                    this.resolveBlockName(block);

                    for (CadEntityBase entityBase : block.a)
                    {
                        CadInsertObject insert = c.a(entityBase, CadInsertObject.class);

                        if (insert != null && !F.b(insert.getName()))
                        {
                            CadBlockEntity bl = this.getBlockDictionary().get_Item(insert.getName());
                            bl.a(this.resolveBlockName(bl));
                        }
                    }
                }
            }

            finally
            {
                if (c.a(tempVarEnumerator, R.class))
                {
                    ((R) tempVarEnumerator).dispose();
                }
            }

            // Top-level inserts then receive the original name of the block they reference,
            // through insert.a(...).
            for (CadEntityBase entityBase : this.getEntities())
            {
                CadInsertObject insert = c.a(entityBase, CadInsertObject.class);

                if (insert != null && !F.b(insert.getName()))
                {
                    CadBlockEntity block = this.getBlockDictionary().get_Item(insert.getName());
                    if (null == block)
                    {

                        int t = 0;
                        t++;
                    }

                    insert.a(block.getOriginalBlockName());
                }
            }
        }

        /**
         * Only a block whose original name fails the F.b test gets a new one; the name is stored
         * on both block and record, so later calls return the stored name without recomputing it.
         */
        private String resolveBlockName(CadBlockEntity block)
        {
            if (F.b(block.getOriginalBlockName()))
            {
                CadBlockTableObject blockTableObject = block.getCadBlockTableObject();
                String newName = this.getBlockName(block, blockTableObject);
                block.a(newName);

                if (blockTableObject != null)
                {
                    blockTableObject.a(newName);
                }
            }

            return block.getOriginalBlockName();
        }

        /**
         * Defaults to the block's current name; a record without xdata keeps it.
         */
        private String getBlockName(CadBlockEntity block, CadBlockTableObject bto)
        {
            String newName = block.getName();

            if (bto == null || bto.getXdataContainer() == null || bto.getXdataContainer().a() == null)
            {
                return newName;
            }

            Iterator<CadXdata> tempVarEnumerator = bto.getXdataContainer().a().iterator();

            try
            {
                while (tempVarEnumerator.hasNext())
                {
                    CadXdata x = tempVarEnumerator.next();

                    // Only xdata named "AcDbBlockRepBTag" is examined, and from it only the first
                    // value with code 1005, which is compared with record handles.
                    if (x == null || !"AcDbBlockRepBTag".equals(x.getName()))
                    {
                        continue;
                    }

                    CadCodeValue value = CadXdata.getFirstValue(x, 1005);

                    if (value == null ||
                        F.b(value.getValue()))
                    {
                        continue;
                    }

                    // The loop does not stop at a match, so when several records share the handle
                    // the last one's block name wins; a record with handle "1F" named "BASE" makes
                    // the result "BASE".
                    for (CadBlockTableObject blockTableObjectList : (Iterable<CadBlockTableObject>) this.getBlocksTables())
                    {
                        if (F.e(blockTableObjectList.getObjectHandle(), value.getValue()))
                        {
                            newName = blockTableObjectList.getBlockName();
                        }
                    }
                }
            }

            finally
            {
                if (c.a(tempVarEnumerator, R.class))
                {
                    ((R) tempVarEnumerator).dispose();
                }
            }

            return newName;
        }

        /**
         * Releases all unmanaged and especially large managed resources (e.g. all data) which requires explicit releasing.
         */
        @Override
        protected void releaseContents()
        {
            // The base class releases first; the fields below are then dropped so the tables can
            // be collected, and the cached layout array and bounds index go with them.
            super.releaseContents();
            this.entities_internalized = null;
            this.objects_internalized = null;
            this.appIdTables = null;
            this.blockEntities = null;
            this.blocksTables = null;
            this.dimensionStyles = null;
            this.lineTypes = null;
            this.classEntities = null;
            this.thumbnailImage = null;
            this.header = null;
            this.cadAcds = null;
            this.layers = null;
            this.viewPorts = null;
            this.views = null;
            this.ucss = null;
            this.layoutArray = null;
            this.boundsIndex = null;

            if (this.getStyles() != null)
            {
                this.getStyles().clear();
                this.setStyles(null);
            }

            // Ends with the static CadObjectBase.t(), which acts on no instance of this image.
            CadObjectBase.t();
        }

	final String getSpecialBlockPrefix_internalized()
	{
		try
		{
			// Drawings whose header ACAD version is AC1012 or later use "*" as the special block
			// prefix, older ones "$"; a missing header or version throws and also gives "$".
			return this.getHeader().getAcadVersion().ordinal() >= CadAcadVersion.AC1012.ordinal()
				? "*"
				: "$";
		}
		catch (RuntimeException ex)
		{
			return "$";
		}
	}

	final int getBlockSpaceType_internalized(String blockName)
	{
		// Builds prefix + "MODEL_SPACE", for example "*MODEL_SPACE", and compares it with F.n of
		// the name; a match is space type 0.
		String modelspaceTag = F.a(new String[]{getSpecialBlockPrefix_internalized(), "MODEL_SPACE"});
		if (F.e(F.n(blockName), modelspaceTag))
		{
			return 0; // modelspace
		}
		String layoutTag = F.a(new String[]{getSpecialBlockPrefix_internalized(), "PAPER_SPACE"});
		// When the F.b test against prefix + "PAPER_SPACE" passes, a name of exactly the tag's
		// length gives 1 and any longer name gives 2; for prefix "*" the tag has 12 characters.
		if (F.b(F.n(blockName), layoutTag))
		{
			if (blockName.length() == layoutTag.length())
			{
				return 1; // active layout
			}

			return 2; // secondary layout
		}

		// Values 0 to 3 are the only results; buildLayouts, getPageBlocks_internalized and the
		// name lookup below all depend on this coding.
		return 3; // not a layout
	}

	/**
	 * Turns a page block name into a layout name: type 0 gives "Model", type 1 gives "Layout1",
	 * type 2 gives "Layout" plus the parsed index or "Layout_" when parsing fails, anything else
	 * gives "Layout_".
	 */
	final String getPageBlockLayoutName_internalized(String blockName)
	{
		int blockSpaceType = this.getBlockSpaceType_internalized(blockName);

		if (blockSpaceType == 0)
		{
			return "Model";
		}

		if (blockSpaceType == 1)
		{
			return "Layout1";
		}

		if (blockSpaceType == 2)
		{
			int index = 0;
                        int[] tempVar = {0};
			boolean success = parseLayoutIndex(blockName, tempVar);
                        index = tempVar[0];

			if (success)
			{
				// A suffix parsed as 0 gives index 2 and the name "Layout2", since the block
				// without a suffix is "Layout1".
				return F.a(new String[]{"Layout", V.b(index)});
			}

			return "Layout_";
		}

		return "Layout_";
	}

        private boolean parseLayoutIndex(String blockName, int[] index)
        {
            // 12 is the length of "*PAPER_SPACE", so F.e(blockName, 12) works on the text after
            // that tag; a name of 12 characters or fewer has no suffix and fails with index 0.
            if (blockName.length() > 12)
            {
                String indexStr = F.e(blockName, 12);

                int[] parsed = {0};
                // A parsed suffix n gives n + 2, so "*PAPER_SPACE0" yields 2 and "*PAPER_SPACE5"
                // yields 7.
                boolean result = V.a(indexStr, parsed);

                if (result)
                {
                    // suffix 0 follows Layout1, which is the block without suffix
                    index[0] = parsed[0] + 2;

                    return true;
                }
            }

            index[0] = 0;

            return false;
        }

	private void buildLayouts()
	{
		// Each page block becomes one context; pseudo contexts are added before them, so contexts
		// are never empty, which the get_Item(0) below relies on.
		i<CadBlockEntity> pageBlocks = new i<CadBlockEntity>(aq.f(this.getPageBlocks_internalized()));
		i<u> contexts = new i<u>();

		// check if Modelspace/Paperpsace present
		boolean modelSpacePresent = false;
		boolean paperSpacePresent = false;
		Iterator<CadBlockEntity> tempVarEnumerator = pageBlocks.iterator();
		try
		{
			while (tempVarEnumerator.hasNext())
			{
				CadBlockEntity blockEntity = tempVarEnumerator.next();
				int entityPlacement = this.getBlockSpaceType_internalized(blockEntity.getName());
				if (entityPlacement == 0)
				{
					modelSpacePresent = true;
				}
				if (entityPlacement == 1)
				{
					paperSpacePresent = true;
				}
			}
		}
		finally
		{
			if (c.a(tempVarEnumerator, R.class))
			{
				((R) tempVarEnumerator).dispose();
			}
		}

		// add pseudo-context for modelspace if not present
		if (!modelSpacePresent)
		{
			// With no model space block, a context named "Model" with type 0 and no block or
			// layout stands in; mergeAcidBlockReferences then uses top-level model space entities
			// for it.
			u created = new u();
			created.a = "Model";
			created.b = 0;
			contexts.addItem(created);
		}

		// add pseudo-context for layout1 if not present but if some entities in paperspace exist
		if (!paperSpacePresent)
		{
			// A "Layout1" pseudo context with type 1 is added only when no paper space block
			// exists and at least one top-level entity is in paper space.
			boolean detected1 = false;
			Iterator<CadEntityBase> tempVarEnumerator1 = this.entities_internalized.iterator();
			while (tempVarEnumerator1.hasNext())
			{
				CadEntityBase entity = tempVarEnumerator1.next();
				if (entity.getSpaceMode() == CadEntitySpaceMode.PaperSpace)
				{
					detected1 = true;
					break;
				}
			}
			if (detected1)
			{
				u created2 = new u();
				created2.a = "Layout1";
				created2.b = 1;
				contexts.addItem(created2);
			}
		}

		// create list of layout objects
		i<CadLayout> layouts = new i<CadLayout>();
		// Collects every CadLayout among the objects for findLayoutForBlock to match against block
		// table records.
		if (this.objects_internalized != null)
		{
			Iterator<CadBaseObject> tempVarEnumerator2 = this.objects_internalized.iterator();
			while (tempVarEnumerator2.hasNext())
			{
				CadBaseObject obj = tempVarEnumerator2.next();
				if (c.b(obj, CadLayout.class))
				{
					layouts.addItem(((CadLayout) ((obj) instanceof CadLayout ? obj : null)));
				}
			}
		}

		tempVarEnumerator = pageBlocks.iterator();
		try
		{
			while (tempVarEnumerator.hasNext())
			{
				CadBlockEntity blockEntity = tempVarEnumerator.next();
				CadLayout[] tempVar = new CadLayout[]{null};
				CadBlockTableObject[] tempVar2 = new CadBlockTableObject[]{null};
				// The two one-element arrays carry out the matched layout and block table record;
				// both stay null when no record has the block's name.
				this.findLayoutForBlock(blockEntity, layouts, tempVar, tempVar2);
                                CadLayout layout = tempVar[0];
                                CadBlockTableObject bto = tempVar2[0];

                                int flags = this.getBlockSpaceType_internalized(blockEntity.getName());

				u context = new u();
				// A matched layout supplies the name; otherwise the name is derived from the block
				// name, for example "Layout3" for a suffix of 1.
				context.a = layout != null ? layout.getLayoutName() : this.getPageBlockLayoutName_internalized(blockEntity.getName());
				context.b = flags;
				context.gUQ = bto;
				context.gUS = layout;
				context.gUR = blockEntity;

				contexts.addItem(context);
			}
		}
		finally
		{
			if (c.a(tempVarEnumerator, R.class))
			{
				((R) tempVarEnumerator).dispose();
			}
		}

		// Make sure the modelspace context comes first
		if (contexts.get_Item(0).b != 0)
		{
			for (int i = 0; i < contexts.size(); i++)
			{
				if (contexts.get_Item(i).b == 0)
				{
					u tmp = contexts.get_Item(0);
					contexts.set_Item(0, contexts.get_Item(i));
					contexts.set_Item(i, tmp);
				}
			}
		}

		// Sort all layouts except modelspace by tab_order value
		i<u> tab_ordered_contexts = new i<u>();
		// Only slots 1 onward are sorted by tab order, keeping model space first; contexts without
		// a layout sort after all contexts with one.
		for (int i = 1; i < contexts.size(); i++)
		{
			tab_ordered_contexts.addItem(contexts.get_Item(i));
		}
		tab_ordered_contexts.sort(new aA<u>()
		{

			@Override
			public int a(u x, u y)
			{
				if (x == y)
				{
					return 0;
				}
				if (x.gUS == null && y.gUS == null)
				{
					return 0;
				}

				if (x.gUS != null && y.gUS == null)
				{
					// null last
					return -1;
				}
				if (y.gUS != null && x.gUS == null)
				{
					return 1;
				}
				return U.a(x.gUS.getTabOrder(), y.gUS.getTabOrder());
			}
		});
		for (int i = 1; i < contexts.size(); i++)
		{
			contexts.set_Item(i, tab_ordered_contexts.get_Item(i - 1));
		}

		// Sort all contexts without a layout object by the index in their block name;
		// the first paperspace one among them is kept out of sorting
		i<u> unnamed_contexts = new i<u>();
		// Among layout-less contexts, from is the first such slot and paper the first one with
		// type 1, which stays out of the index sort.
		int from = -1;
		int paper = -1;
		for (int i = 1; i < contexts.size(); i++)
		{
			boolean add = false;
			if (contexts.get_Item(i).gUS == null)
			{
				if (from == -1)
				{
					from = i;
				}
				if (contexts.get_Item(i).b == 1 && paper == -1)
				{
					// if we found first unnamed layout that is paper,
					// record it and exclude it from sorting
					paper = i;
					add = true;
				}
				// if we found unnamed layout, add it to list for sorting
				if (!add)
				{
					unnamed_contexts.addItem(contexts.get_Item(i));
				}
			}
		}

		// Worked example: [Model, L, X "*PAPER_SPACE3", P (type 1), Y "*PAPER_SPACE1"] has from 2
		// and paper 3; the swap gives [Model, L, P, X, Y], and sorting X (index 5) and Y (index 3)
		// gives [Model, L, P, Y, X].
		if (from != -1)
		{
			// move paperspace to the first unnamed slot (if found)
			if (paper != -1)
			{
				u tmp = contexts.get_Item(from);
				contexts.set_Item(from, contexts.get_Item(paper));
				contexts.set_Item(paper, tmp);
			}

			unnamed_contexts.sort(new aA<u>()
			{

				@Override
				public int a(u x, u y)
				{
					int xIndex = 0;
					int yIndex = 0;

                                        int[] tempVar = {0};
					// Indexes are parsed from each block name on every comparison; names that do
					// not parse sort after those that do.
					boolean xorder = parseLayoutIndex(x.gUR.getName(), tempVar);
                                        xIndex = tempVar[0];

                                        int[] tempVar2 = {0};
					boolean yorder = parseLayoutIndex(y.gUR.getName(), tempVar2);
                                        yIndex = tempVar2[0];

					if (x == y)
					{
						return 0;
					}

					if (!xorder && !yorder)
					{
						return 0;
					}

					if (!xorder)
					{
						// null last
						return 1;
					}

					if (!yorder)
					{
						return -1;
					}

					return V.a(xIndex, yIndex);
				}
			});

			int srcIndex = 0;
			// Sorted contexts refill, in order, the layout-less slots whose type is not 1, so the
			// moved paper context keeps the first unnamed slot.
			for (int i = 1; i < contexts.size(); i++)
			{
				if (contexts.get_Item(i).gUS == null && contexts.get_Item(i).b != 1)
				{
					contexts.set_Item(i, unnamed_contexts.get_Item(srcIndex));
					srcIndex += 1;
				}
			}
		}

		// Assigned only after every step succeeds, so a failure anywhere above leaves layoutArray
		// null.
		this.layoutArray = (u[]) contexts.toArray(new u[0]);
	}

	private void findLayoutForBlock(CadBlockEntity blockEntity, i<CadLayout> layoutObjects, CadLayout[] tempVar, CadBlockTableObject[] tempVar2)
	{
		// Stops at the first layout found; otherwise it goes on to later records with the same
		// name, so the returned record is the last matching one.
		for (CadBlockTableObject bto : (Iterable<CadBlockTableObject>) this.getBlocksTables())
		{
			if (F.e(bto.getBlockName(), blockEntity.getName()))
			{
				// find by owner handle in block table
				tempVar2[0] = bto;
				Iterator<CadLayout> tempVarEnumerator = layoutObjects.iterator();
				try
				{
					while (tempVarEnumerator.hasNext())
					{
						CadLayout layout = tempVarEnumerator.next();
						// First tries layouts whose block table record handle equals this record's
						// handle.
						if (F.e(layout.getBlockTableRecordHandle(), bto.getObjectHandle()))
						{
							tempVar[0] = layout;
							return;
						}
					}
				}
				finally
				{
					if (c.a(tempVarEnumerator, R.class))
					{
						((R) tempVarEnumerator).dispose();
					}
				}

				// if not found try to find layout by layout handle in block table
				tempVarEnumerator = layoutObjects.iterator();
				try
				{
					while (tempVarEnumerator.hasNext())
					{
						CadLayout layout = tempVarEnumerator.next();
						// Then tries the record's hard pointer to a layout against each layout's
						// own handle.
						if (F.e(bto.getHardPointerToLayout(), layout.getObjectHandle()))
						{
							tempVar[0] = layout;
							return;
						}
					}
				}
				finally
				{
					if (c.a(tempVarEnumerator, R.class))
					{
						((R) tempVarEnumerator).dispose();
					}
				}

			}
		}
	}

	private void mergeAcidBlockReferences()
	{
		// Goes through getLayoutArray, so the layouts are built here when they do not exist yet.
		for (u context : this.getLayoutArray())
		{
			boolean merge = false;
			i<CadEntityBase> contextEntities = new i<CadEntityBase>();
			i<CadAcidBlockReferenceEntity> acidBlockReferences = new i<CadAcidBlockReferenceEntity>();
			// A context whose block has entities takes its references from that block, keeps the
			// block's other entities, and later writes the merged list back into the block.
			if (context.gUR != null && context.gUR.getEntities() != null)
			{
				acidBlockReferences.addRange(new com.belvovio.viewer.internal.c.a.cd.g.pH.c<CadEntityBase>(CadEntityBase.class, new i<CadEntityBase>(context.gUR.getEntities())).B(CadAcidBlockReferenceEntity.class).dTC());
				contextEntities = new com.belvovio.viewer.internal.c.a.cd.g.pH.c<CadEntityBase>(CadEntityBase.class, new i<CadEntityBase>(context.gUR.getEntities())).c(new com.belvovio.viewer.internal.c.a.cd.g.mG.b.b_2<CadEntityBase, Boolean>()
				{
					@Override
					public Boolean a(CadEntityBase entity)
					{
						return entity.getTypeName() != CadEntityTypeName.ACIDBLOCKREFERENCE;
					}
				}).dTC();
				merge = true;
			}
			else
			{
                                CadEntitySpaceMode[] tempVar = new CadEntitySpaceMode[]{CadEntitySpaceMode.ModelSpace};
				// Without block entities, type 0 works on top-level model space entities and type
				// 1 on paper space ones; any other type returns from the whole method, so later
				// contexts are not merged.
				if (context.b == 0)
				{
					tempVar[0] = CadEntitySpaceMode.ModelSpace;
				}
				else if (context.b == 1)
				{
					tempVar[0] = CadEntitySpaceMode.PaperSpace;
				}
				else
				{
					return;
				}

				acidBlockReferences = new com.belvovio.viewer.internal.c.a.cd.g.pH.c<CadEntityBase>(CadEntityBase.class, new i<CadEntityBase>(this.getEntities())).c(new com.belvovio.viewer.internal.c.a.cd.g.mG.b.b_2<CadEntityBase, Boolean>()
				{
					@Override
					public Boolean a(CadEntityBase entity)
					{
						return entity.getSpaceMode() == tempVar[0] && entity.getTypeName() == CadEntityTypeName.ACIDBLOCKREFERENCE;
					}
				}).B(CadAcidBlockReferenceEntity.class).dTC();
				// Handles of the chosen references are removed from the kept top-level entities,
				// so the references themselves are dropped from the result.
				i<String> acidBlockRemove = new com.belvovio.viewer.internal.c.a.cd.g.pH.c<CadAcidBlockReferenceEntity>(CadAcidBlockReferenceEntity.class, acidBlockReferences).b(new com.belvovio.viewer.internal.c.a.cd.g.mG.b.b_2<CadAcidBlockReferenceEntity, String>()
				{
					@Override
					public String a(CadAcidBlockReferenceEntity entity)
					{
						return entity.getObjectHandle();
					}
				}).dTC();
				contextEntities = new com.belvovio.viewer.internal.c.a.cd.g.pH.c<CadEntityBase>(CadEntityBase.class, new i<CadEntityBase>(this.getEntities())).c(new com.belvovio.viewer.internal.c.a.cd.g.mG.b.b_2<CadEntityBase, Boolean>()
				{
					@Override
					public Boolean a(CadEntityBase entity)
					{
						return !acidBlockRemove.containsItem(entity.getObjectHandle());
					}
				}).dTC();
			}

			// Nothing is rewritten unless dTz reports true for the collected references.
			if (new com.belvovio.viewer.internal.c.a.cd.g.pH.c<CadAcidBlockReferenceEntity>(CadAcidBlockReferenceEntity.class, acidBlockReferences).dTz())
			{
				i<CadEntityBase> mergedEntities = new i<CadEntityBase>();

				Iterator<CadAcidBlockReferenceEntity> tempVarEnumerator = acidBlockReferences.iterator();
				try
				{
					while (tempVarEnumerator.hasNext())
					{
						CadAcidBlockReferenceEntity reference = tempVarEnumerator.next();
						CadBlockTableObject blockTableObject = this.findBlockTable(reference);

						// A reference is merged only when a record matches its block header handle
						// and a block with that record's name exists in the dictionary.
						if (blockTableObject != null && this.getBlockEntities().containsKey(blockTableObject.getBlockName()))
						{
							// merge block entities to parent entities
							CadBlockEntity blockEntity = this.getBlockEntities().get_Item(blockTableObject.getBlockName());
							// Only CadInsertObject entities of the referenced block are carried
							// over; each receives the reference's viewport handle and soft owner
							// before being added.
							for (CadEntityBase entity : blockEntity.getEntities())
							{
                                                                    CadInsertObject insert = (c.b(entity, CadInsertObject.class) ? (CadInsertObject) c.a(entity, CadInsertObject.class) : null);
								if (null != insert)
								{
									entity.d(reference.getViewPortHandle());
									entity.setSoftOwner(reference.getSoftOwner());
									mergedEntities.addItem(entity);
								}
							}

							// if reference has linked viewport, make it invisible
							if (!F.b(reference.getViewPortHandle()) && new com.belvovio.viewer.internal.c.a.cd.g.pH.c<CadEntityBase>(CadEntityBase.class, new i<CadEntityBase>(this.getEntities())).g(new com.belvovio.viewer.internal.c.a.cd.g.mG.b.b_2<CadEntityBase, Boolean>()
							{
								@Override
								public Boolean a(CadEntityBase p)
								{
									return F.e(p.getObjectHandle(), reference.getViewPortHandle()) && c.b(p, CadViewport.class);
								}
							}))
							{
								CadViewport viewPort = (CadViewport) new com.belvovio.viewer.internal.c.a.cd.g.pH.c<CadEntityBase>(CadEntityBase.class, new i<CadEntityBase>(this.getEntities())).B(CadViewport.class).i(new com.belvovio.viewer.internal.c.a.cd.g.mG.b.b_2<CadViewport, Boolean>()
								{
									@Override
									public Boolean a(CadViewport p)
									{
										return F.e(p.getObjectHandle(), reference.getViewPortHandle()) && c.b(p, CadViewport.class);
									}
								});

                                                                // Visibility 0 hides the linked viewport so it does
                                                                // not show beside the merged content.
                                                                viewPort.setVisible((short) 0);

							}

							// remove these block/tables from lists
							this.getBlockDictionary().remove(blockEntity.getName());
							this.getBlocksTables().removeItem(blockTableObject);
						}
					}
				}
				finally
				{
					if (c.a(tempVarEnumerator, R.class))
					{
						((R) tempVarEnumerator).dispose();
					}
				}

				// Merged inserts are appended after the kept entities, so they come last in the
				// result.
				contextEntities.addRange(mergedEntities);
				if (merge)
				{
					context.gUR.setEntities((CadEntityBase[]) contextEntities.toArray(new CadEntityBase[0]));
				}
				else
				{
					// Goes through setEntities, which also removes, through removeEntityAt, every
					// top-level entity missing from the new list, including the references.
					this.setEntities((CadEntityBase[]) contextEntities.toArray(new CadEntityBase[0]));
				}
			}
		}
	}

	/**
	 * Returns the first record whose handle equals the reference's block header handle, or null
	 * when none matches.
	 */
	private CadBlockTableObject findBlockTable(CadAcidBlockReferenceEntity reference)
	{
		CadBlockTableObject blockTableObject = null;
		for (CadBlockTableObject btable : (Iterable<CadBlockTableObject>) this.blocksTables)
		{
			if (F.e(reference.getBlockHeaderHandle(), btable.getObjectHandle()))
			{
				blockTableObject = btable;
				break;
			}
		}
		return blockTableObject;
	}
}
