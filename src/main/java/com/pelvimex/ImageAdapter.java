/*
 * Supplies a ViewPager with image pages built on demand. instantiateItem creates and adds an
 * ImageView for a position, and destroyItem removes it. isViewFromObject matches them because the
 * page view itself serves as the key object.
 */
package com.pelvimex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager with a fixed three pages, each an ImageView showing one of the drawables in GalImages.
 */
public class ImageAdapter extends PagerAdapter {
    Context context;
    private final int[] GalImages = new int[]{R.drawable.icone_banque, R.drawable.icone_hotel, R.drawable.icone_sante};



    ImageAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return GalImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // The padding comes from a dimension resource in pixels, so it scales with screen density.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);
        imageView.setPadding(padding, padding, padding, padding);
        // position runs from 0 to getCount()-1, so it stays within the three drawables.
        imageView.setImageResource(GalImages[position]);
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
