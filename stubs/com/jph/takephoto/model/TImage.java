// Stand-in for the TakePhoto library's TImage, written for this project: the files of one picked image.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /** The picked (or cropped) image file. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** The compressed file; null when compression was not enabled. */
    public String getCompressPath() {
        return compressPath;
    }
}
