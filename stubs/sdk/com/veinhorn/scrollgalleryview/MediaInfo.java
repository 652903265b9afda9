// Stand-in for ScrollGalleryView's MediaInfo: one gallery item, wrapping the loader of its picture.
package com.veinhorn.scrollgalleryview;

import com.veinhorn.scrollgalleryview.loader.MediaLoader;

public class MediaInfo {
    private MediaLoader mLoader;

    public static MediaInfo mediaLoader(MediaLoader loader) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.mLoader = loader;
        return mediaInfo;
    }

    public MediaLoader getLoader() {
        return mLoader;
    }
}
