/*
 * Reads a resource whose header lists per-field type codes and per-frame offsets, then parses
 * single frames from it into Frame objects. The constructor reads only the header and records
 * where frame data begins. getFrame reopens the resource, skips to one frame's bytes and decodes
 * one value per field type. loadAll parses every frame once and then switches getFrame to
 * returning those cached objects.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class FrameSetLoader {
   private String resourceName;
   private byte fieldTypeCount;
   private byte[] fieldTypes;
   private int frameCount;
   private int[] frameOffsets;
   private int dataStart;
   /**
    * Stays false until loadAll has filled frames with one entry per frame; getFrame uses it to
    * choose between the cache and reparsing.
    */
   private boolean loaded = false;
   private Vector frames = new Vector();

   public FrameSetLoader(String name) {
      this.resourceName = name;
      DataInputStream stream = null;

      try {
         stream = new DataInputStream(this.getClass().getResourceAsStream(name));
         this.fieldTypeCount = stream.readByte();
         this.fieldTypes = new byte[this.fieldTypeCount];

         for(int i = 0; i < this.fieldTypeCount; ++i) {
            this.fieldTypes[i] = stream.readByte();
         }

         this.frameCount = stream.readInt();
         this.frameOffsets = new int[this.frameCount];

         for(int i = 0; i < this.frameCount; ++i) {
            this.frameOffsets[i] = stream.readInt();
         }

         // Header size is one byte for the type count, four for the frame count, one per type code
         // and four per offset; with 3 types and 2 frames this is 5 + 3 + 8 = 16.
         this.dataStart = 5 + this.fieldTypeCount + (this.frameCount << 2);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if(stream != null) {
               stream.close();
            }
         } catch (Exception e){}
      }

   }

   public final void loadAll() {
      for(int i = 0; i < this.frameCount; ++i) {
         Frame frame = this.getFrame(i);
         this.frames.addElement(frame);
      }

      // Set only after the loop, so each getFrame call inside it still parses instead of reading
      // from the cache it is filling.
      this.loaded = true;
   }

   public final int getFrameCount() {
      return this.frameCount;
   }

   public final Frame getFrame(int index) {
      if(this.loaded) {
         return (Frame)this.frames.elementAt(index);
      } else {
         Frame frame = new Frame();
         Vector values = new Vector();
         Vector strings = new Vector();
         Vector stringLists = new Vector();
         Vector intLists = new Vector();
         Vector intListValues = new Vector();

         try {
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(this.resourceName));
            // Reads and discards the header plus the frame's offset, since offsets count from the
            // end of the header.
            stream.readFully(new byte[this.dataStart + this.frameOffsets[index]]);

            // Types 1 and 4 store the int itself in values, while 2, 3 and 5 store an index into a
            // side table; any other code reads nothing.
            for(int i = 0; i < this.fieldTypeCount; ++i) {
               byte type = this.fieldTypes[i];
               if(type == 1) {
                  values.addElement(new Integer(stream.readInt()));
               }

               if(type == 2) {
                  values.addElement(new Integer(strings.size()));
                  strings.addElement(stream.readUTF());
               }

               int count;
               if(type == 3) {
                  values.addElement(new Integer(stringLists.size()));
                  count = stream.readInt();
                  // Each list is stored as a pair, its first position in strings and then its
                  // length, so values holds the pair's starting index; int lists use the same
                  // layout over intListValues.
                  stringLists.addElement(new Integer(strings.size()));
                  stringLists.addElement(new Integer(count));

                  for(int j = 0; j < count; ++j) {
                     strings.addElement(stream.readUTF());
                  }
               }

               if(type == 4) {
                  values.addElement(new Integer(stream.readInt()));
               }

               if(type == 5) {
                  values.addElement(new Integer(intLists.size()));
                  count = stream.readInt();
                  intLists.addElement(new Integer(intListValues.size()));
                  intLists.addElement(new Integer(count));

                  for(int j = 0; j < count; ++j) {
                     intListValues.addElement(new Integer(stream.readInt()));
                  }
               }
            }

            stream.close();
         } catch (IOException e) {
            ;
         }

         frame.values = toIntArray(values);
         toIntArray(stringLists);
         frame.strings = toStringArray(strings);
         frame.intLists = toIntArray(intLists);
         frame.intListValues = toIntArray(intListValues);
         return frame;
      }
   }

   private static int[] toIntArray(Vector vector) {
      int[] result = new int[vector.size()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = ((Integer)vector.elementAt(i)).intValue();
      }

      return result;
   }

   private static String[] toStringArray(Vector vector) {
      String[] result = new String[vector.size()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = (String)vector.elementAt(i);
      }

      return result;
   }
}
