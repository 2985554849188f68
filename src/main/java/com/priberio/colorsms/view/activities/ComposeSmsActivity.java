/*
 * Gate screen that opens MainActivity only once this app is the default SMS app and, after a role
 * change, once PermissionManager reports its permissions granted. If the app already holds the
 * role, intitView opens Main right away. Otherwise the button asks the system to change the
 * default, and onActivityResult either requests permissions or opens Main.
 */
package com.priberio.colorsms.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.priberio.colorsms.R;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.manager.PermissionManager;

public class ComposeSmsActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_DEFAULT = 100;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_sms);
        ApplicationManager.setFullScreen(this);
        intitView();
    }


    private void intitView() {
        findViewById(R.id.btnSetDefault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefault();

            }
        });

        // Checked after the button is wired, so an app that already holds the role skips this
        // screen and finishes it.
        if (isDefaultSms()) {
            startMain();
        }
    }

    private boolean isDefaultSms() {
        final String defaultSms = Telephony.Sms.getDefaultSmsPackage(this);
        // A null default package fails the equals check and counts as not default.
        if (!getPackageName().equals(defaultSms)) {
            return false;
        }
        return true;
    }


    private void setDefault() {
        if (!isDefaultSms()) {
            Intent setSmsAppIntent =
                    new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            setSmsAppIntent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                    getPackageName());
            // The system's answer comes back to onActivityResult under REQUEST_CODE_DEFAULT.
            startActivityForResult(setSmsAppIntent, REQUEST_CODE_DEFAULT);
        } else {
            startMain();
        }
    }

    public void startMain() {
        Intent intent = new Intent(ComposeSmsActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes this screen, so back from Main does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DEFAULT && resultCode == RESULT_OK) {
            if (!PermissionManager.isCheckedPermissions(this)) {
                PermissionManager.requestPermission(this);

            } else {
                startMain();

            }

        } else {
            // A declined change or any other request code shows the configuration notice, and the
            // screen stays open.
            Toast.makeText(this, getString(R.string._notify_config), Toast.LENGTH_SHORT).show();
        }

        if (requestCode == 1) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Main opens once every permission is granted; otherwise this screen stays.
        if (PermissionManager.isCheckedPermissions(this)) {
            startMain();
        }
    }

}
