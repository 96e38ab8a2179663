// Stand-in for the TakePhoto library's TakePhotoImpl, written for this project: picks an image from the
// system gallery, optionally centre-crops it to the asked size and compresses it to the asked limits.
package com.jph.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int REQ_PICK = 1101;
    private final Activity activity;
    private final TakeResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private TakePhotoOptions options = new TakePhotoOptions.Builder().create();
    private CropOptions cropOptions;
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle state) {
        if (state == null) return;
        compressConfig = (CompressConfig) state.getSerializable("takephoto_compress");
        showCompressDialog = state.getBoolean("takephoto_dialog");
        if (state.getSerializable("takephoto_options") != null) options = (TakePhotoOptions) state.getSerializable("takephoto_options");
        cropOptions = (CropOptions) state.getSerializable("takephoto_crop");
        outPutUri = state.getParcelable("takephoto_out");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("takephoto_compress", compressConfig);
        outState.putBoolean("takephoto_dialog", showCompressDialog);
        outState.putSerializable("takephoto_options", options);
        outState.putSerializable("takephoto_crop", cropOptions);
        outState.putParcelable("takephoto_out", outPutUri);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        if (options != null) this.options = options;
    }

    @Override
    public void onPickFromGallery() {
        cropOptions = null;
        outPutUri = null;
        startPick();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        startPick();
    }

    private void startPick() {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICK);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), REQ_PICK);
            } catch (ActivityNotFoundException e2) {
                listener.takeFail(TResult.of(null), "没有可用的相册");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_PICK) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        final Uri picked = data == null ? null : data.getData();
        if (picked == null) {
            listener.takeFail(TResult.of(null), "未取得图片");
            return;
        }
        final CompressConfig config = compressConfig;
        final CropOptions crop = cropOptions;
        final Uri out = outPutUri;
        final ProgressDialog dialog = showCompressDialog && config != null && !activity.isFinishing()
                ? ProgressDialog.show(activity, null, "正在处理图片…") : null;
        new Thread(() -> {
            TImage image = null;
            String error = null;
            try {
                image = process(picked, crop, out, config);
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                error = "图片处理失败";
            }
            final TImage result = image;
            final String msg = error;
            main.post(() -> {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                if (msg == null) listener.takeSuccess(TResult.of(result));
                else listener.takeFail(TResult.of(null), msg);
            });
        }, "takephoto").start();
    }

    /** Copies (or crops) the picked image into a file and compresses it when a config is set. */
    private TImage process(Uri picked, CropOptions crop, Uri out, CompressConfig config) throws IOException {
        File dir = new File(activity.getCacheDir(), "takephoto");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("no cache dir");
        String stamp = String.valueOf(System.currentTimeMillis());
        File original;
        boolean ownCopy = true;
        // The TakePhoto library hands the picked image to an interactive crop screen (the system's
        // or its own) where the user frames the cut. This stub crops without asking: it cuts the
        // largest centred area with the asked aspect ratio and scales it to exactly outputX by
        // outputY. For example, a 1000x800 pick cropped to 200x200 is decoded at sample 4 to
        // 250x200, then its middle 200x200 is kept.
        if (crop != null) {
            int w = Math.max(1, crop.getOutputX()), h = Math.max(1, crop.getOutputY());
            Bitmap src = decode(picked, Math.max(w, h), false);
            src = transform(src, 1f, degrees(picked));
            float s = Math.max(w / (float) src.getWidth(), h / (float) src.getHeight());
            int cw = Math.min(src.getWidth(), Math.round(w / s)), ch = Math.min(src.getHeight(), Math.round(h / s));
            Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
            Bitmap cropped = Bitmap.createScaledBitmap(cut, w, h, true);
            original = out != null && "file".equals(out.getScheme()) ? new File(out.getPath()) : null;
            try {
                if (original == null) throw new IOException("no output file");
                write(cropped, 90, original);
                ownCopy = false;
            } catch (IOException e) { // the asked place is not writable: keep the crop in the app's cache
                original = new File(dir, stamp + "_crop.jpg");
                write(cropped, 90, original);
            }
        } else {
            original = new File(dir, stamp + ".jpg");
            try (InputStream in = open(picked); OutputStream os = new FileOutputStream(original)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            }
        }
        if (config == null) return new TImage(original.getPath(), null);
        String compressed = compress(original, new File(dir, stamp + "_c.jpg"), config, crop == null);
        if (!config.isEnableReserveRaw() && ownCopy && !compressed.equals(original.getPath())) original.delete();
        return new TImage(original.getPath(), compressed);
    }

    /** Scales the longer side down to maxPixel, then lowers the JPEG quality until the file fits maxSize. */
    private String compress(File raw, File out, CompressConfig config, boolean correct) throws IOException {
        Uri uri = Uri.fromFile(raw);
        int rotate = correct ? degrees(uri) : 0;
        BitmapFactory.Options bounds = bounds(uri);
        int maxPixel = config.getMaxPixel() > 0 ? config.getMaxPixel() : Integer.MAX_VALUE;
        if (raw.length() <= config.getMaxSize() && Math.max(bounds.outWidth, bounds.outHeight) <= maxPixel && rotate == 0) {
            return raw.getPath();
        }
        Bitmap bmp = decode(uri, maxPixel, true);
        bmp = transform(bmp, Math.min(1f, maxPixel / (float) Math.max(bmp.getWidth(), bmp.getHeight())), rotate);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            bytes.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (bytes.size() <= config.getMaxSize() || Math.max(bmp.getWidth(), bmp.getHeight()) <= 16) break;
            if (quality > 10) quality -= 10;
            else bmp = transform(bmp, 0.75f, 0);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getPath();
    }

    /** Decodes with the largest power-of-two sampling that keeps the measured side (longer or shorter) at least side. */
    private Bitmap decode(Uri uri, int side, boolean longer) throws IOException {
        BitmapFactory.Options o = bounds(uri);
        int measured = longer ? Math.max(o.outWidth, o.outHeight) : Math.min(o.outWidth, o.outHeight);
        int sample = 1;
        while (measured / (sample * 2) >= side) sample *= 2;
        BitmapFactory.Options d = new BitmapFactory.Options();
        d.inSampleSize = sample;
        try (InputStream in = open(uri)) {
            Bitmap bmp = BitmapFactory.decodeStream(in, null, d);
            if (bmp == null) throw new IOException("not an image");
            return bmp;
        }
    }

    private BitmapFactory.Options bounds(Uri uri) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new IOException("not an image");
        return o;
    }

    private Bitmap transform(Bitmap bmp, float scale, int rotate) {
        if (scale == 1f && rotate == 0) return bmp;
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postRotate(rotate);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    /** The turn that makes the image upright by its EXIF orientation, when correctImage is set. */
    private int degrees(Uri uri) {
        if (!options.isCorrectImage() || Build.VERSION.SDK_INT < 24) return 0;
        try (InputStream in = open(uri)) {
            int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }

    private static void write(Bitmap bmp, int quality, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) parent.mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, quality, os)) throw new IOException("encode failed");
        }
    }
}
