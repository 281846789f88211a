/*
 * Models an event trigger element with an optional event type, an optional delay and at most one
 * trigger child of kind tgtEl, tn or rtn. ElementHolder pairs the child's element name with its
 * object. writeTo looks that name up again in ATTRIBUTES to choose the cast and the writeTo call.
 * A trigger comes either from parsing or from createTrigger, which refuses to replace an existing
 * one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.vendor.common.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EventTrigger extends XmlElementBase
{
   /**
    * -1 means no event type; initDefaults sets it and writeTo then omits evt.
    */
   private byte eventType;
   private String delay;
   /**
    * Holds the child's element name together with its object; the name decides the object's
    * concrete type.
    */
   private ElementHolder trigger;

   public EventTrigger(XmlReader reader)
   {
       initDefaults();
       parseAttributes(reader, new AttributeHandler()
        {
           @Override
           public boolean handleAttribute(String name, String value)
           {
               switch (EventTrigger.ATTRIBUTES.indexOf(name))
               {
                   case 0:
                       {
                           EventTrigger.this.eventType = EventTypeCodec.parse(value);
                           return true;
                       }
                   case 1:
                       {
                           EventTrigger.this.delay = value;
                           return true;
                       }
                   default:
                       return false;
               }
           }
        });
       parseChildren(reader, new ChildHandler()
        {
           @Override
           public boolean handleChild(XmlReader child)
           {
               // Positions 2 to 4 of ATTRIBUTES are child element names. Each case assigns the
               // same field, so a later trigger child replaces an earlier one.
               switch (EventTrigger.ATTRIBUTES.indexOf(reader.getLocalName()))
               {
                   case 2:
                       {
                           EventTrigger.this.trigger = new ElementHolder("tgtEl", new AnimationTarget(reader));
                           break;
                       }
                   case 3:
                       {
                           EventTrigger.this.trigger = new ElementHolder("tn", new IntValue2(reader));
                           break;
                       }
                   case 4:
                       {
                           EventTrigger.this.trigger = new ElementHolder("rtn", new ValueElement9(reader));
                           break;
                       }
                   default:
                       return false;
               }
               return true;
           }
        });
   }

   public EventTrigger()
   {
       initDefaults();
   }

   private void initDefaults()
   {
       this.eventType = -1;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name)
   {
       writer.addRelationship(prefix, name, null);
       if (this.eventType != -1)
           writer.setAttribute("evt", EventTypeCodec.format(this.eventType));
       if (this.delay != null)
           writer.setAttribute("delay", this.delay);
       if (this.trigger != null)
       {
           // The stored name is mapped back to its position; for example, "tn" gives 3, so the
           // target is cast to IntValue2 and written under that name.
           switch (EventTrigger.ATTRIBUTES.indexOf(this.trigger.getName()))
           {
               case 2:
                   ((AnimationTarget)this.trigger.getTarget()).writeTo("p", writer, this.trigger.getName());
                   break;
               case 3:
                   ((IntValue2)this.trigger.getTarget()).writeTo("p", writer, this.trigger.getName());
                   break;
               case 4:
                   ((ValueElement9)this.trigger.getTarget()).writeTo("p", writer, this.trigger.getName());
                   break;
           }
       }
       writer.endElement();
   }

   /**
    * Creates an empty target of the named kind, stores it, and returns the holder for the caller
    * to fill. It throws InvalidStateException if a trigger already exists or if the name is not
    * tgtEl, tn or rtn; for example, "evt" at position 0 is rejected.
    */
   public final ElementHolder createTrigger(String name)
   {
       if (this.trigger != null)
           throw new InvalidStateException("Trigger already is initialized.");
       switch (EventTrigger.ATTRIBUTES.indexOf(name))
       {
           case 2:
               this.trigger = new ElementHolder("tgtEl", new AnimationTarget());
               break;
           case 3:
               this.trigger = new ElementHolder("tn", new IntValue2());
               break;
           case 4:
               this.trigger = new ElementHolder("rtn", new ValueElement9());
               break;
           default:
               throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
       }
       return trigger;
   }

   public final byte getEventType()
   {
       return this.eventType;
   }

   /**
    * Setting -1 clears the type, so writeTo omits evt.
    */
   public final void setEventType(byte value)
   {
       this.eventType = value;
   }

   public final String getDelay()
   {
       return this.delay;
   }

   public final void setDelay(String value)
   {
       this.delay = value;
   }

   public final ElementHolder getTrigger()
   {
       return this.trigger;
   }

   private static final StringIndexMap ATTRIBUTES = new StringIndexMap("evt", "delay", "tgtEl", "tn", "rtn");
}
