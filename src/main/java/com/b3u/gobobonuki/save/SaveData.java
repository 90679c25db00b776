/*
 * Stores game progress, rankings and options in three private SharedPreferences files named
 * SAVE_GAME, SAVE_RANKING and SAVE_OPTION, reading and writing single keys through the PrefsHelper
 * put and get methods. Each accessor opens its file again on every call. initSave writes a full
 * set of defaults once, and the other classes in this package read and write through these static
 * methods.
 */
package com.b3u.gobobonuki.save;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.aldenex.assets.GameTables;
import com.aldenex.customclass.PrefsHelper;

// セーブデータクラス
public final class SaveData extends PrefsHelper implements GameTables {
    public static boolean initialized = false;

    // セーブデータの初期化
    public static void initSave(Activity context) {
        // プリファレンスが空の場合は初期化処理を行う(ランクデータが無いことで判定)
        if(getGameRank(context) == -1) {
            Log.v("TFW_TRACE", "--- save init ---");
            setTutorial(context, false);
            setEnemyCount(context, 0);
            // Play count starts at 1, so a new character with a play threshold of 0 passes the
            // selectCharacters check straight away.
            setPlayCount(context, 1);
            setGameRank(context, 0);
            setGameNum(context, 0);

            // ランキングデータの作成を行う
            for(int i = 0; i < 5; i++) {
                setRankingScore(context, i, 0);
            }
            setRankingFlag(context, -1);

            // ゲームフラグの立て
            SharedPreferences prefrerences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
            SaveData.putBooleanPref(prefrerences, "SAVE_VERSION_UP0", true);    // バージョンアップ用のフラグ

            // ゴボボステートの初期化
            for(int i = 0; i < 45; i++) {
                SaveData.setGoboboState(context, i, 0);
            }

            // オプションの初期化
            SharedPreferences preferencesOption = context.getSharedPreferences("SAVE_OPTION", Context.MODE_PRIVATE);
            // By default, music is on and the BGM level is 100.
            SaveData.putBooleanPref(preferencesOption, "SAVE_OPTION_MUSIC", true);
            SaveData.putIntPref(preferencesOption, "SAVE_OPTION_BGM", 100);

        }
    }

    // セーブデータの保存(SharedPreferencesで保存していく)
    public static void setEnemyCount(Activity context, int num) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        // loadSaveData reads this count back; while it is positive, selectCharacters adds no new
        // characters.
        SaveData.putIntPref(preferences, "SAVE_GAME_ENEMY", num);
    }

    public static void setRankingScore(Activity context, int no, int score) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_RANKING", Context.MODE_PRIVATE);
        // Ranking scores live in their own file, keyed SAVE_RANKING_SCORE plus the slot number.
        SaveData.putIntPref(preferences, "SAVE_RANKING_SCORE" + no, score);
    }

    public static void setTutorial(Activity context, boolean playedOne) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        SaveData.putBooleanPref(preferences, "SAVE_TUTORIAL", playedOne);
    }

    public static void setPlayCount(Activity context, int count) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        SaveData.putIntPref(preferences, "SAVE_PLAY_NUMS", count);
    }

    public static void setGoboboState(Activity context, int no, int state) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        // The key is SAVE_GOBOBO plus the character index, giving one key per character.
        SaveData.putIntPref(preferences, "SAVE_GOBOBO" + no, state);
    }

    // セーブデータの読み込み
    public static boolean isTutorial(Activity context) {

        // チュートリアルの表示済みフラグを取得
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        return SaveData.getBooleanPref(preferences, "SAVE_TUTORIAL");
    }

    public static int getEnemyCount(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        return SaveData.getIntPref(preferences, "SAVE_GAME_ENEMY");
    }

    /**
     * Takes the stored form of the rank, which updateRank passes as rank - 1.
     */
    public static void setGameRank(Activity context, int rank) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        SaveData.putIntPref(preferences, "SAVE_GAME_RANK", rank);
    }

    public static int getPlayCount(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        return SaveData.getIntPref(preferences, "SAVE_PLAY_NUMS");
    }

    public static void setGameNum(Activity context, int num) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        SaveData.putIntPref(preferences, "SAVE_GAME_NUM", num);
    }

    public static int getGameRank(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        return SaveData.getIntPref(preferences, "SAVE_GAME_RANK");
    }

    public static int getRankingScore(Activity context, int no) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_RANKING", Context.MODE_PRIVATE);
        return SaveData.getIntPref(preferences, "SAVE_RANKING_SCORE" + no);
    }

    public static int getGameNum(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        // loadSaveData reads this as gameNum, the input to computeRank.
        return SaveData.getIntPref(preferences, "SAVE_GAME_NUM");
    }

    //　ランキングフラグの保存
    public static void setRankingFlag(Activity context, int flag) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_RANKING", Context.MODE_PRIVATE);
        SaveData.putIntPref(preferences, "SAVE_RANKING_FLAG", flag);
    }

    public static int getRankingFlag(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_RANKING", Context.MODE_PRIVATE);
        return SaveData.getIntPref(preferences, "SAVE_RANKING_FLAG");
    }

    public static int getGoboboState(Activity context, int no) {
        SharedPreferences preferences = context.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE);
        // CollectionData reads these both to load states and to detect changes at game end.
        return SaveData.getIntPref(preferences, "SAVE_GOBOBO" + no);
    }

    // 音楽設定
    public static boolean isMusicOn(Activity context) {
        // Reads the music flag from the options file, where initSave sets it to true.
        SharedPreferences preferences = context.getSharedPreferences("SAVE_OPTION", Context.MODE_PRIVATE);
        return SaveData.getBooleanPref(preferences, "SAVE_OPTION_MUSIC");
    }
}
