/*
 * Caches one indicator row's dot ImageView, stored as that row view's tag.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;

class DotViewHolder {
    ImageView dotImage;

    final DotIndicatorAdapter adapter;

    DotViewHolder(DotIndicatorAdapter adapter) {
        this.adapter = adapter;
    }
}
