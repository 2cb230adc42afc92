/*
 * Gives ViewPager pages a shrink-and-fade effect keyed to each page's offset from the centre,
 * where 0 is centred and -1 or 1 is one page away. Pages beyond one page away are made fully
 * transparent.
 */
package com.galromex.designer.adapter.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer  implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.25f;
    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {

            // Scale drops one-for-one with the offset but stops at 0.7. At offset 0.2 the scale is
            // 0.8 and the alpha is 0.25 + (0.1 / 0.3) * 0.75 = 0.5. From offset 0.3 on, the scale
            // stays at 0.7 and the alpha at 0.25.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            if (position < 0) {
                // Pulls a shrunken page back toward the centre: left pages move right and right
                // pages move left. For a 1000 by 1000 page at scale 0.8, both margins are 100, so
                // the shift is 50.
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else {
            view.setAlpha(0);
        }
    }
}
