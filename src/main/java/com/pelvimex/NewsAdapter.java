package com.pelvimex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter over a fixed array; null entries render as a blank inflated row.
 */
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
            // The context must be an Activity, because the inflater is taken from it by a cast.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_news, parent, false);
            
        }
 
        News objectPromo = data[position];
        
        
        if (objectPromo != null)
        {
        	TextView one = (TextView) rowView.findViewById(R.id.text_1);
            one.setText(objectPromo.itemName);
            one.setTag(objectPromo.itemId);
            
            TextView two = (TextView) rowView.findViewById(R.id.desc_1);
            two.setText(decodeDesc(objectPromo.itemDesc));
            
            TextView datecat = (TextView) rowView.findViewById(R.id.datecat);
            datecat.setText(objectPromo.itemDateCat);
            
            ImageView three = (ImageView) rowView.findViewById(R.id.img_1);
            if (!objectPromo.itemImg.equals("") && objectPromo.itemImg!=null)
            {
            	try {
    			    // load image
    				     String link = objectPromo.itemImg;
    		
    				     ImgDownload sd = new ImgDownload(three);
    				     sd.execute(new String[]{link});
    				     three.setVisibility(View.VISIBLE);

    			    }catch(Exception exp){
    			    	three.setVisibility(View.GONE);
    			    }
            	
            }
        }
        
        return rowView;
       
    }
    
    /**
     * The count of 20 must be at least the number of items, since getItemViewType returns the
     * position itself.
     */
    public int getViewTypeCount() {
        return 20;
    }

    public int getItemViewType(int position) {

        // Each position has its own view type, so a recycled view always comes from the same row.
        return position;
    }
    
    // Décodage des text avec les balises html
    public String decodeDesc(String desc){
    	// Decodage du text HTML
    	desc = desc.replace("&rsquo;", "'");
    	desc = desc.replace("&#8211;", "-");
    	desc = desc.replace("amp;", "");
    	desc = desc.replace("#038;", "");
    	desc = desc.replace("&#8217;", "'");
    	desc = desc.replace("&raquo;", "");
    	desc = desc.replace("&laquo;", "");
    	
    	// Slashes, backslashes and quotes are stripped from every description, including ones that
    	// are not part of an escape.
    	desc = desc.replace("/", "");
    	desc = desc.replace("\\", "");
    	desc = desc.replace("\"", "");
    	return desc;
    	
    }


}
