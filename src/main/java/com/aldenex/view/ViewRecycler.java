/*
 * Releases a view tree's drawables. Each view's image and background drawables get their callback
 * cleared and are then removed, and ViewGroups are walked recursively so every descendant is
 * handled the same way.
 */
package com.aldenex.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ViewRecycler {
   /**
    * A null view does nothing, and the recursion goes as deep as the tree.
    */
   public static final void recycleView(View view) {
      if(view != null) {
         if(view instanceof Button) {
            Drawable buttonBackground = ((Button)view).getBackground();
            if(buttonBackground != null) {
               // Detaching the callback means the drawable no longer calls back into this view
               // once it is removed.
               buttonBackground.setCallback(null);
            }

            ((Button)view).setBackgroundDrawable(null);
         } else if(view instanceof ImageButton) {
            // Image buttons and image views lose both their foreground image and their background.
            Drawable buttonImage = ((ImageButton)view).getDrawable();
            if(buttonImage != null) {
               buttonImage.setCallback(null);
            }

            ((ImageButton)view).setImageDrawable(null);
            Drawable buttonBackground = ((ImageButton)view).getBackground();
            if(buttonBackground != null) {
               buttonBackground.setCallback(null);
            }

            ((ImageButton)view).setBackgroundDrawable(null);
         } else if(view instanceof ImageView) {
            Drawable image = ((ImageView)view).getDrawable();
            if(image != null) {
               image.setCallback(null);
            }

            ((ImageView)view).setImageDrawable(null);
            Drawable imageBackground = ((ImageView)view).getBackground();
            if(imageBackground != null) {
               imageBackground.setCallback(null);
            }

            ((ImageView)view).setBackgroundDrawable(null);
         } else if(view instanceof LinearLayout) {
            Drawable layoutBackground = ((LinearLayout)view).getBackground();
            if(layoutBackground != null) {
               layoutBackground.setCallback(null);
            }

            ((LinearLayout)view).setBackgroundDrawable(null);
         } else if(view instanceof FrameLayout) {
            Drawable layoutBackground = ((FrameLayout)view).getBackground();
            if(layoutBackground != null) {
               layoutBackground.setCallback(null);
            }

            ((FrameLayout)view).setBackgroundDrawable(null);
         }

         // This runs for every view, so types not matched above, such as a plain TextView, also
         // lose their background; for matched types it is already null.
         Drawable background = view.getBackground();
         if(background != null) {
            background.setCallback(null);
         }

         view.setBackgroundDrawable(null);
         if(view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            // The child count is read once; recycling removes drawables, not children, so the
            // count stays valid.
            int childCount = group.getChildCount();

            for(int i = 0; i < childCount; ++i) {
               View child = group.getChildAt(i);
               recycleView(child);
            }
         }
      }
   }
}
