/*
 * Starts ComposeSmsActivity under Robolectric with and without the app as the default SMS package,
 * and follows the intents it starts and the results it gets. ShadowActivity is used both to read
 * the started intents and to hand results back.
 */
package com.priberio.colorsms.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Telephony;

import com.priberio.colorsms.R;
import com.priberio.colorsms.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The start screen goes on to the conversation list only as the default SMS app.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeSmsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void asDefaultSmsAppItOpensTheList() {
        // Here the app counts as the default SMS app from the start, so the screen starts
        // MainActivity and finishes during setup.
        Phone.install(app);
        ComposeSmsActivity activity = Robolectric.buildActivity(ComposeSmsActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherwiseItAsksTheSystemAndARefusalShowsTheToast() {
        Phone.install(app, false);
        ComposeSmsActivity activity = Robolectric.buildActivity(ComposeSmsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Not being the default, it starts nothing until the button is pressed.
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.btnSetDefault).performClick();
        Intent request = shadow.getNextStartedActivity();
        // The system request names this package as the new default.
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, request.getAction());
        assertEquals(app.getPackageName(), request.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        // A refused change leaves the screen open, shows the _notify_config text as a toast, and
        // starts nothing else.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string._notify_config), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void acceptedItAsksForMissingPermissionsBeforeTheList() {
        Phone.install(app, false);
        // READ_SMS is denied up front, so becoming the default is not enough to reach the list.
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        ComposeSmsActivity activity = Robolectric.buildActivity(ComposeSmsActivity.class).setup().get();
        activity.findViewById(R.id.btnSetDefault).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivity();
        // The package is made the default before the result arrives, so RESULT_OK finds the app
        // already the default, as after a real accept.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());

        shadow.receiveResult(request, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_SMS));
        // The permission request also shows up as a started ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // Once READ_SMS is granted, the same accepted result leads on to MainActivity.
        shadow.receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
