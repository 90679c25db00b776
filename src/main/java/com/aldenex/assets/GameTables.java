/*
 * Constant lookup tables shared by any class that implements this interface. Interface fields are
 * implicitly public static final, though the contents of these arrays can still be written.
 */
package com.aldenex.assets;

public interface GameTables {
   /**
    * Seven thresholds rising from 0 to 350000. descendingScores holds the six nonzero values in
    * reverse order, and descendingScoresCopy repeats them in a separate array.
    */
   int[] ascendingScores = new int[]{0, 5000, 15000, 40000, 100000, 200000, 350000};
   int[] pairTimings = new int[]{1000, 500};
   int[] descendingScores = new int[]{350000, 200000, 100000, 40000, 15000, 5000};
   int[] descendingScoresCopy = new int[]{350000, 200000, 100000, 40000, 15000, 5000};
   /**
    * tierLevels, playCountThresholds, dropChances, newCharaPositions and knownCharaPositions each
    * hold 45 entries read by the same index; tierLevels groups them into runs of 7, 9, 7, 7, 3, 6
    * and 6.
    */
   int[] tierLevels = new int[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7};
   /**
    * Within each tierLevels run, the first threshold is 0 and the first dropChances entry is 100.
    */
   int[] playCountThresholds = new int[]{0, 1, 2, 3, 4, 5, 7, 0, 4, 8, 12, 16, 20, 20, 20, 20, 0, 6, 12, 18, 24, 30, 36, 0, 10, 20, 30, 40, 50, 60, 0, 0, 0, 0, 12, 24, 36, 48, 60, 0, 15, 30, 60, 100, 0};
   int[] dropChances = new int[]{100, 90, 80, 80, 75, 75, 0, 100, 90, 70, 50, 50, 70, 70, 50, 0, 100, 60, 80, 70, 70, 60, 0, 100, 70, 60, 30, 50, 30, 0, 100, 80, 80, 100, 50, 40, 50, 50, 15, 100, 50, 40, 20, 20, 50};
   int[] newCharaPositions = new int[]{100, 200, 250, 250, 300, 300, 400, 300, 300, 450, 500, 450, 450, 500, 500, 550, 500, 600, 550, 600, 600, 600, 600, 600, 600, 700, 700, 700, 800, 800, 800, 800, 800, 600, 700, 800, 800, 800, 850, 700, 700, 800, 850, 850, 900};
   int[] knownCharaPositions = new int[]{10, 10, 10, 10, 10, 10, 200, 50, 50, 200, 300, 300, 300, 400, 400, 400, 400, 500, 500, 500, 500, 500, 500, 500, 600, 600, 600, 600, 600, 600, 700, 700, 700, 600, 600, 600, 600, 600, 600, 600, 600, 700, 800, 800, 800};
   int[] enemyCounts = new int[]{2, 3, 0, 0, 0, 0, 0};
   /**
    * Four rows of seven. Each row never decreases and reaches 100, and each column never grows
    * from one row to the next.
    */
   int[][] multiplierTable = new int[][]{{30, 40, 60, 75, 100, 100, 100}, {0, 20, 40, 60, 100, 100, 100}, {0, 0, 10, 20, 80, 100, 100}, {0, 0, 0, 5, 70, 100, 100}};
}
