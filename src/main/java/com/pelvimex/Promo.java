/*
 * Value holder for one promotion and the business offering it. Every value is a string, including
 * the coordinates, which the promotions screen passes with a dot as the decimal separator.
 */
package com.pelvimex;

public class Promo {
	public String title,desc,nomEnt,villeEnt,CatEnt,telEnt,adrEnt,img,exclu,lien,id, datefin, datedeb,lat,lng;

	/**
	 * The end date comes before the start date in the argument list, so callers must pass datefin
	 * first.
	 */
	public Promo(String title, String desc, String nomEnt, String villeEnt, String catEnt, String telEnt, String adrEnt, String img, String exclu, String lien, String id, String datefin, String datedeb, String lat, String lng) {
		this.title = title;
		this.desc = desc;
		this.nomEnt = nomEnt;
		this.villeEnt = villeEnt;
		this.CatEnt = catEnt;
		this.telEnt = telEnt;
		this.adrEnt = adrEnt;
		this.img = img;
		this.exclu = exclu;
		this.lien = lien;
		this.id = id;
		this.datefin = datefin;
		this.datedeb = datedeb;
		this.lat = lat;
		this.lng = lng;
	}
	
}
