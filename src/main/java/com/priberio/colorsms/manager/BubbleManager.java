/*
 * Maps a bubble style name, as stored under "style" by MySharedPreferences, to mipmap drawable
 * ids. getBubble returns a pair: index 0 holds the *_left image and index 1 the *_right image, or
 * the same image twice for styles that have only one. getStyle returns a single left-side id for
 * preview, covering only default1 to default8. Unknown names give zeros, and a null name throws
 * NullPointerException from the string switch.
 */
package com.priberio.colorsms.manager;

import com.priberio.colorsms.R;

public class BubbleManager {
    public static final String _3D_LOVE = "3d love";
    public static final String DROPLET_LOVE = "droplets love";
    public static final String PINK_LOVE = "pink love";
    /**
     * Same value as MySharedPreferences.DEFAULT_STYLE, so a theme never saved resolves through
     * this case.
     */
    public static final String DEFAULT = "default";
    public static final String DEFAULT1 = "default1";
    public static final String DEFAULT2 = "default2";
    public static final String DEFAULT3 = "default3";
    public static final String DEFAULT4 = "default4";
    public static final String DEFAULT5 = "default5";
    public static final String DEFAULT6 = "default6";
    public static final String DEFAULT7 = "default7";
    public static final String DEFAULT8 = "default8";

    /**
     * "default" and "default1" give the same pair; "droplets love" and "default4" use one image
     * for both sides. An unmatched name returns {0, 0}, since a new int array starts zeroed.
     */
    public static int[] getBubble(String style) {
        int[] arrayId = new int[2];
        switch (style) {
            case _3D_LOVE :
                arrayId[0] = R.mipmap._3d_love_left;
                arrayId[1] = R.mipmap._3d_love_right;
                break;
            case DROPLET_LOVE :
                arrayId[0] = R.mipmap.droplets_love;
                arrayId[1] = R.mipmap.droplets_love;
                break;
            case PINK_LOVE :
                arrayId[0] = R.mipmap.pink_love_left;
                arrayId[1] = R.mipmap.pink_love_right;
                break;
            case DEFAULT :
                arrayId[0] = R.mipmap.default1_left;
                arrayId[1] = R.mipmap.default1_right;
                break;
            case DEFAULT1 :
                arrayId[0] = R.mipmap.default1_left;
                arrayId[1] = R.mipmap.default1_right;
                break;
            case DEFAULT2 :
                arrayId[0] = R.mipmap.default2_left;
                arrayId[1] = R.mipmap.default2_right;
                break;
            case DEFAULT3 :
                arrayId[0] = R.mipmap.default3_left;
                arrayId[1] = R.mipmap.default3_right;
                break;
            case DEFAULT4 :
                arrayId[0] = R.mipmap.default4_;
                arrayId[1] = R.mipmap.default4_;
                break;
            case DEFAULT5 :
                arrayId[0] = R.mipmap.default5_left;
                arrayId[1] = R.mipmap.default5_right;
                break;
            case DEFAULT6 :
                arrayId[0] = R.mipmap.default6_left;
                arrayId[1] = R.mipmap.default6_right;
                break;
            case DEFAULT7 :
                arrayId[0] = R.mipmap.default7_left;
                arrayId[1] = R.mipmap.default7_right;
                break;
            case DEFAULT8 :
                arrayId[0] = R.mipmap.default8_left;
                arrayId[1] = R.mipmap.default8_right;
                break;
        }
        return arrayId;
    }

    /**
     * Only default1 to default8 are handled; "default" and the three love styles fall through to
     * 0.
     */
    public static int getStyle(String style){
        switch (style){
            case DEFAULT1:
                return R.mipmap.default1_left;
            case DEFAULT2:
                return R.mipmap.default2_left;
            case DEFAULT3:
                return R.mipmap.default3_left;
            case DEFAULT4:
                return R.mipmap.default4_;
            case DEFAULT5:
                return R.mipmap.default5_left;
            case DEFAULT6:
                return R.mipmap.default6_left;
            case DEFAULT7:
                return R.mipmap.default7_left;
            case DEFAULT8:
                return R.mipmap.default8_left;
        }
        // 0 is never a valid Android resource id, so callers can treat it as "no image".
        return 0;
    }
}
