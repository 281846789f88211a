/*
 * Holds one PdfObject either strongly or through a weak reference, and setWeak switches between
 * the two. Weak mode is allowed only while the object's registry reports compact; a null or
 * non-compact registry forces strong mode. In weak mode, get and isAvailable consult the weak
 * reference, so get can return null once the object has been collected.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.WeakReference2;
import com.belvovio.viewer.internal.pdf.xref.PdfObjectRegistry;

class WeakHolder
    {
        private WeakReference2 weakRef;
        private PdfObject value;
        private boolean weak;
        boolean isFlagged()
        {
            if (flag == null)
            {
                return false;
            }
            return flag.isCompact();
        }

        void setFlag(boolean b)
        {
            flag.setCompact(b);
        }

        private PdfObjectRegistry flag;

        public WeakHolder(PdfObject obj)
        {
            weak = false;
            this.value = obj;
            this.flag = TypeHelper.cast(TypeHelper.cast(obj, EngineObjectStore.class).getRegistry(), PdfObjectRegistry.class);
        }

        public boolean isAvailable()
        {
            if (isWeak())
            {
                return weakRef.isAlive();
            }
            return true;
        }

        public boolean isWeak()
        {
            return weak;
        }

        public void setWeak(boolean newValue)
        {

            // This check runs on every call, so even setWeak(true) turns a weak holder strong once
            // its registry is no longer compact.
            if (!isFlagged())
            {
                newValue = false;
            }

            if (weak != newValue)
            {
                if (newValue)
                {
                    weakRef = new WeakReference2(value);
                    // Clearing the strong field leaves the weak reference as the only hold on the
                    // object, which lets it be collected.
                    value = null;
                }
                else
                {
                    // If the object was collected while weak, value becomes null and get returns
                    // null from then on.
                    value = (PdfObject) weakRef.get();
                    weakRef = null;
                }
            }
            weak = newValue;
        }

        public PdfObject get()
        {
            if (weak)
            {
                return (PdfObject) weakRef.get();
            }
            else
            {
                return value;
            }
        }
    }
