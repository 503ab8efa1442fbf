/*
 * Stores a category's name, id, parent name and an untyped ArrayList of parent ids, with no
 * further logic.
 */
package com.pelvimex;

import java.util.ArrayList;

public class AnnuaireCat {

    public String name;
    public String id;
    public ArrayList parentid ;
    public String parentname;

    public AnnuaireCat(String name, String id, ArrayList parentid, String parentname) {
        this.name = name;
        this.id = id;
        this.parentid = parentid;
        this.parentname = parentname;

    }

}
