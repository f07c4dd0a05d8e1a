package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the sequences of one SpriteData. Each sequence keeps its own current frame and drawn flag,
 * indexed by sequence id.
 */
public final class AnimationPlayer {
   private SpriteData spriteData;   // 动画档对象
   private String resourceName;     // 动画文件名称
   private int[] frameSequences;    // 每个动作档当前执行的帧动作编号，有若干动作档就有几个元素
   private boolean[] frameEnd;      // 动画的帧动作是否已执行完毕，如果已执行完毕，表示下一张可以继续或回到第一张
   private boolean debug;

   /**
    * 创建指定资源名称的动画对象
    * @param modelName
    * @param prepath
    */
   public AnimationPlayer(String modelName, String prepath) {
      resourceName = modelName;
      spriteData = SpriteCache.load(modelName, prepath);
      // One slot per sequence. -1 marks a sequence with no frame yet, and drawFrame turns it into
      // 0.
      frameSequences = new int[spriteData.frameStarts.length];
      for (int i = 0; i < frameSequences.length; i++) {
         frameSequences[i] = -1;
      }
      frameEnd = new boolean[frameSequences.length];      
   }
   
   public final void dispose() {
      // The cache releases by name, so this must run before resourceName is cleared.
      SpriteCache.release(resourceName);
      spriteData = null;
      resourceName = null;
   }

   /**
    * 设置是否显示矩形调试
    * @param debug
    */
   public final void setDebugBoxes(boolean debug) {
      this.debug = debug;
   }
   
   /**
    * 用指定的画笔绘制动画的指定帧到指定坐标
    * @param graphics	绘图上下文
    * @param frameIndex	动画帧集索引
    * @param x			绘制坐标X
    * @param y			绘制坐标Y
    * @param flip		是否水平翻转
    */
   public final void drawFrame(Graphics graphics, int frameIndex, int x, int y, boolean flip) {
      if (frameIndex < 0 || frameIndex >= spriteData.frameCounts.length) {
         return;
      }
      // -1 means new or just wrapped by nextFrame, so the first draw shows frame 0.
      if (frameSequences[frameIndex] == -1) {
         frameSequences[frameIndex] = 0;
      }
      if (frameIndex >= spriteData.frameStarts.length) {
         return;
      }
      // 根据动作编号获得绘制信息的精灵编号
      int spriteIndex = spriteData.rectIndices[spriteData.frameStarts[frameIndex] + frameSequences[frameIndex]] & 0x00FF;
      // 绘制精灵中的每一个零件
      for (byte parts=0; parts<spriteData.partCounts[spriteIndex]; parts++) {
         // boxData holds three shorts per part: x offset, y offset and the frameParts entry.
         int dataIndex = spriteData.partOffsets[spriteIndex]+parts;
         int pointX;
         int pointY;
         if (flip) {
            // Flipping mirrors the offset around x. With the RIGHT anchor the region then extends
            // leftward from that point.
            pointX = -spriteData.boxData[dataIndex*3] + x;
            pointY = spriteData.boxData[dataIndex*3+1] + y;   	
         } else {
        	pointX = spriteData.boxData[dataIndex*3] + x;
            pointY = spriteData.boxData[dataIndex*3+1] + y;
         }
         // frameParts holds six values per entry: image, region x, region y, width, height and
         // transform.
         int rindex = (spriteData.boxData[dataIndex*3+2] & 0x00FF)*6;
         int mode = 0;
         int anchor = 0;
         if (flip) {
            mode = spriteData.frameParts[rindex+5];
            // Toggling bit 0x02 adds or removes the mirror, e.g. TRANS_NONE 0 becomes TRANS_MIRROR
            // 2 and TRANS_ROT180 3 becomes TRANS_MIRROR_ROT180 1.
            mode ^= 0x02;
            anchor = Graphics.TOP | Graphics.RIGHT;
         } else {
            mode = spriteData.frameParts[rindex+5];
            anchor = Graphics.TOP | Graphics.LEFT;
         }
          
         /*
          * 绘制指定帧的精灵到指定的坐标
          * 参数说明：
          * 		  	 image 	     动画帧序列所引用的图片
          * 		  	 frame_x 	 动画帧序列在所引用图片的区域坐标X
          * 		  	 frame_y 	 动画帧序列在所引用图片的区域坐标Y
          * 		  	 frame_w 	 动画帧序列在所引用图片的区域宽度
          * 		  	 frame_h 	 动画帧序列在所引用图片的区域高度
          * 		  	 mode 		 动画帧序列镜像模式
          * 		 	 x 			 动画影像绘制坐标X
          *     		 y 			 动画影像绘制坐标Y
          * 		  	 anchor 	 绘制模式定义
          * 
          * 镜像模式(mode):
          * 		TRANS_NONE = 0
          * 		  	  表示原始影像
          * 		TRANS_ROT90 = 5
          * 		  	  表示顺时针旋转90度
          * 		TRANS_ROT180 = 3
          *     	  	  表示顺时针旋转180度
          * 		TRANS_ROT270 = 6
          *     	  	  表示顺时针旋转270度
    	  * 		TRANS_MIRROR = 2
          *     	  	  表示水平反转
          * 		TRANS_MIRROR_ROT90 = 7
          *     	  	  表示水平向反转平面顺时针旋转90度
          * 		TRANS_MIRROR_ROT180 = 1
          *     	  	  表示水平反转后再顺时针旋转180度
          * 		TRANS_MIRROR_ROT270 = 4
          *     	  	  表示水平反转后再顺时针旋转270度      
          * 绘制坐标点(anchor):
          *     	  	  HCENTER=1;
          *     	  	  VCENTER=2;
          *     	  	  LEFT=4;
          *    		  RIGHT=8;
          *     	  	  TOP=16;
          *     	  	  BOTTOM=32;
          *     	  	  BASELINE=64;
          *    		  是根据所设的绘制坐标点，相对于指定的锚点绘制图片或动画的帧
          */
         graphics.drawRegion(
        		 spriteData.images[spriteData.frameParts[rindex]],
                 spriteData.frameParts[rindex+1],
                 spriteData.frameParts[rindex+2],
                 spriteData.frameParts[rindex+3],
                 spriteData.frameParts[rindex+4],
                 mode, pointX, pointY, anchor);
      }
      
      /*
       * 绘制指定帧的精灵的矩形框用于调试
       */
      if (debug) {
   	     drawBoxes(graphics, spriteIndex, x, y);
      }
      // Marks the current frame as shown so that nextFrame may advance.
      frameEnd[frameIndex] = true;
   }
   
   /**
    * 获得动画的下一个帧动作编号
    * @param id
    * @return int 返回当前执行的帧动作编号
    */
   public final int nextFrame(int id) {
	  // 当前动作已经执行完毕，继续执行下一个动作或回到第一个动作
      if (frameEnd[id]) {
         // The position is returned unchanged until drawFrame has set the flag.
         if (isLastFrame(id)) {
            // Wrapping returns -1 rather than 0. For example, with 3 frames and frame 2 drawn, the
            // call returns -1 and the next draw shows frame 0.
            frameSequences[id] = -1;
            frameEnd[id] = false;
         } else {
            frameSequences[id]++;
         }   
      } 
      return frameSequences[id];
   }
   
   /**
    * 判断当前帧动作是否为最后一个帧动作
    * @param id	当前正执行的帧动作编号
    * @return boolean 当前帧动作是否为最后一个帧动作
    */
   public final boolean isLastFrame(int id) {
	   // A sequence with zero frames compares against -1, so while it is undrawn it counts as
	   // last.
	   if (frameSequences[id] == spriteData.frameCounts[id] - 1) {
	      return true;
	   } 
	   return false;
   }
   
   /**
    * 获得指定帧动画档的帧动作数量
    * @param id	帧动画档编号
    * @return int 指定帧动画档的帧动作数量
    */
   public final int getFrameCount(int id) {
      return spriteData.frameCounts[id];
   }
   
   /**
    * 设置指定的动画档的当前执行帧
    * @param id			动画档编号
    * @param frame		要设置的当前帧
    */
   public final void setFrame(int id, int frame) {
      if (frameSequences[id] >= spriteData.frameCounts[id]) {
    	  frameSequences[id] = 0;
      }
      // The frame is stored as given. Clearing the flag keeps the next nextFrame call from moving
      // past it before it is drawn.
      frameSequences[id] = frame;
      frameEnd[id] = false;
   }
   
   /**
    * 获得指定帧动画档的当前帧的编号
    * @param frameIndex		动画档序号
    * @return int 指定动画档的当前帧
    */
   public final int getFrame(int frameIndex) {
      return frameSequences[frameIndex];
   }
   
   /**
    * 用指定的画笔在指定的精灵附近绘制方框
    * @param graphics	绘图上下文
    * @param spriteIndex
    * @param x
    * @param y
    */
   private void drawBoxes(Graphics graphics, int spriteIndex, int x, int y) {
	  // 绿色矩形框
	  graphics.setColor(0x0000FF00);
	  // Boxes are placed relative to x and y and are not mirrored when the frame is flipped.
	  byte boxCount = spriteData.boxCounts[spriteIndex];
	  // boxOffsets are element positions in rects, which holds five values per box, hence the step
	  // of 5.
	  int boxIndex = spriteData.boxOffsets[spriteIndex];
	  for (byte n=0; n<boxCount; n++) {
	     graphics.drawRect(
	    		 spriteData.rects[boxIndex]+x, 
	    		 spriteData.rects[boxIndex+1] +y, 
	    		 spriteData.rects[boxIndex+2], 
	    		 spriteData.rects[boxIndex+3]);
	     boxIndex += 5;
	  }
   }
}
