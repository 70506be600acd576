/*
 * Holds a city's name and a list of its districts that starts empty and is returned by reference,
 * so callers fill it through getDistrictList.
 */
package com.obbelor.central.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 市及其下属的区/县
 */
public class CityModel {
	private String name;
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

	public CityModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
