/*
 * Holds a table of named int constants grouped by name prefix: layout containers, screens, form
 * fields, weather and tide slots, icons and strings. Every field is public static final with a
 * constant initializer, so it is a compile-time constant. The compiler copies these values into
 * the code that uses them, and it allows them as switch case labels.
 */
package com.pelvimex;

/**
 * Only static constants are declared, so the class is used by name and never needs an instance.
 */
public class MyIds {
	/**
	 * Names are sorted in ASCII order, so the capitalised names (HScroll, LL) come before all the
	 * lowercase ones. A new constant should go in its sorted place so a name can be found by
	 * scanning.
	 */
	public static final int HScrollCatContaineurLL=0x7f080096;
	public static final int HScrollCatTitleLL=0x7f080097;
	public static final int LLMarees=0x7f080083;
	public static final int LLMeteo=0x7f080077;
	public static final int LLTopTitle=0x7f080075;
	public static final int action_bar_overlay_layout=0x7f080036;
	public static final int action_compose=0x7f0b000e;
	public static final int action_contact=0x7f0800b5;
	public static final int action_events=0x7f0800b3;
	public static final int action_home=0x7f08002b;
	public static final int action_infos=0x7f0800b4;
	public static final int action_search=0x7f0b000f;
	public static final int action_settings=0x7f0b0010;
	/**
	 * The activity_ group and the champ_ group below are each one flat run of constants. No two
	 * values in the table repeat, so a name can be found from its value.
	 */
	public static final int activity_contact=0x7f030018;
	public static final int activity_eventdetail=0x7f030019;
	public static final int activity_events=0x7f03001a;
	public static final int activity_fiche=0x7f03001b;
	public static final int activity_infos=0x7f03001c;
	public static final int activity_listing=0x7f03001d;
	public static final int activity_main=0x7f03001e;
	public static final int activity_splash=0x7f03001f;
	public static final int app_name=0x7f0b0011;
	public static final int categories_spinner=0x7f0800a0;
	public static final int champ_entreprise=0x7f08005a;
	public static final int champ_mail=0x7f080059;
	public static final int champ_msg=0x7f08005c;
	public static final int champ_nom=0x7f080054;
	public static final int champ_pays=0x7f080057;
	public static final int champ_prenom=0x7f080055;
	public static final int champ_sujet=0x7f08005b;
	public static final int champ_tel=0x7f080058;
	public static final int champ_ville=0x7f080056;
	public static final int civilite_spinner=0x7f080053;
	public static final int contact=0x7f0b0031;
	public static final int contact_buton=0x7f0b0032;
	public static final int contact_champ_civilite=0x7f0b0033;
	public static final int contact_champ_email=0x7f0b0034;
	public static final int contact_champ_fax=0x7f0b0035;
	public static final int contact_champ_message=0x7f0b0036;
	public static final int contact_champ_nom=0x7f0b0037;
	public static final int contact_champ_nom_entreprise=0x7f0b0038;
	public static final int contact_champ_pays=0x7f0b0039;
	public static final int contact_champ_prenom=0x7f0b003a;
	public static final int contact_champ_sujet=0x7f0b003b;
	public static final int contact_champ_tel=0x7f0b003c;
	public static final int contact_champ_ville=0x7f0b003d;
	public static final int contact_error=0x7f0b003e;
	public static final int contact_heures_ouverture=0x7f0b003f;
	public static final int contact_jours_ouverture=0x7f0b0040;
	public static final int contact_numtel=0x7f0b0041;
	public static final int contact_remplir_form=0x7f0b0042;
	public static final int containeurVolsLL=0x7f080091;
	public static final int custom_actionbar=0x7f030020;
	public static final int events=0x7f0b0046;
	public static final int events_moisencours=0x7f0b0047;
	public static final int fiche_syrendre=0x7f0b0048;
	public static final int filtreparLL=0x7f080094;
	public static final int flecheRowLL=0x7f0800af;
	/**
	 * heureNTv, niveauNTv and typeNIv run from 1 to 4 in step, so slot N of each group belongs to
	 * the same row; a fifth row would need one new constant in each group.
	 */
	public static final int heure1Tv=0x7f080084;
	public static final int heure2Tv=0x7f080087;
	public static final int heure3Tv=0x7f08008a;
	public static final int heure4Tv=0x7f08008e;
	public static final int home_input=0x7f0b0049;
	public static final int home_select=0x7f0b004a;
	public static final int homecouvLL=0x7f080099;
	public static final int ico_home_banque=0x7f0b004b;
	public static final int ico_home_hotel=0x7f0b004c;
	public static final int ico_home_restaurant=0x7f0b004d;
	public static final int ico_home_sante=0x7f0b004e;
	public static final int ico_home_tourisme=0x7f0b004f;
	public static final int icone_banqueLL=0x7f08009f;
	public static final int icone_hotelLL=0x7f08009e;
	public static final int icone_restoLL=0x7f08009d;
	public static final int icone_santeLL=0x7f08009c;
	public static final int icone_tourismeLL=0x7f08009b;
	public static final int iconesLL=0x7f08009a;
	public static final int iconesRowLL=0x7f0800ab;
	public static final int imageButtonContact=0x7f0800a7;
	public static final int imageButtonEvent=0x7f0800a5;
	public static final int imageButtonHome=0x7f0800a4;
	public static final int imageButtonInfos=0x7f0800a6;
	/**
	 * The weather slots mix names across groups: imgTemps_ uses today and tomorrow, while temp_
	 * and title_ use day2 for the second day. Matching slots have to be paired by position, not by
	 * name.
	 */
	public static final int imgTemps_day3=0x7f08007d;
	public static final int imgTemps_day4=0x7f080080;
	public static final int imgTemps_today=0x7f080078;
	public static final int imgTemps_tomorrow=0x7f08007a;
	public static final int infos=0x7f0b0050;
	public static final int infos_date=0x7f080076;
	public static final int infos_item_horaire=0x7f0b0051;
	public static final int infos_item_niveau=0x7f0b0052;
	public static final int infos_item_type=0x7f0b0053;
	public static final int infos_titre_horaires=0x7f0b0054;
	public static final int infos_today=0x7f0b0055;
	public static final int infos_vols_arrivee=0x7f0b0056;
	public static final int infos_vols_depart=0x7f0b0057;
	public static final int ivBtnEnvoyer=0x7f08005d;
	public static final int ivBtnSearch=0x7f0800a2;
	public static final int ivBtnSyRendre=0x7f080074;
	public static final int ivFlecheListing=0x7f0800b0;
	public static final int ivIconeListing1=0x7f0800ac;
	public static final int ivIconeListing2=0x7f0800ad;
	public static final int ivIconeListing3=0x7f0800ae;
	public static final int ivImageEvent=0x7f080061;
	public static final int ivImageFiche=0x7f08006d;
	public static final int ivImageFiche1=0x7f080092;
	public static final int ivImageFicheAdresse=0x7f080066;
	public static final int ligne4LL=0x7f08008d;
	public static final int listAnnuaire=0x7f080098;
	public static final int listing_error=0x7f0b0058;
	public static final int listing_filtre=0x7f0b0059;
	public static final int map=0x7f080065;
	public static final int mapKey=0x7f0b005a;
	public static final int meilleures_adresses_gabon=0x7f0b005b;
	public static final int meteo=0x7f0b005c;
	public static final int meteo_fragment=0x7f030021;
	public static final int niveau1Tv=0x7f080086;
	public static final int niveau2Tv=0x7f080089;
	public static final int niveau3Tv=0x7f08008c;
	public static final int niveau4Tv=0x7f080090;
	public static final int rechercher_parmi=0x7f0b005d;
	public static final int rounded=0x7f030022;
	public static final int row_category_search=0x7f030023;
	public static final int row_listing_annuaire=0x7f030024;
	public static final int row_text_basic=0x7f030025;
	public static final int screenRL=0x7f08006a;
	public static final int search_company=0x7f0800a1;
	public static final int splashscreen=0x7f0800a3;
	public static final int temp_day2=0x7f08007c;
	public static final int temp_day3=0x7f08007f;
	public static final int temp_day4=0x7f080082;
	public static final int temp_today=0x7f080079;
	public static final int text_1=0x7f0800a9;
	public static final int text_2=0x7f0800aa;
	public static final int title_day2=0x7f08007b;
	public static final int title_day3=0x7f08007e;
	public static final int title_day4=0x7f080081;
	public static final int titreTV=0x7f0800a8;
	public static final int top_action_bar=0x7f080037;
	public static final int tvCatFiche=0x7f08006c;
	public static final int tvCatTitle=0x7f080093;
	public static final int tvContentFiche=0x7f08006f;
	public static final int tvEventAdresse_l1=0x7f080067;
	public static final int tvEventAdresse_l2=0x7f080068;
	public static final int tvEventAdresse_l3=0x7f080069;
	public static final int tvEventCat=0x7f080060;
	public static final int tvEventContent=0x7f080062;
	public static final int tvEventDate=0x7f08005e;
	public static final int tvEventLieu=0x7f080064;
	public static final int tvEventTitle=0x7f08005f;
	public static final int tvEventTitreLieu=0x7f080063;
	public static final int tvImageFicheAdresse_l1=0x7f080071;
	public static final int tvImageFicheAdresse_l2=0x7f080072;
	public static final int tvImageFicheAdresse_l3=0x7f080073;
	public static final int tvSousCatTitle=0x7f080095;
	public static final int tvTitreFiche=0x7f08006b;
	public static final int tvaccrocheFiche=0x7f08006e;
	public static final int type1Iv=0x7f080085;
	public static final int type2Iv=0x7f080088;
	public static final int type3Iv=0x7f08008b;
	public static final int type4Iv=0x7f08008f;
	public static final int viewpager=0x7f030027;

}
