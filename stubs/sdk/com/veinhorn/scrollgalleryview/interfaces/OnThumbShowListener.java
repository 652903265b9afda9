// Stand-in for ScrollGalleryView's OnThumbShowListener: told the position of a thumbnail the user taps.
package com.veinhorn.scrollgalleryview.interfaces;

public interface OnThumbShowListener {
    void OnItemClick(int position);
}
