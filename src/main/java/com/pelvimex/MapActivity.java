/*
 * Shows one place on a map from address and coordinate extras passed in the launching intent.
 * onCreate copies the extras into string fields and shows the non-empty address lines. It then
 * asks for the map asynchronously. When the map is ready, the coordinates are decoded, the camera
 * zooms onto a titled marker, and a button is wired to start navigation to the decoded address.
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

public class MapActivity extends BaseFragmentActivity{
	SupportMapFragment mapFragment;
	/**
	 * All extras default to empty strings, so a missing key leaves its address line hidden and its
	 * coordinate at 0.0.
	 */
	String lat="", lng="", adresse="", adresse2="", ville="", nom="", pays="";
	String name = "Ecran_de_Map_de_l_\u00e9v\u00e9nement_";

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
		}
		
		TextView adresseTV = (TextView)findViewById(R.id.tvImageFicheAdresse_l1);
		TextView adresse2TV = (TextView)findViewById(R.id.tvImageFicheAdresse_l2);
		TextView villeTV = (TextView)findViewById(R.id.tvImageFicheAdresse_l3);
		TextView paysTV = (TextView)findViewById(R.id.tvImageFicheAdresse_l4);
		
		// Each address line is shown only when its extra is non-empty, with brackets and quotes
		// stripped. Otherwise it is set to GONE so it takes no space.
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

		
		
		mapFragment = (SupportMapFragment)this.getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(final GoogleMap googleMap) {
				if (googleMap != null){
					// A missing coordinate falls back to 0.0. For example, lat "[\"45,5\"]"
					// decodes to "45.5" and parses to 45.5. Text that is still not numeric after
					// decoding makes parseDouble throw.
					Double dLat=0.0, dLng=0.0;
					if(!decodeGeoloc(lat).equals("")){ 
						dLat =  Double.parseDouble(decodeGeoloc(lat));
					}
					if(!decodeGeoloc(lng).equals("")){ 
						 dLng =  Double.parseDouble(decodeGeoloc(lng));
					}

					LatLng positionMaps = new LatLng(dLat, dLng);
					// The map fragment is stretched to the full parent height before the camera
					// animates to zoom level 14.
					ViewGroup.LayoutParams mapFragmentParams = mapFragment.getView().getLayoutParams();
					mapFragmentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
					mapFragment.getView().setLayoutParams(mapFragmentParams);
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(positionMaps, (float) 14.0));
					// The marker title is the decoded name and its snippet joins three address
					// parts with spaces; its info window is opened at once.
					Marker marker = googleMap.addMarker(new MarkerOptions().position(positionMaps).title(decodeText(nom)));
			        marker.setSnippet(decodeText(adresse) + " " + decodeText(adresse2) + " " + decodeText(ville));
					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pointer_map));
					marker.showInfoWindow();
					googleMap.getUiSettings().setMapToolbarEnabled(true);
				}
				// The directions button is wired even when the map is null. It sends the decoded
				// address text, not the coordinates, as the navigation query.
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
	 * Turns a value like "[\"2,35\"]" into "2.35" by removing brackets and quotes and turning the
	 * decimal comma into a point.
	 */
	public String decodeGeoloc(String value){
		return value.replace("[", "").replace("]", "").replace("\"", "").replace(",", ".");
	}

	/**
	 * Same stripping without the comma swap, so commas inside addresses are kept.
	 */
	public String decodeText(String value){
		return value.replace("[", "").replace("]", "").replace("\"", "");
	}

}
