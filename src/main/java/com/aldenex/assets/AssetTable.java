/*
 * Holds the lookup tables an Android game uses to find its image assets: texture file names and
 * their raw resource ids grouped into four packs, sprite file names for digits, ranks, collection
 * entries and button animations, and drawable ids for collection cards and texts. No code runs
 * here, so callers depend only on each array's length and on the position of each entry. Several
 * tables are parallel: texturePackFiles and texturePackResIds match row by row and entry by entry,
 * and the 45-entry collection arrays all follow the numbering 01 to 45. Any reordering must be
 * made in every matching table at once.
 */
package com.aldenex.assets;

import com.b3u.gobobonuki.R;

/**
 * Fields of an interface are implicitly public, static and final, so any implementing class can
 * use these names without qualification. Final applies only to the array references, so the
 * elements can still be assigned; treat every table as read-only.
 */
public interface AssetTable
{
    /**
     * Four texture packs, each starting with the same three tex_all files followed by its own
     * group. Pack 0 adds the two tex_other files, pack 1 the six tex_game files, pack 2 the game
     * files plus the two tutorial files, and pack 3 the three collection files, giving 5, 9, 11
     * and 6 entries. The tex_card files appear in no pack.
     */
    final static String[][] texturePackFiles =
	{
	    {
		"tex_all_0.png",
		"tex_all_1.png",
		"tex_all_2.png",
		"tex_other_0.png",
		"tex_other_1.png"
	    },
	    {
		"tex_all_0.png",
		"tex_all_1.png",
		"tex_all_2.png",
		"tex_game_0.png",
		"tex_game_1.png",
		"tex_game_2.png",
		"tex_game_3.png",
		"tex_game_4.png",
		"tex_game_5.png"
	    },
	    {
		"tex_all_0.png",
		"tex_all_1.png",
		"tex_all_2.png",
		"tex_game_0.png",
		"tex_game_1.png",
		"tex_game_2.png",
		"tex_game_3.png",
		"tex_game_4.png",
		"tex_game_5.png",
		"tex_tutorial_0.png",
		"tex_tutorial_1.png"
	    },
	    {
		"tex_all_0.png",
		"tex_all_1.png",
		"tex_all_2.png",
		"tex_collection_0.png",
		"tex_collection_1.png",
	        "tex_collection_2.png"
	    }
	};

    /**
     * Each value is a position in allTextureFiles: 5 is tex_game_0, 17 is tex_tutorial_0, 19 is
     * tex_collection_0, and 22 equals that array's length. These values must be updated whenever
     * allTextureFiles gains, loses or reorders entries.
     */
    final static int[] texturePackIndexes =
	{
	    5,
	    17,
	    19,
	    22
	};

    /**
     * Every texture file, each listed once, in group order: the three shared files, then other,
     * game, card, tutorial and collection. The positions recorded in texturePackIndexes depend on
     * this order.
     */
    final static String[] allTextureFiles =
	{
	    "tex_all_0.png",
	    "tex_all_1.png",
	    "tex_all_2.png",
	    "tex_other_0.png",
	    "tex_other_1.png",
	    "tex_game_0.png",
	    "tex_game_1.png",
	    "tex_game_2.png",
	    "tex_game_3.png",
	    "tex_game_4.png",
	    "tex_game_5.png",
	    "tex_card_0.png",
	    "tex_card_1.png",
	    "tex_card_2.png",
	    "tex_card_3.png",
	    "tex_card_4.png",
	    "tex_card_5.png",
	    "tex_tutorial_0.png",
	    "tex_tutorial_1.png",
	    "tex_collection_0.png",
	    "tex_collection_1.png",
	    "tex_collection_2.png"
	};

    /**
     * Parallel to texturePackFiles: row r, entry i is the raw resource for texturePackFiles[r][i].
     * Both tables have rows of length 5, 9, 11 and 6, and they must keep those lengths in step.
     */
    final static int[][] texturePackResIds =
	{
	    {
		R.raw.tex_all_0,
		R.raw.tex_all_1,
		R.raw.tex_all_2,
		R.raw.tex_other_0,
		R.raw.tex_other_1
	    },
	    {
		R.raw.tex_all_0,
		R.raw.tex_all_1,
		R.raw.tex_all_2,
		R.raw.tex_game_0,
		R.raw.tex_game_1,
		R.raw.tex_game_2,
		R.raw.tex_game_3,
		R.raw.tex_game_4,
		R.raw.tex_game_5
	    },
	    {
		R.raw.tex_all_0,
		R.raw.tex_all_1,
		R.raw.tex_all_2,
		R.raw.tex_game_0,
		R.raw.tex_game_1,
		R.raw.tex_game_2,
		R.raw.tex_game_3,
		R.raw.tex_game_4,
		R.raw.tex_game_5,
		R.raw.tex_tutorial_0,
		R.raw.tex_tutorial_1
	    },
	    {
		R.raw.tex_all_0,
		R.raw.tex_all_1,
		R.raw.tex_all_2,
		R.raw.tex_collection_0,
		R.raw.tex_collection_1,
		R.raw.tex_collection_2
	    }
	};

    // グラフィック画像

    final static String[] topRankImages =
	{
	    "top_rank_01.png",
	    "top_rank_02.png",
	    "top_rank_03.png",
	    "top_rank_04.png",
	    "top_rank_05.png",
	    "top_rank_06.png",
	    "top_rank_07.png"
	};

    /**
     * Seven rank images, the same count as topRankImages; index i selects file number i+1.
     */
    final static String[] collectionRankImages =
	{
	    "collection_rank_01.png",
	    "collection_rank_02.png",
	    "collection_rank_03.png",
	    "collection_rank_04.png",
	    "collection_rank_05.png",
	    "collection_rank_06.png",
	    "collection_rank_07.png"
	};

    /**
     * Index equals the digit shown, so drawing 305 uses entries 3, 0 and 5. Its contents match
     * totalNumberDigitImages entry for entry.
     */
    final static String[] totalNumberImages =
	{
	    "total_num_0.png",
	    "total_num_1.png",
	    "total_num_2.png",
	    "total_num_3.png",
	    "total_num_4.png",
	    "total_num_5.png",
	    "total_num_6.png",
	    "total_num_7.png",
	    "total_num_8.png",
	    "total_num_9.png"
	};

    /**
     * Another digit set indexed by the digit itself, from count_num_0 at index 0 to count_num_9 at
     * index 9.
     */
    final static String[] countNumberImages =
	{
	    "count_num_0.png",
	    "count_num_1.png",
	    "count_num_2.png",
	    "count_num_3.png",
	    "count_num_4.png",
	    "count_num_5.png",
	    "count_num_6.png",
	    "count_num_7.png",
	    "count_num_8.png",
	    "count_num_9.png"
	};

    /**
     * Forty-five images where index i holds number i+1, so entry 0 is 01 and entry 44 is 45. The
     * blank lines split the array into groups of ten for reading only and do not affect indexing.
     */
    final static String[] collectionNum2Images =
	{
	    "collection_num2_01.png",
	    "collection_num2_02.png",
	    "collection_num2_03.png",
	    "collection_num2_04.png",
	    "collection_num2_05.png",
	    "collection_num2_06.png",
	    "collection_num2_07.png",
	    "collection_num2_08.png",
	    "collection_num2_09.png",
	    "collection_num2_10.png",
	    
	    "collection_num2_11.png",
	    "collection_num2_12.png",
	    "collection_num2_13.png",
	    "collection_num2_14.png",
	    "collection_num2_15.png",
	    "collection_num2_16.png",
	    "collection_num2_17.png",
	    "collection_num2_18.png",
	    "collection_num2_19.png",
	    "collection_num2_20.png",
	    
	    "collection_num2_21.png",
	    "collection_num2_22.png",
	    "collection_num2_23.png",
	    "collection_num2_24.png",
	    "collection_num2_25.png",
	    "collection_num2_26.png",
	    "collection_num2_27.png",
	    "collection_num2_28.png",
	    "collection_num2_29.png",
	    "collection_num2_30.png",
	    
	    "collection_num2_31.png",
	    "collection_num2_32.png",
	    "collection_num2_33.png",
	    "collection_num2_34.png",
	    "collection_num2_35.png",
	    "collection_num2_36.png",
	    "collection_num2_37.png",
	    "collection_num2_38.png",
	    "collection_num2_39.png",
	    "collection_num2_40.png",
	    
	    "collection_num2_41.png",
	    "collection_num2_42.png",
	    "collection_num2_43.png",
	    "collection_num2_44.png",
	    "collection_num2_45.png"
	};

    /**
     * Two rows of eight arranged so that entry [c][r] holds number 2r + c + 1. Row 0 holds the odd
     * numbers and row 1 the even ones; for example, [1][3] gives 2*3 + 1 + 1 = 8.
     */
    final static String[][] collectionNum3Images =
	{
	    {
		"collection_num3_01.png",
		"collection_num3_03.png",
		"collection_num3_05.png",
		"collection_num3_07.png",
		"collection_num3_09.png",
		"collection_num3_11.png",
		"collection_num3_13.png",
		"collection_num3_15.png"
	    },
	    {
		"collection_num3_02.png",
		"collection_num3_04.png",
		"collection_num3_06.png",
		"collection_num3_08.png",
		"collection_num3_10.png",
		"collection_num3_12.png",
		"collection_num3_14.png",
		"collection_num3_16.png"
	    }
	};

    /**
     * Six rows that together hold numbers 01 to 45, each once. Rows 0 to 2 have eight entries and
     * rows 3 to 5 have seven, so a loop must use each row's own length. In columns 0 to 4, entry
     * [r][c] is 6c + r + 1, so [2][4] is 27. The later columns do not follow that rule: rows 0 to
     * 2 continue with 31 to 33, 34 to 36 and 40 to 42, and rows 3 to 5 with 37 to 39 and 43 to 45.
     */
    final static String[][] collectionCardCharaImages =
	{
	    {
		"collection_card_chara01.png",
		"collection_card_chara07.png",
		"collection_card_chara13.png",
		"collection_card_chara19.png",
		"collection_card_chara25.png",
		"collection_card_chara31.png",
		"collection_card_chara34.png",
		"collection_card_chara40.png"
	    },
	    {
		"collection_card_chara02.png",
		"collection_card_chara08.png",
		"collection_card_chara14.png",
		"collection_card_chara20.png",
		"collection_card_chara26.png",
		"collection_card_chara32.png",
		"collection_card_chara35.png",
		"collection_card_chara41.png"
	    },
	    {
		"collection_card_chara03.png",
		"collection_card_chara09.png",
		"collection_card_chara15.png",
		"collection_card_chara21.png",
		"collection_card_chara27.png",
		"collection_card_chara33.png",
		"collection_card_chara36.png",
		"collection_card_chara42.png"
	    },
	    {
		"collection_card_chara04.png",
		"collection_card_chara10.png",
		"collection_card_chara16.png",
		"collection_card_chara22.png",
		"collection_card_chara28.png",
		"collection_card_chara37.png",
		"collection_card_chara43.png"
	    },
	    {
		"collection_card_chara05.png",
		"collection_card_chara11.png",
		"collection_card_chara17.png",
		"collection_card_chara23.png",
		"collection_card_chara29.png",
		"collection_card_chara38.png",
		"collection_card_chara44.png"
	    },
	    {
		"collection_card_chara06.png",
		"collection_card_chara12.png",
		"collection_card_chara18.png",
		"collection_card_chara24.png",
		"collection_card_chara30.png",
		"collection_card_chara39.png",
		"collection_card_chara45.png"
	    }
	};

    /**
     * Same layout and numbering as collectionCardCharaImages, with one list image in each slot.
     * Both tables must keep matching row lengths so a single [row][col] pair selects the same
     * number in each.
     */
    final static String[][] collectionListCharaImages =
	{
	    {
		"collection_list_chara01.png",
		"collection_list_chara07.png",
		"collection_list_chara13.png",
		"collection_list_chara19.png",
		"collection_list_chara25.png",
		"collection_list_chara31.png",
		"collection_list_chara34.png",
		"collection_list_chara40.png"
	    },
	    {
		"collection_list_chara02.png",
		"collection_list_chara08.png",
		"collection_list_chara14.png",
		"collection_list_chara20.png",
		"collection_list_chara26.png",
		"collection_list_chara32.png",
		"collection_list_chara35.png",
		"collection_list_chara41.png"
	    },
	    {
		"collection_list_chara03.png",
		"collection_list_chara09.png",
		"collection_list_chara15.png",
		"collection_list_chara21.png",
		"collection_list_chara27.png",
		"collection_list_chara33.png",
		"collection_list_chara36.png",
		"collection_list_chara42.png"
	    },
	    {
		"collection_list_chara04.png",
		"collection_list_chara10.png",
		"collection_list_chara16.png",
		"collection_list_chara22.png",
		"collection_list_chara28.png",
		"collection_list_chara37.png",
		"collection_list_chara43.png"
	    },
	    {
		"collection_list_chara05.png",
		"collection_list_chara11.png",
		"collection_list_chara17.png",
		"collection_list_chara23.png",
		"collection_list_chara29.png",
		"collection_list_chara38.png",
		"collection_list_chara44.png"
	    },
	    {
		"collection_list_chara06.png",
		"collection_list_chara12.png",
		"collection_list_chara18.png",
		"collection_list_chara24.png",
		"collection_list_chara30.png",
		"collection_list_chara39.png",
		"collection_list_chara45.png"
	    }
	};

    /**
     * Eleven animation frames in playback order; index i holds frame i+1.
     */
    final static String[] topButton1OnImages =
	{
	    "top_btn1_on_01.png",
	    "top_btn1_on_02.png",
	    "top_btn1_on_03.png",
	    "top_btn1_on_04.png",
	    "top_btn1_on_05.png",
	    "top_btn1_on_06.png",
	    "top_btn1_on_07.png",
	    "top_btn1_on_08.png",
	    "top_btn1_on_09.png",
	    "top_btn1_on_10.png",
	    "top_btn1_on_11.png"
	};

    /**
     * The retry button's press animation on the result screen, laid out like topButton1OnImages.
     */
    final static String[] POST_ANIM_IMAGES =
	{
	    "retry_btn1_on_01.png",
	    "retry_btn1_on_02.png",
	    "retry_btn1_on_03.png",
	    "retry_btn1_on_04.png",
	    "retry_btn1_on_05.png",
	    "retry_btn1_on_06.png",
	    "retry_btn1_on_07.png",
	    "retry_btn1_on_08.png",
	    "retry_btn1_on_09.png",
	    "retry_btn1_on_10.png",
	    "retry_btn1_on_11.png"
	};

    /**
     * Flat list of the 45 card drawables in numeric order, so index n-1 holds number n. The number
     * found in a collectionCardCharaImages slot minus one gives the index here.
     */
    final static int[] collectionCardCharaResIds =
	{
	    R.drawable.collection_card_chara01,
	    R.drawable.collection_card_chara02,
	    R.drawable.collection_card_chara03,
	    R.drawable.collection_card_chara04,
	    R.drawable.collection_card_chara05,
	    R.drawable.collection_card_chara06,
	    R.drawable.collection_card_chara07,
	    R.drawable.collection_card_chara08,
	    R.drawable.collection_card_chara09,
	    R.drawable.collection_card_chara10,
	    R.drawable.collection_card_chara11,
	    R.drawable.collection_card_chara12,
	    R.drawable.collection_card_chara13,
	    R.drawable.collection_card_chara14,
	    R.drawable.collection_card_chara15,
	    R.drawable.collection_card_chara16,
	    R.drawable.collection_card_chara17,
	    R.drawable.collection_card_chara18,
	    R.drawable.collection_card_chara19,
	    R.drawable.collection_card_chara20,
	    R.drawable.collection_card_chara21,
	    R.drawable.collection_card_chara22,
	    R.drawable.collection_card_chara23,
	    R.drawable.collection_card_chara24,
	    R.drawable.collection_card_chara25,
	    R.drawable.collection_card_chara26,
	    R.drawable.collection_card_chara27,
	    R.drawable.collection_card_chara28,
	    R.drawable.collection_card_chara29,
	    R.drawable.collection_card_chara30,
	    R.drawable.collection_card_chara31,
	    R.drawable.collection_card_chara32,
	    R.drawable.collection_card_chara33,
	    R.drawable.collection_card_chara34,
	    R.drawable.collection_card_chara35,
	    R.drawable.collection_card_chara36,
	    R.drawable.collection_card_chara37,
	    R.drawable.collection_card_chara38,
	    R.drawable.collection_card_chara39,
	    R.drawable.collection_card_chara40,
	    R.drawable.collection_card_chara41,
	    R.drawable.collection_card_chara42,
	    R.drawable.collection_card_chara43,
	    R.drawable.collection_card_chara44,
	    R.drawable.collection_card_chara45
	};

    /**
     * Forty-five text drawables using the same numbering as collectionCardCharaResIds, so both
     * arrays must stay the same length and order.
     */
    final static int[] collectionTextResIds =
	{
	    R.drawable.collection_text_01,
	    R.drawable.collection_text_02,
	    R.drawable.collection_text_03,
	    R.drawable.collection_text_04,
	    R.drawable.collection_text_05,
	    R.drawable.collection_text_06,
	    R.drawable.collection_text_07,
	    R.drawable.collection_text_08,
	    R.drawable.collection_text_09,
	    R.drawable.collection_text_10,
	    R.drawable.collection_text_11,
	    R.drawable.collection_text_12,
	    R.drawable.collection_text_13,
	    R.drawable.collection_text_14,
	    R.drawable.collection_text_15,
	    R.drawable.collection_text_16,
	    R.drawable.collection_text_17,
	    R.drawable.collection_text_18,
	    R.drawable.collection_text_19,
	    R.drawable.collection_text_20,
	    R.drawable.collection_text_21,
	    R.drawable.collection_text_22,
	    R.drawable.collection_text_23,
	    R.drawable.collection_text_24,
	    R.drawable.collection_text_25,
	    R.drawable.collection_text_26,
	    R.drawable.collection_text_27,
	    R.drawable.collection_text_28,
	    R.drawable.collection_text_29,
	    R.drawable.collection_text_30,
	    R.drawable.collection_text_31,
	    R.drawable.collection_text_32,
	    R.drawable.collection_text_33,
	    R.drawable.collection_text_34,
	    R.drawable.collection_text_35,
	    R.drawable.collection_text_36,
	    R.drawable.collection_text_37,
	    R.drawable.collection_text_38,
	    R.drawable.collection_text_39,
	    R.drawable.collection_text_40,
	    R.drawable.collection_text_41,
	    R.drawable.collection_text_42,
	    R.drawable.collection_text_43,
	    R.drawable.collection_text_44,
	    R.drawable.collection_text_45
	};

    /**
     * Five score values in strictly descending order, from 1000 down to 300, with each entry lower
     * than the one before it.
     */
    final static int[] rankScoreThresholds =
	{
	    1000,
	    900,
	    700,
	    500,
	    300
	};

    /**
     * Same files in the same order as totalNumberImages, with index equal to the digit; any change
     * to one list should be copied to the other.
     */
    final static String[] totalNumberDigitImages =
	{
	    "total_num_0.png",
	    "total_num_1.png",
	    "total_num_2.png",
	    "total_num_3.png",
	    "total_num_4.png",
	    "total_num_5.png",
	    "total_num_6.png",
	    "total_num_7.png",
	    "total_num_8.png",
	    "total_num_9.png"
	};

    /**
     * A separate digit set with index equal to the digit, so rank 12 is drawn from entries 1 and
     * 2.
     */
    final static String[] rankingNumberImages =
	{
	    "ranking_num_0.png",
	    "ranking_num_1.png",
	    "ranking_num_2.png",
	    "ranking_num_3.png",
	    "ranking_num_4.png",
	    "ranking_num_5.png",
	    "ranking_num_6.png",
	    "ranking_num_7.png",
	    "ranking_num_8.png",
	    "ranking_num_9.png"
	};

    /**
     * Holds no entries, so its length is 0 and any loop over it does nothing.
     */
    final static int[] unscaledViewIds =
	{
	};

    /**
     * Fifteen raw resources listed flat, none of which appear in texturePackResIds. They are kept
     * apart from the texture packs, and only their order as written defines their indexes.
     */
    final static int[] miscRawResIds =
	{
	    R.raw.chara,
	    R.raw.chara_01,
	    R.raw.chara_02,
	    R.raw.chara_03,
	    R.raw.chara_04,
	    R.raw.chara_05,
	    R.raw.chara_32,
	    R.raw.chara_33,
	    R.raw.game_gobou,
	    R.raw.game_thunder,
	    R.raw.key01,
	    R.raw.key02,
	    R.raw.key03,
	    R.raw.rankup,
	    R.raw.result
	};
}
