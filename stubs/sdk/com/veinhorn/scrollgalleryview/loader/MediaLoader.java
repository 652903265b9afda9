// Stand-in for ScrollGalleryView's MediaLoader: loads one picture into an ImageView of the gallery (a page or
// a thumbnail).
package com.veinhorn.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

public interface MediaLoader {
    void loadMedia(Context context, ImageView imageView);
}
