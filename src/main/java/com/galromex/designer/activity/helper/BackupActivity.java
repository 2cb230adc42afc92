/*
 * Offers backup and restore of app data through LocalBackup, with restore guarded by a
 * confirmation dialog. Backup runs directly on tap. Restore runs only after the dialog's positive
 * answer, and a successful restore restarts the app at MainActivity.
 */
package com.galromex.designer.activity.helper;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galromex.designer.R;
import com.galromex.designer.activity.MainActivity;
import com.galromex.designer.helper.LocalBackup;
import com.galromex.designer.view.dialog.AlertModDialog;
import com.galromex.designer.view.dialog.ModDialog;

/**
 * Activity backup assets
 */

public class BackupActivity extends AppCompatActivity {
    private LocalBackup localBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        localBackup = new LocalBackup(this);

        findViewById(R.id.action_backup).setOnClickListener(v -> backupAction());

        findViewById(R.id.action_restore).setOnClickListener(
                v -> alertRestore()
        );
    }


    private void restoreAction() {
        // The callback is registered before performRestore starts; a false result leaves this
        // screen open and restarts nothing.
        localBackup.setCallback(isOk -> {
            if (isOk) {
                resetApp();
            }
        });

        localBackup.performRestore();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing MainActivity in the task, and
     * finish() removes this screen, so the user lands on the main screen after the data changed.
     */
    private void resetApp() {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void backupAction() {
        localBackup.performBackup();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void alertRestore() {
        AlertModDialog dialog = new AlertModDialog(this);

        dialog.setAlertTitle("Restore data??");
        dialog.setAlertMessage("All current data will be deleted and replaced with new!!! Are you sure???");
        dialog.setPositiveText("Yes, restore!");
        dialog.setNegativeText("Nooo, cancel!");

        dialog.setOnApprovedListener(new ModDialog.OnApprovedListener() {
            @Override
            public void doit(String message) {
                restoreAction();
            }

            // Declining does nothing further here.
            @Override
            public void notDoit() {

            }
        });
        dialog.build();
    }
}
