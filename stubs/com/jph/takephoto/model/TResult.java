// Stand-in for the TakePhoto library's TResult, written for this project: the outcome of one pick.
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    /** The picked image, or null when the pick failed. */
    public TImage getImage() {
        return image;
    }
}
