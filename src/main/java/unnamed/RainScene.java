/*
 * Animates rain on each paint call. It first ages existing splashes, then moves every drop and
 * turns those that reach the ground into splashes. It then adds four new drops and draws drops as
 * short slanted lines and splashes as small ellipses. All state lives in parallel x/y arrays that
 * are rebuilt on every insertion or removal.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class RainScene {
   private int tickCount = 0;
   private int frameCount = 0;
   private int[] dropX = new int[0];
   private int[] dropY = new int[0];
   private int[] splashX = new int[0];
   private int[] splashY = new int[0];
   private Random random = new Random();

   public final void paint(Graphics graphics) {
      int index;
      // A positive splash y marks its first frame, a negative one its second; then it is removed.
      for(index = this.splashX.length - 1; index >= 0; --index) {
         if(this.splashY[index] > 0) {
            this.splashY[index] = -this.splashY[index];
         } else {
            this.splashX = resizeArray(this.splashX, index, -1);
            this.splashY = resizeArray(this.splashY, index, -1);
         }
      }

      // Counting down keeps the indices of unvisited drops valid when one is removed. Each paint
      // moves a drop 30 left and 40 down, so a drop starting at y 0 splashes on its 8th paint, at
      // y 320.
      for(index = this.dropX.length - 1; index >= 0; --index) {
         this.dropX[index] -= 30;
         this.dropY[index] += 40;
         if(this.dropY[index] >= 300) {
            int splashIndex = this.splashX.length;
            this.splashX = resizeArray(this.splashX, splashIndex, 1);
            this.splashY = resizeArray(this.splashY, splashIndex, 1);
            this.splashX[splashIndex] = this.dropX[index];
            // The new splash is drawn in this same paint with a positive y between 183 and 190.
            this.splashY[splashIndex] = 180 + this.randomRange(3, 10);
            this.dropX = resizeArray(this.dropX, index, -1);
            this.dropY = resizeArray(this.dropY, index, -1);
         }
      }

      index = this.dropX.length;
      this.dropX = resizeArray(this.dropX, index, 4);
      this.dropY = resizeArray(this.dropY, index, 4);

      for(int offset = 0; offset < 4; ++offset) {
         this.dropX[index + offset] = this.randomRange(0, 400);
         this.dropY[index + offset] = this.randomRange(0, 30);
      }

      graphics.setColor(10526138);

      for(index = dropX.length - 1; index >= 0; --index) {
         graphics.drawLine(dropX[index], 30 + dropY[index], dropX[index] + 5, 30 + dropY[index] - 5);
      }

      for(index = splashX.length - 1; index >= 0; --index) {
         // A first-frame splash is 3 wide, and a second-frame one is 5 wide and shifted one more
         // pixel left.
         graphics.drawArc(splashX[index] - (splashY[index] > 0?1:2), 115 + (splashY[index] > 0?splashY[index]:-splashY[index]), splashY[index] > 0?3:5, 2, 0, 360);
      }

   }

   // Inserts (delta > 0) or removes (delta < 0) elements at the given position.
   private static int[] resizeArray(int[] source, int position, int delta) {
      int length = source.length;
      int[] original = source;
      source = new int[length + delta];
      System.arraycopy(original, 0, source, 0, position);
      if(delta > 0) {
         System.arraycopy(original, position, source, position + delta, length - position);
      } else {
         // Removing with delta -1 at position 2 from length 5 copies elements 3 and 4 down to
         // positions 2 and 3.
         System.arraycopy(original, position - delta, source, position, length + delta - position);
      }

      return source;
   }

   private int randomRange(int min, int max) {
      // The unsigned shift makes the value non-negative before the modulo, so randomRange(3, 10)
      // yields 3 to 10 inclusive.
      return (this.random.nextInt() >>> 1) % (max - min + 1) + min;
   }
}
