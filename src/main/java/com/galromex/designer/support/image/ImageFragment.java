/*
 * Lets the user choose a PNG image for the file at path, from sources shown in a grid: the app's
 * own image folder, the newest PNGs in the media store, or a folder picked through the document
 * tree picker. It also offers the system image picker and cropping. Grid taps, picker results and
 * crop results end in returnAction, which hands callback an intent whose action is "select", "set"
 * or "error", with name and path as extras. Gallery and folder pictures are copied or scaled into
 * path before "select" is sent, while an app image replaces name and path themselves and sends
 * "set".
 */
package com.galromex.designer.support.image;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.AdapterCallback;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.view.Inform;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageFragment extends ModFragment {

    public static final String TAG = "ImageFragment";

    /**
     * onActivityResult tells the folder picker, the image picker and the crop screen apart by
     * these request codes; REQUEST_EXTERNAL_STORAGE does the same for onRequestPermissionsResult.
     */
    public static final int PICK_FOLDER_REQUEST_CODE = 9999;
    private static final int SELECT_IMAGE_REQUEST_CODE = 100;

    protected static final int REQUEST_EXTERNAL_STORAGE = 129;

    /**
     * Sent back as the "name" extra; set from the arguments and replaced by setAppImage.
     */
    protected String name;
    /**
     * Destination file for scaled, copied and cropped images, sent back as the "reference" extra;
     * setAppImage points it at the chosen app file instead.
     */
    protected String path;

    private View actionsHolder;
    private View grantView;

    private RecyclerView contentList;
    private GridLayoutManager layoutManager;
    private ImageAdapter adapter;
    /**
     * Tree Uri from the last folder pick, listed through MediaHelper.getDocumentData.
     */
    private Uri imageFolder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, name and path stay null; setMediaStoreImage then writes and sends
        // nothing and only closes the dialog.
        if (getArguments() != null) {
            Bundle arguments = getArguments();

            this.name = arguments.getString("name");
            this.path = arguments.getString("path");
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View layout = inflater.inflate(R.layout.fragment_image, container, false);

        initDialog();

        this.actionsHolder = layout.findViewById(R.id.actions_holder);

        View actionImages = layout.findViewById(R.id.action_images);
        actionImages.setOnClickListener(v -> showAppImages());

        View actionMedia = layout.findViewById(R.id.action_media);
        actionMedia.setOnClickListener(v -> showMediaImages());

        View actionFolder = layout.findViewById(R.id.action_folder);
        actionFolder.setOnClickListener(v -> pickFolder());

        View actionCrop = layout.findViewById(R.id.action_crop);
        actionCrop.setOnClickListener(v -> cropImageNew());

        View actionSelect = layout.findViewById(R.id.action_select);
        actionSelect.setOnClickListener(v -> pickImage());

        this.grantView = layout.findViewById(R.id.grant_permissions);
        // checkPermision requests the permission again while it is missing, so tapping this view
        // reopens the system prompt.
        this.grantView.setOnClickListener(v -> checkPermision());

        // Runs checkPermision, so building the view already asks for the permission when it is not
        // granted.
        updateViews();

        this.contentList = layout.findViewById(R.id.images);

        // Two columns to start; swapData resets the span from the list size.
        this.layoutManager = new GridLayoutManager(getContext(), 2);
        this.contentList.setLayoutManager(layoutManager);

        this.adapter = new ImageAdapter(getContext(), new ArrayList<>());
        this.contentList.setAdapter(adapter);
        this.adapter.setCallback(new AdapterCallback() {
            @Override
            public void onClick(View view, int position) {
                // A gallery or folder picture (a content Uri) is copied to path by
                // setMediaStoreImage; the app's own images go through setAppImage, which uses the
                // item's name and path. Exceptions are printed and dropped.
                MediaItem image = (MediaItem) adapter.getItem(position);

                try {
                    if ("content".equals(image.getUri().getScheme())) {
                        setMediaStoreImage(image);
                    } else {
                        setAppImage(image);
                    }

                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        // The app's own images fill the grid first; the action buttons swap in other sources.
        showAppImages();

        return layout;
    }

    //#####################################################################################
    // ACTION
    //#####################################################################################

    @Override
    public void onPause() {
        super.onPause();

        // The null check covers a pause or resume before onCreateView has set actionsHolder.
        if (actionsHolder != null) actionsHolder.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (actionsHolder != null) actionsHolder.setVisibility(View.VISIBLE);
    }

    //#####################################################################################
    // UPDATE VIEWS
    //#####################################################################################

    private void updateViews() {
        // A granted permission hides the grant view; a missing one shows it and, through
        // checkPermision, also starts a new request.
        this.grantView.setVisibility(checkPermision() ? View.GONE : View.VISIBLE);
    }

    //#####################################################################################
    // PROCEED BITMAP
    //#####################################################################################

    private void proceedBitmap(Bitmap bitmap, int width, int height) throws IOException {
        // A null bitmap writes nothing to path.
        if (bitmap == null) return;

        // Longest side allowed; images within it keep their size.
        int max = 1920;

        // A portrait image tests height first and any other width first, so the longer side
        // becomes 1920: 4000x3000 becomes 1920x1440, 1000x3000 becomes 640x1920 and 2000x3000
        // becomes 1280x1920.
        if (width > max || height > max) {
            int newWidth;
            int newHeight;

            if (height > width) {
                if (height > max) {
                    newHeight = max;
                    newWidth = (int) (((float) width / (float) height) * max);
                } else if (width > max) {
                    newWidth = max;
                    newHeight = (int) (((float) height / (float) width) * max);
                } else {
                    newHeight = height;
                    newWidth = width;
                }
            } else {
                if (width > max) {
                    newWidth = max;
                    newHeight = (int) (((float) height / (float) width) * max);
                } else if (height > max) {
                    newHeight = max;
                    newWidth = (int) (((float) width / (float) height) * max);
                } else {
                    newHeight = height;
                    newWidth = width;
                }
            }

            // Scaled with filtering; an image that already fits within 1920 skips this step but is
            // still re-encoded below.
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        // Every non-null bitmap, scaled or not, is written here.
        saveScaledImage(bitmap);
    }

    /**
     * Creates or truncates the file at path and writes the bitmap as PNG, a lossless format on
     * which the quality value 100 has no effect; a file that cannot be opened throws to the
     * caller.
     */
    private void saveScaledImage(Bitmap bitmap) throws IOException {
        File file = new File(path);

        FileOutputStream outputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.close();
    }

    //#####################################################################################
    // READ PERMISSION
    //#####################################################################################

    protected boolean checkPermision() {
        // Without an attached activity there is no check and no request, and false is returned.
        if (getLifecycleActivity() == null) return false;

        // Returns false at once while the request runs; the answer arrives later in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Only a grant refreshes the views: updateViews calls checkPermision, which now
            // returns true and hides the grant view. A denial leaves the grant view shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateViews();
            }
        }
    }

    //#####################################################################################
    // DOCUMENT COPIER
    //#####################################################################################

    protected boolean copyFile(Uri uri, File destination) {
        // True only when the Uri opens and the copy completes; a null activity or Uri, or any
        // exception, gives false. try-with-resources closes the input stream.
        if (getLifecycleActivity() == null) return false;

        if (uri != null) {
            try (InputStream inputStream = getLifecycleActivity().getContentResolver().openInputStream(uri)) {
                if (copyStream(destination, inputStream)) return true;
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        return false;
    }

    private boolean copyStream(File destination, InputStream inputStream) {
        // FileOutputStream creates destination or truncates it before copying.
        try (OutputStream outputStream = new FileOutputStream(destination)) {
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            return true;
        } catch (Exception err) {
            err.printStackTrace();
        }

        return false;
    }

    //#####################################################################################
    // PICK IMAGE
    //#####################################################################################

    private void pickImage() {
        // Opens the system picker on the external images table; the chosen Uri comes back under
        // SELECT_IMAGE_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Select image"), SELECT_IMAGE_REQUEST_CODE);
    }

    /**
     * Starts the crop screen with its PNG output written to the file at path; passing this
     * fragment to start delivers the result to this onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. While the permission is missing, nothing starts,
     * though checkPermision asks for it.
     */
    protected void cropImageNew() {
        if (getLifecycleActivity() == null) return;
        if (!checkPermision()) return;

        Uri uri = Uri.fromFile(new File(path));

        CropImage.activity()
                .setActivityTitle("Designer")
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setCropMenuCropButtonTitle("Done")
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .setOutputUri(uri)
                .start(getLifecycleActivity(), this);
    }

    //#####################################################################################
    // ON ACTIVITY RESULT
    //#####################################################################################

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A detached fragment ignores every result.
        if (getContext() == null) return;

        // Results with no data intent are dropped, whatever their request code.
        if (data != null) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == Activity.RESULT_OK) {
                    // The crop is already written to path, so only the callback needs telling.
                    if (result.getUri() != null) returnAction("select");
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    returnAction("error");
                } else {
                    returnAction("error");
                }

                // Closes the dialog for every crop outcome.
                cancelDialog();
            } else if (requestCode == SELECT_IMAGE_REQUEST_CODE) {
                Uri filePath = data.getData();

                if (getLifecycleActivity() != null && filePath != null) {
                    try {
                        // Getting the Bitmap from Gallery
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getLifecycleActivity().getContentResolver(), filePath);
                        // The image is scaled and written to path before "select" is sent, so the
                        // receiver reads the new file. An IOException sends "error" instead and
                        // also closes the dialog.
                        if (bitmap != null) {
                            proceedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
                            returnAction("select");
                        }

                        // Also reached for a null bitmap, which closes the dialog without sending
                        // any action.
                        cancelDialog();
                    } catch (IOException e) {
                        e.printStackTrace();
                        returnAction("error");
                        cancelDialog();
                    }
                }
            } else if (requestCode == PICK_FOLDER_REQUEST_CODE) {
                // Kept in imageFolder and listed at once.
                imageFolder = data.getData();
                if (imageFolder != null) showDocumentImages(imageFolder);
            }
        }
    }

    //#####################################################################################
    // RETURN ACTION
    //#####################################################################################

    protected void returnAction(String action) {
        // With no callback the action is dropped.
        if (callback == null) return;

        // The action string becomes the intent action, with name as "name" and path as
        // "reference".
        Intent intent = new Intent(action);

        intent.putExtra("name", name);
        intent.putExtra("reference", path);

        callback.getAction(intent);
    }

    //#####################################################################################
    // PICK FOLDER
    //#####################################################################################

    private void pickFolder() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // If no app can handle the picker, a message is shown instead of the exception
        // propagating.
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a Directory with logos"), PICK_FOLDER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Inform.show(getContext(), "Please install a File Manager");
        }
    }

    //#####################################################################################
    // SHOW APP IMAGES
    //#####################################################################################

    protected void showAppImages() {
        swapData(getAppImages());
    }

    protected void showMediaImages() {
        // null selects the default external images table, giving at most 50 PNGs, newest first.
        swapData(MediaHelper.getImages(requireActivity(), null));
    }

    private void showDocumentImages(Uri uri) {
        // Lists the PNG files directly inside the picked tree.
        swapData(MediaHelper.getDocumentData(requireActivity(), uri));
    }

    private void swapData(List<MediaItem> list) {
        // An empty list only hides the grid and leaves the adapter's items and the span as they
        // were.
        if (list.size() > 0) {
            // Example: 10 items give calculateSpan(10) = 3 columns.
            layoutManager.setSpanCount(calculateSpan(list.size()));
            adapter.swapData(list);
            contentList.setVisibility(View.VISIBLE);
        } else {
            contentList.setVisibility(View.GONE);
        }
    }

    private List<MediaItem> getAppImages() {
        List<MediaItem> result = new ArrayList<>();

        File parentDir = AppFile.getBaseFileDir(getLifecycleActivity(), "image");

        // A null base folder yields an empty list.
        if (parentDir != null) {
            for (File file : parentDir.listFiles()) {
                // contains matches ".png" anywhere in the name, not only at its end, so
                // "logo.png.bak" is listed too.
                if (file.isFile() && file.getName() != null && file.getName().contains(".png")) {
                    MediaItem image = new MediaItem();

                    image.setUri(Uri.fromFile(file));
                    image.setName(file.getName());
                    image.setPath(file.getAbsolutePath());

                    result.add(image);
                }
            }
        }

        // Puts the files in the reverse of the order listFiles returned them.
        if (result.size() > 1) {
            Collections.reverse(result);
        }

        return result;
    }

    //#####################################################################################
    // SELECT IMAGE FROM LIBRARY
    //#####################################################################################

    private void setMediaStoreImage(MediaItem image) {
        if (getLifecycleActivity() == null) return;

        if (image != null) {
            // If callback, name or path is missing, nothing is written or sent, but the dialog
            // still closes.
            if (callback != null && name != null && path != null) {
                // The threshold is 50 * 1024 * 1000 = 51,200,000, compared with the stored width:
                // a 4000-pixel-wide image falls below it and is copied byte for byte, and only a
                // wider one is decoded and scaled by proceedBitmap.
                if (image.getWidth() > 50 * 1024 * 1000) {
                    try {
                        // Getting the Bitmap from Gallery
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getLifecycleActivity().getContentResolver(), image.getUri());
                        if (bitmap != null) {
                            proceedBitmap(bitmap, image.getWidth(), image.getHeight());
                            returnAction("select");
                        }
                    } catch (IOException err) {
                        err.printStackTrace();

                        copyFile(image.getUri(), new File(path));
                        returnAction("select");
                    }
                } else {
                    // The raw copy keeps the source's bytes and format; "select" follows
                    // regardless of copyFile's result.
                    copyFile(image.getUri(), new File(path));
                    returnAction("select");
                }
            }

            cancelDialog();
        } else {
            // A null item shows an error and leaves the dialog open.
            Inform.error(getContext());
        }
    }

    //#####################################################################################
    // SELECT IMAGE FROM APP
    //#####################################################################################

    private void setAppImage(MediaItem image) {
        if (getLifecycleActivity() == null) return;

        if (image != null) {
            if (callback != null && image.getName() != null) {
                // replace drops every ".png" in the name. Because name and path stay changed, a
                // later crop or gallery pick writes to this app file.
                this.name = image.getName().replace(".png", "");
                this.path = image.getPath();

                // No copy is made; "set" hands back the existing file as the reference.
                returnAction("set");
            }

            cancelDialog();
        } else {
            Inform.error(getContext());
        }
    }

    //#####################################################################################
    // HELPERS
    //#####################################################################################

    private int calculateSpan(int size) {
        if (size >= 16) return 4;
        if (size >= 9) return 3;
        return 2;
    }
}
