/*
 * Binds an array of News entries to list rows, inflating the news row layout when no recycled view
 * is passed in. Each row gets the title (with the id as its tag), a cleaned summary, the
 * date-category label, and an image loaded in the background. Null array slots give back the row
 * without filling it.
 */
package com.pelvimex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class NewsAdapter extends ArrayAdapter<News> {
	 
    Context mContext;
    int layoutResourceId;
    News data[] = null;
 
    
    
    public NewsAdapter(Context mContext, int layoutResourceId, News[] data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }
 
   
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        
        if (convertView == null)
        {
            // The context must be an Activity, because its layout inflater is taken through this
            // cast.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_news, parent, false);
            
        }
 
        News news = data[position];
        
        
        if (news != null)
        {
        	TextView titleTV = (TextView) rowView.findViewById(R.id.text_1);
            titleTV.setText(news.itemName);
            // The id is kept as the title view's tag, so code that gets the view can get the
            // entry's id back.
            titleTV.setTag(news.itemId);
            
            TextView descTV = (TextView) rowView.findViewById(R.id.desc_1);
            descTV.setText(decodeDesc(news.itemDesc));
            
            TextView datecat = (TextView) rowView.findViewById(R.id.datecat);
            datecat.setText(news.itemDateCat);
            
            ImageView imgIV = (ImageView) rowView.findViewById(R.id.img_1);
            if (!news.itemImg.equals("") && news.itemImg!=null)
            {
            	try {
    			    // load image
    				     String link = news.itemImg;
    		
    				     ImgDownload sd = new ImgDownload(imgIV);
    				     sd.execute(new String[]{link});
    				     imgIV.setVisibility(View.VISIBLE);

    			    }catch(Exception exp){
    			    	imgIV.setVisibility(View.GONE);
    			    }
            	
            }
        }
        
        return rowView;
       
    }
    
    /**
     * Each position reports its own view type, so a recycled view is only ever the one built
     * earlier for the same position. Positions must stay below 20, which matches the 20-slot array
     * the news screen builds.
     */
    public int getViewTypeCount() {
        return 20;
    }

    public int getItemViewType(int position) {

        return position;
    }
    
    // Décodage des text avec les balises html
    public String decodeDesc(String desc){
    	// Decodage du text HTML
    	desc = desc.replace("&rsquo;", "'");
    	desc = desc.replace("&#8211;", "-");
    	// Run after the full entities, so "&amp;" becomes "&". With the next line, "&#038;" also
    	// becomes "&".
    	desc = desc.replace("amp;", "");
    	desc = desc.replace("#038;", "");
    	desc = desc.replace("&#8217;", "'");
    	desc = desc.replace("&raquo;", "");
    	desc = desc.replace("&laquo;", "");
    	
    	// Removes every slash, backslash and double quote, so "a/b \"c\"" becomes "ab c".
    	desc = desc.replace("/", "");
    	desc = desc.replace("\\", "");
    	desc = desc.replace("\"", "");
    	return desc;
    	
    }


}
