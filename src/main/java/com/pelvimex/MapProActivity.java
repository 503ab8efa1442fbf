/*
 * Shows a professional's location on a map from intent extras, with the same layout and flow as
 * the event map. The extras, including an extra "cat" value, are copied into string fields, and
 * the non-empty address lines are displayed. Once the map is ready, the coordinates are decoded, a
 * marker is placed at zoom 14, and a button starts navigation to the address.
 */
package com.pelvimex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapProActivity extends BaseFragmentActivity {
	SupportMapFragment mapFragment;
	/**
	 * Every extra defaults to an empty string, so an absent key hides its line and leaves its
	 * coordinate at 0.0.
	 */
	String lat="", lng="", adresse="", adresse2="", ville="", nom="", pays="", cat="";
	String name = "Ecran_de_Map_du_professionnel_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		setActif(0);

		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null ){
			if(bundle.containsKey("lat")){ 
				lat = bundle.getString("lat");
			}
			if(bundle.containsKey("lng")){ 
				lng = bundle.getString("lng");
			}
			if(bundle.containsKey("adresse")){
				adresse = bundle.getString("adresse");
			}
			if(bundle.containsKey("ville")){
				ville = bundle.getString("ville");
			}
			if(bundle.containsKey("adresse2")){
				adresse2 = bundle.getString("adresse2");
			}
			if(bundle.containsKey("pays")){
				pays = bundle.getString("pays");
			}
			if(bundle.containsKey("nom")){
				nom = bundle.getString("nom");
			}
			if(bundle.containsKey("cat")){
				cat = bundle.getString("cat");
			}
		}
		
		TextView adresseTV = (TextView)findViewById(R.id.tvImageFicheAdresse_l1);
		TextView adresse2TV = (TextView)findViewById(R.id.tvImageFicheAdresse_l2);
		TextView villeTV = (TextView)findViewById(R.id.tvImageFicheAdresse_l3);
		TextView paysTV = (TextView)findViewById(R.id.tvImageFicheAdresse_l4);
		
		// A line is shown only for a non-empty value, after removing brackets and quotes; empty
		// values are set to GONE.
		if(!adresse.equals("")){
			adresseTV.setText(decodeText(adresse));
			adresseTV.setVisibility(View.VISIBLE);
		}else{
			adresseTV.setVisibility(View.GONE);
		}
		
		if(!adresse2.equals("")){
			adresse2TV.setText(decodeText(adresse2));
			adresse2TV.setVisibility(View.VISIBLE);
		}else{
			adresse2TV.setVisibility(View.GONE);
		}

		if(!ville.equals("")){
			villeTV.setText(decodeText(ville));
			villeTV.setVisibility(View.VISIBLE);
		}else{
			villeTV.setVisibility(View.GONE);
		}

		if(!pays.equals("")){
			paysTV.setText(decodeText(pays));
			paysTV.setVisibility(View.VISIBLE);
		}else{
			paysTV.setVisibility(View.GONE);
		}
		
		mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(final GoogleMap googleMap) {
				// Here googleMap is used without a null check. Absent coordinates stay 0.0; for
				// example, "[\"48,85\"]" decodes to 48.85.
				Double dLat=0.0, dLng=0.0;
				if(!decodeGeoloc(lat).equals("")){ 
					dLat =  Double.parseDouble(decodeGeoloc(lat));
				}
				if(!decodeGeoloc(lng).equals("")){ 
					 dLng =  Double.parseDouble(decodeGeoloc(lng));
				}

				LatLng positionMaps = new LatLng(dLat, dLng);
				// requireView throws IllegalStateException when the fragment has no view. The
				// height is set to MATCH_PARENT before the camera moves.
				ViewGroup.LayoutParams mapFragmentParams = mapFragment.requireView().getLayoutParams();
				mapFragmentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mapFragment.getView().setLayoutParams(mapFragmentParams);
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(positionMaps, (float) 14.0));
				// The marker shows the decoded name and a snippet of three address parts joined by
				// spaces, and its info window is opened immediately.
				Marker marker = googleMap.addMarker(new MarkerOptions().position(positionMaps).title(decodeText(nom)));
		        marker.setSnippet(decodeText(adresse) + " " + decodeText(adresse2) + " " + decodeText(ville));
		        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pointer_map));
		        marker.showInfoWindow();
		        googleMap.getUiSettings().setMapToolbarEnabled(true);
				// The navigation query uses the decoded address text rather than the parsed
				// coordinates.
				ImageView ivSyRendre = (ImageView)findViewById(R.id.ivImageSyRendre);
				ivSyRendre.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("google.navigation:q=" + Uri.encode(decodeText(adresse) + " " + decodeText(adresse2) + " " + decodeText(ville))));
				startActivity(intent);
	                }
	            });
			}
		});
	}
	
	/**
	 * Removes brackets and quotes and swaps the decimal comma for a point, so "[\"3,5\"]" becomes
	 * "3.5".
	 */
	public String decodeGeoloc(String value){
		return value.replace("[", "").replace("]", "").replace("\"", "").replace(",", ".");
	}
	
	/**
	 * Same stripping but commas are kept, since addresses may contain them.
	 */
	public String decodeText(String value){
		return value.replace("[", "").replace("]", "").replace("\"", "");
	}

}
