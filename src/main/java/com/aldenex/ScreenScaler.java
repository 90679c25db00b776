/*
 * Fits a layout designed for 720x480 pixels onto the device screen. A single shared instance reads
 * the display's pixel size and scaled density when first requested. getScale picks the largest
 * factor that keeps the whole design visible. adjustLayout turns that factor into centering
 * offsets and walks the view tree through adjustViewGroup, multiplying sizes, margins and text
 * sizes. Layout params are changed in place, so running adjustLayout twice on the same tree scales
 * it twice.
 */
package com.aldenex;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldenex.assets.AppConstants;
import com.aldenex.assets.AssetTable;

public final class ScreenScaler implements AppConstants, AssetTable {
   /**
    * Built by the first getInstance call; the activity passed to later calls is not used.
    */
   private static ScreenScaler instance;
   public float scaledDensity;
   public float screenHeight;
   public float screenWidth;
   public float densityScale;

   private ScreenScaler(Activity activity) {
      DisplayMetrics metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      this.screenWidth = metrics.widthPixels;
      this.screenHeight = metrics.heightPixels;
      this.scaledDensity = metrics.scaledDensity;
      // densityScale is 150 at 480 dpi, 100 at 320, 75 at 240, and stays 50 for any other density.
      this.densityScale = 50.0F;
      if(metrics.densityDpi == 480) {
         this.densityScale = 150.0F;
      } else {
         if(metrics.densityDpi == 320) {
            this.densityScale = 100.0F;
            return;
         }

         if(metrics.densityDpi == 240) {
            this.densityScale = 75.0F;
            return;
         }
      }

   }

   public static ScreenScaler getInstance(Activity activity) {
      if(instance == null) {
         instance = new ScreenScaler(activity);
      }

      return instance;
   }

   // Recursively scales sizes, margins and text of all children; the centering offset applies only to the top level.
   private void adjustViewGroup(Context context, ViewGroup group, float scale, float offsetX, float offsetY, boolean applyOffset) {
      try {
         // A null context or group leaves the tree unchanged.
         if(context != null && group != null) {
            for(int i = 0; i < group.getChildCount(); ++i) {
               if(group.getChildAt(i) instanceof ViewGroup) {
                  ViewGroup childGroup = (ViewGroup)group.getChildAt(i);
                  ViewGroup.LayoutParams groupParams = childGroup.getLayoutParams();
                  // Only positive sizes scale; MATCH_PARENT and WRAP_CONTENT stay as they are.
                  if(groupParams.width > 0) {
                     groupParams.width = (int)(groupParams.width * scale);
                  }

                  if(groupParams.height > 0) {
                     groupParams.height = (int)(groupParams.height * scale);
                  }

                  childGroup.setLayoutParams(groupParams);
                  float leftOffset;
                  float topOffset;
                  // Only direct children of the root receive the centering offset, and only on
                  // their left and top margins; the recursive call below passes false.
                  if(applyOffset) {
                     leftOffset = offsetX;
                     topOffset = offsetY;
                  } else {
                     leftOffset = 0.0F;
                     topOffset = 0.0F;
                  }

                  // The cast assumes margin-capable params. Any exception here ends this call and
                  // skips this group's remaining children, while the caller's own loop continues.
                  ViewGroup.MarginLayoutParams groupMargins = (ViewGroup.MarginLayoutParams)childGroup.getLayoutParams();
                  groupMargins.setMargins((int)(groupMargins.leftMargin * scale + leftOffset), (int)(groupMargins.topMargin * scale + topOffset), (int)(groupMargins.rightMargin * scale), (int)(groupMargins.bottomMargin * scale));
                  childGroup.setLayoutParams(groupMargins);
                  this.adjustViewGroup(context, childGroup, scale, offsetX, offsetY, false);
               } else if(group.getChildAt(i) instanceof View) {
                  View child = group.getChildAt(i);
                  boolean keepSize = false;
                  int idIndex = 0;

                  // keepSize becomes true when the view's id appears in unscaledViewIds; such
                  // views keep width and height but still get scaled margins and text.
                  while(true) {
                     if(idIndex >= unscaledViewIds.length) {
                        break;
                     }

                     if(child.getId() == unscaledViewIds[idIndex]) {
                        keepSize = true;
                        break;
                     }

                     ++idIndex;
                  }

                  if(child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                     FrameLayout.LayoutParams oldParams = (FrameLayout.LayoutParams)child.getLayoutParams();
                     // A fresh params object replaces the old one, and its MATCH_PARENT defaults
                     // are always overwritten below. Gravity is copied onto that same object after
                     // setLayoutParams, and updateViewLayout then applies it.
                     FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                     if(!keepSize) {
                        if(oldParams.width > 0) {
                           newParams.width = (int)(oldParams.width * scale);
                        } else {
                           newParams.width = oldParams.width;
                        }

                        if(oldParams.height > 0) {
                           newParams.height = (int)(oldParams.height * scale);
                        } else {
                           newParams.height = oldParams.height;
                        }
                     } else {
                        newParams.width = oldParams.width;
                        newParams.height = oldParams.height;
                     }

                     // Views that are not groups never get the centering offset, even at the top
                     // level.
                     newParams.setMargins((int)(oldParams.leftMargin * scale), (int)(oldParams.topMargin * scale), (int)(oldParams.rightMargin * scale), (int)(oldParams.bottomMargin * scale));
                     child.setLayoutParams(newParams);
                     newParams.gravity = oldParams.gravity;
                     group.updateViewLayout(child, newParams);
                  } else {
                     ViewGroup.LayoutParams childParams = child.getLayoutParams();
                     if(!keepSize) {
                        if(childParams.width > 0) {
                           childParams.width = (int)(childParams.width * scale);
                        }

                        if(childParams.height > 0) {
                           childParams.height = (int)(childParams.height * scale);
                        }
                     }

                     child.setLayoutParams(childParams);
                     ViewGroup.MarginLayoutParams childMargins = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
                     childMargins.setMargins((int)(childMargins.leftMargin * scale), (int)(childMargins.topMargin * scale), (int)(childMargins.rightMargin * scale), (int)(childMargins.bottomMargin * scale));
                     child.setLayoutParams(childMargins);
                  }

                  // getTextSize returns pixels; dividing by scaledDensity gives sp, which
                  // setTextSize takes. So a 24 px label at density 2 with scale 1.5 becomes 12 ×
                  // 1.5 = 18 sp, i.e. 36 px.
                  if(child instanceof TextView) {
                     ((TextView)child).setTextSize(scale * (((TextView)child).getTextSize() / this.scaledDensity));
                  }
               }
            }
         }
      } catch (Exception e) {
         // Errors are only logged, and params already changed stay changed.
         Log.v("! adjustViewGroup", "adjustViewGroup error:e" + e);
         e.printStackTrace();
      }
   }

   public final float getScale() {
      // The smaller ratio wins so that neither dimension overflows: 1280x720 gives min(1.78, 1.5)
      // = 1.5.
      return Math.min(this.screenWidth / 720.0F, this.screenHeight / 480.0F);
   }

   /**
    * scale is normally getScale's result. Any other value still centers the 720x480 design scaled
    * by it, and a larger one gives negative offsets.
    */
   public final void adjustLayout(Context context, ViewGroup root, float scale) {
      if(context != null && root != null) {
         try {
            int scaledWidth = (int)(720.0F * scale);
            int scaledHeight = (int)(480.0F * scale);
            // Continuing the 1280x720 example, the design becomes 1080x720, so offsetX = (1280 -
            // 1080) / 2 = 100 and offsetY = 0.
            float offsetX = (this.screenWidth - scaledWidth) / 2.0F;
            float offsetY = (this.screenHeight - scaledHeight) / 2.0F;
            this.adjustViewGroup(context, root, scale, offsetX, offsetY, true);
         } catch (Exception e) {
            Log.v("! adjustLayout", "adjustWindow error");
            e.printStackTrace();
         }

      }
   }
}
