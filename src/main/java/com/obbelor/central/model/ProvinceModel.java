/*
 * Holds a province's name and a list of its cities that starts empty and is returned by reference,
 * so callers fill it through getCityList.
 */
package com.obbelor.central.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省及其下属的市
 */
public class ProvinceModel {
	private String name;
	private List<CityModel> cityList = new ArrayList<CityModel>();

	public ProvinceModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
