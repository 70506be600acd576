/*
 * Represents a third-level category with ids, ordering, an icon and a tree id, plus a checked flag
 * that starts false.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class ThreeCategory{
	private int id;
	private String name;
	private int parent_id;
	private int orderid;
	boolean isChecked = false;
	private int APP_ORD;
	private String icon_id;
	private String tree_id;

	public ThreeCategory(){
		icon_id="";
		name="";
		orderid=0;
		parent_id=0;
		APP_ORD=0;
		tree_id="";
		id=0;
	}
	/**
	 * Unlike the no-arg constructor, this one leaves icon_id null.
	 */
	public ThreeCategory(String name, String tree_id){
		this.name=name;
		this.tree_id=tree_id;
	}
}
