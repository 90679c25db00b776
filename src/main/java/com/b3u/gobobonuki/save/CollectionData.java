/*
 * Holds one state per collection character, loaded from SaveData by loadStates and compared
 * against it again when a game ends.
 */
package com.b3u.gobobonuki.save;

import android.app.Activity;
import android.util.Log;

import com.aldenex.assets.AssetSource;
import com.aldenex.assets.AssetTable;
import com.aldenex.assets.GameTables;

// 図鑑データクラス
public final class CollectionData implements AssetSource, GameTables, AssetTable {
    /**
     * selectCharacters treats state 0 as new; checkGameEnd turns a changed state of 1 into 2.
     */
    public static int[] states = new int[45];                // ゴボボの状態ステート

    // ステータスの読み込み
    public static void loadStates(Activity context) {
        for(int i = 0; i < states.length; i++) {
            states[i] = SaveData.getGoboboState(context, i);
        }
    }

    // ゲームエンド時にステートが変化しているかどうかチェックする
    public static int checkGameEnd(Activity context)	{
        // Writes back each changed state and returns the first index that changed to 1, or -1.
        // Later ones are only logged. loadStates must run first.
        int checkIndex = -1;
        for(int i = 0; i < states.length; i++) {
            // ステートが変わっていたら保存する
            if(states[i] != SaveData.getGoboboState(context, i)) {
                // 新しく開放したキャラだった場合の処理
                if(states[i] == 1) {
                    // 新キャラの位置を記録しておく
                    if(checkIndex == -1)  {
                        checkIndex = i;
                    }
                    else {
                        Log.v("TFW_TRACE", "--- ERROR!!! CollectionData gameEndCheck ERROR:" + i);
                    }
                    // NEWフラグを除去する
                    states[i] = 2;

                }
                // 保存ステータスの格納
                SaveData.setGoboboState(context, i, states[i]);
            }
        }
        return checkIndex;
    }
}
