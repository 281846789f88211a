/*
 * Loads and saves a dictionary variable object (CadDictionaryVar) using a bit stream. write()
 * fills the variable in a fixed order: handle, xdata, reactor count, schema number and string
 * value. beforeRead() then collects the trailing handle references into items. populateReferences
 * later scans those items for a soft pointer and makes it the variable's soft owner. writeBody
 * emits the fields back in the same order and ends with the collected items. Subclasses change the
 * behaviour only through the empty hooks and the string read/write overrides.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.lib.graphics.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.lib.graphics.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadDictionaryVarLoader extends CadObjectLoader {
   private CadDictionaryVar variable;
   final CadDictionaryVar getVariable() {
      return this.variable;
   }

   final void setVariable(CadDictionaryVar value) {
      this.variable = value;
   }

   /**
    * Handle references collected by beforeRead. populateReferences and writeItems both see an
    * empty list until write() has run.
    */
   private final ItemList<IndexEntry> items;

   public CadDictionaryVarLoader(CadDictionaryVar variable, int index, DrawingHeader fileHeader) {
      super(variable, index, fileHeader);
      this.setVariable(variable);
      this.items = new ItemList<IndexEntry>();
   }

   @Override
   public void populateOwner(CadDocument doc) {
      // CadDictionaryWithDefaultLoader disables a variable loader once its variable has been
      // attached to a dictionary's entry values, so such a variable is not added here on its own.
      if(this.isEnabled()) {
         doc.getObjects().addItem(this.getVariable());
      }

   }

   @Override
   public void write() {
      this.getVariable().setObjectHandle(CadHandleFactory.create(this.getBaseHandle(), "X"));
      this.readXData(this.getVariable().getXdataContainer());
      this.writePreReactorData();
      this.getVariable().setNumreactors(this.readBitLong());
      this.writePostReactorData();
      this.getXdataHandler().writeBlockEnd();
      // The mask turns the signed byte into 0 to 255; for example a raw byte of -1 is stored as
      // 255.
      this.getVariable().setObjectSchemaNumber((short)(this.readByteCompact() & 255));
      this.getVariable().setValue(this.readString());
      // Must stay last, because it reads handle references from wherever the value read left the
      // position.
      this.beforeRead();
   }

   @Override
   public void writeBody(BitBuffer stream) {
       this.streamHelper.writeXdata(this.getVariable().getXdataContainer());
       this.writeExtraCounts();
       this.streamHelper.writeInt(0);
       this.writeVersionData();
       this.getObjectHandleRef().setEnabled(false);
       this.streamHelper.writeByte((byte)this.getVariable().getObjectSchemaNumber());
       this.writeValue(this.getVariable().getValue());
       this.writeItems(stream);
   }

   protected void writePreReactorData() {
   }

   protected void writePostReactorData() {
   }

   protected void writeExtraCounts() {
   }

   protected void writeVersionData() {
   }
   
   @Override
   protected void beforeRead() {
       // The check runs before each read. For a stream length of 200, reading stops once the
       // position reaches 176 or more.
       int dictionaryHandlesRegionSize = 24;
       while(this.getBitPosition() < this.getStream().getLength() - dictionaryHandlesRegionSize) {
           this.items.addItem(this.readHandleRef());
       }

   }
   
   @Override
   protected void writeItems(BitBuffer stream) {
       Iterator<IndexEntry> iterator = this.items.iterator();
       try {
           while (iterator.hasNext()) {
               IndexEntry entry = iterator.next();
               this.streamHelper.writeItem(entry);
           }
       } finally {
           if(TypeHelper.isInstance(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
           }
       }
   }

   @Override
   public String readString() {
      return this.readText();
   }

   @Override
   public void writeValue(String value) {
      this.writeText(value);
   }

   @Override
   public void populateReferences(CadObjectCollection allObjects) {
      Iterator<IndexEntry> iterator = this.items.iterator();
      try {
         while (iterator.hasNext()) {
            IndexEntry entry = iterator.next();
            // Only soft-pointer entries are used here; if several occur, the last one sets the
            // soft owner.
            if(entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
               this.getVariable().setSoftOwner(CadHandleFactory.create(entry.getOffset(), "X"));
            }
         }
      } finally {
         if(TypeHelper.isInstance(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }
      }

   }
}
