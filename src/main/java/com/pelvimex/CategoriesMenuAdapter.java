/*
 * Shows AnnuaireCat entries as rows of row_category_listing, displaying each entry's name parsed
 * as HTML, or "-" when the name is null. getView and getDropDownView build the same row, so an
 * entry looks the same in the closed and open states.
 */
package com.pelvimex;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ArrayAdapter already implements Filterable, so getFilter is inherited and matches against each
 * item's toString.
 */
public class CategoriesMenuAdapter extends ArrayAdapter<AnnuaireCat> implements Filterable{

    Context mContext;

/**
 * The resource id goes to ArrayAdapter, but both overrides inflate row_category_listing
 * themselves, so that id does not decide how rows look.
 */
public CategoriesMenuAdapter(Context context, int resource, ArrayList<AnnuaireCat> objects) {
    super(context, resource, objects);
    mContext = context;
}

@Override
public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // Each call inflates a new row and ignores convertView, so no recycled row can show stale text,
    // at the cost of one inflation per row shown.
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View mySpinner = inflater.inflate(R.layout.row_category_listing, null);

    final AnnuaireCat categorie = getItem(position);
    // Html.fromHtml turns the name's tags and entities into styled text; a null name shows "-"
    // instead.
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
 * Builds the row for the closed view the same way, with a new inflation on every call.
 */
@Override
public View getView(int pos, View convertView, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View mySpinner = inflater.inflate(R.layout.row_category_listing, null);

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
