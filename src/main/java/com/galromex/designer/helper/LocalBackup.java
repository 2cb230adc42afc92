/*
 * Backs up and restores the "designer" database together with its -shm and -wal files, using named
 * subfolders of an app data folder. Backups go through performBackup, a name dialog, proceedBackup
 * and then backup. Restores go through performRestore, a list dialog of existing folders and then
 * importDB. Each backup folder holds files named after the folder, and importDB rebuilds those
 * names from the chosen folder. An optional Callback hears about a successful import.
 */
package com.galromex.designer.helper;

import android.app.Activity;
import android.text.InputType;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.List;

public class LocalBackup {

    private final Activity activity;
    private final File folder;
    /**
     * Optional listener; when it is null, an import finishes with only the toast.
     */
    private Callback callback;

    public LocalBackup(Activity _activity) {
        this.activity = _activity;
        this.folder = AppFile.getBaseFileDir(activity, "data");

    }

    public void performBackup(){
        showNameFormDialog();
    }

    public void performRestore(){
        // Without the folder there is nothing to list, so the user is told to back up first.
        if (!folder.exists())
            Toast.makeText(activity, "Backup folder doesn't exist.\nDo a backup before a restore!", Toast.LENGTH_SHORT).show();
        else
            listFolder(AppFile.getFileList(folder.listFiles(), null));
    }


    private void showNameFormDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        EditText edittext = new EditText(activity);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(edittext);
        alert.setTitle("Backup Name");

        alert.setPositiveButton("Save", (dialog, whichButton) -> {
            String mName = edittext.getText().toString(); //You will get as string input data in this variable.
            // The typed text is used as is for both the folder name and the file names.
            proceedBackup(mName);
        });

        alert.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.cancel());

        alert.show();
    }

    private void proceedBackup(String mName) {
        if (folder == null) return;
        File file = new File(folder, mName);

        // An existing name is refused, so a backup never overwrites another one. If mkdirs fails,
        // nothing is copied and no message is shown.
        if (!file.exists()) {
            if (file.mkdirs()){
                backup(file.getAbsolutePath(), mName);
            }
        } else {
            Toast.makeText(activity, "Backup already exists with this name", Toast.LENGTH_SHORT).show();
        }
    }

    private void backup(String outName, String _name) {

        // A name "may" gives data/may/may.db, data/may/may-shm and data/may/may-wal.
        String basePath = outName+ File.separator + _name;
        String currentDBPath = activity.getDatabasePath("designer").toString();

        try {
            File currentDB = new File(currentDBPath);
            File backupDB = new File(basePath + ".db");
            AppFile.copy(currentDB, backupDB);

            // SQLite in WAL mode keeps recent changes in the -wal file with its -shm index, so
            // both are copied to capture the full database state.
            File currentDBShm =  new File(currentDB.getParent(), "designer-shm");
            File backupDBShm = new File(basePath  +  "-shm");
            AppFile.copy(currentDBShm, backupDBShm);

            File currentDBWal = new File(currentDB.getParent(), "designer-wal");
            File backupDBWal = new File(basePath  +"-wal");
            AppFile.copy(currentDBWal, backupDBWal);

            Toast.makeText(activity, "Backup Completed", Toast.LENGTH_SHORT ).show();

        } catch (Exception e) {
            Toast.makeText(activity, "Unable to backup database. Retry", Toast.LENGTH_SHORT ).show();
            e.printStackTrace();
        }
    }
                // RESTORE
    // ============================
    private void listFolder(List<File> fileList) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item);
        for (File f : fileList) {
            arrayAdapter.add(f.getName());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Restore:");
        builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
        // The adapter gets names in fileList order, so the clicked position indexes the matching
        // File.
        builder.setAdapter(arrayAdapter, (dialog, which) -> {

            try {
                // Guards the index against the list size before reading it.
                if (which < fileList.size()){
                    File file = fileList.get(which);
                    // The folder path and name are passed separately, so importDB can rebuild
                    // name.db, name-shm and name-wal inside that folder.
                    importDB(file.getPath(), file.getName());
                }else{
                    Toast.makeText(activity, "Unable to restore. Retry", Toast.LENGTH_SHORT ).show();
                }
            } catch (Exception e) {
                Toast.makeText(activity, "Unable to restore. Retry", Toast.LENGTH_SHORT ).show();
            }

        });
        builder.show();
    }

    private void importDB(String _inFilePath, String _inFileN) {
        String currentDBPath = activity.getDatabasePath("designer").toString();
        Log.i("LOCAL_BACKUP", _inFilePath+"\n"+_inFileN+"\n"+currentDBPath);

        try {
            File restoreDB = new File(currentDBPath);
            File inFolder = new File(_inFilePath);

            File inFileDB = new File(inFolder, _inFileN+".db");
            // The backup files are copied over the live database files in the same order they were
            // saved: main file, then -shm, then -wal.
            AppFile.copy(inFileDB, restoreDB);

            File inFileShm = new File(inFolder, _inFileN + "-shm");
            File restoreDBShm =  new File(restoreDB.getParent(), "designer-shm");
            AppFile.copy(inFileShm, restoreDBShm);

            File inFileWal = new File(inFolder, _inFileN + "-wal");
            File restoreDBWal = new File(restoreDB.getParent(), "designer-wal");
            AppFile.copy(inFileWal, restoreDBWal);


            // The callback runs only after all three copies succeed, and always with true.
            if (callback != null){
                callback.onCompleted(true);
            }
            Toast.makeText(activity, "Import Completed", Toast.LENGTH_SHORT ).show();

        } catch (Exception e) {
            Toast.makeText(activity, "Unable to import database. Retry", Toast.LENGTH_SHORT ).show();
            e.printStackTrace();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onCompleted(boolean _isCompleted);
    }

}
