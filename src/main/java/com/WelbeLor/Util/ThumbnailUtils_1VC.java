/*
 * Reads one frame of a video file through MediaMetadataRetriever. For the micro kind it crops and
 * scales that frame to a 96-pixel square; every other kind gets the frame at full size.
 */
package com.WelbeLor.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;

public class ThumbnailUtils_1VC {

    private static final int TARGET_SIZE_MICRO_THUMBNAIL = 96;

    /**
     * A frame of the video at timeUs (any frame for a negative time), scaled down to the micro
     * thumbnail size for Images.Thumbnails.MICRO_KIND; null when no frame can be read.
     */
    public static Bitmap createVideoThumbnail(Context context, String filePath, int kind, long timeUs) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime(timeUs);
            retriever.release();
        } catch (Exception e) {
            // Not a file the retriever can read: no thumbnail.
            return null;
        }
        // A null frame skips scaling and is returned as null.
        if (bitmap != null && kind == Images.Thumbnails.MICRO_KIND) {
            // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled copy is made, so
            // only the returned bitmap stays usable.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, TARGET_SIZE_MICRO_THUMBNAIL,
                    TARGET_SIZE_MICRO_THUMBNAIL, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
