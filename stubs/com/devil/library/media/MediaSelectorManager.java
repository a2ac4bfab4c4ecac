/* Stand-in for the media selector (com.devil.library.media, not served here): keeps the image loader. */
package com.devil.library.media;

import com.devil.library.media.common.ImageLoader;

public class MediaSelectorManager {
    private static final MediaSelectorManager INSTANCE = new MediaSelectorManager();
    private ImageLoader imageLoader;

    public static MediaSelectorManager getInstance() {
        return INSTANCE;
    }

    public void initImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }
}
