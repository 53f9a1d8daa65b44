// Small working replacement of the image cropper library (not served by any registry): only the
// option values that CropImage.ActivityBuilder takes. The crop itself is done by
// CropImageActivity.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    private CropImageView() {
    }

    /** Shape of the crop window. */
    public enum CropShape {
        RECTANGLE
    }

    /** When crop guidelines are shown. */
    public enum Guidelines {
        ON
    }
}
