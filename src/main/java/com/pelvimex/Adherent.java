/*
 * Holds one directory entry as public string fields plus the contratok flag. AnnuaireRowAdapter
 * reads these fields to fill a list row and writes cleaned versions of several of them back into
 * the same object.
 */
package com.pelvimex;

public class Adherent {


    public String name;
    public String cat;
    public String img;
    public String id;
    public String tel;
    public String web;
    public String mail;
    public String adresse;
    public String ville;
    public String horaire;
    public String opthoraire;
    public String optprix;
    public String facebook;
    public String instagram;
    public boolean contratok;

    /**
     * Parameter order differs from field order: contratok comes fifth, and mail comes before web.
     * The insta argument is stored in instagram.
     */
    public Adherent(String name, String cat, String img, String id, boolean contratok, String tel, String mail, String web, String adresse, String ville, String horaire, String opthoraire, String optprix, String facebook, String insta) {
        this.name = name;
        this.cat = cat;
        this.img = img;
        this.id = id;
        this.contratok=contratok;
        this.tel = tel;
        this.mail = mail;
        this.web = web;
        this.adresse = adresse;
        this.ville = ville;
        this.horaire = horaire;
        this.opthoraire = opthoraire;
        this.optprix = optprix;
        this.facebook = facebook;
        this.instagram = insta;


    }

}
