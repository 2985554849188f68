/*
 * Reads and writes the app's settings in two private SharedPreferences files. One file holds theme
 * values: fonts, colors, icon, backgrounds, bubble style and a position. The other holds general
 * settings: password, lock status, first-run flag, vibrate, sound, secret question and
 * notifications. Every method opens its file by name on each call, so the class caches nothing;
 * writers use apply(), which updates the in-memory copy at once and writes to disk later, so a
 * getter called right after a setter already sees the new value. Chat and ChatList themes share
 * the icon, colorTheme, font and sizeFont keys, so saving one kind overwrites those values for the
 * other.
 */
package com.priberio.colorsms.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.priberio.colorsms.model.Bubble;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.ChatList;
import com.priberio.colorsms.model.Font;
import com.priberio.colorsms.model.Sounds;
import com.priberio.colorsms.model.Theme;

public class MySharedPreferences {

    /**
     * Name of the file holding theme values; the position key also lives here.
     */
    private static String PREF_THEME = "pref_theme";
    /**
     * Name of the file holding lock, sound, vibrate, notification and first-run settings.
     */
    private static String PREF_SETTING = "pref_setting";
    public static final String PREF_FILE = "pref_file";

    //Default
    public static final String DEFAULT_COLOR_STYLE_RECEIVER = "#F5F6F8";
    public static final String DEFAULT_COLOR_STYLE_SENDER = "#2E7AB6";
    public static final String DEFAULT_ICON = "file:///android_asset/themes/default/icon.png";
    public static final String DEFAULT_COLOR_THEMES = "#2E7AB6";
    public static final String DEFAULT_FONT = "Default";
    public static final String DEFAULT_SIZE_FONT = "2";
    public static final String DEFAULT_TEXT_COLOR_RECEIVER = "#000000";
    public static final String DEFAULT_TEXT_COLOR_SENDER = "#FFFFFF";
    public static final String DEFAULT_TEXT_COLOR_CHAT_LIST = "#000000";
    public static final String DEFAULT_BACKGROUND_CHAT = "file:///android_asset/themes/default/background.png";
    public static final String DEFAULT_STYLE = "default";
    public static final String DEFAULT_BACKGROUND_CHAT_LIST = "file:///android_asset/themes/default/background.png";

    /**
     * Read with getInt in getTheme, so it must stay an int to match how setTheme stores "opacity".
     */
    public static final int DEFAULT_OPACITY = 25;

    /**
     * Writes the four shared keys first, then only the keys of the runtime subtype. A Theme that
     * is neither Chat nor ChatList gets just the shared keys. All keys go through one editor, so a
     * single apply() publishes them together.
     */
    public static void setTheme(Context context, Theme theme) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_THEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("icon", theme.getIcon());
        editor.putString("colorTheme", theme.getColorTheme());
        editor.putString("font", theme.getFont().getFont());
        editor.putString("sizeFont", theme.getFont().getSizeFont());

        if (theme instanceof Chat) {
            editor.putString("background_chat", ((Chat) theme).getBackground());
            editor.putString("style", ((Chat) theme).getBubble().getStyle());
            editor.putString("colorStyleReceiver", ((Chat) theme).getBubble().getColorStyleReceiver());
            editor.putString("colorStyleSender", ((Chat) theme).getBubble().getColorStyleSender());
            // The key is spelled "textColorReciver" here, in getTheme and in saveBubble; renaming
            // it in one place alone would make reads fall back to the default.
            editor.putString("textColorReciver", ((Chat) theme).getBubble().getTextColorReciver());
            editor.putString("textColorSender", ((Chat) theme).getBubble().getTextColorSender());
        } else if (theme instanceof ChatList) {
            editor.putString("background_chatList", ((ChatList) theme).getBackground());
            // Stored as an int, so reading "opacity" with getString would throw
            // ClassCastException.
            editor.putInt("opacity", ((ChatList) theme).getOpacity());
            editor.putString("textColor", ((ChatList) theme).getTextColor());
        }
        editor.apply();
    }

    /**
     * The passed theme only chooses which subtype to build; none of its fields are read. The
     * result is a new object built from stored values, with each missing key falling back to its
     * DEFAULT_ constant. On a fresh install with a Chat argument, this returns a Chat whose
     * colorTheme is DEFAULT_COLOR_THEMES and whose bubble style is DEFAULT_STYLE.
     */
    public static Theme getTheme(Context context, Theme theme) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_THEME, Context.MODE_PRIVATE);
        String sizeFontStr = sharedPreferences.getString("sizeFont", DEFAULT_SIZE_FONT);
        String fontStr = sharedPreferences.getString("font", DEFAULT_FONT);
        // Built before the branch, so all three results share the same Font values.
        Font font = new Font(fontStr, sizeFontStr);

        String colorTheme = sharedPreferences.getString("colorTheme", DEFAULT_COLOR_THEMES);

        Theme t;
        if (theme instanceof Chat) {
            String background = sharedPreferences.getString("background_chat", DEFAULT_BACKGROUND_CHAT);
            String style = sharedPreferences.getString("style", DEFAULT_STYLE);
            String icon = sharedPreferences.getString("icon", DEFAULT_ICON);
            String colorStyleReceiver = sharedPreferences.getString("colorStyleReceiver", DEFAULT_COLOR_STYLE_RECEIVER);
            String colorStyleSender = sharedPreferences.getString("colorStyleSender", DEFAULT_COLOR_STYLE_SENDER);
            String textColorReceiver = sharedPreferences.getString("textColorReciver", DEFAULT_TEXT_COLOR_RECEIVER);
            String textColorSender = sharedPreferences.getString("textColorSender", DEFAULT_TEXT_COLOR_SENDER);
            // Argument order is style, receiver color, sender color, receiver text, sender text,
            // the same order setTheme writes them.
            Bubble bubble = new Bubble(style, colorStyleReceiver, colorStyleSender, textColorReceiver, textColorSender);
            t = new Chat(background, colorTheme, icon, bubble, font);
            return t;
        } else if (theme instanceof ChatList) {
            String background = sharedPreferences.getString("background_chatList", DEFAULT_BACKGROUND_CHAT_LIST);
            String icon = sharedPreferences.getString("icon", DEFAULT_ICON);
            int opacity = sharedPreferences.getInt("opacity", DEFAULT_OPACITY);
            String textColor = sharedPreferences.getString("textColor", DEFAULT_TEXT_COLOR_CHAT_LIST);
            t = new ChatList(background, colorTheme, icon, opacity, textColor, font);
            return t;
        } else {
            // Fallback for other subtypes: returns a Chat carrying only colorTheme and font, with
            // nothing else read from the file.
            t = new Chat();
            t.setColorTheme(colorTheme);
            t.setFont(font);
            return t;
        }
    }

    /**
     * Unlike the two-argument overload, keys never written come back as empty strings, not the
     * DEFAULT_ constants. Only "background_chat" is read, so a ChatList background saved under
     * "background_chatList" never shows up here.
     */
    public static Theme getTheme(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_THEME, Context.MODE_PRIVATE);
        String fontStr = sharedPreferences.getString("font", "");
        String sizeFontStr = sharedPreferences.getString("sizeFont", "");
        Font font = new Font(fontStr, sizeFontStr);
        String colorTheme = sharedPreferences.getString("colorTheme", "");
        String icon = sharedPreferences.getString("icon", "");
        String background = sharedPreferences.getString("background_chat", "");
        Theme t = new Chat();
        t.setColorTheme(colorTheme);
        t.setFont(font);
        t.setIcon(icon);
        t.setBackground(background);
        return t;
    }

    /**
     * Same name as the first setTheme but with the arguments swapped. It writes only font,
     * sizeFont and colorTheme, leaving icon, backgrounds, bubble and ChatList keys as they were.
     */
    public static void setTheme(Theme theme, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_THEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("font", theme.getFont().getFont());
        editor.putString("sizeFont", theme.getFont().getSizeFont());
        editor.putString("colorTheme", theme.getColorTheme());
        editor.apply();
    }

    public static void setPassword(Context context, String pass) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the string exactly as passed; getPassword returns it unchanged, or "" if it was
        // never set.
        editor.putString("password", pass);
        editor.apply();
    }

    public static String getPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        return sharedPreferences.getString("password", "");
    }

    public static boolean isOpenPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        // "status" is false until setOpenPassword stores true.
        return sharedPreferences.getBoolean("status", false);
    }

    public static void setOpenPassword(Context context, boolean isOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("status", isOpen);
        editor.apply();
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        // Reads true until setFirstTime has run once; no method here writes true back, so the flag
        // only goes one way.
        return sharedPreferences.getBoolean("first_times", true);
    }

    public static void setFirstTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_times", false);
        editor.apply();
    }

    public static int getCurrentPosition(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(PREF_THEME, Context.MODE_PRIVATE);
        // Kept in the theme file, not the settings file; -1 means no position was ever saved.
        return sharedPreferences.getInt("position", -1);
    }

    public static void setCurrentPosition(Context con, int pos) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(PREF_THEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("position", pos);
        editor.apply();
    }

    public static void setVibrate(Context con, int vibrate) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("vibrate", vibrate);
        editor.apply();
    }

    public static int getVibrate(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        // An int defaulting to 1 when "vibrate" was never written.
        return sharedPreferences.getInt("vibrate", 1);
    }

    /**
     * The parameter order is title then nameRaw, stored under "title" and "sounds"; getSounds
     * reads them back in that order.
     */
    public static void setSounds(Context con, String title, String nameRaw) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sounds", nameRaw);
        editor.putString("title", title);
        editor.apply();
    }

    public static Sounds getSounds(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        // Both strings default to ""; the third constructor argument is always 0L here.
        return new Sounds(sharedPreferences.getString("title", ""), sharedPreferences.getString("sounds", ""), 0L);
    }

    public static void setSecretQuestion(Context context, String ques, String ans) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("question", ques);
        editor.putString("answer", ans);
        editor.apply();
    }

    public static String getSecretQuestion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        // The question defaults to the string "0" while the answer defaults to "", so callers
        // comparing against a default must use the right one for each.
        return sharedPreferences.getString("question", "0");
    }

    public static String getSecretAnswer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        return sharedPreferences.getString("answer", "");
    }

    // Get setting notification
    public static boolean isNotification(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        // Notifications read as on (true) until setNotification stores a value.
        return sharedPreferences.getBoolean("notify", true);
    }

    // Set setting notification
    public static void setNotification(Context con, boolean b) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("notify", b);
        editor.apply();
    }

    /**
     * Writes the five bubble keys into the theme file under the same names the Chat branch of
     * setTheme uses, so getTheme with a Chat argument returns these values. Font, colors, icon and
     * backgrounds are left untouched.
     */
    public static void saveBubble(Context c, Bubble bubble){
        SharedPreferences sharedPreferences = c.getSharedPreferences(PREF_THEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("style", bubble.getStyle());
        editor.putString("colorStyleReceiver", bubble.getColorStyleReceiver());
        editor.putString("colorStyleSender", bubble.getColorStyleSender());
        editor.putString("textColorReciver", bubble.getTextColorReciver());
        editor.putString("textColorSender", bubble.getTextColorSender());

        editor.apply();
    }
}
