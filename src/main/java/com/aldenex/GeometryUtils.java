/*
 * Static helpers for 2D angle math and a locale check: a sine taking degrees, a point-to-point
 * angle in radians from atan2 (range -π to π), a lazily seeded shared Random and a test for the
 * Japanese default locale.
 */
package com.aldenex;

import com.lib.opengl.Vec2;
import com.aldenex.assets.AppConstants;

import java.util.Locale;
import java.util.Random;

public final class GeometryUtils implements AppConstants {
   public static Random random;
   public static boolean enabled = false;
   public static long startTime = 0L;
   public static int counter = 0;

   public static float sinDegrees(float degrees) {
      return (float)Math.sin(degrees * Math.PI / 180.0D);
   }

   public static float angleBetween(Vec2 from, Vec2 to) {
      return (float)Math.atan2(to.yPos - from.yPos, to.xPos - from.xPos);
   }

   public static boolean isJapanLocale() {
      return Locale.JAPAN.equals(Locale.getDefault());
   }

   public static float randomFraction() {
      // The generator is seeded from the clock on the first call, and later calls share its
      // sequence.
      if(random == null) {
         random = new Random(System.currentTimeMillis());
      }

      return Math.abs(random.nextFloat() % 1.0F);
   }

   // Angle from "from" to "to" in whole degrees (0..360), rounded half up.
   public static int roundedAngle(Vec2 from, Vec2 to) {
      double dx = to.xPos - from.xPos;
      double dy = to.yPos - from.yPos;
      // acos gives 0..180 degrees, and points below (dy < 0) are mirrored, so (0,0) to (0,-1)
      // gives 90, then 270.
      float angle = (float)Math.acos(dx / Math.sqrt(dx * dx + dy * dy));
      angle = (float)(angle / Math.PI * 180.0D);
      if(dy < 0.0D) {
         angle = 360.0F - angle;
      }

      int whole = (int)Math.floor(angle);
      if(angle - whole >= 0.5D) {
         ++whole;
      }

      return whole;
   }
}
