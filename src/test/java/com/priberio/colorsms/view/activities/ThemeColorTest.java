/*
 * Tests that a theme colour picked from a swatch or from the advanced colour picker is written to
 * the "pref_theme" preferences under "colorTheme" and becomes the toolbar background on every
 * screen. A swatch stores a "#rrggbb" string while the picker stores the colour int in decimal, so
 * every screen must parse both forms. The static helpers open, main, row and text are also used by
 * other test classes to move between screens and read views.
 */
package com.priberio.colorsms.view.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.priberio.colorsms.R;
import com.priberio.colorsms.standin.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The theme colour from a swatch or the advanced picker is stored and colours the toolbars.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeColorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Phone.install(app);
    }

    /** Clicks the button and starts the screen from the intent it recorded. */
    static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
        // If the click starts nothing, the intent is null and the lookup fails with a
        // NullPointerException. The target class is asserted before the activity is built from the
        // same intent, so its extras reach the new screen.
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View row(View list, int position) {
        // Idling the main looper runs the RecyclerView's pending layout.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and that
        // would throw here.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searching from the decor view finds any view in the window by id, not only views under
        // the content layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int toolbarColor(Activity activity) {
        // This assumes the toolbar background is a ColorDrawable and fails with a cast error
        // otherwise.
        return ((ColorDrawable) activity.findViewById(R.id.toolBar).getBackground()).getColor();
    }

    private String storedColor() {
        // This returns the raw stored string, or null when no colour has been chosen.
        return app.getSharedPreferences("pref_theme", Context.MODE_PRIVATE).getString("colorTheme", null);
    }

    @Test
    public void aSwatchOrThePickerColoursAndStoresTheToolbar() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ThemeColorActivity activity = open(main.get(), R.id.btnThemeColor, ThemeColorActivity.class);

        // Swatch 2 stores the lower-case hex "#ffc0cb".
        row(activity.findViewById(R.id.rc_color), 2).performClick();
        assertEquals("#ffc0cb", storedColor());
        assertEquals(Color.parseColor("#ffc0cb"), toolbarColor(activity));

        ((TabLayout) activity.findViewById(R.id.tabs_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ((ColorPickerView) activity.findViewById(R.id.cpv_color_picker_view)).setColor(Color.RED, true);
        assertEquals("-65536", storedColor());
        assertEquals(Color.RED, toolbarColor(activity));

        // The main screen picks up the new colour when it resumes.
        main.pause().resume();
        assertEquals(Color.RED, toolbarColor(main.get()));
    }

    @Test
    public void everyScreenTakesTheStoredColourInEitherForm() {
        Class<?>[] screens = {ThemeColorActivity.class, BubbleActivity.class, SettingActivity.class,
                SoundsActivity.class, SecretQuestionActivity.class, AboutAndPolicyActivity.class};
        for (String stored : new String[]{"#4d88d5", String.valueOf(Color.GREEN)}) {
            app.getSharedPreferences("pref_theme", Context.MODE_PRIVATE).edit().putString("colorTheme", stored).commit();
            // A hex string is parsed with Color.parseColor, while a decimal string is the colour
            // int itself, here Color.GREEN.
            int expected = stored.startsWith("#") ? Color.parseColor(stored) : Color.GREEN;
            for (Class<?> screen : screens) {
                // Every screen is started with an int extra "key" of 0. The screen's simple name
                // labels any failing assertion.
                Intent intent = new Intent(app, screen).putExtra("key", 0);
                Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
                assertEquals(screen.getSimpleName(), expected, toolbarColor(activity));
            }
        }
    }
}
