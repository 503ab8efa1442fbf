/*
 * Shows AnnuaireCat entries as rows of row_category_search, displaying each entry's name parsed as
 * HTML, or "-" when the name is null. getView and getDropDownView build the same row, so an entry
 * looks the same in the closed and open states.
 */
package com.pelvimex;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoriesSpinnerAdapter extends ArrayAdapter<AnnuaireCat> {

    Context mContext;

/**
 * The resource id goes to ArrayAdapter, but both overrides inflate row_category_search themselves,
 * so the rows do not follow that id.
 */
public CategoriesSpinnerAdapter(Context context, int resource, ArrayList<AnnuaireCat> objects) {
    super(context, resource, objects);
    mContext = context;
}

@Override
public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // A fresh row is inflated on every call and convertView is not reused, so earlier rows never
    // carry over text.
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View mySpinner = inflater.inflate(R.layout.row_category_search, null);

    final AnnuaireCat categorie = getItem(position);
    // Html.fromHtml renders the name's tags and entities as styled text, and a null name becomes
    // "-".
    if(categorie.name!= null){
        TextView spinnerTitre = (TextView) mySpinner
                .findViewById(R.id.titreTV);
        spinnerTitre
                .setText(Html.fromHtml(categorie.name));
    }
    else{
        TextView spinnerTitre = (TextView) mySpinner
                .findViewById(R.id.titreTV);
        spinnerTitre
                .setText("-");
    }



            return mySpinner;
}

/**
 * Renders the entry in the closed view with the same layout and null rule, inflating a new row on
 * every call.
 */
@Override
public View getView(int pos, View convertView, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View mySpinner = inflater.inflate(R.layout.row_category_search, null);

    final AnnuaireCat categorie = getItem(pos);
    if(categorie.name!= null){
        TextView spinnerTitre = (TextView) mySpinner
                .findViewById(R.id.titreTV);
        spinnerTitre
                .setText(Html.fromHtml(categorie.name));
    }
    else{
        TextView spinnerTitre = (TextView) mySpinner
                .findViewById(R.id.titreTV);
        spinnerTitre
                .setText("-");
    }



            return mySpinner;

}
}
