/*
 * Shows a swipeable gallery of images passed in the launching intent and lets the user close it or
 * share the selected image. onCreate splits the "arr" extra into the page list and finds the page
 * that matches the "pos" extra. It hands the list to ImagePagerAdapter, which loads each page from
 * the local image cache.
 */
package com.pelvimex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {

    PagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    ArrayList<Uri> imageUris;
    ImageView closeButton;
    ImageView shareButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // "arr" holds every image URL or path joined by '#', so "a.jpg#b.jpg" yields two pages; a
        // missing extras bundle or "arr" key throws here.
        String array= getIntent().getExtras().getString("arr");
        String arr[]=array.split("#");
        String pos=getIntent().getStringExtra("pos");
        int position=0;
        List<String> images=new ArrayList<>();
        imageUris=new ArrayList<>();
        // The loop has no break, so the last entry equal to pos wins: for "a#b#a" with pos "a",
        // position ends at 2, and with no match it stays 0.
        for(int i=0;i<arr.length;i++)
        {
            images.add(arr[i]);
            imageUris.add(Uri.parse(""+arr[i]));
            if(arr[i].equals(pos))
            {
                Log.d("position",""+i);
                position=i;
            }
        }
        // Only the file name after the last '/' of pos is kept, so "a/b/c.jpg" maps to
        // "<storage>/.CityGuide/c.jpg", the folder that ImgDownload caches into.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.CityGuide";
        String file_path = path + "/" +
                pos.substring(pos.lastIndexOf("/") + 1);

        Log.d("file_path",""+file_path);
        // The adapter stores file_path as curStr; its pages are built from images alone.
        mCustomPagerAdapter = new ImagePagerAdapter(GalleryActivity.this,images,file_path);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // Without this the pager opens on the first page rather than on the selected image.
        mViewPager.setCurrentItem(position);

        closeButton=(ImageView)findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only the currently selected image is shared
        imageUris = new ArrayList<>();
        imageUris.add(Uri.parse(""+pos));
        shareButton=(ImageView) findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                // The imageUris list, which holds one URI here, goes as EXTRA_STREAM, and the
                // chooser lets the user pick the receiving app.
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share images to.."));
            }
        });

    }

}
