// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (android-image-cropper, not served by
// the registry): it lets the user pick an image, writes it whole (no crop frame) in the requested
// format to the output Uri and returns that Uri to the caller.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) setTitle(title);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // Only a content chooser opens, whereas the library's picker also offers camera apps.
            startActivityForResult(Intent.createChooser(pick, title), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri output = getIntent().getParcelableExtra(CropImage.EXTRA_OUTPUT);
        String format = getIntent().getStringExtra(CropImage.EXTRA_FORMAT);
        Intent result = new Intent();
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = getContentResolver().openOutputStream(output)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IllegalArgumentException("Not an image: " + data.getData());
            // With no format set this writes PNG at quality 100, whereas the library defaults to
            // JPEG at quality 90.
            bitmap.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.PNG, 100, out);
            result.putExtra(CropImage.EXTRA_RESULT, output);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
