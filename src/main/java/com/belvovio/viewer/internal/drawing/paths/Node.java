/*
 * Base for the nodes of a drawing tree. Each node holds a parent link, a visibility flag that
 * starts on, a name and an event map bound to the node itself. Subclasses define accept for
 * visitor dispatch and may override prepare, which does nothing here; dispose only marks the node
 * as disposed.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.common.imaging.internal.graphics.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;

public abstract class Node implements Disposable {
   private Node parent;
   private boolean visible;
   private String name = StringHelper.EMPTY;
   /**
    * The map is created with this node as its owner, so each node has its own map.
    */
   private final NameValueMap events = new NameValueMap(this);
   private boolean disposed;

   protected Node() {
      this.visible = true;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setVisible(boolean value) {
      this.visible = value;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String value) {
      this.name = value;
   }

   public abstract void accept(NodeVisitor visitor);

   public Node getParent() {
      return this.parent;
   }

   public void setParent(Node value) {
      this.parent = value;
   }

   public NameValueMap getEvents() {
      return this.events;
   }

   public final boolean isDisposed() {
      return this.disposed;
   }

   /**
    * Empty by default, so nodes with no geometry to transform ignore the call.
    */
   public void prepare(FloatPoint[] src, FloatPoint[] dst, Matrix matrix) {
   }

   @Override
   public void dispose() {
      this.disposed = true;
   }
}
