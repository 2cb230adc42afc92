// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (android-image-cropper, not served by the
// registry): only the option enums the app passes to CropImage's builder.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE
    }
}
