/*
 * Represents a category that holds a list of ThreeCategory children along with its ids, ordering
 * and icon.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class TwoCategory{
	private int id;
	private String name;
	private int parent_id;
	private int orderid;
	private int APP_ORD;
	private String icon_id;
	private String tree_id;
	private List<ThreeCategory> subCategory;

	/**
	 * The other fields are not set here, so subCategory stays null until it is assigned.
	 */
	public TwoCategory(String name, String tree_id){
		this.name=name;
		this.tree_id=tree_id;
	}

	/**
	 * This leaves tree_id, icon_id and subCategory null.
	 */
	public TwoCategory(String name, int id){
		this.name=name;
		this.id=id;
	}

}
