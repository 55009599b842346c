/* Stand-in for the Android Image Cropper library's CropImageView (see CropImage): its guideline options. */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
