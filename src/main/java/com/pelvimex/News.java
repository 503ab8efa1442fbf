/*
 * Plain holder for one news feed entry: its numeric id, title, image address, link, summary, and a
 * date-and-category label built by the caller.
 */
package com.pelvimex;

public class News {
	public String itemName,itemImg,itemDateCat,itemLink,itemDesc;
	public int itemId;

	/**
	 * The date-category label is the last argument, although its field is declared before the link
	 * and the summary.
	 */
	public News(int itemId, String itemName, String itemImg,  String itemLink, String itemDesc, String datecat) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemImg = itemImg;
		this.itemLink = itemLink;
		this.itemDesc = itemDesc;
		this.itemDateCat = datecat;
	}

}
