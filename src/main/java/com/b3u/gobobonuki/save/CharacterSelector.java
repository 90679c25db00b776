/*
 * Picks the five characters that appear in a round and gives each a display position. loadSaveData
 * fills the static counters and derives rank; selectCharacters reads those together with
 * CollectionData.states, so both loads must run first. selectCharacters filters tierLevels by
 * rank, play count and enemy count, rolls each survivor against a percent chance, keeps at most
 * one new (state 0) character, then fills five slots through makeEntry. filterByPage slices the
 * result into pages of eight positions. updateRank recomputes rank from gameNum and saves it when
 * it has changed.
 */
package com.b3u.gobobonuki.save;

import android.app.Activity;
import android.util.Log;

import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameTables;

import java.util.ArrayList;
import java.util.HashMap;

// キャラクターセレクトクラス
public final class CharacterSelector implements GameTables {
    public static int gameNum;                    // ゲーム回数
    public static int lastScore;
    public static int playCount;                // プレイ数
    public static int enemyCount;                // 敵数
    public static int stageOffset = 0;
    public static int rank;                    // 現在のランク

    // indexを取得
    public static int getIndex(HashMap<String, String> entry) {
        // Throws NumberFormatException when the key is absent or not a number; entries from
        // selectCharacters and filterByPage always carry index.
        return Integer.parseInt(entry.get("index"));
    }

    // 位置を取得
    public static int getPos(HashMap<String, String> entry) {
        // Only maps returned by selectCharacters or filterByPage carry pos; the gathered entries
        // inside selectCharacters get it from makeEntry.
        return Integer.parseInt(entry.get("pos"));
    }

    // イメージファイル名を取得
    public static String getCharaFileName(int index, String type) {
        // The number is index plus one, padded to two digits: index 0 gives type + "01.png", index
        // 9 gives type + "10.png", and index 99 or more gives three digits.
        String newName = (index + 1 < 10)?"0" + (index + 1):"" + (index + 1);
        return type + newName + ".png";
    }

    // 出現キャラクターのセレクト（返り値のindexはゴボボ位置、posは表示位置情報が含まれている）
    public static ArrayList<HashMap<String, String>> selectCharacters() {
        ArrayList<HashMap<String, String>> rtnList = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> tmpList = new ArrayList<HashMap<String, String>>();
        int currentRank = rank;                    // 現在のランクを記録しておく
        int currentCount = 0;                    // 現在の最大新キャラ出現数を計算する
        int currentPlay = playCount;            // 現在のプレイ数

        boolean spareFlag = true;                // 保険フラグ（特殊キャラの出現条件）
        // 敵数が残っている場合は新キャラを出現させない
        boolean newAllowed = true;
        // A positive enemy count still lets new characters pass the play-count checks and clear
        // spareFlag, but they are never added to the list.
        if(enemyCount > 0) {
            Log.v("TFW_TRACE", "まだでれない" + enemyCount);
            newAllowed = false;
        }
        Log.v("TFW_TRACE", "playCount:" + playCount);

        //------------------------
        // 現在のランクで出現可能なキャラを選出

        int charaRank = 0;
        // charaNum numbers characters within a run of equal tierLevels values, so tiers 1, 1, 2
        // give 0, 1, 0. It is updated before the rank skip, so higher tiers keep their numbering.
        int charaNum = 0;
        int charaChance = 0;
        HashMap<String, String> startEntry = new HashMap<String, String>();
        // 先頭キャラはエラー時の代替として記録しておく
        startEntry.put("index", "0");
        startEntry.put("rank", tierLevels[0] + "");
        startEntry.put("num", "0");
        // The fallback's new flag follows state 0, so it still gets the narrow new-character
        // position range in makeEntry.
        startEntry.put("new", (CollectionData.states[0] == 0) + "");
        for(int i = 0; i < tierLevels.length; i++) {
            if(charaRank != tierLevels[i]) {
                charaRank = tierLevels[i];
                charaNum = 0;
            } else {
                charaNum++;
            }
            // ランクが一致しない場合は関係ないので処理をスキップする
            if(currentRank < charaRank) continue;

            // Only state 0 counts as new; any other state takes the known-character branch below.
            boolean charaNew = CollectionData.states[i] == 0;
            boolean charaSpecial = false;
            int multiRate = -1;

            // Indices 31, 32 and 44 are held back once an earlier new character has cleared
            // spareFlag.
            if(i == 31 || i == 32 || i == 44)
                charaSpecial = true;// 特殊処理にする
            // Indices 6, 15, 22 and 29 take their chance from a multiplierTable row indexed by
            // rank, without comparing tiers.
            switch(i) {
                case 6:
                    multiRate = 0;
                    break;
                case 15:
                    multiRate = 1;
                    break;
                case 22:
                    multiRate = 2;
                    break;
                case 29:
                    multiRate = 3;
                    break;
            }
            if(charaNew) {
                if(multiRate != -1) {

                    // プレイ数が規定値以下の場合は出現させない
                    if(currentPlay < playCountThresholds[i] + 1) {
                        // A new character needs playCount above playCountThresholds[i]. For
                        // multiRate characters a shortfall always clears spareFlag.
                        spareFlag = false;
                        continue;
                    }
                    // computeRank never returns less than 1, so rank 1 reads column 0 and rank 3
                    // reads column 2.
                    charaChance = multiplierTable[multiRate][currentRank - 1];

                } else if(currentRank > charaRank) {

                    // プレイ数が規定値以下の場合は出現させない
                    if(currentPlay < playCountThresholds[i] + 1) {
                        if(!charaSpecial)
                            spareFlag = false;
                        continue;
                    }
                    // 保険フラグが無い場合は特殊キャラを出現させない
                    if(!spareFlag && charaSpecial)
                        continue;
                    int rankDiff = currentRank - charaRank;
                    // Rank 4 with a tier-3 character gives 90, and with a tier-1 character gives
                    // 100.
                    charaChance = (rankDiff == 1)?90:100;    // 前のランクのキャラは出現率を引き上げる

                } else {

                    // プレイ数が規定値以下の場合は出現させない
                    if(currentPlay < playCountThresholds[i] + 1) {
                        if(!charaSpecial)
                            spareFlag = false;
                        continue;
                    }
                    // 保険フラグが無い場合は特殊キャラを出現させない
                    if(!spareFlag && charaSpecial)
                        continue;
                    // A new character of the current tier uses its own entry in dropChances.
                    charaChance = dropChances[i];
                }
                // Reached only by a new character that met its play count, even when newAllowed is
                // false; from here on, special characters are skipped.
                spareFlag = false;

                // 新キャラが出現できない状態ならスキップする
                if(!newAllowed)
                    continue;

                // 既に倒しているキャラの調整
            } else {

                // ランク差に応じて出現率を下げる（最低5）
                charaChance = 100 - (currentRank - charaRank) * 20;
                // Known characters lose 20 per rank of difference: 0 gives 100 and 2 gives 60,
                // while 5 or more would reach 0 or less and is raised to 5.
                if(charaChance < 5) charaChance = 5;
            }

            Log.v("TFW_TRACE", "- no:" + (i + 1) +
                    " emerge:" + charaChance +
                    " charaNew:" + charaNew + " playcount:" + (playCountThresholds[i] + 1));

            // 作成したデータの蓄積
            HashMap<String, String> entry = new HashMap<String, String>();
            entry.put("index", i + "");
            entry.put("rank", charaRank + "");
            entry.put("num", charaNum + "");
            entry.put("new", charaNew + "");

            // ★出現率操作★
            // 乱数が出現率を上回った場合は配列に格納しない
            float chanceRandDif = GeometryUtils.randomFraction() * 100.0F;
            // The roll is scaled by 100, so charaChance acts as a percentage. A failed roll drops
            // the entry, but any spareFlag change made above stays.
            if(chanceRandDif > charaChance) continue;

            // 新キャラの数を数える（重複キャラの調整用）
            if(charaNew) {
                // Counts only new entries that survived the roll; the block below uses it to keep
                // just one.
                currentCount++;
            }
            // 同じキャラが重複しないように別の配列にする
            tmpList.add(entry);

            // 先頭キャラが新キャラの場合、選んだ段階でループを終了する
            if(charaNew && i == 0)
                break;
        }

        //------------------------
        // 同時に出現する場合は1体のみとして解放する

        Log.v("TFW_TRACE", "-現在のランクで出現可能なキャラを選出する");
        if(currentCount > 1) {
            Log.v("TFW_TRACE", "-newが複数あるので1つにする:" + currentCount);

            // ランダムで抽出して他のnewキャラを消す
            int targetCount = (int) (GeometryUtils.randomFraction() * currentCount);
            int currentDifCount = 0;
            for(int i = 0; i < tmpList.size(); i++) {
                boolean isNew = Boolean.parseBoolean(tmpList.get(i).get("new"));
                if(!isNew) continue;
                if(currentDifCount != targetCount) {
                    tmpList.remove(i);
                    // Steps back after a removal so the element shifted into slot i is checked
                    // too.
                    i--;
                }
                currentDifCount++;
            }
        }

        //------------------------
        // ゴボボの配置数を調査する

        Log.v("TFW_TRACE", "-出現する5体を選出する");

        int bokinCount = tmpList.size();
        // startEntry is the index-0 entry made before the loop, used when nothing passed.
        if(bokinCount == 0) {

            // ここに来る場合は暫定的な処理となる（エラー）
            Log.v("TFW_TRACE", "error");

            // 先頭キャラを配置する
            tmpList.add(startEntry);
            bokinCount = tmpList.size();
        }

        // The result always holds exactly five entries: either every gathered entry once plus
        // random repeats, or five distinct picks.
        if(bokinCount < 5) {
            // 蓄積数が配置数より少ない場合
            for(int i = 0; i < bokinCount; i++) {
                rtnList.add(makeEntry(tmpList.get(i), false));
            }

            // 残りをランダムに補てんする(位置が被らない様にreverseを指定する)
            for(int i = bokinCount; i < 5; i++) {
                // Repeats come from the gathered entries with reverse set, so their position range
                // differs from the first placement. With 2 gathered, slots 2 to 4 each repeat one
                // of the two.
                rtnList.add(makeEntry(tmpList.get((int) (GeometryUtils.randomFraction() * bokinCount)), true));
            }
        } else {

            // 配置数が蓄積数よりも少ない場合(ランダムで配置数分を排出する)
            for(int i = 0; i < 5; i++) {
                int targetRamdom = (int) (GeometryUtils.randomFraction() * bokinCount);
                rtnList.add(makeEntry(tmpList.get(targetRamdom), false));
                // Removing the chosen entry and shrinking bokinCount keeps each pick distinct and
                // in range: with 7 entries the picks draw from 7, 6, 5, 4 and then 3.
                tmpList.remove(targetRamdom);    // 使うキャラは選択排出リストから消す
                bokinCount--;
            }
        }
        //------------------------
        // トレースを行う(評価用)配置した内容をトレースする

        Log.v("TFW_TRACE", "--- 出現キャラ ---");
        for(int i = 0; i < rtnList.size(); i++) {
            HashMap<String, String> entry = rtnList.get(i);
            Log.v("TFW_TRACE", "[" + i + "]" +
                    "" + " index:" + entry.get("index") +
                    " rank:" + entry.get("rank") +
                    " num:" + entry.get("num") +
                    " new:" + entry.get("new") +
                    " pos:" + entry.get("pos"));
        }

        return rtnList;
    }

    // データの作成(pos.index)
    private static HashMap<String, String> makeEntry(HashMap<String, String> entry, boolean reverse) {
        int index = Integer.parseInt(entry.get("index"));

        // 新キャラと既存キャラの表示位置制限を区別する
        int base, range;
        if(Boolean.parseBoolean(entry.get("new"))) {
            // pos = base + random * range. New characters span 100 from newCharaPositions, and
            // known ones span 300 from knownCharaPositions. With reverse set, those widths become
            // 800 and 600.
            base = newCharaPositions[index];
            range = 100;
        } else {
            base = knownCharaPositions[index];
            range = 300;
        }
        // reverse：補てん分は範囲を変えて被らないようにする
        if(reverse)
            range = 900 - range;
        // Example: a known character with base 200 lands between 200 and 200 plus 300 times the
        // fraction, or 600 times the fraction with reverse.
        int pos = (int) (range * GeometryUtils.randomFraction() + base);

        // ゴボボ配置表示位置(posにキャラ位置情報、indexにゴボボの位置情報)
        HashMap<String, String> raw = new HashMap<String, String>();
        raw.put("index", entry.get("index"));
        raw.put("pos", pos + "");
        raw.put("new", entry.get("new"));
        raw.put("rank", entry.get("rank"));
        raw.put("num", entry.get("num"));

        return raw;
    }

    // ページごとに配置を分担して表示する
    public static ArrayList<HashMap<String, String>> filterByPage(ArrayList<HashMap<String, String>> list, int page) {
        ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
        // Pages are eight positions wide: page 1 keeps pos 0 to 7, and page 2 keeps 8 to 15,
        // shifted to 0 to 7. Only index and pos are copied into the result.
        int pageEnd = page * 8;
        int pageStart = (page - 1) * 8;

        for(int i = 0; i < list.size(); i++) {
            HashMap<String, String> entry = list.get(i);
            int pos = Integer.parseInt(entry.get("pos"));
            if(pageEnd > pos && pos >= pageStart) {
                HashMap<String, String> raw = new HashMap<String, String>();
                raw.put("index", entry.get("index"));
                raw.put("pos", pos - pageStart + "");
                newList.add(raw);
            }
        }
        return newList;
    }

    // セーブデータからプレイ情報を得る
    public static void loadSaveData(Activity context) {
        gameNum = SaveData.getGameNum(context);
        playCount = SaveData.getPlayCount(context);
        enemyCount = SaveData.getEnemyCount(context);
        // Must follow the gameNum load, because computeRank reads gameNum.
        rank = computeRank();
    }

    // ゲーム回数からのランク計算
    private static int computeRank() {
        // For the first threshold that gameNum reaches, returns the count of entries from i to the
        // end plus one. With four thresholds, a match at i 0 gives 5, a match at i 3 gives 2, and
        // no match gives 1.
        for(int i = 0; i < descendingScores.length; i++) {
            int maxNum = descendingScores[i];
            if(gameNum < maxNum) continue;
            return (descendingScores.length - i) + 1;
        }
        return 1;
    }

    // リザルトでランク上昇を検知する
    public static boolean updateRank(Activity context) {
        if(rank != computeRank()) {
            rank = computeRank();

            // ランクの保存
            SaveData.setGameRank(context, rank - 1);
            return true;
        }
        return false;
    }
}
