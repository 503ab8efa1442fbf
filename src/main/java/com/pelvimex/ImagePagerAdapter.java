/*
 * Backs the gallery pager with one page per image string and decodes each page's bitmap from the
 * local cache folder when the page is created. The inflated page view is returned as the key
 * object, which isViewFromObject and destroyItem rely on. getCount and getItemPosition read the
 * same list that the activity passes in.
 */
package com.pelvimex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private final List<String> listImages;
    Context mContext;
    LayoutInflater mLayoutInflater;
    String curStr;
/**
 * The list is kept by reference, so the activity and the adapter share it; curStr holds the
 * selected file's cache path.
 */
public ImagePagerAdapter(Context context,List<String> images,String file_path){
    mContext=context;
    mLayoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    curStr=file_path;
    listImages=images;
}

    @Override
    public int getCount() {
        return listImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pagerimage_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        //image handling

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.CityGuide";
        // Each URL or path is reduced to the name after its last '/' and looked up under
        // "<storage>/.CityGuide", ImgDownload's cache; a missing file yields a null bitmap and an empty page.
        String file_path = path + "/" +
                listImages.get(position).substring(listImages.get(position).lastIndexOf("/") + 1);

        Log.d("file_path ADD",""+file_path);

        // The file is decoded again each time the pager recreates a page; no bitmap is kept
        // between calls.
        Bitmap myBitmap = BitmapFactory.decodeFile(file_path);
        imageView.setImageBitmap(myBitmap);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // listImages holds strings, so an index is found only when object equals one of them;
        // otherwise POSITION_NONE makes the pager drop and rebuild that page on
        // notifyDataSetChanged.
        int index = listImages.indexOf(object);


        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of pagerimage_item to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
