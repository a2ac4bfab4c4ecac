/* Stand-in for the media selector's image loader hook (com.devil.library.media, not served here). */
package com.devil.library.media.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String url, ImageView imageView);
}
